package valviza.flowsheeting;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.util.Debug;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/**A group in the flowsheet
 *
 */
public class FsGroup extends AbstractNode 
{
    //Private member data
    //===================

    /**Elements contained in the group are contained in a list
     */
    private List<FsNode> m_Children;
    
	/**
	 * The ID is taken from hashCode, so two groups whose hash codes collide get the same ID.
	 */
	@Override
	public String getID() {
		return Integer.toString(hashCode());
	}
    
    
    //Constructor
    /**
     * Create a new group from a collection of FsNode elements
     * @param children Collection of FsNodes to create the group with
     */ 
    public FsGroup(Collection<FsNode> children) 
	{
		// The collection is copied, so later changes to the caller's collection do not affect the
		// group. A null collection throws here.
		m_Children = new ArrayList<FsNode>(children);
    }
	
    /**
     * Get the group's children as a string
     * @return String
     */
    @Override
    public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
        for (FsNode elm : getChildren()) {
			if (sb.length() > 2)
			{
				sb.append(", ");				
			}
			sb.append(elm);
        }
		sb.append("]");
        return sb.toString();
    }
	
    /**
     * Always return null, transforms are for groups are NOT defined on the Group level,
     * only translations are and these are not stored as an explicit object
     */
	@Override	
	public AffineTransform getTransform() {
		// Callers must handle null here. A group moves only through translate, which moves each
		// child in turn.
		return null;
	}
	
	/**
	 * Do nothing, the method is exclusive to nodes and one should never call this method for a group
	 */
   @Override
	public void setTransform(AffineTransform newTransform) {
	   // This only logs a warning. The transform is ignored and the children are left unchanged.
	   Debug.warn("setTransform called for a group");
   }
	
    /**
     * Translate the entire group by a vector
     */    
    @Override
	public void translate(double dw, double dh) {
        // The group keeps no offset of its own, so its bounds change only because each child has
        // moved.
        for (FsNode e : m_Children) {
            e.translate(dw,dh);
        }
    }
	
    /**
     * An empty list, groups can't have labels.
     */
    @Override
	public List<FsLabel> getLabels() {
		return Collections.emptyList();
    }
	
    /**
     * 0 for group, groups always on bottom!
     * @return int
     */
    @Override
    public int getZOrder() {
        // This is always 0, and setZOrder ignores its argument, so a group sorts below every node
        // with a positive z-order.
        return 0;
    }
	
    /**
     * Noop
     * @param zorder int
     */
    @Override
    public void setZOrder(int zorder) {
    }
    
    /**Get the children of the Group as an unmodifiable list
     * @return List
     */
    @Override
    public List<FsNode> getChildren() {
        // This is a read-only view of the live list, so it reflects later adds and removes. Change
        // the children through addChild and removeChild so that listeners are told.
        return Collections.unmodifiableList(m_Children);
    }
    
    /**
     *  A group is never considered to be a leaf of the flowsheet.
     * @return Always false.
     */
    @Override
    public boolean isLeaf() {
        return false;
    }
    
    /**Add a node to the group children
     * @param ent FsNode
     */
    @Override
    public void addChild(FsNode ent) {
		m_Children.add(ent);
		// The event fires after the add, so listeners already see the child in the list.
		// Duplicates are not rejected.
		this.fireNodeChildChange(ent, FsNodeChildChangeEvent.EventType.ADDED);
    }
    
    /**Remove a node from the group children.
     * @param ent FsNode
     * @return true if the node was a child and has been removed.
     */
    @Override
    public boolean removeChild(FsNode ent) {
		// Only the first equal occurrence is removed, and REMOVED fires only if something was
		// actually removed.
		if (m_Children.remove(ent)) {	
			this.fireNodeChildChange(ent, FsNodeChildChangeEvent.EventType.REMOVED);
			return true;
		}
		return false;
    }

    /**
     * Unlike removeChild, this fires no events for the children it clears.
     */
    public void removeAllChildren() {
        m_Children.clear();
    }

    @Override
    public void actOnVisitor(FsElementVisitor vs) {
        vs.visitedByGroup(this);
    }

    @Override
    public void writeXML(PSEXMLWriter xmlWriter, BaseModelEntity model, Map<ConnectionPoint, Integer> connectionPointIdMap, WriteContext context) throws IOException {
        AttributesImpl a = new AttributesImpl();
        // Children are nested inside the Group element in list order, using the same map and
        // context.
        PSEXMLWriter.addAttr(a, "version", 1);
        xmlWriter.startElement("Group",a);
        
        //Write the sub-elements.
        for (FsElement elm : getChildren())
		{
            elm.writeXML(xmlWriter, model, connectionPointIdMap, context);
        }
        
        xmlWriter.endElement("Group");
    }

	@Override
	public Rectangle2D getBounds() {
        // An empty group also yields null, because the loop never sets the bounds.
        Rectangle2D.Double bounds = null;
		for (FsNode child : getChildren())
		{
            if (child.getBounds() == null)
            {
                continue;
            }
			if (bounds == null)
			{
				// The first rectangle is cloned so that adding later children never changes a
				// child's own bounds. The cast requires that clone to be a Rectangle2D.Double.
				bounds = Rectangle2D.Double.class.cast(child.getBounds().clone());
			}
			else
            {
				bounds.add(child.getBounds());	
            }
		}
		//Is null if no child has bounds
		return bounds;
	}

	@Override
	public boolean supportsComplexTransformations() {
		// Groups support only translation, which matches getTransform returning null.
		return false;
	}

}
