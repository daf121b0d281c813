/*
 * Builds a JClass JCChart for a two-dimensional plot from a Plot2D description and, optionally, a
 * TrajectoryGroup of results. Data moves in two phases. On the calling thread, each line's
 * identifiers are validated and expanded into concrete data sets, turned into filtered
 * MultiIterationChartModel instances, and flattened into transformed x/y arrays, with left-axis
 * and right-axis lines kept apart. The chart itself is then assembled on the Swing event dispatch
 * thread. A map from each expanded line to the number of series it produced links the phases,
 * because styles and legend labels are assigned by walking lines in the order their series were
 * appended.
 */
package valviza.gpromskit.unitspec.reports.plot;

import com.google.common.annotations.VisibleForTesting;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import valviza.casekit.models.Domain;
import valviza.casekit.models.TrajectoryGroup;
import valviza.casekit.models.VariableResultsEntity;
import valviza.casekit.models.trajectory.MultiIterationChartModel;
import valviza.casekit.models.trajectory.TrajectoryFilter;
import valviza.casekit.views.trajectory.LabelGenerator;
import valviza.gpromskit.unitspec.reports.plot.enums.LinePattern;
import valviza.gpromskit.unitspec.reports.plot.enums.YAxisOrientation;
import valviza.util.CheckedRunnable;
import valviza.util.gui.PSESwingUtilities;

/**
 * <p>
 * Creates 2-dimensional plots.
 * </p>
 */
class Chart2DFactory
{
    /**
     * Limit on expanded lines across both y axes, checked before any data is read. One line whose
     * y identifier expands to 40 data sets and whose x identifier expands to 30 already yields
     * 1200 lines and is rejected. Each expanded line may still contribute several series.
     */
    private static final int MAX_LINES = 1000;
    /**
     * Fallback axis titles, used when there is no line to derive a title from.
     */
    private static final String DEFAULT_X_AXIS_LABEL = "x-axis";
    private static final String DEFAULT_Y_AXIS_LABEL = "y-axis";
    private static final String DEFAULT_Y2_AXIS_LABEL = "y2-axis";

    static JCChart create2DChart(final Plot2D plot2D, TrajectoryGroup results)
        throws ChartGenerationException
    {
        // With null results, validation and expansion are skipped, no series are filled, and the
        // chart is built without data, using raw identifiers for axis titles.
        if (results != null) validateDataSetDescriptors(plot2D, results);

        List<Line> left = plot2D.getLines(YAxisOrientation.LEFT);
        List<Line> right = plot2D.getLines(YAxisOrientation.RIGHT);
        List<Line> expandedLeft = expandLines(left, results);
        List<Line> expandedRight = expandLines(right, results);
        if (expandedLeft.size() + expandedRight.size() > MAX_LINES)
            throw new ChartGenerationException("Too many lines (max = "
                + MAX_LINES + ").");
        // The lists ending in 0 feed data view 0 (left y axis) and those ending in 1 feed data
        // view 1 (right y axis). Each x list grows in step with its y list, so entry i of both
        // forms one series.
        List<double[]> xSeries0 = new ArrayList<double[]>();
        List<double[]> ySeries0 = new ArrayList<double[]>();
        List<double[]> xSeries1 = new ArrayList<double[]>();
        List<double[]> ySeries1 = new ArrayList<double[]>();
        // Holds how many series each expanded line produced. A line that produced none gets no
        // entry and is later skipped when styles and labels are applied.
        Map<Line, Integer> lineSeriesMap = new HashMap<Line, Integer>();
        if (results != null)
        {
            initLineSeries(expandedLeft, xSeries0, ySeries0, results,
                lineSeriesMap, plot2D.getXTransform(), plot2D.getYTransform());
            initLineSeries(expandedRight, xSeries1, ySeries1, results,
                lineSeriesMap, plot2D.getXTransform(), plot2D.getY2Transform());
        }
        // Series data is computed on the current thread; only the Swing chart construction is
        // handed to the event dispatch thread.
        return create2DChartOnEDT(plot2D, xSeries0, ySeries0,
            xSeries1, ySeries1, lineSeriesMap, results, expandedLeft,
            expandedRight);
    }

