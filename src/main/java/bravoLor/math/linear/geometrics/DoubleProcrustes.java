/*
 * Aligns two matched sets of cases onto the first A-suffixed pre-shape by centering, scaling and
 * rotation.
 */
package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

public class DoubleProcrustes extends AbstractDoubleProcrustes {

	protected DoubleProcrustes(){
	}
	
	public DoubleProcrustes(Matrix[] alignmentCases, Matrix[] dataAnalysisCases){
		init(alignmentCases, dataAnalysisCases);
		center();
		scale();
		consensus = preShapeA[0];
		rotate();
		// Calling the superclass version directly skips subclass overrides, such as the oblique
		// one that reads affine arrays not yet filled.
		super.restoreSize();
	}

}
