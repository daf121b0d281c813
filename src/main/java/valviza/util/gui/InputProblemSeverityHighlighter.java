package valviza.util.gui;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.JComponent;

import valviza.util.Problem;

/**
 * Handles fast and easy highlighting of user input with severity of various
 * annotations.
 *
 * @param  <T>  Enum identifying the different inputs for which it is desired to
 *              be able to highlight with severity of problems.
 */
public class InputProblemSeverityHighlighter<T extends Enum<T>>
{

    private final ImmutableMap<T, JComponentHighlighter>    m_Highlighters;

    public InputProblemSeverityHighlighter(ImmutableMap<T, JComponent> inputToComponentMap)
    {
        m_Highlighters = initHighlighters(inputToComponentMap);
    }

    private ImmutableMap<T, JComponentHighlighter> initHighlighters(ImmutableMap<T,
                                             JComponent> inputToComponentMap)
    {
        Map<T, JComponentHighlighter> map = Maps.newHashMap();
        for (Map.Entry<T, JComponent> entry : inputToComponentMap.entrySet())
            map.put(entry.getKey(), new JComponentHighlighter(entry.getValue()));
        // The result is an immutable map copied from the working map, iterated in enum order.
        return Maps.immutableEnumMap(map);
    }

    public void highlight(T input, @Nullable Problem.Severity severity)
    {
        // The input must have been a key in the constructor's map. Otherwise the highlighter is
        // null and the call below throws.
        JComponentHighlighter highlighter = m_Highlighters.get(input);
        // A null severity, or any severity other than ERROR and WARNING, clears the highlight.
        if (severity == Problem.Severity.ERROR || severity == Problem.Severity.WARNING)
            highlighter.highlight(ProblemSeverityGuiUtils.getColorFor(severity));
        else
            highlighter.removeHighlight();
    }

}
