package valviza.gpromskit.views;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Predicate;
import com.valviza.swing.table.AbstractSimpleTableAction;
import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.CompletionSupport;
import valviza.commonkit.completion.CompletionSupportProvider;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.AbstractDocumentEntityView;
import valviza.commonkit.views.FileEntityDocumentUpdatingTabChangeListener;
import valviza.commonkit.views.ParsingTabChangeListener;
import valviza.commonkit.views.TextEditorPanel;
import valviza.commonkit.views.UndoRegisteringTabChangeListener;
import valviza.commonkit.views.ViewPanel;
import valviza.commonkit.views.models.DefaultGrainComboBoxModel;
import valviza.docking.DockableComponent;
import valviza.gpromskit.completion.DynamicQuery;
import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.GroupDescriptor;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.mv.AbstractExperiment;
import valviza.gpromskit.models.mv.ControlVariable;
import valviza.gpromskit.models.mv.ExperimentPerformed;
import valviza.gpromskit.models.mv.InitialVariable;
import valviza.gpromskit.models.mv.MeasureVariable;
import valviza.gpromskit.models.mv.MeasurementSensor;
import valviza.gpromskit.models.mv.PiecewiseConstantControl;
import valviza.gpromskit.models.mv.PiecewiseLinearControl;
import valviza.gpromskit.models.mv.TimeInvariantControl;
import valviza.gpromskit.models.mv.Variable;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.views.mia.AssignedVariableTreeModelFactory;
import valviza.gpromskit.views.mia.MiaTableCellRenderer;
import valviza.gpromskit.views.mia.MiaTableSorterComparator;
import valviza.gpromskit.views.mia.MiaTreeNodes;
import valviza.gpromskit.views.mia.PathTreeNode;
import valviza.gpromskit.views.mia.SelectMiaAction;
import valviza.gpromskit.views.mv.AbstractExperimentTableModel;
import valviza.gpromskit.views.mv.AbstractMiaExperimentTableModel;
import valviza.gpromskit.views.mv.MVTables;
import valviza.gpromskit.views.mv.TablePopupProviderPanel;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.BoundedQuantity;
import valviza.util.ErrorService;
import valviza.util.Pair;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;
import valviza.util.gui.ComboBoxTableCellRenderer;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.Enabler;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSETableUtils;
import valviza.util.gui.SimpleVerifier;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingNumberRenderer;

// Expm file, steady state...
public abstract class AbstractExperimentView<T extends AbstractExperimentEntity> extends AbstractDocumentEntityView<T> implements PropertyChangeListener, CompletionSupportProvider
{ // Property names
  /**
   * Property name fired by ControlTypeTableModel when a control is added; the ControlPanel
   * listener reads the new control from the event's new value.
   */
  public final static String CONTROL_PROPERTY_STRING = "control";
	/**
	 * Property name fired on a control rename; ControlTypeTableModel fires it with the control as
	 * the event source.
	 */
	public static final String CONTROLNAME_PROPERTY_STRING = "controlName";
	public final static String POPUP_RESOURCE_KEY = "simpletableview";

  /**
   * Shown as the last entry of MeasurementSensorComboBoxModel when add-new is on. The selection is
   * matched against this exact string with equals, so the two must stay identical.
   */
  public static final String NEW_VARIANCE_TEXT = "<HTML><font color=\"blue\">&lt; New... &gt;</font></HTML>"; // New text for variance popup.

  // Controls
  protected TextEditorPanel m_EditorPanel = null;
  protected GeneralPanel m_GeneralPanel = null;
  protected JPanel m_ControlProfilePanel = null;
  protected ControlPanel m_ControlPanel = null;
  protected AbstractExperimentTableModel m_IcTableModel = null;
  protected PSETable m_IcTable = null;
  protected String m_CurrentControlName = null;
  protected TitledBorder m_PwcTitledBorder = null;
  protected TitledBorder m_PwlTitledBorder = null;
  protected DynamicComboBoxModel m_ControlTypeComboModel = null;
  protected ControlTypeTableModel m_ControlTypeTableModel = null;
  protected AbstractExperimentTableModel m_TiTableModel = null;
  protected AbstractExperimentTableModel m_PwcTableModel = null;
  protected AbstractExperimentTableModel m_PwlTableModel = null;
  protected PSETable m_ControlTypeTable = null;
  protected PSETable m_TimeInvariantControlTable = null;
  protected PSETable m_PiecewiseConstantControlTable = null;
  protected PSETable m_PiecewiseLinearControlTable = null;
  protected PropertyChangeListener m_FocusOwnerListener = null;
  protected DynamicQuery m_CompletionQuery = null;
	protected final Enabler m_MiaActionsEnabler = new Enabler();
  /**
   * Count of deferred changes not yet reported; entityChangeDeferred resets it to zero once it
   * reports them.
   */
  private int m_SignificantEventCount = 0;

  // Constants:  table names
  protected final static String DUMMY = "";
  protected final static String IC_TABLE_NAME = "Initial conditions";
  protected final static String CT_TABLE_NAME = "Control types";
  protected final static String TI_TABLE_NAME = "Time-invariant controls";
  protected final static String PWC_TABLE_NAME = "Piecewise-constant control";
  protected final static String PWL_TABLE_NAME = "Piecewise-linear control";

  // Constants:  column names
  private static String[] PWC_COLUMN_NAMES = {"Interval duration", "Start time", "End time", "Value"};
  /**
   * The first three names are shared with PWC_COLUMN_NAMES, so both piecewise tables agree on
   * interval columns 0 to 2.
   */
  private static String[] PWL_COLUMN_NAMES = {PWC_COLUMN_NAMES[0], PWC_COLUMN_NAMES[1], PWC_COLUMN_NAMES[2], "Start value", "End value"};

	/**
	 * Constructor.
	 */
  protected AbstractExperimentView(T entity)
  { super(entity);
    ViewPanel<T> viewPanel = new ViewPanel<T>(entity);

    // Create document completion structure.
    m_CompletionQuery = EntityViewUtilities.newDynamicVariableQuery(entity);

    // Create text editor panel with completion support.
    m_EditorPanel = new TextEditorPanel(entity, m_CompletionQuery);
    // Registers the editor's focus target as the component at index 0, together with the view
    // panel.
    setBareComponent(DockableComponent.STATE_FLOATING, m_EditorPanel.getFocusTarget(), viewPanel);
  }

  /**
	 * Completes construction of this view by adding a grain writability listener,
	 * attaching the view as a property-change listener to the entity,
	 * and creating a focus owner listener.
	 *
	 * @param entity the entity.
	 */
  protected void completeConstruction(final AbstractExperimentEntity entity)
  { // Add grain writability listener.
    // Writability changes re-apply editability to every table, then refresh the sortable tables
    // and the tab view.
    entity.addGrainListener( new GrainAdapter()
      { public void grainWritableChange(GrainWritableEvent evt)
        { setEditable(evt.isWritable());
          updateSortableTables();
          updateTabView();
        }
      }
    );
    
    // Attach view as property-change listener to entity.
    entity.addPropertyChangeListener(this);

    // Create focus owner listener.
    m_FocusOwnerListener = createFocusOwnerListener();

    // Listen for dockable visibility changes.
    getDockable().addPropertyChangeListener("dockableVisibility", this);
  }

	/**
   * Create IC table.
	 *
	 * @param tableModel the table model.
   * @return the new table.
   */
  protected PSESortableTable createIcTable(AbstractTableModel tableModel)
	{	 PSESortableTable table = MVTables.newSortableTable(tableModel, m_CompletionQuery);  // Sortable
		 // Sorting uses the MIA comparator, with labels taken from the entity's process provider.
		 table.setTableSorterComparator(new MiaTableSorterComparator(tableModel, new MiaLabelProvider(((AbstractExperimentEntity)getModel()).getProcessProvider())));
		 table.setName(IC_TABLE_NAME);
		 table.enableCutAction();
			// Use renderer for custom tool tip.
		 table.getColumnModel().getColumn(0).setCellRenderer(new MiaTableCellRenderer(((AbstractExperimentEntity)getModel()).getProcessProvider()));
		 TableUtilities.sizeFirstColumn(table, 0.7);

		 return table;
	} // createIcTable

	/**
	 * Create control type table.
	 */
   protected final PSESortableTable createControlTypeTable(final ControlTypeTableModel tableModel)
	 {	 // Create a combo box for setting cell editor
     final TableCellRenderer controlTypeRenderer = new ComboBoxTableCellRenderer();
     final JComboBox controlTypeCb = createControlTypeComboBox();
     final TableCellEditor controlTypeEditor = new DefaultCellEditor(controlTypeCb);
		 final TableCellRenderer miaRenderer = new MiaTableCellRenderer(((AbstractExperimentEntity)getModel()).getProcessProvider());
     PSESortableTable table = new PSESortableTable(tableModel)
       { public TableCellRenderer getCellRenderer(int row, int column)
         { int modCol = convertColumnIndexToModel(column);

          // The trailing new row uses the default renderer. Column 1 uses the combo renderer only
          // while the entity is writable, and all other cells use the MIA renderer.
          if (tableModel.isNewRowIndex(row))
            return super.getCellRenderer(row, column);
          else if (modCol == 1)
            return AbstractExperimentView.this.isWritable() ? controlTypeRenderer : super.getCellRenderer(row, column);
					else
						return miaRenderer;
         }
         public TableCellEditor getCellEditor(int row, int column)
         { int modCol = convertColumnIndexToModel(column);
          
           // Column 1 always gets the combo editor, whether or not the row is the new row; the
           // model still decides editability.
           if (modCol == 1)
             return controlTypeEditor;
           else
             return super.getCellEditor(row, column);
         }
      };
		table.setTableSorterComparator(new MiaTableSorterComparator(tableModel, new MiaLabelProvider(((AbstractExperimentEntity)getModel()).getProcessProvider()))); // Sortable

		 // Set common properties.
		 MVTables.setCommonProps(table);
							// Table has cell editors
		 MVTables.addCompletionSupport(table, m_CompletionQuery);

     // Size rows
		 int cbHeight = controlTypeCb.getPreferredSize().height;
		 table.setName(CT_TABLE_NAME);
     // Row height is raised to the combo box's preferred height, never lowered, so the combo
     // editor fits in a row.
     table.setRowHeight(Math.max(table.getRowHeight(), cbHeight));
		 table.enableCutAction();
		 TableUtilities.sizeFirstColumn(table, 0.7);

     return table;
   } // createControlTypeTable

  /**
   * Create TI control table.
	 *
   * @return the new table.
   */
  protected PSESortableTable createTiTable(AbstractTableModel tableModel)
	{	 PSESortableTable table = MVTables.newSortableTable(tableModel); // Sortable
		 table.setTableSorterComparator(new MiaTableSorterComparator(tableModel, new MiaLabelProvider(((AbstractExperimentEntity)getModel()).getProcessProvider())));
		 table.setName(TI_TABLE_NAME);
		 table.enableCutAction();
		 MVTables.enableExpandOnPaste(table);
																							// Use renderer for custom tool tip.
		 table.getColumnModel().getColumn(0).setCellRenderer(new MiaTableCellRenderer(((AbstractExperimentEntity)getModel()).getProcessProvider()));
		 TableUtilities.sizeFirstColumn(table, 0.7);

		 return table;
	} // createTiTable

