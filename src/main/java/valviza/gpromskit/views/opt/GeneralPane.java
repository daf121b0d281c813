/*
 * Builds and keeps in step the general settings panel of an optimisation entity: the process, the
 * objective function and its direction, the optimisation type, the time horizon, the initial point
 * and the control intervals table. User edits go from the Swing controls into OptimisationEntity
 * setters. Entity events come back through ControlIntervalModel, which doubles as the
 * OptimisationEntityListener, and refresh the controls. The shared m_Adjusting flag is raised
 * while the panel writes to its own controls, so their listeners skip sending those writes back to
 * the entity. installListeners and uninstallListeners must be called as a pair around the panel's
 * registration with the view manager.
 */
package valviza.gpromskit.views.opt;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Group;
import valviza.commonkit.views.ActiveViewChangedEvent;
import valviza.commonkit.views.ActiveViewListener;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.commonkit.views.models.DefaultGrainComboBoxModel;
import valviza.gPROMS.IOptimisationEntityPackage.OptimisationType;
import valviza.gpromskit.completion.AttributeResultItem;
import valviza.gpromskit.completion.DynamicQuery;
import valviza.gpromskit.models.GroupDescriptor;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.common.ConstraintEvent;
import valviza.gpromskit.models.opt.ContinuousTuple;
import valviza.gpromskit.models.opt.ControlEvent;
import valviza.gpromskit.models.opt.ControlIntervalEvent;
import valviza.gpromskit.models.opt.GStoreChangeEvent;
import valviza.gpromskit.models.opt.OptimisationEntityListener;
import valviza.gpromskit.models.opt.OptimisationObjectiveEvent;
import valviza.gpromskit.models.opt.OptimisationProcessEvent;
import valviza.gpromskit.models.opt.OptimisationTypeEvent;
import valviza.gpromskit.unitspec.PathToMia;
import valviza.gpromskit.unitspec.UnitSpecUtils;
import valviza.gpromskit.views.EntityViewUtilities;
import valviza.gpromskit.views.mia.CalculatedVariableTreeModelFactory;
import valviza.gpromskit.views.mia.PathTreeNode;
import valviza.gpromskit.views.mia.SelectMiaAction;
import valviza.gpromskit.views.mia.SingleSelectionMiaUpdater;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.Enabler;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.SimpleVerifier;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingTableModel;

/**
 * The general panel of an optimisation entity view.
 */
public class GeneralPane extends PopupProviderPanel implements ChangeListener, ListSelectionListener {
	private static final String[] CI_COLUMN_NAMES =
			{"From", "To", "Duration", "Fixed?", "Lower bound", "Upper bound"};
	/**
	 * One preferred width per entry of CI_COLUMN_NAMES, in the same order, applied to the table by
	 * TableUtilities; both arrays must keep the same length.
	 */
	static final int[] CI_DEFAULT_COLUMN_WIDTHS = new int[] {800, 800, 1000, 500, 1000, 1000};

	private final JComboBox m_Process;
	private final JFormattedTextField m_ObjectiveFunc;
	private final JRadioButton m_Maximise = new JRadioButton("Maximise", true);
	private final JRadioButton m_Minimise = new JRadioButton("Minimise", false);
	private final JComboBox m_OptType;
	private final IntervalPanel m_Horizon = new IntervalPanel();
	private final InitialPointPanel m_InitialPointPane;
	/**
	 * Static, so it is shared by every GeneralPane; the constructor stores the layout cell here so
	 * showInitialPointPane can put the pane back in the same place after removeInitialPointPane
	 * takes it out.
	 */
	private static String m_InitialPointPanePosition;
	private final OptTable m_Intervals;
	private final OptimisationEntity m_Entity;
	/**
	 * Re-entrancy guard: true while the panel itself is pushing entity state into its controls, so
	 * control listeners that check it do not write those values back to the entity.
	 */
	private boolean m_Adjusting = false;
	private Action m_DuplicateIntervalAction = new DuplicateIntervalAction();
	private OptTypeListener m_OptTypeListener = new OptTypeListener();
	private TitledBorder m_HorizonTitle;
	private TitledBorder m_IntervalsTitle;

