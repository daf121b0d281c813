package valviza.gpparser;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

/**
 * Stores four document Positions so the range follows edits to the document. Body ends are stored
 * as the position of the last character, and exclusive ends are derived from it.
 */
public final class CommentedRange implements Comparable<CommentedRange> {
	private final Position m_StartComment;
	private final Position m_Start;
	private final Position m_Last;
	private final Position m_LastComment;

	public CommentedRange(final Document doc, int startComment, int start, int end, int endComment) {
		// Offsets must be non-decreasing: leading comment start <= body start <= body end <=
		// trailing comment end.
		assert(startComment >= 0 && startComment <= start && start <= end && end <= endComment);
		try {
			m_StartComment = doc.createPosition(startComment);
			// Equal offsets share one Position. getEnd and getTrailingCommentEnd rely on this
			// identity to detect empty parts.
			m_Start = start == startComment ? m_StartComment : doc.createPosition(start);
			// Body 10..15 stores the last character at 14, and getEnd returns 15. An empty body
			// reuses m_Start.
			m_Last = end == start ? m_Start : doc.createPosition(end - 1);
			m_LastComment = endComment == end ? m_Last : doc.createPosition(endComment - 1);
		} catch (final BadLocationException e) {
			throw new IllegalArgumentException("Failed to create CommentedRange due to invalid offsets", e);
		}
	}

	/**
	 * Returns the passed CommentedRange itself, or null if the passed CommentedRange is null.
	 * CommentedRanges are immutable, so no copy is made.
	 */
	public static CommentedRange createCopy(final CommentedRange orig) {
		return orig == null ? null : orig;
	}

	/**
	 * Returns the offset of the first character inside the range, including comments.
	 */
	public int getLeadingCommentStart() {
		return m_StartComment.getOffset();
	}

	public int getStart() {
		return m_Start.getOffset();
	}

	/**
	 * Returns the offset just past the last character of the body.
	 */
	public int getEnd() {
		// An empty body has its end equal to its start.
		return m_Last == m_Start ? getStart() : m_Last.getOffset() + 1;
	}

	public int getTrailingCommentEnd() {
		return m_LastComment == m_Last ? getEnd() : m_LastComment.getOffset() + 1;
	}


	/**
	 * Returns the length of the body (without comment and surrounding whitespace).
	 */
	public int getBodyLength() {
		return getEnd() - getStart();
	}


	/**
	 * Returns the length of the range including leading and trailing comments.
	 */
	public int getCommentedLength() {
		return getTrailingCommentEnd() - getLeadingCommentStart();
	}

	/**
	 * Compares by leading comment start, then body start, then body end, then trailing comment end.
	 */
	@Override public int compareTo(final CommentedRange other) {
		// Offsets are non-negative, so subtraction cannot overflow.
		int result = getLeadingCommentStart() - other.getLeadingCommentStart();
		if (result != 0) {
			return result;
		}
		result = getStart() - other.getStart();
		if (result != 0) {
			return result;
		}
		result = getEnd() - other.getEnd();
		if (result != 0) {
			return result;
		}
		result = getTrailingCommentEnd() - other.getTrailingCommentEnd();
		return result;
	}

	/**
	 * Returns all four offsets as a tuple for debugging.
	 */
	@Override public String toString() {
		return "(" + getLeadingCommentStart() + ", " + getStart() + ", " + getEnd() + ", " + getTrailingCommentEnd() + ")";
	}
}
