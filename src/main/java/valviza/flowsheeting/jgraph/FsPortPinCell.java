package valviza.flowsheeting.jgraph;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import org.jgraph.graph.DefaultPort;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FlowsheetUtilities;
import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.FsPin;
import valviza.flowsheeting.FsPort;
import valviza.util.ErrorService;
import valviza.util.Pair;

/**
 * A {@code FsPortPinCell} represents a single {@link FsPin} on a {@link FsPort} of a node cell.  It is a JGraph
 * port and has no parallel {@code Fs*} element.
 *
 */
public class FsPortPinCell extends DefaultPort implements FsElementCell
{
	/**
	 * Construct a new {@code FsPortPinCell}, with the given {@link FsNodeCell parent} and user object representing
	 * the port and pin for which this cell exists.
	 * @param parent	the {@link FsNodeCell} containing the port and pin that this cell represents
	 * @param port		the name of the port containing the pin to which this cell corresponds
	 * @param pin		the pin to which this cell corresponds
	 */
	public FsPortPinCell(final FsNodeCell parent, final String port, final FsPin pin)
	{
		// The user object is the pair (port name, pin). FsNodeCell passes the port name
		// upper-cased.
		super(new Pair<>(port, pin));

		// sanity check
		ErrorService.errorIfFalse(parent.isConnectionCell());

		// Construction attaches this cell to the parent, so callers must not add it again.
		parent.add(this);
	}

	/**
	 * Specify if this port pin accepts any other port pin as a source for a connection.
	 */
	public boolean acceptsSource(final Flowsheet fs, final FsPortPinCell target)
	{
		// Get the list of errors for this source
		if (getSourceErrors(fs, target).size() > 0)
			return false;
		else
			return true;
	}

	/**
	 * Get the errors if this port pin's connectable accepts the target port's connectable as a source.
	 */
	public Collection<CharSequence> getSourceErrors(final Flowsheet fs, final FsPortPinCell target)
	{
		// Node-level errors come first in the list, followed by port errors.
		LinkedList<CharSequence> errors = new LinkedList<>();
		// Get the parent connectable's error first
		String modelErr =
				FsConnectable.class.cast(getParentFsNodeCell().getFsNode()).getAcceptingConnectionErrors();
		// An empty string means the node raised no error.
		if (!modelErr.isEmpty())
			errors.add(modelErr);


		// With no target yet, this port is checked alone, with nulls for the other side.
		if (target == null)
			// no target yet, so check this port alone
			errors.addAll(getPort().getConnectableErrors(fs, FsConnectable.class.cast(getParentFsNodeCell().getFsNode()), null,
														 null));
		else
			errors.addAll(getPort().getConnectableErrors(fs, FsConnectable.class.cast(getParentFsNodeCell().getFsNode()),
													   FsConnectable.class.cast(target.getParentFsNodeCell().getFsNode()),
													   target.getPort()));

		return errors;
	}

	/**
	 * Specify if this port pin accepts any other port pin as a target for a connection.
	 */
	public boolean acceptsTarget(final Flowsheet fs, final FsPortPinCell source)
	{
		// Get the list of errors for this target
		if (getTargetErrors(fs, source).size() > 0)
			return false;
		else
			return true;
	}

	/**
	 * Get the errors if this port pin's connectable accepts the source port's connectable as a target.
	 */
	public Collection<CharSequence> getTargetErrors(final Flowsheet fs, final FsPortPinCell source)
	{
		// Same checks as getSourceErrors, with the other pin's node and port supplied as source.
		LinkedList<CharSequence> errors = new LinkedList<>();
		// Get the parent connectable's error first
		String modelErr =
				FsConnectable.class.cast(getParentFsNodeCell().getFsNode()).getAcceptingConnectionErrors();
		if (!modelErr.isEmpty())
			errors.add(modelErr);

		// With no source yet, this port is checked alone.
		if (source == null)
			errors.addAll(getPort().getConnectableErrors(fs, FsConnectable.class.cast(getParentFsNodeCell().getFsNode()), null,
														 null));
		else
			errors.addAll(getPort().getConnectableErrors(fs, FsConnectable.class.cast(getParentFsNodeCell().getFsNode()),
													   FsConnectable.class.cast(source.getParentFsNodeCell().getFsNode()),
													   source.getPort()));

		return errors;
	}

	/**
	 * This unchecked cast holds only in its outer type: setUserObject accepts any Pair.
	 */
	@Override public Pair<String,FsPin> getUserObject()
	{
		return (Pair<String,FsPin>) super.getUserObject();
	}

	@Override public void setUserObject(final Object userObject)
	{
		if (!(userObject instanceof Pair))
			throw new IllegalArgumentException();
		super.setUserObject(userObject);
	}

	public Pair<String,FsPin> getPortPin()
	{
		return getUserObject();
	}

	/**
	 * @return the {@link FsPort} for this {@code FsPortPinCell}
	 */
	private FsPort getPort()
	{
		// Resolved through the parent on every call, using the stored port name.
		return FsConnectable.class.cast(getParentFsNodeCell().getFsNode()).getPort(getPortPin().first);
	}

	/**
	 * Get the port colour associated with this cell
	 * @param fs		the flowsheet to which the port pin cell's node belongs
	 *
	 * @return the port colour as required
	 */
	public Color getPortColour(final Flowsheet fs)
	{
		return getPort().getColour(fs);
	}

	/**
	 * Get the polygon for this port
	 *
	 * @return a polygon describing the port polygon as required
	 */
	public Polygon getPortPolygon()
	{
		return getPort().getPolygon();
	}

	/**
	 * Get the side of the node that the port pin is located on.  It is prudent to remember that the "side" of the
	 * node includes both rotation and skewing
	 *
	 * @return the side of the node on which the port pin is located
	 */
	public FlowsheetUtilities.PortSide getSide()
	{
		// The node transform is applied, so a rotated node reports the side the port faces on
		// screen.
		AffineTransform trans = FsNodeCell.class.cast(parent).getFsNode().getTransform();
		return FlowsheetUtilities.getDirection(getPort().getOffset(), trans);
	}

	/**
	 * Get the side of the node that the port pin is located on.  This side representation does not consider graphical
	 * rotations: a north-positioned port might be rotated 180 degrees but still be returned as north-positioned
	 * ignoring this fact
	 *
	 * @return the side of the node where the port pin is located, ignoring rotation/skewing
	 */
	public FlowsheetUtilities.PortSide getUnrotatedSide()
	{
		return FlowsheetUtilities.getDirection(getPort().getOffset());
	}

	/**
	 * get the associated parent
	 *
	 * @return returns a FsNodeCell object
	 */
	private FsNodeCell getParentFsNodeCell()
	{
		// The parent is required; a detached cell fails here rather than with a cast error.
		ErrorService.errorIfNull(parent);

		return FsNodeCell.class.cast(parent);
	}

	public String getToolTipText(final MouseEvent event)
	{
		StringBuilder buf = new StringBuilder();
		// Port text followed directly by pin text, with no separator.
		buf.append(getPort().getToolTipText(event));
		buf.append(getPortPin().second.getToolTipText(event));
		return buf.toString();
	}

	@Override
	public FsElement getFsElement()
	{
		// Pin cells have no matching Fs element, so callers must handle null.
		return null;
	}

	@Override
	public void getNewChangedTransformAttributes(Map attrChanges, AffineTransform trans)
	{
		// Records bounds and transform for this pin cell only; no layout is done here.
		JGraphUtilities.addUnitBoundsChangeToAttributes(this, attrChanges, trans);
	}

}
