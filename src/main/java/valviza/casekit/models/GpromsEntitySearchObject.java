/*
 * A text search hit that records its line number, also stored as the inherited line indicator;
 * replacing the found text does nothing.
 */
package valviza.casekit.models;

import valviza.commonkit.models.SearchObject;

public class GpromsEntitySearchObject extends SearchObject
{
	private int m_LineNumber;
		
	public GpromsEntitySearchObject( String searchPattern, int offset, String lineText , int lineNumber )
	{
		super( searchPattern, offset, offset, lineText );
		m_LineNumber = lineNumber;
		m_LineIndicator = lineNumber;
	}
	
	
	public int getLineNumber()
	{
		return m_LineNumber;
	}


	@Override
	public void replace( String replace )
	{
		// Replacement is not supported for this search result
	}

}
