/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * whether a view draws coloured zones and contour lines. Zone method: 1 zones follow the
 * contour levels, 2 each grid cell takes the zone of its average. */
package com.klg.jclass.chart3d;

public class JCContour
{
	private boolean m_Contoured;
	private boolean m_Zoned;
	private int m_ZoneMethod = 1;
	private final JCContourLevels m_Levels = new JCContourLevels();

	public boolean isContoured()
	{
		return m_Contoured;
	}

	public void setContoured(boolean contoured)
	{
		m_Contoured = contoured;
	}

	public boolean isZoned()
	{
		return m_Zoned;
	}

	public void setZoned(boolean zoned)
	{
		m_Zoned = zoned;
	}

	public int getZoneMethod()
	{
		return m_ZoneMethod;
	}

	public void setZoneMethod(int method)
	{
		m_ZoneMethod = method;
	}

	public JCContourLevels getContourLevels()
	{
		return m_Levels;
	}
}
