/*
 * Approximates arc length and the inverse arc-length parameterisation of a B-spline, and finds the
 * parameter nearest a point. curveLength splits the parameter range into n equal steps and
 * measures each step by recursive midpoint subdivision. It stores the sample parameters, points
 * and segment lengths in shared fields, and estimateTValue reads those fields, so every public
 * estimate calls curveLength first. findParameter does a coarse scan of sampled points and then a
 * shrinking local search. Accuracy follows tolerance, and the iterative refinements stop after 100
 * rounds.
 */
package bravoLor.math.curves;

import bravoLor.math.linear.Distances;
import bravoLor.math.linear.MathVector;

public class BSplineMath extends AbstractSplineMath {

    AbstractBSpline spline = null;
    /**
     * The range after clamping by the last curveLength call.
     */
    double[] validRange = {0.0, 1.0};
    /**
     * Sample-boundary parameters from the last curveLength call, n+1 entries.
     */
    double[] knotVectorValues = null;

    /**
     * Builds the knot vector up front and sets the sample count to ten per control-point index;
     * for example, a spline n of 4 gives 40 segments.
     */
    public BSplineMath(AbstractBSpline spline) {
        this.spline = spline;
        if (spline.T == null) {
            spline.checkKnotVector();
        }
        n = spline.n * 10;
    }

    /**
     * Returns intervals+1 parameters that split the valid range into equal arc lengths. The two
     * ends are copied from the sampled boundaries rather than estimated.
     */
    public double[] estimateTValues(int intervals) {
        double[] range = spline.getValidKnotInterval();
        double curveLength = curveLength(range[0], range[1]);
        double[] tValues = new double[intervals + 1];
        // Valid only because curveLength above has just refilled knotVectorValues.
        tValues[0] = knotVectorValues[0];
        tValues[intervals] = knotVectorValues[knotVectorValues.length - 1];
        for (int x = 1; x < intervals; x++) {
            tValues[x] = estimateTValue(range[0], range[1], x * 1.0 / intervals, curveLength);
        }
        return tValues;
    }

    /**
     * Performs the same computation as estimateTValues(int).
     */
    public double[] estimateTValuesClosedInterval(int intervals) {
        double[] range = spline.getValidKnotInterval();
        double curveLength = curveLength(range[0], range[1]);
        double[] tValues = new double[intervals + 1];
        tValues[0] = knotVectorValues[0];
        tValues[intervals] = knotVectorValues[knotVectorValues.length - 1];
        for (int x = 1; x < intervals; x++) {
            tValues[x] = estimateTValue(range[0], range[1], x * 1.0 / intervals, curveLength);
        }
        return tValues;
    }

    /**
     * The ends come from the clamped and ordered range stored by curveLength, so an out-of-span or
     * reversed tStart and tEnd are pulled into the knot interval.
     */
    public double[] estimateTValues(double tStart, double tEnd, int intervals) {
        double curveLength = curveLength(tStart, tEnd);
        double[] tValues = new double[intervals + 1];
        tValues[0] = knotVectorValues[0];
        tValues[intervals] = knotVectorValues[knotVectorValues.length - 1];
        for (int x = 1; x < intervals; x++) {
            tValues[x] = estimateTValue(tStart, tEnd, x * 1.0 / intervals, curveLength);
        }
        return tValues;
    }

    /**
     * Recomputes curveLength for each fraction, which also refreshes the shared arrays before each
     * estimate.
     */
    public double[] estimateTValues(double tStart, double tEnd, double[] fractionValues) {
        double[] tValues = new double[fractionValues.length];
        for (int x = 0; x < fractionValues.length; x++) {
            tValues[x] = estimateTValue(tStart, tEnd, fractionValues[x], curveLength(tStart, tEnd));
        }
        return tValues;
    }

    /**
     * The fraction runs from 0 to 1 of the full valid range's length.
     */
    public double estimateTValue(double fraction) {
        double[] range = spline.getValidKnotInterval();
        return estimateTValue(range[0], range[1], fraction, curveLength(range[0], range[1]));
    }

