package valviza.gpromskit.flowsheeting;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.TransformHandler;
import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

/**
 * PlotNode class represents a plot in a gPROMS Topology.
 */
public class PlotNode extends AbstractValueDisplay
{
    /**
     * The default plot area is 256 by 128 units. The default constructor scales the unit area to
     * this size.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(256, 128);
    private static final String DEFAULT_X_AXIS_LABEL = "Time";

    private String m_PlotLabel;
    private String m_XAxisLabel;
    private String m_YAxisLabel;
    private boolean m_ShowLegend;
    private boolean m_ShowSymbols;

    /**
     * construct a default plot node with a default 256 x 128 area
     * and empty plot and y axis labels.
     */
    public PlotNode()
    {
        // A null x-axis label becomes "Time". The plot and y-axis labels start empty.
        this(AffineTransform.getScaleInstance(DEFAULT_SIZE.width, DEFAULT_SIZE.height), "", null, "");
    }

    /**
     * Construct plot node with label, a transform.
     *
     * @param transform plot node transform
     * @param plotLabel title label to be displayed
     * @param xAxis     the x axis label, defaults to "Time" if null
     * @param yAxis     the y axis label, empty string if null
     */
    public PlotNode(AffineTransform transform, String plotLabel, String xAxis, String yAxis)
    {
        super(transform);
        // Nulls are turned into defaults only here. The setters store whatever they are given,
        // null included, and writeXML writes it as given.
        m_PlotLabel = (plotLabel == null ? "" : plotLabel);
        m_XAxisLabel = (xAxis == null ? DEFAULT_X_AXIS_LABEL : xAxis);
        m_YAxisLabel = (yAxis == null ? "" : yAxis);
        m_ShowLegend = false;
        m_ShowSymbols = false;
    }

    /**
     * This copy constructor takes another plot node to be copied.
     *
     * @param pn plot node to be copied
     */
    public PlotNode(PlotNode pn)
    {
        super(pn);

        // Strings are immutable, so sharing them with the source node is enough for a copy.
        this.m_PlotLabel = pn.getPlotLabel();
        this.m_XAxisLabel = pn.getXAxisLabel();
        this.m_YAxisLabel = pn.getYAxisLabel();
        this.m_ShowLegend = pn.isLegendDisplayed();
        this.m_ShowSymbols = pn.isSymbolsDisplayed();
    }

    /**
     * Gets the plot's label
     *
     * @return the value of the m_PlotLabel attribute
     */
    public String getPlotLabel()
    {
        return this.m_PlotLabel;
    }

    /**
     * Sets the plot's label
     *
     * @param graphLabel the value to set for the m_PlotLabel attribute
     */
    public void setPlotLabel(String graphLabel)
    {
        this.m_PlotLabel = graphLabel;
    }

    /**
     * Gets the plot's x axis label
     *
     * @return the value of the m_XAxisLabel attribute
     */
    public String getXAxisLabel()
    {
        return this.m_XAxisLabel;
    }

    /**
     * Sets the plot's x axis label
     *
     * @param axisLabel the value to set for the m_XAxisLabel attribute
     */
    public void setXAxisLabel(String axisLabel)
    {
        this.m_XAxisLabel = axisLabel;
    }

    /**
     * Gets the plot's y axis label
     *
     * @return the value of the m_YAxisLabel attribute
     */
    public String getYAxisLabel()
    {
        return this.m_YAxisLabel;
    }

    /**
     * Sets the plot's y axis label
     *
     * @param axisLabel the value to set for the m_YAxisLabel attribute
     */
    public void setYAxisLabel(String axisLabel)
    {
        this.m_YAxisLabel = axisLabel;
    }

    /**
     * Gets whether or not the legend should be displayed on the plot
     *
     * @return true if the legend will be displayed
     */
    public boolean isLegendDisplayed()
    {
        return this.m_ShowLegend;
    }

    /**
     * Sets whether or not a legend should be displayed on the plot
     *
     * @param displayed boolean flag as to whether the legend should be displayed
     */
    public void setLegendDisplayed(boolean displayed)
    {
        this.m_ShowLegend = displayed;
    }

    /**
     * Gets whether or not symbols should be displayed on the plot
     *
     * @return true if the symbols will be displayed
     */
    public boolean isSymbolsDisplayed()
    {
        return this.m_ShowSymbols;
    }

    /**
     * Sets whether or not a symbols should be displayed on the plot
     *
     * @param displayed boolean flag as to whether the symbols should be displayed
     */
    public void setSymbolsDisplayed(boolean displayed)
    {
        this.m_ShowSymbols = displayed;
    }

    /**
     * Writes an XML representation of the node to the supplied PSEXMLWriter
     *
     * @param writer               XML writer
     * @param model                UMS model entity (top level of model)
     * @param connectionPointIdMap connection point ids
     * @param context              Write context, provides access to deferred operations
     */
    @Override
    public void writeXML(PSEXMLWriter writer, BaseModelEntity model, Map<ConnectionPoint, Integer> connectionPointIdMap, WriteContext context) throws IOException
    {
        AttributesImpl attrs = new AttributesImpl();

        // The attribute names come from PlotNodeHandler so that writer and reader stay in step.
        PSEXMLWriter.addAttr(attrs, PlotNodeHandler.PLOT_ATTR, this.m_PlotLabel);
        PSEXMLWriter.addAttr(attrs, PlotNodeHandler.XAXIS_ATTR, this.m_XAxisLabel);
        PSEXMLWriter.addAttr(attrs, PlotNodeHandler.YAXIS_ATTR, this.m_YAxisLabel);
        // Booleans are written as text. The handler treats only the exact string "true" as true.
        PSEXMLWriter.addAttr(attrs, PlotNodeHandler.LEGEND_SHOWN_ATTR, this.m_ShowLegend);
        PSEXMLWriter.addAttr(attrs, PlotNodeHandler.SYMBOLS_SHOWN_ATTR, this.m_ShowSymbols);
        PSEXMLWriter.addAttr(attrs, "layer", model.getLayer(this).getName());
        PSEXMLWriter.addAttr(attrs, "zorder", this.getZOrder());

        writer.startElement(PlotNodeHandler.PLOT_NODE_TAG, attrs);
        // The Transform child is required: PlotNodeHandler throws if it is missing.
        TransformHandler.writeXML(writer, this.getTransform());

        // Each descriptor is written as an empty Variable element with only its path and label.
        // Its number format is not written, so reloaded descriptors use
        // PSENumberFormat.USE_DEFAULT.
        for (ModelAttributeDescriptor desc : this.getDescriptors())
        {
            attrs = new AttributesImpl();
            PSEXMLWriter.addAttr(attrs, PlotNodeHandler.PATH_ATTR, desc.path);
            PSEXMLWriter.addAttr(attrs, PlotNodeHandler.LABEL_ATTR, desc.label);
            writer.emptyElement(PlotNodeHandler.VARIABLE_TAG, attrs);
        }
        writer.endElement(PlotNodeHandler.PLOT_NODE_TAG);
    }

    @Override
    public String getXMLTag()
    {
        return PlotNodeHandler.PLOT_NODE_TAG;
    }

    @Override
    public XMLHandlerDelegate createXMLHandler(FsNonFunctionalNode.FsNonFunctionalHandler handler)
    {
        return new PlotNodeHandler(handler);
    }

    @Override
    public Rectangle2D getBounds()
    {
        // The bounds are the unit area mapped through the transform. With the default transform
        // they are 256 by 128 at the origin.
        return this.getTransform().createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
    }
}
