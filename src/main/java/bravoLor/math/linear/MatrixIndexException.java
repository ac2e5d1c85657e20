/*
 * Unchecked exception for bad matrix indices; each constructor funnels into the message-and-cause
 * form, with null standing for absent parts.
 */
package bravoLor.math.linear;

public class MatrixIndexException extends RuntimeException {

	static final long serialVersionUID = -1341109412864309526L;
	
	public MatrixIndexException() {
	    this(null, null);
	  }

	  public MatrixIndexException(String message) {
	    this(message, null);
	  }

	  public MatrixIndexException(String message, Throwable cause) {
		  super(message, cause);
	  }

	  public MatrixIndexException(Throwable throwable) {
	    this(null, throwable);
	  }

}
