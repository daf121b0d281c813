/*
 * Builds the editor view for an estimation entity, with tabs for experiments and measurements,
 * parameters to be estimated, and the language text. A single validation manager collects
 * validators from the experiment, measurement group and parameter panels. Any change to the
 * parameter table revalidates the whole view, and the problems pane shows one problem at a time.
 * Each parameter row maps to an estimate group, with columns for path, initial guess, fixed flag,
 * lower bound and upper bound. A fixed group shows its guess in both bound columns and locks them.
 */
package valviza.gpromskit.views;

import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import valviza.commonkit.completion.CompletionCellEditor;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.expression.CalculationException;
import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.models.mv.EstimateGroup;
import valviza.gpromskit.models.mv.Estimation;
import valviza.gpromskit.models.mv.ScopedSimpleSlicedPathList;
import valviza.gpromskit.models.validation.mv.EstimateGroupValidator;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.gpromskit.views.mia.MiaConfiguration;
import valviza.gpromskit.views.mia.MiaNodeReferenceValueCalculator;
import valviza.gpromskit.views.mia.MiaTableCellRenderer;
import valviza.gpromskit.views.mia.MiaTableSorterComparator;
import valviza.gpromskit.views.mia.MiaTreeModel;
import valviza.gpromskit.views.mia.MiaTreeNodes;
import valviza.gpromskit.views.mia.PathTreeNode;
import valviza.gpromskit.views.mv.AbstractParameterTableModel;
import valviza.gpromskit.views.mv.MVTables;
import valviza.gpromskit.views.mv.ModelValidationProcessProvider;
import valviza.gpromskit.views.mv.TablePopupProviderPanel;
import valviza.util.Debug;
import valviza.util.PSENumericFormat;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.GuiTimeoutSupplier;
import valviza.util.gui.SingleProblemTableValidator;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingDoubleRenderer;
import valviza.util.gui.ValidatingTableModel;
import valviza.util.gui.ValidationPane;

public class EstimationView extends AbstractModelValidationView<EstimationEntity>
{
	public static final String PARAM_TABLE_NAME = "Parameters to be estimated";
	private static final String EST_INCLUDE_HEADER = "Include in estimation";
	/**
	 * Lets the view framework create one view per estimation entity.
	 */
	public final static GrainViewFactory<EstimationEntity> FACTORY = new AbstractGrainViewFactory<EstimationEntity>()
	{
		@Override
		public GrainView<EstimationEntity> createView(EstimationEntity est)
		{
			return new EstimationView(est);
		}
	};
	private PerformedExperimentTableModel m_ExperimentTableModel = null;
	private final EstimatedParametersPanel m_ParametersPanel;
	private final DialogValidationManager m_DVM = new DialogValidationManager();

	public EstimationView(EstimationEntity estEntity)
	{
		super(estEntity);
		// The parameters panel and experiment table model are created before any validator is
		// attached, since attaching needs their tables.
		m_ParametersPanel = new EstimatedParametersPanel(m_DVM);
		m_ExperimentTableModel = new PerformedExperimentTableModel();
		m_ExperimentPanel = new ExperimentPanel(m_ExperimentTableModel, m_DVM);
		m_ExperimentPanel.attachValidatorToManager(m_DVM);
		m_MeasurementGroupsPanel.attachValidatorToManager(m_DVM);
		m_ParametersPanel.attachValidatorToManager(m_DVM);
		// Tabs are inserted in this order: experiments, parameters, language.
		insertTab(GrainTab.EXPERIMENTS_AND_MEASUREMENTS, m_ExperimentPanel);
		insertTab(GrainTab.PARAMETERS_TO_BE_ESTIMATED, m_ParametersPanel);
		insertTab(GrainTab.LANGUAGE, m_EditorPanel);
		getViewPanel().revalidate();
		initTabListener();
		// This runs last so the overridden setEditable can reach the parameters table created
		// above.
		setEditable(estEntity.isWritable());
	}

	Estimation getEstimation()
	{
		return getModel().getEstimation();
	}

