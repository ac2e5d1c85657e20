/*
 * Signals that an iterative computation failed to converge. Every constructor funnels into the
 * message-and-cause constructor and passes null for whichever part is omitted.
 */
package bravoLor.math;

import java.io.Serializable;

public class ConvergenceException extends MathException implements Serializable {

    static final long serialVersionUID = -3657394299929217890L;

    public ConvergenceException() {
        this(null, null);
    }

    public ConvergenceException(String notConvergedMesg) {
        this(notConvergedMesg, null);
    }

    public ConvergenceException(String localizedMsg, Throwable cause) {
        super(localizedMsg, cause);
    }

    public ConvergenceException(Throwable cause) {
        this(null, cause);
    }
}
