/* Stand-in for the unserved commercial charting library (com.klg.jclass.chart3d.event):
 * a change of 3D chart data of a type at a grid index. */
package com.klg.jclass.chart3d.event;

import com.klg.jclass.chart3d.JCData3dGridIndex;

import java.util.EventObject;

public class Chart3dDataEvent extends EventObject
{
	private final int m_Type;
	private final JCData3dGridIndex m_Index;

	public Chart3dDataEvent(Object source, int type, JCData3dGridIndex index)
	{
		super(source);
		m_Type = type;
		m_Index = index;
	}

	public int getType()
	{
		return m_Type;
	}

	public JCData3dGridIndex getIndex()
	{
		return m_Index;
	}
}
