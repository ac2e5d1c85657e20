/*
 * Checks the linear algebra types against values small enough to work by hand. It covers vector
 * arithmetic and angles, distances of matrix rows, Matrix products, submatrices, inverses and
 * packing, and the eigenvalue, singular value and Cholesky decompositions. It also checks the
 * exceptions for dimensions that do not fit and for singular input. The assertMatrix helper
 * compares matrices row by row through getRow.
 */
package bravoLor.math.linear;

import static org.junit.Assert.*;

import bravoLor.DifferentArrayLengthException;

import org.junit.Test;

public class LinearTest {

	static final double EPS = 1e-9;

	/**
	 * Checks the row count first, so a missing row fails plainly; the width of each row is then
	 * checked by assertArrayEquals.
	 */
	static void assertMatrix(double[][] expected, Matrix actual, double eps) {
		assertEquals(expected.length, actual.getRowDimension());
		for (int row=0;row<expected.length;row++) {
			assertArrayEquals(expected[row], actual.getRow(row), eps);
		}
	}

	@Test
	public void vectorsAddScaleAndMeasure() {
		MathVector v = new MathVector(3, 4);
		assertArrayEquals(new double[] {4, 6}, v.add(new MathVector(1, 2)).getData(), EPS);
		assertArrayEquals(new double[] {6, 8}, v.scalarMultiply(2).getData(), EPS);
		assertArrayEquals(new double[] {4, 5}, v.scalarAdd(1).getData(), EPS);
		assertEquals(5, MathVector.norm(v.getData()), EPS);
		// Writing through the copy's data reference must leave v unchanged, which shows copy does
		// not share its array with v.
		MathVector copy = v.copy();
		copy.getDataRef()[0] = 0;
		assertEquals(3, v.getX(), EPS);

		// (1, 0)·(1, 1) = 1 and |(1, 1)| = √2, so the cosine is 1/√2 and the angle is π/4.
		DotProduct dp = new DotProduct(new double[] {1, 0}, new double[] {1, 1});
		assertEquals(1, dp.getDotProduct(), EPS);
		assertEquals(Math.PI / 4, dp.getAngle(), EPS);
	}

	@Test(expected = DifferentArrayLengthException.class)
	public void vectorsOfDifferentDimensionDoNotAdd() {
		new MathVector(1, 2).add(new MathVector(1, 2, 3));
	}

	@Test
	public void signedAngleFollowsTheTurn() {
		// a counter-clockwise turn is negative, in every quadrant
		assertEquals(Math.PI / 2, new DotProduct(new double[] {1, 1}, new double[] {1, -1}).getSignedAngle(), EPS);
		assertEquals(-Math.PI / 2, new DotProduct(new double[] {1, 1}, new double[] {-1, 1}).getSignedAngle(), EPS);
		assertEquals(-Math.PI / 2, new DotProduct(new double[] {1, -1}, new double[] {1, 1}).getSignedAngle(), EPS);
		assertEquals(-Math.PI / 4, new DotProduct(new double[] {-1, 0}, new double[] {-1, -1}).getSignedAngle(), EPS);
	}

	@Test
	public void distances() {
		Matrix square = new Matrix(new double[][] {{0, 0}, {1, 0}, {1, 1}, {0, 1}});
		// Each corner lies at squared distance 0.25 + 0.25 = 0.5 from the centroid (0.5, 0.5); the
		// root of the four summed, √2, is the centroid size, and each entry of euclidean equals
		// 0.5.
		assertEquals(Math.sqrt(2), Distances.centroidSize(square), EPS);
		assertArrayEquals(new double[] {0.5, 0.5, 0.5, 0.5}, Distances.euclidean(square), EPS);

		// centred rows (1,0), (-1,0), (0,1), (0,-1) have covariance 2/3 I: squared distance 1.5 each
		Matrix cross = new Matrix(new double[][] {{6, 5}, {4, 5}, {5, 6}, {5, 4}});
		assertArrayEquals(new double[] {1.5, 1.5, 1.5, 1.5}, Distances.mahalanobis(cross), EPS);
		Matrix centred = new Matrix(new double[][] {{1, 2}, {0, 3}});
		// With the identity as the second argument each result is the squared length of its row: 1
		// + 4 = 5 and 0 + 9 = 9.
		assertArrayEquals(new double[] {5, 9}, Distances.mahalanobis(centred, Matrix.getIdentity(2)), EPS);

		assertEquals(1 / Math.sqrt(2), Distances.linePoint(1, 1, new double[] {0, 0}), EPS);
		assertEquals(5, Distances.pointPoint(new double[] {1, 1}, new double[] {4, 5}), EPS);
		assertEquals(5, Distances.hypotenuse(-3, 4), EPS);
		// The zero case is checked on its own and must give 0.
		assertEquals(0, Distances.hypotenuse(0, 0), EPS);
	}

