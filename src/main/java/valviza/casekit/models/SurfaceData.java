/*
 * Holds a surface as an x grid, a y grid and one row of z values per x, all kept strictly
 * increasing along each grid. Rows are appended with add after setY fixes the y grid, or replaced
 * together with set; both paths push non-increasing coordinates just above their predecessor with
 * nextHighest. Storage grows by doubling and is trimmed to the row count before the x grid or z
 * values are handed out, and a single point on either axis is widened to two.
 */
package valviza.casekit.models;

import valviza.util.ErrorService;

public final class SurfaceData 
{
    /**
     * Used as a relative step: nextHighest adds |d| times this value, so 1.0 becomes 1.0 +
     * 2.22e-16.
     */
    public static final double DBL_EPSILON			=	2.2204460492503131e-016;
    
    private double[]	m_X					=	null;
    private double[]	m_Y					=	null;
    private double[][]	m_Z					=	null;
    private int m_Size					=	0;
    /**
     * Stays true only while every stored z value equals m_Z[0][0]; add and set clear it at the
     * first value that differs.
     */
    private boolean		m_Horizontal	=	true;

    public double[] getXGrid()
    {
        trimToSize();
        // A single column is widened to two x values so the grid has non-zero width; x = 5 gives
        // {5, 5 + 5*DBL_EPSILON}.
        if(m_Size == 1) return new double[]{m_X[0], nextHighest(m_X[0])};
        return m_X;
    }

    public double[] getYGrid()
    {
        if(m_Y.length == 1) return new double[]{m_Y[0], nextHighest(m_Y[0])};
        return m_Y;
    }

    public double[][] getZValues()
    {
        trimToSize();
        double[][] z;
        // With one x and one y, the single z value fills a 2 by 2 grid to match the two widened
        // grids.
        if((m_Size == 1) && (m_Y.length == 1)){
            z = new double[2][2];
            z[0][0] = m_Z[0][0];
            z[0][1] = m_Z[0][0];
            z[1][0] = m_Z[0][0];
            z[1][1] = m_Z[0][0];
        }else{
            // With one x only, the same row array is used for both rows.
            if(m_Size == 1){
                z = new double[2][];
                z[0] = m_Z[0];
                z[1] = m_Z[0];
            }else{
                // With one y, each row's single value is copied into a new two-column row, leaving
                // m_Z unchanged.
                if(m_Y.length == 1){
                    z = new double[m_Size][2];
                    for(int i = 0; i < m_Size; ++i){
                        z[i][0] = m_Z[i][0];
                        z[i][1] = m_Z[i][0];
                    }
                }else z = m_Z;
            }
        }
        return z;
    }

    public void add(double x, double[] z)
    {
        // The row needs one value per y point, so the y grid must be set through setY or set
        // before the first add.
        ErrorService.errorIfFalse(z.length == m_Y.length);
        ensureCapacity(m_Size + 1);
        // An x not above the previous one is moved just above it: previous 2.0 and x = 1.5 store
        // 2.0 + 2.0*DBL_EPSILON.
        if(((m_Size != 0) && (m_X[m_Size - 1] >= x))) x = nextHighest(m_X[m_Size - 1]);
        m_X[m_Size] = x;
        // The caller's array object itself is stored, not a copy.
        m_Z[m_Size] = z;
        ++m_Size;
        // Only the new row is compared with the first value; on the first add that value is this
        // row's own first entry.
        for(int i = 0; (m_Horizontal && (i < m_Y.length)); ++i)
            if(m_Z[m_Size - 1][i] != m_Z[0][0]) m_Horizontal = false;
    }
    
    private static double nextHighest(double d) {
        if(d == 0.0d) return DBL_EPSILON;
        return d + Math.abs(d) * DBL_EPSILON;
    }

    /**
     * Changes the caller's array in place and returns it; {3, 3, 2} ends with both later entries
     * pushed just above 3, each above the one before.
     */
    private static double[] makeIncreasing(double[] d)
    {
        for(int i = 0; i < d.length; ++i)
            if((i != 0) && (d[i - 1] >= d[i])) d[i] = nextHighest(d[i - 1]);
        return d;
    }
    
    public void set(double[] x, double[] y, double[][] z)
    {
        ErrorService.errorIfFalse(x.length == z.length);
        ErrorService.errorIfFalse((z.length > 0) ? (z[0].length == y.length) : true);
        m_X = makeIncreasing(x);
        m_Y = makeIncreasing(y);
        m_Z = z;
        m_Horizontal = true;
        // With no x or no y there is nothing to compare, so the surface counts as horizontal.
        if((x.length != 0) && (y.length != 0))
            for(int i = 0; (m_Horizontal && (i < x.length)); ++i)
                for(int j = 0; (m_Horizontal && (j < y.length)); ++j)
                    if(m_Z[i][j] != m_Z[0][0]) m_Horizontal = false;
        m_Size = m_X.length;
    }
    
    public void setCapacity(int newCapacity)
    {
        if(m_X == null){
            m_X = new double[newCapacity];
            m_Z = new double[newCapacity][];
        }else{
            if(m_X.length != newCapacity){
                double[] newX = new double[newCapacity];
                // Only the first min(newCapacity, m_Size) rows are kept; the remaining slots start
                // as zero and null.
                System.arraycopy(m_X, 0, newX, 0, Math.min(newCapacity, m_Size));
                m_X = newX;
                double[][] newZ = new double[newCapacity][];
                System.arraycopy(m_Z, 0, newZ, 0, Math.min(newCapacity, m_Size));
                m_Z = newZ;
            }
        }
    }

    /**
     * Makes the array length equal the row count, so getXGrid and getZValues can return the arrays
     * directly.
     */
    private void trimToSize() {
        setCapacity(m_Size);
    }

    private void ensureCapacity(int minCapacity) {
        if(m_X == null) setCapacity(minCapacity);
        else{
            if(minCapacity > m_X.length){
                int newCapacity;
                // Doubles from the current length, or from 1 when it is empty, until the request
                // fits: a length of 3 asked for 4 becomes 6.
                for(newCapacity = Math.max(m_X.length, 1); newCapacity < minCapacity; newCapacity *= 2);
                setCapacity(newCapacity);
            }
        }
    }

    public int size() { return m_Size; }

    public void clear()
    {
        // The arrays keep their capacity and old rows, which later adds overwrite from index 0.
        m_Size = 0;
        m_Horizontal = true;
    }

    public boolean isHorizontal() { return m_Horizontal; }

    public void setY(double[] y)
    {
        // The y grid may change only while there are no rows, since each row's length must match
        // it.
        ErrorService.errorIfFalse(m_Size == 0);
        m_Y = makeIncreasing(y);
    }
}