    public double estimateTValue(double tStart, double tEnd, double fraction) {
        return estimateTValue(tStart, tEnd, fraction, curveLength(tStart, tEnd));
    }

    /**
     * Finds the sample segment that holds fraction × length, then bisects that segment's parameter
     * span until the length from its start matches the remainder. For example, segment lengths
     * {2,3,5}, a length of 10 and a fraction of 0.4 give a target of 4, which selects segment 1
     * with 2 remaining.
     */
    private double estimateTValue(double tStart, double tEnd, double fraction, double curveLength) {

        double fractionLength = curveLength * fraction;

        double tempLength = fractionLength;
        int interval = 0;
        for (int x = 0; x < segmentLengths.length; x++) {
            // The last segment absorbs any remainder, so a fraction of 1 or a rounding overshoot
            // stays in range.
            if (tempLength < segmentLengths[x] || x == segmentLengths.length - 1) {
                interval = x;
                break;
            }
            tempLength -= segmentLengths[x];
        }

        double start = knotVectorValues[interval];
        double end = knotVectorValues[interval + 1];
        double mid = (start + end) / 2;

        MathVector startPoint = points[interval];
        MathVector midPoint = spline.getPoint(mid);
        MathVector endPoint = points[interval + 1];

        double lengthFragment = 0.0;
        int count = 0;
        final int maxIt = 100;
        // Bisect the segment until the remaining length is matched within tolerance
        while (Math.abs(tempLength - lengthFragment) > tolerance) {
            lengthFragment = estimateCurveSegment(0, startPoint, start, midPoint, mid);
            // If start-to-mid already exceeds the remainder, the target lies in the left half.
            // Otherwise that length is consumed and the search moves right.
            if (tempLength < lengthFragment) {
                end = mid;
                endPoint = midPoint;
            } else {
                tempLength -= lengthFragment;
                start = mid;
                startPoint = midPoint;
            }
            mid = (start + end) / 2;
            midPoint = spline.getPoint(mid);
            count++;
            // The cap on iterations ends the loop when tolerance cannot be met, and the current
            // mid is returned either way.
            if (count > maxIt) {
                break;
            }
        }
        return mid;
    }

    /**
     * Orders and clamps the range, splits it into n equal parameter steps and sums each step's
     * subdivided length. It overwrites points, knotVectorValues and segmentLengths, which
     * estimateTValue relies on. For example, a range of 0..1 with n=40 gives a step of 0.025.
     */
    public double curveLength(double tStart, double tEnd) {
        validRange = checkValidKnotRange(tStart, tEnd);
        points = new MathVector[n + 1];
        knotVectorValues = new double[n + 1];
        segmentLengths = new double[n];
        double range = validRange[1] - validRange[0];
        double step = range / n;
        knotVectorValues[0] = validRange[0];
        
        points[0] = spline.getPoint(knotVectorValues[0]);
        double length = 0.0;
        for (int x = 0; x < n; x++) {
            // min keeps the last sample at the range end despite rounding, since getPoint returns
            // null beyond it.
            knotVectorValues[x + 1] = StrictMath.min(validRange[0] + (x + 1.0) * step, validRange[1]);
            points[x + 1] = spline.getPoint(knotVectorValues[x + 1]);
            segmentLengths[x] = estimateCurveSegment(0, points[x], knotVectorValues[x], points[x + 1], knotVectorValues[x + 1]);
            length += segmentLengths[x];
        }
        return length;
    }

    public double closedCurveLength() {
        return curveLength(0D, 1D);
    }

