/*
 * Rebuilds a PlotNode from its XML element and hands it, with its layer name, to the parent
 * FsNonFunctionalHandler. startDelegation reads the element's attributes and starts a fresh
 * variable list, which must happen before any child is seen. The Transform child is routed to a
 * TransformHandler delegate, and Variable children add entries to the list. endDelegation then
 * builds the node from all collected state.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.TransformHandler;
import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.util.xml.DelegatingHandler;

/**
 * Provides handling of XML parsing for PlotNode
 */
class PlotNodeHandler extends DelegatingHandler
{
    public static final String XAXIS_ATTR = "XAxisLabel";
    public static final String YAXIS_ATTR = "YAxisLabel";
    public static final String PLOT_ATTR = "PlotLabel";
    public static final String LEGEND_SHOWN_ATTR = "legend";
    public static final String SYMBOLS_SHOWN_ATTR = "symbols";
    /**
     * Same text as VARIABLE_TAG, but this name is read as an attribute of the PlotNode element
     * itself, not as a child element.
     */
    public static final String VARIABLE_ATTR = "Variable";
    public static final String PATH_ATTR = "path";
    public static final String LABEL_ATTR = "label";
    public static final String VARIABLE_TAG = "Variable";
    public static final String PLOT_NODE_TAG = "PlotNode";

    private AffineTransform m_Transform;
    private String m_Layer;
    private int m_ZOrder;
    private FsNonFunctionalNode.FsNonFunctionalHandler m_Handler;
    private String m_Label;
    private String m_XAxis;
    private String m_YAxis;
    /**
     * Kept as the raw attribute text; only the exact string "true" turns the option on, so a
     * missing or differently written value gives false.
     */
    private String m_ShowLegend;
    private String m_ShowSymbols;
    private List<ModelAttributeDescriptor> m_Descriptors;

    /**
     * Creates a new instance of plotNodeHandler.
     *
     * @param handler the handler which parsed the root element
     */
    public PlotNodeHandler(FsNonFunctionalNode.FsNonFunctionalHandler handler)
    {
        this.m_Handler = handler;

        // Transform children are parsed by this delegate, whose callback stores the result for
        // endDelegation.
        addDelegate("Transform", new TransformHandler()
        {
            @Override
            protected void transformRead(AffineTransform transform)
            {
                PlotNodeHandler.this.m_Transform = transform;
            }
        });
    }

    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
    {
        this.m_Label = attrs.getValue(PlotNodeHandler.PLOT_ATTR);
        this.m_XAxis = attrs.getValue(PlotNodeHandler.XAXIS_ATTR);
        this.m_YAxis = attrs.getValue(PlotNodeHandler.YAXIS_ATTR);
        this.m_Layer = attrs.getValue("layer");
        this.m_ShowLegend = attrs.getValue(PlotNodeHandler.LEGEND_SHOWN_ATTR);
        this.m_ShowSymbols = attrs.getValue(PlotNodeHandler.SYMBOLS_SHOWN_ATTR);
        // A new list for each PlotNode element keeps variables of an earlier element out of this
        // node; the list is later passed to the node as is.
        this.m_Descriptors = new ArrayList<ModelAttributeDescriptor>();

        if (attrs.getValue("zorder") != null)
        {
            this.m_ZOrder = Integer.parseInt(attrs.getValue("zorder"));
        }

        int version = DelegatingHandler.getVersion(attrs);
        if (version > 1)
        {
            throw new IncompatibleVersionException(PlotNodeHandler.PLOT_NODE_TAG, 1, version);
        }

        // A variable may also be given as an attribute of the PlotNode element itself;
        // its path then doubles as its label.
        if (attrs.getValue(PlotNodeHandler.VARIABLE_ATTR) != null)
        {
            String path = attrs.getValue(PlotNodeHandler.VARIABLE_ATTR);
            this.m_Descriptors.add(new ModelAttributeDescriptor(path, path, PSENumberFormat.USE_DEFAULT));
        }
    }

    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException
    {
        // Child elements have been parsed by now, so a null transform means the element had no
        // Transform child.
        if (this.m_Transform == null)
        {
            throw new SAXException("Plot node missing transform");
        }

        // The constructor replaces a null plot label or y axis with "" and a null x axis with
        // "Time", so missing attributes are allowed.
        PlotNode node = new PlotNode(this.m_Transform, this.m_Label, this.m_XAxis, this.m_YAxis);

        node.setZOrder(this.m_ZOrder);
        node.setLegendDisplayed("true".equals(this.m_ShowLegend));
        node.setSymbolsDisplayed("true".equals(this.m_ShowSymbols));
        node.setDescriptors(this.m_Descriptors);

        this.m_Handler.nonFunctionalCreated(node, this.m_Layer, null);

        // Clearing the transform makes the next PlotNode element fail unless it supplies its own
        // Transform.
        this.m_Transform = null;
    }

    @Override
    public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs) throws SAXException
    {
        // Each Variable child needs a path; the label falls back to the path, so a Variable
        // element with path "A.T" and no label gives a descriptor labelled "A.T".
        if (qName.equals(PlotNodeHandler.VARIABLE_TAG))
        {
            String path = attrs.getValue(PlotNodeHandler.PATH_ATTR);
            String label = attrs.getValue(PlotNodeHandler.LABEL_ATTR);

            if (path == null)
            {
                throw new SAXException("Invalid variable path");
            }

            if (label == null)
            {
                label = path;
            }

            this.m_Descriptors.add(new ModelAttributeDescriptor(path, label, PSENumberFormat.USE_DEFAULT));
        } else
        {
            super.undelegatedStartElement(uri, local, qName, attrs);
        }
    }

    @Override
    public void undelegatedEndElement(String uri, String local, String qName) throws SAXException
    {
        // Variable end tags are consumed here to match the start tags handled above; all other end
        // tags go to the base handler.
        if (!qName.equals(PlotNodeHandler.VARIABLE_TAG))
        {
            super.undelegatedEndElement(uri, local, qName);
        }
    }
}
