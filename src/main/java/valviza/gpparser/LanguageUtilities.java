package valviza.gpparser;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;
import javax.swing.text.Segment;

import org.netbeans.editor.GuardedDocument;

import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.IntegerRange;
import valviza.util.StringUtils;
import valviza.util.gui.DocumentReader;

public class LanguageUtilities {

  /**
   * Spaces per indentation level, used by getIndentForTab; shiftIndentationToTab writes the same 4
   * as a literal.
   */
  public static final int HARDCODED_INDENT = 4;

  // Half an indent
  public static final int HALF_INDENT = 2;

  public static final String COMMENT_REGEX = "#.*";
  /**
   * Lazy up to the next quote. Since '.' stops at line breaks, an unclosed quote matches only when
   * it runs to the end of the input.
   */
  public static final String SGLQUOTE_REGEX = "'.*?(?:'|\\z)";
  public static final String DBLQUOTE_REGEX = "\".*?(?:\"|\\z)";
  public static final String DBLQUOTE_HTML_REGEX = "&quot;.*?(?:&quot;|\\z)";
  /**
   * Matches only bare tags such as <b> or </html>, not tags with attributes.
   */
  public static final String HTMLTAG_REGEX = "<\\/*\\w+?(?:>)";
  /**
   * Case-insensitive whole-word match of any construct or connector, taking the adjacent blanks
   * with it.
   */
  public static final Pattern KEYWORD_PATTERN = Pattern.compile("\\p{Blank}*\\b(?i:" + Joiner.on('|').join(LanguageConstants.LANGUAGE_CONSTRUCTS) + "|" + Joiner.on('|').join(LanguageConstants.CONNECTORS) + ")\\b" + "\\p{Blank}*");
  /**
   * Double-quoted strings are matched only in their &quot; form; the first alternative is the same
   * as HTMLTAG_REGEX.
   */
  private static final Pattern NON_STATEMENT_PATTERN = Pattern.compile(
          "(" + Joiner.on('|').join("<\\/*\\w+?(?:>)",
          COMMENT_REGEX,
          SGLQUOTE_REGEX,
          DBLQUOTE_HTML_REGEX) +
          ")+");

  private static final Pattern PORT_DIRECTION_PATTERN = Pattern.compile(
          "\\p{Blank}*\\b(?i:DIRECTION_INLET|DIRECTION_OUTLET|DIRECTION_BIDIRECTIONAL)\\b");


  public static String toHtmlWithKeywordsInBold(final String plainText) {

    String htmlText = "<html>"+StringUtils.toHTML(plainText)+"</html>";
    Matcher nonStatement = NON_STATEMENT_PATTERN.matcher(htmlText);
    StringBuilder newHtml = new StringBuilder();

    int startIndex = 0;

    // Keywords are bolded only in the text between non-statement matches; tags, comments and
    // quoted strings are copied unchanged. Text after the last match is never appended. This works
    // because htmlText ends with "</html>", a tag the pattern matches, or a comment or open quote
    // on the last line runs through it.
    while (nonStatement.find()) {
      String statementStr = htmlText.substring(startIndex, nonStatement.start());

      if (statementStr.length() > 0) {
        Matcher keywordMatcher = KEYWORD_PATTERN.matcher(statementStr);
        // KEYWORD_PATTERN takes the blanks around a keyword, so they end up inside the <b>
        // element.
        newHtml.append(keywordMatcher.replaceAll("<b>$0</b>"));
      }

      newHtml.append(nonStatement.group());
      startIndex = nonStatement.end();
    }

    return newHtml.toString();
  }

  /**
	 * Returns all the text from first through the end of its subtree (inclusive),
	 * or until quitAt reached and not including any of its subtree.
	 * If quitAt is null, then all the way to end.  If you want the whole var declaration
	 * not just the name, pass first.getParent() as the node.
	 */
	public static String extractText(Document doc, ASTWithOffset first) {
		return extractText(doc, first, null);
	}

	/**
	 * Returns all the text from first through the end of its subtree (inclusive),
	 * or until quitAt reached and not including any of its subtree.
	 * If quitAt is null, then all the way to end.  If you want the whole var declaration
	 * not just the name, pass first.getParent() as the node.
	 */
	public static String extractText(Document doc, ASTWithOffset first, ASTWithOffset quitAt) {
		return extractText(doc, first, quitAt, EndAdjustment.NONE);
	}

	/**
	 * Returns all the text from first through the end of its subtree (inclusive),
	 * or until quitAt reached and not including any of its subtree.
	 * If quitAt is null, then all the way to end.  If you want the whole var declaration
	 * not just the name, pass first.getParent() as the node.
	 */
	public static String extractText(Document doc, ASTWithOffset first, ASTWithOffset quitAt,
			EndAdjustment adjust) {

		IntegerRange range = extractRange(doc, first, quitAt, adjust);
		if (range == null)
			return null;
		try {
			return doc.getText(range.start, range.end - range.start);
		}
		catch (BadLocationException exc) {
			return null;  // shouldn't happen
		}
	}

	/**
	 * Similar to extractText but returns an IntegerRange rather than a String.
	 * Good when you need to do more than just convert to text--insert brackets, add
	 * comments, etc.
	 */
	public static IntegerRange extractRange(Document doc, ASTWithOffset first, ASTWithOffset quitAt,
			EndAdjustment adjust) {
		if (first == null)
			return null;
		ASTUtils.FindStartEndVisitor rangeFinder = new ASTUtils.FindStartEndVisitor(quitAt);
		ASTUtils.walk(rangeFinder, first);

		IntegerRange range = rangeFinder.getRange();

		// When the visitor asks for it, the end is moved one past the ')' that balances the parens
		// open from range.start. If none balances, the whole result is null.
		if (rangeFinder.isEndAdjustmentNeeded()) {
			int e = findMatchingEndParenthesis(doc, range.start, range.end);
			if (e == -1)
				return null;
			range.end = e;
		}
		// Semicolon handling runs after the paren adjustment, so it sees the final end.
		if (adjust == EndAdjustment.SEMICOLON) {
			int semi = findStatementEnd(doc, range.end);
			if (semi != -1)
				range.end = semi;
		}
		if (adjust == EndAdjustment.NO_SEMICOLON)
			removeSemicolon(doc, range);
		return range;
	}