	/**
	 * Deletes the selected control intervals but never leaves the table empty: with one row, or
	 * nothing selected, it does nothing. Example: 4 rows with rows 1 and 2 selected; both are
	 * removed, the row count drops to 2, and row min(1, 1) = 1 is selected.
	 */
	private Action m_DeleteIntervalAction = new AbstractAction("Delete") {
		@Override
		public void actionPerformed(final ActionEvent evt) {
			int[] rows = m_Intervals.getSelectedRows();
			if (rows.length == 0 || m_Intervals.getRowCount() == 1) {
				return;
			}

			// Decide which rows to delete. Normally this is the current selection, but if
			// every row is selected, the last selected row is kept so that one interval remains.
			if (rows.length == m_Intervals.getRowCount()) {
				int[] allButOne = new int[rows.length - 1];
				System.arraycopy(rows, 0, allButOne, 0, allButOne.length);
				rows = allButOne;
			}

			m_Entity.removeControlIntervals(rows);
			// The row count is read after the removal, so clamping to the new last row keeps the
			// selection index in range when the deleted block was at the end.
			int row = Math.min(rows[0], m_Intervals.getRowCount() - 1);
			m_Intervals.setRowSelectionInterval(row, row);
		}
	};

	private final Enabler m_SelectObjectiveActionsEnabler = new Enabler();
	private final ActiveViewListener m_OptimisationActiveViewListener = new OptimisationActiveViewListener();

	/**
	 * Receives notification of active view changes, and updates the
	 * objective function label correspondingly.
	 */
	private class OptimisationActiveViewListener implements ActiveViewListener {
		@Override
		public void activeViewChanged(ActiveViewChangedEvent e) {
			// Null when no view is open for this entity; the field is refreshed only when the
			// newly active view is this entity's view.
			GrainView<OptimisationEntity> optimisationView = ServiceLocator.get(GrainViewManager.class).getOpenView(m_Entity);
			GrainViewManager.ViewChangeInfo viewChangeInfo = e.getNewActiveView();
			if (optimisationView != null && Objects.equal(viewChangeInfo.view, optimisationView)) {
				updateObjectiveFunctionField();
			}
		}
	}

	/**
	 * Table model of the control intervals of the optimisation entity.
	 */
	private class ControlIntervalModel extends AbstractTableModel implements ValidatingTableModel, OptimisationEntityListener {
		/**
		 * Registers with the entity, so interval, process, objective, type and GStore events reach
		 * both the table and the rest of this panel.
		 */
		public ControlIntervalModel() {
			m_Entity.addOptimisationEntityListener(this);
		}

		@Override
		public String getColumnName(final int column) {
			return CI_COLUMN_NAMES[column];
		}

		@Override
		public int getRowCount() {
			// Zero rows when the entity or its interval list is null, so the table can be built
			// before intervals exist.
			if (m_Entity == null || m_Entity.getIntervals() == null) {
				return 0;
			} // else
			return m_Entity.getIntervals().size();
		}

		@Override
		public int getColumnCount() {
			return CI_COLUMN_NAMES.length;
		}

		@Override
		public Object getValueAt(int row, final int column) {
			double from = 0.0;
			double to = 0.0;

			// Accumulate durations up to the requested row to get its start and end
			final Iterator<ContinuousTuple> i = m_Entity.getIntervals().iterator();
			ContinuousTuple tuple = null;
			// The do-while runs row + 1 times because of the post-decrement test. Example:
			// durations 2, 3, 5 and row 1: the first pass gives from 0, to 2; the second gives
			// from 2, to 5, and the loop stops, so row 1 shows From 2, To 5.
			do {
				from = to;
				tuple = i.next();
				to += tuple.getInitial();
			} while (row-- != 0);

			switch (column) {
				case 0:
					return from;
				case 1:
					return to;
				case 2:
					return tuple.getInitial();
				case 3:
					return tuple.isFixed();
				case 4:
					return tuple.getLower();
				case 5:
					return tuple.getUpper();
				default:
					ErrorService.error("Invalid column requested: " + column);
					return "<ERROR>";
			}
		}

