/*
 * Generates correlated normal samples. It fills a dataPoints-by-columns matrix with independent
 * Gaussian draws, then multiplies it by the transpose of the covariance's Cholesky factor so each
 * row takes on the requested correlation. The constructor must receive the covariance before
 * getData is called. main draws 5000 rows and prints their sample covariance as a check.
 */
package bravoLor.stats.random;

import bravoLor.math.linear.CholeskyDecomposition;
import bravoLor.math.linear.Matrix;
import bravoLor.stats.descriptive.matrix.CovarianceMatrix;

import edu.cornell.lassp.houle.RngPack.RanMT;
import edu.cornell.lassp.houle.RngPack.RandomElement;
import edu.cornell.lassp.houle.RngPack.RandomSeedable;

public class MultivariateNormalPseudoRandom {
	private CholeskyDecomposition cd;
	/**
	 * The Mersenne Twister is seeded from the clock, so every run yields different data.
	 */
	private RandomElement random = new RanMT(RandomSeedable
			.ClockSeed());
	int columns=0;

	public MultivariateNormalPseudoRandom(Matrix covar) {
		columns=covar.getColumnDimension();
		cd = new CholeskyDecomposition(covar);
	}

	public Matrix getData(int dataPoints) {
		return getData(dataPoints, 1.0);
	}
	public Matrix getData(int dataPoints, double sd) {
		double[][] data=new double[dataPoints][columns];
		for (int x = 0; x < dataPoints; x++) {
			for (int y = 0; y < columns; y++) {
				// sd scales each independent draw, so the output covariance becomes sd squared
				// times covar.
				data[x][y] = random.gaussian(sd);
			}
		}

		// correlate the independent samples through the Cholesky factor of the covariance
		return new Matrix(data).multiply(cd.getL().transpose());
	}
	public static void main(String[] args) {
		double[][] covar = {{4.0, 1.2}, {1.2, 1.0}};
		Matrix data = new MultivariateNormalPseudoRandom(new Matrix(covar)).getData(5000);
		System.out.println("Sample covariance of 5000 draws:\n" + new CovarianceMatrix(data, true).toSquareString());
	}
}