	/**
	 * Remove a trailing semicolon (and any whitespace after it) from the end of range.
	 */
	private static void removeSemicolon(Document doc, IntegerRange range) {
		try {
			String text = doc.getText(range.start, range.length());
			// Scans back from the end over whitespace only and moves the end onto the ';', so "x =
			// 1 ;  " becomes "x = 1 ". Any other last non-blank char leaves the range unchanged.
			for (int i = text.length()-1; i >= 0; i--) {
				char currentChar = text.charAt(i);
				if (currentChar == ';') {
					range.end = range.start + i;
					return;
				}
				if (Character.isWhitespace(currentChar)) {
					continue;
				}
				else {
					// no semicolon at the end, leave the range alone
					return;
				}
			}
		}
		catch (BadLocationException ex) {
			// do not remove the semi colon
		}
	}

	/**
	* Look for a semicolon within the next 500 characters (starting at end).
	* Return the position after it, or -1 if not found within that range.
	* Comments, whitespace and right parens are skipped, as is a brace block
	* up to its right brace; anything else returns -1.
	*/
	private static int findStatementEnd(Document doc, int end) {
		try {
			// At most 500 chars after end are examined.
			int len = Math.min(500, doc.getLength()-end);
			Segment seg = new Segment();
			doc.getText(end, len, seg);
			String text = seg.toString();
			for (int n = 0; n < len; n++) {
				char ch = text.charAt(n);
				if (ch == ';')
					return end+n+1;
				// The inner loop stops on the '\n' or on the last char, and the for loop then
				// steps past it.
				if (ch == '#') {
					while (n < len-1 && ch != '\n') {
						n++;
						ch = text.charAt(n);
					}
				}
				else if (ch == '{') {
					// Only '}' changes the count, so the first '}' after '{' ends the block. A '}'
					// at or past the last examined char gives -1.
					int count = 1;
					do {
						n++;
						if (n >= len-1)
							return -1;
						ch = text.charAt(n);
						if (ch == '}')
							count--;
					} while (count > 0);
				}
				else if (! Character.isWhitespace(ch) && ch != ')') {
					return -1;
				}
			}
		}
		catch (BadLocationException exc) {
			return -1;
		}
		return -1;
	}

	/**
	 * Find matching parens and return the offset in doc of the final right paren
	 * (+1), otherwise return -1 indicating can't find.
	 * The start+len string must start within open parens.
	 */
	private static int findMatchingEndParenthesis(Document doc, int start, int end) {
		int len = end - start;
		// Only 500 chars from start are fetched, so a closing paren beyond that is not found.
		int toGet = Math.min(500, doc.getLength() - start);  // avoid fetching too much data
		if (toGet == 0)
			return -1;
		Segment seg = new Segment();
		try {
			doc.getText(start, toGet, seg);
		}
		catch (BadLocationException exc) {
			return -1;  // shouldn't happen
		}

		int endParen = findEndOfOpenParenthesis(seg, len);
		return endParen == -1 ? -1 : start + endParen;
	}

	/**
	 * Return one past the closing paren at which the parens balance at or after
	 * originalLen, or originalLen if they balance only at the end of seq.
	 * Quoted strings are skipped.
	 * Return -1 if parens don't match.
	 */
	private static int findEndOfOpenParenthesis(CharSequence seq, int originalLen) {
		int count = 0;
		int len = seq.length();
		// Example: seq "(a) + b" with originalLen 1 returns 3, one past the ')' that closes the
		// group spanning originalLen. The first position at or after originalLen where the count
		// is back to 0 ends the scan; with no paren open, that is originalLen + 1.
		for (int i = 0; i < len; i++) {
			char ch = seq.charAt(i);
			// A quote char makes i jump through StringUtils.indexOrEnd, so parens inside quoted
			// strings are not counted.
			if (ch == '"' || ch == '\'')
				i = StringUtils.indexOrEnd(seq, ch, i+1);
			else if (ch == '(')
				count++;
			else if (ch == ')') {
				count--;
				// A ')' with no open '(' before it in the fetched text means start was not inside
				// parens.
				if (count < 0)
					return -1;
			}

			if (count == 0 && i >= originalLen)
				return i+1;
		}
		return count == 0 ? originalLen : -1;
	}

	/**
	 * Return the next sibling of ast, skipping one node of token type 67 or 63,
	 * or null if not found (including if ast is null).
	 */
	public static ASTWithOffset getTypeOfDeclaredMember(ASTWithOffset ast) {
		if (ast == null)
			return null;
		ASTWithOffset typeNode = ast.getNextSibling();
		if (typeNode == null)
			return null;
		// At most one node of type 67 or 63 is skipped.
		if (typeNode.getType() == GpromsTokenTypes.KW_distribution || typeNode.getType() == GpromsTokenTypes.KW_array)
			typeNode = typeNode.getNextSibling();
		return typeNode;
	}

	/**
	 * Find the bounds of the given section, or if none, an empty range at the
	 * place it should be inserted.
	 */
	public static IntegerRange findSection(Document doc, ASTWithOffset ast, int[] preferredSectionOrder, int section) {

		// An existing section yields its [start, end); otherwise an empty range marks where it
		// would go.
		int start = findSectionStart(ast, section);
		if (start != -1) {
			int end = findSectionEnd(doc, ast, section);
			if (end != -1)
				return new IntegerRange(start, end);
		}
		// cannot be -1 since will just be length
		int offset = findInsertionPoint(doc, ast, preferredSectionOrder, section);
		return new IntegerRange(offset, offset);
	}

	/**
	 * Return the end of the section with given id, without trailing whitespace.
	 * Returns -1 if doesn't exist.
	 */
	public static int findSectionEnd(Document doc, /*@nullable*/ ASTWithOffset entity, int section) {
		ASTWithOffset ast = findChildWithID(entity, section);
		if (ast == null)
			return -1;

		return findSectionEndWithoutTrailingWhitespaces(doc, ast);
	}

	public static int findSectionEndWithoutTrailingWhitespaces(Document doc,
            ASTWithOffset childAst) {
        // The end is where the next sibling starts, or the document end, moved back over
        // whitespace, so the section excludes the blank lines before the next one. For a
        // GuardedDocument the result then goes through adjustToBlockEnd of its guarded block
        // chain.
        int offset = findNextSectionStart(doc, childAst);
        offset = findStartWhitespaceBlock(doc, offset);
        if (doc instanceof GuardedDocument) {
            offset = ((GuardedDocument)doc).getGuardedBlockChain().adjustToBlockEnd(offset);
        }
        return offset;
    }

