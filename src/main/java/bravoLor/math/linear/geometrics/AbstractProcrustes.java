package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

/**
 * This class is responsible for providing a procedural overview of the
 * steps undertaken to perform a Procrustes analysis. It also stores
 * the matrices created in the process as well as providing access to
 * them. If you are using a double Procrustes, any access to the 
 * stored data should be taking place through the subclassed 
 * AbstractProcrustes. Only when using singleton Procrustes analysis 
 * (i.e., Wiener vectors, for example) should any stored data be accessed
 * from this class.
 */

public abstract class AbstractProcrustes extends Geometrics {

	/** See accessor method.*/
	protected double[] oldScaleFactor;
	/** See accessor method.*/
	protected double[] newScaleFactor;
	/** See accessor method.*/
	protected double oldResidualSS;
	/** See accessor method.*/
	protected double newResidualSS;
	/** See accessor method.*/
	protected double tolerance;

	/** See accessor method.*/
	protected Matrix[] affine;
	/** See accessor method.*/
	protected Matrix[] affineSize;
	/** See accessor method.*/
	protected Matrix[] uniform;

	/** See accessor method.*/
	protected Matrix[] raw;
	/** See accessor method.*/
	protected Matrix[] centered;
	/** See accessor method.*/
	protected Matrix[] translation;
	/** See accessor method.*/
	protected Matrix[] preShape;
	/** See accessor method.*/
	protected Matrix[] shape;
	/** See accessor method.*/
	protected Matrix[] rotations;
	/** See accessor method.*/
	protected Matrix consensus;
	/** See accessor method.*/
	protected Matrix[] shapeSize;
	/** See accessor method.*/
	protected double[] centroidSize;
	/** See accessor method.*/
	protected int N;


	/**
	 * Default constructor.
	 */
	protected AbstractProcrustes() {
		
	}

	/**
	 * Initiates the matrices to a common length.
	 * @param cases the matrices used for data analysis
	 */
	protected void init(Matrix[] cases) {
		// affine, affineSize, uniform and the scale-factor arrays are not allocated here; they are
		// assigned elsewhere or stay null.
		N = cases.length;
		raw = cases;
		centered = new Matrix[N]; 
		translation = new Matrix[N];
		preShape = new Matrix[N]; 
		centroidSize = new double[N];
		shape = new Matrix[N];
		rotations = new Matrix[N];
		shapeSize = new Matrix[N];
	}

	/**
	 * Generates the centered alignment matrix.
	 */
	protected void center() {
		centered = center(raw);
		for (int i=0;i<N;i++) {
			// Only the first row of the difference is kept as the case's translation.
			this.translation[i] = raw[i].subtract(centered[i]).getRowMatrix(0);
		}
	}	

	protected void translate(double[] center) {
		centered = translate(raw,center);
	}

	/**
	 * Returns the centered matrices as an array. If you wish to
	 * transform data with the consensus analysis (preshape) 
	 * matrix, this is the intermediary step in a singleton
	 * Procrustes. In a double Procrustes, if you wish to transform
	 * data with the consensus alignment (centered) matrix, this is 
	 * the intermediary step.
	 * <br>
	 * <br>The translated alignment Matrices 
	 * @see #centered
	 */
	public Matrix[] getCenteredMatrices() {
		return copy(centered);
	}

	public Matrix[] getTranslationMatrices() {
		return copy(this.translation);
	}

	/**
	 * Generates the preshape analysis matrix.
	 */
	protected void scale() {
		this.centroidSize = calculateCentroidSizes(centered);
		for (int i=0;i<N;i++) {
			preShape[i] = scale(centered[i],centroidSize[i]);
		}
	}

	/**
	 * Returns the scaled analysis matrices as an array.
	 * <br>The size unrestored <code>Matrices</code> 
	 * @return the scaled depth Matrices 
	 * @see #preShape
	 */
	public Matrix[] getPreShapeMatrices() {
		return copy(preShape);
	}

	public double[] getCentroidSizes() {
		// Returns the stored array itself, not a copy; writes to it change later results.
		return this.centroidSize;
	}

	/**
	 * Generates the shape analysis matrix.
	 */
	protected void rotate() {
		// consensus must be set before this runs.
		shape = rotate(preShape, consensus);
	}

