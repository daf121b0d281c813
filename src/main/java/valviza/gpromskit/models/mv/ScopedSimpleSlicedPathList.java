/*
 * Parses a text list of optionally scoped path names into a read-only list of ScopedName values.
 * Each path is an identifier with an optional scope prefix ending in one or two colons, optional
 * parenthesised slices of numbers or quoted strings (each may be an "a:b" range) and optional
 * dotted components that may carry their own slices. canParse checks the whole trimmed text
 * against the list pattern, while parse scans item by item and builds a ScopedName from each
 * match's scope and path groups. The list methods delegate to the held immutable list.
 */
package valviza.gpromskit.models.mv;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final public class ScopedSimpleSlicedPathList extends AbstractList<ScopedName>
{
	/**
	 * Group 2 captures the scope name and group 3 the whole path with its slices and components,
	 * and parse reads these group numbers, so adding a capturing group before them shifts both;
	 * for "s::a(1:3).b" group 2 is "s" and group 3 is "a(1:3).b".
	 */
	private static final String SCOPED_SIMPLE_SLICED_PATHNAME_PATTERN_STRING =
		"(([\\p{Alpha}_]\\w*)\\s*:{1,2}\\s*)?"												// scope name part
		+ "([A-Za-z_]\\w*\\s*"																// identifier
		+ "(\\((\\s*(\\d+|\"[^\"]*\"|'[^']*')(\\s*:\\s*(\\d+|\"[^\"]*\"|'[^']*'))?)?\\s*(,(\\s*(\\d+|\"[^\"]*\"|'[^']*')(\\s*:\\s*(\\d+|\"[^\"]*\"|'[^']*'))?)?\\s*)*\\))?"	// array slice spec
		+ "(\\s*\\.\\s*[A-Za-z_]\\w*\\s*(\\((\\s*(\\d+|\"[^\"]*\"|'[^']*')(\\s*:\\s*(\\d+|\"[^\"]*\"|'[^']*'))?)?\\s*(,(\\s*(\\d+|\"[^\"]*\"|'[^']*')(\\s*:\\s*(\\d+|\"[^\"]*\"|'[^']*'))?)?\\s*)*\\))?)*)";	// possible structure component

	private static final Pattern SCOPED_SIMPLE_SLICED_PATHNAME_PATTERN =
		Pattern.compile(SCOPED_SIMPLE_SLICED_PATHNAME_PATTERN_STRING);

	/**
	 * Items are separated by a space, comma or newline with optional whitespace around it, so "a,
	 * b\nc" matches as three items.
	 */
	private static final String SCOPED_SIMPLE_SLICED_PATHNAME_LIST_PATTERN_STRING =
		SCOPED_SIMPLE_SLICED_PATHNAME_PATTERN_STRING
		+ "(\\s*[ ,\\n]\\s*" + SCOPED_SIMPLE_SLICED_PATHNAME_PATTERN_STRING + ")*";

	private static final Pattern SCOPED_SIMPLE_SLICED_PATHNAME_LIST_PATTERN =
		Pattern.compile(SCOPED_SIMPLE_SLICED_PATHNAME_LIST_PATTERN_STRING);

	///////////////////////////////////////////////////////////////////////////

	private final ImmutableList<ScopedName> m_ScopedPaths;

	public static boolean canParse(String input)
	{
		// matches() requires the whole trimmed text to fit the list pattern; a null input throws
		// NullPointerException at trim().
		return SCOPED_SIMPLE_SLICED_PATHNAME_LIST_PATTERN.matcher(input.trim()).matches();
	}

	///////////////////////////////////////////////////////////////////////////

	private static List<ScopedName> parse(String input)
	{
		// find() skips text that matches no item instead of rejecting it, so validation is left to
		// canParse.
		final Matcher matcher = SCOPED_SIMPLE_SLICED_PATHNAME_PATTERN.matcher(input.trim());
		final ArrayList<ScopedName> list = Lists.newArrayList();

		while (matcher.find())
		{
			// Group 2 is null when the item has no scope prefix.
			list.add(new ScopedName(matcher.group(2), matcher.group(3)));
		}

		return list;
	}

	public ScopedSimpleSlicedPathList(List<ScopedName> scopedNames)
	{
		// ImmutableList.copyOf rejects null elements with NullPointerException, so every stored
		// name is non-null.
		m_ScopedPaths = ImmutableList.copyOf(scopedNames);
	}

	public ScopedSimpleSlicedPathList(String txt)
	{
		m_ScopedPaths = ImmutableList.copyOf(parse(txt));
	}

	@Override
	public Iterator<ScopedName> iterator()
	{
		return m_ScopedPaths.iterator();
	}

	@Override
	public int size()
	{
		return m_ScopedPaths.size();
	}

	@Override
	public ScopedName get(int index)
	{
		return m_ScopedPaths.get(index);
	}

	public static ScopedSimpleSlicedPathList valueOf(String txt)
	{
		return new ScopedSimpleSlicedPathList(txt);
	}

	public String toString()
	{
		// The capacity is a guess of 64 characters per name.
		final StringBuilder sb = new StringBuilder(m_ScopedPaths.size() * 64);
		String comma = "";

		for (final ScopedName sn : m_ScopedPaths)
		{
			// The separator is empty before the first name and ", " after it, so two names give
			// "a, b" and an empty list gives "".
			sb.append(comma).append(sn);
			comma = ", ";
		}

		return sb.toString();
	}

}
