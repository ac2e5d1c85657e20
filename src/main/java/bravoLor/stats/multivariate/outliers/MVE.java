package bravoLor.stats.multivariate.outliers;

import bravoLor.math.basics.Factorial;
import bravoLor.math.linear.Distances;
import bravoLor.math.linear.InvalidMatrixException;
import bravoLor.math.linear.Matrix;
import bravoLor.stats.StatUtils;
import bravoLor.stats.descriptive.matrix.CovarianceMatrix;
import bravoLor.stats.descriptive.matrix.SpecialMatrices;

/** Methods for finding the Minimum Volume Elipsoid in a Multivatiate dataset
 * Ref. Rouseeuw and Leroy, "Robust Regression and Outlier Detection"
 *      Rouseeuw and Zomeren 1990 "Unmasking Multivariate Outliers an Leverage
 *        Points" J.A.S.A. vol 85 no 411
 */

public class MVE
{

	/**
	 * Robustness codes 0..4 are added to type codes spaced by 5 in getMatrix, so every sum is
	 * unique.
	 */
	public static final int NON_ROBUST = 0;
	public static final int BEST_SUBSAMPLE = 1;
	public static final int MEDIAN = 2;
	public static final int INFLATED = 3;
	public static final int ROBUST = 4;

	public static final int BASE = 0;
	public static final int COVAR = 5;
	public static final int COVAR_INV = 10;
	public static final int CORREL = 15;


	/**
	 * Above this many columns the constructor returns without estimating anything. The chimed and
	 * chi2 tables are indexed by the column count and end at index 50.
	 */
	protected int maxNoVariables = 30;

	/**
	 * Fixed when the field is initialised; setMaxNoVariable does not change it.
	 */
	protected int nvmax1 = maxNoVariables + 1; //CONST

	protected  boolean verbose = false;
	protected  Matrix baseMatrix;
	protected  Matrix subMatrix;
	protected  Matrix transientCovar;
	protected  Matrix transientCovarInv;
	protected  Matrix nonRobustCovar;
	protected  Matrix inflatedCovar;
	protected  Matrix bestDiffMatrix;
	protected  Matrix bestCovar;
	protected  Matrix robustCovar;
	protected  CovarianceMatrix covar = new CovarianceMatrix();
	protected  Matrix transientCorrel;
	protected  Matrix bestCorrel;
	protected  Matrix robustCorrel;

	protected  double[] transientMeans;
	protected  double[] nonRobustMeans;
	protected  double[] bestMeans;
	protected  double[] robustMeans;

	protected  double det;
	protected  double[] robustDist;
	protected  double[] bestDist;
	protected  double[] nonRobustDist;
	protected  double[] transientDist;

	protected  double medianDist;
	protected  double bestMedianDist;
	protected  double volume;
	/**
	 * Smallest volume found so far. Starting at MAX_VALUE means the first subset with a finite
	 * volume becomes the best.
	 */
	protected  double object = Double.MAX_VALUE;
	protected  double cutoff = 0;

	protected  int[] flag;
	protected  int weight;
	protected  int[] distIn;
	protected  int nin = 0;
	protected  int nrep;
	protected  int[] inSubset;
	protected  int singularCount = 0;
	protected  double cnp = 0;
	protected  int[] inbest;
	protected  int countIn = 0;
	protected boolean all = false;
	protected int variables = 0;
	protected int cases = 0;

	protected double eps = 1e-11;

	/** Constructor - quick version
	 * @param baseMatrix data
	*/
	public  MVE(Matrix baseMatrix)
	{
		this(baseMatrix, false);
	}

	/** Constructor - long version
	 * @param baseMatrix data
	 * @param verbose print all steps to Sysout
	*/
	public  MVE(Matrix baseMatrix, boolean verbose)
	{
		this.baseMatrix = baseMatrix;
		this.verbose = verbose;

		variables = baseMatrix.getColumnDimension();

		// An early return leaves every estimate unset. setMaxNoVariable can no longer change this
		// outcome.
		if(variables > maxNoVariables)
			return;

		cases = baseMatrix.getRowDimension() ;

		// subSampling must precede finalisations, which reads bestCovar, bestMedianDist and
		// bestDiffMatrix.
		nonRobustEstimates(this.baseMatrix);
	  subSampling();
		finalisations();

	}


	/**
	 * The aim of this method is to simply to calculate measure D1(x) as
	 * on RPLS pp258, for a subsets of size p+1
	 * @return Indexes of all cases within the best subset.
	 */

