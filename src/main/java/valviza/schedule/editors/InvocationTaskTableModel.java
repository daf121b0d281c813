/*
 * Table model for a predefined-task call. It lists the task's parameters with their types and
 * editable argument values, and keeps the invocation text in a Swing Document in step with them.
 * create accepts stored arguments only if each one names a distinct parameter of the task. A cell
 * edit stores the trimmed value and rewrites the text between m_Range's bounds. switchTask loads
 * another task's parameters but keeps the argument values already entered. getProblemForCell
 * checks each value for emptiness and for invalid pathnames.
 */
package valviza.schedule.editors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.PathChecker;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Debug;
import valviza.util.Pair;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.AbstractValidatingTableModel;

public class InvocationTaskTableModel extends AbstractValidatingTableModel
{
  /**
   * The order of the enum values fixes the column indexes; getValueAt and isCellEditable use 0, 1
   * and 2 directly.
   */
  public enum Columns
  {
    PARAMETER( "Parameter" ),
    TYPE     ( "Type"      ),
    VALUE    ( "Value"     ),;

    public final String m_Title;

    private Columns( String title )
    {
      m_Title = title;
    }
  };

  //=================================================================================================================
  //=== Members
  //=================================================================================================================
  private final boolean                                 m_IsWriteable = true;
  private final ScheduleEditContext                     m_Context;
  private final List<Pair<String, String>>              m_TaskParameters;
  /**
   * Keys ignore case, so "A" and "a" share one value. The map is never cleared, so after
   * switchTask any parameter whose name matches an earlier one keeps its value.
   */
  private final Map<String, String>                     m_Arguments = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private Document                                      m_Document = null;
  /**
   * This is replaced after each text rewrite so that later rewrites target the newly written text.
   */
  private CommentedRange                                m_Range;
  private String                                        m_TaskName;

  public static InvocationTaskTableModel create ( ScheduleEditContext context, String taskName, Document doc, CommentedRange range, List<Pair<String, String>> arguments )
  {
    //---- A null task name implies Add New
    if ( taskName == null )
    {
      return createDefault( context, doc, range );
    }

    //---- Didn't find specified task!
    final List<Pair<String, String>> taskParams = context.getTaskParameters( taskName );
    if ( taskParams == null )
    {
      // The task is unknown to the context, so no model is made.
      return null;
    }

    //---- Build set of parameters
    final Set<String> paramNames = new TreeSet<String>( String.CASE_INSENSITIVE_ORDER );
    for ( Pair<String, String> tp : taskParams )
    {
      paramNames.add( tp.first );
    }

    //---- Delete arguments that are also parameters
    for ( Pair<String, String> arg : arguments )
    {
      // Example with parameters {A, B}: arguments [a] are accepted, since case is ignored and B
      // may stay unset. Arguments [C] give null, and so do [A, a], because the second remove finds
      // nothing.
      if ( !paramNames.remove( arg.first ) )
      {
        //---- Parameter wasn't there - not valid to use this param table!
        return null;
      }
    }
    return new InvocationTaskTableModel( taskName, doc, range, context, taskParams, arguments );
  }

  public static InvocationTaskTableModel createDefault( ScheduleEditContext context, Document doc, CommentedRange range )
  {
    // No parameters means no rows until switchTask picks a task.
    final List<Pair<String, String>> noParams = Collections.emptyList();
    final List<Pair<String, String>> noArgs   = Collections.emptyList();
    return new InvocationTaskTableModel( null, doc, range, context, noParams, noArgs );
  }

  //-----------------------------------------------------------------------------------------------------------------
  private InvocationTaskTableModel( String taskName, Document doc, CommentedRange range, ScheduleEditContext context, List<Pair<String, String>> taskParameters, List<Pair<String, String>> arguments )
  //-----------------------------------------------------------------------------------------------------------------
  {
    m_TaskName = taskName;
    m_Document = doc;
    m_Range = range;
    m_Context = context;
    // The list is copied into a new one because switchTask clears and refills it, and
    // Collections.emptyList cannot be changed.
    m_TaskParameters = new ArrayList<Pair<String, String>>();
    m_TaskParameters.addAll( taskParameters );

    for ( Pair<String, String> argument : arguments )
    {
      // If two arguments share a name, the later value wins.
      m_Arguments.put( argument.first, argument.second );
    }
  }

  //-----------------------------------------------------------------------------------------------------------------
  public void switchTask( String newTask )
  //-----------------------------------------------------------------------------------------------------------------
  {
    //---- Pick task params or bail if task invalid
    final List<Pair<String, String>> taskParams = m_Context.getTaskParameters( newTask );
    // An unknown name leaves the task, rows and text unchanged.
    if ( taskParams == null )
    {
      return;
    }
    else
    {
      m_TaskParameters.clear();
      m_TaskParameters.addAll( taskParams );
      m_TaskName = newTask;
      // Switching tasks rewrites through replaceCommentedText, while cell edits use
      // replaceBodyText.
      regenerateText( true );
      fireTableDataChanged();
    }
  }

