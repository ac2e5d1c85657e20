/*
 * Computes n choose k through Commons Math and narrows the long result to int. Math.toIntExact
 * throws ArithmeticException when the result does not fit.
 */
package bravoLor.math.basics;

import org.apache.commons.math3.util.CombinatoricsUtils;

public class BinomialCoefficient {

    private BinomialCoefficient() {
    }

    public static int get(int totaalAantal, int sampleAantal) {
        return Math.toIntExact(CombinatoricsUtils.binomialCoefficient(totaalAantal, sampleAantal));
    }
}
