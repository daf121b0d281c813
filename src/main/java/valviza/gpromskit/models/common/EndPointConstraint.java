package valviza.gpromskit.models.common;

/**
 * Represents a constraint over a variables end points.  Base class for
 * EqualityConstraint and InequalityConstraint.
 */
public abstract class EndPointConstraint
    implements Constraint
{
    private double m_Value;
    private double m_Lower;
    private double m_Upper;


    protected EndPointConstraint(double value)
    {
        // With only a value, the bounds default to half and one and a half times it. For example,
        // 4 gives 2 to 6, while -4 gives lower -2 and upper -6.
        assignValues(value, 0.5 * value, 1.5 * value);
    }


    protected EndPointConstraint(double lb, double ub)
    {
        // The value defaults to the midpoint, e.g. bounds 2 and 6 give 4.
        assignValues((lb + ub) / 2.0, lb, ub);
    }


    protected EndPointConstraint(double value, double lb, double ub)
    {
        assignValues(value, lb, ub);
    }


    /**
     * Accessor for the end point constraints value.
     */
    public double getValue()
    {
        return m_Value;
    }


    /**
     * Accessor for the constraints lower bound.
     */
    public double getLowerBound()
    {
        return m_Lower;
    }


    /**
     * Accessor for the constraints upper bound.
     */
    public double getUpperBound()
    {
        return m_Upper;
    }


    /* setter */
    public void setValue(double value)
    {
        m_Value = value;
    }


    /* setter */
    public void setLowerBound(double lb)
    {
        m_Lower = lb;
    }


    /* setter */
    public void setUpperBound(double ub)
    {
        m_Upper = ub;
    }


    public void setValues(double value, double lb, double ub)
    {
        // Goes through the overridable setters, so subclass events fire for each changed field, in
        // value, lower, upper order.
        setValue(value);
        setLowerBound(lb);
        setUpperBound(ub);
    }



    /**
     * Set the internal values for this constraint.
     */
    private void assignValues(double value, double lb, double ub)
    {
        // Constructors use this private method rather than the setters. Subclass listener support
        // does not exist yet while a super constructor runs, so no overridden setter must run
        // then.
        m_Value = value;
        m_Lower = lb;
        m_Upper = ub;
    }
}
