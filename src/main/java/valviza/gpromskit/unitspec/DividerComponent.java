/*
 * Draws a horizontal rule of the divider's line thickness, or 1 when it sets none, with the title
 * centred in a gap. The label text is the title padded by spaces, which gives the preferred size,
 * but paintComponent replaces label painting. Title metrics are measured on the first paint and
 * cached.
 */
package valviza.gpromskit.unitspec;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;

import javax.swing.JLabel;

import valviza.gpromskit.unitspec.gen.Divider;

/**
 * Divider Component.  JLabel painting a horizontal line with the divider title centred on it.
 *
 */
class DividerComponent extends JLabel {

    private int m_Width;
    private String m_Title;
    private int m_Ascent = -1;
    private int m_Advance = -1;
    private static final Font DIVIDER_FONT = new JLabel().getFont();

    // ---------------------------------------------------------------------
    // Constructors 
    // ---------------------------------------------------------------------

    /**
     * create a new divider for the specified divider definition
     */
    public DividerComponent(Divider divider) {
        super("   " + divider.getTitle() + "   ");

        m_Width = divider.hasLine() ? divider.getLine() : 1;

        m_Title = divider.getTitle();
        setFont(DIVIDER_FONT);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Centres the line vertically, e.g. height 20 and thickness 2 give top 9.
        int top = getHeight()/2 - m_Width/2;

        if ( m_Title == null && m_Width > 0 ) {
            g.fillRect(0, top, getWidth(), m_Width);
        }
        else if ( m_Title != null ) {
            if ( m_Advance == -1 ) {
                LineMetrics lm = getFont().getLineMetrics(m_Title, ((Graphics2D) g).getFontRenderContext());
                m_Ascent = (int) lm.getAscent();

                m_Advance = g.getFontMetrics().stringWidth(m_Title);
            }

            // Leaves a 2-pixel margin each side of the title. For width 200 and title width 50,
            // left is 73, text starts at 75, and the right segment starts at 127 with length 73.
            int left = (getWidth() - m_Advance - 4)/2;
            // The ascent is used as the baseline, so the text's top sits at the top of the
            // component.
            g.drawString(m_Title, left + 2, m_Ascent);

            if ( m_Width > 0 ) {
                g.fillRect(0, top, left, m_Width);
                g.fillRect(left + 4 + m_Advance, top, getWidth() - left - 4 - m_Advance, m_Width);
            }
        }
    }

}
