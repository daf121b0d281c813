/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d):
 * the user actions a 3D chart answers: rotating by dragging, resetting the view with the R key,
 * and opening the property page by double click or the C key. */
package com.klg.jclass.chart3d;

import java.util.HashSet;
import java.util.Set;

public class JCActionTable
{
	public static final int DEFAULT_ROTATE_ACTION = 1;
	public static final int DEFAULT_RESET_ACTION = 2;
	public static final int DEFAULT_MOUSE_CUSTOMIZE_ACTION = 3;
	public static final int DEFAULT_KEY_CUSTOMIZE_ACTION = 4;

	private final Set<Integer> m_Actions = new HashSet<Integer>();

	public void addAllDefaultActions()
	{
		for (int a = DEFAULT_ROTATE_ACTION; a <= DEFAULT_KEY_CUSTOMIZE_ACTION; a++)
		{
			m_Actions.add(a);
		}
	}

	public void removeAction(int action)
	{
		m_Actions.remove(action);
	}

	public boolean hasAction(int action)
	{
		return m_Actions.contains(action);
	}
}
