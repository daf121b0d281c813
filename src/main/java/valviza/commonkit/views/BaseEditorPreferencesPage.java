package valviza.commonkit.views;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import org.netbeans.editor.Settings;

import valviza.gpromskit.views.GpromsSyntax;
import valviza.userprefs.AbstractPreferencesPage;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.sys.SystemUtils;

/**
 * UI widget providing editor settings for user preferences.
 */
public class BaseEditorPreferencesPage extends AbstractPreferencesPage {

	public static final String PAGE_TITLE = "Entity editor";
	/**
	 * The check box text is a single space because the label sits in a separate column.
	 */
	private JCheckBox m_TemplateUseCheckBox = new JCheckBox(" ");
	private JCheckBox m_DisableSyntax = new JCheckBox(" ");
	private JCheckBox m_EnableCompletionAutoPopup = new JCheckBox(" ");
	private JSlider m_CompletionDelaySlider = new JSlider();
	private JRadioButton m_MPasteDefault = new JRadioButton("Platform default");
	private JRadioButton m_MPasteNever = new JRadioButton("Never");
	private JRadioButton m_MPasteAlways = new JRadioButton("Always");

	/**
	 * The key names BaseEditorPropertyPage, not this class. Renaming it leaves stored choices
	 * unread, so they fall back to the default.
	 */
	private static final String MPASTE_MODE_PREFERENCE = "valviza.commonkit.views.BaseEditorPropertyPage." + "MiddleMousePasteMode";
	/**
	 * Any stored value other than Always or Never is read as the platform default.
	 */
	private static final String MPASTE_MODE_DEFAULT = "PlatformDefault";
	private static final String MPASTE_MODE_ALWAYS = "Always";
	private static final String MPASTE_MODE_NEVER = "Never";

