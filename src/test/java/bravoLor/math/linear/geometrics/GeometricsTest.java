/*
 * Checks the static Geometrics functions on BASE and on small hand-made configurations, taking
 * BASE, CENTRED, SIZE, move, times and assertMatrix from ProcrustesTest through a static import.
 * It covers centring, scaling to unit centroid size, Procrustes distances and their means and
 * variances over several configurations, and rotations found between configurations. It also
 * checks uniform shape change by a shear, tangent space projection, and the conversion between
 * per-specimen and per-landmark matrices.
 */
package bravoLor.math.linear.geometrics;

import static bravoLor.math.linear.geometrics.ProcrustesTest.*;
import static org.junit.Assert.*;

import bravoLor.math.linear.Matrix;

import org.junit.Test;

public class GeometricsTest {

	@Test
	public void centreTranslateAndScale() {
		Matrix base = new Matrix(BASE);
		assertMatrix(CENTRED, Geometrics.center(base), EPS);
		// Translating by the centroid (1.8, 1.2) gives the same result as center, so translate
		// subtracts the vector it is given.
		assertMatrix(CENTRED, Geometrics.translate(base, new double[] {1.8, 1.2}), EPS);
		// scale divides the centred shape by its centroid size √33.6, giving unit size.
		assertMatrix(times(CENTRED, 1/SIZE), Geometrics.scale(Geometrics.center(base)), EPS);
		// Doubling CENTRED doubles its centroid size.
		assertArrayEquals(new double[] {SIZE, 2*SIZE}, Geometrics.calculateCentroidSizes(new Matrix[] {Geometrics.center(base), new Matrix(times(CENTRED, 2))}), EPS);
	}

	@Test
	public void distancesBetweenConfigurations() {
		Matrix a = new Matrix(new double[][] {{0, 0}, {0, 0}});
		Matrix b = new Matrix(new double[][] {{3, 4}, {0, 0}});
		Matrix c = new Matrix(new double[][] {{0, 0}, {1, 0}});
		// Only the first landmarks differ, by (3, 4), so the distance is √(9 + 16) = 5.
		assertEquals(5, Geometrics.calculateProcrustesDistance(a, b), EPS);
		// One distance per pair, in the order (a, b), (a, c), (b, c); the last is √(3² + 4² + 1²)
		// = √26.
		assertArrayEquals(new double[] {5, 1, Math.sqrt(26)}, Geometrics.calculateProcrustesDistances(new Matrix[] {a, b, c}), EPS);
		// One squared distance per landmark: 25 for the first and 0 for the second.
		assertArrayEquals(new double[] {25, 0}, Geometrics.calculateSquaredLMProcrustesDistances(b, a), EPS);
		// The expected values equal the summed coordinate differences of c minus b for each
		// landmark: (0 − 3) + (0 − 4) = −7 and (1 − 0) + 0 = 1.
		assertArrayEquals(new double[] {-7, 1}, Geometrics.calculateSignedPointDistances(c, b), EPS);

		// squared distances of one landmark from the origin: 1, 4 and 9, mean 14/3, variance 49/3
		Matrix[] m = {new Matrix(new double[][] {{1, 0}}), new Matrix(new double[][] {{0, 2}}), new Matrix(new double[][] {{3, 0}})};
		Matrix origin = new Matrix(1, 2);
		assertEquals(14/3d, Geometrics.calculateMeanSquaredProcrustesDistances(origin, m)[0], EPS);
		// 49/3 uses the n − 1 divisor: the squared deviations from 14/3 add up to (121 + 4 +
		// 169)/9, and halving that gives 49/3.
		assertEquals(49/3d, Geometrics.calculateSquaredProcrustesDistanceVariances(origin, m)[0], EPS);
		// about their mean (4/3, 2/3): 5/9, 32/9 and 29/9, mean 22/9, variance 73/27
		assertEquals(22/9d, Geometrics.calculateMeanSquaredProcrustesDistances(m)[0], EPS);
		// Again n − 1: the deviations −17/9, 10/9 and 7/9 square to 438/81, and halving gives
		// 73/27.
		assertEquals(73/27d, Geometrics.calculateSquaredProcrustesDistanceVariances(m)[0], EPS);
	}

	@Test
	public void rotationsAndUniformShapeChange() {
		Matrix base = Geometrics.center(new Matrix(BASE));
		// turned is CENTRED turned 0.6 rad counter-clockwise about the origin, with size and
		// position unchanged.
		Matrix turned = move(CENTRED, 0.6, 1, 0, 0);
		// the rotation that turns it back is getRotationMatrix(0.6)
		assertEquals(0.6, Geometrics.getAngle(Geometrics.getRotationMatrix(turned, base)), EPS);
		assertEquals(0.6, Geometrics.getAngle(Geometrics.getRotationMatrix(0.6)), EPS);
		// Both overloads, by target shape and by angle, must undo the turn exactly.
		assertMatrix(CENTRED, Geometrics.rotate(turned, base), EPS);
		assertMatrix(CENTRED, Geometrics.rotate(turned, 0.6), EPS);

		Matrix shear = new Matrix(new double[][] {{1, 0.5}, {0, 1}});
		// base is centred, so the fitted uniform change is the shear matrix itself.
		assertMatrix(shear.getData(), Geometrics.getUniformShapeChangeMatrix(base, base.multiply(shear)), EPS);
		assertMatrix(CENTRED, Geometrics.uniformShapeChange(base.multiply(shear), base), EPS);
	}

	@Test
	public void tangentSpaceProjectionIsOrthogonalToTheMean() {
		Matrix x = new Matrix(new double[][] {{1, 2, 0}, {2, 1, 1}, {0, 1, 3}});
		Matrix projected = Geometrics.tangentSpaceProjection(x);
		Matrix mean = Matrix.createRowMatrix(x.columnMeans());
		// Each projected row has a zero dot product with the row of column means, so it lies in
		// the plane orthogonal to the mean.
		assertMatrix(new double[][] {{0}, {0}, {0}}, projected.multiply(mean.transpose()), EPS);
		// a row along the mean projects to zero
		assertArrayEquals(new double[] {0, 0, 0}, Geometrics.tangentSpaceProjection(new Matrix(new double[][] {{1, 1, 1}, {2, 2, 2}})).getRow(0), EPS);
	}

	@Test
	public void specimenAndLandmarkMatricesRoundTrip() {
		Matrix[] cases = {new Matrix(BASE), new Matrix(CENTRED)};
		// One row per specimen with the landmarks interleaved as x, y, so BASE flattens to 0, 0,
		// 4, 0, 5, 2, 1, 3, −1, 1.
		Matrix specimens = Geometrics.combineSpecimenMatrices(cases);
		assertArrayEquals(new double[] {0, 0, 4, 0, 5, 2, 1, 3, -1, 1}, specimens.getRow(0), EPS);
		assertMatrix(CENTRED, Geometrics.createSpecimenMatrices(specimens)[1], EPS);
		// One matrix per landmark with one row per specimen: landmark 2 is (5, 2) in BASE and
		// (3.2, 0.8) in CENTRED.
		Matrix[] landmarks = Geometrics.createLMMatrices(specimens);
		assertMatrix(new double[][] {{5, 2}, {3.2, 0.8}}, landmarks[2], EPS);
		assertMatrix(specimens.getData(), Geometrics.combineLMMatrices(landmarks), EPS);
	}
}