	/**
   * Create piecewise table.
	 *
	 * @param tableName the name of the table.
   * @return the new table.
   */
  protected PSETable createPiecewiseTable(String tableName, AbstractTableModel tableModel)
	{	 PSETable table = MVTables.newTable(tableModel);
		 table.setName(tableName);
		 // The header tip states the rule that isCellValid enforces: intervals of zero or less are
		 // flagged.
		 table.getTableHeader().setToolTipText("Control interval must be greater than zero");
		 TableCellRenderer vnr = new ValidatingNumberRenderer();
		 // The renderer goes on the view column that shows model column 0, the interval duration,
		 // so it follows that column if columns are moved.
		 table.getColumnModel().getColumn(table.convertColumnIndexToView(0)).setCellRenderer(vnr);
													// For cut and duplicate
		 table.setColumnSelectionAllowed(false);

		 table.enableCutAction();
		 table.enableDeleteAction();
		 table.enableDuplicateAction();

		 return table;
	} // createPiecewiseTable

	/**
   * Is this entity allowed to be edited?
   *
   * @return the flag.
   */
  protected final boolean isWritable()
  { return ((AbstractExperimentEntity)getModel()).isWritable();
  } // isWritable

	/**
   * Get the experiment.
   *
   * @return the experiment.
   */
  protected abstract AbstractExperiment getExperiment();

	/**
   * Get current control.  Answer is <code>null</code> if there is no current control.
   *
   * @return the control.
   */
  protected final ControlVariable getCurrentControl()
  { return m_CurrentControlName != null ? getExperiment().getControl(m_CurrentControlName) : null; }

	/**
   * Get piecewise-constant control.  Answer is <code>null</code> if the current control is NOT a PWC.
   *
   * @return the control.
   */
  protected final PiecewiseConstantControl getPwcControl()
  { ControlVariable ctrl = getCurrentControl();
    // instanceof is false for null, so having no current control also answers null.
    return  ctrl instanceof PiecewiseConstantControl ? (PiecewiseConstantControl)ctrl : null;
  }

	/**
   * Get piecewise-linear control.  Answer is <code>null</code> if the current control is NOT a PWL.
   *
   * @return the control.
   */
  protected final PiecewiseLinearControl getPwlControl()
  { ControlVariable ctrl = getCurrentControl();
    return  ctrl instanceof PiecewiseLinearControl ? (PiecewiseLinearControl)ctrl : null;
  }

	/**
   * Initialise the tab listener.
   */
  protected void initTabListener()
  { getTabbedPane().addTabChangeListeners
      ( new FileEntityDocumentUpdatingTabChangeListener(this) // Synchronise document when tab changes.
      , new UndoRegisteringTabChangeListener(this)
      , new ParsingTabChangeListener((ParsableEntity)getModel())
      );
  } // initTabListener

	/**
	 * Synchronise document and view.
   */
  public void syncDocAndView()
  { AbstractExperimentEntity entity = (AbstractExperimentEntity)getModel();

    // Cyclic checking included to avoid document update BEFORE parsing.
    if (entity.getEditCount() > 0)
      entity.updateDocument();
    // The view panel is synchronised only when the document changed since the last parse and the
    // new parse succeeded. A failed parse leaves the panel as it was.
    if (entity.isModifiedSinceParsed() && entity.parse(false))
      getViewPanel().syncDocAndView();

		// Update the tab view
		updateTabView();
  } // syncDocAndView

	/**
	 * Get the text editor component.
	 */
	public JTextComponent getTextComponent()
	{	return m_EditorPanel.getFocusTarget(); }

	/**
   * Get the actions for the editor.
   *
   * @return the actions.
   */
  public Action[] getActions(GrainTab tab)
  { return (tab == GrainTab.LANGUAGE) ?
      m_EditorPanel.getActions()
      : AbstractSimpleTableAction.getDummyTableActions(false);
  } // getActions

  /**
   * React to property change events relating to the model.
   *
   * @param evt event structure generated by object.
   */
	public void propertyChange(PropertyChangeEvent evt)
	{	String propName = evt.getPropertyName();

		// This view listens to both the entity and the dockable, so events are told apart by
		// property name.
		if (propName.equals("experimentChanged"))
		{	updateSortableTables();
			updateTabView();
		}
		else if (propName.equals("dockableVisibility"))
		{	KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			// The new value must be a non-null Boolean, because it is unboxed directly.
			boolean visible = (Boolean)evt.getNewValue();

			// The focus-owner listener is attached only while the dockable is visible and detached
			// when it is hidden, so a hidden view does not react to focus changes.
			if (visible)
			{	if (m_FocusOwnerListener != null)
					focusMgr.addPropertyChangeListener("permanentFocusOwner", m_FocusOwnerListener);
				updateTabView();
			}
			else if (m_FocusOwnerListener != null)
				focusMgr.removePropertyChangeListener("permanentFocusOwner", m_FocusOwnerListener);
		}
	} // propertyChange

	/**
   * Create focus owner listener for execution response.
   */
  protected final PropertyChangeListener createFocusOwnerListener()
  { return new PropertyChangeListener()
    { /**
       * Interpret a change in the focus owner.
       *
       * @param evt the focus-change event.
       */
      public void propertyChange(PropertyChangeEvent evt)
      { String prop = evt.getPropertyName();

        // Only permanent focus moving to a table updates the tab buttons; focus on other
        // components leaves them as they were.
        if ("permanentFocusOwner".equals(prop))
        { Object focusOwner = evt.getNewValue();
            
          if (focusOwner != null && focusOwner instanceof JTable)
						updateTabButtons((JComponent)focusOwner);
        }
      }
    };
  } // createFocusOwnerListener

	/**
   * Update the tab view.  Does nothing by default.
   */
  protected void updateTabView()
  { } // updateTabView

	/**
   * Update tab buttons for focus owner.
   *
   * @param focusOwner the focus owner.
   */
  protected void updateTabButtons(JComponent focusOwner)
  { }

  /**
   * Update the sortable tables in view.
   */
  protected void updateSortableTables()
  {	m_GeneralPanel.updateSortableTables();
		m_ControlPanel.updateSortableTables();
  } // updateSortableTables

  /**
   * Update the components that result in a change in experiment type.
   */
  protected void updateExpTypeComponents()
  { if (m_ControlTypeComboModel != null)
      m_ControlTypeComboModel.updateContents();
  } // updateExpTypeComponents

	/**
		* Get the error text for the given bounded quantity.  Handles the common case where
		* the value or the upper or lower bounds cannot be zero or negative.  Answer is null
		* if there is no error.
	  */
	protected static String getPositiveBoundedQuantityText(String type, BoundedQuantity bq, int columnOffset)
  { if (bq != null)
		switch (columnOffset)
		{	case 0:
				if (bq.getValue() <= 0.0)
					return type + " is less than or equal to zero"; // Validation exception will warn.
			// Case 0 falls through to this break when the value is positive. Column 1 holds the
			// fixed flag and is not checked here.
			case 1: // Handled at source
				break;
			// Columns 2 and 3 are the lower and upper bounds; zero counts as invalid in every
			// checked column.
			case 2:
				if (bq.getLowerBound() <= 0.0)
					return "Lower bound is less than or equal to zero";
				break;
			case 3:
				if (bq.getUpperBound() <= 0.0)
					return "Upper bound is less than or equal to zero";
				break;
		}

		// Null means no error, including when bq is null or the column is outside 0 to 3.
		return null;
	}

	/**
   * Register a change, delaying until after its effects can be observed.  This is used by change
	 * handlers that will not receive any property-change events.
	 */
  protected void entityChangeDeferred()
  { m_SignificantEventCount++;

    // invokeLater runs after the current event is handled. Several calls before it runs collapse
    // into one experimentModified call. For example, three calls queue three runnables with the
    // count at 3; the first reports and resets to 0, and the other two do nothing.
    SwingUtilities.invokeLater(
      new Runnable()
      { public void run()
        { if (m_SignificantEventCount > 0)
          { ((AbstractExperimentEntity)getModel()).experimentModified();
            m_SignificantEventCount = 0;
          }            
        }
      }
    );
  } // entityChangeDeferred

	/**
   * Update the title of the titled border.
   *
   * @param titledBorder the titled border.
   * @param title the title of the border.
   */
  protected static void updateTitledBorder(TitledBorder titledBorder, String title)
  { if (titledBorder != null)
    { titledBorder.setTitle(title);
    }
  } // updateTitledBorder

	/**
	 * Set whether this view is editable.
   *
	 * @param flag the editable flag.
   */
  public void setEditable(boolean flag)
  { getTextComponent().setEditable(flag);
    // All five tables must already exist when this runs, including from the writability listener
    // added in completeConstruction.
    m_IcTable.setEditable(flag);
		m_ControlTypeTable.setEditable(flag);
		m_TimeInvariantControlTable.setEditable(flag);
    m_PiecewiseConstantControlTable.setEditable(flag);
    m_PiecewiseLinearControlTable.setEditable(flag);

    // MIA select actions are enabled or disabled together with the tables.
    m_MiaActionsEnabler.enable(flag);
  }

  /**
   * Create control type combo box.
   *
   * @return the combo box.
   */
  private JComboBox createControlTypeComboBox()
  { m_ControlTypeComboModel = new DynamicComboBoxModel(getExperiment(), ControlVariable.CONTROL_TYPES, new String[]{"Time-invariant"});
    JComboBox cb = new JComboBox(m_ControlTypeComboModel);

    cb.setEditable(false);
    // Selects the first type of whichever list applies at this moment.
    cb.setSelectedIndex(0);
    cb.addActionListener
      ( new ActionListener()
        { public void actionPerformed(ActionEvent evt)
          { JComboBox source = (JComboBox)evt.getSource();
            final String item = (String)source.getSelectedItem();

            // The profile switch is deferred until the combo's own action handling finishes. The
            // item is captured now, so later selection changes do not alter which profile is
            // shown.
            SwingUtilities.invokeLater(new Runnable() { public void run() { showControlProfile(item); } });
          }
        }
      );

    return cb;
  } // createControlTypeComboBox

  /**
   * Show control profile of the given control type.
   *
   * @param profileName the control profile name.
   */
  protected void showControlProfile(String profileName)
  { updateControlView(getCurrentControl());
	  // The current control's table is refreshed before its card is shown.
	  displayControlView(profileName);
  } // showControlProfile

	/**
	 * Show control profile from current selected control.
   */
  protected void showControlProfile()
  { showControlProfile(getCurrentControl()); }

  /**
   * Show control profile.
   *
   * @param ctrl the control.
   */
  protected void showControlProfile(ControlVariable ctrl)
  { if (ctrl != null)
    { m_CurrentControlName = ctrl.getName();

      // The name is stored before the view updates, because updateControlView and the piecewise
      // table models look the control up by that name.
      updateControlView(ctrl);
			displayControlView(ctrl.getType());
    }
		else
			displayControlView(DUMMY);
  } // showControlProfile

	/**
   * Update control profile.  All tables are fired; the current one will be displayed.
   *
   * @param ctrl the control.
   */
  protected void updateControlView(ControlVariable ctrl)
  { MiaLabelProvider provider = new MiaLabelProvider(((AbstractExperimentEntity)getModel()).getProcessProvider());

		// Only the table for the control's own type is refreshed; a null control matches no branch
		// and nothing changes.
		if (ctrl instanceof TimeInvariantControl)
    { if (m_TiTableModel != null)
        m_TiTableModel.fireTableDataChanged();

			// Select the TI row if it exists
			List<ControlVariable> tiCtrls = getExperiment().getTimeInvariantControls();
			// indexOf answers -1 when the control is not in the time-invariant list, and the range
			// check below rejects that.
			int tiIdx = tiCtrls.indexOf(ctrl);

			// The table must also have rows, since setRowSelectionInterval throws for rows that do
			// not exist.
			if (tiIdx >= 0 && tiIdx < tiCtrls.size()
			 && m_TimeInvariantControlTable != null && m_TimeInvariantControlTable.getRowCount() > 0)
			{	int row = TableUtilities.convertRowIndexToView(m_TimeInvariantControlTable, tiIdx);

				// The model index is converted to a view row so a sorted table selects the right
				// row.
				m_TimeInvariantControlTable.setRowSelectionInterval(row, row);
			}
    }
    else if (ctrl instanceof PiecewiseConstantControl)
    { updateTitledBorder(m_PwcTitledBorder, "Piecewise-constant control: " + provider.getLabelFor(m_CurrentControlName));

      if (m_PwcTableModel != null)
        m_PwcTableModel.fireTableDataChanged();
    }
    else if (ctrl instanceof PiecewiseLinearControl)
    { updateTitledBorder(m_PwlTitledBorder, "Piecewise-linear control: " + provider.getLabelFor(m_CurrentControlName));

      if (m_PwlTableModel != null)
        m_PwlTableModel.fireTableDataChanged();
    }
  } // updateControlView

