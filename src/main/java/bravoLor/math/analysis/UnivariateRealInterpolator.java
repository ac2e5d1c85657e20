/*
 * Contract for building a function from paired arrays of x and y sample values.
 */
package bravoLor.math.analysis;

import bravoLor.math.MathException;

public interface UnivariateRealInterpolator {

    UnivariateRealFunction interpolate(double[] xval, double[] yval) throws MathException;
}
