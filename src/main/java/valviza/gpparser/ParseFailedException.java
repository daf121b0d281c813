/*
 * Is a checked exception that carries a private copy of the parser errors, with or without a
 * message. Its string form appends each error, numbered from one.
 */
package valviza.gpparser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParseFailedException extends Exception
{

    // gPROMS-specific proxy to GPromsParser exception messages
    private ArrayList<GpromsParseError> m_Errors;

    public ParseFailedException(final List<GpromsParseError> errors)
    {
        super();
        // A null error list becomes an empty list. The list is copied, so later changes to the
        // caller's list do not reach this exception.
        initErrors(errors);
    }

    public ParseFailedException(final List<GpromsParseError> errors, final String msg)
    {
        super(msg);
        initErrors(errors);
    }

    /**
     * Get the list of errors that are associated with the parser exception.
     *
     * @return The list of errors
     */
    public List<GpromsParseError> getErrors()
    {
        // Returns a read-only view of the internal copy, so callers cannot add or remove errors.
        return Collections.unmodifiableList(m_Errors);
    }

    private void initErrors(final List<GpromsParseError> errors)
    {
        if (errors != null)
        {
            m_Errors = new ArrayList<GpromsParseError>(errors);
        }
        else
        {
            m_Errors = new ArrayList<GpromsParseError>();
        }
    }

    @Override
    public String toString()
    {
        String exMsg = super.toString();
        // After either constructor the list is never null, so an empty list is the case that falls
        // back to the plain exception text.
        if (m_Errors == null || m_Errors.isEmpty())
        {
            return exMsg;
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            sb.append(exMsg);
            sb.append(" (");
            // For example, two errors a and b with message m give "...: m ([1] a [2] b)".
            for (int i = 0; i < m_Errors.size(); i++)
            {
                if (i != 0)
                    sb.append(' ');
                sb.append('[');
                sb.append(i + 1);
                sb.append("] ");
                sb.append(m_Errors.get(i).toString());
            }
            sb.append(')');
            return sb.toString();
        }
    }
}