	public static int findNextSectionStart(Document doc, ASTWithOffset childAst) {
        ASTWithOffset nextChildAst = childAst.getNextSibling();
        if (nextChildAst == null)
            return doc.getLength();
        return nextChildAst.getStartOffset();
    }

    /**
	 * Return the start of the section with given id.
	 * Returns -1 if doesn't exist.
	 */
	public static int findSectionStart(ASTWithOffset entity, int section) {
		ASTWithOffset ast = findChildWithID(entity, section);
		if (ast == null)
			return -1;

		return ast.getStartOffset();
	}

	/**
	 * Return the first child of the given ast whose type is the tokenID passed in.
	 */
	public static ASTWithOffset findChildWithID(ASTWithOffset ast, int tokenID) {
		if (ast == null)
			return null;
		return ASTUtils.findSiblingByType(ast.getFirstChild(), tokenID);
	}

    public static ASTWithOffset findChildAstWithIdAt(ASTWithOffset parentAST, int tokenType, int position) {
        ASTWithOffset searchedAst = findChildWithID(parentAST, tokenType);

        // Only the run of consecutive children of tokenType, starting at the first one, is
        // searched; a child of another type ends the search.
        while (searchedAst != null && searchedAst.getType() == tokenType) {
            if (searchedAst.getStartOffset() == position)
                return searchedAst;

            searchedAst = searchedAst.getNextSibling();
        }
        return null;
    }

	/**
	 * Return an offset at which text for the section can be inserted: the start of
	 * the line after an existing section, or else just after a new section header
	 * inserted at the preferred position.
	 */
	public static int makeInsertionPoint(Document doc, ASTWithOffset entity, int[] preferredSectionOrder, int section) {
		int offset = findSectionEnd(doc, entity, section);

		if (offset != -1) {
			// There's a section; skip to the beginning of the next line
			DocumentReader reader = new DocumentReader(doc);
			// Reading starts at offset-1, the last char of the section text, and runs to the next
			// '\n'.
			reader.skip(offset-1);
			try {
				int ch;
				for (ch = reader.read(); ch != -1 && ch != '\n'; ch = reader.read()) {
					// find end of line
				}
				if (ch == -1) {
					// at end of doc
					// append a new line so we can add stuff
					doc.insertString(doc.getLength(), "\n", null);
					return doc.getLength();
				}
			}
			catch (BadLocationException exc) {
				Debug.caught(exc);
			}
			finally {
				FileUtilities.close(reader);
			}
			return offset+1;
		}
		// otherwise section does not yet exist
		offset = findInsertionPoint(doc, entity, preferredSectionOrder, section);

		try {
			offset = addTwoNewLinesIfNotAlreadyExisting(doc, offset);
			// Section 30 gets no header line. For any other section the name from EntityInfo is
			// written on its own line, and the offset moves past it.
			if (section != GpromsTokenTypes.TK_INITIALISATION_PROCEDURE) {
				StringBuilder buf = new StringBuilder();
				buf.append(EntityInfo.getSectionName(section));
				buf.append('\n');
				doc.insertString(offset, buf.toString(), null);
				offset += buf.length();
			}
		}
		catch (BadLocationException exc) {
			Debug.caught(exc);
		}
		return offset;
	}

	/**
	 * preferredSectionOrder lists the section ids in the order they should appear.
	 */
	public static int findInsertionPoint(Document doc, ASTWithOffset entity, int[] preferredSectionOrder, int section) {
		// Sections before the target in preferredSectionOrder offer their ends; the target and
		// later ones offer their starts. The largest offset wins, and the scan stops at the first
		// hit from the target on. Example: order {A, B, C}, inserting a missing B: if A ends at
		// 100, 100 is used and C is never looked at; if A is absent and C starts at 200, 200 is
		// used. A section not listed in the order gets the largest end of any present section.
		int insertionPoint = -1;
		boolean upToSection = false;
		for (int i = 0; i < preferredSectionOrder.length; ++i) {
			if (section == preferredSectionOrder[i])
				upToSection = true;
			int test;
			if (upToSection)
				test = findSectionStart(entity, preferredSectionOrder[i]);
			else
				test = findSectionEnd(doc, entity, preferredSectionOrder[i]);
			if (test > insertionPoint) // let sections later in document take precedence
				insertionPoint = test;
			if (upToSection && insertionPoint != -1)
				// we found a position at or after our place in the order, get out of here
				break;
		}
		// The end of the document is also used when entity has no children at all.
		if (insertionPoint == -1|| (entity != null && entity.getFirstChild() == null))
			// just use the end of the document
			insertionPoint = doc.getLength();
		return insertionPoint;
	}

	/*
	 * Make sure the two chars before offset are newlines, inserting them as needed.
	 * Guard against cases where insert position is before beginning of document.
	 * Returns the offset after the inserted newlines.
	 */
	public static int addTwoNewLinesIfNotAlreadyExisting(Document doc, int offset) {
		try {
			StringBuilder buf = new StringBuilder();
			// Each of the two chars before offset is checked against the document as it is now,
			// and each one that is not '\n' adds one '\n'. Example: "x\n" with offset 2 gets one
			// more newline, leaving a blank line; "\nx" with offset 2 also gets only one. Only
			// chars that exist are checked, so offset 0 inserts nothing.
			for (int i = 1; i <= 2; i++) {
				if (offset >= i && doc.getLength() >= i && '\n' != doc.getText(offset - i, 1).charAt(0))
					buf.append('\n');
			}
			doc.insertString(offset, buf.toString(), null);
			return offset + buf.length();
		}
		catch (BadLocationException ex) {
			// A bad offset is rethrown unchecked rather than reported as -1.
			throw new IllegalStateException(ex);
		}
	}

