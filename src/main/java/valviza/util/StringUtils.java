package valviza.util;

import com.google.common.base.CharMatcher;
import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.WordUtils;

import valviza.util.sys.SystemUtils;

/**
 * Provides basic string manipulation utilities.
 */
public class StringUtils {

	/** Matcher for the ISO-8859-1 (Latin-1) character set. */
	public static final CharMatcher CHAR_MATCHER_ISO_LATIN1 = CharMatcher.inRange((char) 0, (char) 255);

	/** Predefined unspecified string. */
	public static final String UNSPECIFIED = "<unspecified>";

	/** Start string for list matching. */
	public static final String LIST_START_STRING = "(\\s*[ ,\\n]\\s*";
	/** Start string for dot path matching. */
	public static final String DOT_START_STRING = "(\\s*\\.\\s*";

	/** End string for list matching. */
	public static final String LIST_END_STRING = ")*";

	/** Pattern that matches a identifier. */
	public static final String IDENTIFIER_PATTERN_STRING = "[\\p{Alpha}_]\\w*";

	/** Pattern that matches a identifier. */
	public static final Pattern IDENTIFIER_PATTERN = Pattern.compile(IDENTIFIER_PATTERN_STRING);

	/**
	 * Pattern that matches a quoted string literal.
	 * Group 1 is non-null if the string was enclosed in double quotes.
	 * Group 2 is non-null if the string was enclosed in single quotes.
	 */
	private static final String QUOTED_STRING_PATTERN_STRING
			= "\"([^\"]*)\"|'([^']*)'";

	/**
	 * Neither alternative allows an escaped quote, so a literal can never contain its own
	 * enclosing quote character.
	 */
	public static final Pattern QUOTED_STRING_PATTERN
			= Pattern.compile(QUOTED_STRING_PATTERN_STRING);

	/**
	 * One capture group spans both quote styles, so the quotes are included in the group.
	 */
	private static final String QUOTED_STRING_PATTERN_PART = "(\"[^\"]*\"|'[^']*')";

	/** Pattern that should match a comma separated list of quoted strings. */
	private static final String QUOTED_STRING_LIST_PATTERN_STRING
			= QUOTED_STRING_PATTERN_PART + LIST_START_STRING + QUOTED_STRING_PATTERN_PART + LIST_END_STRING;

	/** Pattern that should match a comma separated list of quoted strings. */
	public static final Pattern QUOTED_STRING_LIST_PATTERN
			= Pattern.compile(QUOTED_STRING_LIST_PATTERN_STRING);

	/**
	 * Pattern that matches an optional list of quoted strings, i.e.
	 * equivalent to <code>QUOTED_STRING_LIST_PATTERN_STRING</code> but with grouping.
	 */
	private static final String OPT_QUOTED_STRING_LIST_PATTERN_STRING
			= "(" + QUOTED_STRING_LIST_PATTERN_STRING + ")?";

	/** Pattern that should match zero or more comma/newline/space separated quoted strings. */
	private static final String BRACKETED_OPT_STRING_LIST_PATTERN_STRING
			= "\\s*\\[\\s*" + OPT_QUOTED_STRING_LIST_PATTERN_STRING + "\\s*\\]\\s*";

	/** Pattern that should match zero or more comma/newline/space separated quoted strings. */
	public static final Pattern BRACKETED_OPT_STRING_LIST_PATTERN
			= Pattern.compile(BRACKETED_OPT_STRING_LIST_PATTERN_STRING);

	/** Pattern to match a discrete index: a number or a quoted label. */
	public static final String DISCRETE_INDEX = "(\\d+|\"[^\"]*\"|'[^']*')";

	/** Pattern used to extract a bare index, in group 1, 2 or 3. */
	public static final String BARE_DISCRETE_INDEX_PATTERN_STRING
			= "(\\d+)|\"([^\"]*)\"|'([^']*)'";

	/** Pattern that should match a list of 1 to n discrete indices. */
	public static final String FULLY_SPECIFIED_BARE_INDICES_PATTERN_STRING
			= "(\\s*" + DISCRETE_INDEX + "\\s*(,\\s*" + DISCRETE_INDEX + "\\s*)*)";

	/** Pattern to extract a bare discrete index; contents are in group 1, 2 or 3. */
	public static final Pattern BARE_DISCRETE_INDEX_PATTERN
			= Pattern.compile(BARE_DISCRETE_INDEX_PATTERN_STRING);

	/** Pattern that should match a list of 1 to n discrete indices. */
	public static final Pattern FULLY_SPECIFIED_BARE_INDICES_PATTERN
			= Pattern.compile(FULLY_SPECIFIED_BARE_INDICES_PATTERN_STRING);


	/** Pattern that should match a single element of a slice. */
	public static final String SIMPLE_SLICED_ELEMENT_PATTERN_STRING
			= "[A-Za-z_]\\w*\\s*"
					+ "(\\(" + "(\\s*" + DISCRETE_INDEX + "(\\s*:\\s*" + DISCRETE_INDEX + ")?" + ")?" + "\\s*"
					+ "(,(\\s*" + DISCRETE_INDEX + "(\\s*:\\s*" + DISCRETE_INDEX + ")?" + ")?" + "\\s*)*\\))?";

	/** Pattern that should match a simple sliced pathname. */
	public static final String SIMPLE_SLICED_PATHNAME_PATTERN_STRING
			= SIMPLE_SLICED_ELEMENT_PATTERN_STRING + DOT_START_STRING
					+ SIMPLE_SLICED_ELEMENT_PATTERN_STRING + LIST_END_STRING;

	/** Compiled regular expression that should match a simple GPROMS pathname. */
	public static final Pattern SIMPLE_SLICED_PATHNAME_PATTERN
			= Pattern.compile(SIMPLE_SLICED_PATHNAME_PATTERN_STRING);

	/** General scope operator. */
	public static final String GENERAL_SCOPE_OPERATOR = "::";

	/** Compiled regular expression for whitespace. */
	public static final Pattern WHITESPACE = Pattern.compile("\\s+");

	/** Regular expression that matches a blank line. */
	private static final String BLANK_LINE_PATTERN_STRING = "(?m)^[ \t]*\r?\n";

	/** Empty string to avoid creating new objects. */
	public static final String EMPTY_STRING = "";

	/** Empty array to avoid creating new objects, e.g., while splitting strings. */
	public static final String[] EMPTY_ARRAY = {};

	/*
	 * Escaped HTML character sequences.
	 */
	/** Escaped form of <code>&gt;</code>. */
	public static final String ESCAPED_GREATER_THAN	= "\\*G\\*T\\*";

	/** Escaped form of <code>&lt;</code>. */
	public static final String ESCAPED_LESS_THAN	= "\\*L\\*T\\*";

	/**
	 * These strings serve both as a regex and as a replacement. As a pattern the backslashes match
	 * a literal asterisk; as a replacement they yield a bare asterisk. So escapeHTMLTags writes
	 * *L*T* and unescapeHTMLTags finds it again with the same constant.
	 */
	public static final Pattern ESCAPED_GREATER_THAN_PATTERN = Pattern.compile(ESCAPED_GREATER_THAN);

	public static final Pattern ESCAPED_LESS_THAN_PATTERN = Pattern.compile(ESCAPED_LESS_THAN);

	public static final Pattern GREATER_THAN_PATTERN = Pattern.compile(">");

	public static final Pattern LESS_THAN_PATTERN = Pattern.compile("<");

	/** Quote character. */
	public static final Pattern QUOTE_PATTERN = Pattern.compile("\"");

	/** Escaped quote character. */
	public static final Pattern ESCAPED_QUOTE_PATTERN = Pattern.compile("&quot;");

	/** Separator between values within a group. */
	public static final String SIMPLE_VALUE_SEPARATOR =",";

	/** Tick mark character. */
	public static final String TICK = "\u2713";

	/** Regular expression for values separator. */
	public static final Pattern VALUE_SEPARATOR_PATTERN
			= Pattern.compile("\\s*" + SIMPLE_VALUE_SEPARATOR + "\\s*");

	/** Indicates the space character to separate groups of values in complex grid cells. */
	public static final String VALUE_GROUP_SEPARATOR = "\u00a0";

	/** Regular expression for group separator. */
	public static final Pattern GROUP_SEPARATOR_PATTERN
			= Pattern.compile(
					"[" + VALUE_GROUP_SEPARATOR + "\u00a1]+");

	/**
	 * Regular expression that should match a floating point number, excluding its sign.
	 * Note that whitespace should be removed (with <code>removeWhitespacesCarefully()</code>)
	 * when matching against this pattern.
	 */
	public static final String FP_PATTERN_STRING
			= "\\d+\\.\\d+([dDeE][+-]?\\d+)?|"
					+ "\\d+[dDeE][+-]?\\d+|"
					+ "\\.\\d+([dDeE][+-]?\\d+)?";

	/**
	 * Regular expression that should match a general number, excluding its sign.
	 * Note that whitespace should be removed (with <code>removeWhitespacesCarefully()</code>)
	 * when matching against this pattern.
	 * This pattern is like <code>FP_PATTERN_STRING</code> but also accepts plain integers.
	 */
	public static final String REALNUM_PATTERN_STRING
			= FP_PATTERN_STRING + "|"
					+ "\\d+";

	/** Exponent part of a floating point number. */
	private static final String FP_EXPONENT_PATTERN_STRING = "[dDeE][+-]?\\d+";

	/** Pattern that should match an discrete index, accepts any cases. */
	private static final String XDISCRETE_INDEX
			= "((" + REALNUM_PATTERN_STRING + ")" + "|" + "(\"[^\"]*\")" + "|" + "('[^']*')" + ")";

	/**
	 * Pattern that should match a list of 1 to n discrete indices,
	 * accepts any cases.
	 */
	private static final String XFS_ELEMENT_ARRAY_PATTERN_STRING
			= "(\\(\\s*" + XDISCRETE_INDEX + "\\s*(,\\s*" + XDISCRETE_INDEX + "\\s*)*\\))";

	/** Pattern to match part of identifier, accepts any cases. */
	private static final String XRELAXED_ID_PATTERN_STRING = "([^(). \\t]+)";

