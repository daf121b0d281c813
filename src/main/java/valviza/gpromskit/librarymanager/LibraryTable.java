package valviza.gpromskit.librarymanager;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import valviza.util.gui.TristateCheckBox;

/**
 * Three-column table: library state as a tristate check box, library brief as name and summary,
 * and a hidden dirty flag. Only the state column is editable. Selection is limited to one row in
 * the brief column and is never cleared.
 */
public class LibraryTable extends JTable
{
    /**
     * These indices must match the column order built in toVectorData and COLUMN_NAMES.
     */
    private static final int STATE_COLUMN_INDEX = 0,
                             BRIEF_COLUMN_INDEX = 1;
    private static final int DIRTY_COLUMN_INDEX = 2;
    private static final String[] COLUMN_NAMES = new String[]{"State", "Brief", "Dirty"};

    public LibraryTable( LibraryTableData tableData )
    {
        super( new LibraryTableModel( toVectorData( tableData ) ) );

        // Do not show the column headers.
        setTableHeader( null );

        // Set the state renderer for state columns.
        LibraryStateRenderer libraryStateRenderer = new LibraryStateRenderer();
        setDefaultRenderer( LibraryState.class, libraryStateRenderer );

        // Set the brief renderer for brief columns.
        LibraryBriefRenderer libraryBriefRenderer = new LibraryBriefRenderer();
        setDefaultRenderer( LibraryInfo.class, libraryBriefRenderer );

        // Size the state column based on the size required by a state renderer.
        TableColumn stateColumn = getColumnModel().getColumn( STATE_COLUMN_INDEX );
        int stateColumnWidth = libraryStateRenderer.getPreferredSize().width;
        // Equal minimum and maximum fix the width to the renderer's check box.
        stateColumn.setMaxWidth( stateColumnWidth );
        stateColumn.setMinWidth( stateColumnWidth );

        // Size the table rows based on the size required by a brief renderer.
        setRowHeight( libraryBriefRenderer.getPreferredSize().height );

        // Hide the dirty column.
        getColumnModel().getColumn( DIRTY_COLUMN_INDEX ).setMinWidth( 0 );
        // The dirty column stays in the model with zero width so getData can still read it back.
        getColumnModel().getColumn( DIRTY_COLUMN_INDEX ).setMaxWidth( 0 );

        // Can only select one row at a time.
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        // Set the column that can be selected.
        setColumnSelectionInterval( BRIEF_COLUMN_INDEX, BRIEF_COLUMN_INDEX );

        // Set the selected row.
        int rowIndex = tableData.getSelectedRowIndex();
        if( rowIndex != -1 )
            getSelectionModel().setSelectionInterval( rowIndex, rowIndex );
    }

    /**
     * Honour the invariant imposed upon this table.
     *
     * @param aValue New value for the cell.
     * @param row Row of the cell.
     * @param column Column of the cell.
     */
    @Override
    public void setValueAt( Object aValue, int row, int column )
    {
        switch( column )
        {
            case STATE_COLUMN_INDEX:
                // Newly opened / closed libraries are dirty, as they reflect a change from the
                // initial state.
                super.setValueAt( true, row, DIRTY_COLUMN_INDEX );

                // Do not change selection when closing a library.
                if( (LibraryState)aValue != LibraryState.CLOSED )
                    getSelectionModel().setSelectionInterval( row, row );

                break;
        }

        super.setValueAt( aValue, row, column );
    }

    /**
     * Programmatic state change. It calls super.setValueAt directly, so the row is not marked
     * dirty and the selection does not move. The write is skipped when the state is unchanged,
     * which avoids a needless model event.
     */
    public void autoSetChosenStateAtRow( LibraryState state, int row )
    {
        if( getValueAt( row, STATE_COLUMN_INDEX ) != state )
            super.setValueAt( state, row, STATE_COLUMN_INDEX );
    }

