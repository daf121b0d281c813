/*
 * Table model over the entity's equality-type end-point constraints, with a variable-name column
 * and a target-value column. Rows are looked up through ConstraintModel's getConstraintEntry.
 * Editing a name moves the same constraint object to the new key, and editing the value parses it
 * with ControlsPane.getDoubleValue. The constraintsAdded and constraintsDeleted hooks subscribe
 * the model to each equality constraint and unsubscribe it, so value changes refresh the table.
 * addConstraint creates a constraint with value 0.0 and returns its row, or -1 when the name is
 * taken.
 */
package valviza.gpromskit.views.opt;

import java.awt.Toolkit;
import java.util.Map;
import java.util.SortedMap;

import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.common.Constraint;
import valviza.gpromskit.models.common.EqualityConstraint;
import valviza.gpromskit.models.common.EqualityConstraintEvent;
import valviza.gpromskit.models.common.EqualityConstraintListener;
import valviza.gpromskit.views.mv.MiaValidatorCache;
import valviza.util.ErrorService;

/*
    A EqualityConstraintModel provides a flattened-out view of all of an
    OptimisationEntity's EqualityConstraints.
 */
class EqualityConstraintModel extends ConstraintModel implements EqualityConstraintListener {
    /**
     * Column 0 is the variable path and column 1 the equality value, matching the cases in
     * getValueAt and setValueAt.
     */
    private static final String[] COLUMNS = {
        "Constrained variable",
        "Constrained value",
    };

    public EqualityConstraintModel(OptimisationEntity model, MiaValidatorCache validatorCache) {
        super(Constraint.Type.EQUALITY, model, validatorCache);
    }

    public int getColumnCount() { return COLUMNS.length; }
    public String getColumnName(int column) { return COLUMNS[column]; }

    /**
     * Any column other than 0 or 1 is reported through ErrorService, and the cell shows "<ERROR>".
     */
    public Object getValueAt(int row, int column) {
        final Map.Entry<String, ? extends Constraint> entry = getConstraintEntry(row);
        if (column == 0)    {
            return entry.getKey();
        }   else if (column == 1)   {
            final EqualityConstraint constraint = (EqualityConstraint) entry.getValue();
            return constraint.getValue();
        }   else    {
            ErrorService.error("Invalid column " + column);
            return "<ERROR>";
        }
    }

    /**
     * The constraint is read before any change because a rename re-adds this same object under the
     * new name.
     */
    public void setValueAt(Object value, int row, int column) {
        final Map.Entry<String, ? extends Constraint> entry = getConstraintEntry(row);
        final EqualityConstraint constraint = (EqualityConstraint) entry.getValue();
        if (column == 0)    {
            final String name = (String) value;
            // A name that fails checkVariableName, or that another end-point constraint already
            // holds, only beeps; a change of case alone skips the duplicate check.
            if (!OptimisationEntity.checkVariableName(name)
                    || (!name.equalsIgnoreCase(entry.getKey())
                        && getModel().getEndPointConstraints().get(name) != null)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            getModel().deleteEndPointConstraints(new String[]{entry.getKey()});
            getModel().addEndPointConstraint(name, constraint);
        }   else if (column == 1)  {
            // Text that does not parse, e.g. "abc", gives null, so the cell beeps and keeps its
            // old value.
            final Double dbl = ControlsPane.getDoubleValue(value);
            if (dbl == null)   {
                Toolkit.getDefaultToolkit().beep();
            }   else    {
                constraint.setValue(dbl);
            }
        }   else    {
            ErrorService.error("Invalid column " + column);
        }
    }

    /**
     * Fired by a subscribed constraint when its value changes; the table repaints every row.
     */
    public void equalityValueChanged(EqualityConstraintEvent evt) {
        fireTableDataChanged();
    }

    /**
     * Only EqualityConstraint instances are subscribed, so constraints of other types passed in
     * are ignored.
     */
    protected void constraintsAdded(Constraint[] constraints) {
        for (int index = 0; index != constraints.length; index++) {
            if (constraints[index] instanceof EqualityConstraint) {
                EqualityConstraint equality = (EqualityConstraint) constraints[index];
                equality.addEqualityConstraintListener(this);
            }
        }
    }

    protected void constraintsDeleted(Constraint[] constraints) {
        for (int index = 0; index != constraints.length; index++) {
            if (constraints[index] instanceof EqualityConstraint) {
                EqualityConstraint equality = (EqualityConstraint) constraints[index];
                equality.removeEqualityConstraintListener(this);
            }
        }
    }

    /**
     * The new constraint starts at 0.0. If the name already exists, nothing is added and -1 is
     * returned; otherwise the row found for the new name and object is returned.
     */
    public int addConstraint(String name) {
        final Constraint constraint = new EqualityConstraint(0.0);

        final SortedMap<String, ? extends Constraint> constraints =
            getModel().getEndPointConstraints();

        if (constraints.get(name) != null) {
            return -1;
        }   else    {
            getModel().addEndPointConstraint(name, constraint);
            fireTableDataChanged();
            return getConstraintRow(constraints, name, constraint);
        }
    }
}