	/**
	 * Pattern to match relaxed pathname element, accepts any case.
	 * Group 1 contains the element itself.
	 */
	public static final String XRELAXED_ELEMENT_PATTERN_STRING =
			"(" + XRELAXED_ID_PATTERN_STRING
			+ "\\s*" + XFS_ELEMENT_ARRAY_PATTERN_STRING + "?" + "'?" + ")";

	/** Pattern to match relaxed pathname, accepts any case. */
	public static final String XRELAXED_PATHNAME_PATTERN_STRING
			= XRELAXED_ELEMENT_PATTERN_STRING + DOT_START_STRING + XRELAXED_ELEMENT_PATTERN_STRING + LIST_END_STRING;

	/**
	 * Compiled pattern to match relaxed pathname element, accepts any case.
	 * Group 1 contains the element itself.
	 */
	public static final Pattern XRELAXED_ELEMENT_PATTERN
			= Pattern.compile(XRELAXED_ELEMENT_PATTERN_STRING);

	/** Compiled pattern to match relaxed pathname, accepts any case. */
	public static final Pattern XRELAXED_PATHNAME_PATTERN
			= Pattern.compile(XRELAXED_PATHNAME_PATTERN_STRING);

	/** Null-safe String comparator that ignores case and whitespace. */
	public static final Comparator<String> SAFE_NWSCI_STRING_COMPARATOR
	= new Comparator<String>()
	{
		@Override
		public int compare(final String s1, final String s2)
		{
			// Null sorts before any string, and two nulls compare equal.
			if (s1 == null)
			{
				if (s2 == null)
				{
					return 0;
				}
				return -1;
			}
			if (s2 == null)
			{
				return 1;
			}
			String ss1 = removeWhitespacesCarefully(s1);
			String ss2 = removeWhitespacesCarefully(s2);
			return ss1.compareToIgnoreCase(ss2);
		}
	};

	/** Null-safe String comparator that ignores case. */
	public static final Comparator<String> SAFE_CI_STRING_COMPARATOR
	= new Comparator<String>()
	{
		@Override
		public int compare(final String s1, final String s2)
		{
			if (s1 == null)
			{
				if (s2 == null)
				{
					return 0;
				}
				return -1;
			}
			if (s2 == null)
			{
				return 1;
			}
			return s1.compareToIgnoreCase(s2);
		}
	};

	/**
	 * Sorts the array by the elements' <code>toString()</code> values.
	 * @param <T> The tested element type.
	 * @param array The array to sort.
	 * @param comparator Comparator of the array elements' <code>toString()</code> values.
	 */
	public static <T> void sortByName(T[] array, Comparator<String> comparator)
	{
		class TComparator implements Comparator<T>
		{
			private Comparator<String> m_Comp;
			TComparator(Comparator<String> comp)
			{
				m_Comp = comp;
			}
			@Override
			public int compare(T o1, T o2)
			{
				// Elements must be non-null, since each is compared through toString.
				return m_Comp.compare(o1.toString(), o2.toString());
			}
		};
		Arrays.sort(array, new TComparator(comparator));
	}

	/** Splits the string around matches of the given regular expression. */
	public static String[] split(String s, String delimiter)
	{
		return s.split(delimiter, 0);
	}

	/**
	 * Converts the given byte array into a Hex String.
	 * @param bytes The byte array to "HEX".
	 * @param word Number of bytes in a word. Use 0 to disable word separation.
	 * @param line Number of bytes in a line. Use 0 to disable lines.
	 * @return The "HEXed" string.
	 */
	public static String toHex(byte[] bytes, int offset, int length, int word, int line)
	{
		StringBuilder buffer = new StringBuilder();
		for(int i = 0; i != length; ++i)
		{
			int b = bytes[i + offset];
			// Negative bytes map to 128..255 and always give two hex digits, so only 0..15 need a
			// leading '0'. For example -1 gives "FF" and 10 gives "0A".
			if(b == -1)
				b = 255;
			else if(b < 0)
			{
				// Convert the signed byte to its unsigned value.
				b = 256 + b;
			}
			else if(b < 16)
			{
				buffer.append('0');
			}
			buffer.append(Integer.toString(b, 16).toUpperCase());
			if(line > 0 && i % line == 0)
			{
				buffer.append('\n');
			}
			else if(word > 0 && i % word == 0)
			{
				buffer.append(' ');
			}
		}
		return buffer.toString();
	}

	/**
	 * Formats the text for output by wrapping each line to the given number of columns.
	 * @param text The text to be formatted.
	 * @param columns The number of characters in an output line.
	 * @return The formatted text.
	 */
	public static String formatText(String text, int columns)
	{
		return formatText(text, columns, Integer.MAX_VALUE);
	}

	/**
	 * Formats the text for output by wrapping each line to the given number of columns.
	 * At most <code>maxLines</code> input lines are processed.
	 * @param text The text to be formatted.
	 * @param columns The number of characters in an output line.
	 * @param maxLines Maximum number of lines
	 * @return The formatted text. If the result contains at least <code>maxLines</code>
	 * line feeds, the text after the last line feed is replaced by '&lt;...&gt;'.
	 */
	public static String formatText(String text, final int columns, int maxLines)
	{
		Function<String, String> lineWrapper = new Function<String, String>()
		{
			@Override
			public String apply(String input) {
				// Words longer than the column width are split as well, so no output line exceeds
				// the width.
				return WordUtils.wrap(input, columns, "\n", true);
			}
		};

		String result = Joiner.on("\n").join(Iterables.transform(Splitter.on("\n").limit(maxLines).split(text), lineWrapper));

		// Splitter keeps at most maxLines pieces, and the last piece carries all remaining text
		// with its newlines. Wrapping can add more. Once the count reaches maxLines, the text
		// after the last newline is cut and replaced by a marker.
		if (countNewLines(result) >= maxLines)
		{
			//truncate string to last occurrence of newline
			result = result.substring(0, result.lastIndexOf('\n') + 1) + "<...>";
		}
		return result;
	}

	/**
	 * Gets the number that may be at the start of the given string.
	 * @param string The string that begins usually with a number.
	 * @return The numeric part.
	 */
	public static String getNumericPart(final String string)
	{
		return getNumericPart(string, Integer.MAX_VALUE);
	}

	/**
	 * Gets the number that may be at the start of the given string.
	 * @param s The string that begins usually with a number.
	 * @param numberLimit Limit of numbers to be processed. 0 indicates to return
	 * all encountered numbers.
	 * @return The numeric part.
	 */
	public static String getNumericPart(final String s, final int numberLimit)
	{
		if (null == s)
		{
			return null;
		}
		StringBuilder numericString = new StringBuilder();
		char[] charArray = s.trim().toCharArray();
		int count = 0;
		for (char c : charArray)
		{
			// The limit counts dots, so with limit 2, "1.2.3abc" gives "1.2". A limit of 0 never
			// matches, since the count is at least 1 after the increment, so all digits and dots
			// are kept.
			if ((c == '.' && ++count == numberLimit)
					|| (!Character.isDigit(c) && c != '.'))
			{
				break;
			}
			numericString.append(c);
		}
		return numericString.toString();
	}


	/**
	 * Checks if character is valid in GPROMS identifier. Valid characters are
	 * the alphanumerics and underscore.
	 * @param ch The char to be checked.
	 * @return True if char is valid.
	 */
	public static boolean isGpromsIdentifier(final char ch)
	{
		if (!Character.isLetterOrDigit(ch) && ch != '_')
		{
			return false;
		}
		return true;
	}

	/**
	 * Identifies the position after the last char NOT being in the
	 * <code>accept</code> character set, searching in reverse order.
	 * @param text The text to examine.
	 * @param accept The accepted character set.
	 * @return The index after the last character not in the accept character set,
	 * or <code>-1</code> if all characters are accepted.
	 */
	public static int lastIndexOf(String text, String accept)
	{
		// Scanning from the end, this returns the position after the last rejected character: "abc
		// " with accept " " gives 3. Text made only of accepted characters, or empty text, gives
		// -1.
		for (int index = text.length() - 1; index != -1; --index)
		{
			if (accept.indexOf(text.charAt(index)) == -1)
			{
				return index + 1;
			}
		}
		return -1;
	}

	/**
	 * Looks for a <code>pattern</code> in a character sequence.
	 * @param seq The character sequence to examine.
	 * @param pattern The pattern to find.
	 * @return True if pattern present.
	 */
	public static boolean findPattern(CharSequence seq, Pattern pattern)
	{
		if (seq == null)
		{
			return false;
		}
		Matcher matcher = pattern.matcher(seq);
		return matcher.find(); // Contains.
	}

	/**
	 * Looks for a <code>pattern</code> in a character sequence.
	 * @param seq The character sequence to examine.
	 * @param regex String regular expression.
	 * @return True if pattern present.
	 */
	public static boolean findPattern(CharSequence seq, String regex)
	{
		return findPattern(seq, Pattern.compile(regex));
	}

	/**
	 * Convenience method.
	 * @param seq The tested string.
	 * @param pattern The pattern to match.
	 * @return True if whole input matches the pattern.
	 */
	public static boolean matchesPattern(CharSequence seq, Pattern pattern)
	{
		if (seq == null)
		{
			return false;
		}
		Matcher matcher = pattern.matcher(seq);
		return matcher.matches();
	}

	/** Checks whether the trimmed input matches the whole pattern; false for null input. */
	private static boolean matches(Pattern pattern, String input)
	{
		if (input == null)
		{
			return false;
		}
		// The input is trimmed, so surrounding whitespace does not affect the result.
		Matcher matcher = pattern.matcher(input.trim());
		return matcher.matches();
	}

	/**
	 * Convenience method that validates predefined identifier pattern.
	 * @param identifier Identifier to validate.
	 * @return True if is valid.
	 * @see #IDENTIFIER_PATTERN
	 */
	public static boolean isValidIdentifierAfterTrim(String identifier)
	{
		return matches(IDENTIFIER_PATTERN, identifier);
	}

	/**
	 * Convenience method that validates predefined identifier pattern.
	 * @param identifier Identifier to validate.
	 * @return True if is valid.
	 * @see #IDENTIFIER_PATTERN
	 */
	public static boolean isValidIdentifier(String identifier)
	{
		// Unlike the trimming variant, null input throws and surrounding whitespace fails the
		// match.
		return IDENTIFIER_PATTERN.matcher(identifier).matches();
	}