    /**
     * Compares chord d0 with the two half-chords through the parameter midpoint. If they agree
     * within tolerance, it returns d1 + d2. Otherwise it recurses on both halves. A straight piece
     * gives d0 = d1 + d2 and returns at once.
     */
    protected double estimateCurveSegment(int depth, MathVector start, double tStart, MathVector end, double tEnd) {
        double tMid = (tStart + tEnd) / 2;
        MathVector mid = spline.getPoint(tMid);
        double d0 = Distances.pointPoint(start, end);
        double d1 = Distances.pointPoint(start, mid);
        double d2 = Distances.pointPoint(mid, end);
        if (Math.abs(d0 - (d1 + d2)) > tolerance) {
            depth++;
            d1 = estimateCurveSegment(depth, start, tStart, mid, tMid);
            d2 = estimateCurveSegment(depth, mid, tMid, end, tEnd);
        }
        return d1 + d2;
    }

    /**
     * Picks the nearest of n+1 curve samples, then repeatedly halves the step and tests five
     * parameters around the best t, keeping any closer one. It stops once the most recent
     * improvement is at most tolerance, or after 100 rounds.
     */
    public double findParameter(double x, double y) {
        MathVector[] points = spline.getCurve(n);
        double d = 0D;
        double dx = 0D;
        double dy = 0D;
        double t0 = 0;
        double tmin = 0D;
        double dmin = Double.MAX_VALUE;
        double[] range = spline.getValidKnotInterval();
        double increment = (range[1] - range[0]) / n;
        for (int currentStep = 0; currentStep <= n; currentStep++) {
            dx = points[currentStep].getX() - x;
            dy = points[currentStep].getY() - y;
            d = StrictMath.sqrt(dx * dx + dy * dy);
            if (d < dmin) {
                dmin = d;
                // Matches getCurve's spacing, start + i·increment over the valid range.
                tmin = range[0] + increment * currentStep;
            }
        }
        double t = 0D;
        double dif = Double.MAX_VALUE;
        MathVector temp = null;
        int count = 0;
        final int maxIt = 100;
        // Refine around the best sample with a halving step size
        while (++count <= maxIt) {
            increment /= 2D;
            t0 = tmin;
            for (int step = -2; step <= 2; step++) {
                t = t0 + step * increment;
                temp = spline.getPoint(t);
                // Candidates outside the valid range make getPoint return null, and they are
                // skipped.
                if (temp != null) {
                    dx = temp.getX() - x;
                    dy = temp.getY() - y;
                    d = StrictMath.sqrt(dx * dx + dy * dy);
                    if (d < dmin) {
                        dif = Math.abs(d - dmin);
                        dmin = d;
                        tmin = t;
                    }
                }
            }
            // dif keeps its old value in a round with no improvement, so only a small improvement
            // or the round cap ends the loop.
            if (!(dif > tolerance)) {
                break;
            }
        }
        return tmin;
    }

    public MathVector findClosestPoint(double x, double y) {
        return spline.getPoint(findParameter(x, y));
    }

    /**
     * Orders the pair and clamps it to the spline's valid knot interval. For example, (1.2, 0.3)
     * on 0..1 gives {0.3, 1.0}.
     */
    protected double[] checkValidKnotRange(double[] range) {
        double[] validRangeCopy = {0.0, 1.0};
        if (range[1] < range[0]) {
            validRangeCopy[0] = range[1];
            validRangeCopy[1] = range[0];
        } else {
            validRangeCopy[0] = range[0];
            validRangeCopy[1] = range[1];
        }

        double[] tRange = spline.getValidKnotInterval();

        if (validRangeCopy[0] < tRange[0]) {
            validRangeCopy[0] = tRange[0];
        }
        if (validRangeCopy[1] > tRange[1]) {
            validRangeCopy[1] = tRange[1];
        }
        return validRangeCopy;
    }

    protected double[] checkValidKnotRange(double begin, double end) {
        double[] range = {begin, end};
        return checkValidKnotRange(range);
    }

    /**
     * Each parameter must lie in the valid range, because getPoint returns null outside it.
     */
    public double[][] extractPoints(double[] parameterValues) {
        double[][] values = new double[parameterValues.length][2];
        MathVector temp = null;
        for (int x = 0; x < parameterValues.length; x++) {
            temp = spline.getPoint(parameterValues[x]);
            values[x][0] = temp.getX();
            values[x][1] = temp.getY();
        }
        return values;
    }
}
