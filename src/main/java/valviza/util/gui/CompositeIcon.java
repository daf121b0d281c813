package valviza.util.gui;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import valviza.util.ErrorService;

/**
 * An icon built from a base plus overlays drawn on top of it and tiles placed outside its edges.
 * The reported width and height cover the union of all parts, which may start left of or above the
 * base's origin.
 */
public class CompositeIcon implements Icon
{
  /** The base icon to which others may be added */
  private Icon m_Base;

  /** Keep track of all the images being added */
  private List<ComposedIcon> m_Additions;

  /** The area that the finished icon is going to cover */
  private Rectangle m_IconBounds;

  /** An overlay on the base image, positioned relative to the base's size */
  @VisibleForTesting
  protected static final int OVERLAY = 0;

  /** An extension to the base image.
   * Aka placed directly adjacent to the edge of the base with no overlap */
  @VisibleForTesting
  protected static final int TILE = 1;

  /**
   * A single icon added to the base
   */
  @VisibleForTesting
  protected class ComposedIcon
  {
    /** The icon being added */
    private Icon m_Icon;
    /** The type of icon (see the static constants in CompositeIcon) */
    private int m_Type;
    /** The relative direction this icon is to the base */
    private int m_Direction;
    /** The area this icon will be drawn */
    private Rectangle m_Bounds;

    /**
     * Creates a new ComposedIcon and calculates its bounds
     *
     * @param icon The icon being added to the base
     * @param type Either TILE or OVERLAY
     * @param direction The relative compass position of the icon to the base
     */
    public ComposedIcon(final Icon icon, final int type, final int direction)
    {
      m_Icon = icon;
      m_Type = type;
      m_Direction = direction;

      // Bounds are fixed here from the base and icon sizes at construction time.
      this.calculateBounds();
    }

    public Rectangle getBounds()
    {
      return m_Bounds;
    }

    public void paint(final Component comp,
                      final Graphics g,
                      final int x,
                      final int y)
    {
      m_Icon.paintIcon(comp, g, x + m_Bounds.x, y + m_Bounds.y);
    }

    private void calculateBounds()
    {
      // Overlays keep zero width and height. Only their origin is set.
      m_Bounds = new Rectangle();

      //Is it an overlay or a tiled Icon?
      if (m_Type == CompositeIcon.OVERLAY)
      {
        this.setOverlayOrigin();
      }
      else
      {
        m_Bounds.width = m_Icon.getIconWidth();
        m_Bounds.height = m_Icon.getIconHeight();

        this.setTileOrigin();
      }
    }

    /**
     * dW and dH are how much larger the base is than the overlay. Example with a 16x16 base and an
     * 8x8 overlay: CENTER is placed at (4,4) and SOUTH_EAST at (8,8).
     */
    private void setOverlayOrigin()
    {
      int dW = (m_Base.getIconWidth() - (m_Icon.getIconWidth())),
          dH = (m_Base.getIconHeight() - (m_Icon.getIconHeight()));

      switch (m_Direction)
      {
        case SwingConstants.CENTER:
          m_Bounds.x = dW / 2;
          m_Bounds.y = dH / 2;
          break;

        case SwingConstants.NORTH:
          m_Bounds.x = dW / 2;
          m_Bounds.y = 0;
          break;

        case SwingConstants.NORTH_EAST:
          m_Bounds.x = dW;
          m_Bounds.y = 0;
          break;

        case SwingConstants.EAST:
          m_Bounds.x = dW;
          m_Bounds.y = dH / 2;
          break;

        case SwingConstants.SOUTH_EAST:
          m_Bounds.x = dW;
          m_Bounds.y = dH;
          break;

        case SwingConstants.SOUTH:
          m_Bounds.x = dW / 2;
          m_Bounds.y = dH;
          break;

        case SwingConstants.SOUTH_WEST:
          m_Bounds.x = 0;
          m_Bounds.y = dH;
          break;

        case SwingConstants.WEST:
          m_Bounds.x = 0;
          m_Bounds.y = dH / 2;
          break;

        case SwingConstants.NORTH_WEST:
          m_Bounds.x = 0;
          m_Bounds.y = 0;
          break;

        default:
          // An unknown direction is reported, and the origin stays at (0,0).
          ErrorService.error("Invalid anchor value: " + m_Direction);
          break;

      }
    }

