package bravoLor.math.linear;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * A dense matrix of doubles, stored row by row in a <code>double[][]</code>.
 * The decompositions are handed on to commons-math3.
 */
public class Matrix {

	/** Holds the entries, one array a row.*/
	protected double[][] data;

	/**
	 * Constructor that copies the given array.
	 * @param values the entries, one array a row
	 */
	public Matrix(double[][] values) {
		data = new double[values.length][];
		for (int row=0;row<values.length;row++) {
			data[row] = values[row].clone();
		}
	}

	public Matrix(int rows, int cols) {
		data = new double[rows][cols];
	}

	public Matrix(int rows, int cols, double fill) {
		this(rows,cols);
		for (int row=0;row<rows;row++) {
			java.util.Arrays.fill(data[row],fill);
		}
	}

	public static Matrix createRowMatrix(double[] values) {
		return new Matrix(new double[][] {values});
	}

	public static Matrix getIdentity(int dim) {
		Matrix m = new Matrix(dim,dim);
		for (int x=0;x<dim;x++) {
			m.data[x][x] = 1d;
		}
		return m;
	}

	public int getRowDimension() {
		return data.length;
	}

	public int getColumnDimension() {
		return (data.length == 0) ? 0 : data[0].length;
	}

	public double getEntry(int row, int col) {
		return data[row][col];
	}

	public void setEntry(int row, int col, double value) {
		data[row][col] = value;
	}

	/**
	 * Returns a copy of the entries.
	 * @return double[][]
	 */
	public double[][] getData() {
		return copy().data;
	}

	/**
	 * Returns a reference to the entries. Changes to it change the <code>Matrix</code>.
	 * @return double[][]
	 */
	public double[][] getDataRef() {
		return data;
	}

	public double[] getRow(int row) {
		return data[row].clone();
	}

	public double[] getColumn(int col) {
		double[] column = new double[data.length];
		for (int row=0;row<data.length;row++) {
			column[row] = data[row][col];
		}
		return column;
	}

	/** @return the row as a 1 x c <code>Matrix</code>*/
	public Matrix getRowMatrix(int row) {
		return createRowMatrix(data[row]);
	}

	/** @return the column as a r x 1 <code>Matrix</code>*/
	public Matrix getColumnMatrix(int col) {
		return createRowMatrix(getColumn(col)).transpose();
	}

	/**
	 * @param rows the rows to keep
	 * @param firstCol the first column to keep
	 * @param lastCol the last column to keep, inclusive
	 */
	public Matrix getSubMatrix(int[] rows, int firstCol, int lastCol) {
		return getSubMatrix(rows,range(firstCol,lastCol));
	}

	/**
	 * @param firstRow the first row to keep
	 * @param lastRow the last row to keep, inclusive
	 * @param cols the columns to keep
	 */
	public Matrix getSubMatrix(int firstRow, int lastRow, int[] cols) {
		return getSubMatrix(range(firstRow,lastRow),cols);
	}

	protected Matrix getSubMatrix(int[] rows, int[] cols) {
		Matrix m = new Matrix(rows.length,cols.length);
		for (int row=0;row<rows.length;row++) {
			for (int col=0;col<cols.length;col++) {
				m.data[row][col] = data[rows[row]][cols[col]];
			}
		}
		return m;
	}

	private static int[] range(int first, int last) {
		int[] r = new int[last-first+1];
		for (int x=0;x<r.length;x++) {
			r[x] = first+x;
		}
		return r;
	}

	public Matrix add(Matrix m) {
		checkDimensions(m.getRowDimension() == getRowDimension() && m.getColumnDimension() == getColumnDimension(),m);
		return wrap(real().add(m.real()));
	}

	public Matrix subtract(Matrix m) {
		checkDimensions(m.getRowDimension() == getRowDimension() && m.getColumnDimension() == getColumnDimension(),m);
		return wrap(real().subtract(m.real()));
	}

	/** @return this x m*/
	public Matrix multiply(Matrix m) {
		checkDimensions(getColumnDimension() == m.getRowDimension(),m);
		return wrap(real().multiply(m.real()));
	}

	/** @return m x this*/
	public Matrix preMultiply(Matrix m) {
		return m.multiply(this);
	}

	public Matrix scalarMultiply(double d) {
		return wrap(real().scalarMultiply(d));
	}

	public Matrix transpose() {
		return wrap(real().transpose());
	}

	public Matrix copy() {
		return new Matrix(data);
	}

	public double getTrace() {
		checkDimensions(getRowDimension() == getColumnDimension(),this);
		return real().getTrace();
	}

	public double getDeterminant() {
		checkDimensions(getRowDimension() == getColumnDimension(),this);
		return new LUDecomposition(real()).getDeterminant();
	}

	/**
	 * @return the inverse of this square <code>Matrix</code>
	 * @throws InvalidMatrixException if the <code>Matrix</code> is singular
	 */
	public Matrix inverse() throws InvalidMatrixException {
		checkDimensions(getRowDimension() == getColumnDimension(),this);
		DecompositionSolver solver = new LUDecomposition(real()).getSolver();
		if (!solver.isNonSingular()) {
			throw new InvalidMatrixException("Matrix is singular");
		}
		return wrap(solver.getInverse());
	}

	/** @return the Moore-Penrose pseudo-inverse, by singular value decomposition*/
	public Matrix pseudoInverse() {
		return wrap(new org.apache.commons.math3.linear.SingularValueDecomposition(real()).getSolver().getInverse());
	}

	public double[] columnMeans() {
		double[] means = new double[getColumnDimension()];
		for (int col=0;col<means.length;col++) {
			means[col] = org.apache.commons.math3.stat.StatUtils.mean(getColumn(col));
		}
		return means;
	}

	/** @return the entries column after column*/
	public double[] getColumnPackedCopy() {
		int rows = getRowDimension();
		double[] packed = new double[rows*getColumnDimension()];
		for (int col=0;col<getColumnDimension();col++) {
			System.arraycopy(getColumn(col),0,packed,col*rows,rows);
		}
		return packed;
	}

	public String toSquareString() {
		return toSquareString("\t");
	}

	/** @return the entries, one row a line, separated by separator*/
	public String toSquareString(String separator) {
		StringBuffer s = new StringBuffer();
		for (int row=0;row<getRowDimension();row++) {
			for (int col=0;col<getColumnDimension();col++) {
				s.append((col == 0) ? "" : separator).append(data[row][col]);
			}
			s.append("\n");
		}
		return s.toString();
	}

	/** @return a <code>Matrix</code> over the copy that r hands out, not copied again*/
	private static Matrix wrap(RealMatrix r) {
		Matrix m = new Matrix(0,0);
		m.data = r.getData();
		return m;
	}

	RealMatrix real() {
		return new Array2DRowRealMatrix(data,false);
	}

	private void checkDimensions(boolean valid, Matrix m) {
		if (!valid) {
			throw new MatrixIndexException("Dimensions do not fit: "+getRowDimension()+"x"+getColumnDimension()+" and "+m.getRowDimension()+"x"+m.getColumnDimension());
		}
	}
}
