/* Stand-in for the old NetBeans editor library (org.netbeans.editor): the identity of one kind of
   token that a Syntax returns. */
package org.netbeans.editor;

/**
 * One kind of token; it may belong to a category.
 */
public interface TokenID extends TokenCategory
{
	/** @return the category of this token or null */
	TokenCategory getCategory();
}
