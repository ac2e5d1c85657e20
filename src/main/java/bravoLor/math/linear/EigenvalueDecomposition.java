package bravoLor.math.linear;

import org.apache.commons.math3.linear.EigenDecomposition;

/**
 * Eigenvalue decomposition of a symmetric <code>Matrix</code>, by commons-math3.
 * The eigenvalues are in ascending order, the columns of V in the same order;
 * V has determinant +1.
 */
public class EigenvalueDecomposition {

	private double[] eigenvalues;
	private Matrix V;

	public EigenvalueDecomposition(Matrix a) {
		EigenDecomposition ed = new EigenDecomposition(a.real());
		double[] descending = ed.getRealEigenvalues();
		int dim = descending.length;
		eigenvalues = new double[dim];
		V = new Matrix(dim,dim);
		for (int x=0;x<dim;x++) {
			eigenvalues[x] = descending[dim-1-x];
			double[] v = ed.getEigenvector(dim-1-x).toArray();
			for (int y=0;y<dim;y++) {
				V.setEntry(y,x,v[y]);
			}
		}
		// the callers take V as a rotation: a column times -1 is still an eigenvector
		if (V.getDeterminant() < 0) {
			for (int y=0;y<dim;y++) {
				V.setEntry(y,0,-V.getEntry(y,0));
			}
		}
	}

	public Matrix getV() {
		return V.copy();
	}

	/** @return the diagonal <code>Matrix</code> of the eigenvalues*/
	public Matrix getD() {
		Matrix D = new Matrix(eigenvalues.length,eigenvalues.length);
		for (int x=0;x<eigenvalues.length;x++) {
			D.setEntry(x,x,eigenvalues[x]);
		}
		return D;
	}

	public double[] getRealEigenvalues() {
		return eigenvalues.clone();
	}
}
