/*
 * Shows the flowsheet layout, validation and specification-dialog settings as Swing controls, and
 * copies values between those controls and the preference store. The constructor fills the
 * controls, buildPanel places them under three titled separators, and
 * updateUserPreferencesFromPage writes each control back under its own key. Values are read
 * through the static FlowsheetPreferences getters, but written through the inherited
 * m_UserPreferences store.
 */
package valviza.gpromskit.flowsheeting;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import valviza.gpromskit.views.FontStyleChooser;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.TableLayoutPreferencesPage;
import valviza.util.gui.NumericalDocument;
import valviza.util.gui.TableLayoutPanel;
import valviza.util.gui.TitledSeparator;
import valviza.util.gui.TwoColumnPanelBuilder;

/**
 * Preference page for the flowsheet layout, validation and unit specification dialog settings.
 */
public class FlowsheetingPreferencesPage extends TableLayoutPreferencesPage {
	/** The name of the page. */
	private final static String PAGE_TITLE = "Flowsheeting";
	/** The description of the page. */
	private final static String PAGE_DESCRIPTION = "Flowsheet settings";
	/** The text field controlling the font size. */
	private final JTextField m_FontSize = new JTextField(3);
	/**
	 * Three columns wide like the font size field; its digits stay a string until
	 * FlowsheetPreferences reads them back as an int.
	 */
	private final JTextField m_GridSize = new JTextField(3);
	/**
	 * Each check box here has one boolean key written in updateUserPreferencesFromPage and one
	 * boolean getter read in updatePageFromUserPreferences.
	 */
	private final JCheckBox m_ZoomToFitOnResize = new JCheckBox("Zoom to fit on resize");
	private final JCheckBox m_ReportDefaultPmaInfo = new JCheckBox("Report units using default attributes");
	private final JCheckBox m_ValidateHiddenPmas = new JCheckBox("Validate hidden unit attributes");
	private final JCheckBox m_ShowUmsWarningsInTopology = new JCheckBox("Show model warnings on topology");
	private final JCheckBox m_FlowsheetSeverityBorders = new JCheckBox("Show coloured borders around units with errors and warnings");
	private final JCheckBox m_ShowUmsVersionNums = new JCheckBox("Show model version in titles of specification dialogs");
	/**
	 * One chooser is for attributes left at their defaults and the other for attributes that have
	 * been specified; each one saves two entries, a colour and an integer font style.
	 */
	private final FontStyleChooser m_DefaultStyleChooser = new FontStyleChooser();
	private final FontStyleChooser m_SpecifiedStyleChooser = new FontStyleChooser();


	public FlowsheetingPreferencesPage(IUserPreferences userPrefs) {
		super(PAGE_TITLE, PAGE_DESCRIPTION, userPrefs);
		// The numeric documents must be installed before the page is filled, because setDocument
		// replaces the field's content model and would discard any text set earlier.
		m_FontSize.setDocument(new NumericalDocument(3));
		m_GridSize.setDocument(new NumericalDocument(3));
		// Stored values are loaded last, once both numeric documents are in place, so the loaded
		// text goes into the final documents.
		updatePageFromUserPreferences();
	}

	/**
	 * addField puts a caption in one column and the control in the other, while addSpanningField
	 * gives a separator or check box the full row.
	 */
	protected TableLayoutPanel buildPanel() {
		TwoColumnPanelBuilder pageBuilder = new TwoColumnPanelBuilder();

		pageBuilder.addSpanningField(new TitledSeparator("Flowsheet layout",
							  TitledSeparator.LARGE_FONT));
		pageBuilder.addField("Font size", m_FontSize, "l,f");
		pageBuilder.addField("Snap-to grid size", m_GridSize, "l,f");
		pageBuilder.addSpanningField(m_ZoomToFitOnResize);

		pageBuilder.addSpanningField(new TitledSeparator("Flowsheet validation",
							  TitledSeparator.LARGE_FONT));
		pageBuilder.addSpanningField(m_ReportDefaultPmaInfo);
		pageBuilder.addSpanningField(m_ValidateHiddenPmas);
		pageBuilder.addSpanningField(m_ShowUmsWarningsInTopology);
		pageBuilder.addSpanningField(m_FlowsheetSeverityBorders);

		pageBuilder.addSpanningField(new TitledSeparator("Unit specification dialogs", TitledSeparator.LARGE_FONT));
		pageBuilder.addSpanningField(m_ShowUmsVersionNums);
		// HTML with a line break splits the long caption over two lines.
		pageBuilder.addField("<html>Format for default attributes<br>on specification dialogs</html>",
							 m_DefaultStyleChooser.getUi());
		pageBuilder.addField("<html>Format for specified attributes<br>on specification dialogs</html>",
							 m_SpecifiedStyleChooser.getUi());

		return pageBuilder.getPanel();
	}

