/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.plain): scanner for plain
   text, splitting it into text runs and line ends. */
package org.netbeans.editor.ext.plain;

import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenID;

/**
 * Plain text scanner: every line is one TEXT token followed by an EOL token.
 */
public class PlainSyntax extends Syntax
{
	private static final int ISI_TEXT = 0;

	public PlainSyntax()
	{
		tokenContextPath = PlainTokenContext.contextPath;
	}

	@Override
	protected TokenID parseToken()
	{
		if (buffer[offset] == '\n')
		{
			offset++;
			state = INIT;
			return PlainTokenContext.EOL;
		}
		while (offset < stopOffset && buffer[offset] != '\n')
		{
			offset++;
		}
		if (offset == stopOffset && !lastBuffer)
		{
			// The text run goes on in the next buffer.
			state = ISI_TEXT;
			return null;
		}
		state = INIT;
		return PlainTokenContext.TEXT;
	}
}
