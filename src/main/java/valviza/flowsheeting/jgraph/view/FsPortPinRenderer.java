/*
 * Draws a port pin as its cell's polygon, rotated to the side the pin faces under its node's
 * current transform. getRendererComponent binds the renderer to a pin view through a weak
 * reference and records the selection, focus and preview flags. paint then reads the pin cell, its
 * parent node's transform and the pin colour, and draws the polygon in one of two styles. paint
 * always draws whichever view was set by the latest getRendererComponent call.
 */
package valviza.flowsheeting.jgraph.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.lang.ref.WeakReference;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortRenderer;

import valviza.flowsheeting.FlowsheetUtilities;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.FsPortPinCell;
import valviza.flowsheeting.jgraph.RubberStampRenderer;
import valviza.util.Debug;

/**
 * FsPortPin renderer responsible to draw the corresponding polygon.
 */
public class FsPortPinRenderer
  extends PortRenderer
  implements RubberStampRenderer
{
  /**
   * Held weakly so the renderer does not keep a view alive; once the reference is cleared, paint
   * returns without drawing.
   */
  private WeakReference<FsPortPinView> m_PortView;
 
  public FsPortPinRenderer()
  {
    setOpaque(false);
  }
  
  public void setPortPin(FsPortPinView port) { this.m_PortView = new WeakReference<FsPortPinView>(port); super.view = port; }
  
  private static final float FILL_STROKE_WIDTH = 2.5f; 
  
  @Override
  public void paint(Graphics g)
  {
    // We get passed the graphics in the "identity" form when everything's upright/east, we need to rotate to our actual side
    Graphics2D g2d = Graphics2D.class.cast(g.create());
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    try
    {
      FsPortPinView ppView = this.m_PortView.get();
      if (ppView == null)
        return;
      
      FsPortPinCell myPPCell = FsPortPinCell.class.cast(ppView.getCell());
      FsNodeCell myNCell = (FsNodeCell )myPPCell.getParent();
      AffineTransform connTransform = myNCell.getFsNode().getTransform();
      
      FlowsheetUtilities.PortSide side = myPPCell.getUnrotatedSide();
      int quadrants = FlowsheetUtilities.getRotationQuadrantsForSide(side, connTransform);
      // Quarter-turn rotation about (5,5), the centre of the 10×10 square that
      // FsPortPinView.getBounds returns.
      g2d.transform(AffineTransform.getQuadrantRotateInstance(quadrants, 5,5));
      
      Color colour = GraphConstants.getForeground(myPPCell.getAttributes());
      // With no foreground colour set, a warning is logged and blue is used.
      if (colour == null)
      {
        Debug.warn("No colour set for port pin: " + myPPCell);
        colour = Color.BLUE;
      }
      
      Polygon poly = myPPCell.getPortPolygon();
      double width = poly.getBounds2D().getWidth();
      double height = poly.getBounds2D().getWidth();
      g2d.setStroke(new BasicStroke(FILL_STROKE_WIDTH, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      // Scale down and translate so that our poly outline fits completely within bounds rather than being cut off half way down
      g2d.scale((width-FILL_STROKE_WIDTH)/width, (height-FILL_STROKE_WIDTH)/height);
      g2d.translate(FILL_STROKE_WIDTH/2, FILL_STROKE_WIDTH/2);
      
      // FILLED uses the pin colour for both fill and outline, WHITEFILL fills white with a
      // coloured outline, and any other style draws nothing.
      switch(myPPCell.getPortPin().second.getRenderStyle())
      {
        case FILLED:
          g2d.setColor(colour);
          g2d.fillPolygon(poly);
          g2d.draw(poly);
          break;
        case WHITEFILL:
          g2d.setColor(Color.white);
          g2d.fillPolygon(poly);
          g2d.setColor(colour);
          g2d.draw(poly);
          break;
      }
      
    }
    finally
    {
      g2d.dispose();
    }
  }


  public Component getRendererComponent(JGraph graph,
                                        CellView cellView,
                                        boolean sel,
                                        boolean focus,
                                        boolean drawPreview)
  {
    setPortPin(FsPortPinView.class.cast(cellView));
    this.hasFocus = focus;
    this.selected = sel; 
    this.preview = drawPreview;
    this.xorEnabled = graph.isXorEnabled();
    return this;
  }

}