	public static int makeInsertionPointAtTop(Document doc, ASTWithOffset entity, int[] preferredSectionOrder,
			int section) {
		int offset = findSectionStart(entity, section);
		if (offset >= 0) {
			// There's a section; return the start of the line after its header
			DocumentReader reader = null;
			try {
				reader = new DocumentReader(doc);
				reader.skip(offset);
				// offset is advanced with every read, so on a '\n' it is already one past it: the
				// start of the line after the header. If the document ends first, the
				// existing-section path of makeInsertionPoint is used.
				int ch = reader.read(); offset++;
				while (ch != -1) {
					if (ch == '\n')
						return offset;
					ch = reader.read(); offset++;
				}
			}
			finally {
				FileUtilities.close(reader);
			}
		}
		// otherwise section does not yet exist
		return makeInsertionPoint(doc, entity, preferredSectionOrder, section);
	}

	/**
	 * Delete the name of the section indicated if it exists and has no children,
	 * along with the stray whitespace left behind.
	 * Return false if nothing happened because it does not exist or it has
	 * children (in which case it is not an empty section).
	 */
	public static boolean deleteEmptySection(Document doc, ASTWithOffset entity, int[] preferredSectionOrder,
			int section) {
		ASTWithOffset ast = findChildWithID(entity, section);
		if (ast == null)  // doesn't exist
			return false;

		if (ast.getFirstChild() != null)  // has children, not empty section
			return false;

		try {
			int offset = ast.getStartOffset();
			// Removes exactly the length of the section name from the node's start, so the text
			// there must be that name.
			doc.remove(offset, EntityInfo.getSectionName(section).length());

			// remove the whitespace left where the section name was
			RemoveStrayWhitespaceOperation.removeAll(doc, offset);
			return true;
		}
		catch (BadLocationException exc) {
			Debug.caught(exc);
		}
		return false;
	}

    /**
     * Find the range of the identifier path around offset.
     * Return null if there is none, or if requireDot is set and no
     * dot adjoins the identifier.
     */
    public static IntegerRange findPathRange(String text, int offset, boolean requireDot) {
        boolean dotSeen = false;
        // The char at offset is examined first, so offset must index a char of the identifier.
        // Only one identifier segment is returned, and dotSeen means a '.' directly before or
        // after it. Example: "a.bc d" with offset 3 gives [2, 4), "bc", with dotSeen set.
        int start = offset+1;
        while (start > 0) {
            char ch = text.charAt(start-1);
            if (StringUtils.isGpromsIdentifier(ch)) {
					start--;
            }
            else {
				if (ch == '.')
					dotSeen = true;
				break;
            }
        }
        if (start > offset)
            // not on an identifier
            return null;
        int end = offset+1;
        while (end < text.length()) {
            char ch = text.charAt(end);
            if (StringUtils.isGpromsIdentifier(ch)) {
            	end++;
            }
            else {
				if (ch == '.')
					dotSeen = true;
				break;
            }
        }
        if (start >= end)
            // didn't find a word
            return null;

        if (requireDot && ! dotSeen)
        	return null;

        return new IntegerRange(start, end);
    }

	/**
	 * If there is a leading comment, return its lines with the '#' markers
	 * stripped, joined by spaces.  Return null if no such comment.
	 */
	public static String getLeadingCommentTrimmed(Document doc, ASTWithOffset node) {
		IntegerRange range = ASTUtils.findRange(node);
		return getLeadingCommentTrim(doc, range.start);
	}

	public static String getLeadingCommentTrim(Document doc, int offset) {
		IntegerRange range = getLeadingCommentRange(doc, offset);
		if (range == null)
			return null;
		try {
			String basic = doc.getText(range.start, range.length()).trim();
			String[] split = StringUtils.split(basic, "\n");
			// Each line loses one leading '#' and its blanks, and lines are joined by single
			// spaces, so "# a\n  # b" becomes "a b". The braces of a {...} comment are kept.
			for (int i=0; i<split.length; i++) {
				String s = split[i].trim();
				if (! s.isEmpty() && s.charAt(0) == '#')
					s = s.substring(1).trim();
				split[i] = s;
			}
			return Joiner.on(" ").join(split);
		}
		catch (BadLocationException exc) {
			return null;  // shouldn't happen
		}
	}

	/**
	 * Return the comment immediately before textStart, or null if there's none,
	 * by looking backward.
	 * A comment is allowed to be combination of # and {}, and no other whitespace,
	 * only directly preceding text that you send.
	 */
	public static IntegerRange getLeadingCommentRange(Document doc, int textStart) {
		final int ON_FIRST_LINE = 0;
		final int LOOKING_FOR_COMMENT = 1;
		final int FOUND_HASH = 2;

		Segment seg = new Segment();
		try {
			int cStart = -1;
			int cEnd = -1;
			int state = ON_FIRST_LINE;
			// Scans backward one char at a time, treating offset 0 as a line start. Only
			// whitespace may come before textStart on its own line. Each earlier line whose first
			// non-blank char is '#' extends the range to that line's start, and the first other
			// line, blank or not, stops the scan. Example: "# a\n# b\n  x" with textStart 10 (the
			// x) gives [0, 8): both comment lines, ending at the start of the x line.
			for (int offset = textStart; offset >= 0; offset--) {
				char ch;
				if (offset == 0)
					ch = '\n';  // doesn't matter what, just end the processing
				else {
					doc.getText(offset-1, 1, seg);
					ch = seg.charAt(0);
				}
				if (ch == '\n') {
					switch (state) {
					case ON_FIRST_LINE:
						cEnd = offset;
						state = LOOKING_FOR_COMMENT;
						break;
					case LOOKING_FOR_COMMENT:
						// we found what we wanted, get out now
						// without adjusting the range
						offset = -1;
						break;
					case FOUND_HASH:
						// reset state again and look for a leading comment
						cStart = offset;
						state = LOOKING_FOR_COMMENT;
						break;
					default:
						assert false;
					}
				}
				else if (! Character.isWhitespace(ch)) {
					if (state == ON_FIRST_LINE) {
						// This is the first thing we've encountered and it's not whitespace,
						// so it's not a preceding comment.
						// So get out now.
						assert cStart == -1;
						return null;
					}
					// A '}' met while in FOUND_HASH, with only whitespace between it and the '#',
					// instead starts the range just after that '}'.
					if (ch == '#')
						state = FOUND_HASH;
					else if (ch == '}' && state == FOUND_HASH) {
						// found a possible multiline comment, look backward
						// We don't want the }, so set state so we won't update cStart.
						state = LOOKING_FOR_COMMENT;
						cStart = offset;
					}
					else if (state == FOUND_HASH)
						// nevermind!
						state = LOOKING_FOR_COMMENT;
					else if (state != LOOKING_FOR_COMMENT)
						assert false;
				}
			}
			if (cStart >= 0) {
				assert cEnd >= cStart;
				return new IntegerRange(cStart, cEnd);
			}
			return null;
		}
		catch (BadLocationException exc) {
			return null;
		}
	}

