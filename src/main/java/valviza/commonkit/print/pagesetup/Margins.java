/*
 * Holds four page margins in whole millimetres, each defaulting to 25, with a copy constructor and
 * a static conversion from millimetres to points in integer arithmetic.
 */
package valviza.commonkit.print.pagesetup;

public class Margins
{
    /**
     * Exact: one inch is 25.4 mm.
     */
    public final static int MICROMETRES_PER_INCH = 25400;
    public final static int POINTS_PER_INCH = 72;

    private final static int DEFAULT_MARGIN = 25; // in millimetres

    // margins are stored in millimetres
    private int m_Left;
    private int m_Right;
    private int m_Top;
    private int m_Bottom;

    public Margins()
    {
        m_Left = m_Right = m_Top = m_Bottom = DEFAULT_MARGIN;
    }

    public Margins(Margins margins)
    {
        m_Left = margins.m_Left;
        m_Right = margins.m_Right;
        m_Top = margins.m_Top;
        m_Bottom = margins.m_Bottom;
    }

    public void setLeft(int left)
    {
        m_Left = left;
    }

    public void setRight(int right)
    {
        m_Right = right;
    }

    public void setTop(int top)
    {
        m_Top = top;
    }

    public void setBottom(int bottom)
    {
        m_Bottom = bottom;
    }

    public int getLeft()
    {
        return m_Left;
    }

    public int getRight()
    {
        return m_Right;
    }

    public int getTop()
    {
        return m_Top;
    }

    public int getBottom()
    {
        return m_Bottom;
    }

    // converts millimetres to points
    public static int toPoints(int value)
    {
        // Multiplying before dividing keeps precision, and the result is truncated. For example,
        // 25 mm gives 1800000 / 25400 = 70 points, not 70.87. Inputs above about 29826 overflow
        // int.
        return value * 1000 * POINTS_PER_INCH / MICROMETRES_PER_INCH;
    }
}
