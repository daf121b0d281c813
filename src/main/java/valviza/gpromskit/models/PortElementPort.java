/*
 * Adapts a PortElement to the flowsheet FsPort interface. Colour, dimension kind, direction, name,
 * tooltip, contents and subtype are all read from the parent element, while the drawing offset and
 * outline polygon are chosen from the direction. Connection checks start from the parent's errors
 * and add one scalar self-connection rule. The contents string also names the connection type,
 * which getCType resolves within a given project.
 */
package valviza.gpromskit.models;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collection;

import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsPort;
import valviza.flowsheeting.FsPortDirection;
import valviza.flowsheeting.FsPortPolygon;

public class PortElementPort implements FsPort {

	private PortElement m_Parent = null;

	
	public PortElementPort(PortElement parent) {
		m_Parent = parent;
	}
	
	private PortElement getParent() { return m_Parent; }
	
	@Override
    public Color getColour(Flowsheet flowsheet) {
	    return getParent().getColour(flowsheet);
    }

	@Override
    public valviza.flowsheeting.FsPort.Dimensionality getDimensionKind() {
	    return getParent().getDimensionKind();
    }

	@Override
    public FsPortDirection getDirection() {
	    return getParent().getDirection();
    }

	@Override
    public String getName() {
	    return getParent().getName();
    }

	@Override
    public Point2D.Float getOffset() {
		// The offset sits on the edge the polygon faces: IN gives (1.0, 0.5) on the right middle,
		// OUT gives (0.0, 0.5) on the left, and BIDI the centre; any other direction yields null,
		// while getPolygon throws instead.
		switch (getDirection()) {
		case IN:
			return new Point2D.Float(1.0f, 0.5f);
		case OUT:
			return new Point2D.Float(0.0f, 0.5f);
		case BIDI:
			return new Point2D.Float(0.5f, 0.5f);
		default:
			return null;		
		}
    	
    }

	@Override
    public CharSequence getToolTipText(MouseEvent event) {
	    return getParent().getToolTipText(event);
    }

	@Override
	public Polygon getPolygon() {
		switch (getDirection()) {
		case IN:
			return FsPortPolygon.RIGHT_FACING.getPolygon();
		case OUT:
			return FsPortPolygon.LEFT_FACING.getPolygon();
		case BIDI:
			return FsPortPolygon.BIDIRECTIONAL.getPolygon();
		default:
			throw new IllegalArgumentException();			
		}
	}

	public final String getContents() { return m_Parent.getContents(); }
	
	public final String getSubType() { return m_Parent.getSubType(); }
	
	public ConnectionTypeEntity getCType(Project resolveHead) {
		// Class.cast throws ClassCastException if the resolved grain is not a
		// ConnectionTypeEntity.
		return ConnectionTypeEntity.class.cast(getCTypeReference(resolveHead).resolveGrain());
	}
	
	public GrainReference getCTypeReference(Project resolveHead) {
		// The port's contents string is the reference, resolved relative to resolveHead.
		return GrainReference.createInstance(resolveHead, getContents(),
	        ConnectionTypeEntity.class);
}
	
	@Override
	public Collection<CharSequence> getConnectableErrors(Flowsheet fs,
		FsConnectable sourceConn, FsConnectable targetConn, FsPort targetPort) {
		
		//The parent port element has a more generic implementation of source->target connections:
		Collection<CharSequence> rtnVal = m_Parent.getPortConnectableErrors(fs, 
				sourceConn, targetConn, targetPort);
		
		//Ensure a scalar port does not connect to itself:
		if ((targetPort != null) && targetPort.equals(this) &&
				(getDimensionKind() == FsPort.Dimensionality.SCALAR)) {
			
			// Appends to the collection the parent returned, so that collection must accept
			// additions.
			rtnVal.add("Cannot connect the same scalar port to itself.");
		}
		
		return rtnVal;
	}


}
