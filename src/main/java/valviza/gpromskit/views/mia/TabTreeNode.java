package valviza.gpromskit.views.mia;

import com.google.common.base.Preconditions;

import valviza.path.PathBuilder;

/**
 * A grouping node in the MIA tree that adds no segment to the path of its children.
 */
public class TabTreeNode extends PathTreeNode {
  public static TabTreeNode create(PathTreeNode parent, String userObject) {
    // A null label is rejected before the node is attached to the parent.
    TabTreeNode node = new TabTreeNode(Preconditions.checkNotNull(userObject));
    parent.add(node);
    return node;
  }


  protected TabTreeNode(String userObject) {
    super(Preconditions.checkNotNull(userObject));
  }

  /// Narrows the user-object type to the String content of this node.
  public String getUserObject() {
    return (String) super.getUserObject();
  }


  protected void appendPathPiece(PathBuilder builder) {
    // Don't do anything here as a tab does not contribute a path piece.
  }


  protected String getDisplayName() {
    return getUserObject();
  }
}
