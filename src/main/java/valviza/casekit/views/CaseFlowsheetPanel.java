/*
 * Shows a process unit's flowsheet inside a case project and keeps its plots and value tables in
 * step with the project's time source. Time changes, added domain points and number-format
 * preference changes all call updateFlowsheetInBackground on the event dispatch thread, which
 * cancels the previous refresh and submits the single reused UpdateTask to the time source. That
 * task collects the plot views on the EDT, rebuilds each plot's graph in its own EDT call while
 * checking for cancellation, then marks every value-table and plot cell as changed. The cell
 * editor for units opens the child unit's own view, and two selection-driven actions copy or
 * export the single selected plot as an image. detach unregisters the listeners added by the
 * constructor.
 */
package valviza.casekit.views;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jgraph.graph.CellView;

import valviza.casekit.CaseProjectKit;
import valviza.casekit.controllers.ViewSelectedStreamTableAction;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.controllers.ImageExportTool;
import valviza.commonkit.models.Grain;
import valviza.commonkit.views.GrainViewManager;
import valviza.data.event.DomainEvent;
import valviza.data.event.DomainListener;
import valviza.data.event.TimeSourceListener;
import valviza.data.event.TimeSourcePlaybackEvent;
import valviza.data.event.TimeSourceTimeEvent;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.flowsheeting.event.FlowsheetUIGridEvent;
import valviza.flowsheeting.event.FlowsheetUIListener;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsGraphController;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.view.FsNodeView;
import valviza.flowsheeting.jgraph.view.MultiCellEditor;
import valviza.flowsheeting.jgraph.view.SingleCellEditor;
import valviza.gpparser.NullParseFailedExceptionHandler;
import valviza.gpromskit.flowsheeting.IconNode;
import valviza.gpromskit.flowsheeting.PlotNode;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.flowsheeting.view.IconView;
import valviza.gpromskit.flowsheeting.view.PlotNodeView;
import valviza.gpromskit.flowsheeting.view.UnitView;
import valviza.gpromskit.flowsheeting.view.ValueTableView;
import valviza.gpromskit.models.UnitElement;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Cancellable;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.DropShadowBorder;
import valviza.util.gui.ImageSelection;
import valviza.util.gui.PSEClipboardUtils;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.ProgressUtils;

@SuppressWarnings("serial")
public class CaseFlowsheetPanel extends FlowsheetPanel implements DomainListener, TimeSourceListener
{
   private static final String RESOURCE_KEY = "processunittopologyview";
   
   private ProcessUnit m_ProcessUnit;
   private Action[] m_CaseActions;
   /**
    * One task instance serves every refresh; its run method is synchronized, so a new submission
    * cannot start updateFlowsheet while a cancelled run is still finishing.
    */
   private final Runnable m_UpdateTask = new UpdateTask();
   /**
    * Handle of the latest submitted refresh, null until the first one; it is read and replaced
    * only on the EDT, which updateFlowsheetInBackground asserts.
    */
   private Future<Void> m_UpdateFuture = null;
   /**
    * Held in a field so detach can unregister the very same listener instance from the user
    * preferences.
    */
   private PropertyChangeListener m_NumberFormatChangeListener = null;

   /**
    * Chooses each node's view by the runtime type of its flowsheet node, testing ValueTable,
    * PlotNode, IconNode and UnitElement in that order, so the first matching type wins; any other
    * node gets the parent factory's view. Every view made here is given the process unit.
    */
   public static class CaseViewFactory extends FlowsheetPanel.ViewFactory
   {
      private ProcessUnit m_PUnit;

      public CaseViewFactory(ProcessUnit pUnit)
      {
         super();
         m_PUnit = pUnit;
      }

      @Override
      public FsNodeView createNodeView(FsNodeCell cell)
      {
         if ( cell.getFsNode() instanceof ValueTable )
         {
            return new ValueTableView(cell, m_PUnit);
         }
         else if ( cell.getFsNode() instanceof PlotNode )
         {
            return new PlotNodeView(cell, m_PUnit);
         }
         else if ( cell.getFsNode() instanceof IconNode )
         {
            return new IconView(cell, m_PUnit);
         }
         else if ( cell.getFsNode() instanceof UnitElement )
         {
            return new UnitView(cell, m_PUnit);
         }
         else
         {
            return super.createNodeView(cell);
         }
      }
   }
   
