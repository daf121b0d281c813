/*
 * Shows the session's project tree as a check-box tree, keeping only nodes that are, or contain
 * somewhere below them, an instance of the requested grain class accepted by the predicate. A
 * FilteredTreeModel wraps the session tree model with the inner Filter. A custom renderer labels
 * the root "Projects:" and draws every node in a plain font. A CheckTreeManager adds the check
 * boxes. getSelectedGrains walks the tree in preorder and returns the matching grains whose path
 * is checked, in preorder. unregister passes through to the filtered model's own unregister.
 */
package valviza.gpromskit.views;

import com.google.common.base.Predicate;
import com.valviza.swing.tree.PSETree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.GrainTreeCellRenderer;
import valviza.util.ServiceLocator;
import valviza.util.gui.FilteredTreeModel;
import valviza.util.gui.TreeUtilities;
import valviza.util.gui.checktree.CheckTreeManager;
import valviza.util.gui.checktree.CheckTreeSelectionModel;

public class FilteredProjectTreePanel<T extends Grain> extends JPanel 
{
	private final PSETree m_Tree = new PSETree();
	private final CheckTreeManager m_TreeManager;
	private final Class<T> m_Clazz;
	private final Predicate<? super T> m_Pred;
	
	private final class Filter implements FilteredTreeModel.ModelFilter 
	{
		public boolean isShown(Object node) 
		{
			// The Session node is always shown, so the tree keeps its root even when nothing
			// matches.
			if ( node instanceof Session )
			{
				return true;
			}
			else if ( childVisible( (Grain) node ) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		/**
		 * Depth-first search that stops at the first match. A node that passes both the class and
		 * the predicate test is visible whatever its children are. A group with one matching file
		 * deep below it is also kept, so the path down to that file stays in the tree.
		 */
		private boolean childVisible( Grain node ) 
		{
			if ( node == null )
			{
				return false;
			}
			else if ( m_Clazz.isInstance(node) && m_Pred.apply( m_Clazz.cast(node) ) )
			{
				return true;
			}
			else
			{
				for ( Enumeration<Grain> en = node.children(); en.hasMoreElements(); )
				{
					Grain next = en.nextElement();
					
					if ( childVisible(next) )
					{
						return true;
					}
				}
			}
			
			return false;
		}
	}
	
	private final class SpecialGrainTreeCellRenderer extends GrainTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value,	boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) 
		{
			Component renderer = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			// The filtered model's root is cast to DefaultMutableTreeNode and compared with the
			// value, so only that node is renamed.
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)tree.getModel().getRoot();
			
			if ( renderer instanceof JLabel )
			{
				JLabel txt = (JLabel)renderer;
				if ( rootNode.equals(value) )
				{
					txt.setText("Projects:");
				}
				
				// Every node, the root included, is drawn in a plain font, replacing whatever
				// style the base renderer chose.
				txt.setFont( txt.getFont().deriveFont(Font.PLAIN) );
			}
			
			return renderer;
		}
	}
	
	/**
	 * Factory that lets the compiler infer T from the class argument.
	 */
	public static <T extends Grain> FilteredProjectTreePanel<T> create( Class<T> resultClass, Predicate<? super T> pred ) 
	{
		return new FilteredProjectTreePanel<T>( resultClass, pred );
	}

	public FilteredProjectTreePanel( Class<T> resultClass, Predicate<? super T> pred ) 
	{
		super(new BorderLayout());
		m_Clazz = resultClass;
		m_Pred = pred;
	
		// The filter runs over the shared session tree model taken from ServiceLocator, so a
		// Session must be registered there before the panel is built.
		FilteredTreeModel model = new FilteredTreeModel( 
			ServiceLocator.get(Session.class).getTreeModel(), new Filter() );	
		
		m_Tree.setModel( model );
		m_Tree.setRootVisible(true);
		m_Tree.setCellRenderer(new SpecialGrainTreeCellRenderer());
		
		m_TreeManager = new CheckTreeManager(m_Tree);
		
		add( new JScrollPane(m_Tree), BorderLayout.CENTER );
	}
	
	public void unregister() 
	{
		((FilteredTreeModel)m_Tree.getModel()).unregister();
	}

	public List<T> getSelectedGrains() 
	{
		CheckTreeSelectionModel selectionModel = m_TreeManager.getSelectionModel();		
		List<T> result = new ArrayList<T>();
		// The preorder enumeration visits every descendant of the root, expanded or not, so
		// selected grains in collapsed branches are still found.
		Grain root = (Grain)m_Tree.getModel().getRoot();
		Enumeration<Grain> en = root.preorderEnumeration();
		
		while ( en.hasMoreElements() )
		{
			Grain grain = en.nextElement();
			
			if ( m_Clazz.isInstance(grain) )
			{
				T typedGrain = m_Clazz.cast(grain);
				
				// Class and predicate are checked again, so grains that the filter shows only as
				// containers are never returned.
				if ( m_Pred.apply(typedGrain)  )
				{
					TreePath path = new TreePath( TreeUtilities.getPath(typedGrain) );
					
					// A grain is returned only when the check model reports the path from the root
					// to it as selected.
					if ( selectionModel.isPathSelected(path, true) )
					{
						result.add(typedGrain);
					}
				}
			}
		}
		
		return result;
	}

	public PSETree getTree()
	{
		return m_Tree;
	}

	public CheckTreeManager getCheckTreeManager()
	{
		return m_TreeManager;
	}	
}