    @Override
    protected void processKeyEvent( KeyEvent e )
    {
        // Space cycles the selected row's state through setValueAt, so it counts as a user change.
        // Only the key press is handled here. Other space events go to the superclass.
        if( e.getKeyCode() == KeyEvent.VK_SPACE &&
            e.getID() == KeyEvent.KEY_PRESSED )
        {
            int row = getSelectedRow();
            if( row != -1 )
            {
                LibraryState state = (LibraryState)getValueAt( row, STATE_COLUMN_INDEX );
                setValueAt( next( state ), row, STATE_COLUMN_INDEX );
            }
        }
        else
        {
            super.processKeyEvent( e );
        }
    }

    @Override
    public TableCellEditor getCellEditor( int row, int column )
    {
        // A new editor is created on each call, so no check box state is carried over between
        // edits.
        switch( column )
        {
            case STATE_COLUMN_INDEX:
                // Use the state editor for state columns.
                return new LibraryStateEditor();
            default:
                // Use the default editor for columns other than the state column.
                return super.getCellEditor( row, column );
        }
    }

    @Override
    public void changeSelection( int rowIndex, int columnIndex, boolean toggle, boolean extend )
    {
        // Ignore attempts to select columns other than the brief column.
        if( columnIndex == BRIEF_COLUMN_INDEX && !toggle )
            super.changeSelection( rowIndex, columnIndex, toggle, extend );
    }

    @Override
    public void clearSelection()
    {
        // Ignore attempts to clear the selection, so that the selection is kept.
    }

    /**
     * Snapshot of every row plus the selected row index, which is -1 when none.
     */
    public LibraryTableData getData()
    {
        LibraryTableData result = new LibraryTableData();
        for( int i = 0; i < getRowCount(); ++i )
        {
            LibraryState state = (LibraryState)this.getValueAt( i, STATE_COLUMN_INDEX );
            LibraryInfo library = (LibraryInfo)this.getValueAt( i, BRIEF_COLUMN_INDEX );
            Boolean dirty = (Boolean)this.getValueAt( i, DIRTY_COLUMN_INDEX );
            result.add( new LibraryTableRow( state, library, dirty ) );
        }

        result.setSelectedRowIndex( this.getSelectedRow() );

        return result;
    }

    private static Vector<Vector<Object>> toVectorData( LibraryTableData tableData )
    {
        Vector<Vector<Object>> result = new Vector<Vector<Object>>();
        for( LibraryTableRow row : tableData )
        {
            Vector<Object> vRow = new Vector<Object>();
            vRow.add( row.getChosenState() );
            vRow.add( row.getLibrary() );
            vRow.add( row.isDirty() );
            result.add( vRow );
        }
        return result;
    }

    private static LibraryState toLibraryState( TristateCheckBox.State state )
    {
        switch( state )
        {
            case CLEARED:
                return LibraryState.CLOSED;
            case CHECKED:
                return LibraryState.OPEN;
            case INDETERMINATE:
                return LibraryState.PARTIALLY_OPEN;
            default:
                throw new IllegalArgumentException();
        }
    }

