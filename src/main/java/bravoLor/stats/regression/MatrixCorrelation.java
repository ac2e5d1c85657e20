/*
 * Correlates two matrices element by element: each is packed column by column and passed to
 * Correlation's evaluate.
 */
package bravoLor.stats.regression;

import bravoLor.math.linear.Matrix;

public class MatrixCorrelation {
	private MatrixCorrelation() {
	}
	public static double get(Matrix a,Matrix b)
	{
		Correlation cor=new Correlation();
		return cor.evaluate(a.getColumnPackedCopy(), b.getColumnPackedCopy());
	}

}
