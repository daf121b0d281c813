/*
 * Binds the controls of a ValueTableStylePanel to a ValueTableStyle in both directions. Each
 * control's listener writes its new state into the model and then calls updatePanel, which copies
 * every model property back into the controls. updatePanel then shows the font size label and
 * spinner only when a custom font size is chosen, and enables or disables the controls from the
 * editable flag. Border settings are handled by a separate BorderStyleController built on the same
 * panel and on the model's border.
 */
package valviza.gpromskit.flowsheeting.view;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.gpromskit.flowsheeting.ValueTableStyle;
import valviza.util.gui.PSEColourChooser;
import valviza.util.gui.TristateCheckBox;

public class ValueTableStyleController {
	private ValueTableStylePanel m_Panel;
	private ValueTableStyle m_Model;
	private boolean m_Editable;
	
	private BorderStyleController m_BorderStyleController;
	
	private TristateCheckBox m_UnitsOfMeasurementCheckBox;
	private TristateCheckBox m_GridLinesCheckBox;
	private TristateCheckBox m_AttributeLabelCheckBox;
	private TristateCheckBox m_OriginIndicatorCheckBox;
	private TristateCheckBox m_AutoScaleFontCheckBox;
	private TristateCheckBox m_UseCustomFontSizeCheckBox;
	private JSpinner m_FontSizeSpinner;
	private PSEColourChooser m_BackgroundColourChooser;
	
	public ValueTableStyleController(ValueTableStylePanel panel, ValueTableStyle model) {
		m_Panel = panel;
		m_Model = model;
		m_Editable = true;
		// setup must run before updatePanel, because updatePanel uses the control fields that
		// setup assigns.
		setup();
		updatePanel();
		m_BorderStyleController = new BorderStyleController(panel, model.getBorder());
	}
	
	/**
	 * Refreshes this controller's own controls, then passes the flag on to the border controller.
	 */
	public void setEditable(boolean editable) {
		m_Editable = editable;
		updatePanel();
		m_BorderStyleController.setEditable(editable);
	}
	
	public boolean isEditable() {return m_Editable;}
	
	private void setup() {
		m_UnitsOfMeasurementCheckBox = m_Panel.getUnitsOfMeasurementCheckBox();
		m_UnitsOfMeasurementCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Each listener stores the control's state, as returned by getStateAsBoolean,
				// straight into the matching model property.
				m_Model.setDisplayingUnitsOfMeasurement(m_UnitsOfMeasurementCheckBox.getStateAsBoolean());
				updatePanel();
			}
		});
		m_GridLinesCheckBox = m_Panel.getGridLinesCheckBox();
		m_GridLinesCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				m_Model.setDisplayingGridLines(m_GridLinesCheckBox.getStateAsBoolean());
				updatePanel();
			}
		});
		m_AttributeLabelCheckBox = m_Panel.getAttributeLabelCheckBox();
		m_AttributeLabelCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				m_Model.setDisplayingAttributeNames(m_AttributeLabelCheckBox.getStateAsBoolean());
				updatePanel();
			}
		});
		m_OriginIndicatorCheckBox = m_Panel.getOriginIndicatorCheckBox();
		m_OriginIndicatorCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				m_Model.setDisplayingOriginIndicator(m_OriginIndicatorCheckBox.getStateAsBoolean());
				updatePanel();
			}
		});
		m_AutoScaleFontCheckBox = m_Panel.getAutoScaleFontCheckBox();
		m_AutoScaleFontCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				m_Model.setAutoScale(m_AutoScaleFontCheckBox.getStateAsBoolean());
				updatePanel();
			}
		});
		m_UseCustomFontSizeCheckBox = m_Panel.getUseCustomFontSizeCheckBox();
		m_UseCustomFontSizeCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				m_Model.setOverrideDefaultFontSize(m_UseCustomFontSizeCheckBox.getStateAsBoolean());
				updatePanel();
			}
		});
		m_FontSizeSpinner = m_Panel.getFontSizeSpinner();
		m_FontSizeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The cast assumes the spinner's model holds Integer values; any other number type
				// would throw ClassCastException.
				m_Model.setFontSize((Integer)m_FontSizeSpinner.getValue());
				updatePanel();
			}
		});
		
		m_BackgroundColourChooser  = m_Panel.getBackgroundColourChooser();
		m_BackgroundColourChooser.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				m_Model.setBackgroundColour(m_BackgroundColourChooser.getColour());
				updatePanel();
			}
		});
	}
	
	/**
	 * Update the view from the model
	 */
	private void updatePanel() {
		m_UnitsOfMeasurementCheckBox.setStateWithBoolean(m_Model.isDisplayingUnitsOfMeasurement());
		m_GridLinesCheckBox.setStateWithBoolean(m_Model.isDisplayingGridLines());
		m_AttributeLabelCheckBox.setStateWithBoolean(m_Model.isDisplayingAttributeNames());
		m_OriginIndicatorCheckBox.setStateWithBoolean(m_Model.isDisplayingOriginIndicator());
		m_AutoScaleFontCheckBox.setStateWithBoolean(m_Model.isAutoScale());
		m_UseCustomFontSizeCheckBox.setStateWithBoolean(m_Model.isOverrideDefaultFontSize());
		m_FontSizeSpinner.setValue(m_Model.getFontSize());
		m_BackgroundColourChooser.setColour(m_Model.getBackgroundColour());
		
		updateVisibileControls();
		updateEditableControls();
	}
	
	private void updateVisibileControls() {
		// Boolean.TRUE.equals treats a null state the same as false, so in that case the font size
		// label and spinner are hidden.
		boolean showFontSize = Boolean.TRUE.equals(m_UseCustomFontSizeCheckBox.getStateAsBoolean());
		m_Panel.getFontSizeLabel().setVisible(showFontSize);
		m_Panel.getFontSizeSpinner().setVisible(showFontSize);
	}
	
	/**
	 * All eight style controls share one enabled state; the border controls are switched by
	 * BorderStyleController.
	 */
	private void updateEditableControls() {
		m_UnitsOfMeasurementCheckBox.setEnabled(m_Editable);
		m_GridLinesCheckBox.setEnabled(m_Editable);
		m_AttributeLabelCheckBox.setEnabled(m_Editable);
		m_OriginIndicatorCheckBox.setEnabled(m_Editable);
		m_AutoScaleFontCheckBox.setEnabled(m_Editable);
		m_UseCustomFontSizeCheckBox.setEnabled(m_Editable);
		m_FontSizeSpinner.setEnabled(m_Editable);
		m_BackgroundColourChooser.setEnabled(m_Editable);
	}
}
