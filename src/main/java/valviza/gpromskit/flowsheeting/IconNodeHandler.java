package valviza.gpromskit.flowsheeting;

import java.awt.geom.AffineTransform;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.TransformHandler;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.DelegatingHandler;

/**
 * This class defines the XML parsers used to rebuild the IconNode nodes in the GPROMS
 * data file.  Since these nodes do not have a delegate, the parsed node needs
 * to be passed to a parent FsNonFunctionalHandler once the element is fully parsed.
 *
 * @see IconNode
 */
class IconNodeHandler extends DelegatingHandler
{
    public static final String ICON_NODE_TAG = "IconNode";

    private int m_IconHash;
    private AffineTransform m_Transform;
    private String m_Layer;
    private int m_ZOrder;

    private FsNonFunctionalNode.FsNonFunctionalHandler m_Handler;

    public IconNodeHandler(FsNonFunctionalNode.FsNonFunctionalHandler handler)
    {
        // Zero marks "no id read yet". It is set back to zero after each node is built.
        this.m_IconHash = 0; // illegal Hashcode
        m_Handler = handler;

        addDelegate("Transform", new TransformHandler()
        {
            @Override
            protected void transformRead(AffineTransform transform)
            {
                IconNodeHandler.this.m_Transform = transform;
            }
        });
    }

    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
    {
        int version = DelegatingHandler.getVersion(attrs);

        // Only version 1 or lower is accepted. The check comes before any attribute is read.
        if (version > 1)
        {
            throw new IncompatibleVersionException(ICON_NODE_TAG, 1, version);
        }

        // The id is required. A missing or non-numeric id makes parseInt throw
        // NumberFormatException, which stops the parse.
        this.m_IconHash = Integer.parseInt(attrs.getValue("id"));
        this.m_Layer = attrs.getValue("layer");

        // zorder is optional. It is never reset, so without it the value left by an earlier
        // element on this handler, or 0 at first, is used.
        if (attrs.getValue("zorder") != null)
        {
            this.m_ZOrder = Integer.parseInt(attrs.getValue("zorder"));
        }
    }

    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException
    {
        // downstream parsers are asynchronous, so we need to check the necessary parts
        // were found

        if (m_Transform == null)
        {
            throw new SAXException("Icon node missing transform");
        }

        // The node gets an icon holding only the hash read from the file.
        FsNonFunctionalNode nf = new IconNode(CachedIcon.createHashReferenceOnly(this.m_IconHash), this.m_Transform);
        nf.setZOrder(this.m_ZOrder);
        m_Handler.nonFunctionalCreated(nf, this.m_Layer, null);

        // Clearing the transform makes each IconNode element supply its own. Otherwise the
        // previous node's transform would be reused and the missing-transform check would pass.
        this.m_IconHash = 0;
        m_Transform = null;
    }
}
