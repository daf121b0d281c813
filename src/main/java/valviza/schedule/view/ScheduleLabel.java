/*
 * Builds a label whose keywords are upper-cased and marked for distinct rendering. Quoted content
 * is first overwritten with spaces, which keeps the text the same length, so keywords inside
 * quotes are not matched. Keyword matches on that copy give run boundaries. adjustCase applies
 * them to the original text, and setText uses them for formatting.
 */
package valviza.schedule.view;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valviza.gpparser.LanguageUtilities;
import valviza.util.Pair;
import valviza.util.StringUtils;
import valviza.util.gui.FormattedJLabel;

class ScheduleLabel extends FormattedJLabel
{
    /**
     * A non-greedy match from a double quote to the next double quote or to end of input, so an
     * unterminated string runs to the end.
     */
    private static final Pattern DBLQUOTE_PATTERN = Pattern.compile("\".*?(?:\"|\\z)");
    private static final Pattern SGLQUOTE_PATTERN = Pattern.compile("'.*?(?:'|\\z)");

    /**
     * Creates a label for the given text, upper-casing keywords that lie outside quoted strings.
     *
     * @param text The text to be displayed by the label.
     */
    public ScheduleLabel(String text)
    {
        super(text);
        List<Pair<Integer, Integer>> renderInfo = renderInfoFrom(text);
        String adjustedText = adjustCase(text, renderInfo);
        setText(adjustedText, renderInfo);
    }

    private List<Pair<Integer, Integer>> renderInfoFrom(String text)
    {
        List<Pair<Integer, Integer>> renderInfo = new ArrayList<Pair<Integer, Integer>>();


        // Stripping preserves length, so offsets found in finalText index the original text
        // directly.
        String finalText = stripStrings(text);
        Matcher matcher = LanguageUtilities.KEYWORD_PATTERN.matcher(finalText);
        int curPos = 0;

        // each entry marks the end offset of a run and whether it is plain text (0) or a keyword (1)
        while (matcher.find(curPos)) {
            int start = matcher.start();
            if (start > 0)
                renderInfo.add(Pair.of(start, 0));
            curPos = matcher.end();
            renderInfo.add(Pair.of(curPos,  1));
        }

        // Adds a final plain run when text remains after the last keyword.
        if (curPos < finalText.length())
            renderInfo.add(Pair.of(finalText.length(), 0));

        return renderInfo;
    }

    private static String stripStrings(String text)
    {
        Matcher sgl = SGLQUOTE_PATTERN.matcher(text);
        Matcher dbl = DBLQUOTE_PATTERN.matcher(text);

        int pos = 0;
        String result = text;

        while (true) {
            boolean sglFound = sgl.find(pos);
            boolean dblFound = dbl.find(pos);
            if (!sglFound && !dblFound)
                return result;

            Matcher m;
            if (!sglFound)
                m = dbl;
            else if (!dblFound)
                m = sgl;
            else
                m = sgl.start() < dbl.start() ? sgl : dbl;

            // Keeps the first and last characters of the match and spaces out the rest, e.g. 'a"b'
            // becomes ' followed by three spaces and a closing quote. A lone trailing quote, of
            // length 1, is left as is.
            if (m.end() - m.start() >= 2)
                result = result.substring(0, m.start() + 1) +
                    StringUtils.getSpaces(m.end() - m.start() - 2) + result.substring(m.end() - 1);
            // Both matchers restart from the end of the handled match, so any hit inside it is
            // skipped.
            pos = m.end();
        }
    }

    private String adjustCase(String text, List<Pair<Integer, Integer>> renderInfo)
    {
        StringBuilder result = new StringBuilder();
        int pos = 0;

        for (Pair<Integer, Integer> pair : renderInfo) {
            // Each run spans from the previous boundary to this pair's end offset.
            String substr = text.substring(pos, pair.first);
            pos= pair.first;
            if (pair.second == 1)
                result.append(substr.toUpperCase());
            else
                result.append(substr);
        }

        return result.toString();
    }
}
