/*
 * Event carrying a source plus arrays of variable names and constraints; both arrays are stored as
 * passed, and the getters return those same references.
 */
package valviza.gpromskit.models.common;

import java.util.EventObject;

public class ConstraintEvent
extends EventObject
{
    private String[] m_Variables;
    private Constraint[] m_Constraints;


    public ConstraintEvent(Object source, String[] variables,
        Constraint[] constraints)
    {
        super(source);

        m_Variables = variables;
        m_Constraints = constraints;
    }


    public String[] getVariables()
    {
        return m_Variables;
    }


    public Constraint[] getConstraints()
    {
        return m_Constraints;
    }
}
