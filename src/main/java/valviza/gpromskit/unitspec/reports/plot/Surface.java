package valviza.gpromskit.unitspec.reports.plot;

/**
 * A Surface describes how a dataset should be plotted
 */
public class Surface
{
	private final DataSetDescriptor m_Id;

	private final boolean m_Mesh;
	private final boolean m_Shade;
	private final boolean m_Contours;
	private final boolean m_Zones;

	/**
	 * Constructor
	 * @param id the requested dataset
	 * @param mesh the mesh rendering option
	 * @param shade the shade rendering option
	 * @param contours the contours rendering option
	 * @param zones the zones rendering option
	 */
	public Surface (DataSetDescriptor id, boolean mesh, boolean shade, boolean contours, boolean zones)
	{
		// A dataset is required, so a null id fails at construction. After this, getId never
		// returns null.
		if (id == null)
			throw new NullPointerException ();
		m_Id = id;
		// The four rendering flags are stored independently, and no combination is rejected.
		m_Mesh = mesh;
		m_Shade = shade;
		m_Contours = contours;
		m_Zones = zones;
	}

	public DataSetDescriptor getId ()
	{
		return m_Id;
	}

	public boolean isMesh ()
	{
		return m_Mesh;
	}

	public boolean isShade ()
	{
		return m_Shade;
	}

	public boolean isContours ()
	{
		return m_Contours;
	}

	public boolean isZones ()
	{
		return m_Zones;
	}

}
