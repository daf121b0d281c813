/*
 * Form editor for a predefined-task invocation: a combo box of reachable task names above a
 * three-column table of that task's parameters, backed by InvocationTaskTableModel. Choosing
 * another task in the combo box calls the model's switchTask, which reloads the parameters and
 * rewrites the invocation text in the document. Table edits go through the model, which also
 * rewrites that text. Both kinds of change end in firePanelModified. Validation runs through a
 * SingleProblemTableValidator over the model, which attachValidation registers for the table.
 */
package valviza.schedule.editors;

import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;

import valviza.commonkit.completion.CompletionCellEditor;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstPredefinedTask;
import valviza.util.Problem;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.SingleProblemTableValidator;
import valviza.util.gui.ValidatingTableCellRenderer;

public class InvocationPanel extends GstPanel implements TableModelListener, ListDataListener
{
  private final JComboBox                  m_Tasks;
  private final PSETable                   m_Table;
  private final InvocationTaskTableModel   m_TableModel;
  private final SingleProblemTableValidator m_TableValidator;

  //-----------------------------------------------------------------------------------------------------------------
  public static GstPanel create( ScheduleEditContext context, GstPredefinedTask task )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // The model is null when the task is unknown or its arguments do not match its parameters; no
    // panel is made then, and createDialog can fall back to the advanced panel.
    InvocationTaskTableModel model = InvocationTaskTableModel.create(
              context, task.getTaskName(), task.getDocument(), task.getCommentedRange(), task.getArguments() );
    return model == null ? null : new InvocationPanel( context, model );
  }

  //-----------------------------------------------------------------------------------------------------------------
  public static GstPanel createDefault( ScheduleEditContext context, Document doc, GstPredefinedTask task )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // The default model has no task name and no rows, so the combo box gets a blank first entry
    // that forces a choice.
    InvocationTaskTableModel model = InvocationTaskTableModel.createDefault(
      context, doc, task.getCommentedRange() );
    return model == null ? null : new InvocationPanel( context, model );
  }

  //-----------------------------------------------------------------------------------------------------------------
  private InvocationPanel( ScheduleEditContext context, InvocationTaskTableModel model )
  //-----------------------------------------------------------------------------------------------------------------
  {
    m_TableModel     = model;
    // The model and validator are assigned before createTable, which asserts the model and builds
    // the table on it.
    m_TableValidator = new SingleProblemTableValidator( m_TableModel );
    m_Table          = createTable( context );
    // The model's task name is null for a default model, which createTasksCombo treats as a new
    // invocation.
    m_Tasks          = createTasksCombo( context, model.getTaskName() );

    JPanel tablePanel = new JPanel( new BorderLayout() );
    tablePanel.add( new JScrollPane( m_Table ) );
    tablePanel.setBorder( BorderFactory.createTitledBorder( " Parameters " ) );

    JLabel taskLabel = new JLabel( "  Task name: " );

    // The three columns are the label, a 6-pixel gap and the combo box filling the rest. The rows
    // are the combo box, a 6-pixel gap and the parameter table filling the rest.
    double [][] tableSizes = {
        { TableLayout.PREFERRED, 6, TableLayout.FILL }, // columns: Combo box label // " " // Combo box
        { TableLayout.PREFERRED, 6, TableLayout.FILL }  // rows:    Combo box       // " " // Table
    };

    setLayout( new TableLayout( tableSizes ) );
    add( taskLabel  , "0,0"                );
    add( m_Tasks    , "2,0,l,c"            );
    // The table panel spans columns 0 to 2 on row 2, so it runs under both the label and the combo
    // box.
    add( tablePanel , "0,2,2,2"  );
    DialogUtilities.insetBorder( this, 6, 0, 0, 0 );

    // The listeners are added last, so the initial setSelectedIndex in createTasksCombo does not
    // trigger switchTask.
    m_TableModel.addTableModelListener( this );
    m_Tasks.getModel().addListDataListener( this );
  }

  //-----------------------------------------------------------------------------------------------------------------
  private PSETable createTable( final ScheduleEditContext context )
  //-----------------------------------------------------------------------------------------------------------------
  {
    assert m_TableModel != null;

    PSETable table = new PSESortableTable( m_TableModel )
    {
      //-------------------------------------------------------------------------------------------------------------
      @Override
      public Component prepareEditor( TableCellEditor editor, int row, int column )
      //-------------------------------------------------------------------------------------------------------------
      {
        // Just before a Value cell is edited, the completion query is chosen from that row's Type.
        // A type starting with "MODEL" gets UNIT_PORTS completion; any other type passes null to
        // getCompletionQuery.
        Component result = super.prepareEditor( editor, row, column );

        if ( column == 2 && editor instanceof CompletionCellEditor )
        {
          final CompletionCellEditor cce     = (CompletionCellEditor)editor;
          final boolean              isModel = ((String)getValueAt( row, 1 )).startsWith( "MODEL" );

          cce.setQuery( context.getCompletionQuery( isModel ? ScheduleEditContext.CompletionType.UNIT_PORTS : null ) );
        }
        return result;
      }
    };
    table.setReadOnlyCellDisplay( 1 );
    table.setEditable( context.isEditable() );
    // The table is disabled as well as made read-only, so it looks greyed out like the rest of a
    // read-only dialog.
    table.setEnabled( context.isEditable() );   // Keep as consistent with dialog as possible

    //---- Create special cell renderer for value column
    ValidatingTableCellRenderer valueRenderer = new ValidatingTableCellRenderer();
    table.getColumnModel().getColumn( InvocationTaskTableModel.Columns.VALUE.ordinal() ).setCellRenderer( valueRenderer );
    // The visible row count is clamped to 3..20: 0 parameters show 3 rows, 7 show 7, and 25 show
    // 20 with scrolling.
    table.setPreferredRowsToShow( Math.max( 3, Math.min( 20, m_TableModel.getRowCount() ) ) );
    // Preferred widths of 1000, 1000 and 2000 give the Value column about half the width.
    table.getColumnModel().getColumn( 0 ).setPreferredWidth( 1000 );
    table.getColumnModel().getColumn( 1 ).setPreferredWidth( 1000 );
    table.getColumnModel().getColumn( 2 ).setPreferredWidth( 2000 );
    // The completion editor starts with no query; prepareEditor sets one for each edit.
    table.getColumnModel().getColumn( 2 ).setCellEditor( new CompletionCellEditor( null ) );
    return table;
  }

  //-----------------------------------------------------------------------------------------------------------------
  private JComboBox createTasksCombo( final ScheduleEditContext context, String taskName )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // A null task name marks a new invocation, which has no task chosen yet.
    final boolean isAddNew = (taskName == null);

    List<String> taskNames = context.getReachableTasks();
    if ( isAddNew )
    {
      // The blank entry lets the combo box start with no real task selected.
      taskNames.add( 0, "" );     // Empty value requires selection
    }

    JComboBox tasks = new JComboBox( taskNames.toArray() );
    tasks.setEnabled( context.isEditable() );  // Greyed out appearance when disabled
    if ( isAddNew )
    {
      tasks.setSelectedIndex( 0 );
    }
    else
    {
      // The existing task name has to be among the reachable tasks; otherwise indexOf returns -1.
      final int index = taskNames.indexOf( taskName );
      assert index >= 0;
      tasks.getModel().setSelectedItem( taskNames.get( index ) );
    }

    return tasks;
  }

  //-----------------------------------------------------------------------------------------------------------------
  private void switchTask()
  //-----------------------------------------------------------------------------------------------------------------
  {
    // For the blank entry, or any name without parameters, the model's switchTask leaves
    // everything unchanged.
    final String newTask = m_Tasks.getSelectedItem().toString();
    m_TableModel.switchTask( newTask );

    //---- Now task has a value one can remove empty entry from list
    if ( m_Tasks.getItemCount() > 1 && "".equals( m_Tasks.getItemAt( 0 ) ) )
    {
      m_Tasks.removeItemAt( 0 );
    }
  }

  //=================================================================================================================
  //=== Overridden from Panel
  //=================================================================================================================
  //-----------------------------------------------------------------------------------------------------------------
  @Override
  Collection<Problem> validateDialog( ScheduleEditContext context )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // Only the table is validated; the validator supplies its problems from the model's
    // getProblemForCell.
    return m_TableValidator.getProblems();
  }

  @Override
  public String getText()
  {
    // The model writes the invocation text into the document itself, so this panel has no text to
    // hand back.
    return null;
  }

  @Override
  public void detach() {
    // After this, table edits no longer reach firePanelModified.
    m_TableModel.removeTableModelListener( this );
  }

  @Override
  //-----------------------------------------------------------------------------------------------------------------
  void attachValidation( DialogValidationManager validationManager )
  //-----------------------------------------------------------------------------------------------------------------
  {
    validationManager.attachValidator( m_Table, m_TableValidator );
  }

  @Override
  //-----------------------------------------------------------------------------------------------------------------
  void detachValidation( DialogValidationManager validationManager )
  //-----------------------------------------------------------------------------------------------------------------
  {
    validationManager.detachValidator( m_Table );
  }

  //=================================================================================================================
  //=== Events.
  //=================================================================================================================
  @Override
  //-----------------------------------------------------------------------------------------------------------------
  public void tableChanged( TableModelEvent e )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // This covers cell edits and the full refresh from switchTask, so both mark the panel dirty.
    firePanelModified();
  }

  @Override
  //-----------------------------------------------------------------------------------------------------------------
  public void intervalAdded( ListDataEvent e )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // Ignored
  }

  @Override
  //-----------------------------------------------------------------------------------------------------------------
  public void intervalRemoved( ListDataEvent e )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // Ignored
  }

  @Override
  //-----------------------------------------------------------------------------------------------------------------
  public void contentsChanged( ListDataEvent e )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // The model is switched before the listener is told, so the listener sees the new task's
    // parameters.
    switchTask();
    firePanelModified();
  }

}
