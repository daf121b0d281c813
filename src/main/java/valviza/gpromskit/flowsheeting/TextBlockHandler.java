/*
 * Parses a TextBlock XML element back into a TextBlock node. startDelegation checks the version
 * and reads the layer and z-order from the element's attributes. The registered delegates capture
 * the Transform, Content and Border children. endDelegation then assembles the block, hands it to
 * the owning non-functional handler, and clears per-element state so the same handler can read the
 * next block.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.geom.AffineTransform;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.commonkit.models.NodeBorderModel;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.TransformHandler;
import valviza.util.xml.AttributedStringHandler;
import valviza.util.xml.DelegatingHandler;

class TextBlockHandler extends DelegatingHandler
{
    public static final String TEXT_BLOCK_TAG = "TextBlock";
    public static final String TEXT_TAG = "Content";

    private AffineTransform                                 m_Transform;
    private String                                          m_Layer;
    private int                                             m_ZOrder;
    private AttributedStringHandler                         m_TextHandler;
    private FsNonFunctionalNode.FsNonFunctionalHandler      m_Handler;
    private NodeBorderModel                                 m_Border;

    public TextBlockHandler(FsNonFunctionalNode.FsNonFunctionalHandler handler)
    {
        // Kept in a field because endDelegation reads the text from it and resets it after each
        // block.
        m_TextHandler = new AttributedStringHandler();
        m_Handler = handler;
        addDelegate("Transform", new TransformHandler() {
                @Override
                protected void transformRead(AffineTransform transform)
                {
                    m_Transform = transform;
                }
            });
        addDelegate(TEXT_TAG, m_TextHandler);
        addDelegate("Border", new FsNodeBorderHandler(){
        	@Override
        	public void processNodeBorder(NodeBorderModel model) {
        		m_Border = model;
        	}
        });
    }

    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
    {
        int version = getVersion(attrs);
        // only version 1 of the text block format is understood
        if (version > 1) {
            throw new IncompatibleVersionException(TEXT_BLOCK_TAG, 1, version);
        }
        m_Layer = attrs.getValue("layer");
        // The zorder attribute is optional. When it is absent, m_ZOrder keeps its current value,
        // which is 0 on a handler that has read no block. A non-integer value makes parseInt throw
        // NumberFormatException.
        if (attrs.getValue("zorder") != null) {
            m_ZOrder = Integer.parseInt(attrs.getValue("zorder"));
        }
    }

    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException
    {
        // Only a missing transform is rejected here.
        if (m_Transform == null) {
            throw new SAXException("Text block missing transform");
        }
        // A null m_Border, which comes from a file without a Border element, leaves the
        // TextBlock's drop-shadow default in place.
        FsNonFunctionalNode nf = new TextBlock(m_TextHandler.get(), m_Transform, m_Border);
        nf.setZOrder(m_ZOrder);
        // Text blocks carry no origin, so null is passed for it.
        m_Handler.nonFunctionalCreated(nf, m_Layer, null);
        // Resetting here keeps the text, transform and border of one block from carrying into the
        // next. m_Layer is not cleared because the next startDelegation overwrites it.
        m_TextHandler.reset();
        m_Transform = null;
        m_Border = null;
    }
}