    /**
     * Checks the unexpanded y identifier of every line on both axes, and the x identifier of xy
     * lines, against the results. One bad identifier fails the whole chart before any expansion.
     */
    private static void validateDataSetDescriptors(Plot2D plot2D,
        TrajectoryGroup results) throws ChartGenerationException
    {
        for (Line line : plot2D.getLines(YAxisOrientation.LEFT))
        {
            validateDataSetDescriptors(line, results);
        }
        for (Line line : plot2D.getLines(YAxisOrientation.RIGHT))
        {
            validateDataSetDescriptors(line, results);
        }
    }

    private static void validateDataSetDescriptors(Line line,
        TrajectoryGroup results) throws ChartGenerationException
    {
        ChartFactoryUtils.validateDataSetDescriptor(line.getIdY(), results);
        if (line.isXY())
        {
            ChartFactoryUtils.validateDataSetDescriptor(line.getIdX(), results);
        }
    }

    /**
     * Expands a list of lines according to a trajectory group, so that each
     * identifier appearing in the line will correspond to only one data set in
     * the trajectory group.
     */
    private static List<Line> expandLines(List<Line> lines,
        TrajectoryGroup results)
    {
        assert lines != null;
        // Without results nothing can be expanded, so the caller's own list is returned and later
        // code works on the original lines.
        if (results == null) return lines;
        List<Line> result = new ArrayList<Line>();
        for (Line line : lines)
        {
            // Expanded lines keep the order of their source lines, which the later series-to-line
            // mapping depends on.
            result.addAll(expandLine(line, results));
        }
        return result;
    }

    /**
     * Expands a line by expanding each of the identifiers appearing in the line
     * (the x identifier and/or the y identifier).
     */
    @VisibleForTesting
    static List<Line> expandLine(Line line, TrajectoryGroup results)
    {
        // For xy lines the result is a cross product with y outer and x inner. If y expands to
        // y1,y2 and x to x1,x2,x3, the result is y1/x1, y1/x2, y1/x3, y2/x1, y2/x2, y2/x3: six
        // lines. If either identifier expands to nothing, the line disappears.
        List<Line> result = new ArrayList<Line>();
        List<DataSetDescriptor> expandedY = line.getIdY().expandAll(results);
        if (expandedY.isEmpty()) return result;
        if (line.isXY())
        {
            List<DataSetDescriptor> expandedX = line.getIdX().expandAll(
                results);
            if (expandedX.isEmpty()) return result;
            for (DataSetDescriptor newIdY : expandedY)
            {
                for (DataSetDescriptor newIdX : expandedX)
                {
                    Line newLine = line.deriveLine(newIdY, newIdX);
                    result.add(newLine);
                }
            }
        }
        else
        {
            for (DataSetDescriptor newIdY : expandedY)
            {
                Line newLine = line.deriveLine(newIdY);
                result.add(newLine);
            }
        }
        return result;
    }

    /**
     * Appends the series of each line, in list order, to the given x and y lists. A plain line
     * plots its variable against the variable's independent domain. For an xy line, the values of
     * the x variable become the x coordinates. Lines whose variables have no results entity are
     * skipped and leave no map entry.
     */
    private static void initLineSeries(List<Line> lines, List<double[]> xSeries,
        List<double[]> ySeries, TrajectoryGroup results,
        Map<Line, Integer> lineSeriesMap, Transform xTransform,
        Transform yTransform) throws ChartGenerationException
    {
        assert results != null;
        for (Line line : lines)
        {
            if (!line.isXY())
            {
                VariableResultsEntity varEntity = line.getIdY()
                    .getVariableResultsEntity(results);
                if (varEntity == null) continue; // No iterations to display.
                MultiIterationChartModel model = prepareModel(varEntity, line
                    .getIdY().getIndependentX(), line.getIdY().getTime(), line
                    .getIdY());
                initSeries(model, null, xSeries, ySeries, line.getIdY(), null,
                    line, lineSeriesMap, xTransform, yTransform);
            }
            else
            {
                VariableResultsEntity varEntityX = line.getIdX()
                    .getVariableResultsEntity(results);
                VariableResultsEntity varEntityY = line.getIdY()
                    .getVariableResultsEntity(results);
                if ((varEntityX == null) || (varEntityY == null)) continue; // No
                                                                            // iterations
                                                                            // to
                                                                            // display.
                DataSetDescriptor idX = line.getIdX();
                DataSetDescriptor idY = line.getIdY();
                // Each variable gets its own filtered model, built from its own descriptor's
                // independent domain, time and parameters.
                MultiIterationChartModel modelX = prepareModel(varEntityX, idX
                    .getIndependentX(), idX.getTime(), idX);
                MultiIterationChartModel modelY = prepareModel(varEntityY, idY
                    .getIndependentX(), idY.getTime(), idY);
                initSeries(modelX, modelY, xSeries, ySeries, line.getIdX(),
                    line.getIdY(), line, lineSeriesMap, xTransform, yTransform);
            }
        }
    }