    private static TristateCheckBox.State toCheckBoxState( LibraryState state )
    {
        switch( state )
        {
            case CLOSED:
                return TristateCheckBox.State.CLEARED;
            case OPEN:
                return TristateCheckBox.State.CHECKED;
            case PARTIALLY_OPEN:
                return TristateCheckBox.State.INDETERMINATE;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The cycle order comes from TristateCheckBox.next, mapped back to a LibraryState.
     */
    private static LibraryState next( LibraryState state )
    {
        return toLibraryState( toCheckBoxState( state ).next( false ) );
    }

    public static class LibraryTableModel extends DefaultTableModel
    {
        public LibraryTableModel( Vector<Vector<Object>> data )
        {
            super( data, new Vector( Arrays.asList( COLUMN_NAMES ) ) );
        }

        @Override
        public boolean isCellEditable( int row, int column )
        {
            return column == STATE_COLUMN_INDEX;
        }

        @Override
        public Class<?> getColumnClass( int columnIndex )
        {
            switch( columnIndex )
            {
                case STATE_COLUMN_INDEX:
                    return LibraryState.class;
                case BRIEF_COLUMN_INDEX:
                    return LibraryInfo.class;
                default:
                    return Object.class;
            }
        }
    }

    private static class LibraryBriefRenderer extends JPanel implements TableCellRenderer
    {
        private static final Color FOCUSED_BACKGROUND_COLOR = new Color( 10, 36, 106 );

        private final JLabel m_NameLabel = new JLabel();
        private final JLabel m_SummaryLabel = new JLabel();

        public LibraryBriefRenderer()
        {
            double P = TableLayout.PREFERRED;
            double F = TableLayout.FILL;
            double
                size[][] =
                {
                    { F },        // Columns.
                    { P, P }      // Rows.
                };
            setLayout( new TableLayout( size ) );
            add( m_NameLabel, "0, 0" );
            add( m_SummaryLabel, "0, 1" );
            setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

            // Set some dummy text so that the preferred size based on text is not zero, as we need 
            // to fix the heights of that table's rows.
            LibraryInfo info = new LibraryInfo();
            info.setShortName( "dummy" );
            info.setSummary( "dummy" );

            updateLabelText( info );
        }

        private void updateLabelText( LibraryInfo library )
        {
            m_NameLabel.setText( "<html><b>" + library.getShortName() + "</b></html>" );
            m_SummaryLabel.setText( library.getSummary() );
        }

        private void updateLabelForegroundColor( boolean isSelectedWithFocus )
        {
            m_NameLabel.setForeground( isSelectedWithFocus ? Color.WHITE : Color.BLACK );
            m_SummaryLabel.setForeground( isSelectedWithFocus ? Color.WHITE : Color.BLACK );
        }

        @Override
        public Component getTableCellRendererComponent( JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column )
        {
            // One component serves every cell, so text, background and foreground are set on every
            // call to clear out the previous cell's look.
            updateLabelText( (LibraryInfo)value );

            // Restore disappearing selection color, by detecting when the row is selected with and
            // without focus.
            if( isSelected )
                setBackground( hasFocus ? FOCUSED_BACKGROUND_COLOR : Color.GRAY );
            else
                setBackground( Color.LIGHT_GRAY );

            // Change look depending on whether selected or not.
            updateLabelForegroundColor( isSelected && hasFocus );

            return this;
        }
    }

    private static class LibraryStateRenderer extends TristateCheckBox implements TableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent( JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column )
        {
            // A shared component, reset from the cell value on every call.
            setState( toCheckBoxState( (LibraryState)value ) );
            return this;
        }    
    }
    
    /**
     * Edits the state with a check box. Any item change ends editing immediately, so a single
     * click commits the new state.
     */
    private static class LibraryStateEditor extends AbstractCellEditor implements TableCellEditor
    {
        private TristateCheckBox m_CheckBox = new TristateCheckBox();
        
        public LibraryStateEditor()
        {
            // Ensure that the check box does not get focus when showing. This is needed so that we
            // can still get key events in the table for changing the library state.
            m_CheckBox.setFocusable( false );

            m_CheckBox.addItemListener( new ItemListener()
            {
                @Override
                public void itemStateChanged( ItemEvent e )
                {
                    // Stop cell editing in order to hide the editor as soon as possible and to
                    // change the selection to the user selected library.
                    stopCellEditing();
                }
            } );
        }

        @Override
        public Object getCellEditorValue() {
            return toLibraryState( m_CheckBox.getState() );
        }

        @Override
        public boolean stopCellEditing()
        {
            // Editing is always accepted. JTable then reads getCellEditorValue and passes it to
            // setValueAt, which marks the row dirty.
            fireEditingStopped();
            return true;
        }

        @Override
        public void cancelCellEditing()
        {
            fireEditingCanceled();
        }

        @Override
        public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected,
                int row, int column )
        {
            m_CheckBox.setState( toCheckBoxState( (LibraryState)value ) );
            return m_CheckBox;
        }
    }
}
