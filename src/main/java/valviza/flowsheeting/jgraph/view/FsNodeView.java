/*
 * Abstract JGraph vertex view for a flowsheet node cell that tracks two kinds of child views: the
 * usual visible child views, and child node views that the layout cache holds as hidden. refresh
 * rebuilds both lists from the model, and setAsHiddenInParent/setAsVisibleInParent move a view
 * between its parent's two lists, so translate and scale can carry hidden children along with the
 * node. The nested size handle resizes the node while dragging and, on release, commits one
 * layout-cache edit covering visible and hidden descendants. Reported bounds are widened by the
 * node's decoration set, and scaling does nothing unless the node model is resizable.
 */
package valviza.flowsheeting.jgraph.view;

import com.valviza.flowsheet.layout.yfiles.VertexViewWithLayoutConstraints;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.AbstractCellView;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellHandle;
import org.jgraph.graph.CellMapper;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;

import valviza.flowsheeting.FsDecorationSet;
import valviza.flowsheeting.FsDecorationUtilities;
import valviza.flowsheeting.jgraph.DecoratedRendererComponent;
import valviza.flowsheeting.jgraph.FsGraphConstants;
import valviza.flowsheeting.jgraph.FsNodeCell;

public abstract class FsNodeView extends VertexViewWithLayoutConstraints
{
  public FsNodeView(FsNodeCell cell)
  {
    super(cell);
  }
  
  public FsNodeCell getNodeCell()
  {
    // Throws ClassCastException if the view's cell is not an FsNodeCell.
    return FsNodeCell.class.cast(getCell());
  }

  @Override
  public abstract DecoratedRendererComponent getRenderer();
  
  @Override
  public Map changeAttributes(GraphLayoutCache glc, Map change)
  {
    // The base class applies the change first, so the node cell recomputes its port positions from
    // the updated attributes; the map the base class returns is passed back unchanged.
    Map attrChanges = super.changeAttributes(glc, change);
    Map<Object,Map<String,AffineTransform>> ppChanges = new HashMap<Object, Map<String, AffineTransform>>();
    getNodeCell().recomputePortPositions(ppChanges);
    return attrChanges;
  }

  /**
   * Hidden child node views live apart from childViews so translate and scale can still reach
   * them; refresh rebuilds this list and the setAs...InParent methods edit it from the child side.
   */
  protected List<FsNodeView> hiddenChildViews = new ArrayList<FsNodeView>(0);
  
  public void setAsHiddenInParent()
  {
    // Does nothing when the parent view is not an FsNodeView, for example when there is no parent
    // view. Calling this twice adds the view to the hidden list twice, because List.add does not
    // check for duplicates.
    if (parent instanceof FsNodeView)
    {
      @SuppressWarnings("unchecked")
      List childList = ((FsNodeView)parent).childViews;
      List<FsNodeView> hiddenList = ((FsNodeView)parent).hiddenChildViews;
      childList.remove(this);
      hiddenList.add(this);          
    }
  }
  
