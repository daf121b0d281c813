/*
 * Shows a two-dimensional trajectory chart for a MultiIterationChartModel, with measured
 * confidence bars, measured points and one predicted line per iteration series. The constructor
 * builds a chart with three data views and feeds the third view straight from the model. It
 * applies the model's formatting once through doFormatChange and only then listens for format
 * events. Each later formatChanged call re-runs doFormatChange, which swaps the measurement
 * sources, resizes and restyles the predicted series, and updates header, legend, footer, titles
 * and y-axis range inside one batched update. delete detaches the chart from the model's
 * listeners.
 */
package valviza.casekit.views.trajectory;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCFillStyle;
import com.klg.jclass.chart.JCHLOCChartFormat;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.chart.JCSymbolStyle;
import com.klg.jclass.chart.data.BaseDataSource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import valviza.casekit.models.MeasuredVariableDataProvider;
import valviza.casekit.models.trajectory.AbstractChartModel;
import valviza.casekit.models.trajectory.ChartFormatListener;
import valviza.casekit.models.trajectory.MultiIterationChartModel;
import valviza.util.ErrorService;

public class Graph2d implements Graph, ChartFormatListener {
    /**
     * Chart that paints with shape antialiasing on and text antialiasing off; the hints are set on
     * a copy of the Graphics that is disposed in finally, so the caller's Graphics keeps its own
     * settings even if painting throws.
     */
    private static final class Custom2DChart extends JCChart {
        @Override
        public void paint(final Graphics g) {
            final Graphics2D g2d = (Graphics2D) g.create();
            try {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

                super.paint(g2d);
            } finally {
                g2d.dispose();
            }
        }

        @Override
        public void launchPropertyPage(Point point) {
            super.launchPropertyPage(point);
        }
    }

    private Custom2DChart m_Chart;
    private MultiIterationChartModel m_Model;

    /**
     * Builds the chart while batched so the configuration steps are applied together; views 0 and
     * 1 get their data sources later in doFormatChange, while view 2 reads the model directly.
     */
    public Graph2d(final MultiIterationChartModel model) {
        //Save the model
        m_Model = model;

        //Configure the graph (start with it batched)
        m_Chart = new Custom2DChart();
        setBatched(true);
                
        //Add data views
        m_Chart.addDataView(1);
        // After these calls the code uses views 0, 1 and 2: view 0 for the confidence bars, view 1
        // for measured points and view 2 for predicted series.
        m_Chart.addDataView(2);

        //Attach data sources
        m_Chart.getDataView(2).setDataSource(m_Model);

        //Other configuration
        m_Chart.getChartArea().getYAxis(0)
                .setLabelGenerator(LabelGenerator.getLabelGenerator());
        m_Chart.setAllowUserChanges(true);
        m_Chart.addTrigger(1, 2);
        m_Chart.addTrigger(3, 1);

        //Configure data view 1 - hi/lo
        ChartDataView dv = m_Chart.getDataView(0);
        dv.setName("");
        // The chart format is cast to JCHLOCChartFormat just below, so this chart type must
        // produce that format or the casts throw.
        dv.setChartType(6);
        ((JCHLOCChartFormat) dv.getChartFormat()).setOpenCloseFullWidth(true);
        ((JCHLOCChartFormat) dv.getChartFormat()).setShowingOpen(true);
        ((JCHLOCChartFormat) dv.getChartFormat()).setShowingClose(true);
        dv.setChartStyle(0, new JCChartStyle(new JCLineStyle(1,
                MultiIterationChartModel.MEASURED_CONFIDENCE_COLOR, 1),
                        JCFillStyle.makeDefault(m_Chart),
                        new JCSymbolStyle(10,
                                MultiIterationChartModel.MEASURED_CONFIDENCE_COLOR, 4)));

        //Configure data view 2 - points
        dv = m_Chart.getDataView(1);
        dv.setName("");
        dv.setChartStyle(0, new JCChartStyle(new JCLineStyle(1,
                Color.BLACK, 0), JCFillStyle.makeDefault(m_Chart),
                        new JCSymbolStyle(2,
                MultiIterationChartModel.MEASURED_POINTS_COLOR, 6)));

        //Configure back colour
        m_Chart.setBackground(Color.WHITE);

        //Configure predicted data format
        m_Chart.getDataView(2).getChartStyle(0).setLineWidth(1);

        //Configure the y axis title
        final JCAxis yAxis = m_Chart.getChartArea().getYAxis(0);
        yAxis.getTitle().setRotation(3);
        yAxis.getTitle().setPlacementIsDefault(false);
        yAxis.getTitle().setPlacement(2);

        //Do initial chart format
        doFormatChange();
        
        //Unbatch the graph
        setBatched(false);
        
        //Listen to changes in the model
        m_Model.addChartFormatListener(this);
    }

