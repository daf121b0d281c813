package valviza.flowsheeting.jgraph;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.event.FlowsheetDefaultLayerEvent;
import valviza.flowsheeting.event.FlowsheetLayerEvent;
import valviza.util.Debug;

/**
 * The graph model of a flowsheet. It keeps the flowsheet it represents.
 */
public class FsGraphModel
   extends DefaultGraphModel {
   /**
    * Graph model tied to one flowsheet, given at construction.
    */
   private Flowsheet m_Flowsheet;

   public FsGraphModel(final Flowsheet flowsheet) {
      m_Flowsheet = flowsheet;
   }

   /**
    * @return The flowsheet which this FsGraphModel is representing
    */
   public Flowsheet getFlowsheet() {
      return m_Flowsheet;
   }

   /* Not used */
   public void flowsheetLayerChange(final FlowsheetLayerEvent evt) {}

   public void flowsheetDefaultLayerChange(final FlowsheetDefaultLayerEvent evt) {}

   /**
    * Causes the nested Flowsheet within the given cell (assumed to be a node)
    * to be expanded or collapsed depending upon the value of the last
    * argument.
    * 
    * @param cell The cell whose nested Flowsheet is being transitioned
    * @param fs The flowsheet being transitioned
    * @param expand True to expand, false to collapse
    */
   public void setNestedFlowsheetExpansion(final DefaultGraphCell cell,
                                           final Flowsheet fs,
                                           final boolean expand) {
      if (expand == true) {
         expandNestedFlowsheet(cell, fs);
      }
      else {
         collapseNestedFlowsheet(cell, fs);
      }
   }

   /**
    * Union of the children's bounds, grown by the border of getExpandedBounds. At least one child
    * must be given.
    */
   private Rectangle2D getExpandedBounds(final Collection<DefaultGraphCell> children) {
      Rectangle2D cBounds = null;

      for (final DefaultGraphCell child : children) {

         if (cBounds == null) {
            cBounds = GraphConstants.getBounds(child.getAttributes()).getBounds2D();
         }
         else {
            cBounds.add(GraphConstants.getBounds(child.getAttributes()));
         }
      }

      return getExpandedBounds(cBounds);
   }
   
   private void expandNestedFlowsheet(final DefaultGraphCell cell,
                                      final Flowsheet fs) {
      // no-op
   }

   private void collapseNestedFlowsheet(final DefaultGraphCell cell,
                                        final Flowsheet fs) {
      // Removes the nested cells and places the node at the expanded
      // bounds of those cells
      FsNode pNode = FsNode.class.cast(cell.getUserObject());

      Collection<DefaultGraphCell> children = getNestedCells(cell, fs);

      if (children == null || children.isEmpty()) {
         Debug.warn("Attempt to collapse unknown nested flowsheet");
         return;
      }

      Rectangle2D eBounds = getExpandedBounds(children);

      // The children are removed before the node is moved and resized.
      for (final DefaultGraphCell child : children) {
         cell.remove(child);
      }

      // Moves the node to the origin of the expanded bounds
      AffineTransform transform = new AffineTransform(pNode.getTransform());
      // Keeps scale and shear and replaces only the translation. For example, a node at scale 2
      // with expanded bounds starting at (30, 40) moves to (30, 40) and stays at scale 2.
      transform = new AffineTransform(transform.getScaleX(),
                                      transform.getShearY(),
                                      transform.getShearX(),
                                      transform.getScaleY(),
                                      eBounds.getX(),
                                      eBounds.getY());
      pNode.setTransform(transform);

      // Recomputes the bounds from the unit area so the attribute matches the new transform.
      GraphConstants.setBounds(cell.getAttributes(),
                               transform
                                  .createTransformedShape(FsNode.UNIT_AREA)
                                  .getBounds2D());
      cellsChanged(new Object[] {
         cell
      });
   }

   private Collection<DefaultGraphCell> getNestedCells(final DefaultGraphCell cell,
                                                       final Flowsheet fs) {
      final ArrayList<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();

      for (final Object child : cell.getChildren()) {
         if (child instanceof DefaultGraphCell) {
            cells.add(DefaultGraphCell.class.cast(child));
         }
      }

      return cells;
   }
   
   /**
    * Moves the cells to the end of the root list in the given order; in JGraph, later roots paint
    * on top. When debugging, any cell that is not a root aborts the call unchanged. Otherwise
    * there is no check.
    */
   void ensureOrder(final List<DefaultGraphCell> cells) {
      // Check validity of the call
      if (Debug.isDebugging()) {
         for (final DefaultGraphCell cell : cells) {
            if (roots.contains(cell) == false) {
               Debug.warn("Ordered cell '" + cell + "' not in root set");
               return;
            }
         }
      }

      roots.removeAll(cells);
      roots.addAll(cells);

      cellsChanged(cells.toArray());
   }
   
   /**
    * Returns a rectangle, which acts as a border, outside of the bounds of
    * the provided Rectangle object.  This rectangle is used as a bounds
    * border for the cell around the set of all nested cells expanding for
    * collapsing.
    * 
    * @param interiorBounds The bounds of the nested cells
    * 
    * @return The encompassing bounds for the nodes which surround the
    *         nested cells.
    */
   public static Rectangle2D getExpandedBounds(final Rectangle2D interiorBounds) {
      // A new rectangle; the argument is left unchanged.
      Rectangle2D result =
         interiorBounds.getBounds2D();

      // The right and bottom grow first, by 24, using the original extent; then the left and top
      // grow by 20. For example, (100, 100, 50, 30) becomes (80, 80, 94, 74).
      result.add(result.getX() + result.getWidth() + 20.0 + 4.0,
                 result.getY() + result.getHeight() + 20.0 + 4.0);
      result.add(result.getX() - 20.0, result.getY() - 20.0);

      return result;
   }
}
