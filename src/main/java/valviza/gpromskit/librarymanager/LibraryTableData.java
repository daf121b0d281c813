package valviza.gpromskit.librarymanager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered rows plus a selected row index, where -1 means no selection.
 */
public class LibraryTableData implements Iterable<LibraryTableRow>
{
    private final List<LibraryTableRow> m_Data = new ArrayList<>();
    private int m_SelectedRowIndex = -1;
    
    /**
     * Returns the number of rows in the table.
     * 
     * @return Number of rows in the table.
     */
    public int getRowCount()
    { 
        return m_Data.size();
    }
    
    /**
     * Returns the table row at the specified index.
     * 
     * @param i Index of the table row.
     * @return The table row at the specified index.
     */
    public LibraryTableRow getRow( int i )
    {
        return m_Data.get( i );
    }
    
    /**
     * Add the specified row to the table.
     * 
     * @param row Row to add to the table.
     */
    public void add( LibraryTableRow row )
    {
        m_Data.add( row );
    }

    /**
     * The index is not checked here. Only -1 is treated as no selection.
     */
    public void setSelectedRowIndex( int rowIndex )
    {
        m_SelectedRowIndex = rowIndex;
    }

    public int getSelectedRowIndex()
    {
        return m_SelectedRowIndex;
    }

    public LibraryTableRow getSelectedRow()
    {
        // Any other out-of-range index makes List.get throw.
        if( m_SelectedRowIndex == -1 )
            return null;

        return m_Data.get( m_SelectedRowIndex );
    }

    @Override
    public Iterator<LibraryTableRow> iterator()
    {
        return m_Data.iterator();
    }
}
