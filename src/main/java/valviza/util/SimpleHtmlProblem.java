package valviza.util;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

/**
 * Simple implementation of a {@link HtmlProblem}.
 *
 */
public class SimpleHtmlProblem extends AbstractProblem implements HtmlProblem
{
    /**
     * Constructor that takes an html message and extracts the plain text to use as the summary.
     *
     * @param severity the severity of the problem.
     * @param htmlMessage the html message.
     */
    public SimpleHtmlProblem(final Problem.Severity severity, final String htmlMessage)
    {
        // The summary is the text extracted from the HTML, concatenated with no separator.
        this(severity, getSummaryMessageFromHtml(htmlMessage), htmlMessage);
    }

    /**
     * Constructor that takes separate summary text and html details.
     *
     * @param severity the severity of the problem.
     * @param summaryMessage the plain text summary.
     * @param htmlMessage the detailed message in html.
     */
    public SimpleHtmlProblem(final Problem.Severity severity, final String summaryMessage, final String htmlMessage)
    {
        super(severity);

        // Both messages must be non-null. The check runs after the superclass constructor has run.
        m_SummaryMessage = Preconditions.checkNotNull(summaryMessage);
        m_HtmlMessage = Preconditions.checkNotNull(htmlMessage);
    }

    @Override
    public String getMessage()
    {
        return m_SummaryMessage;
    }

    @Override
    public String getHtmlMessage()
    {
        return m_HtmlMessage;
    }

    private static String getSummaryMessageFromHtml(final String htmlText)
    {
        return Joiner.on("").join(HtmlUtils.extractText(htmlText));
    }

    private final String m_SummaryMessage;
    private final String m_HtmlMessage;

}
