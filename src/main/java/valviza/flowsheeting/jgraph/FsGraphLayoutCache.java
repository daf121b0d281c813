package valviza.flowsheeting.jgraph;

import com.valviza.flowsheet.layout.yfiles.GraphLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.jgraph.graph.AbstractCellView;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphLayoutCache;

import valviza.flowsheeting.jgraph.view.FsNodeView;
import valviza.flowsheeting.jgraph.view.NodeViewFactory;
import valviza.flowsheeting.jgraph.view.PSECellViewFactory;
import valviza.util.Debug;

/**
 * A layout cache for automatic layout within a graph
 */
public class FsGraphLayoutCache extends GraphLayoutCache {

   /**
    * Constructor - ensures that the layout cache will show
    * existing connections
    */
   public FsGraphLayoutCache(final FsGraphModel model, final NodeViewFactory factory) {
      // The true argument makes the cache partial, so cells get views only once made visible;
      // setVisibleImpl does nothing otherwise. Connections follow the visibility of the cells they
      // join.
      super(model, new PSECellViewFactory(factory), true);
      hidesExistingConnections = true;
      showsExistingConnections = true;
      showsInvisibleEditedCells = false;
   }

   public FsGraphModel getModel() {
      return (FsGraphModel) super.getModel();
   }
   
   /**
    * Makes the given cells, together with their visible dependencies,
    * visible or invisible. Only applies to a partial layout cache.
    * 
    * @param cells The cells to change
    * @param visible True to show the cells, false to hide them
    * 
    * @return True if something changed
    */
   public boolean setVisibleImpl(Object[] cells, boolean visible) {
      // Dependencies are added before the checks. On a cache that is not partial this returns
      // false and changes nothing.
      cells = addVisibleDependencies(cells, visible);
       
      if ((cells == null) || (cells.length == 0) || !isPartial()) {
         return false;
      }

      if (visible) {
         return makeCellsVisible(cells);
      }
      else {
         return makeCellsInvisible(cells);
      }
   }
   
   /**
    * Null cells are logged and skipped. Parents are collected and refreshed once after the loop,
    * not once per cell.
    */
   private boolean makeCellsVisible(final Object[] cells) {
      Set<CellView> parentSet = new HashSet<CellView>();
      Set<CellView> removedRoots = new HashSet<CellView>();
      boolean result = false;
      
      for (Object cell : cells) {
         if (cell == null) {
            Debug.warn("Attempt to set null cell visible");
         }
         else {
            visibleSet.add(cell);

            // The true argument restores the view kept in the hidden mapping, or creates a view if
            // none is cached.
            CellView view = getMapping(cell, true);
            // A cell is never in both the visible set and the hidden mapping.
            hiddenMapping.remove(cell);

            if (view != null) {
               if (view instanceof FsNodeView) {
                  FsNodeView.class.cast(view).
                     setAsVisibleInParent();
               }
               
               // Collect the view and its descendants so they leave the
               // root set
               removedRoots.addAll(
                  Arrays.asList(
                     AbstractCellView.getDescendantViews( new CellView[] {
                        view
                     } )));

               // Refresh view
               view.refresh(this, this, false);
               
               if (view.getParentView() != null) {
                  parentSet.add(view.getParentView());
               }

               // Return true if something changed
               result = true;
            }
         }
      }
      
      // Make sure all visibled cells are out of the root set
      roots.removeAll(removedRoots);

      // Refresh the parents of the visibled cells
      CellView[] parentViews = parentSet
         .toArray(new CellView[parentSet.size()]);
      refresh(parentViews, true);
      
      return result;
   }

