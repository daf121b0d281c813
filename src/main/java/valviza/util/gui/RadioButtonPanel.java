package valviza.util.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Buttons for use with radio buttons panels.
 */
public class RadioButtonPanel extends JPanel {

    private JRadioButton[] m_Buttons;

    /**
     * Buttons for the radio button dialogs - initializes buttons for all
     * given labels.
     * @param buttonLabels label names for name buttons
     */
    public RadioButtonPanel(String[] buttonLabels) {
        // All buttons sit in one row, one grid column each, starting at the top left.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor=GridBagConstraints.NORTHWEST;

        m_Buttons = new JRadioButton[buttonLabels.length];

        for (int i = 0; i < m_Buttons.length; i++) {
            m_Buttons[i] = new JRadioButton(buttonLabels[i]);
            gbc.gridx = i;
            // Each button has a 30 pixel gap on its left.
            gbc.insets = new Insets(0, 30, 0, 0);

            // last button takes up the remaining width
            if (i == m_Buttons.length - 1) {
                // Only the last button takes spare width, so the row stays packed to the left.
                gbc.weightx = 1.0;
                gbc.fill = GridBagConstraints.HORIZONTAL;
            }

            // Transparent so that the cell's background shows through.
            m_Buttons[i].setOpaque(false);
            // Plain style at the button's current size.
            m_Buttons[i].setFont(new Font(null, Font.PLAIN,
                    m_Buttons[i].getFont().getSize()));
            // The label doubles as the action command. RadioButtonEditor uses it as the cell
            // value.
            m_Buttons[i].setActionCommand(buttonLabels[i]);
            add(m_Buttons[i], gbc);
        }
    }

    /**
     * Selects the button at the given index: will deselect all others.
     * @param index Of button to select.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < m_Buttons.length; i++) {
            // An index outside the array deselects every button.
            m_Buttons[i].setSelected(i == index);
        }
    }

    /**
     * Index of currently selected button.
     * @return index of current button, or -1 if none is selected
     */
    public int getSelectedIndex() {
        for (int i = 0; i < m_Buttons.length; i++) {
            if (m_Buttons[i].isSelected()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Gets the actual radio buttons on the panel.
     * @return Array of the JRadioButtons on the panel.
     */
    public JRadioButton[] getButtons() {
        // This is the panel's own array, so changes to its elements affect the panel.
        return m_Buttons;
    }
}
