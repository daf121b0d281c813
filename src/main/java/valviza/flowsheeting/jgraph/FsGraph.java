/*
 * A JGraph component that displays a flowsheet's graph model. It is built through the static
 * create method, which configures an FsGraphLayoutCache and hands it to the private constructor.
 * The constructor builds an FsGraphController over the model and cache, installs a PSEGraphUI and
 * registers a flowsheet listener so that the interaction flags follow the flowsheet's writable
 * state. detach or dispose removes that listener again. Editing tries the installed
 * MultiCellEditors in order, and falls back to inline editing through the UI delegate when exactly
 * one element is given. Connection layout is delegated to the layout cache, after which the
 * flowsheet is marked modified.
 */
package valviza.flowsheeting.jgraph;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.ToolTipManager;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphLayoutCache;

import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.event.FlowsheetAdapter;
import valviza.flowsheeting.event.FlowsheetWritableEvent;
import valviza.flowsheeting.jgraph.handler.InteractorManager;
import valviza.flowsheeting.jgraph.view.MultiCellEditor;
import valviza.flowsheeting.jgraph.view.NodeViewFactory;
import valviza.flowsheeting.jgraph.view.SingleCellEditor;
import valviza.gpparser.ParseFailedExceptionHandler;
import valviza.util.ArrayUtilities;
import valviza.util.Debug;
import valviza.util.Disposable;

