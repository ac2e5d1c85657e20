package bravoLor.math.linear;

/**
 * Cholesky decomposition A = L x L' of a symmetric positive semi-definite <code>Matrix</code>.
 * A pivot that is not positive is taken as 0, so that singular covariance matrices
 * are decomposed too.
 */
public class CholeskyDecomposition {

	private Matrix L;

	public CholeskyDecomposition(Matrix a) {
		int dim = a.getRowDimension();
		double[][] l = new double[dim][dim];
		for (int j=0;j<dim;j++) {
			double d = a.getEntry(j,j);
			for (int k=0;k<j;k++) {
				d -= l[j][k]*l[j][k];
			}
			l[j][j] = StrictMath.sqrt(StrictMath.max(d,0d));
			for (int i=j+1;i<dim;i++) {
				double s = a.getEntry(i,j);
				for (int k=0;k<j;k++) {
					s -= l[i][k]*l[j][k];
				}
				l[i][j] = (l[j][j] > 0d) ? s/l[j][j] : 0d;
			}
		}
		L = new Matrix(l);
	}

	/** @return the lower triangular factor*/
	public Matrix getL() {
		return L.copy();
	}
}
