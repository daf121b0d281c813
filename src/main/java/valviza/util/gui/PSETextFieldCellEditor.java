package valviza.util.gui;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.basic.BasicLookAndFeel;
import javax.swing.text.Document;

/**
 * To make using the nimbus look and feel a little more user friendly.
 * This class also offers functionality that gives finer control over the
 * positions of editors with in cells.
 */
public class PSETextFieldCellEditor extends JTextField implements
    PSELargeCellEditor
{
    /**
     * Value reported by getPreferredOversize.
     */
    private static final int OVERSIZE = 1;
    /**
     * Value reported by allowedOverhang.
     */
    private static final int ALLOWED_OVERHANG = 0;

    /**
     * Shared by all instances and built on first need. If building fails it stays null and is
     * retried on the next updateUI.
     */
    private static UIDefaults s_JavaWinUIDefaults = null;

    private int m_AdjX = 0;
    private int m_AdjY = 0;
    private int m_AdjW = 0;
    private int m_AdjH = 0;

    /**
     * Default constructor
     */
    public PSETextFieldCellEditor()
    {
        // nothing extra
    }

    /**
     * Constructs an editor with the same basic settings as a JTextField.
     */
    public PSETextFieldCellEditor(Document doc, String text, int columns)
    {
        super(doc, text, columns);
    }

    /**
     * Constructs an editor with the same basic settings as a JTextField.
     */
    public PSETextFieldCellEditor(int columns)
    {
        super(columns);
    }

    /**
     * Constructs an editor with the same basic settings as a JTextField.
     */
    public PSETextFieldCellEditor(String text)
    {
        super(text);
    }

    /**
     * Constructs an editor with the same basic settings as a JTextField.
     */
    public PSETextFieldCellEditor(String text, int columns)
    {
        super(text, columns);
    }

    /*
     * (non-JavaDoc)
     * @see java.awt.Component#setBounds(java.awt.Rectangle)
     */
    @Override
    public void setBounds(Rectangle r)
    {
        // Only the Rectangle overload adds the adjustments; calls to setBounds(int, int, int, int)
        // are applied unchanged. With adjustments (-2, -1, 4, 2), a cell (10, 20, 100, 18) becomes
        // (8, 19, 104, 20).
        super.setBounds(r.x + m_AdjX, r.y + m_AdjY, r.width + m_AdjW, r.height
            + m_AdjH);
    }

    /*
     * (non-JavaDoc)
     * @see java.awt.Component#getBounds()
     */
    @Override
    public Rectangle getBounds()
    {
        return super.getBounds();
    }

    /**
     * Returns the bounds without any of the bound adjustments set.
     *
     * @return the bounds without any of the bound adjustments set.
     */
    @Override
    public Rectangle getUnadjustedBounds()
    {
        Rectangle r = super.getBounds();
        // Inverse of setBounds(Rectangle). (8, 19, 104, 20) with the same adjustments gives back
        // (10, 20, 100, 18).
        return new Rectangle(r.x - m_AdjX, r.y - m_AdjY, r.width - m_AdjW,
            r.height - m_AdjH);
    }

    /**
     * Sets the adjustments to be added to and subtracted from any
     * setBounds call.  This also re-calls Component.setBounds with
     * the current (unadjusted) bounds.
     *
     * @param minX the amount to push the x back for any x value set.
     * @param minY the amount to push the y back for any x value set.
     * @param maxW the amount to expand the width for any x value set.
     * @param maxH the amount to expand the height for any x value set.
     */
    @Override
    public void setBoundAdjustments(int minX, int minY, int maxW, int maxH)
    {
        // Strips the old adjustments. This must run before the fields change, or the new values
        // would be subtracted instead.
        super.setBounds(getUnadjustedBounds());

        m_AdjX = minX;
        m_AdjY = minY;
        m_AdjW = maxW;
        m_AdjH = maxH;

        // super.getBounds() is now the unadjusted rectangle. Passing it through the overridden
        // setBounds applies the new adjustments once.
        setBounds(super.getBounds());
    }

    /*
     * (non-JavaDoc)
     * @see valviza.util.gui.PSELargeCellEditor#allowedOverhang()
     */
    @Override
    public int allowedOverhang()
    {
        return ALLOWED_OVERHANG;
    }

    /*
     * (non-JavaDoc)
     * @see valviza.util.gui.PSELargeCellEditor#getPreferredOversize()
     */
    @Override
    public int getPreferredOversize()
    {
        return OVERSIZE;
    }

    /**
     * Sets a compound border of a line and an empty border.
     *
     * @param error forces the border color to be red if true, black if false.
     */
    @Override
    public void setBorderStyle(boolean error)
    {
        // A 2-pixel line outside and 1 pixel of padding on the left and right.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory
            .createLineBorder(error ? Color.RED : Color.BLACK, 2),
            BorderFactory.createEmptyBorder(0, 1, 0, 1)));
    }

    /*
     * (non-JavaDoc)
     * @see javax.swing.JTextField#updateUI()
     */
    @Override
    public void updateUI()
    {
        // The UI the current look and feel assigns to this field.
        TextUI myUI = (TextUI) UIManager.getUI(this);

        // If the current UI is the net.java Windows text field UI, use the
        // text field UI of the standard Windows look and feel instead.
        try {
            // Looked up by name, so neither class is needed at compile time. If either is absent,
            // the exception is ignored and the default UI stays.
            Class<?> claz = Class
                .forName("net.java.plaf.windows.common.WindowsTextFieldUI");
            if (claz.isInstance(myUI)) {
                if (s_JavaWinUIDefaults == null) {
                    Class<?> windowsLfClazz = Class
                        .forName("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                    BasicLookAndFeel windowsLf = (BasicLookAndFeel) windowsLfClazz
                        .newInstance();
                    s_JavaWinUIDefaults = windowsLf.getDefaults();
                }
                if (s_JavaWinUIDefaults != null) {
                    ComponentUI newUI = s_JavaWinUIDefaults.getUI(this);
                    // Anything other than a TextUI is ignored, keeping the default UI.
                    if (newUI instanceof TextUI) {
                        myUI = (TextUI) newUI;
                    }
                }
            }
        } catch (Exception ex) {
        }

        setUI(myUI);

        // The new UI can change the preferred size, so the layout must be redone.
        invalidate();
    }
}
