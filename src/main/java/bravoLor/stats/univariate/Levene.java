package bravoLor.stats.univariate;

import bravoLor.math.linear.Matrix;
import bravoLor.math.linear.geometrics.Geometrics;
import bravoLor.stats.StatUtils;
import bravoLor.stats.descriptive.rank.Median;
import bravoLor.stats.distribution.FDistribution;

/** Implements the ANOVA technique to Levene's test of homogeneity of variance.
 * <p>
 * Let L be the grand mean for all $k$ samples 
 * and $D_{ij} = L-Y_{ij}$ the distance (or difference) from 
 * each observation in the $k^{th}$ sample 
 * from the grand mean of all samples.
 * Levene suggested the following test statistic:
 * $W = \frac{\sum_{k=1}^n N_k (D_k - D)^2 / (g-1)}{\sum_{k=1}^{N} (D_{ik} - D_k)^2 / \sum_{k=1}^n (N_k-1)} \sim F_{1-\alpha,g-1,\sum_{k=1}^n(N_k-1)}$.
 * <p>
 */
public class Levene {
	
	double sig;

	public Levene(Matrix[] samples) {
		this(samples, null);
	}

	public Levene(Matrix[] samples, int[] keep) {

		Matrix L = Geometrics.estimateMean(samples);

		int variables = L.getRowDimension();
		int n = samples.length;
		double[][] distances = new double[variables][n];
		Matrix d = null;
		Matrix SSCP = null;

		// Compute the distances between each observation and the grand mean
		for (int x=0; x<n; x++) {
			// Row y of d holds variable y's deviations from the grand mean, and the diagonal of d
			// times its transpose is the sum of their squares.
			d = L.subtract(samples[x]);
			SSCP = d.multiply(d.transpose());
			for (int y=0; y<variables; y++) {
				distances[y][x] = SSCP.getEntry(y,y);
			}
		}
		
		// Determine the median distances
		double[] medians = new double[variables];
		for (int x=0; x<variables; x++) {
			// Each variable gets one median taken over all n samples.
			medians[x] = new Median().evaluate(distances[x]);
		}
		
		// Transform each distance using the median distances
		double[][] diffs = new double[variables][n];
		for (int x=0; x<n; x++) {
			for (int y=0; y<variables; y++) {
				diffs[y][x] = Math.abs(medians[y]-distances[y][x]);
			}
		}
		
		if (keep!=null) {
			// Only the rows listed in keep enter the ANOVA, and variables must be reset to that
			// count or the later loops read past the kept rows.
			diffs = new Matrix(diffs).getSubMatrix(keep,0,n-1).getData();
			variables = keep.length;
		}
		
		// Compute the grand mean of all differences
		double mean = 0.0;
		for (int x=0; x<n; x++) {
			for (int y=0; y<variables; y++) {
				mean += diffs[y][x];
			}
		}
		mean/=n*variables;
		
		// Compute the group means for each variable
		double[] means = new double[variables];
		for (int x=0; x<variables; x++) {
			means[x] = StatUtils.mean(diffs[x]);
		}
		
		//
		// Compute the SS's
		//
		
		double SST = 0.0, SSM = 0.0, SSE = 0.0;
		
		for (int x=0; x<variables; x++) {
			// Each variable forms a group of exactly n values, so n is the group size.
			SSM += n*Math.pow(means[x]-mean,2);
			for (int y=0; y<n; y++) {
				SSE += Math.pow(diffs[x][y]-means[x],2);
			}
		}
		SST = SSM+SSE;

		//
		// Compute the MS's and the F-stat
		//
		
		double MSM = SSM/(variables-1);
		// Error degrees of freedom are variables times (n-1). With 2 variables and 3 samples that
		// gives 4, and 1 for the model.
		double MSE = SSE/((n-1)*variables);
		
		double F = MSM/MSE;
		
		FDistribution fdis = new FDistribution(variables-1,(n-1)*variables);
		try {
			sig = 1.0-fdis.cumulativeProbability(F);
		}
		catch(Exception e) {
			// -1 marks that the F distribution could not be evaluated, since a real significance
			// is never negative.
			sig = -1.0;
		}
		
	}
	
	public double getSignificance() {
		return sig;
	}

	public static void main(String[] args) {

		Matrix[] m = new Matrix[3];
		
		double[][] data4 = {{1,1},{1,3},{2,4},{3,1}};
		double[][] data5 = {{1,1},{1,3.5},{2,3.8},{3,1.2}};
		double[][] data6 = {{1,1},{1,2.9},{2,4.1},{3,0.75}};

		m[0] = new Matrix(data4);
		m[1] = new Matrix(data5);
		m[2] = new Matrix(data6);

		Levene levene = new Levene(m,null);
		System.out.println("p = " + levene.getSignificance());

	}

}
