/* Stand-in for the old NetBeans editor library (org.netbeans.editor): a named, numbered group of
   tokens; token colourings are looked up by its name. */
package org.netbeans.editor;

/**
 * Named and numbered token category.
 */
public interface TokenCategory
{
	/** @return the name, appended to the context path prefix to name the colouring */
	String getName();

	/** @return the numeric id, unique inside one token context */
	int getNumericID();
}
