package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.EigenvalueDecomposition;
import bravoLor.math.linear.Matrix;
import bravoLor.math.linear.SingularValueDecomposition;
import bravoLor.stats.descriptive.matrix.SpecialMatrices;

/**
 * Static helpers for configurations stored as matrices with one point per row and one coordinate
 * per column. Most array methods apply the single-matrix version to each element.
 */
public class Geometrics {

  /**
   * Protected so the class can be subclassed; all its members are static.
   */
  protected Geometrics(){
  }
  
  /** Centers all given matrices, that is, calculates the centroid of each matrix
   * by averaging over columns, and subtracts that from itself.
   * After subtraction the columns of the centered matrices have mean 0.
   * @param m the matrices, each matrix being a case
   * @return a set of centered matrices
   */
  public static Matrix[] center(Matrix[] m){
    // One centering matrix is built from the first matrix's row count and reused for all, so every
    // matrix must have that many rows.
    Matrix IP = getIPMatrix(m[0].getRowDimension());
    Matrix[] c = new Matrix[m.length];
    for(int i=0; i<m.length; i++)
      c[i] = center(m[i], IP);
    return c;
  }
  
  /**
   * Centers a given matrix m, where centering means calculating the centroid
   * by averaging over columns, and subtracting that from the given matrix m
   * @param m the given matrix
   * @return a new matrix where the columns of m have been centered about the mean
   */
  public static Matrix center(Matrix m){
    return center(m, getIPMatrix(m.getRowDimension()));
  }
  /**
   * Centers a given matrix m, where centering means calculating the centroid
   * by averaging over columns, and subtracting that from the given matrix m
   * @param m the given matrix
   * @param IP an identity minus 1/n matrix for centering matrix m
   * @return a new matrix where the columns of m have been centered about the mean
   */
  protected static Matrix center(Matrix m, Matrix IP){
    // Premultiplying by I - 1/n subtracts from each entry the mean of its column, taken over the
    // rows.
    return m.preMultiply(IP);
  }
  
  /**
 * creates an I - 1/n matrix
 * @param dim the size of the identity matrix (n) minus 1/n
 * @return a matrix that is identity minus 1/n
 */
public static Matrix getIPMatrix(int dim){
    // For dim 3 the diagonal is 2/3 and every off-diagonal entry is -1/3, so each row sums to 0.
    double[][] IP = new double[dim][dim];
    for(int i=0; i<dim; i++)
      for(int j=0; j<dim; j++)
        IP[i][j] = (i==j ? 1 : 0) - (1.0/(dim));
    return new Matrix(IP);
  }
  
  /**
   * Translates all given matrices by a given vector; subtracting the
   * vector from all rows.
   * @param m the matrices, each matrix being a case
   * @param vector the means to subtract from the rows
   * @return a set of translated matrices
   */
  public static Matrix[] translate(Matrix[] m, double[] vector){
    Matrix[] t = new Matrix[m.length];
    for(int i=0; i<m.length; i++)
      t[i] = translate(m[i], vector);
  return t;
  }
  
  public static Matrix[] translate(Matrix[] m, Matrix[] vector){
    // Matrices and vectors are paired by index, so both arrays must have equal length.
    if(m.length != vector.length)
      throw new bravoLor.DifferentArrayLengthException("Matrices are of different length");
    Matrix[] t = new Matrix[m.length];
    for(int i=0; i<m.length; i++)
      t[i] = translate(m[i], vector[i].getRow(0));
    return t;
  }
  
  /**
   * Translates given matrix by given vector_k; subtracting vector_k from
   * row_k.
   * @param m the given matrix
   * @param vector the means to subtract from the rows
   * @return a translated matrix
   */
  public static Matrix translate(Matrix m, double[] vector){
    return SpecialMatrices.columnWiseResiduals(m, vector);
  }
  
