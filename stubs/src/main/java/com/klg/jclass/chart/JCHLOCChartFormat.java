/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart):
 * format of a hi-lo-open-close view, whose series are high, low, open and close. */
package com.klg.jclass.chart;

public class JCHLOCChartFormat
{
	private boolean m_OpenCloseFullWidth;
	private boolean m_ShowingOpen = true;
	private boolean m_ShowingClose = true;

	/** @param fullWidth true to draw open and close ticks on both sides of the bar */
	public void setOpenCloseFullWidth(boolean fullWidth)
	{
		m_OpenCloseFullWidth = fullWidth;
	}

	public boolean isOpenCloseFullWidth()
	{
		return m_OpenCloseFullWidth;
	}

	public void setShowingOpen(boolean showing)
	{
		m_ShowingOpen = showing;
	}

	public boolean isShowingOpen()
	{
		return m_ShowingOpen;
	}

	public void setShowingClose(boolean showing)
	{
		m_ShowingClose = showing;
	}

	public boolean isShowingClose()
	{
		return m_ShowingClose;
	}
}