	/**
	 * Return trailing comment for node if there is one, trimmed, or null if there's none.
	 */
	public static String getTrailingComment(Document doc, ASTWithOffset node) {
		IntegerRange range = getTrailingCommentRange(doc, ASTUtils.findRange(node, node.getNextSibling()).end);
		try {
			if (range == null)
				return null;
			else
				return doc.getText(range.start, range.length()).trim();
		}
		catch (BadLocationException exc) {
			return null;
		}
	}

	/**
	 * Return the trailing comment (# or multiline) if present starting at end,
	 * or null if none.
	 * Only whitespace on the same line may come between end and the comment.
	 */
	public static IntegerRange getTrailingCommentRange(Document doc, int end) {
		int cStart = -1;
		int last = doc.getLength();
		Segment seg = new Segment();
		try {
			// Blanks after end are skipped; a '\n' or any other text first means there is no
			// trailing comment.
			for (int offset = end; offset < last; offset++) {
				doc.getText(offset, 1, seg);
				char ch = seg.charAt(0);
				// The range stops before the '\n', or at the document end.
				if (ch == '#') {
					cStart = offset;
					// the comment runs to end-of-line
					do {
						if (++offset >= last)
							return new IntegerRange(cStart, last);
						doc.getText(offset, 1, seg);
						ch = seg.charAt(0);
					} while (ch != '\n');
					return new IntegerRange(cStart, offset);
				}
				else if (ch == '{') {
					cStart = offset;
					int count = 1;
					// Braces nest. The range includes the matching '}', and an unclosed block
					// gives null.
					while (++offset < last && count > 0) {
						doc.getText(offset, 1, seg);
						ch = seg.charAt(0);
						if (ch == '{')
							count++;
						else if (ch == '}')
							count--;
					}
					if (count == 0)
						return new IntegerRange(cStart, offset);
					else
						return null;   // nevermind, got multiline started but not finished
				}
				else if (ch == '\n' || ! Character.isWhitespace(ch)) {
					return null;
				}
			}
			return null;
		}
		catch (BadLocationException exc) {
			return null;
		}
	}

	public static int findStartWhitespaceOnLine(Document doc, int offset) {
		return findStartWhitespaceInternal(doc, offset, true);
	}

	public static int findStartWhitespaceBlock(Document doc, int offset) {
		return findStartWhitespaceInternal(doc, offset, false);
	}

	/**
	 * Look backward in doc from offset until we reach non-whitespace.
	 * Return offset to the left of it, the beginning of whitespace.
	 * If already at non-whitespace, return offset.
	 * If limitToLine == true, then
	 * don't proceed past beginning-of-line.
	 */
	private static int findStartWhitespaceInternal(Document doc, int offset, boolean limitToLine) {
            try {
                Segment seg = new Segment();
                int startOffset;
                // Offset 0 stops the scan, and with limitToLine the result never goes before the
                // line start.
                for (startOffset = offset; startOffset > 0; startOffset--) {
                    doc.getText(startOffset-1, 1, seg);
                    char prevChar = seg.charAt(0);
                    if (limitToLine && prevChar == '\n')
                        return startOffset;
                    if (! Character.isWhitespace(prevChar))
                        return startOffset;
                }
                return 0;
            }
            catch (BadLocationException e) {
                Debug.caught(e);
                return doc.getLength();
            }
	}

	/**
	 * Start at range.start, keep going forward until
	 * a non-whitespace char, and set range.start to that position.
	 * Similar for range.end, going backward till non-whitespace,
	 * the set its end to 1+that position.
	 * Guaranteed that a range cannot be created where end < start
	 * as a result of this.
	 * Do not modify range unless doc allows location including range.end.
	 */
	public static void trimRange(Document doc, IntegerRange ir) {
		assert doc != null && ir != null;
		try {
			int beg;

			Segment seg = new Segment();
			beg = ir.start;
			int end = ir.end;
			int len = end - beg;
			doc.getText(ir.start, len, seg);

			// If nothing useful is found the range collapses to empty at its end, so [5, 9) of
			// blanks becomes [9, 9).
			int useful = StringUtils.indexOfUseful(seg);
			if (useful != -1)
				beg += useful;
			else
				beg = end;
			while (end > beg && Character.isWhitespace(seg.charAt(end-ir.start-1)))
				// stop at beg, so a range of only whitespace ends up empty
				end--;
			ir.start = beg;
			ir.end = end;
		}
		catch (BadLocationException exc) {
			// nothing
		}
	}

	/**
	 * Find the range of text between the end of before and the start of after.
	 * NOT to be confused with findSectionEnd and findSectionStart.
	 * Trim range before returning, so strip leading and trailing space.
	 * Return null if the nodes do not follow each other in source.
	 */
	public static IntegerRange findRangeBetween(Document doc, ASTWithOffset before, ASTWithOffset after) {
		if (before == null || after == null)
			return null;

		int begin = before.getEndOffset();
		int end = after.getStartOffset();
		// A negative start offset on after is replaced by the start found from its subtree.
		if (end < 0)
			end = ASTUtils.findRange(after).start;

		if (begin < 0 || end < 0 || begin > end)
			// don't know what to think here
			return null;

		IntegerRange result = new IntegerRange(begin, end);
		trimRange(doc, result);
		return result;
	}

	/**
	 * Find the range of text in the source from the start of ast until the start of after,
	 * trimmed.
	 * Note that they have to be in the same document.
	 */
	public static IntegerRange findRangeUntil(Document doc, ASTWithOffset ast, ASTWithOffset after) {
		if (ast == null)
			return null;
		if (after == null)
			return null;

		int end = after.getStartOffset();
		if (end < 0) {
			end = ASTUtils.findRange(after).start;
			if (end < 0)
				return null;
		}

		int begin = ASTUtils.findRange(ast).start;
		if (begin < 0)
			return null;

		IntegerRange result = new IntegerRange(begin, end);
		trimRange(doc, result);
		return result;
	}

