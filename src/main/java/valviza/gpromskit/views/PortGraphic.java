package valviza.gpromskit.views;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.JTextField;

import valviza.gpromskit.models.PortElement;
import valviza.util.ErrorService;
import valviza.util.gui.ColourUtilities;

/**
 * This class handles the drawing of ports on unit graphics.
 * It takes into account the location and direction of the port,
 * and can be asked either to draw itself unhighlighted, or highlighted.
 */
public class PortGraphic  {
    /*
    <code>ORIENT_EAST</code> indicates that the port is located to the East of the unit
    graphic.
     */
    public static final int ORIENT_EAST = 0;
    /*
    <code>ORIENT_SOUTH</code> indicates that the port is located to the South of the unit
    graphic.
     */
    public static final int ORIENT_SOUTH = 1;
    /*
    <code>ORIENT_WEST</code> indicates that the port is located to the West of the unit
    graphic.
     */
    public static final int ORIENT_WEST = 2;
    /*
    <code>ORIENT_NORTH</code> indicates that the port is located to the North of the unit
    graphic.
     */
    public static final int ORIENT_NORTH = 3;
    // the vertical distance between the peak of a downward pointing
    // triangle, and the base.
    public static final int TRIANGLE_HEIGHT = 8;
    // half the length of the base of a port triangle.
    public static final int HALF_SIDE = 5;
    // the type of colour which drawn port boxes have if highlighted
    public static Color SELECTION_COLOUR = new JTextField().getSelectionColor();
    /**
     * The highlight frame uses two colours chosen by the brightness of the look-and-feel selection
     * colour. If its components sum above 256, e.g. (184, 207, 229) sums to 620, the original
     * colour becomes the inner ring and a derived colour the outer one. Otherwise the original
     * stays as the outer ring and the inner ring is derived. The initialiser above runs before
     * this block.
     */
    public static Color SELECTION_COLOUR_2;
    static {
        if (SELECTION_COLOUR.getRed() + SELECTION_COLOUR.getGreen() +
            SELECTION_COLOUR.getBlue() > 256) {
            SELECTION_COLOUR_2 = SELECTION_COLOUR;
            SELECTION_COLOUR = ColourUtilities.midBrightness(SELECTION_COLOUR,
                                                           0.8f,
                                                           0F,
                                                           0.4f);
        }
        else {
            SELECTION_COLOUR_2 = ColourUtilities.midBrightness(SELECTION_COLOUR,
                                                             0.4f,
                                                             1F,
                                                             0.6f);
        }
    }
    // storage for the port object which this icon represents.
    private PortElement m_Port;
    // the polygon used to draw the port -- this will be added to, using
    // member functions
    private Polygon     m_Graphic = new Polygon();
    // the colour to draw a port box which is not highlighted.
    private Color       m_Color = Color.yellow;


    // constructs a PortGraphic instance parent to the indicated port element
    // object
    public PortGraphic(PortElement port) {
        m_Port = port;
    }

    /*
    Instantiates the PortGraphic along with initialising its graphic.
     */
    public PortGraphic(PortElement port, Rectangle rec, Color color) {
        this(port);
        // Places the graphic at the offsets stored on the port.
        setGraphic(rec, m_Port.getXOffset(), m_Port.getYOffset(), color);
    }

    // returns m_Port.
    public PortElement getPort() {
        return m_Port;
    }

    // returns m_Color.
    public Color getColor() {
        return m_Color;
    }

    // returns true if <Point> pt is contained within the boundary of
    // m_Graphic.
    public boolean contains(Point pt) {
        return m_Graphic.contains(pt);
    }

    // returns true if <Point> (x, y) is contained within the boundary of
    // m_Graphic.
    public boolean contains(int x, int y) {
        return m_Graphic.contains(x, y);
    }

    // Returns a <Point> instance which represents the position of the
    // the centre of this object.  It has to calculate this point as
    // it is not explicitly stored.
    public Point getCentrePoint() {
        // This is the centre of the bounding box, not of the triangle, and it truncates. A box at
        // x 10 with width 11 gives x 15.
        Rectangle bounds = m_Graphic.getBounds();

        return new Point(bounds.x + (bounds.width / 2),
                         bounds.y + (bounds.height / 2));
    }

    /**
     *
     * @param g Graphics
     * @param drawRect boolean
     */
    public void draw(Graphics g,
     boolean  drawRect) {
        fill(g, drawRect);
    }

