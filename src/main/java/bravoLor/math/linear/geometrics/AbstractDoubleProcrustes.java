package bravoLor.math.linear.geometrics;

import bravoLor.DifferentArrayLengthException;
import bravoLor.math.linear.Matrix;

/**
 * This class is responsible for providing a procedural overview of the
 * steps undertaken to perform a Procrustes analysis. In the case of a 
 * double Procrustes analysis, it also stores the matrices created in
 * the process as well as providing access to them. If you are using
 * a double Procrustes, any access to the stored data should be taking
 * place through this class.
 */

public abstract class AbstractDoubleProcrustes extends Procrustes {
	/** See accessor method.*/
	protected Matrix[] rawA;
	/** See accessor method.*/
	protected Matrix[] centeredA;
	/** See accessor method.*/
	protected Matrix[] preShapeA;
	/** See accessor method.*/
	protected Matrix[] shapeA;
	/** See accessor method.*/
	protected Matrix[] shapeSizeA; 
	/** See accessor method.*/
	protected Matrix[] affineA;
	/** See accessor method.*/
	protected Matrix[] affineSizeA;
	/** See accessor method.*/
	protected Matrix[] uniformA;

	/**
	 * Careful, this is a protected constructor that does not properly
	 * initialize the <code>DoubleProcrustes</code>. If possible
	 * attempt to use a constructor that does.
	 */
	protected AbstractDoubleProcrustes() {
	}

	/**
	 * Initiates the alignment matrices to a common length and generates
	 * the analysis matrices.
	 * @param alignmentCases the matrices used for alignment
	 * @param dataAnalysisCases the matrices used for data analysis
	 */
	protected void init(Matrix[] alignmentCases, Matrix[] dataAnalysisCases) {
		// Checked before init touches any field.
		if (alignmentCases.length != dataAnalysisCases.length) {
			throw new DifferentArrayLengthException("Matrices are of different length: "+alignmentCases.length+" versus "+dataAnalysisCases.length);
		}
		// This sets N and allocates translation and the other per-case arrays that center() fills.
		// affineA and uniformA are assigned later, not here.
		init(dataAnalysisCases);
		N = alignmentCases.length;
		rawA = alignmentCases;
		centeredA = new Matrix[N]; 
		preShapeA = new Matrix[N]; 
		shapeA = new Matrix[N];
		shapeSizeA = new Matrix[N];
	}

	/**
	 * Generates the centered alignment matrix.
	 */
	protected void center() {
		centeredA = center(rawA);
		for (int i=0;i<N;i++) {
			// The offset is read from the alignment's first row, and the analysis case is moved by
			// that same offset, so both sets shift together.
			translation[i] = rawA[i].subtract(centeredA[i]).getRowMatrix(0);
			centered[i] = translate(raw[i], translation[i].getRow(0));
		}
	}	

	protected void print(double[][] a) {
		System.out.println("Start Matrix");
		for (int x=0;x<a.length;x++) {
			for (int y=0;y<a[0].length;y++) {
				System.out.print(a[x][y]+" ");	
			}
			System.out.println("");
		}
		System.out.println("End Matrix");
	}

	protected void print(Matrix a) {
		print(a.getData());
	}

	protected void translate(double[] center) {
		centered = translate(raw,center);
		centeredA = translate(rawA,center);
	}

	/**
	 * Returns the centered analysis matrices as an array.
	 * @return the scaled analysis Matrices 
	 * @see #centered
	 */
	public Matrix[] getCenteredAnalysisMatrices() {
		return copy(centeredA);
	}

	/**
	 * Generates the preshape analysis matrix.
	 */
	protected void scale() {
		// Sizes come from the centered alignment matrices and both sets are scaled by them, so
		// center() must run first.
		calculateCentroidSizes();
		for (int i=0;i<N;i++) {
			preShapeA[i] = scale(centeredA[i], centroidSize[i]);
			preShape[i] = scale(centered[i],centroidSize[i]);
		}
	}

	/**
	 * Returns the scaled analysis matrices as an array.
	 * @return the scaled analysis Matrices 
	 * @see #preShape
	 */
	public Matrix[] getPreShapeAnalysisMatrices() {
		return copy(preShapeA);
	}

	protected void calculateCentroidSizes() {
		this.centroidSize = calculateCentroidSizes(centeredA);
	}

	/**
	 * Generates the shape analysis matrix.
	 */
	protected void rotate() {
		// The analysis set is rotated with matrices derived from the alignment preshapes against
		// the consensus, so consensus must already be set.
		shapeA = rotate(preShapeA, consensus);
		shape = rotate(preShape,getRotationAnalysisMatrices());
	}

	/**
	 * Returns the optimally rotated analysis matrices as an array.
	 * @return the hyperspherical rotated analysis matrices 
	 * @see #shape
	 */
	public Matrix[] getShapeAnalysisMatrices() {
		return copy(shapeA);
	}

	public Matrix[] getRotationAnalysisMatrices() {
		return getRotationMatrices(preShapeA,consensus);
	}

	/**
	 * Generates the <code>affine</code> analysis matrix and the
	 * uniform shape change matrix for that transformation
	 */
	protected void uniformShapeChange() {
		// Uniform change is estimated from the alignment shapes only and applied to both sets.
		uniform = getUniformShapeChangeMatrices(shapeA, consensus);
		affine = uniformShapeChange(shape,uniform);
		affineA = uniformShapeChange(shapeA,uniform);
	}
	
	/**
	 * Returns the affineQ<sup>m</sup> transformed analysis matrices as an array.
	 * @return the uniform shape changed analysis matrices 
	 * @see #affine
	 */
	public Matrix[] getAffineAnalysisMatrices() {
		return copy(affineA);
	}

	/**
	 * Generates the size restored analysis matrix.
	 */
	protected void restoreSize() {
		// Both sets are multiplied back by the alignment centroid sizes.
		for (int i=0;i<N;i++) {
			shapeSize[i] = shape[i].scalarMultiply(centroidSize[i]);
			shapeSizeA[i] = shapeA[i].scalarMultiply(centroidSize[i]);
		}
	}

	/**
	 * Returns the optimally rotated analysis matrices of normal size as an array.
	 * @return the restored size optimally rotated analysis matrices 
	 * @see #shapeSize
	 */
	public Matrix[] getShapeSizeAnalysisMatrices() {
		return copy(shapeSizeA);
	}

	/**
	 * Returns the uniform shape changed analysis matrices of normal size as an array.
	 * @return the restore size affineQ<sup>m</sup> transformed analysis matrices 
	 * @see #affineSize
	 */
	public Matrix[] getAffineSizeAnalysisMatrices() {
		return copy(affineSizeA);
	}
	
}
