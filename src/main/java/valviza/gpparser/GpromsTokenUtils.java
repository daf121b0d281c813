/*
 * Builds two lookup tables once, when the class loads, by reflecting over the public fields of
 * GpromsTokenTypes. The first maps each integer token type to the name of its constant. The second
 * is a sorted, case-insensitive set of keywords taken from every name that starts with KW_, plus a
 * few fixed extra words. After loading, both tables are only read.
 */
package valviza.gpparser;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSortedSet;

import java.lang.reflect.Field;

import valviza.gpparser.gen.GpromsTokenTypes;

public final class GpromsTokenUtils
{
	static final String KW_PREFIX = "KW_";

	private static final String[] m_TokenNames;

	private static final ImmutableSortedSet<String> m_Keywords;

	static
	{
		Field[] typeFields = GpromsTokenTypes.class.getFields();

		// Each field's int value is used directly as an index, so every token value must be below
		// the field count plus 20, or class loading fails.
		m_TokenNames = new String[typeFields.length + 20]; // this is too big -
															// some tokens are
															// used multiple
															// times. But that's
															// ok.

		try
		{
			for (Field field : typeFields)
			{
				int val = field.getInt(null);
				// When two fields share a value, the field that getFields returns later overwrites
				// the earlier name in that slot.
				m_TokenNames[val] = field.getName();
			}
		}
		catch (Exception e)
		{
			throw Throwables.propagate(e); // rethrow unchecked unexpected
											// exception
		}

		ImmutableSortedSet.Builder<String> kwBuilder = ImmutableSortedSet.orderedBy(String.CASE_INSENSITIVE_ORDER);

		for (String tokName : m_TokenNames)
		{
			// For example, a constant named KW_MODEL adds the keyword MODEL.
			if (tokName != null && tokName.startsWith(KW_PREFIX))
				kwBuilder.add(tokName.substring(KW_PREFIX.length()).toUpperCase());
		}
		m_Keywords = kwBuilder.add("CLASS", "IN", "OBJECT", "PACKAGE", "PROTECTED")
				.build();
	}

	/**
	 * Slots that no field fills return null, and a type outside the array bounds throws.
	 */
	public static String getTokenNameForType(final int tokenType)
	{
		return m_TokenNames[tokenType];
	}

	/**
	 * The match ignores case because of the set's comparator, so "model" and "MODEL" are both
	 * keywords.
	 */
	public static boolean isKeyword(String id)
	{
		return m_Keywords.contains(id);
	}

	public static ImmutableSortedSet<String> getKeywords()
	{
		return m_Keywords;
	}

}