  /**
   * Scales all given matrices by centroid size; dividing all elements by the
   * centroid size of each matrix.
   * @param m the matrices, each matrix being a case
   * @return a set of scaled matrices
   */
  public static Matrix[] scale(Matrix m[]){
    Matrix[] s = new Matrix[m.length];
    for(int i=0; i<m.length; i++)
      s[i] = scale(m[i]);
    return s;
  }
  /**
   * Scales given matrix by centroid size; pre-multiplying/dividing all elements by the
   * centroid size of the given Matrix.
   * @param m the matrices, each matrix being a case
   * @return a Matrix where each entry is divided by the centroid size
   */
  public static Matrix scale(Matrix m) {
    return scale(m, calculateCentroidSize(m));
  }
  /**
   * Divides all entries in all matrices by a given set of sizes
   * @param m the matrices to scale
   * @param sizes the sizes used to scale each matrix; NOTE: each size is inverted!
   * @return a set of scaled matrices
   */
  public static Matrix[] scale(Matrix[] m, double sizes[]){
    if(m.length != sizes.length)
      throw new bravoLor.DifferentArrayLengthException("Matrices are of different length");
    Matrix[] s = new Matrix[m.length];
    for(int i=0; i<m.length; i++)
      s[i] = scale(m[i], sizes[i]);
    return s;
  }
  /**
   * Divides all entries of the given matrix by the given size
   * @param m the matrix to scale
   * @param size inverse of the scaling factor; 1/size
   * @return a scaled Matrix of m
   */
  public static Matrix scale(Matrix m, double size){
    // The matrix is multiplied by 1/size, so passing 1/s multiplies by s. A size of 0 gives
    // infinite or NaN entries.
    return m.scalarMultiply(1/size);
  }
  
  /**
   * Returns a vector containing the centroid sizes of each of the given
   * matrix, which are each a case.
   * @param m a set of matrices, each of which is a case
   * @return a vector containing the centroid sizes
   */
  public static double[] calculateCentroidSizes(Matrix[] m){
    double[] c = new double[m.length];
    for(int i=0; i<m.length; i++){
      c[i] = calculateCentroidSize(m[i]);
    }
    return c;
  }
  
  /**
   * 
   * @param m
   * @return the centroid size of this configuration
   */
  public static double calculateCentroidSize(Matrix m){
    // trace(M M') is the sum of all squared entries, so this is the Frobenius norm. Rows (3,0) and
    // (0,4) give sqrt(9+16) = 5.
    return StrictMath.sqrt(m.multiply(m.transpose()).getTrace());
  }
  
  /**
   * returns the Procrustes Distance between two configurations
   * @param m1 first Matrix
   * @param m2 second Matrix
   * @return the Procrustes Distance
   */
  public static double calculateProcrustesDistance(Matrix m1, Matrix m2){
    // The centroid size of the plain difference is the square root of the summed squared point
    // differences; no fitting is done first.
    Matrix md = m1.subtract(m2);
    return Geometrics.calculateCentroidSize(md);
  }
  
  /**
   * calculates the Procrustes Distances of all the given Matrices and returns then as double
   * array with a length of n(n-1)/2. In other words, it returns the upper half (without diagonal
   * elements) of the triangle matrix of m!m Procrustes distances.
   * @param m the Matrices for which the Procrustes distances have to be calculated
   * @return a double vector containing all Procrustes Distances
   */
  public static double[] calculateProcrustesDistances(Matrix[] m){
    // One value per unordered pair. 4 matrices give 6 values in the order
    // (0,1),(0,2),(0,3),(1,2),(1,3),(2,3). Fewer than two matrices give an empty array.
    int comb = (m.length * (m.length-1)) / 2;
    double[] values = new double[comb];
    Matrix md = null;
    int count=0;
    for(int x=0; x<m.length-1; x++)
      for(int y=x+1; y<m.length; y++){
        md = m[x].subtract(m[y]);
        values[count] = Geometrics.calculateCentroidSize(md);
        count++;
      }
    return values;
  }
  
  
  /**
   * returns the squared, linear measurement Procrustes Distances between two configurations
   * @param m1 first Matrix
   * @param m2 second Matrix
   * @return the Procrustes Distance
   */
  public static double[] calculateSquaredLMProcrustesDistances(Matrix m1, Matrix m2){
    Matrix md = m1.subtract(m2);
    // Diagonal entry x of D D' is the squared length of row x of the difference, giving one
    // squared distance per point.
    Matrix SSCP = md.multiply(md.transpose());
    int dim = md.getRowDimension();
    double[] dis = new double[dim];
    for(int x=0; x<dim; x++)
      dis[x] = SSCP.getEntry(x,x);
    return dis;
  }
  
