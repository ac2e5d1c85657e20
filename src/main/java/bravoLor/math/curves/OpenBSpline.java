package bravoLor.math.curves;

import bravoLor.DifferentArrayLengthException;
import bravoLor.math.linear.MathVector;

/**
 * Open B-Spline in 2D.
 */
public class OpenBSpline extends AbstractBSpline {
	
	/**
	 * Placeholder to be initialized at a latter time.
	 */
	protected OpenBSpline() {
		super();
	}

	/**
	 * @param degree   Degree of the resulting curve
	 */
	public OpenBSpline(int degree) {
		super();
		p = degree;
	}

	/**
	 * @param degree   Degree of the resulting curve
	 * @param points   The control points of the curve
	 */
	public OpenBSpline(int degree, double[][] points) {
		super();
		p = degree;
		n = points.length-1;
		for (int x=0;x<=n;x++) {
			// Each row must hold at least two values; only the first two are used.
			controlPoints.add(x,new MathVector(points[x][0],points[x][1]));
		}
	}

	/**
	 * 
	 * @param degree   Degree of the resulting curve
	 * @param xPoints  X values of the control points of the curve
	 * @param yPoints  Y values of the control points of the curve
	 */
	public OpenBSpline(int degree, double [] xPoints,double[] yPoints) {
		super();
		p = degree;
		if (xPoints.length != yPoints.length) {
			throw new DifferentArrayLengthException("Length differ: "+xPoints.length+" versus "+yPoints.length);
		}
		n = xPoints.length-1;
		for (int x=0;x<=n;x++) {
			controlPoints.add(x,new MathVector(xPoints[x],yPoints[x]));
		}
	}
	
	/**
	 * 
	 * @param degree   Degree of the resulting curve
	 * @param points   The control points of the curve
	 */
	public OpenBSpline(int degree, MathVector[] points) {
		super();
		p = degree;
		n = points.length-1;
		for (int x=0;x<=n;x++) {
			// The given vectors are stored as they are, so changes to them show in the curve.
			controlPoints.add(x,points[x]);
		}
	}

	protected void createKnotVector() {
		// Knots are spread evenly over [0, 1]. With n = 3 and p = 2, m = 6 and T is 0, 1/6, 2/6,
		// ..., 1.
		m = n + p + 1;
		int knotsN = m+1;
		T = new double[knotsN];
		for (int x=0;x<knotsN;x++) {
			T[x] = x*1d/m;
		}

	}

}
