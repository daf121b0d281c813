/*
 * Table model over the entity's inequality-type end-point constraints, with a name column and
 * lower and upper bound columns. Rows come from ConstraintModel's getConstraintEntry. A rename
 * moves the same constraint object to the new key and refreshes the table, and bound edits parse a
 * double with ControlsPane.getDoubleValue. Validation marks the bound cells when lower exceeds
 * upper. The constraintsAdded and constraintsDeleted hooks subscribe the model to each inequality
 * constraint and unsubscribe it, so bound changes fire a table refresh.
 */
package valviza.gpromskit.views.opt;

import java.awt.Toolkit;
import java.util.Map;
import java.util.SortedMap;

import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.common.Constraint;
import valviza.gpromskit.models.common.InequalityConstraint;
import valviza.gpromskit.models.common.InequalityConstraintEvent;
import valviza.gpromskit.models.common.InequalityConstraintListener;
import valviza.gpromskit.views.mv.MiaValidatorCache;
import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.Problems;

/*
    An InequalityConstraintModel provides a flattened-out view of all of an
    OptimisationEntity's InequalityConstraints.
 */
class InequalityConstraintModel extends ConstraintModel implements InequalityConstraintListener {
    /**
     * Column 0 is the variable path, 1 the lower bound and 2 the upper bound; getValueAt,
     * setValueAt and isCellValid rely on this order.
     */
    private static final String[] COLUMNS = {
        "Constrained variable",
        "Lower bound",
        "Upper bound",
    };

    public InequalityConstraintModel(OptimisationEntity model, MiaValidatorCache validatorCache) {
        super(Constraint.Type.INEQUALITY, model, validatorCache);
    }

    public int getColumnCount() { return COLUMNS.length; }
    public String getColumnName(int column) { return COLUMNS[column]; }

    /**
     * The value is cast to InequalityConstraint before the column is checked, so even the name
     * column requires that type.
     */
    public Object getValueAt(int row, int column) {
        final Map.Entry<String, ? extends Constraint> entry = getConstraintEntry(row);
        final InequalityConstraint constraint = (InequalityConstraint) entry.getValue();
        if (column == 0)    {
            return entry.getKey();
        }   else if (column == 1)   {
            return constraint.getLowerBound();
        }   else if (column == 2)   {
            return constraint.getUpperBound();
        }   else    {
            ErrorService.error("Invalid column " + column);
            return "<ERROR>";
        }
    }

    /**
     * A name that fails checkVariableName, or that another end-point constraint already holds,
     * only beeps; a change of case alone skips the duplicate check.
     */
    public void setValueAt(Object value, int row, int column) {
        final Map.Entry<String,? extends Constraint> entry = getConstraintEntry(row);
        final InequalityConstraint constraint = (InequalityConstraint) entry.getValue();
        if (column == 0)    {
            final String name = (String) value;
            if (!OptimisationEntity.checkVariableName(name)
                    || (!name.equalsIgnoreCase(entry.getKey())
                        && getModel().getEndPointConstraints().get(name) != null)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            getModel().deleteEndPointConstraints(new String[]{entry.getKey()});
            getModel().addEndPointConstraint(name, constraint);
            fireTableDataChanged();
       }   else if ((column == 1) || (column == 2)) {
            final Double dbl = ControlsPane.getDoubleValue(value);
            if (dbl == null)   {
                Toolkit.getDefaultToolkit().beep();
            }   else    {
                if (column == 1)    {
                    constraint.setLowerBound(dbl);
                }   else    {
                    constraint.setUpperBound(dbl);
                }
            }
        }   else    {
            ErrorService.error("Invalid column " + column);
        }
    }

    @Override
    public Problem isCellValid(Object value, int row, int column)   {
        if (column == 0)  {
            return super.isCellValid(value, row, column);
        }   else    {
            // cell (column != 0) content is invalid if lower bound is greater than upper bound
            InequalityConstraint constraint = (InequalityConstraint) getConstraintEntry(row).getValue();
            boolean valid = constraint.getLowerBound() <= constraint.getUpperBound();
            return (valid) ? null : Problems.emptyError();
        }
    }

    /**
     * Each bound-change event from a subscribed constraint refreshes the whole table, which also
     * re-evaluates the bound validity of every row.
     */
    public void inequalityLowerBoundChanged(InequalityConstraintEvent evt) {
        fireTableDataChanged();
    }

    public void inequalityUpperBoundChanged(InequalityConstraintEvent evt) {
        fireTableDataChanged();
    }

    /**
     * Only InequalityConstraint instances are subscribed, so constraints of other types passed in
     * are ignored.
     */
    protected void constraintsAdded(Constraint[] constraints) {
        for (int index = 0; index != constraints.length; index++) {
            if (constraints[index] instanceof InequalityConstraint) {
                InequalityConstraint inequality = (InequalityConstraint) constraints[index];
                inequality.addInequalityConstraintListener(this);
            }
        }
    }

    /**
     * Unsubscribes the model from each deleted inequality constraint, so a removed constraint no
     * longer triggers table refreshes.
     */
    protected void constraintsDeleted(Constraint[] constraints) {
        for (int index = 0; index != constraints.length; index++) {
            if (constraints[index] instanceof InequalityConstraint) {
                InequalityConstraint inequality = (InequalityConstraint) constraints[index];
                inequality.removeInequalityConstraintListener(this);
            }
        }
    }

    /**
     * A new constraint starts with bounds 0.0 and 1.0, which passes the lower-not-above-upper
     * check. A taken name adds nothing and returns -1; otherwise the new row is returned.
     */
    public int addConstraint(String name) {
        final Constraint constraint = new InequalityConstraint(0.0,1.0);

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
