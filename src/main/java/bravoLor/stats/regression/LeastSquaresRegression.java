package bravoLor.stats.regression;

import bravoLor.math.MathException;

import java.io.Serializable;

/**
 * Ordinary least squares of y on x, optionally forced through a fixed point set on the parent.
 */
public class LeastSquaresRegression extends LinearRegression 
implements Serializable {

    /** Serializable version identifier */
    static final long serialVersionUID = -3004689053607543335L;

    /**
     * Returns the slope of this regression.
     *
     * @return the slope of this regression
     */
    public double getSlope() {
        if (n < 2) {
            return Double.NaN;
        }
        // A near-zero SSxx means every x is the same, so no slope can be defined.
        if (StrictMath.abs(SSxx) < 5e-323) {
            return Double.NaN;
        }
        return SSxy / SSxx;
    }

    /**
     * Returns the confidence interval for the slope of this regression.
     *
     * @param level
     *            the significance level
     * @return the confidence interval [lower,upper]
     * @throws MathException
     *             if an error occurs in constructing the CI
     */
    public double[] getSlopeConfidenceInterval(double level)
    throws MathException {
        // level is the two-sided significance. For example, 0.05 uses the 0.975 t quantile with df
        // degrees of freedom.
        if (level >= 1.0d || level <= 0.0d) {
            throw new IllegalArgumentException();
        }
        double[] CI = new double[2];

        double b = getSlope();
        double t = getSlopeStdErr()
        * getTDistribution()
        .inverseCumulativeProbability(1 - level / 2);
        CI[0] = b - t;
        CI[1] = b + t;

        return CI;
    }

    /**
     * Predict y given x
     *
     * @param x
     *            the x value
     * @return the y.
     */
    public double predict(double x) {
        double b1 = getSlope();
        return getIntercept(b1) + b1 * x;
    }

    /**
     * Predict [x' y'].
     *
     * @param x
     *            the x to move
     * @param y
     *            the y to find x' for
     * @return the transformed point.
     */
    public double[] predict(double x, double y) {
        // Only the vertical projection is returned. y is not used, so point[0] is always x.
        double[] point = new double[2];
        point[0] = x;
        point[1] = predict(x);
        return point;
    }

    /**
     * Confidence interval around the given y, using the x on the
     * regression line for that y. Returns [0,0] when a fixed point is set.
     *
     * @param y
     *            the y value
     * @param level
     *            the significance level
     * @return the confidence interval for the y.
     * @throws MathException
     * @see #getSlopeConfidenceInterval
     */
    public double[] getYConfidenceInterval(double y, double level)
    throws MathException {
        if (level >= 1.0d || level <= 0.0d) {
            throw new IllegalArgumentException();
        }
        double[] CI = new double[2];
        // Gives [0,0] whenever a fixed point is in force.
        if (!Double.isNaN(Y))
            return new double[] { 0.0, 0.0 };

        double slope = getSlope();
        // Inverts the line to find the x for this y. A zero slope makes x infinite.
        double x = (y - getIntercept(slope)) / slope;

        double t = getYStdErr(x)
        * getTDistribution()
        .inverseCumulativeProbability(1 - level / 2);
        CI[0] = y - t;
        CI[1] = y + t;

        return CI;
    }

    /**
     * Returns the sum of squares total used.
     *
     * @return the sum of squares total
     */
    public double getSumOfSquaresTotal() {
        if (n < 2) {
            return Double.NaN;
        }
        return SSyy;
    }

    /**
     * Returns the sum of squares model used.
     *
     * @param slope
     *            the slope to use
     * @return the sum of squares model
     */
    public double getSumOfSquaresModel(double slope) {
        // With the least squares slope SSxy/SSxx, this equals SSxy²/SSxx.
        return slope * SSxy;
    }

}