	/**
	 * Display the given control view.
	 *
	 * @param profileName the name of the view.
   */
  protected final void displayControlView(String profileName)
  { if (m_ControlProfilePanel != null)
    { CardLayout cl = (CardLayout)m_ControlProfilePanel.getLayout();

      // A steady-state experiment always shows the time-invariant card, whatever profile name is
      // passed.
      if (getExperiment().isSteadyStateExperiment())
        cl.show(m_ControlProfilePanel, "Time-invariant");
			else
				cl.show(m_ControlProfilePanel, profileName);
      
      // revalidate and repaint make the card change visible at once.
      m_ControlProfilePanel.revalidate();
      m_ControlProfilePanel.repaint();
    }
	}

	/**
	 * Create measurement sensor combo box with New support.
   *
   * @return the combo box.
   */
  protected final JComboBox createMeasurementSensorComboBox()
  { JComboBox cb = new JComboBox(new MeasurementSensorComboBoxModel(this));

    cb.setEditable(true);

    Component edComp = cb.getEditor().getEditorComponent();

    if (edComp instanceof JTextComponent)
    { }

    return cb;
  }

	/**
	 * Set add new support.
   *
   * @param listener the listener.
   * @param measurementSensorCombo the combo box.
   */
  protected final void addMeasurementSensorComboAddNewEventListener(ActionListener listener, JComboBox measurementSensorCombo)
  { if (measurementSensorCombo.getModel() instanceof MeasurementSensorComboBoxModel)
    { MeasurementSensorComboBoxModel model = (MeasurementSensorComboBoxModel)measurementSensorCombo.getModel();

      // Setting the flag also fires a contents change, so the combo shows the extra New entry at
      // once.
      model.addAddNewListener(listener);
			model.setAddNewShown(true);
    }
  }

  /**
   * Table model for initial condition.
   */
  protected class InitialConditionTableModel extends AbstractMiaExperimentTableModel
  { /**
     * Constructor.
     */
    public InitialConditionTableModel()
    { super((AbstractExperimentEntity)AbstractExperimentView.this.getModel(), Section.INITIAL);
    }

    /**
     * Double for column 1 lets the table pick its numeric editor and renderer.
     */
    public Class<?> getColumnClass(int columnIdx)
    { switch (columnIdx)
      { case 0 : return String.class;
        case 1 : return Double.class;
        default: throw new IllegalArgumentException("Invalid column");
      }
    }

    public String getColumnName(int columnIdx)
    { switch (columnIdx)
      { case 0 : return "Variable name";
        case 1 : return "Initial value";
        default: throw new IllegalArgumentException("Invalid column");
      }
    }

    /**
     * Get the row count.
     *
     * @return the row count.
     */
    public int getRowCount()
    { AbstractExperiment expt = getExperiment();

      // There are no initial-condition rows when the initial state is steady or the whole
      // experiment is steady state. The table then shows nothing, not even the new row.
      if (!expt.isInitialSteadyState() && !expt.isSteadyStateExperiment())
      { int num = expt.getInitialVariableCount();

        // One extra row at the end is the new-variable row when it is visible.
        return isNewVariableCellVisible() ? num + 1 : num;
      }
			else
				return 0;
    }

    public Object getValueAt(int rowIdx, int columnIdx)
    { if (isNewRowIndex(rowIdx))
        return getValueAtNewRow(columnIdx);
      // Rows past the variable count, other than the new row, answer null instead of throwing.
      if (rowIdx < getExperiment().getInitialVariableCount()) // Not new row
      { InitialVariable iv = getExperiment().getInitialVariable(rowIdx);

        return getValue(iv, columnIdx);
      }
      else
        return null;
    }

    public void setValueAt(Object value, int rowIdx, int columnIdx)
    { if (value == null || !isCellEditable(rowIdx, columnIdx))
        return;

      if (isNewRowIndex(rowIdx))
        addNewInitialVariable(value, rowIdx, columnIdx);
      else
				updateValueAt(value, rowIdx, columnIdx);
    }

    protected Object getValue(InitialVariable iv, int columnIdx)
    { switch (columnIdx)
      { case 0:
          return iv.getName();
        case 1:
					return iv.getValue();
				default:
          throw new IllegalArgumentException("Invalid column");
      }
    }

    protected InitialVariable getVariableAtCell(int rowIdx, int columnIdx)
    { return getExperiment().getInitialVariable(rowIdx);
    }

    private void addNewInitialVariable(Object value, int rowIdx, int columnIdx)
    { String txt = value.toString().trim();

      // On the new row only the name column creates a variable; blank text is ignored without a
      // warning.
      if (columnIdx != 0 || txt.length() == 0)
        return;

      if (Variable.isValidName(txt)) // Use common scheme.
      { addInitialVariable(txt);
        ensureRowChange(rowIdx);
        updateEdit();
      }
      else
        warnInvalidName(txt); // Warn and return focus.
    } // addNewInitialVariable

    private void updateValueAt(Object value, int rowIdx, int columnIdx)
    { if (rowIdx >= getExperiment().getInitialVariableCount())
        return;
      
      // Get the variable before editing.
      InitialVariable iv = getExperiment().getInitialVariable(rowIdx);

      updateInitialVariable(iv, value, rowIdx, columnIdx);
    } // updateValueAt

    protected InitialVariable addInitialVariable(String name)
    { return getExperiment().addInitialVariable(name, true);
    }

    protected void updateInitialVariable(InitialVariable iv, Object value, int rowIdx, int columnIdx)
    { if (columnIdx == 0)
      { String txt = value.toString().trim();

        // An invalid name warns and keeps the old name. An unchanged name returns without
        // recording an edit.
        if (!Variable.isValidName(txt))
        { warnInvalidName(txt);
          return;
        }
        else if (txt.equals(iv.getName()))
          return;

        iv.setName(txt);
      }
      else if (columnIdx == 1)
      { try
        { iv.setValue(TableUtilities.doubleValue(value));
        }
        catch (NumberFormatException ex)
        { return; // Don't warn.
        }
      }

      // Only this row is redrawn, and the edit is recorded after the model value has changed.
      fireTableRowsUpdated(rowIdx, rowIdx);
      updateEdit();
    } // updateInitialVariable

		/**
     * Delete rows from the table.
     *
     * @param rows the rows.
     */
    public void deleteRows(int[] rows)
    { if (!isEditAllowed())
        return;

      boolean deleted = false;

      // Rows are removed from the last index to the first, so for ascending indices each removal
      // leaves the lower indices pointing at the same variables. For example, deleting rows 1 and
      // 3 removes 3 first; the other order would shift the old row 3 to 2 and remove the wrong
      // variable.
      for (int i = rows.length; --i >= 0;)
        if (rows[i] >= 0 && rows[i] < getExperiment().getInitialVariableCount())
        { getExperiment().removeInitialVariable(rows[i]);
          deleted = true;
        }
			
      // The document is updated and the table refreshed only when at least one row was actually
      // removed.
      if (deleted)
			{	updateDocument(); // Needed
				fireTableDataChanged();
			}
    }

    private void warnInvalidName(String name)
    { if (m_GeneralPanel != null)
      { PSEOptionPane.showMessageDialog
          ( m_GeneralPanel
          , name + ": Invalid variable name"
          , "Initial condition"
          , JOptionPane.ERROR_MESSAGE
          );
      }

	    // Focus returns to the initial-condition table even when there is no panel to show the
	    // dialog on.
	    EntityViewUtilities.returnFocus(m_IcTable);
    }

  } // class InitialConditionTableModel

  /**
   * Table model for control types.
   */
  protected class ControlTypeTableModel extends AbstractMiaExperimentTableModel
  { /**
     * Constructor.
     */
    public ControlTypeTableModel()
    { super((AbstractExperimentEntity)AbstractExperimentView.this.getModel(), Section.ASSIGN);
    }

    public Class<?> getColumnClass(int columnIdx)
    { return String.class; // Always allow any kind of edit.
    }

    public String getColumnName(int columnIdx)
    { switch (columnIdx)
      { case 0 : return "Control variable";
        case 1 : return "Control type";
        default: throw new IllegalArgumentException("Invalid column");
      }
    }

    public int getRowCount()
    { int num = getExperiment().getControlCount();

      return isNewVariableCellVisible() ? num + 1 : num;
    }

    public Object getValueAt(int rowIdx, int columnIdx)
    { if (isNewRowIndex(rowIdx))
        return getValueAtNewRow(columnIdx);
      if (rowIdx < getExperiment().getControlCount()) // Not new row
      { ControlVariable ctrl = getExperiment().getControl(rowIdx);

        switch (columnIdx)
        { case 0:
            return ctrl.getName();
          case 1:
						// A steady-state experiment shows every control as time-invariant,
						// whatever type the control itself holds.
						return getExperiment().isSteadyStateExperiment() ? "Time-invariant" : ctrl.getType();
          default:
            throw new IllegalArgumentException("Invalid column");
        }      
      }
      else
        return null;
    }

    public void setValueAt(Object value, int rowIdx, int columnIdx)
    { if (value == null || !isCellEditable(rowIdx, columnIdx))
        return;

      if (isNewRowIndex(rowIdx))
        addNewControl(value, rowIdx, columnIdx);
      else
				updateControl(value, rowIdx, columnIdx);
    }

    public boolean isCellEditable(int rowIdx, int columnIdx)
    { return getExperiment().isSteadyStateExperiment() && columnIdx == 1 ? false
        : super.isCellEditable(rowIdx, columnIdx);
    }

    protected ControlVariable getVariableAtCell(int rowIdx, int columnIdx)
    { return getExperiment().getControl(rowIdx);
    }

    private void addNewControl(Object value, int rowIdx, int columnIdx)
    { String txt = value.toString().trim();

      if (columnIdx != 0 || txt.length() == 0)
        return;

      if (Variable.isValidName(txt)) // Use common scheme.
      { ControlVariable ctrl = addControlVariable(txt);
        ensureRowChange(rowIdx);
        // The current name is set before the property event, because the ControlPanel listener
        // shows this control's profile and the piecewise models find the current control by that
        // name.
        m_CurrentControlName = ctrl.getName();
        firePropertyChange(CONTROL_PROPERTY_STRING, null, ctrl); // Sets local control
        updateEdit();
      }
      else
        warnInvalidName(txt); // Warn and return focus.
    } // addNewControl

    protected ControlVariable addControlVariable(String name)
    { return getExperiment().addControl(name, m_CurrentControlName);
    }

