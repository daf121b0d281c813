/*
 * Narrows Swing's TreeModel so getRoot and getChild return SymbolTreeModel.SymbolNode through
 * covariant return types.
 */
package valviza.gpromskit.views;

import javax.swing.tree.TreeModel;

public interface SymbolTree extends TreeModel{
    SymbolTreeModel.SymbolNode getRoot();
    SymbolTreeModel.SymbolNode getChild( Object parent, int index );
}