	private int[] subSampling()
  {
  	singularCount = 0;   //count of singular submatrices
  	// Subsets of p+1 cases, the smallest size whose covariance can be non-singular in p
  	// dimensions.
  	int noSelected = variables + 1;


  //check to see if we are doing an all subsection study
  //if the number of selections is only a small proportion of the
  //possible total, we opt for a fully randon subsection selection

    nrep = replicas(noSelected, cases);

    // replicas also sets all, which chooses between full enumeration and random draws, so it must
    // run first.
    Subset subset;
    if(this.all)
    {
      subset = new AllSubset(cases, noSelected);
    }
    else
    {
      subset = new RandomSubset(cases, noSelected);
    }

 //main body of replication counting

    inbest = new int[noSelected];
    // Reused for every subset. The best one is kept through copy() because later iterations
    // overwrite it.
    Matrix diffMatrix = new Matrix(cases, variables);
    double[][] diffArray = diffMatrix.getDataRef();
    double[][] baseArray = baseMatrix.getDataRef();
    bestDist = new double[cases];

    boolean isSingular = false;

    for(int i=0; i<(nrep); i++)
    {

      // The generator returns its own array and overwrites it on the next call, so inbest copies
      // the values.
      int[] index = subset.next();
      for(int j=0; j<noSelected; j++)
      {
        verbose(false, (index[j] + "	"));
      }

  //Take the subset of the Base Matrix as the SubMatrix

      subMatrix = baseMatrix.getSubMatrix(index, 0, variables-1);

  //Covariance and means of the submatrix

      transientCovar = covar.evaluate(subMatrix);
      transientMeans = subMatrix.columnMeans();

      for(int j=0; j<variables; j++)
      {
        verbose(false, (transientMeans[j] + "	"));
      }

   //Try - will catch singular matrices
      try
      {
  //Create a matrix with same dims as Base Matrix, and difference from subMatrix mean

        for(int x=0; x<cases; x++)
        {
          for(int y=0; y<variables; y++)
          {
            // Every case is measured from the subset's means, not from the means of the whole
            // dataset.
            diffArray[x][y] = baseArray[x][y] - transientMeans[y];
          }
        }

  //find distances = D2(x) on p.251

        transientDist = Distances.mahalanobis(diffMatrix, transientCovar);

    //Only do all the following if q <= n ie there are enough cases AND...
    //We only do it for valid covar

        if(transientDist != null)
        {
          medianDist = StatUtils.percentile(transientDist, 50);


  //Calc of determinant

            det = transientCovar.getDeterminant();

        // Volume = sqrt(det * radius^(2*dim))
            volume = Math.sqrt( Math.pow( medianDist, variables ) *  det );

  //Check if the distance is the best yet - ns01 on p.258 RPLS

            if(volume < object)
            {

              verbose(true, "New best Median dist: " + medianDist +
                            " and volume: " + volume);

              bestMedianDist = medianDist;
              object = volume;

    // set best subsection to this one => inbest

              for(int x=0; x<noSelected; x++)
              {
                inbest[x] = index[x];
              }

   //Count all the distances for smaller than median - for distance output

                      for(int x=0; x<transientDist.length; x++)
                      {
            //take the current distance array as the best one
                        bestDist[x] = transientDist[x];

            //Check if they are within the median distance

                        if(transientDist[x] < medianDist)
                        {
                          countIn++;
                        }
                      }

            //Store the details of the best subsect (i.e. Smallest Median dist)

                      bestCovar = transientCovar.copy();
                      bestMeans = subMatrix.columnMeans();
                      bestDiffMatrix = diffMatrix.copy();

                    }
              }

        }catch(InvalidMatrixException ime)
        { //Simgular matrix!
          // A singular subset is skipped and only counted, so it can never become the best.
          System.out.println("Simgular matrix!");
          singularCount ++;
        }
    }

//print out the best results


    verbose(true, "");
    verbose(true, ("The best subset"));

    for(int j=0; j<noSelected; j++)
    {
      verbose(false, (inbest[j] + "	"));
    }

    verbose(true, "\nMedian distance: " + bestMedianDist);

    return inbest;

}

/* finish up the program form here on

	Once the best subset has been found we calculate the inflation element

	q in the chi squared distribution is given by the dimenson of the
	data set.
The following expressions are used in ROUSEEUW and LEROY, so have been followed
exactly

The consistancy factor and correction factor:    */