    private void updateControl(Object value, int rowIdx, int columnIdx)
    { if (rowIdx >= getExperiment().getControlCount())
        return;

      // Get the control before editing.
      ControlVariable ctrl = getExperiment().getControl(rowIdx);
			
			// Reject or accept a name change
      if (columnIdx == 0)
      { String txt = value.toString().trim();

        if (!Variable.isValidName(txt))
        { warnInvalidName(txt);
          return;
        }
  
        String oldName = ctrl.getName();

				// No name change?
        if (txt.equals(oldName))
          return;

        ctrl.setName(txt);
        m_CurrentControlName = ctrl.getName();
        // The control is the event source, so the ControlPanel listener takes the control from the
        // source rather than from the new value.
        firePropertyChange(new PropertyChangeEvent(ctrl, CONTROLNAME_PROPERTY_STRING, oldName, m_CurrentControlName));
      }
			else if (columnIdx == 1)
      { ControlVariable newCtrl = getExperiment().replaceControl(rowIdx, (String)value);
        m_CurrentControlName = newCtrl.getName();

				// Set value overall dirty flag for parent
				firePropertyChange(new PropertyChangeEvent(this, null, null, null));
      }

      fireTableRowsUpdated(rowIdx, rowIdx);
      updateEdit();
    } // updateControl

		/**
     * Delete rows from the table.
     *
     * @param rows the rows.
     */
    public void deleteRows(int[] rows)
    { if (!isEditAllowed())
        return;

      boolean deleted = false;

      // Same last-to-first order as the initial-condition table, so ascending indices stay valid
      // while removing.
      for (int i = rows.length; --i >= 0;)
        if (rows[i] >= 0 && rows[i] < getExperiment().getControlCount())
        { getExperiment().removeControl(rows[i]);
          deleted = true;
        }

      if (deleted)
			{	updateDocument(); // Needed
				fireTableDataChanged();
				// Set value overall dirty flag for parent and local control
				firePropertyChange(new PropertyChangeEvent(this, null, null, null));
			}
    }

    private void warnInvalidName(String name)
    { if (m_ControlPanel != null)
      { PSEOptionPane.showMessageDialog
          ( m_ControlPanel
          , name + ": Invalid control variable name"
          , "Controls"
          , JOptionPane.ERROR_MESSAGE
          );
      }

	    EntityViewUtilities.returnFocus(m_ControlTypeTable);
    }
  } // class ControlTypeTableModel

  /**
   * Table model for time-invariant control.
   */
  protected class TimeInvariantControlTableModel extends AbstractExperimentTableModel
	{ /**
     * Constructor.
     */
    public TimeInvariantControlTableModel()
    { super((AbstractExperimentEntity)AbstractExperimentView.this.getModel());
    }

    public Class<?> getColumnClass(int columnIdx)
    { switch (columnIdx)
      { case 0 : return String.class;
        case 1 : return Double.class;
        default: throw new IllegalArgumentException("Invalid column");
      }
    }

    public String getColumnName(int columnIdx)
    { switch (columnIdx)
      { case 0 : return "Control variable";
        case 1 : return "Value";
        default: throw new IllegalArgumentException("Invalid column");
      }
    }

    public int getRowCount()
    { return getExperiment().getTimeInvariantControlCount();
    }

    public Object getValueAt(int rowIdx, int columnIdx)
    { if (rowIdx < getExperiment().getTimeInvariantControlCount()) // Not new row
      { TimeInvariantControl tic = getExperiment().getTimeInvariantControl(rowIdx);

        return getValue(tic, columnIdx);
      }
      else
        return null;
    }

    /**
     * Every cell, including the name column, is editable whenever edits are allowed.
     */
    public boolean isCellEditable(int rowIdx, int columnIdx)
    { return isEditAllowed();
    }

    public void setValueAt(Object value, int rowIdx, int columnIdx)
    { if (value == null || !isCellEditable(rowIdx, columnIdx))
        return;

      // A row index at or past the current count adds a control named by the value; lower indices
      // update an existing control.
      if (isEditAllowed() && rowIdx >= getExperiment().getTimeInvariantControlCount())
        addNewTimeInvariantControl(value, rowIdx, columnIdx);
      else
        updateValueAt(value, rowIdx, columnIdx);			
    }

    protected Object getValue(TimeInvariantControl tic, int columnIdx)
    { switch (columnIdx)
      { case 0:
          return tic.getName();
        case 1:
          return tic.getValue();
        default:
          throw new IllegalArgumentException("Invalid column");
      }
    }

    private void addNewTimeInvariantControl(Object value, int rowIdx, int columnIdx)
    { String txt = value.toString().trim();

      if (columnIdx != 0 || txt.length() == 0)
        return;

      if (Variable.isValidName(txt)) // Use common scheme.
      { addTimeInvariantControl(txt);
        ensureRowChange(rowIdx);
			  updateEdit();

        // Set value overall dirty flag for parent
        firePropertyChange(new PropertyChangeEvent(this, null, null, null));
      }
      else
        warnInvalidName(txt); // Warn and return focus.
    } // addNewTimeInvariantControl

    private void updateValueAt(Object value, int rowIdx, int columnIdx)
    { TimeInvariantControl tic = getExperiment().getTimeInvariantControl(rowIdx);

      updateTimeInvariantControl(tic, value, rowIdx, columnIdx);
    }

    protected TimeInvariantControl addTimeInvariantControl(String name)
    { return getExperiment().addTimeInvariantControl(name, true);
    }

    protected void updateTimeInvariantControl(TimeInvariantControl tic, Object value, int rowIdx, int columnIdx)
    { if (columnIdx == 0)
      { String txt = value.toString().trim();

        if (!Variable.isValidName(txt))
        { warnInvalidName(txt);
          return;
        }

        String oldName = tic.getName();

        if (txt.equals(oldName))
          return;

        tic.setName(txt);
				// The rename event carries the old and new names; the ControlPanel listener on
				// this model then refreshes the control type table.
				firePropertyChange(CONTROLNAME_PROPERTY_STRING, oldName, txt);
      }
      else if (columnIdx == 1)
      { try
        { tic.setValue(TableUtilities.doubleValue(value));
        }
        catch (NumberFormatException ex)
        { return; // Don't warn.
        }
      }

      fireTableRowsUpdated(rowIdx, rowIdx);
      updateEdit();
    } // updateTimeInvariantControl

		/**
     * Delete rows from the table.
     *
     * @param rows the rows.
     */
    @Override
    public void deleteRows(int[] rows)
    { if (!isEditAllowed())
        return;

      boolean deleted = false;

      // Same last-to-first order as the other tables; indices outside the control count are
      // skipped.
      for (int i = rows.length; --i >= 0;)
        if (rows[i] >= 0 && rows[i] < getExperiment().getTimeInvariantControlCount())
        { getExperiment().removeTimeInvariantControl(rows[i]);
          deleted = true;
        }

      if (deleted)
			{	updateDocument(); // Needed
			  fireTableDataChanged();

        // Set value overall dirty flag for parent
        firePropertyChange(new PropertyChangeEvent(this, null, null, null));
			}
    }

    @Override
    public boolean getIgnoreLastModelRow()
    { return false;
    }

    private void warnInvalidName(String name)
    { if (m_ControlPanel != null)
      { PSEOptionPane.showMessageDialog
          ( m_ControlPanel
          , name + ": Invalid control variable name"
          , "Time-invariant control"
          , JOptionPane.ERROR_MESSAGE
          );
      }

      EntityViewUtilities.returnFocus(m_TimeInvariantControlTable);
    }
	} // class TimeInvariantControlTableModel

	/**
   * Table model for piecewise control types.  We handle the Control array to
   * avoid the possibility that changes to the top-level table will break synchronisation
   * with the other two.
   */
  protected abstract class AbstractPiecewiseControlTableModel extends AbstractExperimentTableModel implements PSETableUtils.RowsDuplicator
  { /**
     * Constructor.
     */
    AbstractPiecewiseControlTableModel()
    { super((AbstractExperimentEntity)AbstractExperimentView.this.getModel());
    }

    public Class<?> getColumnClass(int columnIdx)
    { return Double.class;
    }

    public int getRowCount()
    { if (getExperiment().isSteadyStateExperiment())
        return 0;
      
      int num = getExperiment().getIntervalCount();
      // When edits are allowed, the last row is the new-interval row. For example, 3 intervals
      // give 4 rows, and row 3 is the new row.
      return isEditAllowed() ? num + 1 : num;
    }

    public Object getValueAt(int rowIdx, int columnIdx)
    { if (isEditAllowed() && rowIdx == getRowCount() - 1) // New row
        return getValueAtNewRow(columnIdx);

      return getIntervalAt(rowIdx, columnIdx, true);
    }

    public boolean isCellEditable(int rowIdx, int columnIdx)
    { return isCellEditable(rowIdx, columnIdx, 1, 2); // No interval
    }

    public void setValueAt(Object value, int rowIdx, int columnIdx)
    { if (value == null || !isCellEditable(rowIdx, columnIdx))
        return;

      if (isEditAllowed() && rowIdx == getRowCount() - 1)
        addNewInterval(value, rowIdx, columnIdx, true);
			else if (columnIdx == 0) // Should never be called for time point
        updateInterval(value, rowIdx, columnIdx);
    }

    /**
     * Get value at the row and column.
     *
     * @param rowIdx the row index.
     * @param columnIdx the column index.
     * @param fixed is the interval fixed?
     * @return the value.
     */
    protected final Object getIntervalAt(int rowIdx, int columnIdx, boolean fixed)
    { if (rowIdx < getExperiment().getIntervalCount()) // Not new row
      { BoundedQuantity itv = getExperiment().getInterval(rowIdx);

        // In the fixed layout the columns are duration, start and end. In the unfixed layout they
        // are duration, fixed flag, lower bound, upper bound, start and end.
        if (fixed)
          switch (columnIdx)
          { case 0: return itv.getValue();
            case 1: return getIntervalPoint(rowIdx, false);
            case 2: return getIntervalPoint(rowIdx, true);
          }
        else
          switch (columnIdx)
          { case 0: return itv.getValue();
            case 1: return itv.isFixed();
            case 2: return itv.getLowerBound();
            case 3: return itv.getUpperBound();
            case 4: return getIntervalPoint(rowIdx, false);
            case 5: return getIntervalPoint(rowIdx, true);
          }
      }

      // Rows past the interval count and unknown columns answer null.
      return null;
    }

    /**
     * Is this row/column combination editable?
     *
     * @param rowIdx the row index.
     * @param columnIdx the column index.
     * @param lowerColIdx the lower column index.
     * @param upperColIdx the upper column index.
     * @param startColIdx the start column index.
     * @param endColIdx the end column index.
     * @return the flag.
     */
    protected final boolean isCellEditable(int rowIdx, int columnIdx, int lowerColIdx, int upperColIdx, int startColIdx, int endColIdx)
    { if (isEditAllowed())
      { if (rowIdx == getRowCount() - 1) // New row?
          return columnIdx == 0;
        else if (columnIdx == lowerColIdx || columnIdx == upperColIdx)
        return !getExperiment().getInterval(rowIdx).isFixed();
      }

      // When edits are not allowed, this check always answers false.
      return isCellEditable(rowIdx, columnIdx, startColIdx, endColIdx);
    }

    protected final boolean isCellEditable(int rowIdx, int columnIdx, int startColIdx, int endColIdx)
    { if (isEditAllowed())
      { if (columnIdx == startColIdx || columnIdx == endColIdx) // Time point columns
          return false;
        else if (rowIdx == getRowCount() - 1) // New row?
          return columnIdx == 0;
        else
          return true;
      }

      return false;
    }

    /**
     * Get interval point at the row.
     *
     * @param rowIdx the row index.
     * @param endColumn is this for the end column?
     * @return the time point.
     */
    protected final Double getIntervalPoint(int rowIdx, boolean endColumn)
    { int n = endColumn ? rowIdx + 1 : rowIdx;
      // Start of row r is the sum of durations 0 to r-1, and its end adds duration r. For example,
      // durations 2, 3 and 5 give row 0 start 0.0 and end 2.0, and row 1 start 2.0 and end 5.0.
      // Each call sums from the first interval, so the cost grows with the row index.
      double timeValue = 0.0;

      for (int i = 0; i < n; i++)
        timeValue += getExperiment().getIntervalValue(i);

      return timeValue;
    }

