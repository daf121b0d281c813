package valviza.util.gui;

import com.google.common.collect.Lists;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

/**
 * Convert an arbitrary number of problem reports into human-readable lists
 * with associated severity icons.
 */
public final class ProblemReportBuilder
{
  /**
   * Returns the width in pixels of the largest severity icon used.
   */
  public static final int ICON_WIDTH = Math.max(CommonIcons.ERROR_ICON.getIconWidth(), Math.max(CommonIcons.WARNING_ICON.getIconWidth(),
                                                                                                CommonIcons.INFO_ICON.getIconWidth()));

  /**
   * Returns the height in pixels of the largest severity icon used.
   */
  public static final int ICON_HEIGHT = Math.max(CommonIcons.ERROR_ICON.getIconHeight(), Math.max(CommonIcons.WARNING_ICON.getIconHeight(),
                                                                                                  CommonIcons.INFO_ICON.getIconHeight()));

  static final int HTML_CELL_PAD = 3;
  private static final String HTML_START = "<html><body>";
  private static final String HTML_END = "</body></html>";
  private static final String TABLE_START = "<table cellspacing=\"0\" cellpadding=\"" + HTML_CELL_PAD + "\">";
  private static final String TABLE_END = "</table>";
  /**
   * Row template: first %s is the icon URL, second %s the message. The icon cell is sized to the
   * largest severity icon so the rows line up whatever the severity.
   */
  private static final String HTML_IMG_MESSAGE_ROW = "<tr><td valign=\"top\" height=\"" + ICON_HEIGHT
                                                     + "\"><IMG " + "src=\"%s\" " + "border=\"0\" width=\"" + ICON_WIDTH
                                                     + "\" height=\"" + ICON_HEIGHT
                                                     + "\"></td><td valign=\"bottom\">%s" + "</td></tr>";

  /**
   * Defines the ways in which the report builder will handle problems of
   * different severities.
   */
  public enum SeverityHandling
  {
    /**
     * No processing of problem severities occurs; problems are reported in the
     * order in which they were added.
     */
    ALL,

    /** Problems are sorted by severity. */
    SORT,

    /**
     * The highest severity in the list of warnings is found and only problems
     * with this severity are returned.
     */
    HIGHEST_SEVERITY
  }

  /**
   * Uses the defaults: every problem, in the order given, with no limit.
   */
  public static String buildMessage(Problem... problems)
  {
    return new ProblemReportBuilder(problems).getMessage();
  }

  private final List<Problem> m_Problems;
  private int m_MaxMessages;
  private SeverityHandling m_SeverityHandling;

  /**
   * Creates a report builder with the specified problems.
   * 
   * @param problems
   *          may not be {@code null}
   */
  public ProblemReportBuilder(Collection<? extends Problem> problems)
  {
    this(problems.toArray(new Problem[problems.size()]));
  }

  /**
   * Creates a report builder with the specified problems.
   * 
   * @param problems
   *          may not be {@code null}
   */
  public ProblemReportBuilder(Problem... problems)
  {
    // Defaults are no message limit and insertion order.
    m_Problems = Lists.newArrayList();
    m_MaxMessages = Integer.MAX_VALUE;
    m_SeverityHandling = SeverityHandling.ALL;

    add(problems);
  }

  /**
   * Returns the maximum number of problems that this builder will report.
   * Defaults to {@link Integer#MAX_VALUE} i.e. no limit.
   */
  public int getMaxMessages()
  {
    return m_MaxMessages;
  }

  /**
   * Specifies the maximum number of problems that this builder will report.
   * 
   * @param maxMessages
   *          must be &gt;= 1
   */
  public void setMaxMessages(int maxMessages)
  {
    m_MaxMessages = maxMessages;
  }

  /**
   * Returns the severity mode of this builder.
   * 
   * @return not {@code null}
   */
  public SeverityHandling getSeverityHandling()
  {
    return m_SeverityHandling;
  }

  /**
   * Specifies the severity mode of this builder.
   * 
   * @param severityHandling
   *          may not be {@code null}
   */
  public void setSeverityHandling(SeverityHandling severityHandling)
  {
    m_SeverityHandling = severityHandling;
  }

  /**
   * Adds some problems to this builder.
   * 
   * @param problems
   *          may be {@code null}, in which case nothing is added
   */
  public void add(Collection<? extends Problem> problems)
  {
    if (problems == null)
      return;

    m_Problems.addAll(problems);
  }

  /**
   * Adds some problems to this builder.
   * 
   * @param problems
   *          may not be {@code null} and may not contain {@code null} elements.
   */
  public void add(Problem... problems)
  {
    Collections.addAll(m_Problems, problems);
  }

  /**
   * Returns the currently configured problems as an HTML message. If there are no problems, an
   * empty string is returned.
   * 
   * @return not {@code null}
   */
  public String getMessage()
  {
    // No problems gives "" with no html wrapper, so callers can test the result with isEmpty.
    String table = getMessageAsHTMLTable();
    if (table.isEmpty())
      return table;

    return HTML_START + table + HTML_END;
  }

  /** Returns the messages as a table which can be included in other HTML messages */
  public String getMessageAsHTMLTable()
  {
    List<Problem> probs = getSortedTrimmedProblemList();

    if (probs.isEmpty())
      return "";

    StringBuilder sb = new StringBuilder(TABLE_START);
    for (Problem problem : probs)
    {
      // The message is converted with StringUtils.toHTML before it goes into the row. DEBUG
      // problems get a "DEBUG: " prefix and share the info icon.
      String str = StringUtils.toHTML(problem.getMessage());
      if (problem.getSeverity() == Problem.Severity.DEBUG)
        str = "DEBUG: " + str;

      URL imgURL = CommonIcons.INFO_ICON_URL;
      switch (problem.getSeverity())
      {
        case ERROR:
          imgURL = CommonIcons.ERROR_ICON_URL;
          break;
        case WARNING:
          imgURL = CommonIcons.WARNING_ICON_URL;
          break;
        case DEBUG:
        case INFO:
          break;
        // Any severity not listed is reported here and still drawn with the info icon.
        default:
          Debug.unexpected();
      }

      sb.append(String.format(HTML_IMG_MESSAGE_ROW, imgURL, str));
    }
    sb.append(TABLE_END);
    return sb.toString();
  }

  private List<Problem> getSortedTrimmedProblemList()
  {
    // ALL keeps insertion order, while SORT and HIGHEST_SEVERITY both start from the list sorted
    // by severity.
    ArrayList<Problem> copy = m_SeverityHandling == SeverityHandling.ALL
                                                                        ? Lists.newArrayList(m_Problems)
                                                                        : Problems.sortBySeverity(m_Problems);
    // A limit below 1 gives zero messages, so the message comes out as "".
    int numMessages = Math.min(copy.size(), m_MaxMessages);

    // Keeps only the leading run that shares the first entry's severity, within the limit. With
    // ERROR, ERROR, WARNING and a limit of 10, only the two ERRORs are kept.
    if (numMessages > 0 && m_SeverityHandling == SeverityHandling.HIGHEST_SEVERITY)
    {
      Problem.Severity sev = copy.get(0).getSeverity();
      for (int i = 1; i < numMessages; i++)
      {
        if (copy.get(i).getSeverity() != sev)
          return copy.subList(0, i);
      }
    }
    // When trimmed, the result is a subList view of the copy.
    return numMessages == copy.size() ? copy : copy.subList(0, numMessages);
  }

  /**
   * Counts every added problem, ignoring the message limit and severity mode.
   */
  public boolean hasProblems()
  {
    // sorting not required.
    return m_Problems.size() > 0;
  }
}
