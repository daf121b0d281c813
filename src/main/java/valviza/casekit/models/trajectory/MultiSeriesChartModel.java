package valviza.casekit.models.trajectory;

import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import valviza.casekit.models.Domain;

/**
 * Controls the data from a trajectory to display over a single domain (e.g. as
 * surface plots for change in driving force for each component over time).
 * Internally, this is just an array of data points.
 * 
 * If a second free domain exists, each of its points gives one series.
 *
 * @see ChartDataModel
 */
public class MultiSeriesChartModel extends Abstract2DChartModel implements ChartDataModel, ChartDataManageable
{
	/**
	 * Two x values closer than this count as the same point, which marks a step in the domain.
	 */
	public final static double DBL_EPSILON = StrictMath.ulp(1.0);
	
	/**
	 * Series beyond the tenth reuse these colours cyclically.
	 */
	private final static Color[] DEFAULT_COLOURS = new Color[]{Color.RED.darker().darker(), Color.RED,
		Color.ORANGE, Color.YELLOW.darker(), Color.GREEN.darker(), Color.CYAN.darker(), 
		Color.BLUE, Color.MAGENTA, Color.GRAY, Color.BLACK};
	
	public Object[] m_SeriesNames = null;
	
	private ArrayList<double[]> m_SeriesData = new ArrayList<double[]>();
	private double[] m_XPoints;

	/**
	 * Constructor for a <code>MultiSeriesChartModel</code>.
	 *
	 * @param trajFilter to wrap around
	 */
	public MultiSeriesChartModel(TrajectoryFilter trajFilter)
	{
		super(trajFilter);
		initData();
	}

	/**
	 * Copy constructor for <code>AbstractChartModel</code>.
	 *
	 * @param orig Original model.
	 */
	public MultiSeriesChartModel(AbstractChartModel orig)
	{
		super(orig);
		initData();
	}

	/**
	 * Builds one shared x array and one y array per series. The series are the points of the
	 * second free domain, or a single unnamed series when there is only one free domain.
	 */
	private void initData()
	{
		TrajectoryFilter tf = getTrajectoryFilter();
		
		int seriesCount = 1;
		if (tf.getNoFreeDomains() == 1)
		{
			m_SeriesNames = new String[]{""};
		}
		else
		{
			Domain dom2 = tf.getDomain(tf.getFreeDomain2());
			
			seriesCount = dom2.getPointCount();
			m_SeriesNames = dom2.getLabels();
		}

		double[] xPoints = tf.getSingleDomainPoints(tf.getFreeDomain1());

		// A change in series count discards all arrays. Otherwise existing arrays are reused, and
		// are overwritten in place when their length still matches.
		if (m_SeriesData.size() != seriesCount)
		{
			m_SeriesData = new ArrayList<double[]>();
		}

		boolean approx = xPoints.length > getFastDrawResolution() && getFastDraw() && isFastDrawUseable();

		// point indices in domain 1 to display
		ArrayList<Integer> domainIndexes = new ArrayList<Integer>();
		
		if (!approx)
		{
			m_XPoints = xPoints;
			
			for (int i=0; i < xPoints.length; ++i)
			{
				domainIndexes.add(i);
			}
		}
		else
		{
			// Same thinning as the other trajectory models: keep the ends, keep points next to a
			// repeated x, and keep one point after each run of
			// xPoints.length/getFastDrawResolution() skipped points.
			ArrayList<Double> points = new ArrayList<Double>();
			
			//reasonable capacity for default
			points.ensureCapacity(50);
			int skippedPoints = 0;
			boolean addThisPoint = false;
			boolean addPreviousPoint = false;
			
			for (int i=0; i < xPoints.length; ++i)
			{
				//need adjacent values to determine if change in slope exists
				if (i < 2 || i == xPoints.length - 1)
				{
					addThisPoint = true;
				}
				else
				{
					if ((Math.abs(xPoints[i] - xPoints[i-1]) <= DBL_EPSILON) || (Math.abs(xPoints[i-1] - xPoints[i-2]) <= DBL_EPSILON))
					{
						//the point to skip is a point where the slope changes, and thus can be necessary
						if (skippedPoints != 0) addPreviousPoint = true; //only add if the previous point was not added
						addThisPoint = true;
					}
					else if (skippedPoints >= (xPoints.length/getFastDrawResolution()))
					{
						addThisPoint = true;
					}
				}

				//note, take action on PREVIOUS point
				if (addPreviousPoint)
				{
					// Added before xPoints[i] so points and domainIndexes stay in x order and stay
					// aligned.
					points.add(xPoints[i-1]);
					domainIndexes.add(i-1);
					addPreviousPoint = false;
				}

				if (addThisPoint)
				{
					points.add(xPoints[i]);
					domainIndexes.add(i);
					skippedPoints = 0;
					addThisPoint = false;
				}
				else
				{
					skippedPoints++;
				}
			}
			
			m_XPoints = new double[points.size()];
			
			for (int i=0; i < m_XPoints.length; ++i)
			{
				m_XPoints[i] = points.get(i);
			}
		}

		int usedPoints = m_XPoints.length;
		
		for (int iSeries=0; iSeries < seriesCount; ++iSeries)
		{
			double[] vals;
			if (m_SeriesData.size() == iSeries)
			{
				vals = new double[usedPoints];
				m_SeriesData.add(vals);
			}
			else if (m_SeriesData.get(iSeries).length != usedPoints)
			{
				vals = new double[usedPoints];
				m_SeriesData.set(iSeries, vals);
			}
			else
			{
				vals = m_SeriesData.get(iSeries);
			}			
			
			for (int iIndex = 0; iIndex < usedPoints; iIndex++)
			{
				vals[iIndex] = tf.getValue(domainIndexes.get(iIndex), iSeries);
			}
		}
	}

