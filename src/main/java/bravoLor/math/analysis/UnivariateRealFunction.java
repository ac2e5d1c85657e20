/*
 * Contract for a real-valued function of one real variable whose evaluation may fail.
 */
package bravoLor.math.analysis;

import bravoLor.math.FunctionEvaluationException;

public interface UnivariateRealFunction {

    double value(double x) throws FunctionEvaluationException;
}