  /**
   * returns an array of mean squared Procrustes distances for m1 and the set of matrices m2.
   * This is essentially multi-sample |Y_i - Y_i^*|^2.
   * @param m2 set of matrices
   * @return an array of mean squared Procrustes distances, where the mean of all points is Y.
   */
  public static double[] calculateMeanSquaredProcrustesDistances(Matrix m1, Matrix[] m2){
    // m1 fixes the row count, and each matrix in m2 must have the same dimensions as m1.
    int dim = m1.getRowDimension();
    double[] dis = new double[dim];
    for(int x=0; x<dim; x++)dis[x] = 0.0d;
    Matrix md = null;
    Matrix SSCP = null;
    for(int x=0; x<m2.length; x++){
      md = m1.subtract(m2[x]);
      SSCP = md.multiply(md.transpose());
      for(int y=0; y<dim; y++)
        dis[y] += (SSCP.getEntry(y,y) - dis[y]) / (x+1d);
    }
    return dis;
  }
  
  /**
   * calculates the Mean Squared Procrustes Distances of a set of configurations, where 
   * merely two configurations are compared if they are translation to the mean. This is essentially
   * multi-sample |Y_i - Y^*_i|^2.
   * @param m2 set of configurations where merely two configurations are compared if they are
   * translation to the mean
   * @return mean squared Procrustes distances
   */
  public static double[] calculateMeanSquaredProcrustesDistances(Matrix[] m2){
    // The mean of the set itself serves as m1.
    Matrix m1 = estimateMean(m2);
    return calculateMeanSquaredProcrustesDistances(m1, m2);
  }
  
  /**
   * calculates the variances of the Procrustes Distances distribution of a set of configurations,
   * where merely two configurations are compared if they are at translation to the mean. This is
   * essentially multi-sample |Y_i - Y^*_i|^2.
   * @param m2 set of configurations where merely two configurations are compared if they are at
   * translation to the mean.
   * @return variance of Procrustes distances
   */
  public static double[] calculateSquaredProcrustesDistanceVariances(Matrix[] m2){
    Matrix m1 = estimateMean(m2);
    return calculateSquaredProcrustesDistanceVariances(m1, m2);
  }
  
  /**
   * calculates the variances of the Procrustes Distances distribution for a configuration and
   * a set of other configurations. This is essentially multi-sample |Y_i - Y_i^*|^2.
   * @param m1 configuration that has to be 'fitted' to a set of configurations.
   * @param m2 set of configurations to which has to be 'fitted' to m1
   * @return variance of Procrustes distances
   */
  public static double[] calculateSquaredProcrustesDistanceVariances(Matrix m1, Matrix[] m2){
    int dim = m1.getRowDimension();
    double[] dis = new double[dim];
    double[] var = new double[dim];
    for(int x=0; x<dim; x++){
      dis[x] = 0.0d;
      var[x] = 0.0d;
    }
    Matrix md = null;
    Matrix SSCP = null;
    double dev = 0;
    double nDev = 0;
    for(int x=0; x<m2.length; x++){
      md = m1.subtract(m2[x]);
      SSCP = md.multiply(md.transpose());
      for(int y=0; y<dim; y++){
        // Welford update: dev is the offset from the old mean, and x*dev*nDev equals
        // x/(x+1)*dev^2, which is added to the sum of squared deviations.
        dev = SSCP.getEntry(y,y) - dis[y];
        nDev = dev/(x+1);
        dis[y] += nDev;
        var[y] += x * dev * nDev;
      }
    }
    // Dividing by n-1 gives the sample variance. A single configuration gives 0/0, which is NaN.
    for(int y=0; y<dim; y++)var[y] /= m2.length-1;
    return var;
  }
    
