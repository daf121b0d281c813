package valviza.flowsheeting.jgraph;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.swing.JComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;

import valviza.flowsheeting.FsDecoration;
import valviza.flowsheeting.FsDecoration.DecorationLocationHint;
import valviza.flowsheeting.FsDecoration.Orientation;
import valviza.flowsheeting.FsDecorationSet;
import valviza.flowsheeting.FsDecorationSet.DecorationPriority;
import valviza.flowsheeting.FsDecorationUtilities;
import valviza.util.ErrorService;
import valviza.util.gui.CachedIcon;

/**
 * This class acts as a proxy for cell renderers, inducing onto them 
 *  the the property of showing Decorations. 
 * 
 * To use this, do:
 * <code>
 * renderer = (CellViewRenderer)new DecoratedRendererComponent((DecoratableCellViewRenderer)renderer);
 * </code>
 */
@SuppressWarnings("serial")
public class DecoratedRendererComponent extends JComponent implements CellViewRenderer,RubberStampRenderer {

	private DecoratableCellViewRenderer child; 
	
	public DecoratedRendererComponent(DecoratableCellViewRenderer component){ 
		// The renderer must be a Component because it is added as this wrapper's Swing child.
		ErrorService.errorIfFalse(component instanceof Component);
		child = component; 
		add((Component)child);
		validate();
	}
	
	@Override
	public void setBounds(int x,int y,int w,int h){ 
		super.setBounds(x,y,w,h);		
		AttributeMap attrs = child.getAllAttributes();
		// The child keeps its undecorated size from its attributes, whatever size the wrapper is
		// given.
		Rectangle rect = GraphConstants.getBounds(attrs).getBounds();
		// Child sits at 0,0 in wrapper coordinates; decorations are laid out relative to the same
		// origin.
		rect.setLocation(0,0);
		child.setBounds(rect);
	}

	//Paint the decoration icons as our children
	@Override
	protected void paintChildren(Graphics g) { 
		// Child is painted first so the decoration icons draw on top of it.
		super.paintChildren(g); 
		
		// A copy of the Graphics is used so that disposing it leaves the caller's Graphics usable.
		Graphics2D g2d = (Graphics2D)g.create();
		try { 
			//Decorations -> bounds, sorted by priority (ascending)
			// so we get the high priority items in front
			final Map<FsDecoration,Rectangle> decBounds = getDecorationBounds();
			
			//Go thru and paint each decoration
			for(Entry<FsDecoration, Rectangle> decEntry : decBounds.entrySet()){ 
				// A decoration without an icon still takes a slot but paints nothing.
				CachedIcon icon = decEntry.getKey().getIcon();
				if(icon != null){ 
					icon.paintIcon(this, g2d, decEntry.getValue());
				}
			}
		} finally { 
			g2d.dispose();
		}		
	}
	
	/**
	 * 
	 * @return A Map of decoration bounds, in ascending priority, keyed on the Decoration
	 */
	private Map<FsDecoration,Rectangle> getDecorationBounds(){ 
		// Ordered by DecorationPriority, so iteration runs from lowest to highest priority and
		// later icons paint over earlier ones. Decorations the comparator ranks equal share one
		// entry.
		TreeMap<FsDecoration,Rectangle> rtnVal = new TreeMap<FsDecoration,Rectangle>(new DecorationPriority());
		FsDecorationSet decs = FsGraphConstants.getDecorationSet(child.getAllAttributes());
		//Each location hint starts at its own corner of the decorated bounds,
		// and the icons for that hint are laid out from there one after another.
		
		if(decs != null){ 
			//Get everything we need for layout to proceed 
			
			//Initial hint - e.g. starting point
			DecorationLocationHint currHint = DecorationLocationHint.NW;
			
			//decorated bounds of the component 
			Rectangle decoratedBounds = this.getBounds().getBounds();
			
			//undecorated bounds of the component 
			Rectangle undecoratedBounds = GraphConstants.getBounds(child.getAllAttributes()).getBounds();
			
			//Orientation of the component
			Orientation orient = FsDecorationUtilities.getBoundsOrientation(decs, undecoratedBounds);
			
			//Current position for layout 
			Point curPos = new Point(0,0);
			
			//Delta to get to the next position for layout
			Point delta = new Point(0,0);
			
			//Layout for the initial position
			getPositionalInfo(orient,currHint,decoratedBounds.width,decoratedBounds.height,curPos,delta);
						
			//Layout the icons
			for(FsDecoration fsDecoration : decs){
				//We assume that the decorations are in order. That is to say, all decorations will be
				// grouped by location hint
				
				//Check if this is a new DecorationLocationHint 
				if(fsDecoration.getLocationHint() != currHint){
					//New location hint, so get new position info 
					currHint = fsDecoration.getLocationHint();
					// Decorations must be grouped by hint. If a hint shows up again after another
					// hint, its layout restarts at its corner and overlaps the earlier icons.
					getPositionalInfo(orient,currHint,decoratedBounds.width,decoratedBounds.height,curPos,delta);		
				}
				
				//Advance to the next position
				curPos.translate(delta.getLocation().x, delta.getLocation().y);
			
				//Place the bounds
				rtnVal.put(fsDecoration, new Rectangle(curPos.x,curPos.y,16,16));
			}
			
		}				
		return rtnVal; 
	}
	