  //----------------------------------------------------------------------------------------------------------------------
  private void regenerateText(
          final boolean deleteComments )
  //----------------------------------------------------------------------------------------------------------------------
  {
    //---- Can't actually generate text while we have no task to use
    if ( m_TaskName == null )
    {
      // A default model with no task chosen writes nothing to the document.
      return;
    }

    final StringBuilder sb = new StringBuilder();

    sb.append( m_TaskName );
    // A task with no parameters is written as its bare name with no parentheses.
    if ( m_TaskParameters.size() > 0 )
    {
      sb.append('(');
      boolean first = true;
      for ( Pair<String, String> taskParam : m_TaskParameters )
      {
        if ( first )
        {
          first = false;
        }
        else
        {
          sb.append( ", " );
        }

        // Despite its name, this local holds the parameter name.
        final String taskName = taskParam.first;
        final String valueExpr = m_Arguments.get( taskParam.first );
        // For task T with parameters A and B, A set to 1 and B unset writes nothing and the
        // document keeps its old text. Once B is set to 2, the text becomes "T(A IS 1, B IS 2)".
        if ( valueExpr == null || valueExpr.isEmpty() )
        {
          //----- When all arguments are not simultaneously supplied cancel the regeneration process!
          return;
        }
        sb.append(taskName + " IS " + valueExpr);
      }
      sb.append(')');
    }
    String newText = sb.toString();

    try
    {
      if ( deleteComments )
      {
        m_Range = LanguageUtilities.replaceCommentedText(m_Document, m_Range, newText);
      }
      else
      {
        m_Range = LanguageUtilities.replaceBodyText(m_Document, m_Range, newText);
      }
    }
    catch( BadLocationException e )
    {
      // On a bad location the error is reported and m_Range keeps its old value.
      Debug.caught( e );
    }
  }

  //=================================================================================================================
  //=== Overrides
  //=================================================================================================================
  //-----------------------------------------------------------------------------------------------------------------
  @Override
  public int getColumnCount()
  //-----------------------------------------------------------------------------------------------------------------
  {
    return Columns.values().length;
  }

  //-----------------------------------------------------------------------------------------------------------------
  @Override
  public String getColumnName( int column )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // The column index must lie in 0..2, as values() has only three entries.
    return Columns.values()[ column ].m_Title;
  }

  //-----------------------------------------------------------------------------------------------------------------
  @Override
  public int getRowCount()
  //-----------------------------------------------------------------------------------------------------------------
  {
    return m_TaskParameters.size();
  }

  //-----------------------------------------------------------------------------------------------------------------
  @Override
  public String getValueAt(
      final int rowIndex,
      final int columnIndex )
  //-----------------------------------------------------------------------------------------------------------------
  {
    switch( columnIndex )
    {
      case 0: return m_TaskParameters.get( rowIndex ).first;
      case 1: return m_TaskParameters.get( rowIndex ).second;
      case 2:
        final String valueExpr = m_Arguments.get( m_TaskParameters.get( rowIndex ).first );
        // A parameter with no argument shows as an empty string.
        return ( valueExpr == null ? "" : valueExpr );

      default:
        Debug.unexpected();
        return "";
    }
  }

  //----------------------------------------------------------------------------------------------------------------------
  @Override
  public void setValueAt(
      Object value,
      int rowIndex,
      int columnIndex )
  //----------------------------------------------------------------------------------------------------------------------
  {
    // Only Value cells can be set, and only when the model has a document to write into.
    if ( m_Document == null || ( columnIndex != Columns.VALUE.ordinal() ) )
    {
      Debug.unexpected();
      return;
    }

    // The value is trimmed, so an all-blank entry is stored as "" and stops the text from being
    // rewritten.
    m_Arguments.put( m_TaskParameters.get( rowIndex ).first, value.toString().trim() );
    regenerateText( false );
    fireTableRowsUpdated( rowIndex, rowIndex );
  }

  //-----------------------------------------------------------------------------------------------------------------
  @Override
  public boolean isCellEditable( int rowIndex, int columnIndex )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // Only the Value column is editable; m_IsWriteable is always true.
    return m_IsWriteable && columnIndex == 2;
  }

  public String getTaskName() {
    return m_TaskName;
  }

  //-----------------------------------------------------------------------------------------------------------------
  public Problem getProblemForCell( Object value, int row, int column )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // Only Value cells are checked.
    if ( column != Columns.VALUE.ordinal() )
    {
      return null;
    }

    final String paramName = getValueAt( row, Columns.PARAMETER.ordinal() );
    final String valueExpr = getValueAt( row, Columns.VALUE.ordinal() );

    // A blank value gives a "requires a value" error. Otherwise only the first pathname problem is
    // reported, matching the single-problem validator.
    if ( valueExpr.trim().isEmpty() )
    {
      return Problems.newError( "Parameter '" + paramName + "' requires a value" );
    }
    else
    {
      final List<Problem> problems = scanForInvalidPathnames( paramName, valueExpr );
      if ( problems != null && !problems.isEmpty() )
      {
        return problems.get( 0 );
      }
      else
      {
        return null;
      }
    }
  }

  //-----------------------------------------------------------------------------------------------------------------
  private List<Problem> scanForInvalidPathnames( String paramName, String cellValue )
  //-----------------------------------------------------------------------------------------------------------------
  {
    //---- Run a test to check for invalid expressions on the RHS for symbol definition!
    final GpromsCompletionQuery query = m_Context.getCompletionQuery( ScheduleEditContext.CompletionType.ALL_SYMBOLS );
    // The value is checked against all known symbols, parsed with the "expressionEx" rule, and any
    // problem found uses this message.
    final String errorMessage = "Value for '" + paramName + "' is not a valid expression";
    return PathChecker.scanForInvalidPathnames( query, cellValue, "expressionEx", errorMessage );
  }
}
