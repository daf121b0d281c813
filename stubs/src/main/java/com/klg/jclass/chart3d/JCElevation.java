/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * whether the surface is drawn shaded and with its grid mesh. */
package com.klg.jclass.chart3d;

public class JCElevation
{
	private boolean m_Meshed = true;
	private boolean m_Shaded = true;

	public boolean isMeshed()
	{
		return m_Meshed;
	}

	public void setMeshed(boolean meshed)
	{
		m_Meshed = meshed;
	}

	public boolean isShaded()
	{
		return m_Shaded;
	}

	public void setShaded(boolean shaded)
	{
		m_Shaded = shaded;
	}
}
