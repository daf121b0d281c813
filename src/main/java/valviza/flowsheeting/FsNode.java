package valviza.flowsheeting;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.commonkit.models.NodeBorderModel;

/**A node in the flowsheet, essentially every building block of the flowsheet
 * is derived from this
 */
public interface FsNode extends FsElement{
	
	/**
	 * Get the real center point of the node
	 * @return Point
	 */
	Point getCentrePoint();
	
	
	/**
	 * Get the z order for this flowsheet element
	 * @return int
	 */
	int getZOrder();
	
	/**
	 * Set the z order of this flowsheet element
	 * @param zorder int
	 */
	void setZOrder(int zorder);
	
	/**
	 * Set the border for this flowsheet element . A border can be null.
	 * @param border FsBorder
	 */
	void setBorder(NodeBorderModel border) ;
	
	/**
	 * Get the border for this element, null is no border.
	 * @return FsBorder
	 */
	NodeBorderModel getBorder();
	
    /** Return all children of this node (e.g. all the states in the flowsheet)
     */
    List<FsNode> getChildren();
    
    /** Add a child node at the last position in the flowsheet
	 * 
     */
    void addChild(FsNode child);
    
    /** Remove a child node
     * @return true if the child was removed
	 */
    boolean removeChild(FsNode child);
	
	
    /** Returns true if this FsNode doesn't have children
     * @return true if this node is a leaf
     */
    boolean isLeaf();
	
	/**Returns true if this element can be shrunk/grown
	 *
	 */
	boolean isResizable();
	
	/**Get all the non-functionals "associated"(bound) to this element.
	 */
	List<? extends FsElement> getAssociations();
	
	/**
	 * Add a change listener to this FsNode
	 * @param l The change listener
	 */
	void addFsNodeListener(FsNodeListener l);
	
	
	/**
	 * Remove a change listener to this FsNode
	 * @param l the listener to remove
	 */
	void removeFsNodeListener(FsNodeListener l);
	
	/**
	 * Get the set of decorations attached to this element
	 * @return FsDecorationSet
	 */
	FsDecorationSet getDecorations();
	
	/**
	 * Add a decoration
	 * @param dec FsDecoration
	 */
	void addDecoration(FsDecoration dec);
	
	/**
	 * Remove a decoration
	 * @param dec FsDecoration
	 */
	void removeDecoration(FsDecoration dec);
	
	
    /**
     * Remove a decoration
     * @param decName the name of the decoration
     */
    void removeDecoration(String decName);
    
    /**
     * This shared empty list is read-only, and any attempt to modify it throws
     * UnsupportedOperationException.
     */
    public static final List<FsNode> NO_CHILDREN = Collections.unmodifiableList(new ArrayList<FsNode>());
    /**
     * This is the square from (0,0) to (1,1). FsLabel.getBounds maps it through a transform to get
     * the label's extent. java.awt.Rectangle is mutable and this instance is shared, so callers
     * must leave it unchanged.
     */
    public static final Rectangle UNIT_AREA = new Rectangle(0, 0, 1, 1);
    
}
