/*
 * The constructor sets the tolerance before iterating, then rebuilds sized shapes with restoreSize
 * and, if asked, applies the max-variance rotation. It prints progress and each pass's residual to
 * standard output.
 */
package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

/**
 * Generalized Procrustes analysis: iteratively rotates and rescales all
 * cases towards their common consensus until the residual sum of squares
 * changes by no more than the tolerance.
 */
public class GeneralizedProcrustes extends Procrustes{

	protected GeneralizedProcrustes(){
	}

	public GeneralizedProcrustes(Matrix[] cases){
		this(cases, .001, false);
	}

	public GeneralizedProcrustes(Matrix[] cases, boolean maxVarianceRotation){
		this(cases, .001, maxVarianceRotation);
	}

	public GeneralizedProcrustes(Matrix[] cases, double tolerance){
		this(cases, tolerance, false);
	}	
	
	public GeneralizedProcrustes(Matrix[] cases, double tolerance, boolean maxVarianceRotation){
		super(cases);
		System.out.println("Start GPA");
		this.tolerance = tolerance;
		iteration();
		restoreSize();
		if(maxVarianceRotation){
			maxVarianceRotation();
		}
		System.out.println("Finished GPA");
	}

	protected void iteration(){
		int iteration = 0;
		newScaleFactor = new double[N];
		oldScaleFactor = new double[N];
		estimateConcensus(shape);
		estimateResidualSS();
		System.out.println("(GPA) Residual SS("+iteration+"): "+newResidualSS);
		for(int i = 0;i < N;i ++){
			newScaleFactor[i] = 1;
		}
		do{
			oldResidualSS = newResidualSS;
			// Saves this pass's starting factors, and the second rescaling below applies only the
			// ratio of the newly estimated factor to this saved one, so a factor moving from 1.25
			// to 1.5 multiplies the shape by 1.2.
			System.arraycopy(newScaleFactor, 0, oldScaleFactor, 0, oldScaleFactor.length);
			rotate();
			for(int i = 0;i < N;i++){
				shape[i] = shape[i].scalarMultiply(newScaleFactor[i]);
			}
			estimateConcensus(shape);
			estimateScaleFactors(shape, consensus);
			for(int i = 0;i < N;i++){
				shape[i] = shape[i].scalarMultiply(newScaleFactor[i]/oldScaleFactor[i]);
			}
			// The consensus is rebuilt from the rescaled shapes so the residual below measures the
			// current fit.
			estimateConcensus(shape);
			estimateResidualSS();
			iteration++;
			System.out.println("(GPA) Residual SS("+iteration+"): "+newResidualSS+" dif: "+Math.abs(oldResidualSS - newResidualSS));
		}while((iteration <= 10) && (Math.abs(oldResidualSS - newResidualSS) > tolerance));
		for(int i = 0;i <N ;i++){
			// Divides each centroid size by its final factor before restoreSize multiplies the
			// shapes by it, e.g. 10 with a factor of 1.25 gives 8.
			centroidSize[i] /= newScaleFactor[i];
		}
	}
	
	protected void maxVarianceRotation(){
		Matrix eigen = getMaxRotationMatrix(consensus);
		System.out.println(eigen.toSquareString(" "));
		System.out.println(consensus.toSquareString(" "));
		// The consensus and each case are multiplied by the same matrix so they stay in one frame.
		consensus = consensus.multiply(eigen);
		System.out.println(consensus.toSquareString(" "));
		for(int x = 0;x < N;x++){
			shape[x] = shape[x].multiply(eigen);
			shapeSize[x] = shapeSize[x].multiply(eigen);
		}		
	}

}
