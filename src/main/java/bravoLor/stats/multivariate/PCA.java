package bravoLor.stats.multivariate;

import bravoLor.math.linear.EigenvalueDecomposition;
import bravoLor.math.linear.Matrix;
import bravoLor.stats.descriptive.matrix.SpecialMatrices;

/**
 *  Class to perform a Principal Components analysis via the EigenvalueDecomposition class.
 */
public class PCA
{
  EigenvalueDecomposition eigen;
  Matrix X;
  Matrix Z;
  Matrix V;
  Matrix F;
  Matrix R;
  Matrix D;
  Matrix sqrtD;
  Matrix sqrtDReciprocal;
  Matrix B;
  double[] eigenvalues;
  /**
   * Values for the type argument of the constructor.
   */
  public static final int SAMPLE_COVAR = 0;
  public static final int POPULATION_COVAR = 1;
  public static final int CORREL = 2;
  
 /**
  * Constructor
  * @param X dataset matrix
  * @param type - either PCA.CORREL, PCA.SAMPLE_COVAR or PCA.POPULATION_COVAR
  * @throws IllegalArgumentException if type is out of range
  */
  public PCA(Matrix X, int type)
  {
    
    this.X = X;
    
    if(type == CORREL)
    {
      // Z is scaled to match R: standardised columns for a correlation analysis, mean-centred
      // columns for a covariance one. This keeps F = Z * B consistent with the eigenvectors of R.
      R = SpecialMatrices.correl(X, false);
      Z = SpecialMatrices.standardisedByColumns(X,  1);
    }
    else 
    {
      if(type == POPULATION_COVAR)
      {
        R = SpecialMatrices.covar(X, true);
        Z = SpecialMatrices.differenceByColumnMeans(X);
      }
      else
      {
        if(type == SAMPLE_COVAR)
        {
          R = SpecialMatrices.covar(X, false);
          Z = SpecialMatrices.differenceByColumnMeans(X);
        }
        else
        {
          throw new IllegalArgumentException("Type value (" + type + 
            ") is out of range (0, 1, 2)" );
        }
      }
    }
    
    eigen = new EigenvalueDecomposition(R);
    // flip must run before LMatrices, because LMatrices reads the eigenvalues array that flip
    // fills.
    flip();
    LMatrices();
     
    // B = V * D^-1/2, so each factor score column is divided by the square root of its eigenvalue.
    B = V.multiply(sqrtDReciprocal);
    
    F = Z.multiply(B);
    
    // verbose is static, so setting it affects every PCA built afterwards.
    if(verbose)
    {
      printOut();
    }
  }
  
  /** @return the factor scores */
  public Matrix getFactorScores()
  {
    return F;
  }
  
  /**Get the eigenvalue matrix**/
  public Matrix getEigenvalueMatrix()
  { 
    return D; 
  }
  
  
  /**Get the eigenvalue vector**/
  public double[] getEigenvalues()
  { 
    return eigenvalues; 
  }
  
  /**
   * @return number of eigenvalues > 1e-14
   */
  
  public int noPositiveEigenvalues()
  {
    // Values at or below 1e-14, including rounding noise and negatives, count as zero. Each value
    // is also printed to stdout.
    int no = 0;
    
    for(int x=0; x<eigenvalues.length; x++)
    {
      System.out.println("Eigenvalue(" + x + "): " + eigenvalues[x] + " -> " +
        (eigenvalues[x] > 1e-14)) ;
      if(eigenvalues[x] > 1e-14)
      {
        no++;
      }
    }
    System.out.println("Valid eigenvalues: " + no);
    return no;
  }
  
  /**Get the eigenvector matrix**/
  public Matrix getEigenvectorMatrix()
  {
    return V;
  }
  
  /**Get projection matrix B**/
  public Matrix getCoefficientMatrix()
  {
    return B;
  }
  
  /**Get correlation matrix R**/
  public Matrix getCorrelationMatrix()
  {
    return R;
  }
  
  
  /**flip the order of the eigenvalue and vectors matrices**/
  private void flip()
  {
    // Reverses the eigenpair order. With dim 3, new column 0 is old column 2 and eigenvalues[0] is
    // e[2].
    double[][] v  = eigen.getV().getDataRef();
    double[][] d   = eigen.getD().getDataRef();
    double[]  e  = eigen.getRealEigenvalues();
    
    int dim = e.length;
    int max = dim - 1;
    
    double[][] vnew = new double[dim][dim];
    double[][] dnew = new double[dim][dim];
    eigenvalues = new double[dim];
    
    for(int x=0; x<dim; x++)
    {
      for(int y=0; y<dim; y++)
      {
        vnew[x][y] = v[x][max-y];
        // Reversing both axes keeps D diagonal: dnew[x][x] = d[max-x][max-x].
        dnew[x][y] = d[max-x][max-y];
      }
      eigenvalues[x] = e[max-x];
    }
    
    V = new Matrix(vnew);
    D = new Matrix(dnew);
  }
  
  
  /**Build the diagonal matrices of the eigenvalue square roots and their reciprocals**/
  private final void LMatrices()
  {
    int dim = eigenvalues.length;
    double[][] sqrt = new double[dim][dim];
    double[][] sqrtRec = new double[dim][dim];

    
    for(int x=0; x<dim; x++)
    {
      for(int y=0; y<dim; y++)
      {
        sqrt[x][y] = 0;
        sqrtRec[x][y] = 0;
      }
      
      sqrt[x][x] = Math.sqrt(eigenvalues[x]);
      // A zero eigenvalue gives Infinity here and a negative one gives NaN, and either carries
      // into B and F.
      sqrtRec[x][x] = 1/sqrt[x][x];
    }
    sqrtD = new Matrix(sqrt);
    sqrtDReciprocal = new Matrix(sqrtRec);
  }
  
  
  
  /**Runs the analysis on the test matrix with verbose output**/
  public static void main(String[] s)
  {
    verbose = true;
    new PCA(new Matrix(testMatrix), PCA.POPULATION_COVAR);
  }
  
  
  /**
   * Ten cases of three variables.
   */
  static double[][] testMatrix =
  {
     {7., 4., 3.},   
     {4., 1., 8.},
     {6., 3., 5.},
     {8., 6., 1.},
     {8., 5., 7.},
     {7., 2., 9.},
     {5., 3., 3.},
     {9., 5., 8.},
     {7., 4., 5.},
     {8., 2., 2.}
  };
  
  static boolean verbose = false;
  
  /** Prints out some of the matrices **/
  public void printOut()
  {
    System.out.println("BaseMatrix:\n" + X.toSquareString());
    
    System.out.println("Correl:\n" + R.toSquareString());
    System.out.println("EigenVectors:\n" + V.toSquareString());
    System.out.println("Factor coordianets:\n" + D.toSquareString());
    System.out.println("L half:\n" + sqrtD.toSquareString());
    System.out.println("rciprocal L half:\n" + sqrtDReciprocal.toSquareString());
    System.out.println("B:\n" + B.toSquareString());
    System.out.println("Z:\n" + Z.toSquareString());
    System.out.println("F:\n" + F.toSquareString());
  }
  
}