	@Test
	public void matrixAlgebra() {
		Matrix a = new Matrix(new double[][] {{2, 1}, {1, 1}});
		// The determinant is 2·1 − 1·1 = 1, so the inverse is the adjugate {{1, −1}, {−1, 2}}
		// unchanged.
		assertMatrix(new double[][] {{1, -1}, {-1, 2}}, a.inverse(), EPS);
		assertEquals(1, a.getDeterminant(), EPS);
		assertEquals(3, a.getTrace(), EPS);
		Matrix b = new Matrix(new double[][] {{1, 2, 3}, {4, 5, 6}});
		assertMatrix(new double[][] {{6, 9, 12}, {5, 7, 9}}, a.multiply(b), EPS);
		assertMatrix(new double[][] {{6, 9, 12}, {5, 7, 9}}, b.preMultiply(a), EPS);
		// Rows are taken in the order given, so {1, 0} swaps them; columns 0 to 1 are inclusive.
		assertMatrix(new double[][] {{4, 5}, {1, 2}}, b.getSubMatrix(new int[] {1, 0}, 0, 1), EPS);
		assertMatrix(new double[][] {{3}, {6}}, b.getSubMatrix(0, 1, new int[] {2}), EPS);
		// Column-packed means column 0 (1, 4), then column 1 (2, 5), then column 2 (3, 6).
		assertArrayEquals(new double[] {1, 4, 2, 5, 3, 6}, b.getColumnPackedCopy(), EPS);
		assertArrayEquals(new double[] {2.5, 3.5, 4.5}, b.columnMeans(), EPS);
		assertEquals("1.0 2.0 3.0\n4.0 5.0 6.0\n", b.toSquareString(" "));
		// The all-ones 2×2 has rank one and singular value 2, so its pseudo-inverse is the matrix
		// divided by 4, with every entry 0.25.
		assertMatrix(new double[][] {{0.25, 0.25}, {0.25, 0.25}}, new Matrix(2, 2, 1).pseudoInverse(), EPS);
	}

	@Test(expected = InvalidMatrixException.class)
	public void singularMatrixHasNoInverse() {
		// The determinant is 1·4 − 2·2 = 0, so inverse must throw instead of returning.
		new Matrix(new double[][] {{1, 2}, {2, 4}}).inverse();
	}

	@Test(expected = MatrixIndexException.class)
	public void wrongDimensionsDoNotMultiply() {
		// Three columns against two rows fail the dimension check before any multiplying.
		new Matrix(2, 3).multiply(new Matrix(2, 3));
	}

	@Test
	public void decompositions() {
		EigenvalueDecomposition eigen = new EigenvalueDecomposition(new Matrix(new double[][] {{2, 1}, {1, 2}}));
		// The eigenvalues of {{2, 1}, {1, 2}} are 1 and 3, expected in ascending order.
		assertArrayEquals(new double[] {1, 3}, eigen.getRealEigenvalues(), EPS);
		assertMatrix(new double[][] {{1, 0}, {0, 3}}, eigen.getD(), EPS);
		Matrix v = eigen.getV();
		// The eigenvector for 1 is ±(1, −1)/√2, whose entries sum to 0, and that for 3 is ±(1,
		// 1)/√2, whose entries are equal; only these relations are checked, so the sign of each
		// column does not matter.
		assertEquals(0, v.getEntry(0, 0) + v.getEntry(1, 0), EPS);
		assertEquals(0, v.getEntry(0, 1) - v.getEntry(1, 1), EPS);

		SingularValueDecomposition svd = new SingularValueDecomposition(new Matrix(new double[][] {{0, 3}, {-2, 0}}));
		assertArrayEquals(new double[] {3, 2}, svd.getSingularValues(), EPS);
		Matrix s = new Matrix(new double[][] {{3, 0}, {0, 2}});
		// Rebuilding U·S·V' from the singular values 3 and 2 must return the input.
		assertMatrix(new double[][] {{0, 3}, {-2, 0}}, svd.getU().multiply(s).multiply(svd.getV().transpose()), EPS);

		// 4 = 2², 2 = 2·1 and 2 − 1² = 1², so L is {{2, 0}, {1, 1}}.
		assertMatrix(new double[][] {{2, 0}, {1, 1}}, new CholeskyDecomposition(new Matrix(new double[][] {{4, 2}, {2, 2}})).getL(), EPS);
		// positive semi-definite: the zero pivot is taken as 0
		assertMatrix(new double[][] {{1, 0}, {1, 0}}, new CholeskyDecomposition(new Matrix(2, 2, 1)).getL(), EPS);
	}
}
