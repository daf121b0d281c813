/*
 * Holds the line, column, message and kind of one parse error as an error-severity problem, and
 * builds its display message from those fields.
 */
package valviza.commonkit.models;

import valviza.util.AbstractProblem;
import valviza.util.Problem;

/**
 * A simple helper class which essentially contains all details about a parse
 * error to the extent to which it's useful.
 * 
 */
public class ParseError extends AbstractProblem {

  private final int m_Line;
  private final int m_Column;
  private final String m_Message;
  /**
   * Compared against SYNTAX or SEMANTIC; getMessage shows the column only when this equals SYNTAX.
   */
  private final int m_ParseErrorType;
  public final static int SYNTAX = 1;
  public final static int SEMANTIC = 2;

  public ParseError(int type, int line, int column, String msg,
      String entityName,String entityType, int entityLine) {
	super(Problem.Severity.ERROR);
    m_ParseErrorType = type;
    m_Line = line;
    m_Column = column;
    m_Message = msg;
  }

  public int getParseErrorType() {
    return m_ParseErrorType;
  }

  public int getLine() {
    return m_Line;
  }

  public int getColumn() {
    return m_Column;
  }

  @Override
  public String getMessage() {
    if (m_ParseErrorType == SYNTAX)
      return "Line " + getLine() + ", Column " + m_Column + ": " + m_Message;
    else
      return "Line " + getLine() + ": " + m_Message;
  }
}
