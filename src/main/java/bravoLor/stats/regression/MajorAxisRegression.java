package bravoLor.stats.regression;

import bravoLor.math.MathException;
import bravoLor.stats.distribution.DistributionFactory;
import bravoLor.stats.distribution.FDistribution;

import java.io.Serializable;

/**
 * Major axis regression. The line follows the principal axis of the two-variable covariance,
 * minimising perpendicular distances.
 */
public class MajorAxisRegression extends LinearRegression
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
        if (StrictMath.abs(SSxx) < 5e-323) {
            return Double.NaN;
        }
        double[] eigen = getEigenvalues();
        // Uses the eigenvector of the largest eigenvalue, slope = cov / (λ1 - varY). For varX 4,
        // varY 1, cov 1.2: 1.2 / (4.421 - 1) ≈ 0.351.
        return (SSxy / (n - 1.0)) / (eigen[0] - SSyy / (n - 1.0));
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
        // Here level is a one-sided F tail with 1 and df degrees of freedom. No range check is
        // made.
        double f = getFDistribution()
        .inverseCumulativeProbability(1 - level);
        double[] eigen = getEigenvalues();
        double H = f
        / ((eigen[0] / eigen[1] + eigen[1] / eigen[0] - 2) * df);
        // A = tan of the angular half-width. The bounds below rotate the slope by that angle using
        // the tangent addition rule. H ≥ 1 gives NaN.
        double A = StrictMath.sqrt(H / (1 - H));
        double[] CI = new double[2];
        double slope = getSlope();
        CI[0] = (slope - A) / (1 + slope * A);
        CI[1] = (slope + A) / (1 - slope * A);
        return CI;
    }

    /**
     * Returns the eigen values of this regression.
     *
     * @return the eigen values of this regression
     */
    public double[] getEigenvalues() {
        double[] eigen = new double[2];
        double varX = SSxx / (n - 1.0);
        double varY = SSyy / (n - 1.0);
        double covar = SSxy / (n - 1.0);
        // Roots of the 2x2 characteristic equation, (trace ± sqrt(trace² - 4·det)) / 2. For 4, 1,
        // 1.2: trace 5 and det 2.56, giving 4.421 and 0.579.
        double D1 = StrictMath.sqrt((varX + varY) * (varX + varY) - 4
                * (varX * varY - covar * covar));
        eigen[0] = (varX + varY + D1) / 2;
        eigen[1] = (varX + varY - D1) / 2;
        return eigen;
    }

    /**
     * Returns the <code>FDistribution</code> to be used by
     * {@link #getSlopeConfidenceInterval(double)}.
     *
     * @return the <code>FDistribution</code> to use for
     *         {@link #getSlopeConfidenceInterval(double)}
     */
    protected FDistribution getFDistribution() {
        return DistributionFactory.newInstance()
        .createFDistribution(1, df);
    }

    /**
     * Returns the sum of squares total used.
     *
     * @return the sum of squares total
     */
    public double getSumOfSquaresTotal() {
        // Spread in both directions, since residuals here are perpendicular rather than vertical.
        return SSxx + SSyy;
    }

    /**
     * Returns the sum of squares model used.
     *
     * @param slope
     *            the slope to use
     * @return the sum of squares model
     */
    public double getSumOfSquaresModel(double slope) {
        // Sum of squared projections of the centred points onto the line direction (1, slope).
        return (SSxx + 2 * slope * SSxy + slope * slope * SSyy)
        / (slope * slope + 1);
    }

    /** {@inheritDoc} */
    public double[] predict(double x, double y) {
        double[] point = new double[2];
        double b = getSlope();
        double a = getIntercept(b);
        // Foot of the perpendicular from (x, y) to the line. A zero slope makes x/b infinite.
        point[0] = (y + x / b - a) / (b + 1 / b);
        point[1] = a + (point[0]) * b;
        return point;
    }

    /** Not computed for this regression; always returns [0,0]. */
    public double[] getYConfidenceInterval(double y, double level)
    throws MathException {
        return new double[] { 0.0, 0.0 };
    }

}
