/*
 * Renders symbol tree nodes, each with the node's own icon. Other values get the Swing default
 * icons.
 */
package valviza.gpromskit.views;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class GpromsSymbolTreeRenderer extends DefaultTreeCellRenderer
{

    public Component getTreeCellRendererComponent
    (
	JTree tree,
	Object value,
	boolean isSelected,
	boolean expanded,
	boolean leaf,
	int row,
	boolean isFocused
    ) {
	// Leaves sit without a gap between icon and text; other nodes get a 4-pixel gap.
	if (leaf) {
	    setIconTextGap(0);
	}
	else {
	    setIconTextGap(4);
	}
	if (value instanceof SymbolTreeModel.SymbolNode) {
	    SymbolTreeModel.SymbolNode node = (SymbolTreeModel.SymbolNode)value;

	    // All three icon slots are set because the superclass picks one by leaf and expanded
	    // state.
	    setLeafIcon(node.getIcon());
	    setOpenIcon(node.getIcon());
	    setClosedIcon(node.getIcon());
	}
	else {
	    // The renderer is reused for every cell, so defaults are restored to stop a symbol icon
	    // carrying over.
	    setLeafIcon(getDefaultLeafIcon());
	    setOpenIcon(getDefaultOpenIcon());
	    setClosedIcon(getDefaultClosedIcon());
	}
	return super.getTreeCellRendererComponent
	(
	    tree,
	    value,
	    isSelected,
	    expanded,
	    leaf,
	    row,
	    isFocused
	);
    }
}