	@Override
	protected void updateTabView()
	{
		// Only the parameters and experiments tabs are refreshed when selected; other tabs are
		// left as they are.
		switch (getTabbedPane().getSelectedGrainTab())
		{
			case PARAMETERS_TO_BE_ESTIMATED:
				m_ParametersPanel.updateView();
				break;
			case EXPERIMENTS_AND_MEASUREMENTS:
				m_ExperimentPanel.updateView();
				break;
		}
	}

	@Override
	public void setEditable(boolean flag)
	{
		super.setEditable(flag);
		// The parameters table belongs to this view, so the base class cannot reach it and the
		// flag is passed on here.
		m_ParametersPanel.m_ParametersTable.setEditable(flag);
	}

	private class EstimatedParametersTableModel extends AbstractParameterTableModel
	{
		private final MiaNodeReferenceValueCalculator m_ReferenceValueCalculator;
		private final GuiTimeoutSupplier m_TimeoutSupplier = GuiTimeoutSupplier.create(1000);
		private static final String PARAMETER_STRING = "Parameter to be estimated";
		private static final String GUESS_STRING = "Initial guess";
		private static final String FIXED_STRING = "Fixed?";
		private static final String LB_STRING = "Lower bound";
		private static final String UB_STRING = "Upper bound";

		public EstimatedParametersTableModel()
		{
			super(getModel());
			m_ReferenceValueCalculator = new MiaNodeReferenceValueCalculator(new ModelValidationProcessProvider(getModel()));
		}

		@Override
		public int getColumnCount()
		{
			// The columns are 0 path, 1 initial guess, 2 fixed, 3 lower bound, 4 upper bound.
			return 5;
		}

		@Override
		public Class<?> getColumnClass(int columnIdx)
		{
			switch (columnIdx)
			{
				case 0:
					// The path column's class comes from the base model; String and
					// ScopedSimpleSlicedPathList both have a renderer and editor registered below.
					return super.getColumnClass(columnIdx);
				case 2:
					return Boolean.class;
				default:
					return Double.class;
			}
		}

		@Override
		public String getColumnName(int columnIdx)
		{
			switch (columnIdx)
			{
				case 0:
					return PARAMETER_STRING;
				case 1:
					return GUESS_STRING;
				case 2:
					return FIXED_STRING;
				case 3:
					return LB_STRING;
				default:
					return UB_STRING;
			}
		}

		@Override
		public boolean isCellEditable(int rowIdx, int columnIdx)
		{
			if (isEditAllowed())
			{
				// Path cells are read-only unless direct editing is allowed, even on the new row.
				if (columnIdx == 0 && !MiaConfiguration.isDirectEditingAllowed())
					return false;
				// The new row has no estimate group yet, so only its path can be typed.
				if (isNewRowIndex(rowIdx))
					return columnIdx == 0;
				EstimateGroup eg = getEstimation().getEstimateGroup(rowIdx);
				// Fixed groups display their guess in the bound columns, so those cells cannot be
				// edited.
				if (eg.isValueFixed() && (columnIdx == 3 || columnIdx == 4))
					return false; // can't edit the bounds
				return true;
			}
			else
				return false;
		}

		@Override
		protected Object getValue(EstimateGroup eg, int columnIdx)
		{
			switch (columnIdx)
			{
				// For a fixed group with guess 2.5, both bound columns show 2.5. The stored bounds
				// are left untouched.
				case 3:
					if (eg.isValueFixed())
						return eg.getDefault();
					else
						return eg.getLowerBound();
				case 2:
					return eg.isValueFixed();
				case 4:
					if (eg.isValueFixed())
						return eg.getDefault();
					else
						return eg.getUpperBound();
				default:
					return super.getValue(eg, columnIdx);
			}
		}