    /**
     * Add a new interval for the value, row and column.
     *
		 * @param value the new interval.
     * @param rowIdx the row index.
     * @param columnIdx the column index.
     * @param fixed is the control interval fixed?
     */
    protected final void addNewInterval(Object value, int rowIdx, int columnIdx, boolean fixed)
    { String txt = value.toString().trim();

      // Only the duration column creates an interval, and blank text is ignored.
      if (columnIdx != 0 || txt.length() == 0)
        return;

      try
      { double itv = Double.parseDouble(txt);
        BoundedQuantity bq = new BoundedQuantity(itv);

        if (!fixed)
        { bq.setFixed(false);
          // Unfixed intervals get bounds of 80% and 120% of the duration, clamped at zero. For
          // example, 10 gives bounds 8 and 12, and -5 gives 0 and 0.
          bq.setLowerBound(Math.max(0.0, itv * 0.8));
          bq.setUpperBound(Math.max(0.0, itv * 1.2));
        }

        // addInterval with true keeps the piecewise controls in step. A false answer adds nothing
        // and shows the invalid-interval warning.
        if (getExperiment().addInterval(bq, true)) // Synchronise
        { ensureRowChange(rowIdx);
          updateEdit();
        }
        else
          warnInvalidInterval(itv);
      }
      catch (NumberFormatException ex)
      { // Don't warn; just ignore.
      }
    } // addNewInterval

    /**
     * Update the interval for the value, row and column.
     *
		 * @param value the interval.
     * @param rowIdx the row index.
     * @param columnIdx the column index.
     */
    protected final void updateInterval(Object value, int rowIdx, int columnIdx)
    { if (rowIdx >= getExperiment().getIntervalCount())
        return;

      // The stored interval is cloned and written back only by setInterval, after every check
      // passes. A refused or unparsable value leaves the experiment unchanged.
      BoundedQuantity bq = getExperiment().getInterval(rowIdx).clone();

      try
      { if (columnIdx == 0)
				{	double itv = TableUtilities.doubleValue(value);

					// Zero is accepted here but flagged by isCellValid, which treats values of
					// zero or less as errors. Only negative durations are refused outright.
					if (itv >= 0.0)
            bq.setValue(itv);
					else
					{	warnInvalidInterval(itv);
						return;
					}
				}
        else switch (columnIdx)
        { case 1: bq.setFixed(TableUtilities.booleanValue(value)); break;
          case 2: bq.setLowerBound(TableUtilities.doubleValue(value)); break;
          case 3: bq.setUpperBound(TableUtilities.doubleValue(value)); break;
        }
      }
      catch (NumberFormatException ex)
      { return; // Don't warn; table will be reset.
      }

      getExperiment().setInterval(rowIdx, bq);
			fireTableDataChanged(); // Time points of later rows change too.
      updateEdit();
    } // updateInterval

    public int getRowsToExclude()
    { return 1; // Don't count last (new) row
    }

		/**
     * Delete rows from the table.
     *
     * @param rows the rows.
     */
    public void deleteRows(int[] rows)
    { if (!isEditAllowed())
        return;

      boolean deleted = false;

      // Same last-to-first order; out-of-range indices, including the new row, are skipped.
      for (int i = rows.length; --i >= 0;)
        if (rows[i] >= 0 && rows[i] < getExperiment().getIntervalCount())
        { getExperiment().removeInterval(rows[i], true); // Model will be synchronised
          deleted = true;
        }

      if (deleted)
      { updateDocument(); // Needed
		  	fireTableDataChanged();
			}
    }

	  public void duplicateRows(int[] rows)
	  { if (!isEditAllowed())
			 return;

		  // The model answers whether anything was duplicated; the document and table are updated
		  // only then.
		  if (getExperiment().duplicateIntervals(rows)) // Model will be synchronised
		  { updateDocument(); // Needed
		    fireTableDataChanged();
		  }			 
		}

    /**
     * No column sorts; the time points are summed over the rows in model order.
     */
    public boolean isSortable(int columnIdx)
    { return false;
    }

    @Override
    public Problem isCellValid(Object value, int rowIdx, int columnIdx)
    { if (columnIdx != 1 && rowIdx < getExperiment().getIntervalCount())
      { BoundedQuantity itv = getExperiment().getInterval(rowIdx);
        String error = getPositiveBoundedQuantityText("Control interval", itv, columnIdx);

				if (error != null)
					return Problems.newError(error);
      }

      return null;
    }

    protected void warnInvalidInterval(double interval)
    { if (m_ControlProfilePanel != null)
      { PSEOptionPane.showMessageDialog
          ( m_ControlProfilePanel
          , "Invalid control interval " + interval
          , "Piecewise control"
          , JOptionPane.ERROR_MESSAGE
          );
      }
    }

  } // class AbstractPiecewiseControlTableModel

  /**
   * Table model for piecewise-constant control types.
   */
  protected class PiecewiseConstantControlTableModel extends AbstractPiecewiseControlTableModel
	{ /**
     * Constructor.
     */
    protected PiecewiseConstantControlTableModel()
    { super();
    }

    public int getColumnCount()
    { return PWC_COLUMN_NAMES.length;
    }

    public String getColumnName(int columnIdx)
    { return PWC_COLUMN_NAMES[columnIdx];
    }

    public Object getValueAt(int rowIdx, int columnIdx)
    { if (columnIdx < PWC_COLUMN_NAMES.length - 1) // Interval manipulation
        return super.getValueAt(rowIdx, columnIdx); // Use base table only
      else if (isEditAllowed() && rowIdx == getRowCount() - 1) // New row?
        return null; // We say value is new interval
      else
      { PiecewiseConstantControl pwcCtrl = getPwcControl();

        // A row with no segment yet, or no current piecewise-constant control, shows an empty
        // value.
        return pwcCtrl != null && rowIdx < pwcCtrl.getSegmentCount() ? pwcCtrl.getValue(rowIdx) : null;
      }
    }

    public void setValueAt(Object value, int rowIdx, int columnIdx)
    { if (columnIdx < PWC_COLUMN_NAMES.length - 1) // Interval manipulation
        super.setValueAt(value, rowIdx, columnIdx); // Use base table only
      else
      { PiecewiseConstantControl pwcCtrl = getPwcControl();
      
        // Also returns when the current control is not piecewise-constant.
        if (pwcCtrl == null || value == null || !isCellEditable(rowIdx, columnIdx))
          return;

        try
        { double newValue = TableUtilities.doubleValue(value);

          // An index at or past the segment count appends the value at the end, not at rowIdx.
          if (rowIdx < pwcCtrl.getSegmentCount())
            pwcCtrl.setValue(rowIdx, newValue);
          else
            pwcCtrl.addValue(newValue);
          
          fireTableRowsUpdated(rowIdx, rowIdx);
				  updateEdit();
        }
        catch (NumberFormatException ex)
        { // Table will be reset; no warning
        }
      }
    }

    protected final void warnInvalidInterval(double interval)
    { super.warnInvalidInterval(interval);
			EntityViewUtilities.returnFocus(m_PiecewiseConstantControlTable);
    }

  } // class PiecewiseConstantControlTableModel

  /**
   * Table model for piecewise-linear control types.
   */
  protected class PiecewiseLinearControlTableModel extends AbstractPiecewiseControlTableModel
  { /**
     * Constructor.
     */
    protected PiecewiseLinearControlTableModel()
    { super();
    }

    public int getColumnCount()
    { return PWL_COLUMN_NAMES.length;
    }

    public String getColumnName(int columnIdx)
    { return PWL_COLUMN_NAMES[columnIdx];
    }

    public Object getValueAt(int rowIdx, int columnIdx)
    { if (columnIdx < PWL_COLUMN_NAMES.length - 2) // Interval manipulation
        return super.getValueAt(rowIdx, columnIdx); // Use base table only
      else if (isEditAllowed() && rowIdx == getRowCount() - 1) // New row?
        return null; // We say value is new interval
      else
      { PiecewiseLinearControl pwlCtrl = getPwlControl();

        if (pwlCtrl != null && rowIdx < pwlCtrl.getSegmentCount())
        { return columnIdx == PWL_COLUMN_NAMES.length - 2 ? pwlCtrl.getStartValue(rowIdx) : pwlCtrl.getEndValue(rowIdx);
        }
        else
          return null;
      }
    }

    public void setValueAt(Object value, int rowIdx, int columnIdx)
    { if (columnIdx < PWL_COLUMN_NAMES.length - 2) // Interval manipulation
        super.setValueAt(value, rowIdx, columnIdx); // Use base table only
      else
      { PiecewiseLinearControl pwlCtrl = getPwlControl();
      
        if (pwlCtrl == null || value == null || !isCellEditable(rowIdx, columnIdx))
          return;

        try
        { double newValue = TableUtilities.doubleValue(value);

          if (rowIdx < pwlCtrl.getSegmentCount())
          { if (columnIdx == PWL_COLUMN_NAMES.length - 2)
              pwlCtrl.setStartValue(rowIdx, newValue);
            else
              pwlCtrl.setEndValue(rowIdx, newValue);
          }
          else
            pwlCtrl.addStartEndValues(newValue, newValue);
          
          fireTableRowsUpdated(rowIdx, rowIdx);
				  updateEdit();
        }
        catch (NumberFormatException ex)
        { // Table will be reset; no warning
        }
      }
    }

    protected final void warnInvalidInterval(double interval)
    { super.warnInvalidInterval(interval);
			EntityViewUtilities.returnFocus(m_PiecewiseLinearControlTable);
    }

  } // class piecewiseLinearControlTableModel

  /**
   * A combo box model to allow dynamic switching between different sets of choices (e.g. steady state or dynamic).
   */
  protected static class DynamicComboBoxModel extends AbstractListModel implements ComboBoxModel
  { private final AbstractExperiment m_Experiment;
    private final Object[] m_DynamicObjects;
    private final Object[] m_SteadyStateObjects;
    private Object m_SelectedObject;

    /**
     * Constructor.
     *
     * @param expt the experiment.
     * @param dynObjs the dynamic objects.
     * @param ssObjs the steady-state objects.
     */
    public DynamicComboBoxModel(AbstractExperiment expt, String[] dynObjs, String[] ssObjs)
    { m_Experiment = expt;
      m_DynamicObjects = dynObjs;
      m_SteadyStateObjects = ssObjs;
      // The initial selection is the first entry of the list that applies at construction. It is
      // not reset when the experiment type changes later.
      m_SelectedObject = getElementAt(0);
    }

    public Object getElementAt(int idx)
    { return m_Experiment.isSteadyStateExperiment() ? m_SteadyStateObjects[idx] : m_DynamicObjects[idx];
    }

    public int getSize()
    { return m_Experiment.isSteadyStateExperiment() ? m_SteadyStateObjects.length : m_DynamicObjects.length;
    }

    public Object getSelectedItem()
    { return m_SelectedObject;
    }

    public void setSelectedItem(Object item)
    { // Here we enforce no null selection item
      // A null selection is refused, so the model keeps its last selected item.
      if (item == null)
        return;

      if (m_SelectedObject == null || !m_SelectedObject.equals(item))
      { m_SelectedObject = item;
        // Indices -1, -1 tell listeners that the whole list may have changed.
        fireContentsChanged(this, -1, -1);
      }
    }

    public void updateContents()
    { fireContentsChanged(this, -1, -1);
    }

  } // class DynamicComboBoxModel

