/*
 * JUnit checks of Pearson correlation, least squares, major axis and reduced major axis
 * regression, and matrix correlation on small data sets where x runs 1 to n. The generic fill
 * helper feeds each point through increment and returns the same object typed as its subclass, so
 * a test can fill an instance and call its getters in one expression. Expected values come from
 * sums worked by hand in the comments.
 */
package bravoLor.stats.regression;

import static org.junit.Assert.*;

import bravoLor.math.MathException;
import bravoLor.math.linear.Matrix;

import org.junit.Test;

public class RegressionTest {

    static final double EPS = 1e-9;

    /** x = 1..4, y = 1,3,2,4: Sxx = Syy = 5, Sxy = 4, r = 0.8. */
    static <T extends Correlation> T fill(T c, double... y) {
        for (int i = 0; i < y.length; i++) {
            c.increment(i + 1, y[i]);
        }
        // Returning T rather than Correlation keeps the subclass getters in reach.
        return c;
    }

    @Test
    public void correlation() throws MathException {
        Correlation c = fill(new Correlation(), 1, 3, 2, 4);
        // r = Sxy / sqrt(Sxx Syy) = 4 / 5.
        assertEquals(0.8, c.getR(), EPS);
        assertEquals(0.64, c.getRSquare(), EPS);
        // t = .8 sqrt(2) / .6 with 2 degrees of freedom: P(T < t) = 1/2 + t / (2 sqrt(2 + t^2)) = .9
        assertEquals(0.2, c.getSignificance(), EPS);
        assertArrayEquals(new double[] {2.5, 2.5}, c.getMeans(), EPS);
        // clear empties the sums, so the same object refilled with y reversed gives r = -1.
        c.clear();
        assertEquals(0, c.getN());
        assertEquals(-1, fill(c, 4, 3, 2, 1).getR(), EPS);

        Matrix a = new Matrix(new double[][] {{1, 2}, {3, 4}});
        Matrix b = new Matrix(new double[][] {{1, 3}, {2, 4}});
        // The entries 1,2,3,4 of a against 1,3,2,4 of b (or the reverse, reading by columns) give
        // the same r = .8 as above.
        assertEquals(0.8, MatrixCorrelation.get(a, b), EPS);
    }

    @Test
    public void leastSquaresRegression() throws MathException {
        LeastSquaresRegression r = fill(new LeastSquaresRegression(), 1, 3, 2, 4);
        // Slope Sxy / Sxx = 4 / 5 and intercept 2.5 - .8 * 2.5 = .5.
        assertEquals(0.8, r.getSlope(), EPS);
        assertEquals(0.5, r.getIntercept(), EPS);
        // MSE = (5 - .8 * 4) / 2 = .9
        assertEquals(Math.sqrt(0.18), r.getSlopeStdErr(), EPS);
        // sqrt(MSE (1/n + xbar^2 / Sxx)) with n = 4, xbar = 2.5 and Sxx = 5.
        assertEquals(Math.sqrt(0.9 * (0.25 + 6.25 / 5)), r.getInterceptStdErr(), EPS);
        assertEquals(0.2, r.getSignificance(), EPS);
        // t(0.975, 2) = 4.302653
        double half = 4.302652729911275 * Math.sqrt(0.18);
        // The half width is t times the slope standard error at the default level.
        assertArrayEquals(new double[] {0.8 - half, 0.8 + half}, r.getSlopeConfidenceInterval(), 1e-8);
        assertEquals(4.5, r.predict(5), EPS);
        // The fit predicts 3.7 at x = 4, so y = 4 leaves .3; at x = 1 it predicts 1.3, so y = 1
        // leaves -.3.
        assertArrayEquals(new double[] {0, 0.3}, r.getResidual(4, 4), EPS);
        assertArrayEquals(new double[] {0, -0.3}, r.getResiduals(new double[][] {{1, 1}})[0], EPS);
    }

    @Test
    public void leastSquaresThroughAFixedPoint() {
        // y = 2,4,3,5: slope .8, intercept 1.5
        LeastSquaresRegression r = fill(new LeastSquaresRegression(), 2, 4, 3, 5);
        r.noIntercept(true);
        // sum(xy) / sum(xx)
        assertEquals(39 / 30d, r.getSlope(), EPS);
        // Turning noIntercept off again restores the ordinary fit.
        r.noIntercept(false);
        assertEquals(0.8, r.getSlope(), EPS);
        assertEquals(1.5, r.getIntercept(), EPS);
        r.setIntercept(1);
        // With the intercept fixed at 1 the slope is sum(x (y - 1)) / sum(x^2) = 29 / 30.
        assertEquals(29 / 30d, r.getSlope(), EPS);
        assertEquals(1, r.getIntercept(), EPS);
        r.setPoint(2, 2);
        // Through (2, 2) the slope is sum((x-2)(y-2)) / sum((x-2)^2) = 7 / 6, and the line passes
        // through that point.
        assertEquals(7 / 6d, r.getSlope(), EPS);
        assertEquals(2, r.predict(2), EPS);
    }

    @Test
    public void leastSquaresEdgeCases() throws MathException {
        // A single point gives Sxx = 0, so the slope is NaN and no exception is thrown.
        assertTrue(Double.isNaN(fill(new LeastSquaresRegression(), 1).getSlope()));
        LeastSquaresRegression r = fill(new LeastSquaresRegression(), 1, 3, 2, 4);
        // Levels of 0, 1 and above 1 must each throw IllegalArgumentException.
        for (double level : new double[] {0, 1, 1.5}) {
            try {
                r.getSlopeConfidenceInterval(level);
                fail("level " + level);
            } catch (IllegalArgumentException e) {
                // refused
            }
        }
    }

    @Test
    public void majorAxisRegression() throws MathException {
        // Sxx = 5, Syy = 20, Sxy = 8: slope (15 + sqrt(481)) / 16
        MajorAxisRegression ma = fill(new MajorAxisRegression(), 2, 6, 4, 8);
        assertEquals((15 + Math.sqrt(481)) / 16, ma.getSlope(), EPS);
        // The covariance eigenvalues divide by n - 1 = 3: (Sxx + Syy +- sqrt((Syy - Sxx)^2 + 4
        // Sxy^2)) / 6.
        assertArrayEquals(new double[] {(25 + Math.sqrt(481)) / 6, (25 - Math.sqrt(481)) / 6}, ma.getEigenvalues(), EPS);
        // The reduced major axis slope is sqrt(Syy / Sxx) = sqrt(20 / 5) = 2, positive because Sxy
        // is.
        assertEquals(2, fill(new ReducedMajorAxisRegression(), 2, 6, 4, 8).getSlope(), EPS);

        // the foot of (0, 6) on y = 2x + 1 is (2, 5)
        MajorAxisRegression line = fill(new MajorAxisRegression(), 3, 5, 7, 9);
        assertArrayEquals(new double[] {2, 5}, line.predict(0, 6), EPS);

        // H = F(.95; 1, n-2) / ((l1/l2 + l2/l1 - 2)(n-2)), A = sqrt(H / (1-H)); F(.95; 1, 4) = 7.708647
        MajorAxisRegression six = fill(new MajorAxisRegression(), 2.1, 3.9, 6.2, 7.8, 10.1, 12.0);
        assertArrayEquals(new double[] {1.8896879884623115, 2.107570512257078}, six.getSlopeConfidenceInterval(0.05), 1e-8);
    }
}
