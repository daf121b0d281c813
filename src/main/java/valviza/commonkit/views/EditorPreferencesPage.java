/*
 * Builds a Swing preferences page for the editor's appearance and for the exponent thresholds at
 * which numbers switch to scientific notation. The constructor lays out a label column and a
 * widget column, then fills the widgets through updatePageFromUserPreferences.
 * updateUserPreferencesFromPage writes the widgets back to m_UserPreferences and retunes the two
 * static SignificantFormat instances, which every page instance shares with callers of
 * getFloatFormatter and getDoubleFormatter. The exponent bounds are read through
 * UserPreferencesLocator rather than m_UserPreferences, so the formatters follow whichever store
 * that locator returns.
 */
package valviza.commonkit.views;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import valviza.userprefs.AbstractPreferencesPage;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.PSENumericFormat;
import valviza.util.ServiceLocator;
import valviza.util.SignificantFormat;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.NumericalDocument;
import valviza.util.gui.PSEColourChooser;

public class EditorPreferencesPage extends AbstractPreferencesPage
{
	public static final String PAGE_TITLE = "General appearance";

	/**
	 * Significant figures used by the float and double formatters respectively.
	 */
	private static final int SINGLE_FIGS = 7;
	private static final int DOUBLE_FIGS = 15;

	/**
	 * The lower bound is stored as a positive magnitude and negated before it reaches the
	 * formatters, so the default 4 becomes a magnitude of -4, displayed as 1E-4.
	 */
	private static final String LOWER_EXP_PREFERENCE = "lowerExpBound";
	private static final int DEFAULT_LOWER_EXP = 4;

	private static final String UPPER_EXP_PREFERENCE = "upperExpBound";
	private static final int DEFAULT_UPPER_EXP = 7;

	/**
	 * Built once at class load from the global preferences, before any page exists; with the
	 * defaults these are (7, 7, -4) and (15, 7, -4).
	 */
	private static SignificantFormat s_FloatFormatter = new SignificantFormat(SINGLE_FIGS, getUpperExpBound(), 
																																			-getLowerExpBound());
	private static SignificantFormat s_DoubleFormatter = new SignificantFormat(DOUBLE_FIGS, getUpperExpBound(), 
																																				 -getLowerExpBound());

	private JCheckBox m_StatusBarVisibleCheckBox = new JCheckBox();
	private JCheckBox m_TextLimitLineVisibleCheckBox = new JCheckBox();
	private JCheckBox m_LineNumberVisibleCheckBox = new JCheckBox();

	private JTextField m_TextLimitWidthField = new JTextField(3);
	private JTextField m_TabSizeField = new JTextField(2);
	private JTextField m_FontSizeField = new JTextField(2);

	private PSEColourChooser m_BackgroundColors;
	private PSEColourChooser m_FontColors;
	
	private JComboBox m_FontsComboBox;

	/**
	 * These fields hold only the exponent digits; the "1E-" and "1E+" labels placed beside them
	 * supply the prefix.
	 */
	private JTextField m_LowerExpBound = new JTextField(2);
	private JTextField m_UpperExpBound = new JTextField(2);
	
