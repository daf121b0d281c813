/*
 * Tree model over the model entity's public symbols. Each leaf shows its symbol icon with a
 * checkbox reflecting whether the UMS has a PMA at that leaf's dotted path. It listens to the UMS
 * and reloads when the "_PMAList" property changes.
 */
package valviza.gpromskit.unitspec.builder.pmastep;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.WritableUms;
import valviza.gpromskit.views.SymbolTreeModel;
import valviza.util.gui.CheckBoxIcon;
import valviza.util.gui.CompositeIcon;

public class PMASymbolTreeModel extends SymbolTreeModel
	implements PropertyChangeListener
{
	private static final String PMA_PROPERTY = "_PMAList";

	public class PMALeafNode extends LeafNode
	{
		private CheckBoxIcon m_CheckBoxIcon = new CheckBoxIcon();
		/**
		 * The checkbox is attached as an extension of the symbol's own icon, so the leaf shows
		 * both.
		 */
		private CompositeIcon m_CompositeIcon = new CompositeIcon( super.getIcon() );

		public PMALeafNode( SymbolNode parent, String symName,
							SymbolCategory symCategory )
		{
			super( parent, symName, symCategory );
			// The checkbox state is read once from the UMS when the node is built; nothing in this
			// class changes it afterwards.
			m_CheckBoxIcon.setSelected( isSymbolSelected( getPath() ) );
			m_CompositeIcon.addExtension( m_CheckBoxIcon, 3 );
		}

		/**
		 * Prepends each ancestor's name and a dot, stopping before the root (the node with no
		 * parent), so the root's name never appears. A leaf "T" under "Tank" under the root gives
		 * "Tank.T".
		 */
		public String getPath()
		{
			StringBuilder buffer = new StringBuilder();

			buffer.append( getName() );
			SymbolNode node = getParent();
			while( (node != null) && (node.getParent() != null) )
			{
				buffer.insert( 0, '.' );
				buffer.insert( 0, node.getName() );
				node = node.getParent();
			}

			return buffer.toString();
		}

		@Override
		public Icon getIcon()
		{
			return m_CompositeIcon;
		}

		public boolean isSelected()
		{
			return m_CheckBoxIcon.isSelected();
		}

		/**
		 * Takes coordinates relative to the node's bounds and shifts x past the symbol icon. When
		 * the composite is more than 1 px taller than the checkbox, y is centred: a height of 20
		 * against 14 gives dY 6 and moves y up by 3.
		 */
		public boolean isCheckBoxHit( int x, int y )
		{
			x -= super.getIcon().getIconWidth();
			int dY = m_CompositeIcon.getIconHeight() - m_CheckBoxIcon.getIconHeight();
			if( dY > 1 )
				y -= dY / 2;
			return m_CheckBoxIcon.contains( x, y );
		}
	}

	private WritableUms m_UMS;

	public PMASymbolTreeModel( WritableUms ums, ModelEntity model )
	{
		super( model, null );
		m_UMS = ums;
		m_UMS.addPropertyChangeListener( this );
	}

	/**
	 * Keeps only symbols that the base model accepts and that are public.
	 */
	@Override
	public boolean isSymbolIncluded( CompletionResultItem sym )
	{
		if( !super.isSymbolIncluded( sym ) )
			return false;
		return sym.isPublic();
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( evt.getPropertyName().equals( PMA_PROPERTY ) )
		{
			reload();
		}
	}

	@Override
	protected SymbolNode createSymbolNode( SymbolNode parent, String symName,
										   SymbolCategory symCategory )
	{
		return new PMALeafNode( parent, symName, symCategory );
	}

	/**
	 * A symbol counts as chosen exactly when the UMS returns a PMA for its dotted path.
	 */
	protected boolean isSymbolSelected( String symbolPath )
	{
		return m_UMS.getPMA( symbolPath ) != null;
	}
}