	private void finalisations()
  {

   // Small-sample factor, for example n=10 and p=3 gives 1 + 15/7 ≈ 3.14. With n equal to p the
   // double division yields Infinity.
   cnp = 1 + 15d/(cases-variables);
   // chimed is indexed by the variable count, so p must be between 1 and 50. chimed[0] is 0.
   double correctionfactor = cnp * cnp * bestMedianDist/chimed[variables];

//calc the minimum spanning ellipse covariance

   inflatedCovar = bestCovar.scalarMultiply(correctionfactor);

//This is D2(x) again -- Step ns05 on RPLS p262

   robustDist = Distances.mahalanobis(bestDiffMatrix, inflatedCovar);

//Nin stores the number of cases within the given distance cutoff
//The cutoff is taken from the chi squared distribution table for the
//dimension of the sample and probability of inclusion [0.975]

   nin = 0;
   // Indexed by the variable count in the same way as chimed.
   cutoff = chi2[variables];

   distIn = new int[cases];
   for(int i=0; i<cases; i++)
   {
     distIn[i] = 0;
     // distIn holds 1 for a case within the cutoff and 0 for a case beyond it, so outlierCount() =
     // cases - nin.
     if(robustDist[i] <= cutoff)
     {
       nin++;
       distIn[i] = 1;
     }

   }


//Store the indices of the cases which are in the best subsection

   inSubset = new int[nin];
   int ninCount = 0;
   for(int i=0; i<cases; i++)
   {
     if(distIn[i] == 1)
     {
       // Case indices are stored in ascending order.
       inSubset[ninCount] = i;
       ninCount++;
     }
   }

	//get the submatrix based on the cases

    Matrix robustSubMatrix = baseMatrix.getSubMatrix( inSubset, 0, variables-1);

	// and find the last cavariance and centroid using that matrix

    robustCovar = covar.evaluate(robustSubMatrix);

	  robustMeans = robustSubMatrix.columnMeans();

  }

  /**
   * Classical estimates over all cases, with distances measured from the overall means.
   */
  protected void nonRobustEstimates(Matrix baseMatrix)
  {
    nonRobustMeans = baseMatrix.columnMeans();
    nonRobustCovar = covar.evaluate(baseMatrix);
    Matrix differences = SpecialMatrices.differenceByColumnMeans(baseMatrix);
    nonRobustDist = Distances.mahalanobis(differences, nonRobustCovar);

  }

public int[] getOutliers(){ return distIn; }
public int outlierCount(){ return (cases - nin); }
public double getCutoff(){return cutoff;}
public double getMedianDistance(){return (bestMedianDist);}

/*
This is the subset of the DataSet that has the smallest ellipsoid volume
Hence best matrix is the smallest of the mnimum spanning elipsoids over the data set
*/
public int[] getBestSubset(){ return inbest;}

/** get the correction factor on the elipsiods **/
  public double getCorrection(){return cnp;}


/**
 * Only NON_ROBUST and ROBUST are served; any other code returns null. Missing estimates are
 * computed on first request.
 */
public double[] getDistances(int robustness)
{

   if(robustness == NON_ROBUST)
   {
     if(nonRobustDist == null)
     {
       nonRobustEstimates(baseMatrix);
     }
     return nonRobustDist;
   }

   if(robustness == ROBUST)
   {
     if(robustDist == null)
     {
       subSampling();
       finalisations();
     }
     return robustDist;
   }

  return null;
}


/**
 * BEST_SUBSAMPLE tests robustMeans because that value exists only after both subSampling and
 * finalisations have run.
 */
public double[] getMeans(int robustness)
{
  if(robustness == NON_ROBUST)
  {
    if(nonRobustMeans == null)
      return baseMatrix.columnMeans();
    else
      return nonRobustMeans;
  }

  if(robustness == ROBUST)
  {
    if(robustMeans == null)
    {
      subSampling();
      finalisations();
    }
   return robustMeans;
  }

  if(robustness == BEST_SUBSAMPLE)
  {
    if(robustMeans == null)
    {
      subSampling();
      finalisations();
    }
   return bestMeans;
  }

 return null;
}


/**
 * For example INFLATED (3) + COVAR (5) = 8 returns inflatedCovar. Sums with no case, such as BASE
 * + MEDIAN, return null. Inverses and correlations are recomputed on every call.
 */
public Matrix getMatrix(int robustness, int type)
{

   int sum = robustness + type;
  switch(sum)
  {
    case BASE + NON_ROBUST:
      return baseMatrix;

    case BASE + BEST_SUBSAMPLE:
      return baseMatrix.getSubMatrix(inbest, 0, variables-1);


    case COVAR + NON_ROBUST:
      return nonRobustCovar;

    case COVAR + BEST_SUBSAMPLE:
      return bestCovar;

    case COVAR + MEDIAN:
      return bestCovar.scalarMultiply(bestMedianDist);

    case COVAR + INFLATED:
      return inflatedCovar;

    case COVAR + ROBUST:
      return robustCovar;

    case COVAR_INV + NON_ROBUST:
      return nonRobustCovar.inverse();

    case COVAR_INV + BEST_SUBSAMPLE:
      return bestCovar.inverse();

    case COVAR_INV + MEDIAN:
      return bestCovar.scalarMultiply(bestMedianDist).inverse();

    case COVAR_INV + INFLATED:
      return inflatedCovar.inverse();

    case COVAR_INV + ROBUST:
      return robustCovar.inverse();


    case CORREL + NON_ROBUST:
      return SpecialMatrices.correl(nonRobustCovar, true);

    case CORREL + BEST_SUBSAMPLE:
      return SpecialMatrices.correl(bestCovar, true);

    case CORREL + MEDIAN:
      return SpecialMatrices.correl(bestCovar.scalarMultiply(bestMedianDist),true);

    case CORREL + INFLATED:
      return SpecialMatrices.correl(inflatedCovar, true);

    case CORREL + ROBUST:
      return SpecialMatrices.correl(robustCovar, true);

    default:
      return null;

  }
}


private double findq(double[] aw,int k)
{
  double ax;
  double wa;
  int l = 1;
  int j;
  int lr = aw.length;

//single partition step around the value at position k

  if(l < lr)
  {
    ax = aw[k];
    int jnc = l;
    j = lr;
    if(jnc <= j)
    {
      if(aw[jnc] < ax) jnc=jnc+1;
      if(aw[j] > ax) j=j-1;
      if(jnc < j)
      {
        wa = aw[jnc];
        aw[jnc]=aw[j];
        aw[j]=wa;
        jnc=jnc+1;
        j=j-1;
      }
    }
    if(j < k) l=jnc;
    if(k < jnc) lr=j;
  }
  return aw[k];
}

private void exitError(String s)
  {
    verbose(true, s);
    System.exit(1000);
  }

