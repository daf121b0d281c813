package valviza.schedule.view;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import valviza.schedule.GstTask;
import valviza.schedule.view.ScheduleInsertionPoint.RelativePlacement;
import valviza.util.Pair;

@SuppressWarnings("serial")
class ParallelGroup extends AbstractNodeGroup {

    private final List<ScheduleNode> m_Children =
        new ArrayList<ScheduleNode>();

    private final List<Pair<Connector,Connector>> m_Connectors =
        new ArrayList<Pair<Connector,Connector>>();

    private final ScheduleGraph m_Graph;
    private final GstTask m_Task;
    
    /**
     * This connector is kept out of m_Connectors, so getIndexOfConnector never finds it.
     * getInsertionPointFor checks it first.
     */
    private Connector m_LastConnector;
    
    ParallelGroup(ScheduleGraph graph, GstTask task) {
        m_Graph = graph;
        m_Task = task;
        
        // Create the last connector which runs along the right side
        // of the group.  This connector cannot be snap-to enabled because
        // that will yield undesired behaviour.
        m_LastConnector = new Connector(m_Graph);
        m_LastConnector.setSnapToEnabled(false);
        this.add(m_LastConnector);
    }

    protected Dimension calculatePreferredSize() {
        // Find the height of this component by looking through the
        // height of each task in the group.  The preferred height
        // of a connector is 10px.
        int height = 0;
        int width = 0;

        for (ScheduleNode node: m_Children) {
            if (node == null)
                width += 8; // 3px for null connector + 5px gap.
            else {
                Dimension dim = node.getPreferredSize();
                height = Math.max(height,dim.height);
                width += (dim.width + 5); // 5px gap.
            }
        }

        // Extra width for the last connector; extra height for the
        // connectors above and below the nodes.
        return new Dimension(width + 13, height + 20);
    }

    @Override
    public void doLayout() {

        int totalHeight = this.getHeight();

        // The connectors of an empty branch split the full height at this point.
        int halfHeight = totalHeight / 2;
        // This leaves room for a MIN_HEIGHT connector above and below each node.
        int maxNodeHeight = totalHeight - 20;

        // Always centre the contents of this group within the parent.
        int x = 5 + (getWidth() - getPreferredSize().width) / 2;

        for (int idx = 0; idx < m_Children.size(); ++idx) {
            ScheduleNode node = m_Children.get(idx);
            Pair<Connector,Connector> connectors = m_Connectors.get(idx);

            if (node == null) {
                connectors.first.setBounds(x, 0, Connector.LINE_THICKNESS, halfHeight);
                connectors.second.setBounds(x, halfHeight,
                        Connector.LINE_THICKNESS, totalHeight - halfHeight);

                x += (Connector.LINE_THICKNESS + 5);
            } else {
                Dimension dim = node.getPreferredSize();
                connectors.first.setBounds(x, 0, dim.width, Connector.MIN_HEIGHT);
                int height = Math.min(dim.height, maxNodeHeight);
                // A node taller than the space left is shrunk to fit, not allowed to overflow.
                node.setBounds(x, Connector.MIN_HEIGHT, dim.width, height);
                connectors.second.setBounds(x, Connector.MIN_HEIGHT + height,
                        dim.width,
                        totalHeight - height - Connector.MIN_HEIGHT);

                x += (dim.width + 5);
            }
        }

        // If there are no childNodes, then the last connector spans
        // the entire height and width of this group.  Otherwise, the
        // last connector must always be positioned to the right of the
        // right-most element in this group.
        
        if (m_Children.isEmpty())
            m_LastConnector.setBounds(0, 0, this.getWidth(), this.getHeight());
        else {
            // Ensure that the connector doesn't sit > 10px from the right.
            x = Math.max(x, getWidth() - 10 - Connector.LINE_THICKNESS);
            m_LastConnector.setBounds(x, 0, getWidth() - x, totalHeight);
        }
    }
    
    @Override
    public void addChildNode(ScheduleNode child) {
        Connector upper = new Connector(m_Graph);
        Connector lower = new Connector(m_Graph);
        // The pair index matches the child index in m_Children. The upper connector means BEFORE
        // and the lower connector means AFTER.
        m_Connectors.add(Pair.of(upper, lower));

        m_Children.add(child);
        if (child != null)
            add(child);
        add(upper);
        add(lower);

        revalidate();
        repaint();
    }

    @Override
    public Collection<ScheduleNode> getChildNodes() {
        return Collections.unmodifiableList(m_Children);
    }

    
    
    @Override
    public ScheduleInsertionPoint getInsertionPointFor(Connector connector) {
        // If the connector is the last connector, we are adding after the
        // last child of the group.
        if (connector.equals(m_LastConnector)) {
            // An index equal to the child count inserts after the last child. With no children,
            // that index is 0.
            return ScheduleInsertionPoint.createInsertPoint(m_Task,m_Children.size());
        }
        
        // Get the index of the Connector's position within
        // the Group's child list.
        int connectorIndex = getIndexOfConnector(connector);
        if (connectorIndex != -1) {
            RelativePlacement placement;
            
            // Determine whether the Connector is before or after
            // the node it's associated with.
            if (m_Connectors.get(connectorIndex).first.equals(connector))
                placement = RelativePlacement.BEFORE;
            else
                placement = RelativePlacement.AFTER;
            
            ScheduleNode child = m_Children.get(connectorIndex);
            if (child == null)
                return ScheduleInsertionPoint.createInsertPoint(m_Task,
                        placement == RelativePlacement.BEFORE ? connectorIndex : connectorIndex + 1);
            return new ScheduleInsertionPoint(child.getTask(),placement);
        } else
            throw new IllegalArgumentException("Connector is not a member of this Group.");
    }

    /**
     * This is a linear search by equals. It returns -1 for m_LastConnector and for connectors of
     * other groups.
     */
    private int getIndexOfConnector(Connector connector) {
        int index = 0;
        for (Pair<Connector,Connector> cPair: m_Connectors) {
            // If either source or destination match then
            // we have the correct index.
            if (cPair.first.equals(connector) ||
                    cPair.second.equals(connector)) {
                return index;
            }
            ++index;
        }
        return -1;
    }
}
