/*
 * End point constraint bounded below and above that notifies InequalityConstraintListeners when
 * either bound changes, each bound through its own listener method. setValue is not overridden, so
 * value changes fire nothing; the value is only seeded as a midpoint by the two-argument
 * constructor. Equality, hashing and the string form use the two bounds only.
 */
package valviza.gpromskit.models.common;

import valviza.util.HashUtils;
import valviza.util.ListenerSupport;

/**
 * Represents an inequality constraint over a variables end points.
 */
public class InequalityConstraint
    extends EndPointConstraint
{
    private ListenerSupport m_ListenerSupport =
        new ListenerSupport(InequalityConstraintListener.class);


    /**
     * The value becomes the midpoint of the bounds, e.g. 2.0 and 6.0 give 4.0.
     */
    public InequalityConstraint(double lower, double upper)
    {
        super(lower, upper);
    }


    public InequalityConstraint(double value, double lb, double ub)
    {
        super(value, lb, ub);
    }


    public Constraint.Type getType()
    {
        return Constraint.Type.INEQUALITY;
    }


    @Override
    public void setLowerBound(double lower)
    {
        double old = getLowerBound();
        // An unchanged bound means no event; the event records which bound moved plus its old and
        // new values.
        if(old != lower)
        {
            super.setLowerBound(lower);
            m_ListenerSupport.fireEvent("inequalityLowerBoundChanged",
                new InequalityConstraintEvent(this,
                    InequalityConstraintEvent.LOWER_BOUND_CHANGED, old,
                        getLowerBound()));
        }
    }


    @Override
    public void setUpperBound(double upper)
    {
        double old = getUpperBound();
        // Mirrors setLowerBound for the upper bound, with UPPER_BOUND_CHANGED as the event kind.
        if(old != upper)
        {
            super.setUpperBound(upper);
            m_ListenerSupport.fireEvent("inequalityUpperBoundChanged",
                new InequalityConstraintEvent(this,
                    InequalityConstraintEvent.UPPER_BOUND_CHANGED, old,
                        getUpperBound()));
        }
    }


    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof InequalityConstraint)
        {
            InequalityConstraint constraint = (InequalityConstraint) obj;
            // The stored value plays no part, so constraints with equal bounds but different
            // values compare equal.
            return (constraint.getLowerBound() == getLowerBound()) &&
                        (constraint.getUpperBound() == getUpperBound());
        }

        return false;
    }


    @Override
    public int hashCode()
    {
        return HashUtils.hash(new Object[]{getLowerBound(), getUpperBound()});
    }


    /**
     * Writes the header, the name and "lower : upper" on separate lines, e.g.
     * "ENDPOINT_INEQUALITY\nx\n2.0 : 6.0\n" for bounds 2.0 and 6.0.
     */
    public String toString(String name)
    {
        StringBuilder buffer = new StringBuilder();

        buffer.append("ENDPOINT_INEQUALITY\n");
        buffer.append(name);
        buffer.append('\n');
        buffer.append(getLowerBound());
        buffer.append(" : ");
        buffer.append(getUpperBound());
        buffer.append('\n');

        return buffer.toString();
    }


    /**
     * Register with this objects InequalityConstraintListeners.
     */
    public void addInequalityConstraintListener(
        InequalityConstraintListener listener)
    {
        m_ListenerSupport.addListener(listener);
    }


    /**
     * Remove this object from the InequalityConstraintListeners.
     */
    public void removeInequalityConstraintListener(
        InequalityConstraintListener listener)
    {
        m_ListenerSupport.removeListener(listener);
    }


    /**
     * Get an array of registered InequalityConstraintListeners.
     */
    public InequalityConstraintListener[] getInequalityConstraintListener()
    {
        return (InequalityConstraintListener[])
            m_ListenerSupport.getListeners();
    }


    /**
     * Confirm the lower bound is less than the upper bound.
     *
     * @return True if the constraint is 'valid'.
     */
    public boolean isValid()
    {
        // Equal bounds count as valid, e.g. 3.0 and 3.0; the setters do not call this, so callers
        // check it themselves.
        return getLowerBound() <= getUpperBound();
    }
}