  public static Matrix estimateMean(Matrix[] all){
    // The running mean starts at zero. The first matrix fixes the shape, and an empty array fails
    // on all[0].
    Matrix mean = new Matrix(all[0].getRowDimension(),all[0].getColumnDimension(),0d);
    Matrix diff = null;
    Matrix nDiff = null;
    for(int x=0; x<all.length; x++){
      diff = all[x].subtract(mean);
      //calculate new difference and add to mean
      nDiff = diff.scalarMultiply(1d/(x+1d));
      mean = mean.add(nDiff);
    }
    return mean;
  }
  
  /**
   * Calculates the distance between each point of m1 and m2, where the
   * (Euclidean) distance between two points are calculated as the sum of the
   * 'signed' ordinates.
   * @param m1 the first configuration of points in Euclidean space
   * @param m2 the second configuration of points in Euclidean space
   * @return a vector containing the signed distances of the points in m1 and m2
   */
  public static double[] calculateSignedPointDistances(Matrix m1, Matrix m2){
    Matrix md = m1.subtract(m2);
    int dim = md.getRowDimension();
    double[] dis = new double[dim];
    for(int x=0; x<dim; x++)
      dis[x] = bravoLor.stats.StatUtils.sum(md.getRow(x));
    return dis;
  }
  
  /**
   * rotates all Matrices in m against the first Matrix in m, that is;
   * the first Matrix remains untouched
   * @param m all Matrices to rotate, except the first one
   * @return a set of rotated Matrices
   */
  public static Matrix[] rotate(Matrix[] m){
    Matrix[] r = new Matrix[m.length];
    // The first matrix is copied, not rotated, and all others are rotated onto the original m[0].
    r[0] = m[0].copy();
    for(int i=1; i<m.length; i++)
      r[i] = Geometrics.rotate(m[i], m[0]);
    return r;
  }
  
  /**
   * rotates all Matrices of target against the static reference Matrix
   * 
   * @param target a set of Matrices to rotate
   * @param reference a reference Matrix
   * @return a set of rotated Matrices
   */
  public static Matrix[] rotate(Matrix[] target, Matrix reference){
    Matrix[] r = new Matrix[target.length];
    for(int i=0; i<target.length; i++)
      r[i] = Geometrics.rotate(target[i], reference);
    return r;
  }
  
  /**
   * rotates all Matrices of target against the corresponding Matrices of rotationMatrices
   * 
   * @param target a set of Matrices to rotate
   * @param rotationMatrices a set of rotation Matrices (forward geometric transformation
   * matrices) to use for each target Matrix to rotate
   * @return a set of rotated Matrices
   */
  public static Matrix[] rotate(Matrix[] target, Matrix[] rotationMatrices) {
    if(target.length!=rotationMatrices.length)
      throw new bravoLor.DifferentArrayLengthException("Matrices are of different length");
    Matrix[] r = new Matrix[target.length];
    for(int i=0; i<target.length; i++)
      r[i] = target[i].multiply(rotationMatrices[i]);
    return r;
  }
  
  /**
   * rotates the target matrix against reference
   * @param target the Matrix to be rotated
   * @param reference the Matrix to which it has to be rotated
   * @return a rotated Matrix
   */
  public static Matrix rotate(Matrix target, Matrix reference) {
    return target.multiply(getRotationMatrix(target, reference));
  }
  
  /**
   * rotates m in 2D to about angle around the origin
   * @param m the Matrix to rotate
   * @param angle the angle to rotate the Matrix
   * @return a rotated Matrix
   */
  public static Matrix rotate(Matrix m, double angle) {
    return m.multiply(getRotationMatrix(angle));
  }
  
  public static Matrix[] getRotationMatrices(Matrix[] target, Matrix reference) {
    Matrix[] r = new Matrix[target.length];
    for(int i=0; i<target.length; i++)
      r[i] = getRotationMatrix(target[i], reference);
    return r;
  }
  
