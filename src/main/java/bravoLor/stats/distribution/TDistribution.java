/*
 * Student's t distribution from commons-math3, taking only the degrees of freedom and passing them
 * to the superclass.
 */
package bravoLor.stats.distribution;

/**
 * Student's t distribution, by commons-math3.
 */
public class TDistribution extends org.apache.commons.math3.distribution.TDistribution {

    static final long serialVersionUID = 4349328137470914071L;

    public TDistribution(double degreesOfFreedom) {
        super(degreesOfFreedom);
    }
}
