package valviza.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * This is a simple class that can be used to draw arrows anywhere custom icons
 * are supported.
 */
public class BasicArrowIcon implements Icon, SwingConstants
{
	/**
	 * A right arrow with a length of 11 and a base width of 6 that is not filled.
	 */
	public static final BasicArrowIcon	RIGHT_ARROW	= new BasicArrowIcon(EAST, 6, 11);

	/**
	 * Constant used to indicate that no arrow should be drawn.
	 */
	public static final int					NONE			= 0;

	/**
	 * Constant used by {@link #getDirection} to indicate that an arrow should
	 * point to the North (to the top of the screen).
	 */
	public static final int					ASCENDING	= SwingConstants.NORTH;

	/**
	 * Constant used by {@link #getDirection} to indicate that an arrow should
	 * point to the South (to the bottom of the screen).
	 */
	public static final int					DESCENDING	= SwingConstants.SOUTH;

	/**
	 * This is the default allowable width for an arrow icon in pixels.
	 */
	private static final int				ARROW_WIDTH	= 8;

	/**
	 * This is the default allowable height for an arrow icon in pixels.
	 */
	private static final int				ARROW_HEIGHT	= 8;

	/**
	 * Determines whether or not the icon should be filled or stroked.
	 */
	private boolean								m_Filled			= false;

	/**
	 * Holds the base colour used for the arrow. This will be used for
	 * fill-operations or as a basis for the brighter and darker colours used in
	 * stroke operations.
	 */
	private Color									m_BaseColour	= null;

	/**
	 * This holds the cardinal direction in which the arrow will point, such that
	 * the base (as defined by {@link #m_BaseWidth}) of the arrow is on the
	 * opposing side.
	 */
	private int										m_Direction		= EAST;

	/**
	 * This should hold the width of the base of the arrow (this also represents
	 * the width of the canvas required to draw the arrow in its default
	 * orientation). The length should be defined by {@link #m_Length}.
	 */
	private int										m_BaseWidth		= 6;

	/**
	 * This should hold the length of the arrow: height when pointing North or
	 * South, width when pointing East or West. The width of the arrow should be
	 * defined by {@link #m_BaseWidth}.
	 */
	private int										m_Length			= 11;

	/**
	 * Constructs a new ArrowIcon with the given arrow shape attributes,
	 * configuration options and Filling colour.
	 * 
	 * @param filled
	 *           <code>true</code> if the arrow should be filled.
	 * @param baseColour
	 *           the Colour to use if the arrow is to be filled. If this is
	 *           <code>null</code>, the background of the component being painted
	 *           is used, as the base colour for the brighter and darker colours
	 *           used to paint this icon.
	 * @param direction
	 *           which direction the arrow should point (one of {@link #NORTH},
	 *           {@link #EAST}, {@link #SOUTH}, {@link #WEST}).
	 * @param baseWidth
	 *           the width to use to draw the base of the arrow.
	 * @param length
	 *           the length to use to draw the arrow.
	 */
	public BasicArrowIcon(boolean filled, Color baseColour, int direction, int baseWidth, int length)
	{
		// Values are stored as given. Direction is not checked, and width and length are not
		// checked for negatives the way the setters check them.
		m_Filled = filled;
		m_BaseColour = baseColour;
		m_Direction = direction;
		m_BaseWidth = baseWidth;
		m_Length = length;
	}

	/**
	 * Constructs a new (unfilled) ArrowIcon with the given arrow shape
	 * attributes and configuration options.
	 * 
	 * @param direction
	 *           which direction the arrow should point (one of {@link #NORTH},
	 *           {@link #EAST}, {@link #SOUTH}, {@link #WEST}).
	 * @param baseWidth
	 *           the width to use to draw the base of the arrow.
	 * @param length
	 *           the length to use to draw the arrow.
	 */
	public BasicArrowIcon(int direction, int baseWidth, int length)
	{
		// A null base colour means the host component's background is read on every paint.
		this(false, null, direction, baseWidth, length);
	}

