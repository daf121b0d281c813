package valviza.flowsheeting;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collection;

public interface FsPort
{
	enum Dimensionality
	{
		/**
		 * toString returns display text such as "Fixed size(s)", while name() still returns the
		 * constant name, e.g. FIXED.
		 */
		SCALAR("Scalar"),
		FIXED	("Fixed size(s)"),
		DYNAMIC ("Dynamic size");


		private String m_Name;
		Dimensionality(String name)
		{
			m_Name = name;
		}
		@Override
		public String toString()
		{
			return m_Name;
		}
	}

	/**
	 * This is one of SCALAR, FIXED or DYNAMIC. Use the constant itself, not its toString text, for
	 * comparisons.
	 */
	Dimensionality getDimensionKind();

	/**
	 * Get the port direction
	 * @return The direction as an FS Port direction
	 */
	FsPortDirection getDirection();

	Polygon getPolygon();
	/**
	 * Get the coordinate of the port relative to the node, 0, 0 is (left, top) and 1, 1 is (right, bottom)
	 * @return The offset of this port
	 */
	Point2D.Float getOffset();

	/**
	 * Get all errors that prevent this port from connecting from a source to a destination port
	 * @param fs The flowsheet, the connection is attempted within
	 * @param source The connectable at the source end
	 * @param dest The connectable at the destination end
	 * @param destPort The port at the destination end
	 * @return A list of errors, never null
	 */
	Collection<CharSequence> getConnectableErrors(Flowsheet fs, FsConnectable source, FsConnectable dest, FsPort destPort);

	String getName();

	/**
	 * Get the color of this port in the flowsheet
	 * @param fs The flowsheet for which this port is located in
	 * @return The color
	 */
	Color getColour(Flowsheet fs);

    /**
     * Get the tool-tip text for the port with the supplied event
     * @param event The mouse event
     * @return The tooltip
     */
    CharSequence getToolTipText(MouseEvent event);
}
