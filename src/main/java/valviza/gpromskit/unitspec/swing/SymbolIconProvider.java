/*
 * Lets callers supply the icon shown for a given PMAReference.
 */
package valviza.gpromskit.unitspec.swing;

import javax.swing.Icon;

public interface SymbolIconProvider 
{
    Icon getIcon( PMAReference matchSymbol );
}