	/**
	 * Returns the optimally rotated depth matrices as an array.
	 * @return the hyperspherical rotated alignment or analysis matrices 
	 * @see #shape
	 */
	public Matrix[] getShapeMatrices() {
		return copy(shape);
	}

	public Matrix[] getRotationMatrices() {
		return copy(getRotationMatrices(preShape,consensus));
	}

	/**
	 * Generates the <code>affine</code> alignment matrix.
	 */
	protected void uniformShapeChange() {
		affine = uniformShapeChange(shape,consensus);
	}
	
	/**
	 * Returns the affineQ<sup>m</sup> transformed alignment matrices as an array.
	 * @return the uniform shape changed alignment or analysis matrices 
	 * @see #affine
	 */
	public Matrix[] getAffineMatrices() {
		return copy(affine);
	}

	/**
	 * Returns the uniform shape change matrices as an array.
	 * @return the uniform shape change matrices 
	 * @see #affine
	 */
	public Matrix[] getUniformShapeChangeMatrices() {
		return copy(uniform);
	}

	/**
	 * Generates the size restored analysis matrix.
	 */
	protected void restoreSize() {
		for (int i=0;i<N;i++) {
			this.shapeSize[i] = shape[i].scalarMultiply(centroidSize[i]);
		}
	}

	/**
	 * Returns the optimally rotated alignment or analysis matrices of normal size as an array.
	 * @return the restored size optimally rotated matrices 
	 * @see #shapeSize
	 */
	public Matrix[] getShapeSizeMatrices() {
		return copy(shapeSize);
	}

	/**
	 * Returns the uniform shape changed alignment or analysis matrices of normal size as an array.
	 * @return the restore size affineQ<sup>m</sup> transformed matrices 
	 * @see #affineSize
	 */
	public Matrix[] getAffineSizeMatrices() {
		return copy(affineSize);
	}
	
	/**
	 * Estimates the consensus matrix as the mean of the given matrices.
	 * @param all the array of Matrices 
	 */
	protected void estimateConcensus(Matrix[] all) {
		this.consensus = estimateMean(all);
	}

	public Matrix getConsensus() {
		// Returns the stored reference, not a copy.
		return this.consensus;
	}

	/**
	 * Used to generate criteria used for iterating.
	 */
	protected void estimateScaleFactors(Matrix[] all, Matrix ref) {
		for (int i=0;i<all.length;i++) {
			// Each factor multiplies the previous one, so both arrays need at least all.length
			// entries before the call.
			newScaleFactor[i] = oldScaleFactor[i]*estimateScaleFactor(all[i], ref);
		}
	}

	protected double estimateScaleFactor(Matrix mean, Matrix ref) {
		// sqrt(tr(M*R^T) / (tr(M*M^T) * tr(R*R^T))). With M = R of unit squared size it gives 1. A
		// negative first trace gives NaN.
		return StrictMath.sqrt(mean.multiply(ref.transpose()).getTrace()/(mean.multiply(mean.transpose()).getTrace()*ref.multiply(ref.transpose()).getTrace()));
	}

	protected void estimateResidualSS() {
		// N times one minus the squared size of the consensus: N = 10 and a trace of 0.95 give
		// 0.5.
		this.newResidualSS = N*(1d -  consensus.multiply(consensus.transpose()).getTrace());
	}

	/**
	 * Returns the Procrustean fit of the data.
	 * @return the Procrustean residual sum of squares.
	 * @see #newResidualSS
	 */
	public double getResidualSS() {
		return newResidualSS;
	}

	protected Matrix[] copy(Matrix[] in) {
		Matrix[] out = new Matrix[in.length];
		// Only the array is new; the Matrix objects inside are shared with the stored ones.
		System.arraycopy(in, 0, out,0,in.length);
		return out;
	}

	/**
	 * Rotates the consensus, shape and restored size shape matrices
	 * along their Eigenvalues.
	 */
	protected void maxVarianceRotation() {
		// Needs restoreSize() first, since shapeSize is rotated too. One eigen matrix is applied
		// to the consensus and all shapes so they stay in one frame, while preshape and affine
		// matrices are left as they were.
		Matrix eigen = getMaxRotationMatrix(consensus);
		consensus = consensus.multiply(eigen);
		for (int x=0;x<N;x++) {//rotate all matrix products to common Eigenspace
			shape[x] = shape[x].multiply(eigen);
			shapeSize[x] = shapeSize[x].multiply(eigen);
		}		
	}

}
