/*
 * Creation failure for a name that is already taken; it keeps the name and builds a user message
 * quoting it.
 */
package valviza.commonkit.models;

public class DuplicateNameException extends GrainCreationException {
	
    private String m_Name;
    
    public DuplicateNameException(String name) {
        super("Object called '" + name + "' already exists.");
        m_Name = name;
    }
    
    public String getName() {
        return m_Name;
    }

}
