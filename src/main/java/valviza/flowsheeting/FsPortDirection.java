/*
 * Port directions each pair a display name with an arrow polygon from FsPortPolygon and a language
 * representation string; getDirection maps a display name back to its constant.
 */
package valviza.flowsheeting;

import java.awt.Polygon;

public enum FsPortDirection
{
	IN ("Inlet")
	{
		@Override
		public Polygon getPolygon()
		{
			return FsPortPolygon.LEFT_FACING.getPolygon();
		}

		@Override
		public String getLanguageRep() {
			return "DIRECTION_INLET";
		}
	},
	OUT("Outlet")
	{
		@Override
		public Polygon getPolygon()
		{
			return FsPortPolygon.RIGHT_FACING.getPolygon();
		}

		@Override
		public String getLanguageRep() {
			return "DIRECTION_OUTLET";
		}
	},
	BIDI("Bi-directional")
	{
		@Override
		public Polygon getPolygon()
		{
			return FsPortPolygon.BIDIRECTIONAL.getPolygon();
		}

		@Override
		public String getLanguageRep() {
			return "DIRECTION_BIDIRECTIONAL";
		}
	};

	private final String m_Name;
	FsPortDirection(String name)
	{
		m_Name = name;
	}

	@Override
	public String toString()
	{
		return m_Name;
	}

	/**
	 * Matches the display name returned by toString, so "Outlet" gives OUT; matching is
	 * case-sensitive, and an unknown name throws IllegalArgumentException.
	 */
	public static FsPortDirection getDirection(String text)
	{
		for (FsPortDirection fd : values())
		{
			if (text.equals(fd.toString()))
			{
				return fd;
			}
		}
		throw new IllegalArgumentException("invalid direction");
	}

	public abstract String getLanguageRep();

	public abstract Polygon getPolygon();

}
