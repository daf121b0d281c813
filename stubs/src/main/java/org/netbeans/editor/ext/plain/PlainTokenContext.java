/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.plain): the tokens of plain
   text. */
package org.netbeans.editor.ext.plain;

import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenContextPath;

/**
 * Token context of plain text: text runs and line ends.
 */
public class PlainTokenContext extends TokenContext
{
	public static final int TEXT_ID = 1;
	public static final int EOL_ID = 2;

	public static final BaseTokenID TEXT = new BaseTokenID("text", TEXT_ID);
	public static final BaseTokenID EOL = new BaseTokenID("EOL", EOL_ID);

	public static final PlainTokenContext context = new PlainTokenContext();
	public static final TokenContextPath contextPath = context.getContextPath();

	private PlainTokenContext()
	{
		super("plain-");
		addTokenID(TEXT);
		addTokenID(EOL);
	}
}