	public EditorPreferencesPage(IUserPreferences prefs)
	{
		super(PAGE_TITLE, "Change editor appearance", prefs);
		// Each document's argument matches the column count given to its field (3 for the text
		// limit width, 2 for the others).
		m_FontSizeField.setDocument(new NumericalDocument(2));
		m_TabSizeField.setDocument(new NumericalDocument(2));
		m_TextLimitWidthField.setDocument(new NumericalDocument(3));
		m_LowerExpBound.setDocument(new NumericalDocument(2));
		m_UpperExpBound.setDocument(new NumericalDocument(2));

		m_TabSizeField.setMinimumSize(new Dimension(20, 20));
		m_TextLimitWidthField.setMinimumSize(new Dimension(30, 20));
		m_FontSizeField.setMinimumSize(new Dimension(20, 20));

		m_LowerExpBound.setMinimumSize(new Dimension(20, 20));
		m_UpperExpBound.setMinimumSize(new Dimension(20, 20));

		// Each field gets its own listener instance, and the listener tells the fields apart by
		// comparing the event source.
		m_FontSizeField.addFocusListener(new FieldFocusListener());
		m_TabSizeField.addFocusListener(new FieldFocusListener());
		m_TextLimitWidthField.addFocusListener(new FieldFocusListener());
		m_LowerExpBound.addFocusListener(new FieldFocusListener());
		m_UpperExpBound.addFocusListener(new FieldFocusListener());

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String fontNames[] = ge.getAvailableFontFamilyNames();
		m_FontsComboBox = new JComboBox(fontNames);

		m_FontColors = new PSEColourChooser();
		m_BackgroundColors = new PSEColourChooser();

		JLabel fontLabel = new JLabel("Font");
		JLabel fontSizeLabel = new JLabel("Font size");
		JLabel fontColorLabel = new JLabel("Font colour");
		JLabel backgroundColorLabel = new JLabel("Background colour");
		JLabel tabSizeLabel = new JLabel("Tab size");
		JLabel statusBarVisibleLabel = new JLabel("Display status bar");
		JLabel textLimitLineVisibleLabel = new JLabel("Display text limit line");
		JLabel textLimitWidthLabel = new JLabel("Text limit width");
		JLabel lineNumberVisibleLabel = new JLabel("Display line numbers");

		// perform the layout
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		setLayout(gbl);

		// Label column: left-aligned, with a 6 pixel gap below each row.
		gbc.insets = new Insets(0, 0, 6, 0);
		gbc.anchor = GridBagConstraints.WEST;
		
		// first column of components...descriptive text
		addComponent(fontLabel, 0, 0, gbc, gbl);
		addComponent(fontSizeLabel, 0, 1, gbc, gbl);
		addComponent(fontColorLabel, 0, 2, gbc, gbl);
		addComponent(backgroundColorLabel, 0, 3, gbc, gbl);
		addComponent(tabSizeLabel, 0, 4, gbc, gbl);
		addComponent(statusBarVisibleLabel, 0, 5, gbc, gbl);
		addComponent(textLimitLineVisibleLabel, 0, 6, gbc, gbl);
		addComponent(textLimitWidthLabel, 0, 7, gbc, gbl);
		addComponent(lineNumberVisibleLabel, 0, 8, gbc, gbl);

		addComponent(new JLabel("Lower threshold for scientific notation"), 0, 9, gbc, gbl);
		addComponent(new JLabel("Upper threshold for scientific notation"), 0, 10, gbc, gbl);

		// second column of components...widgets for options
		gbc.insets = new Insets(0, 20, 6, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// REMAINDER makes each widget end its row, so nothing is placed after it in that row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		addComponent(m_FontsComboBox, 1, 0, gbc, gbl);
		addComponent(m_FontSizeField, 1, 1, gbc, gbl);
		addComponent(m_FontColors, 1, 2, gbc, gbl);
		addComponent(m_BackgroundColors, 1, 3, gbc, gbl);
		addComponent(m_TabSizeField, 1, 4, gbc, gbl);
		addComponent(m_StatusBarVisibleCheckBox, 1, 5, gbc, gbl);
		addComponent(m_TextLimitLineVisibleCheckBox, 1, 6, gbc, gbl);
		addComponent(m_TextLimitWidthField, 1, 7, gbc, gbl);
		addComponent(m_LineNumberVisibleCheckBox, 1, 8, gbc, gbl);
		
		// Zero weight and a width of one keep the prefix labels narrow in column 1, so the
		// exponent fields sit in column 2 beside them.
		gbc.weightx = 0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(3, 6, 0, 0);
		// -1 is the value of GridBagConstraints.RELATIVE, unlike the explicit rows 9 and 10 given
		// to the fields.
		addComponent(new JLabel("1E-"), 1, -1, gbc, gbl);
		addComponent(new JLabel("1E+"), 1, -1, gbc, gbl);
		
		gbc.insets = new Insets(0, 0, 6, 0);
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addComponent(m_LowerExpBound, 2, 9, gbc, gbl);
		addComponent(m_UpperExpBound, 2, 10, gbc, gbl);
		
		// The empty panels in row 11 take the spare vertical space, which keeps the rows above
		// packed at the top; the second panel also takes the spare width.
		gbc.weighty = 1.0;
		addComponent(new JPanel(), 0, 11, gbc, gbl);
		gbc.weightx = 1.0;
		addComponent(new JPanel(), 2, 11, gbc, gbl);

		// and finally initialise the values of the widgets
		refreshPage();
		// This calls refreshPage again after filling the widgets.
		updatePageFromUserPreferences();
	}

	/**
	 * Empty text fields leave their stored value unchanged, and a missing font or colour is
	 * replaced by its default. The formatters are updated only after the bounds have been written.
	 */
	public void updateUserPreferencesFromPage()
	{
		String selectedFont = (String)m_FontsComboBox.getSelectedItem();
		// No item is selected when the stored font is not among the installed families; the
		// fallback matches the default used when reading.
		if (selectedFont == null)
			selectedFont = "Monospaced";

		m_UserPreferences.putString("editorFont", selectedFont);

		String fontSize = m_FontSizeField.getText();
		if (fontSize.length() != 0)
			m_UserPreferences.putString("editorFontSize", fontSize);

		Color fontColor = m_FontColors.getColour();
		if (fontColor == null)
			fontColor = ColourUtilities.DEFAULT_FOREGROUND;

		m_UserPreferences.putColor("editorFontColor", fontColor);

		Color backgroundColor = m_BackgroundColors.getColour();
		if (backgroundColor == null)
			backgroundColor = ColourUtilities.DEFAULT_BACKGROUND;

		m_UserPreferences.putColor("editorBackColor", backgroundColor);

		String tabSize = m_TabSizeField.getText();
		if (tabSize.length() != 0)
			m_UserPreferences.putString("spaces-per-tab", tabSize);

		m_UserPreferences.putBoolean("status-bar-visible", m_StatusBarVisibleCheckBox.isSelected());
		m_UserPreferences.putBoolean("text-limit-line-visible", m_TextLimitLineVisibleCheckBox.isSelected());

		String textLimitWidth = m_TextLimitWidthField.getText();
		if (textLimitWidth.length() != 0)
			m_UserPreferences.putString("text-limit-width", textLimitWidth);

		m_UserPreferences.putBoolean("line-number-visible", m_LineNumberVisibleCheckBox.isSelected());
		
		// Unlike the other text fields, the exponent fields are written even when empty.
		m_UserPreferences.putString(LOWER_EXP_PREFERENCE, m_LowerExpBound.getText());
		m_UserPreferences.putString(UPPER_EXP_PREFERENCE, m_UpperExpBound.getText());

		// update formatters
		s_FloatFormatter.setScientificMagnitude(getUpperExpBound(), -getLowerExpBound());
		s_DoubleFormatter.setScientificMagnitude(getUpperExpBound(), -getLowerExpBound());

		// The same shared instances are published to the PSENumericFormat service, so its users
		// pick up the new thresholds.
		PSENumericFormat format = ServiceLocator.get(PSENumericFormat.class);
		format.setFloatFormat(s_FloatFormatter);
		format.setDoubleFormat(s_DoubleFormatter);
	}

	/**
	 * The defaults 12, 4, 80 and true match those in EditorSettingsInitializer, so the page shows
	 * what the editor actually uses when nothing is stored.
	 */
	public void updatePageFromUserPreferences()
	{
		m_FontsComboBox.setSelectedItem(m_UserPreferences.getString("editorFont", "Monospaced"));

		int fontSize = m_UserPreferences.getInteger("editorFontSize", 12);
		m_FontSizeField.setText(Integer.toString(fontSize));

		m_FontColors.setColour(m_UserPreferences.getColor("editorFontColor", ColourUtilities.DEFAULT_FOREGROUND));
		m_BackgroundColors.setColour(m_UserPreferences.getColor("editorBackColor", ColourUtilities.DEFAULT_BACKGROUND));

		int tabSize = m_UserPreferences.getInteger("spaces-per-tab", 4);
		m_TabSizeField.setText(Integer.toString(tabSize));

		m_StatusBarVisibleCheckBox.setSelected(m_UserPreferences.getBoolean("status-bar-visible", true));
		m_TextLimitLineVisibleCheckBox.setSelected(m_UserPreferences.getBoolean("text-limit-line-visible", true));

		int textLimitWidth = m_UserPreferences.getInteger("text-limit-width", 80);
		m_TextLimitWidthField.setText(Integer.toString(textLimitWidth));

		m_LineNumberVisibleCheckBox.setSelected(m_UserPreferences.getBoolean("line-number-visible", true));
		// The exponent fields show the clamped global values, so a stored -2 is shown as 0.
		m_LowerExpBound.setText(Integer.toString(getLowerExpBound()));
		m_UpperExpBound.setText(Integer.toString(getUpperExpBound()));

		refreshPage();
	}

	/**
	 * Returns the shared, mutable instance; a later save changes its thresholds in place.
	 */
	public static NumberFormat getFloatFormatter()
	{
		return s_FloatFormatter;
	}

	public static NumberFormat getDoubleFormatter()
	{
		return s_DoubleFormatter;
	}

	private static int getLowerExpBound()
	{
		int lowerExpBound = UserPreferencesLocator.get().getInteger(LOWER_EXP_PREFERENCE, DEFAULT_LOWER_EXP);
		// A negative stored value is treated as 0.
		return Math.max(0, lowerExpBound);
	}

	private static int getUpperExpBound()
	{
		int upperExpBound = UserPreferencesLocator.get().getInteger(UPPER_EXP_PREFERENCE, DEFAULT_UPPER_EXP);
		return Math.max(0, upperExpBound);
	}

	/**
	 * When a numeric field loses focus, normalises its text to an integer and replaces blank or
	 * zero input with the stored value for that field.
	 */
	class FieldFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent evt)
		{}

		public void focusLost(FocusEvent evt)
		{
			JTextField source = (JTextField)evt.getSource();

			int value = 0;
			try
			{
				value = Integer.parseInt(source.getText());
			}
			catch (NumberFormatException nfx) {}
			
			// Both unparsable text and a literal 0 land here. For example, an emptied font size
			// field becomes the stored editorFontSize, or 12 if none is stored.
			if (value == 0)
			{
				if (source.equals(m_FontSizeField))
					value = m_UserPreferences.getInteger("editorFontSize", 12);
				else if (source.equals(m_TabSizeField))
					value = m_UserPreferences.getInteger("spaces-per-tab", 4);
				else if (source.equals(m_TextLimitWidthField))
					value = m_UserPreferences.getInteger("text-limit-width", 80);
			}
			// The exponent fields are not in the chain above, so for them blank input becomes "0".
			source.setText(Integer.toString(value));
		}
	}
}
