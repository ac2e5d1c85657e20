/*
 * Reduced major axis regression keeps the major-axis statistics but swaps in a slope built from
 * the ratio of spreads.
 */
package bravoLor.stats.regression;

import java.io.Serializable;

public class ReducedMajorAxisRegression extends MajorAxisRegression
        implements Serializable {

    /** Serializable version identifier */
    static final long serialVersionUID = -3004689053607543335L;

    /** {@inheritDoc} */
    @Override
    public double getSlope() {
        if (n < 2) {
            return Double.NaN;
        }
        if (StrictMath.abs(SSxx) < 5e-323) {
            return Double.NaN;
        }
        // The magnitude is sqrt(SSyy/SSxx) with the sign of SSxy. For example, SSxx=4, SSyy=9,
        // SSxy=-5 gives -1.5, and SSxy=0 gives +1.5.
        return SSxy < 0 ? -1.0*StrictMath.sqrt(SSyy / SSxx) : StrictMath.sqrt(SSyy /SSxx);
        	
    }


}
