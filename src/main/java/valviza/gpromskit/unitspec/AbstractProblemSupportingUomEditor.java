/*
 * Wraps a Swing component as a UoM editor that can show validation problems on it. An empty
 * problem list removes the highlight and tooltip. Otherwise the first problem's severity colours
 * the component and that problem's report becomes the tooltip, and any later problems are not
 * shown. Subclasses supply the component and the rest of the UomEditor behaviour.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.swing.JComponent;

import valviza.util.Problem;
import valviza.util.gui.JComponentHighlighter;
import valviza.util.gui.ProblemReportBuilder;
import valviza.util.gui.ProblemSeverityGuiUtils;

/**
 * Base class for UoM editors that support display of {@link Problem}s.
 * 
 * @param <T> JComponent of the editor
 */
abstract class AbstractProblemSupportingUomEditor<T extends JComponent>
        implements UomEditor {

    private final T m_Editor;
    private final JComponentHighlighter m_EditorHighlighter;


    /**
     * Constructor.
     * 
     * @param editorComponent
     */
    public AbstractProblemSupportingUomEditor(T editorComponent) {
        // The component is required: a null argument throws NullPointerException before the
        // highlighter is created.
        m_Editor = Preconditions.checkNotNull(editorComponent);
        m_EditorHighlighter = new JComponentHighlighter(editorComponent);
    }


    @Override
    public T getEditor() {
        return m_Editor;
    }


    @Override
    public void setProblems(ImmutableList<Problem> problems) {
        if (problems.isEmpty()) {
            m_EditorHighlighter.removeHighlight();
            m_Editor.setToolTipText(null);
        } else {
            Problem displayedProblem = problems.get(0);
            m_EditorHighlighter.highlight(ProblemSeverityGuiUtils
                    .getColorFor(displayedProblem.getSeverity()));
            m_Editor.setToolTipText(new ProblemReportBuilder(new Problem[]{displayedProblem})
                    .getMessage());
        }
    }

}
