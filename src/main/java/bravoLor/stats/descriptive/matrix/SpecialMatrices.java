package bravoLor.stats.descriptive.matrix;

import bravoLor.math.linear.Matrix;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.stat.correlation.Covariance;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

/**
 * Matrices derived column by column from a data <code>Matrix</code>, one case a row.
 */
public class SpecialMatrices {

    private SpecialMatrices() {
    }

    /**
     * @return m with v subtracted from every row
     */
    public static Matrix columnWiseResiduals(Matrix m, double[] v) {
        Matrix r = m.copy();
        double[][] data = r.getDataRef();
        for (int row = 0; row < data.length; row++) {
            for (int col = 0; col < v.length; col++) {
                data[row][col] -= v[col];
            }
        }
        return r;
    }

    public static Matrix differenceByColumnMeans(Matrix m) {
        return columnWiseResiduals(m, m.columnMeans());
    }

    /**
     * @param population divide by n if true, else by n-1
     */
    public static Matrix covar(Matrix m, boolean population) {
        return new Matrix(new Covariance(m.getDataRef(), !population).getCovarianceMatrix().getData());
    }

    /**
     * @param m the data, or its covariance matrix
     * @param isCovariance whether m is a covariance matrix
     * @return the correlation matrix
     */
    public static Matrix correl(Matrix m, boolean isCovariance) {
        if (isCovariance) {
            return new Matrix(new PearsonsCorrelation().covarianceToCorrelation(new Array2DRowRealMatrix(m.getDataRef())).getData());
        }
        return new Matrix(new PearsonsCorrelation(m.getDataRef()).getCorrelationMatrix().getData());
    }

    /**
     * @param ddof the standard deviation divides by n-ddof
     * @return m with each column centred and divided by its standard deviation
     */
    public static Matrix standardisedByColumns(Matrix m, int ddof) {
        Matrix z = differenceByColumnMeans(m);
        double[][] data = z.getDataRef();
        for (int col = 0; col < z.getColumnDimension(); col++) {
            double ss = 0.0;
            for (int row = 0; row < data.length; row++) {
                ss += data[row][col] * data[row][col];
            }
            double sd = Math.sqrt(ss / (data.length - ddof));
            for (int row = 0; row < data.length; row++) {
                data[row][col] /= sd;
            }
        }
        return z;
    }
}
