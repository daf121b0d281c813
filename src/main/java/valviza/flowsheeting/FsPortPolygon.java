/*
 * Port arrow shapes are built as new polygons on every call, inside a square whose side is twice
 * PORT_RADIUS.
 */
package valviza.flowsheeting;

import java.awt.Polygon;

/**
 * Classes ImplementingFsPort should have a Polygon
 */
public enum FsPortPolygon
{
	LEFT_FACING
	{
		@Override
		public Polygon getPolygon()
		{
			// With PORT_RADIUS 5 this traces (10,0), (10,10), (0,5) and back to (10,0), a triangle
			// whose tip points left.
			return new Polygon(new int[] {PORT_RADIUS * 2, PORT_RADIUS * 2, 0, PORT_RADIUS * 2}, new int[] {0, PORT_RADIUS * 2, PORT_RADIUS, 0}, 4);
		}
	},
	RIGHT_FACING
	{
		@Override
		public Polygon getPolygon()
		{
			return new Polygon(new int[] {0, PORT_RADIUS * 2, 0, 0}, new int[] {0, PORT_RADIUS, PORT_RADIUS * 2, 0}, 4);
		}
	},
	BIDIRECTIONAL
	{
		@Override
		public Polygon getPolygon()
		{
			return new Polygon(new int[] {0, PORT_RADIUS, PORT_RADIUS * 2, PORT_RADIUS, 0}, new int[] {PORT_RADIUS, 0, PORT_RADIUS, PORT_RADIUS * 2, PORT_RADIUS}, 5);
		}
	};

	public static final int PORT_RADIUS = 5;

	public abstract Polygon getPolygon();
}
