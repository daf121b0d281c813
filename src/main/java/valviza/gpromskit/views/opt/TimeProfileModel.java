/*
 * Swing table models that show one control's piecewise time profile, with one nested subclass per
 * control value type, picked by create. The base class gets the row count from the profile size,
 * labels intervals in column 0, and turns the per-row isValid hook into cell problems. It also
 * listens to the entity and refreshes the whole table when intervals or controls are added or
 * removed. Each subclass defines its columns, reads fields from the profile element behind a row,
 * and writes edits back through setProfileElement. Editing is refused unless the entity parses and
 * is writable.
 */
package valviza.gpromskit.views.opt;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.common.ConstraintEvent;
import valviza.gpromskit.models.opt.ContinuousTuple;
import valviza.gpromskit.models.opt.ControlEvent;
import valviza.gpromskit.models.opt.ControlIntervalEvent;
import valviza.gpromskit.models.opt.EnumeratedValues;
import valviza.gpromskit.models.opt.GStoreChangeEvent;
import valviza.gpromskit.models.opt.IntegerTuple;
import valviza.gpromskit.models.opt.OptimisationEntityListener;
import valviza.gpromskit.models.opt.OptimisationObjectiveEvent;
import valviza.gpromskit.models.opt.OptimisationProcessEvent;
import valviza.gpromskit.models.opt.OptimisationTypeEvent;
import valviza.gpromskit.models.opt.PiecewiseConstant;
import valviza.gpromskit.models.opt.PiecewiseControl;
import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.ValidatingTableModel;

