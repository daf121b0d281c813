/*
 * Places a while task's single body node between an upper and a lower Connector, with an
 * ArrowConnector strip along the right edge. The upper and lower connectors map to insertion
 * before or after the body, or into the empty loop. The arrow is drawn only and yields no
 * insertion point.
 */
package valviza.schedule.view;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;

import valviza.schedule.GstTask;

public class WhileGroup extends AbstractNodeGroup
{
    private ScheduleNode m_Child;

    private final Connector m_Upper;

    private final Connector m_Lower;

    private final Connector m_Arrow;

    private final GstTask m_Task;


    public WhileGroup(ScheduleGraph graph, GstTask task)
    {
        m_Upper = new Connector(graph);
        m_Lower = new Connector(graph);
        m_Arrow = new ArrowConnector(graph);
        m_Task = task;
        // The arrow takes no part in snapping, in line with getInsertionPointFor returning null
        // for it.
        m_Arrow.setSnapToEnabled(false);
        add(m_Upper);
        add(m_Lower);
        add(m_Arrow);
    }

    protected Dimension calculatePreferredSize()
    {
        int height = 0;
        int width = 0;

        if (m_Child == null)
        {
            // With no child, width is 8 + 13 for the arrow = 21 and height is 20; a 100x40 child
            // gives 100+5+13 = 118 wide by 60 high.
            width += 8;
        } else
        {
            Dimension dim = m_Child.getPreferredSize();
            height = Math.max(height, dim.height);
            width += dim.width + 5;
        }
        width += 13;

        return new Dimension(width, height + 20);
    }

    @Override
    public void doLayout()
    {
        int totalHeight = getHeight();
        int halfHeight = totalHeight / 2;
        int maxNodeHeight = totalHeight - 20;
        int arrowWidth = 13;

        ScheduleNode node = m_Child;
        if (node == null)
        {
            // With no body, the two connectors split the height in half, for example 30 and 30 for
            // a height of 60, so either can take a drop.
            int x = 5;
            int width = getWidth() - x - arrowWidth;
            m_Upper.setBounds(x, 0, width, halfHeight);
            m_Lower.setBounds(x, halfHeight, width, totalHeight - halfHeight);
        } else
        {
            // Centres the column when the group is wider than preferred. It then keeps 10 above
            // the node and clips the node so at least 10 stays below it.
            int x = 5 + (getWidth() - getPreferredSize().width) / 2;
            Dimension dim = node.getPreferredSize();
            m_Upper.setBounds(x, 0, dim.width, 10);
            int height = Math.min(dim.height, maxNodeHeight);
            node.setBounds(x, 10, dim.width, height);
            m_Lower.setBounds(x, height + 10, dim.width, totalHeight - height - 10);
        }
        m_Arrow.setBounds(getWidth() - arrowWidth, 0, arrowWidth, totalHeight);
    }

    @Override
    public void addChildNode(ScheduleNode child)
    {
        // A loop allows only one body node.
        if (m_Child != null)
        {
            throw new IllegalStateException("addChildNode called for WhileGroup already containing a child");
        }

        m_Child = child;
        if (m_Child != null)
        {
            add(m_Child);
        }

        revalidate();
        repaint();
    }

    @Override
    public Collection<ScheduleNode> getChildNodes()
    {
        return Collections.unmodifiableList(Collections.singletonList(m_Child));
    }

    @Override
    public ScheduleInsertionPoint getInsertionPointFor(Connector connector)
    {
        if (connector.equals(m_Arrow))
        {
            return null;
        }

        // In an empty loop both connectors mean index 0 of the while task.
        if (m_Child == null)
        {
            return ScheduleInsertionPoint.createInsertPoint(m_Task, 0);
        }

        if (connector.equals(m_Upper))
        {
            return new ScheduleInsertionPoint(m_Child.getTask(), ScheduleInsertionPoint.RelativePlacement.BEFORE);
        }

        if (connector.equals(m_Lower))
        {
            return new ScheduleInsertionPoint(m_Child.getTask(), ScheduleInsertionPoint.RelativePlacement.AFTER);
        }

        throw new IllegalArgumentException("Connector is not a member of this Group.");
    }
}
