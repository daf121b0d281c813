/*
 * Modal dialog for editing a flowsheet text block, with a Text tab holding a rich-text editor and
 * a Style tab for its border. showDialog blocks until the dialog closes and returns whether OK
 * changed anything. On OK, commit writes the text and border back only where they differ from the
 * block, and only if the flowsheet is writable. Each such write marks the flowsheet modified. A
 * document listener grows the editor as text is typed, within the space its container allows.
 */
package valviza.gpromskit.flowsheeting.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import valviza.commonkit.models.NodeBorderModel;
import valviza.flowsheeting.Flowsheet;
import valviza.gpromskit.flowsheeting.TextBlock;
import valviza.texteditor.TextEditor;
import valviza.util.gui.DialogUtilities;

class TextBlockEditor extends JDialog {

    private static final String TITLE = "Edit text";

    private final Flowsheet m_Flowsheet;
    private final TextBlock m_TextBlock;
    private final TextEditor m_TextEditor;
    private final NodeBorderModel m_BorderModel;
    private final DefaultBorderStylePanel m_BorderStylePanel;

    /**
     * Set only by commit, and read by showDialog after the modal dialog returns.
     */
    private boolean m_ChangesMade = false;


    /**
     * Must be called on the event dispatch thread. setVisible blocks here because the dialog is
     * modal, so the flag is final when it is returned.
     */
    public static boolean showDialog(Window owner, Flowsheet flowsheet, TextBlock textBlock) {
        assert SwingUtilities.isEventDispatchThread();
        TextBlockEditor editor = new TextBlockEditor(owner, flowsheet, textBlock);
        editor.setVisible(true);
        editor.dispose();
        return editor.m_ChangesMade;
    }

    private TextBlockEditor(Window owner, Flowsheet flowsheet, TextBlock textBlock) {
        super(owner, TITLE, DEFAULT_MODALITY_TYPE);
        if (flowsheet == null) throw new NullPointerException();
        if (textBlock == null) throw new NullPointerException();
        m_Flowsheet = flowsheet;
        m_TextBlock = textBlock;

        // Border edits go into this model through the style panel and are compared with the
        // block's border only when OK is pressed.
        m_BorderModel = new NodeBorderModel(m_TextBlock.getBorder());

        m_BorderStylePanel = new DefaultBorderStylePanel();
        // The controller links the panel to the border model; no reference to it is needed
        // afterwards.
        new BorderStyleController(m_BorderStylePanel, m_BorderModel);

        m_TextEditor = createTextEditor();

        JPanel buttonPanel = DialogUtilities.createButtonArea(
                new String[] { "OK", "Cancel" }, 0,
                createActionListener());
        DialogUtilities.insetBorder(buttonPanel);

        getContentPane().add(createTabbedPane(), BorderLayout.CENTER);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        DialogUtilities.registerEscapeAction(this);

        setPreferredSize(new Dimension(480, 360));

        pack();
        setLocationRelativeTo(owner);
        updateEnabled();
    }

    /**
     * A read-only flowsheet disables both tabs' editors; commit checks writability again on its
     * own.
     */
    private void updateEnabled() {
        boolean enabled = m_Flowsheet.isWritable();
        m_TextEditor.setEnabled(enabled);
        m_BorderStylePanel.setEnabled(enabled);
    }

    private JTabbedPane createTabbedPane() {
        JPanel stylePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        stylePanel.add(m_BorderStylePanel);
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Text", m_TextEditor);
        tabbedPane.addTab("Style", stylePanel);
        return tabbedPane;
    }

