/*
 * Checks the curve classes by the points they return. Bezier curves and clamped B-splines must
 * pass through their end control points, and an open uniform B-spline must answer only between its
 * inner knots. BSplineMath's length, parameter search and arc-length sampling are checked on a
 * spline that is a straight line, so every expected value can be worked by hand. Each expected
 * number follows from the control points written in the test, so changing a point means redoing
 * that arithmetic.
 */
package bravoLor.math.curves;

import static org.junit.Assert.*;

import bravoLor.DifferentArrayLengthException;
import bravoLor.math.linear.MathVector;

import org.junit.Test;

public class CurvesTest {

    /**
     * Tolerance for values that follow exactly from the control points; the arc-length checks
     * further down pass their own, looser tolerances.
     */
    static final double EPS = 1e-9;

    /**
     * Compares both coordinates of a curve point with one tolerance, so each check reads as an
     * expected (x, y).
     */
    static void assertPoint(double x, double y, MathVector p, double eps) {
        assertEquals(x, p.getX(), eps);
        assertEquals(y, p.getY(), eps);
    }

    @Test
    public void bezierRunsFromFirstToLastControlPoint() {
        BezierSpline bezier = new BezierSpline(new double[][] {{0, 0}, {1, 2}, {3, 2}, {4, 0}});
        // B(0.5) = (P0 + 3 P1 + 3 P2 + P3) / 8
        assertPoint(2, 1.5, bezier.getPoint(0.5), EPS);
        // getCurve(4) gives 5 points, one more than the steps, with the first at t = 0 and the
        // last at t = 1.
        MathVector[] curve = bezier.getCurve(4);
        assertEquals(5, curve.length);
        assertPoint(0, 0, curve[0], EPS);
        assertPoint(4, 0, curve[4], EPS);
        // With 2 steps the middle row is t = 0.5, so it must equal the B(0.5) checked above.
        assertArrayEquals(new double[] {2, 1.5}, bezier.getCurveCoordinates(2)[1], EPS);

        // Index 4 lies past the four given points; the curve must then end at (6, 3), and after
        // removing index 0 it must start at (1, 2), the old second point.
        bezier.setControlPoint(4, new MathVector(6, 3));
        assertPoint(6, 3, bezier.getPoint(1), EPS);
        bezier.removeControlPoint(0);
        assertPoint(1, 2, bezier.getPoint(0), EPS);
    }

    @Test(expected = DifferentArrayLengthException.class)
    public void bezierRefusesArraysOfDifferentLength() {
        new BezierSpline(new double[] {0, 1, 2}, new double[] {0, 1});
    }

    @Test
    public void clampedBSplineStartsAndEndsAtTheEndControlPoints() {
        // Degree 2 with four control points; a valid interval of {0, 1} means the whole parameter
        // range can be evaluated.
        BSpline spline = new BSpline(2, new double[] {0, 1, 3, 4}, new double[] {0, 2, 2, 0});
        assertArrayEquals(new double[] {0, 1}, spline.getValidKnotInterval(), EPS);
        assertPoint(0, 0, spline.getPoint(0), EPS);
        assertPoint(4, 0, spline.getPoint(1), EPS);
        // at the single interior knot 0.5 a quadratic is halfway between P1 and P2
        assertPoint(2, 2, spline.getPoint(0.5), EPS);

        // A fifth point must keep the valid interval at {0, 1} and move the end onto itself;
        // removing it brings the end back to (4, 0), checked at the last of 9 curve points.
        spline.setControlPoint(4, new MathVector(6, 3));
        assertArrayEquals(new double[] {0, 1}, spline.getValidKnotInterval(), EPS);
        assertPoint(6, 3, spline.getPoint(1), EPS);
        spline.removeControlPoint(4);
        assertPoint(4, 0, spline.getCurve(8)[8], EPS);
    }