    @Override
    public AbstractChartModel getModel() {
        return m_Model;
    }

    @Override
    public JComponent getComponent() {
        return m_Chart;
    }

    /**
     * Public so callers can group several changes into one update; doFormatChange saves and
     * restores whatever state this sets.
     */
    public void setBatched(final boolean batched) {
        m_Chart.setBatched(batched);
    }

    @Override
    public void formatChanged(EventObject evt) {
        doFormatChange();
    }

    /**
     * The previous batched state is saved and restored in finally, so the call from the batched
     * constructor leaves the chart batched, and a call from formatChanged ends unbatched again if
     * it started that way.
     */
    private void doFormatChange() {
        //Store batched
        final boolean wasBatched = m_Chart.isBatched();
        m_Chart.setBatched(true);
        try {
            //Get the current number of series
            final int seriesCount = m_Model.getNumSeries();
            final boolean multiple = m_Model.isMultipleIteration();
            // Stays true only when measurement bars exist and are still listed in the legend; it
            // then pads the footer with three line breaks.
            boolean moveFooterHigher = true;

            //Configure the measured values
            final MeasuredVariableDataProvider mvo = m_Model.getMeasurementBars();
            // With no measurement data, views 0 and 1 get empty BaseDataSource instances so
            // earlier bars and points stop being drawn.
            if (mvo == null) {
                //With nothing supplied, clear the data sources
                m_Chart.getDataView(0).
                        setDataSource(new BaseDataSource());
                m_Chart.getDataView(1).
                        setDataSource(new BaseDataSource());
                moveFooterHigher = false;
            } else {
                //With measurement bars, apply them to the graph
                ChartDataView dv = m_Chart.getDataView(0);
                dv.setName("");
                dv.setDataSource(mvo.getBoundsData());
                dv.getSeries(0).setLabel(mvo.isStdDevFromInitialGuess()
                        ? "Standard Deviation [Initial Guess]" : "Standard Deviation");
                dv.setVisibleInLegend(true);
                dv = m_Chart.getDataView(1);
                dv.setName("");
                dv.setDataSource(mvo.getValueData());
                dv.getSeries(0).setLabel("Measured Values");
                dv.setVisibleInLegend(true);
            }

            //Deal with multiple iteration
            String[] seriesNames = null;
            Color[] colours;
            if (multiple) {
                //Get the series names and colours
                seriesNames = m_Model.getSeriesNames();
                // The model must give one name per series; the loop below indexes seriesNames by
                // colour index, so there must be at least as many names as colours.
                ErrorService.errorIfFalse(seriesNames.length
                        == seriesCount);
                colours = m_Model.getSeriesColours();
                
                // With three or more iteration series the measurement entries leave the legend,
                // which then lists only iteration lines.
                if(seriesCount > 2)
                {
                    //Hide the measured values from the legend
                    m_Chart.getDataView(0).setVisibleInLegend(false);
                    m_Chart.getDataView(1).setVisibleInLegend(false);
                    moveFooterHigher = false;                    
                }
            } else {
                //Single value
                seriesNames = new String[]{""};
                // Single-iteration mode uses one series with an empty name and the major iteration
                // colour.
                colours = new Color[]{MultiIterationChartModel.MAJOR_ITERATION_COLOR};
            }

            //Get the data view for the predicted values
            ChartDataView dv = m_Chart.getDataView(2);

            //Add/remove series
            for (int i = dv.getNumSeries() - 1; i >= colours.length; i--)
            {
                if (i >= colours.length) {
                    dv.removeSeries(i);
                }
            }
            // Adds any missing series in order and restyles every series on each call, so colour
            // or name changes in the model take effect.
            for (int i = 0; i < colours.length; i++)
            {
                if (i >= dv.getNumSeries()) {
                    dv.addSeries(i);
                }
                
                //Series styles & titles
                final int symbolStyle =
                        (getModel().getShowPoints() && i == seriesCount-1)
                        ? 2 : 0;
                JCChartStyle sty = new JCChartStyle(new JCLineStyle(1,
                        colours[i], 1), JCFillStyle.makeDefault(m_Chart),
                        new JCSymbolStyle(symbolStyle, colours[i], 6));
                final ChartDataViewSeries series = dv.getSeries(i);
                series.setName(seriesNames[i]);
                series.setLabel(seriesNames[i]);
                series.setStyle(sty);
                
                //Should the series be visible in the legend?
                series.setVisibleInLegend(i == 0 || i > seriesCount-10);
            }

            //Header text
            final String header = getModel().getHeader();
            // A null or empty header hides the header label instead of showing blank text.
            if (header == null || header.equals("")) {
                m_Chart.getHeader().setVisible(false);
            } else {
                m_Chart.getHeader().setVisible(true);
                ((JLabel) m_Chart.getHeader()).setText(header);
            }

            //Legend
            m_Chart.getLegend().setVisible(multiple);
            // The legend shows only in multiple-iteration mode, which is also when its anchor and
            // vertical layout are set.
            if (multiple) {
                m_Chart.getDataView(2).setName("");
                m_Chart.getLegend().setAnchor(33);
                m_Chart.getLegend().setOrientation(SwingConstants.VERTICAL);
            }

            String footer = getModel().getFooter();
            final boolean noFooter = footer == null || footer.equals("");
            // The footer is built as HTML; e.g. footer "Run A" with usable fast draw gives
            // <html><center>Run A</center><center>N.B. Graph shown in LOW RESOLUTION
            // mode</center></html>.
            StringBuilder sb = new StringBuilder(noFooter ? "" : footer);
            sb.insert(0, "<html><center>");
            // The low-resolution note needs fast draw both requested and usable.
            if (getModel().getFastDraw() && getModel().isFastDrawUseable()) {
                if (!noFooter) {
                    sb.append("</center><center>");
                }
                sb.append("N.B. Graph shown in LOW RESOLUTION mode");
            }
            if(moveFooterHigher)
            {
                sb.append("<br/>");
                sb.append("<br/>");
                sb.append("<br/>");
            }
            sb.append("</center></html>");
            // The footer is hidden only when there is no footer text and fast draw is off; with
            // fast draw on but unusable it still shows, holding just the HTML wrapper and any
            // padding.
            if (noFooter && !getModel().getFastDraw()) {
                m_Chart.getFooter().setVisible(false);
            } else {
                m_Chart.getFooter().setVisible(true);                
                ((JLabel) m_Chart.getFooter()).setText(sb.toString());
            }

            //Set axis names
            m_Chart.getChartArea().getXAxis(0).getTitle().
                    setText(getModel().getXAxisTitle());
            m_Chart.getChartArea().getYAxis(0).getTitle().
                    setText(getModel().getYAxisTitle());

            //y axis scaling
            final JCAxis yAxis = m_Chart.getChartArea().
                    getYAxis(0);
            final double yMin = getModel().getAxisMin();
            final double yMax = getModel().getAxisMax();
            // Fixed bounds apply only when max exceeds min; equal or inverted values, e.g. 0 and
            // 0, hand the range back to the axis defaults.
            if (yMax > yMin) {
                yAxis.setMin(yMin);
                yAxis.setMax(yMax);
                yAxis.setMinIsDefault(false);
                yAxis.setMaxIsDefault(false);
            } else {
                yAxis.setMinIsDefault(true);
                yAxis.setMaxIsDefault(true);
            }
        } finally {
            m_Chart.setBatched(wasBatched);
        }
    }

    @Override
    public int getNoDimensions() {
        return 2;
    }

    @Override
    public double getViewedValueAxisRangeMin() {
        // Returns 0 when there is no chart or no y axis, otherwise the first y axis's current
        // minimum.
        if (m_Chart == null || m_Chart.getChartArea().
                getYAxes().isEmpty()) {
            return 0;
        }
        final JCAxis ax = m_Chart.getChartArea().
                getYAxis(0);
        return ax.getMin();
    }

    @Override
    public double getViewedValueAxisRangeMax() {
        if (m_Chart == null || m_Chart.getChartArea().
                getYAxes().isEmpty()) {
            return 0;
        }
        final JCAxis ax = m_Chart.getChartArea().
                getYAxis(0);
        return ax.getMax();
    }

    /**
     * Detaches view 2 from the model's chart data manager and this object from format events.
     */
    @Override
    public void delete() {
        //Remove listeners
        m_Model.getChartDataManager().removeChartDataListener(
                m_Chart.getDataView(2));
        m_Model.removeChartFormatListener(this);
    }

    @Override
    public void showAdvancedFormatDialog() {
        // Opens the chart's property page at offset 40,40.
        m_Chart.launchPropertyPage(new Point(40, 40));
    }
}