    private ActionListener createActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String command = evt.getActionCommand();
                // OK commits and then closes; Cancel closes and leaves the block untouched, so
                // m_ChangesMade stays false.
                if (command.equals("OK")) {
                    commit();
                    dispose();
                } else if (command.equals("Cancel")) {
                    dispose();
                } else {
                    throw new RuntimeException("Unexpected command: [" + command + "]");
                }
            }
        };
    }

    /**
     * Text and border are compared separately, so a change to either one alone still counts as a
     * change.
     */
    private void commit() {
        if (!m_Flowsheet.isWritable()) return;
        AttributedString text = m_TextEditor.getAttributedText();
        if (!sameText(m_TextBlock.getText(), text)) {
            m_TextBlock.setText(text);
            m_Flowsheet.setModified();
            m_ChangesMade = true;
        }
        if (!m_BorderModel.equals(m_TextBlock.getBorder())) {
            m_TextBlock.setBorder(m_BorderModel);
            m_Flowsheet.setModified();
            m_ChangesMade = true;
        }
    }

    /**
     * Two texts are equal only if they have the same length, the same characters and the same
     * attribute map at every position. For example, "ab" and "ab" with bold only on the second "b"
     * differ. Two empty texts are equal, since first() returns DONE at once.
     */
    private static boolean sameText(AttributedString a, AttributedString b) {
        AttributedCharacterIterator ia = a.getIterator();
        AttributedCharacterIterator ib = b.getIterator();
        // The lengths are checked first so both iterators reach DONE together in the loop.
        if (ia.getEndIndex() - ia.getBeginIndex() != ib.getEndIndex() - ib.getBeginIndex()) return false;
        for (char ca = ia.first(), cb = ib.first(); ca != CharacterIterator.DONE; ca = ia.next(), cb = ib.next()) {
            if (ca != cb || !ia.getAttributes().equals(ib.getAttributes())) return false;
        }
        return true;
    }

    private TextEditor createTextEditor() {
        TextEditor editor = new TextEditor();
        // A block still holding its default text opens with an empty editor, so the placeholder is
        // not edited as content.
        if (!m_TextBlock.isDefaultText()) editor.setAttributedText(m_TextBlock.getText());
        editor.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        editor.getDocument().addDocumentListener(createDocumentListener());
        return editor;
    }

    private DocumentListener createDocumentListener() {
        return new DocumentListener() {
            public void insertUpdate(DocumentEvent evt) {
                updateSize(evt.getDocument());
            }

            public void removeUpdate(DocumentEvent evt) {
                updateSize(evt.getDocument());
            }

            public void changedUpdate(DocumentEvent evt) {
                updateSize(evt.getDocument());
            }

            // Only grows the editor. The target is the larger of the preferred and current sizes,
            // capped by the free space from getMaxSPDimension and never below the current size,
            // and it is applied only if a side got bigger.
            private void updateSize(Document doc) {
                boolean updated = false;
                Dimension dim = m_TextEditor.getPreferredSize();
                dim.width = Math.max(dim.width, m_TextEditor.getWidth());
                dim.height = Math.max(dim.height, m_TextEditor.getHeight());

                Dimension max = getMaxSPDimension();
                dim.width = Math.max(m_TextEditor.getWidth(), Math.min(dim.width, max.width));
                dim.height = Math.max(m_TextEditor.getHeight(), Math.min(dim.height, max.height));
                if (dim.width > m_TextEditor.getWidth() || dim.height > m_TextEditor.getHeight()) {
                    m_TextEditor.setSize(dim);
                    updated = true;
                }
                if (updated) {
                    m_TextEditor.validate();
                    m_TextEditor.repaint();
                }
            }
        };
    }

    /**
     * Space left past the editor's right and bottom edges: the enclosing viewport's visible extent
     * when there is one, else a copy of the parent's size. For example, an extent of 500x300 with
     * the editor at (10,10), sized 200x100, gives 290x190.
     */
    private Dimension getMaxSPDimension() {
        Container container = m_TextEditor.getParent();
        Dimension result;
        if (container.getParent() instanceof JViewport) {
            result = JViewport.class.cast(container.getParent()).getExtentSize();
        } else {
            result = new Dimension(container.getSize());
        }
        result.width -= m_TextEditor.getX() + m_TextEditor.getWidth();
        result.height -= m_TextEditor.getY() + m_TextEditor.getHeight();
        return result;
    }

}
