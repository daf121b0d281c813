/*
 * Builds the "Activity execution" preferences page and three child pages for output display,
 * execution defaults and results display. Each page fills its widgets from stored user
 * preferences, read either through GpromsPreferences getters or directly by key from
 * m_UserPreferences. Each page writes the widget state back under fixed keys in
 * updateUserPreferencesFromPage. The outer constructor creates the three child pages, and install
 * then registers the outer page followed by each child under PAGE_TITLE, so install needs a fully
 * constructed instance.
 */
package valviza.gpromskit.views;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import valviza.casekit.models.CaseSettings;
import valviza.casekit.models.UpdateInterval;
import valviza.casekit.views.GpromsOutputView;
import valviza.commonkit.numberformat.NumberFormatComboBox;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.commonkit.views.TableOptionPane;
import valviza.gpromskit.models.GpromsPreferences;
import valviza.userprefs.AbstractPreferencesPage;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.PreferencesPanel;
import valviza.userprefs.TableLayoutPreferencesPage;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.NameValueTableModel;
import valviza.util.gui.NumericalDocument;
import valviza.util.gui.PSEColourChooser;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.TableLayoutPanel;
import valviza.util.gui.TwoColumnPanelBuilder;

/**
 * Top-level page holding general run options: detached output, saving before a run, thread
 * priority and the size above which text files are stored as binary. It also owns the child pages
 * that install registers beneath it.
 */
public class GpromsPreferencesPage extends TableLayoutPreferencesPage
{
	public static final String PAGE_TITLE = "Activity execution";
	public static final String UPDATE_INTERVAL_LABEL = "Output update interval";
	public static final String SWITCH_TO_TOPOLOGY_LABEL = "Switch to topology view when results are available";

	/**
	 * Written under "detachedOutput" but read back through
	 * GpromsOutputView.getOutputDetachedPreference(), so the two sides meet only through that key.
	 */
	private final JCheckBox m_OldSchoolOutput = new JCheckBox("Show output in detached window");
	private final JCheckBox m_SaveBeforeRun = new JCheckBox("Save projects before running");
	/**
	 * Holds the cutoff in KB as free text; updateUserPreferencesFromPage parses it and falls back
	 * to the stored value when the text is not an integer.
	 */
	private final JTextField m_StoreCutoff = new JTextField(5);
	private final JCheckBox m_LowerPriority = new JCheckBox("Run activities with lower thread priority");
	/**
	 * Assigned once in the constructor and handed to PreferencesPanel by install with PAGE_TITLE
	 * as the parent title.
	 */
	private DisplayPreferencesPage m_DisplayPage;
	private ExecutionDefaultsPreferencesPage m_DefaultsPage;
	private ResultsPreferencesPage m_ResultsPage;

	/**
	 * Child page for the output text (font, size, colours, line numbers), the output update
	 * interval and the switch to the topology view.
	 */
	private static class DisplayPreferencesPage extends TableLayoutPreferencesPage
	{
		/**
		 * Offers every UpdateInterval constant; the selection is saved as its toString() text
		 * under "newOutputUpdateInterval".
		 */
		private final JComboBox m_UpdateInterval = new PSEComboBox(UpdateInterval.values());
		/**
		 * Not initialised at declaration because its items come from the local graphics
		 * environment at construction time.
		 */
		private final JComboBox m_FontsComboBox;
		private final JTextField m_FontSizeField;
		private final PSEColourChooser m_BackgroundColors = new PSEColourChooser();
		private final PSEColourChooser m_FontColors = new PSEColourChooser();
		private final JCheckBox m_ShowLineNumbers = new JCheckBox("Show line numbers");
		private final JCheckBox m_SwitchToTopology = new JCheckBox(SWITCH_TO_TOPOLOGY_LABEL);

		public DisplayPreferencesPage(IUserPreferences prefs)
		{
			super("Display", "Customise the display of output from " + ServiceLocator.get(ProductIdentity.class).getProductName(), prefs);
			// The combo box and size field must be assigned before updatePageFromUserPreferences
			// runs, since that method writes into both.
			String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			m_FontsComboBox = new PSEComboBox(fontNames);
			m_FontSizeField = createFontSizeField();
			updatePageFromUserPreferences();
		}

