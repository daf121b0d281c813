/*
 * Leaf task for an assignment, keeping the full source text next to the parsed variable name and
 * value expression. Problem checking first requires the name to be among the context's local
 * variables, using StringUtils.containsIgnoreCase, and only then falls through to the base
 * pathname scan of the text.
 */
package valviza.schedule.model;

import java.util.Arrays;
import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

public class GstAssignmentTask extends GstAbstractElementaryTask {

    private static final String DEFAULT_LANGUAGE = "";

    private final String m_VariableName;
    private final String m_ValueExpression;

    public GstAssignmentTask(String stringRepresentation,CommentedRange range, String variableName, String valueExpression) {
        super(GstTaskType.ASSIGNMENT, stringRepresentation,range);
        m_VariableName = variableName;
        m_ValueExpression = valueExpression;
    }

    /* Default constructor creates an empty assignment with a blank string and
     * an empty source range
     */
    public GstAssignmentTask() {
        this(DEFAULT_LANGUAGE,defaultRange(DEFAULT_LANGUAGE),"","");
    }

    public String getVariableName() {
        return m_VariableName;
    }

    public String getValueExpression() {
        return m_ValueExpression;
    }
    
    @Override
    protected List<Problem> calculateProblems(ScheduleEditContext context) {
	String[] vars = context.getLocalVariables();
	// This returns a single error at once, so while the name is unknown the pathname scan is
	// skipped and any syntax problems stay unreported.
	if (!StringUtils.containsIgnoreCase(Arrays.asList(vars), m_VariableName)) {
	    return Problems.singleError("Local variable not found: " + m_VariableName);
	}
	return super.calculateProblems(context);
    }
}
