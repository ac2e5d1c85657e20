package bravoLor.stats.descriptive.matrix;

import bravoLor.math.linear.Matrix;

/**
 * The covariance matrix of the columns of a data <code>Matrix</code>, one case a row.
 */
public class CovarianceMatrix extends Matrix {

    /**
     * An empty covariance matrix, for {@link #evaluate}.
     */
    public CovarianceMatrix() {
        super(0, 0);
    }

    /**
     * @param data the cases, one a row
     * @param biasCorrected divide by n-1 if true, else by n
     */
    public CovarianceMatrix(Matrix data, boolean biasCorrected) {
        super(SpecialMatrices.covar(data, !biasCorrected).getDataRef());
    }

    /**
     * @return the bias corrected covariance matrix of the columns of data
     */
    public Matrix evaluate(Matrix data) {
        return SpecialMatrices.covar(data, false);
    }
}
