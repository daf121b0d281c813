package valviza.util;

/**
 * Represents a problem with an HTML message
 */
public interface HtmlProblem
    extends Problem
{
    /**
     * Returns the HTML specified by this problem
     */
    public String getHtmlMessage();
}
