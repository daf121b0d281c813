/*
 * Immutable pair of a variable name and its type name, built either directly or from an
 * IModelVariable's identifier and variable type entity name.
 */
package valviza.gpromskit.models;

import valviza.gPROMS.IModelVariable;

public class ModelVariable {

    private final String m_Name;
    private final String m_Type;

    public ModelVariable(final String name, final String type) {
        m_Name = name;
        m_Type = type;
    }
    
    public ModelVariable(final IModelVariable variable) {
        m_Name = variable.GetIdentifier();
        m_Type = variable.GetVariableTypeEntityName();
    }

    public String getName() {
        return m_Name;
    }

    public String getType() {
        return m_Type;
    }
}
