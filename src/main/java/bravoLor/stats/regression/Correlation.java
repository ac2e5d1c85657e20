package bravoLor.stats.regression;

import bravoLor.math.MathException;
import bravoLor.stats.descriptive.moment.Covariance;
import bravoLor.stats.distribution.DistributionFactory;
import bravoLor.stats.distribution.TDistribution;

import java.io.Serializable;

/**
 * Pearson correlation of paired values, updated one pair at a time so no sample is stored.
 */
public class Correlation extends Covariance
implements Serializable {

    /** Serializable version identifier */
    static final long serialVersionUID = -3004689053607543335L;

    public double SSxx = 0.0;

    public double SSyy = 0.0;

    protected long df = 0;

    /**
     * Create an empty Correlation
     */
    public Correlation() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void increment(double x, double y) {
        n++;
        // Two degrees of freedom are used by the two means, so the t test needs at least three
        // pairs.
        df = n - 2;
        if (n == 1) {
            xbar = x;
            ybar = y;
        } else {
            double dx = x - xbar;
            double dy = y - ybar;
            // Running update about the current mean, using dx taken before the mean moves. For x =
            // 1 then 3: dx = 2, so SSxx += 4 * 1/2 = 2, which matches (1-2)² + (3-2)².
            SSxx += dx * dx * (n - 1.0) / n;
            SSyy += dy * dy * (n - 1.0) / n;
            SSxy += dx * dy * (n - 1.0) / n;
            xbar += dx / n;
            ybar += dy / n;
        }
    }

    /**
     * Resets all statistics
     */
    @Override
    public void clear() {
        super.clear();

        // These totals belong to this class, so they are reset here as well as in super.clear().
        SSxx = 0.0;
        SSyy = 0.0;

        df = 0;
    }

    /**
     * Returns the means of this correlation
     *
     * @return the means of this correlation
     */
    public double[] getMeans() {
        double[] means = new double[2];
        means[0] = xbar;
        means[1] = ybar;
        return means;
    }

    /**
     * Returns the significance level of this correlation
     *
     * @return the significance level
     * @throws MathException
     *             if an error occurs 
     */
    public double getSignificance() throws MathException {
        double r = getR();
        // For |r| = 1 the denominator is zero and t is infinite, so the result is 0. With fewer
        // than three points the square root is NaN.
        double t = r * (Math.sqrt(getN() - 2) / Math.sqrt(1 - r * r));
        return 2 * (1 - getTDistribution().cumulativeProbability(Math.abs(t)));
    }

    /**
     * Returns the <code>TDistribution</code> to be used by
     * {@link #getSignificance}.
     *
     * @return the <code>TDistribution</code> to use for
     *         {@link #getSignificance}
     */
    protected TDistribution getTDistribution() {
        return DistributionFactory.newInstance()
        .createTDistribution(df);
    }

    /** {@inheritDoc} */
    public double getR() {
        // NaN when either variable is constant, because this becomes 0/0.
        return SSxy / Math.sqrt(SSxx * SSyy);
    }

    /**
     * {@inheritDoc}
     *
     * @see #getCorrelationCoefficient
     */
    public double getResult() {
        return getR();
    }

    /**
     * Returns the square of the Pearson product-moment correlation
     * coefficient. Same as {@link #getCorrelationCoefficient}.
     *
     * @return the squared Pearson product-moment correlation coefficient.
     * @see #getCorrelationCoefficient
     */
    public double getRSquare() {
        return getCorrelationCoefficient();
    }

    /** {@inheritDoc} */
    public double getCorrelationCoefficient() {
        // This returns r squared, not r.
        return SSxy * SSxy / (SSxx * SSyy);
    }

}