   /**
    * Instead of interior editing, looks up the child of this panel's process unit that has the
    * unit element's name and opens that child's view.
    */
   public final class ProcessUnitEditor extends SingleCellEditor<UnitView>
   {
      public ProcessUnitEditor()
      {
         super(UnitView.class);
      }
      
      @Override
      public boolean editView(FsGraph graph, UnitView view)
      {
         UnitElement unit = view.getUnit();
         Grain g = m_ProcessUnit.getChildByName(unit.getName());
         // A name that resolves to no ProcessUnit reports false, meaning nothing was opened; the
         // assert states that the only expected non-unit result is no child at all.
         if ( !(g instanceof ProcessUnit) )
         {
            assert g == null;
            return false;
         }
         
         // Returning true reports the edit as handled once the GrainViewManager service has been
         // asked to show the child.
         ServiceLocator.get(GrainViewManager.class).showView(g);
         return true;
      }

      @Override
      public String getActionName(Collection<? extends FsElement> elements)
      {
         // The label is the same whatever elements are passed.
         return "View unit";
      }
   }

   /**
    * Construct a <CODE>CaseFlowsheetPanel</CODE> instance.
    * 
    * @param unit the process unit for which to display the topology
    */
   public CaseFlowsheetPanel( ProcessUnit unit )
   {
      super(RESOURCE_KEY, unit.getModelEntity(), new CaseViewFactory(unit), new NullParseFailedExceptionHandler());
      m_ProcessUnit = unit;
      // Both registrations are on the same time source as the removals in detach, reached each
      // time through the unit's project.
      getCaseProject().getTimeSource().addDomainListener(this);
      getCaseProject().getTimeSource().addTimeSourceListener(this);
      getGraph().setBackground(CaseProjectKit.CASE_COLOUR);

      // Built once; getActions appends these after the parent's actions on every call. The two
      // plot actions start disabled and follow selection changes from here on.
      m_CaseActions = new Action[] { new CopyPlotAction(), new ExportPlotAction(), new ViewSelectedStreamTableAction(this) };
      m_NumberFormatChangeListener = new PropertyChangeListener()
      {

         @Override
         public void propertyChange(PropertyChangeEvent evt)
         {
            // A hidden panel skips this refresh; its plots and tables keep the old number format
            // until a later time or domain event triggers an update.
            if ( isShowing() )
            {
               updateFlowsheetInBackground();
            }
         }
      };
      UserPreferencesLocator.get().addPropertyChangeListener("numberFormat",
            m_NumberFormatChangeListener);
   }

   /**
    * {@inheritDoc} 
    * <p>
    * Overridden to replace the default
    * cell editor for {@link UnitView}s with one which opens the view of the
    * process unit rather than enabling interior editing.</p>
    */
   @Override
   protected List<MultiCellEditor> getCellEditors()
   {
      // Works on a copy of the parent's list, then swaps the default unit editor for
      // ProcessUnitEditor at index 0 so it comes ahead of the remaining editors.
      List<MultiCellEditor> result = new ArrayList<MultiCellEditor>( super.getCellEditors());
      
      result.remove(UnitView.EDITOR);
      result.add(0, new ProcessUnitEditor());
      
      return result;
   }

   @Override
   protected JComponent getMainPanel()
   {
      return getScrollPane();
   }

   @Override
   public void detach()
   {
      // Listener removal sits in try so super.detach runs even if a removal throws.
      try
      {
         getCaseProject().getTimeSource().removeDomainListener(this);
         getCaseProject().getTimeSource().removeTimeSourceListener(this);
         UserPreferencesLocator.get().removePropertyChangeListener("numberFormat",
               m_NumberFormatChangeListener);
      }
      finally
      {
         super.detach();
      }
   }
   
