/*
 * Exposes the commons-math3 chi-squared distribution in this package, passing only the degrees of
 * freedom to its superclass.
 */
package bravoLor.stats.distribution;

/**
 * The chi-squared distribution, by commons-math3.
 */
public class ChiSquaredDistribution extends org.apache.commons.math3.distribution.ChiSquaredDistribution {

    static final long serialVersionUID = 5839245781024383109L;

    public ChiSquaredDistribution(double degreesOfFreedom) {
        super(degreesOfFreedom);
    }
}