	@Override
	public boolean isFastDrawUseable()
	{
		return getTrajectoryFilter().getFreeDomain1() == 0;
	}

	public Object[] getSeriesNames()
	{
		return m_SeriesNames;
	}

	/**
	 * Series colours.
	 */
	public Color[] getSeriesColours()
	{
		Color[] result = new Color[m_SeriesData.size()];

		for (int i=0; i < result.length; ++i)
		{
			result[i] = DEFAULT_COLOURS[i % DEFAULT_COLOURS.length];
		}
		return result;

	}

	@Override
	public int getNumSeries()
	{
		return m_SeriesData.size();
	}

	@Override
	public double[] getXSeries(int iSeries)
	{
		// Every series shares the same x array.
		return m_XPoints;
	}

	@Override
	public double[] getYSeries(int iSeries)
	{
		return m_SeriesData.get(iSeries);
	}

	@Override
	public void domainsChanged(DomainEvent evt)
	{
		//free/fixed change doesn't modify the data in this case
		if (evt.isFreeFixedChanged()) return;

		initData();
		fireFormatEvent();
		fireChartDataEvent(13, -1, -1);
	}

	@Override
	public void pointsAdded(TimeDomainEvent evt)
	{
		if (!evt.isRepaintRequired()) return;

		initData();
		fireFormatEvent();
		fireChartDataEvent(13, -1, -1);
	}

	private ChartDataSupport m_Cds = null;

	private final ChartDataSupport getChartDataSupport()
	{
		if (m_Cds == null)
		{
			m_Cds = new ChartDataSupport(this);
		}
		return m_Cds;
	}

	/**
	 * Gets the ChartDataManager associated with this model.
	 *
	 * @return a <code>ChartDataManager</code> object.
	 */
	@Override
	public ChartDataManager getChartDataManager()
	{
		return getChartDataSupport();
	}

	/**! fireChartDataEvent
	 * Notify all listeners that have registered.
	 * @param Type - type of event.
	 * @param SeriesIndex - index of series. This may have a value of -1, which means that this value should be ignored.
	 * @param Index - index of point.  This may have a value of -1, which means that this value should be ignored.
	 */
	private void fireChartDataEvent(int Type, int SeriesIndex, int Index)
	{
		getChartDataSupport().fireChartDataEvent(new ChartDataEvent(this, Type, SeriesIndex, Index));
	}
	
	/** Used to format the X-axis. The result of this is expected to be entirely 
	 * string data (ie no points otherwise displayed). */
	public List<String> getXAxisLabels()
	{
		Domain dom1 = getTrajectoryFilter().getDomain(getTrajectoryFilter().getFreeDomain1());
		
		ArrayList<String> pointLabels = new ArrayList<String>();
		
		// The double is cast back to float to find the nearest domain point, so each label belongs
		// to the closest original point.
		for (double d : m_XPoints)
		{
			Object label = dom1.getLabel(dom1.getClosestPoint((float)d));
			
			pointLabels.add(label.toString());				
		}
		
		return pointLabels;
	}
}
