/*
 * Renders tree rows whose user object is a PMASymbolNode with that node's own icon in the leaf,
 * open and closed slots. Other rows fall back to the look-and-feel defaults.
 */
package valviza.gpromskit.unitspec.swing;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class PMASymbolTreeRenderer extends DefaultTreeCellRenderer
{
    public PMASymbolTreeRenderer() 
    {         
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) 
    {

        setIconTextGap( 4 );
        // Every row value is assumed to be a DefaultMutableTreeNode; any other type throws
        // ClassCastException here.
        Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
        if (userObject instanceof PMASymbolNode )
        {
        	PMASymbolNode node = (PMASymbolNode)userObject;
            setLeafIcon(node.getIcon());
            setOpenIcon(node.getIcon());
            setClosedIcon(node.getIcon());
        }
        else
        {
            // One renderer instance paints every row, so the defaults must be restored here, or
            // the icon of a previously painted PMA row would carry over to this row.
            setLeafIcon(getDefaultLeafIcon());
            setOpenIcon(getDefaultOpenIcon());
            setClosedIcon(getDefaultClosedIcon());
        }

        return super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,row,hasFocus);

    }

}
