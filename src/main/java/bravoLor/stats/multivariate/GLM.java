/*
 * Computes Wilks' Lambda for a one-predictor multivariate regression. It fits every data column by
 * least squares on an intercept plus the given values. It then divides the determinant of the
 * residual cross-product matrix by that of the mean-centred total one. The private print overloads
 * write values to standard output.
 */
package bravoLor.stats.multivariate;

import bravoLor.math.linear.Matrix;

/**
 * Multivariate General Linear models
 */

public class GLM
{
  
  /**
   * Compute Wilks Lambda where there is a single independent variable for 
   * each data row.
   * @param data - data variables
   * @param sizes - value of the independent variable for each data row
   */
  
  public static double getLambda(Matrix data, double[] sizes)
  {
    // Column 0 is all ones for the intercept; sizes.length must equal the data's row count.
    Matrix design = new Matrix(sizes.length, 2);
    for(int x =0; x<sizes.length; x++)
    {
      design.setEntry(x, 0, 1);
      design.setEntry(x, 1, sizes[x]);
    }
        
    // Normal equations give an intercept and slope per data column.
    Matrix beta = (design.transpose().multiply(design)).inverse().multiply(
                      design.transpose().multiply(data));
                      
    Matrix predicted = design.multiply(beta);
    print(data.transpose().multiply(data));
    // The residual sign is irrelevant, since only error'error is used.
    Matrix error = predicted.subtract(data);
    double[] means = data.columnMeans();
    // Every row repeats the column means, so subtracting centres each column.
    Matrix dataMeans = new Matrix(sizes.length, means.length);
    
    for(int x =0; x<sizes.length; x++)
    {
      for(int y=0; y<means.length; y++)
      {
        dataMeans.setEntry(x, y, means[y]);
      }
    }
    
    Matrix errorSSCP = error.transpose().multiply(error);
    Matrix residualY = data.subtract(dataMeans);
    Matrix totalSSCP = residualY.transpose().multiply(residualY);
    // The result is 1 when the predictor explains nothing, and nears 0 as the fit improves.
    return ( errorSSCP.getDeterminant()/
            totalSSCP.getDeterminant() );
                      
  }
  
  
  private static void print(String[] x)
  {
    for(int y =0; y<x.length; y++)
    {
      System.out.print(x[y] + " ");
    }
    System.out.println("");
  }
  
  private static void print(double[] x)
  {
    for(int y =0; y<x.length; y++)
    {
      System.out.print(x[y] + " ");
    }
    System.out.println("");
  }
  
  private static void print(Matrix[] y)
  {
    for(int x=0; x<y.length; x++)
    {
      print(y[x].getData());
    }
  }
    
  private static void print(Matrix x)
  {
    print(x.getData());
  }
  
  private static void print(String x)
  {
    System.out.println(x);
  }
  
  private static void print(double[][] matrix)
  {
    System.out.println("Start Matrix");
    
    for(int i=0; i<matrix.length; i++)
    {
      // Row 0's length sets the width of every row.
      for(int j=0; j<matrix[0].length; j++)
      {
        System.out.print(matrix[i][j] + " ");
      }
      System.out.println("");
    }
    	
    System.out.println("End Matrix");
  }
  
}