  /**
   * Combo box model to support new measurement sensor addition.  This class does
	 * extensive filtering to remove any possibility of a conflict with "<New...>"
	 * being set.
   */
  protected static class MeasurementSensorComboBoxModel extends AbstractListModel implements javax.swing.ComboBoxModel
  { private Object m_SelectedObject = null;
    private boolean m_AddNewShown = false;
    private ArrayList<ActionListener> m_AddNewEventListeners = new ArrayList<ActionListener>();
    private final AbstractExperimentView<?> m_View;

    /**
     * Construct.
     */
    public MeasurementSensorComboBoxModel(AbstractExperimentView<?> view)
    { m_View = view;

      // The first sensor is selected only when the list is not empty.
      if (getSize() > 0)
        m_SelectedObject = getElementAt(0);
    }

    /**
     * Add an action listener for new events.
     *
     * @param listener the listener.
     */
    public void addAddNewListener(ActionListener listener)
    { m_AddNewEventListeners.add(listener);
    }

    public Object getElementAt(int idx)
    { if (m_AddNewShown && idx == m_View.getExperiment().getMeasurementSensorCount())
        return NEW_VARIANCE_TEXT;
      else
        return m_View.getExperiment().getMeasurementSensor(idx).getName();
    }

    public int getSize()
    { return m_View.getExperiment().getMeasurementSensorCount() + (m_AddNewShown ? 1 : 0);
    }

    public Object getSelectedItem()
    { return m_SelectedObject != null && !MeasurementSensor.UNSPECIFIED.equals(m_SelectedObject) ? m_SelectedObject : "";
    }

    public void setSelectedItem(Object item)
    { if (item == null)
        return;

      if (m_AddNewShown && NEW_VARIANCE_TEXT.equals(item))
      { m_SelectedObject = ""; // Note omission of "" would generate an inaccurate edit
        ActionEvent ae = new ActionEvent(this, 0, "");

        for (ActionListener l : m_AddNewEventListeners)
          l.actionPerformed(ae);
      }
			// So we don't replace "" with UNSPECIFIED or vice versa.
      else if (m_SelectedObject == null || MeasurementSensor.UNSPECIFIED.equals(m_SelectedObject) || !m_SelectedObject.equals(item))
      { m_SelectedObject = item;
        fireContentsChanged(this, -1, -1);
      }
    }

    /**
     * Set add new shown flag.
     *
     * @param b the flag.
     */
    public void setAddNewShown(boolean b)
    { m_AddNewShown = b;
      fireContentsChanged(this, -1, -1);
    }

  } // class MeasurementSensorComboBoxModel

  /**
   * Control selection listener.
   */
  protected class ControlSelectionListener implements ListSelectionListener
  { public void valueChanged(ListSelectionEvent evt)
    { if (evt.getValueIsAdjusting())
        return;
      
      ListSelectionModel lsm = (ListSelectionModel) evt.getSource();

      // An empty selection shows the time-invariant card only when such controls exist. Otherwise
      // the else branch gets row -1, finds no control and shows the instructions card.
      if (lsm.isSelectionEmpty() && getExperiment().getTimeInvariantControlCount() > 0)
        showControlProfile("Time-invariant");
      else
      { int selectedRow = lsm.getMinSelectionIndex();
        List<ControlVariable> ctrls = getExperiment().getControls();
        ControlVariable ctrl = null;

        // The view row is range-checked against the control count, then converted to a model index
        // so a sorted table picks the right control.
        if (selectedRow >= 0 && selectedRow < ctrls.size())
        { int ctrlIdx = TableUtilities.convertRowIndexToModel(m_ControlTypeTable, selectedRow);
          ctrl = ctrls.get(ctrlIdx);
        }

        showControlProfile(ctrl);
      }
    }
  } // class ControlSelectionListener

  /**
   * General view.
   */
  protected class GeneralPanel extends TablePopupProviderPanel
	{ public static final String STEADY_STATE_STRING = "Steady state";
    public static final String DYNAMIC_STRING = "Dynamic";
		private static final String SVS_TOOLTIP = "<HTML><body>"
								 + "Specify the name of a Saved Variable Set if this <br>"
								 + "Performed Experiment needs a specific Saved Variable Set<br>"
								 + "to help it initialise, or initialise more quickly.<br><br>"
								 + "You can specify the name of Saved Variable Set(s) within the<br>"
								 + "project, or the path to .gSTORE file(s) in the file system.<br>"
								 + "Separate multiple entries with a comma.<br><br>"
								 + "In most cases, this can be left blank.<br><br>"
								 + "NOTE: this setting is applied in addition to the PRESET<br>"
								 + "section of the Process.  The PRESET section will be applied<br>"
								 + "first, then any Saved Variable Sets(s) listed here will<br>"
								 + "be applied afterwards, overriding the previous values.<br>"
								 + "</body><HTML>";
  
	  protected boolean m_AllowSteadyStateExperiment = true; // Will be set false for IC
	  private JComboBox m_ProcessEditor = null;
	  private JComboBox m_GStoreEditor = null;
	  private JRadioButton m_SteadyStateButton = null;
	  private JRadioButton m_DynamicButton = null;
		private Action m_IcSelectAction;
  
	  /**
	   * Constructor.
		 *
		 * @param includeGStore include list of GStores?
	   */
	  public GeneralPanel(boolean includeGStore)
	  { this();
  
      // If we're not a steady-state experiment:
      // => switch off steady-state option
      // => add steady-state/dynamic to IC table pane
      m_AllowSteadyStateExperiment = false;

			// The flag must be false before these are built: createProcessSection then omits the
			// type box, and createIcPane adds it above the initial-condition table instead.
			Box generalBox = createGeneralBox(BoxLayout.Y_AXIS, includeGStore);
      JComponent icPane = createIcPane();
  
	    // Move everything up to top of panel.
	    add(generalBox, BorderLayout.NORTH);
	    add(icPane, BorderLayout.CENTER);
	  }

	  /**
	   * Constructor.
	   */
	  protected GeneralPanel()
	  { super(new BorderLayout());

      m_AllowSteadyStateExperiment = true;
	    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	  }

