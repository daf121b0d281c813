/*
 * Edits a CONTINUE task through two expression editors, a duration and a condition, joined by an
 * AND/OR choice, and rebuilds the task text from them. The constructor fills the editors from the
 * task and lays them out in three rows. Only when the context is editable does it add listeners,
 * so that each edit re-syncs the AND/OR buttons and calls firePanelModified. getText assembles the
 * CONTINUE statement, and validateDialog requires at least one filled field and then parses that
 * assembled text with the CONTINUE rule. The per-field validators registered in attachValidation
 * check each non-empty field for invalid pathnames.
 */
package valviza.schedule.editors;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.jdesktop.swinghelper.buttonpanel.JXButtonPanel;

import valviza.gpparser.ASTUtils;
import valviza.gpparser.PathChecker;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstContinueTask;
import valviza.schedule.model.ScheduleParserUtils;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.FocusTraversalUtil;
import valviza.util.gui.Validator;

/**
 * Panel used by CONTINUE dialog
 */
public class ContinuePanel extends GstPanel implements ChangeListener, DocumentListener
{
  private final JTextComponent m_For;
  private final JTextComponent m_Until;
  private final JPanel m_ForPanel;
  private final JPanel m_UntilPanel;

  /**
   * The two buttons are made mutually exclusive by a ButtonGroup further down, and getText only
   * consults them when both fields are filled.
   */
  private final JRadioButton m_And = new JRadioButton("AND");
  private final JRadioButton m_Or = new JRadioButton("OR");
  private final ScheduleEditContext m_Context;

  public ContinuePanel(final ScheduleEditContext context, GstContinueTask task)
  {
    m_Context = context;
    // A null duration or condition becomes an empty string, so that editor starts blank.
    String forText= task.getDuration();
    String untilText = task.getCondition();

    // In a read-only context the buttons stay disabled, because the listeners that would call
    // updateControls are never added.
    boolean editable = context.isEditable();
    m_And.setEnabled(editable);
    m_Or.setEnabled(editable);

    m_For = context.createEditor(forText == null ? "" : forText)
      .showCompletionKeywords(false).editable(editable).build();
    m_Until  = context.createEditor(untilText == null ? "" : untilText)
      .showCompletionKeywords(false).editable(editable).build();

    m_ForPanel = createPanel(m_For, "CONTINUE FOR this time period");
    m_UntilPanel = createPanel(m_Until, "UNTIL this condition is true");

    GstContinueTask.ContinueType mode = task.getContinueType();
    // Only OR selects the OR button, so every other type, including an unset one, shows AND.
    switch (mode)
    {
      case OR:  m_Or.setSelected(true);   break;
      default:  m_And.setSelected(true); break;
    }

    ButtonGroup group = new ButtonGroup();
    group.add(m_And);
    group.add(m_Or);

    JPanel andOrPanel = new JXButtonPanel(new FlowLayout(FlowLayout.LEFT));
    andOrPanel.add(m_And);
    andOrPanel.add(m_Or);

    // Rows 0 and 2 split the remaining height between the two editors, and row 1 takes only the
    // button panel's preferred height.
    double[][] tableSizes =
    {
      // col 0
      {TableLayout.FILL},
      // row 0      1        2
      {TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL}
    };
    setLayout( new TableLayout(tableSizes));
    add( m_ForPanel, "0, 0");
    add( andOrPanel, "0, 1");
    add( m_UntilPanel, "0, 2");

    // The listeners are added after the initial selection and text are set, so that setup does not
    // fire a modification. updateControls then runs once to match button enablement to the initial
    // FOR text.
    if ( context.isEditable() )
    {
      m_For.getDocument().addDocumentListener(this);
      m_Until.getDocument().addDocumentListener(this);
      m_And.addChangeListener(this);
      m_Or.addChangeListener(this);
      updateControls();
    }
  }

  /**
   * The editor goes into a scroll pane with no vertical bar, sized to one line, inside a titled
   * panel. attachValidation relies on that scroll pane being component 0 of the returned panel.
   */
  private  JPanel createPanel(JTextComponent textComponent, String borderTitle)
  {
    textComponent.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    JScrollPane scroll = new JScrollPane(textComponent);
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    scroll.setPreferredSize(ScheduleDialogConstants.SINGLE_LINE_TEXT_SIZE);
    FocusTraversalUtil.reassignTabKeyToFocus(textComponent);

    JPanel result = new JPanel(new BorderLayout());
    result.setBorder(new TitledBorder(borderTitle));
    result.add(scroll);
    return  result;
  }

