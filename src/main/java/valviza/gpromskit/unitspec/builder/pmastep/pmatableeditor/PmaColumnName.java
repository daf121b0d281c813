/*
 * Lists the attribute table's columns in display order; each constant's ordinal is its column
 * index and its text is the header, which is empty for the problem and type columns.
 */
package valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor;

public enum PmaColumnName
{
	PROBLEMS(""),
	TYPE(""),
	ID("ID"),
	UOM("Unit"),
	DEFAULT_VALUE("Default value"),
	LOWER_BOUND("Lower bound"),
	UPPER_BOUND("Upper bound");

	public static String[] getNames()
	{
		String[] names = new String[values().length];
		for (PmaColumnName columnName : PmaColumnName.values())
			names[columnName.ordinal()] = columnName.m_Name;

		return names;
	}

	private String m_Name;

	PmaColumnName(final String name)
	{
		m_Name = name;
	}
}
