package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

/**
 * HTML representation of a model report.
 */
public class HtmlModelReport {

    /**
     * Both fields are fixed at construction and never change.
     */
    private final String m_HtmlReport;
    private final List<Component> m_Charts;

    /**
     * Constructs an instance of this class with the specified arguments.
     *
     * @param htmlReport The generated HTML body. Must not be {@code null}
     * @param charts The list of generated charts. Must not be {@code null}
     */
    public HtmlModelReport(String htmlReport, List<Component> charts) {
        m_HtmlReport = Preconditions.checkNotNull(htmlReport);
        // The cast picks the Collection overload of copyOf. Later changes to the caller's list do
        // not reach this report, and getCharts returns an unmodifiable list.
        m_Charts = ImmutableList.copyOf((Collection<Component>) Preconditions.checkNotNull(charts));
    }

    /**
     * Returns this report's HTML body. Never {@code null}.
     */
    public String getReport() {
        return m_HtmlReport;
    }

    /**
     * Returns the list of charts associated with this report. Never {@code null}.
     */
    public List<Component> getCharts() {
        return m_Charts;
    }
}
