/*
 * JUnit checks of principal component analysis, Wilks' lambda, minimum volume ellipsoid outlier
 * detection and multivariate normal draws, each against values worked by hand on small fixed data
 * sets. The four-row DATA and the ten-point CLUSTER are shared by several tests, each of which
 * builds its own Matrix or case array from them. Tests of a class's main pass it to Mains.output
 * and search the returned text for expected digits.
 */
package bravoLor.stats.multivariate;

import static org.junit.Assert.*;

import bravoLor.Mains;
import bravoLor.math.linear.Matrix;
import bravoLor.stats.multivariate.outliers.MVE;
import bravoLor.stats.random.MultivariateNormalPseudoRandom;

import org.junit.Test;

public class MultivariateTest {

    /**
     * Tolerance for results that have exact closed forms.
     */
    static final double EPS = 1e-9;

    /** Centred rows (1,1), (-1,-1), (.5,-.5), (-.5,.5): variances .625, covariance .375. */
    static final double[][] DATA = {{4, 4}, {2, 2}, {3.5, 2.5}, {2.5, 3.5}};

    @Test
    public void pcaOfThePopulationCovariance() {
        PCA pca = new PCA(new Matrix(DATA), PCA.POPULATION_COVAR);
        // eigenvalues .625 +- .375 along (1,1) and (1,-1)
        assertArrayEquals(new double[] {1, 0.25}, pca.getEigenvalues(), EPS);
        // The eigenvalue matrix holds the same eigenvalues on its diagonal, so entry (1, 1) is the
        // smaller one.
        assertEquals(0.25, pca.getEigenvalueMatrix().getEntry(1, 1), EPS);
        Matrix v = pca.getEigenvectorMatrix();
        // An eigenvector's sign is not fixed, so only absolute values, equal entries and opposite
        // entries are compared.
        assertEquals(1 / Math.sqrt(2), Math.abs(v.getEntry(0, 0)), EPS);
        assertEquals(v.getEntry(0, 0), v.getEntry(1, 0), EPS);
        assertEquals(-v.getEntry(0, 1), v.getEntry(1, 1), EPS);
        // B = V / sqrt(eigenvalue): F = Z B
        assertEquals(Math.sqrt(2), Math.abs(pca.getCoefficientMatrix().getEntry(0, 1)), EPS);
        // The first centred row (1, 1) scores (1/sqrt2 + 1/sqrt2) / sqrt(1) = sqrt2 on the first
        // component and 0 on the second, orthogonal one.
        assertEquals(Math.sqrt(2), Math.abs(pca.getFactorScores().getEntry(0, 0)), EPS);
        assertEquals(0, pca.getFactorScores().getEntry(0, 1), EPS);
    }

    @Test
    public void pcaOfTheSampleCovarianceAndTheCorrelation() {
        // Dividing by n - 1 = 3 instead of 4 scales both population eigenvalues by 4/3: 1 becomes
        // 4/3 and .25 becomes 1/3.
        assertArrayEquals(new double[] {4 / 3d, 1 / 3d}, new PCA(new Matrix(DATA), PCA.SAMPLE_COVAR).getEigenvalues(), EPS);
        // r = .6: eigenvalues 1.6 and .4
        PCA correl = new PCA(new Matrix(DATA), PCA.CORREL);
        assertArrayEquals(new double[] {1.6, 0.4}, correl.getEigenvalues(), EPS);
        // r = .375 / .625 = .6.
        assertEquals(0.6, correl.getCorrelationMatrix().getEntry(0, 1), EPS);
        // standardised by the sample deviation sqrt(5/6): (1,1) scores sqrt(6/5) sqrt(2) / sqrt(1.6)
        assertEquals(Math.sqrt(2 * 1.2 / 1.6), Math.abs(correl.getFactorScores().getEntry(0, 0)), EPS);
    }

    @Test(expected = IllegalArgumentException.class)
    public void pcaRefusesAnotherType() {
        // 3 is not accepted as an analysis type.
        new PCA(new Matrix(DATA), 3);
    }

    @Test
    public void pcaMainPrintsTheEigenvaluesOfItsTestMatrix() throws Exception {
        String printed = Mains.output(PCA::main);
        // The printed eigenvalues of PCA.main's built-in matrix must include these digits.
        assertTrue(printed.contains("7.44654832"));
        assertTrue(printed.contains("0.6749353"));
    }

    @Test
    public void wilksLambda() {
        // y1 = 1,3,2,4 and y2 = 1,1,4,2 against 1,2,3,4: det(E) = 1.8, det(T) = 30
        Matrix data = new Matrix(new double[][] {{1, 1}, {3, 1}, {2, 4}, {4, 2}});
        // Lambda = det(E) / det(T) = 1.8 / 30 = .06; T is diagonal because the centred y1 and y2
        // have zero cross product.
        assertEquals(0.06, GLM.getLambda(data, new double[] {1, 2, 3, 4}), EPS);
    }

    /**
     * Ten points inside the square from (0, 0) to (2, 2), several of them on a common line.
     */
    static final double[][] CLUSTER = {{0, 0}, {1, 0}, {0, 1}, {1, 1}, {0.5, 0.5}, {2, 1}, {1, 2}, {2, 2}, {1.5, 0.5}, {0.5, 1.5}};

