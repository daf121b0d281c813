/*
 * Edits a MONITOR task through three mutually exclusive radio buttons (on, off, or a new
 * frequency) and a text field for the frequency expression. The constructor selects the button
 * that matches the task's monitor type, and it wires listeners only when the context is editable.
 * Radio changes enable the value field through updateControls, and radio or text changes call
 * firePanelModified. validateDialog checks the buttons in the same order that getText uses to
 * build the MONITOR statement.
 */
package valviza.schedule.editors;

import info.clearthought.layout.TableLayout;

import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.jdesktop.swinghelper.buttonpanel.JXButtonPanel;

import valviza.gpparser.ASTUtils;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstMonitorTask;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;

/**
 * Panel to edit MONITOR tasks.
 */
public class MonitorPanel extends GstPanel implements ChangeListener, DocumentListener {
    private final JRadioButton m_Start = new JRadioButton("Results monitoring ON");
    private final JRadioButton m_Stop = new JRadioButton("Results monitoring OFF");
    private final JRadioButton m_Frequency = new JRadioButton("Change results monitoring FREQUENCY to ");
    /**
     * Holds the frequency expression; it is read only when m_Frequency is selected.
     */
    private final JTextComponent m_Value = new JTextField("");

    public MonitorPanel(ScheduleEditContext context, GstMonitorTask task) {
        ButtonGroup group = new ButtonGroup();
        JPanel panel = new JXButtonPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (JRadioButton radio : new JRadioButton[]{ m_Start, m_Stop, m_Frequency }) {
            group.add(radio);
            panel.add(radio);
            radio.setEnabled(context.isEditable());
        }
        m_Value.setEditable(context.isEditable());
        // Keeps the radio buttons and the text field at matching heights so the field lines up
        // with the FREQUENCY row.
        DialogUtilities.adjustPreferredHeights(new JComponent[]{ m_Start, m_Stop, m_Frequency, m_Value });
        GstMonitorTask.MonitorType type = task.getMonitorType();
        // UNSELECTED leaves every button cleared, which validateDialog then reports as "Select an
        // option."; any other unlisted type throws.
        switch (type) {
        case ON:
            m_Start.setSelected(true);
            break;
        case OFF:
            m_Stop.setSelected(true);
            break;
        case FREQUENCY:
            // The frequency text is loaded only for FREQUENCY tasks, so the field starts empty for
            // every other type.
            m_Value.setText(task.getFrequencyExpression());
            m_Frequency.setSelected(true);
            break;
        case UNSELECTED:
            break;
        default:
            throw new IllegalArgumentException();
        }
        double borders[][] = {{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED,
                                               TableLayout.FILL}};
        this.setLayout(new TableLayout(borders));
        this.add(panel, "0,0");
        this.add(m_Value, "1,0,f,b");
        // In a read-only context no listeners are added and updateControls is not called, so the
        // field keeps its default enabled state and is only made non-editable.
        if (context.isEditable()) {
            m_Start.addChangeListener(this);
            m_Stop.addChangeListener(this);
            m_Frequency.addChangeListener(this);
            m_Value.getDocument().addDocumentListener(this);
            updateControls();
        }
    }

    /** Enable or disable controls appropriately. */
    private void updateControls() {
        // The value field is enabled only while the FREQUENCY button is selected; the field's text
        // is kept when it is disabled.
        m_Value.setEnabled(m_Frequency.isSelected());
    }

    @Override
    Collection<Problem> validateDialog(ScheduleEditContext context) {
        if (m_Start.isSelected() || m_Stop.isSelected()) {
            return Problems.none();
        }
        // Reached only when neither ON nor OFF is selected, so this catches the case where no
        // button is selected at all.
        if (!m_Frequency.isSelected())
            return Problems.singleError("Select an option.");
        if (m_Value.getText().trim().isEmpty())
            return Problems.singleError("Provide a monitor frequency.");
        // The untrimmed text is parsed with the expressionEx rule; only a pass or fail result is
        // used.
        if (!ASTUtils.testGpromsParse("expressionEx", m_Value.getText()))
            return Problems.singleError("Invalid expression for frequency.");
        else
            return Problems.none();
    }

    @Override
    public String getText() {
        if (m_Start.isSelected()) return "MONITOR ON";
        if (m_Stop.isSelected()) return "MONITOR OFF";
        if (m_Frequency.isSelected()) return "MONITOR FREQUENCY " + m_Value.getText().trim();
        // Reached when no button is selected; the result has the keyword but no value, and
        // validateDialog reports this state as an error.
        return "MONITOR FREQUENCY ";
    }

    @Override
    public void detach() {
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Button change events fire for model changes other than selection, such as rollover or
        // arming, so this can run several times for one click.
        updateControls();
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
}
