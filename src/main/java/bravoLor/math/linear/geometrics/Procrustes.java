package bravoLor.math.linear.geometrics;

import bravoLor.math.linear.Matrix;

/**
 * returns a Procrustes superimposition, where by default it is the 
 * consensus shape as measure reference. The class holds all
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
 */
public class Procrustes extends AbstractProcrustes {

  protected Procrustes(){
  }
  /**
   * constructs a Procrustes result, where the rotation reference
   * for each case is the first pre-shape
   * @param cases the configurations, each Matrix being a case, of
   * which landmark coordinates have to superimposed according to the
   * Procrustes Superimposition
   */
  public Procrustes(Matrix[] cases){
    // Order matters. Scaling after centering measures size about the centroid, and the first
    // pre-shape must be fixed as the rotation reference before rotate runs.
    init(cases);
    center();
    scale();
    consensus = preShape[0];
    rotate();
    super.restoreSize();
  }
  
  
  
  
}