		@Override
		public void setValueAt(final Object value, final int row, final int column) {
			final ContinuousTuple tuple = getContinuousInterval(row);

			try {
				switch (column) {
					case 0:
					case 1:
						ErrorService.error("Attempt to set read-only column " + column);
						break;

					// A new duration shifts the From and To of this row and of every later row, so
					// all rows from here to the end are repainted.
					case 2:
						tuple.setInitial(((Double) value).doubleValue());
						// Casts assume the cell editors supply Double and Boolean values for these
						// columns.
						fireTableRowsUpdated(row, getRowCount() - 1);
						break;

					case 3:
						tuple.setFixed(value.equals(Boolean.TRUE));
						break;

					case 4:
						tuple.setLower(((Double) value).doubleValue());
						break;

					case 5:
						tuple.setUpper(((Double) value).doubleValue());
						break;

					default:
						ErrorService.error("Invalid column requested: " + column);
						break;
				}
				fireTableRowsUpdated(row, row);
			} catch (final NumberFormatException exc) {
				// Don't set..
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Nothing is editable when the entity fails to parse or is read-only.
			if (!m_Entity.parse(false) || !m_Entity.isWritable()) {
				return false;
			}
			if (column == 0 || column == 1) {
				return false;
			} // else
			// The bounds can be edited only while the interval is not fixed.
			if (column == 4 || column == 5) {
				return !getContinuousInterval(row).isFixed();
			}
			return true;
		}

		/**
		 * Each entity callback first checks m_Adjusting, so events caused by the panel's own
		 * updates are dropped instead of looping back.
		 */
		public void optimisationProcessChanged(final OptimisationProcessEvent evt) {
			if (m_Adjusting) {
				return;
			} // else
			m_Adjusting = true;
			try {
				setProcessControlText();
				m_Intervals.revalidate();
				m_Intervals.repaint();
			} finally {
				m_Adjusting = false;
			}
		}

		public void optimisationObjectiveChanged(final OptimisationObjectiveEvent evt) {
			if (m_Adjusting) {
				return;
			} // else
			m_Adjusting = true;
			try {
				if (m_Entity.isMaximised()) {
					m_Maximise.setSelected(true);
				} else {
					m_Minimise.setSelected(true);
				}
				updateObjectiveFunctionControls();
			} finally {
				m_Adjusting = false;
			}
		}

		public void optimisationTypeChanged(final OptimisationTypeEvent evt) {
			if (m_Adjusting) {
				return;
			} // else
			m_Adjusting = true;
			try {
				// The event's kind picks the layout in the same way as initialiseOptTypeSpecifics;
				// the selection it sets in the type combo is ignored by OptTypeListener because
				// m_Adjusting is set.
				if (evt.isDynamic()) {
					initialiseViewForTypeDynamic(evt.getHorizon());
				} else if (evt.isSteadyState()) {
					initialiseViewForTypeSteadyState();
				} else if (evt.isPoint()) {
					initialiseViewForTypePoint();
				} else {
					initialiseViewForTypeUnspecified();
				}
				invalidate(); // Needed to recompute sizes and positions
				validate(); // Needed to recompute sizes and positions
				// The row count and contents depend on the type, so the whole table is refreshed.
				fireTableDataChanged();
				repaint();
			} finally {
				m_Adjusting = false;
			}
		}

		/**
		 * Added or removed intervals change the row count and every later From/To, so the whole
		 * table is refreshed rather than single rows.
		 */
		public void controlIntervalsAdded(final ControlIntervalEvent evt) {
			fireTableDataChanged();
		}

		public void controlIntervalsRemoved(final ControlIntervalEvent evt) {
			fireTableDataChanged();
		}

		public void controlAdded(final ControlEvent evt) {
		}

		public void controlRemoved(final ControlEvent evt) {
		}

		public void constraintsAdded(final ConstraintEvent evt) {
		}

		public void constraintsRemoved(final ConstraintEvent evt) {
		}

		/**
		 * Pushes the entity's current GStore file list into the initial-point pane whenever it
		 * changes.
		 */
		public void gStoreFileListChanged(final GStoreChangeEvent evt) {
			m_InitialPointPane.setGStore(m_Entity.getGStoreFileList());
		}

		public ContinuousTuple getContinuousInterval(final int row) {
			return m_Entity.getIntervals().get(row);
		}

		/**
		 * Columns 0 and 1 are always valid. Other cells are valid only when the stored interval is
		 * valid and its duration, lower and upper bounds are all strictly positive; otherwise an
		 * empty error Problem is returned.
		 */
		public Problem isCellValid(final Object value, final int row, final int column) {
			final ContinuousTuple interval = m_Entity.getIntervals().get(row);
			final boolean valid =
					(column == 0) || (column == 1) ||
					(interval.isValid() && interval.getInitial() > 0.0 && interval.getLower() > 0.0 && interval.getUpper() > 0.0);
			return valid ? null : Problems.emptyError();
		}
	}

	/**
	 * Builds the intervals table on a new ControlIntervalModel. This panel is its selection
	 * listener, which drives enabling of the Delete action.
	 */
	private OptTable createControlIntervalTable() {
		final OptTable table = new OptTable(new ControlIntervalModel());

		table.getSelectionModel().addListSelectionListener(this);
		// Single-interval selection keeps selected rows contiguous, which DuplicateIntervalAction
		// relies on when it reselects rows[0] to rows[last].
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// Sizes the scroll viewport to the table's preferred size at build time.
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		TableUtilities.setColumnPreferredWidths(table, CI_DEFAULT_COLUMN_WIDTHS);

		return table;
	}

