/*
 * Checks the Procrustes fits on BASE, a five-landmark polygon, and on copies of it that move
 * turns, scales and translates, so every fit has a known answer. After a fit the shapes must agree
 * with CENTRED at unit centroid size, up to rotation, and size matrices must bring back each
 * case's own size. Helpers build the copies, compare matrices row by row, and compute signed areas
 * that tell a rotation from a mirror image. The tests cover ordinary, generalized, oblique,
 * double, weighted and resistant fits and Bookstein coordinates, plus exceptions for arrays of
 * different length and too few base landmarks. GeometricsTest reuses the constants and helpers
 * through a static import.
 */
package bravoLor.math.linear.geometrics;

import static org.junit.Assert.*;

import bravoLor.DifferentArrayLengthException;
import bravoLor.math.MathException;
import bravoLor.math.linear.Matrix;

import org.junit.Test;

public class ProcrustesTest {

	static final double EPS = 1e-9;

	/** Five landmarks, centroid (1.8, 1.2), squared centroid size 33.6. */
	static final double[][] BASE = {{0, 0}, {4, 0}, {5, 2}, {1, 3}, {-1, 1}};
	/**
	 * BASE minus its centroid: (0 + 4 + 5 + 1 − 1)/5 = 1.8 and (0 + 0 + 2 + 3 + 1)/5 = 1.2.
	 */
	static final double[][] CENTRED = {{-1.8, -1.2}, {2.2, -1.2}, {3.2, 0.8}, {-0.8, 1.8}, {-2.8, -0.2}};
	/**
	 * The squared lengths of CENTRED's rows are 4.68, 6.28, 10.88, 3.88 and 7.88, which add up to
	 * 33.6.
	 */
	static final double SIZE = Math.sqrt(33.6);

	/** Rotates each row counter-clockwise by angle, scales it by s and moves it by (tx, ty). */
	static Matrix move(double[][] m, double angle, double s, double tx, double ty) {
		// Only columns 0 and 1 are read, so every configuration here is two-dimensional; the scale
		// applies before the translation, so tx and ty are not scaled.
		Matrix r = new Matrix(m.length, 2);
		for (int i=0;i<m.length;i++) {
			r.setEntry(i, 0, s*(m[i][0]*Math.cos(angle) - m[i][1]*Math.sin(angle)) + tx);
			r.setEntry(i, 1, s*(m[i][0]*Math.sin(angle) + m[i][1]*Math.cos(angle)) + ty);
		}
		return r;
	}

	static Matrix[] copies(double[][] m) {
		// The first copy is m unchanged; the others differ in angle, in scale (2, 0.5 and 3) and
		// in position.
		return new Matrix[] {move(m, 0, 1, 0, 0), move(m, 0.7, 2, 3, -1), move(m, -1.2, 0.5, -2, 4), move(m, 2.5, 3, 1, 1)};
	}

	static double[][] times(double[][] m, double s) {
		// A fresh array is built, so BASE and CENTRED stay untouched; times(m, 1) therefore serves
		// as a copy.
		double[][] r = new double[m.length][2];
		for (int i=0;i<m.length;i++) {
			r[i][0] = m[i][0]*s;
			r[i][1] = m[i][1]*s;
		}
		return r;
	}

	static void assertMatrix(double[][] expected, Matrix actual, double eps) {
		assertEquals(expected.length, actual.getRowDimension());
		for (int row=0;row<expected.length;row++) {
			assertArrayEquals(expected[row], actual.getRow(row), eps);
		}
	}

	/**
	 * Every matrix in actual must equal expected within eps, which is how the tests check that all
	 * cases reach the same shape.
	 */
	static void assertAllEqual(Matrix expected, Matrix[] actual, double eps) {
		for (int i=0;i<actual.length;i++) {
			assertMatrix(expected.getData(), actual[i], eps);
		}
	}

