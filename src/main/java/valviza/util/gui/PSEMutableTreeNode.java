/*
 * Tree node whose equality and hash code follow its user object, so separate nodes wrapping equal
 * objects count as equal. Nodes that both lack a user object fall back to the inherited equals and
 * hashCode, and a node with a user object never equals one without.
 */
package valviza.util.gui;

import javax.swing.tree.DefaultMutableTreeNode;

public class PSEMutableTreeNode extends DefaultMutableTreeNode {

    public PSEMutableTreeNode() {
        super();
    }

    public PSEMutableTreeNode(Object userObject) {
        super(userObject);
    }

    public PSEMutableTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PSEMutableTreeNode)) {
            return false;
        }

        PSEMutableTreeNode node = (PSEMutableTreeNode) obj;

        if (null == getUserObject() && null == node.getUserObject()) {
            return super.equals(obj);
        } else if (null != getUserObject() && null != node.getUserObject()) {
            return getUserObject().equals(node.getUserObject());
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // Derived from the user object, so nodes that are equal by user object get the same hash.
        return (getUserObject() == null
                ? super.hashCode()
                : getUserObject().hashCode() + 1);
    }

}