    /**
     * Creates a model over one variable's trajectories. The second free domain index is set to -1
     * and fast drawing is turned off. When the variable has more than one domain, the requested
     * independent domain is applied. A SliceException while reading slice values is rethrown as
     * ChartGenerationException.
     */
    private static MultiIterationChartModel prepareModel(
        VariableResultsEntity varEntity, Integer independent, Float time,
        DataSetDescriptor dataSetId) throws ChartGenerationException
    {
        Domain domains[] = varEntity.getDomains();
        assert (domains.length > 0);
        TrajectoryFilter trajectoryFilter = new TrajectoryFilter(varEntity);
        trajectoryFilter.setFreeDomain2(-1);
        MultiIterationChartModel model = new MultiIterationChartModel(
            trajectoryFilter);
        model.setFastDraw(false);

        if (domains.length > 1)
        {
            ChartFactoryUtils.setIndependentX(model, independent, domains);
        }
        Slice params[] = dataSetId.getParameters();
        try
        {
            // Parameter i is matched to domain i. Only non-null slices holding a single value are
            // pinned here, at the slice's minimum over that domain.
            for (int i = 0; i < params.length; i++)
            {
                if (params[i] != null && params[i].isValue())
                {
                    ChartFactoryUtils.setFixedValue(model, domains[i], i,
                        params[i].getMin(domains[i]).floatValue(), params[i]
                            .getDiscontSign());
                }
            }
        }
        catch (SliceException e)
        {
            throw new ChartGenerationException(e);
        }
        // A time only pins the first domain when that domain is not the model's first free domain.
        // If domain 0 is the free one, the time is ignored.
        if ((time != null) && (model.getTrajectoryFilter().getFreeDomain1() != 0))
        {
            ChartFactoryUtils.setFixedValue(model, domains[0], 0, time,
                dataSetId.getDiscontSign());
        }
        return model;
    }

    /**
     * Pins every domain except the model's first free domain to the minimum of the matching
     * parameter slice, then copies out the series. For xy lines this is done for both the x model
     * and the y model. Runs after prepareModel on the same models.
     */
    private static void initSeries(MultiIterationChartModel model,
        MultiIterationChartModel modelY, List<double[]> xSeries,
        List<double[]> ySeries, DataSetDescriptor id, DataSetDescriptor idY,
        Line line, Map<Line, Integer> lineSeriesMap, Transform xTransform,
        Transform yTransform) throws ChartGenerationException
    {
        // Starts at -1 because it is incremented at the top of each iteration, so the first slice
        // maps to domain 0.
        int domainIndex = -1;
        try
        {
            for (Slice slice : id.getParameters())
            {
                domainIndex++;
                if (model.getTrajectoryFilter().getFreeDomain1() != domainIndex)
                {
                    Domain domain = model.getTrajectoryFilter().getDomain(
                        domainIndex);
                    ChartFactoryUtils.setFixedValue(model, domain,
                        domainIndex, slice.getMin(domain).floatValue(), slice
                            .getDiscontSign());
                }
            }

            // idY and modelY are null for plain lines and both set for xy lines.
            if (idY != null)
            {
                // Reset so the y descriptor's slices are matched to the y model's domains starting
                // from 0 again.
                domainIndex = -1;
                for (Slice slice : idY.getParameters())
                {
                    domainIndex++;
                    if (modelY.getTrajectoryFilter().getFreeDomain1() != domainIndex)
                    {
                        Domain domain = modelY.getTrajectoryFilter()
                            .getDomain(domainIndex);
                        ChartFactoryUtils.setFixedValue(modelY, domain,
                            domainIndex, slice.getMin(domain).floatValue(),
                            slice.getDiscontSign());
                    }
                }
            }
        }
        catch (SliceException e)
        {
            throw new ChartGenerationException(e);
        }

        populateDataSeries(model, modelY, xSeries, ySeries, line,
            lineSeriesMap, xTransform, yTransform);
    }