	/**
	 * Duplicates the selected control intervals.
	 */
	private class DuplicateIntervalAction extends AbstractAction {
		public DuplicateIntervalAction() {
			super("Duplicate");
		}

		@Override
		public void actionPerformed(final ActionEvent evt) {
			int[] rows = m_Intervals.getSelectedRows();
			if (rows.length == 0) {
				return;
			}

			// Each selected interval is copied through the ContinuousTuple copy constructor, so
			// the new rows do not share state with the originals.
			final ContinuousTuple[] intervals = new ContinuousTuple[rows.length];
			List<ContinuousTuple> current = m_Entity.getIntervals();
			for (int index = 0; index != rows.length; index++) {
				intervals[index] = new ContinuousTuple(current.get(rows[index]));
			}
			// Where the copies land is decided by the entity; the panel then selects the same row
			// range it had.
			m_Entity.addControlIntervals(rows, intervals);
			m_Intervals.getSelectionModel().setSelectionInterval(rows[0], rows[rows.length - 1]);
		}
	}

	/**
	 * Applies the optimisation type chosen in the combo box to the entity.
	 */
	private class OptTypeListener implements Runnable, ItemListener {
		/**
		 * Runs on the event thread after the combo selection settles. The type change and the
		 * follow-up adjustments are wrapped in one compound edit on the entity.
		 */
		@Override
		public void run() {
			OptType optType = (OptType) m_OptType.getSelectedItem();
			// A null selection (the blank shown for an unspecified type) leaves the entity
			// untouched.
			if (optType == null) {
				return;
			}

			m_Entity.startCompoundEdit();
			changeOptimisationType(optType);
			performAdjustments();
			m_Entity.endCompoundEdit();
		}

		/**
		 * Maps the three selectable types to entity calls; any other value, including UNSPECIFIED,
		 * throws IllegalArgumentException.
		 */
		private void changeOptimisationType(OptType optType) {
			switch (optType) {
				case POINT:
					m_Entity.changeToPointType();
					break;
				case SS_Via_TR:
					m_Entity.changeToSSViaTRType();
					break;
				case DYNAMIC:
					m_Entity.changeToDynamicType();
					break;
				default:
					throw new IllegalArgumentException();
			}
		}

		private void performAdjustments() {
			// The flag is raised while the selection is cleared, so handlers that check it ignore
			// the change; Delete is disabled because no row stays selected.
			m_Adjusting = true;
			try {
				m_Intervals.clearSelection();
				m_DeleteIntervalAction.setEnabled(false);
			} finally {
				m_Adjusting = false;
			}
		}

		@Override
		public void itemStateChanged(final ItemEvent evt) {
			assert evt.getSource() == m_OptType;
			// Selections the panel sets itself while m_Adjusting is true are ignored, and only the
			// SELECTED half of an item change is acted on, so each user choice runs once.
			if (m_Adjusting) {
				return;
			}
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				// Deferred with invokeLater so the entity change happens after the combo has
				// finished its own event handling.
				SwingUtilities.invokeLater(this);
			}
		}
	}

