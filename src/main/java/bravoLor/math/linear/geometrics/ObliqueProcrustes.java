/*
 * Fits cases by Procrustes, allocates per-case affine arrays, estimates a consensus from the
 * shapes, applies a uniform shape change, then multiplies shapes and affine results by each case's
 * centroid size.
 */
package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

public class ObliqueProcrustes extends Procrustes {

  protected ObliqueProcrustes(){
  }
  
  public ObliqueProcrustes(Matrix[] cases){
    super(cases);
    // Must run before restoreSize, which writes affineSize and reads affine for each case.
    affineInit();
    estimateConcensus(shape);
    uniformShapeChange();
    restoreSize();
  }
  
  protected void affineInit(){
    affine = new Matrix[N];
    affineSize = new Matrix[N];
    uniform = new Matrix[N];
  }
  
  protected void restoreSize(){
    for(int i=0; i<N; i++){
      shapeSize[i] = shape[i].scalarMultiply(centroidSize[i]);
      affineSize[i] = affine[i].scalarMultiply(centroidSize[i]);
    }
  }
}
