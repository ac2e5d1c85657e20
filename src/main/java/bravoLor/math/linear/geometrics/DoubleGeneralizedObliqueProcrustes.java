/*
 * Runs an oblique (affine) generalized Procrustes fit on two matched sets of cases. A complete
 * DoubleGeneralizedProcrustes run supplies the centered, pre-shape and shape matrices, which copy
 * takes over before the affine loop starts. Each affine pass fits uniform shape change and
 * rescales every case in both sets by one common factor. It then recomputes the consensus from the
 * A-suffixed affine matrices and repeats until the residual barely changes. Sized copies are
 * rebuilt afterwards, and the optional max-variance rotation then turns all of them together.
 */
package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

public class DoubleGeneralizedObliqueProcrustes extends DoubleObliqueProcrustes {

	protected DoubleGeneralizedObliqueProcrustes(){
	}
	
	public DoubleGeneralizedObliqueProcrustes(Matrix[] alignmentCases, Matrix[] dataAnalysisCases){
		this(alignmentCases, dataAnalysisCases, .001, false);
	}

	public DoubleGeneralizedObliqueProcrustes(Matrix[] alignmentCases, Matrix[] dataAnalysisCases, boolean maxVarianceRotation){
		this(alignmentCases, dataAnalysisCases, .001, maxVarianceRotation);
	}
	
	public DoubleGeneralizedObliqueProcrustes(Matrix[] alignmentCases, Matrix[] dataAnalysisCases, double tolerance){
		this(alignmentCases, dataAnalysisCases, tolerance, false);
	}
	
	public DoubleGeneralizedObliqueProcrustes(Matrix[] alignmentCases, Matrix[] dataAnalysisCases, double tolerance, boolean maxVarianceRotation){
		// The inner generalized fit gets the same tolerance and rotation flag, so with the flag
		// set the shapes are rotated there as well as at the end of this constructor.
		copy(new DoubleGeneralizedProcrustes(alignmentCases, dataAnalysisCases, tolerance, maxVarianceRotation));
		this.tolerance = tolerance;
		System.out.println("Start DGOPA");
		doubleAffineIteration();
		// This must come before maxVarianceRotation: copy leaves affineSize and affineSizeA as
		// empty slots, and only restoreSize fills them before they are multiplied.
		restoreSize();
		if(maxVarianceRotation){
			maxVarianceRotation();
		}
	}
	
	protected void copy(DoubleGeneralizedProcrustes dgp){
		N = dgp.N;
		centered = dgp.getCenteredMatrices();
		centeredA = dgp.getCenteredAnalysisMatrices();
		translation = dgp.getTranslationMatrices();

		preShape = dgp.getPreShapeMatrices();
		preShapeA = dgp.getPreShapeAnalysisMatrices();
		centroidSize = dgp.getCentroidSizes();

		shape = dgp.getShapeMatrices();
		shapeA = dgp.getShapeAnalysisMatrices();		
		shapeSize = dgp.getShapeSizeMatrices();
		shapeSizeA = dgp.getShapeSizeAnalysisMatrices();		
		
		// These are fresh arrays of N empty slots, while the shape arrays above are taken as the
		// getters return them.
		affine = new Matrix[N];
		affineA = new Matrix[N];
		affineSize = new Matrix[N];
		affineSizeA = new Matrix[N];
	}
	
	protected void doubleAffineIteration(){
		int iteration = 0;
		estimateConcensus(shapeA);
		estimateResidualSS();
		System.out.println("(DGOPA) Residual SS("+iteration+"): "+newResidualSS);
		Matrix oldConsensus = null;
		double scaleFactor = 1;
		do{
			oldResidualSS = newResidualSS;
			uniformShapeChange();
			oldConsensus = consensus.copy();
			estimateConcensus(affineA);
			scaleFactor = estimateScaleFactor(oldConsensus, consensus);
			// One common factor for all cases in both sets keeps them on the same scale, and
			// dividing the centroid size by it means a case of size 10 with factor 2 ends at 5.
			for(int i = 0;i < N;i++){
				shape[i] = shape[i].scalarMultiply(scaleFactor);
				affine[i] = affine[i].scalarMultiply(scaleFactor);
				shapeA[i] = shapeA[i].scalarMultiply(scaleFactor);
				affineA[i] = affineA[i].scalarMultiply(scaleFactor);
				centroidSize[i] /= scaleFactor;
			}
			estimateConcensus(affineA);
			estimateResidualSS();
			iteration++;
			System.out.println("(DGOPA) Residual SS("+iteration+"): "+newResidualSS+" dif: "+Math.abs(oldResidualSS - newResidualSS)+" with "+tolerance+" results in "+(Math.abs(oldResidualSS - newResidualSS) > tolerance));
		}while((iteration <= 10) && (Math.abs(oldResidualSS - newResidualSS) > tolerance));
	}
	
	protected void maxVarianceRotation(){
		Matrix eigen = getMaxRotationMatrix(consensus);
		consensus = consensus.multiply(eigen);
		for(int x = 0;x < N;x++){
			shape[x] = shape[x].multiply(eigen);
			shapeSize[x] = shapeSize[x].multiply(eigen);
			shapeA[x] = shapeA[x].multiply(eigen);
			shapeSizeA[x] = shapeSizeA[x].multiply(eigen);
			affine[x] = affine[x].multiply(eigen);
			affineA[x] = affineA[x].multiply(eigen);
			affineSize[x] = affineSize[x].multiply(eigen);
			affineSizeA[x] = affineSizeA[x].multiply(eigen);
		}		
	}
	
	
		
}
