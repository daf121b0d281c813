/*
 * Fixed-value end point constraint that tells registered EqualityConstraintListeners when its
 * value changes. Only setValue is overridden, so changes through setLowerBound or setUpperBound
 * fire nothing, while the inherited setValues fires through the overridden setValue. Equality,
 * hashing and both string forms look at the value alone.
 */
package valviza.gpromskit.models.common;

import valviza.util.HashUtils;
import valviza.util.ListenerSupport;

/**
 * Represents an equality constraint over a variables end points.
 */
public class EqualityConstraint
    extends EndPointConstraint
{
    private ListenerSupport m_ListenerSupport =
        new ListenerSupport(EqualityConstraintListener.class);


    /**
     * The base constructor derives the bounds as half and one and a half times the value, e.g. 4.0
     * gives bounds 2.0 and 6.0.
     */
    public EqualityConstraint(double value)
    {
        super(value);
    }


    public EqualityConstraint(double value, double lb, double ub)
    {
        super(value, lb, ub);
    }


    public Constraint.Type getType()
    {
        return Constraint.Type.EQUALITY;
    }


    @Override
    public void setValue(double value)
    {
        double old = getValue();
        // Setting the same value again does nothing and fires no event; the event carries the old
        // value and the newly stored one.
        if(old != value)
        {
            super.setValue(value);
            m_ListenerSupport.fireEvent("equalityValueChanged",
                new EqualityConstraintEvent(this, old, getValue()));
        }
    }


    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof EqualityConstraint)
        {
            EqualityConstraint constraint = (EqualityConstraint) obj;
            // Bounds are ignored, so two constraints with value 3.0 but different bounds are
            // equal, in line with hashCode.
            return constraint.getValue() == getValue();
        }

        return false;
    }


    @Override
    public int hashCode()
    {
        return HashUtils.hash(new Object[]{this.getValue()});
    }


    @Override
    public String toString()
    {
        return "Constrained to equal " + getValue();
    }


    /**
     * Produces three newline-terminated lines, e.g. name x and value 2.0 give
     * "ENDPOINT_EQUALITY\nx\n2.0\n".
     */
    public String toString(String name)
    {
        StringBuilder buffer = new StringBuilder();

        buffer.append("ENDPOINT_EQUALITY\n");
        buffer.append(name);
        buffer.append('\n');
        buffer.append(getValue());
        buffer.append('\n');

        return buffer.toString();
    }


    /**
     * Register an EqualityConstraintListener with this object.
     */
    public void addEqualityConstraintListener(
        EqualityConstraintListener listener)
    {
        m_ListenerSupport.addListener(listener);
    }


    /**
     * Remove an EqualityConstraintListener from this object.
     */
    public void removeEqualityConstraintListener(
        EqualityConstraintListener listener)
    {
        m_ListenerSupport.removeListener(listener);
    }


    /**
     * Get an array of registered EqualityConstraintListeners.
     */
    public EqualityConstraintListener[] getEqualityConstraintListener()
    {
        return (EqualityConstraintListener[])
            m_ListenerSupport.getListeners();
    }
}
