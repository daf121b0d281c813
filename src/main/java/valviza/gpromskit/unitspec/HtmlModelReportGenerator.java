package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import valviza.casekit.models.TrajectoryGroup;
import valviza.gpromskit.unitspec.reports.DefaultModelReport;
import valviza.gpromskit.unitspec.reports.ModelReport;
import valviza.gpromskit.unitspec.reports.plot.ChartFactory;
import valviza.gpromskit.unitspec.reports.plot.ChartGenerationException;
import valviza.gpromskit.unitspec.reports.plot.Plot;
import valviza.util.DataAwaitingException;
import valviza.util.StringUtils;
import valviza.util.xml.PSESAXException;

/**
 * Generates HTML model reports into GUI components.
 */
public class HtmlModelReportGenerator {

    private final ModelReport m_ModelReport;

    /**
     * Constructs an instance of this class to operate on the specified model report instance.
     *
     * @param modelReport The model report instance to operate. Must not be {@code null}
     */
    public HtmlModelReportGenerator(ModelReport modelReport) {
        m_ModelReport = Preconditions.checkNotNull(modelReport);
    }

    /**
     * Generates the HTML report and any associated HTML charts. Returns a valid HTML model report
     * instance whether or not an error occurs, with an appropriate error representation contained in
     * the HTML. Never {@code null}.
     *
     * @param tIndex The time index at which to generate the report
     * @param time The time point at which to generate the report
     * @return The generated HTML model report instance; never {@code null}
     */
    public HtmlModelReport generate(int tIndex, float time) {
        // The HTML is built before the charts. A failure in either one replaces the whole result
        // with an error page and no charts, so a partial report is never returned.
        try {
            String htmlReport = m_ModelReport.getHTML(tIndex, time);
            List<Component> charts = generateCharts();
            return new HtmlModelReport(htmlReport, charts);
        } catch (PSESAXException e) {
            return createErrorHtmlModelReport(e);
        } catch (ChartGenerationException e) {
            return createErrorHtmlModelReport(e);
        }
    }

    /**
     * Charts come back in the same order as getPlots(). The first failing plot stops the loop, and
     * its exception propagates.
     */
    private List<Component> generateCharts() throws ChartGenerationException {
        List<Component> charts = new ArrayList<Component>();
        for (Plot plot : m_ModelReport.getPlots()) {
            charts.add(generateChart(plot));
        }
        return charts;
    }

    private Component generateChart(Plot plot) throws ChartGenerationException {
        // A missing unit is not an error here: the chart is then created with null results.
        TrajectoryGroup results = m_ModelReport.getUnit() == null ? null : m_ModelReport.getUnit().getResults();
        return ChartFactory.createChart(plot, results, false);
    }

    /**
     * The waiting text is shown only when the unit's results are active and the exception reports
     * that data is still awaiting. Otherwise the error message is shown. Either way the chart list
     * is empty.
     */
    private HtmlModelReport createErrorHtmlModelReport(Exception e) {
        boolean resultsActiveAndAwaitingData =
            DefaultModelReport.isResultsActiveAndAwaitingData(m_ModelReport.getUnit(), isAwaitingData(e));
        String errorHtml = getErrorHtml(e.getMessage(), resultsActiveAndAwaitingData);
        List<Component> emptyCharts = ImmutableList.of();
        return new HtmlModelReport(errorHtml, emptyCharts);
    }

    /**
     * Only a DataAwaitingException can report awaiting data. Every other exception counts as a
     * real error.
     */
    private boolean isAwaitingData(Exception e) {
        if (e instanceof DataAwaitingException) {
            return ((DataAwaitingException)e).isAwaitingData();
        } else {
            return false;
        }
    }

    /**
     * The error text is converted with StringUtils.toHTML before it goes inside the pre block. The
     * waiting message ignores the error text entirely.
     */
    private static String getErrorHtml(String error, boolean showWaitingMessage) {
        String s = "<html>";
        if (showWaitingMessage) {
            s += "Waiting for results...";
        } else {
            s += "<h3>Error generating report</h3>";
            s+= "The following error occurred in generating this report.";
            s += " Please contact the model developer for assistance:<br><br>";
            s+= "<pre>" + StringUtils.toHTML(error) + "</pre>";
        }
        s += "</html>";
        return s;
    }
}
