/*
 * Generalized Procrustes fit on two matched sets of cases, where the consensus, residual and
 * per-case scale factors are all estimated from the A-suffixed shapes and the same factors are
 * then applied to the other set. The iteration step alternates rotation and rescaling until the
 * residual sum of squares settles. restoreSize then rebuilds sized copies, and the optional
 * rotation turns both sets together with the consensus.
 */
package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

public class DoubleGeneralizedProcrustes extends DoubleProcrustes {

	protected DoubleGeneralizedProcrustes(){
	}
	
	public DoubleGeneralizedProcrustes(Matrix[] alignmentCases, Matrix[] dataAnalysisCases){
		this(alignmentCases, dataAnalysisCases, .001, false);
	}
	
	public DoubleGeneralizedProcrustes(Matrix[] alignmentCases, Matrix[] dataAnalysisCases, double tolerance){
		this(alignmentCases, dataAnalysisCases, tolerance, false);
	}

	public DoubleGeneralizedProcrustes(Matrix[] alignmentCases, Matrix[] dataAnalysisCases, boolean maxVarianceRotation){
		this(alignmentCases, dataAnalysisCases, .001, maxVarianceRotation);
	}
	
	public DoubleGeneralizedProcrustes(Matrix[] alignmentCases, Matrix[] dataAnalysisCases, double tolerance, boolean maxVarianceRotation){
		super(alignmentCases, dataAnalysisCases);
		this.tolerance = tolerance;
		iteration();
		restoreSize();
		if(maxVarianceRotation){
			maxVarianceRotation();
		}
	}
	
	protected void iteration(){
		int iteration = 0;
		newScaleFactor = new double[N];
		oldScaleFactor = new double[N];
		estimateConcensus(shapeA);
		estimateResidualSS();
		for(int i = 0;i < N;i ++){
			newScaleFactor[i] = 1;
		}
		do{
			oldResidualSS = newResidualSS;
			// Keeps the previous pass's factors so the second rescaling applies only the ratio of
			// new to old, e.g. a factor moving from 1.25 to 1.5 multiplies the shape by 1.2.
			System.arraycopy(newScaleFactor, 0, oldScaleFactor, 0, oldScaleFactor.length);
			rotate();
			for(int i = 0;i < N;i++){
				shapeA[i] = shapeA[i].scalarMultiply(newScaleFactor[i]);
				shape[i] = shape[i].scalarMultiply(newScaleFactor[i]);
			}
			estimateConcensus(shapeA);
			estimateScaleFactors(shapeA, consensus);
			for(int i = 0;i < N;i++){
				shape[i] = shape[i].scalarMultiply(newScaleFactor[i]/oldScaleFactor[i]);
				shapeA[i] = shapeA[i].scalarMultiply(newScaleFactor[i]/oldScaleFactor[i]);
			}
			estimateConcensus(shapeA);
			estimateResidualSS();
		}while((++iteration <= 50) && (Math.abs(oldResidualSS - newResidualSS) > tolerance));
		for(int i = 0;i <N ;i++){
			// Each centroid size is divided by its final factor before restoreSize multiplies the
			// shapes by it, e.g. a size of 10 with a factor of 1.25 becomes 8.
			centroidSize[i] /= newScaleFactor[i];
		}
	}
	
	protected void maxVarianceRotation(){
		Matrix eigen = getMaxRotationMatrix(consensus);
		consensus = consensus.multiply(eigen);
		for(int x = 0;x < N;x++){
			shape[x] = shape[x].multiply(eigen);
			shapeSize[x] = shapeSize[x].multiply(eigen);
			shapeA[x] = shapeA[x].multiply(eigen);
			shapeSizeA[x] = shapeSizeA[x].multiply(eigen);
		}		
	}
	
}
