/*
 * Builds t and F distributions from their degrees of freedom; callers get a factory through
 * newInstance, because the constructor is protected.
 */
package bravoLor.stats.distribution;

/**
 * Creates the distributions that the regressions use.
 */
public class DistributionFactory {

    /**
     * Protected, so only this package and subclasses can construct it directly.
     */
    protected DistributionFactory() {
    }

    public static DistributionFactory newInstance() {
        return new DistributionFactory();
    }

    public TDistribution createTDistribution(double degreesOfFreedom) {
        return new TDistribution(degreesOfFreedom);
    }

    public FDistribution createFDistribution(double numeratorDegreesOfFreedom, double denominatorDegreesOfFreedom) {
        return new FDistribution(numeratorDegreesOfFreedom, denominatorDegreesOfFreedom);
    }
}
