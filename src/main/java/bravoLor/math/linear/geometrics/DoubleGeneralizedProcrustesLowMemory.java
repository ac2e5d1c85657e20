/*
 * Runs the generalized Procrustes fit on the alignment cases only and keeps the analysis cases
 * raw. One of them is translated on request with the translation stored for the matching alignment
 * case, instead of holding aligned copies of the whole second set.
 */
package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

public class DoubleGeneralizedProcrustesLowMemory extends GeneralizedProcrustes {

	protected Matrix[] rawDataA;
	
	protected DoubleGeneralizedProcrustesLowMemory(){
	}
	
	public DoubleGeneralizedProcrustesLowMemory(Matrix[] alignmentCases, Matrix[] dataAnalysisCases){
		this(alignmentCases, dataAnalysisCases, .001, false);
	}
	
	public DoubleGeneralizedProcrustesLowMemory(Matrix[] alignmentCases, Matrix[] dataAnalysisCases, double tolerance){
		this(alignmentCases, dataAnalysisCases, tolerance, false);
	}

	public DoubleGeneralizedProcrustesLowMemory(Matrix[] alignmentCases, Matrix[] dataAnalysisCases, boolean maxVarianceRotation){
		this(alignmentCases, dataAnalysisCases, .001, maxVarianceRotation);
	}

	public DoubleGeneralizedProcrustesLowMemory(Matrix[] alignmentCases, Matrix[] dataAnalysisCases, double tolerance, boolean maxVarianceRotation){
		super(alignmentCases, tolerance, maxVarianceRotation);
		// Assigned only after the superclass constructor has finished, so nothing run during that
		// fit can see the analysis cases.
		rawDataA = dataAnalysisCases;
	}
	
	public Matrix getCenteredDataAnalysismatrix(int index){
		// Uses the first row of the stored translation as the shift, and index must be valid for
		// both the raw array and the translation array.
		return translate(rawDataA[index], translation[index].getRow(0));
	}

	
}
