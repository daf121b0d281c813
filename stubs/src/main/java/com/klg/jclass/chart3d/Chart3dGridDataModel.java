/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * data on a regular grid: z[i][j] is the value at x[i], y[j]. */
package com.klg.jclass.chart3d;

public interface Chart3dGridDataModel extends Chart3dDataModel
{
	double[] getXGrid();

	double[] getYGrid();

	double[][] getZValues();
}
