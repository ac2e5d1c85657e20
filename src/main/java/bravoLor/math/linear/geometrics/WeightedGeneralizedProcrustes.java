package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

/**
 * constructs a Generalized Procrustes superimposition of a set of
 * configurations that is based on the Weighted Generalized Procrustes superimposition,
 * or, in other words, uses multiple references for rotation, and the referenced landmarks
 * for each reference of a configuration are weighted according to their
 * 'quality' or variance.
 */
public class WeightedGeneralizedProcrustes extends DoubleGeneralizedProcrustes {
  
  protected WeightedGeneralizedProcrustes(){
  }
  
  /**
   * estimates iteratively the Weighted Generalized Procrustes shape for the
   * given configurations
   * @param cases a set of configurations for which the Weighted Generalized Procrustes shape has
   * to be estimated
   */
  public WeightedGeneralizedProcrustes(Matrix[] cases){
    // The default tolerance is 0.001, with no maximum variance rotation.
    this(cases, 0.001, false);
  }
  
  /**
   * estimates iteratively the Weighted Generalized Procrustes shape for the
   * given configurations
   * @param cases a set of configurations for which the Weighted Generalized Procrustes shape has
   * to be estimated
   * @param maxVarianceRotation should an additional maximum variance rotation be executed
   */
  public WeightedGeneralizedProcrustes(Matrix[] cases, boolean maxVarianceRotation){
    this(cases, 0.001, maxVarianceRotation);
  }
  
  /**
   * estimates iteratively the Weighted Generalized Procrustes shape for the
   * given configurations
   * @param cases a set of configurations for which the Weighted Generalized Procrustes shape has
   * to be estimated
   * @param tolerance the criterion for convergence; the difference between the last residual
   * sum of squares and the current residual sum of squares of the superimposition.
   */
  public WeightedGeneralizedProcrustes(Matrix[] cases, double tolerance){
    this(cases, tolerance, false);
  }
  
  /**
   * estimates iteratively the Weighted Generalized Procrustes shape for the
   * given configurations
   * @param cases a set of configurations for which the Weighted Generalized Procrustes shape has
   * to be estimated
   * @param tolerance the criterion for convergence; the difference between the last residual
   * sum of squares and the current residual sum of squares of the superimposition.
   * @param maxVarianceRotation should an additional maximum variance rotation be executed
   */
  public WeightedGeneralizedProcrustes(Matrix[] cases, double tolerance, boolean maxVarianceRotation){
    // The superclass receives the cases as both configuration sets and runs the first fit, which
    // sets newResidualSS.
    super(cases, cases, tolerance, maxVarianceRotation);
    this.tolerance = tolerance;
    double newWeightedResidualSS = 0d;
    double oldWeightedResidualSS = newResidualSS;
    int iteration = 0;
    System.out.println("(WGPA) Residual SS(" + iteration + "): " + newResidualSS);
    do{
      // Each pass compares its residual SS with the one left by the previous pass. The loop runs
      // at least once and stops when the change is at most tolerance.
      oldWeightedResidualSS = newResidualSS;
      /* --- the weights are determined from the covariance matrix of the shape estimate --- */
      bravoLor.math.linear.CholeskyDecomposition cd = new bravoLor.math.linear.CholeskyDecomposition(estimateLMCovarMatrix(shapeA, true));
      Matrix inv = cd.getL().pseudoInverse();
      /* --- weighing all shape matrices by the pseudo-inverse of the Cholesky factor --- */
      shapeA = weighMatrices(shape, inv);
      /* --- the Generalized Procrustes is now performed on the previous estimate and the new set of weighted configurations; 
       * see DoubleGeneralizedProcrustes() --- */
      for(int x=0; x<N; x++)
        centroidSize[x] *= newScaleFactor[x];
      iteration();
      iteration++;
      newWeightedResidualSS = newResidualSS;
      System.out.println("(WGPA) Residual SS(" + iteration + "): " + newResidualSS);
    }while(Math.abs(oldWeightedResidualSS - newWeightedResidualSS) > tolerance);
    System.out.println("ended: " + (oldWeightedResidualSS - newWeightedResidualSS));
    // Sizes are restored only after convergence. The maximum variance rotation runs last, so it
    // takes no part in the convergence test.
    restoreSize();
    if(maxVarianceRotation)
      maxVarianceRotation();
  }
  
  /**
   * (Column) Weighs all Matrices in cases by covar
   * @param cases all Matrices to weigh by covar
   * @param covar a weighing Matrix, where the column corresponding to the
   * positional index of the columns of each of the sesses will be weighed
   * @return a Matrix with weighted columns
   */
  public Matrix[] weighMatrices(Matrix[] cases, Matrix covar){
    Matrix[] c = new Matrix[cases.length];
    for(int x=0; x<cases.length; x++)
      c[x] = covar.multiply(cases[x]);
    return c;
  }
  
  /**
   * estimates the landmark location evidence covariance matrix for 
   * a given set of configurations.<br/>
   * <b>WARNING!</b> - this method excepts that each given configuration
   * is scaled to 1
   * @param cases an array of configurations of which the landmark
   * locations evidence covariance matrix has to be estimated
   * @param identityDimCovarMatrix whether the dimension covariance matrix is taken
   * as an identity matrix instead of being estimated
   * @return the landmark location evidence covariance matrix
   */
  public Matrix estimateLMCovarMatrix(Matrix[] cases, boolean identityDimCovarMatrix){
    int dim = cases[0].getRowDimension();
    Matrix out = new Matrix(dim,dim);
    double trace = 0d;
    if(identityDimCovarMatrix)
      trace = dim;
    else
      trace = estimateDimCovarMatrix(cases).getTrace();
    // Each case contributes X X' divided by the trace. The trace is set to dim when the dimension
    // covariance is taken as identity.
    for(int x=0; x<cases.length; x++)
      out = out.add(cases[x].multiply(cases[x].transpose()).scalarMultiply(1d/trace));
    // The sum is divided by the number of cases times the number of columns; ten 2-column cases
    // divide it by 20.
    return out.scalarMultiply(1d/(cases.length*cases[0].getColumnDimension()));
  }
  
  /**
   * estimates the dimension matrix covariance matrix for a set 
   * of given configurations.<br/>
   * <b>WARNING!</b> - this method excepts that each given configuration
   * is scaled to 1
   * @param cases an array of configurations of which the dimension
   * location evidence covariance matrix has to be estimated
   * @return the dimension covariance matrix
   */
  public Matrix estimateDimCovarMatrix(Matrix[] cases){
    int dim = cases[0].getColumnDimension();
    Matrix out = new Matrix(dim,dim);
    for(int x=0; x<cases.length; x++)
      out = out.add(cases[x].transpose().multiply(cases[x]));
    // The sum of X'X is divided by the number of cases times the number of rows, giving a columns
    // x columns result.
    return out.scalarMultiply(1d/(cases.length*cases[0].getRowDimension()));
  }
}
