/*
 * Exposes the commons-math3 F distribution in this package, passing the numerator and denominator
 * degrees of freedom unchanged to the superclass.
 */
package bravoLor.stats.distribution;

/**
 * The F distribution, by commons-math3.
 */
public class FDistribution extends org.apache.commons.math3.distribution.FDistribution {

    static final long serialVersionUID = -2718403938727219564L;

    public FDistribution(double numeratorDegreesOfFreedom, double denominatorDegreesOfFreedom) {
        super(numeratorDegreesOfFreedom, denominatorDegreesOfFreedom);
    }
}
