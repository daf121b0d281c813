/*
 * Holds a 3D plot's settings in final fields: the size, border, header and footer kept by Plot,
 * plus an optional legend, X, Y and Z axes, rotation and a required surface. Each has method
 * reports whether the matching optional part was given, and its getter returns null when it was
 * not.
 */
package valviza.gpromskit.unitspec.reports.plot;

public class Plot3D extends Plot
{
	private final Legend3D m_Legend;
	private final Axis3D m_XAxis;
	private final Axis3D m_YAxis;
	private final Axis3D m_ZAxis;
	private final Surface m_Surface;
	private final Rotation3D m_Rotation;
	
	public Plot3D (
		int width, 
		int height, 
		boolean border,
		FormattedLabel header,
		FormattedLabel footer,		
		Legend3D legend,
		Axis3D xAxis,
		Axis3D yAxis,
		Axis3D zAxis,
		Surface surface,
		Rotation3D rotation )
	{
		super ( width, height, border, header, footer );
		// Only the surface is required, so a null surface fails construction before any field is
		// set.
		if ( surface == null )
		{
			throw new NullPointerException();
		}
		m_Legend = legend;
		m_XAxis = xAxis;
		m_YAxis = yAxis;
		m_ZAxis = zAxis;
		m_Surface = surface;
		m_Rotation = rotation;
	}
	
	public boolean hasLegend()
	{
		return m_Legend != null;
	}
	
	public boolean hasXAxis()
	{
		return m_XAxis != null;
	}
	
	public boolean hasYAxis()
	{
		return m_YAxis != null;
	}
	
	public boolean hasZAxis()
	{
		return m_ZAxis != null;
	}
	
	public boolean hasRotation()
	{
		return m_Rotation != null;
	}
	
	public Legend3D getLegend()
	{
		return m_Legend;
	}
	
	public Axis3D getXAxis()
	{
		return m_XAxis;
	}
	
	public Axis3D getYAxis()
	{
		return m_YAxis;
	}
	
	public Axis3D getZAxis()
	{
		return m_ZAxis;
	}
	
	public Surface getSurface()
	{
		return m_Surface;
	}
	
	public Rotation3D getRotation()
	{
		return m_Rotation;
	}
}
