/*
 * Evaluates a 2D B-spline by summing its control points, each weighted by a Cox–de Boor basis
 * function over the knot vector T. T is built lazily by checkKnotVector through the subclass's
 * createKnotVector, and any change to the degree or to the control points sets it back to null.
 * For that reason every evaluating method calls checkKnotVector first. p is the degree and m the
 * last knot index, and the usable parameter range is T[p]..T[m−p].
 */
package bravoLor.math.curves;

import bravoLor.math.linear.MathVector;

public abstract class AbstractBSpline extends AbstractSpline {

    /**
     * Null means stale, so the vector must be rebuilt before use.
     */
    protected double[] T = null;
    protected int p = -1;
    protected int m = 0;
    protected double[] lengths = null;

    protected abstract void createKnotVector();

    protected void checkKnotVector() {
        if (T == null) {
            createKnotVector();
        }
    }

    public void setDegree(int degree) {
        this.p = degree;
        T = null;
    }

    /**
     * Inserting shifts later points, and n is incremented so it stays the index of the last
     * control point.
     */
    public void setControlPoint(int location, MathVector c) {
        controlPoints.add(location, c);
        T = null;
        n++;
    }

    public void removeControlPoint(int location) {
        controlPoints.remove(location);
        T = null;
        n--;
    }

    public MathVector[] getCurve(int intervals) {
        checkKnotVector();
        // Samples the whole valid span T[p]..T[m−p].
        return getCurve(intervals, T[p], T[m - p]);
    }

    public MathVector[] getCurve(int intervals, double start, double end) {
        checkKnotVector();
        // Returns null when there are fewer than two control points.
        if (n > 0) {
            MathVector[] points = new MathVector[intervals + 1];
            double t = 0D;
            double increment = (end - start) / intervals;
            for (int currentStep = 0; currentStep <= intervals; currentStep++) {
                // min keeps rounding of start + increment·intervals from passing end, where
                // getPoint would return null.
                t = StrictMath.min(start + increment * currentStep, end);
                points[currentStep] = getPoint(t);
            }
            return points;
        }
        else
            return null;
    }

    public double[] getValidKnotInterval() {
        checkKnotVector();
        double[] z = {T[p], T[m - p]};
        return z;
    }

    public MathVector getPoint(double t) {
        checkKnotVector();
        // Parameters outside T[p]..T[m−p] return null, so callers must check the result.
        if (t < T[p] || t > T[m - p]) {
            return null;
        }
        MathVector result = new MathVector(0.0, 0.0);
        double weight = 0.0;

        for (int i = 0; i <= n; i++) {
            weight = coxDeBoor(i, p, t);
            result = result.add(getControlPoint(i).scalarMultiply(weight));
        }
        return result;
    }

    /**
     * Recursive basis N(i, p, t). Degree 0 is the indicator of [T[i], T[i+1]), and higher degrees
     * blend two degree p−1 bases with linear ramps. A term with a zero-width denominator is
     * skipped.
     */
    public double coxDeBoor(int i, int p, double t) {
        checkKnotVector();
        double high = T[i + p + 1];
        double low = T[i];
        // The support [T[i], T[i+p+1]] has zero width, so the basis is zero.
        if (high == low) {
            return 0;
        }
        if (p == 0) {
            // Closes the span of basis n at t = 1, so the curve's end parameter still gets weight
            // instead of failing the half-open test.
            if((t == 1) && (i == n)){
                return (t >= T[i] && t <= T[i + 1]) ? 1 : 0;
            }
            return (t >= T[i] && t < T[i + 1]) ? 1 : 0;
        }
        if (t < low || t > high) {
            return 0;
        }
        double weight = 0D;
        double denom1 = T[i + p] - low;
        if (denom1 != 0D) {
            weight += (t - low) / denom1 * coxDeBoor(i, p - 1, t);
        }
        double denom2 = high - T[i + 1];
        if (denom2 > 0D) {
            weight += (high - t) / denom2 * coxDeBoor(i + 1, p - 1, t);
        }
        return weight;
    }
}
