/*
 * A table that edits a grain's properties through a PropertiesTableModel, showing one name/value
 * row per property and substituting special renderers and editors for the value column.
 * getCellRenderer and getCellEditor convert the view column to a model column and ask
 * getSpecialCellRenderer and getSpecialCellEditor first, falling back to the superclass when those
 * return null. On model column 1, the "Default editor tab" property gets a GrainTab renderer and
 * combo box, and validatable properties get a text field checked by the descriptor.
 * prepareRenderer recolours String cells to follow the selection state of another editable cell in
 * the same row.
 */
package valviza.commonkit.views;

import com.google.common.base.Predicate;
import com.valviza.swing.table.PSETable;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.util.gui.SimpleVerifier;

/**
 * Lets users edit properties of a {@link Grain}.
 */
@SuppressWarnings("serial")
public class PropertiesTable extends PSETable
    {
    /**
     * Constructs a <code>PropertiesTable</code> using a {@link PropertiesTableModel}, 
     * as the model of this <code>PropertiesTable</code>.
     * 
     * @param model  Data model to use.
     */
    public PropertiesTable(PropertiesTableModel model)
        {
        super(model);
        }
        
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
        {
        // Renders the cell as usual, then may override only the foreground colour.
        final Component comp = super.prepareRenderer(renderer, row, column);
        if (comp instanceof JComponent)
            {
            final JComponent jComp = (JComponent) comp;
            
            final Object cellVal = getValueAt(row, column);
            // A null value is treated as a String, so an empty value cell still gets the row
            // colouring below.
            final Class<? extends Object> cellCls = (cellVal == null ? String.class : cellVal.getClass());
            // The recolouring applies if either the value itself or the whole column is
            // String-typed.
            if (cellCls.equals(String.class) || getColumnClass(column).equals(String.class))
                {
                // String cells take the foreground of the first other editable cell in the row
                for (int i = 0 ; i < getColumnCount() ; i++)
                    if (i != column)
                        {
                        // With two columns, the name cell looks at the value cell: if that cell is
                        // editable, the name takes the selection foreground while it is selected.
                        // If no other cell in the row is editable, the loop ends without changing
                        // the colour.
                        if (isCellEditable(row, i))
                            {
                            jComp.setForeground(isCellSelected(row, i) ? getSelectionForeground() : getForeground());
                            break;
                            }
                        }
                }
            }

        return comp;
        }
    
    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
        {
        // Converting to the model column keeps the special cases on the value column even if the
        // user reorders columns.
        final int modCol = convertColumnIndexToModel(column);
        final TableCellRenderer renderer = getSpecialCellRenderer(row, modCol);
        if (renderer != null)
            return renderer;

        return super.getCellRenderer(row, column);
        }
    
    @Override
    public TableCellEditor getCellEditor(int row, int column)
        {
        final int modCol = convertColumnIndexToModel(column);
        final TableCellEditor editor = getSpecialCellEditor(row, modCol);
        if (editor != null)
            return editor;

        return super.getCellEditor(row, column);
        }
    
    /**
     * Returns a new GrainTabTableCellRenderer, built from the grain's class, for the "Default
     * editor tab" row in model column 1. It returns null for every other cell so that the default
     * renderer is used.
     */
    protected TableCellRenderer getSpecialCellRenderer(int row, int modelColumn)
        {
        if (modelColumn == 1)
            {
            final String propName = getModel().getPropertyDescriptor(row).getName();
            if ("Default editor tab".equals(propName))
                return new GrainTabTableCellRenderer(getModel().getGrain().getClass());
            }
        return null;
        }
    
    /**
     * Provides a special case cell editor, or <code>null</code> if the default editor is to be used.
     * 
     * @param row  row (in terms of the model)
     * @param modelColumn  column (in terms of the model)
     * @return  a <code>TableCellEditor</code> to be used for the cell, or <code>null</code>
     */
    protected TableCellEditor getSpecialCellEditor(int row, int modelColumn)
        {
        if (modelColumn == 1)
            {
            final PropertiesTableModel ptm = getModel();
            final GrainPropertyDescriptor gpd = ptm.getPropertyDescriptor(row);
            // The model returns a descriptor for every row it has, so a null here means the row
            // index is out of range.
            assert gpd != null;
            
            final String propName = gpd.getName();
            if ("Default editor tab".equals(propName))
                return createDefaultTabCellEditor(ptm.getGrain());
            
            // Each call builds a new text field and verifier, so no editor state is shared between
            // edits.
            if (gpd.isValidatable())
                {
                final Grain grain = ptm.getGrain();
                
                final JTextField textField = new JTextField();
                
                // The predicate captures this row's descriptor and the grain, so the value is
                // checked against that property of that grain.
                final SimpleVerifier verifier = new SimpleVerifier(propName, "Invalid value", new Predicate<String>()
                    {
                    @Override
                    public boolean apply(String value)
                        {
                        return gpd.isValueValid(grain, value);
                        }
                    });
                
                textField.setInputVerifier(verifier);
                verifier.enableInstantVerification(textField);
                
                final DefaultCellEditor editor = new DefaultCellEditor(textField);
                // A DefaultCellEditor built on a text field starts editing after two clicks by
                // default; setting it to 1 makes a single click start editing.
                editor.setClickCountToStart(1);
                return editor;
                }
            }
        return null;
        }
    
    private static TableCellEditor createDefaultTabCellEditor(Grain grain)
        {
        // The combo box starts on the grain's current default tab; its selected GrainTab is later
        // turned into its key by the model's setValueAt.
        final GrainTabComboBox comboBox = new GrainTabComboBox(grain.getClass());
        comboBox.setSelectedItem(grain.getDefaultTab());
        return new DefaultCellEditor(comboBox);
        }
    
    @Override
    public PropertiesTableModel getModel()
        {
        // The cast relies on the model being the PropertiesTableModel passed to the constructor.
        return (PropertiesTableModel) super.getModel();
        }
    }