public abstract class TimeProfileModel<ProfileType> extends AbstractTableModel
        implements OptimisationEntityListener, ValidatingTableModel
{
    /**
     * Shared by the continuous and integer models; indices 1 to 4 match the cases in their
     * getValueAt and setValueAt.
     */
    private static final String[] CITP_COLUMN_NAMES = { "Interval", "Guess", "Fixed?", "Lower bound",
                                                        "Upper bound" };

    /**
     * One width per entry of CITP_COLUMN_NAMES, in the same order.
     */
    static final int[] DEFAULT_COLUMN_WIDTHS = { 800, 1000, 500, 1000, 1000 };

    /**
     * For Binary, column 1 reads the even profile element of a row and column 2 the odd one.
     */
    private static final String[] BTP_COLUMN_NAMES = { "Interval", "True?", "Fixed?" };

    private static final String[] ETP_COLUMN_NAMES = { "Interval", "Guess", "Possible values" };

    private static final String[] STP_COLUMN_NAMES = { "Interval", "Non-zero element" };

    private OptimisationEntity m_Model;

    private PiecewiseControl<ProfileType> m_Control;

    /**
     * The casts are unchecked and rely on getValueType matching the profile's element type. A
     * value type not listed gives null.
     */
    public static TimeProfileModel<?> create(OptimisationEntity model, PiecewiseControl<?> control)
    {
        switch (control.getValueType())
        {
            case BINARY: return new Binary(model,(PiecewiseControl<Boolean>)control);
            case CONTINUOUS: return new Continuous(model,(PiecewiseControl<ContinuousTuple>)control);
            case ENUMERATED: return new Enumerated(model,(PiecewiseControl<EnumeratedValues>)control);
            case INTEGER: return new IntTuple(model,(PiecewiseControl<IntegerTuple>)control);
            case SOS1: return new SOS(model,(PiecewiseControl<Integer>)control);
        }

        return null;
    }

    public static class Continuous extends TimeProfileModel<ContinuousTuple>
    {
        public Continuous(OptimisationEntity model, PiecewiseControl<ContinuousTuple> control)
        { super(model,control); }

        @Override
        public String getColumnName(int column)
        { return CITP_COLUMN_NAMES[column]; }

        @Override
        public int getColumnCount()
        { return CITP_COLUMN_NAMES.length; }

        @Override
        public Object getValueAt(int row, int column)
        {
            // Column 0 is the interval label from the base class.
            if (column == 0)
                return super.getValueAt(row,column);

            ContinuousTuple tuple = getContinuousInterval(row);
            switch (column)
            {
                case 1: return tuple.getInitial();
                case 2: return tuple.isFixed();
                case 3: return tuple.getLower();
                case 4: return tuple.getUpper();
            }

            ErrorService.error("Invalid column requested: " + column);
            return "<ERROR>";
        }

        @Override
        public void setValueAt(Object value, int row, int column)
        {
            // The tuple from the profile is changed in place and then handed to setProfileElement,
            // so the control records the change before the row is repainted.
            ContinuousTuple tuple = getContinuousInterval(row);

            try
            {
                switch (column)
                {
                    default:
                        ErrorService.error("Invalid column requested: " + column);
                        break;

                    case 0: ErrorService.error("Attempt to set read-only column " + column); break;
                    // Columns 1, 3 and 4 expect a Double value; column 2 sets the flag only for
                    // Boolean.TRUE.
                    case 1: tuple.setInitial((Double)value); break;
                    case 2: tuple.setFixed(value.equals(Boolean.TRUE)); break;
                    case 3: tuple.setLower((Double)value); break;
                    case 4: tuple.setUpper((Double)value); break;
                }

                // Also runs after an error is logged for column 0 or an unknown column, storing
                // the unchanged tuple again.
                setProfileElement(row,tuple);
                fireTableRowsUpdated(row,row);
            }
            catch (NumberFormatException exc)
            { /* Ignore */ }
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            // Checks run in order: the entity must parse, then be writable, then the column rules
            // apply. On a fixed row the guess and the flag stay editable but the bounds do not.
            if (!getModel().parse(false))
                return false;

            // Disable editing if we don't have write permission
            if (!getModel().isWritable())
                return false;

            // The interval column is read-only; the bound columns are editable only if the value may vary
            if (column == 0)
                return false;
            if (column != 3 && column != 4)
                return true;

            return !getContinuousInterval(row).isFixed();
        }

        @Override
        public boolean isValid(int row)
        { return getContinuousInterval(row).isValid(); }

        /**
         * Rows index the profile list directly, one tuple per row.
         */
        public ContinuousTuple getContinuousInterval(int row)
        { return getControl().getProfile().get(row); }
    }

    /**
     * Keeps two booleans per row in the profile: element 2r is the "True?" value and element 2r+1
     * the "Fixed?" value.
     */
    public static class Binary extends TimeProfileModel<Boolean>
    {
        public Binary(OptimisationEntity model, PiecewiseControl<Boolean> control)
        { super(model,control); }

        @Override
        public String getColumnName(int column)
        { return BTP_COLUMN_NAMES[column]; }

        @Override
        public int getColumnCount()
        { return BTP_COLUMN_NAMES.length; }

        @Override
        public int getRowCount()
        { return super.getRowCount() / 2; }

        @Override
        public Object getValueAt(int row, int column)
        {
            if (column == 0)
                return super.getValueAt(row,column);

            // For example, row 2 and column 2 read element 5, while column 1 reads element 4.
            return getControl().getProfile().get(2 * row + (column == 1 ? 0 : 1));
        }

        public void setValueAt(Boolean value, int row, int column)
        { setProfileElement(2 * row + (column == 1 ? 0 : 1),value); }

        @Override
        public void setValueAt(Object value, int row, int column)
        { setValueAt(Boolean.valueOf(value.equals(Boolean.TRUE)),row,column); }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            if (!getModel().parse(false))
                return false;

            // Disable editing if we don't have write permission
            if (!getModel().isWritable())
                return false;

            // The interval column is read-only
            return column != 0;
        }
    }

    /**
     * Same layout and rules as Continuous, with IntegerTuple elements; columns 1, 3 and 4 expect
     * an Integer value.
     */
    public static class IntTuple extends TimeProfileModel<IntegerTuple>
    {
        public IntTuple(OptimisationEntity model, PiecewiseControl<IntegerTuple> control)
        { super(model,control); }

        @Override
        public String getColumnName(int column)
        { return CITP_COLUMN_NAMES[column]; }

        @Override
        public int getColumnCount()
        { return CITP_COLUMN_NAMES.length; }

        @Override
        public Object getValueAt(int row, int column)
        {
            if (column == 0)
                return super.getValueAt(row,column);

            IntegerTuple tuple = getIntegerInterval(row);
            switch (column)
            {
                case 1: return tuple.getInitial();
                case 2: return tuple.isFixed();
                case 3: return tuple.getLower();
                case 4: return tuple.getUpper();
            }

            ErrorService.error("Invalid column requested: " + column);
            return "<ERROR>";
        }

        @Override
        public void setValueAt(Object value, int row, int column)
        {
            IntegerTuple tuple = getIntegerInterval(row);
            try
            {
                switch (column)
                {
                    default:
                        ErrorService.error("Invalid column requested: " + column);
                        break;

                    case 0: ErrorService.error("Attempt to set read-only column " + column); break;
                    case 1: tuple.setInitial((Integer)value); break;
                    case 2: tuple.setFixed(value.equals(Boolean.TRUE)); break;
                    case 3: tuple.setLower((Integer)value); break;
                    case 4: tuple.setUpper((Integer)value); break;
                }

                setProfileElement(row,tuple);
                fireTableRowsUpdated(row,row);
            }
            catch (NumberFormatException exc)
            { /* Ignore */ }
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            if (!getModel().parse(false))
                return false;

            // Disable editing if we don't have write permission
            if (!getModel().isWritable())
                return false;

            // The interval column is read-only; the bound columns are editable only if the value may vary
            if (column == 0)
                return false;
            if (column != 3 && column != 4)
                return true;

            return !getIntegerInterval(row).isFixed();
        }

        @Override
        public boolean isValid(int row)
        { return getIntegerInterval(row).isValid(); }

        public IntegerTuple getIntegerInterval(int row)
        { return getControl().getProfile().get(row); }
    }

    /**
     * Column 1 is the guess and column 2 the allowed values as a comma-separated list, which is
     * parsed back when edited.
     */
    public static class Enumerated extends TimeProfileModel<EnumeratedValues>
    {
        public Enumerated(OptimisationEntity model, PiecewiseControl<EnumeratedValues> control)
        { super(model,control); }

        @Override
        public String getColumnName(int column)
        { return ETP_COLUMN_NAMES[column]; }

        @Override
        public int getColumnCount()
        { return ETP_COLUMN_NAMES.length; }

        @Override
        public Object getValueAt(int row, int column)
        {
            if (column == 0)
                return super.getValueAt(row,column);
            else if (column == 1)
                return getEnum(row).getInitial();

            // Joins the values with ", ", so [1.0, 2.5] shows as "1.0, 2.5" and an empty list
            // shows as "".
            StringBuilder buffer = new StringBuilder();

            Iterator<Double> ii = getEnum(row).getValues().iterator();
            while (ii.hasNext())
            {
                buffer.append(ii.next());
                if (ii.hasNext())
                    buffer.append(", ");
            }

            return buffer.toString();
        }

        @Override
        public void setValueAt(Object value, int row, int column)
        {
            EnumeratedValues en = getEnum(row);

            if (column == 1)
            {
                // A null result means the input could not be read as a number; the user hears a
                // beep and the element is left unchanged.
                Double dbl = ControlsPane.getDoubleValue(value);
                if (dbl != null)
                {
                    en.setInitial(dbl);
                    setProfileElement(row,en);
                }
                else
                    Toolkit.getDefaultToolkit().beep();
            }
            else if (column == 2)
            {
                // Double.valueOf trims spaces, so "1, 2.5" gives [1.0, 2.5]. Input made only of
                // commas splits to no parts and beeps. An empty string splits to one empty part,
                // which fails to parse and also beeps.
                String[] values = ((String)value).split(",");

                if (values.length == 0)
                    Toolkit.getDefaultToolkit().beep();
                else
                {
                    // The whole list is parsed before setValues, so one bad entry keeps the old
                    // values.
                    ArrayList<Double> valid = new ArrayList<Double>(values.length);
                    try
                    {
                        for (int index = 0; index != values.length; ++index)
                            valid.add(Double.valueOf(values[index]));

                        en.setValues(valid);
                        setProfileElement(row,en);
                    }
                    catch (NumberFormatException exc)
                    { Toolkit.getDefaultToolkit().beep(); }
                }
            }
            else
                ErrorService.error("Attempt to set invalid column: " + column);
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            if (!getModel().parse(false))
                return false;

            // Disable editing if we don't have write permission
            if (!getModel().isWritable())
                return false;

            // The interval column is read-only
            return column != 0;
        }

        @Override
        public boolean isValid(int row)
        { return getEnum(row).isValid(); }

        public EnumeratedValues getEnum(int row)
        { return getControl().getProfile().get(row); }
    }

    /**
     * One integer per row. Input is read as a number and truncated by intValue, so 2.9 becomes 2.
     * Edits to other columns are ignored.
     */
    public static class SOS extends TimeProfileModel<Integer>
    {
        public SOS(OptimisationEntity model, PiecewiseControl<Integer> control)
        { super(model,control); }

        @Override
        public String getColumnName(int column)
        { return TimeProfileModel.STP_COLUMN_NAMES[column]; }

        @Override
        public int getColumnCount()
        { return STP_COLUMN_NAMES.length; }

        @Override
        public Object getValueAt(int row, int column)
        {
            if (column == 0)
                return super.getValueAt(row,column);

            return getControl().getProfile().get(row);
        }

        @Override
        public void setValueAt(Object value, int row, int column)
        {
            if (column == 1)
            {
                Double dbl = ControlsPane.getDoubleValue(value);

                if (dbl == null)
                    Toolkit.getDefaultToolkit().beep();
                else
                    setProfileElement(row,dbl.intValue());
            }
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            if (!getModel().parse(false))
                return false;

            // Disable editing if we don't have write permission
            if (!getModel().isWritable())
                return false;

            return column != 0;
        }
    }

    protected TimeProfileModel(OptimisationEntity model, PiecewiseControl<ProfileType> control)
    {
        m_Model = model;
        m_Control = control;

        // Registering here lets structural changes to the entity refresh the table; model must not
        // be null.
        m_Model.addOptimisationEntityListener(this);
    }

    @Override
    public int getRowCount()
    {
        // An absent control or profile gives an empty table.
        if (m_Control == null || m_Control.getProfile() == null)
            return 0;

        return m_Control.getProfile().size();
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        if (column != 0)
        {
            ErrorService.error("Invalid column requested: " + column);
            return "<ERROR>";
        }

        // Piecewise-constant controls number rows from 1. Other controls use two rows per
        // interval, a start and an end, so row 3 shows "2 (end)".
        if (m_Control instanceof PiecewiseConstant<?>)
            return Integer.toString(row + 1);
        else
            return Integer.toString(row / 2 + 1) + (row % 2 == 0 ? " (start)" : " (end)");
    }

    @Override
    public Problem isCellValid(Object value, int row, int column)
    { return isValid(row) ? null : Problems.emptyError(); }

    boolean isValid(int row)
    { return true; }

    @Override
    public void optimisationProcessChanged(OptimisationProcessEvent evt)
    { /* Ignore */ }

    @Override
    public void optimisationTypeChanged(OptimisationTypeEvent evt)
    { /* Ignore */ }

    @Override
    public void optimisationObjectiveChanged(OptimisationObjectiveEvent evt)
    { /* Ignore */ }

    @Override
    public void controlIntervalsAdded(ControlIntervalEvent evt)
    { fireTableDataChanged(); }

    @Override
    public void controlIntervalsRemoved(ControlIntervalEvent evt)
    { fireTableDataChanged(); }

    @Override
    public void controlAdded(ControlEvent evt)
    { fireTableDataChanged(); }

    @Override
    public void controlRemoved(ControlEvent evt)
    { fireTableDataChanged(); }

    @Override
    public void constraintsAdded(ConstraintEvent evt)
    { /* Ignore */ }

    @Override
    public void constraintsRemoved(ConstraintEvent evt)
    { /* Ignore */ }

    @Override
    public void gStoreFileListChanged(GStoreChangeEvent evt)
    { /* Ignore */ }

    protected PiecewiseControl<ProfileType> getControl()
    { return m_Control; }

    /**
     * Writes go through the control rather than straight into the profile list.
     */
    protected void setProfileElement(int row, ProfileType value)
    { m_Control.setProfileElement(row,value); }

    protected OptimisationEntity getModel()
    { return m_Model; }
}
