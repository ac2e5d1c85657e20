package bravoLor.stats.multivariate.outliers;

/** 
 * implements the next method for all subset possible without replication
 * The stratergy here is that the right hand values are changed the most often
 * And when these are exhausted, we work leftwards.
 */

class AllSubset extends Subset
{
  int n;
  int nsel;
  int nrep;
  
  /**
   * k is static, so it is shared by every AllSubset; only one generator may be stepped at a time.
   */
  static int k = 0;
  
  /** 
   * @param n size of data pool 
   * @param nsel number of selections required
   */
  
  public  AllSubset(int n, int nsel)
  {
    this.n = n;
    this.nsel = nsel;
    index = new int[nsel];
    
    for(int x=0; x<nsel; x++)
    {
      index[x] = x;
    }
    
    // The last index starts one below its first value, so the first next() returns {0, 1, ...,
    // nsel-1}.
    index[nsel-1] = nsel - 2;
    k = nsel - 1;
    
  }
  
  /**  Returns the next set of integers from the pool 
   *  @return next subset
   */
  
  public int[] next()
  {
    // Position k is at its maximum when it equals n-(nsel-k). With n=5 and nsel=3 the maxima are
    // 2, 3, 4, and the walk then carries one position left.
    if(index[k] == (n - (nsel - k)) )
    {
      k--;
    }
    else
    {
      k = nsel - 1;
    }
    index[k] = index[k] + 1;
    for(int i = k + 1; i < nsel; i++)
    {
      index[i] = index[i - 1] + 1;
    }
    
    return index;
  }
}