public class FsGraph
   extends JGraph
   implements Disposable {
   /**
    * Grid spacing in graph units, applied through setGridSize in the constructor.
    */
   private static final int GRID_SIZE = 20;
   /**
    * Maps flowsheet elements and connections to graph cells, and is detached together with this
    * graph in detach.
    */
   private FsGraphController m_GraphController;
   private FsGraphModel m_Model;
   /**
    * Kept so that detach can remove the same listener instance that the constructor registered on
    * the flowsheet.
    */
   private FlowsheetAdapter m_FlowsheetAdapter;
   /**
    * Model-coordinate point of the most recent popup request, or null if no popup was requested
    * yet or the last request carried a null event.
    */
   private Point m_LastPopupRequestLocation = null;
   /**
    * Editors in priority order, where the first whose accept returns true is used. The whole list
    * is replaced by installCellEditors.
    */
   private final List<MultiCellEditor> m_CellEditors = new ArrayList<MultiCellEditor>();
   /**
    * If updateUI runs during the superclass constructor, this field is still null at that point,
    * because field initializers run only after super returns. The null check in updateUI covers
    * that case.
    */
   private ParseFailedExceptionHandler m_ParseFailedExceptionHandler = null;

   
   public static FsGraph create(final FsGraphModel model,
                                final NodeViewFactory factory,
                                final ParseFailedExceptionHandler handler) {

      final FsGraphLayoutCache cache = new FsGraphLayoutCache(model, factory);
      
      // Turns off three layout-cache behaviours before the graph exists: selecting locally
      // inserted cells, showing changed connections and moving children on expand.
      cache.setSelectsLocalInsertedCells(false);
      cache.setShowsChangedConnections(false);
      cache.setMovesChildrenOnExpand(false);
      
      return new FsGraph(cache, factory, handler);
   }
   
   private FsGraph(final FsGraphLayoutCache layoutCache,
                   final NodeViewFactory factory,
                   final ParseFailedExceptionHandler handler) {
      super(layoutCache);

      final FsGraphModel model = layoutCache.getModel();
      m_GraphController = new FsGraphController(model, layoutCache);

      m_ParseFailedExceptionHandler = handler;
      // Replaces whatever UI delegate the superclass constructor installed, so that getUI's cast
      // to PSEGraphUI holds.
      setUI(new PSEGraphUI(m_ParseFailedExceptionHandler));

      setDoubleBuffered(false);
      setXorEnabled(false);

      setAntiAliased(true);
      setPortsVisible(true);

      setAutoResizeGraph(true);
      setDisconnectable(false);
      setMoveBeyondGraphBounds(true);

      // Sets the flags from the flowsheet's current writability; the listener registered below
      // keeps them in step after that.
      updateWritability(model.getFlowsheet().isWritable());

      m_FlowsheetAdapter = new FlowsheetAdapter() {
         @Override
         public void flowsheetWritableChange(FlowsheetWritableEvent evt) {
            updateWritability(evt.isWritable());
         }
      };
      model.getFlowsheet().addFlowsheetListener(m_FlowsheetAdapter);

      m_Model = model;

      setGridSize(GRID_SIZE);
      setGridColor(Color.LIGHT_GRAY);
      setTolerance(2);
      setInvokesStopCellEditing(true);
      // Registering with the shared ToolTipManager is what makes Swing call
      // getToolTipText(MouseEvent) on this component.
      ToolTipManager.sharedInstance().registerComponent(this);
   }
   
   public void dispose() {
      detach();
   }

   /**
    * Undoes the controller setup and the flowsheet listener from the constructor; call it once the
    * graph is no longer shown.
    */
   public void detach() {
      m_GraphController.detach();
      m_Model.getFlowsheet().removeFlowsheetListener(m_FlowsheetAdapter);
   }

   public void updateUI() {
      // Without a handler the current UI is kept and only the layout is invalidated.
      if (m_ParseFailedExceptionHandler != null) {
         setUI(new PSEGraphUI(m_ParseFailedExceptionHandler));
      }
      invalidate();
   }

   /**
    * @return The UI delegate for this graph
    */
   public PSEGraphUI getUI() {
      // The cast holds while the UI was set by the constructor or updateUI; a different UI
      // installed from outside would raise ClassCastException here.
      return (PSEGraphUI) super.getUI();
   }

   /**
    * Overriden so that no string renders on a connection.
    */
   public String convertValueToString(Object obj) {
      if (obj instanceof EdgeView) {
         return null;
      }
      else {
         return super.convertValueToString(obj);
      }
   }

   public FsGraphModel getModel() {
      return (FsGraphModel) super.getModel();
   }

   public FsGraphLayoutCache getGraphLayoutCache() {
      return (FsGraphLayoutCache) super.getGraphLayoutCache();
   }

   public FsGraphController getController() {
      return m_GraphController;
   }

   /**
    * Updates every view first so that the bounds reflect current attributes. With includeInvisible
    * false, the cells are first narrowed by getVisibleCells.
    */
   public Rectangle2D getBounds(final boolean includeInvisible) {
      final GraphLayoutCache glc = getGraphLayoutCache();

      for (final CellView cv : glc.getAllViews()) {
         glc.update(cv);
      }

      Object[] cells = glc.getCells(glc.getAllViews());

      if (includeInvisible == false) {
         cells = glc.getVisibleCells(cells);
      }

      return getCellBounds(cells);
   }

   public void layoutAllConnections() {
      getGraphLayoutCache().layoutAllEdges();
      // The flowsheet is marked modified even if the routing moves nothing.
      getModel().getFlowsheet().setModified();
   }

   public void layoutConnections(final Collection<? extends FsConnection> connections) {
      // The controller turns the connections into their graph cells; an empty result makes the
      // cache skip routing, but the flowsheet is still marked modified.
      getGraphLayoutCache().layoutEdges(m_GraphController.getConnectionCells(connections));
      getModel().getFlowsheet().setModified();
   }
   
   /**
    * One writable flag drives six interaction settings: bending, connecting, dragging, moving edge
    * labels, editing groups and moving cells.
    */
   private void updateWritability(final boolean writable) {
      setBendable(writable);
      setConnectable(writable);
      setDragEnabled(writable);
      setEdgeLabelsMovable(writable);
      setGroupsEditable(writable);
      setMoveable(writable);
   }
   
   public String getToolTipText(final MouseEvent e) {
      final BasicMarqueeHandler handler = getMarqueeHandler();
      // Only an InteractorManager marquee handler supplies tooltips. Its getToolTipText is called
      // twice, once to test for null and again to return its string form.
      if (handler instanceof InteractorManager
                  && InteractorManager.class.cast(handler)
                     .getToolTipText(e) != null) {
         return
         (InteractorManager.class.cast(handler)
            .getToolTipText(e))
            .toString();
      }
      else {
         return null;
      }
   }
   
   public FsElementCell[] getSelectionCells() {
      final Object[] selected = getSelectionModel().getSelectionCells();
      // An empty selection gives an empty array. Any selected cell that is not an FsElementCell
      // makes copyOf throw ArrayStoreException.
      return
         Arrays.copyOf(
            selected,
            selected.length,
            FsElementCell[].class);
   }
   
   public Point getPointV2M(final Point pt) {
      // Converts the point from screen to model coordinates, and the int casts truncate toward
      // zero; for example, (12.7, -3.4) becomes (12, -3).
      Point2D pt2d =
         fromScreen(pt);
      return
         new Point(
            (int) pt2d.getX(),
            (int) pt2d.getY());
   }
   
   public Point getLastPopupRequestLocation() {
      return m_LastPopupRequestLocation;
   }
   
   /**
    * Identical to getPopupLocation in Component except that it maintains the
    * last requested popup location.
    */
   public Point getPopupLocation(final MouseEvent event) {
      // Recorded before delegating, so getLastPopupRequestLocation returns the model point of this
      // same request.
      m_LastPopupRequestLocation =
         (event == null) ? null : getPointV2M(event.getPoint());
      return super.getPopupLocation(event);
   }
   
   private void startInlineEditingElement(final FsElement element) {
      // If the element has no FsElementCell, null is passed on to the UI delegate.
      final FsElementCell cell =
         getController().getFsElementCell(element);
      startInlineEditing(cell);
   }

   /**
    * @param cell The cell to start editing
    */
   public void startInlineEditing(final Object cell) {
      getUI().startInlineEditingAtCell(cell);
   }

   public void startEditingAtCell(final Object cell) {
      // Passing false looks up an existing view without creating one, so a cell with no view is
      // not edited at all.
      CellView view = graphLayoutCache.getMapping(cell, false);
      if (view == null) {
         return;
      }
      final CellView[] views = new CellView[] {
         view
      };

      // See if there is an editor
      final MultiCellEditor editor = getCellEditorForViews(views);
      if (editor == null) {
         // Logged at debug level 4, and nothing is edited.
         Debug.log("No editor for flowsheet view: " + view, 4);
         return;
      }
      editor.edit(this, views);
   }

   /**
    * @param elements The FsElements to start editing
    * 
    * @return The cell editor for the given FsElements
    */
   public MultiCellEditor getCellEditorForElements(final Collection<? extends FsElement> elements) {
      final CellView[] views = getEditableCellViews(elements);
      return getCellEditorForViews(views);
   }

   /**
    * @param views The set of views to edit
    * 
    * @return The editor which can manipulate these views
    */
   public MultiCellEditor getCellEditorForViews(final CellView[] views) {
      // An empty array returns null without consulting any editor.
      if (views.length == 0) {
         return null;
      }

      for (final MultiCellEditor editor : m_CellEditors) {
         if (editor.accept(views)) {
            return editor;
         }
      }

      return null;
   }

   /**
    * @param elements The FsElements being queried for their CellViews
    * 
    * @return The CellViews corresponding to the given collection of
    *         FsElements, which are also editable within this FsGraph
    */
   public CellView[] getEditableCellViews(final Collection<? extends FsElement> elements) {
      final List<FsElementCell> editableCells = getEditableCells(elements);
      // getMapping yields null for cells that have no view; those entries are stripped before
      // returning.
      final CellView[] cells =
         getGraphLayoutCache().getMapping(editableCells.toArray());

      return ArrayUtilities.removeAll(cells, null);
   }

   /**
    * @param elements The FsElements being queried for editing
    * 
    * @return The FsElementCells that are both represented by the given
    *         collection of FsElements and are also editable within this
    *         FsGraph
    */
   public List<FsElementCell> getEditableCells(final Collection<? extends FsElement> elements) {
      List<FsElementCell> editableCells = new ArrayList<FsElementCell>();

      for (FsElement element : elements) {
         FsElementCell cell = getController().getFsElementCell(element);

         // Falls back to the controller's general getCell lookup. Whichever cell is found,
         // isCellEditable decides whether it is kept.
         if (cell == null) {
            cell = getController().getCell(element);
         }

         if (isCellEditable(cell)) {
            editableCells.add(cell);
         }
      }

      return editableCells;
   }

   /**
    * Edits the given FsElements
    * 
    * @param elements The FsElements to edit
    */
   public void editCells(final Collection<FsElement> elements) {
      final CellView[] views = getEditableCellViews(elements);
      final MultiCellEditor editor = getCellEditorForViews(views);

      if (editor != null) {
         editor.edit(this, views);
      }
      else if (elements.size() == 1) {
         startInlineEditingElement(elements.iterator().next());
      }
   }

   /**
    * Sets the flowsheet editor GraphCellEditors
    */
   public void installCellEditors(final List<MultiCellEditor> cellEditors) {
      // The caller's list is not kept, only its elements, so later changes to that list do not
      // affect this graph.
      m_CellEditors.clear();
      m_CellEditors.addAll(cellEditors);
   }
   
   public void setSelectedElements(final Collection<? extends FsElement> elements) {
      final List<DefaultGraphCell> cells = m_GraphController.getCells(elements);
      // Replaces the current selection with the cells mapped from the given elements.
      setSelectionCells(cells.toArray(new Object[cells.size()]));
   }   
   
   /**
    * A single-view editor that accepts any CellView and routes to inline editing of the view's
    * cell, always reporting success. It can be placed in the installed editor list.
    */
   public static final MultiCellEditor INLINE_EDITOR =
      new SingleCellEditor<CellView>(CellView.class) {
         
         public boolean editView(final FsGraph graph, final CellView view) {
            graph.startInlineEditing(view.getCell());
            return true;
         }
         
         public String getActionName(Collection<? extends FsElement> elements) {
            return "Edit";
         }
      };
}