	/**
	 * Constructs the widget.
	 *
	 * @param prefs the user preferences object backing the page
	 */
	public BaseEditorPreferencesPage(IUserPreferences prefs) {

		// The first argument is the same text as PAGE_TITLE.
		super("Entity editor", "Editor settings", prefs);
		// set up slider for completion delay
		m_CompletionDelaySlider.setMinimum(0);
		// The delay is in milliseconds, 0 to 4000, while the labels show seconds, e.g. 1000 shows
		// as "1".
		m_CompletionDelaySlider.setMaximum(4000);
		m_CompletionDelaySlider.setMajorTickSpacing(1000);
		m_CompletionDelaySlider.setMinorTickSpacing(500);
		m_CompletionDelaySlider.setPaintTicks(true);
		m_CompletionDelaySlider.setPaintLabels(true);
		// set up labels
		Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		labels.put(Integer.valueOf(0), new JLabel("0"));
		labels.put(Integer.valueOf(1000), new JLabel("1"));
		labels.put(Integer.valueOf(2000), new JLabel("2"));
		labels.put(Integer.valueOf(3000), new JLabel("3"));
		labels.put(Integer.valueOf(4000), new JLabel("4"));
		m_CompletionDelaySlider.setLabelTable(labels);
		// Width 0 stops the slider from widening its column; weightx stretches it instead, and the
		// preferred height is kept.
		m_CompletionDelaySlider.setMinimumSize( new Dimension(0, m_CompletionDelaySlider.getPreferredSize().height) );
		m_CompletionDelaySlider.setPreferredSize( new Dimension(0, m_CompletionDelaySlider.getPreferredSize().height) );
		// construct mouse middle button paste panel
		ButtonGroup mPasteGroup = new ButtonGroup();
		mPasteGroup.add(m_MPasteDefault);
		mPasteGroup.add(m_MPasteNever);
		mPasteGroup.add(m_MPasteAlways);
		JPanel mPastePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 0, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		mPastePanel.add( new JLabel("Enable paste on middle-mouse button?"), gbc );
		gbc.gridy++;
		// The choices are indented 15 against 5 for the question label above them.
		gbc.insets.left = 15;
		mPastePanel.add(m_MPasteDefault, gbc);
		gbc.gridy++;
		mPastePanel.add(m_MPasteNever, gbc);
		gbc.gridy++;
		mPastePanel.add(m_MPasteAlways, gbc);
		mPastePanel.setBorder( BorderFactory.createEtchedBorder() );

		// set up whole panel
		setLayout( new GridBagLayout() );
		gbc = new GridBagConstraints();
		// gridy starts at -1 so that the first increment places the first row at 0.
		gbc.gridy = -1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(10, 0, 10, 30);
        add( new JLabel("Use templates when creating new entities"), gbc );
        gbc.gridx = 1;
        gbc.weightx = 1;
        add(m_TemplateUseCheckBox, gbc);
		gbc.insets = new Insets(0, 0, 10, 30);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		add( new JLabel("Disable syntax highlighting"), gbc );
		gbc.gridx = 1;
		gbc.weightx = 1;
		add(m_DisableSyntax, gbc);
		JLabel completionHeading = new JLabel("<HTML><U>Language Assist</U></HTML>");
		completionHeading.setFont( completionHeading.getFont().deriveFont(Font.BOLD) );
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		// The heading sits at the bottom of its row, just above the options it introduces.
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		add(completionHeading, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		// the heading row gets a spacer panel as tall as a check box so that the rows line up
		JPanel spacerPanel = new JPanel();
		spacerPanel.setMinimumSize( new Dimension(0, m_DisableSyntax.getPreferredSize().height) );
		spacerPanel.setPreferredSize( new Dimension(0, m_DisableSyntax.getPreferredSize().height) );
		add(spacerPanel, gbc);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		add( new JLabel("Enable auto popup"), gbc );
		gbc.gridx = 1;
		gbc.weightx = 1;
		add(m_EnableCompletionAutoPopup, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		add( new JLabel("Auto popup delay, in seconds"), gbc );
		gbc.gridx = 1;
		gbc.weightx = 1;
		add(m_CompletionDelaySlider, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		// weighty 1 on the last rows lets them take any extra vertical space.
		gbc.weighty = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		add( new JLabel("(Type Ctrl+Space to manually activate popup)"), gbc );
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// A gridwidth of 0 is REMAINDER, so the paste panel spans both columns.
		gbc.gridwidth = 0;
		add(mPastePanel, gbc);

		// initialize the page
		updatePageFromUserPreferences();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateUserPreferencesFromPage() {

		m_UserPreferences.putBoolean("newEntityTemplate", m_TemplateUseCheckBox.isSelected() );
		m_UserPreferences.putBoolean("gpromsSyntaxHighlightingDisabled", m_DisableSyntax.isSelected() );
		// Highlighting is switched at once as well as being stored.
		GpromsSyntax.enableSyntaxHighlighting( ! m_DisableSyntax.isSelected() );
		m_UserPreferences.putBoolean("completionAutoPopup", m_EnableCompletionAutoPopup.isSelected() );
		m_UserPreferences.putInteger("completionDelay", m_CompletionDelaySlider.getValue() );

		// The group keeps exactly one choice selected, so the last branch stands for Always.
		if (m_MPasteDefault.isSelected())
			m_UserPreferences.putString(MPASTE_MODE_PREFERENCE, MPASTE_MODE_DEFAULT);
		else
			if (m_MPasteNever.isSelected())
				m_UserPreferences.putString(MPASTE_MODE_PREFERENCE, MPASTE_MODE_NEVER);
			else
				m_UserPreferences.putString(MPASTE_MODE_PREFERENCE, MPASTE_MODE_ALWAYS);

		// This runs after all values are stored, so the editor settings reset sees the new
		// preferences.
		Settings.reset();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updatePageFromUserPreferences() {

		m_TemplateUseCheckBox.setSelected( getDefaultUseTemplates() );
		// Reads the live highlighting state rather than the stored key.
		m_DisableSyntax.setSelected( ! GpromsSyntax.isSyntaxHighlightingEnabled() );
		m_EnableCompletionAutoPopup.setSelected( isCompletionAutoPopup() );
		m_CompletionDelaySlider.setValue( getCompletionDelay() );

		// A missing key gives the platform default.
		String mPasteMode = m_UserPreferences.getString(MPASTE_MODE_PREFERENCE, MPASTE_MODE_DEFAULT);

		if( MPASTE_MODE_ALWAYS.equals(mPasteMode) )
			m_MPasteAlways.setSelected(true);
		else
			if( MPASTE_MODE_NEVER.equals(mPasteMode) )
				m_MPasteNever.setSelected(true);
			else
				m_MPasteDefault.setSelected(true);

		// Runs after all widgets have been set from the preferences.
		refreshPage();
	}

	/**
	 * Returns the boolean flag indicating whether or not templates should be used when creating
	 * a new entity.
	 * @return boolean flag indicating whether or not templates should be used when creating
	 * a new entity.
	 */
	public static boolean getDefaultUseTemplates() {

		return UserPreferencesLocator.get().getBoolean("newEntityTemplate", true);
	}

	/**
	 * Indicates whether or not completion auto popping is on.
	 * @return boolean value corresponding to whether or not completion auto popping is on.
	 */
	public static boolean isCompletionAutoPopup() {

		return UserPreferencesLocator.get().getBoolean("completionAutoPopup", true);
	}

	/**
	 * Returns the auto popup completion delay.
	 * @return int value of the auto popup completion delay.
	 */
	public static int getCompletionDelay() {

		// The default of 1000 ms shows as 1 on the slider.
		return UserPreferencesLocator.get().getInteger("completionDelay", 1000);
	}

	/**
	 * Returns the boolean flag indicating whether or not middle-mouse paste is turned on.
	 * @return boolean flag indicating whether or not middle-mouse paste is turned on.
	 */
	public static boolean getMiddleMousePaste() {

		// note that this function is responsible for implementing the platform-default behavior

		String mPasteMode = UserPreferencesLocator.get().getString(MPASTE_MODE_PREFERENCE, MPASTE_MODE_DEFAULT);

		if( MPASTE_MODE_ALWAYS.equals(mPasteMode) )
			return true;
		else
			if( MPASTE_MODE_NEVER.equals(mPasteMode) )
				return false;
			else
				return ! SystemUtils.IS_OS_WINDOWS;
	}
}