  public static Matrix getRotationMatrix(Matrix m, Matrix reference) {
    // The SVD of reference'·m gives U, S and V. V·U' is then the orthogonal matrix that maps m
    // onto reference with least squared error.
    SingularValueDecomposition sigma = new SingularValueDecomposition(reference.transpose().multiply(m));
    double[] singularValues = sigma.getSingularValues();
    double[][] s = new double[singularValues.length][singularValues.length];
    // Singular values are never negative, so every branch sets 1 and s starts as the identity.
    for(int i=0; i<singularValues.length; i++)
      if(singularValues[i]<0) s[i][i] = -1;
      else if(singularValues[i]>0) s[i][i] = 1;
      else s[i][i] = 1;
    Matrix V = sigma.getV();
    Matrix UT = sigma.getU().transpose();
    // A determinant of -1 means V·U' is a reflection; flipping the last diagonal sign yields a
    // proper rotation instead.
    if(V.multiply(UT).getDeterminant() < 0)
      s[s.length-1][s.length-1] = -1;
    return V.multiply(new Matrix(s)).multiply(UT);
  }
  
  public static Matrix getRotationMatrix(double angle){
    // This builds [[cos, -sin], [sin, cos]]. Applied on the right of a row, the point (1, 0)
    // becomes (cos, -sin).
    double[][] h = new double[2][2];
    h[0][0] = h[1][1] = StrictMath.cos(angle);
    h[1][0] = StrictMath.sin(angle);
    h[0][1] = -h[1][0];
    return new Matrix(h);
  }
  
  /**
   * returns the angle of the Matrix in radians (2D). So, to get degrees:
   * (180 * getAngle) / Math.PI
   * @param rotationMatrix the Matrix with a rotation to be investigated
   * @return the angle over which the Matrix have to be rotated around the origin
   */
  public static double getAngle(Matrix rotationMatrix){
    if(rotationMatrix.getColumnDimension()!=2)
      throw new IllegalArgumentException("Matrix dimentionality mismatch!");
    // acos returns only 0 to pi, so the sign of the sine entry (1,0) recovers negative angles. A
    // sine of exactly 0 counts as positive.
    return (rotationMatrix.getEntry(1,0) < 0 ? -1d : 1d) * StrictMath.acos(rotationMatrix.getEntry(0,0));
  }
  
  /**
   * Maximum variance rotation: the eigenvectors of Y'Y, rotated by 90.
   * @param Y
   * @return
   */
  public static Matrix getMaxRotationMatrix(Matrix Y){
    // The eigenvector matrix is post-multiplied by a 2x2 rotation of pi/2, so Y must have exactly
    // two columns.
    return Geometrics.rotate(new EigenvalueDecomposition(Y.transpose().multiply(Y)).getV(), StrictMath.PI / 2);
  }
  /**
   * Same as the maximum variance rotation of the given matrix.
   * 
   * @param Y the Matrix for which the eigenvectors have to be calculated and normalised
   * @return 
   */
  public static Matrix getNormalisedEigenvectors(Matrix Y) {
    return getMaxRotationMatrix(Y);
  }
  
  public static Matrix[] uniformShapeChange(Matrix[] m){
    Matrix[] r = new Matrix[m.length];
    for(int i=0; i<m.length; i++)
      r[i] = uniformShapeChange(m[i], m[0]);
    return r;
  }
  
  public static Matrix[] uniformShapeChange(Matrix[] target, Matrix reference){
    Matrix[] r = new Matrix[target.length];
    for(int i=0; i<target.length; i++)
      r[i] = uniformShapeChange(target[i], reference);
    return r;
  }
  
  public static Matrix[] uniformShapeChange(Matrix[] target, Matrix[] affineTransformationMatrices){
    if(target.length!=affineTransformationMatrices.length)
      throw new bravoLor.DifferentArrayLengthException("Matrices are of different length");
    Matrix[] r = new Matrix[target.length];
    for(int i=0; i<target.length; i++)
      r[i] = target[i].multiply(affineTransformationMatrices[i]);
    return r;
  }
  
  /**
   * applies to the target matrix the uniform (affine) shape change that fits it to reference
   * @param target the Matrix to be transformed
   * @param reference the Matrix to which it has to be fitted
   * @return a transformed Matrix
   */
  public static Matrix uniformShapeChange(Matrix target, Matrix reference){
    return target.multiply(getUniformShapeChangeMatrix(target, reference));
  }
  