   @Override
   public Action[] getActions()
   {
      // Example: with 4 parent actions the result has 7 entries, the parent's at indices 0 to 3,
      // then copy plot, export plot and view stream table at 4 to 6.
      Action[] actions = super.getActions();
      Action[] result = new Action[actions.length+m_CaseActions.length];
      System.arraycopy(actions, 0, result, 0, actions.length);
      System.arraycopy(m_CaseActions, 0, result, actions.length, m_CaseActions.length);
      return result;
   }

   /**
    * Do nothing. Not supported.
    */
   @Override
   public void doDropMenu( MouseEvent evt )
   {
      // Do nothing. Not supported.
   }

   public ProcessUnit getProcessUnit()
   {
      return m_ProcessUnit;
   }

   /********************************************************************************************************************
    * Implementation of DomainListener methods
    ********************************************************************************************************************/
   /**
    * The case flowsheet has to be refreshed whenever points are added to a
    * time source domain.
    */
   public void domainPointsAdded( DomainEvent evt )
   {
      // The event is not inspected; points added to any domain queue a full refresh.
      updateFlowsheetInBackground();
   }

   /********************************************************************************************************************
    * Implementation of TimeSourceListener methods
    ********************************************************************************************************************/
   /**
    * The case flowsheet has to be refreshed whenever a time source time changes
    * to reflect the change in the model variables.
    */
   public Future<Void> timeSourceTimeChange( TimeSourceTimeEvent tste )
   {
      assert(SwingUtilities.isEventDispatchThread());
      // The future of the refresh is returned so the caller can track or cancel it.
      return updateFlowsheetInBackground();
   }

   public void timeSourcePlaybackChange( TimeSourcePlaybackEvent tse )
   {
      // This is not needed at present but we are required by the interface to implement it.
   }

   /********************************************************************************************************************
    * Helper methods
    ********************************************************************************************************************/
   protected Future<Void> updateFlowsheetInBackground()
   {
      assert(SwingUtilities.isEventDispatchThread());
      // Cancelling with interruption stops an older refresh between plots, since UpdateTask checks
      // the interrupt before each plot; a refresh that has already finished is unaffected.
      if ( m_UpdateFuture != null )
      {
         m_UpdateFuture.cancel(true);
      }
      // The time source runs the task; UpdateTask returns to the EDT only for the steps that touch
      // the graph.
      m_UpdateFuture = getCaseProject().getTimeSource().submit(m_UpdateTask);
      return m_UpdateFuture;
   }

   /**
    * @return the case project we belong to
    */
   private CaseProject getCaseProject()
   {
      // Class.cast throws ClassCastException if the unit's project is not a CaseProject.
      return CaseProject.class.cast(m_ProcessUnit.getProject());
   }

   /**
    * Determine whether a given cell is a data output
    * block element.
    */
   private static boolean isDataOutput( Object cell )
   {
      // Only these two node types are marked changed at the end of each refresh.
      return cell instanceof ValueTable || cell instanceof PlotNode;
   }

   /**
    * Base for the copy and export actions: enabled only while exactly one non-functional node is
    * selected and that node is a PlotNode, which it keeps in plotNode for the subclasses.
    */
   private abstract class PlotAction extends AbstractResourceInitialisedAction implements FlowsheetUIListener
   {
      protected PlotNode plotNode;
      
      public PlotAction( String name )
      {
         super(name);
         addFlowsheetUIListener(this);
         setEnabled(false);
      }
      
      public void gridChange( FlowsheetUIGridEvent evt )
      {
         // not interested when the grid changes.
      }
      
      public void selectionChange( FlowsheetUISelectionEvent evt )
      {
         updateEnabledState();
      }
      
      /**
       * Set the enabled state of the action based on the current selection.
       */
      private void updateEnabledState()
      {
         // Cleared first so that a selection of zero nodes, several nodes or one non-plot node
         // leaves no stale plot; for example, two selected plots give size 2 and disable the
         // action.
         plotNode = null;
         Collection<FsNonFunctionalNode> nonfuncs = getSelectedNonfuncs();
         if ( nonfuncs.size() == 1 )
         {
            // only interested if one node is selected.
            FsNonFunctionalNode node = nonfuncs.iterator().next();
            if ( node instanceof PlotNode )
            {
               plotNode = (PlotNode)node;
            }
         }
         
         setEnabled(plotNode != null);
      }
      
