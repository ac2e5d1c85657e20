package bravoLor.stats.descriptive.moment;

/**
 * The running covariance of (x, y) pairs.
 */
public class Covariance {

    protected long n = 0;

    protected double xbar = 0.0;

    protected double ybar = 0.0;

    /** The sum of the cross products of the deviations from the means */
    protected double SSxy = 0.0;

    /**
     * Adds a pair
     */
    public void increment(double x, double y) {
        n++;
        if (n == 1) {
            xbar = x;
            ybar = y;
        } else {
            double dx = x - xbar;
            double dy = y - ybar;
            SSxy += dx * dy * (n - 1.0) / n;
            xbar += dx / n;
            ybar += dy / n;
        }
    }

    /**
     * Resets all statistics
     */
    public void clear() {
        n = 0;
        xbar = 0.0;
        ybar = 0.0;
        SSxy = 0.0;
    }

    public long getN() {
        return n;
    }

    /**
     * Returns the bias corrected covariance
     *
     * @return the covariance
     */
    public double getResult() {
        return SSxy / (n - 1.0);
    }

    /**
     * Clears the statistics, adds each pair and returns the result
     */
    public double evaluate(double[] x, double[] y) {
        clear();
        for (int i = 0; i < x.length; i++) {
            increment(x[i], y[i]);
        }
        return getResult();
    }
}