    /**
     *
     * @param g Graphics
     * @param drawRect boolean
     */
    public void fill(Graphics g, boolean  drawRect) {
        // setGraphic must have produced a polygon first. The one-argument constructor leaves it
        // empty, and so does a direction not handled there.
        ErrorService.errorIfFalse(m_Graphic.npoints >= 3);

        Graphics2D glocal = (Graphics2D) g;

        // The caller's paint is restored at the end, so the Graphics state is left as it was
        // found.
        Paint oldPaint = glocal.getPaint();

        glocal.setPaint(m_Color);
        glocal.fillPolygon(m_Graphic);

        glocal.setPaint(Color.black);
        glocal.drawPolygon(m_Graphic);

        // Draws two rings around the port. The inner ring is 4 pixels outside the bounds and the
        // outer ring 1 pixel further. Bounds (10, 20, 10, 8) give an inner ring of (6, 16, 18, 16)
        // and an outer ring of (5, 15, 20, 18).
        if (drawRect) {
            // find the bounds of the polygon -- this will be useful s we
            // need to know a height and width for drawing a rectangle
            Rectangle r = m_Graphic.getBounds();

            glocal.setPaint(SELECTION_COLOUR_2);
            r.grow(4, 4);
            glocal.drawRect(r.x, r.y, r.width, r.height);
            glocal.setPaint(SELECTION_COLOUR);
            r.grow(1, 1);
            glocal.drawRect(r.x, r.y, r.width, r.height);
        }

        glocal.setPaint(oldPaint);
    }

    // return the orientation of this <PortGraphic> instance, based upon
    // the values it has for X- and Y- offset.
    private int getOrientation(
     float xOffset, float yOffset) {

        int orient = ORIENT_EAST;

        if (xOffset < 0.0001f) {
            return ORIENT_WEST;
        }
        else if (xOffset > 0.9999f) {
            return ORIENT_EAST;
        }
        else {
            if (yOffset <= xOffset) {
                // either: yoffset <= xoffset, and yoffset <= 1 - xoffset,
                // or     : yoffset <= xoffset, and yoffset > 1 - xoffset.
                if (xOffset >= 1 - yOffset) {
                    // yoffset <= xoffset, and yoffset >= 1 - xoffset.
                    orient = ORIENT_EAST;
                }
                else {
                    // yoffset <= xoffset, and yoffset < 1 - xoffset.
                    orient = ORIENT_NORTH;
                }
            }
            else {
                // yoffset > xoffset.
                if (xOffset <= 1 - yOffset) {
                    // yoffset > xoffset, and yoffset <= 1 - xoffset.
                    orient = ORIENT_WEST;
                }
                else {
                    // yoffset > xoffset, and yoffset > 1 - xoffset.
                    orient = ORIENT_SOUTH;
                }
            }
        }
        return orient;
    }

    /**
     * uses the xOffset and YOffset members of the <PortElement>
     * object to set the actual point (pointing rectangle corner) at which
     * a rectangle will be drawn
     * @param rec Rectangle
     */
    public void setGraphic(Rectangle rec) {
        setGraphic(rec, m_Port.getXOffset(), m_Port.getYOffset(), m_Color);
    }

    /**
     * uses the given offsets instead of the ones stored by
     * the <PortElement> object to set the actual point (pointing rectangle
     * corner) at which
     * a rectangle will be drawn
     * @param rec Rectangle
     */
    public void setGraphic(Rectangle rec, float xOffset, float yOffset) {
        setGraphic(rec, xOffset, yOffset, m_Color);
    }

    /**
     * uses the given offsets instead of the ones stored by
     * the <PortElement> object to set the actual point (pointing rectangle
     * corner) at which
     * a rectangle will be drawn
     * @param rec Rectangle
     * @param xOffset float
     * @param yOffset float
     * @param color Color
     */
    public void setGraphic(Rectangle rec, float xOffset, float yOffset,
     Color color) {
        setGraphic( (int) (rec.getX() + rec.getWidth() * xOffset),
                   (int) (rec.getY() + rec.getHeight() * yOffset),
                   xOffset, yOffset, color);

        // set the point at which the triangle will be drawn be located at
        // the intersection of the X and Y offsets -- the X offset
        // distance along the X axis, and the Y offset distance along the
        // y axis.
        int x = (int) (rec.getX() +
                       rec.getWidth() * xOffset);
        int y = (int) (rec.getY() +
                       rec.getHeight() * yOffset);

        // Only the left and top edges are clamped, so a negative offset stays on the rectangle
        // edge. An offset above 1 still lands past the right or bottom edge. With rec x 100, width
        // 40 and xOffset 0.25, x is 110.
        setGraphic( (x > rec.getX()) ? x : (int) rec.getX(),
                   (y > rec.getY()) ? y : (int) rec.getY(),
                   xOffset, yOffset, color);
    }

