/*
 * Port view for a port pin cell. Its bounds are a fixed 10×10 square centred on the port location,
 * and it is drawn by the renderer that RendererManager returns for FsPortPinRenderer. It also
 * wraps the cell's tooltip in an HTML table and maps the cell's side onto the layout library's
 * exit side.
 */
package valviza.flowsheeting.jgraph.view;

import com.valviza.flowsheet.layout.yfiles.PortViewWithLayoutConstraints;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;

import valviza.flowsheeting.jgraph.FsPortPinCell;
import valviza.flowsheeting.jgraph.RendererManager;

public class FsPortPinView extends PortViewWithLayoutConstraints
{
  public FsPortPinView(FsPortPinCell cell)
  {
    super(cell);
  }
  
  public FsPortPinCell getPortPinCell()
  {
    return FsPortPinCell.class.cast(getCell());
  }


  @Override
  public CellViewRenderer getRenderer()
  {
    return (CellViewRenderer) RendererManager.getRenderer(FsPortPinRenderer.class);
  }
  
  @Override
  public Rectangle2D getBounds()
  {
    // With no location, the square is centred on the origin. For example, location (40,20) gives
    // bounds (35,15,10,10).
    Point2D loc = getLocation();
    double x = 0.0;
    double y = 0.0;
    if (loc != null)
    {
      x = loc.getX();
      y = loc.getY();
    }
    return new Rectangle2D.Double(x-5.0, y-5.0, 10.0, 10.0);
  }
  
  public CharSequence getToolTipText(MouseEvent event)
  {
    // The cell's tooltip text goes inside a single padded table cell, and the builder itself is
    // returned as the CharSequence.
    StringBuilder buf = new StringBuilder(); 
    
    buf.append("<HTML><BODY>");
    buf.append("<table cellspacing=0 cellpadding=4 border=0><tr><td>");
    buf.append(getPortPinCell().getToolTipText(event));
    buf.append("</td></tr></table>");
    buf.append("</BODY></HTML>");
    
    return buf;
  }
  
  public Point2D getOffset()
  {
      return GraphConstants.getOffset(getPortPinCell().getAttributes());
  }
  
  
  public PortViewWithLayoutConstraints.PortExitSide getSide()
  {
    // Any side other than the four compass values maps to EAST.
    switch(getPortPinCell().getSide())
    {
      case NORTH: return PortViewWithLayoutConstraints.PortExitSide.NORTH;
      case SOUTH: return PortViewWithLayoutConstraints.PortExitSide.SOUTH;
      case EAST: return PortViewWithLayoutConstraints.PortExitSide.EAST;
      case WEST: return PortViewWithLayoutConstraints.PortExitSide.WEST;
      default: return PortViewWithLayoutConstraints.PortExitSide.EAST;
    }
  }
  
}
