/*
 * A two-column table model over one Grain. Column 0 is the property name, and column 1 is the
 * value, read by reflection through the descriptor's read method. The rows are the descriptors
 * from getPropertyInfo whose isShown returns true for the grain. They are gathered in the
 * constructor and again by refreshProperties, which then fires a full data-change event.
 * setValueAt converts edited input to the old value's numeric type, turns a GrainTab into its key,
 * skips unchanged values and writes through the descriptor's write method.
 */
package valviza.commonkit.views;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.GrainTab;
import valviza.util.Debug;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Provides the data for a {@link PropertiesTable}.
 */
@SuppressWarnings("serial")
public class PropertiesTableModel extends AbstractTableModel 
    {
    private Grain m_Grain;  // the grain passed through the constructor
    /**
     * A filtered snapshot in getPropertyInfo order; a row number is an index into this array, so
     * an out-of-range row throws from getPropertyDescriptor.
     */
    private GrainPropertyDescriptor[] m_Properties;

    /**
     * Constructs a new properties-table model using a given {@link Grain}.
     * 
     * @param g The grain.
     */
    public PropertiesTableModel(Grain g) 
        {
        m_Grain = g;
        gatherRelevantProperties();
        }

    private void gatherRelevantProperties()
        {
        final GrainPropertyDescriptor[] allProps = m_Grain.getPropertyInfo();
        final ArrayList<GrainPropertyDescriptor> props = new ArrayList<GrainPropertyDescriptor>();
        for (GrainPropertyDescriptor prop : allProps)
            if (prop.isShown(m_Grain))
                props.add(prop);
        m_Properties = props.toArray(new GrainPropertyDescriptor[props.size()]);
        }
    
    /**
     * Reloads this model's data from the underlying grain.
     */
    public void refreshProperties()
        {
        gatherRelevantProperties();
        // Must follow the re-gather, because the row count can change when isShown gives different
        // results.
        fireTableDataChanged();
        }
    
    public final Grain getGrain()
        {
        return m_Grain;
        }
    
    public final GrainPropertyDescriptor getPropertyDescriptor(int row)
        {
        return m_Properties[row];
        }

    public int getRowCount() 
        {
        return m_Properties.length;
        }

    public int getColumnCount() 
        {
        return 2;
        }

    public String getColumnName(int column) 
        {
        return (column == 0 ? "Property" : "Value");
        }

    public Object getValueAt(int row, int column) 
        {
        Object valueObject = null;
        if (column == 0)
            valueObject = getPropertyDescriptor(row).getName();
        else
            valueObject = getValueFromProperties(row);
        return valueObject;
        }

    public Object getValueFromProperties(int row) 
        {
        try 
            {
            // A null argument array invokes a no-argument getter. Any failure, including one
            // thrown by the getter, is logged and turned into null, so the cell shows no value.
            return getPropertyDescriptor(row).getReadMethod().invoke(m_Grain, (Object[])null);
            }
        catch (Exception ex)
            {
            Debug.caught(ex);
            return null;
            }
        }

    public boolean isCellEditable(int row, int column) 
        {
        // Only the value column can be edited, and only when both the grain is writable and the
        // descriptor is editable.
        if ((column == 0) || !m_Grain.isWritable())
            return false;

        return getPropertyDescriptor(row).isEditable();
        }

    public void setValueAt(Object value, int row, int column)
        {
        // The current value decides the conversion. For example, if the old value is Integer 5,
        // the input "7" becomes Integer 7, while "abc" raises NumberFormatException and the edit
        // is dropped with no write and no event.
        final Object oldValue = getValueFromProperties(row);
        try
            {
            if (oldValue instanceof Integer)
                value = Integer.valueOf(value.toString());
            else if (oldValue instanceof Float)
                value = Float.valueOf(value.toString());
            }
        catch (NumberFormatException ex)
            {
            return;
            }

        // A combo-box selection is stored as its tab key, not as the GrainTab object.
        if (value instanceof GrainTab)
            value = ((GrainTab)value).getKey();
        
        // Equal values return early, so no write happens and no update event is fired.
        if (value.equals(oldValue))
            return;
        
        try 
            {
            // InvocationTargetException carries the setter's own exception, and its message is
            // shown in an error dialog. Other reflection failures are only logged. In every case
            // the cell-updated event below still fires, so the cell redraws from the grain.
            getPropertyDescriptor(row).getWriteMethod().invoke(m_Grain, value);
            }
        catch (InvocationTargetException ex)
            {
            // show the error raised by the write method to the user
            PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null), ex.getTargetException().getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        catch (Exception ex)
            {
            Debug.caught(ex);
            }
        
        fireTableCellUpdated(row, column);
        }
    }