  public static Matrix[] getUniformShapeChangeMatrices(Matrix[] target, Matrix reference){
    Matrix[] affine = new Matrix[target.length];
    for(int i=0; i<target.length; i++)
      affine[i] = getUniformShapeChangeMatrix(target[i], reference);
    return affine;
  }
  
  public static Matrix getUniformShapeChangeMatrix(Matrix target, Matrix reference){
    // This is the least-squares solution (T'T)^-1 T'R of T·A ≈ R. It needs T'T to be invertible,
    // which fails when the columns of target are linearly dependent.
    return target.transpose().multiply(target).inverse().multiply(target.transpose().multiply(reference));
  }
  
  public static Matrix[] tangentSpaceProjection(Matrix[] original){
    // The projection works on one row per specimen with interleaved coordinates; the result is
    // then split back into 2-column matrices.
    Matrix combined = combineSpecimenMatrices(original);
    return createSpecimenMatrices(tangentSpaceProjection(combined));
  }
  
  public static Matrix tangentSpaceProjection(Matrix original){
    // means is 1 x p, so means·means' is 1 x 1 and its inverse is 1 over the squared length of the
    // mean row.
    Matrix means = Matrix.createRowMatrix(original.columnMeans());
    Matrix meansT = means.transpose();
    // I - m'(mm')^-1 m removes from every row its component along the mean row vector.
    return original.multiply(Matrix.getIdentity(original.getColumnDimension()).subtract(meansT.multiply(means.multiply(meansT).inverse()).multiply(means)));
  }
  
  public static Matrix[] createSpecimenMatrices(Matrix m){
    return createSpecimenMatrices(m.getData());
  }
  
  public static Matrix[] createSpecimenMatrices(double[][] values){
    int N = values.length;
    // Rows are laid out as x0, y0, x1, y1, and so on. A row of length 6 yields 3 points, and an
    // odd trailing value is dropped. Every row must be at least as long as the first.
    int LM = values[0].length / 2;
    Matrix m[] = new Matrix[N];
    for(int x=0; x<N; x++){
      m[x] = new Matrix(LM, 2);
      for(int y=0; y<LM; y++){
        m[x].setEntry(y, 0, values[x][y*2]);
        m[x].setEntry(y, 1, values[x][y*2+1]);
      }
    }
    return m;
  }
  
  public static Matrix combineSpecimenMatrices(Matrix[] m){
    int N = m.length;
    // Only the first two columns are read, and every matrix must have at least as many rows as
    // m[0].
    int LM = m[0].getRowDimension();
    double[][] values = new double[N][LM*2];
    for(int x=0; x<N; x++){
      for(int y=0; y<LM; y++){
        values[x][y*2] = m[x].getEntry(y, 0);
        values[x][y*2+1] = m[x].getEntry(y, 1);
      }
    }
    return new Matrix(values);
  }
  
  public static Matrix[] createLMMatrices(Matrix m){
    return createLMMatrices(m.getData());
  }
  
  public static Matrix[] createLMMatrices(double[][] values){
    int N = values.length;
    int LM = values[0].length / 2;
    // This is the transposed layout: one N x 2 matrix per point, where row x holds that point in
    // specimen x.
    Matrix m[] = new Matrix[LM];
    for(int x=0; x<LM; x++)
      m[x] = new Matrix(N, 2);
    for(int x=0; x<N; x++){
      for(int y=0; y<LM; y++){
        m[y].setEntry(x, 0, values[x][y*2]);
        m[y].setEntry(x, 1, values[x][y*2+1]);
      }
    }
    return m;
    
  }
  
  public static Matrix combineLMMatrices(Matrix[] m){
    int LM = m.length;
    // This reverses createLMMatrices: row x gathers point y from every landmark matrix into the
    // interleaved layout.
    int N = m[0].getRowDimension();
    double[][] values = new double[N][LM*2];
    for(int x=0; x<N; x++){
      for(int y=0; y<LM; y++){
        values[x][y*2] = m[y].getEntry(x, 0);
        values[x][y*2+1] = m[y].getEntry(x, 1);
      }
    }
    return new Matrix(values);
  }
  
  
   
}
