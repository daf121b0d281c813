package valviza.schedule.model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.Document;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageElement;
import valviza.gpparser.LanguageModifier;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.PathChecker;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.schedule.BadModificationException;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DocumentUtilities;

/**
 * A base class for implementations of the GstTask interface
 */
public abstract class GstAbstractTask implements GstTask {

    /* Default number of lines to display in short and long descriptions.
     * These defaults can be overridden for specific instances of this class
     */
    static final int DEFAULT_COLLAPSED_LINES = 1;
    static final int DEFAULT_EXPANDED_LINES = 5;


    private final GstTaskType m_TaskType;
    private final String m_StringRepresentation;
    private final CommentedRange m_CommentedRange;
    /*
     * Lazily computed HTML description of the string representation
     */
    private String m_FullDescription = null;
    /*
     * The parent of this node in the navigation tree. If this node is the
     * root of the tree, this will be null
     */
    private GstAbstractCompositeTask m_Parent = null;

    /**
     * Null until setExpandedState is called.
     */
    private ExpandedState m_ExpandedState;
    /**
     * Starts as the empty list, so the first updateProblems call reports a change only if problems
     * are found.
     */
    private List<Problem> m_Problems = Problems.none();

    public GstAbstractTask(GstTaskType type, String strRep, CommentedRange range) {
	m_TaskType = type;
	m_StringRepresentation = strRep;
	m_CommentedRange = range;
    }

    /**
     * Updates the problems list. If the list has changed, returns true to
     * signal that downstream actions may need to be taken
     */
    public final boolean updateProblems(ScheduleEditContext context) {
	List<Problem> problems = calculateProblems(context);
	// Lists are compared with equals, so a recalculated but identical list reports no change.
	if (m_Problems.equals(problems)) {
	    return false;
	} else {
	    m_Problems = problems;
	    return true;
	}
    }

    protected List<Problem> calculateProblems(ScheduleEditContext context) {
	String text = m_StringRepresentation;
	return scanForInvalidPathnames(context, text);
    }

    protected List<Problem> scanForInvalidPathnames(ScheduleEditContext context, String text) {
	// Note we aren't providing a specific source kit
	GpromsCompletionQuery query = context.getCompletionQuery(null);
	// Parse rule is chosen by task type, so the path check uses the grammar for this kind of
	// statement.
	String parseRule = ScheduleParserUtils.getParseRuleForType(m_TaskType);
	return PathChecker.scanForInvalidPathnames(query, text, parseRule, "Syntax error");
    }

    @Override
    public GstTaskType getTaskType() {
	return m_TaskType;
    }

    @Override
    public GstTask getParent() {
	return m_Parent;
    }

    /**
     * Sets the parent of this node. Normally this should only be called by
     * the parent itself
     */
    void setParent(GstAbstractCompositeTask parent) {
	m_Parent = parent;
    }

    /**
     * Same field as getParent, but typed as a composite for use within the package.
     */
    GstAbstractCompositeTask getCompositeParent() {
	return m_Parent;
    }

    @Override
    public ExpandedState getExpandedState() {
	return m_ExpandedState;
    }

    public void setExpandedState(ExpandedState expanded) {
	m_ExpandedState = expanded;
    }

    @Override
    public Color getColour() {
	return m_TaskType.getColour();
    }

    @Override
    public abstract List<GstTask> getTasks();

    @Override
    public String getShortDescription() {
	return getTextWithoutComments(DEFAULT_COLLAPSED_LINES);
    }

    @Override
    public String getLongDescription() {
	return getTextWithoutComments(DEFAULT_EXPANDED_LINES);
    }

    @Override
    public String getHtmlFullDescription() {
	// Built on first call and cached. The string representation is final, so the cached value
	// never goes stale.
	if (m_FullDescription == null) {
	    m_FullDescription = LanguageUtilities.shiftIndentationTo(m_StringRepresentation, 0);
	    m_FullDescription = LanguageUtilities.toHtmlWithKeywordsInBold(m_FullDescription);
	}
	return m_FullDescription;
    }

    /**
     * Tasks are always linked to a region on a document.
     */
    public final String getStringRepresentation() {
	return m_StringRepresentation;
    }

    public final String generateDeepText() {
	StringBuilder sb = new StringBuilder();
	generateDeepText(sb, 0);
	return sb.toString();
    }

    /**
     * Only elementary tasks may use this version, and composites must override it. The assertion
     * checks this only when assertions are enabled.
     */
    protected void generateDeepText(StringBuilder sb, int depth) {
	assert(!isComposite());
	sb.append(LanguageUtilities.shiftIndentationToTab(m_StringRepresentation, depth));
    }

    public final String getTextWithoutComments(int maxLines) {
	String clean = LanguageUtilities.cleanComments(m_StringRepresentation, maxLines);
	return LanguageUtilities.tidyIndentation(clean, 0);
    }

    /**
     * Tasks that cannot hold children reject every request with an unchecked exception, not
     * BadModificationException.
     */
    public LanguageModifier getChildModifier(int childIndex, boolean insert) throws BadModificationException {
	throw new IllegalArgumentException("Class does not support child modification: " + this.getClass().getName());
    }

    @Override
    public String toString() {
	// Limited to 10 lines of text without comments.
	return getTextWithoutComments(10);
    }

    @Override
    public final CommentedRange getCommentedRange() {
	return m_CommentedRange;
    }

    @Override
    public List<? extends LanguageElement> getChildElements() {
	List<GstTask> tasks = getTasks();
	// The list is copied only when it contains a null. Otherwise the task list itself is returned.
	for (GstTask task : tasks) {
	    // Catch lists that contain null elements (= gaps that need expanding)
	    if (task == null) {
		List<GstTask> result = new ArrayList<GstTask>(tasks.size());
		for (GstTask t2 : tasks) {
		    if (t2 != null) {
			result.add(t2);
		    }
		}
		return result;
	    }
	}
	return tasks;
    }
    
    /**
     * Builds a standalone document holding str. Both start arguments are 0 and both end arguments
     * are the string length, so for an empty string every bound is 0.
     */
    protected static CommentedRange defaultRange(String str){
        Document doc=DocumentUtilities.fromString(str);
        return new CommentedRange(doc, 0, 0, str.length(), str.length());
    }

    @Override
    public final List<Problem> getProblems() {
	// Read-only view of the current problem list.
	return Collections.unmodifiableList(m_Problems);
    }

    /**
     * Copies the given list, so later changes to the caller's list do not affect this task.
     */
    void setProblems(List<Problem> problems) {
	m_Problems = new ArrayList<Problem>(problems);
    }
}
