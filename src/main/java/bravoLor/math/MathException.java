/*
 * Checked exception for failures in math operations; the one-argument constructor leaves the cause
 * null.
 */
package bravoLor.math;

public class MathException extends Exception {

    static final long serialVersionUID = -9004610152740164738L;

    public MathException(String message) {
        this(message, null);
    }

    public MathException(String message, Throwable cause) {
        super(message, cause);
    }
}
