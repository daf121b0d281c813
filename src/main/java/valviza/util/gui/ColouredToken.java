package valviza.util.gui;

import java.awt.Color;
import java.awt.Font;

import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.Coloring;

  /**
   * Token id that carries a changeable colouring. The colouring it was created with stays
   * available through getDefaultColouring.
   */
  public class ColouredToken extends BaseTokenID
  {
    /** The colouring used by this token */
    private Coloring m_Colouring;
    /** The default colouring used by this token */
    private Coloring m_DefaultColouring;

    /**
     * Create an instance of ColouredToken with a plain colouring
     * @param name The name of the token
     * @param id The ID of the token
     */
    public ColouredToken( final String name,
                          final int    id )
    {
      // The colouring has no font and no colours, and uses font mode 3.
      this( name, id, new Coloring(null, 3, null, null) );
    }

    /**
     * Create an instance of ColouredToken with the specified colouring
     * @param name The name of the token
     * @param id The ID of the token
     * @param defaultColouring The default colouring
     */
    public ColouredToken( final String   name,
                          final int      id,
                          final Coloring defaultColouring )
    {
      super( name, id );

      m_Colouring = defaultColouring;
      // Both fields start as the same object. setColouring replaces only m_Colouring.
      m_DefaultColouring = defaultColouring;
    }

    /**
     * Retrieve the colouring for this token
     * @return the colouring
     */
    public Coloring getColouring()
    {
      return m_Colouring;
    }

    /**
     * Set the colouring for this token
     * @param colour the colouring for this token
     */
    public void setColouring(final Coloring colour)
    {
      m_Colouring = colour;
    }

    /**
     * Retrieve the default colouring for this token
     * @return the default colouring
     */
    public Coloring getDefaultColouring()
    {
      return m_DefaultColouring;
    }

    /* Static Methods */

    /**
     * Create a new colouring based on an existing colouring but with a different font
     * @param colouring The existing colouring
     * @param font The new colouring's font
     * @return The new colouring
     */
    public static Coloring changeFont(final Coloring colouring, final Font font)
    {
      // These static helpers never change the given colouring. Each builds a new Coloring and
      // keeps the settings it does not replace, here the font mode and both colours.
      return new Coloring(font, colouring.getFontMode(), colouring.getForeColor(), colouring.getBackColor());
    }

    /**
     * Create a new colouring based on an existing colouring but with a different foreground colour
     *
     * @param colouring The existing colouring
     * @param cl The new colouring's foreground colour
     * @return The new colouring
     */
    public static Coloring changeForeground(final Coloring colouring, final Color cl)
    {
      // Keeps the existing background.
      return changeColours(colouring, cl, colouring.getBackColor());
    }

    /**
     * Create a new colouring based on an existing colouring but with a different background colour
     * @param colouring The existing colouring
     * @param cl The new colouring's background colour
     * @return The new colouring
     */
    public static Coloring changeBackground(final Coloring colouring, final Color cl)
    {
      return changeColours(colouring, colouring.getForeColor(), cl);
    }

    /**
     * Create a new colouring based on an existing colouring but with different colours
     *
     * @param colour The existing colouring
     * @param f The new colouring's foreground colour
     * @param b The new colouring's background colour
     * @return The new colouring
     */
    public static Coloring changeColours(final Coloring colour, final Color f, final Color b)
    {
      // Keeps the original's font and font mode.
      return new Coloring(colour.getFont(), colour.getFontMode(), f, b);
    }
  }