	  /**
	   * Create process section.
		 *
		 * @param includeGStore include list of GStores?
	   */
	  private JComponent createProcessSection(boolean includeGStore)
	  { // Create a process editor
	    m_ProcessEditor = createProcessEditor();

	    JLabel processLabel = new JLabel("Process");

	    processLabel.setDisplayedMnemonic(KeyEvent.VK_P);
	    processLabel.setLabelFor(m_ProcessEditor);

	    // Use a panel with a grid-bag layout.
	    GridBagLayout gridBagLayout = new GridBagLayout();
	    JPanel panel = new JPanel(gridBagLayout);
			GridBagConstraints gbc = new GridBagConstraints();

      // Set parameters and add process.
			gbc.insets = new Insets(0, 0, 0, 20);
	    gbc.weighty = 1.0;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
      // The label sits in a fixed-width column, and the editor takes the rest of the row through
      // REMAINDER and weightx 1.
      gbc.gridwidth = 1; gbc.weightx = 0.0; panel.add(processLabel, gbc);
      gbc.gridwidth = GridBagConstraints.REMAINDER; gbc.weightx = 1.0; panel.add(m_ProcessEditor, gbc);

			// Add gSTORE
			if (includeGStore)
			{	m_GStoreEditor = createGStoreEditor();
				// A clone is set so the two editors do not share one Dimension object.
				m_GStoreEditor.setPreferredSize((Dimension) m_ProcessEditor.getPreferredSize().clone());
				m_GStoreEditor.setEditable(true);

				JLabel gStoreLabel = new JLabel("Saved variable set(s)");

				gStoreLabel.setDisplayedMnemonic(KeyEvent.VK_V);
				gStoreLabel.setLabelFor(m_GStoreEditor);
				gbc.insets = new Insets(8, 0, 0, 20);
        gbc.gridwidth = 1; gbc.weightx = 0.0; panel.add(gStoreLabel, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER; gbc.weightx = 1.0; panel.add(m_GStoreEditor, gbc);

				// Tool tips
				gStoreLabel.setToolTipText(SVS_TOOLTIP);
				m_GStoreEditor.setToolTipText(SVS_TOOLTIP);
			}

      // Add type
      if (m_AllowSteadyStateExperiment)
      { JLabel typeLabel = new JLabel("Type of experiment");

        DialogUtilities.insetBorder(typeLabel, 3, 0, 0, 0);

        Box typeBox = createTypeBox(BoxLayout.X_AXIS);

        typeBox.setAlignmentX(LEFT_ALIGNMENT);

        gbc.insets = new Insets(10, 0, 0, 20);
				gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1; gbc.weightx = 0.0; panel.add(typeLabel, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER; gbc.weightx = 1.0; panel.add(typeBox, gbc);
      }

	    // Constrain width and height of panel.
	    panel.setPreferredSize(new Dimension(420, panel.getPreferredSize().height));
	    // Width is fixed at 420 pixels for both preferred and maximum size; height may grow.
	    panel.setMaximumSize(new Dimension(420, Short.MAX_VALUE));

	    // Create a box to center panel.
	    Box b = Box.createHorizontalBox();

	    b.add(panel);
	    b.add(Box.createHorizontalGlue());

      return b;
	  } // createProcessSection

	  /**
	   * Create general box.
		 *
		 * @param axis the axis.
		 * @param includeGStore include list of GStores?
	   */
	  protected final Box createGeneralBox(int axis, boolean includeGStore)
	  { // Create a box in which to add sections.
	    JComponent processPanel = createProcessSection(includeGStore);

	    // Left-align panel.
	    processPanel.setAlignmentX(LEFT_ALIGNMENT);

	    // Use a vertical box layout.
	    Box generalBox = Box.createVerticalBox();

	    generalBox.add(processPanel);
			generalBox.add(Box.createVerticalStrut(16));

			return generalBox;
	  }

	  /**
	   * Create IC button panel.
		 *
		 * @return the button panel.
	   */
	  protected final JPanel createButtonPanel()
	  { Action removeAction = m_IcTable.getDeleteAction();

			return DialogUtilities.createVerticalButtonPanel
																(new JButton[]{ new JButton(createSelectMiaActionAndAddEnablerSupport())
																							, DialogUtilities.createTextOnlyNonFocusingButton(removeAction)
																							});
	  }

		/**
     * Create the general-view select MIA action and add it to the enabler.
     */
    private Action createSelectMiaActionAndAddEnablerSupport()
		{	m_IcSelectAction =	new SelectMiaAction
			( "&Select..."
			, "Select initial conditions"
			, ((AbstractExperimentEntity)getModel()).getProcessProvider()
			, new InitialUpdater()
			, new AssignedVariableTreeModelFactory(Section.INITIAL)
			);

			// Added to the enabler so this select action follows the view's editability.
			m_MiaActionsEnabler.addAction(m_IcSelectAction);

			return m_IcSelectAction;
		}

	  /**
	   * Create IC pane to be added to center.
		 *
		 * @return the IC pane.
	   */
	  protected final JComponent createIcPane()
	  { JScrollPane tblScrollPane = new JScrollPane(m_IcTable);

	    m_IcTable.setMinimumRowsToShow(2); // Data + New Row.

	    JPanel tablePanel = new JPanel(new BorderLayout(6, 6));

	    tablePanel.add(tblScrollPane, BorderLayout.CENTER);
	    tablePanel.add(createButtonPanel(), BorderLayout.EAST);
	    tablePanel.setBorder(BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder(m_IcTable.getName())
	                                                          , BorderFactory.createEmptyBorder(6, 6, 6, 6)
	                                                          )
	                        );
  
			// Without the steady-state experiment option, the steady or dynamic choice for the
			// initial state sits above this table.
			if (!m_AllowSteadyStateExperiment)
			{ Box typeBox = createTypeBox(BoxLayout.X_AXIS);

        typeBox.setAlignmentX(LEFT_ALIGNMENT);
        DialogUtilities.insetBorder(typeBox, 4, 0, 10, 0);

        tablePanel.add(typeBox, BorderLayout.NORTH);
      }

	    return tablePanel;
	  }

	  /**
	   * Create type box.
		 *
		 * @param axis the axis for the <pre>BoxLayout</pre>.
		 * @return the selection box.
	   */
	  private Box createTypeBox(int axis)
	  { m_DynamicButton = new JRadioButton(DYNAMIC_STRING);

	    m_DynamicButton.setMnemonic(KeyEvent.VK_M);
	    m_DynamicButton.setActionCommand(DYNAMIC_STRING);
	    // The buttons start enabled only when the entity is writable; updateView applies this
	    // again.
	    m_DynamicButton.setEnabled(isWritable());

	    m_SteadyStateButton = new JRadioButton(STEADY_STATE_STRING);

	    m_SteadyStateButton.setMnemonic(KeyEvent.VK_Y);
	    m_SteadyStateButton.setActionCommand(STEADY_STATE_STRING);
	    m_SteadyStateButton.setEnabled(isWritable());

			// The same two buttons set the experiment type in one mode and the initial-state type
			// in the other.
			if (m_AllowSteadyStateExperiment)
			{	m_DynamicButton.setSelected(!getExperiment().isSteadyStateExperiment());
				m_DynamicButton.setToolTipText("Change the experiment type to dynamic");

				m_SteadyStateButton.setSelected(getExperiment().isSteadyStateExperiment());
				m_SteadyStateButton.setToolTipText("The experiment will be processed as steady-state");
			}
			else
			{	m_DynamicButton.setSelected(!getExperiment().isInitialSteadyState());
				m_DynamicButton.setToolTipText("Use the INITIAL section of the Process. Optionally, some or all of the initial conditions may be overridden here.");

				m_SteadyStateButton.setSelected(getExperiment().isInitialSteadyState());
				m_SteadyStateButton.setToolTipText("In this initial condition, all time derivatives are zero. The INITIAL section of the Process will be ignored.");
			}

	    ButtonGroup bg = new ButtonGroup();

	    bg.add(m_DynamicButton);
	    bg.add(m_SteadyStateButton);

	    ActionListener rbListener = new ActionListener()
      { public void actionPerformed(ActionEvent evt)
        { // Get original state
          boolean oldss, newss;

          // In steady-state experiment
          if (m_AllowSteadyStateExperiment)
          { oldss = getExperiment().isSteadyStateExperiment();

            // The experiment is changed first and then read back, so newss reflects what the model
            // accepted.
            if (STEADY_STATE_STRING.equals(evt.getActionCommand()))
              getExperiment().setSteadyStateExperiment(true);
            else if (DYNAMIC_STRING.equals(evt.getActionCommand()))
              getExperiment().setSteadyStateExperiment(false);

            // Get new steady-state state
            newss = getExperiment().isSteadyStateExperiment();
          }
          else // Initial condition
          { oldss = getExperiment().isInitialSteadyState();

            if (STEADY_STATE_STRING.equals(evt.getActionCommand()))
              getExperiment().setInitialSteadyState(true);
            else if (DYNAMIC_STRING.equals(evt.getActionCommand()))
              getExperiment().setInitialSteadyState(false);

            // Get new steady-state state
            newss = getExperiment().isInitialSteadyState();
          }

          // State change?
          if (newss != oldss)
          { if (newss && m_AllowSteadyStateExperiment)
            { getExperiment().changeControlsToInvariant();
            }

            ((AbstractExperimentEntity)getModel()).addEdit();
            
            // Initial-condition editing, the table and the initial-condition select action are
            // turned off while the new state is steady.
            if (m_IcTableModel != null && m_IcTable != null)
            { m_IcTableModel.setEditAllowed(!newss);
              m_IcTable.setEditable(!newss);
							m_IcSelectAction.setEnabled(!newss);
						}
  
            // The control type combo is refreshed because its choices depend on the experiment
            // type.
            updateExpTypeComponents();
            updateView();
          }
        }
      };

	    m_DynamicButton.addActionListener(rbListener);
	    m_SteadyStateButton.addActionListener(rbListener);

	    Box typeBox = new Box(axis);

	    typeBox.add(m_DynamicButton);
	    typeBox.add(m_SteadyStateButton);

      return typeBox;
	  } // createTypeBox

	  /**
	   * Create process editor.
		 *
		 * @return the process editor.
	   */
	  private JComboBox createProcessEditor()
	  { Project project = ((AbstractExperimentEntity)getModel()).getProject();

      // Get process group.
	    Group procGroup = project.findGrain(Group.class, GroupDescriptor.PROCESSES.name);
      
      ErrorService.errorIfNull(procGroup);

      // Create editor with entity resolution.
      JComboBox cb = new JComboBox(DefaultGrainComboBoxModel.create(procGroup));

      cb.setEditable(true);

			String procName = getExperiment().getProcessName();

			// Editor component is usually a text field.
			Component edComp = cb.getEditor().getEditorComponent();

			// The editor is usually a text field, which then gets the name, entity resolution and
			// an identifier check. Otherwise the name is set through the model's selection.
			if (edComp instanceof JTextField)
			{	JTextField tf = (JTextField)edComp;

				tf.setText(procName);
        EntityViewUtilities.enableEntityResolution(tf, project, ProcessEntity.class);
        tf.setInputVerifier(new SimpleVerifier("Process name", "Invalid process name", new Predicate<String>()
          { public boolean apply(String name) { return StringUtils.isValidIdentifierAfterTrim(name); }
          }
        ));
      }
			else
				cb.getModel().setSelectedItem(procName);

      // Add an action listener to the combo box.
      cb.addActionListener
        ( new ActionListener()
          { public void actionPerformed(ActionEvent evt)
            { JComboBox source = (JComboBox)evt.getSource();

              // Get combo box selection.
              Object item = source.getSelectedItem();
              String name = item != null ? item.toString() : null;
              String oldName = getExperiment().getProcessName();

              // If edit is to be made:
              // => update experiment
              // => add edit
              // => update tables
              if (name != null && !name.equals(oldName))
              { getExperiment().setProcessName(name);
                ((AbstractExperimentEntity)getModel()).addEdit();
                // Sortable tables are refreshed after a process change, since their renderers and
                // comparators label variables through the process provider.
                updateSortableTables();
              }
            }
          }
        );

      return cb;
	  } // createProcessEditor

		/**
     * Create gSTORE list list editor.
		 *
     * @return the combo box editor.
     */
    private JComboBox createGStoreEditor()
    { JComboBox cb = new GStoreListEditorCombo(((AbstractExperimentEntity)getModel()).getProject(), getExperiment().getGStoreList());

      // Add an action listener to the combo box.
      cb.addActionListener
        ( new ActionListener()
          { public void actionPerformed(ActionEvent evt)
            { JComboBox source = (JComboBox) evt.getSource();

              // Get combo box selection.
              Object item = source.getSelectedItem();
              String name = item != null ? item.toString() : null;
              String oldName = getExperiment().getGStoreList();

              // If edit is to be made:
              // => update experiment
              // => add edit
              if (name != null && !name.equals(oldName))
              { getExperiment().setGStoreList(name);
                ((AbstractExperimentEntity)getModel()).addEdit();
              }
            }
          }
        );

      return cb;
    } // createGStoreEditor

	  /**
	   * Update sortable tables.
	   */
	  public void updateSortableTables()
	  { if (m_IcTableModel != null && m_IcTable != null)
			{	if (!m_AllowSteadyStateExperiment)
				{	boolean flag = isWritable() && !getExperiment().isInitialSteadyState();

          m_IcTableModel.setEditAllowed(flag);
          m_IcTable.setEditable(flag);
				}
  
				m_IcTableModel.fireTableDataChanged();
      }
	  }

	  /**
	   * Update view.
	   */
	  public void updateView()
	  { updateSortableTables();

      boolean writable = isWritable();
  
			// Update type buttons
	    if (m_SteadyStateButton != null)
	    { m_SteadyStateButton.setSelected(m_AllowSteadyStateExperiment ? getExperiment().isSteadyStateExperiment() : getExperiment().isInitialSteadyState());
	      m_SteadyStateButton.setEnabled(writable);
	    }
  
	    if (m_DynamicButton != null)
	    { m_DynamicButton.setSelected(m_AllowSteadyStateExperiment ? !getExperiment().isSteadyStateExperiment() : !getExperiment().isInitialSteadyState());
	      m_DynamicButton.setEnabled(writable);
	    }
  
	    if (m_ProcessEditor != null)
	    { String procName = getExperiment().getProcessName();

        PSEComboBox.updateComboEditor(m_ProcessEditor, procName, writable);
      }

	    if (m_GStoreEditor != null)
      { String gStoreList = getExperiment().getGStoreList();

        PSEComboBox.updateComboEditor(m_GStoreEditor, gStoreList, writable);
      }
  
			// Update the view
	    revalidate();
	    repaint();
	  } // updateView

	} // class GeneralPanel

	/**
	 * Control view.
   */
  protected class ControlPanel extends TablePopupProviderPanel
  { private JButton m_DuplicateButton = null;
		private JButton m_DelControlButton = null;
		private JButton m_DelIntervalButton = null;

    /**
     * Constructor.
     */
    public ControlPanel()
    { super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      JComponent editorPane = createEditorPane();

      add(editorPane, BorderLayout.CENTER);

      JPanel buttonPanel = createBottomButtonPanel();

      add(buttonPanel, BorderLayout.SOUTH);
    }

