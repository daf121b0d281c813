package valviza.casekit.models.trajectory;

import com.klg.jclass.chart3d.Chart3dGridDataModel;
import com.klg.jclass.chart3d.JCData3dGridIndex;
import com.klg.jclass.chart3d.event.Chart3dDataListener;
import com.klg.jclass.chart3d.event.Chart3dDataManager;
import com.klg.jclass.chart3d.event.Chart3dDataSupport;

import java.lang.ref.SoftReference;

import valviza.casekit.models.SurfaceData;

/**
 * Controls the data from a trajectory to display over two domains (e.g. as
 * a driving force surface plot for a system).
 */
public class SurfaceChartModel extends AbstractChartModel implements Chart3dGridDataModel, Chart3dDataManager
{
	public final static double DBL_EPSILON = StrictMath.ulp(1.0);
	private final static String DISPLAY_MODE_3D_PROPERTY = "DISPLAY_MODE_3D";

	//we use the resolution of the first domain when specifying the first two domains.
	//In case (count) points is exceeded in the first domain, a subset will be used.
	private final static int FAST_DRAW_RESOLUTION_3D = 0x1E;

	public static enum DisplayModes3D
	{
		AVERAGE_CELL_2D("2D average cell"),
		CONTOUR_2D("2D contour"),
		MESH_3D("3D surface"),
		SCATTER_3D("3D scatter");

		private DisplayModes3D(String name)
		{
			this.name = name;
		}

		private final String name;

		@Override
		public String toString()
		{
			return name;
		}

	}

	/**
	 * Soft reference, so the garbage collector may drop the surface. getSurfaceData then rebuilds
	 * it from the filter.
	 */
	private SoftReference<SurfaceData> m_SurfaceCache = new SoftReference<SurfaceData>(null);

	/**
	 * Constructor for a <code>SurfaceChartModel</code>.
	 *
	 * @param trajectoryFilter that provides the feed for this model
	 */
	public SurfaceChartModel(TrajectoryFilter trajectoryFilter)
	{
		super(trajectoryFilter);
	}

	/**
	 * Copy constructor
	 *
	 * @param orig Original model.
	 */
	public SurfaceChartModel(AbstractChartModel orig)
	{
		super(orig);
	}

	private final SurfaceData getSurfaceData()
	{
		SurfaceData data = m_SurfaceCache.get();
		if (data == null)
		{
			data = initSurfaceData();
			m_SurfaceCache = new SoftReference<SurfaceData>(data);
		}
		return data;
	}

	/**
	 * Only the first free domain is thinned. The y grid is always complete, and every kept x gets
	 * a full row of z across all y.
	 */
	private final SurfaceData initSurfaceData()
	{
		SurfaceData data = new SurfaceData();

		if (data.size() == 0)
		{
			double[] x = getTrajectoryFilter().getSingleDomainPoints(getTrajectoryFilter().getFreeDomain1());
			double[] y = getTrajectoryFilter().getSingleDomainPoints(getTrajectoryFilter().getFreeDomain2());

			boolean approx = x.length > FAST_DRAW_RESOLUTION_3D && useFastDraw();
			if (!approx)
			{
				double[][] z = new double[x.length][y.length];
				for (int i=0; i < x.length; ++i)
				{
					for (int j=0; j < y.length; ++j)
					{
						z[i][j] = getTrajectoryFilter().getValue(i, j);
					}
				}
				data.set(x, y, z);
			}
			else
			{
				data.setY(y);
				
				//reasonable capacity for default
				data.setCapacity(60);
				int skippedPoints = 0;
				boolean addThisPoint = false;
				boolean addPreviousPoint = false;
				for (int i=0; i < x.length; ++i)
				{
					//need adjacent values to determine if change in slope exists
					if (i < 2 || i == x.length - 1)
					{
						addThisPoint = true;
					}
					else
					{
						if ((Math.abs(x[i] - x[i-1]) <= DBL_EPSILON) || (Math.abs(x[i-1] - x[i-2]) <= DBL_EPSILON))
						{
							//the point to skip is a point where the slope changes, and thus can be necessary
							if (skippedPoints != 0) addPreviousPoint = true; //only add if the previous point was not added
							addThisPoint = true;
						}
						else if (skippedPoints >= (x.length/FAST_DRAW_RESOLUTION_3D))
						{
							addThisPoint = true;
						}
					}
					
					//note, take action on PREVIOUS point
					if (addPreviousPoint)
					{
						// The skipped previous row is added before row i, so the grid stays in x
						// order.
						double[] z = new double[y.length];
						
						for (int j=0; j < y.length; ++j)
						{
							z[j] = getTrajectoryFilter().getValue(i-1, j);
						}
						
						data.add(x[i-1], z);
						addPreviousPoint = false;
					}

					if (addThisPoint)
					{
						double[] z = new double[y.length];
						
						for (int j=0; j < y.length; ++j)
						{
							z[j] = getTrajectoryFilter().getValue(i, j);
						}
						
						data.add(x[i], z);
						skippedPoints = 0;
						addThisPoint = false;
					}
					else
					{
						skippedPoints++;
					}
				}
			}
		}

		return data;
	}

