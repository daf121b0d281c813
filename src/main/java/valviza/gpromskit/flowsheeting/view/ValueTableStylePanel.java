/*
 * Supplies the controls that ValueTableStyleController reads and wires, one getter for each value
 * table style setting, on top of the border controls inherited from BorderStylePanel.
 */
package valviza.gpromskit.flowsheeting.view;

import javax.swing.JLabel;
import javax.swing.JSpinner;

import valviza.util.gui.PSEColourChooser;
import valviza.util.gui.TristateCheckBox;

public interface ValueTableStylePanel extends BorderStylePanel {
	public TristateCheckBox getUnitsOfMeasurementCheckBox();
	
	public TristateCheckBox getGridLinesCheckBox();
	
	public TristateCheckBox getAttributeLabelCheckBox();

	public TristateCheckBox getOriginIndicatorCheckBox();
	
	public TristateCheckBox getAutoScaleFontCheckBox();
	
	public TristateCheckBox getUseCustomFontSizeCheckBox();
	
	/**
	 * The controller shows or hides this label together with the font size spinner.
	 */
	public JLabel getFontSizeLabel();
	
	public JSpinner getFontSizeSpinner();
	
	public PSEColourChooser getBackgroundColourChooser();
}
