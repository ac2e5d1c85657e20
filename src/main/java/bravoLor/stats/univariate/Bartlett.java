package bravoLor.stats.univariate;

import bravoLor.DifferentArrayLengthException;
import bravoLor.math.MathException;
import bravoLor.stats.distribution.ChiSquaredDistribution;

/** Implements Bartlett's test for $k$ sample homogeneity of
 * variances.
 * <p>
 * $H_0$: $\sigma_1^2=\sigma_2^2=...=\sigma_k^2$.
 * <p>
 *  Reject $H_0$ when $\chi^2$ is large.
 */
public class Bartlett {
    
    /**
     * Number of degrees of freedom.
     */
    int df = 0;
    
    /**
     * Number of samples.
     */
    int n = 0;
    
    /**
     * Bartlett's statistic.
     */
    double chi = 0.0;
    
    /**
     * Computes Bartlett's statistic from a double[] of variances of length $k$ and an int[] of sample sizes of length $k$.
     * 
     * @param variances $k$ sample variances, one for each sample (population).
     * @param size Array of sample sizes of length $k$.
     * 
     * @throws DifferentArrayLengthException Occurs when variances and size are not of equal length.
     */
    public Bartlett(double[] variances, int[] size)
            throws DifferentArrayLengthException {
        
        // Both arrays are read in step, so a length mismatch is rejected before any sum is built.
        if (variances.length != size.length) {
            throw new DifferentArrayLengthException("Length of variances (" + variances.length  +
                ") differs from length of ni (" + size.length + ")");
        }

        n = variances.length;
        double SSvar = 0.0, SSlog = 0.0, cor = 0.0;
        int ni = 0;

        for (int x=0; x<n; x++) {
            // Each sample adds size-1 degrees of freedom; a size of 1 makes 1.0/ni infinite.
            ni = size[x]-1;
            df += ni;
            SSvar += ni*variances[x];
            // A zero variance gives a log of negative infinity, so every variance must be
            // positive.
            SSlog += ni*StrictMath.log(variances[x]);
            cor += 1.0 / ni;
        }

        // SSvar/df is the pooled variance, and the divisor is Bartlett's correction, which needs
        // at least two samples. For sizes {3,3}: ni=2, df=4, cor=1.0, divisor
        // 1+(1/3)(1.0-0.25)=1.25.
        chi = (df*StrictMath.log(SSvar/df)-SSlog) / (1.0 + (1.0/(3.0*(n-1.0)))*(cor-1.0/df));

    }
    
    /**
     * Computes Bartlett's statistic from a double[] of variances of length $k$ and a fixed sample size.
     * 
     * @param variances A vector of $k$ sample variances, one for each sample (population).
     * @param size Fixed size of all $k$ samples.
     */
    public Bartlett(double[] variances, int size) {

        n = variances.length;
        double SSvar = 0.0, SSlog = 0.0, cor = 0.0;
        // All samples share one size, so one degrees-of-freedom value serves every iteration.
        int ni = size-1;

        for (int x=0; x<n; x++) {
            df += ni;
            SSvar += ni*variances[x];
            SSlog += ni*StrictMath.log(variances[x]);
            cor += 1.0 / ni;
        }

        chi = (df*StrictMath.log(SSvar/df)-SSlog) / (1.0 + (1.0/(3.0*(n-1.0)))*(cor-1.0/df));

    }

	/**
	 * Returns Bartlett's chi-square estimate.
	 * 
	 * @return Bartlett's chi-square estimate.
	 */
	public double getChiSquare() {
		return chi;
	}

	/**
	 * Computes significance of test.
	 *
	 * @return Significance between sample variances.
	 *
     * @throws MathException Occurs when the chi-square distribution cannot be computed.
	 */
	public double getSignificance() throws MathException {
        // The reference distribution has one fewer degree of freedom than the number of samples,
        // not the value of the df field.
        return 1.0 - new ChiSquaredDistribution(n - 1).cumulativeProbability(chi);
	}
	
	public static void main(String[] args) {
		
		double[] in = {0.0707, 0.1447, 0.0237, 0.0836, 0.2189, 0.1770, 0.0791, 0.2331};
		int[] N = {18,13,17,16,8,11,10,10};
		
		Bartlett b = new Bartlett(in,N);
		
		try {
			System.out.println(b.getSignificance());
			System.out.println(new ChiSquaredDistribution(7.0).inverseCumulativeProbability(0.99));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