    /**
     * Passes each series of the model through the axis transforms into the output lists. The
     * series count is taken from the first model. For an xy line, the values of the x variable's
     * model become the x data and are paired index by index with the y model's values.
     */
    private static void populateDataSeries(MultiIterationChartModel model,
        MultiIterationChartModel modelY, List<double[]> xSeries,
        List<double[]> ySeries, Line line, Map<Line, Integer> lineSeriesMap,
        Transform xTransform, Transform yTransform)
    {

        for (int i = 0; i < model.getNumSeries(); i++)
        {
            if (modelY == null)
            {
                xSeries.add(ChartFactoryUtils.applyTransform(xTransform, model
                    .getXSeries(i)));
                ySeries.add(ChartFactoryUtils.applyTransform(yTransform, model
                    .getYSeries(i)));
            }
            else
            {
                xSeries.add(ChartFactoryUtils.applyTransform(xTransform, model
                    .getYSeries(i)));
                ySeries.add(ChartFactoryUtils.applyTransform(yTransform,
                    modelY.getYSeries(i)));
            }
        }
        // An existing count is added to rather than replaced: 3 series recorded earlier plus 2 now
        // stores 5.
        Integer numSeries = lineSeriesMap.get(line);
        numSeries = (numSeries == null) ? model.getNumSeries() : numSeries
            + model.getNumSeries();
        lineSeriesMap.put(line, numSeries);
    }