	@Test
	public void procrustesCentresScalesAndRotatesOntoTheFirstCase() {
		Procrustes p = new Procrustes(new Matrix[] {new Matrix(BASE), move(BASE, 0.7, 2, 3, -1)});
		// The second case is BASE turned 0.7, doubled and moved, so after fitting both cases must
		// be CENTRED at unit size.
		Matrix unit = new Matrix(times(CENTRED, 1/SIZE));
		assertAllEqual(unit, p.getShapeMatrices(), EPS);
		assertMatrix(unit.getData(), p.getConsensus(), EPS);
		// The sizes are taken before scaling; turning and moving keep size, so the copy's size is
		// twice BASE's.
		assertArrayEquals(new double[] {SIZE, 2*SIZE}, p.getCentroidSizes(), EPS);
		// Shape-size matrices put each case's size back, so the second is CENTRED at twice its
		// size.
		assertMatrix(times(CENTRED, 2), p.getShapeSizeMatrices()[1], EPS);
		double c = Math.cos(0.7), s = Math.sin(0.7);
		// The expected rotation for case 1 is built from the cosine and sine of 0.7, the angle
		// move turned it by.
		assertMatrix(new double[][] {{c, -s}, {s, c}}, p.getRotationMatrices()[1], EPS);
		// a mirror image is turned, not mirrored back: its signed area stays negative
		double[][] mirrored = times(BASE, 1);
		for (double[] row : mirrored) {
			// Negating x mirrors BASE across the y axis, which no rotation can undo.
			row[0] = -row[0];
		}
		p = new Procrustes(new Matrix[] {new Matrix(BASE), new Matrix(mirrored)});
		// BASE's doubled signed area is 25; unit size divides areas by 33.6 and the mirror flips
		// the sign, giving −25/33.6.
		assertEquals(-25/33.6, twiceArea(p.getShapeMatrices()[1]), 1e-9);
	}

	/** Twice the signed area of a polygon (shoelace): positive when its corners turn counter-clockwise. */
	static double twiceArea(Matrix m) {
		double a = 0;
		for (int i=0;i<m.getRowDimension();i++) {
			// j wraps to 0 at the last corner, which closes the polygon.
			int j = (i + 1)%m.getRowDimension();
			a += m.getEntry(i, 0)*m.getEntry(j, 1) - m.getEntry(j, 0)*m.getEntry(i, 1);
		}
		return a;
	}

	@Test
	public void generalizedProcrustesFindsTheCommonShape() {
		// the copies turned 1.5 rad further about the origin
		Matrix[] cases = copies(BASE);
		for (int i=0;i<cases.length;i++) {
			// Turning every copy further about the origin keeps all shapes alike, so the fit must
			// still reach a common shape.
			cases[i] = move(cases[i].getData(), 1.5, 1, 0, 0);
		}
		GeneralizedProcrustes gpa = new GeneralizedProcrustes(cases, 1e-9, true);
		// All cases are exact similar copies, so the residual sum of squares must be zero.
		assertEquals(0, gpa.getResidualSS(), 1e-9);
		Matrix consensus = gpa.getConsensus();
		assertAllEqual(consensus, gpa.getShapeMatrices(), 1e-9);
		// maximum variance rotation: the consensus' axes are its principal axes, the larger first
		Matrix cc = consensus.transpose().multiply(consensus);
		assertEquals(0, cc.getEntry(0, 1), 1e-9);
		assertTrue(cc.getEntry(0, 0) > cc.getEntry(1, 1));
		// A centred consensus of unit centroid size has a squared size, and so a trace, of 1.
		assertEquals(1, cc.getTrace(), 1e-9);
		// a rotation, not a mirror: BASE's doubled area is 25, at unit size 25/33.6
		assertEquals(25/33.6, twiceArea(consensus), 1e-9);
	}