		@Override
		protected void updateEstimateGroup(EstimateGroup eg, Object value, int rowIdx, int columnIdx)
		{
			try
			{
				// Columns 2 to 4 are applied here, and the base class then still receives every
				// edit. A value that fails to parse returns early and also skips the base class.
				switch (columnIdx)
				{
					case 2:
						eg.setValueFixed(TableUtilities.booleanValue(value));
						break;
					case 3:
						eg.setLowerBound(TableUtilities.doubleValue(value));
						break;
					case 4:
						eg.setUpperBound(TableUtilities.doubleValue(value));
						break;
				}
			}
			catch (NumberFormatException ex)
			{
				return;
			}
			super.updateEstimateGroup(eg, value, rowIdx, columnIdx);
		}

		@Override
		public Problem getProblemForCell(Object value, int rowIdx, int columnIdx)
		{
			// must not try to validate when the row is being deleted, or is the new row, etc.
			if (rowIdx < 0 || isNewRowIndex(rowIdx))
				return null;
			EstimateGroup eg = getEstimation().getEstimateGroup(rowIdx);
			EstimateGroupValidator estimateGroupValidator = new EstimateGroupValidator(eg);
			switch (columnIdx)
			{
				case 0:
					return super.getProblemForCell(value, rowIdx, columnIdx);
				case 1:
					return getProblemWithInitialGuess(eg, estimateGroupValidator);
				case 3:
				case 4:
					// Both bound cells report the same ordering problem, so either cell flags it.
					return estimateGroupValidator.validateUpperBoundIsGreaterThanLowerBound();
			}
			// The fixed column never reports a problem.
			return null;
		}

		private Problem getProblemWithInitialGuess(EstimateGroup eg, EstimateGroupValidator estimateGroupValidator)
		{
			Problem problem = estimateGroupValidator.validateInitialGuessIsWithinBounds();
			// A guess outside the bounds takes precedence, and only a guess within bounds is
			// checked against the flowsheet value.
			return problem != null ? problem : getProblemWithOutOfSyncInitialGuess(eg);
		}

		private Problem getProblemWithOutOfSyncInitialGuess(EstimateGroup eg)
		{
			try
			{
				MiaTreeModel treeModel = getMiaTreeModel();
				// With no tree model, or no node for the path, there is nothing to compare against
				// and no warning is given.
				if (treeModel == null)
					return null;
				PathTreeNode node = treeModel.findNodeWithPath(eg.getSingleVariablePath());
				if (node == null)
					return null;
				double value = MiaTreeNodes.getInitialMiaValue(node, m_ReferenceValueCalculator, m_TimeoutSupplier.get());
				// The comparison is exact. A reference of 300.0 against a guess of 300.0 is
				// silent, while a guess of 298.15 warns and quotes 300.0.
				if (Double.isNaN(value) || value == eg.getDefault())
					return null;
				return Problems.newWarning("The initial guess differs from the assignment made on the flowsheet dialog (" + value + ")");
			}
			catch (CalculationException cx)
			{
				// Calculation and parse failures are logged and treated as no problem, so
				// validating a cell does not throw these.
				Debug.caught(cx);
				return null;
			}
			catch (NumberFormatException nfx)
			{
				Debug.caught(nfx);
				return null;
			}
		}
	}

	/**
	 * The table for the Experiment table in the tabbed pane
	 */
	private class PerformedExperimentTableModel extends AbstractExperimentListTableModel
	{

		public PerformedExperimentTableModel()
		{
			super(getModel());
		}

		@Override
		public Class<? extends AbstractExperimentEntity> getAllowedExperiments()
		{
			return ExperimentPerformedEntity.class;
		}

		@Override
		protected String getOtherHeader(int columnIdx)
		{
			// Every extra column shares this one header.
			return EST_INCLUDE_HEADER;
		}
	}

	private class EstimatedParametersPanel extends TablePopupProviderPanel
	{
		private final PSESortableTable m_ParametersTable;
		private final ValidationPane m_ProblemsPanel;

