/*
 * Signals a configuration problem in the math code. Like ConvergenceException, each constructor
 * delegates to the message-and-cause form and substitutes null for the missing part.
 */
package bravoLor.math;

import java.io.Serializable;

public class MathConfigurationException extends MathException implements Serializable {

    static final long serialVersionUID = -7958299004965931723L;

    public MathConfigurationException() {
        this(null, null);
    }

    public MathConfigurationException(String message) {
        this(message, null);
    }

    public MathConfigurationException(String localizedMsg, Throwable cause) {
        super(localizedMsg, cause);
    }

    public MathConfigurationException(Throwable cause) {
        this(null, cause);
    }
}
