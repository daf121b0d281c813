/*
 * Leaf task for a CONTINUE statement in one of four forms: FOR a duration, UNTIL a condition, or
 * AND/OR combining both. The constructor asserts which of duration and condition must be set for
 * each form. The short description is built from the form on first use and then cached.
 */
package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

public class GstContinueTask extends GstAbstractElementaryTask {

    private static final String DEFAULT_LANGUAGE = "CONTINUE FOR ";

    public enum ContinueType {
	FOR, UNTIL, AND, OR
    }
    private final ContinueType m_ContinueType;
    private final String m_Duration;
    private final String m_Condition;
    /**
     * Filled on the first call to getShortDescription; the form it depends on is final, so the
     * cached text never goes stale.
     */
    private String m_ShortDescription = null;

    public GstContinueTask(String stringRepresentation, CommentedRange range, ContinueType type, String durationExpression, String untilExpression) {
	super(GstTaskType.CONTINUE, stringRepresentation, range);
	m_ContinueType = type;
	m_Duration = durationExpression;
	m_Condition = untilExpression;
	switch (m_ContinueType) {
	    case AND:
	    case OR:
		// These assertions run only with assertions enabled; otherwise a mismatched duration and
		// condition pair is accepted as given.
		assert(m_Duration != null && m_Condition != null);
		break;
	    case FOR:
		assert(m_Duration != null && m_Condition == null);
		break;
	    case UNTIL:
		assert(m_Duration == null && m_Condition != null);
		break;
	    default:
		assert(false);
	}
    }

    public GstContinueTask() {
	// The default is the FOR form with an empty duration and a null condition, which satisfies the
	// FOR assertion.
	this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), ContinueType.FOR, "", null);
    }

    static GstContinueTask createDefault() {
	return new GstContinueTask();
    }

    public ContinueType getContinueType() {
	return m_ContinueType;
    }

    public String getDuration() {
	return m_Duration;
    }

    public String getCondition() {
	return m_Condition;
    }

    @Override
    public String getShortDescription() {
	if (m_ShortDescription == null) {
	    StringBuilder sb = new StringBuilder();
	    sb.append("CONTINUE ");
	    switch (m_ContinueType) {
		case AND:
		case OR:
		    // Combined forms show an ellipsis, so an OR task gives "CONTINUE ..." while a FOR task
		    // gives "CONTINUE FOR".
		    sb.append("...");
		    break;
		case FOR:
		    sb.append("FOR");
		    break;
		case UNTIL:
		    sb.append("UNTIL");
		    break;
		default:
		    throw new IllegalArgumentException();
	    }
	    m_ShortDescription = sb.toString();
	}
	return m_ShortDescription;
    }
}
