/*
 * Carries one message event: its verbosity and category, two context strings and the text, the
 * input buffer size and answer for input requests, and a table given as a row count, per-row cell
 * counts and all cells flattened. GPMessageCORBADataHelper marshals these in declaration order.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Payload of the message events: group start, line, table and input request.
 */
public final class GPMessageCORBAData implements org.omg.CORBA.portable.IDLEntity
{
  public int m_Verbosity = (int)0;
  public int m_Category = (int)0;
  public String m_AppContext = null;
  public String m_ModContext = null;
  public String m_Text = null;
  /** Size of the input buffer, one more than the longest answer accepted. */
  public int m_InputLength = (int)0;
  /** The answer of an input request; sent back with ReplyEvent. */
  public String m_Input = null;
  /**
   * With m_NumRows 2 and m_NumCols {3, 2}, m_CellText holds 5 cells: indices 0 to 2 are row 0 and
   * indices 3 to 4 are row 1.
   */
  public int m_NumRows = (int)0;
  /** Number of cells in each table row. */
  public int[] m_NumCols = null;
  /** The cells of all rows, row after row. */
  public String[] m_CellText = null;

  public GPMessageCORBAData ()
  {
  } // ctor

  public GPMessageCORBAData (int _m_Verbosity, int _m_Category, String _m_AppContext, String _m_ModContext, String _m_Text, int _m_InputLength, String _m_Input, int _m_NumRows, int[] _m_NumCols, String[] _m_CellText)
  {
    m_Verbosity = _m_Verbosity;
    m_Category = _m_Category;
    m_AppContext = _m_AppContext;
    m_ModContext = _m_ModContext;
    m_Text = _m_Text;
    m_InputLength = _m_InputLength;
    m_Input = _m_Input;
    m_NumRows = _m_NumRows;
    m_NumCols = _m_NumCols;
    m_CellText = _m_CellText;
  } // ctor

} // class GPMessageCORBAData
