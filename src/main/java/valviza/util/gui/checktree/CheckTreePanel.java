/*
 * Wraps a JTree of CheckTreeNodes in a scroll pane and hands mouse and key checking to a
 * CheckTreeManager, whose selection model holds the live check state. Check flags stored on the
 * nodes are copied into that model when the panel is built or checkSelectedNodes runs, and
 * refreshModel copies them back. Query methods walk the nodes in preorder and collect user objects
 * of a requested class. They draw either from checked paths or from the tree's ordinary selection.
 */
package valviza.util.gui.checktree;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import valviza.util.gui.TreeUtilities;

/**
 * CheckTreePanel.
 *
 * A Generic container to manage the display of CheckTree Panel.
 */
@SuppressWarnings("rawtypes")
public class CheckTreePanel<T extends CheckTreeNode> extends JPanel
{
   private final JTree m_Tree;

   private final CheckTreeManager m_TreeManager;

   public CheckTreePanel( JTree tree, T rootTreeNode, TreeCellRenderer cellRenderer )
   {
      super( new BorderLayout() );

      m_Tree = tree;

      // Must run before the manager is created, because CheckTreeManager reads the tree's model
      // and current renderer when constructed. A renderer passed here becomes the one its check
      // box renderer wraps.
      buildTree( rootTreeNode, cellRenderer );
      m_TreeManager = new CheckTreeManager(m_Tree);

      add( new JScrollPane( m_Tree ), BorderLayout.CENTER );
      // Loads the initial check state from the node flags.
      checkSelectedNodes();
   }

   /**
    * Build the tree.  Can be overridden for specialized tree structures.
    */
   @SuppressWarnings("unchecked")
   protected void buildTree(T root, TreeCellRenderer cellRenderer)
   {
      m_Tree.setModel(new DefaultTreeModel(root));
      m_Tree.setRootVisible(true);
      m_Tree.setShowsRootHandles( true );
      // This is the tree's ordinary selection, separate from the check state kept by the manager's
      // selection model.
      m_Tree.addSelectionPath( new TreePath( root.getPath() ));

      if (cellRenderer != null)
         m_Tree.setCellRenderer( cellRenderer );

      // Repaints on every focus change so the rendered nodes are redrawn.
      m_Tree.addFocusListener(new FocusListener()
      {
         public void focusGained(FocusEvent e)
         {
            m_Tree.repaint();
         }
         public void focusLost(FocusEvent e)
         {
            m_Tree.repaint();
         }
      } );
   }

   /**
    * Mark all checked leaf nodes as selected in the check tree.
    */
   public void checkSelectedNodes()
   {
      CheckTreeNode rootNode = (CheckTreeNode) m_Tree.getModel().getRoot();
      // Clearing and collapsing first means only branches holding a checked leaf end up expanded,
      // and stale checks are dropped.
      m_TreeManager.getSelectionModel().clearSelection();
      TreeUtilities.collapseAll( m_Tree );
      Enumeration<CheckTreeNode> en = rootNode.preorderEnumeration();

      while ( en.hasMoreElements() )
      {
          CheckTreeNode node = en.nextElement();
         // Only checked leaves are pushed into the model; the flags on inner nodes are ignored
         // here.
         if ( node.isLeaf() && node.isChecked() )
         {
            TreePath path = new TreePath( node.getPath() );
            m_TreeManager.selectPath(path);

            // Expand the parent path to show this selected node:
            TreeNode parent = node.getParent();
            if (parent != null)
            {
               // expandPath also expands the ancestors, so a checked leaf three levels down opens
               // its whole branch.
               m_Tree.expandPath(new TreePath(((CheckTreeNode)parent).getPath()));
            }
         }
      }
   }

   public JTree getTree()
   {
      return m_Tree;
   }

   public CheckTreeManager getCheckTreeManager()
   {
      return m_TreeManager;
   }

   public boolean isAnythingChecked()
   {
      CheckTreeNode rootNode = (CheckTreeNode) m_Tree.getModel().getRoot();
      TreePath rootPath = new TreePath( rootNode.getPath() );
      CheckTreeSelectionModel selectionModel = m_TreeManager.getSelectionModel();
      // True when the root is fully or partially checked.
      return ( selectionModel.isPathSelected( rootPath ) ) || selectionModel.isPartiallySelected( rootPath );
   }
   
   public <E> List<E> getCheckedUserObjects(Class<E> clazz)
   {
      CheckTreeSelectionModel selectionModel = m_TreeManager.getSelectionModel();
      List<E> result = new ArrayList<E>();
      Enumeration<CheckTreeNode> en = ( (CheckTreeNode)m_Tree.getModel().getRoot() ).preorderEnumeration();
      while ( en.hasMoreElements() )
      {
         CheckTreeNode node = en.nextElement();
         TreePath path = new TreePath( node.getPath() );
         // Partially checked nodes count too. For example, a folder with one of two children
         // checked contributes its own object followed by the checked child's. Objects not of
         // clazz are skipped, and the result keeps preorder.
         if (selectionModel.isPathSelected(path, true) ||
             selectionModel.isPartiallySelected( path ))
         {
            Object obj = node.getUserObject();
            if ( clazz.isInstance( obj ) )
               result.add( clazz.cast( obj ) );
         }
      }
      return result;
   }
   
   /**
    * Return a list of all User Objects of type "clazz" contained in the
    * nodes of this tree that are selected or have a selected ancestor.
    * This is similar to getCheckedUserObjects except that we collect the
    * user objects from the selected nodes of the tree rather than the
    * checked ones.
    */
   public <E> List<E> getSelectedUserObjects(Class<E> clazz)
   {
      List<E> result = new ArrayList<E>();
      Enumeration<CheckTreeNode> en = ( (CheckTreeNode)m_Tree.getModel().getRoot() ).preorderEnumeration();
      while ( en.hasMoreElements() )
      {
         CheckTreeNode node = en.nextElement();
         TreePath path = new TreePath( node.getPath() );
         if (isPathOrAncestorPathSelected( path ))
         {
            Object obj = node.getUserObject();
            if ( clazz.isInstance( obj ) )
               result.add( clazz.cast( obj ) );
         }
      }
      return result;
   }

   /**
    * Walks up from the path to the root, so selecting a branch counts for every node under it.
    */
   private boolean isPathOrAncestorPathSelected( TreePath path )
   {
      while ( path != null )
      {
         if (m_Tree.isPathSelected( path ))
            return true;
         path = path.getParentPath();
      }
      return false;
   }
   
   /**
    * Without refresh, the node flags may not reflect clicks made since the last refreshModel call.
    */
   public T getTree(boolean refresh)
   {
      if (refresh)
      {
         refreshModel();
      }
      return (T)m_Tree.getModel().getRoot();
   }

   /**
    * Every node, inner ones included, is marked checked only when isPathSelected(path, true) says
    * so, the same test togglePath uses.
    */
   public void refreshModel()
   {
      CheckTreeSelectionModel selectionModel = m_TreeManager.getSelectionModel();
      Enumeration<CheckTreeNode> en = ( (CheckTreeNode)m_Tree.getModel().getRoot() ).preorderEnumeration();
      while ( en.hasMoreElements() )
      {
         CheckTreeNode node = en.nextElement();
         TreePath path = new TreePath( node.getPath() );
         node.setChecked( selectionModel.isPathSelected( path, true ) );
      }
   }
}
