/*
 * Edits an assignment of a new value expression to a local variable, using an editable combo box
 * filled from the context's local variables and a single-line expression editor. Edits in either
 * editor call firePanelModified through the listener methods. Once attachValidation has run, two
 * field validators check the name against the variable list and the expression for emptiness and
 * path names. validateDialog reports only the case where no local variables exist, and the field
 * validators stay silent in that case. getText joins both fields into one assignment statement.
 */
package valviza.schedule.editors;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import valviza.gpparser.PathChecker;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstAssignmentTask;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.FocusTraversalUtil;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.Validator;

public class LocalVarAssignPanel extends GstPanel implements ActionListener, DocumentListener {
    /**
     * Snapshot of the context's local variable names, taken once in the constructor; the combo box
     * and both validators read this array, and a zero length switches them to the no-variables
     * path.
     */
    private final String[] m_LocalVariables;
    private final GpromsCompletionQuery m_Query;
    private final PSEComboBox m_VarNameEdit;
    private final JTextComponent m_ValueEdit;
    private JScrollPane m_ValueScroll;

    /**
     * Return panel if task and task subtype specify a variable name. Otherwise
     * return null.
     */
    public static GstPanel create(ScheduleEditContext context, GstAssignmentTask task) {
        // A null task or a null variable name gives null, and a null value expression becomes an
        // empty string, so a task with a name but no value still opens with an empty editor.
        if (task != null) {
            String varName = task.getVariableName();
            if (varName != null) {
                String val = task.getValueExpression();
                val = (val == null ? "" : val);
                return new LocalVarAssignPanel(context, varName, val);
            }
        }
        return null;
    }

    private LocalVarAssignPanel(ScheduleEditContext context, String varName, String valueExpr) {
        m_LocalVariables = context.getLocalVariables();
        // This completion query is used only by the value validator to scan the expression for
        // path names.
        m_Query = context.getCompletionQuery(null);
        JLabel varNameLabel, valueExprLabel;
        varNameLabel = new JLabel("Local variable  ");
        valueExprLabel = new JLabel("New value  ");
        m_VarNameEdit = createVariableNameEditor(context, varName);

        m_ValueEdit = createValueExpressionEditor(context, valueExpr);
        m_ValueScroll = new JScrollPane(m_ValueEdit);
        // The expression is meant to occupy one line, so the vertical bar is hidden and the
        // preferred size is set to a single-line text size.
        m_ValueScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        m_ValueScroll.setPreferredSize(ScheduleDialogConstants.SINGLE_LINE_TEXT_SIZE);

        // Two columns by three rows; the fixed 6.0 row is a spacer between the name row and the
        // value row, and the value row takes the remaining height.
        double borders[][] = {{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED,
                                               6.0,
                                               TableLayout.FILL}};
        this.setLayout(new TableLayout(borders));
        DialogUtilities.insetBorder(valueExprLabel, 2, 0, 0, 0);
        this.add(varNameLabel, "0,0");
        this.add(m_VarNameEdit, "1,0");
        // The "l,t" alignment pins the label to the top left of its cell; the 2-pixel top inset
        // added above shifts it down within that cell.
        this.add(valueExprLabel, "0,2,l,t");
        this.add(m_ValueScroll, "1,2");
    }

    private PSEComboBox createVariableNameEditor(ScheduleEditContext context, String varName) {
        PSEComboBox result = new PSEComboBox(m_LocalVariables);
        result.setEditable(true);
        result.setEnabled(context.isEditable());
        // The initial name is put into the editor text even if it is not among the list items, so
        // an unknown name still shows up and is then flagged by the variable validator.
        result.setEditorText(varName);
        final Component editor = result.getEditor().getEditorComponent();
        // Listening to the editor's document reports each keystroke; if the editor is not a text
        // component, the code falls back to action events, which fire less often.
        if (editor instanceof JTextComponent) {
            Document doc = ((JTextComponent) editor).getDocument();
            doc.addDocumentListener(this);
        } else {
            // the alternative to providing the JTextComponent above is for
            // PSEComboBoxEditor to include an addDocumentListener() method.
            // This seems like overkill for this case
            Debug.unexpected();
            result.addActionListener(this);
        }
        return result;
    }

    private JEditorPane createValueExpressionEditor(ScheduleEditContext context, String value) {
        JEditorPane result =
        context.createEditor(value == null ? "" : value).showCompletionKeywords(false).
                        editable(context.isEditable()).build();
        // Tab moves focus out of the editor instead of inserting a tab character.
        FocusTraversalUtil.reassignTabKeyToFocus(result);
        result.getDocument().addDocumentListener(this);
        return result;
    }

    @Override
    Collection<Problem> validateDialog(ScheduleEditContext context) {
        if (m_LocalVariables.length == 0)
            return Problems.singleError("No local variables exist. A variable must be defined before it can be assigned.");
        else
            return Problems.none();
    }

    private Validator m_VariableValidator = new Validator() {
        @Override
        public Collection<Problem> getProblems() {
            // The no-variables case is left to validateDialog so the same error is not shown
            // twice.
            if (m_LocalVariables.length == 0)
                return Problems.none(); // handled by dialog validator
            String varName = m_VarNameEdit.getEditorText().trim();
            if (varName.isEmpty()) {
                return Problems.singleError("Select a local variable.");
            } else {
                // The match ignores case, so with variables {"T", "P"} a typed "t" passes, while
                // "Q" gives "Local variable not found: Q".
                List<String> varList = Arrays.asList(m_LocalVariables);
                if (!StringUtils.containsIgnoreCase(varList, varName))
                    return Problems.singleError("Local variable not found: " + varName);
                else
                    return Problems.none();
            }
        }
    };

    private Validator m_ValueValidator = new Validator() {
        @Override
        public Collection<Problem> getProblems() {
            String varName = m_VarNameEdit.getEditorText().trim();
            // The value is checked only after a variable name is entered, so an empty form shows
            // one error at a time.
            if (m_LocalVariables.length == 0 || varName.isEmpty()) {
                return Problems.none();
            } else {
                if (m_ValueEdit.getText().trim().isEmpty()) {
                    return Problems.singleError("Enter a value expression");
                }
                Document doc = m_ValueEdit.getDocument();
                String errMessage = "Invalid value expression";
                // The whole document is scanned as an expressionEx against the completion query,
                // and any reported problem carries errMessage.
                return PathChecker.scanForInvalidPathnames(m_Query, doc, "expressionEx", errMessage);
            }
        }
    };

    @Override
    public void detach() {
    }

    @Override
    public String getText() {
        // With name " T " and value "300 ", the result is "T := 300;".
        StringBuilder sb = new StringBuilder();
        sb.append(m_VarNameEdit.getEditorText().trim());
        sb.append(" := ").append(m_ValueEdit.getText().trim()).append(';');
        return sb.toString();
    }

    // PSEComboBox (when editable) usually fires Document events instead of
    // ActionEvents, but for robustness we handle both
    @Override
    public void actionPerformed(ActionEvent e) {
        firePanelModified();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        firePanelModified();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        firePanelModified();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        firePanelModified();
    }

    @Override
    void attachValidation(DialogValidationManager dvm) {
        dvm.attachValidator(m_VarNameEdit, m_VariableValidator);
        // The scroll pane is passed as well as the value editor.
        dvm.attachValidator(m_ValueEdit, m_ValueValidator, m_ValueScroll);
    }

    @Override
    void detachValidation(DialogValidationManager dvm) {
        // Both validators are removed, matching the two attachments in attachValidation.
        dvm.detachValidator(m_VarNameEdit);
        dvm.detachValidator(m_ValueEdit);
    }
}
