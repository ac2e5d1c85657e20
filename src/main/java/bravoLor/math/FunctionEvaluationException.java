/*
 * Reports a failed function evaluation and keeps the argument it failed at, readable through
 * getArgument. Every constructor chains to the three-argument form, so argument is always set. The
 * one-argument form builds a default message that contains the argument.
 */
package bravoLor.math;

public class FunctionEvaluationException extends MathException {

    static final long serialVersionUID = -317289374378977972L;
    private double argument = Double.NaN;

    public FunctionEvaluationException(double argument) {
        this(argument, "Evaluation failed for argument = " + argument);
    }

    public FunctionEvaluationException(double argument, String mesg) {
        this(argument, mesg, null);
    }

    public FunctionEvaluationException(double argument, String message, Throwable cause) {
        super(message, cause);
        this.argument = argument;
    }

    public double getArgument() {
        return argument;
    }
}
