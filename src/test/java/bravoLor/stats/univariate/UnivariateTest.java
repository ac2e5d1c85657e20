/*
 * JUnit checks of Bartlett's and Levene's tests for equal variances and of the factorial and
 * binomial helpers. Expected statistics are worked in closed form, with significances taken from
 * FDistribution or chi-square identities, and each main is checked by searching its printed
 * output.
 */
package bravoLor.stats.univariate;

import static org.junit.Assert.*;

import bravoLor.DifferentArrayLengthException;
import bravoLor.Mains;
import bravoLor.math.MathException;
import bravoLor.math.basics.BinomialCoefficient;
import bravoLor.math.basics.Factorial;
import bravoLor.math.linear.Matrix;
import bravoLor.stats.distribution.FDistribution;

import org.junit.Test;

public class UnivariateTest {

    static final double EPS = 1e-9;

    @Test
    public void bartlett() throws MathException {
        // variances 1 and 4 of 11 each: (20 ln 2.5 - 10 ln 4) / (1 + (.2 - .05) / 3)
        double chi = (20 * Math.log(2.5) - 10 * Math.log(4)) / 1.05;
        Bartlett sizes = new Bartlett(new double[] {1, 4}, new int[] {11, 11});
        assertEquals(chi, sizes.getChiSquare(), EPS);
        // A single size applies to every group, so it gives the same statistic as {11, 11}.
        assertEquals(chi, new Bartlett(new double[] {1, 4}, 11).getChiSquare(), EPS);
        // with one degree of freedom P(chi2 > x) = erfc(sqrt(x / 2))
        assertEquals(0.03924216449707055, sizes.getSignificance(), 1e-9);
    }

    @Test(expected = DifferentArrayLengthException.class)
    public void bartlettRefusesArraysOfDifferentLength() {
        // One size for two variances is refused.
        new Bartlett(new double[] {1, 4}, new int[] {11});
    }

    @Test
    public void bartlettMainPrintsItsSignificanceAndTheQuantile() throws Exception {
        String printed = Mains.output(Bartlett::main);
        assertTrue(printed.contains("0.00389987649"));
        assertTrue(printed.contains("18.4753069"));
    }

    /** One landmark a row, x only; the squared distances from the mean become |d - median|:
     * {0,1,0}, {0,4,0}, {0,0,3} and {0,0,0}. */
    static Matrix[] samples() {
        double[][] x = {{0, 0, 0, 5}, {1, 2, 0, 5}, {2, 4, 3, 5}};
        Matrix[] m = new Matrix[3];
        for (int i = 0; i < 3; i++) {
            // Each sample is 4 landmarks by 2 coordinates, and only the x column is set.
            m[i] = new Matrix(4, 2);
            for (int row = 0; row < 4; row++) {
                m[i].setEntry(row, 0, x[i][row]);
            }
        }
        return m;
    }

    @Test
    public void levene() {
        // one-way ANOVA of the four groups: F = (10/9) / (13/6) = 20/39 on 3 and 8 df
        assertEquals(1 - new FDistribution(3, 8).cumulativeProbability(20 / 39d), new Levene(samples()).getSignificance(), EPS);
        // groups {0,4,0} and {0,0,3}: F = (1/6) / (25/6) on 1 and 4 df
        assertEquals(1 - new FDistribution(1, 4).cumulativeProbability(0.04), new Levene(samples(), new int[] {1, 2}).getSignificance(), EPS);
    }

    @Test
    public void leveneMainPrintsP() throws Exception {
        assertTrue(Mains.output(Levene::main).contains("p = 0.2993612990"));
    }

    @Test
    public void counting() {
        assertEquals(1, Factorial.get(0));
        assertEquals(120, Factorial.get(5));
        // simplify(5, 2) gives 10, the same value as C(5, 2).
        assertEquals(10, Factorial.simplify(5, 2));
        assertEquals(10, BinomialCoefficient.get(5, 2));
        // 13! does not fit an int: 13! / (6! 7!) = 1716
        assertEquals(1716, BinomialCoefficient.get(13, 6));
    }

    @Test(expected = ArithmeticException.class)
    public void moreSelectedThanCasesDoesNotSimplify() {
        // Choosing more items than exist throws ArithmeticException.
        Factorial.simplify(2, 3);
    }
}
