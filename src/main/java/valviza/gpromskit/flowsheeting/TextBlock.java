/*
 * Holds a free-text annotation node on a flowsheet: an attributed string, a border model and the
 * inherited placement transform. writeXML emits a TextBlock element holding the transform, a
 * Content element with the text and a Border element, and TextBlockHandler reads that structure
 * back to rebuild the block. The border starts as a black drop-shadow border of width 1 and can be
 * replaced through setBorder but not cleared.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.AttributedString;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.NodeBorderModel;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.TransformHandler;
import valviza.util.Debug;
import valviza.util.WriteContext;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.AttributedStringHandler;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

public class TextBlock extends AbstractNonFunctionalNode
{
    /**
     * The no-argument constructor scales by these values, 240 horizontally and 100 vertically, to
     * give a new block its initial size.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(240, 100);
    
    /**
     * Every block made with the no-argument constructor starts with this shared instance, and
     * isDefaultText compares the current text against it.
     */
    private static final AttributedString DEFAULT_TEXT = new AttributedString("Double-click to edit text");
    
    private AttributedString m_Text;
    private NodeBorderModel  m_Border = new NodeBorderModel(NodeBorderModel.BorderStyle.DROP_SHADOW_BORDER, Color.BLACK, Color.BLACK, 1);

    public TextBlock()
    {
        super(AffineTransform.getScaleInstance(DEFAULT_SIZE.width, DEFAULT_SIZE.height));
        m_Text = DEFAULT_TEXT;
    }

    public TextBlock(AttributedString text, AffineTransform transform, NodeBorderModel border)
    {
        super(transform);
        m_Text = text;
        // A null border keeps the drop-shadow default, so a block read from a file without a
        // Border element still has one.
        if (border != null) {
        	m_Border = border;
        }
    }

    public TextBlock(TextBlock block)
    {
        // Text and border are taken from the source's getters without copying, so both blocks
        // refer to the same objects.
        super(block);
        m_Text = block.getText();
        m_Border = block.getBorder();
    }

    public boolean isDefaultText()
    {
        return PSESwingUtilities.equals(DEFAULT_TEXT, m_Text);
    }

    public AttributedString getText()
    {
        return m_Text;
    }

    public void setText(AttributedString text)
    {
        m_Text = text;
    }

    @Override
    public void writeXML(PSEXMLWriter writer, BaseModelEntity model, Map<ConnectionPoint, Integer> connectionPointIdMap, WriteContext context) throws IOException
    {
        AttributesImpl attrs = new AttributesImpl();
        // This node must belong to a layer of the model, because that layer's name is read
        // directly.
        PSEXMLWriter.addAttr(attrs, "layer", model.getLayer(this).getName());
        PSEXMLWriter.addAttr(attrs, "zorder", getZOrder());
        writer.startElement(TextBlockHandler.TEXT_BLOCK_TAG, attrs);
        // Children are written as transform, then Content, then Border, and the handler matches
        // each one by its tag name.
        TransformHandler.writeXML(writer, getTransform());
        attrs = new AttributesImpl();
        writer.startElement(TextBlockHandler.TEXT_TAG, attrs);
        AttributedStringHandler.writeXML(writer, m_Text);
        writer.endElement(TextBlockHandler.TEXT_TAG);
        if(m_Border!= null){
        	FsNodeBorderHandler.writeXML(writer, m_Border);
        }
        writer.endElement(TextBlockHandler.TEXT_BLOCK_TAG);
    }

    @Override
    public String getXMLTag()
    {
        return TextBlockHandler.TEXT_BLOCK_TAG;
    }

    @Override
    public XMLHandlerDelegate createXMLHandler(FsNonFunctionalNode.FsNonFunctionalHandler handler)
    {
        return new TextBlockHandler(handler);
    }

	@Override
	public NodeBorderModel getBorder() {
		return m_Border;
	}
	
	@Override
	public void setBorder(NodeBorderModel border) {
		// Null is refused with a warning and the current border is kept, so this setter never
		// leaves the block without a border.
		if(border!=null){
			m_Border = border;
		}
		else{
			Debug.warn("Attempt to set TextBlock Border to null.");
		}
	}

	@Override
	public Rectangle2D getBounds() {
        // The result is the axis-aligned box around the unit area after the full transform, so a
        // rotation or shear makes it larger than the scale factors alone.
        return getTransform().createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
	}
}
