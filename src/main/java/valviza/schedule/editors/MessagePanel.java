/*
 * Edits a MESSAGE task with a single text field. Each document change calls firePanelModified.
 * validateDialog rejects text that StringUtils cannot hold as string-literal content. getText
 * turns the text into a quoted literal after the MESSAGE keyword.
 */
package valviza.schedule.editors;

import info.clearthought.layout.TableLayout;

import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstMessageTask;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

/**
 * Editor panel for Messages.
 */
public class MessagePanel extends GstPanel implements DocumentListener {
    private final JTextComponent m_Message = new JTextField();

    public MessagePanel(ScheduleEditContext context, GstMessageTask task) {
        // The text is filled in before the document listener is added at the end of the
        // constructor, so loading the task does not call firePanelModified.
        m_Message.setText(task.getMessageText());
        m_Message.setEditable(context.isEditable());
        JLabel label = new JLabel("Message Text: ");
        double borders[][] = {{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED,
                                               TableLayout.FILL}};
        this.setLayout(new TableLayout(borders));
        this.add(label, "0,0,L,C");
        this.add(m_Message, "1,0,F,C");
        m_Message.getDocument().addDocumentListener(this);
    }

    @Override
    Collection<Problem> validateDialog(ScheduleEditContext context) {
        // The error message says that text holding both quote kinds cannot be written as one
        // gPROMS string literal.
        if (!StringUtils.isValidStringLiteralContent(m_Message.getText()))
            return Problems.singleError("gPROMS strings may not contain both single (') and double (\") quotes");
        else
            return Problems.none();
    }

    @Override
    public String getText() {
        // The raw, untrimmed field text is passed to quoteStringLiteral, so leading and trailing
        // spaces stay in the message.
        return "MESSAGE " + StringUtils.quoteStringLiteral(m_Message.getText());
    }

    @Override
    public void detach() {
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
}
