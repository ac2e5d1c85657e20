package bravoLor.stats.regression;

import bravoLor.math.MathException;

import java.io.Serializable;

/**
 * Shared sums-of-squares machinery for fitted lines. It can be pinned through a fixed point (X, Y)
 * instead of the means.
 */
public abstract class LinearRegression extends Correlation
implements Serializable {

    /** SSxx about the origin, NaN until a point is first set */
    protected double zeroSSxx = Double.NaN;

    /** SSyy about the origin, NaN until a point is first set */
    protected double zeroSSyy = Double.NaN;

    /** SSxy about the origin, NaN until a point is first set */
    protected double zeroSSxy = Double.NaN;

    /** X of the fixed point, NaN if none */
    protected double X = Double.NaN;

    /** Y of the fixed point, NaN if none */
    protected double Y = Double.NaN;

    /**
     * Create an empty LinearRegression
     */
    public LinearRegression() {
        super();
    }

    /** {@inheritDoc} */
    @Override
    public void clear() {
        super.clear();
        Y = Double.NaN;
        X = Double.NaN;
        zeroSSxx = Double.NaN;
        zeroSSyy = Double.NaN;
        zeroSSxy = Double.NaN;
    }

    /**
     * Returns the intercept of this regression.
     *
     * @return the intercept of this regression
     */
    public double getIntercept() {
        return getIntercept(getSlope());
    }
    
    /**
     * Returns the slope of this regression.
     *
     * @return the slope of this regression
     */
    public abstract double getSlope();

    /**
     * Returns the sum of squares total used.
     *
     * @return the sum of squares total
     */
    public abstract double getSumOfSquaresTotal();

    /**
     * Returns the sum of squares model used.
     *
     * @return the sum of squares model
     */
    public double getSumOfSquaresModel() {
        return getSumOfSquaresModel(getSlope());
    }

    /**
     * Returns the sum of squares model used.
     *
     * @param slope
     *            the slope to use
     * @return the sum of squares model
     */
    public abstract double getSumOfSquaresModel(double slope);

    /**
     * Returns the sum of squares error used.
     *
     * @return the sum of squares error
     */
    public double getSumOfSquaresError() {
        // What remains after the fitted part is removed from the total spread.
        return getSumOfSquaresTotal() - getSumOfSquaresModel();
    }

    /**
     * Returns the mean squared error used.
     *
     * @return the mean squared error
     */
    public double getMeanSquareError() {
        // A fixed point leaves df = n - 1, so two points are enough. Otherwise df = n - 2 and
        // three points are needed.
        if (!Double.isNaN(Y)) {
            if (n < 2) {
                return Double.NaN;
            }
        } else if (n < 3) {
            return Double.NaN;
        }
        return getSumOfSquaresError() / df;
    }

    /**
     * Returns the standard error of the slope
     *
     * @return the standard error of the slope
     */
    public double getSlopeStdErr() {
        // Uses the SSxx about the current centre, which is the fixed point when one is set.
        return StrictMath.sqrt(getMeanSquareError() / SSxx);
    }

    /**
     * Returns the standard error of the intercept
     *
     * @return the standard error of the intercept
     */
    public double getInterceptStdErr() {
        return getYStdErr(0);
    }

    /**
     * Returns the standard error of the y values
     *
     * @param x
     *            the x value
     * @return the standard error of the y's
     */
    public double getYStdErr(double x) {
        // Standard error grows with the distance from the mean x. At x = xbar it reduces to
        // sqrt(MSE / n).
        return StrictMath
        .sqrt(getMeanSquareError()
                * ((1.0 / n) + ((x - xbar) * (x - xbar) / SSxx)));
    }

    /**
     * Returns the 95% confidence interval for the slope.
     *
     * @return the 95% confidence interval for the slope
     * @throws MathException
     */
    public double[] getSlopeConfidenceInterval()
    throws MathException {
        return getSlopeConfidenceInterval(0.05);
    }

    /**
     * Get the <b>((1-level)*100)</b>% confidence interval for the slope.
     *
     * @param level the significance level
     * @return the confidence interval [lower,upper]
     * @throws MathException
     */
    public abstract double[] getSlopeConfidenceInterval(double level)
    throws MathException;

    /**
     * Get the 95% confidence interval for the intercept.
     *
     * @return the 95% confidence interval
     * @throws MathException
     */
    public double[] getInterceptConfidenceInterval()
    throws MathException {
        return getInterceptConfidenceInterval(0.05);
    }

    /**
     * Get the <b>((1-level)*100)</b>% confidence interval for the intercept.
     *
     * @param level the significance level
     * @return the confidence interval [lower,upper]
     * @throws MathException
     */
    public double[] getInterceptConfidenceInterval(double level)
    throws MathException {
        if (level >= 1.0d || level <= 0.0d) {
            throw new IllegalArgumentException();
        }
        double[] CI = new double[2];
        // An intercept fixed by a point has no spread, so the interval is returned as [0,0].
        if (!Double.isNaN(Y))
            return new double[] { 0.0, 0.0 };

        double a = getIntercept();
        double t = getInterceptStdErr()
        * getTDistribution()
        .inverseCumulativeProbability(1 - level / 2);
        CI[0] = a - t;
        CI[1] = a + t;

        return CI;
    }

    /**
     * Confidence interval around the given y.
     *
     * @param y the y value
     * @param level the significance level
     * @return the confidence interval for the y.
     * @throws MathException if an error occurs while computing the result
     * @see #getSlopeConfidenceInterval
     */
    public abstract double[] getYConfidenceInterval(double y, double level)
    throws MathException;

    /**
     * Predict [x' (x-x')] [y' (y-y')].
     *
     * @param x
     *            the x to move
     * @param y
     *            the y to find x' for
     * @return the transformed point.
     */
    public abstract double[] predict(double x, double y);

    /**
     * Predict for many point.
     *
     * @param values
     *            the points to for which to find the x' for
     * @return the transformed points.
     */
    public double[][] predict(double[][] values) {
        // Throws on an empty array, because values[0] sizes the rows. Only the first two entries
        // of each row are read or written.
        double[][] predicted = new double[values.length][values[0].length];
        for (int x = 0; x < values.length; x++) {
            double temp[] = predict(values[x][0], values[x][1]);
            predicted[x][0] = temp[0];
            predicted[x][1] = temp[1];
        }
        return predicted;
    }

    /**
     * Predict the residual for the given (x,y).
     *
     * @param x
     *            the x value
     * @param y
     *            the y value
     * @return (x-x', y-y') the point
     */
    public double[] getResidual(double x, double y) {
        double[] residual = predict(x, y);
        // Each component is the observed value minus the predicted one, giving (x - x', y - y').
        residual[0] = x - residual[0];
        residual[1] = y - residual[1];
        return residual;
    }

    /**
     * Predict the residuals of the values
     *
     * @param values
     *            the points to for which to find the different
     * @return the residual.
     */
    public double[][] getResiduals(double[][] values) {
        double[][] residual = new double[values.length][values[0].length];
        for (int x = 0; x < values.length; x++) {
            double temp[] = getResidual(values[x][0], values[x][1]);
            residual[x][0] = temp[0];
            residual[x][1] = temp[1];
        }
        return residual;
    }

    /**
     * The significance level of the slope (equiv to no effect)
     *
     * @return a 0.0 significance means no change from zero
     * @throws MathException
     *             if an error occurs 
     */
    public double getSignificance() throws MathException {
        return getAgainstOtherSlopeSignificance(0);
    }

    /**
     * Two-sided significance of the slope differing from another slope
     *
     * @param slope
     *            the other slope
     * @return Pr(real slope = other slope)
     * @throws MathException if an error occurs 
     */
    public double getAgainstOtherSlopeSignificance(double slope)
    throws MathException {
        // Two-sided p-value of the t statistic |b - slope| / se(b), with df degrees of freedom.
        return 2 * (1 - getTDistribution().cumulativeProbability(
                StrictMath.abs(getSlope() - slope)
                / getSlopeStdErr()));
    }

    /**
     * The significance level of the intercept (equiv to no effect) 0.0
     * significance level for the intercept means no constant term
     *
     * @return a 0.0 significance means can reject null of zero intercept
     * @throws MathException
     *             if an error occurs 
     */
    public double getInterceptSignificance() throws MathException {
        // The intercept is not estimated when a point is fixed, so no evidence against it is
        // reported.
        if (!Double.isNaN(Y))
            return 1.0;
        return 2 * (1 - getTDistribution()
                .cumulativeProbability(
                        StrictMath.abs(getIntercept())
                        / getInterceptStdErr()));
    }

    /**
     * Returns the intercept of this regression.
     *
     * @param slope
     *            the slope of this regression
     *
     * @return the intercept of this regression
     */
    protected double getIntercept(double slope) {
        // The line passes through the means, or through the fixed point when Y is set.
        if (Double.isNaN(Y))
            return ybar - slope * xbar;
        else
            return Y - slope * X;
    }

    /**
     * Set this regression to have no intercept
     *
     * @param flag
     */
    public void noIntercept(boolean flag) {
        // Passing false keeps Y as NaN, so setPoint recentres on the means and restores df = n -
        // 2.
        if (flag)
            setPoint(0, 0);
        else
            setPoint(0, Double.NaN);
    }

    /**
     * Set the intercept to this value
     *
     * @param intercept
     */
    public void setIntercept(double intercept) {
        setPoint(0, intercept);
    }

    /**
     * Sets a specific point to have a predetermined value
     *
     * @param x
     *            the x value for the point to set
     * @param y
     *            the y value for the point to set
     */
    public void setPoint(double x, double y) {
        Y = y;
        X = x;
        // These turn centred sums into sums about the origin: ΣX² = SSxx + n·xbar². For x = 1, 3:
        // 2 + 2·2² = 10 = 1 + 9. They are taken only on the first call while still NaN; clear()
        // resets them.
        if (Double.isNaN(zeroSSxx)) {
            zeroSSxx = SSxx + n * xbar * xbar;
            zeroSSyy = SSyy + n * ybar * ybar;
            zeroSSxy = SSxy + n * xbar * ybar;
        }
        double xValue;
        double yValue;
        // With no fixed point, recentre on the means. Otherwise centre on the point, which frees
        // one degree of freedom.
        if (Double.isNaN(Y)) {
            xValue = xbar;
            yValue = ybar;
            df = n - 2;
        } else {
            xValue = x;
            yValue = y;
            df = n - 1;
        }
        // Expands Σ(x - x0)² = ΣX² - 2n·xbar·x0 + n·x0². With x = 1, 3 and x0 = 0 this gives 10.
        SSxx = zeroSSxx - 2 * n * xbar * xValue + n * xValue * xValue;
        SSyy = zeroSSyy - 2 * n * ybar * yValue + n * yValue * yValue;
        SSxy = zeroSSxy - n * xbar * yValue - n * ybar * xValue + n * yValue
        * xValue;
    }

    /**
     * Returns the pearson correlation coefficient of this regression
     *
     * @return the pearson correlation coefficient
     */
    public double getR() {
        // The sign is taken from the slope because the magnitude comes from a square root.
        return ((getSlope() < 0) ? -1 : 1) * StrictMath.sqrt(getRSquare());
    }

    /** {@inheritDoc} */
    public double getRSquare() {
        return getSumOfSquaresModel() / getSumOfSquaresTotal();
    }

}