	public GeneralPane(final OptimisationEntity model) {
		// The layout is set later, once the TableLayout grid is built.
		super((LayoutManager) null);

		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		m_Entity = model;

		// The table and initial-point pane are created before the combos because the
		// ControlIntervalModel constructor reads m_Entity, which must already be assigned.
		m_Intervals = createControlIntervalTable();

		m_InitialPointPane = new InitialPointPanel(m_Entity);

		m_Process = createProcessCombo();
		m_ObjectiveFunc = createObjectiveFunctionField();
		// Restrict width of process to width of objective function
		m_Process.setPreferredSize(new Dimension(m_ObjectiveFunc.getPreferredSize().width, m_Process.getPreferredSize().height));

		ButtonGroup minMaxGroup = new ButtonGroup();
		minMaxGroup.add(m_Maximise);
		minMaxGroup.add(m_Minimise);

		// Both radio buttons report to stateChanged, which sends the chosen direction to the
		// entity.
		m_Maximise.addChangeListener(this);
		m_Minimise.addChangeListener(this);

		m_OptType = createOptTypeCombo(model.getOptimisationType());

		m_HorizonTitle = BorderFactory.createTitledBorder("Time horizon");
		m_Horizon.setBorder(m_HorizonTitle);

		// Intervals & buttons
		JPanel intervalsButtonsPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
		intervalsButtonsPane.add(new JButton(m_DuplicateIntervalAction));
		intervalsButtonsPane.add(new JButton(m_DeleteIntervalAction));

		JPanel intervalsPane = new JPanel(new BorderLayout());
		m_IntervalsTitle = BorderFactory.createTitledBorder("Control intervals");
		intervalsPane.setBorder(m_IntervalsTitle);
		intervalsPane.add(new JScrollPane(m_Intervals), BorderLayout.CENTER);
		intervalsPane.add(intervalsButtonsPane, BorderLayout.SOUTH);

		// Add a panel to hold the minimise/maximize buttons
		JPanel minMaxPanel = DialogUtilities.createCustomButtonPanel(0, 0);
		minMaxPanel.add(m_Maximise);
		minMaxPanel.add(Box.createHorizontalStrut(6));
		minMaxPanel.add(m_Minimise);

		// Top pane
		double[][] TOP = new double[][] {{-2, -2, -2, -1}, {-2, -2, -2}};
		JPanel top = new JPanel(DialogUtilities.newTableLayout(TOP));
		top.add(new JLabel("Process"), "0,0");
		top.add(m_Process, "1,0");
		top.add(new JLabel("Objective function"), "0,1");
		top.add(m_ObjectiveFunc, "1,1");

		// Add a button to select an objective function graphically
		Action selectObjectiveAction = createSelectObjectiveAction();
		m_SelectObjectiveActionsEnabler.addAction(selectObjectiveAction);

		top.add(new JButton(selectObjectiveAction), "2,1");

		top.add(minMaxPanel, "2,2, 3,2");
		top.add(new JLabel("Type of optimisation"), "0,2");
		top.add(m_OptType, "1,2");

		// Overall panel
		double[][] MAIN = new double[][] {{-2, -1}, {-2, -2, -1}};
		TableLayout mainLayout = DialogUtilities.newTableLayout(MAIN);
		mainLayout.setVGap(12);
		setLayout(mainLayout);
		add(top, "0,0, 1,0");
		add(m_Horizon, "0,1");
		add(m_InitialPointPane, m_InitialPointPanePosition = "1,1");
		add(intervalsPane, "0,2, 1,2");

		// initialise runs before the type combo's item listener is added below, so the selection
		// it sets during set-up never triggers OptTypeListener.
		initialise();

		// Install some listeners
		model.addGrainListener(new GrainAdapter() {
			@Override
			public void grainWritableChange(final GrainWritableEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setEnabled(m_Entity.parse(false));
					}
				});
			}
		});

		m_OptType.addItemListener(m_OptTypeListener);
	}

	private JComboBox createProcessCombo() {
		// Items come from the project's processes group. The combo is editable, and entity
		// resolution is enabled on its text editor, so a process name can also be typed.
		final Group procGroup = m_Entity.getProject().findGrain(Group.class, GroupDescriptor.PROCESSES.name);

		final DefaultGrainComboBoxModel grainComboBoxModel = DefaultGrainComboBoxModel.create(procGroup);
		final JComboBox result = new PSEComboBox(grainComboBoxModel);
		result.setEditable(true);

		Component editorComponent = result.getEditor().getEditorComponent();
		EntityViewUtilities.enableEntityResolution((JTextComponent) editorComponent, m_Entity.getProject(), ProcessEntity.class);

		result.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// Skipped while m_Adjusting is set, so setProcessControlText does not write the
				// displayed name back as a new process name.
				if (m_Adjusting) {
					return;
				} // else
				JComboBox source = (JComboBox) evt.getSource();
				Object item = source.getSelectedItem();
				if (item != null) {
					m_Entity.setProcessName(item.toString());
				}
			}
		});

		return result;
	}

	private JFormattedTextField createObjectiveFunctionField() {
		// Edits the objective variable path. It is checked by checkVariableName on focus transfer,
		// completed from the dynamic variable query, and stored on each committed value change.
		final JFormattedTextField result = new JFormattedTextField();
		result.setColumns(32);

		result.setInputVerifier(new SimpleVerifier("Objective function",
				"Invalid objective function (variable)",
				new Predicate<String>() {
					@Override
					public boolean apply(@Nullable String input) {
						return OptimisationEntity.checkVariableName(input);
					}
				}));

		DynamicQuery query = EntityViewUtilities.newDynamicVariableQuery(m_Entity);
		CompletionManager cm = new CompletionManager(query);
		cm.attach(result);

		// Select all on focus, but exclude temporary activation
		result.addFocusListener(new FocusListener() {
			// Remembers whether the last focus loss was temporary, so regaining focus from it
			// neither reloads the text nor selects it all.
			boolean m_FocusLostTemporarily = false;

			@Override
			public void focusLost(FocusEvent e) {
				m_FocusLostTemporarily = e.isTemporary();
			}

			@Override
			public void focusGained(FocusEvent e) {
				if (!m_FocusLostTemporarily) {
					// The field has focus at this point, so updateObjectiveFunctionField shows the
					// raw identifier instead of the compact label, ready for editing.
					updateObjectiveFunctionControls();
					result.selectAll();
				} else {
					m_FocusLostTemporarily = false;
				}
			}
		});

		result.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only committed "value" changes are stored; the current direction is kept from
				// the Maximise button and the text is read back from the field.
				if (evt.getPropertyName().equals("value")) {
					m_Entity.setObjective(m_Maximise.isSelected(), m_ObjectiveFunc.getText());
					updateObjectiveFunctionControls();
				}
			}
		});

		return result;
	}

	/**
	 * The selection dialog browses calculated variables of the entity's process; the path chosen
	 * is applied by ObjectiveFunctionUpdater.
	 */
	private Action createSelectObjectiveAction() {
		return new SelectMiaAction("&Select...", "Select objective function", m_Entity.getProcessProvider(),
				new ObjectiveFunctionUpdater(), new CalculatedVariableTreeModelFactory());
	}

	/**
	 * Opens the selection dialog at the current objective path and stores the newly chosen path,
	 * keeping the entity's current maximise/minimise direction.
	 */
	public class ObjectiveFunctionUpdater extends SingleSelectionMiaUpdater {
		@Override
		protected String getInitialPath() {
			return m_Entity.getObjective();
		}

		@Override
		protected void applyMia(PathTreeNode newPath, PathTreeNode oldPath) {
			m_Entity.setObjective(m_Entity.isMaximised(), newPath.getPathAsString());
		}

	}

	private JComboBox createOptTypeCombo(OptimisationType modelOptType) {
		final JComboBox optType = new JComboBox(OptType.ELIGIBLE_VALUES.toArray());
		optType.setEditable(false);
		// An unspecified model type is shown as no selection instead of as an item.
		OptType currentOptType = OptType.valueOf(modelOptType);
		if (currentOptType == OptType.UNSPECIFIED) {
			optType.setSelectedItem(null);
		} else {
			optType.setSelectedItem(currentOptType);
		}
		return optType;
	}

	@Override
	public void setEnabled(boolean enable) {
		enable = enable && m_Entity.isWritable();
		super.setEnabled(enable);
		m_Process.setEnabled(enable);
		m_ObjectiveFunc.setEnabled(enable);
		m_Maximise.setEnabled(enable);
		m_Minimise.setEnabled(enable);
		m_OptType.setEnabled(enable);
		m_Horizon.setEnabled(enable && m_OptType.getSelectedItem() != OptType.POINT && m_OptType.getSelectedItem() != OptType.SS_Via_TR);
		m_InitialPointPane.setEnabled(enable);

		if (enable && m_Entity.getHorizon() != null) {
			Color activeColor = UIManager.getColor("TitledBorder.titleColor");
			m_HorizonTitle.setTitleColor(activeColor);
			m_IntervalsTitle.setTitleColor(activeColor);
		} else {
			m_HorizonTitle.setTitleColor(Color.GRAY);
			m_IntervalsTitle.setTitleColor(Color.GRAY);
		}

		// Delete needs more than one row, so the last interval cannot be deleted; Duplicate needs
		// only a horizon.
		m_DeleteIntervalAction.setEnabled(enable && m_Entity.getHorizon() != null && m_Intervals.getRowCount() > 1);
		m_DuplicateIntervalAction.setEnabled(enable && m_Entity.getHorizon() != null);
		m_SelectObjectiveActionsEnabler.enable(enable);

		// Title colour changes on a TitledBorder are not repainted by themselves.
		repaint(); // needed to repaint titled borders
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		if (e.getSource() == m_Intervals.getSelectionModel()) {
			int count = m_Intervals.getRowCount();
			// With fewer than two intervals nothing may be deleted, whatever is selected.
			if (count < 2) {
				// Disable delete if there is one interval left...
				m_DeleteIntervalAction.setEnabled(false);
				return;
			}

			// Enable delete if any selected row is an existing interval
			int[] rows = m_Intervals.getSelectedRows();
			int size = m_Intervals.getRowCount();
			// Delete is enabled as soon as one selected index lies inside the table, and only when
			// the entity parses and is writable.
			for (int index = 0; index != rows.length; index++) {
				if (rows[index] >= 0 && rows[index] < size) {
					m_DeleteIntervalAction.setEnabled(m_Entity.parse(false) && m_Entity.isWritable());
					return;
				}
			}

			m_DeleteIntervalAction.setEnabled(false);
		} else {
			ErrorService.error("Value change from unknown source: " + e);
		}
	}

	@Override
	public void stateChanged(final ChangeEvent evt) {
		if (m_Adjusting) {
			return;
		}
		// Change events on a radio button fire for any button model change, including rollover and
		// press. So the objective is re-sent with the current direction and stored objective often,
		// not just when the selection flips.
		if (evt.getSource() == m_Maximise || evt.getSource() == m_Minimise) {
			// Raised while writing, so the optimisationObjectiveChanged event this causes does not
			// reset the buttons in the middle of the change.
			m_Adjusting = true;
			try {
				m_Entity.setObjective(m_Maximise.isSelected(), m_Entity.getObjective());
			} finally {
				m_Adjusting = false;
			}
		} else {
			ErrorService.error("State change from unknown source: " + evt);
		}
	}

	// ================================== Public methods ===================================

	public void initialise() {
		if (!m_Entity.parse(false)) {
			setEnabled(false);
			return;
		}

		// Adjustment flag prevents spurious recursion
		m_Adjusting = true;
		try {

			boolean writable = m_Entity.isWritable();
			// Enabled state is set first, so the type-specific steps that follow can gray out or
			// enable the horizon and intervals on top of it.
			setEnabled(writable);
			setProcessControlText();
			updateObjectiveFunctionControls();
			initialiseOptTypeSpecifics();

			invalidate(); // Needed to recompute sizes and positions
			validate(); // Needed to recompute sizes and positions

		} finally {
			m_Adjusting = false;
		}
	}

	/**
	 * Starts refreshing the objective field whenever this entity's view becomes active;
	 * uninstallListeners removes the same listener instance.
	 */
	public void installListeners() {
		ServiceLocator.get(GrainViewManager.class).addActiveViewListener(m_OptimisationActiveViewListener);
	}

	public void uninstallListeners() {
		ServiceLocator.get(GrainViewManager.class).removeActiveViewListener(m_OptimisationActiveViewListener);
	}

	// ================================== Private methods ==================================

	private void setProcessControlText() {
		// Called only while m_Adjusting is set, so the combo's action listener does not send the
		// name back to the entity.
		m_Process.setSelectedItem(m_Entity.getProcessName());
	}

	private void updateObjectiveFunctionControls() {
		updateObjectiveFunctionField();
		updateMinMaxRadioButtons();
	}

	private void updateObjectiveFunctionField() {
		// Resolves the objective against the root process entity. When the field has focus or no
		// matching model item is found, the raw identifier is shown; otherwise its compact label
		// is shown in dark gray. A path that does not resolve to a variable turns red with an
		// error tooltip.
		String id = m_Entity.getObjective();

		ProcessEntity processEntity = m_Entity.getProcessProvider().getRootEntity();
		PathToMia unitMia = PathToMia.searchForMatchingMia(processEntity, id);
		String miaLabel = (unitMia == null) ? null : unitMia.getCompactLabel(processEntity);

		// do not show mia label if field may be edited
		boolean showId = m_ObjectiveFunc.hasFocus() || miaLabel == null;

		// set field content (mia label or identifier string)
		m_ObjectiveFunc.setText(showId ? id : miaLabel);

		// adapt field color and tooltip to whether the objective function references a variable
		AttributeResultItem variableResult = resolveVariable(id);
		if (variableResult == null) {
			m_ObjectiveFunc.setForeground(Color.RED);
			m_ObjectiveFunc.setToolTipText("Error: must reference a variable");
		} else {
			m_ObjectiveFunc.setForeground(showId ? Color.BLACK : Color.DARK_GRAY);
			m_ObjectiveFunc.setToolTipText(getTooltipForObjectiveFunction(id, unitMia, variableResult));
		}

	}

	private @Nullable AttributeResultItem resolveVariable(String path) {
		// A new dynamic query is built on each call; the result is null when the path is not a
		// variable.
		DynamicQuery query = EntityViewUtilities.newDynamicVariableQuery(m_Entity);
		final AttributeResultItem variableResult = query.resolvePath(path, SymbolCategory.VARIABLE);
		return variableResult;
	}

	private String getTooltipForObjectiveFunction(String path, PathToMia unitMia, AttributeResultItem variableResult) {
		// The tooltip describes the model item when one matches the path, and otherwise gives the
		// variable's long info text.
		String languageTooltip = variableResult.getLongInfoText(m_Entity.getProject());
		return UnitSpecUtils.getMiaTooltipIfMiaElseLanguage(path, unitMia, languageTooltip);
	}

	private void updateMinMaxRadioButtons() {
		// Selecting one button of the ButtonGroup deselects the other, so one call is enough.
		if (m_Entity.isMaximised()) {
			m_Maximise.setSelected(true);
		} else {
			m_Minimise.setSelected(true);
		}
	}

	private void initialiseOptTypeSpecifics() {
		// The entity's type is checked in a fixed order: point, steady state, dynamic, and
		// anything else counts as unspecified.
		if (m_Entity.isPointOptimisation()) {
			initialiseViewForTypePoint();
		} else if (m_Entity.isSteadyStateOptimisation()) {
			initialiseViewForTypeSteadyState();
		} else if (m_Entity.isDynamicOptimisation()) {
			initialiseViewForTypeDynamic(m_Entity.getHorizon());
		} else {
			initialiseViewForTypeUnspecified();
		}

		// A type change can change the row set, so no stale selection is kept and Delete is
		// disabled until the user selects again.
		m_Intervals.clearSelection();
		m_DeleteIntervalAction.setEnabled(false);
	}

	/**
	 * Point type: no initial-point pane, and the horizon and intervals are disabled.
	 */
	private void initialiseViewForTypePoint() {
		m_OptType.setSelectedItem(OptType.POINT);
		removeInitialPointPane();
		disableHorizonView();
		disableIntervalsTable();
	}

	/**
	 * Steady state via a transient run: the only type that shows the initial-point pane; the
	 * horizon and intervals are disabled.
	 */
	private void initialiseViewForTypeSteadyState() {
		m_OptType.setSelectedItem(OptType.SS_Via_TR);
		showInitialPointPane();
		disableHorizonView();
		disableIntervalsTable();
	}

	/**
	 * Dynamic type: the horizon and intervals are enabled when writable, and the initial-point
	 * pane is removed.
	 */
	private void initialiseViewForTypeDynamic(ContinuousTuple horizon) {
		m_OptType.setSelectedItem(OptType.DYNAMIC);
		enableHorizonView(horizon);
		enableIntervalsTable();
		removeInitialPointPane();
	}

	/**
	 * Unspecified type: the combo shows no selection and every type-specific section is off.
	 */
	private void initialiseViewForTypeUnspecified() {
		m_OptType.setSelectedItem(null);
		removeInitialPointPane();
		disableHorizonView();
		disableIntervalsTable();
	}

	private void disableHorizonView() {
		m_Horizon.setEnabled(false);
		// Initialising with null clears the horizon fields shown.
		m_Horizon.initialise(null);
		m_HorizonTitle.setTitleColor(Color.GRAY);
	}

	private void enableHorizonView(ContinuousTuple horizon) {
		m_Horizon.initialise(horizon);
		// The horizon can be edited only when the entity is writable; the title is coloured as
		// active either way.
		m_Horizon.setEnabled(m_Entity.isWritable());
		Color activeColor = UIManager.getColor("TitledBorder.titleColor");
		m_HorizonTitle.setTitleColor(activeColor);
	}

	private void disableIntervalsTable() {
		m_Intervals.setEnabled(false);
		m_DuplicateIntervalAction.setEnabled(false);
		m_IntervalsTitle.setTitleColor(Color.GRAY);
	}

	private void enableIntervalsTable() {
		m_Intervals.setEnabled(m_Entity.isWritable());
		m_DuplicateIntervalAction.setEnabled(m_Entity.isWritable());
		Color activeColor = UIManager.getColor("TitledBorder.titleColor");
		m_IntervalsTitle.setTitleColor(activeColor);
	}

	private void showInitialPointPane() {
		// The pane is re-added at the cell recorded by the constructor, and its enabled state
		// follows writability.
		add(m_InitialPointPane, m_InitialPointPanePosition);
		m_InitialPointPane.setEnabled(m_Entity.isWritable());
	}

	private void removeInitialPointPane() {
		remove(m_InitialPointPane);
		// The GStore list is cleared from the pane when it is taken out of the layout.
		m_InitialPointPane.setGStore(null);
	}

}
