package bravoLor.stats.multivariate.outliers;

/**
 * Generator of index subsets drawn from a pool of cases
 */

abstract class Subset
{
	
  /**
   * Shared array returned by next(). Callers must copy it before calling next() again.
   */
  int[] index;
  
  public  Subset()
  {
  }
  
  public abstract int[] next();

}
