/*
 * Unchecked exception thrown when paired arrays, such as x and y coordinates, differ in length.
 */
package bravoLor;

public class DifferentArrayLengthException extends RuntimeException {
   

   public DifferentArrayLengthException () {
   }

   public DifferentArrayLengthException (String s) {
      super (s);
   }
}
