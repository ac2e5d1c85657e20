/*
 * A real function of one variable that can also supply its derivative as a function.
 */
package bravoLor.math.analysis;

public interface DifferentiableUnivariateRealFunction extends UnivariateRealFunction {

    UnivariateRealFunction derivative();
}