    @Test
    public void mveWithFewCasesFlagsAPlantedOutlier() {
        double[][] cases = new double[11][];
        System.arraycopy(CLUSTER, 0, cases, 0, 10);
        // Case 10 lies far from every cluster point.
        cases[10] = new double[] {20, -15};
        MVE mve = new MVE(new Matrix(cases));
        // every subset of 3 out of 11; the collinear ones are singular
        assertEquals(165, mve.noReplications());
        // For example (0, 0), (0.5, 0.5) and (1, 1) lie on one line, so their covariance cannot be
        // inverted.
        assertTrue(mve.singularCount() > 0);
        // For 2 degrees of freedom P(chi2 > x) = exp(-x / 2), so the 97.5% quantile is -2 ln .025,
        // about 7.378.
        assertEquals(-2 * Math.log(0.025), mve.getCutoff(), 1e-4);
        // Flag 0 marks an outlier and flag 1 a retained case, as the loop below relies on.
        assertEquals(0, mve.getOutliers()[10]);
        assertTrue(mve.getDistances(MVE.ROBUST)[10] > mve.getCutoff());
        assertTrue(mve.outlierCount() >= 1);

        int[] best = mve.getBestSubset();
        // The best subsample matrix holds the rows of getBestSubset in the same order.
        Matrix bestCases = mve.getMatrix(MVE.BEST_SUBSAMPLE, MVE.BASE);
        for (int i = 0; i < 3; i++) {
            assertTrue(best[i] != 10);
            assertArrayEquals(cases[best[i]], bestCases.getRow(i), EPS);
        }
        double[] means = new double[2];
        int in = 0;
        for (int i = 0; i < 11; i++) {
            if (mve.getOutliers()[i] == 1) {
                means[0] += cases[i][0];
                means[1] += cases[i][1];
                in++;
            }
        }
        // The robust means must equal the plain means of the cases flagged 1.
        assertArrayEquals(new double[] {means[0] / in, means[1] / in}, mve.getMeans(MVE.ROBUST), EPS);
    }

    @Test
    public void mveChoosesTheSubsetOfSmallestEllipse() {
        // every subset of 3 tried apart: (4,4), (2,0), (3,3) has covariance determinant 1/3 and median
        // squared distance 4/3, volume sqrt(16/27); (4,4), (0,4), (2,0) holds more cases (median 1/3)
        // but its determinant 64/3 gives sqrt(64/27)
        double[][] cases = {{4, 4}, {0, 4}, {2, 0}, {1, 2}, {3, 2}, {2, 3}, {3, 3}};
        MVE mve = new MVE(new Matrix(cases));
        // Indices 0, 2 and 6 are (4,4), (2,0) and (3,3), the subset with the smaller volume.
        assertArrayEquals(new int[] {0, 2, 6}, mve.getBestSubset());
        assertEquals(4 / 3d, mve.getMedianDistance(), EPS);
    }

    @Test
    public void mveWithManyCasesFlagsAPlantedOutlier() {
        double[][] cases = new double[41][];
        for (int i = 0; i < 40; i++) {
            // Integer division i / 10 runs 0 to 3, so the cluster is copied four times, each copy
            // shifted one unit right and one unit down.
            cases[i] = new double[] {CLUSTER[i % 10][0] + i / 10, CLUSTER[i % 10][1] - i / 10};
        }
        cases[40] = new double[] {30, 30};
        MVE mve = new MVE(new Matrix(cases));
        // C(41, 3) = 10660 subsets exist, but 1500 replications are asserted, whereas the
        // eleven-case test tried all 165.
        assertEquals(1500, mve.noReplications());
        assertEquals(0, mve.getOutliers()[40]);
    }

    @Test
    public void multivariateNormalDrawsHaveTheCovariance() {
        double[][] covar = {{4, 1.2}, {1.2, 1}};
        MultivariateNormalPseudoRandom random = new MultivariateNormalPseudoRandom(new Matrix(covar));
        // 20000 draws: the standard error of each entry is below 0.05
        assertCovariance(covar, random.getData(20000), 0.25);
        // The second argument 2 scales the draws, so every covariance entry grows by 2 squared =
        // 4, with a looser tolerance to match.
        assertCovariance(new double[][] {{16, 4.8}, {4.8, 4}}, random.getData(20000, 2), 1);
    }

    static void assertCovariance(double[][] expected, Matrix draws, double tolerance) {
        // Commons Math's Covariance divides by n - 1 by default; only the 2 by 2 block is
        // compared.
        org.apache.commons.math3.linear.RealMatrix sample = new org.apache.commons.math3.stat.correlation.Covariance(draws.getDataRef()).getCovarianceMatrix();
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(expected[i], sample.getRow(i), tolerance);
        }
    }

    @Test
    public void multivariateNormalMainPrintsACovarianceCloseToItsInput() throws Exception {
        String[] lines = Mains.output(MultivariateNormalPseudoRandom::main).split("\n");
        double[][] printed = new double[2][2];
        for (int i = 0; i < 2; i++) {
            // The first printed line is skipped, and the next two are read as the rows of the
            // printed covariance, split on whitespace.
            String[] entries = lines[i + 1].trim().split("\\s+");
            printed[i][0] = Double.parseDouble(entries[0]);
            printed[i][1] = Double.parseDouble(entries[1]);
        }
        assertArrayEquals(new double[] {4, 1.2}, printed[0], 0.5);
        assertArrayEquals(new double[] {1.2, 1}, printed[1], 0.2);
    }
}
