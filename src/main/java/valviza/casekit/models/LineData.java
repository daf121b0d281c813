package valviza.casekit.models;

import valviza.util.ErrorService;

/**
 * Mutable structure used to store the x and y series that make up a graph line
 */
public final class LineData
{

    private double[] m_X = null;
    private double[] m_Y = null;
    private int m_Size = 0;

    public double[] getXSeries()
    {
        // Trimming makes the array length equal size(); with nothing added this gives empty
        // arrays, not null.
        trimToSize();
        return m_X;
    }

    public double[] getYSeries()
    {
        trimToSize();
        return m_Y;
    }

    public void add(double x, double y)
    {
        ensureCapacity(m_Size + 1);

        m_X[m_Size] = x;
        m_Y[m_Size] = y;

        m_Size++;
    }

    public void set(double[] x, double[] y)
    {
        ErrorService.errorIfFalse(x.length == y.length);
        // The caller's arrays are kept, not copied, and must have equal length.
        m_X = x;
        m_Y = y;
        m_Size = x.length;
    }

    public void setCapacity(int newCapacity)
    {
        if (m_X == null)
        {
            m_X = new double[newCapacity];
            m_Y = new double[newCapacity];
        }
        else if (m_X.length != newCapacity)
        {
            double[] newArray = new double[newCapacity];
            // Copies min(newCapacity, m_Size) elements; m_Size itself is not changed.
            System.arraycopy(m_X, 0, newArray, 0, Math.min(newCapacity, m_Size));
            m_X = newArray;
            newArray = new double[newCapacity];
            System.arraycopy(m_Y, 0, newArray, 0, Math.min(newCapacity, m_Size));
            m_Y = newArray;
        }
        // Fall through, it is already = newCapacity
    }

    /**
     * trims internal storage to the number of elements in the store
     */
    public void trimToSize()
    {
        setCapacity(m_Size);
    }

    /**
     * like ArrayList push back
     */
    private void ensureCapacity(int minCapacity)
    {
        if ( m_X == null)
        {
            setCapacity(minCapacity);
        }
        else if(minCapacity > m_X.length)
        {
            // Doubling starts from at least 1: capacity 0 grows to 1, 2, 4, and capacity 3 needing
            // 4 grows to 6.
            int newCapacity = Math.max(m_X.length, 1);

            //grow exponentially
            while(newCapacity < minCapacity)
                newCapacity *= 2;

            setCapacity(newCapacity);
        }
    }

    public int size()
    {
        return m_Size;
    }

    public void clear()
    {
        // Keeps the arrays; the next get trims them to length 0.
        m_Size = 0;
    }
}
