/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * the grid position a data change applies to. */
package com.klg.jclass.chart3d;

public class JCData3dGridIndex
{
	private final int m_X;
	private final int m_Y;

	public JCData3dGridIndex(int x, int y)
	{
		m_X = x;
		m_Y = y;
	}

	public int getX()
	{
		return m_X;
	}

	public int getY()
	{
		return m_Y;
	}
}
