/*
 * A Swing rich-text editor component: a JTextPane over a StyledDocument, topped by a toolbar with
 * a font family chooser, a size spinner and bold, italic and underline toggles. Styling flows one
 * way through the toolbar controls into the editor's character attributes, and the other way
 * through caret moves, where updateState copies the attributes at the caret back into the
 * controls. Text moves in and out as an AttributedString: the document's element tree is turned
 * into TextAttribute ranges on export, and the string's attribute runs are turned back into
 * StyleConstants attributes on import.
 */
package valviza.texteditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.NewlineTranslatingReader;

public class TextEditor
    extends JComponent
{
    /**
     * Action property key that holds a toggle's on/off state; its property changes drive the
     * toolbar buttons through ToggleSelection.
     */
    private static final String SELECTED_KEY = "selected";

    private static final String ICON_PREFIX = "toolbarButtonGraphics/";

    private static final String ICON_SUFFIX_SMALL = "16.gif";

    private static final int DEFAULT_FONT_SIZE = 16;

    private static final int FONT_SIZE_MIN = 8;

    private static final int FONT_SIZE_MAX = 64;

    private static final int FONT_SIZE_STEP = 2;

    private StyledDocument m_Document;

    private JTextPane m_Editor;

    private ComboBoxModel m_FontFamily;

    private SpinnerNumberModel m_FontSize;

    private JComboBox m_FamilySelector;
    private JSpinner m_FontSizeSpinner;

    private AbstractButton m_BoldButton;
    private AbstractButton m_ItalicButton;
    private AbstractButton m_UnderlineButton;

    private Action m_Bold;
    private Action m_Italic;
    private Action m_Underline;

    /**
     * Set while updateState pushes attributes into the family model, so the model's listener does
     * not write that value back onto the text.
     */
    private boolean m_Updating = false;

    /**
     * Keeps a toggle button and its Action in step: clicking flips the Action's selected value,
     * and any change to that value, from a click or from updateState, is copied onto the button.
     */
    private static class ToggleSelection
        implements ActionListener, PropertyChangeListener
    {
        private Action m_Action;
        private JToggleButton m_Button;

        public ToggleSelection(Action action, JToggleButton button)
        {
            m_Action = action;
            m_Button = button;
        }

        public void actionPerformed(ActionEvent evt)
        {
            // Actions that never had a selected value are left alone; initAction always sets one
            // to false, so the actions built here always take part.
            if (m_Action.getValue(SELECTED_KEY) == null) {
                return;
            }
            if (Boolean.TRUE.equals(m_Action.getValue(SELECTED_KEY))) {
                m_Action.putValue(SELECTED_KEY, false);
            } else {
                m_Action.putValue(SELECTED_KEY, true);
            }
        }

        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals(SELECTED_KEY)) {
                // A null or false new value both clear the button.
                m_Button.setSelected(Boolean.TRUE.equals(evt.getNewValue()));
            }
        }
    }

    public TextEditor()
    {
        this(createDocument());
    }

    /**
     * setOpaque is called before init so the component is configured before its children are
     * built.
     */
    public TextEditor(StyledDocument doc)
    {
        setOpaque(true);

        m_Document = doc;
        init();
    }

    /**
     * Turns off editing and every toolbar control together with the component; the editor is made
     * read-only rather than disabled.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        m_Editor.setEditable(enabled);
        m_FamilySelector.setEnabled(enabled);
        m_FontSizeSpinner.setEnabled(enabled);
        m_BoldButton.setEnabled(enabled);
        m_ItalicButton.setEnabled(enabled);
        m_UnderlineButton.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public String getText()
    {
        return m_Editor.getText();
    }

    public void setText(String text)
    {
        m_Editor.setText(text);
    }

    /**
     * The editor text passes through a CRLF-to-LF reader so that the character indices line up
     * with the document's element offsets, which count each line break as one character. If
     * reading fails the error is logged and whatever was read before the failure is kept.
     */
    public AttributedString getAttributedText()
    {
        Reader reader = new StringReader(m_Editor.getText());
        char[] buffer = new char[m_Editor.getText().length()];
        int count = 0;
        try {
            reader = new NewlineTranslatingReader(reader, NewlineTranslatingReader.Type.CRLF_TO_LF);
            count = reader.read(buffer);
        } catch (IOException e) {
            Debug.log(e.toString());
        } finally {
            FileUtilities.close(reader);
        }
        // count may be smaller than the buffer when line breaks were collapsed, so only the filled
        // part becomes the text.
        String newText = new String(buffer, 0, count);
        AttributedString result = new AttributedString(newText);
        applyElementAttributes(result, m_Document.getDefaultRootElement());
        return result;
    }

    /**
     * Replaces the whole document; a BadLocationException is only reported, which can leave the
     * document empty or partly filled.
     */
    public void setAttributedText(AttributedString text)
    {
        try {
            m_Document.remove(0, m_Document.getLength());
            insertAttributedText(0, text);
        } catch (BadLocationException exc) {
            Debug.caught(exc);
        }
    }

    public StyledDocument getDocument()
    {
        return m_Document;
    }

    /**
     * The editor must exist before createToolBar runs, because it calls updateState, which reads
     * the editor's character attributes.
     */
    private void init()
    {
        m_Editor = new JTextPane(m_Document);
        m_Editor.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt)
            {
                updateState();
            }
        });

        setLayout(new BorderLayout());
        add(createToolBar(), BorderLayout.NORTH);
        add(new JScrollPane(m_Editor), BorderLayout.CENTER);

        // Each time the component becomes visible, keyboard focus moves into the editor so typing
        // can start at once.
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent evt)
            {
                if ((evt.getChangeFlags()&HierarchyEvent.SHOWING_CHANGED) != 0) {
                    if (isShowing()) {
                        m_Editor.requestFocusInWindow();
                    }
                }
            }
        });
    }

    /**
     * Merges the family into the current selection, or into the input attributes when nothing is
     * selected, leaving other attributes in place.
     */
    public void setFontFamily(String family)
    {
        SimpleAttributeSet attribs = new SimpleAttributeSet();
        attribs.addAttribute(StyleConstants.Family, family);
        m_Editor.setCharacterAttributes(attribs, false);
    }

    public void setFontSize(int size)
    {
        SimpleAttributeSet attribs = new SimpleAttributeSet();
        attribs.addAttribute(StyleConstants.Size, size);
        m_Editor.setCharacterAttributes(attribs, false);
    }

    protected JToolBar createToolBar()
    {
        JToolBar toolbar = new JToolBar();

        // Every family installed on the local graphics environment, sorted so the combo box lists
        // them alphabetically.
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        Arrays.sort(families);

        m_FontFamily = new DefaultComboBoxModel(families);

        m_FamilySelector = new JComboBox(m_FontFamily);
        m_FamilySelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                if ( ! m_Updating) {
                    setFontFamily((String) m_FontFamily.getSelectedItem());
                }
            }
        });

        // Spinner runs from 8 to 64 in steps of 2 and starts at 16.
        m_FontSize = new SpinnerNumberModel(
            Integer.valueOf(DEFAULT_FONT_SIZE),
            Integer.valueOf(FONT_SIZE_MIN),
            Integer.valueOf(FONT_SIZE_MAX),
            Integer.valueOf(FONT_SIZE_STEP)
        );
        m_FontSize.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt)
            {
                if ( ! m_Updating) {
                    setFontSize(m_FontSize.getNumber().intValue());
                }
            }
        });

        m_FontSizeSpinner = new JSpinner(m_FontSize);

        // The actions must exist before updateState, which writes their selected values.
        initActions();
        updateState();

        toolbar.add(m_FamilySelector);
        toolbar.addSeparator();
        toolbar.add(m_FontSizeSpinner);
        toolbar.addSeparator();

        m_BoldButton = addButton(toolbar, m_Bold);
        m_ItalicButton = addButton(toolbar, m_Italic);
        m_UnderlineButton = addButton(toolbar, m_Underline);

        // Toolbar controls do not take focus when clicked, so the editor keeps its caret and
        // selection while styles are applied.
        for (Component child : toolbar.getComponents()) {
            if (child instanceof JComponent) {
                JComponent.class.cast(child).setRequestFocusEnabled(false);
            }
        }

        return toolbar;
    }

    private void initActions()
    {
        m_Bold = initAction(new StyledEditorKit.BoldAction(), "Bold", "text/Bold");
        m_Italic = initAction(new StyledEditorKit.ItalicAction(), "Italic", "text/Italic");
        m_Underline = initAction(new StyledEditorKit.UnderlineAction(), "Underline", "text/Underline");
    }

    /**
     * Returns null for a null action, a plain toolbar button for an action with no selected value,
     * and otherwise a toggle button tied to the action through ToggleSelection.
     */
    private AbstractButton addButton(JToolBar toolbar, Action action)
    {
        if (action == null) {
            return null;
        }

        if (action.getValue(SELECTED_KEY) == null) {
            return toolbar.add(action);
        }

        JToggleButton button = new JToggleButton((Icon) action.getValue(Action.SMALL_ICON));
        // The action itself applies the style to the text, while the ToggleSelection listener
        // flips the action's selected value.
        button.addActionListener(action);
        button.setSelected(Boolean.TRUE.equals(action.getValue(SELECTED_KEY)));
        ToggleSelection listener = new ToggleSelection(action, button);
        button.addActionListener(listener);
        action.addPropertyChangeListener(listener);
        toolbar.add(button);
        return button;
    }

    private Action initAction(Action action, String name, String icon)
    {
        action.putValue(Action.NAME, name);
        action.putValue(Action.SHORT_DESCRIPTION, name);
        action.putValue(Action.SMALL_ICON, getSmallIcon(icon));
        action.putValue(SELECTED_KEY, false);
        return action;
    }

    /**
     * Looks the icon up on the class path, e.g. "text/Bold" becomes
     * "toolbarButtonGraphics/text/Bold16.gif"; a missing resource gives a null icon.
     */
    private Icon getSmallIcon(String name)
    {
        URL url = getClass().getClassLoader().getResource(ICON_PREFIX + name + ICON_SUFFIX_SMALL);
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * Called on every caret move and once while the toolbar is built. The family model is updated
     * under the m_Updating guard; the toggle states are plain property updates that reach the
     * buttons through ToggleSelection.
     */
    private void updateState()
    {
        AttributeSet attribs = m_Editor.getCharacterAttributes();

        m_Updating = true;
        try {
            m_FontFamily.setSelectedItem(attribs.getAttribute(StyleConstants.Family));
        } finally {
            m_Updating = false;
        }

        m_Bold.putValue(SELECTED_KEY, attribs.containsAttribute(StyleConstants.Bold, Boolean.TRUE));
        m_Italic.putValue(SELECTED_KEY, attribs.containsAttribute(StyleConstants.Italic, Boolean.TRUE));
        m_Underline.putValue(SELECTED_KEY, attribs.containsAttribute(StyleConstants.Underline, Boolean.TRUE));
    }

    public static StyledDocument createDocument()
    {
        return new DefaultStyledDocument();
    }

    private static EditorKit createEditorKit()
    {
        return new StyledEditorKit();
    }

    /**
     * Walks the element tree depth-first, parents before children, so a child's attribute added
     * later overrides its parent's over the child's range; e.g. a paragraph of size 16 holding a
     * run of size 20 ends with 20 on that run. Bold, italic and underline are written only when
     * true, and other StyleConstants keys are ignored.
     */
    private void applyElementAttributes(AttributedString text, Element element)
    {
        Map<AttributedCharacterIterator.Attribute, Object> attribs = new HashMap<>();
        Enumeration<?> attrs = element.getAttributes().getAttributeNames();
        while (attrs.hasMoreElements()) {
            Object key = attrs.nextElement();
            Object value = element.getAttributes().getAttribute(key);
            if (key == StyleConstants.Family || key == StyleConstants.FontFamily) {
                attribs.put(TextAttribute.FAMILY, value);
            } else if (key == StyleConstants.Size || key == StyleConstants.FontSize) {
                // Swing sizes are whole numbers; TextAttribute.SIZE expects a Float, so 14 becomes
                // 14.0f.
                float fValue = Number.class.cast(value).floatValue();
                attribs.put(TextAttribute.SIZE, fValue);
            } else if (key == StyleConstants.Bold && Boolean.TRUE.equals(value)) {
                attribs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            } else if (key == StyleConstants.Italic && Boolean.TRUE.equals(value)) {
                attribs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            } else if (key == StyleConstants.Underline && Boolean.TRUE.equals(value)) {
                attribs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            }
        }
        // An element with no mapped attributes adds nothing, so its range keeps whatever its
        // ancestors set.
        if ( ! attribs.isEmpty()) {
            text.addAttributes(attribs, element.getStartOffset(), element.getEndOffset());
        }
        for (int ii = 0; ii != element.getElementCount(); ++ii) {
            applyElementAttributes(text, element.getElement(ii));
        }
    }

    /**
     * Copies each attribute run, a longest stretch of characters sharing the same attributes, into
     * one insertString call and moves the offset on by its length. For example "ab" bold then "cd"
     * plain gives two inserts, at 0 and at 2.
     */
    private void insertAttributedText(int offset, AttributedString text)
        throws BadLocationException
    {
        StringBuilder buffer = new StringBuilder();
        AttributedCharacterIterator ii = text.getIterator();
        while (ii.getIndex() < ii.getEndIndex()) {
            AttributeSet attribs = getAttributeSet(ii.getAttributes());
            int runlimit = ii.getRunLimit();
            buffer.setLength(0);
            // Sizes the buffer for the run so the copy loop does not grow it mid-run.
            buffer.ensureCapacity(runlimit - ii.getIndex());
            while (ii.getIndex() != runlimit) {
                buffer.append(ii.current());
                ii.next();
            }
            m_Document.insertString(offset, buffer.toString(), attribs);
            offset += buffer.length();
        }
    }

    /**
     * Inverse of the mapping in applyElementAttributes, with some loss: sizes are truncated, so
     * 12.7f becomes 12; weights of WEIGHT_SEMIBOLD (1.5) and above count as bold, so WEIGHT_BOLD
     * (2.0) is bold and WEIGHT_REGULAR (1.0) is not; only an oblique posture and UNDERLINE_ON are
     * kept; any other attribute is dropped.
     */
    private static AttributeSet getAttributeSet(Map<AttributedCharacterIterator.Attribute, Object> attribs)
    {
        SimpleAttributeSet result = new SimpleAttributeSet();
        for (Map.Entry<AttributedCharacterIterator.Attribute, Object> entry : attribs.entrySet()) {
            if (entry.getKey() == TextAttribute.FAMILY) {
                result.addAttribute(StyleConstants.FontFamily, entry.getValue());
            } else if (entry.getKey() == TextAttribute.SIZE) {
                Number size = Number.class.cast(entry.getValue());
                result.addAttribute(StyleConstants.FontSize, size.intValue());
            } else if (entry.getKey() == TextAttribute.WEIGHT) {
                if (Number.class.cast(entry.getValue()).floatValue() >= TextAttribute.WEIGHT_SEMIBOLD) {
                    result.addAttribute(StyleConstants.Bold, Boolean.TRUE);
                }
            } else if (entry.getKey() == TextAttribute.POSTURE) {
                if (entry.getValue().equals(TextAttribute.POSTURE_OBLIQUE)) {
                    result.addAttribute(StyleConstants.Italic, Boolean.TRUE);
                }
            } else if (entry.getKey() == TextAttribute.UNDERLINE) {
                if (entry.getValue().equals(TextAttribute.UNDERLINE_ON)) {
                    result.addAttribute(StyleConstants.Underline, Boolean.TRUE);
                }
            }
        }
        return result;
    }

    /**
     * Shows the editor alone in an ownerless dialog, and closing that window ends the whole
     * process.
     */
    public static void main(String[] args)
    {
        final JDialog dialog = new JDialog((JFrame) null, "Text Editor");
        dialog.getContentPane().add(new TextEditor());
        dialog.setSize(600, 480);
        dialog.setVisible(true);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt)
            {
                System.exit(0);
            }
        });
    }
}
