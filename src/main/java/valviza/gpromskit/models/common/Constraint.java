package valviza.gpromskit.models.common;

/**
 * A single constraint object.  Common interface between EndPointConstraint
 * and InteriorPointConstraint
 */
public interface Constraint
{
    /**
     * EQUALITY and INEQUALITY are used by the end point constraints, INTERIOR_PT by
     * InteriorPointConstraint.
     */
    public static enum Type
    {
        EQUALITY,
        INEQUALITY,
        INTERIOR_PT;
    };


    public Type getType();
    /**
     * Writes the constraint under the given variable name, starting with a header line for its
     * kind.
     */
    public String toString(String name);
}
