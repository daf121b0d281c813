/* Stand-in for the old NetBeans editor library (org.netbeans.editor): plain token id with a name and
   a numeric id. */
package org.netbeans.editor;

/**
 * Token id with a name, a numeric id and an optional category.
 */
public class BaseTokenID implements TokenID
{
	private final String m_Name;
	private final int m_NumericID;
	private final TokenCategory m_Category;

	public BaseTokenID(String name, int numericID)
	{
		this(name, numericID, null);
	}

	public BaseTokenID(String name, int numericID, TokenCategory category)
	{
		m_Name = name;
		m_NumericID = numericID;
		m_Category = category;
	}

	public String getName()
	{
		return m_Name;
	}

	public int getNumericID()
	{
		return m_NumericID;
	}

	public TokenCategory getCategory()
	{
		return m_Category;
	}

	@Override
	public String toString()
	{
		return m_Name + "[" + m_NumericID + "]";
	}
}
