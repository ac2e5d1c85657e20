/*
 * Single oblique fit on two matched sets: after the base Procrustes alignment, one
 * uniformShapeChange is applied against the consensus of the A-suffixed shapes, and sized copies
 * are rebuilt.
 */
package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

public class DoubleObliqueProcrustes extends DoubleProcrustes {
	
	protected DoubleObliqueProcrustes(){
	}
	
	public DoubleObliqueProcrustes(Matrix[] analysisCases, Matrix[] realCases){
		super(analysisCases, realCases);
		affineInit();
		estimateConcensus(shapeA);
		uniformShapeChange();
		restoreSize();
	}

	protected void affineInit(){
		affineA = new Matrix[N];
		affineSizeA = new Matrix[N];
		affineSize = new Matrix[N];
	}
	
	protected void restoreSize(){
		for(int i = 0;i < N;i++){
			// Each sized matrix is its unit-size counterpart times that case's centroid size, so
			// every affine and affineA slot must hold a matrix here.
			shapeSize[i] = shape[i].scalarMultiply(centroidSize[i]);
			shapeSizeA[i] = shapeA[i].scalarMultiply(centroidSize[i]);			
			affineSize[i] = affine[i].scalarMultiply(centroidSize[i]);
			affineSizeA[i] = affineA[i].scalarMultiply(centroidSize[i]);
		}
	}
	
}
