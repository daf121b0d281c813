package valviza.gpromskit.flowsheeting.view;

import com.google.common.base.Objects;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.commonkit.models.NodeBorderModel;
import valviza.util.gui.PSEColourChooser;

/**
 * Controller for formatting the border of objects within the graph.
 */
public class BorderStyleController {

    /** The panel holding the controls */
    private BorderStylePanel m_Panel;

    /** Stores the border data */
    private NodeBorderModel m_Model;

    /** Whether we can change data using the controls multiple selection case */
    protected boolean m_Editable = true;

    /** The box for choosing a border style */
    private JComboBox m_BorderStyleComboBox;

    /** Where the line colour of the node is changed from. */
    private PSEColourChooser m_LineColourChooser;

    /** Where the shadow colour of the node is changed from. */
    private PSEColourChooser m_ShadowColour;

    /** Where the width of the border around the node is chosen from. */
    private JSpinner m_BorderWidthSpinner;

    /**
     * Ctor.
     * @param panel Used to access controls and get the values.
     * @param model Used when data is changed to call appropriate mutator.
     */
    public BorderStyleController(final BorderStylePanel panel, final NodeBorderModel model) {
        m_Panel = panel;
        m_Model = model;
        // setup() must run first, because updatePanel() reads the controls that setup() fetches
        // from the panel.
        setup();
        updatePanel();
    }

    /**
     * Set value controlling whether the configuration can be modified.
     * @param value If <code>true</code> allow UI to be modified.
     */
    public void setEditable(final boolean value) {
        m_Editable = value;
        updatePanel();
    }

    /**
     * Get the value controlling whether the configuration can be changed.
     * @return The value controlling editability of the UI.
     */
    public boolean isEditable() {
        return m_Editable;
    }

    /**
     * Sets up the border style combo box with all border style options and
     * adds listeners to the controls that update the model.
     */
    private void setup() {
        m_BorderStyleComboBox = m_Panel.getBorderStyleComboBox();
        // Cleared first so the combo box holds one entry per BorderStyle, in enum order, even if
        // the panel was filled before.
        m_BorderStyleComboBox.removeAllItems();
        // put each option into the combo box
        for (NodeBorderModel.BorderStyle style : NodeBorderModel.BorderStyle.values()) {
            m_BorderStyleComboBox.addItem(style);
        }
        // Attached only after filling, so the first addItem (which selects that item) does not
        // write a style into the model.
        m_BorderStyleComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // Fires for both the deselect and select events. Each one writes the current
                // selection and re-syncs the panel.
                m_Model.setStyle((NodeBorderModel.BorderStyle) m_BorderStyleComboBox.getSelectedItem());
                updatePanel();
            }
        });

        m_LineColourChooser = m_Panel.getLineColourChooser();
        m_LineColourChooser.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                m_Model.setLineColour(m_LineColourChooser.getColour());
                updatePanel();
            }
        });

        m_ShadowColour = m_Panel.getShadowColourChooser();
        m_ShadowColour.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                m_Model.setShadowColour(m_ShadowColour.getColour());
                updatePanel();
            }
        });

        m_BorderWidthSpinner = m_Panel.getBorderWidthSpinner();
        m_BorderWidthSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // Assumes the spinner holds Integer values, which the default JSpinner number
                // model provides.
                m_Model.setWidth((Integer) m_BorderWidthSpinner.getValue());
                updatePanel();
            }
        });
    }

    /**
     * Updates the values and states of each component within the panel based on the current selections.
     */
    private void updatePanel() {
        // Update the values of each component to be the same as the model if there is a difference.
        if (!Objects.equal(m_Model.getStyle(), m_BorderStyleComboBox.getSelectedItem())) {
            m_BorderStyleComboBox.setSelectedItem(m_Model.getStyle());
        }
        if (!Objects.equal(m_Model.getLineColour(), m_LineColourChooser.getColour())) {
            m_LineColourChooser.setColour(m_Model.getLineColour());
        }
        if (!Objects.equal(m_Model.getShadowColour(), m_ShadowColour.getColour())) {
            m_ShadowColour.setColour(m_Model.getShadowColour());
        }
        if (!Objects.equal(m_Model.getWidth(), m_BorderWidthSpinner.getValue())) {
            m_BorderWidthSpinner.setValue(m_Model.getWidth());
        }
        updateVisibileControls();
        updateEditableControls();
    }

    /**
     * Updates whether the panel controls are visible.
     */
    private void updateVisibileControls() {
        final NodeBorderModel.BorderStyle borderStyle = m_Model.getStyle();
        // Drop shadow shows line colour, shadow colour and width. Bevel shows line colour only.
        // Every other style hides all three. Each label is shown or hidden with its control.
        if (borderStyle == NodeBorderModel.BorderStyle.DROP_SHADOW_BORDER) {
            m_LineColourChooser.setVisible(true);
            m_Panel.getLineColourLabel().setVisible(true);
            m_ShadowColour.setVisible(true);
            m_Panel.getShadowColourLabel().setVisible(true);
            m_BorderWidthSpinner.setVisible(true);
            m_Panel.getBorderWidthLabel().setVisible(true);
        } else if (borderStyle == NodeBorderModel.BorderStyle.BEVEL_BORDER) {
            m_LineColourChooser.setVisible(true);
            m_Panel.getLineColourLabel().setVisible(true);
            m_ShadowColour.setVisible(false);
            m_Panel.getShadowColourLabel().setVisible(false);
            m_BorderWidthSpinner.setVisible(false);
            m_Panel.getBorderWidthLabel().setVisible(false);
        } else {
            m_LineColourChooser.setVisible(false);
            m_Panel.getLineColourLabel().setVisible(false);
            m_ShadowColour.setVisible(false);
            m_Panel.getShadowColourLabel().setVisible(false);
            m_BorderWidthSpinner.setVisible(false);
            m_Panel.getBorderWidthLabel().setVisible(false);
        }
    }

    /**
     * Updates whether the panel controls are editable.
     */
    private void updateEditableControls() {
        // Only the controls are enabled or disabled. The labels and visibility are left as they
        // are.
        m_BorderStyleComboBox.setEnabled(m_Editable);
        m_LineColourChooser.setEnabled(m_Editable);
        m_ShadowColour.setEnabled(m_Editable);
        m_BorderWidthSpinner.setEnabled(m_Editable);
    }
}
