/*
 * A wizard step in which the user picks which model symbols become public model attributes (PMAs)
 * and edits them. A checkbox symbol tree sits on the left, a table of the UMS's PMAs on the upper
 * right, and a settings editor for the selected PMA below it. PMA additions and removals made
 * through the builder model reach the table through TableUpdater. TableUpdater is registered while
 * the table is built and removed in finaliseUMS. Selecting a checked tree leaf selects its table
 * row, and a table selection change feeds the settings editor and rebuilds the focus order.
 */
package valviza.gpromskit.unitspec.builder.pmastep;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valviza.swing.passivetable.JTableForPassiveView;
import com.valviza.swing.passivetable.PassiveTable;
import com.valviza.swing.passivetable.PassiveTableFactory;
import com.valviza.swing.passivetable.PassiveTableListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.metrology.BigDecimalUomConverter;
import valviza.commonkit.models.metrology.SymbolAndNameUomFormatter;
import valviza.expression.ExpressionFactory;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.EditedPma;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.ReadableUms;
import valviza.gpromskit.unitspec.builder.UMSBuilderModel;
import valviza.gpromskit.unitspec.builder.UMSBuilderStep;
import valviza.gpromskit.unitspec.builder.UmsBuilderModelListener;
import valviza.gpromskit.unitspec.builder.pmastep.PMASymbolTreeModel.PMALeafNode;
import valviza.gpromskit.unitspec.builder.pmastep.pmaeditor.DefaultPmaEditorModel;
import valviza.gpromskit.unitspec.builder.pmastep.pmaeditor.PmaEditorController;
import valviza.gpromskit.unitspec.builder.pmastep.pmaeditor.PmaEditorModel;
import valviza.gpromskit.unitspec.builder.pmastep.pmaeditor.PmaEditorView;
import valviza.gpromskit.unitspec.builder.pmastep.pmaeditor.SwingPmaEditorView;
import valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor.PmaColumnName;
import valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor.PmaEditApplier;
import valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor.PmaTableColumnInfo;
import valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor.PmaTableEditor;
import valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor.PmaTableEditorController;
import valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor.SwingPmaTableEditorView;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.Editor;
import valviza.metrology.core.Metrology;
import valviza.util.Problem;
import valviza.util.ServiceLocator;
import valviza.util.gui.CommonIcons;
import valviza.util.gui.FocusTraversalUtil;
import valviza.util.gui.ImageCache;
import valviza.util.gui.ProblemSeverityCellRenderer;

