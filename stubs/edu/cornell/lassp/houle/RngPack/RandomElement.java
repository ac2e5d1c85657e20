// Stand-in for RngPack's RandomElement (edu.cornell.lassp.houle.RngPack), an outside library
// that no registry here serves: only the members that bravoLor calls.
package edu.cornell.lassp.houle.RngPack;

public abstract class RandomElement {

    /** @return a uniform integer from lo to hi, both ends inclusive */
    public abstract int choose(int lo, int hi);

    /** @return a normal deviate with mean 0 and standard deviation sd */
    public abstract double gaussian(double sd);
}
