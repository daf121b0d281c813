package valviza.flowsheeting;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import valviza.flowsheeting.event.FsElementListener;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/*The interface that supertypes all supported editor elements.
*/
public interface FsElement {
    /**
     * Get a unique identifying string for this element
     * @return String
     */
	String getID();
    
	/**Get the labels that are bound to this element
	 *<br>When defining a subclass that's NOT an FsLabel, implement as:<br>
	 *return Collections.unmodifiableList(m_Labels)
	 *
	 *@return A Unmodifiable list of FsLabels
	 */
	List<FsLabel> getLabels();
    
    /**Returns true if this element can be grouped/ungrouped
     *@return boolean
     */
    boolean isGroupable();
    
	
	
	/*Act on a visitor
	 *@param vs The visitor
	 */
	void actOnVisitor(FsElementVisitor vs);
    
    /**Write xml representation to supplied writer
     * @param connectionPointIdMap a map from connection points in the model to their ids. Only necessary if the FsElement is a connection.
     * @param context The context for which this write occurs and will determine the decorations written.
     * @param xmlWriter XMLWriter
     * @param model Model
     */
    void writeXML(PSEXMLWriter xmlWriter, 
        BaseModelEntity model, 
		Map<ConnectionPoint, Integer> connectionPointIdMap, 
        WriteContext context) 
    throws IOException;
    
    /**Translate this element by the given offset.
     * @param dw double
     * @param dh double
     */
    void translate(double dw, double dh);
    
    /**
     * Translate the actual element with its underlying bindings (i.e. labels).
     * @param defX double
     * @param defY double
     */
	void translateElementAndLabels(double defX, double defY);
	/**
	 * Supported complex transformations/
	 * @return boolean
	 */
	boolean supportsComplexTransformations();
	
	/**
	 * @return True if this FsElement is a node and it supports picking and translations
	 */
	boolean supportsTranslations();
    
	
    /**Get the(immutable) transformation of this element.
     * 
     * @return An AffineTransform
     */
    AffineTransform getTransform();
    
    
    /**Set the transformation of this element
     * 
     * @param newtrans AffineTransform
     */
    void setTransform(AffineTransform newtrans);
    
	
    
   
    
    /**
     * Add a listener that needs to be notified of changes to the element, such as a resizing or rotation
     * @param l The change listener
     */
    void addFsElementListener(FsElementListener l);
    
    
    /**
     * Remove a change listener to this flowsheet element
     * @param l the listener to remove
     */
    void removeFsElementListener(FsElementListener l);
    
    
    /**
     * Get the bounds of this element
     * @return A rectangle2D
     */
    Rectangle2D getBounds();
    
}
