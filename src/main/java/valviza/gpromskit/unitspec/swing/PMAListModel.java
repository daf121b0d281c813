/*
 * Keeps an ordered list of PMAReference entries for a Swing list. After each add, remove, insert
 * or clear it fires the matching interval event, so attached views update only the rows that
 * changed.
 */
package valviza.gpromskit.unitspec.swing;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

public class PMAListModel extends AbstractListModel
{
    private ArrayList<PMAReference> m_Store = new ArrayList<PMAReference>();

    @Override
    public int getSize()
    {
        return m_Store.size();
    }

    @Override
    public PMAReference getElementAt( int index )
    {
        return m_Store.get( index );
    }

    public void add( PMAReference pmaRef )
    {
        int index = m_Store.size();
        m_Store.add( pmaRef );
        // The new element's index is the size before the add, so the event covers exactly one row
        // at the end.
        fireIntervalAdded( this, index, index );
    }
    
    public void remove( int index )
    {
        m_Store.remove( index );
        fireIntervalRemoved( this, index, index );   
    }
    
    public void insertPMAReferenceAt( PMAReference pmaRef, int index )
    {
        m_Store.add( index, pmaRef );
        fireIntervalAdded( this, index, index );
    }
    
    public void clear()
    {
         // Nothing is fired on an empty list, because an interval from 0 to -1 is not valid. The
         // last index is taken before clearing, since the size is zero afterwards.
         if ( !m_Store.isEmpty() )
         {
             int last = m_Store.size()-1;
             m_Store.clear();
             fireIntervalRemoved( this, 0, last );
         }
    }

    public boolean contains( PMAReference ref )
    {
        return m_Store.contains( ref );
    }

}