	/**
	 * Get rid of cached data.
	 */
	private void invalidateSurfaceData()
	{
		m_SurfaceCache = new SoftReference<SurfaceData>(null);
	}

	/**
	 * May use fast version of graph.
	 *
	 * @return true if fast draw is useable
	 */
	public boolean useFastDraw()
	{
		// Fast draw is forced, even when switched off, once the first free domain has more than
		// twice FAST_DRAW_RESOLUTION_3D points.
		return isFastDrawUseable() && (
			getFastDraw() || getTrajectoryFilter().
			getDomain(getTrajectoryFilter().getFreeDomain1()).getPointCount() > FAST_DRAW_RESOLUTION_3D * 2);
	}

	/**
	 * Get the display mode (2D or 3D type) for this diagram. Default is mesh.
	 *
	 * @return a displayMode
	 */
	public DisplayModes3D get3DDisplayMode()
	{
		// Any missing or non-enum property value falls back to MESH_3D.
		Object obj = getProperty(DISPLAY_MODE_3D_PROPERTY);
		if (obj instanceof DisplayModes3D)
		{
			return (DisplayModes3D)obj;
		}
		else
		{
			return DisplayModes3D.MESH_3D;
		}
	}

	/**
	 * @param mode the displayMode to set
	 */
	public void set3DDisplayMode(DisplayModes3D mode)
	{
		setProperty(DISPLAY_MODE_3D_PROPERTY, mode);
	}

	@Override
	public boolean isFastDrawUseable()
	{
		return true;
	}

	@Override
	protected String getAxisTitleDefault(Axis axis)
	{
		String title = "";
		TrajectoryFilter tf = this.getTrajectoryFilter();

		switch (axis)
		{
			case X_AXIS:
				title = tf.getDomain(tf.getFreeDomain1()).getFriendlyName();
				break;
			case Y_AXIS:
				title = tf.getDomain(tf.getFreeDomain2()).getFriendlyName();
				break;
			case Z_AXIS:
				title = tf.getEntity().getName();
				break;
		}

		return title;
	}

	/**
	 * 3D axis title.
	 *
	 * @return Z axis label.
	 */
	public String getZAxisTitle()
	{
		return getAxisTitle(Axis.Z_AXIS);
	}

	/**
	 * 3D axis title.
	 *
	 * @param s Label for Z axis.
	 */
	public void setZAxisTitle(String s)
	{
		setAxisTitle(Axis.Z_AXIS, s);
	}

	//Interface Chart3dGridDataModel
	@Override
	public double[] getXGrid()
	{
		return getSurfaceData().getXGrid();
	}

	@Override
	public double[] getYGrid()
	{
		return getSurfaceData().getYGrid();
	}

	@Override
	public double[][] getZValues()
	{
		SurfaceData sd = getSurfaceData();
		return sd.getZValues();
	}

	//! Interface Chart3dDataManager
	private Chart3dDataSupport m_Cds3D = null;

	private Chart3dDataSupport getChart3dDataSupport()
	{
		if (m_Cds3D == null)
		{
			m_Cds3D = new Chart3dDataSupport(this);
		}
		return m_Cds3D;
	}

	/**
	 * One static index object is passed with every event from every instance.
	 */
	private static JCData3dGridIndex s_Index = new JCData3dGridIndex(-100, -100);

	/**! fireChart3dDataEvent
	 * Notify all listeners that have registered.
	 * @param Type - type of event.
	 */
	private void fireChart3dDataEvent(int Type)
	{
		getChart3dDataSupport().fireChart3dDataEvent(Type, s_Index);
	}

	/**
	 * Adds a Chart3dDataListener.
	 */
	@Override
	public void addChart3dDataListener(Chart3dDataListener l)
	{
		getChart3dDataSupport().addChart3dDataListener(l);
	}

	/**
	 * Removes a Chart3dDataListener.
	 */
	@Override
	public void removeChart3dDataListener(Chart3dDataListener l)
	{
		getChart3dDataSupport().removeChart3dDataListener(l);
	}
	//! End interface Chart3dDataManager

	@Override
	public void domainsChanged(DomainEvent evt)
	{
		// Both cases drop the cached surface. Other event types leave the cache and listeners
		// untouched.
		switch (evt.getType())
		{
			case FixedDomainValue:
				invalidateSurfaceData();
				fireFormatEvent();
				fireChart3dDataEvent(3);
				break;

			case General:
				invalidateSurfaceData();
				fireFormatEvent();
				fireChart3dDataEvent(2);
				break;
		}
	}

	@Override
	public void pointsAdded(TimeDomainEvent evt)
	{
		// No format event is fired here. The surface is rebuilt on the next grid or z request.
		if (evt.isRepaintRequired())
		{
			invalidateSurfaceData();
			fireChart3dDataEvent(2);
		}
	}
}
