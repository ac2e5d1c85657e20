/*
 * Base class for 2D splines. It keeps the control points in a raw ArrayList and stores n as the
 * index of the last point, so n+1 is the count and −1 means empty. Subclasses must keep n in step
 * when they insert or remove points. getCurveCoordinates turns a sampled curve into rows of {x,
 * y}.
 */
package bravoLor.math.curves;

import bravoLor.math.linear.MathVector;

import java.util.ArrayList;

public abstract class AbstractSpline {

    protected ArrayList controlPoints = new ArrayList();
    protected int n = -1;

    public int getNoControlPoints() {
        return n + 1;
    }

    protected MathVector getControlPoint(int i) {
        return (MathVector) controlPoints.get(i);
    }

    protected MathVector getBeginControlPoint() {
        return getControlPoint(0);
    }

    protected MathVector getEndControlPoint() {
        return getControlPoint(n);
    }

    /**
     * Returns the live list rather than a copy, and editing it directly does not update n.
     */
    public ArrayList getControlPoints() {
        return controlPoints;
    }

    public abstract void setControlPoint(int location, MathVector c);

    public abstract void removeControlPoint(int location);

    public abstract MathVector getPoint(double t);

    public abstract MathVector[] getCurve(int intervals);

    public double[][] getCurveCoordinates(int intervals) {
        return extractValues(getCurve(intervals));
    }

    /**
     * Requires a non-null array with non-null elements.
     */
    protected double[][] extractValues(MathVector[] points) {
        int steps = points.length;

        double[][] data = new double[steps][2];
        for (int currentStep = 0; currentStep < steps; currentStep++) {
            data[currentStep][0] = points[currentStep].getX();
            data[currentStep][1] = points[currentStep].getY();
        }
        return data;
    }
}
