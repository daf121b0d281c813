/*
 * Lays out the two branches of a conditional task side by side, each under a THEN or ELSE label,
 * with a connector above and below each branch. addChildNode appends a branch that may be null for
 * an empty branch, creates its connector pair and adds the components. doLayout then places label,
 * connectors and node for each index from the three parallel lists. getInsertionPointFor maps a
 * clicked connector back to an insertion point, either into an empty branch of m_Task or before or
 * after the branch's node.
 */
package valviza.schedule.view;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import valviza.schedule.GstTask;
import valviza.schedule.view.ScheduleInsertionPoint.RelativePlacement;
import valviza.util.Pair;
import valviza.util.gui.FormattedJLabel;

@SuppressWarnings("serial")
public class IfGroup extends AbstractNodeGroup {

    /**
     * Index i is branch i. It is kept in step with m_Connectors and, for layout, with m_Labels.
     */
    private final List<ScheduleNode> m_Children =
        new ArrayList<ScheduleNode>();

    private final List<Pair<Connector,Connector>> m_Connectors =
        new ArrayList<Pair<Connector,Connector>>();

    private final ScheduleGraph m_Graph;
    private final GstTask m_Task;

    /**
     * Only two labels are ever made, and doLayout reads the label with the child's index, so it
     * expects at most two children.
     */
    private final List <JLabel> m_Labels = new ArrayList<JLabel>();

    private static final String[] LABELS = new String[] { "THEN", "ELSE" };
    private static final int MIN_LABEL_WIDTH = 40;

    private static final List<Pair<Integer, Integer>> RENDER_INFO = new ArrayList<Pair<Integer, Integer>>();
    
    static {
        // Passed unchanged to every label's setText.
        RENDER_INFO.add(Pair.of(4, 1));
    }

    public IfGroup(ScheduleGraph graph, GstTask task) {
        m_Graph = graph;
        m_Task = task;

        for (String labelText: LABELS) {
            FormattedJLabel label = new FormattedJLabel();
            label.setText(labelText,RENDER_INFO);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            m_Labels.add(label);
            add(label);
        }
    }

    /**
     * An empty branch counts 45px (its 40px minimum width plus a 5px gap), and any other branch
     * counts its preferred width plus 5. The height adds the label and two 10px connectors to the
     * tallest node. For example, nodes of 100x60 and 80x40 under 15px labels give 185x95.
     */
    protected Dimension calculatePreferredSize() {
        int labelHeight = m_Labels.get(0).getPreferredSize().height;
        int height = 0;
        int width = 0;

        for (ScheduleNode node: m_Children) {
            if (node == null)
                width += 45;
            else {
                Dimension dim = node.getPreferredSize();
                height = Math.max(height,dim.height);
                width += (dim.width + 5);
            }
        }

        return new Dimension(width, labelHeight + height + 20);
    }

    @Override
    public void doLayout() {

        int totalHeight = this.getHeight();
        int labelHeight = m_Labels.get(0).getPreferredSize().height;

        // Sets the height of the upper connector of an empty branch; its lower connector starts
        // just below it.
        int halfHeight = (totalHeight - labelHeight) / 2;
        // Leaves room for the label and two 10px connectors, so taller nodes are clipped.
        int maxNodeHeight = totalHeight - labelHeight - 20;

        // Always centre the contents of this group within the parent.
        int x = 5 + (getWidth() - getPreferredSize().width) / 2;

        for (int idx = 0; idx < m_Children.size(); ++idx) {
            ScheduleNode node = m_Children.get(idx);
            JLabel label = m_Labels.get(idx);
            Pair<Connector,Connector> connectors = m_Connectors.get(idx);

            if (node == null) {
                // With no node in the branch, both connectors share the column below the label and
                // the column keeps the minimum label width.
                label.setBounds(x, 0, MIN_LABEL_WIDTH, labelHeight);
                connectors.first.setBounds(x, labelHeight, MIN_LABEL_WIDTH, halfHeight);
                connectors.second.setBounds(x, labelHeight + halfHeight,
                        MIN_LABEL_WIDTH, totalHeight - halfHeight);

                x += (MIN_LABEL_WIDTH + 5);
            } else {
                Dimension dim = node.getPreferredSize();
                // Widens narrow nodes so the label text fits. With a total of 95, a 15px label and
                // a 60px node, the upper connector covers 15 to 25, the node 25 to 85 and the
                // lower connector the last 10px.
                int width = Math.max(dim.width,MIN_LABEL_WIDTH);
                int height = Math.min(dim.height, maxNodeHeight);
                label.setBounds(x, 0, width, labelHeight);
                connectors.first.setBounds(x, labelHeight, width, Connector.MIN_HEIGHT);
                node.setBounds(x, labelHeight + Connector.MIN_HEIGHT,
                        width, height);
                connectors.second.setBounds(x,
                        labelHeight + Connector.MIN_HEIGHT + height,
                        width, totalHeight - labelHeight - Connector.MIN_HEIGHT - height);

                x += (width + 5);
            }
        }
    }

    /**
     * A null child stands for an empty branch: it still gets a connector pair so the branch can be
     * clicked, but no component is added for it.
     */
    @Override
    public void addChildNode(ScheduleNode child) {
        Connector upper = new Connector(m_Graph);
        Connector lower = new Connector(m_Graph);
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
        // Get the index of the Connector's position within
        // the Group's child list.
        int connectorIndex = getIndexOfConnector(connector);
        if (connectorIndex != -1) {
            ScheduleNode existingChild = m_Children.get(connectorIndex);
            
            // An empty branch inserts into the THEN (first) or
            // ELSE (second) branch of this group's task.
            if (existingChild == null) {
                // Index 0 is the THEN branch (TRUE) and index 1 or later is ELSE (FALSE).
                RelativePlacement placement = (connectorIndex == 0 ?
                      RelativePlacement.TRUE : RelativePlacement.FALSE);
                
                return new ScheduleInsertionPoint(m_Task,placement);
            } else {
                // Determine whether the Connector is before or after
                // the node it's associated with.
                RelativePlacement placement =
                    (m_Connectors.get(connectorIndex).first.equals(connector) ?
                            RelativePlacement.BEFORE : RelativePlacement.AFTER);
                
                return new ScheduleInsertionPoint(existingChild.getTask(),placement);
            }
        } else
            throw new IllegalArgumentException("Connector is not a member of this Group.");
    }

    /**
     * Linear search that matches either connector of a pair and returns -1 when neither matches,
     * which getInsertionPointFor turns into an exception.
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