  public void setAsVisibleInParent()
  {
    if (parent instanceof FsNodeView)
    {
      @SuppressWarnings("unchecked")
      List childList = ((FsNodeView)parent).childViews;
      List<FsNodeView> hiddenList = ((FsNodeView)parent).hiddenChildViews;
      // The view is added to childViews unconditionally, and remove takes out only the first
      // matching entry of the hidden list.
      childList.add(this);
      hiddenList.remove(this);          
    }
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void refresh(GraphLayoutCache cache, CellMapper mapper,
      boolean createDependentViews) 
  {
    // Cache Model
    GraphModel model = cache.getModel();
    // Cache All Attributes (including Client and Renderer)
    allAttributes = getCellAttributes(model);
    // Set Parent View (if cell is mapped)
    if (mapper != null && model != null)
    {
      // If the model's parent now maps to a different view, this view detaches from the old parent
      // first, so the old parent's childViews no longer lists it.
      Object par = model.getParent(cell);
      CellView tmp = mapper.getMapping(par, createDependentViews);
      if (tmp != parent)
        removeFromParent();
      parent = tmp;
    }
    // Update (Renderer, MapOffset, Bounds, Points)
    update(cache);
    // Create Child Views
    childViews.clear();
    hiddenChildViews.clear();
    for (int i = 0; i < model.getChildCount(cell); i++) 
    {
      Object child = model.getChild(cell, i);
      // Ports and children without a mapping go to the else branch. A child there is kept only if
      // the hidden mapping holds an FsNodeView for it, so ports and unmapped non-node cells end up
      // in neither list.
      CellView view = mapper.getMapping(child, createDependentViews);
      if (!model.isPort(child) && (view != null))
        childViews.add(view);
      else
      {
        Object hiddenChild = cache.getHiddenMapping().get(child);
        if ((hiddenChild != null) && (hiddenChild instanceof FsNodeView))
        {
          hiddenChildViews.add((FsNodeView) hiddenChild);
        }
      }         
    }
  }

  @Override
  public void translate(double dx, double dy)
  {
    // The base translate moves this view and its visible child views; hidden children are then
    // moved by the same dx, dy.
    super.translate(dx, dy);
    
    for(Iterator hiddenIterator = hiddenChildViews.iterator(); hiddenIterator.hasNext();)
    {
      Object view = hiddenIterator.next();
      if ((view instanceof FsNodeView))
      {
        AbstractCellView child = (AbstractCellView) view;
        child.translate(dx, dy);
      }
    }
  }
  
  @Override
  public void scale(double sx, double sy, Point2D origin)
  {
    // For a non-resizable node, scaling is skipped entirely, hidden children included.
    if (!getNodeCell().getFsNode().isResizable())
      return;
 
     if (isLeaf()) 
     {
       // Make sure the view has bounds of its own before scaling them
       if (GraphConstants.getBounds(getAttributes()) == null)
       {
           AttributeMap bMap = new AttributeMap();
           // A leaf view with no bounds of its own takes a copy of the cell's bounds, so that
           // scaling starts from the model's size.
           GraphConstants.setBounds(bMap, GraphConstants.getBounds(((GraphCell)(getCell())).getAttributes()));
           attributes.applyMap(bMap);
       }
       getAttributes().scale(sx, sy, origin);
     } 
     else 
     {
       // A group scales only its sizeable or auto-size children, limited to one axis when the
       // sizeable axis is set. For example, with X_AXIS and sx=2, sy=3, children are scaled by (2,
       // 1).
       int sizeableAxis = GraphConstants.getSizeableAxis(getAllAttributes());
       if (sizeableAxis == GraphConstants.X_AXIS)  // scale only in x direction
              sy = 1.0;
       else if (sizeableAxis == GraphConstants.Y_AXIS) // scale only in y direction
           sx = 1.0;
           
       Iterator<?> it = childViews.iterator();
       while (it.hasNext()) 
       { 
         // Scale Children that are Sizeable
         Object view = it.next();
         if ((view instanceof AbstractCellView)) 
         {
           AbstractCellView child = (AbstractCellView) view;
           Map<String,AffineTransform> attrs = child.getAttributes();
           if (GraphConstants.isSizeable(attrs) || GraphConstants.isAutoSize(attrs))
             child.scale(sx, sy, origin);
         }
       }
     }
     // Hidden children are scaled in both branches; in the group branch they use sx and sy after
     // any axis restriction.
     for(Iterator hiddenIterator = hiddenChildViews.iterator(); hiddenIterator.hasNext();)
     {
       Object view = hiddenIterator.next();
       if ((view instanceof FsNodeView))
       {
         AbstractCellView child = (AbstractCellView) view;
         child.scale(sx, sy, origin);
       }
     }
  }
  
  /**
   * Size handle that keeps hidden descendant nodes in step with a resize. During a drag it resets
   * descendants to their cached state before applying new bounds, and on release it commits their
   * attributes in a single edit.
   */
  public class PSESizeHandle extends org.jgraph.graph.VertexView.SizeHandle
  {

    public PSESizeHandle(VertexView vertexView, GraphContext ctx)
    {
      super(vertexView, ctx);
    }
    
    //------------------------------------------------------------------------------------
    // Invoked when a resize operation is finished; also applies the attributes
    // of hidden descendants in the same edit.
    @Override
    public void mouseReleased(MouseEvent e) {
      // index is -1 when the press hit no resize handle; then nothing is committed, but the drag
      // state below is still reset.
      if (index != -1) {
        updateVertexBoundsIfCachedBoundsAreUsed(e);
        CellView[] views =
          AbstractCellView.getDescendantViews(new CellView[] { vertex });
        // Attributes of the vertex and its visible descendants are collected first. A clone of
        // each hidden view's attributes is then added for the selected cells and their
        // descendants, so one edit updates both, and later view changes cannot alter the committed
        // map.
        Map attribs = GraphConstants.createAttributes(views, null);
        Map hiddenMappingAllCells = graph.getGraphLayoutCache().getHiddenMapping();
        Object[] Allcells = graph.getDescendants(graph.order(context.getCells()));
        
        for(Object c:Allcells)
        {
          CellView view = (CellView) hiddenMappingAllCells.get(c);
          if(view!=null)
          {
            AttributeMap attrs = (AttributeMap)view.getAllAttributes().clone();
            attribs.put(c, attrs);
          }
        }
        graph.getGraphLayoutCache().edit(attribs, null, null, null);
      }
      // Resetting these makes the next drag set up the offscreen buffer again and start without
      // cached bounds.
      e.consume();
      cachedBounds = null;
      initialBounds = null;
      firstDrag = true;
    }

    private void updateVertexBoundsIfCachedBoundsAreUsed(MouseEvent e)
    {
      // When a drag was tracked only in cachedBounds, the vertex itself was never moved, so its
      // bounds are set from the release point before attributes are collected.
      if (cachedBounds != null)
        vertex.setBounds(computeBounds(e));
    }
    
    //------------------------------------------------------------------------------------
    // Only respond to mouse motion when the node is resizable.
    @Override
    public void mouseMoved(MouseEvent evt)
    {
      // Mouse motion is passed to the base handle only for resizable nodes.
      if (getNodeCell().getFsNode().isResizable())
        super.mouseMoved(evt);
    }
    
    //------------------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    @Override
    public void mouseDragged(MouseEvent event) 
    {
      // The offscreen buffer is set up at most once per drag, only with double buffering on and no
      // cached bounds.
      if (firstDrag && graph.isDoubleBuffered() && cachedBounds == null)
      {
        initOffscreen();
        firstDrag = false;
      }
      Rectangle2D dirty = null;
      Graphics g = (offgraphics != null) ? offgraphics : graph.getGraphics();
        if (index == -1)
          return;
          // Update Repaint Dirty Region
          if ((offgraphics != null) || graph.isXorEnabled() == false) {
            // The dirty region starts from the old bounds of the vertex and the context views, so
            // their old positions are repainted.
            dirty = graph.toScreen((Rectangle2D) vertex.getBounds().clone());
            Rectangle2D t =
              graph.toScreen(AbstractCellView.getBounds(contextViews));
            if (t != null)
              dirty.add(t);
          }
          // Compute and Set New Bounds
          Rectangle2D c = computeBounds(event);
          if (graph.isXorEnabled()) {
        g.setColor(graph.getForeground());
        g.setXORMode(graph.getBackground().darker());
        overlay(g);
          } else {
        firstOverlayInvocation = false;
          }
      // With cachedBounds in use, only that rectangle changes; otherwise the views are reset and
      // resized live.
      if (cachedBounds != null)
        cachedBounds = c;
      else
      {
        // Reset the descendant views to the attributes held in the layout cache
        CellView[] all = AbstractCellView.getDescendantViews(new CellView[] {vertex});
        // Each descendant first gets a clone of its layout-cache counterpart's attributes, so each
        // drag step applies the new size to the original state rather than to the previous step's
        // result.
        for (CellView cellView : all)
        {
          CellView orig = graph.getGraphLayoutCache().getMapping(cellView.getCell(), false);
          if (orig != null)
          {
            AttributeMap origAttr = (AttributeMap)orig.getAllAttributes().clone();
            cellView.changeAttributes(graph.getGraphLayoutCache(), origAttr);
            cellView.refresh(graph.getGraphLayoutCache(), context, false);
          }
        }

        // Reset hidden descendants to the bounds of their cells
        List<FsNodeView> hiddenDecendants = getDescendantHiddenViews(new CellView[] {vertex});
        for (FsNodeView fsNodeView : hiddenDecendants)
        {
          FsNodeCell nodeCell = fsNodeView.getNodeCell();
          if(nodeCell!=null)
          {
            // Hidden descendants go back to the bounds stored on their own cells, since the layout
            // cache's visible mapping does not cover them.
            Rectangle2D tmpBounds = GraphConstants.getBounds(nodeCell.getAttributes());

            AttributeMap attrs = new AttributeMap();
            GraphConstants.setBounds(attrs, tmpBounds);
            fsNodeView.changeAttributes(graph.getGraphLayoutCache(), attrs);
            fsNodeView.refresh(graph.getGraphLayoutCache(), context, false);
          }
        }
        vertex.setBounds(c);
        if(vertex!=null)
        {
           // The new vertex bounds go into the layout cache, then the context views are updated
           // against them.
           graph.getGraphLayoutCache().update(vertex);
        }
        
        if(contextViews != null)
        {
      	graph.getGraphLayoutCache().update(contextViews);
        }
        
      }
      if (graph.isXorEnabled()) {
        overlay(g);
      }
      // Repaint the dirty region
      if ((offgraphics != null) || graph.isXorEnabled() == false) {
        dirty.add(graph.toScreen((Rectangle2D) vertex.getBounds().clone()));
        Rectangle2D t =
          graph.toScreen(AbstractCellView.getBounds(contextViews));
        if (t != null)
          dirty.add(t);
        // Pads the dirty rectangle by the port size plus 10, scaled when ports scale. For example,
        // a border of 16 at scale 1.5 becomes 24, which adds 12 on each side.
        int border = PortView.SIZE + 10;
        if (graph.isPortsScaled())
          border = (int) (graph.getScale() * border);
        int border2 = border / 2;
        dirty.setFrame(dirty.getX() - border2, dirty.getY() - border2, dirty
          .getWidth()
            + border, dirty.getHeight() + border);
        if (offgraphics != null) {
          // The copy is clamped to non-negative coordinates, and the int casts keep the source and
          // destination rectangles identical.
          double sx1 = Math.max(0, dirty.getX());
          double sy1 = Math.max(0, dirty.getY());
          double sx2 = sx1 + dirty.getWidth();
          double sy2 = sy1 + dirty.getHeight();
          // Assert int values for exact match of translation
          graph.drawImage((int) sx1, (int) sy1, (int) sx2, (int) sy2,
                  (int) sx1, (int) sy1, (int) sx2, (int) sy2);
        } else
          graph.repaint((int) dirty.getX(), (int) dirty.getY(), (int) dirty
              .getWidth(), (int) dirty.getHeight());
      }
    }

  }

  @Override
  public CellHandle getHandle(GraphContext context)
  {
    // A handle is returned only for a sizeable, non-auto-size node in a graph that allows sizing;
    // null means no handle.
    if (GraphConstants.isSizeable(getAllAttributes())
        && !GraphConstants.isAutoSize(getAllAttributes())
          && context.getGraph().isSizeable())
      return new PSESizeHandle(this, context);
    return null;
  }
  
  /**
   * getDescendantViews walks visible child views only, so hidden views nested under a hidden view
   * are not collected.
   */
  public static List<FsNodeView> getDescendantHiddenViews(CellView[] views)
  {
    List<FsNodeView> hiddenDecendants = new ArrayList<FsNodeView>();
    CellView[] decentantViews = FsNodeView.getDescendantViews(views);
    for (CellView cellView : decentantViews)
    {
      if (cellView instanceof FsNodeView)
      {
        hiddenDecendants.addAll(FsNodeView.class.cast(cellView).hiddenChildViews);
      }
    }
    return hiddenDecendants;
  }

  public List<FsNodeView> getHiddenChildren()
  {
    // Read-only view that reflects later changes made by refresh or the setAs...InParent methods.
    return Collections.unmodifiableList(hiddenChildViews);
  }

  @Override
  public Rectangle2D getBounds()
  {
    // Widens the base bounds by the node's decoration set.
    FsDecorationSet decs = FsGraphConstants.getDecorationSet(getAllAttributes());
    return FsDecorationUtilities.getBounds(decs,super.getBounds());
  }

  public boolean isToBeAvoidedInLayout()
  {
    // Every node view reports true here unless a subclass overrides it.
    return true;
  }

  public Rectangle2D getPortBounds()
  {
    // Delegates to the node cell.
    return getNodeCell().getPortBounds();
  }

}
