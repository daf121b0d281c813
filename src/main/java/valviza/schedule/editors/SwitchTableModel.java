package valviza.schedule.editors;

import com.google.common.base.Joiner;

import java.util.List;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpparser.ListLanguageElement;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.AssignmentStatement;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

/**
 * Table model / renderer for a list of assignments associated with a single schedule task
 *
 */
public class SwitchTableModel extends AbstractAssignmentListTableModel
    {
    private static final String[] COLUMN_NAMES = { "Selector", ":=", "New value" };

    /**
     * Holds a copy of the assignment set associated with a single task.
     * Can update the copy as the table is edited, and set it back into
     * the task when the dialog closes
     */
    public SwitchTableModel( ScheduleEditContext context, ListLanguageElement<AssignmentStatement> assignmentBlock  )
        {
        super( context, assignmentBlock );
        // The value cell's check reads the selector in the same row, so an edit to either cell
        // affects both.
        setInvalidateWholeRow( true );
        }

    @Override
    protected String[] columnNames()
        {
        return COLUMN_NAMES;
        }

    @Override
    protected String abbreviate( AssignmentStatement assignment )
        {
        // Abbreviate "PT_SOLS.fPreHeats.Mode := PT_SOLS.fPreHeats.Qe" to "Qe"
        String[] pathBits = StringUtils.splitPaths( assignment.getPath() );
        // Example: the path A.B.Mode with the value A.B.Qe gives lengths of 3 each, the first two
        // parts match, so "Qe" is shown.
        String[] valueBits = StringUtils.splitPaths( assignment.getExpression() );
        if ( pathBits.length == valueBits.length )
            {
            int i=0;
            // Compares every part except the last, ignoring case, and stops at the first mismatch.
            for ( ; ( i<pathBits.length-1 ) && ( pathBits[i].equalsIgnoreCase( valueBits[i] ) ); ++i )
                ;
            // Single-part paths leave i at 0, and a prefix that differs leaves i short. Both fall
            // back to the default abbreviation.
            if ( ( i > 0 ) && ( i == valueBits.length-1 ) )
                return valueBits[valueBits.length-1];       // last abbreviated path element
            }
        return super.abbreviate( assignment );
        }

    @Override
    protected String unabbreviate( final String path, final String rhsExpression )
        {
        // Expand a single-element value into the full path of the selector
        String[] pathBits = StringUtils.splitPaths( path );
        String[] valueBits = StringUtils.splitPaths( rhsExpression );
        // Example: the selector A.B.Mode with the value "Qe" becomes A.B.Qe. Dotted values or a
        // one-part selector are passed on unchanged.
        if ( ( pathBits.length > 1 ) && ( valueBits.length == 1 ) )
            {
            // Replace last element in the path with the value
            pathBits[pathBits.length-1] = valueBits[0];
            return Joiner.on( "." ).join( pathBits );
            }
        return super.unabbreviate( path, rhsExpression );
        }

    @Override
    protected String getModifiedValueExpression( final String value )
        {
        return "";
        }

    @Override
    public List<Problem> getProblemsForPathCell( final int row, final String cellValue )
        {
        if ( String.valueOf( cellValue ).trim().isEmpty() )
            return Problems.singleError( "Enter a selector variable" );      // Treat as an error that stops running the task
        GpromsCompletionQuery query = getContext().getCompletionQuery( ScheduleEditContext.CompletionType.ALL_SYMBOLS );
        // isSwitch() is always true here, so the selector must resolve to SELECTOR. The VARIABLE
        // branch and the wording are shared forms.
        if ( query.resolveAttributeType( cellValue ) != ( isSwitch() ? SymbolCategory.SELECTOR : SymbolCategory.VARIABLE ) )
            {
            String message = ( isSwitch() ? "Selector" : "Variable" ) + " not found: " + cellValue;
            // An unresolved single name is an error. An unresolved dotted path is only a warning.
            if ( StringUtils.splitPaths( cellValue ).length == 1 )
                return Problems.singleError( message );
            else
                return Problems.singleWarning( message );
            }

        return Problems.none();      // OK
        }

    @Override
    public List<Problem> getProblemsForValueCell( final int row, final String cellValue )
        {
        if ( String.valueOf( cellValue ).trim().isEmpty() )
            return Problems.singleError( "Enter a selector value" );      // Treat as an error that stops running the task
        String lhsPath = getValueAt( row, Columns.PATH.ordinal() );
        // The value is expanded against the row's selector first, so a short entry such as "Qe" is
        // checked as a full path.
        return scanForInvalidPaths( unabbreviate( lhsPath, cellValue ) );
        }

    @Override
    public boolean isSwitch()
        {
        return true;
        }  
    }
