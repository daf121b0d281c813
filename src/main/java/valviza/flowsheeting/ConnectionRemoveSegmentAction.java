package valviza.flowsheeting;

import java.awt.event.ActionEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Action that removes a segment from the selected connection.
 */
public class ConnectionRemoveSegmentAction extends AbstractListeningFlowsheetAction
{
	/**
	 * Constructs a new action that removes a segment.
	 * @param flowsheetUI the UI to create the action for.
	 */
	public ConnectionRemoveSegmentAction(FlowsheetUI flowsheetUI)
	{
		super(ACTION_KEY, flowsheetUI);
		setEnabled(false);
	}
	/** {@inheritDoc} */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Grab the connection
		FsElement element = 
			getUI().getSelectedItems().iterator().next();
		// Relies on updateState having enabled the action only for a single FsConnection. Any
		// other element throws ClassCastException here.
		FsConnection conn = FsConnection.class.cast(element);
		
		// Grab existing points and convert to our array list
		Point2D[] points = conn.getSegments();
		ArrayList<Point2D> newPoints = new ArrayList<Point2D>();
		newPoints.addAll(Arrays.asList(points));

		// Find the segment start point index close to the mouse popup request
		int sIndex = closestSegment(points, m_Position);
		if (sIndex < 0)
		{
			// No valid segment to remove.
			return;
		}

		// Remove the vertical segment (both ends share the same x)
		if ((int)points[sIndex].getX() == (int)points[sIndex + 1].getX())
		{
			// Remove both points of the segment
			newPoints.remove(sIndex);
			newPoints.remove(sIndex);

			// Realign the neighbouring point so that the path stays
			// orthogonal.
			if (newPoints.size() - 1 == sIndex)
			{
				newPoints.get(sIndex - 1).setLocation(
						newPoints.get(sIndex - 1).getX(),
						newPoints.get(sIndex).getY());
			}
			else
			{
				// For example, with p0..p4 and sIndex 1, p3 takes p0's y. sIndex is at least 1, so
				// sIndex - 1 is always valid.
				newPoints.get(sIndex).setLocation(
						newPoints.get(sIndex).getX(),
						newPoints.get(sIndex - 1).getY());
			}

			// Send the update points to the connection object
			conn.setSegments(newPoints.toArray(new Point2D[newPoints.size()]));
		}
		// Remove the horizontal segment
		else
		{
			// Remove both points of the segment
			newPoints.remove(sIndex);
			newPoints.remove(sIndex);

			// Realign the neighbouring point so that the path stays
			// orthogonal.
			if (newPoints.size() - 1 == sIndex)
			{
				newPoints.get(sIndex - 1).setLocation(
						newPoints.get(sIndex).getX(),
						newPoints.get(sIndex - 1).getY());
			}
			else
			{
				newPoints.get(sIndex).setLocation(
						newPoints.get(sIndex - 1).getX(),
						newPoints.get(sIndex).getY());
			}
			
			// Send the update points to the connection object
			conn.setSegments(newPoints.toArray(new Point2D[newPoints.size()]));
		}
	}
	/** {@inheritDoc} */
	public void updateState()
	{
		// Fail if the flowsheet is not writable
		if (!getUI().getFlowsheet().isWritable())
		{
			setEnabled(false);
			return;
		}
		// Only enable if exactly one item is selected.
		if (getUI().getSelectedItems().size() != 1)
		{
			setEnabled(false);
			return;
		}
		// The item must be a connection.
		FsElement element = 
			getUI().getSelectedItems().iterator().next();
		if (!(element instanceof FsConnection))
		{
			setEnabled(false);
			return;
		}
		FsConnection conn = (FsConnection)element;
		// Grab last point
		m_Position = getUI().getLastPopupRequestLocation();
		if (m_Position == null)
		{
			setEnabled(false);
			return;
		}
		// Grab existing points
		Point2D[] points = conn.getSegments();
		// Two points are removed, so five leaves at least three and keeps the skipped end
		// segments.
		if (points.length < 5)
		{
			setEnabled(false);
			return;
		}
		// Find the segment closest to the mouse popup request
		int cSeg = closestSegment(points, m_Position);
		
		// Only enable when a removable segment was found; the first and last
		// segments in the list are never candidates.
		if (cSeg > 0)
		{
			setEnabled(true);
		}
		else
		{
			setEnabled(false);
		}
	}
	/** 
	 * Helper function that returns the index of the point at the start of
	 * the closest segment to the given position 
	 * @param points Connection path points
	 * @param position Last position that the user right clicked at
	 * @return index of the point at the start of the connection segment
	 */
	private int closestSegment(Point2D[] points, Point2D position)
	{
		double distance = Double.MAX_VALUE;
		// With fewer than four points no segment is examined and -1 is returned.
		int sIndex = -1;

		// Search for the closest segment to the stored mouse popup request
		// and note its starting point index. The first and last segments
		// are skipped.
		for (int ii = 1; ii < points.length - 2; ++ii)
		{
			Line2D segment = new Line2D.Double(points[ii], points[ii + 1]);
			double tDist = segment.ptSegDist(position);
			if (tDist < distance)
			{
				distance = tDist;
				sIndex = ii;
			}
		}
		
		return sIndex;
	}
	
	/** Action key for registering the action */
	private static final String ACTION_KEY = "flowsheetConnectionRemoveSegment";
	
	/** Stores the relevant popup request position */
	private Point2D m_Position;
}
