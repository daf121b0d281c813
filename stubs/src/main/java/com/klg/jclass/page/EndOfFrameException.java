/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * thrown when printed text does not fit in the rest of a frame. */
package com.klg.jclass.page;

public class EndOfFrameException extends Exception
{
	private final String m_Remainder;

	public EndOfFrameException(String remainder)
	{
		super("End of frame");
		m_Remainder = remainder;
	}

	/** @return the text that was not printed */
	public String getRemainder()
	{
		return m_Remainder;
	}
}
