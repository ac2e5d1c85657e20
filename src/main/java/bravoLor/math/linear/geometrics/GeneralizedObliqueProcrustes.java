/*
 * Oblique generalized Procrustes fit on one set of cases. A full generalized fit runs first
 * without the max-variance rotation. affineIteration then repeats uniform shape change and one
 * common rescaling until the residual sum of squares settles. Sized shape and affine copies are
 * built afterwards so the optional rotation can turn them together with the consensus.
 */
package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

public class GeneralizedObliqueProcrustes extends GeneralizedProcrustes {

	protected GeneralizedObliqueProcrustes(){
	}
	
	public GeneralizedObliqueProcrustes(Matrix[] cases){
		this(cases, .001, false);
	}
	
	public GeneralizedObliqueProcrustes(Matrix[] cases, boolean maxVarianceRotation){
		this(cases, .001, maxVarianceRotation);
	}
	
	public GeneralizedObliqueProcrustes(Matrix[] cases, double tolerance){
		this(cases, tolerance, false);
	}
	
	public GeneralizedObliqueProcrustes(Matrix[] cases, double tolerance, boolean maxVarianceRotation){
		// The rotation flag is withheld here so the rotation is applied once, after the affine
		// fit.
		super(cases, tolerance, false);
		System.out.println("Start GOPA");
		affineIteration();
		restoreSize();
		// Built here so it exists before maxVarianceRotation multiplies each entry.
		affineSize = new Matrix[N];
		for(int i = 0;i < N;i++){
			affineSize[i] = affine[i].scalarMultiply(centroidSize[i]);
		}
		if(maxVarianceRotation){
			maxVarianceRotation();
		}
	}
		
	protected void affineIteration(){
		int iteration = 0;
		estimateConcensus(shape);
		estimateResidualSS();
		System.out.println("(GOPA) Residual SS("+iteration+"): "+newResidualSS);
		Matrix oldConsensus = null;
		double scaleFactor = 1;
		do{
			oldResidualSS = newResidualSS;
			uniformShapeChange();
			oldConsensus = consensus.copy();
			estimateConcensus(affine);
			scaleFactor = estimateScaleFactor(oldConsensus, consensus);
			// Scaling every case by the same factor leaves their relative sizes unchanged while
			// each centroid size is divided by it, e.g. a factor of 0.5 turns a size of 4 into 8.
			for(int i = 0;i < N;i++){
				shape[i] = shape[i].scalarMultiply(scaleFactor);
				affine[i] = affine[i].scalarMultiply(scaleFactor);
				centroidSize[i] /= scaleFactor;
			}
			estimateConcensus(affine);
			estimateResidualSS();
			iteration++;
			System.out.println("(GOPA) Residual SS("+iteration+"): "+newResidualSS+" dif: "+Math.abs(oldResidualSS - newResidualSS));
			System.out.println(consensus.toSquareString(" "));
		}while((iteration <= 10) && (Math.abs(oldResidualSS - newResidualSS) > tolerance));
	}
	
	protected void maxVarianceRotation(){
		Matrix eigen = getMaxRotationMatrix(consensus);
		consensus = consensus.multiply(eigen);
		for(int x = 0;x < N;x++){
			shape[x] = shape[x].multiply(eigen);
			shapeSize[x] = shapeSize[x].multiply(eigen);
			affine[x] = affine[x].multiply(eigen);
			affineSize[x] = affineSize[x].multiply(eigen);
		}		
	}

	
}