	/** Copies of BASE with one landmark moved by 1 in each but the first, turned, scaled and moved. */
	static Matrix[] noisy() {
		// centroid sizes: sqrt(33.6); with (5, 2) at (5, 3) or (1, 3) at (0, 3), 6; with (4, 0) at (4, 1), sqrt(32)
		double[][] a = BASE.clone(), b = BASE.clone(), c = BASE.clone();
		// clone copies only the outer array, so each changed row is replaced by a new array rather
		// than edited, which leaves BASE intact.
		a[2] = new double[] {5, 3};
		b[3] = new double[] {0, 3};
		c[1] = new double[] {4, 1};
		return new Matrix[] {new Matrix(BASE), move(a, 0.7, 2, 3, -1), move(b, -1.2, 0.5, -2, 4), move(c, 2.5, 3, 1, 1)};
	}

	/**
	 * Each case's own size times the scale move gave it: 2 × 6 = 12, 0.5 × 6 = 3 and 3 × √32.
	 */
	static final double[] NOISY_SIZES = {SIZE, 12, 3, 3*Math.sqrt(32)};

	static void assertSizes(Matrix[] shapes) {
		for (int i=0;i<shapes.length;i++) {
			// Each fit's shape-size matrices must carry these sizes, whatever consensus the noise
			// leads to.
			assertEquals(NOISY_SIZES[i], bravoLor.math.linear.Distances.centroidSize(shapes[i]), 1e-9);
		}
	}

	@Test
	public void generalizedFitsRestoreEachCasesOwnSize() {
		// noisy() is called afresh for each fit, so no fit shares its input matrices with another.
		assertSizes(new GeneralizedProcrustes(noisy()).getShapeSizeMatrices());
		assertSizes(new GeneralizedObliqueProcrustes(noisy()).getShapeSizeMatrices());
		assertSizes(new GeneralizedResistantFit(noisy(), 0).getShapeSizeMatrices());
		DoubleGeneralizedProcrustes dgp = new DoubleGeneralizedProcrustes(noisy(), noisy(), 0);
		assertSizes(dgp.getShapeSizeMatrices());
		assertSizes(dgp.getShapeSizeAnalysisMatrices());
		assertSizes(new DoubleGeneralizedObliqueProcrustes(noisy(), noisy(), 0).getShapeSizeMatrices());
		assertSizes(new WeightedGeneralizedProcrustes(noisy(), 0).getShapeSizeMatrices());
	}

	/** BASE and a sheared, moved copy of it. */
	static Matrix[] sheared() {
		Matrix shear = new Matrix(new double[][] {{1, 0.5}, {0, 1}});
		// new Matrix(5, 2, 2) adds 2 to every coordinate, moving the sheared copy by (2, 2).
		return new Matrix[] {new Matrix(BASE), new Matrix(BASE).multiply(shear).add(new Matrix(5, 2, 2))};
	}

	@Test
	public void obliqueProcrustesFitsTheAffineChange() {
		Matrix[] cases = sheared();
		ObliqueProcrustes op = new ObliqueProcrustes(cases);
		Matrix[] affine = op.getAffineMatrices();
		// An affine fit absorbs the shear, so both cases reach the same affine shape.
		assertMatrix(affine[0].getData(), affine[1], EPS);
		Matrix[] affineSize = op.getAffineSizeMatrices();
		for (int i=0;i<2;i++) {
			// Affine size matrices are the affine shapes times each input's centroid size.
			assertMatrix(affine[i].scalarMultiply(bravoLor.math.linear.Distances.centroidSize(cases[i])).getData(), affineSize[i], EPS);
		}

		GeneralizedObliqueProcrustes gop = new GeneralizedObliqueProcrustes(cases);
		affine = gop.getAffineMatrices();
		// The generalized oblique fit is held only to 1e-6 here.
		assertMatrix(affine[0].getData(), affine[1], 1e-6);
		affineSize = gop.getAffineSizeMatrices();
		for (int i=0;i<2;i++) {
			assertMatrix(affine[i].scalarMultiply(gop.getCentroidSizes()[i]).getData(), affineSize[i], EPS);
		}
		// maximum variance rotation turns the affine fits with their consensus, their mean
		gop = new GeneralizedObliqueProcrustes(noisy(), true);
		assertMatrix(gop.getConsensus().getData(), Geometrics.estimateMean(gop.getAffineMatrices()), EPS);
		DoubleGeneralizedObliqueProcrustes dgop = new DoubleGeneralizedObliqueProcrustes(noisy(), noisy(), true);
		assertMatrix(dgop.getConsensus().getData(), Geometrics.estimateMean(dgop.getAffineAnalysisMatrices()), EPS);
	}