	/**
	 * Set the position and delta. 
	 * 
	 * @param orient			The orientation of the element see FsDecorationUtilities.getBoundsOrientation
	 * @param dHint				Decoration location hint 
	 * @param decoratedWidth	The width of the component plus the decorators (that is, it is the decorated width)
	 * @param decoratedHeight	The height of the component plus the decorators that is, it is the decorated height)
	 * @param position			Current position is placed into this parameter
	 * @param delta				To get to the next position add this to position.
	 */
	private void getPositionalInfo(Orientation orient,DecorationLocationHint dHint,int decoratedWidth,int decoratedHeight,Point position,Point delta){ 
		//set the positions
		switch(orient){ 
		// HORIZONTAL lays icons in rows along the top and bottom edges. VERTICAL lays them in
		// columns along the left and right edges.
		case HORIZONTAL: {
			switch(dHint){ 
			case NW: {
					position.setLocation(-16,0);
					delta.setLocation(16,0);
				} break;
			case NE: {
						// Steps left from the right edge. With width 100 the first icon is at x
						// 84.
						position.setLocation(decoratedWidth,0);
						delta.setLocation(-16,0);
					} break;
			case SE: {
						// Bottom row. With height 40 the icons sit at y 24; heights under 16 clamp
						// to 0.
						position.setLocation(decoratedWidth,Math.max(decoratedHeight-16,0));
						delta.setLocation(-16,0);
					} break;
			case SW: {
						position.setLocation(-16,Math.max(decoratedHeight-16,0));
						delta.setLocation(16,0);
					} break;
			default : {
						// Only the four corner hints are laid out.
						throw new IllegalArgumentException();
			}
			}
		} break;
		case VERTICAL: {
			switch(dHint){ 
			case NW: {
					position.setLocation(0,-16);
					delta.setLocation(0,16);
				} break;
			case NE: {
						position.setLocation(Math.max(decoratedWidth-16,0),-16);
						delta.setLocation(0,16);
					} break;
			case SE: {
						position.setLocation(Math.max(decoratedWidth-16,0),decoratedHeight);
						delta.setLocation(0,-16);
					} break;
			case SW: {
						position.setLocation(0,decoratedHeight);		
						delta.setLocation(0,-16);
					} break;
			default : {
						throw new IllegalArgumentException();
			}
			}
		} break;
		default : {
			throw new IllegalArgumentException();
		}
		}
	}

	//===============================================
	
	@Override
	public String getToolTipText(MouseEvent event) {
		// Over a decoration, its tooltip replaces the child's.
		FsDecoration targetedDec = getDecorationForEvent(event);		
		if(targetedDec != null)
			return targetedDec.getToolTipText(child.getFsElement());
		else
			return child.getToolTipText(event);
	}

	public FsDecoration getDecorationForEvent(MouseEvent event) {
		Point eventPoint = event.getPoint(); 
		// Layout is recomputed on every call. The first match in ascending priority wins where
		// icons overlap.
		for(Entry<FsDecoration, Rectangle> decEntry : getDecorationBounds().entrySet()){ 
			if(decEntry.getValue().contains(eventPoint))
				return decEntry.getKey();
		}
		return null;
	}

	
	//===============================================
	
	@Override
	public DecoratedRendererComponent getRendererComponent(JGraph graph,CellView view, boolean sel, boolean focus, boolean preview) {					
		//Ask the component to be rendered 
		Component new_rc = child.getRendererComponent(graph, view, sel, focus, preview);
	
		//Make sure it is a DecoratableCellViewRenderer
		ErrorService.errorIfFalse(new_rc instanceof DecoratableCellViewRenderer);
		
		//Add the component if it is not already there 
		if(new_rc != child){ 
			// The wrapped renderer returned a different component, so swap the Swing child. The
			// old child must be a JComponent.
			remove(JComponent.class.cast(child));
			add(new_rc);
			child = (DecoratableCellViewRenderer)new_rc;
			validate();
		}		
		
		// Returning the wrapper lets JGraph paint the child together with its decorations.
		return this;
	}

	//===============================================
	
	protected DecoratableCellViewRenderer getWrappedRenderer(){ 
		return child;
	}
}
