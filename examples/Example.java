import bravoLor.math.linear.Matrix;
import bravoLor.math.linear.geometrics.GeneralizedProcrustes;
import bravoLor.math.linear.geometrics.Geometrics;
import bravoLor.stats.regression.LeastSquaresRegression;

/**
 * A caller of bravoLor: fits rotated, scaled and moved copies of a triangle with
 * GeneralizedProcrustes, and a line through a few points with LeastSquaresRegression.
 */
public class Example {

	public static void main(String[] args) {
		Matrix triangle = new Matrix(new double[][] {{0, 0}, {4, 0}, {1, 3}});
		Matrix[] cases = new Matrix[4];
		for (int x=0;x<cases.length;x++) {
			double[] move = {-x, 2d*x};
			cases[x] = Geometrics.translate(Geometrics.rotate(triangle, 0.3*x).scalarMultiply(1+x), move);
		}
		GeneralizedProcrustes gpa = new GeneralizedProcrustes(cases);
		System.out.println("Consensus:\n"+gpa.getConsensus().toSquareString());
		System.out.println("Residual SS: "+gpa.getResidualSS());

		double[][] points = {{1, 3.1}, {2, 4.9}, {3, 7.2}, {4, 8.8}, {5, 11.1}};
		LeastSquaresRegression line = new LeastSquaresRegression();
		for (int x=0;x<points.length;x++) {
			line.increment(points[x][0], points[x][1]);
		}
		System.out.println("Slope: "+line.getSlope()+", intercept: "+line.getIntercept());
	}
}