  private void updateControls()
  {
    // AND/OR only matters when a duration exists, so a FOR field holding only blanks trims to
    // empty and disables both buttons.
    boolean enable = !m_For.getText().trim().isEmpty();
    m_And.setEnabled(enable);
    m_Or.setEnabled(enable);
  }

  @Override
  Collection<Problem> validateDialog(ScheduleEditContext context)
  {
    // Blank text in both fields is the one case rejected before parsing; filling just one field is
    // accepted here.
    if ( m_For.getText().trim().isEmpty() && m_Until.getText().trim().isEmpty())
      return Problems.singleError("Provide a time or logical condition");

    String rule = ScheduleParserUtils.getParseRuleForType(GstTaskType.CONTINUE);
    // The parse runs on getText, the same string the dialog copies out. With both fields filled
    // and no button selected, that string is empty.
    if ( ! ASTUtils.testGpromsParse(rule, getText()))
      return Problems.singleError("Invalid CONTINUE task.");
    return Problems.none();
  }

  /**
   * Validates one editor: an empty field passes, and otherwise its pathnames are scanned under the
   * expressionEx rule. The keyword only shapes the message, for example "Invalid UNTIL
   * expression".
   */
  private class FieldValidator implements Validator
  {
    private final JTextComponent m_Field;
    private final String m_Keyword;

    public FieldValidator(final JTextComponent field, final String keyword)
    {
      m_Field = field;
      m_Keyword = keyword;
    }

    @Override
    public Collection<Problem> getProblems()
    {
      // An empty field is valid
      if ( m_Field.getText().trim().isEmpty())
        return Problems.none();

      // The completion query comes from the panel's shared context rather than from the one passed
      // to validateDialog.
      GpromsCompletionQuery query = m_Context.getCompletionQuery(null);
      Document doc = m_Field.getDocument();
      String errMessage = "Invalid " + m_Keyword + " expression";
      return PathChecker.scanForInvalidPathnames(query, doc, "expressionEx", errMessage);
    }
  }

  @Override
  void attachValidation(final DialogValidationManager dvm)
  {
    // The editor is the key for the validator, and the wrapping scroll pane is handed over as the
    // third argument; the cast depends on createPanel's layout.
    dvm.attachValidator(m_For, new FieldValidator(m_For, "FOR"), (JScrollPane)m_ForPanel.getComponent(0));
    dvm.attachValidator(m_Until, new FieldValidator(m_Until, "UNTIL"), (JScrollPane)m_UntilPanel.getComponent(0));
  }

  @Override
  void detachValidation(final DialogValidationManager dvm)
  {
    // Removal is keyed by the same editors that were used in attachValidation.
    dvm.detachValidator(m_For);
    dvm.detachValidator(m_Until);
  }

  @Override
  public String getText()
  {
    // Example: FOR "10", UNTIL "T > 5" and OR selected trace to "CONTINUE FOR 10 OR UNTIL T > 5".
    // FOR alone gives "CONTINUE FOR 10", UNTIL alone gives "CONTINUE UNTIL T > 5", and both empty
    // gives "CONTINUE ".
    String forText= m_For.getText().trim();
    String untilText = m_Until.getText().trim();

    StringBuilder sb = new StringBuilder();
    sb.append("CONTINUE ");
    if ( ! forText.isEmpty())
    {
      sb.append("FOR ");
      sb.append(forText);
    }
    if ( !forText.isEmpty() && ! untilText.isEmpty())
    {
      // This branch returns an empty string when neither radio button is selected.
      if ( m_And.isSelected())
        sb.append(" AND ");
      else if ( m_Or.isSelected())
        sb.append(" OR ");
      else
        return "";
    }
    if ( ! untilText.isEmpty())
    {
      sb.append("UNTIL ");
      sb.append(untilText);
    }
    return sb.toString();
  }

  @Override
  public void detach()
  {
  }

  // ChangeListener
  public void stateChanged(ChangeEvent e)
  {
    // Toggling AND/OR changes no enablement, so it only notifies the owner.
    firePanelModified();
  }

  // DocumentListener
  public void changedUpdate(DocumentEvent e)
  {
    // Each document change recomputes the button enablement before notifying, so the owner's
    // revalidation sees the current state.
    updateControls();
    firePanelModified();
  }

  public void insertUpdate(DocumentEvent e)
  {
    updateControls();
    firePanelModified();
  }

  public void removeUpdate(DocumentEvent e)
  {
    updateControls();
    firePanelModified();
  }
}