public class PMAStep extends UMSBuilderStep
	implements TreeSelectionListener
{
	private static final String DESCRIPTION = "Specify which MODEL attributes " +
											  "(parameters, variables, " +
											  "selectors and Initialisation " +
											  "Procedure) should be exported " +
											  "as Public Model Attributes.";
	private static final String TITLE = "Public Model Attributes";

	private PMASymbolTree m_SymbolTree;
	private PmaSettingsEditor m_PmaSettingsEditor;
	private PmaTableEditor m_PmaTableEditor;
	private SwingPmaTableEditorView m_PmaTableEditorView;
	/**
	 * Created once at construction so that the same instance registered in createPassiveTable can
	 * later be removed in finaliseUMS.
	 */
	private UmsBuilderModelListener m_TableUpdater = new TableUpdater();

	/**
	 * Mirrors builder-model PMA changes into the table, wrapping each single PMA in a one-element
	 * collection for the editor's add and delete.
	 */
	private class TableUpdater implements UmsBuilderModelListener
	{
		@Override
		public void pmaAdded( PublicModelAttribute pma )
		{
			m_PmaTableEditor.add( Lists.newArrayList( pma ) );
		}

		@Override
		public void pmaRemoved( PublicModelAttribute pma )
		{
			m_PmaTableEditor.delete( Sets.newHashSet( pma ) );
		}
	}

	public PMAStep( UMSBuilderModel builderModel )
	{
		super( TITLE, DESCRIPTION, builderModel );
	}

	/**
	 * Walks the tree selection in order and acts only on the first leaf whose checkbox is set. It
	 * looks up that leaf's PMA by dotted path and selects it in the table. Unchecked leaves and
	 * inner nodes are skipped. JTree returns null when nothing is selected, hence the early
	 * return.
	 */
	public void valueChanged( TreeSelectionEvent evt )
	{
		if( m_SymbolTree.getSelectionPaths() == null )
			return;

		for( TreePath path : m_SymbolTree.getSelectionPaths() )
		{
			if( path.getLastPathComponent() instanceof PMALeafNode )
			{
				PMALeafNode sym = (PMALeafNode)path.getLastPathComponent();
				if( sym.isSelected() )
				{
					PublicModelAttribute pma =
						getBuilderModel().getPma( sym.getPath() );
					m_PmaTableEditor.select( Sets.newHashSet( pma ) );
					return;
				}
			}
		}
	}

	@Override
	protected void initStep()
	{
		// The tree and the settings editor are created before the table editor because
		// PmaTableListener and updateFocusTraversalPolicy use both.
		m_SymbolTree = new PMASymbolTree( getBuilderModel() );
		m_SymbolTree.getSelectionModel().addTreeSelectionListener( this );
		m_PmaSettingsEditor =
			new PmaSettingsEditor( getBuilderModel().getUMSUnderConstruction(),
								   getBuilderModel().getModelEntity() );

		JPanel pmaTableEditorPanel = new JPanel();
		// This call also sets m_PmaTableEditorView and registers m_TableUpdater. It must therefore
		// run before the table is filled and before the focus order is built.
		m_PmaTableEditor = createPmaTableEditor( pmaTableEditorPanel );
		initPmaTableEditorContent();

		updateFocusTraversalPolicy();

		JScrollPane symTreePane = new JScrollPane( m_SymbolTree );
		JScrollPane pmaSettingsPane = new JScrollPane( m_PmaSettingsEditor );
		symTreePane.setBorder( BorderFactory.createTitledBorder("Model symbols" ) );
		pmaTableEditorPanel.setBorder(
			BorderFactory.createTitledBorder( "Public Model Attributes" ) );
		pmaSettingsPane.setBorder(
			BorderFactory.createTitledBorder( "PMA settings" ) );

		JSplitPane splitPaneV =
			new JSplitPane( JSplitPane.VERTICAL_SPLIT,
							pmaTableEditorPanel, pmaSettingsPane );
		JSplitPane splitPaneH =
			new JSplitPane( JSplitPane.HORIZONTAL_SPLIT,
							symTreePane, splitPaneV );
		// Pixel positions: the table panel starts 200 px tall and the symbol tree 250 px wide.
		splitPaneV.setDividerLocation( 200 );
		splitPaneH.setDividerLocation( 250 );

		add( splitPaneH, BorderLayout.CENTER );
	}

	/**
	 * Builds one query, expression factory and metrology instance and shares them between the
	 * table's columns and the row editor. The controller that wires table, view, editor and
	 * applier is returned as the table editor itself.
	 */
	private PmaTableEditor createPmaTableEditor( JPanel pmaTableEditorPanel )
	{
		JTableForPassiveView jTable = createJTableForPmas();

		Metrology metrology = ServiceLocator.get( Metrology.class );
		ModelEntity modelEntity = getBuilderModel().getModelEntity();
		GpromsModelQuery gpromsModelQuery = new GpromsModelQuery( modelEntity );
		PublicModelAttributeQuery pmaQuery =
			new PublicModelAttributeQuery( gpromsModelQuery );
		GpromsExpressionFactory expressionFactory =
			GpromsExpressionFactory.create( gpromsModelQuery );

		PassiveTable<PublicModelAttribute> pmaTable =
			createPassiveTable( jTable, pmaQuery, expressionFactory, metrology );
		setColumnRenderers( jTable );
		m_PmaTableEditorView =
			new SwingPmaTableEditorView( pmaTableEditorPanel, jTable );
		Editor<EditedPma> pmaEditor =
			createPmaEditor( pmaTableEditorPanel, pmaQuery, expressionFactory,
							 metrology );
		PmaTableEditorController controller =
			new PmaTableEditorController( m_PmaTableEditorView, pmaTable,
										  pmaEditor, new PmaEditApplier() );
		controller.installListeners();

		return controller;
	}

	/**
	 * The tab order runs tree first, then the table view's components, then the settings editor's
	 * components. It is rebuilt after each non-empty table selection so it follows the settings
	 * editor's current components.
	 */
	private void updateFocusTraversalPolicy()
	{
		List<JComponent> focusableComps = Lists.newArrayList();

		focusableComps.add( m_SymbolTree );
		focusableComps.addAll( m_PmaTableEditorView.getFocusableComponents() );
		focusableComps.addAll( m_PmaSettingsEditor.getFocusableComponents() );
		FocusTraversalUtil.initFocusTraversal(
			focusableComps.toArray( new JComponent[ focusableComps.size() ] ) );
	}

	private JTableForPassiveView createJTableForPmas()
	{
		JTableForPassiveView jTable = new JTableForPassiveView();
		// The problems and type columns only show an icon, so they are fixed to icon width plus 6
		// px; a 16 px icon gives 22 px. Columns are addressed by PmaColumnName ordinal, so the
		// enum order must match the column order.
		int width = CommonIcons.ERROR_ICON.getIconWidth() + 6;
		jTable.fixColumnWidth( PmaColumnName.PROBLEMS.ordinal(), width );
		jTable.fixColumnWidth( PmaColumnName.TYPE.ordinal(), width );
		jTable.setDefaultRenderer( Problem.Severity.class,
								   new ProblemSeverityCellRenderer() );
		// With single selection, selectionChanged receives at most one PMA.
		jTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

		return jTable;
	}

	private void setColumnRenderers( JTableForPassiveView jTable )
	{
		TableColumnModel columnModel = jTable.getColumnModel();
		columnModel.getColumn( PmaColumnName.TYPE.ordinal() ).
			setCellRenderer( new PmaTypeTableCellRenderer() );
	}

	private PassiveTable<PublicModelAttribute>
		createPassiveTable( JTableForPassiveView jTable,
							PublicModelAttributeQuery pmaQuery,
							ExpressionFactory expressionFactory,
							Metrology metrology )
	{
		PmaTableColumnInfo columnInfo =
			new PmaTableColumnInfo( pmaQuery, expressionFactory, metrology );
		PassiveTable<PublicModelAttribute> passiveTable =
				new PassiveTableFactory().
					createSwingTable( jTable, columnInfo.getColumnClasses(),
									  columnInfo );
		passiveTable.addListener( new PmaTableListener() );
		// Registered here, so the table follows builder-model changes from the moment it exists.
		getBuilderModel().addListener( m_TableUpdater );

		return passiveTable;
	}

	/**
	 * Loads the PMAs already in the UMS, sorts them by type and selects the first row. An empty
	 * UMS leaves the table with no selection.
	 */
	private void initPmaTableEditorContent()
	{
		PublicModelAttribute[] pmas =
			getBuilderModel().getUMSUnderConstruction().getPMA();
		m_PmaTableEditor.add( Lists.newArrayList( pmas ) );
		m_PmaTableEditor.sort( PmaColumnName.TYPE );

		if( pmas.length > 0 )
			m_PmaTableEditor.selectRows( Sets.newHashSet( 0 ) );
	}

	private Editor<EditedPma>
		createPmaEditor( Component parent, PublicModelAttributeQuery pmaQuery,
						 ExpressionFactory expressionFactory, Metrology metrology )
	{
		ReadableUms ums = getBuilderModel().getUMSUnderConstruction();
		PmaEditorModel model =
			new DefaultPmaEditorModel(
				ums, pmaQuery, metrology,
				new BigDecimalUomConverter( metrology ), expressionFactory );
		PmaEditorView view =
			new SwingPmaEditorView(
					parent, new SymbolAndNameUomFormatter( metrology, false ) );
		PmaEditorController controller = new PmaEditorController( model, view );
		// Links the editor's view and model before the controller is handed out as the PMA row
		// editor.
		controller.installViewListenerAndUpdateView();

		return controller;
	}

	/**
	 * Invalid PMAs are dropped first, then the table updater is detached so later builder-model
	 * changes no longer reach this step's table.
	 */
	@Override
	public void finaliseUMS()
	{
		UMSBuilderModel umsBuilderModel = getBuilderModel();
		umsBuilderModel.removeInvalidPmas();
		umsBuilderModel.removeListener( m_TableUpdater );
	}

	// >>-------------------< PmaTableListener implementation >-------------------<<

	private class PmaTableListener implements PassiveTableListener
	{
		@Override
		public void selectionChanged()
		{
			List<PublicModelAttribute> selected = m_PmaTableEditor.getSelected();
			if( selected.isEmpty() )
			{
				m_PmaSettingsEditor.setPMA( null );
				return;
			}
			for( PublicModelAttribute pma : selected )
				m_PmaSettingsEditor.setPMA( pma );
			updateFocusTraversalPolicy();
		}

		@Override
		public void onEdit()
		{
		}
	}

	/**
	 * Treats each type-column value as a SymbolCategory and adds the icon for that category to the
	 * default label.
	 */
	private static class PmaTypeTableCellRenderer extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent( JTable table, Object value,
														boolean isSelected,
														boolean hasFocus, int row,
														int column )
		{
			SymbolCategory symbolType = (SymbolCategory)value;
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value,
														isSelected, hasFocus,
														row, column);
			String iconResourceKey =
				PublicModelAttributes.getIconResourceKeyFor( symbolType );
			label.setIcon( ImageCache.getIcon( iconResourceKey ) );
			return label;
		}
	}
}
