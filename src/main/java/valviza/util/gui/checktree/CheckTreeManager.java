package valviza.util.gui.checktree;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/*
 * Manages the check boxes of a JTree, toggling the checked state of nodes
 * in response to mouse and keyboard input.
 */
public class CheckTreeManager extends MouseAdapter implements KeyListener, TreeSelectionListener
{
   private CheckTreeSelectionModel selectionModel;
   private final JTree m_Tree;
   // Default to the preferred width with of a JCheckBox
   int m_Hotspot = new JCheckBox().getPreferredSize().width;
   private CheckTreeTogglePathListener togglePathListener = null;
   /**
    * Path under the mouse press. A release acts only over this same path, so dragging off a node
    * cancels the click. It is null when the press missed every row.
    */
   private TreePath m_ArmedPath = null;
   private boolean m_AllowSingleClickToggle = false;

   // Defines a new CheckTreeManager managing the check boxes for the
   // specified tree.
   public CheckTreeManager( JTree tree )
   {
      m_Tree = tree;
      // Don't respond to double click -- we want to handle clicks ourselves.
      tree.setToggleClickCount(-1);

      selectionModel = new CheckTreeSelectionModel( tree.getModel() );
      // Wraps the tree's current renderer, so any custom renderer must be set before this
      // constructor runs.
      tree.setCellRenderer( new CheckTreeCellRenderer( tree.getCellRenderer(), selectionModel ));
      tree.addMouseListener( this );
      tree.addKeyListener( this );
      selectionModel.addTreeSelectionListener( this );
   }

   /**
    * Toggle cycle: checked becomes unchecked; partially checked becomes unchecked; unchecked
    * becomes checked. Nothing happens while the tree is disabled, and pathToggled is not sent then
    * either.
    */
   protected void togglePath( TreePath path )
   {
      // Do not allow tree interact when the tree has been marked as
      // disabled:
      if (!m_Tree.isEnabled())
         return;
      
      // When the check box is clicked, the state of both the model and
      // tree node change, so ignore state change notifications:
      boolean selected =
         selectionModel.isPathSelected( path, true );
      boolean partiallySelected = selectionModel.isPartiallySelected( path );
      // Detached so valueChanged does not repaint after each step of the change.
      selectionModel.removeTreeSelectionListener( this );

      try
      {
         if ( selected )
         {
            selectionModel.removeSelectionPath( path );
         }
         else if ( partiallySelected )
         {
            // Add to select unselected children:
            selectionModel.addSelectionPath( path );
            // Remove this to remove selected children:
            selectionModel.removeSelectionPath( path );
         }
         else
         {
            selectionModel.addSelectionPath( path );
         }
      }
      finally
      {
         // Runs even if the selection change throws. It repaints once and notifies the toggle
         // listener after every toggle.
         selectionModel.addTreeSelectionListener( this );
         m_Tree.treeDidChange();
         if (togglePathListener != null)
            togglePathListener.pathToggled();
      }
   }

   /**
    * Ensure the specified path is selected.
    */
   public void selectPath( TreePath path )
   {
      // A partially selected path is first cleared so the next toggle checks it fully.
      if ( getSelectionModel().isPartiallySelected(path) )
        togglePath(path);
      // Does nothing when the path is already fully selected.
      if ( !getSelectionModel().isPathSelected(path, true) )
        togglePath(path);
   }

   public CheckTreeSelectionModel getSelectionModel()
   {
      return selectionModel;
   }

   /*
    * Changing the selection affects the enabled state of the cell renderer.
    */
   public void valueChanged( TreeSelectionEvent e )
   {
      // Fire tree structure change event to force reexamination of the
      // 'enabled' state of the renderers.
      m_Tree.treeDidChange();
   }

   /*
    * Checking for selection via the keyboard. KeyListener.  Could handle this
    * via key bindings instead...
    */
   public void keyTyped( KeyEvent e )
   {
      // Space toggles the lead selection path. With no selection it does nothing.
      if ( e.getKeyChar() == ' ' )
      {
         TreePath path = m_Tree.getLeadSelectionPath();
         if ( path != null )
            togglePath( path );
      }
   }

   public void keyPressed( KeyEvent e ){}

   public void keyReleased( KeyEvent e ){}

   /**
    * Trap mouse pressed, then on release if mouse is still over the armed
    * tree identify the node that was clicked on, action it (checking or selecting),
    * then disarm the action.
    */
   @Override
   public void mousePressed(MouseEvent event)
   {
      TreePath path = m_Tree.getPathForLocation(event.getX(), event.getY());
      m_ArmedPath = path;
   }

   @Override
   public void mouseReleased(MouseEvent event)
   {
      tryClickPath(event);
      // Disarm after every release, including right-button and missed clicks.
      m_ArmedPath = null;
   }

   /**
    * The check box area runs from the row's left bound to m_Hotspot pixels past it.
    */
   public boolean isMouseOverCheckBox(MouseEvent event)
   {
      TreePath path = m_Tree.getPathForLocation(event.getX(), event.getY());
      if ((path != null) &&
          event.getX() <= (m_Tree.getPathBounds(path).x + m_Hotspot))
         return true;
      else
         return false;
   }

   /**
    * A click in the check box area toggles any node. A click on the label toggles only a leaf, and
    * only on a double click or when single-click toggling is on. A double click also expands or
    * collapses the node.
    */
   private void tryClickPath(MouseEvent event)
   {
      // Only respond to left mouse button.
      if (!SwingUtilities.isLeftMouseButton(event))
         return;

      TreePath path = m_Tree.getPathForLocation(event.getX(), event.getY());
      if ((path != null) &&
            (path == m_ArmedPath))
      {
         // Respond differently depending on where we clicked:
         if (event.getX() <= (m_Tree.getPathBounds(path).x+m_Hotspot))
         {
            // We are inside the check box area:
            togglePath(path);
         } else
         {
            // Handle single click checking (if allowed);
            // always handle double click checking of leaf nodes:
            if (m_AllowSingleClickToggle || (event.getClickCount()==2))
            {
               Object lastPath = path.getLastPathComponent();
               if ((lastPath instanceof TreeNode) &&
                   (((TreeNode)lastPath).isLeaf()))
               {
                  togglePath(path);
               }
            }
            // Double clicking on any node also expands/collapses it:
            if (event.getClickCount()==2)
            {
               if (m_Tree.isExpanded(path))
               {
                  // The root has no parent path, so it is never collapsed.
                  TreePath parentPath = path.getParentPath();
                  // Do not allow root path to collapse:
                  if (parentPath != null)
                     m_Tree.collapsePath(path);
               }
               else
                  m_Tree.expandPath(path);
            }
         }
      }
   }

   /**
    * Return true if single click on a node will cause that node to be "checked"
    * or "selected".  This can be set to true if you have a small tree
    * where double clicking to check items is too cumbersome.
    *
    * @return true if single click on a node will cause that node to be "checked".
    */
   public boolean isAllowSingleClickToggle()
   {
      return m_AllowSingleClickToggle;
   }

   /**
    * Set to true if single click on node will cause that node to be "checked"
    * or "selected".  This can be set to true if you have a small tree
    * where double clicking to check items is too cumbersome.
    *
    * @param allowSingleClickToggle true to allow a single click to check an item.
    */
   public void setAllowSingleClickToggle(boolean allowSingleClickToggle)
   {
      m_AllowSingleClickToggle = allowSingleClickToggle;
   }

   public void setToggleTreePathListener( CheckTreeTogglePathListener togglePathListener )
   {
      this.togglePathListener = togglePathListener;
   }
}
