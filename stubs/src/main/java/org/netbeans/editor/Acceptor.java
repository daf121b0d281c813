/* Stand-in for the old NetBeans editor library (org.netbeans.editor): accepts or refuses single
   characters, e.g. the "identifier-acceptor" setting that tells word characters apart. */
package org.netbeans.editor;

/**
 * Decides whether a character belongs to a class of characters.
 */
public interface Acceptor
{
	boolean accept(char ch);
}