	/**
	 * Convenience method that validates predefined quoted string pattern.
	 * @param text Quoted string to validate.
	 * @return True if is valid.
	 * @see #QUOTED_STRING_PATTERN
	 */
	public static boolean isValidStringLiteralAfterTrim(String text)
	{
		return matches(QUOTED_STRING_PATTERN, text);
	}

	/**
	 * Checks if the given <code>text</code> can be enclosed by either double or
	 * single quote characters.
	 * @param text The text to test.
	 * @return true if the text is safe to enclose between quotes, false otherwise.
	 */
	public static boolean isValidStringLiteralContent(String text)
	{
		// True unless both quote kinds occur, in which case no single quote character can enclose
		// the text.
		return text.indexOf('"') == -1 || text.indexOf('\'') == -1;
	}

	/**
	 * Convenience method that validates predefined simple sliced pathname pattern.
	 * @param name Pattern to validate.
	 * @return True if is valid.
	 * @see #SIMPLE_SLICED_PATHNAME_PATTERN
	 */
	public static boolean isValidSimpleSlicedPathNameAfterTrim(String name)
	{
		return matches(SIMPLE_SLICED_PATHNAME_PATTERN, name);
	}

	/**
	 * Counts the number of new lines found in the given String.
	 * @param text String to examine.
	 * @return The number of new lines in the text.
	 */
	public static int countNewLines(String text)
	{
		return countChars('\n', text);
	}

	/**
	 * Count chars of the search string.
	 * @param toCount The charecter to be counted.
	 * @param text The text to be parsed.
	 * @return The number of found characters.
	 */
	public static int countChars(char toCount, String text)
	{
		int count = 0;
		for (int i = 0; i < text.length(); ++i)
		{
			if (text.charAt(i) == toCount)
			{
				++count;
			}
		}
		return count;
	}

	/**
	 * Count the number of dimensions in an array
	 * @param expr The input expression for dimensional size. For example (1,2).
	 * @return The number of dimensions. -1 return value is warning for syntax error.
	 */
	public static int countDimensions(String expr)
	{
		if (expr == null)
		{
			return -1;
		}
		// Whitespace is removed first, so spacing cannot create empty dimensions. An empty
		// expression splits into no elements and counts as 0.
		String[] dims = splitDimensions(expr.replaceAll("\\s", ""));
		// Note empty dimension is not allowed, e.g. (2,) is NOT valid.
		if (dims.length > 0)
		{
			for (String dim : dims)
			{
				if ("".equals(dim))
				{
					// Mark as warning
					return -1;
				}
			}
		}
		return dims.length;
	}

	/**
	 * Splits the input dimension expression at the locations of commas not
	 * surrounded with quotes or parentheses.
	 * @param dimensionExpression The expression as text.
	 * @return The trimmed dimension expressions.
	 */
	public static String[] splitDimensions(String dimensionExpression)
	{
		String[] result = splitOnChar(dimensionExpression, ',');
		for (int ii = 0; ii < result.length; ++ii)
		{
 			result[ii] = result[ii].trim();
		}

		return result;
	}

	/**
	 * Splits the input path expression at the locations of dots not surrounded
	 * with quotes or parentheses.
	 * @param dimensionExpression The expression as text.
	 * @return The trimmed path elements.
	 */
	public static String[] splitPaths(String dimensionExpression)
	{
		String[] result = splitOnChar(dimensionExpression, '.');
		for (int ii = 0; ii < result.length; ++ii)
		{
			result[ii] = result[ii].trim();
		}
		return result;
	}

	/**
	 * Splits a path or a group of dimensions expressions at the locations of specified
	 * character, but only if they do not appear within quotes or parentheses.
	 * @param charStr The string to split.
	 * @param delimiter Delimiter character to split upon.
	 * @return The elements of the dimension expressions.
	 */
	public static String[] splitOnChar(String charStr, char delimiter)
	{
		if (charStr == null)
		{
			return EMPTY_ARRAY;
		}
		// Quotes and parentheses drive the enclosure tracking, so they cannot also act as the
		// delimiter.
		if ("()'\"".indexOf(delimiter) != -1)
		{
			throw new IllegalArgumentException();
		}
		LinkedList<Character> encloseList = new LinkedList<Character>();
		List<String> tokenList = new ArrayList<String>();
		StringBuilder token = new StringBuilder();
		for (int ii = 0; ii < charStr.length(); ++ii)
		{
			char chr = charStr.charAt(ii);
			// Only at the outermost level is the delimiter a split point. Inside quotes nothing
			// else opens or closes until the same quote returns. Inside parentheses further quotes
			// and parentheses nest.
			if (encloseList.isEmpty())
			{
				if (chr == delimiter)
				{
					// Previous token finished, start reading next.
					tokenList.add(token.toString());
					token = new StringBuilder();
					continue;
				}
				if (chr == '(' || chr == '\'' || chr == '"')
				{
					encloseList.add(chr);
				}
			}
			else
			{
				char lastEncloseChar = encloseList.getLast();
				if (lastEncloseChar == '(')
				{
					if (chr == '(' || chr == '\'' || chr == '"')
					{
						encloseList.add(chr);
					}
					else if (chr == ')')
					{
						encloseList.removeLast();
					}
				}
				else if (chr == lastEncloseChar)
				{
					encloseList.removeLast();
				}
			}
			token.append(chr);
		}
		// An empty final token is not added, so "a," gives ["a"], while empty tokens between
		// delimiters stay, so ",a" gives ["", "a"]. Unbalanced text keeps the rest of the input in
		// the last token.
		if (token.length() > 0)
		{
			tokenList.add(token.toString());
		}
		return tokenList.toArray(new String[tokenList.size()]);
	}

	/**
	 * Combines the given dimensions with commas, closing any unclosed parentheses.
	 * Note no spaces will be added.
	 * @param elements The dimension expressions to be combined.
	 * @return Combined string.
	 */
	public static String joinDimensions(Object[] elements)
	{
		return joinWithChar(elements, 0, elements.length, ',');
	}

	/**
	 * Combines the given path elements with dots, closing any unclosed parentheses.
	 * Note no spaces will be added.
	 * @param elements The path elements.
	 * @param from Index of the first element to add.
	 * @param to One after the last element index.
	 * @return Combined string.
	 */
	public static String joinPaths(final Object[] elements, final int from, final int to)
	{
		return joinWithChar(elements, from, to, '.');
	}

	/**
	 * Function that will correctly combine the given dimensions/paths adding
	 * necessary closing parentheses.
	 * Note no spaces will be added.
	 * @param elements Expressions to be combined.
	 * @param start Start element to add.
	 * @param end One after the last element index.
	 * @param delimiter Delimiter to separate elements.
	 * @return Combined string.
	 */
	public static String joinWithChar(final Object[] elements, final int start, final int end, final char delimiter)
	{
		StringBuilder result = new StringBuilder();
		for (int i = start; i < end; ++i)
		{
			if (i != start)
			{
				result.append(delimiter);
			}
			// Make sure the parentheses are counted correctly.
			String dim = elements[i].toString();
			// Unclosed '(' are counted and closed after the element; a ')' without an opening one
			// is ignored. For example, "x(1,2" is written as "x(1,2)".
			int parenthesisDepth = 0;
			for (int j = 0, n = dim.length(); j < n; ++j)
			{
				char ch = dim.charAt(j);
				if (ch == '(')
				{
					++parenthesisDepth;
				}
				else if (ch == ')' && parenthesisDepth > 0)
				{
					--parenthesisDepth;
				}
			}
			result.append(dim);
			for (int j = parenthesisDepth; j > 0; --j)
			{
				result.append(')');
			}
		}
		return result.toString();
	}

	/**
	 * Converts the input string into HTML compatible format. This means that
	 * the special characters like < > & are converted into escaped HTML.
	 * @param text Input and to be escaped by HTML code.
	 * @return Escaped text.
	 */
	public static String toHTML(final String text)
	{
		// HTML escaping runs first so the <br> and &nbsp; markup added below is not escaped
		// itself.
		String result = StringEscapeUtils.escapeHtml(text);
		result = result.replaceAll("(\r\n|\n|\r)", "<br>$1");
		// Each pair of spaces, and each tab, becomes "&nbsp; ", so runs of blanks keep their width
		// when rendered. A single space at a line start is then made non-breaking by the next
		// step.
		result = result.replaceAll("  |\t", "&nbsp; ");
		result = result.replaceAll("(^|\n|\r) ", "$1&nbsp;");
		return result;
	}

	/** Default number of braces of a nested comment. */
	public static final int NESTING_COMMENT_LEVEL = 32;

	/**
	 * Creates a string of open braces for starting nested comment.
	 * @param nestingLevel Number of braces to produce; a non-positive value uses the default.
	 * @return General string open comment.
	 */
	public static String getNestedOpenComment(int nestingLevel)
	{
		nestingLevel = (nestingLevel <= 0) ? NESTING_COMMENT_LEVEL : nestingLevel;
		// The extra capacity is for the trailing newline; a non-positive level falls back to the
		// default of 32 braces.
		StringBuilder sb = new StringBuilder(nestingLevel + 1);
		int i = 0;
		while(i < nestingLevel)
		{
			sb.append('{');
			i++;
		}
		sb.append('\n');
		return sb.toString();
	}

	/** @see #getNestedOpenComment(int) */
	public static String getNestedOpenComment()
	{
		return getNestedOpenComment(-1);
	}

	/**
	 * Creates a string of close braces for closing nested comment.
	 * @param nestingLevel Number of braces to produce; a non-positive value uses the default.
	 * @return General string close comment.
	 */
	public static String getNestedCloseComment(int nestingLevel)
	{
		nestingLevel = (nestingLevel <= 0) ? NESTING_COMMENT_LEVEL : nestingLevel;
		StringBuilder sb = new StringBuilder(nestingLevel + 1);
		int i = 0;
		while(i < nestingLevel)
		{
			sb.append('}');
			i++;
		}
		sb.append('\n');
		return sb.toString();
	}

	/** @see #getNestedCloseComment(int) */
	public static String getNestedCloseComment()
	{
		return getNestedCloseComment(-1);
	}

