/*
 * Edits an ordered-set value either as one line of text or as a one-column table with one element
 * per row, and shows one view at a time by swapping which box sits inside a single panel. update()
 * reads the specification's scalar option, fills both views from it and then calls validate() to
 * refresh borders, enabled state and unit checks. getCurrentValue() reads whichever view is on
 * screen, so the value a caller gets depends on the expanded state. Enabling or disabling the
 * outer panel is forwarded to the text field and the grid.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Lists;
import com.valviza.swing.AbstractResourceInitialisedAction;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.OrderedSetUtils;
import valviza.util.PSEResource;
import valviza.util.gui.FocusTraversalUtil;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEBox;
import valviza.util.gui.ValidatingTableCellRenderer;

class OrderedSetValueEditor
    extends AbstractSpecificationValueEditor
{

    private final PMATextField m_TextField;

    private final OrderedSetTableModel m_TableModel = new OrderedSetTableModel();

    private class ClearSelectedAction
        extends AbstractResourceInitialisedAction
    {
        public ClearSelectedAction()
        {
            super( "tableClearCells" );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            // The top of the selection is taken before deleting, because the row indices are no
            // longer valid afterwards; an empty selection counts as row 0.
            int[] selectedRows = m_Grid.getSelectedRows();
            int selectionTop = (selectedRows.length == 0) ? 0 : selectedRows[0];
            m_TableModel.deleteRows( selectedRows );

            int focused = m_Grid.getSelectionModel().getLeadSelectionIndex();
            // If the lead index ends up above the first deleted row while a row still exists at
            // that position, the selection moves to that position. For example, if rows 3 and 4 of
            // 6 are deleted and the lead comes back as 2, row 3 is selected, which is the row that
            // moved up into the gap.
            if ( focused < selectionTop && m_Grid.getRowCount() > selectionTop )
            {
                focused = selectionTop;
            }
            m_Grid.setSelectionRows( new int[] {focused} );
        }
    }

    /**
     * Declared before m_Grid because the grid's instance initialiser reads this field, and field
     * initialisers run in textual order; moving it below would store null in the grid's action
     * map.
     */
    private final ClearSelectedAction m_ClearSelectedAction = new ClearSelectedAction();

    /**
     * The instance block binds the clear action to the "clearSelected" key, and the popup menu is
     * rebuilt on every request with copy, paste and clear entries.
     */
    private final PSEGrid m_Grid = new PSEGrid( m_TableModel )
    {
        {
            this.getActionMap().put( "clearSelected", m_ClearSelectedAction );
        }

        @Override
        public JPopupMenu getComponentPopupMenu()
        {
            JPopupMenu popupMenu = new JPopupMenu();
            popupMenu.add( new JMenuItem( m_CopyAction ) );
            popupMenu.add( new JMenuItem( m_PasteAction ) );
            popupMenu.add( new JMenuItem( m_ClearSelectedAction ) );
            return popupMenu;
        }
    };

    /**
     * Assigned at the end of the constructor and read by the panel's setEnabled override to
     * forward the enabled state.
     */
    protected final List<JComponent> m_ComponentsToBeEnabledByValueEditor;

    private final JPanel m_ValueEditor = new JPanel( new BorderLayout() )
    {
        // Propagates the enabled state to the contained editor components
        @Override
        public void setEnabled( boolean b )
        {
            super.setEnabled( b );
            for ( JComponent component : m_ComponentsToBeEnabledByValueEditor )
            {
                component.setEnabled( b );
            }
        }
    };

    protected final PSEBox m_CollapsedBox = new PSEBox( 0, 0 );
    protected final PSEBox m_ExpandedBox = new PSEBox( 0, 0 );
    
    /**
     * Once setSquareSize has been called, the preferred size is fixed to that square, and the
     * maximum size mirrors the preferred size so that a box layout does not stretch the button.
     */
    protected static class CustomSquareButton extends JButton
    {
        private Dimension m_Size = null;
        
        CustomSquareButton( String text )
        {
            super( text );
        }
        
        CustomSquareButton( Icon icon )
        {
            super( icon );
        }

        @Override
        public Dimension getMaximumSize()
        {
            return getPreferredSize();
        }

        @Override
        public Dimension getPreferredSize()
        {
            if ( m_Size == null ) return super.getPreferredSize();
            return m_Size;
        }
        
        void setSquareSize( int size )
        {
            m_Size = new Dimension( size, size );
        }
        
    }

    private final CustomSquareButton m_ExpandArrow = new CustomSquareButton(
        ImageCache.getIcon( PSEResource.getInstance().getString( "expandIcon" ) ) );
    private final CustomSquareButton m_CollapseArrow = new CustomSquareButton(
        ImageCache.getIcon( PSEResource.getInstance().getString( "collapseIcon" ) ) );
    
    protected int m_ButtonsHeight;
    
    OrderedSetValueEditor( UnitSpecContext context,
                           MultiUnitPMASpecification spec, PublicModelAttribute pma, 
                           final String pmaTooltip )
    {
        super( context, spec, pma, pmaTooltip );
        m_TextField = new PMATextField( null, pma );
        
        int height = m_TextField.getPreferredSize().height;
        int width = m_TextField.getPreferredSize().width;

        // Caps the arrow buttons at 18 pixels, or at the text field height if that is smaller: a
        // field 22 high gives 18, and a field 16 high gives 16.
        m_ButtonsHeight = Math.min( 18, height );
        
        m_CollapseArrow.setSquareSize( m_ButtonsHeight );
        m_ExpandArrow.setSquareSize( m_ButtonsHeight );

        m_CollapseArrow.setToolTipText( "Display values in one line" );
        m_ExpandArrow.setToolTipText( "Display values in list" );

        m_Grid.setModel( m_TableModel );
        m_Grid.getColumnModel().getColumn( 0 ).setCellRenderer( new ValidatingTableCellRenderer() );
        // The column and the scroll pane below take the text field's preferred width, so switching
        // views keeps the editor the same width.
        m_Grid.getColumnModel().getColumn( 0 ).setPreferredWidth( width );

        FocusTraversalUtil.reassignTabKeyToFocus( m_Grid );

        JScrollPane scrollPane = new JScrollPane( m_Grid );
        scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        scrollPane.setPreferredSize( new Dimension( width,
                                                    scrollPane.getPreferredSize().height ) );
        m_CollapsedBox.add( m_TextField );
        m_CollapsedBox.add( Box.createHorizontalStrut( 2 ) );
        m_CollapsedBox.add( m_ExpandArrow );

        m_ExpandedBox.add( scrollPane );
        m_ExpandedBox.add( Box.createHorizontalStrut( 2 ) );
        m_ExpandedBox.add( m_CollapseArrow );

        // The expanded box is installed first, so isExpanded() is true until setExpanded(false)
        // swaps in the collapsed box.
        m_ValueEditor.add( m_ExpandedBox, BorderLayout.CENTER );

        m_ComponentsToBeEnabledByValueEditor = Lists.newArrayList();
        m_ComponentsToBeEnabledByValueEditor.add( m_TextField );
        m_ComponentsToBeEnabledByValueEditor.add( m_Grid );
    }

    @Override
    public void initListeners()
    {
        super.initListeners();
        // Runs after the listeners are attached so that the editor shows the current value
        // straight away.
        update();
    }

    @Override
    public void update()
    {
        MultiUnitScalarPMAValue newValue = m_Spec.getValue().getScalarOption();

        // When units hold different values, a placeholder is shown, the table is emptied, the
        // editor collapses and the expand arrow is disabled.
        if ( newValue.isValueDifferent() )
        {
            m_TextField.setText( "<Different>" );
            updateGrid( null );
        }
        else
        {
            String text = newValue.getScalarValue();
            // The text is only set when it differs, because setText in PMATextField also moves the
            // caret to the start while the field is unfocused.
            if ( !m_TextField.getText().equals( text ) )
            {
                m_TextField.setText( text );
            }
            // Blank text gives an empty list instead of being parsed into elements.
            List<String> values = text.trim().isEmpty()
                                  ? Collections.<String>emptyList()
                                  : OrderedSetUtils.getOrderedSetElements( text );
            updateGrid( values );
        }
        updateUom( newValue );
        validate();
    }

    private void updateGrid( List<String> values )
    {
        // A null list marks differing values; any non-null list, including an empty one,
        // re-enables expanding.
        if ( values == null )
        {
            setExpanded( false );
            m_ExpandArrow.setEnabled( false );
            m_TableModel.setValues( Collections.<String>emptyList() );
        }
        else
        {
            m_TableModel.setValues( values );
            m_ExpandArrow.setEnabled( true );
        }
    }

    @Override
    void validate()
    {
        updateVisuals( m_TextField );
        updateEditorEnabledStateAndDifferentUomToolTip( m_Spec.getValue()
            .getScalarOption().isUomDifferent(), getValueEditor() );
        validateUomForScalarOption();
    }

    @Override
    public ScalarPMAValue getCurrentValue()
    {
        // The result comes from the table when expanded and from the raw text otherwise.
        if ( isExpanded() )
        {
            return getValueFromTable();
        }
        return new ScalarPMAValue( m_TextField.getText(), getUomEditor().getSelectedUom() );
    }

    public boolean isExpanded()
    {
        // The expanded state is not stored anywhere; it is whichever box is currently attached to
        // the panel.
        return m_ExpandedBox.getParent() != null;
    }

    private ScalarPMAValue getValueFromTable()
    {
        List<String> values = new ArrayList<String>();
        // Blank and null rows are skipped and the others are trimmed, so rows "a", " " and " b "
        // give the list [a, b] before they are joined.
        for ( int idx = 0; idx < m_TableModel.getRowCount(); idx++ )
        {
            String value = m_TableModel.getValueAt( idx, 0 );
            if ( value == null || value.trim().isEmpty() )
            {
                continue;
            }
            values.add(  value.trim() );
        }
        return new ScalarPMAValue( OrderedSetUtils.toString( values ),getUomEditor().getSelectedUom() );
    }

    @Override
    public JComponent getValueEditor()
    {
        return m_ValueEditor;
    }

    void setExpanded( boolean expanded )
    {
        PSEBox targetComponent = expanded ? m_ExpandedBox : m_CollapsedBox;
        // Does nothing if the target box is already shown. Otherwise it swaps the content and
        // revalidates and repaints, because the layout changed after construction, then gives
        // focus to the arrow that switches back.
        if ( targetComponent.getParent() == null )
        {
            m_ValueEditor.removeAll();
            m_ValueEditor.add( targetComponent );
            m_ValueEditor.revalidate();
            m_ValueEditor.repaint();
            JButton arrow = expanded ? m_CollapseArrow : m_ExpandArrow;
            arrow.requestFocusInWindow();
        }
    }
    
    JButton getExpandArrow()
    {
        return m_ExpandArrow;
    }
    
    JButton getCollapseArrow()
    {
        return m_CollapseArrow;
    }

    JTextField getTextEditor()
    {
        return m_TextField;
    }

    PSETable getTableEditor()
    {
        return m_Grid;
    }

    @Override
    public void accept( SpecificationEditorVisitor visitor )
    {
        // Double dispatch: the visitor's overload for this editor type is chosen at compile time.
        visitor.visit( this );
    }
}
