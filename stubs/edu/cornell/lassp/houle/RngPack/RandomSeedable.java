// Stand-in for RngPack's RandomSeedable (edu.cornell.lassp.houle.RngPack), an outside library
// that no registry here serves: only the members that bravoLor calls.
package edu.cornell.lassp.houle.RngPack;

public abstract class RandomSeedable extends RandomElement {

    /** @return a seed taken from the clock */
    public static long ClockSeed() {
        return System.currentTimeMillis();
    }
}