	/** @see #convertHTMLTagsInRange */
	public static String escapeHTMLTagsInRange(final String source, final Pattern startPattern, final Pattern endPattern)
	{
		return convertHTMLTagsInRange(source, startPattern, endPattern, true);
	}

	/** @see #convertHTMLTagsInRange */
	public static String unescapeHTMLTagsInRange(final String source, final Pattern startPattern, final Pattern endPattern)
	{
		return convertHTMLTagsInRange(source, startPattern, endPattern, false);
	}

	/**
	 * Escapes the HTML tags found in the given source String between the start and
	 * the end tag. The HTML tags are escaped in 'invisible HTML' strings:
	 * <code>&lt;</code> is replaced with <em>*L*T*</em> and
	 * <code>&gt;</code> is replaced with <em>*G*T*</em>.
	 * @param source The source String to search for HTML tags in the given range.
	 * @param startPattern Start pattern, matching translation begin.
	 * @param endPattern End pattern, matching translation end.
	 * @param fromHTML Indicates whether to escape (true) or unescape (false) the tags.
	 * @return The converted source.
	 */
	private static String convertHTMLTagsInRange(final String source, final Pattern startPattern, final Pattern endPattern, boolean fromHTML)
	{
		assert source != null;
		Matcher startMatcher = startPattern.matcher(source);
		Matcher endMatcher = endPattern.matcher(source);

		int index = 0;
		StringBuilder sb = new StringBuilder();
		int sourceLength = source.length();
		// Each end tag is searched only after its start tag. If any end tag is missing, the whole
		// source is returned unchanged rather than half converted.
		while (index < sourceLength && startMatcher.find(index))
		{
			sb.append(source.substring(index, startMatcher.end()));
			index = startMatcher.end();
			if (!endMatcher.find(index))
			{
				Debug.log(
						"escapeHTMLTags: Did not find end tag corresponding to:"
								+ source.substring(startMatcher.start(), startMatcher.end()));
				return source;
			}
			int endInnerText = endMatcher.start();
			String htmlText = source.substring(index, endInnerText);
			if (fromHTML)
			{
				sb.append(escapeHTMLTags(htmlText));
			}
			else
			{
				sb.append(unescapeHTMLTags(htmlText));
			}
			sb.append(endMatcher.group());
			index = endMatcher.end();
		}
		// No start match was found, so the source is returned without copying.
		if (index == 0)
		{
			return source;
		}
		sb.append(source.substring(index));
		return sb.toString();
	}

	/**
	 * Escapes HTML tags for visibility. From this will emerge invisible HTML.
	 * <code>&lt;</code> is replaced with <em>*L*T*</em> and
	 * <code>&gt;</code> is replaced with <em>*G*T*</em>.
	 * These can be escaped back using <code>unescapeHTMLTags</code> if necessary.
	 * @param source The starting String.
	 * @return String in which HTML tags are escaped.
	 * @see #unescapeHTMLTags
	 */
	public static String escapeHTMLTags(final String source)
	{
		String result = source;
		result = LESS_THAN_PATTERN.matcher(result).replaceAll(ESCAPED_LESS_THAN);
		result = GREATER_THAN_PATTERN.matcher(result).replaceAll(ESCAPED_GREATER_THAN);
		return result;
	}

	/**
	 * Unescapes HTML tags that have been made visible.
	 * <em>*L*T*</em> are replaced with <code>&lt;</code> and
	 * <em>*G*T*</em> are replaced with <code>&gt;</code>.
	 * @param source Starting String.
	 * @return String with escaped HTML tags unescaped.
	 * @see #escapeHTMLTags
	 */
	public static String unescapeHTMLTags(final String source)
	{
		String result = source;
		result = ESCAPED_LESS_THAN_PATTERN.matcher(result).replaceAll("<");
		result = ESCAPED_GREATER_THAN_PATTERN.matcher(result).replaceAll(">");
		return result;
	}

	/** Escapes the <code>"</code> (replaces it by <code>&amp;quot;</code>). */
	public static String escapeQuotes(final String source)
	{
		return QUOTE_PATTERN.matcher(source).replaceAll("&quot;");
	}

	/**
	 * Unescapes quotes (<code>&amp;quot;</code> to <code>"</code>).
	 * @see #escapeQuotes
	 */
	public static String unescapeQuotes(String source)
	{
		return ESCAPED_QUOTE_PATTERN.matcher(source).replaceAll("\"");
	}

	/**
	 * Converts an array of index values to a string in the
	 * form (index_1, index_2, ... , index_n).
	 * @param pos Positional index values, e.g., {1, 4, 5}.
	 * @param noVals Number of index values to be rendered. Values at positions
	 * not below this number are rendered as "...".
	 * @return A new string in the form (pos1,pos2,...,posn).
	 */
	public static String indexToArrayString(Object[] pos, int noVals)
	{
		StringBuilder rtnBuf = new StringBuilder();

		// An empty array yields an empty string rather than "()".
		if (pos.length == 0) {
			return EMPTY_STRING;
		}
		if (noVals > 0) {
			// Positions at or beyond noVals print as "...". With {1,4,5} and noVals 2 the result
			// is "(1,4,...)"; with noVals 0 it is "(...,...,...)".
			rtnBuf.append("(" + pos[0]);
		} else {
			rtnBuf.append("(...");
		}
		for (int x = 1; x < pos.length; x++)
		{
			if (noVals > x)
			{
				rtnBuf.append("," + pos[x]);
			}
			else
			{
				rtnBuf.append(",...");
			}
		}
		rtnBuf.append(")");
		return rtnBuf.toString();
	}

	/**
	 * Returns first numLines of a file.
	 * @param reader The text reader to read the text from.
	 * @param numLines Maximum number of lines.
	 * @param trim Apply trim to lines.
	 * @return String with first numLines lines.
	 */
	public static String getFirstLines(Reader reader, int numLines, boolean trim)
	{
		BufferedReader br = new BufferedReader(reader);
		StringBuilder buf = new StringBuilder();

		try
		{
			// Running out of lines early throws and leaves the loop through the catch, so "\n..."
			// is appended only after all numLines lines were read.
			for (int n = 0; n < numLines; ++n)
			{
				String str = br.readLine();
				if( str == null)
					throw new IOException();
				if(n != 0)
				{
					buf.append('\n');
				}
				buf.append(trim ? str.trim() : str);
			}

			br.readLine();
			buf.append("\n...");
		}
		catch(IOException ioe)
		{
		}

		return buf.toString();
	}

	/**
	 * Indents a string with the given number of spaces.
	 * @param number The number of spaces to indent with.
	 * @param obj String to indent.
	 * @param writer Output text writer to write to.
	 */
	public static void indent(int number, Object obj, Writer writer)
	{
		try
		{
			writer.write(getSpaces(number));
			writer.write(obj.toString());
		}
		catch(IOException ex)
		{
		}
	}

	/**
	 * Return string containing expanded instances of
	 * ${variable} in str
	 * @param str String to expand.
	 * @param tildeHome True if a leading tilde is to be expanded as
	 * the user's home directory.
	 * @return String with leading tilde and contained
	 * ${variable} instances substituted silently.
	 * There is no warning when a variable cannot be found - in this
	 * case the variable reference is kept unchanged.
	 */
	public static String getSysExpandedString(String str, boolean tildeHome)
	{
		if (str == null)
		{
			return str;
		}

		boolean expanded = false;
		StringBuilder sb = new StringBuilder();
		// First try with leading tilde '~'.
		int idx = 0;
		int len = str.length();
		// For example, "~/x" becomes the user home followed by "/x". Only a tilde in the first
		// position is expanded.
		if (tildeHome && len > 0 && str.charAt(0) == '~')
		{
			sb.append(SystemUtils.USER_HOME);
			expanded = true;
			idx = 1;
		}

		while (idx < len)
		{
			int begin = str.indexOf("${", idx);
			if (begin < 0)
			{
				break;
			}
			else
			{
				int end = str.indexOf('}', begin);
				// An unterminated "${" ends the expansion, and the rest of the text is copied
				// unchanged after the loop.
				if (end < 0)
				{
					break;
				}
				String name = str.substring(begin + 2, end).trim();
				// System properties take precedence over environment variables of the same name.
				String value = System.getProperty(name);
				if (value == null)
				{
					value = System.getenv(name);
				}
				if (value == null)
				{
					// An unresolved reference is copied verbatim, including its braces.
					sb.append(str, idx, end + 1);
				}
				else
				{
					sb.append(str, idx, begin);
					sb.append(value);
					expanded = true;
				}
				idx = end + 1;
			}
		}
		// With nothing substituted, the original instance is returned rather than a rebuilt copy.
		if (!expanded)
		{
			return str;
		}
		if (idx < len)
		{
			sb.append(str, idx, len);
		}
		return sb.toString();
	}

	/**
	 * @see #getSysExpandedString(String, boolean)
	 */
	public static String getSysExpandedString(String str)
	{
		return getSysExpandedString(str, false);
	}