      private Collection<FsNonFunctionalNode> getSelectedNonfuncs()
      {
         Collection<FsNonFunctionalNode> nonfuncs = new ArrayList<FsNonFunctionalNode>();
         getSelectedItems(false, null, null, null, nonfuncs, null);
         return nonfuncs;
      }
      
      protected JComponent getPlot()
      {
         // The component comes from the selected plot's view, found through the graph controller,
         // and is sized to that view so getImage can scale it.
         FsGraphController controller = getGraph().getController();
         FsNodeCell nodeCell = controller.getNodeCell(plotNode);
         PlotNodeView view = PlotNodeView.class.cast(controller.getView(nodeCell));
         JComponent component = view.createGraph();
         component.setBorder(new DropShadowBorder());
         Rectangle2D rect = view.getBounds();
         // Bounds start at the origin with the view's size truncated to whole pixels, so a 320.7
         // by 200.2 view gives a 320 by 200 component.
         component.setBounds(0, 0, (int)rect.getWidth(), (int)rect.getHeight());
         return component;
      }
      
      /**
       * Get an image of the current plot. For a non-interactive copy.
       * @return non-interactive image of the plot
       */
      protected Image getImage()
      {
         JComponent plot = getPlot();
         // The image follows the on-screen zoom: at zoom 1.5 a 320 by 200 plot gives a 480 by 300
         // image, and scaling the graphics by the same factor makes the painting fill it.
         double zoomFactor = getZoom();
         int width = (int)Math.floor(plot.getWidth()*zoomFactor);
         int height = (int)Math.floor(plot.getHeight()*zoomFactor);
         // A large zoom or plot can make this allocation throw OutOfMemoryError, which both
         // actions catch and report to the user.
         BufferedImage image = new BufferedImage(width, height,
                 BufferedImage.TYPE_INT_RGB);
         Graphics2D graphics = image.createGraphics();
         graphics.scale(zoomFactor, zoomFactor);
         graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         graphics.setRenderingHint(RenderingHints.KEY_RENDERING,
                 RenderingHints.VALUE_RENDER_QUALITY);
         graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                 RenderingHints.VALUE_ANTIALIAS_ON);
         plot.paint(graphics);
         return image;
      }
   }
   
   private class CopyPlotAction extends PlotAction
   {
      private static final String COPY_PLOT_RESOURCE_KEY = "resultsCopyGraph";
      
      public CopyPlotAction()
      {
         super(COPY_PLOT_RESOURCE_KEY);
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         try
         {
            // The clipboard gets a still image, so later time changes do not alter what was
            // copied.
            Image image = getImage();
            PSEClipboardUtils.setContents(new ImageSelection(image));
         }
         catch ( OutOfMemoryError outOfMemory )
         {
            PSEOptionPane.showMessageDialog(CaseFlowsheetPanel.this, "This graph is currently too large to " +
               "copy. Please zoom out first or try exporting to a file.", "Copy operation failed", JOptionPane.WARNING_MESSAGE);
         }
      }
   }
   
   private class ExportPlotAction extends PlotAction
   {
      private static final String EXPORT_PLOT_RESOURCE_KEY = "resultsExportGraph";
      
      public ExportPlotAction()
      {
         super(EXPORT_PLOT_RESOURCE_KEY);
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         // plotNode is set here because the action is enabled only while a single plot is
         // selected; its label becomes the default export name.
         String defaultName = plotNode.getPlotLabel();
         
         try
         {
            Image image = getImage();
            ImageExportTool.export(image, defaultName);
         }
         catch ( OutOfMemoryError outOfMemory )
         {
            PSEOptionPane.showMessageDialog(CaseFlowsheetPanel.this, "This graph is currently too large to " +
                    "export. Please zoom out first.", "Copy operation failed", JOptionPane.WARNING_MESSAGE);
         }
      }
   }
   
   /**
    * Rebuilds every plot and then marks the data-output cells changed, with an update indicator
    * shown over the panel for the duration.
    */
   private class UpdateTask implements Runnable
   {
      private ProgressUtils.FrameInfo m_FrameInfo;
      
      @Override
      public synchronized void run()
      {
         // Show the update indicator on the EDT.
         SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
               // Both this runnable and the hiding one are posted with invokeLater from the same
               // thread, so the EDT runs them in order and the hide reads the frame info stored
               // here.
               m_FrameInfo = ProgressUtils.showUpdateIndicator(CaseFlowsheetPanel.this);
            }
         });
         
         // synchronized so only one thread is updating at once. This method 
         // should never be called on the EDT.
         try
         {
            updateFlowsheet();
         }
         catch ( InterruptedException e )
         {
            // cancelled, can safely swallow.
            Thread.currentThread().interrupt();
            // The interrupt flag is set again so the thread running the task still sees the
            // cancellation; the finally block runs anyway and hides the indicator.
            return;
         }
         catch ( RuntimeException e )
         {
            if ( e.getCause() instanceof InterruptedException )
            {
               // This is thrown when a waiting thread is interrupted.
               // This is wrapped in PSESwingUtilities.invokeAndWaitNoExceptions
               // so we do not lose exception information, but have to unpick it
               // here.
               Thread.currentThread().interrupt();
               return;
            }
            // Any other runtime failure is reported through ErrorService and ends this refresh;
            // the indicator is still hidden.
            ErrorService.error(e);
         }
         catch ( Throwable t )
         {
            // Unexpected
            ErrorService.error(t);
         }
         finally {
            // hide the update indicator on the EDT.
            SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                  ProgressUtils.hideUpdateIndicator(m_FrameInfo);
               }
            });
         }
      }
      
      /**
       * Update all cells in the flowsheet.
       * 
       * @throws InterruptedException if interrupted for any reason.
       */
      private void updateFlowsheet() throws InterruptedException
      {
         // Synchronized because the list is filled on the EDT and then iterated on the task's
         // thread.
         final List<PlotNodeView> plotViews = Collections.synchronizedList(new ArrayList<PlotNodeView>());
         // unfortunately, we still need to block the EDT to get the plot nodes.
         PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
         {
            public void run()
            {
               // Generate the list of plot nodes we need to recalculate.
               for ( CellView view : getGraph().getGraphLayoutCache().getCellViews() )
               {
                  if ( view instanceof PlotNodeView )
                  {
                     plotViews.add(( PlotNodeView ) view);
                  }
               }
            }
         });

         // The current thread is checked for cancellation before each plot.
         final Thread thread = Thread.currentThread();
         
         // Each plot gets its own EDT call, so the EDT is released between plots and cancellation
         // is checked before each one.
         for ( final PlotNodeView view : plotViews )
         {
            // Besides the interrupt flag, a thread that implements Cancellable can signal
            // cancellation through isThreadCancelled; either case throws InterruptedException,
            // which run catches.
            if ( thread.isInterrupted() || ( thread instanceof Cancellable && ( ( Cancellable ) thread ).isThreadCancelled() ) )
            {
               // This runnable has been cancelled.
               throw new InterruptedException();
            }
            PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
            {
               public void run()
               {
                  view.createGraph();
               }
            });
         }
         
         // Graph is now up-to-date so we can safely update the model.
         PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
         {
            public void run()
            {
               // Cells are gathered again on the EDT instead of reusing plotViews, because this
               // step needs value tables as well as plots.
               ArrayList<FsNodeCell> dataCells = new ArrayList<FsNodeCell>();
               for ( CellView view : getGraph().getGraphLayoutCache().getCellViews() )
               {
                  Object cell = view.getCell();
                  if ( cell instanceof FsNodeCell )
                  {
                     FsNodeCell nodeCell = ( FsNodeCell ) cell;
                     // isDataOutput is applied to the node cell's user object.
                     if ( isDataOutput(nodeCell.getUserObject()) )
                     {
                        dataCells.add(nodeCell);
                     }
                  }
               }
               
               // One cellsChanged call covers all collected cells; when none were found an empty
               // array is passed.
               getGraph().getModel().cellsChanged(dataCells.toArray());
            }
         });
      }
   }
}
