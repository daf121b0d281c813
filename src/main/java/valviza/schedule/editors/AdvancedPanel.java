/*
 * Hosts an editable text view of a task and keeps a lazily refreshed parse of it. The editor comes
 * from the context and this panel listens to its document. Each edit marks the cached task stale
 * and, if the panel is visible, notifies panel listeners. getTask reparses only when stale, using
 * the stored parse rule and collecting errors into a reused list. validateDialog builds on that
 * parse to report a syntax error, stray trailing text or the task's own problems. detach undoes
 * the listener wiring.
 */
package valviza.schedule.editors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import valviza.gpparser.GpromsParseError;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstAbstractTask;
import valviza.schedule.model.ScheduleParserUtils;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * Provides a generic advanced text editor for a task or related block of rules
 * Whenever the document is modified, it is reparsed on demand to produce a
 * {@link GstAbstractTask} corresponding to the text
 * <p>
 * This dialog does NOT have a problem report or commit/cancel buttons
 *
 */
public class AdvancedPanel extends GstPanel implements DocumentListener {

    private final String m_ParseRule;
    private GstAbstractTask m_Task;
    /**
     * Starts true so that the first getTask call parses the initial text.
     */
    private boolean m_TaskNeedsUpdating = true;
    private JEditorPane m_Editor;
    /**
     * While true, document events from setText are ignored, so a full text swap counts as one
     * change instead of a remove followed by an insert.
     */
    private boolean m_Updating = false;
    /**
     * Reused across parses and cleared before each one, so it only holds errors from the latest
     * parse.
     */
    private List<GpromsParseError> m_Errs = new ArrayList<>();

    public AdvancedPanel(ScheduleEditContext context, String initialText, String parseRule) {
        super(new BorderLayout());
        m_ParseRule = parseRule;
        m_Editor = context.createEditor(initialText).editable(context.isEditable()).build();
        m_Editor.getDocument().addDocumentListener(this);

        JScrollPane scroll = new JScrollPane(m_Editor);
        scroll.setPreferredSize(new Dimension(550, 260));
        add(scroll, BorderLayout.CENTER);
    }

    public GstAbstractTask getTask() {
        updateTaskAndErrors();
        return m_Task;
    }

    /**
     * Reparses the document into {@link #m_Task} and regenerates {@link #m_Errs}
     * if the document has changed since the last parse
     */
    private void updateTaskAndErrors() {
        if (!m_TaskNeedsUpdating) {
            return;
        }

        m_Errs.clear();
        // A null result is treated by validateDialog as a syntax error.
        m_Task = ScheduleParserUtils.parseRule(m_Editor.getDocument(), m_ParseRule, m_Errs);
        m_TaskNeedsUpdating = false;
    }

    public void setText(String text) {
        m_Updating = true;
        m_Editor.setText(text);
        m_Updating = false;
        // One explicit change notification after the swap, since the events fired during it were
        // suppressed.
        docChanged();
    }

    public Document getDocument(){
        return m_Editor.getDocument();
    }

    @Override
    public String getText() {
        // Force unix line endings
        return m_Editor.getText().replaceAll("\\r\\n", "\n");
    }

    private void docChanged() {
        if (m_Updating) {
            return;
        }

        m_TaskNeedsUpdating = true;
        // Hidden panels still mark the task stale but do not notify listeners.
        if (isVisible()) {
            firePanelModified();
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        docChanged();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        docChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        docChanged();
    }

    @Override
    Collection<Problem> validateDialog(ScheduleEditContext context) {
        GstAbstractTask task = getTask();
        if (task == null) {
            return Problems.singleError("Syntax error");
        }
        // Anything after the task's trailing comment, other than whitespace, is rejected. For
        // example, with an end offset of 40 and text "  \n" after it, the check passes.
        int endOffset = task.getCommentedRange().getTrailingCommentEnd();
        if (!getText().substring(endOffset).trim().isEmpty()) {
            return Problems.singleError("Unexpected text found after the task.");
        }
        task.updateProblems(context);
        return task.getProblems();
    }

    @Override
    public void detach() {
        m_Editor.getDocument().removeDocumentListener(this);
        // Once the listener is removed, the editor is given a fresh empty document so it no longer
        // shows the edited one.
        m_Editor.setDocument(new PlainDocument());
    }
}