		public EstimatedParametersPanel(DialogValidationManager dvm)
		{
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			m_ParametersTable = createParametersTable();
			// table layout sizes: -1.0 fills the remaining space, -2.0 uses the preferred size
			double[][] layout = { { -1.0, -2.0 }, { -1.0 } };
			// The table fills the left column and the buttons take their preferred width on the
			// right.
			JPanel parametersPanel = new JPanel(DialogUtilities.newTableLayout(layout));
			parametersPanel.add(createParametersScroll(m_ParametersTable), "0,0");
			parametersPanel.add(createButtonPanel(m_ParametersTable), "1,0");
			m_ProblemsPanel = dvm.createErrorPane();
			// Only one problem is shown at a time.
			m_ProblemsPanel.setDisplayLimit(1);
			add(parametersPanel, BorderLayout.CENTER);
			add(m_ProblemsPanel, BorderLayout.SOUTH);
		}

		private void attachValidatorToManager(DialogValidationManager dvm)
		{
			TableModel tm = m_ParametersTable.getUnsortedModel();
			// The validator gets the unsorted model, which is cast to ValidatingTableModel and
			// supplies the per-cell problems.
			dvm.attachValidator(m_ParametersTable, new SingleProblemTableValidator((ValidatingTableModel) tm));
		}

		private JPanel createButtonPanel(PSESortableTable table)
		{
			Action removeAction = table.getDeleteAction();
			JButton delRowButton = DialogUtilities.createTextOnlyNonFocusingButton(removeAction);
			Action selectEstimateMiaAction = createSelectEstimateMiaActionAndAddEnablerSupport("&Select...", "Select parameters to be estimated");
			return DialogUtilities.createVerticalButtonPanel(new JButton[] { new JButton(selectEstimateMiaAction), delRowButton });
		}

		private JScrollPane createParametersScroll(PSETable table)
		{
			JScrollPane scroll = new JScrollPane(table);
			table.setMinimumRowsToShow(2);
			// Every table model event revalidates the whole view, not just the parameters table.
			table.getModel().addTableModelListener(new TableModelListener()
			{
				@Override
				public void tableChanged(TableModelEvent e)
				{
					m_DVM.validate(true);
				}
			});
			return scroll;
		}

		private PSESortableTable createParametersTable()
		{
			// The same process provider feeds both the sort comparator's labels and the path
			// renderer.
			ProcessProvider processProvider = new ModelValidationProcessProvider(getModel());
			EstimatedParametersTableModel tableModel = new EstimatedParametersTableModel();
			PSESortableTable table = MVTables.newSortableTable(tableModel, m_CompletionQuery);
			table.setTableSorterComparator(new MiaTableSorterComparator(tableModel, new MiaLabelProvider(processProvider)));
			table.setName(PARAM_TABLE_NAME);
			table.enableCutAction();
			TableCellRenderer miaRenderer = new MiaTableCellRenderer(processProvider);
			// Path cells can hold a String or a ScopedSimpleSlicedPathList, so the renderer and
			// the completion editor are registered for both.
			table.setDefaultRenderer(String.class, miaRenderer);
			table.setDefaultRenderer(ScopedSimpleSlicedPathList.class, miaRenderer);
			TableCellEditor ctce = new CompletionCellEditor(m_CompletionQuery);
			table.setDefaultEditor(String.class, ctce);
			table.setDefaultEditor(ScopedSimpleSlicedPathList.class, ctce);
			table.setDefaultRenderer(Double.class, new ValidatingDoubleRenderer(ServiceLocator.get(PSENumericFormat.class)));
			// The preferred widths are in the ratio 10:2:1:2:2 for path, guess, fixed, lower and
			// upper.
			TableUtilities.setColumnPreferredWidths(table, new int[] { 40000, 8000, 4000, 8000, 8000 });
			return table;
		}

		public void updateView()
		{
			// The view revalidates first, then redraws every row from the current estimation so
			// changes made elsewhere appear.
			EstimationView.this.m_DVM.validate(true);
			refreshTable();
		}

		private void refreshTable()
		{
			((AbstractTableModel) m_ParametersTable.getUnsortedModel()).fireTableDataChanged();
		}
	}
}