	/**
	 * BASE's first three landmarks, so the data cases' first rows sit exactly on the alignment
	 * cases.
	 */
	static final double[][] TRIANGLE = {{0, 0}, {4, 0}, {5, 2}};

	@Test
	public void doubleProcrustesCarriesTheDataAlong() {
		Matrix[] alignment = copies(TRIANGLE);
		Matrix[] data = copies(BASE);
		DoubleProcrustes dp = new DoubleProcrustes(alignment, data);
		// the triangle's centroid is (3, 2/3), its squared centroid size 14 + 8/3
		double size = Math.sqrt(14 + 8/3d);
		// expected is BASE centred on the triangle's centroid rather than its own and divided by
		// the triangle's size: x minus 3 here, y minus 2/3 in the loop.
		Matrix expected = new Matrix(BASE).subtract(new Matrix(5, 2, 3)).scalarMultiply(1/size);
		for (int i=0;i<5;i++) {
			expected.setEntry(i, 1, (BASE[i][1] - 2/3d)/size);
		}
		assertAllEqual(expected, dp.getShapeMatrices(), EPS);
		// All analysis matrices agree, and they equal the first three rows of expected, the fitted
		// triangle.
		assertAllEqual(dp.getShapeAnalysisMatrices()[0], dp.getShapeAnalysisMatrices(), EPS);
		assertMatrix(expected.getSubMatrix(0, 2, new int[] {0, 1}).getData(), dp.getShapeAnalysisMatrices()[0], EPS);
	}

	@Test
	public void doubleGeneralizedProcrustesVariants() {
		Matrix[] alignment = copies(TRIANGLE);
		Matrix[] data = copies(BASE);
		DoubleGeneralizedProcrustes dgp = new DoubleGeneralizedProcrustes(alignment, data, 1e-9);
		assertEquals(0, dgp.getResidualSS(), 1e-9);
		assertAllEqual(dgp.getShapeMatrices()[0], dgp.getShapeMatrices(), 1e-9);

		DoubleObliqueProcrustes dop = new DoubleObliqueProcrustes(alignment, data);
		assertAllEqual(dop.getAffineAnalysisMatrices()[0], dop.getAffineAnalysisMatrices(), 1e-9);
		assertAllEqual(dop.getAffineMatrices()[0], dop.getAffineMatrices(), 1e-9);
		// One affine size analysis matrix per case, four in all.
		assertEquals(4, dop.getAffineSizeAnalysisMatrices().length);

		DoubleGeneralizedObliqueProcrustes dgop = new DoubleGeneralizedObliqueProcrustes(alignment, data);
		assertAllEqual(dgop.getAffineMatrices()[0], dgop.getAffineMatrices(), 1e-6);
		assertEquals(4, dgop.getAffineSizeMatrices().length);
	}

	@Test(expected = DifferentArrayLengthException.class)
	public void doubleProcrustesRefusesArraysOfDifferentLength() {
		// Four alignment cases against a single data case.
		new DoubleProcrustes(copies(TRIANGLE), new Matrix[] {new Matrix(BASE)});
	}