	/**
	 * Constructs a new (unfilled) ArrowIcon with the given arrow shape
	 * attributes and configuration options.
	 * <p>
	 * The base width will be {@link #ARROW_WIDTH} and the length
	 * {@link #ARROW_HEIGHT}.
	 * 
	 * @param direction
	 *           which direction the arrow should point (one of {@link #NORTH},
	 *           {@link #EAST}, {@link #SOUTH}, or {@link #WEST}).
	 */
	public BasicArrowIcon(int direction)
	{
		// Both defaults are 8, so the apex sits 4 pixels from either base corner.
		this(false, null, direction, ARROW_WIDTH, ARROW_HEIGHT);
	}

	/**
	 * Constructs a new ArrowIcon with the given arrow shape, configuration
	 * options and Filling colour.
	 * <p>
	 * The base width will be {@link #ARROW_WIDTH} and the length
	 * {@link #ARROW_HEIGHT}.
	 * 
	 * 
	 * @param direction
	 *           which direction the arrow should point (one of {@link #NORTH},
	 *           {@link #EAST}, {@link #SOUTH}, or {@link #WEST}).
	 * @param fillColor
	 *           the Colour to use to Fill the arrow. If this is
	 *           <code>null</code>, the background of the component being painted
	 *           is used.
	 */
	public BasicArrowIcon(int direction, Color fillColor)
	{
		this(true, fillColor, direction, ARROW_WIDTH, ARROW_HEIGHT);
	}

	/**
	 * Returns whether or not the icon is filled. When an icon is filled,
	 * {@link #getBaseColour} determines the colour that will be used to fill the
	 * arrow, otherwise darker and lighter variations of it are used to draw the
	 * edges.
	 * 
	 * @return <code>true</code> If the icon is filled, <code>false</code>
	 *         otherwise.
	 */
	public boolean isFilled()
	{
		return m_Filled;
	}

	/**
	 * Sets whether this ArrowIcon is filled.
	 * 
	 * @param filled
	 *           <code>true</code> for filled, <code>false</code> for not filled
	 */
	public void setFilled(boolean filled)
	{
		m_Filled = filled;
	}

	/**
	 * This returns the Colour that should be used to colour the whole surface of
	 * the arrow. If this arrow is not filled, then this is the basis for the
	 * darker and brighter colours used to draw its edges.
	 * 
	 * @return the base Colour of the arrow, or <code>null</code> if the
	 *         background of the component being painted is used.
	 */
	public Color getBaseColour()
	{
		return m_BaseColour;
	}

	/**
	 * Sets the colour used to fill this arrow; or the basis for the colours used
	 * to draw its edges if this is not filled. This may be set to
	 * <code>null</code> to cause the background colour of the component being
	 * painted to be used as the base colour.
	 * 
	 * @param baseColour
	 *           the Colour that should be used as the basis to draw and/or
	 *           fill the icon. If <code>null</code> the background colour of
	 *           the component being painted will be used.
	 */
	public void setBaseColour(Color baseColour)
	{
		m_BaseColour = baseColour;
	}

	/**
	 * This returns which direction the arrow is pointing. This setting uses the
	 * compass-headed values specified in {@link SwingConstants} (i.e. values of
	 * {@link #NORTH}, {@link #EAST}, {@link #SOUTH}, {@link #WEST}) to indicate
	 * which way the leading edge of the arrow should point.
	 * <p>
	 * A special value of {@link #NONE} can also be returned to indicate that no
	 * arrow should be drawn.
	 * 
	 * @return the direction that the arrow will point (one of {@link #NORTH},
	 *         {@link #EAST}, {@link #SOUTH}, {@link #WEST} or {@link #NONE}.
	 */
	public int getDirection()
	{
		return m_Direction;
	}

