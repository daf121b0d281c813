/* Stand-in for the old NetBeans editor library (org.netbeans.editor): thrown when a mark is used
   while not in a document, or is inserted twice. */
package org.netbeans.editor;

/**
 * Mark not valid for the requested operation.
 */
public class InvalidMarkException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidMarkException()
	{
		super();
	}

	public InvalidMarkException(String message)
	{
		super(message);
	}
}