	@Test
	public void lowMemoryDoubleProcrustesCentresTheDataOnTheAlignment() {
		Matrix[] alignment = copies(TRIANGLE);
		Matrix[] data = copies(BASE);
		DoubleGeneralizedProcrustesLowMemory low = new DoubleGeneralizedProcrustesLowMemory(alignment, data);
		// the second triangle's centroid: (3, 2/3) turned by 0.7, doubled and moved by (3, -1)
		Matrix centroid = move(new double[][] {{3, 2/3d}}, 0.7, 2, 3, -1);
		// The data are centred on the alignment's centroid rather than their own: the 5×1 column
		// of ones repeats the moved triangle centroid on every row before it is subtracted.
		Matrix expected = data[1].subtract(new Matrix(5, 1, 1).multiply(centroid));
		assertMatrix(expected.getData(), low.getCenteredDataAnalysismatrix(1), EPS);
	}

	@Test
	public void booksteinCoordinatesAlignTheCases() throws MathException {
		// Base landmarks 0 and 1; the expected result is CENTRED at unit centroid size, the same
		// as an ordinary fit gives.
		BooksteinCoordinates bc = new BooksteinCoordinates(copies(BASE), new int[] {0, 1});
		assertAllEqual(new Matrix(times(CENTRED, 1/SIZE)), bc.getShapeMatrices(), 1e-9);
	}

	@Test(expected = MathException.class)
	public void booksteinCoordinatesNeedTwoLandmarks() throws MathException {
		// A single base landmark gives no baseline, so a MathException is expected.
		new BooksteinCoordinates(copies(BASE), new int[] {0});
	}

	@Test
	public void resistantFitIgnoresADisplacedLandmark() {
		// Landmark 2 is moved from (5, 2) to (7, 5); the other four stay where they are in BASE.
		double[][] displaced = {{0, 0}, {4, 0}, {7, 5}, {1, 3}, {-1, 1}};
		ResistantFit fit = new ResistantFit(new Matrix[] {new Matrix(BASE), move(displaced, 0.4, 1.5, 2, -3)});
		for (int row : new int[] {0, 1, 3, 4}) {
			// The four untouched landmarks must coincide after fitting, so the displaced one did
			// not pull the fit.
			assertArrayEquals(fit.a[0].getRow(row), fit.a[1].getRow(row), 1e-9);
		}

		Matrix one = new Matrix(BASE);
		// scaleFactor is expected to be 0.5 when the second configuration is twice the first.
		assertEquals(0.5, fit.scaleFactor(one, one.scalarMultiply(2)), EPS);
		// two is one turned counter-clockwise: it turns back clockwise, a positive angle
		assertEquals(0.3, fit.rotationAngle(one, move(BASE, 0.3, 1, 0, 0)), 1e-9);
	}

	@Test
	public void generalizedResistantFitRestoresTheSize() {
		// All three cases keep BASE's size, so restoring the size gives CENTRED exactly.
		Matrix[] cases = {new Matrix(BASE), move(BASE, 0.7, 1, 3, -1), move(BASE, -1.2, 1, -2, 4)};
		GeneralizedResistantFit fit = new GeneralizedResistantFit(cases, 1e-6);
		assertAllEqual(fit.getShapeMatrices()[0], fit.getShapeMatrices(), 1e-9);
		assertAllEqual(new Matrix(CENTRED), fit.getShapeSizeMatrices(), 1e-9);
		// the ten distances between BASE's landmarks are the roots of 2, 5, 8, 10, 16, 17, 18, 26, 29 and 37: median (4 + sqrt 17) / 2
		assertMatrix(times(CENTRED, 2/(4 + Math.sqrt(17))), fit.getPreShapeMatrices()[0], EPS);
	}

	@Test
	public void weightedGeneralizedProcrustesFindsTheCommonShape() {
		WeightedGeneralizedProcrustes wgpa = new WeightedGeneralizedProcrustes(copies(BASE));
		// The copies are exact similar copies, so the weighted fit must also reach zero residual.
		assertEquals(0, wgpa.getResidualSS(), 1e-9);
		assertAllEqual(wgpa.getShapeMatrices()[0], wgpa.getShapeMatrices(), 1e-9);
	}
}
