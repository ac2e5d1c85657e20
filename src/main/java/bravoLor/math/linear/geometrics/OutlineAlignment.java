/*
 * Declares an empty class with no fields or methods.
 */
package bravoLor.math.linear.geometrics;

public class OutlineAlignment {
}
