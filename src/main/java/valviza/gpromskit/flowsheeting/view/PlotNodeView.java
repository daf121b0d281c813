/*
 * Renders a flowsheet plot node as a Swing component. Without a process unit it draws a static
 * placeholder chart from the node's labels and series descriptors, with empty data. With a process
 * unit it builds a Plot2D XML description from the node's settings. It reads the simulation time
 * on the event thread and passes both, with the unit's results horizon, to ChartFactory. Chart
 * failures become an HTML error or "waiting" pane. The shared EDITOR opens PlotNodeEditor and
 * marks the cell changed so the graph re-renders it.
 */
package valviza.gpromskit.flowsheeting.view;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCChart;
import com.valviza.swing.html.HTMLPaneBuilder;

import java.awt.Color;
import java.awt.Window;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringEscapeUtils;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.TrajectoryGroup;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.jgraph.DecoratedRendererComponent;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.view.FsNodeView;
import valviza.flowsheeting.jgraph.view.MultiCellEditor;
import valviza.flowsheeting.jgraph.view.SingleCellEditor;
import valviza.gpromskit.flowsheeting.PlotNode;
import valviza.gpromskit.unitspec.reports.DefaultModelReport;
import valviza.gpromskit.unitspec.reports.plot.ChartFactory;
import valviza.gpromskit.unitspec.reports.plot.ChartFactoryUtils;
import valviza.gpromskit.unitspec.reports.plot.ChartGenerationException;
import valviza.gpromskit.unitspec.reports.plot.ChartRequest;
import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.util.StringUtils;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.HTMLGuiUtil;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.PSESAXException;

public class PlotNodeView extends FsNodeView {

    private static final String DEFAULT_GRAPH_LABEL = "<double click to edit>";

    private static final boolean VALIDATE_PLOT_XML = false;

