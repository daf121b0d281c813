/*
 * A tree node wrapping a UnitElement that adds the element's name as one path piece and can carry
 * an optional icon.
 */
package valviza.gpromskit.views.mia;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;
import javax.swing.Icon;

import valviza.gpromskit.models.UnitElement;
import valviza.path.PathBuilder;

public class UnitElementNode extends PathTreeNode {
  /**
   * Null until setIcon is called.
   */
  private Icon m_Icon = null;


  public static UnitElementNode create(PathTreeNode parent, UnitElement userObject) {
    // The factory rejects a null element and attaches the node to the parent. The protected
    // constructor itself accepts null.
    UnitElementNode node = new UnitElementNode(Preconditions.checkNotNull(userObject));
    parent.add(node);
    return node;
  }


  protected UnitElementNode(@Nullable UnitElement userObject) {
    super(userObject);
  }


  public UnitElement getUserObject() {
    return (UnitElement) super.getUserObject();
  }


  public void setIcon(Icon icon) {
    m_Icon = icon;
  }


  public Icon getIcon() {
    return m_Icon;
  }


  /**
   * Unlike TabTreeNode, this node contributes a path piece: the element's name.
   */
  protected void appendPathPiece(PathBuilder builder) {
    builder.append(getUserObject().getName());
  }


  protected String getDisplayName() {
    return getUserObject().getName();
  }
}