	/**
	 * Sets the direction the arrow should point. This can be one of
	 * {@link #NORTH}, {@link #EAST}, {@link #SOUTH}, {@link #WEST}.
	 * 
	 * @param direction
	 *           one of {@link #NORTH}, {@link #EAST}, {@link #SOUTH},
	 *           {@link #WEST} to indicate the direction of the leading edge of
	 *           the arrow. A special value {@link #NONE} also exists to indicate
	 *           that no arrow should be drawn.
	 */
	public void setDirection(int direction)
	{
		m_Direction = direction;
	}

	/**
	 * Gets the width to use to draw the base of the arrow.
	 * 
	 * @return the base width in pixels.
	 */
	public int getBaseWidth()
	{
		return m_BaseWidth;
	}

	/**
	 * This sets the base width to use to draw the arrow. If <code>baseWidth</code>
	 * is negative an IllegalArgumentException is thrown.
	 * 
	 * @param baseWidth
	 *           the width, in pixels, to use to draw the base of the arrow
	 * @throws IllegalArgumentException
	 */
	public void setBaseWidth(int baseWidth)
	{
		// Zero is accepted and gives a degenerate arrow. Only negative values are rejected.
		if (baseWidth < 0)
		{
			throw new IllegalArgumentException();
		}

		m_BaseWidth = baseWidth;
	}

	/**
	 * Gets the length to use to draw the arrow.
	 * 
	 * @return the length in pixels.
	 */
	public int getLength()
	{
		return m_Length;
	}

	/**
	 * This sets the length to use to draw the arrow. If <code>length</code> is
	 * negative an IllegalArgumentException is thrown.
	 * 
	 * @param length
	 *           the length, in pixels, to use to draw the arrow.
	 * @throws IllegalArgumentException
	 */
	public void setLength(int length)
	{
		if (length < 0)
		{
			throw new IllegalArgumentException();
		}

		m_Length = length;
	}

	/*
	 * @see Icon#getIconHeight()
	 */
	public int getIconHeight()
	{
		// NORTH and SOUTH put the length on the vertical axis. Every other direction, including
		// EAST, WEST and any unrecognised value, uses the base width as the height.
		switch (m_Direction)
		{
			// NONE is 0, the same value as SwingConstants.CENTER, so a direction of CENTER also
			// reports an empty icon.
			case NONE:
				return 0;
			case DESCENDING:
			case ASCENDING:
				return m_Length;
			default:
				return m_BaseWidth;
		}
	}

	/*
	 * @see Icon#getIconWidth()
	 */
	public int getIconWidth()
	{
		// This mirrors getIconHeight, so a 6 by 11 EAST arrow is 11 wide and 6 high.
		switch (m_Direction)
		{
			case NONE:
				return 0;
			case DESCENDING:
			case ASCENDING:
				return m_BaseWidth;
			default:
				return m_Length;
		}
	}

