package valviza.gpromskit.flowsheeting;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.xml.sax.helpers.AttributesImpl;

import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.TransformHandler;
import valviza.util.WriteContext;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

/**
 * This class defines a non-functional node which displays an icon
 */
public class IconNode extends AbstractNonFunctionalNode
{
    private static final String UNINIT_ICON_KEY = "IconNodeUninitialisedIcon";

    private CachedIcon m_Icon;

    /**
     * The constructor sets the default icon for the node and sets up the node's default transform.
     * It does not set up it's connection points as it has none.
     */
    public IconNode()
    {

        // This placeholder icon is used until a real icon is set.
        m_Icon = CachedIcon.createFromResource(UNINIT_ICON_KEY);
        // The transform scales the unit area to the icon's pixel size. For example, a 32x32 icon
        // gives scale(32, 32), and getBounds then returns a 32x32 box at the origin.
        this.setTransform(AffineTransform.getScaleInstance(m_Icon.getIconWidth(), m_Icon.getIconHeight()));
    }

    /**
     * This constructor sets up the node's icon and transform data. It does not set up it's connection points
     * as it has none.
     *
     * @param icon      icon to be displayed _ can NOT be null
     * @param transform node transform
     */
    public IconNode(CachedIcon icon, AffineTransform transform)
    {
        super(transform);
        this.m_Icon = icon;
    }

    /**
     * Copy constructor, Copies icon and transform.
     *
     * @param cti IconNode instance to be copied.
     */
    public IconNode(IconNode cti)
    {
        super(cti);
        // The copy holds the same CachedIcon instance as the original. Only the reference is
        // copied.
        this.m_Icon = cti.getIcon();
    }

    /**
     * This method set the icon for the node.
     *
     * @param icon icon to be displayed _ can NOT be null
     */
    public void setIcon(CachedIcon icon)
    {
        this.m_Icon = icon;
    }

    /**
     * This method returns the icon used for this node.
     *
     * @return icon to be displayed, can NOT be null.
     */
    public CachedIcon getIcon()
    {
        return this.m_Icon;
    }

    @Override
    public void getReferencedImages(Set<CachedIcon> images)
    {
        // Adds this node's icon to the caller's set, so that all images used by the flowsheet can
        // be collected.
        images.add(m_Icon);
    }

    /**
     * Writes as xml representation of the node to the supplied PSEXMLWriter
     *
     * @param writer                XML writer
     * @param model                 model entity the node belongs to
     * @param connectionPointIdMap  connection point ids
     * @param context               Write context, provides access to deferred
     *                              operations
     */
    @Override
    public void writeXML(PSEXMLWriter writer, BaseModelEntity model,
                         Map<ConnectionPoint, Integer> connectionPointIdMap, WriteContext context) throws IOException
    {
        AttributesImpl attrs = new AttributesImpl();

        // IconNodeHandler reads this id back with Integer.parseInt. The unique key must therefore
        // print as a decimal integer, or reloading fails.
        PSEXMLWriter.addAttr(attrs, "id", this.m_Icon.getUniqueKey());
        // model.getLayer(this) must return a layer for this node, otherwise writing fails.
        PSEXMLWriter.addAttr(attrs, "layer", model.getLayer(this).getName());
        PSEXMLWriter.addAttr(attrs, "zorder", this.getZOrder());

        writer.startElement("IconNode", attrs);
        // The Transform child is required: IconNodeHandler throws if it is absent.
        TransformHandler.writeXML(writer, this.getTransform());
        writer.endElement("IconNode");
    }

    @Override
    public String getXMLTag()
    {
        return "IconNode";
    }

    @Override
    public XMLHandlerDelegate createXMLHandler(FsNonFunctionalNode.FsNonFunctionalHandler handler)
    {
        return new IconNodeHandler(handler);
    }

    @Override
    public Rectangle2D getBounds()
    {
        // The bounds are the unit area mapped through the node's transform, so they depend only on
        // the transform.
        return this.getTransform().createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
    }

    @Override
    public boolean supportsTranslations()
    {
        return true;
    }
}
