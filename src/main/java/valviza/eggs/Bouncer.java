package valviza.eggs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedString;
import java.util.Random;

/**
 * An object that bounces back and forth on the screen.
 */
class Bouncer implements ArcadeWindow.ArcadeObject {

  /** Random source for the bounce jitter. */ 
  private static Random s_RNG = new Random();

  /** Maximum number of ticks before an explosion goes away. */
  private static final int EXPLODE_MAX = 10;

  /** Colours for around the text, from smallest to greatest. */
  private static final Color[] COLOURS = 
    {
    Color.magenta ,
    Color.red,
    Color.orange,
    Color.pink.brighter(),
    Color.green,
    Color.yellow.darker(),
    Color.yellow,
    Color.yellow.brighter(),
    Color.lightGray,
    Color.white,
    };

  /** 
   * Create a bouncer.
   *  @param text the text to bounce around.
   *  @param x the initial x position.
   *  @param y the initial y position.
   *  @param dX the initial change in x (per tick).
   *  @param dY the initial change in y (per tick).
   */
  public Bouncer(ArcadeWindow window,
                 AttributedString text, 
                 int x, int y,
                 float dX, float dY) {
    // Width and height stay -1 until the first paint measures the text. Until then checkCollision
    // always reports no collision.
    m_X      = x;
    m_Y      = y;
    m_DX     = dX;
    m_DY     = dY;
    m_Text   = text;
    m_Window = window;
  }

  public int getX() {
    return m_X;
  }

  public int getY() {
    return m_Y;
  }

  public int getWidth() {
    return m_Width;
  }

  public int getHeight() {
    return m_Height;
  }

  public AttributedString getText() {
    return m_Text;
  }

  public void explode() {
    // A second explode while already exploding does not restart the countdown.
    if (isExploding() == false) {
      m_ExplodeState = EXPLODE_MAX;
    }
  }

  public boolean isExploding() {
    return m_ExplodeState != 0;
  }

  /** Check if two bouncers collide. */
  public int checkCollision(ArcadeWindow.ArcadeObject other) {
    int collision;

    /* Explode blows off any checks */

    if (m_Width == -1 || isExploding() || other.isExploding()) {
      collision = ArcadeWindow.NO_COLLISION;
    }
    else if (m_X + m_Width >= other.getX() &&
             m_X <= other.getX() + other.getWidth() &&
             m_Y + m_Height >= other.getY() &&
             m_Y <= other.getY() + other.getHeight()) {
      // Edges that only touch count as overlap. Both axes are always reported, so collide reverses
      // both directions.
      collision = ArcadeWindow.COLLIDE_X|ArcadeWindow.COLLIDE_Y;
    }
    else {
      collision = ArcadeWindow.NO_COLLISION;
    }

    return collision;
  }

  /** Bounce off of this object. */
  public void collide(int collision) {
    // Restart the ring fade from COLOURS[0]. It advances one colour per tick until it reaches
    // COLOURS.length, where no ring is drawn.
    m_ColourState = 0;

    // Each axis is flipped at most once per tick. tick clears these flags.
    if ((collision & ArcadeWindow.COLLIDE_X) > 0 && m_CollidedX == false) {
      m_CollidedX = true;
      m_DX        = -m_DX;
      // Jitter of -1, 0 or +1, then clamp to [-5, 5]. For example, 5 flips to -5, gets -1 to give
      // -6, and is clamped to -5.
      m_DX        += s_RNG.nextInt(3)-1;

      if (m_DX > 5.0f) {
        m_DX = 5.0f;
      }
      else if (m_DX < -5.0f) {
        m_DX = -5.0f;
      }
    }
    if ((collision & ArcadeWindow.COLLIDE_Y) > 0 && m_CollidedY == false) {
      m_CollidedY = true;
      m_DY        = -m_DY;
      m_DY        += s_RNG.nextInt(3)-1;

      if (m_DY > 5.0f) {
        m_DY = 5.0f;
      }
      else if (m_DY < -5.0f) {
        m_DY = -5.0f;
      }
    }
  }

  /** Timer tick, move in the direction of this object. */
  public boolean tick() {
    // Allow one collision flip per axis again in this tick.
    m_CollidedX = false;
    m_CollidedY = false;

    /* Flip direction on touch of a side */

    if ((m_X <= 0 && m_DX < 0) || (m_X + m_Width >= m_Window.getWidth() && m_DX > 0)) {
      m_DX = -m_DX;
    }
    if ((m_Y <= 0 && m_DY < 0) || (m_Y + m_Height >= m_Window.getHeight() && m_DY > 0)) {
      m_DY = -m_DY;
    }

    // The int cast truncates toward zero, so 10 + 2.6 gives 12 and the fraction is lost each tick.
    m_X = (int)(m_X + m_DX);
    m_Y = (int)(m_Y + m_DY);

    if (m_ColourState != COLOURS.length) {
      m_ColourState++;
    }

    // The explosion counts down from EXPLODE_MAX (10). Returning false at 0 makes the window
    // remove this object.
    if (m_ExplodeState != 0) {
      m_ExplodeState--;
      return m_ExplodeState != 0;
    }

    return true;
  }

  /** Draw this object. */
  public void paint(Graphics2D g2d) {
    TextLayout     layout;

    layout = 
      new TextLayout(m_Text.getIterator(),
                     g2d.getFontRenderContext());

    g2d.translate(m_X, m_Y);

    // Measured once, with the font render context of the first Graphics this object is painted
    // with.
    if (m_Width == -1) {
      /* Initialize the size once here */

      m_Width  = (int)Math.ceil(layout.getAdvance());
      m_Height = (int)Math.ceil(layout.getAscent()+layout.getDescent()+
                                layout.getLeading());
    }

    Color oldColour = g2d.getColor();

    if (m_ColourState != COLOURS.length) {
      g2d.setColor(COLOURS[m_ColourState]);
      g2d.drawRoundRect(0, 
                        -(m_Height)/2,
                        m_Width+2, 
                        m_Height+m_Height/2+2,
                        m_Width/4*3,
                        m_Height/4*3);
 
      // Restore the colour so the text is not drawn in the ring colour.
      g2d.setColor(oldColour);
    }

    if (m_ExplodeState != 0) {
      // Colour and shear direction alternate each tick. The shear grows as the count falls, from
      // 5/10 = 0.5 up to 5/1 = 5.
      if ((m_ExplodeState&1) == 1) {
        g2d.setColor(Color.red);
        g2d.transform(AffineTransform.getShearInstance(5.0f/m_ExplodeState, 0.0));
      }
      else {
        g2d.setColor(Color.yellow);
        g2d.transform(AffineTransform.getShearInstance(-5.0f/m_ExplodeState, 0.0));
      }
    }

    // Baseline at the ascent puts the top of the text at the object's y. The 2 px x offset keeps
    // it inside the ring.
    layout.draw(g2d, 2.0f, layout.getAscent());
  }

  /** Have we collided already? */
  private boolean m_CollidedX = false;
  /** Have we collided already? Y */
  private boolean m_CollidedY = false;

  /** The window this is used with. */
  private ArcadeWindow m_Window;

  /** Text to display. */
  private AttributedString m_Text;
  /** Current x. */
  private int              m_X;
  /** Current y. */
  private int              m_Y;

  /** Width of this text. */
  private int              m_Width  = -1;
  /** Height of this text. */
  private int              m_Height = -1;

  /** Change in x. */
  private float            m_DX;
  /** Change in y. */
  private float            m_DY;

  /** Current colour state. */
  private int m_ColourState = COLOURS.length;

  /** Explode state. */
  private int m_ExplodeState = 0;
}
