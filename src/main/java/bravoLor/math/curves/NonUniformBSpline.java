/*
 * Defines a B-spline whose knots are supplied by the caller; the constructors store them, and
 * createKnotVector checks their count and copies them into T.
 */
package bravoLor.math.curves;

import bravoLor.math.linear.MathVector;

public class NonUniformBSpline extends BSpline {
	
	protected double[] userT = null;

	public NonUniformBSpline(int degree, double[] knots) {
		super(degree);
		this.userT = knots;
	}
	
	public NonUniformBSpline(int degree, double[] knots, double[][] points) {
		super(degree,points);
		this.userT = knots;
	}

	public NonUniformBSpline(int degree, double[] knots,  double[] xPoints, double[] yPoints) {
		super(degree, xPoints, yPoints);
		this.userT = knots;
	}

	public NonUniformBSpline(int degree, double[] knots, MathVector[] points) {
		super(degree, points);
		this.userT = knots;
	}	

	protected void createKnotVector() {

		if (userT == null) {
			throw new NullPointerException("No user defined knots defined");
		}
		
		//the user defined knot vector is returned with in the proper length
		m = this.n + this.p + 1;
		// m = n + p + 1, and m + 1 knots are required; for example, four control points (n = 3) at
		// degree 2 give m = 6, which needs seven knots.
		if (userT.length != m + 1) {
			throw new NullPointerException("User knot vector is of incorrect length");			
		}
		T = new double[m + 1];
		// Copies rather than sharing, so later edits to the caller's array leave T unchanged.
		System.arraycopy(userT,0,this.T,0,T.length);
	}
}
