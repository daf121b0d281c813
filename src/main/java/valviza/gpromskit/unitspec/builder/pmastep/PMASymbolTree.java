/*
 * A tree of the model's public symbols in which each leaf's checkbox shows whether it is a PMA. A
 * click on the checkbox, a double-click on a leaf, or the space key toggles PMA membership through
 * the builder model. Checked leaves render bold. Each toggle saves the expanded paths and selected
 * rows first and restores them afterwards.
 */
package valviza.gpromskit.unitspec.builder.pmastep;

import com.valviza.swing.tree.PSETree;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.unitspec.builder.UMSBuilderModel;
import valviza.gpromskit.unitspec.builder.pmastep.PMASymbolTreeModel.PMALeafNode;
import valviza.gpromskit.views.GpromsSymbolTreeRenderer;
import valviza.util.gui.TreeUtilities;

public class PMASymbolTree extends PSETree
{
	private UMSBuilderModel m_BuilderModel;

	// >>--------------------------< SymMouseListener >---------------------------<<

	private class SymMouseListener extends MouseAdapter
	{
		@Override
		public void mouseClicked( MouseEvent evt )
		{
			TreePath path = getPathForLocation( evt.getX(), evt.getY() );
			if( path == null )
				return;
			Object node = path.getLastPathComponent();
			if( !(node instanceof PMALeafNode) )
				return;

			PMALeafNode sym = (PMALeafNode)node;
			Rectangle bounds = getPathBounds( path );
			if( (evt.getClickCount() != 2) && (bounds != null) )
			{
				if( !sym.isCheckBoxHit( evt.getX() - bounds.x, evt.getY() - bounds.y ) )
					return;
			}
			togglePMAs( new String[] { sym.getPath() },
						new SymbolCategory[] { sym.getCategory() } );
		}
	}

	private static class SelectionRenderer extends GpromsSymbolTreeRenderer
	{
		@Override
		public Component getTreeCellRendererComponent( JTree tree, Object value,
													   boolean isSelected,
													   boolean expanded, boolean leaf,
													   int row, boolean isFocused )
		{
			Component result =
					super.getTreeCellRendererComponent( tree, value, isSelected,
														expanded, leaf, row,
														isFocused );
			// Checked leaves are shown bold and all others plain; the font is set on every call
			// because the renderer component is reused across rows.
			if( (value instanceof PMALeafNode) && ((PMALeafNode)value).isSelected() )
				setFont( getFont().deriveFont( Font.BOLD ) );
			else
				setFont( getFont().deriveFont( Font.PLAIN ) );
			return result;
		}
	}

	/**
	 * Bound to the space key in the constructor so keyboard users can toggle every selected leaf
	 * at once.
	 */
	private Action m_ToggleAction = new AbstractAction( "Toggle PMAs" )
	{
		@Override
		public void actionPerformed( ActionEvent evt )
		{
			toggleSelected();
		}
	};

	public PMASymbolTree( UMSBuilderModel builderModel )
	{
		super( new PMASymbolTreeModel( builderModel.getUMSUnderConstruction(),
									   builderModel.getModelEntity() ) );
		m_BuilderModel = builderModel;
		setEditable( false );
		setCellRenderer( new SelectionRenderer() );
		addMouseListener( new SymMouseListener() );

		getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, 0 ),
						   "togglePMA" );
		getActionMap().put( "togglePMA", m_ToggleAction );
	}

	/**
	 * ids and categories are parallel arrays: the category at the same index is used when a PMA is
	 * added. A symbol with no PMA is added and one with a PMA is removed. Expanded paths and
	 * selected rows are captured beforehand and restored afterwards so the tree keeps its shape
	 * across these changes.
	 */
	private void togglePMAs( String[] ids, SymbolCategory[] categories )
	{
		TreePath[] paths = TreeUtilities.getExpandedPaths( this );
		int[] rows = getSelectionRows();

		int index = 0;
		for( String id : ids )
		{
			if( m_BuilderModel.getPma( id ) == null )
				m_BuilderModel.addPma( id, categories[ index ] );
			else
				m_BuilderModel.removePma( id );
			++index;
		}

		TreeUtilities.setExpandedPaths( this, paths );
		setSelectionRows( rows );
	}

	/**
	 * Collects dotted paths and categories of the selected leaves only, ignoring inner nodes. It
	 * calls togglePMAs only when at least one leaf was found.
	 */
	protected void toggleSelected()
	{
		ArrayList<String> ids = new ArrayList<>();
		TreePath[] paths =
				isSelectionEmpty() ? new TreePath[ 0 ] : getSelectionPaths();
		ArrayList<SymbolCategory> idCategories = new ArrayList<>();

		for( TreePath path : paths )
		{
			Object node = path.getLastPathComponent();
			if( !(node instanceof PMALeafNode) )
				continue;
			PMALeafNode sym = (PMALeafNode)node;
			ids.add( sym.getPath() );
			idCategories.add( sym.getCategory() );
		}

		if( !ids.isEmpty() )
		{
			togglePMAs( ids.toArray( new String[ ids.size() ] ),
						idCategories.toArray( new SymbolCategory[ idCategories.size() ] ) );
		}
	}
}
