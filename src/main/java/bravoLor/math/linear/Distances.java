package bravoLor.math.linear;

import bravoLor.stats.descriptive.matrix.CovarianceMatrix;
import bravoLor.stats.descriptive.matrix.SpecialMatrices;

import java.awt.geom.Point2D;

public class Distances {

	private Distances() {
		
	}

	/**
	 * Square root of the summed squared deviations of every entry from its column mean; rows (0,0)
	 * and (2,0) give sqrt(2), about 1.414.
	 */
	public static double centroidSize(Matrix m) {

		double centroid = 0;
		double [][] data = m.getData();
		double[] means = m.columnMeans();
		double temp = 0;
		
		for (int row=0;row<data.length;row++) {
			for (int col=0;col<data[0].length;col++) {
				temp = data[row][col]-means[col];
				centroid +=  temp*temp;
			}
		}
		
		return StrictMath.sqrt(centroid);
	}

	/**
	 * Calculate mahanalobis distances. This is the distance of each case from the multivariate center of gravity
	 * of all the cases (the centroid). The product is a row vector of these distances, each element of which
	 * corresponds to a row.
	 * <br>
	 * <br>The vector U contains, for all N cases, the squared Mahanalobis distances
	 * <br>of these cases from the multivariate mean vector of the cases. U is computed as: 
	 * <br>
	 * U = diag(T(A - V) * -(covar) *(A-V)),
	 * <br>where V is a row vector, the elements of which are the average of the columns of A.  Applying 
	 * <code>Matrix</code> notation to the mathematical description:
	 * U = diag[(A-V) * -(covar) *T(A-V)]
	 * <br>
	 * @param a the matrix of analysis, where each row represents one case.
	 * @param covar the covariance matrix of the analysis matrix.
	 * @return the Mahalanobis distances of each case to the centroid.
	 * @throws InvalidMatrixException if something goes wrong.
	 * @see #euclidean
	 */
	public static double[] mahalanobis(Matrix a, Matrix covar) throws InvalidMatrixException {
		// Inverted once and reused for every row. The rows of a are taken as already centered,
		// which the one-argument overload arranges.
		Matrix covarInv = covar.inverse();
		int rows = a.getRowDimension();
		double[] dis = new double[rows];

		for (int row=0;row<rows;row++) {
			Matrix dif = a.getRowMatrix(row);// pulls each row in turn
			Matrix difT = dif.transpose();// transposes it for multiplication
			// The quadratic form is the squared distance; no square root is taken.
			dis[row] = ((dif.multiply(covarInv).multiply(difT)).getEntry(0, 0));//calculates the distance for row

			if (dis[row]<0) {//final check against a bogus negative distance
				System.out.println("negative distance: "+row+": "+dis[row]);
				throw new RuntimeException("negative distance: "+row+": "+dis[row]);
			}
			
		}
		return dis;
	}

	/**
	 * Calculate mahanalobis distances. This is the distance of each case from the multivariate center of gravity
	 * of all the cases (the centroid). The product is a row vector of these distances, each element of which
	 * corresponds to a row.
	 * <br>
	 * <br>The vector U contains, for all N cases, the squared Mahanalobis distances
	 * <br>of these cases from the multivariate mean vector of the cases. U is computed as: 
	 * <br>
	 * U = diag(T(A - V) * -(covar) *(A-V)),
	 * <br>where V is a row vector, the elements of which are the average of the columns of A.  Applying 
	 * <code>Matrix</code> notation to the mathematical description:
	 * U = diag[(A-V) * -(covar) *T(A-V)]
	 * <br>The covariance matrix is computed from A.
	 * <br>
	 * @param a the matrix of analysis, where each row represents one case.
	 * @return the Mahalanobis distances of each case to the centroid.
	 * @throws InvalidMatrixException if something goes wrong.
	 * @see #euclidean
	 */
	public static double[] mahalanobis(Matrix a) throws InvalidMatrixException {
		// Centering happens here, while the covariance is built from the uncentered matrix.
		return mahalanobis(SpecialMatrices.differenceByColumnMeans(a),new CovarianceMatrix(a,true));
	}

	/**
	 * Calculate and save the squared Euclidean distances for the N X P matrix A. The matrix A is a data matrix with n row vectors
	 * of P elements each. The vector dis, consisting of N elements, contains the computed squared euclidean distances of these cases
	 * from the multivariate mean vector of the cases. The i-th element of dis is determined as follows:
	 * <br>dis<sub>i</sub> = <sub>k</sub>&#931; (a<sub>ik</sub> - m<sub>k</sub>)<sup> 2</sup>
	 * where m<sub>k</sub> = the k-th element in the mean vector.
	 * <br>
	 * @param a the analysis matrix.
	 * @return the squared Euclidean distances from the centroid for each case.
	 * @see #mahalanobis
	 */
	public static double[] euclidean(Matrix a) {
		double[] means = a.columnMeans();
		int cols = a.getColumnDimension();
		int rows = a.getRowDimension();
		double[] dis = new double[rows];
		// Reused for every row; each entry is overwritten before use, so nothing carries over
		// between rows.
		Matrix dif = new Matrix(cols,1);

		for (int row=0;row<rows;row++) {//calculate on a row by row basis
			Matrix in = a.getRowMatrix(row);//Select current case row
			
			for (int col=0;col<cols;col++) {//subtract each columns mean
				dif.setEntry(col,0,in.getEntry(0,col)-means[col]);
			}
			Matrix difT = dif.transpose();
			// Squared distance: a row (3, 4) with column means (0, 0) gives 25.
			dis[row] = (difT.multiply(dif)).getEntry(0,0);
		}
		return dis;
	}

	/**
	 * Calculates the orthogonal distance from a point to a line.
	 * @param a the offset of the line
	 * @param b the slope of the line
	 * @param p the coordinates of the point
	 */
	public static double linePoint(double a, double b, double[] p) {
		// Line y = a + b*x. For a = 0, b = 1 and point (1, 0) the distance is 1/sqrt(2), about
		// 0.707.
		return StrictMath.abs(b*p[0] - p[1] + a)/StrictMath.sqrt(1.0+b*b);
	}
	
	/**
	 * Only the first two coordinates count, in all three overloads.
	 */
	public static double pointPoint(double[] p1, double[] p2) {
		return Distances.hypotenuse(p1[0]-p2[0], p1[1]-p2[1]);
	}

	public static double pointPoint(Point2D.Double p1, Point2D.Double p2) {
		return Distances.hypotenuse(p1.x-p2.x, p1.y-p2.y);
	}

	public static double pointPoint(MathVector p1, MathVector p2) {
		return Distances.hypotenuse(p1.getX()-p2.getX(), p1.getY()-p2.getY());
	}

	/** Compute StrictMath.sqrt(StrictMath.pow(a,2) + StrictMath.pow(b,2)) without
	* under/overflow.
	*/
	public static double hypotenuse(double a, double b) {
		double r;
		// Dividing by the larger magnitude keeps |r| at most 1, so r*r cannot overflow; a = 3, b =
		// 4 gives 4*sqrt(1 + 0.5625) = 5.
		if (StrictMath.abs(a) > StrictMath.abs(b)) {
			r = b/a;
			return StrictMath.abs(a)*StrictMath.sqrt(1+r*r);
		}
		else if (b != 0) {
			r = a/b;
			return StrictMath.abs(b)*StrictMath.sqrt(1+r*r);
		}
		else {
			// Both inputs are zero here; returning early avoids 0/0.
			return 0.0;
		}
	} 

}
