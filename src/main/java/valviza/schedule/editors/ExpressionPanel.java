/*
 * Wraps a single one-line expression editor for a task condition. Every document change fires a
 * panel-modified notification. validateDialog rejects blank text and otherwise scans the text for
 * invalid pathnames under the expressionEx rule. getText returns the trimmed editor text.
 */
package valviza.schedule.editors;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import valviza.gpparser.PathChecker;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.FocusTraversalUtil;

/**
 * Panel containing a single expression field
 */
public class ExpressionPanel extends GstPanel
{
  private final JTextComponent m_Text;

  public ExpressionPanel(final ScheduleEditContext context, final String expression)
  {
     // The BorderLayout passed to the superclass lets the scroll pane added at CENTER fill the
     // panel.
     super(new BorderLayout());
    m_Text = context.createEditor(expression).showCompletionKeywords(false)
      .editable(context.isEditable()).build();
    // This listener is added whatever the editability, whereas ContinuePanel wires its listeners
    // only in editable contexts.
    m_Text.getDocument().addDocumentListener(new DocumentListener()
    {
      @Override public void removeUpdate(DocumentEvent e) { ExpressionPanel.this.firePanelModified();}
      @Override public void insertUpdate(DocumentEvent e) { ExpressionPanel.this.firePanelModified();}
      @Override public void changedUpdate(DocumentEvent e) {ExpressionPanel.this.firePanelModified();}
    });
    JScrollPane scroll = new JScrollPane(m_Text);
    // No vertical scroll bar plus the single-line preferred size keep the editor to one line in
    // height.
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    FocusTraversalUtil.reassignTabKeyToFocus(m_Text);
    scroll.setPreferredSize(ScheduleDialogConstants.SINGLE_LINE_TEXT_SIZE);
    add(scroll, BorderLayout.CENTER);
  }

  @Override
  Collection<Problem> validateDialog(final ScheduleEditContext context)
  {
    // Unlike ContinuePanel's field validators, an empty field here is an error, because the
    // condition is required.
    if (m_Text.getText().trim().isEmpty())
      return  Problems.singleError("Provide a condition");

    GpromsCompletionQuery query = context.getCompletionQuery(null);
    Document doc = m_Text.getDocument();
    String errMessage = "Invalid conditional expression";
    return PathChecker.scanForInvalidPathnames(query, doc, "expressionEx", errMessage);
  }

  /**
   * Trimming means surrounding blanks never reach the task text.
   */
  @Override public String getText() { return m_Text.getText().trim(); }

  @Override
  public void detach()
  {    
  }
}
