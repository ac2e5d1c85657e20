// Stand-in for RngPack's RanMT (edu.cornell.lassp.houle.RngPack), an outside library that no
// registry here serves: a Mersenne Twister generator that hands the generating on to commons-math3.
package edu.cornell.lassp.houle.RngPack;

import org.apache.commons.math3.random.MersenneTwister;

public class RanMT extends RandomSeedable {

    private final MersenneTwister twister;

    public RanMT(long seed) {
        twister = new MersenneTwister(seed);
    }

    public int choose(int lo, int hi) {
        return lo + twister.nextInt(hi - lo + 1);
    }

    public double gaussian(double sd) {
        return sd * twister.nextGaussian();
    }
}