   /**
    * Hides the cells and every edge attached to them. A parent is hidden too when none of its
    * children stays visible.
    */
   private boolean makeCellsInvisible(final Object[] cells) {
      List<Object> allCells =
         new LinkedList<Object>(Arrays.asList(cells));

      // O(n*E) where E = number of edges
      for (final Object cell : cells) {
         Iterator<?> ii =
            graphModel.edges(cell);

         while (ii.hasNext()) {
            // An edge joining two hidden cells is added twice. The second pass finds no mapping
            // and skips it.
            allCells.add(ii.next());
         }
      }
      
      // Hide a parent too once none of its children stays visible
      for (final Object cell : allCells.toArray()) {
         if (cell instanceof FsNodeCell) {
            Object parent = graphModel.getParent(cell);
            
            if (parent != null
                && allCells.contains(parent) == false) {
               boolean noVisibleChildren = true;
               
               for (int ii = 0;
                     ii != graphModel.getChildCount(parent);
                     ii++) {
                  Object child = graphModel.getChild(parent, ii);
                  // A child counts as visible only if it is neither already hidden nor being
                  // hidden now.
                  if (hiddenMapping.containsKey(child) == false
                        && allCells.contains(child) == false) {
                     noVisibleChildren = false;
                     break;
                  }
               }
               
               if (noVisibleChildren == true) {
                  allCells.add(parent);
               }
            }
         }
      }

      Set<CellView> removedRoots = new HashSet<CellView>();
      boolean result = false;

      // Remove all cells from the visible set
      for (final Object cell : allCells) {
         visibleSet.remove(cell);
         CellView view = removeMapping(cell);
         
         // A cell with no view was not shown, so it does not count as a change.
         if (view == null) {
            continue;
         }
         
         // Kept so that makeCellsVisible can restore the same view.
         hiddenMapping.put(cell, view);

         // An FsNodeView stays attached and marks itself hidden; any other view is detached from
         // its parent.
         if (view instanceof FsNodeView) {
            FsNodeView.class.cast(view).setAsHiddenInParent();
         }
         else {
            view.removeFromParent();
         }
         
         removedRoots.add(view);

         // Return true if something changed
         result = true;
      }
      
      // Make sure all hidden cells are out of the root set
      roots.removeAll(removedRoots);

      return result;
   }

   void layoutEdges(final Collection<DefaultGraphCell> connections) {
      // An empty collection skips routing entirely.
      if (!connections.isEmpty()) {
         GraphLayoutManager osr = new GraphLayoutManager(this);
         osr.performOrthogonalRoute(connections);
      }
   }

   void layoutAllEdges() {
      GraphLayoutManager osr = new GraphLayoutManager(this);
      osr.performOrthogonalRoute();
   }

   /**
    * Gets all descendants along to a 
    * complete depth in depth-first order,
    * including the hidden children of FsNodeViews
    * and the views of ports.
    * 
    * @param views The views to start from
    * @return The views and all their descendants
    */
   public CellView[] getAllDescendants(final CellView[] views) {
      // Depth-first through a stack, so the last child pushed is visited first. It also visits
      // FsNodeView hidden children and the views of port children that already exist. Null start
      // views are skipped.
      Stack<CellView> stack = new Stack<CellView>();
      
      for (CellView view : views) {
         if (view != null) {
            stack.add(view);
         }
      }

      ArrayList<CellView> result = new ArrayList<CellView> ();
      
      while (!stack.isEmpty()) {
         CellView tmp = stack.pop();
         CellView [] children = tmp.getChildViews();
         for (CellView child : children) {
            stack.add(child);
         }         
         
         if (tmp instanceof FsNodeView) {
            List<FsNodeView> fshiddenchildren =
               FsNodeView.class.cast(tmp).getHiddenChildren();
            for (FsNodeView view : fshiddenchildren) {
               stack.add(view);
            }
         }
         
         result.add(tmp);
         
         for (int i = 0; 
              i < graphModel.getChildCount(tmp.getCell()); 
              i++) {
            Object child = graphModel.getChild(tmp.getCell(), i);
            
            if (graphModel.isPort(child)) {
               CellView view = getMapping(child, false);
               
               if (view != null) {
                  stack.add(view);
               }
            }
         }
      }

      CellView [] ret = new CellView[result.size()];
      result.toArray(ret);
      return ret;
   }
}
