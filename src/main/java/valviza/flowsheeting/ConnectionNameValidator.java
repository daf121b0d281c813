package valviza.flowsheeting;

import java.util.Collection;
import java.util.List;

import javax.swing.JTextField;

import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.Validator;

/**
 * Performs simple validation of the name field: an empty name is accepted; otherwise the name
 * must not duplicate an already existing connection name and must be a valid connection name string.
 */
public class ConnectionNameValidator implements Validator
{

    /**
     * Word characters (letters, digits, underscore), one or more. matches() requires the whole
     * name to fit.
     */
    public static final String VALID_NAME_PATTERN_STRING = "[\\w_]+";
    final private List<FsConnection> m_ExistingConnections;
    private final FsConnection m_EditingConnection;

    private JTextField m_NameField;

    /**
     * existingConnections must be non-null.
     */
    public ConnectionNameValidator(JTextField nameField, FsConnection editingConnection, List<FsConnection> existingConnections)
    {
            m_NameField = nameField;

            if (null == existingConnections)
            {
                    throw new NullPointerException("existingConnections cannot be null");
            }
            m_EditingConnection = editingConnection;
            m_ExistingConnections = existingConnections;
    }

    /**
     * Checks, for a visible and displayed non-empty name, that it doesn't duplicate an already existing
     * connection name and that it is a valid name.
     * @return If there was a problem, a list of length 1 containing a Problem with <code>Problem.Severity.ERROR</code>. Otherwise an
     * empty Collection.
     */
    @Override
    public Collection<Problem> getProblems()
    {
        // A hidden or not-yet-displayed field reports no problems.
        if (!m_NameField.isVisible() || m_NameField.getTopLevelAncestor() == null) {
            return Problems.none();
        }

        final String name = m_NameField.getText();

        if (name.equals(""))
        {
                // names are not compulsory, so if the field is empty that's ok
                return Problems.none();
        }
        else if(isDuplicateName(name))
        {
            return Problems.singleError("A connection with the name " + name + " already exists.");
        }
        else if (!name.matches(VALID_NAME_PATTERN_STRING))
        {
                return Problems.singleError("The name " + name + " is not valid for a Connection.");
        }
        else
            {
            return Problems.none();
            }
    }

    private boolean isDuplicateName(String name)
    {
            for (FsConnection conn : m_ExistingConnections)
            {
                    // Comparison ignores case, and the connection being edited does not clash with
                    // itself. With no editing connection, every existing name counts.
                    if (conn.getName().equalsIgnoreCase(name) && false == conn.equals(m_EditingConnection))
                    {
                            return true;
                    }
            }

            return false;
    }
}