    @Test
    public void openBSplineIsValidBetweenItsInnerKnots() {
        OpenBSpline spline = new OpenBSpline(2, new MathVector[] {
            new MathVector(0, 0), new MathVector(2, 2), new MathVector(4, 2), new MathVector(6, 0)});
        // uniform knots 0, 1/6, ..., 1: valid from 2/6 to 4/6
        assertArrayEquals(new double[] {1 / 3d, 2 / 3d}, spline.getValidKnotInterval(), EPS);
        // Outside the valid interval getPoint returns null rather than a point.
        assertNull(spline.getPoint(0.1));
        assertNull(spline.getPoint(0.9));
        // Inside the valid interval the four degree-2 basis functions sum to 1, which makes every
        // curve point a weighted average of the control points.
        for (double t = 1 / 3d; t <= 2 / 3d; t += 0.05) {
            double sum = 0;
            for (int i = 0; i < 4; i++) {
                sum += spline.coxDeBoor(i, 2, t);
            }
            assertEquals(1, sum, EPS);
        }
        // a uniform quadratic starts and ends halfway between its end control points
        double[][] coordinates = spline.getCurveCoordinates(169);
        // 169 steps give 170 rows; the first is the point at t = 1/3 and the last the point at t =
        // 2/3.
        assertEquals(170, coordinates.length);
        assertArrayEquals(new double[] {1, 1}, coordinates[0], EPS);
        assertArrayEquals(new double[] {5, 1}, coordinates[169], EPS);
    }

    @Test
    public void nonUniformBSplineUsesTheCallersKnots() {
        // Seven knots for four control points of degree 2 (4 + 2 + 1), each end repeated three
        // times, so the curve is clamped to P0 and P3 like the BSpline above.
        double[] knots = {0, 0, 0, 0.5, 1, 1, 1};
        NonUniformBSpline spline = new NonUniformBSpline(2, knots, new double[][] {{0, 0}, {1, 2}, {3, 2}, {4, 0}});
        assertPoint(0, 0, spline.getPoint(0), EPS);
        assertPoint(2, 2, spline.getPoint(0.5), EPS);
        double[][] coordinates = spline.getCurveCoordinates(10);
        assertArrayEquals(new double[] {4, 0}, coordinates[10], EPS);
    }

    @Test(expected = NullPointerException.class)
    public void nonUniformBSplineRefusesAKnotVectorOfTheWrongLength() {
        // Five knots are two short of the seven this degree and point count take; the evaluation
        // is expected to end in a NullPointerException.
        new NonUniformBSpline(2, new double[] {0, 0, 0.5, 1, 1}, new double[][] {{0, 0}, {1, 2}, {3, 2}, {4, 0}}).getPoint(0.5);
    }

    /** Six control points on y = x: the curve is the straight line from (0,0) to (5,5). */
    static BSplineMath straightSpline() {
        // Using one array for both x and y puts every control point on the line y = x.
        double[] xy = {0, 1, 2, 3, 4, 5};
        return new BSplineMath(new BSpline(2, xy, xy));
    }

    @Test
    public void straightSplineLengthIsTheDistanceBetweenItsEnds() {
        BSplineMath math = straightSpline();
        // The line from (0, 0) to (5, 5) is 5 times the square root of 2 long.
        assertEquals(5 * Math.sqrt(2), math.curveLength(), 1e-6);
        // knots 0,0,0,.25,.5,.75,1,1,1: at t = 0.1 the basis weights of P1, P2 are 0.56, 0.08
        assertEquals((5 - 0.72) * Math.sqrt(2), math.curveLength(0.1, 1), 1e-6);
        // the point at t = 0.05 is (0.38, 0.38), before the part that was just measured
        assertEquals(0.05, math.findParameter(0.38, 0.38), 1e-6);
        // (1, 1) is the foot of the perpendicular from (0, 2) onto y = x, the nearest point of the
        // line.
        assertPoint(1, 1, math.findClosestPoint(0, 2), 1e-2);
        // on [.25, .5] the curve is x = y = 4t + 0.5: a third of the length, x = 5/3, lies at t = 7/24
        assertEquals(7 / 24d, math.estimateTValue(1 / 3d), 1e-4);
        // Three equal parts give four parameters; by the symmetry of the knots the second cut lies
        // at 1 - 7/24 = 17/24.
        assertArrayEquals(new double[] {0, 7 / 24d, 17 / 24d, 1}, math.estimateTValues(3), 1e-4);
        assertEquals(1, math.estimateTValue(1), 1e-4);
        // Extracting at t = 0 and t = 1 gives the two ends, the second of which is (5, 5).
        double[][] ends = math.extractPoints(new double[] {0, 1});
        assertArrayEquals(new double[] {5, 5}, ends[1], EPS);
    }
}