    /**
     * Shared editor for plot cells: returns true only when the dialog reports a change, and in
     * that case fires cellsChanged for this view's cell so the graph redraws it with the new
     * settings.
     */
    public static final MultiCellEditor EDITOR = new SingleCellEditor<PlotNodeView>(PlotNodeView.class) {
        @Override
        public boolean editView(FsGraph graph, PlotNodeView view) {
            Window owner = DialogUtilities.getWindowForComponent(graph);
            Flowsheet flowsheet = graph.getModel().getFlowsheet();
            if (PlotNodeEditor.showDialog(owner, flowsheet, view.getPlotNode())) {
                graph.getModel().cellsChanged(new Object[] { view.getNodeCell() });
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String getActionName(Collection<? extends FsElement> elements) {
            // The action name is fixed and ignores which elements are selected.
            return "Edit plot";
        }
    };

    /**
     * Placeholder data model that reports a chosen number of series, each with empty X and Y
     * arrays. The preview chart gets one legend entry per descriptor without plotting any points.
     */
    private static final class DummyDataSource implements ChartDataModel {
        private int m_Series;
        public DummyDataSource(int series) {
            m_Series = series;
        }
        public double[] getXSeries(int index) {
            return new double[0];
        }
        @Override
        public double[] getYSeries(int index) {
            return new double[0];
        }
        @Override
        public int getNumSeries() {
            return m_Series;
        }
    }

    /**
     * Null when the view was built without a unit; createGraph then draws the placeholder chart
     * instead of real results.
     */
    private ProcessUnit m_ProcessUnit;

    public PlotNodeView(FsNodeCell cell){
        // delegate null pUnit as null process unit.
        this(cell, null);
    }

    public PlotNodeView(FsNodeCell cell, ProcessUnit pUnit) {
        super(cell);
        m_ProcessUnit = pUnit;
    }

    /**
     * Throws ClassCastException if the cell's node is not a PlotNode.
     */
    public PlotNode getPlotNode() {
        return PlotNode.class.cast(getNodeCell().getFsNode());
    }

    public ProcessUnit getProcessUnit(){
        return m_ProcessUnit;
    }

    /**
     * Builds the XML description piece by piece. For example, label "T" with the legend on gives
     * "<Plot2D version="1"><Header label="T"/><Legend anchor="bottomRight"/><Axes>...". User text
     * is XML-escaped before it is embedded in attributes.
     */
    public JComponent createGraph() {

        if (getProcessUnit() == null){
            return ChartFactoryUtils.createRenderableChart(createDummyGraph());
        }else{
            try {
                PlotNode pn = getPlotNode();
                String xml;
                xml = "<Plot2D version=\"1\">";
                // A label of only whitespace is trimmed to empty here, so no Header element is
                // written.
                if ( !pn.getPlotLabel().trim().equals("") )
                  xml = xml + "<Header label=\"" + StringEscapeUtils.escapeXml(pn.getPlotLabel()) + "\"/>";
                if ( pn.isLegendDisplayed() )
                  xml = xml + "<Legend anchor=\"bottomRight\"/>";
                xml = xml + "<Axes>";
                xml = xml + "<Axis orientation=\"x\"";

                if ( !pn.getXAxisLabel().trim().equals("") )
                  xml = xml + " label=\"" + StringEscapeUtils.escapeXml(pn.getXAxisLabel()) + "\"";
                xml = xml + "/>";
                xml = xml + "<Axis orientation=\"y\"";
                if ( !pn.getYAxisLabel().trim().equals("") )
                  xml = xml + " label=\"" + StringEscapeUtils.escapeXml(pn.getYAxisLabel()) + "\"";
                xml = xml + "/>";
                xml = xml + "</Axes>";

                for ( ModelAttributeDescriptor desc : pn.getDescriptors() ) {
                    // Each descriptor path holds the Y path first and an optional X path after a
                    // comma. For example, "a.b, t" gives idY="a.b" and idX="t". Only the X part is
                    // trimmed.
                    String[] paths = StringUtils.splitOnChar(desc.path, ',');
                    String path0 = paths[0];
                    String path1;
                    String idX = "";
                    // With no comma, or an empty X part, idX is left blank and only idY is
                    // written.
                    if (paths.length > 1) {
                        path1 = paths[1].trim();
                        if (!path1.isEmpty()) {
                            idX = "idX=\"" + StringEscapeUtils.escapeXml(path1) + "\"";
                        }
                    }
                    xml = xml + "<Line " + idX + " idY=\"" + StringEscapeUtils.escapeXml(path0) + "\"";
                    xml = xml + " label=\"" + StringEscapeUtils.escapeXml(desc.label) + "\"";
                    // Hiding symbols is done by giving every line a symbol size of zero.
                    if ( !pn.isSymbolsDisplayed() )
                      xml = xml + " symbolSize=\"0\"";
                    xml = xml + "/>";
                }
                xml = xml + "</Plot2D>";
                
                // The project's time source is read on the event dispatch thread, and this thread
                // waits for that read before building the request.
                SimulationTimeFetcher timeFetcher = new SimulationTimeFetcher();
                PSESwingUtilities.invokeAndWait(timeFetcher);
                
                TrajectoryGroup results = getProcessUnit().getResults();
                // Stays 0 when the unit has no results yet; otherwise it is the upper bound of the
                // results' time domain.
                float maxTime = 0F;
                if(results != null){
                    maxTime = results.getTimeDomain().getUpperValue();
                }
                ChartRequest chartRequest = new ChartRequest( getProcessUnit().getModelEntity(), getProcessUnit(), maxTime, xml, getProcessUnit().getProject(), timeFetcher.getSimulationTime());
                return ChartFactory.createChart(chartRequest, null, true, true);
            } catch (PSESAXException e) {
                return getErrorHtmlPane( e.getMessage(), DefaultModelReport.isResultsActiveAndAwaitingData( getProcessUnit(), e.isAwaitingData() ) );
            } catch (ChartGenerationException e) {
                return getErrorHtmlPane( e.getMessage(), DefaultModelReport.isResultsActiveAndAwaitingData( getProcessUnit(), e.isAwaitingData() ) );
            } catch (InterruptedException e){
                throw new RuntimeException(e);
            } catch (RuntimeException e){
                throw e;
            } catch (Exception e){
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runnable meant for the event thread; the volatile field passes the time it reads back to the
     * thread that waited on it.
     */
    private class SimulationTimeFetcher implements Runnable {
        private volatile float m_SimulationTime = 0F;
        @Override
        public void run() {
            assert SwingUtilities.isEventDispatchThread();
            m_SimulationTime = ((CaseProject)getProcessUnit().getProject()).getTimeSource().getTimeValue();
        }
        public float getSimulationTime() {
            return m_SimulationTime;
        }
    }

    /**
     * Builds a fresh HTML pane holding either a waiting heading or the error text, never both.
     */
    private static JComponent getErrorHtmlPane(String error, boolean showWaitingMessage){
        JEditorPane result = HTMLPaneBuilder.createHtmlPane().build();
        String html = "<html>";
        if (showWaitingMessage){
            html += "<h1>Waiting for results...</h1>";
        }else{
            html += "<b>Error generating plot:</b><br><br>" + error;
        }
        html += "</html>";
        HTMLGuiUtil.setHTML(result, html);
        return result;
    }

    /**
     * Placeholder chart used when there is no process unit. It has three data views, the third fed
     * by DummyDataSource, and it takes title, axis labels, legend visibility and series names from
     * the plot node.
     */
    private JCChart createDummyGraph() {

        PlotNode pn = this.getPlotNode();
        JCChart result = new JCChart();
        result.setAllowUserChanges(false);
        result.setBackground(Color.WHITE);

        result.getHeader().setVisible(true);
        String label = pn.getPlotLabel();
        // Only an exactly empty label falls back to the default text. For example, "" shows
        // "<double click to edit>    ", with four trailing spaces added after either text.
        JLabel.class.cast(result.getHeader()).setText((label.length() == 0 ? DEFAULT_GRAPH_LABEL : label) + "    ");
        result.getDataView(0).setVisibleInLegend(true);

        result.addDataView(1);

        result.addDataView(2);
        result.getDataView(2).setDataSource(new DummyDataSource(pn.getDescriptors().size()));
        result.getDataView(2).getChartStyle(0).setLineWidth(1);
        // Symbols are zeroed on chart styles 0 to 2 of the third view.
        if( !pn.isSymbolsDisplayed() ) {
            result.getDataView(2).getChartStyle(0).setSymbolSize(0);
            result.getDataView(2).getChartStyle(1).setSymbolSize(0);
            result.getDataView(2).getChartStyle(2).setSymbolSize(0);
        }
        result.getDataView(2).setVisibleInLegend(true);


        result.getDataView(0).setName("");
        result.getDataView(1).setName("");
        result.getDataView(2).setName("");

        // Series are matched to descriptors by position, and DummyDataSource reports exactly as
        // many series as there are descriptors.
        int index = 0;
        for (ModelAttributeDescriptor desc : pn.getDescriptors()) {
            ChartDataViewSeries series = result.getDataView(2).getSeries(index++);
            series.setName(desc.label);
            series.setLabel(desc.label);
            series.setVisibleInLegend(true);
        }

        result.getChartArea().getXAxis(0).getTitle().setText(pn.getXAxisLabel());
        result.getChartArea().getYAxis(0).getTitle().setText(pn.getYAxisLabel());
        result.getChartArea().getYAxis(0).getTitle().setRotation(3);
        result.getChartArea().getYAxis(0).getTitle().setPlacementIsDefault(false);
        result.getChartArea().getYAxis(0).getTitle().setPlacement(2);


        result.getLegend().setAnchor(33);
        result.getLegend().setOrientation(javax.swing.SwingConstants.VERTICAL);
        result.getLegend().setVisible(pn.isLegendDisplayed());
        result.getLegend().setSymbolRenderMode(1);

        return result;
    }

    @Override
    public DecoratedRendererComponent getRenderer() {
        // Each call builds a new chart through createGraph, so each renderer reflects the node's
        // current settings and results.
        return new DecoratedRendererComponent(new PlotNodeRenderer(createGraph()));
    }
}
