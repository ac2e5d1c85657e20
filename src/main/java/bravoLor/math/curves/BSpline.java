/*
 * Clamped B-spline: the knot vector repeats 0 and 1 p+1 times at its ends, so the curve starts at
 * the first control point and ends at the last one.
 */
package bravoLor.math.curves;

import bravoLor.math.linear.MathVector;

public class BSpline extends OpenBSpline {

    public BSpline(int degree) {
        super(degree);
    }

    public BSpline(int degree, double[][] points) {
        super(degree, points);
    }

    public BSpline(int degree, double[] xPoints, double[] yPoints) {
        super(degree, xPoints, yPoints);
    }

    public BSpline(int degree, MathVector[] points) {
        super(degree, points);
    }

    protected void createKnotVector() {
        // Clamped knot vector: p+1 zeros, evenly spaced interior knots, p+1 ones
        m = n + p + 1;
        int multiplicity = p + 1;
        int midSpans = m - 2 * multiplicity;
        T = new double[m + 1];
        int count = 0;
        for (int x = 0; x < multiplicity; x++) {
            T[count] = 0D;
            count++;

        }
        // Runs midSpans+1 = n−p times and places interior knots at k/(n−p+1). For example, n=4 and
        // p=2 give m=7 and T = {0,0,0,1/3,2/3,1,1,1}.
        for (int x = 0; x <= midSpans; x++) {
            T[count] = (x + 1) * 1.0 / (midSpans + 2);
            count++;
        }
        for (int x = 0; x < multiplicity; x++) {
            T[count] = 1D;
            count++;
        }
    }
}