		@Override
		protected TableLayoutPanel buildPanel()
		{
			TwoColumnPanelBuilder builder = new TwoColumnPanelBuilder();
			builder.addField("Font", m_FontsComboBox);
			builder.addField("Font size", m_FontSizeField);
			builder.addField("Font colour", m_FontColors);
			builder.addField("Background colour", m_BackgroundColors);
			builder.addSpanningField(m_ShowLineNumbers);
			builder.addSeparatorRow();
			builder.addField(UPDATE_INTERVAL_LABEL, m_UpdateInterval);
			builder.addSpanningField(m_SwitchToTopology);
			return builder.getPanel();
		}

		/**
		 * Creates the font size field with a two-character NumericalDocument. On losing focus, any
		 * entry that is not a positive integer is replaced with the stored size.
		 */
		private JTextField createFontSizeField()
		{
			final JTextField result = new JTextField(2);
			result.setDocument(new NumericalDocument(2));
			result.setMinimumSize(new Dimension(20, 20));
			result.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent evt)
				{
					// The -1 starting value makes unparsable text, including an empty field, take
					// the same restore path as zero. For example, "" throws, value stays -1, and
					// the field is reset to the stored size (12 when none is stored).
					int value = -1;
					try
					{
						value = Integer.parseInt(result.getText());
					}
					catch (NumberFormatException exc)
					{
					}
					// restore the stored size when the entry is empty or not positive
					if (value < 1)
					{
						// Restores from stored preferences, not from the last text shown, so an
						// edit that was never saved is lost here.
						int fontSize = m_UserPreferences.getInteger("gpromsFontSize", 12);
						result.setText(Integer.toString(fontSize));
					}
				}
			});
			return result;
		}

		@Override
		public void updateUserPreferencesFromPage()
		{
			m_UserPreferences.putString("gpromsFont", (String)m_FontsComboBox.getSelectedItem());
			// A blank size is skipped so the previously stored size remains. Other text is written
			// as the trimmed string, while updatePageFromUserPreferences reads the same key with
			// getInteger.
			String fontSize = m_FontSizeField.getText().trim();
			if (!fontSize.isEmpty())
			{
				m_UserPreferences.putString("gpromsFontSize", fontSize);
			}
			m_UserPreferences.putColor("gpromsBackColor", m_BackgroundColors.getColour());
			m_UserPreferences.putColor("gpromsFontColor", m_FontColors.getColour());
			m_UserPreferences.putBoolean("exeShowLineNumbers", m_ShowLineNumbers.isSelected());
			m_UserPreferences.putBoolean("switchToTopology", m_SwitchToTopology.isSelected());
			m_UserPreferences.putString("newOutputUpdateInterval", m_UpdateInterval.getSelectedItem().toString());
		}

		@Override
		public void updatePageFromUserPreferences()
		{
			// The topology flag and the update interval are read through GpromsPreferences
			// getters, while the other widgets read their keys directly with local defaults.
			m_SwitchToTopology.setSelected(GpromsPreferences.getShowTopology());
			m_FontsComboBox.setSelectedItem(m_UserPreferences.getString("gpromsFont", "Monospaced"));
			m_FontSizeField.setText(Integer.toString(m_UserPreferences.getInteger("gpromsFontSize", 12)));
			m_BackgroundColors.setColour(m_UserPreferences.getColor("gpromsBackColor", ColourUtilities.DEFAULT_BACKGROUND));
			m_FontColors.setColour(m_UserPreferences.getColor("gpromsFontColor", ColourUtilities.DEFAULT_FOREGROUND));
			m_ShowLineNumbers.setSelected(m_UserPreferences.getBoolean("exeShowLineNumbers", false));
			m_UpdateInterval.setSelectedItem(GpromsPreferences.getOutputUpdateInterval());
		}
	}

	/**
	 * Child page that shows the default activity settings as rows of a NameValueTableModel. Each
	 * row's label text, including its '&' mnemonic marker, is also the key used to get and set its
	 * value. A label must therefore be changed identically in the constructor and in both update
	 * methods.
	 */
	private static class ExecutionDefaultsPreferencesPage extends AbstractPreferencesPage
	{
		private NameValueTableModel m_Model;
		private TableOptionPane m_Panel;

		public ExecutionDefaultsPreferencesPage(IUserPreferences prefs)
		{
			super(
				"Activity execution defaults",
				"Modify default settings for " + ServiceLocator.get(ProductIdentity.class).getProductName() + " activity execution",
				prefs
			);
			setLayout(new BorderLayout());
			m_Model =new NameValueTableModel();
			m_Model.addRow("&Delete previous Cases from the same Activity Entity", GpromsPreferences.getDeletePreviousCases(), true);
			// Separator rows have no name and pass false as the last argument, unlike the value
			// rows.
			m_Model.addRow(null, new JSeparator(), false);
			m_Model.addRow("&Use steady-state initial conditions", GpromsPreferences.getUseSteadyStateInitCond(), true);
			m_Model.addRow("&Ignore schedule and intrinsic tasks", GpromsPreferences.getIgnoreSchedule(), true);
			m_Model.addRow(null, new JSeparator(), false);
			m_Model.addRow("Include results &trajectory in Case", GpromsPreferences.getIncludeResults(), true);
			m_Model.addRow("&Send results trajectory to gRMS", GpromsPreferences.getSendResultsToGrms(), true);
			m_Model.addRow("&Reporting interval", GpromsPreferences.getReportingInterval(), true);
			// unlabelled row holding the reporting regularity
			m_Model.addRow("   ", GpromsPreferences.getReportingRegularity(), CaseSettings.ReportingRegularity.values(), true);
			m_Model.addRow(null, new JSeparator(), false);
			m_Model.addRow("Include &entities", GpromsPreferences.getIncludeEntities(), true);
			m_Model.addRow("Include complete &problem description", GpromsPreferences.getIncludeInput(), true);
			m_Model.addRow(null, new JSeparator(), false);
			m_Model.addRow("Release &license after execution", GpromsPreferences.getReleaseLicence(), true);
			m_Model.addRow("Retain e&xecution directory", GpromsPreferences.getRetainExportDir(), true);
			m_Model.addRow("&Auto-update saved variable sets in source project", GpromsPreferences.getAutoUpdate(), true);
			// The pane is built with ButtonSet.NONE, so it shows only the table. Values are saved
			// by the surrounding preferences dialog calling updateUserPreferencesFromPage.
			m_Panel = new TableOptionPane(null, m_Model, JOptionPane.PLAIN_MESSAGE, TableOptionPane.ButtonSet.NONE, false, 12);
			add(m_Panel, BorderLayout.WEST);
		}
		@Override
		public void updateUserPreferencesFromPage()
		{
			// Pulls pending editor values into the model first; without this, the reads below
			// could return the values from before the last edit.
			m_Panel.updateModel();
			double d = m_Model.getDouble("&Reporting interval");
			// Only a positive reporting interval is stored. For example, 0.0 or -5.0 leaves the
			// earlier "reportingInterval" in place, while the other rows are still saved.
			if (d > 0.0)
			{
				m_UserPreferences.putDouble("reportingInterval", d);
			}
			m_UserPreferences.putBoolean("deletePrevCase", m_Model.getBoolean("&Delete previous Cases from the same Activity Entity"));
			m_UserPreferences.putBoolean("useSteadyStateInitCond", m_Model.getBoolean("&Use steady-state initial conditions"));
			m_UserPreferences.putBoolean("ignoreSchedule", m_Model.getBoolean("&Ignore schedule and intrinsic tasks"));
			m_UserPreferences.putBoolean("includeEntities", m_Model.getBoolean("Include &entities"));
			m_UserPreferences.putBoolean("includeInput", m_Model.getBoolean("Include complete &problem description"));
			m_UserPreferences.putBoolean("includeResults", m_Model.getBoolean("Include results &trajectory in Case"));
			CaseSettings.ReportingRegularity reporting = (CaseSettings.ReportingRegularity)m_Model.getValue("   ");
			// The regularity is stored by enum constant name, so renaming a ReportingRegularity
			// constant changes what is written under "resultsIterationMode".
			m_UserPreferences.putString("resultsIterationMode", reporting.name());
			m_UserPreferences.putBoolean("sendResultsToGrms", m_Model.getBoolean("&Send results trajectory to gRMS"));
			m_UserPreferences.putBoolean("releaseLicence", m_Model.getBoolean("Release &license after execution"));
			m_UserPreferences.putBoolean("retainExportDir", m_Model.getBoolean("Retain e&xecution directory"));
			m_UserPreferences.putBoolean("gpromsAutoUpdate", m_Model.getBoolean("&Auto-update saved variable sets in source project"));
			// Runs after all the writes above so that the reset happens only once the new defaults
			// are in the preferences.
			CaseSettings.resetLastUsedSettings();
		}
		@Override
		public void updatePageFromUserPreferences()
		{
			m_Model.setValue("&Delete previous Cases from the same Activity Entity", GpromsPreferences.getDeletePreviousCases());
			m_Model.setValue("&Reporting interval", GpromsPreferences.getReportingInterval());
			m_Model.setValue("Include &entities", GpromsPreferences.getIncludeEntities());
			m_Model.setValue("Include complete &problem description", GpromsPreferences.getIncludeInput());
			m_Model.setValue("Include results &trajectory in Case", GpromsPreferences.getIncludeResults());
			m_Model.setValue("   ", GpromsPreferences.getReportingRegularity());
			m_Model.setValue("&Send results trajectory to gRMS", GpromsPreferences.getSendResultsToGrms());
			m_Model.setValue("Release &license after execution", GpromsPreferences.getReleaseLicence());
			m_Model.setValue("Retain e&xecution directory", GpromsPreferences.getRetainExportDir());
			m_Model.setValue("&Auto-update saved variable sets in source project", GpromsPreferences.getAutoUpdate());
			m_Model.setValue("&Use steady-state initial conditions", GpromsPreferences.getUseSteadyStateInitCond());
			m_Model.setValue("&Ignore schedule and intrinsic tasks", GpromsPreferences.getIgnoreSchedule());
			// Called after all setValue calls so the table shows the reloaded values.
			refreshPage();
		}
	}

	/**
	 * Child page for graph display options and the number format used when showing results.
	 */
	private static class ResultsPreferencesPage extends TableLayoutPreferencesPage
	{
		private static final String NUMBERFORMAT_FIELD = "Number format";
		private static final String DATAPOINTS_FIELD = "Show data points on graphs";
		private static final String LOWRES_FIELD = "Display graphs in low resolution";

		private JCheckBox m_ShowDataPoints = new JCheckBox(DATAPOINTS_FIELD);
		private JCheckBox m_LowResolution = new JCheckBox(LOWRES_FIELD);
		private NumberFormatComboBox m_NumberFormatComboBox = new NumberFormatComboBox(PSENumberFormat.DEFAULT);
		private JLabel m_NumberFormatExample = new JLabel();

		public ResultsPreferencesPage(IUserPreferences prefs)
		{
			super("Results", "Modify default settings for displaying results", prefs);
			// Links the example label to the combo box before the stored format is selected; the
			// label sits in its own row with an empty caption.
			m_NumberFormatComboBox.attachExampleLabel(m_NumberFormatExample);
			updatePageFromUserPreferences();
		}

		@Override
		protected TableLayoutPanel buildPanel()
		{
			TwoColumnPanelBuilder builder = new TwoColumnPanelBuilder();
			builder.addSpanningField(m_ShowDataPoints);
			builder.addSpanningField(m_LowResolution);
			builder.addField(NUMBERFORMAT_FIELD, m_NumberFormatComboBox);
			builder.addField("", m_NumberFormatExample);
			return builder.getPanel();
		}

		@Override
		public void updateUserPreferencesFromPage()
		{
			m_UserPreferences.putBoolean("graphsDataPoints", m_ShowDataPoints.isSelected());
			m_UserPreferences.putBoolean("graphsLowResolution", m_LowResolution.isSelected());
			// The number format is saved through PSENumberFormat rather than under a key on this
			// page, and it is read back through the same class.
			PSENumberFormat.setUserPreference(m_NumberFormatComboBox.getSelectedItem());
		}

		@Override
		public void updatePageFromUserPreferences()
		{
			m_ShowDataPoints.setSelected(GpromsPreferences.getShowDataPoints());
			m_LowResolution.setSelected(GpromsPreferences.getLowResolution());
			m_NumberFormatComboBox.setSelectedItem(PSENumberFormat.getUserPreference());
		}
	}

	public GpromsPreferencesPage(IUserPreferences prefs)
	{
		// The title here is PAGE_TITLE, the same string install passes to place the child pages
		// under this page.
		super(PAGE_TITLE, "Modify activity execution settings", prefs);

		m_LowerPriority.setToolTipText("<html><body>Running activities with a lower thread priority helps to keep the user interface<br>responsive, and normally doesn't slow down computation significantly.<br>Recommended for systems with 1 or 2 processor cores.</body></html>");
		// All three child pages share the same IUserPreferences instance as this page.
		m_DisplayPage = new DisplayPreferencesPage(prefs);
		m_DefaultsPage = new ExecutionDefaultsPreferencesPage(prefs);
		m_ResultsPage = new ResultsPreferencesPage(prefs);

		// Loads this page's own widgets; each child page loads itself in its own constructor,
		// except the defaults page, whose rows take their values from GpromsPreferences getters as
		// they are added.
		updatePageFromUserPreferences();
	}

	@Override
	protected TableLayoutPanel buildPanel()
	{
		TwoColumnPanelBuilder builder = new TwoColumnPanelBuilder();
		builder.addSpanningField(m_OldSchoolOutput);
		builder.addSpanningField(m_SaveBeforeRun);
		builder.addSpanningField(m_LowerPriority);
		builder.addField("Text files over this size (KB) are stored as binary files", m_StoreCutoff);
		return builder.getPanel();
	}

	@Override
	public void updateUserPreferencesFromPage()
	{
		m_UserPreferences.putBoolean("detachedOutput", m_OldSchoolOutput.isSelected());
		m_UserPreferences.putBoolean("activitiesSave", m_SaveBeforeRun.isSelected());
		// Unlike the other flags, this one is written as the string "true" or "false" through
		// putString.
		m_UserPreferences.putString("activitiesLowerPriority", Boolean.toString(m_LowerPriority.isSelected()));
		int cutoff;
		try
		{
			// Any integer, including a negative one, is accepted as it is. Text such as "abc" or
			// an empty field throws, so the stored cutoff is reused and written back into the
			// field, keeping the page and the saved value in step.
			cutoff = Integer.parseInt(m_StoreCutoff.getText());
		}
		catch (NumberFormatException exc)
		{
			cutoff = GpromsPreferences.getTextImportCutoff();
			m_StoreCutoff.setText(Integer.toString(cutoff));
		}
		m_UserPreferences.putInteger("gSTORE_cutoff", cutoff);
	}

	@Override
	public void updatePageFromUserPreferences()
	{
		// Each widget here is loaded from the same getters that define its default, so this page
		// has no fallback constants of its own.
		m_OldSchoolOutput.setSelected(GpromsOutputView.getOutputDetachedPreference());
		m_SaveBeforeRun.setSelected(GpromsPreferences.getSaveBeforeRun());
		m_LowerPriority.setSelected(GpromsPreferences.getLowerPriority());
		m_StoreCutoff.setText(Integer.toString(GpromsPreferences.getTextImportCutoff()));
	}

	/**
	 * Adds this page first so that it exists before the three child pages are added beneath it by
	 * PAGE_TITLE, in the order display, defaults, results.
	 */
	public void install()
	{
		PreferencesPanel.addPage(this);
		PreferencesPanel.addPage(m_DisplayPage, PAGE_TITLE);
		PreferencesPanel.addPage(m_DefaultsPage, PAGE_TITLE);
		PreferencesPanel.addPage(m_ResultsPage, PAGE_TITLE);
	}
}
