/*
 * Unchecked exception for matrix failures; every constructor delegates to the message-and-cause
 * form, passing null for whatever is omitted.
 */
package bravoLor.math.linear;

public class InvalidMatrixException extends RuntimeException {

	static final long serialVersionUID = 5318837237354354107L;
	
	public InvalidMatrixException() {
	    this(null, null);
	  }

	  public InvalidMatrixException(String message) {
	    this(message, null);
	  }

	  public InvalidMatrixException(String message, Throwable cause) {
		  super(message, cause);
	  }

	  public InvalidMatrixException(Throwable throwable) {
	    this(null, throwable);
	  }

}