    /**
     * Tiles sit just outside the base and do not overlap it. Tiles on the N, S, E and W sides are
     * centred along the shared edge. Example with a 16x16 base and an 8x8 tile: EAST is placed at
     * (16,4) and WEST at (-8,4). CENTER has no case here and is reported as invalid.
     */
    private void setTileOrigin()
    {
      switch (m_Direction)
      {
        case SwingConstants.NORTH:
          m_Bounds.x = (m_Base.getIconWidth() - m_Icon.getIconWidth()) / 2;
          m_Bounds.y = -m_Icon.getIconHeight();
          break;

        case SwingConstants.NORTH_EAST:
          m_Bounds.x = m_Base.getIconWidth();
          m_Bounds.y = -m_Icon.getIconHeight();
          break;

        case SwingConstants.EAST:
          m_Bounds.x = m_Base.getIconWidth();
          m_Bounds.y = (m_Base.getIconHeight() - m_Icon.getIconHeight()) / 2;
          break;

        case SwingConstants.SOUTH_EAST:
          m_Bounds.x = m_Base.getIconWidth();
          m_Bounds.y = m_Base.getIconHeight();
          break;

        case SwingConstants.SOUTH:
          m_Bounds.x = (m_Base.getIconWidth() - m_Icon.getIconWidth()) / 2;
          m_Bounds.y = m_Base.getIconHeight();
          break;

        case SwingConstants.SOUTH_WEST:
          m_Bounds.x = -m_Icon.getIconWidth();
          m_Bounds.y = m_Base.getIconHeight();
          break;

        case SwingConstants.WEST:
          m_Bounds.x = -m_Icon.getIconWidth();
          m_Bounds.y = (m_Base.getIconHeight() - m_Icon.getIconHeight()) / 2;
          break;

        case SwingConstants.NORTH_WEST:
          m_Bounds.x = -m_Icon.getIconWidth();
          m_Bounds.y = -m_Icon.getIconHeight();
          break;

        default:
          ErrorService.error("Invalid anchor value: " + m_Direction);
      }
    }

    @VisibleForTesting
    protected Icon getIcon()
    {
      return m_Icon;
    }

    @VisibleForTesting
    protected int getType()
    {
      return m_Type;
    }

    @VisibleForTesting
    protected int getDirection()
    {
      return m_Direction;
    }
  }

  public CompositeIcon(final Icon base)
  {
    m_Additions = new ArrayList<ComposedIcon>();

    m_Base = base;
    // Bounds start as the base's own area at the origin.
    m_IconBounds = new Rectangle(0, 0, base.getIconWidth(), base.getIconHeight());
  }

  /**
   * Defaults to a CENTRED overlay
   */
  public void addOverlay(final Icon icon)
  {
    this.addOverlay(icon, SwingConstants.CENTER);
  }

  public void addOverlay(final Icon icon, final int dir)
  {
    this.composeIcon(icon, CompositeIcon.OVERLAY, dir);
  }

  public void addExtension(final Icon icon, final int dir)
  {
    this.composeIcon(icon, CompositeIcon.TILE, dir);
  }

  protected void composeIcon(final Icon icon, final int type, final int dir)
  {
    ComposedIcon cIcon = new ComposedIcon(icon, type, dir);
    m_Additions.add(cIcon);

    // Ensure the full area of the icon is painted
    m_IconBounds = m_IconBounds.union(cIcon.getBounds());
  }

  @Override
  public void paintIcon(final Component comp,
                        final Graphics g,
                        final int x,
                        final int y)
  {
    // Top left corner of m_IconBounds may be a negative point, so we have to shift
    // all following drawing accordingly
    g.translate(-m_IconBounds.x, -m_IconBounds.y);
    // The finally block undoes the translation on the caller's Graphics even if painting throws.
    // Example: an 8-wide WEST tile makes m_IconBounds.x = -8, so everything shifts 8 to the right.
    try
    {
      //First draw the base.
      m_Base.paintIcon(comp, g, x, y);

      //Iterate over the additions drawing them one at a time.
      for ( final ComposedIcon part : m_Additions )
      {
        part.paint(comp, g, x, y);
      }
    }
    finally
    {
      g.translate(m_IconBounds.x, m_IconBounds.y);
    }
  }

  @Override
  public int getIconWidth()
  {
    return m_IconBounds.width;
  }

  @Override
  public int getIconHeight()
  {
    return m_IconBounds.height;
  }

  @VisibleForTesting
  protected List<ComposedIcon> getAdditions()
  {
    // A copy, so callers cannot change the list. The ComposedIcon objects inside are still shared.
    return Lists.newArrayList( m_Additions );
  }
}
