package valviza.util.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Makes a table cell editable using a radio button panel for the selection,
 * so that a value can be chosen from several options instead of just true
 * vs false as you would with a check box.
 */
public class RadioButtonEditor extends DefaultCellEditor implements ActionListener {
    private RadioButtonPanel m_Panel;
    private JRadioButton[] m_Buttons;
    private Object m_Value;

    /**
     * Initialization of fields and grouping of the panel's buttons.
     * @param checkBox For lack of a better item to fill in, the actual is using
     * a panel as the actual component for table cell editing.
     * @param panel This contains all the buttons.
     */
    public RadioButtonEditor(JCheckBox checkBox, RadioButtonPanel panel) {
        // The check box only satisfies the DefaultCellEditor constructor. The panel is the
        // component actually shown.
        super(checkBox);
        m_Panel = panel;
        // The group keeps at most one button selected at a time.
        ButtonGroup buttonGroup = new ButtonGroup();
        m_Buttons = panel.getButtons();
        for (JRadioButton button : m_Buttons) {
            buttonGroup.add(button);
            button.addActionListener(this);
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // calls in the action command to determine if radio button is selected
        m_Value = value;
        for (int i = 0; i < m_Buttons.length; i++) {
            // Cell values are matched against action commands, which RadioButtonPanel sets to the
            // labels. With no match, the earlier selection stays.
            if (value.toString().equals(m_Buttons[i].getActionCommand())) {
                m_Panel.setSelectedIndex(i);
            }
        }
        return m_Panel;
    }

    @Override
    public Object getCellEditorValue() {
        //returns which status is selected as a string
        int selectedIndex = m_Panel.getSelectedIndex();
        if (selectedIndex < 0) {
            return m_Value;
        }
        return m_Buttons[selectedIndex].getActionCommand();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        //sets the status when a new radio button is selected, and stop editing
        for (int i = 0; i < m_Buttons.length; i++) {
            if (e.getActionCommand().equals(m_Buttons[i].getActionCommand())) {
                m_Panel.setSelectedIndex(i);
            }
        }
        // Choosing a button ends the edit at once, so a single click commits the value.
        super.fireEditingStopped();
    }
}
