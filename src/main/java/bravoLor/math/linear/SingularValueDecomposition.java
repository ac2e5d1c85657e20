/*
 * Computes the commons-math3 singular value decomposition of a Matrix once, in the constructor,
 * and hands out U and V as new Matrix objects.
 */
package bravoLor.math.linear;

/**
 * Singular value decomposition of a <code>Matrix</code>, by commons-math3.
 */
public class SingularValueDecomposition {

	private org.apache.commons.math3.linear.SingularValueDecomposition svd;

	public SingularValueDecomposition(Matrix a) {
		svd = new org.apache.commons.math3.linear.SingularValueDecomposition(a.real());
	}

	public Matrix getU() {
		return new Matrix(svd.getU().getData());
	}

	public Matrix getV() {
		return new Matrix(svd.getV().getData());
	}

	public double[] getSingularValues() {
		return svd.getSingularValues();
	}
}
