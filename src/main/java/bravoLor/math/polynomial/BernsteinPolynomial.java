package bravoLor.math.polynomial;

import org.apache.commons.math3.util.CombinatoricsUtils;

public class BernsteinPolynomial {

    private BernsteinPolynomial() {
    }

    /**
     * Returns the Bernstein basis polynomial C(n, i) t^i (1-t)^(n-i).
     */
    public static double get(int n, int i, double t) {
        return CombinatoricsUtils.binomialCoefficientDouble(n, i) * StrictMath.pow(t, i) * StrictMath.pow(1 - t, n - i);
    }
}
