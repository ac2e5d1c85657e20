/*
 * A generalized Procrustes fit in which each case's size is the median of its landmark distances,
 * and the common scaling step is turned off.
 */
package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;
import bravoLor.stats.StatUtils;

/**
 * Resistant fit by Generalized Procrustes.
 */
public class GeneralizedResistantFit extends GeneralizedProcrustes {

	public GeneralizedResistantFit(Matrix[] cases, double tolerance){
		
		super(cases, tolerance, false);
		
	}
	
	/**
	 * Empty override, so the base class's common scaling step does nothing for this fit.
	 */
	protected void commonScale(){
		
	}

	protected void scale(){
		// scale each case by the median of its inter-landmark distances
		for(int i = 0;i < N;i++){
			centroidSize[i] = StatUtils.percentile(interLandmarkDistances(centered[i]),50);
			preShape[i] = centered[i].scalarMultiply(1/centroidSize[i]);
		}		
		
	}	

	public double[] interLandmarkDistances(Matrix m){
		int rows = m.getRowDimension();
		// Every ordered pair of distinct rows is counted, so each distance appears twice, e.g. 3
		// landmarks give 6 entries, and one landmark gives an empty array.
		double[] d = new double[rows*(rows-1)];
		int count = 0;
		for(int i = 0;i < rows;i++){
			for(int j = 0;j < rows;j++){
				if(i != j){
					Matrix diff = m.getRowMatrix(i).subtract(m.getRowMatrix(j));
					d[count] = StrictMath.sqrt(diff.multiply(diff.transpose()).getEntry(0,0));
					count++;
				}
			}
		}	
		return d;
	}

}
