/*
 * Holds one parsed assignment as a target path, an expression and its source range, exposed as a
 * leaf LanguageElement. Both strings pass through cleanComments and then reduceWhitespace once, in
 * the constructor.
 */
package valviza.schedule.model;

import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageElement;
import valviza.gpparser.LanguageUtilities;
import valviza.util.StringUtils;

/**
 * This class represents a single assignment statement
 */
public class AssignmentStatement implements LanguageElement {
    private final String m_Path;
    private final String m_Expression;
    private final CommentedRange m_Range;

    public AssignmentStatement(String path, String expression, CommentedRange range) {
	// A null range is rejected up front because both range getters return the field unchecked.
	if(range == null) throw new IllegalArgumentException("AssignmentStatement: range must not be null");
	m_Path = StringUtils.reduceWhitespace(LanguageUtilities.cleanComments(path));
	m_Expression=StringUtils.reduceWhitespace(LanguageUtilities.cleanComments(expression));
	m_Range = range;
    }

    public String getPath() {
	return m_Path;
    }

    public String getExpression() {
	return m_Expression;
    }

    public CommentedRange getRange() {
	return m_Range;
    }

    public CommentedRange getCommentedRange() {
	return m_Range;
    }

    public List<LanguageElement> getChildElements() {
	// Returns null, not an empty list, so callers walking child elements must check for null.
	return null;
    }
}