	/**
	 * Return the text between before and after, or null if none.
	 */
	public static String extractTextBetween(Document doc, ASTWithOffset before, ASTWithOffset after) {
		IntegerRange ir = findRangeBetween(doc, before, after);
		if (ir == null)
			return null;
		String text = null;
		try {
			text = doc.getText(ir.start, ir.end-ir.start);
			if (text != null)
				text = text.trim();
		}
		catch (BadLocationException exc) {
			// ignore, return null below
		}
		return text;
	}

	/**
	 * Return the text from ast until after (but not including after), or null if none.
	 * Guaranteed trimmed, also.
	 */
	public static String extractTextUntil(Document doc, ASTWithOffset ast, ASTWithOffset after) {
		IntegerRange ir = findRangeUntil(doc, ast, after);
		if (ir == null)
			return null;
		String text = null;
		try {
			text = doc.getText(ir.start, ir.end-ir.start);
			if (text != null)
				text = text.trim();
		}
		catch (BadLocationException exc) {
			// ignore, return null below
		}
		return text;
	}

	public static CommentedRange createCommentedRange(Document doc, ASTWithOffset current) {
		IntegerRange range = extractRange(doc, current, current.getNextSibling(), EndAdjustment.NONE);
		// The body start is moved back over the indentation of its line, so deleting or moving the
		// range takes that indentation along.
		int start = findStartWhitespaceOnLine(doc, range.start);
		return createCommentedRange(doc, start, range.end);
	}

	/**
	 * Same as createCommentedRange but the range simply ends where the
	 * NEXT sibling starts.
	 */
	public static CommentedRange createSimpleCommentedRange(Document doc, ASTWithOffset ast) {
		IntegerRange ir = findRangeUntil(doc, ast, ast.getNextSibling());
		int start = findStartWhitespaceOnLine(doc, ir.start);
		return createCommentedRange(doc, start, ir.end);
	}

	public static CommentedRange createCommentedRange(Document doc, int start, int end) {
		// Leading and trailing comments widen only the outer bounds; start and end stay the body
		// bounds.
		IntegerRange range = getLeadingCommentRange(doc, start);
		int startComment = range == null ? start : range.start;
		range = getTrailingCommentRange(doc, end);
		int endComment = range == null ? end: range.end;
		return new CommentedRange(doc, startComment, start, end, endComment);
	}

	/**
	 * Remove comments (# to end of line, and {...} blocks) from the text passed,
	 * keeping quoted strings and dropping lines left without text.
	 * A {...} block ends the text of its line.
	 *
	 * Limits:  stop after specified number of lines, or never if
	 * Integer.MAX_VALUE (default); "..." marks that more text follows.
	 */
	public static String cleanComments(String text) {
		return cleanComments(text, Integer.MAX_VALUE);
	}

	public static String cleanComments(String text, int maxLines) {
		if (text == null)
			return null;
		if (maxLines <= 0)
			return "";
		int len = text.length();
		StringBuilder sb = new StringBuilder(len);
		StringBuilder line = new StringBuilder(800);
		boolean textOnLine = false;
		int lineCount = 0;
		char prevChar = (char)-1;  // guarantee that it doesn't match whitespace, intentionally
		for (int pos = 0; pos < len; pos = nextInterestingChar(text, pos)) {
			char ch = text.charAt(pos);
			switch (ch) {
			// A line reaches sb only if it holds a non-whitespace char outside comments, so lines
			// with only blanks or comments are dropped. maxLines 1 returns the first such line
			// without its newline.
			case '\n':
				if (textOnLine) {
					sb.append(line.toString());
					line.setLength(0);  // reuse later
					if (maxLines == 1)
						return sb.toString();
					sb.append('\n');
					lineCount++;
					// After maxLines-1 text lines, the next raw line is emitted only if no text
					// follows it; otherwise "..." replaces it. Example with maxLines 2: "a\nb"
					// gives "a\nb", but "a\nb\nc" gives "a\n...". A blank or comment-only next
					// line still counts as that raw line, so "a\n#x\nb" also gives "a\n...".
					if (lineCount >= maxLines-1) {
						int eol = findLineEnd(text, pos);
						String evenMore = eol >= len ? "" : cleanComments(text.substring(eol+1), 1);
						if (! evenMore.isEmpty())
							sb.append("...");
						else {
							String clean = cleanComments(text.substring(pos+1), 1);
							sb.append(clean);
						}
						return sb.toString();
					}
				}
				line.setLength(0);  // reuse later
				textOnLine = false;
				break;
			// Quoted text is copied verbatim, so '#' and '{' inside quotes survive. pos is left on
			// the closing quote, which nextInterestingChar then steps past. An unclosed quote
			// copies to the end of text.
			case '"':
			case '\'':
				line.append(ch);
				char ch2;
				do {
					pos++;   // advanced by outer loop too
					if (pos >= len)
						break;
					ch2 = text.charAt(pos);
					line.append(ch2);
				} while (ch2 != ch);
				break;
			case '#':
				// the rest of the line is skipped by nextInterestingChar
				break;
			// Pending line text is flushed to sb without a newline, plus one space if the char
			// before '{' was not whitespace; nextInterestingChar then skips the block. Text after
			// the block starts a new line buffer but joins the same output line, so "a{c}b" gives
			// "a b".
			case '{':
				if (textOnLine) {
					if (! Character.isWhitespace(prevChar))
						line.append(' ');
					sb.append(line.toString());
					line.setLength(0);  // reuse later
					textOnLine = false;
				}
				break;
			default:
				// everything that is neither a comment nor a string
				line.append(ch);
				if (! Character.isWhitespace(ch))
					textOnLine = true;
				break;
			}
			prevChar = ch;
		}
		if (textOnLine)
			sb.append(line.toString());
		return sb.toString();
	}

	/**
	 * Return the position after the char at pos, skipping a whole # comment
	 * (up to its newline) or {...} block if one starts there.
	 */
	private static int nextInterestingChar(String text, int pos) {
		int len = text.length();
		if (pos >= len - 1)
			return len;
		char ch = text.charAt(pos);
		switch (ch) {
		case '#':
			return findLineEnd(text, pos);
		case '{':
			int count = 1;
			while (pos+1 < len && count > 0) {
				char c2 = text.charAt(pos+1);
				if (c2 == '{')
					count++;
				else if (c2 == '}')
					count--;
				pos++;
			}
			break;
		}
		pos++;
		return pos;
	}
	private static int findLineEnd(String text, int pos) {
		int len = text.length();
		if (pos >= len)
			return len;
		do {
			pos++;
		} while (pos < len && text.charAt(pos) != '\n');
		return pos;
	}