    /**
     *
     * @param x int
     * @param y int
     * @param xOffset float
     * @param yOffset float
     * @param color Color
     */
    public void setGraphic(int    x, int y,
     float  xOffset,
     float  yOffset,
     Color  color) {
        // Each call replaces the points instead of appending to them.
        m_Graphic.reset();

        // get the orientation index entry for this port, based upon its
        // X and Y offsets
        int orient = getOrientation(xOffset, yOffset);

        // IN triangles point into the unit, with the apex 8 pixels inside and the base through (x,
        // y). OUT triangles have the apex at (x, y) and point outward. BIDI is a 10-pixel square
        // with one side through (x, y). All shapes lie on the inner side of the edge. The default
        // orientation case covers East.
        switch (m_Port.getDirection()) {
            case IN: {
                switch (orient) {
                    case ORIENT_NORTH:
                        // draw a triangle which has its peak TRIANGLE_HEIGHT
                        // below the intersection of xoffset, yoffset, and
                        // its base through this point.
                        m_Graphic.addPoint(x,             y + TRIANGLE_HEIGHT);
                        m_Graphic.addPoint(x - HALF_SIDE, y);
                        m_Graphic.addPoint(x + HALF_SIDE, y);
                        break;
                    case ORIENT_WEST:
                        m_Graphic.addPoint(x, y + HALF_SIDE);
                        m_Graphic.addPoint(x, y - HALF_SIDE);
                        m_Graphic.addPoint(x + TRIANGLE_HEIGHT, y);
                        break;
                    case ORIENT_SOUTH:
                        m_Graphic.addPoint(x,             y - TRIANGLE_HEIGHT);
                        m_Graphic.addPoint(x - HALF_SIDE, y);
                        m_Graphic.addPoint(x + HALF_SIDE, y);
                        break;
                    default:
                        m_Graphic.addPoint(x, y + HALF_SIDE);
                        m_Graphic.addPoint(x, y - HALF_SIDE);
                        m_Graphic.addPoint(x - TRIANGLE_HEIGHT, y);
                        break;
                }
                m_Color = color;
                break;
            }
            case OUT: {
                m_Graphic.addPoint(x, y);
                switch (orient) {
                    case ORIENT_NORTH:
                        m_Graphic.addPoint(x + HALF_SIDE, y + TRIANGLE_HEIGHT);
                        m_Graphic.addPoint(x - HALF_SIDE, y + TRIANGLE_HEIGHT);
                        break;
                    case ORIENT_WEST:
                        m_Graphic.addPoint(x + TRIANGLE_HEIGHT, y + HALF_SIDE);
                        m_Graphic.addPoint(x + TRIANGLE_HEIGHT, y - HALF_SIDE);
                        break;
                    case ORIENT_SOUTH:
                        m_Graphic.addPoint(x + HALF_SIDE, y - TRIANGLE_HEIGHT);
                        m_Graphic.addPoint(x - HALF_SIDE, y - TRIANGLE_HEIGHT);
                        break;
                    default:
                        m_Graphic.addPoint(x - TRIANGLE_HEIGHT, y + HALF_SIDE);
                        m_Graphic.addPoint(x - TRIANGLE_HEIGHT, y - HALF_SIDE);
                        break;
                }
                m_Color = color;
                break;
            }
            case BIDI: {
                switch (orient) {
                    case ORIENT_NORTH:
                        m_Graphic.addPoint(x - HALF_SIDE, y);
                        m_Graphic.addPoint(x + HALF_SIDE, y);
                        m_Graphic.addPoint(x + HALF_SIDE, y + 2 * HALF_SIDE);
                        m_Graphic.addPoint(x - HALF_SIDE, y + 2 * HALF_SIDE);
                        break;
                    case ORIENT_WEST:
                        m_Graphic.addPoint(x,                    y + HALF_SIDE);
                        m_Graphic.addPoint(x,                    y - HALF_SIDE);
                        m_Graphic.addPoint(x + 2 * HALF_SIDE, y - HALF_SIDE);
                        m_Graphic.addPoint(x + 2 * HALF_SIDE, y + HALF_SIDE);
                        break;
                    case ORIENT_SOUTH:
                        m_Graphic.addPoint(x - HALF_SIDE, y);
                        m_Graphic.addPoint(x + HALF_SIDE, y);
                        m_Graphic.addPoint(x + HALF_SIDE, y - 2 * HALF_SIDE);
                        m_Graphic.addPoint(x - HALF_SIDE, y - 2 * HALF_SIDE);
                        break;
                    default:
                        m_Graphic.addPoint(x, y + HALF_SIDE);
                        m_Graphic.addPoint(x, y - HALF_SIDE);
                        m_Graphic.addPoint(x - 2 * HALF_SIDE, y - HALF_SIDE);
                        m_Graphic.addPoint(x - 2 * HALF_SIDE, y + HALF_SIDE);
                        break;
                }
                m_Color = color;
                break;
            }
            // The polygon stays empty and m_Color is unchanged.
            default:
                // this should not happen
                break;
        }
    }
}
