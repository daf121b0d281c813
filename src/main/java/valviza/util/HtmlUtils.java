package valviza.util;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Utility class for formatting text as HTML
 */
public class HtmlUtils
{
    private static final URL BULLET_ICON_URL = HtmlUtils.class.getResource("/valviza/util/resources/BulletPoint.gif");

    /**
     * The line width used when formatting plain text.
     */
    private static final int LINE_WIDTH = 120;

    /**
     * The width of tabs.
     */
    private static final int TAB_SIZE = 4;

    /**
     * Create a HTML snippet that represents an unordered-list as a table.  Each list item is placed
     * in a table cell with a bulleted image in the cell before it, and newlines in the item are
     * converted to line breaks.
     */
    public static String renderUnorderedListAsHtmlTable(Iterable<String> list)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("<table>");
        for(String listItem : list)
        {
            sb.append("<tr valign='top'><td><img src='");
            sb.append(BULLET_ICON_URL);
            sb.append("'/></td>");

            sb.append("<td>");
            // Trimming removes leading and trailing newlines first, so only inner newlines become
            // line breaks. The item text is inserted unescaped, so it may carry HTML markup.
            sb.append(listItem.trim().replaceAll("\\n", "<br>"));
            sb.append("</td></tr>");
        }
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Returns either the body contents in a HTML string (with the
     * HTML tags stripped) or returns the text, formatted.
     */
    public static String formatPlainOrHtmlText(String text)
    {
        Preconditions.checkNotNull(text);

        String body = StringUtils.getHtmlBody(text);

        // When no body is found, text containing <br> or <p> is taken as HTML already and returned
        // unchanged. Anything else is formatted as plain text.
        if (body == null)
        {
            if (!text.contains("<br>") && !text.contains("<p>"))
            {
                return formatPlainTextDescriptionAsHtml(text);
            }

            return text;
        }
        else
        {
            return body;
        }
    }

    /**
     * Convert a plain text description into multi-line HTML text, without losing any newlines
     * or leading white space.
     */
    public static String formatPlainTextDescriptionAsHtml(String text)
    {
        // The text is formatted to LINE_WIDTH before splitting, so each resulting line becomes one
        // <br>-separated line.
        String desc = StringUtils.formatText(text, LINE_WIDTH);

        List<String> lines = Lists.newArrayList();

        for (String line : Splitter.on("\n").split(desc))
        {
        	// trim also removes trailing white space. Only the leading run is kept, written as
        	// &nbsp; entities, which HTML does not collapse.
        	int ws = countLeadingWhitespace(line);

            // Convert leading whitespace to non-breaking-space strings
            lines.add(Strings.repeat("&nbsp;", ws) + line.trim());
        }

        return "<p>" + Joiner.on("<br>").join(lines) + "</p>";
    }

    private static int countLeadingWhitespace(String line)
    {
        int indent = 0;

        // A tab advances to the next multiple of TAB_SIZE. Two spaces then a tab give 4; four
        // spaces then a tab give 8.
        for (int i = 0; i < line.length(); i++)
        {
            char ch = line.charAt(i);

            // isSpaceChar does not count '\t', so tabs fall through to the tab-stop branch below.
            if (Character.isSpaceChar(ch))
            {
                indent++;
            }
            else if (ch == '\t')
            {
                // After a tab, there is definitely no more room in the current "tab stop" so go exactly
                // to the next one
                indent = (indent / TAB_SIZE + 1) * TAB_SIZE;
            }
            else
            {
                break;
            }
        }

        return indent;
    }

    /**
     * Returns a sequence containing all of the text pieces in the
     * specified HTML string.
     * 
     * This is useful for the case when you cannot rely on the presence of
     * &lt;html&gt; or &lt;body&gt; tags in a piece of text.
     */
    public static List<String> extractText(String text)
    {
        try
        {
            return extractText(new StringReader(text));
        }
        catch (IOException e)
        {
            // A StringReader does not throw IOException, so this branch is not expected to run.
            throw new AssertionError();
        }
    }

    /**
     * Returns a sequence containing all of the text pieces in the
     * specified input stream (where HTML text is interpreted).
     * 
     * This is useful for the case when you cannot rely on the presence of
     * &lt;html&gt; or &lt;body&gt; tags in a piece of text.
     */
    public static List<String> extractText(Reader reader)
        throws IOException
    {
        final ArrayList<String> result = Lists.newArrayList();

        HTMLEditorKit.ParserCallback parserCallback = new HTMLEditorKit.ParserCallback()
        {
            @Override
            public void handleText(char[] data, int pos)
            {
                // Each text piece reported by the parser becomes a separate list element, in
                // document order.
                result.add(new String(data));
            }
        };

        ParserDelegator parserDelegator = new ParserDelegator();
        // The third argument makes the parser ignore any charset declared in the HTML.
        parserDelegator.parse(reader, parserCallback, true);
        return result;
    }

    /**
     * Returns a string which comprises all of the text pieces in the specified HTML string.
     * 
     * This is useful for the case when you cannot rely on the presence of
     * &lt;html&gt; or &lt;body&gt; tags in a piece of text.
     */
    public static String extractTextAndJoin(String htmlText, String delimiter)
    {
        return Joiner.on(delimiter).join(extractText(htmlText));
    }
}
