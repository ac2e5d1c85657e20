package bravoLor.math.linear.geometrics;

import bravoLor.math.MathException;
import bravoLor.math.linear.Matrix;

/**
 * Bookstein coordinates offer a ratio standardization of non-landmark data. The specification
 * of two landmarks permits the analyst to map the data between the two points defined. For
 * many archaeological applications this provides arbitrary coordinates though does not affect
 * the consensus variation in form singleton setting. In the double setting, this will
 * translate the alignment data to match the alignment variation but only between the two
 * specified locations and not any of the other consensus alignment variation. This
 * transformation spreads the remaining depth variation uniformly, and so is likely to 
 * break down as the distance between the two landmarks grows.
 * <br>
 * <br>One application of Bookstein coordinates is the definition of noitted alignment points
 * for light curves. Here a line is drawn connected on a pair of definitive curve points 
 * (e.g., start and end). Two additional points are determined on the curve where the line is
 * maximally distant from the curve. These points complete the Bookstein analysis, producing
 * a series of four notional alignment points. When aligned, these notional points have the same
 * alignment geometry as conventional landmark alignments. Light curves can be quite poorly 
 * aligned in the setting of consensus analyses because of their relative submergence in the 
 * consensus alignment geometry. It is thus strongly recommended that some for of 
 * morphological scaling be used to reduce the influence of the consensus alignment variation
 * between iterations.
 */

public class BooksteinCoordinates extends DoubleGeneralizedProcrustes {

	/**
	 * Default constructor.  Protected to prevent misuse.
	 */
	protected BooksteinCoordinates() {
		
	}

	//	Double Procrustes

	/**
	 * Bookstein coordinates non-landmark analysis default settings
	 * @param cases the Matrices to align
	 * @param selectedLandmarks the two landmarks to use as the Bookstein landmarks
	 * @throws MathException if something goes wrong
	 */
	public BooksteinCoordinates(Matrix[] cases, int[] selectedLandmarks) throws MathException {
		// The default convergence tolerance is 1E-3, with no eigen rotation.
		this(cases, selectedLandmarks, 1E-3, false);
	}

	/**
	 * Bookstein coordinates non-landmark analysis default settings
	 * @param cases the Matrices to align
	 * @param selectedLandmarks the two landmarks to use as the Bookstein landmarks
	 * @param maxVarianceRotation if true, the results will be rotated along their Eigen decompositions
	 * @throws MathException if something goes wrong
	 */
	public BooksteinCoordinates(Matrix[] cases, int[] selectedLandmarks, boolean maxVarianceRotation) throws MathException {
		this(cases, selectedLandmarks, 1E-3, maxVarianceRotation);
	}

	/**
	 * Bookstein coordinates non-landmark analysis with predetermined convergence criteria.
	 * @param cases the Matrices to align
	 * @param selectedLandmarks the two landmarks to use as the Bookstein landmarks
	 * @param tolerance the convergence criteria
	 * @throws MathException if something goes wrong
	 */
	public BooksteinCoordinates(Matrix[] cases, int[] selectedLandmarks, double tolerance) throws MathException {
		this(cases, selectedLandmarks, tolerance,false);
	}

	/**
	 * Bookstein coordinates non-landmark analysis with predetermined convergence criteria and optional maximum variance rotation.
	 * @param cases the Matrices to align
	 * @param selectedLandmarks the two landmarks to use as the Bookstein landmarks
	 * @param tolerance convergence criteria
	 * @param maxVarianceRotation if true, the results will be rotated along their Eigen decompositions
	 * @throws MathException if something goes wrong
	 */
	public BooksteinCoordinates(Matrix[] cases, int[] selectedLandmarks, double tolerance, boolean maxVarianceRotation) throws MathException {
		// The selected columns of each case become the alignment set; the full cases are the
		// analysis set.
		init(generateAnalysisMatrices(cases, selectedLandmarks),cases);
		center();
		scale();
		// The first case's alignment preshape is the starting reference for rotation.
		consensus = preShapeA[0]; 
		// Rotating against that first preshape gives every case a starting orientation before
		// iterating.
		rotate();
		// Set before iteration() runs.
		this.tolerance = tolerance;
		iteration();
		// Sizes are restored before the optional rotation, which also rotates shapeSize.
		restoreSize();
		if (maxVarianceRotation) {
			maxVarianceRotation();
		}
	}

	/**
	 * Builds the analysis matrices from the two selected landmark columns of each case.
	 */
	protected Matrix[] generateAnalysisMatrices(Matrix[] cases, int[] selectedLandmarks) throws MathException {
		// Checked before any case is read.
		if (selectedLandmarks.length  != 2) {
			throw new MathException("Bookstein coordinates needs exactly two points for the analysis");
		}
		Matrix[] analysis = new Matrix[cases.length];
		// The row count is taken from the first case and used for all; an empty cases array fails
		// here. For 5x20 cases and landmarks {0, 19}, each analysis matrix holds all 5 rows of the
		// two chosen columns.
		int end = cases[0].getRowDimension() - 1; 
		for (int x=0;x<cases.length;x++) {
			analysis[x] = cases[x].getSubMatrix(0, end, selectedLandmarks);
		}
		return analysis;
	}

}
