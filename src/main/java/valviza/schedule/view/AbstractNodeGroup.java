package valviza.schedule.view;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Collection;

import valviza.util.gui.SelfLayoutContainer;

/**
 * Base for groups that lay out ScheduleNodes with their connectors. Each group reports its
 * x-offset in the outermost graph, so connectors inside it can snap to one graph-wide grid.
 */
@SuppressWarnings("serial")
abstract class AbstractNodeGroup extends SelfLayoutContainer implements Connector.SnapToSupport {

    // The x-offset of this Group relative to the outermost
    // graph.
    private Integer m_GroupXOffset = null;

    public AbstractNodeGroup() {
        setBackground(Color.WHITE);
        setOpaque(true);
    }
    
    /**
     * This requires the parent group to call {@link #setBounds} on this
     * group to set its size and location before this method is called.
     */
    @Override
    public int getXOffset() {
        // The offset is computed once and cached until the next setBounds. The parent must
        // implement SnapToSupport or the cast fails. For example, a parent offset of 30 and a
        // location x of 12 give 42.
        if (m_GroupXOffset == null) {
            Connector.SnapToSupport parent =
                (Connector.SnapToSupport)this.getParent();
            m_GroupXOffset =
                parent.getXOffset() + this.getLocation().x;
        }
        return m_GroupXOffset;
    }
    
    @Override
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x,y,w,h);
        // Moving or resizing this group changes its offset, so the cached value is dropped and
        // recomputed on the next call.
        m_GroupXOffset = null;
    }
    
    @Override
    public void setBounds(Rectangle r) {
        super.setBounds(r);
        m_GroupXOffset = null;
    }
    
    /**
     * Adds the specified ScheduleNode to the end of this
     * Group component.
     * 
     * @param child The ScheduleNode to add.
     */
    public abstract void addChildNode(ScheduleNode child);
    
    /**
     * Retrieves an unmodifiable view of the child nodes of
     * this node group.
     * 
     * @return An unmodifiable view of the ScheduleNodes this
     *         node group contains.
     */
    public abstract Collection<ScheduleNode> getChildNodes();
    
    /**
     * Retrieves the ScheduleInsertionPoint corresponding to
     * the specified connector.
     * 
     * @param connector The connector for which an InsertionPoint
     *                  is requested.  It must be a child of this
     *                  node group, otherwise a <code>IllegalArgument
     *                  Exception<code/> is thrown.
     * 
     * @return A ScheduleInsertionPoint describing the position
     *         of the specified connector within this node group.
     */
    public abstract ScheduleInsertionPoint getInsertionPointFor(Connector connector);
}