    /**
     * Runs chart construction on the Swing event dispatch thread and waits for it. A one-element
     * AtomicReferenceArray carries the chart out of the anonymous runnable, which can only capture
     * final variables. The runnable is declared with ChartGenerationException so that error
     * reaches the caller. An interruption while waiting is rethrown as an unchecked exception.
     */
    private static JCChart create2DChartOnEDT(final Plot2D plot2D,
        final List<double[]> xSeries0, final List<double[]> ySeries0,
        final List<double[]> xSeries1, final List<double[]> ySeries1,
        final Map<Line, Integer> lineSeriesMap, final TrajectoryGroup results,
        final List<Line> lines0, final List<Line> lines1)
        throws ChartGenerationException
    {
        final AtomicReferenceArray<JCChart> chartHolder = new AtomicReferenceArray<JCChart>(
            new JCChart[1]);
        CheckedRunnable<ChartGenerationException> runnable = new CheckedRunnable<ChartGenerationException>(
            ChartGenerationException.class)
        {
            @Override
            public void runChecked() throws ChartGenerationException
            {
                chartHolder.set(0, Chart2DFactory.create2DChart(plot2D,
                    xSeries0, ySeries0, xSeries1, ySeries1, lineSeriesMap,
                    results, lines0, lines1));
            }
        };
        try
        {
            PSESwingUtilities.invokeAndCheck(runnable);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
        return chartHolder.get(0);
    }

    /**
     * Must run on the event dispatch thread. Order matters: both data views must exist before
     * their series are styled and before the axes of views 0 and 1 are looked up.
     */
    private static JCChart create2DChart(Plot2D plot2D, List<double[]> xSeries0,
        List<double[]> ySeries0, List<double[]> xSeries1,
        List<double[]> ySeries1, Map<Line, Integer> lineSeriesMap,
        TrajectoryGroup results, List<Line> lines0, List<Line> lines1)
        throws ChartGenerationException
    {
        assert SwingUtilities.isEventDispatchThread();
        JCChart chart = new JCChart();
        chart.setWarningDialog(false);
        if (plot2D.hasBorder()) ChartFactoryUtils.addBorder(chart);
        // All configuration happens between setBatched(true) and setBatched(false), so the chart's
        // updates are batched until the end.
        chart.setBatched(true);
        ChartFactoryUtils.initialiseFormat(chart, (JLabel)chart.getHeader(),
            (JLabel)chart.getFooter(), plot2D);
        update2dLegend(chart, plot2D);
        initDataViews(chart, xSeries0, ySeries0, xSeries1, ySeries1);
        updateLineStylesAndLabels(chart, lineSeriesMap, results, lines0, lines1);
        update2dAxes(chart, plot2D, results, lines0, lines1);
        chart.setBatched(false);
        return chart;
    }

    /**
     * Hides the legend when the plot defines none. Otherwise it copies the legend settings and
     * uses symbol render mode 0 for a fixed symbol size and 1 otherwise.
     */
    private static void update2dLegend(JCChart chart, Plot2D plot2D)
    {
        JCLegend jcLegend = chart.getLegend();
        if (!plot2D.hasLegend())
        {
            jcLegend.setVisible(false);
            return;
        }
        Legend2D legend2D = plot2D.getLegend();
        ChartFactoryUtils.updateLegend(jcLegend, legend2D);

        /*
         * Determine how symbols/lines are to be rendered in the legend.
         */
        int mode = legend2D.isFixSymbolSize() ? 0 : 1;
        jcLegend.setSymbolRenderMode(mode);
    }

    private static void initDataViews(JCChart chart, List<double[]> xSeries0,
        List<double[]> ySeries0, List<double[]> xSeries1,
        List<double[]> ySeries1)
    {
        // Both views are always created, even when one side has no lines, because the style and
        // axis steps fetch view 0 and view 1 unconditionally.
        ChartDataView dataView0 = chart.addDataView(0);
        ChartDataView dataView1 = chart.addDataView(1);
        initDataView(dataView0, xSeries0, ySeries0);
        initDataView(dataView1, xSeries1, ySeries1);
    }

    private static void initDataView(ChartDataView dataView,
        List<double[]> xSeries, List<double[]> ySeries)
    {
        // The model reads straight from the two lists, so series i of the view is entry i of each
        // list.
        dataView.setDataSource(new Chart2dDataModel(xSeries, ySeries));
        // Only chart style 0 gets width 1 here. Per-series widths come later from each line.
        dataView.getChartStyle(0).setLineWidth(1);
        /*
         * The text is overridden by the labels of the individual series, so
         * initially we make it the empty string.
         */
        dataView.setName("");
    }

    private static void updateLineStylesAndLabels(JCChart chart,
        Map<Line, Integer> lineSeriesMap, TrajectoryGroup results,
        List<Line> lines0, List<Line> lines1) throws ChartGenerationException
    {
        // The [y]/[y2] suffix is added to every legend label only when some line sits on the right
        // axis. A plot with only left lines gets plain labels.
        boolean showYAxisIndicator = !lines1.isEmpty();
        updateLineStylesAndLabels(chart.getDataView(0), lineSeriesMap, results,
            lines0, showYAxisIndicator, YAxisOrientation.LEFT);
        updateLineStylesAndLabels(chart.getDataView(1), lineSeriesMap, results,
            lines1, showYAxisIndicator, YAxisOrientation.RIGHT);
    }

    /**
     * Walks the lines in the order their series were appended, so each line owns the next block of
     * consecutive series indices. If line A produced 3 series, line B none and line C 2, then A
     * styles series 0 to 2, B is skipped, and C styles 3 to 4. All series of one line share one
     * style and one label.
     */
    private static void updateLineStylesAndLabels(ChartDataView dataView,
        Map<Line, Integer> lineSeriesMap, TrajectoryGroup results,
        List<Line> lines, boolean showYAxisIndicator,
        YAxisOrientation associatedYAxis) throws ChartGenerationException
    {
        int seriesCount = 0;
        for (Line line : lines)
        {
            Integer lineSeriesCount = lineSeriesMap.get(line);
            if (lineSeriesCount == null) continue;
            for (int i = seriesCount; i < seriesCount + lineSeriesCount; i++)
            {
                ChartDataViewSeries series = dataView.getSeries(i);
                updateLineStyle(series.getStyle(), line);
                series.setLabel(generateLegendLabel(line, results,
                    showYAxisIndicator, associatedYAxis));
            }
            seriesCount += lineSeriesCount;
        }
    }

    /**
     * DOTTED is drawn with an explicit pattern array {1, 5}; other patterns are mapped through
     * ChartEnumMapper. Line colour, symbol shape and symbol colour are set only when the line
     * defines them, while width and symbol size are always set.
     */
    private static void updateLineStyle(JCChartStyle style, Line line)
    {
        LinePattern linePattern = line.getPattern();
        if (LinePattern.DOTTED.equals(linePattern))
        {
            float[] pattern = { 1.0f, 5.0f };
            style.getLineStyle().setPattern(pattern, pattern);
        }
        else
        {
            style.setLinePattern(ChartEnumMapper.toJCLinePattern(linePattern));
        }
        if (line.hasColour()) style.setLineColor(line.getColour());
        style.setLineWidth(line.getWidth());
        if (line.hasSymbolShape())
            style.setSymbolShape(ChartEnumMapper.toJCSymbolShape(line
                .getSymbolShape()));
        if (line.hasSymbolColour())
            style.setSymbolColor(line.getSymbolColour());
        style.setSymbolSize(line.getSymbolSize());
    }

    /**
     * An explicit line label wins. Otherwise the label is the y identifier's display string,
     * followed for xy lines by " vs. " and the x display string, e.g. "T vs. P". With the
     * indicator on, " [y]" or " [y2]" is appended, e.g. "T [y]". A display string failure becomes
     * ChartGenerationException.
     */
    private static String generateLegendLabel(Line line,
        TrajectoryGroup results, boolean showYAxisIndicator,
        YAxisOrientation associatedYAxis) throws ChartGenerationException
    {
        String label;
        if (line.hasLabel())
        {
            label = line.getLabel();
        }
        else
        {
            try
            {
                label = line.getIdY().toDisplayString(results);
                if (line.isXY())
                    label = label + " vs. "
                        + line.getIdX().toDisplayString(results);
            }
            catch (InvalidDataSetException e)
            {
                throw new ChartGenerationException(e);
            }
        }
        if (showYAxisIndicator)
            label = label + " [" + getDisplayNameFor(associatedYAxis) + "]";
        return label;
    }

    private static String getDisplayNameFor(YAxisOrientation orientation)
    {
        assert orientation != null;
        // LEFT maps to "y"; any other orientation maps to "y2".
        return orientation.equals(YAxisOrientation.LEFT) ? "y" : "y2";
    }

    private static void update2dAxes(JCChart chart, Plot2D plot2D,
        TrajectoryGroup results, List<Line> lines0, List<Line> lines1)
        throws ChartGenerationException
    {
        // Placement comes first. The x title is derived from both sides' lines, the y title from
        // the left lines and the y2 title from the right lines.
        updateAxesPlacement(chart, plot2D);
        updateXAxis(chart, plot2D, results, lines0, lines1);
        updateYAxis(chart, plot2D, results, lines0);
        updateY2Axis(chart, plot2D, results, lines1);
    }

    /**
     * When the y axis has an origin, view 0's x axis gets placement 5. When the x axis has an
     * origin, view 0's y axis gets placement 5. Only view 0's axes are moved.
     */
    private static void updateAxesPlacement(JCChart chart, Plot2D plot2D)
    {
        if (plot2D.hasYAxis() && plot2D.getYAxis().hasOrigin())
        {
            chart.getDataView(0).getXAxis().setPlacement(5);
        }
        if (plot2D.hasXAxis() && plot2D.getXAxis().hasOrigin())
        {
            chart.getDataView(0).getYAxis().setPlacement(5);
        }
    }

    /**
     * A missing x axis definition hides the axis and skips every other setting. A generated title
     * is set only when the axis has no label of its own; update2dAxis applies an explicit one. The
     * vertical grid goes with the x axis.
     */
    private static void updateXAxis(JCChart chart, Plot2D plot2D,
        TrajectoryGroup results, List<Line> lines0, List<Line> lines1)
        throws ChartGenerationException
    {
        JCAxis jcAxis = chart.getDataView(0).getXAxis();
        if (!plot2D.hasXAxis())
        {
            jcAxis.setVisible(false);
            return;
        }
        Axis2D axis = plot2D.getXAxis();
        if (!axis.hasLabel())
        {
            String label = generateXAxisLabel(results, lines0, lines1, plot2D);
            jcAxis.getTitle().setText(label);
        }
        update2dAxis(jcAxis, axis, plot2D.getVerticalGrid());
    }

    /**
     * Works like updateXAxis, but for view 0's y axis with the horizontal grid. The title
     * placement and rotation are set before update2dAxis, so an explicit label rotation there
     * takes precedence.
     */
    private static void updateYAxis(JCChart chart, Plot2D plot2D,
        TrajectoryGroup results, List<Line> lines)
        throws ChartGenerationException
    {
        JCAxis jcAxis = chart.getDataView(0).getYAxis();
        if (!plot2D.hasYAxis())
        {
            jcAxis.setVisible(false);
            return;
        }
        Axis2D axis = plot2D.getYAxis();
        if (!axis.hasLabel())
        {
            String label = generateYAxisLabel(results, plot2D);
            jcAxis.getTitle().setText(label);
        }

        jcAxis.getTitle().setPlacement(2);
        jcAxis.getTitle().setRotation(3);
        jcAxis.setLabelGenerator(LabelGenerator.getLabelGenerator());
        update2dAxis(jcAxis, axis, plot2D.getHorizontalGrid());
    }

    /**
     * Without a y2 axis definition nothing is done, and view 1 keeps the y axis it was created
     * with. Otherwise a new vertical axis is registered as y axis 1 of the chart area, configured
     * without a grid, and assigned to view 1, so right-hand lines scale against it.
     */
    private static void updateY2Axis(JCChart chart, Plot2D plot2D,
        TrajectoryGroup results, List<Line> lines)
        throws ChartGenerationException
    {
        if (!plot2D.hasY2Axis()) return;
        Axis2D axis = plot2D.getY2Axis();
        JCAxis jcAxis = new JCAxis();
        jcAxis.setPlacement(2);
        jcAxis.setVertical(true);

        if (!axis.hasLabel())
        {
            String label = generateY2AxisLabel(results, plot2D);
            jcAxis.getTitle().setText(label);
        }
        jcAxis.getTitle().setPlacement(1);
        jcAxis.getTitle().setRotation(1);
        chart.getChartArea().setYAxis(1, jcAxis);
        update2dAxis(jcAxis, axis, null);
        chart.getDataView(1).setYAxis(jcAxis);
    }

    /**
     * Applies only the properties the Axis2D defines, except visibility and the logarithmic flag,
     * which are always set. A null grid leaves the axis grid untouched. Otherwise the grid is
     * shown with a new line style built from the grid's width and colour.
     */
    private static void update2dAxis(JCAxis axis, Axis2D axis2D, Grid grid)
    {
        if (axis2D.hasLabel())
        {
            axis.getTitle().setText(axis2D.getLabel());
        }

        if (axis2D.hasLabelRotation())
        {
            axis.getTitle().setRotation(
                ChartEnumMapper.toJCChartTextRotation(axis2D
                    .getLabelRotation()));
        }
        axis.setVisible(axis2D.isShow());
        axis.setLogarithmic(axis2D.isLogarithmic());
        if (axis2D.hasMin()) axis.setMin(axis2D.getMin());
        if (axis2D.hasMax()) axis.setMax(axis2D.getMax());
        if (axis2D.hasOrigin()) axis.setOrigin(axis2D.getOrigin());
        if (axis2D.hasNumberSpacing())
            axis.setNumSpacing(axis2D.getNumberSpacing());
        if (axis2D.hasTickSpacing())
            axis.setTickSpacing(axis2D.getTickSpacing());
        if (axis2D.hasPrecision()) axis.setPrecision(axis2D.getPrecision());
        if (axis2D.hasNumberFont())
        {
            FontType fontType = axis2D.getNumberFont();
            axis.setFont(fontType.toFont(axis.getFont()));
        }
        if (axis2D.hasLabelFont())
        {
            FontType fontType = axis2D.getLabelFont();
            axis.getTitle().setFont(fontType.toFont(axis.getTitle().getFont()));
        }
        if (grid != null)
        {
            axis.setGridVisible(true);
            if (grid.hasIncrement()) axis.setGridSpacing(grid.getIncrement());
            JCChartStyle chartStyle = new JCChartStyle();
            JCLineStyle lineStyle = new JCLineStyle(1, Color.BLACK, 1);
            lineStyle.setWidth(grid.getWidth());
            lineStyle.setColor(grid.getColour());
            LinePattern gridLinePattern = grid.getPattern();
            // For DOTTED no mapped pattern is applied, so the pattern given to the JCLineStyle
            // constructor stays in effect.
            if (!LinePattern.DOTTED.equals(gridLinePattern))
            {
                lineStyle.setPattern(ChartEnumMapper
                    .toJCLinePattern(gridLinePattern));
            }
            chartStyle.setLineStyle(lineStyle);
            axis.setGridStyle(chartStyle);
        }
    }

    /**
     * Takes the first expanded left line, or the first right line if the left has none. If every
     * left line expanded to nothing, the right side is used even though the plot has left lines. A
     * plain line's title is the name of its y identifier's independent domain.
     */
    private static String generateXAxisLabel(TrajectoryGroup results,
        List<Line> lines0, List<Line> lines1, Plot2D plot2D)
        throws ChartGenerationException
    {
        if (plot2D.getLineCount() == 0) return DEFAULT_X_AXIS_LABEL;
        Line line;
        YAxisOrientation associatedYAxis;
        if (!lines0.isEmpty())
        {
            line = lines0.get(0);
            associatedYAxis = YAxisOrientation.LEFT;
        }
        else if (!lines1.isEmpty())
        {
            line = lines1.get(0);
            associatedYAxis = YAxisOrientation.RIGHT;
        }
        else
        {
            return DEFAULT_X_AXIS_LABEL;
        }
        if (line.isXY())
        {
            // This list is non-empty, because the chosen line came from its expansion. Using the
            // unexpanded line makes the title reflect the identifier as written in the plot rather
            // than one of its expansions.
            Line lineUnexpanded = plot2D.getLines(associatedYAxis).get(0);
            if (results == null)
            {
                return lineUnexpanded.getIdX().getOriginalId();
            }
            else
                try
                {
                    return lineUnexpanded.getIdX().toDisplayString(results)
                        + ChartFactoryUtils.getUnitsSuffix(lineUnexpanded
                            .getIdX());
                }
                catch (InvalidDataSetException e)
                {
                    throw new ChartGenerationException(e);
                }
        }
        else
        {
            try
            {
                return line.getIdY().getIndependentXDomainName();
            }
            catch (InvalidDataSetException e)
            {
                throw new ChartGenerationException(e);
            }
        }

    }

    /**
     * Uses the first unexpanded left line: its raw identifier when there are no results, otherwise
     * its display string plus the units suffix.
     */
    private static String generateYAxisLabel(TrajectoryGroup results,
        Plot2D plot2D) throws ChartGenerationException
    {
        List<Line> lines = plot2D.getLines(YAxisOrientation.LEFT);
        if (lines.isEmpty()) return DEFAULT_Y_AXIS_LABEL;
        Line line = lines.get(0);
        if (results == null)
        {
            return line.getIdY().getOriginalId();
        }
        try
        {
            return line.getIdY().toDisplayString(results)
                + ChartFactoryUtils.getUnitsSuffix(line.getIdY());
        }
        catch (InvalidDataSetException e)
        {
            throw new ChartGenerationException(e);
        }
    }

    /**
     * Same as generateYAxisLabel, but for the first line on the right axis.
     */
    private static String generateY2AxisLabel(TrajectoryGroup results,
        Plot2D plot2D) throws ChartGenerationException
    {
        List<Line> lines = plot2D.getLines(YAxisOrientation.RIGHT);
        if (lines.isEmpty()) return DEFAULT_Y2_AXIS_LABEL;
        Line line = lines.get(0);
        if (results == null)
        {
            return line.getIdY().getOriginalId();
        }
        try
        {
            return line.getIdY().toDisplayString(results)
                + ChartFactoryUtils.getUnitsSuffix(line.getIdY());
        }
        catch (InvalidDataSetException e)
        {
            throw new ChartGenerationException(e);
        }
    }

    /**
     * Exposes the parallel x and y lists to JClass as a ChartDataModel. It holds the lists
     * themselves, not copies. The series count comes from the y list, so the x list needs at least
     * as many entries.
     */
    private static class Chart2dDataModel implements ChartDataModel
    {
        private List<double[]> m_XSeries;
        private List<double[]> m_YSeries;

        public Chart2dDataModel(List<double[]> xSeries, List<double[]> ySeries)
        {
            m_XSeries = xSeries;
            m_YSeries = ySeries;
        }

        @Override
        public int getNumSeries()
        {
            return m_YSeries.size();
        }

        public double[] getXSeries(int series)
        {
            return m_XSeries.get(series);
        }

        @Override
        public double[] getYSeries(int series)
        {
            return m_YSeries.get(series);
        }

    }
}
