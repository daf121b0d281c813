/*
 * Stacks a sequence task's child nodes top to bottom, with a Connector above the first node and
 * one after each node. It maps each connector to the place where a new task would be inserted.
 * addChildNode appends to both lists together, so m_Connectors.get(i) always sits just below child
 * i.
 */
package valviza.schedule.view;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import valviza.schedule.GstTask;

class SequenceGroup extends AbstractNodeGroup
{
    private final List<ScheduleNode> m_Children = new ArrayList<>();

    private final List<Connector> m_Connectors = new ArrayList<>();

    private final ScheduleGraph m_Graph;

    private final GstTask m_Task;

    private final Connector m_FirstConnector;

    SequenceGroup(ScheduleGraph graph, GstTask task)
    {
        m_Graph = graph;
        m_Task = task;
        // Present even with no children, so an empty sequence still offers one drop target.
        m_FirstConnector = new Connector(m_Graph);
        add(m_FirstConnector);
    }

    protected Dimension calculatePreferredSize()
    {
        int height = 0;
        int width = 0;

        for (ScheduleNode node : m_Children)
        {
            Dimension dim = node.getPreferredSize();
            height += dim.height + 10;
            width = Math.max(width, dim.width);
        }
        // Each child adds its height plus 10 for the connector above it. For example, children of
        // 100x40 and 80x30 give width 105 and height 50+40+10 = 100.
        return new Dimension(width + 5, height + 10);
    }

    @Override
    public void doLayout()
    {
        int x = 5;
        int width = getWidth() - x;
        int y = 0;

        Connector conn = m_FirstConnector;
        // After placing a connector, the loop moves to the one below the current child. With no
        // children, the first connector takes the whole height.
        for (int idx = 0; idx < m_Children.size(); ++idx)
        {
            conn.setBounds(x, y, width, 10);
            y += 10;
            conn = m_Connectors.get(idx);

            ScheduleNode node = m_Children.get(idx);
            Dimension dim = node.getPreferredSize();
            int nodeWidth = Math.min(width, dim.width);
            // Nodes narrower than the column are centred in it.
            int xOff = (width - nodeWidth) / 2;
            node.setBounds(x + xOff, y, nodeWidth, dim.height);
            y += dim.height;
        }
        // The last connector fills the remaining height; in the example above y ends at 90,
        // leaving 10.
        conn.setBounds(x, y, width, getHeight() - y);
    }

    @Override
    public void addChildNode(ScheduleNode child)
    {
        m_Children.add(child);
        add(child);
        Connector connector = new Connector(m_Graph);
        m_Connectors.add(connector);
        add(connector);
        revalidate();
        repaint();
    }

    @Override
    public Collection<ScheduleNode> getChildNodes()
    {
        return Collections.unmodifiableList(m_Children);
    }

    @Override
    public ScheduleInsertionPoint getInsertionPointFor(Connector connector)
    {
        // The first connector means before the first child, or index 0 of this task when the
        // sequence is empty.
        if (connector.equals(m_FirstConnector))
        {
            if (m_Children.isEmpty())
            {
                return ScheduleInsertionPoint.createInsertPoint(m_Task, 0);
            } else
            {
                return new ScheduleInsertionPoint(m_Children.get(0).getTask(), ScheduleInsertionPoint.RelativePlacement.BEFORE);
            }
        } else if (m_Connectors.contains(connector))
        {
            return new ScheduleInsertionPoint(m_Children.get(m_Connectors.indexOf(connector)).getTask(), ScheduleInsertionPoint.RelativePlacement.AFTER);
        } else
        {
            throw new IllegalArgumentException("Connector is not a member of this Group.");
        }
    }

}
