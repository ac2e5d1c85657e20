package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.DotProduct;
import bravoLor.math.linear.Matrix;

/**
 * Returns a resistant fit Procrustes superimposition.
 * The class holds all
 * constituent measures to construct Procrustes superimpositions at various levels.
 * These can be retrieved by the get[Shape|Preshape|]CovarMatrix methods.
 * These are the basic Procrustes estimation methods.<br/>
 * Misc<br/>
 * <br/><br/>- for a more robust Procrustes superimposition, see ResistantFit and ObliqueProcrustes
 * <br/><br/>- for Weighted Procrustes, the figure are weighted according to their respective
 * landmark covariance matrices, see WeightedProcrustes
 * <br/><br/>- for multi-dimensional Procrustes, see GeneralizedProcrustes
 * <br/><br/>- for multi-dimensional weighted Procrustes, see DoubleGeneralizedProcrustes and
 * WeightedGeneralizedProcrustes.<br/>
 * The second configuration is scaled, rotated and translated onto the first one
 * using medians.<br/><br/>
 */
public class ResistantFit extends Procrustes {
   protected double scaling = 0d;
   protected double rotation = 0d;
   protected double[] translationVector = new double[]{0d,0d};
   
  /**
   * Working copies of the shape matrices. Only a[0] and a[1] are used, so at least two cases are
   * needed.
   */
  Matrix[] a;
  
  protected ResistantFit(){
  }
  /**
   * constructs a Procrustes result, where the rotation reference
   * for each case is the first pre-shape
   * @param cases the configurations, each Matrix being a case, of
   * which landmark coordinates have to superimposed according to the
   * Procrustes Superimposition
   */
  public ResistantFit(Matrix[] cases){
    super(cases);
    a = getShapeMatrices();
    
    scaling = scaleFactor(a[0], a[1]);
    // scale divides by its size argument, so passing 1/scaling multiplies a[1] by scaling.
    a[1] = scale(a[1], 1d/scaling);
    
    // The angle is measured after scaling, on the rescaled second configuration.
    rotation = rotationAngle(a[0], a[1]);
    a[1] = rotate(a[1], rotation);
    
    // translationVector reapplies the rotation and scaling itself, so it takes shape[1] rather
    // than the already transformed a[1].
    translationVector = translationVector(a[0], shape[1]);
    // translate subtracts the vector, and the vector is negated, so the net effect is that the
    // median residual is added to a[1].
    a[1] = translate(a[1], translationVector);
  }
  
  
  
  /**
   * returns the translation vector (the negated column medians of the
   * differences) for the two Matrices
   * @param one the first set of coordinates
   * @param two the second set of coordinates (to be translated)
   * @return the translation to apply to two result into one
   */
  public double[] translationVector(Matrix one, Matrix two){
    Matrix T = one.subtract(two.multiply(getRotationMatrix(rotation)).scalarMultiply(scaling));
    return new double[]{-bravoLor.stats.StatUtils.percentile(T.getColumn(0),50),-bravoLor.stats.StatUtils.percentile(T.getColumn(1),50)};
  }
  
  /**
   * returns the rotation angle (in rad) for the two Matrices
   * @param one the first set of coordinates
   * @param two the second set of coordinates (to be rotated)
   * @return the rotation angle (in rad) to apply to two result into one
   */
  public double rotationAngle(Matrix one, Matrix two){
    int rows = one.getRowDimension();
    // Repeated medians: for each point, the median over its rows-1 partners, then the median of
    // those per-point medians. At least two rows are needed.
    double[] angles = new double[rows-1];
    double[] medians = new double[rows];
    int count = 0;
    
    for(int i=0; i<rows; i++){
      count=0;
      for(int j=0; j<rows; j++){
        if(i!=j){
          Matrix vOne = one.getRowMatrix(i).subtract(one.getRowMatrix(j));
          Matrix vTwo = two.getRowMatrix(i).subtract(two.getRowMatrix(j));
          angles[count] = new DotProduct(vTwo.getRow(0), vOne.getRow(0)).getSignedAngle();
          count++;
        }
      }
      medians[i] = bravoLor.stats.StatUtils.percentile(angles,50);
    }
    return bravoLor.stats.StatUtils.percentile(medians,50);
  }
  
  /**
   * returns the scale factor for the two Matrices
   * @param one the first set of coordinates
   * @param two the second set of coordinates (to be scaled)
   * @return the scaling to apply to two result into one
   */
  public double scaleFactor(Matrix one, Matrix two){
    int rows = one.getRowDimension();
    double[] tau = new double[rows-1];
    double[] medians = new double[rows];
    int count = 0;
    
    for(int i=0; i<rows; i++){
      count=0;
      for(int j=0; j<rows; j++){
        if(i!=j){
          Matrix top = one.getRowMatrix(i).subtract(one.getRowMatrix(j));
          Matrix under = two.getRowMatrix(i).subtract(two.getRowMatrix(j));
          // This is the ratio of the distance between points i and j in one to that in two.
          // Coincident points in two cause a division by zero.
          tau[count] = StrictMath.sqrt(top.multiply(top.transpose()).getEntry(0,0) / under.multiply(under.transpose()).getEntry(0,0));
          count++;
        }
      }
      medians[i] = bravoLor.stats.StatUtils.percentile(tau,50);
    }
    return bravoLor.stats.StatUtils.percentile(medians,50);
  }
  
  public int sum(int x){
    // Returns x plus 0+1+...+(x-1), which is x(x+1)/2. For example sum(4) is 10, and a negative x
    // returns x unchanged.
    int y = x;
    for(int i=0; i<x; i++)
      y+=i;
    return y;
  }
}