  private void verbose(boolean trueEnd, String s)
  {
    if(verbose)
    {
      if(trueEnd)
      {
        System.out.println(s);
      }
      else
      {
        System.out.print(s);
      }
    }
  }

  /**
   * Small samples enumerate every subset, with the count taken from Factorial.simplify. Otherwise
   * 500 random draws are made per selected case, fixed at 3000 from six selected cases up. For
   * example, three selected cases give 1500 draws.
   */
  private int replicas(int noSelected, int cases)
  {
    int[] replow = {500, 50,	22,	17,	15,	14};
     nrep = 0;

    // noSelected is at least 1, so the replow index is valid. Above 6 the threshold is 0, so full
    // enumeration is never chosen.
    if(cases < ((noSelected > 6) ? 0 : replow[noSelected -1]))
    {
      all = true;
      if(noSelected == 1)
      {
        nrep = cases;
      }
      else
      {
        nrep = Factorial.simplify(cases,noSelected);
      }

    }
    else
    {
      all = false;
      //Increase number of repeats for large numbers of variables >6
      nrep = ((noSelected > 5) ? 3000 : 500*noSelected);
    }

    return nrep;
  }

  public void setMaxNoVariable(int size)
  {
    maxNoVariables = size;
  }

  public int noReplications(){ return nrep; }
  public int singularCount(){ return singularCount;}

//CONSTANT IN CALCULATION OF CORRECTION FACTOR - MAX DIM 50
private double[] chimed =
{
  0, 0.454937, 1.38629, 2.36597, 3.35670, 4.35146, 5.34812, 6.34581, 7.34412,
  8.34283, 9.34182, 10.3400, 11.3400, 12.3400, 13.3400, 14.3400, 15.3400,
  16.3400, 17.3400, 18.3400, 19.3400, 20.3400, 21.3400, 22.3400, 23.3400,
  24.3400, 25.3400, 26.3400, 27.3400, 28.3400, 29.3400, 30.3400, 31.3400,
  32.3400, 33.3400, 34.3400, 35.3400, 36.3400, 37.3400, 38.3400, 39.3400, 40.3400,
  41.3400, 42.3400, 43.3400, 44.3400, 45.3400, 46.3400, 47.3300, 48.3300, 49.3300};

/*
CONSTANT IN CALCULATION OF MINIMUM VOLUME IN CHI SQUARED DISTRIBUTION MAX 50 */

private double[] chi2 =
{
    0,	5.02389,	7.37776,	9.3484,	11.1433,	12.8325,	14.4494,	16.0128,	17.5346,
    19.0228,	20.4831,	21.92,	23.337,	24.736,	26.119,	27.488,	28.845,	30.191,
    31.526,	32.852,	34.17,	35.479,	36.781,	38.076,	39.364,	40.646,	41.923,
    43.194,	44.461,	45.722,	46.979,	48.232,	49.481,	50.725,	51.966,	53.203,
    54.437,	55.668,	56.896,	58.12,	59.342,	60.561,	61.777,	62.99,	64.201,
    65.41,	66.617,	67.821,	69.022,	70.222,	71.42};


}
