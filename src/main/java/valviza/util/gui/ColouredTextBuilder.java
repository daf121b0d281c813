/*
 * Collects text as runs, each with its own font and colour, and paints them on one line with a
 * Graphics2D. The font and colour given to the constructor or to setFont and setColour are copied
 * into each run when append is called, so changing them later leaves earlier runs as they are.
 * draw measures every run to place it and to find the tallest ascent, then paints all runs against
 * one shared baseline. drawVerticallyCentred works out a top y from a component's size, insets and
 * font, then calls draw.
 */
package valviza.util.gui;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

  public class ColouredTextBuilder
  {
    /**
     * Nested holder class, so the desktop hint lookup runs only when HINTS is first read, during
     * the first draw; a null desktop property becomes an empty map, which addRenderingHints can
     * take.
     */
    private static class DesktopHintHolder
    {
      static final Map<?,?> HINTS;

      static
      {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Map<?,?> hints = (Map<?,?>) tk.getDesktopProperty("awt.font.desktophints");
        HINTS = (hints == null ? Collections.emptyMap() : hints);
      }
    }

    private static final class Run
    {
      public String string;
      public Font font;
      public Color color;
      /**
       * Left x of the run, written by the measuring pass in draw and read by the painting pass.
       */
      public int offset;

      public Run( final String string, final Font font, final Color color )
      {
        this.string = string;
        this.font = font;
        this.color = color;
        this.offset = 0;
      }
    }

    private Font m_Font;
    private Color m_Colour;
    /**
     * Runs in append order; this order is the left-to-right drawing order and the order getText
     * joins them in.
     */
    private List<Run> m_Runs = Lists.newArrayList();

    public ColouredTextBuilder( final Font font, final Color colour )
    {
      m_Font = font;
      m_Colour = colour;
    }

    public void setFont(final Font font)
    {
      m_Font = font;
    }

    public void setColour(final Color colour)
    {
      m_Colour = colour;
    }

    public void append( final String text )
    {
      m_Runs.add(new Run(text, m_Font, m_Colour));
    }

    public void append( final String text, final Font font)
    {
      m_Runs.add(new Run(text, font, m_Colour));
    }

    public void append( final String text, final Color colour)
    {
      m_Runs.add(new Run(text, m_Font, colour));
    }

    public void append( final String text,
                        final Font font,
                        final Color colour )
    {
      m_Runs.add(new Run(text, font, colour));
    }

    public void draw( final Graphics2D g2d,
                      int x, int y )
    {
      g2d.addRenderingHints( DesktopHintHolder.HINTS );

      final Color oldCol = g2d.getColor();
      final Font oldFont = g2d.getFont();

      int ascent = 0;
      // First pass: give each run its x and find the largest ascent, so runs in different fonts
      // share one baseline. Empty runs get an x but are not measured and take no width.
      for ( final Run run:m_Runs )
      {
        run.offset = x;
        if ( !run.string.isEmpty() )
        {
          Rectangle2D bounds = run.font.getStringBounds(run.string, g2d.getFontRenderContext());
          // getStringBounds is relative to the baseline, so its y is minus the ascent; for example
          // a y of -11.7 casts to -11, giving an ascent of 11.
          ascent = Math.max( ascent, Math.abs((int) bounds.getY()) );

          // The width is added and then cut to an int for each run, so a long run of runs can
          // drift left by under a pixel per run.
          x = (int) (x + bounds.getWidth());
        }
      }

      for ( final Run run:m_Runs )
      {
        g2d.setFont(run.font);
        g2d.setColor(run.color);
        // y is the top of the line, so adding the largest ascent gives the baseline drawString
        // needs.
        g2d.drawString( run.string, run.offset, y + ascent);
      }


      // Put back the caller's colour and font, which the painting loop changed.
      g2d.setColor( oldCol );
      g2d.setFont( oldFont );
    }

    public void drawVerticallyCentred(final Graphics2D g2,
                                      final JComponent comp,
                                      final int drawX)
    {
      // The line height is taken from a space in the component's font, not from the fonts of the
      // runs.
      Rectangle2D bounds = comp.getFont().getStringBounds(" ", g2.getFontRenderContext());
      int space = comp.getSize().height - (int)bounds.getHeight();
      Insets insets = comp.getInsets();
      if ( insets != null )
      {
        space -= (insets.top + insets.bottom);
      }

      int drawY = (insets == null ? 0 : insets.top);
      if ( space > 0 )
      {
        // For example a height of 30, a text height of 16 and insets of 2 and 2 leave a space of
        // 10, so drawY is 2 + 5 = 7; when the space is 0 or less the text starts just below the
        // top inset.
        drawY += space/2;
      }
      draw( g2, drawX, drawY );
    }

    public String getText()
    {
      final StringBuilder sb = new StringBuilder();
      for ( final Run run:m_Runs )
      {
        sb.append( run.string );
      }

      return sb.toString();
    }
  }
