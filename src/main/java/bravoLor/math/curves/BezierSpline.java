/*
 * Bézier curve over control points: the point at t is the sum of the control points weighted by
 * Bernstein polynomials of degree n. n is the last control-point index, and the constructors and
 * the insert and remove methods keep it in step. getCurve samples t evenly from 0 to 1.
 */
package bravoLor.math.curves;

import bravoLor.DifferentArrayLengthException;
import bravoLor.math.linear.MathVector;
import bravoLor.math.polynomial.BernsteinPolynomial;

public class BezierSpline extends AbstractSpline {

    public BezierSpline() {
        n = -1;
    }

    /**
     * Each row is read as {x, y}.
     */
    public BezierSpline(double[][] points) {
        n = points.length - 1;
        for (int x = 0; x < points.length; x++) {
            controlPoints.add(x, new MathVector(points[x][0], points[x][1]));
        }
    }

    public BezierSpline(double[] xPoints, double[] yPoints) {
        if (xPoints.length != yPoints.length) {
            throw new DifferentArrayLengthException("Length differ: " + xPoints.length + " versus " + yPoints.length);
        } else {
            n = xPoints.length - 1;
            for (int x = 0; x < xPoints.length; x++) {
                controlPoints.add(x, new MathVector(xPoints[x], yPoints[x]));
            }
        }
    }

    public BezierSpline(MathVector[] points) {
        n = points.length - 1;
        for (int x = 0; x < points.length; x++) {
            controlPoints.add(x, points[x]);
        }
    }

    public MathVector[] getCurve(int intervals) {
        // Returns null when there are fewer than two control points.
        if (n > 0) {
            MathVector[] points = new MathVector[intervals + 1];
            // Resyncs n with the list size, which covers edits made directly through
            // getControlPoints.
            n = controlPoints.size() - 1;
            double t = 0D;
            for (int current = 0; current <= intervals; current++) {
                points[current] = getPoint(t);
                // t advances by repeated addition; for example, intervals of 4 give t = 0, 0.25,
                // 0.5, 0.75, 1.
                t += 1D / intervals;
            }
            return points;
        } else {
            return null;
        }
    }

    /**
     * Sums each control point weighted by BernsteinPolynomial.get(n, i, t), with no range check on
     * t.
     */
    public MathVector getPoint(double t) {
        MathVector result = new MathVector(0.0, 0.0);
        double B = 0.0;
        for (int i = 0; i <= n; i++) {
            B = BernsteinPolynomial.get(n, i, t);
            result = result.add(((MathVector) controlPoints.get(i)).scalarMultiply(B));
        }
        return result;
    }

    public void setControlPoint(int location, MathVector c) {
        controlPoints.add(location, c);
        n++;
    }

    public void removeControlPoint(int location) {
        controlPoints.remove(location);
        n--;
    }
}