	public static String getIndentForTab(int depth) {
		return StringUtils.getSpaces(depth*HARDCODED_INDENT);
	}

	/**
	 * Shift the indentation of original so that its minimum indent
	 * becomes newMinimum spaces.
	 */
	public static String shiftIndentationTo(String original, int newMinimum) {
		return new ReIndenter(original).getShiftedTo(newMinimum);
	}

	/**
	 * Same as above (shiftIndentationTo), but just to make it a little easier
	 * instead of using spaces, use tab depth.
	 */
	public static String shiftIndentationToTab(String original, int tabDepth) {
		return new ReIndenter(original).getShiftedTo(tabDepth*4);
	}

	/**
	 * Tidy the indentation of original, using newMinimum as the minimum indent.
	 */
	public static String tidyIndentation(String original, int newMinimum) {
		return new ReIndenter(original).getTidied(newMinimum);
	}

	/**
	 * Replace the body of oldRange (not its comments) with text, indented to
	 * the minimum indent of the old body.
	 */
	public static CommentedRange replaceBodyText(Document doc, CommentedRange oldRange,
			String text) throws BadLocationException {
		int commentStart = oldRange.getLeadingCommentStart();
		int start = oldRange.getStart();
		int end = oldRange.getEnd();
		int commentEnd = oldRange.getTrailingCommentEnd();
		int bodyLength = oldRange.getBodyLength();
		String oldText = doc.getText(start, bodyLength);
		int indent = findMinimumIndent(oldText);
		// A trailing newline of the old body is kept, so the following text stays on its own line.
		if (oldText.endsWith("\n") && ! text.endsWith("\n"))
			text += '\n';
		String indented = shiftIndentationTo(text, indent);
		doc.remove(start, bodyLength);
		doc.insertString(start, indented, null);  // don't need offset, inserting right into position
		// Only text from start on moved, so the leading comment start and the body start keep
		// their offsets, while end and the trailing comment end shift by delta.
		int delta = indented.length()-bodyLength;
		return new CommentedRange(doc, commentStart, start, end+delta, commentEnd+delta);
	}

	/**
	 * Same as above, except the comments are replaced as well.
	 */
	public static CommentedRange replaceCommentedText(Document doc, CommentedRange oldRange,
			String text) throws BadLocationException {
		int start = oldRange.getLeadingCommentStart();
		int length = oldRange.getCommentedLength();
		String oldText = doc.getText(oldRange.getStart(), oldRange.getBodyLength());
		// The indent comes from the old body alone. The old comments go with the removed span, so
		// the returned range has none.
		int indent = findMinimumIndent(oldText);
		String indented = shiftIndentationTo(text, indent);
		doc.remove(start, length);
		doc.insertString(start, indented, null);
		int end = start + indented.length();
		return new CommentedRange(doc, start, start, end, end);
	}

	public static boolean deleteCommentedText(Document doc, CommentedRange range) {
		return deleteRange(doc, range.getLeadingCommentStart(), range.getTrailingCommentEnd());
	}

	public static boolean moveCommentedText(Document doc, CommentedRange range, int offset) {
		try {
			// The Position is taken before the delete so the target offset follows the removed
			// text and stray whitespace. The text is reinserted after a '\n'.
			Position pos = doc.createPosition(offset);
			String text = doc.getText(range.getLeadingCommentStart(), range.getCommentedLength());
			boolean success = deleteCommentedText(doc, range);
			if (! success)
				return false;
			doc.insertString(pos.getOffset(), "\n"+text, null);
			return true;
		}
		catch (BadLocationException exc) {
			return false;
		}
	}

	public static boolean deleteRange(Document doc, int start, int end) {
		try {
			int len = end -start;
			doc.remove(start, len);
			RemoveStrayWhitespaceOperation.removeAll(doc, start);
			return true;
		}
		catch (BadLocationException exc) {
			Debug.caught(exc);
			return false;
		}
	}

	/**
	 * Return the number of whitespace chars starting at start
	 * without going beyond '\n'.
	 */
	public static int countIndent(String str, int start) {
		int offset = start;
		int len = str.length();
		while (offset < len) {
			char ch = str.charAt(offset);
			if (ch == '\n' || ! Character.isWhitespace(ch))
				break;
			offset++;
		}
		return offset-start;
	}

	/**
	 * Return the number of whitespace chars starting at start
	 * without going beyond '\n' or past maxChars number of chars.
	 */
	public static int countIndent(Document doc, int start, int maxChars) {
		try {
			int indent = 0;
			Segment seg = new Segment();
			while (indent < maxChars) {
				doc.getText(start+indent, 1, seg);
				char ch = seg.charAt(0);
				if (ch == '\n' || ! Character.isWhitespace(ch))
					break;
				indent++;
			}
			return indent;
		}
		catch (BadLocationException exc) {
			Debug.caught(exc);  // shouldn't happen
			return 0;
		}
	}

	/**
	 * Go backward until newline, counting the whitespace just before pos.
	 * If only whitespace precedes pos on its line, also count the indent from pos on.
	 */
	public static int countLineIndent(Document doc, int pos) {
		try {
			int cur = pos;
			int count = 0;
			boolean onlyWhitespace = true;
			Segment seg = new Segment();
			// count restarts at each non-whitespace char, so it ends as the blanks just before
			// pos. Example: "  ab  " with pos at its end gives 2; "    x" with pos 2 gives 2 + 2 =
			// 4, the whole indent.
			while (--cur >= 0) {
				doc.getText(cur, 1, seg);
				char ch = seg.charAt(0);
				if (ch == '\n')
					break;
				else if (Character.isWhitespace(ch))
					count++;
				else {
					onlyWhitespace = false;
					count = 0;
				}
			}
			if (onlyWhitespace)
				count += countIndent(doc, pos, doc.getLength()-pos);
			return count;
		}
		catch (BadLocationException exc) {
			Debug.caught(exc);  // shouldn't happen
			return 0;
		}
	}

