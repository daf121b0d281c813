/*
 * Holds an x and y double that never change; plus, minus and times each return a new vector, and
 * getIntX and getIntY round the components for pixel coordinates.
 */
package valviza.util;

import java.awt.Point;

/**
 * An immutable two-dimensional vector of doubles.
 */
public final class Vector2D
{
    private final double m_X;
    private final double m_Y;

    public Vector2D(double x, double y)
    {
        m_X = x;
        m_Y = y;
    }

    public Vector2D(Point p)
    {
        // Point's getX and getY return its int coordinates widened to double.
        this(p.getX(), p.getY());
    }

    public double getX()
    {
        return m_X;
    }

    public double getY()
    {
        return m_Y;
    }

    /**
     * @return the x component rounded to the nearest int
     */
    public int getIntX()
    {
        // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2; values beyond the int
        // range are clamped by Math.round.
        return (int)Math.round(m_X);
    }

    /**
     * @return the y component rounded to the nearest int
     */
    public int getIntY()
    {
        return (int)Math.round(m_Y);
    }

    public Vector2D plus(Vector2D other)
    {
        return new Vector2D(m_X + other.m_X, m_Y + other.m_Y);
    }

    public Vector2D minus(Vector2D other)
    {
        return new Vector2D(m_X - other.m_X, m_Y - other.m_Y);
    }

    public Vector2D times(double factor)
    {
        return new Vector2D(m_X * factor, m_Y * factor);
    }

    /**
     * @return the Euclidean length of the vector
     */
    public double length()
    {
        // Math.hypot avoids overflow in the squares; for example (3, 4) gives 5.
        return Math.hypot(m_X, m_Y);
    }

    @Override
    public String toString()
    {
        return "(" + m_X + ", " + m_Y + ")";
    }
}
