package valviza.flowsheeting;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.LabelHandler;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/**The label is contained within a FsNode (preferably) and has a transform.
 *
 */
public class FsLabel extends AbstractFsElement {

	//Public constant data
	//====================
	public static final String LTAG_NAME = "name";
	public static final String LTAG_TYPE = "type";
	
	//Private member data
	//===================
	/**The tag identifying this label.
	 */
	private final String m_Tag;
	/**The actual label text.
	 */
	private String m_Label;
	
	private AffineTransform m_Transform;
	
    public FsLabel(String tag, final String l, AffineTransform trans) 
	{
        //Copy the string over
		m_Tag = tag;
        m_Label = l;
		// The transform is copied so the caller cannot change it afterwards. A null transform
		// throws here.
		m_Transform = new AffineTransform(trans);
    }	
	

	public String getTag()
	{
		return m_Tag;
	}
    
    /**
     * Get the label of this field
     * @return String
     */
    public String getLabelText() {
        return m_Label;
    }

	/**
	 * 
	 * @param content The new content
	 * @return A list of problems. Null if no problems occured applying the content
	 */
	public List<Problem> setLabelText(String content)
	{
		// This always refuses, whatever the content, which agrees with isEditable returning false.
		// Text can only change through the protected setText.
		return Problems.singleError("Default non-editable Label");
	}
    
    /**
     * Get the label as a string.
     * @return String the label text itself. 
     */
	@Override
    public String toString() {
        // This returns the raw text, which is null if the label was built with null.
        return m_Label;
    }
    
	public boolean isEditable() {
		return false;
	}
	
	protected void setText(final String text) {
		m_Label = text;
    }
    
	@Override
	public void actOnVisitor(FsElementVisitor vs) {
		//Labels are not visited.
	}

	@Override
	public String getID() 
	{
		// Labels have no ID, so any code that keys on getID must handle null.
		return null;
	}
    
	@Override
	public List<FsLabel> getLabels() {
		//Not affected
		return Collections.emptyList();
	}
    
	@Override
	public boolean isGroupable() {
		return false;
	}

	@Override
	public boolean supportsComplexTransformations() 
	{
		return false;
	}

	@Override
	public void writeXML(PSEXMLWriter xmlWriter, BaseModelEntity model, Map<ConnectionPoint, Integer> connectionPointIdMap, WriteContext context) throws IOException {
		LabelHandler.writeXML(xmlWriter, m_Tag, m_Label, m_Transform);
	}

	@Override
	public AffineTransform getTransform() {
		// A copy is returned, so the stored transform changes only through setTransform, which
		// notifies listeners.
		return new AffineTransform(m_Transform);
	}

	@Override
	public void setTransform(AffineTransform newTransform) {
		AffineTransform oldTransform = m_Transform;
		m_Transform = new AffineTransform(newTransform);
		// Listeners receive the previous stored transform and the caller's own object, not the new
		// stored copy.
		fireTransformChange(oldTransform, newTransform);
	}

	@Override
	public Rectangle2D getBounds() {
		// The bounds are the unit square mapped through the transform. For example, a scale of
		// (40, 12) plus a translation of (100, 50) gives bounds (100, 50, 40, 12).
		return this.getTransform().createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
	}


	@Override
	public boolean supportsTranslations() 
	{
		return true;
	}

}