	/**
	 * Tokenise input by spaces, but quoted strings form single tokens.
	 */
	public static String[] tokenize(String input)
	{
		ArrayList<String> result = new ArrayList<String>();
		// Quoted strings with embedded spaces are joined back into one token.
		StringTokenizer t = new StringTokenizer(input);
		String cmd = null;
		while (t.hasMoreTokens())
		{
			if (cmd == null)
			{
				cmd = t.nextToken();
				// A token starting with a double quote opens a quoted run. Later tokens are joined
				// to it with single spaces until one ends with a quote, so the original spacing
				// inside the run is not kept.
				if (cmd.startsWith("\""))
				{
					cmd = cmd.substring(1);
					if (cmd.endsWith("\""))
					{
						result.add(cmd.substring(0, cmd.length() - 1));
						cmd = null;
					}
				}
				else
				{
					result.add(cmd);
					cmd = null;
				}
			}
			else
			{
				cmd += (" " + t.nextToken());
				if (cmd.endsWith("\""))
				{
					result.add(cmd.substring(0, cmd.length() - 1));
					cmd = null;
				}
			}
		}
		// An unterminated quoted run is still returned as the last token, with a warning.
		if (cmd != null)
		{
			result.add(cmd);
			Debug.warn("Unterminated quoted string in list");
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Convenient method for checking if a certain case insensitive item
	 * occurs in an array of string.
	 * @param strings the array of strings
	 * @param item the item to be tested
	 * @return true if the item occurs in the specified array
	 */
	public static boolean containsIgnoreCase(final String[] strings, final String item)
	{
		return containsIgnoreCase(Arrays.asList(strings), item);
	}

	/**
	 * Convenient method for checking if a certain case insensitive item occurs in
	 * a collection of strings.
	 * @param strings Collection of strings.
	 * @param item String to be tested.
	 * @return True if the string occurs in the specified collection.
	 */
	public static boolean containsIgnoreCase(final Collection<String> strings, final String item)
	{
		if (item == null)
		{
			// A null item matches only a null element; a non-null item never matches a null
			// element.
			return strings.contains(null);
		}
		else
		{
			for (final String element : strings)
			{
				if (item.equalsIgnoreCase(element))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Finds and returns all comments included in the input string.
	 * @param text Text string to search in.
	 * @return Comments concatenated. if no comment was found then return empty string.
	 */
	public static String getComments(final String text)
	{
		StringBuilder buffer = new StringBuilder();
		String str = text;
		int commentEnd;
		while (str.length() > 0)
		{
			boolean appendNewLine = false;
			// Whichever comment starts first wins. A '#' inside braces belongs to the block
			// comment, and a '{' after a '#' belongs to the line comment.
			int lineCommentBegin = str.indexOf('#');
			int lineCommentEnd;
			if (lineCommentBegin == -1)
			{
				lineCommentEnd = -1;
			}
			else
			{
				lineCommentEnd = str.indexOf('\n', lineCommentBegin);
				// A line comment at the end of text without a newline runs to the last character,
				// and a newline is appended so every extracted comment ends in one.
				if (lineCommentEnd == -1)
				{
					lineCommentEnd = str.length() - 1;
					appendNewLine = true;
				}
			}

			// READ NESTED COMMENTS AFTER LINE COMMENTS.
			int blockCommentBegin = str.indexOf('{');
			int blockCommentEnd = getBlockCommentEndIndex(str, blockCommentBegin);

			int commentBegin;
			if (lineCommentBegin == -1 && blockCommentBegin == -1)
			{
				// Reached the end.
				break;
			}
			else if (lineCommentBegin == -1)
			{
				commentBegin = blockCommentBegin;
				commentEnd = blockCommentEnd;
				appendNewLine = true; // Nested don't have newline at end.
			}
			else if (blockCommentBegin == -1)
			{
				commentBegin = lineCommentBegin;
				commentEnd = lineCommentEnd;
			}
			else
			{
				// Take the smallest index line or block comment-wise -
				// this is to ensure correct processing in complex situations.
				commentBegin = Math.min(lineCommentBegin, blockCommentBegin);
				if (commentBegin == lineCommentBegin)
				{
					commentEnd = lineCommentEnd;
				}
				else
				{
					commentEnd = blockCommentEnd;
					appendNewLine = true; // Nested don't have newline at end.
				}
			}
			buffer.append(str.substring(commentBegin, commentEnd + 1));
			if (appendNewLine)
			{
				buffer.append('\n');
			}
			// The consumed prefix is dropped, so each later search works on the remaining text
			// only.
			str = str.substring(commentEnd + 1);
		}
		return buffer.toString();
	}

	/**
	 * Finds the end of the block comment starting at the given index.
	 * Nested comments are supported.
	 * @param text Text string to search in.
	 * @param index The index of the opening brace, or -1.
	 * @return The index in the input string that ends the comment, the last index
	 * if the comment is not closed, or -1 if the given index is -1.
	 */
	public static int getBlockCommentEndIndex(String text, int index)
	{
		if (index == -1)
		{
			return -1;
		}
		StringReader reader = new StringReader(text.substring(index));
		int ch = 0;
		int nestingLevel = 0;
		do
		{
			try
			{
				ch = reader.read();
			}
			catch(IOException ex)
			{
				return -1;
			}
			if (ch == -1)
			{
				// Unterminated comment extends to the end of the text.
				break;
			}
			// The character at the given index is expected to be '{'. If it is not, the level
			// never rises above zero and the loop stops after one character.
			if (ch == '{')
			{
				++nestingLevel;
			}
			else if (ch == '}')
			{
				--nestingLevel;
			}
			++index;
		} while (nestingLevel > 0);
		// The loop increments once past the brace that closes the outermost level, so this steps
		// back onto it. For "a{b{c}}d" from 1 the result is 6. For an unclosed "{a" from 0 the
		// read hits end of text and this yields 1, the last index.
		--index;
		return index;
	}

	/**
	 * Converts string to integer.
	 * @param s String to convert.
	 * @return Integer or null if input argument is null.
	 */
	public static Integer parseInteger(String s)
	{
		// Malformed text throws NumberFormatException; only null maps to null.
		return s == null ? null : Integer.valueOf(s);
	}

	/** @see #parseInteger(String) */
	public static Double parseDouble(String s)
	{
		return s == null ? null : Double.valueOf(s);
	}

	/** @see #parseInteger(String) */
	public static Float parseFloat(String s)
	{
		return s == null ? null : Float.valueOf(s);
	}

	/**
	 * Converts a string to a boolean Object.
	 * <code>true</code> may be entered as "true" and
	 * <code>false</code> as "false" - regardless of the case.
	 * All other strings are invalid.
	 * @param s The input string to convert.
	 * @return Boolean Object, i.e., <code>TRUE</code> or <code>FALSE</code>, 
	 * or <code>null</code> if s=<code>null</code>.
	 * @throws IllegalArgumentException If unable to convert.
	 */
	public static Boolean parseBoolean(String s) {
		// null -> null!
		if (s == null)
		{
			return null;
		}

		// Only the words true and false are accepted, in any case. Surrounding whitespace is not
		// trimmed, so " true" throws.
		if(s.equalsIgnoreCase(String.valueOf(true)))
		{
			return Boolean.TRUE;
		}
		if(s.equalsIgnoreCase(String.valueOf(false)))
		{
			return Boolean.FALSE;
		}

		throw new IllegalArgumentException("Cannot parse \"" + s + "\" as a boolean.");
	}

	/**
	 * Converts string to Integer without throwing a NumberFormatException
	 * @param s String to convert
	 * @return Integer or null if not convertable
	 */
	public static Integer parseIntegerNoThrow(String s)
	{
		try
		{
			return parseInteger(s);
		}
		catch (NumberFormatException ex)
		{
			Debug.warn("Invalid integer value '" + s + "'.");
			return null;
		}
	}

	/**
	 * Converts string to Float without throwing a NumberFormatException
	 * @param s String to convert
	 * @return Float or null if not convertable
	 */
	public static Float parseFloatNoThrow(String s)
	{
		try
		{
			return parseFloat(s);
		}
		catch (NumberFormatException ex)
		{
			Debug.warn("Invalid float value '" + s + "'.");
			return null;
		}
	}

	/**
	 * Converts string to a boolean without throwing an IllegalArgumentException
	 * @param s String to convert
	 * @return Boolean, i.e., <code>TRUE</code> or <code>FALSE</code>, or
	 * <code>null</code> if not convertable.
	 */
	public static Boolean parseBooleanNoThrow(String s)
	{
		try
		{
			return parseBoolean(s);
		}
		catch (IllegalArgumentException ex)
		{
			Debug.warn("Invalid boolean value '" + s + "'.");
			return null;
		}
	}

	/**
	 * Converts Object name to Title Style name.
	 * @param name object who's name is being converted
	 * @return string formatted object type.
	 */
	public static String titleCase(String name)
	{
		int pos = name.lastIndexOf('.');
		// Only the part after the last dot is used. Letters at the start and after each underscore
		// are raised, the rest lowered, and underscores become spaces: "a.MY_TYPE" gives "My
		// Type".
		String s = name.substring(pos + 1, name.length());
		char c[] = new char[s.length()];
		s.getChars(0, s.length(), c, 0);
		boolean upper = true;
		for (int i = 0; i < c.length; i++)
		{
			if (upper)
			{
				c[i] = Character.toUpperCase(c[i]);
				upper = false;
			}
			else
			{
				c[i] = Character.toLowerCase(c[i]);
			}

			if (c[i] == '_')
			{
				c[i] = ' ';
				upper = true;
			}
		}
		return new String(c);
	}

	/**
	 * Appends a quoted string literal to the given <code>StringBuilder</code>.
	 * The double quote character <code>"</code> is used to enclose the literal if it does
	 * not contain it, otherwise single quotes <code>'</code> are used to enclose it.
	 * @param sb The StringBuilder to append to.
	 * @param literal The literal to append, quoted.
	 * @see #quoteStringLiteral
	 */
	public static void appendQuotedStringLiteral(StringBuilder sb, String literal)
	{
		assert sb != null && literal != null;

		// When the literal contains a double quote, single quotes are used even if it also has a
		// single quote. The result is only well formed when isValidStringLiteralContent holds.
		char quote = '"';
		if (literal.indexOf(quote) != -1)
		{
			quote = '\'';
		}
		sb.append(quote);
		sb.append(literal);
		sb.append(quote);
	}

	/**
	 * Returns a quoted string literal.
	 * The double quote character <code>"</code> is used to enclose the literal if it does
	 * not contain it, otherwise single quotes <code>'</code> are used to enclose it.
	 * Keeps the capacity of the built string as tight as possible.
	 * @param literal The starting string literal.
	 * @return Quoted string.
	 */
	public static String quoteStringLiteral(String literal)
	{
		assert literal != null;

		StringBuilder sb = new StringBuilder(literal.length() + 2);
		appendQuotedStringLiteral(sb, literal);
		return sb.toString();
	}

	/** Enclose string in quotes. */
	public static String encloseInDoubleQuotes(String string)
	{
		Preconditions.checkNotNull(string);
		final StringBuilder sb = new StringBuilder(string.length() + 2);
		sb.append('"');
		sb.append(string);
		sb.append('"');
		return sb.toString();
	}

	/** Enclose string in single quotes. */
	public static String encloseInSingleQuotes(String string)
	{
		Preconditions.checkNotNull(string);
		final StringBuilder sb = new StringBuilder(string.length() + 2);
		sb.append('\'');
		sb.append(string);
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Removes the opening quote and the matching closing quote from the input string.
	 * The input must be enclosed in the same kind of quotes, otherwise the
	 * input is returned unchanged.
	 * @param text Text to strip.
	 * @return Stripped text.
	 */
	public static String stripOuterQuotes(String text)
	{
		// A lone quote character is returned as is and not reduced to an empty string. Both ends
		// must carry the same quote: "'a'" gives "a", but "'a\"" stays unchanged.
		if (text == null || text.length() <= 1)
		{
			return text;
		}
		int start = -1;
		char first = text.charAt(0);
		if (first == '"' || first == '\'')
		{
			start = 1;
		}
		if (start > 0)
		{
			int end = text.length() - 1;
			if (text.charAt(end) == first)
			{
				return text.substring(start, end);
			}
		}
		return text;
	}

	/** Matches named indices quoted with apostrophe and replaces them by quoted named indices. */
	private static final Pattern APOSTROPHE_QUOTED_NAMED_INDEX;
	static
	{
		// Match apostrophe quoted indices that have no " or ' inside and has , or ) following.
		APOSTROPHE_QUOTED_NAMED_INDEX
				= Pattern.compile("'([^'\"]*)'(\\s*[,)])");
	}

	/**
	 * Replaces named indices quoted with apostrophes by double quoted ones.
	 * @param pathName The string to process.
	 * @return Canonicalized pathname.
	 */
	public static String canonicalizeNamedIndices(String pathName)
	{
		// The regex runs only when an apostrophe is present.
		if (pathName != null && pathName.indexOf('\'') != -1)
		{
			Matcher matcher = APOSTROPHE_QUOTED_NAMED_INDEX.matcher(pathName);
			return matcher.replaceAll("\"$1\"$2");
		}
		return pathName;
	}

	/**
	 * Removes the whitespace from a string but keeps intact upper lower case
	 * and white space within quoted strings.
	 * Used to view and compare expressions.
	 * @param seq The string to remove whitespace from.
	 * @return The modified string.
	 */
	public static String removeWhitespacesCarefully(final CharSequence seq)
	{
		return removeWhitespacesInternal(seq, false);
	}

	/**
	 * Reduces double and more whitespace to single whitespace outside quotes.
	 * @param seq The string to remove whitespace from.
	 * @return The modified string.
	 * @see #removeWhitespacesCarefully
	 */
	public static String reduceWhitespace(final CharSequence seq)
	{
		return removeWhitespacesInternal(seq, true);
	}

	/** @see #removeWhitespacesCarefully */
	private static String removeWhitespacesInternal(CharSequence seq, boolean keepOne)
	{
		if (seq == null)
		{
			return null;
		}
		// When the text has no whitespace the loop is skipped and the text is returned as a
		// String.
		if (!WHITESPACE.matcher(seq).find()) // Always optimize if possible (quick test)
		{
			return seq.toString();
		}

		int len = seq.length();
		StringBuilder sb = new StringBuilder(len);
		char c, match;
		for (int i = 0; i < len; ++i)
		{
			c = seq.charAt(i);
			if (Character.isWhitespace(c))
			{
				if (keepOne)
				{
					sb.append(' ');
				}
				// After a run of whitespace the first non-blank character falls through to be
				// appended below. If it is a quote, the quoted run is still copied verbatim. In
				// keepOne mode each run, even a leading or trailing one, becomes one space.
				while (++i < len)
				{
					c = seq.charAt(i);
					if (!Character.isWhitespace(c))
					{
						break;
					}
				}
				if (i >= len)
				{
					break;
				}
			}
			sb.append(c);
			if (c == '"' || c == '\'')
			{
				match = c;
				// The quoted run is copied as is, including its whitespace, up to the matching
				// quote. An unterminated quote copies everything to the end.
				do
				{
					if (++i >= len)
					{
						break;
					}
					c = seq.charAt(i);
					sb.append(c);
				} while (c != match);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits a comma separated string into values, ignoring whitespace around the commas.
	 * @param seq The string to split.
	 * @return The values.
	 */
	public final static String[] splitSimpleValues(final CharSequence seq)
	{
		assert seq != null;

		// Pattern.split drops trailing empty strings, so "a , b," gives ["a", "b"].
		return VALUE_SEPARATOR_PATTERN.split(seq);
	}

	/**
	 * Splits a string into groups of values separated by {@link #VALUE_GROUP_SEPARATOR}
	 * or '\u00a1' characters.
	 * @param seq The string to split.
	 * @return The values.
	 */
	public static String[] splitComplexValues(CharSequence seq)
	{
		assert seq != null;

		// A run of separator characters counts as one split point.
		return GROUP_SEPARATOR_PATTERN.split(seq);
	}

	/**
	 * Removes the brackets from the last item of a pathname.
	 * @param path The path to process.
	 * @return Processed path.
	 */
	public static String trimTrailingBracketsFromPath(String path)
	{
		if (path == null || path.indexOf('(') == -1)
		{
			return path;
		}
		String[] elements = splitPaths(path);
		// Elements are rejoined with bare dots; splitPaths trims them, so spacing around dots is
		// lost. For example, "a.b(1,2)" gives "a.b".
		String last = elements[elements.length - 1];
		int bracket = last.indexOf('(');
		if (bracket == -1)
		{
			return path;
		}
		elements[elements.length - 1] = last.substring(0, bracket);
		return Joiner.on(".").join(elements);
	}

	/**
	 * Returns the last element of a path without its array part.
	 * @param path The path to process.
	 * @return The last path element as a single element from string array processed
	 * by <code>splitPaths(String)</code>.
	 * @see #splitPaths
	 */
	public static String getLastPathElement(String path)
	{
		if (path == null || path.isEmpty())
		{
			return path;
		}
		return getLastPathElement(splitPaths(path));
	}

	/**
	 * Returns the last element of a pathname without its array part.
	 * @param elements The path elements, (e.g., returned from <code>splitPaths()</code>).
	 * @return The last path element.
	 */
	public static String getLastPathElement(String[] elements)
	{
		// The array must hold at least one element.
		String last = elements[elements.length - 1];
		int bracket = last.indexOf('(');
		return (bracket == -1) ? last : last.substring(0, bracket);
	}

	/**
	 * Removes the part in parenthesis after the input, which is expected to
	 * be a single path element. The result is trimmed.
	 * @param element The value to process.
	 * @return The modified path.
	 */
	public static String stripPathElementDimensions(String element)
	{
		// The cut happens before trimming, so " x (1)" gives "x".
		int idx = element.indexOf('(');
		return ((idx == -1) ? element : element.substring(0, idx)).trim();
	}

	/**
	 * Given a variable path, appends a array element with required blank indices.
	 * For example, appendBlankDimensions("s$.x",3) returns "s$.x(,,)".
	 * @param path The path to be appended.
	 * @param dimCount Number of blank indices.
	 * @return Generated pathname.
	 */
	public static String appendBlankDimensions(String path, int dimCount) {
		// Zero dimensions leaves the path without parentheses.
		if (dimCount == 0) {
			return path;
		}
		// Capacity is the path, '(' and ')' plus dimCount-1 commas, so "s$.x" with 3 needs 4+3+1 =
		// 8 characters, "s$.x(,,)".
		int capacity = path.length() + dimCount + 1;
		final StringBuilder sb = new StringBuilder(capacity);
		sb.append(path).append('(');
		for (int i = 1; i < dimCount; i++) {
			sb.append(',');
		}
		sb.append(')');
		assert sb.length() == capacity;
		return sb.toString();
	}

	/** Maximum number of spaces. */
	private static final String SPACES;
	static
	{
		final char[] tmp = new char[512];
		Arrays.fill(tmp, ' ');
		SPACES = new String(tmp);
	}

	/**
	 * Gets a string of integer spaces.
	 * @param spaces The number of spaces.
	 * @return The string of the number of spaces, limited to the maximum number of spaces.
	 */
	public static String getSpaces(final int spaces)
	{
		// The count is clamped to 0..512, so getSpaces(600) gives 512 spaces and getSpaces(-3)
		// gives "".
		return SPACES.substring(0, Math.max(0, Math.min(spaces, SPACES.length())));
	}

	/**
	 * Generates a binding pathname suffix from the given list.
	 * The indices are not enclosed in parentheses.
	 * Integer indices are added as they are, other indices as quoted string literals,
	 * separated by commas.
	 * @param sb The StringBuilder to append to.
	 * @param indices The indices to transform.
	 */
	public static void appendBareDiscreteIndices(StringBuilder sb, List<?> indices)
	{
		// A null builder or list appends nothing.
		if (sb != null && indices != null)
		{
			boolean sep = false;
			for (Object obj : indices)
			{
				String sz = obj.toString();

				// Add comma between added indices.
				if (sep)
				{
					sb.append(",");
				}
				else
				{
					sep = true;
				}
				// Only Integer values are written bare; any other type, including other numbers,
				// is written as a quoted literal.
				if (obj instanceof Integer)
				{
					sb.append(sz);
				}
				else
				{
					StringUtils.appendQuotedStringLiteral(sb, sz);
				}
			}
		}
	}

	/** @return Binding suffix string from the given list. */
	public static String getBareDiscreteIndicesString(List<?> indices)
	{
		StringBuilder sb = new StringBuilder();
		appendBareDiscreteIndices(sb, indices);
		return sb.toString();
	}

	/**
	 * Finds index of next important character in the sequence starting at <code>start</code>.
	 * Steps over any white space or comments.
	 * @param seq The character sequence to be examined.
	 * @param start The start index.
	 * @return Index of first important character, or -1 if there is none.
	 */
	public static int indexOfUseful(CharSequence seq, int start)
	{
		assert seq != null && start >= 0;

		int nestingLevel = 0;
		int idx = start;
		int len = seq.length();

		while (idx < len)
		{
			char c = seq.charAt(idx);
			switch (c)
			{
				// A '#' inside braces is not a line comment. At the outer level the scan skips to
				// the newline, and the increment below steps past it.
				case '#':
					// Skip over until end of line - should not happen within
					// comment braces.
					if (nestingLevel == 0)
					{
						while (++idx < len && seq.charAt(idx) != '\n');
					}
					break;
				case '{':
					++nestingLevel;
					break;
				// A stray closing brace at the outer level is skipped without changing the level.
				case '}':
					if (nestingLevel > 0)
					{
						--nestingLevel;
					}
					break;
				default:
					if (nestingLevel == 0 && !Character.isWhitespace(c))
					{
						return idx;
					}
					break;
			}
			idx++;
		}
		// Reaching the end means only whitespace and comments remained, so -1 is returned.
		return (idx >= len) ? -1 : idx;
	}

	/** @see #indexOfUseful(CharSequence, int) */
	public static int indexOfUseful(CharSequence seq)
	{
		return indexOfUseful(seq, 0);
	}

	/**
	 * Returns a message indicating what characters are not allowed.
	 * @param c The non valid character.
	 * @return String for message user display.
	 */
	public static String getInvalidCharacterMsg(char c)
	{
		StringBuilder sb = new StringBuilder();

		sb.append("They must not contain ");
		if (Character.isSpaceChar(c))
		{
			switch (Character.getType(c))
			{
				case Character.SPACE_SEPARATOR:
					sb.append("spaces");
					break;
				case Character.LINE_SEPARATOR:
					sb.append("line separators");
					break;
				case Character.PARAGRAPH_SEPARATOR:
					sb.append("paragraph separators");
					break;
			}
		}
		else
		{
			sb.append("'");
			sb.append(c);
			sb.append("'");
		}
		sb.append(".");
		return sb.toString();
	}

	/**
	 * Validates an identifier. If valid then null is returned.
	 * The first character must be a letter, the others letters, digits or underscores.
	 * @param name The text to validate.
	 * @return Error message or null if valid.
	 */
	public static String validateIdentifier(CharSequence name)
	{
		if (name == null || name.length() == 0)
		{
			return "Empty name is not allowed.";
		}
		char c = name.charAt(0);
		// The first character must be a letter, so a leading underscore or digit is rejected,
		// although both are accepted later in the name.
		if (!Character.isLetter(c))
		{
			return getInvalidCharacterMsg(c);
		}
		// Allow underscore
		for (int i = 1, len = name.length(); i < len; ++i)
		{
			c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_')
			{
				return getInvalidCharacterMsg(c);
			}
		}
		return null;
	}

	/**
	 * Validates a qualified identifier (QID). This is an identifier prefixed by zero
	 * or more identifiers that are separated with scope operators:
	 * <pre>
	 * keyword :: ... :: identifier
	 * </pre>
	 * @param qid The QID to evaluate.
	 * @return True if valid QID.
	 */
	public static boolean isValidQualifiedIdentifier(CharSequence qid)
	{
		// No qid string at all is never an OK input.
		if (qid == null || qid.length() == 0)
		{
			return false;
		}
		// Unlike validateIdentifier, an identifier here may start with an underscore. After each
		// "::" another identifier start is required, so "a::b" passes but "a:b", "a::" and "a::1"
		// fail.
		char c = qid.charAt(0);
		if (!Character.isLetter(c) && c != '_')
		{
			return false;
		}
		int len = qid.length();
		for (int ii = 1; ii < len; ++ii)
		{
			c = qid.charAt(ii);
			if (c == ':')
			{
				// Check for qualifier operator "::"
				if (++ii >= len || qid.charAt(ii) != ':')
				{
					return false;
				}
				// Check for identifier start.
				if (++ii >= len)
				{
					return false; // Qid cannot end with "::"
				}
				c = qid.charAt(ii);
				if (!Character.isLetter(c) && c != '_')
				{
					return false;
				}
			}
			else if (!Character.isLetterOrDigit(c) && c != '_')
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Converts input string to ISO-8859-1 characters set.
	 * Returns the input if is null or empty (zero length).
	 * @param input The string to convert. May be null.
	 * @return An ISO-8859-1 compatible string.
	 */
	public static String convertToIsoString(String input)
	{
		//convert string to ISO Latin1 character set
		if (input != null && !input.isEmpty())
		{
			// Characters outside ISO-8859-1 are replaced by the charset's replacement character
			// during encoding, so the result holds only Latin-1 characters.
			byte[] isoBytes = input.getBytes(Charsets.ISO_8859_1);
			return new String(isoBytes, Charsets.ISO_8859_1);
		}
		return input;
	}

	/**
	 * Creates a String representation from given byte array.
	 * The bytes are decoded as UTF-8; if they are not valid UTF-8 they
	 * are decoded as ISO-8859-1.
	 * @param ba The byte array to convert.
	 * @return The resulting String.
	 * @throws NullPointerException If ba is null.
	 */
	public static String getDecodedString(byte[] ba)
	{
		Preconditions.checkNotNull(ba);
		return getDecodedString(ba, 0, ba.length);
	}

	/**
	 * Creates a String representation from given byte array.
	 * The bytes are decoded as UTF-8; if they are not valid UTF-8 they
	 * are decoded as ISO-8859-1.
	 * @param ba The byte array to convert.
	 * @param offset The offset at which to start the decode.
	 * @param length The number of bytes to use in the decode.
	 * @return The resulting String.
	 */
	public static String getDecodedString(byte[] ba, int offset, int length)
	{
		try
		{
			CharsetDecoder decoder = Charsets.UTF_8.newDecoder();
			// A fresh UTF-8 decoder reports malformed input by throwing, which is what triggers
			// the ISO-8859-1 fallback. String's own constructor would substitute characters
			// instead.
			CharBuffer cb = decoder.decode(ByteBuffer.wrap(ba, offset, length));
			return cb.toString();
		}
		catch (CharacterCodingException cce)
		{
			// Fall back to ISO-8859-1.
		}
		return new String(ba, offset, length, Charsets.ISO_8859_1);
	}

	/**
	 * Inserts a given string before the first character in the HTML body.
	 * If the input has no <code>&lt;html&gt;</code> tag, the text and the input
	 * are wrapped in html and body tags.
	 * No whitespace (newlines) are added.
	 * @param html The HTML text to insert into.
	 * @param textToInsert The text string to insert.
	 * @return The result HTML.
	 * @throws NullPointerException if html is null.
	 */
	public static String insertIntoHtmlAtStart(String html, String textToInsert)
	{
		IntegerRange range = findHtmlBodyRange(html);
		if (range == null)
		{
			// HTML is not well formed.
			return "<html><body>" + textToInsert + html + "</body></html>";
		}
		else
		{
			return html.substring(0, range.start)
					+ textToInsert
					+ html.substring(range.start);
		}
	}

	/**
	 * Returns the content within the HTML body.
	 * @param html The string input to provide the body from.
	 * @return The content of the HTML body, or null if no html tag could be found.
	 * @throws NullPointerException If html input is null.
	 */
	public static String getHtmlBody(String html)
	{
		IntegerRange range = findHtmlBodyRange(html);
		return range == null ? null : html.substring(range.start, range.end);
	}

	private static IntegerRange findHtmlBodyRange(String html)
	{
		// Tags are matched case-insensitively by searching a lower-cased copy and using the
		// indices on the original.
		String lowerHtml = html.toLowerCase();
		// Find <html> tag.
		final String htmlTag = "<html>";
		int start = lowerHtml.indexOf(htmlTag);
		if (start == -1)
		{
			return null; // HTML corrupted.
		}
		// Move after <html> tag.
		start += htmlTag.length();

		// Now within 'html' tag match 'body' tag and move behind.
		final String bodyTag = "<body>";
		int body = lowerHtml.indexOf(bodyTag, start);
		// The body tag is optional; without it the content starts right after the html tag.
		if (body != -1 && body >= start)
		{
			start = body + bodyTag.length();
		}
		// Now find the end of HTML or body tag (search from end of string).
		int end = lowerHtml.lastIndexOf("</html>");
		final int endBody = lowerHtml.lastIndexOf("</body>");
		// A closing body tag is used when it comes before the closing html tag or when there is
		// none. Otherwise the range ends at the closing html tag, or at the end of text if that
		// tag is missing or lies before the start.
		if (endBody > -1 && (end == -1 || endBody < end))
		{
			return new IntegerRange(start, endBody);
		}
		else if (end > start)
		{
			return new IntegerRange(start, end);
		}
		else
		{
			return new IntegerRange(start, html.length());
		}
	}

	/**
	 * Extract an array of strings from a quoted string list.
	 * This looks for spaces and commas, not abiding by the GPROMS
	 * rule of only commas.
	 * @param input The input string.
	 * @param strict True if the quoted string list must
	 * match {@link #QUOTED_STRING_LIST_PATTERN}, or
	 * {@link #BRACKETED_OPT_STRING_LIST_PATTERN} if it starts with a bracket.
	 * @return The resulting array. Returns null if input was
	 * disqualified
	 */
	public static String[] getContentsFromQuotedStringList(String input, boolean strict)
	{
		if (input == null)
		{
			return null; // Cannot proceed without input.
		}
		String text = input.trim();

		if (text.isEmpty())
		{
			return null; // Empty input.
		}

		if (strict)
		{
			boolean okay = false;
			// In strict mode a leading '[' selects the bracketed pattern, which also accepts "[]"
			// and yields an empty array rather than null. Without strict mode every quoted literal
			// anywhere in the text is collected.
			if (text.charAt(0) == '[')
			{
				okay = matchesPattern(text, BRACKETED_OPT_STRING_LIST_PATTERN);
			}
			else
			{
				okay = matchesPattern(text, QUOTED_STRING_LIST_PATTERN);
			}
			if (!okay)
			{
				return null;
			}
		}
		ArrayList<String> alist = new ArrayList<String>();
		Matcher matcher = QUOTED_STRING_PATTERN.matcher(text);
		while (matcher.find())
		{
			// Group 1 is null for a single-quoted literal, whose content is in group 2. An empty
			// literal "" gives an empty string in group 1, not null.
			String content = matcher.group(1);
			if (content == null)
			{
				content = matcher.group(2);
			}
			alist.add(content);
		}
		String ret[] = new String[alist.size()];
		return alist.toArray(ret);
	}

	/**
	 * General elements parser method.
	 * @param inputList A list of string elements to parse.
	 * @param strict Determines whether strict string validation.
	 * @param strictListPattern The pattern to match if <code>strict</code> mode is used.
	 * @param elementGroupPattern A pattern that must have a matching group (1)
	 * to extract the desired element contents.
	 * @return Elements.
	 */
	private static String[] getPatternedElementsFromList(final String inputList, final boolean strict, final Pattern strictListPattern, final Pattern elementGroupPattern)
	{
		assert elementGroupPattern != null;

		if (inputList == null)
		{
			return null; // Cannot proceed without input.
		}
		String text = inputList.trim();
		if (text.isEmpty())
		{
			return null; // Empty input.
		}
		if (strict && !matchesPattern(text, strictListPattern))
		{
			return null;
		}

		ArrayList<String> alist = new ArrayList<String>();
		Matcher matcher = elementGroupPattern.matcher(text);
		while (matcher.find())
		{
			String content = matcher.group(1);
			// Matches whose group 1 did not participate are skipped rather than added as null.
			if (content != null)
			{
				alist.add(content);
			}
		}
		String ret[] = new String[alist.size()];
		return alist.toArray(ret);
	}

	/**
	 * Splits a path string that may contain array elements into its elements.
	 * Uses {@link #XRELAXED_PATHNAME_PATTERN} and {@link #XRELAXED_ELEMENT_PATTERN},
	 * and accepts an arbitrary case.
	 * @param path The simplified GPROMS pathname string to split.
	 * @param strict Determines whether strict string validation.
	 * @return Matched pathname elements or null if no input or not matching strict pattern.
	 */
	public static String[] getElementsFromRelaxedPath(final String path, final boolean strict)
	{
		return getPatternedElementsFromList(path, strict, XRELAXED_PATHNAME_PATTERN, XRELAXED_ELEMENT_PATTERN);
	}

	/**
	 * Convenience method.
	 * @see #getFirstIndexInPathString(CharSequence, char, int)
	 */
	public static int getFirstIndexInPathString(final CharSequence seq, final char ch)
	{
		return getFirstIndexInPathString(seq, ch, 0);
	}

	/**
	 * Finds the first occurrence of a character, skipping over quoted string literals.
	 * @param seq The string to examine.
	 * @param ch The char to check.
	 * @param start Start to search from, inclusive.
	 * @return The index of the first occurrence of the given character, or -1.
	 */
	public static int getFirstIndexInPathString(final CharSequence seq, final char ch, final int start)
	{
		assert seq != null;
		int len = seq.length();
		for (int idx = start; idx < len; ++idx)
		{
			char c = seq.charAt(idx);
			if (c == ch)
			{
				return idx;
			}
			else if (c == '"' || c == '\'')
			{
				// Skip over quotes.
				idx = indexOrEnd(seq, c, idx + 1); // idx already pointing at quote.
			}
		}
		return -1;
	}

	/**
	 * Convenience method.
	 * @see #getLastIndexInPathString(CharSequence, char, int)
	 */
	public static int getLastIndexInPathString(final CharSequence seq, final char ch)
	{
		return getLastIndexInPathString(seq, ch, Integer.MAX_VALUE);
	}

	/**
	 * Finds the last occurrence of a character searching backwards, skipping over
	 * quoted string literals.
	 * @param seq The string to examine.
	 * @param ch The char to check.
	 * @param start Start to search from, inclusive.
	 * @return The index of the last occurrence of the given character, or -1.
	 */
	public static int getLastIndexInPathString(final CharSequence seq, final char ch, final int start)
	{
		assert seq != null;
		final int len = seq.length();
		// The start index is inclusive, so the scan begins one beyond it. A start at or past the
		// end scans the whole sequence.
		int idx = (start >= len) ? len : start + 1;

		while (idx > 0)
		{
			if (seq.charAt(--idx) == ch)
			{
				return idx;
			}
			else if (seq.charAt(idx) == '"' || seq.charAt(idx) == '\'')
			{
				// A closing quote found while scanning backwards is skipped back to its opening
				// quote, so characters inside the literal are not matched.
				char quote = seq.charAt(idx);
				while (idx > 0 && seq.charAt(--idx) != quote);
			}
		}
		return -1;
	}

	/**
	 * Similar to <code>String.indexOf(char, int)</code>, except that the
	 * length is returned if the character is not found.
	 * @param seq CharSequence search in.
	 * @param ch Character to search for.
	 * @param fromIndex Index from which to start search.
	 * @return Returns the first encountered index or length if not found.
	 */
	public static int indexOrEnd(CharSequence seq, char ch, int fromIndex)
	{
		int len = seq.length();
		for (int ind = fromIndex; ind < len; ++ind)
		{
			if (seq.charAt(ind) == ch)
			{
				return ind;
			}
		}
		return len;
	}

	/** Given a string "ABCD", finds "B" returns 1; finds "X" returns -1. */
	public static int findFirstOf(CharSequence cs, CharSequence special)
	{
		assert cs != null && special != null;
		int flen = cs.length();
		int slen = special.length();
		for (int ii = 0; ii < flen; ++ii)
		{
			char ch = cs.charAt(ii);
			for (int jj = 0; jj < slen; ++jj)
			{
				if (special.charAt(jj) == ch)
				{
					return ii;
				}
			}
		}
		return -1;
	}

	/**
	 * Assembles from given URI a decoded URI String from its decoded parts:
	 * scheme, host, path, port, query and fragment.
	 * @param uri URI to get decoded String from.
	 * @return Decoded string.
	 */
	public static String getDecodedURIString(final URI uri)
	{
		assert uri != null;

		final StringBuilder sb = new StringBuilder();
		// The decoded getters are used, so percent-escapes appear as plain characters in the
		// result.
		String scheme = uri.getScheme();
		if (scheme != null)
		{
			sb.append(scheme).append(':');
		}
		String host = uri.getHost();
		if (host != null)
		{
			sb.append("//").append(host);
		}
		int port = uri.getPort();
		if (port != -1)
		{
			sb.append(':').append(port);
		}
		String path = uri.getPath();
		if (path != null)
		{
			sb.append(path);
		}
		String query = uri.getQuery();
		if (query != null)
		{
			sb.append('?').append(query);
		}
		String fragment = uri.getFragment();
		if (fragment != null)
		{
			sb.append('#').append(fragment);
		}
		return sb.toString();
	}

	/**
	 * Assembles a decoded URL String from given URL.
	 * @param url The URL to be converted to String.
	 * @return Decoded URL from URI in String format, or an empty string if the URL
	 *     cannot be converted to a URI.
	 * @see #getDecodedURIString(URI)
	 */
	public static String getDecodedURLString(final URL url)
	{
		assert url != null;

		String decoded = EMPTY_STRING;
		URI uri = NetUtils.toURI(url);
		if (uri != null)
		{
			decoded = getDecodedURIString(uri);
		}
		return decoded;
	}

	/**
	 * Assembles a decoded URL String, unless the URI path contains any of the
	 * characters <code>#[]@</code>, in which case the original (encoded) URI String
	 * is returned.
	 * @param url URL to convert.
	 * @return Decoded String, or original String if the path contains such characters,
	 *     or an empty string if the URL cannot be converted to a URI.
	 * @see #getDecodedURIString(URI)
	 * @see #getDecodedURLString(URL)
	 */
	public static String getNonStrictURLString(final URL url)
	{
		assert url != null;

		String str = EMPTY_STRING;
		URI uri = NetUtils.toURI(url);
		if (uri != null)
		{
			String path = uri.getPath();
			// These characters would change the meaning of a decoded path, for instance '#' would
			// read as a fragment, so the encoded form is kept.
			if (StringUtils.findFirstOf(path, "#[]@") == -1)
			{
				str = StringUtils.getDecodedURIString(uri);
			}
			else
			{
				str = uri.toString();
			}
		}
		return str;
	}

	/**
	 * This method returns true if the input strings are both
	 * null or if they are both equal ignoring case.
	 * @param a first string
	 * @param b second string
	 * @return true if the input strings are both null or if they are both equal ignoring case
	 */
	public static boolean equalsIgnoreCase(final String a, final String b)
	{
		if (a == null)
		{
			return b == null;
		}
		return a.equalsIgnoreCase(b);
	}

	/**
	 * Function that compares two arrays of Strings ignoring case.
	 * @param a Array to compare.
	 * @param b Array to compare.
	 * @return Boolean indicating whether arguments match.
	 */
	public static boolean arraysEqualIgnoreCase(String[] a, String[] b)
	{
		return ArrayUtilities.equals(a, b, String.CASE_INSENSITIVE_ORDER);
	}

	/**
	 * Removes whitespace from the end of a String.
	 * Whitespace is defined by whitespace in <code>Character</code>.
	 * @param str String to have whitespace stripped from.
	 * @return String
	 */
	public static String stripEnd(final String str)
	{
		return org.apache.commons.lang.StringUtils.stripEnd(str, null);
	}

	/**
	 * Converts first character to lowercase.
	 * @param s The string to convert.
	 * @return String with first character converted to lowercase.
	 */
	public static String uncapitalize(String s)
	{
		return org.apache.commons.lang.StringUtils.uncapitalize(s);
	}

	/**
	 * Converts things to Strings and collects them in a TreeSet.
	 * @param things The things to convert.
	 * @return TreeSet sorted by String.CASE_INSENSITIVE_ORDER.
	 */
	public static TreeSet<String> toCaseInsensitiveStringSet(Collection<?> things)
	{
		TreeSet<String> result = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
		Iterables.addAll(result, toStrings(things));
		return result;
	}

	public static Iterable<String> toStrings(Collection<?> things)
	{
		return Iterables.transform(things, Functions.toStringFunction());
	}

	public static String removeBlankLines(String input)
	{
		return input.replaceAll(BLANK_LINE_PATTERN_STRING, EMPTY_STRING);
	}

	/** Returns true if the string is empty or contains only whitespace. */
	public static boolean isEmptyOrWhitespace(String s)
	{
		// Null input throws; isNullOrEmptyOrWhitespace maps null to empty first.
		return s.trim().isEmpty();
	}

	/** Returns true if the string is null, empty or contains only whitespace. */
	public static boolean isNullOrEmptyOrWhitespace(String s)
	{
		return isEmptyOrWhitespace(Strings.nullToEmpty(s));
	}
}
