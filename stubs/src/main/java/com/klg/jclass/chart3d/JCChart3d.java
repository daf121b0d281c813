/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * the base type of 3D chart components: the user actions it answers and whether the user may
 * change it. */
package com.klg.jclass.chart3d;

import java.awt.Point;

import javax.swing.JComponent;

public abstract class JCChart3d extends JComponent
{
	private final JCActionTable m_ActionTable = new JCActionTable();
	private boolean m_AllowUserChanges;

	public JCActionTable getActionTable()
	{
		return m_ActionTable;
	}

	public boolean getAllowUserChanges()
	{
		return m_AllowUserChanges;
	}

	public void setAllowUserChanges(boolean allow)
	{
		m_AllowUserChanges = allow;
	}

	/** Called when data or format changed, to lay out and draw again. */
	public abstract void dataChanged();

	/** Opens the dialog that edits the chart. */
	public abstract void launchPropertyPage(Point point);
}