	/**
	 * Find the minimum indent of the string passed, not including lines that do
	 * not count toward an indent, such as those containing nothing but whitespace.
	 */
	public static int findMinimumIndent(String string) {
		try {
			BufferedReader bufRead = new BufferedReader(new StringReader(string));
			String str;
			int result = Integer.MAX_VALUE;

			while((str = bufRead.readLine()) != null)
			{
				if (! str.trim().isEmpty()) {
					int indent = countIndent(str, 0);
					if (indent < result)
						result = indent;
				}
			}
			// Blank lines are ignored, and text with no non-blank line gives 0. A tab counts as
			// one char.
			return result == Integer.MAX_VALUE ? 0 : result;
		}
		catch (IOException exc) {
			Debug.caught(exc);  // shouldn't happen
			return 0;
		}
	}

	/**
	 * Insert text, indented to indent, on its own line.
	 * @param offset - position in doc where text is to be inserted.
            *				This is NOT the offset of the returned CommentedRange,
            *				which will be this offset, possibly + 1.
	 */
	public static CommentedRange insertText(Document doc, int offset, String text, int indent) {
            text = shiftIndentationTo(text, indent);
            try {
                // Inserting mid-line first breaks the line, so text always starts on a line of its
                // own.
                boolean onNewLine = offset == 0 || doc.getText(offset-1, 1).charAt(0) == '\n';
                StringBuilder buf = new StringBuilder(text.length()+2);
                if (! onNewLine)
                    buf.append('\n');
                buf.append(text);
                // to keep following text on its own line
                int trailingText = findTrailingText(doc, offset);
                if (trailingText != -1) {
                    buf.append('\n');
                    if (! onNewLine) {
                        // make it so that indentation does not become greater and greater
                        // with repeated equivalent arg replacements.
                        int moreIndent = countIndent(text, 0) - (trailingText-offset);
                        if (moreIndent > 0)
                            buf.append(StringUtils.getSpaces(moreIndent));
                    }
                }
                doc.insertString(offset, buf.toString(), null);
                if (! onNewLine)
                        offset++;
                // The returned range covers text only, not the added newlines or padding. It
                // starts at offset+1 when a '\n' was put before it.
                int end = text.length()+offset;
                return new CommentedRange(doc, offset, offset, end, end);
            }
            catch (BadLocationException exc) {
                Debug.caught(exc);
                return null;  // shouldn't happen
            }
	}

	/**
	 * Return the offset of the first non-whitespace char from offset on the
	 * same line, or -1 if the rest of the line is empty.
	 */
	private static int findTrailingText(Document doc, int offset) throws BadLocationException {
		int trailingText;
		for (trailingText = offset; trailingText < doc.getLength(); trailingText++) {
			char ch = doc.getText(trailingText, 1).charAt(0);
			if (ch == '\n') {
				trailingText = -1;
				break;
			}
			if (! Character.isWhitespace(ch))
				break;
		}
		// Running off the end with only blanks also gives -1.
		if (trailingText == doc.getLength())
			// then we ended it with the doc
			trailingText = -1;
		return trailingText;
	}

	/**
	 * Looking forward from offset, skip whitespace and comments and return
	 * the offset of the next token.  If none, return -1.
	 */
	private static int findTokenStart(Document doc, int offset) throws BadLocationException {
		Segment seg = new Segment();
		int len = doc.getLength();
		while (offset < len) {
			doc.getText(offset, 1, seg);
			char ch = seg.charAt(0);
			// After a '#' comment, offset stays on the '\n', and the loop end steps past it.
			if (ch == '#') {
				do {
					offset++;
					if (offset >= len)
						break;
					doc.getText(offset, 1, seg);
					ch = seg.charAt(0);
				} while (ch != '\n');
			} else if (ch == '{') {
				// Braces nest; an unclosed block runs to the end and gives -1.
				int count = 1;
				do {
					offset++;
					if (offset >= len)
						break;
					doc.getText(offset, 1, seg);
					ch = seg.charAt(0);
					if (ch == '{')
						count++;
					else if (ch == '}')
						count--;
				} while (count > 0);
			} else {
				if (! Character.isWhitespace(ch))
					// the token starts at offset
					return offset;
			}
			offset++;
		}
		return -1;
	}

        /**
	 * Looking forward from offset, return the offset to the
	 * next whitespace.  If none, return the document length.
	 */
	private static int findTokenEnd(Document doc, int offset) throws BadLocationException {
		Segment seg = new Segment();
		int len = doc.getLength();

		while (offset < len) {
			doc.getText(offset, 1, seg);

			char c = seg.charAt(0);
			// Only whitespace ends a token, so "abc#x" is one token.
			if (Character.isWhitespace(c)) {
					return offset;
			}
			offset++;
		}		

		return offset;
	}
	
	/**
	 * Returns the range of the next token.
	 * Starting at offset, skip whitespace and comments.
	 * Return its range in the given document, or null if
	 * there isn't one.
	 */
	public static IntegerRange findNextToken(Document doc, int offset) {
		try {
			int start = findTokenStart(doc, offset);
			if (start == -1)
				return null;
			int end = findTokenEnd(doc, start);
			return new IntegerRange(start, end);
		}
		catch (BadLocationException exc) {
			return null;
		}
	}
	
	/**
	 * Check if the word is a reserved word in the gProms language.
	 */
	public static boolean isReservedWord(String word) {
            // Null or empty throws IllegalArgumentException.
            Preconditions.checkArgument(word != null && !word.isEmpty());

            return LanguageConstants.RESERVED_WORDS.contains(word);
	}

    /**
     * Removes port direction keywords from the language text.
     *
     * Hint: This method is not case sensitive.
     *
     * @param langText incoming language text
     * @return cleaned language text
     */
    public static String removePortDirectionKeywords(final String langText) {
        Preconditions.checkNotNull(langText);

        // Blanks before each keyword are removed with it, while blanks after it stay. Null throws
        // NullPointerException.
        return PORT_DIRECTION_PATTERN.matcher(langText).replaceAll("");
    }

	public enum EndAdjustment {
		/** Leave the end of the range as it is */
		NONE,
		/** Extend the range through the statement's trailing ; */
		SEMICOLON,
		/** Drop a trailing ; from the range */
		NO_SEMICOLON;
	}
}
