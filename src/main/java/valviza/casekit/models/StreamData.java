/*
 * Immutable value describing one stream connection: name, type, both endpoints and port direction.
 * toString renders the endpoints joined by an arrow that shows the direction. equals and hashCode
 * both work from one string built from all five fields, so they stay consistent.
 */
package valviza.casekit.models;

import valviza.flowsheeting.FsPortDirection;

public final class StreamData
{
    public StreamData(
        String name,
        String type,
        String from,
        String to,
        FsPortDirection dir)
    {
        m_Name = name;
        m_Type = type;
        m_From = from;
        m_To = to;
        m_Dir = dir;
    }

    public String getName()
    {
        return m_Name;
    }
    
    public String getFrom()
    {
        return m_From;
    }

    public String getTo()
    {
        return m_To;
    }

    public String getType()
    {
        return m_Type;
    }

    public FsPortDirection getDirection()
    {
        return m_Dir;
    }

    /* overrides Object */
    public String toString()
    {
        // For from "A", to "B" and direction OUT this gives "A --> B".
        return m_From
             + getConnectorString()
             + m_To;
    }

    /* overrides Object */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof StreamData))
        {
            return false;
        }
        // Non-StreamData objects and null fail the instanceof check and compare unequal.
        return ((StreamData) obj).getFullCompareString().equals(
                   getFullCompareString());
    }

    /* overrides Object */
    public int hashCode()
    {
        // Hashes the same composed string equals compares, so equal objects share a hash.
        return getFullCompareString().hashCode();
    }

    //_Private_Methods______________________________________________________

    private String getFullCompareString()
    {
        // Null fields become "null" through string concatenation, so any field may be null without
        // an exception.
        return m_Name
             + "."
             + m_Type
             + "."
             + m_Dir
             + "."
             + toString();
    }

    private String getConnectorString()
    {
        // Any direction other than IN or OUT, null included, gets the two-way arrow.
        if (m_Dir == FsPortDirection.IN)
        {
            return " <-- ";
        }
        else if (m_Dir == FsPortDirection.OUT)
        {
            return " --> ";
        }
        else
        {
            return " <-> ";
        }
    }

    //_Private_Attributes___________________________________________________

    /** The model-model stream name */
    private final String m_Name;

    /** The stream's type */
    private final String m_Type;

    /** Where the stream comes from */
    private final String m_From;

    /** Where the stream goes to */
    private final String m_To;

    /** The direction of this stream */
    private final FsPortDirection m_Dir;
}