	/**
	 * The two size fields are saved with putString exactly as typed, so an empty field stores an
	 * empty string, not a number.
	 */
	public void updateUserPreferencesFromPage() {
		m_UserPreferences.putString("valviza.flowsheet.FontSize",
									m_FontSize.getText());
		m_UserPreferences.putString("valviza.flowsheet.GridSize",
									m_GridSize.getText());
		m_UserPreferences.putBoolean("valviza.flowsheet.ZoomToFitOnResize",
									 m_ZoomToFitOnResize.isSelected());
		m_UserPreferences.putBoolean("valviza.flowsheet.problems.reportDefaultPmas",
									 m_ReportDefaultPmaInfo.isSelected());
		m_UserPreferences.putBoolean("valviza.flowsheet.problems.validateHiddenPmas",
									 m_ValidateHiddenPmas.isSelected());
		m_UserPreferences.putBoolean("valviza.flowsheet.problems.showUmsWarningsInTopology",
									 m_ShowUmsWarningsInTopology.isSelected());
		m_UserPreferences.putColor("valviza.flowsheet.specification.defaultColour",
								   m_DefaultStyleChooser.getColour());
		m_UserPreferences.putInteger("valviza.flowsheet.specification.defaultStyle",
									 m_DefaultStyleChooser.getFontStyle());
		m_UserPreferences.putColor("valviza.flowsheet.specification.normalColour",
								   m_SpecifiedStyleChooser.getColour());
		m_UserPreferences.putInteger("valviza.flowsheet.specification.normalStyle",
									 m_SpecifiedStyleChooser.getFontStyle());
		m_UserPreferences.putBoolean("valviza.flowsheet.problems.unitSeverityBorders",
									 m_FlowsheetSeverityBorders.isSelected());
		m_UserPreferences.putBoolean("valviza.flowsheet.showUmsVersionNums",
								 	 m_ShowUmsVersionNums.isSelected());
	}

	/**
	 * Each setting is pushed from its FlowsheetPreferences getter into its control, and
	 * refreshPage runs once all controls hold their new values.
	 */
	public void updatePageFromUserPreferences() {
		// The font size is an integer, but fill this in as a string.
		m_FontSize.setText(Integer.toString(FlowsheetPreferences.getFontSize()));
		// Uses the same int-to-text conversion as the font size, so a grid size of 10 becomes the
		// text "10".
		m_GridSize.setText(Integer.toString(FlowsheetPreferences.getGridSize()));
		m_ZoomToFitOnResize.setSelected(FlowsheetPreferences.isZoomToFitOnResize());
		m_ReportDefaultPmaInfo.setSelected(FlowsheetPreferences.shouldReportDefaultPmas());
		m_ValidateHiddenPmas.setSelected(FlowsheetPreferences.shouldValidateHiddenPmas());
		m_ShowUmsWarningsInTopology.setSelected(FlowsheetPreferences.shouldShowUmsWarningsInTopology());
		m_DefaultStyleChooser.setColour(FlowsheetPreferences.getUnitSpecDefaultFontColour());
		m_DefaultStyleChooser.setFontStyle(FlowsheetPreferences.getUnitSpecDefaultFontStyle());
		m_SpecifiedStyleChooser.setColour(FlowsheetPreferences.getUnitSpecNormalFontColour());
		m_SpecifiedStyleChooser.setFontStyle(FlowsheetPreferences.getUnitSpecNormalFontStyle());
		m_FlowsheetSeverityBorders.setSelected(FlowsheetPreferences.areSeverityBordersEnabled());
		m_ShowUmsVersionNums.setSelected(FlowsheetPreferences.shouldShowUmsVersionNums());
		refreshPage();
	}
}
