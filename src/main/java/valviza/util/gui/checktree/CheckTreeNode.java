package valviza.util.gui.checktree;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node with a checked flag, an optional display name that replaces toString, and a dirty flag
 * that may be null.
 */
public class CheckTreeNode extends DefaultMutableTreeNode
{
   private boolean m_Checked = false;
   private String m_Name = null;
   private Boolean m_Dirty = null;

   public CheckTreeNode(Object userObject)
   {
      super(userObject);
   }

   public void setName(String name)
   {
      m_Name = name;
   }

   public void setChecked(boolean checked)
   {
      m_Checked = checked;
   }

   public boolean isChecked()
   {
      return m_Checked;
   }

   public void setDirty(Boolean dirty)
   {
      m_Dirty = dirty;
   }

   public Boolean getDirty()
   {
      return m_Dirty;
   }

   /**
    * Assumes every child is a CheckTreeNode; any other node type throws ClassCastException.
    */
   @Override
   public CheckTreeNode getChildAt(int index) {
      return (CheckTreeNode) super.getChildAt(index);
   }

   @Override
   public CheckTreeNode getParent() {
      return (CheckTreeNode) super.getParent();
   }

   @Override
   public String toString()
   {
      if ( m_Name == null )
         return super.toString();
      return m_Name;
   }

   @Override
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public Enumeration preorderEnumeration() {
      return super.preorderEnumeration();
   }

   @Override
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public Enumeration children() {
      return super.children();
    }

   /**
    * Compares this tree with another tree of the same shape, node by node
    * and child index by child index.
    *
    * @param node the root of the tree to compare with
    * @return true if the corresponding nodes share the same user objects and
    * the corresponding leaf nodes share the same check status.
    */
   public boolean checkedLeafNodesMatch(CheckTreeNode node)
   {
      // User objects are compared by identity, not equals.
      if ( getUserObject() != node.getUserObject())
         return false;

      // Only leaf check flags are compared. The loop follows this node's child count, so the other
      // tree must have at least as many children.
      if ( getChildCount() == 0 )
      {
         return isChecked() == node.isChecked();
      }

      for ( int i = 0; i < getChildCount(); i++ )
      {
         if ( ! getChildAt(i).checkedLeafNodesMatch( node.getChildAt(i) ))
            return false;
      }
      return true;
   }

   /**
    * Any checked node counts, interior nodes included, not only leaves.
    */
   public boolean hasCheckedLeafNodes()
   {
      Enumeration<CheckTreeNode> en = preorderEnumeration();
      while (en.hasMoreElements())
      {
         if (en.nextElement().isChecked())
            return true;
      }
      return false;
   }
}
