/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * the z values dividing zones and contour lines: ten equal steps over the range by default. */
package com.klg.jclass.chart3d;

public class JCContourLevels
{
	private boolean m_Default = true;
	private double[] m_Levels = new double[0];

	public void setDefault(boolean isDefault)
	{
		m_Default = isDefault;
	}

	public boolean isDefault()
	{
		return m_Default;
	}

	public void setLevels(double[] levels)
	{
		m_Levels = levels.clone();
	}

	/** @return the levels inside (lo, hi), in increasing order */
	double[] getLevels(double lo, double hi)
	{
		double[] src = m_Levels;
		if (m_Default || src.length == 0)
		{
			src = new double[9];
			for (int i = 0; i < src.length; i++)
			{
				src[i] = lo + (hi - lo) * (i + 1) / 10.0;
			}
		}
		double[] sorted = src.clone();
		java.util.Arrays.sort(sorted);
		int n = 0;
		for (double d : sorted)
		{
			if (d > lo && d < hi)
			{
				sorted[n++] = d;
			}
		}
		return java.util.Arrays.copyOf(sorted, n);
	}
}
