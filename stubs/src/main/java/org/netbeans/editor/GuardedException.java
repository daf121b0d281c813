/* Stand-in for the old NetBeans editor library (org.netbeans.editor): thrown when an insert or a
   remove touches guarded (read-only) text of a GuardedDocument. */
package org.netbeans.editor;

import javax.swing.text.BadLocationException;

/**
 * Refused change of guarded text.
 */
public class GuardedException extends BadLocationException
{
	private static final long serialVersionUID = 1L;

	public GuardedException(String message, int offset)
	{
		super(message, offset);
	}
}