		/**
	   * Create the content pane of the dialog.
		 *
		 * @return the content pane.
	   */
	  private JComponent createEditorPane()
	  { // Add a listener for control type selection changes.
			// Selection in the control type table decides which profile card is shown.
			ListSelectionModel lsm = m_ControlTypeTable.getSelectionModel();

	    lsm.addListSelectionListener(new ControlSelectionListener());

			// Create the control profile panel using a card layout for control definition
	    CardLayout cl = new CardLayout();

	    m_ControlProfilePanel = new JPanel(cl);

			// Add tables to card layout

			// Time-invariant
	    JScrollPane tiScrollPane = new JScrollPane();

	    tiScrollPane.setViewportView(m_TimeInvariantControlTable);
			m_TimeInvariantControlTable.setMinimumRowsToShow(2); // Data + New Row.

	    tiScrollPane.setBorder(BorderFactory.createTitledBorder(tiScrollPane.getBorder(), m_TimeInvariantControlTable.getName()));

	    // Card names must match the strings passed to displayControlView, which come from control
	    // types and the literal "Time-invariant".
	    m_ControlProfilePanel.add(tiScrollPane, "Time-invariant");

	    // Piecewise-constant
	    JScrollPane pwcScrollPane = new JScrollPane(m_PiecewiseConstantControlTable);

	    m_PiecewiseConstantControlTable.setMinimumRowsToShow(2); // Data + New Row.

	    m_PwcTitledBorder = BorderFactory.createTitledBorder(pwcScrollPane.getBorder(), m_PiecewiseConstantControlTable.getName());

	    pwcScrollPane.setBorder(m_PwcTitledBorder);

	    m_ControlProfilePanel.add(pwcScrollPane, "Piecewise-constant");

	    // Piecewise-linear
	    JScrollPane pwlScrollPane = new JScrollPane(m_PiecewiseLinearControlTable);

	    m_PiecewiseLinearControlTable.setMinimumRowsToShow(2); // Data + New Row.

	    m_PwlTitledBorder = BorderFactory.createTitledBorder(pwlScrollPane.getBorder(), m_PiecewiseLinearControlTable.getName());

	    pwlScrollPane.setBorder(m_PwlTitledBorder);

	    m_ControlProfilePanel.add(pwlScrollPane, "Piecewise-linear");

			// Instructions
			final String instruction =
				"<html><body>The following types of control are supported:"
				+ "<ul><li> Time-invariant control"
				+ "<li> Piecewise-constant control"
				+ "<li> Piecewise-linear control</ul>"
				+ "Control intervals are synchronised for all piecewise-constant and piecewise-linear controls.<br>"
				+ "Adding or deleting control intervals affects all piecewise control variables.<br>"
				+ "Add a control and edit the variable name or change the control type in the table above.<br>"
				+ "Select a control in the top table and edit its values in the lower table as appropriate.</body></html>";
			JLabel instructLabel = new JLabel(instruction);

			// Hack to allow scrollbar to compress text area below optimum size
			instructLabel.setMinimumSize(new Dimension(instructLabel.getMinimumSize().width, 5));
			instructLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

			// Add to a dummy scrollpane to obtain scaling behavior correct.
	    JScrollPane dummyScrollPane = new JScrollPane(instructLabel);

			// The instructions card is keyed by DUMMY, which showControlProfile(null) also shows.
			m_ControlProfilePanel.add(dummyScrollPane, DUMMY);

			// Show dummy card instructions initially
	    cl.show(m_ControlProfilePanel, DUMMY);

			// Add a property change listener to table model
			m_ControlTypeTableModel.addPropertyChangeListener
			( new PropertyChangeListener()
				{	public void propertyChange(PropertyChangeEvent evt)
					{	Object source = evt.getSource();
						String propName = evt.getPropertyName();
						ControlVariable ctrl = null;

						// A control as the event source (rename) or as the new value of
						// CONTROL_PROPERTY_STRING (add) selects that control. Any other event
						// leaves ctrl null, which shows the instructions card, or the
						// time-invariant card for a steady-state experiment.
						if (source instanceof ControlVariable)
							ctrl = (ControlVariable)source;
						else if (CONTROL_PROPERTY_STRING.equals(propName))
						{	Object obj = evt.getNewValue();

							if (obj instanceof ControlVariable)
								ctrl = (ControlVariable)obj;
						}

						showControlProfile(ctrl);

						// The time-invariant table is refreshed because adds, renames and type
						// changes can alter which controls it lists.
						if (m_TiTableModel != null)
							m_TiTableModel.fireTableDataChanged();

			      if (m_ControlProfilePanel != null)
			      { m_ControlProfilePanel.revalidate();
			        m_ControlProfilePanel.repaint();
						}

						// Tabbed back to the control type table.
						EntityViewUtilities.returnFocus(m_ControlTypeTable);
					}
				}
			);

			// Add a property change listener to table model
			m_TiTableModel.addPropertyChangeListener
			( new PropertyChangeListener()
				{	public void propertyChange(PropertyChangeEvent evt)
					{	if (m_ControlTypeTableModel != null)
							m_ControlTypeTableModel.fireTableDataChanged();

			      if (m_ControlTypeTable != null)
							m_ControlTypeTable.repaint();

						// Tabbed back to the TI table.
						EntityViewUtilities.returnFocus(m_TimeInvariantControlTable);
					}
				}
			);

      // Create split pane with control variables above the control profile view.
      JSplitPane splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT
																					 , createControlVariablesPanel()
                                           , m_ControlProfilePanel
                                           );

      // Extra space is shared evenly between the two halves, and the divider starts in the middle.
      splitPane.setResizeWeight(0.5);
      splitPane.setDividerLocation(0.5);
      splitPane.setOneTouchExpandable(true);

      return splitPane;
	  } // createEditorPane

		/**
	   * Create control variables panel.
		 *
		 * @return the control variables panel.
	   */
	  private JPanel createControlVariablesPanel()
	  { JScrollPane scroll = new JScrollPane(m_ControlTypeTable);

      DialogUtilities.insetBorder(scroll, 0, 0, 6, 0);

      JPanel panel = new JPanel(new BorderLayout(6, 6));
  
	    panel.add(new JLabel("Control variables"), BorderLayout.NORTH);
	    panel.add(scroll, BorderLayout.CENTER);
			panel.add(createTopButtonPanel(), BorderLayout.EAST);

		  return panel;
    }

		/**
	   * Create top button panel.
		 *
		 * @return the top button panel.
	   */
	  private JPanel createTopButtonPanel()
	  { Action removeAction = m_ControlTypeTable.getDeleteAction();

			m_DelControlButton = DialogUtilities.createTextOnlyNonFocusingButton(removeAction);

			Action selectMiaAction = createSelectMiaAction();

			// Like the initial-condition select action, this one follows view editability through
			// the enabler.
			m_MiaActionsEnabler.addAction(selectMiaAction);

			return DialogUtilities.createVerticalButtonPanel
													 (new JButton[]{ new JButton(selectMiaAction)
													               , m_DelControlButton
																				 });
	  }

		/**
		 * Create the SelectMIA action for the top button panel.
     */
    private Action createSelectMiaAction()
		{	return new SelectMiaAction
			( "&Select..."
			, "Select control variables"
			, ((AbstractExperimentEntity)getModel()).getProcessProvider()
			, new ControlUpdater()
			, new AssignedVariableTreeModelFactory(Section.ASSIGN)
			);
		}

		/**
	   * Create bottom button panel.
		 *
	   * @return button panel.
	   */
	  private JPanel createBottomButtonPanel()
	  { m_DuplicateButton = DialogUtilities.createTextOnlyNonFocusingButton(m_PiecewiseConstantControlTable.getDuplicateAction()); // May have the wrong action -- will be updated on focus.
    	m_DelIntervalButton = DialogUtilities.createTextOnlyNonFocusingButton(new PSETable().getDeleteAction()); // Placeholder action until a table gets focus.

			return DialogUtilities.createFlowPanel(new JComponent[]{m_DuplicateButton, m_DelIntervalButton});
	  }

		/**
     * Update delete action.
     *
     * @param table the table to get the action from.
     * @param msg the tip message.
     */
    private void updateDeleteAction(PSETable table, String msg)
    { m_DelIntervalButton.setAction(table.getDeleteAction());
      m_DelIntervalButton.setToolTipText(msg);
    }

	  /**
     * Update buttons.
     *
     * @param focusOwner the focus owner.
     */
    public void updateButtons(JComponent focusOwner)
    { if (focusOwner == m_TimeInvariantControlTable)
      { updateDeleteAction((PSETable)focusOwner, null);
			}
			else if (focusOwner == m_PiecewiseConstantControlTable || focusOwner == m_PiecewiseLinearControlTable)
			{	updateDeleteAction((PSETable)focusOwner, "Control intervals cannot be deleted completely");

        m_DuplicateButton.setAction(((PSETable)focusOwner).getDuplicateAction());
			}

      // setAction can copy the action's icon onto the button; clearing it keeps the duplicate
      // button text-only.
      m_DuplicateButton.setIcon(null);
    }

	  /**
	   * Update sortable tables.
	   */
	  public void updateSortableTables()
	  { if (m_ControlTypeTableModel != null)
	      m_ControlTypeTableModel.fireTableDataChanged();

      if (m_TiTableModel != null)
        m_TiTableModel.fireTableDataChanged();
		}

		/**
	   * Update tables.
	   */
	  public void updateTables()
	  { updateSortableTables();

		  if (m_PwcTableModel != null)
	      m_PwcTableModel.fireTableDataChanged();

	    if (m_PwlTableModel != null)
	      m_PwlTableModel.fireTableDataChanged();
	  }

	  /**
	   * Update view.
	   */
	  public void updateView()
	  { updateTables();

	    if (m_ControlTypeTable != null) // This is the MASTER table.
	    { // Get row or maintain the first.
        int row = 0;

        if (m_CurrentControlName != null)
        { int ctrlIdx =  getExperiment().getIndexOfControl(m_CurrentControlName);

          // The control's model index is converted to a view row for the sorted table.
          row = TableUtilities.convertRowIndexToView(m_ControlTypeTable, ctrlIdx);
        }

        // An unknown control or an out-of-range row falls back to the first row.
        if (row < 0 || row >= getExperiment().getControlCount()) // No control.
          row = 0;

	      // Selecting a row in an empty table would throw, so it is skipped.
	      if (m_ControlTypeTable.getRowCount() > 0)
	        m_ControlTypeTable.setRowSelectionInterval(row, row);

			  // Tabbed back to the control type table.
				EntityViewUtilities.returnFocus(m_ControlTypeTable);
      }

	    revalidate();
	    repaint();
	  } // updateView

  } // class ControlPanel

	/**
	 * Get the completion support provided.
   *
	 * @return the support provided.
   */
	public CompletionSupport getCompletionSupport()
	{	return m_EditorPanel.getFocusTarget(); }

  /**
   * Update initial conditions.
   */
  @VisibleForTesting
  class InitialUpdater extends AbstractExperimentMiaUpdater
  {
    InitialUpdater()
    { super(AbstractExperimentView.this);
    }

    @Override
    protected Collection<InitialVariable> getVariables()
    { return getExperiment().getInitialVariables();
    }

    @Override
    protected void addPath(PathTreeNode pathNode)
    { BoundedQuantity bq = getBoundedQuantity(pathNode);
      AbstractExperiment expt = getExperiment();

      // For a performed experiment, an initial value taken from the MIA is marked fixed.
      if (bq != null && expt instanceof ExperimentPerformed)
        bq.setFixed(true);
  
      // bq is null when no initial value could be computed.
      expt.addInitialVariable(pathNode.getPathAsString(), bq);
    }

    /**
     * Get the bounded quantity for the initial condition.  May answer <pre>null</pre>.
     *
     * @param pathNode the path node.
     * @return the answer.
     */
    private BoundedQuantity getBoundedQuantity(PathTreeNode pathNode)
    { double value = MiaTreeNodes.getInitialMiaValue(pathNode, m_ReferenceValueCalculator, m_TimeoutSupplier.get());

      // NaN means no initial value is available, so no bounded quantity is made and the bounds are
      // not looked up.
      if (Double.isNaN(value))
        return null;
      else
      { Pair<Double, Double> pmaBounds = MiaTreeNodes.getBoundsForMia(pathNode, m_ReferenceValueCalculator, m_TimeoutSupplier.get());

        // The bounds come from a second lookup, which gets a fresh timeout.
        return new BoundedQuantity(value, pmaBounds.first.doubleValue(), pmaBounds.second.doubleValue());
      }
    }
  }

  /**
   * Update controls.
   */
  @VisibleForTesting
  class ControlUpdater extends AbstractExperimentMiaUpdater
  {
    ControlUpdater()
    { super(AbstractExperimentView.this);
    }

    @Override
    protected Collection<ControlVariable> getVariables()
    { return getExperiment().getControls();
    }

    @Override
    protected void addPath(PathTreeNode pathNode)
    { getExperiment().addControl(pathNode.getPathAsString(), null);
    }
	}

  /**
   * Update measurements.
   */
  @VisibleForTesting
  class MeasurementUpdater extends AbstractExperimentMiaUpdater
  {
    protected MeasurementUpdater()
    { super(AbstractExperimentView.this);
    }

    @Override
    protected Collection<MeasureVariable> getVariables()
    { return getExperiment().getMeasurements();
    }

    @Override
    protected void addPath(PathTreeNode pathNode)
    { getExperiment().addMeasurement(pathNode.getPathAsString());
    }
  }
} // class AbstractExperimentView
