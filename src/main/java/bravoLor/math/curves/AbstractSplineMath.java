/*
 * Base class for geometric queries on a spline: the nearest parameter or point to a position, and
 * arc length. The array and MathVector overloads forward to the abstract (x, y) form. tolerance
 * bounds the subclasses' approximations, while n, points and segmentLengths are working state that
 * subclasses fill.
 */
package bravoLor.math.curves;

import bravoLor.math.linear.MathVector;

public abstract class AbstractSplineMath {

    protected double tolerance = 1e-6;
    protected int n = 0;
    protected MathVector[] points = null;
    protected double[] segmentLengths = null;

    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public abstract double findParameter(double x, double y);

    public abstract MathVector findClosestPoint(double x, double y);

    public MathVector findClosestPoint(double[] coordinates) {
        return findClosestPoint(coordinates[0], coordinates[1]);
    }

    public MathVector findClosestPoint(MathVector point) {
        return findClosestPoint(point.getX(), point.getY());
    }

    public abstract double curveLength(double tStart, double tEnd);

    /**
     * Assumes the parameter runs from 0 to 1.
     */
    public double curveLength() {
        return curveLength(0.0, 1.0);
    }
}
