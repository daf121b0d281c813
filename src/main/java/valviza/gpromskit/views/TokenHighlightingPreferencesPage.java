/*
 * Lets the user edit the font, bold/italic style and foreground/background colours for one
 * ColouredToken, with a text sample previewing the result. The controls edit a working Coloring
 * held in m_Colouring. updateCustomisation copies m_Colouring into the controls, and
 * actionPerformed and setColours copy control changes back into it. updateUserPreferencesFromPage
 * pushes m_Colouring into the token and stores it under keys prefixed "gpromsSyntaxHighlighting_"
 * plus the token name. The static installInitialSettings reads those same keys back into every
 * coloured token of GpromsTokenContext.
 */
package valviza.gpromskit.views;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.netbeans.editor.Coloring;
import org.netbeans.editor.Settings;
import org.netbeans.editor.TokenID;

import valviza.commonkit.views.EditorSettingsInitializer;
import valviza.userprefs.AbstractPreferencesPage;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.ColouredToken;
import valviza.util.gui.PSEColourChooser;

/**
 * Preferences page used for customisation of syntax highlighting for a
 * single GPROMS token type.
 */
public class TokenHighlightingPreferencesPage extends AbstractPreferencesPage
        implements ItemListener, ActionListener {
	/** Text displayed in the example token listing. */
    private static final String SAMPLE_TEXT    = "abcdefghijklmnopqrstuvwxyz\n" +
                                                 "ADBCEFGHIJKLMNOPQRSTUVWXYZ\n";

    private JButton               m_Reset      = new JButton("Reset");
    private JComboBox<String>     m_Fonts;
    private JCheckBox             m_Bold       = new JCheckBox();
    private JCheckBox             m_Italic     = new JCheckBox();
    private JCheckBox             m_ForeEnabled
                                               = new JCheckBox();
    private JCheckBox             m_BackEnabled
                                               = new JCheckBox();
    private PSEColourChooser      m_Foreground = new PSEColourChooser(Color.black);
    private PSEColourChooser      m_Background = new PSEColourChooser(Color.white);
    /**
     * A 28-row, 2-column text area; the GridBag constraints later let it stretch to fill all spare
     * space.
     */
    private JTextArea             m_Sample     = new JTextArea(SAMPLE_TEXT, 28, 2);

    /**
     * The token whose colouring the page edits; the page's changes reach it only in
     * updateUserPreferencesFromPage or through Reset reading its default colouring.
     */
    private ColouredToken         m_Token;
    /**
     * Working colouring for the page; it is replaced by new Coloring objects from the
     * ColouredToken.change* helpers rather than edited in place.
     */
    private Coloring              m_Colouring;

    /**
     * Set while the controls are being changed by code, so that actionPerformed ignores the events
     * those changes fire (for example setSelectedItem on the font combo) instead of treating them
     * as user edits.
     */
    private boolean               m_Updating   = false;

    /** The constant representing the default font, foreground and background. */
    private static final String   DEFAULT      = "default";

    /**
     * Creates and returns a new preferences page for the given token type.
     */
    public TokenHighlightingPreferencesPage(ColouredToken token, IUserPreferences userPreferences) {
        super("Highlighting: " + token.getName(), "Customise syntax highlighting for " + token.getName(),
              userPreferences);
        setLayout(new GridBagLayout());

        m_Token = token;

        m_Sample.setBorder(BorderFactory.createLoweredBevelBorder());
        m_Sample.setEditable(false);

        // Get all the fonts.
        final String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        // The "default" entry is added after all system font families, so it is the last item in
        // the list.
        m_Fonts = new JComboBox<String>(fonts);
        m_Fonts.addItem(DEFAULT);
        m_Fonts.setSelectedItem(DEFAULT);   // Initially no font is set.

        // Listeners are attached before the first updatePageFromUserPreferences call, which is why
        // that call runs updateCustomisation under the m_Updating guard.
        m_Reset.addActionListener(this);
        m_Fonts.addActionListener(this);
        m_Bold.addActionListener(this);
        m_Italic.addActionListener(this);
        m_ForeEnabled.addActionListener(this);
        m_BackEnabled.addActionListener(this);
        // The colour choosers report through ItemListener and go straight to setColours; the other
        // controls go through actionPerformed.
        m_Foreground.addItemListener(this);
        m_Background.addItemListener(this);

        // Lay out all the components
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel             label;

        // GridBagConstraints are copied when a component is added, so the 30-pixel right gap
        // applies only to the first label; it is cleared for the Reset button. The 6-pixel top
        // inset set for row 1 stays for all later rows.
        gbc.insets = new Insets(0, 0, 0, 30);
        gbc.gridx                   = 0;
        gbc.gridy                   = 0;
        gbc.weightx                 = 0.5;
        gbc.gridwidth               = 2;
        gbc.anchor                  = GridBagConstraints.WEST;
        label                       = new JLabel("Reset to defaults");
        add(label, gbc);
        gbc.gridx                   = 2;
        gbc.insets.right            = 0;
        add(m_Reset, gbc);

        gbc.gridx                   = 0;
        gbc.gridy                   = 1;
        gbc.insets.top              = 6;
        label                       = new JLabel("Font family");
        add(label, gbc);
        gbc.gridx                   = 2;
        add(m_Fonts, gbc);

        JPanel attr                 = new JPanel(new GridLayout());
        attr.add(new JLabel("Bold "));
        attr.add(m_Bold);
        gbc.gridx                   = 0;
        gbc.gridy                   = 2;
        add(attr, gbc);

        attr                        = new JPanel(new GridLayout());
        attr.add(new JLabel("Italic "));
        attr.add(m_Italic);
        gbc.gridx                   = 2;
        add(attr, gbc);

        gbc.gridx                   = 0;
        gbc.gridy                   = 3;
        gbc.gridwidth               = 1;
        // Row 3 uses four single cells: each colour chooser sits beside the checkbox that switches
        // it on or off.
        add(m_Foreground, gbc);
        gbc.gridx                   = 1;
        add(m_ForeEnabled, gbc);
        gbc.gridx                   = 2;
        add(m_Background, gbc);
        gbc.gridx                   = 3;
        add(m_BackEnabled, gbc);

        gbc.fill                    = GridBagConstraints.BOTH;

        gbc.gridx                   = 0;
        gbc.gridy                   = 4;
        gbc.weightx                 = 1;
        gbc.weighty                 = 1;
        gbc.gridwidth               = 4;
        gbc.gridheight              = 4;
        // The sample spans all four columns and takes every extra pixel of width and height
        // through fill BOTH and weight 1.
        add(m_Sample, gbc);

        // Runs last so that every control exists before the token's current colouring is shown in
        // it.
        updatePageFromUserPreferences();
    }

    /**
     * Sets the preferences to match the settings made in this preferences page.
     */
    public void updateUserPreferencesFromPage() {
        m_Token.setColouring(m_Colouring);

        // Keys are formed by plain concatenation with no separator, so a token named "keyword"
        // gets "gpromsSyntaxHighlighting_keywordfont", "…keywordbold" and so on;
        // installInitialSettings must build the same strings.
        final String          base       = "gpromsSyntaxHighlighting_" + m_Token.getName();
        final Font            font       = m_Colouring.getFont();

        // A null font is stored as "default". In that case the bold and italic keys are not
        // rewritten and keep older values, but installInitialSettings ignores them when the family
        // is "default".
        m_UserPreferences.putString(base + "font",
                (font == null ? DEFAULT : font.getName()));
        if (font != null)
        {
            m_UserPreferences.putBoolean(base + "bold",          font.isBold());
            m_UserPreferences.putBoolean(base + "italic",        font.isItalic());
        }

        // Always store the foreground and background.
        Color colour = m_Colouring.getForeColor();
        // A null colour means no specific colour and is saved as "default". Otherwise the colour
        // is saved as the string form produced by ColourUtilities.toRGBString, which
        // installInitialSettings reads back with ColourUtilities.parse.
        m_UserPreferences.putString(base + "foreground",
                (colour == null ? DEFAULT : ColourUtilities.toRGBString(colour)));

        colour = m_Colouring.getBackColor();
        m_UserPreferences.putString(base + "background",
                (colour == null ? DEFAULT : ColourUtilities.toRGBString(colour)));

        // Reset the editor settings so the changes take effect.
        Settings.reset();
    }

    /**
     * Sets the settings for this preferences page to match the preferences.
     */
    public void updatePageFromUserPreferences() {
        // Discards any unsaved page edits by reloading the token's stored colouring.
        m_Colouring = m_Token.getColouring();
        updateCustomisation();

        // The sample is first reset to the editor defaults so that any aspect the colouring leaves
        // unspecified shows the default rather than a value left from an earlier edit.
        m_Sample.setFont(EditorSettingsInitializer.getDefaultFont());
        m_Sample.setForeground(EditorSettingsInitializer.getDefaultForegroundColour());
        m_Sample.setBackground(EditorSettingsInitializer.getDefaultBackgroundColour());
        m_Colouring.apply(m_Sample);
        refreshPage();
    }

    /**
     * Big handler method for all font / colour changes.
     */
    public void actionPerformed(ActionEvent evt) {
        if (m_Updating) return; // Already doing the updating.
        m_Updating = true;      // Start the updation
        try {
            if (evt.getSource() == m_Reset) {

                // Flick back the colouring
                m_Colouring = m_Token.getDefaultColouring();
                // Reset only changes the working colouring and the controls; the token and
                // preferences change only when updateUserPreferencesFromPage runs.
                updateCustomisation();
            }
            else if ((evt.getSource() == m_Fonts) ||
                (evt.getSource() == m_Bold) || (evt.getSource() == m_Italic))
            {

                // Change the font
                final String family     = (String) m_Fonts.getSelectedItem();
                Font         font       = null;
                // Choosing "default" stores a null font in the colouring and disables bold and
                // italic, since a style only applies to a named family.
                if (family.equals(DEFAULT)) {

                    // default font is now selected
                    m_Sample.setFont(EditorSettingsInitializer.getDefaultFont());
                    m_Bold.setEnabled(false);
                    m_Italic.setEnabled(false);
                }
                else {

                    // A non-default font is selected
                    m_Bold.setEnabled(true);
                    m_Italic.setEnabled(true);
                    // Example: bold and italic both ticked gives Font.BOLD | Font.ITALIC = 1 | 2 =
                    // 3. Neither ticked gives plain style 0. The size always comes from the
                    // editor's font size, not from the chosen family.
                    final int    style      = (m_Bold.isSelected() ? Font.BOLD : 0) |
                                              (m_Italic.isSelected() ? Font.ITALIC : 0);
                    font = new Font(family, style, EditorSettingsInitializer.getFontSize());
                    m_Sample.setFont(font);
                }
                m_Colouring = ColouredToken.changeFont(m_Colouring, font);
            }
            else if ((evt.getSource() == m_ForeEnabled) || (evt.getSource() == m_BackEnabled)) {
                // Each chooser is enabled to match its checkbox; setColours then rebuilds both
                // colours, so toggling either checkbox recomputes foreground and background
                // together.
                if (m_ForeEnabled.isSelected())
                    m_Foreground.setEnabled(true);
                else
                    m_Foreground.setEnabled(false);
                if (m_BackEnabled.isSelected())
                    m_Background.setEnabled(true);
                else
                    m_Background.setEnabled(false);
                setColours();
            }
            else
                Debug.warn("Unknown action " + evt);
        }
        finally {
            m_Updating = false;
        }
    }

    /**
     * Handler method for all colours changes.
     */
    public void itemStateChanged(ItemEvent evt) {
        // Every colour-chooser change goes through setColours, which reads both choosers and both
        // checkboxes.
        setColours();
    }

    /**
     * Installs the syntax highlighting configuration from the user preferences.
     */
    public static void installInitialSettings() {
        final IUserPreferences usrprefs = UserPreferencesLocator.get();
        final TokenID[]        tokenIDs = GpromsTokenContext.getInstance().getTokenIDs();
        // Only tokens that are ColouredToken instances carry a colouring; other TokenIDs are
        // skipped.
        for ( int i = 0; i != tokenIDs.length; i++ ) {
            if ( tokenIDs[i] instanceof ColouredToken ) {
                final ColouredToken token    = (ColouredToken) tokenIDs[i];
                Coloring            colouring= token.getColouring();
                final String        base     = "gpromsSyntaxHighlighting_" + token.getName();

                // Load the font
                String family                = usrprefs.getString(base + "font", "");
                final boolean       bold     = usrprefs.getBoolean(base + "bold", false);
                final boolean       italic   = usrprefs.getBoolean(base + "italic", false);
                // An empty string means the key was never stored, so the token keeps its current
                // font. "default" installs the editor's default font, which is a concrete font
                // rather than null.
                if ( ! family.isEmpty() ) {
                    Font            font;
                    if (family.equals(DEFAULT))
                        font = EditorSettingsInitializer.getDefaultFont();  // Standard font
                    else {

                        // Specific font.
                        final int style   = (bold ? Font.BOLD : 0) |
                                          (italic ? Font.ITALIC : 0);
                        font = new Font(family, style, EditorSettingsInitializer.getFontSize());
                    }
                    // The token is updated after each of the three steps, so a font is still
                    // applied even if the later colour keys are absent.
                    colouring = ColouredToken.changeFont(colouring, font);
                    token.setColouring(colouring);
                }

                // Load the foreground colour.
                String st                = usrprefs.getString(base + "foreground", "");
                // As with the font, an empty string leaves the colour untouched, while "default"
                // sets null, meaning no specific foreground.
                if ( ! st.isEmpty() ) {
                    Color           fore;
                    if (st.equals(DEFAULT))
                        fore = null;                                        // No colour specification
                    else
                        fore = ColourUtilities.parse(st);
                    colouring = ColouredToken.changeForeground(colouring, fore);
                    token.setColouring(colouring);
                }

                // Load the background colour.
                st                       = usrprefs.getString(base + "background", "");
                // Handled the same way as the foreground: absent leaves the colour alone,
                // "default" clears it to null, and anything else is parsed.
                if ( ! st.isEmpty() ) {
                    Color           back;
                    if (st.equals(DEFAULT))
                        back = null;                                        // No specification
                    else
                        back = ColourUtilities.parse(st);
                    colouring = ColouredToken.changeBackground(colouring, back);
                    token.setColouring(colouring);
                }
            }
        }
    }

    /**
     * Changes colourings to the settings currently chosen on the page.
     */
    protected void setColours() {
        // A disabled colour stays null in the colouring, meaning unspecified; the sample shows the
        // editor default for it instead.
        Color foreground = null;
        Color background = null;
        if (m_ForeEnabled.isSelected()) {
            foreground = m_Foreground.getColour();
            m_Sample.setForeground(foreground);
        }
        else {

            // Use default foreground
            m_Sample.setForeground(EditorSettingsInitializer.getDefaultForegroundColour());
        }
        if (m_BackEnabled.isSelected()) {
            background = m_Background.getColour();
            m_Sample.setBackground(background);
        }
        else {

            // Use default background
            m_Sample.setBackground(EditorSettingsInitializer.getDefaultBackgroundColour());
        }
        // Font and other attributes are carried over by changeColours; only the two colours are
        // replaced.
        m_Colouring = ColouredToken.changeColours(m_Colouring, foreground, background);
    }

    /**
     * Changes the page contents to match the current colouring.
     */
    protected void updateCustomisation() {
        // Sets the guard itself so it can also be called from outside actionPerformed. Inside
        // Reset it clears the flag early, which is harmless because actionPerformed's own finally
        // clears it again.
        m_Updating = true;                                  // Start the updation
        try {

            // Update the font component.
            Font font  = m_Colouring.getFont();
            if (font != null)
            {

                // There is a specified font for this token type
                m_Fonts.setSelectedItem(font.getName());    // set the font
                // A non-editable JComboBox ignores setSelectedItem for a value not in its list, so
                // a mismatch here means the stored font name is not an installed family.
                if (!m_Fonts.getSelectedItem().equals(font.getName()))
                {

                    // Unknown font selected.
                    Debug.warn("Unknown font " + font.getName() + " specified for syntax highlighting");
                    font = null;
                }
            }
            // The sample font is set here only for the default case. A specific font reaches the
            // sample through m_Colouring.apply at the end.
            if (font == null)
            {

                // Default font is specified (either explicitly or because no
                // specified font was understood).
                font = EditorSettingsInitializer.getDefaultFont();
                m_Fonts.setSelectedItem(DEFAULT);
                m_Sample.setFont(font);
            }
            // Bold and italic reflect the resolved font even when the default font is shown,
            // although actionPerformed keeps them disabled in that case.
            m_Bold.setSelected(font.isBold());
            m_Italic.setSelected(font.isItalic());

            // Update the foreground colour display.
            Color fore      = m_Colouring.getForeColor();
            // A null foreground leaves the checkbox clear and the chooser disabled, but pre-loads
            // the chooser with the default colour as a starting point if the user enables it.
            if (fore == null)
            {

                // Default colour shown in the display but not selected
                fore = EditorSettingsInitializer.getDefaultForegroundColour();
                m_Sample.setForeground(fore);
                m_Foreground.setColour(fore);
                m_Foreground.setEnabled(false);
                m_ForeEnabled.setSelected(false);
            }
            else
            {

                // Specific foreground colour
                m_Foreground.setColour(fore);
                m_Foreground.setEnabled(true);
                m_ForeEnabled.setSelected(true);
            }

            // Update the background colour display.
            Color back      = m_Colouring.getBackColor();
            // Same handling as the foreground, using the editor's default background colour.
            if (back == null)
            {

                // Default colour shown in the display but not selected
                back = EditorSettingsInitializer.getDefaultBackgroundColour();
                m_Sample.setBackground(back);
                m_Background.setColour(back);
                m_Background.setEnabled(false);
                m_BackEnabled.setSelected(false);
            }
            else
            {

                // Specific background colour
                m_Background.setColour(back);
                m_Background.setEnabled(true);
                m_BackEnabled.setSelected(true);
            }

            // Apply this token's colouring to the sample.

            m_Colouring.apply(m_Sample);
        }
        finally {
            m_Updating = false;
        }
    }

}
