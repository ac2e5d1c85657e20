package bravoLor.math.linear;

import bravoLor.DifferentArrayLengthException;

/**
 * Encapsulates a 1xN array of doubles specifically for use in 
 * mathematical calculations.  The data is stored in a double[]
 * of length dim.  This class may be (should be?)
 * possible to use in place of the raw double[].
 */
public class MathVector {
	/** Coordinate array index.*/
	public final int X = 0;
	/** Coordinate array index.*/
	public final int Y = 1;
	/** Coordinate array index.*/
	public final int Z = 2;
	
	/**
	 * Equals coordinates.length for every constructor except the no-argument one, which leaves
	 * coordinates null.
	 */
	protected int dim = 0;
	/** Holds the coordinates of the <code>MathVector</code>*/
	protected double[] coordinates;

	/**
	 * Do not use. Needed for subclass construction. 
	 */
	public MathVector() {}

	/**
	 * Default constructor
	 * @param dim the dimension of the <code>MathVector</code>.  The data is stored in <code>dim</code>
	 * index position, e.g., when <code>dim</code> = 2, values are stored in index positions 0 and 1.
	 */
	public MathVector(int dim) {		
		this.dim = dim;
		coordinates = new double[dim];		
	}

	/**
	 * Set the slope of a vector.  X is always equal to -1.0.
	 * @param slope the slope of the <code>MathVector</code>
	 */
	public MathVector(double slope) {
		// An int argument selects MathVector(int) instead: new MathVector(2) is the zero 2-vector,
		// new MathVector(2.0) is (-1, 2).
		this(-1d,slope);
	}

	/**
	 * Convenience method to quickly build a two dimensional
	 * <code>MathVector</code> and properly set the coordinates.
	 * @param x coordinate
	 * @param y coordinate
	 */
	public MathVector(double x, double y) {
		this(2);
		coordinates[X] = x;
		coordinates[Y] = y;
	}

	/**
	 * Convenience method to quickly build a three dimensional
	 * <code>MathVector</code> and properly set the coordinates.
	 * @param x coordinate
	 * @param y coordinate
	 * @param z coordinate
	 */
	public MathVector(double x, double y, double z) {
		this(3);
		coordinates[X] = x;
		coordinates[Y] = y;
		coordinates[Z] = z;
	}

	/**
	 * Constructor that sets a <code>MathVector</code> from an array.
	 * @param values the coordinates of a <code>MathVector</code>
	 */
	public MathVector(double[] values) {
		this(values.length);
		// Copied, so later changes to values do not reach this vector.
		System.arraycopy(values,0,coordinates,0,dim);
	}

	/**
	 * Performs scalar multiplication on the coordinates and returns
	 * a new <code>MathVector</code> in a safe manner.
	 * @param d the double the coordinates are multiplied by
	 * @return <code>MathVector</code> copy of the result
	 */
	public MathVector scalarMultiply(double d) {
		// Returns a new vector and leaves this one unchanged, as scalarAdd and add also do.
		MathVector mv = new MathVector(dim);
		for (int x=0;x<dim;x++) {
			mv.coordinates[x] = coordinates[x]*d;
		}
		return mv;
	}

	/**
	 * Performs scalar addition on the coordinates and returns
	 * a new <code>MathVector</code> in a safe manner.
	 * @param d the double the coordinates are added to
	 * @return <code>MathVector</code>copy of the result
	 */
	public MathVector scalarAdd(double d) {
		MathVector mv = new MathVector(dim);
		for (int x=0;x<dim;x++) {
			mv.coordinates[x] = coordinates[x]+d;
		}
		return mv;
	}

	/**
	 * Performs vector addition on the coordinates and returns
	 * a new <code>MathVector</code> in a safe manner.
	 * @param toAdd the vector added to this one
	 * @return <code>MathVector</code>copy of the result
	 */
	public MathVector add(MathVector toAdd) {
		if (toAdd.dim != dim) {
			throw new DifferentArrayLengthException("Dimension of toAdd ("+toAdd.dim +") does not match  this object ("+dim+")");
		}
		MathVector mv = new MathVector(dim);
		for (int x=0;x<dim;x++) {
			mv.coordinates[x] = coordinates[x] + toAdd.coordinates[x];
		}
		return mv;
	}

	public static double norm(final double[] vector) {
		double norm = 0;
		for (int x=0;x<vector.length;x++) {
			norm += vector[x]*vector[x];
		}
		return StrictMath.sqrt(norm);
	}

	/**
	 * Same direction as MathVector(double): x fixed at -1, y the slope.
	 */
	public static double[] toVector(double slope) {
		double[] v = {-1d,slope};
		return v;
	}

	public String toString() {
		// Needs at least one coordinate; a zero-dimensional vector throws here.
		String s = ""+this.coordinates[0];
		for (int x=1;x<coordinates.length;x++) {
			s += " "+this.coordinates[x];
		}
		return s;
	}

	/**
	 * Returns a new copy of the <code>MathVector</code> and
	 * is safe to assume is the properly dimensioned.
	 * @return double[]
	 */
	public double[] getData() {
		double[] out = new double[this.dim];
		System.arraycopy(coordinates,0,out,0,dim);
		return out;
	}

	/**
	 * Returns a new <code>MathVector</code> that is indentical to
	 * the original.
	 * @return MathVector
	 */
	public MathVector copy() {
		// Goes through getData, so the copy owns its own array.
		return new MathVector(this.getData());
	}

	/**
	 * Returns a reference to the coordinate<code> array</code>.
	 * This can lead to uninted changes. Proceed with caution.
	 * @return double[]
	 */
	public double[] getDataRef() {
		// Shares the backing array; writes through it change this vector.
		return this.coordinates;
	}

	/**
	 * Return coordinate.
	 * @return double
	 */
	public double getX() {
		return coordinates[X];
	}

	/**
	 * Return coordinate. If you ask for location 1, but the
	 * vector is only 1D, the action is undetermined.
	 * @return double
	 */
	public double getY() {
		// With fewer than two coordinates the array access throws ArrayIndexOutOfBoundsException.
		return coordinates[Y];
	}

	/**
	 * Return coordinate. If you ask for location 2, but the 
	 * vector is only 2D, the action is undetermined.
	 * @return double
	 */
	public double getZ() {
		return coordinates[Z];
	}

	/**
	 * Returns the coordinate at location n. If you ask for a 
	 * higher dimension, but the vector is lower, the action is
	 * undetermined.
	 * @param location coordinate location
	 * @return double coordinate
	 */
	public double getCoordinate(final int location) {
		return coordinates[location];
	}
}
