package valviza.gpromskit.flowsheeting;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import valviza.flowsheeting.AbstractListeningFlowsheetAction;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.event.FlowsheetAdapter;
import valviza.flowsheeting.event.FlowsheetContentsEvent;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.flowsheeting.event.FlowsheetWritableEvent;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;

/**
 * Keyboard accelerated action to trigger the addition of new
 * {@link ValueTable} instances to the currently open {@link Flowsheet}.
 */
public class CreateValueTableAction extends AbstractListeningFlowsheetAction
{
  /**
   * Constructor
   * @param panel  the {@link FlowsheetPanel} into which the created table will
   *               eventually be added.
   */
  public CreateValueTableAction(final FlowsheetPanel panel)
  {
    // Sets the initial enabled state, because the listener below only reacts to later changes.
    super(KEY, panel);
    updateEnabled();
    installFlowhseetListener();
  }

  /**
   * Install a listener onto the {@link Flowsheet} in order to allow this
   * action to correctly update its enabled state in response to writable and
   * contents changes.
   */
  private void installFlowhseetListener()
  {
    // TODO: Consider weakening this reference
    getUI().getFlowsheet().addFlowsheetListener(new FlowsheetAdapter() {

      // Selection changes arrive through selectionChange. This listener covers content and
      // writability changes, since either can change whether any origin allows creation.
      public void flowsheetContentsChange(FlowsheetContentsEvent evt)
      {
        updateEnabled();
      }

      public void flowsheetWritableChange(FlowsheetWritableEvent evt)
      {
        updateEnabled();
      }
      
    });    
  }

  /**
   * Delegate to {@link #createValueTable(FlowsheetPanel, ValueTableOrigin)}.
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent evt)
  {
    // One table is created per selected origin. Origins that refuse creation are skipped inside
    // createValueTable.
    for(ValueTableOrigin origin : getOrigins())
    {
      CreateValueTableAction.createValueTable(getFlowsheetPanel(), origin);
    }
  }
  
  public void selectionChange(FlowsheetUISelectionEvent evt)
  {
    updateEnabled();
  }
  
  /**
   * Update this actions enabled status according to whether or not a table
   * can safely be created.
   */
  private void updateEnabled()
  {
    // Enabled only if the flowsheet is writable and at least one selected origin allows creation.
    // An empty selection therefore disables the action.
    Flowsheet flowsheet = getUI().getFlowsheet();
    if(!flowsheet.isWritable())
    {
      setEnabled(false);
      return;
    }
    for(ValueTableOrigin origin : getOrigins())
    {
      if(origin.isValueTableCreationAllowed(flowsheet))
      {
        setEnabled(true);
        return;
      }
    }
    setEnabled(false);
  }
  
  /**
   * Create a new {@link ValueTable} for the supplied {@code origin}.
   * 
   * If {@link ValueTableOrigin#isValueTableCreationAllowed(Flowsheet)}
   * returns {@code false} for the supplied {@code origin} then {@code false}
   * will be returned.
   * 
   * Otherwise a new {@link ValueTable} will be created in the supplied
   * {@link FlowsheetPanel}.  If {@link ValueTableOrigin#getDefaultValueTableData(Flowsheet)}
   * returns a non-{@code null} {@link ValueTable} then a new instance will be
   * created via {@link ValueTable#ValueTable(ValueTable)}.  If it returns {@code
   * null} then a new instance will be created via the no-arg constructor.
   * 
   * The created table will be positioned in a location informed by the
   * {@code origin}'s {@link ValueTableOrigin#getDefaultValueTablePosition()}.
   * 
   * @return {@code true} if the table was successfully created, {@code false}
   *         otherwise.
   */
  public static boolean createValueTable(final FlowsheetPanel flowsheetPanel, final ValueTableOrigin origin)
  {
    final Flowsheet flowsheet = flowsheetPanel.getFlowsheet();
    if(!origin.isValueTableCreationAllowed(flowsheet))
    {
      return false;
    }
    // A null default gives a blank table. Otherwise a new table is built from the defaults, so the
    // defaults object itself is never inserted.
    ValueTable defaults = origin.getDefaultValueTableData(flowsheet);
    final ValueTable vt;
    if(defaults == null)
    {
      vt = new ValueTable();
    }
    else
    {
      vt = new ValueTable(defaults);
    }
    // The origin is set before placement and insertion, so the inserted table already knows its
    // origin.
    vt.setOrigin(origin);
    //create a transform for the new value table based on the position
    //of the origin in canvas space.
    placeValueTable(origin, vt);
    flowsheetPanel.getModelEntity().insertNonFunctional(vt);
    return true;
  }

  /**
   * Transform the {@code vt} so that it lies at the location of its
   * {@code origin}
   * 
   * @param origin  the origin of the value table
   * @param vt      the target to be transformed
   */
  private static void placeValueTable(ValueTableOrigin origin, ValueTable vt)
  {
    Point pt = origin.getDefaultValueTablePosition();
    AffineTransform transform = new AffineTransform(vt.getTransform());
    // translate() works in the transform's own units, so dividing by the scale moves the table by
    // exactly pt in canvas space. For example, with scale 2 and pt (100, 40) the call translates
    // by (50, 20), which the transform renders as (100, 40).
    transform.translate(pt.getX() / transform.getScaleX(), pt.getY() / transform.getScaleY());
    vt.setTransform(transform);
  }

  /**
   * Iterate through the selected items in the {@link FlowsheetPanel} owned by
   * this action and retain any instances that implement
   * {@link ValueTableOrigin} for reuse.
   * 
   * @return a {@link Collection} of {@link ValueTableOrigin}s held by this
   *         action.
   */
  private Collection<ValueTableOrigin> getOrigins()
  {
    // The list is rebuilt on every call, so it always reflects the current selection and never
    // holds stale origins.
    List<ValueTableOrigin> result = new ArrayList<ValueTableOrigin>();
    for(FsElement element : getFlowsheetPanel().getSelectedItems())
    {
      if(element instanceof ValueTableOrigin)
      {
        result.add((ValueTableOrigin)element);
      }
    }
    return result;
  }

  private FlowsheetPanel getFlowsheetPanel()
  {
    // The UI is always the FlowsheetPanel given to the constructor.
    return (FlowsheetPanel)getUI();
  }

  private static final String KEY = "createValueTable";
}
