/*
 * Describes one parsing problem as a plain struct with public fields: its kind, source position,
 * the entity involved and where it starts, a locked flag and a message.
 */
package valviza.gPROMS;

/**
* Structure class for : ParseProblemType
*/
final public class ParseProblemType
        implements org.omg.CORBA.portable.IDLEntity
{
    public valviza.gPROMS.ParsingProblemKind m_Kind = null;
    public int m_LineNumber = 0;
    public int m_ColumnNumber = 0;
    public String m_EntityName = null;
    public String m_EntityType = null;
    public int m_EntityLineNumber = 0;
    public boolean m_Locked = false;
    public String m_Message = null;

    public ParseProblemType()
    { }

    /**
     * Takes its arguments in the same order as the field declarations and assigns each one
     * unchanged.
     */
    public ParseProblemType(valviza.gPROMS.ParsingProblemKind _m_Kind, int _m_LineNumber, int _m_ColumnNumber, String _m_EntityName, String _m_EntityType, int _m_EntityLineNumber, boolean _m_Locked, String _m_Message)
    {
        m_Kind = _m_Kind;
        m_LineNumber = _m_LineNumber;
        m_ColumnNumber = _m_ColumnNumber;
        m_EntityName = _m_EntityName;
        m_EntityType = _m_EntityType;
        m_EntityLineNumber = _m_EntityLineNumber;
        m_Locked = _m_Locked;
        m_Message = _m_Message;
    }

}