	/*
	 * @see Icon#paintIcon(Component, Graphics, int, int)
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// fill and draw change the current colour, so the caller's colour is saved here and put
		// back at the end.
		Color oldColor = g.getColor();
		Color bg = m_BaseColour;
		// With no base colour, the component must be non-null because its background is read.
		if (bg == null)
		{
			bg = c.getBackground();
		}
		Color shade = bg.darker();

		// The shape code draws relative to the origin. This translation must be undone before
		// returning because the Graphics belongs to the caller.
		g.translate(x, y);

		if (m_Filled)
		{
			fill(g, bg);
		}
		else
		{
			Color light = bg.brighter();
			draw(g, shade, light);
		}

		g.translate(-x, -y);
		g.setColor(oldColor);
	}

	/**
	 * Draws filled arrow using the given Colour in the direction specified
	 * by m_direction.
	 * 
	 * @param g
	 *           the Graphics object to draw into, already translated
	 *           appropriately.
	 * @param solid
	 *           the Colour to use to fill the arrow.
	 */
	private void fill(Graphics g, Color solid)
	{
		// Integer division rounds down, so a base of 6 or 7 both give 3 and the apex of an odd
		// base sits one pixel nearer the top or left.
		int mid = (m_BaseWidth / 2);

		g.setColor(solid);

		Polygon arrow = new Polygon();

		switch (m_Direction)
		{
			case NONE:
				// Draw nothing (default).
				break;
			// Base on the left edge, apex to the right. For the default 6 by 11 arrow the points
			// are (0,0), (11,3) and (0,6).
			case EAST:
				arrow.addPoint(0, 0);
				arrow.addPoint(m_Length, mid);
				arrow.addPoint(0, m_BaseWidth);
				break;
			// This case draws rows directly and leaves the polygon empty. For base 6 the rows are
			// at y=2,3,4 with half widths 2,1,0, and their count depends on the base width alone,
			// not on m_Length.
			case DESCENDING:
				// Change begin and end values
				for (int j = 2, i = mid - 1; i >= 0; i--, j++)
				{
					// Draw horizontal line to point
					g.drawLine(mid - i, j, mid + i, j);
				}
				break;
			// Apex on the left edge at (0, mid), with the base along x = m_Length.
			case WEST:
				arrow.addPoint(0, mid);
				arrow.addPoint(m_Length, 0);
				arrow.addPoint(m_Length, m_BaseWidth);
				break;
			// Rows widen downwards from y=2. For base 6 they are at y=2,3,4 with half widths
			// 0,1,2.
			case ASCENDING:
				// Change begin and end values
				for (int i = 0; i < mid; i++)
				{
					// Draw horizontal line to point
					g.drawLine(mid - i, i + 2, mid + i, i + 2);
				}
				break;
		}

		// For NONE, NORTH, SOUTH and unrecognised directions the polygon has no points, so nothing
		// extra is filled.
		g.fillPolygon(arrow);
	}

	/**
	 * Draws unfilled arrow using the given Colours in the direction specified
	 * by m_direction.
	 * 
	 * @param g
	 *           the Graphics object to draw into, already translated
	 *           appropriately.
	 * @param shade
	 *           the colour to use to shade darker borders. This is the colour
	 *           that will be used for a trailing edge.
	 * @param light
	 *           the colour to use to brighten the lighter edges. This is the
	 *           colour that will be used for a leading edge.
	 */
	private void draw(Graphics g, Color shade, Color light)
	{
		// The trailing edges get the darker colour and the leading edges the brighter one, which
		// gives a bevelled outline.
		int m = m_BaseWidth / 2;

		switch (m_Direction)
		{
			case NONE:
				// Draw nothing (default).
				break;
			// The top edge is dark. The base and bottom edge are light.
			case EAST:
				g.setColor(shade);

				// Paint top edge
				g.drawLine(0, 0, m_Length, m);

				g.setColor(light);

				// Paint base and bottom edge
				g.drawLine(0, 0, 0, m_BaseWidth);
				g.drawLine(0, m_BaseWidth, m_Length, m);

				break;
			// The base and left edge are dark. The right edge is light.
			case DESCENDING:
				g.setColor(shade);

				// Draw base edge
				g.drawLine(0, 0, m_BaseWidth, 0);

				// Draw left edge
				g.drawLine(0, 0, m, m_Length);

				g.setColor(light);

				// Draw right edge
				g.drawLine(m_BaseWidth, 0, m, m_Length);

				break;
			// The top edge is dark. The bottom edge and base are light.
			case WEST:
				g.setColor(shade);

				// Draw top edge
				g.drawLine(0, m, m_Length, 0);

				g.setColor(light);

				// Draw bottom and base edges
				g.drawLine(0, m, m_Length, m_BaseWidth);
				g.drawLine(m_Length, 0, m_Length, m_BaseWidth);

				break;
			// The left edge is dark. The base and right edge are light.
			case ASCENDING:
				g.setColor(shade);

				// Paint left edge
				g.drawLine(m, 0, 0, m_Length);

				g.setColor(light);

				// Paint base and right edge
				g.drawLine(0, m_Length, m_BaseWidth, m_Length);
				g.drawLine(m, 0, m_BaseWidth, m_Length);

				break;
		}
	}
}
