package bravoLor.stats.multivariate.outliers;

import edu.cornell.lassp.houle.RngPack.RanMT;
import edu.cornell.lassp.houle.RngPack.RandomElement;
import edu.cornell.lassp.houle.RngPack.RandomSeedable;

/** 
 * implements the random next method for k subset of the integers
 * from 0 to n-1
 */

class RandomSubset extends Subset
{
  int n;
  int nsel;
  int nrep;

  static int k = 0;
  RandomElement random;

/**
   * @param n size of data pool
   * @param nsel number of selections required
     */
  public  RandomSubset(int n, int nsel)
  {
    // Seeded from the clock, so repeated runs draw different subsets.
    random  = new RanMT(RandomSeedable.ClockSeed());
    this.n = n;
    this.nsel = nsel;
    index = new int[nsel];

    for(int x=0; x<nsel; x++)
    {
      index[x] = 0;
    }
  }


/** Returns next subset
  * The method fills up the index array by using the RngPack RandomElement
  * class to create random numbers. Numbers are then checked for
  * duplicates, since duplicates are not allowed; only the duplicate
  * value is redrawn.
	* @return Subset array
  */

  public int[] next()
  {
    int num = 0;
    boolean duplicate = false;

    for(int i = 0; i<nsel; i++)
    {
      // Redraws until the value differs from index[0..i-1]. If nsel exceeds n, the loop never
      // ends.
      do
      {
        duplicate = false;
        //Create a uniform pseudo-random integer - from and to, inclusive
        num = random.choose(0,n-1);

        //check each entry to ensure its not a duplicate,
        //check all values less than the current index

        if(i > 0)
        {
          for(int j=0;j<=i-1;j++)
          {
            if(index[j] == num)
            {
              duplicate = true;
            }
          }
        }

      }while(duplicate);

    // The same array is returned on every call and overwritten by the next one.
    index[i] = num;
  }
  return index;
}

}
