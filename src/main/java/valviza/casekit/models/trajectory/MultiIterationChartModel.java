package valviza.casekit.models.trajectory;

import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;

import java.awt.Color;

import valviza.casekit.models.LineData;
import valviza.casekit.models.MeasuredVariableDataProvider;
import valviza.casekit.models.MeasuredVariableDataProviderFactory;
import valviza.casekit.models.VariableResultsEntity;
import valviza.util.Cancellable;
import valviza.util.Debug;
import valviza.util.gui.ColourUtilities;

/**
 * Controls the data from a trajectory to display over a single domain, with
 * one series per iteration. If more than one free domain exists, no series
 * are provided.
 *
 * @see ChartDataModel
 */
public class MultiIterationChartModel extends Abstract2DChartModel implements ChartDataModel, ChartDataManageable
{
	/**
	 * Palette for getSeriesColours: the newest major and line-search series use the full colour,
	 * and older ones are faded towards white.
	 */
	public final static Color INITIAL_ITERATION_COLOR = Color.GRAY;
	public final static Color MAJOR_ITERATION_COLOR = new Color(0xE0, 0x00, 0x00);
	public final static Color LINE_SEARCH_COLOR = new Color(0xFF, 0x9C, 0x00);
	public final static Color MEASURED_POINTS_COLOR = new Color(0x60, 0x60, 0xC4);
	public final static Color MEASURED_CONFIDENCE_COLOR = new Color(0x80, 0x80, 0xFF);
	public final static Color MAJOR_CONFIDENCE_COLOR = new Color(0xFF, 0xC0, 0xC0);

	/**
	 * Two x values closer than this count as the same point, which marks a step in the domain.
	 */
	public final static double DBL_EPSILON = StrictMath.ulp(1.0);

	public LineData[] m_Series = null;
	public String[] m_SeriesNames = null;

	/**
	 * Constructor for a <code>MultiIterationChartModel</code>.
	 *
	 * @param trajFilter to wrap around
	 */
	public MultiIterationChartModel(TrajectoryFilter trajFilter)
	{
		super(trajFilter);
		initData();
	}

	/**
	 * Copy constructor for <code>AbstractChartModel</code>. 
	 *
	 * @param orig Original model.
	 */
	public MultiIterationChartModel(AbstractChartModel orig)
	{
		super(orig);
		initData();
	}

	/**
	 * Rebuilds every series from the filter, one per iteration. With more than one free domain it
	 * leaves both arrays empty, not null, so getNumSeries returns 0.
	 */
	private void initData()
	{
		if (getTrajectoryFilter().getNoFreeDomains() > 1)
		{
			//no series are shown with more than one free domain
			m_Series = new LineData[0];
			m_SeriesNames = new String[0];
			return;
		}

		double[][] xs = getTrajectoryFilter().getDomainPoints(getTrajectoryFilter().getFreeDomain1());
		int seriesCount = getTrajectoryFilter().getIterationCount();
		// Clamped so that each series can index its own x set in xs.
		if (seriesCount > xs.length)
		{
			//this should not occur
			Debug.unexpected();
			seriesCount = xs.length;
		}

		m_Series = new LineData[seriesCount];
		m_SeriesNames = new String[seriesCount];

		for (int i=0; i < seriesCount; ++i)
		{
			m_Series[i] = new LineData();
			m_SeriesNames[i] = getTrajectoryFilter().getIterationName(i);
		}

		for (int iSeries=0; iSeries < seriesCount; ++iSeries)
		{
			// Thread.interrupted() clears the interrupt flag, so the caller sees only the wrapped
			// InterruptedException that ends the rebuild.
			if (Thread.interrupted() || (Thread.currentThread() instanceof Cancellable) && ((Cancellable)Thread.currentThread()).isThreadCancelled()) throw new RuntimeException(new InterruptedException());

			LineData data = m_Series[iSeries];  
			//which x set to use
			double[] x = xs[iSeries % xs.length];

			int resolution = getFastDrawResolution();

			// Without fast draw, only the last iteration is always drawn in full.
			boolean approx = x.length > getFastDrawResolution() && getFastDraw() && isFastDrawUseable();
			// Earlier iterations are thinned whenever fast draw is usable, even with fast draw
			// off. Example: resolution 100 and 10 series, so newRes is 200 and a 150-point x stays
			// exact. With 20 series, newRes stays 100 and the same x is thinned.
			if (!approx && isFastDrawUseable() && iSeries < seriesCount - 1)
			{
				//earlier iterations are approximated; with few series a finer resolution is used
				int newRes = resolution;
				if (m_Series.length < 15) newRes *= 2;
				if (x.length > newRes) approx=true;
				resolution = newRes;
			}

			if (!approx)
			{
				double[] y = new double[x.length];
				for (int i=0; i < y.length; ++i)
				{
					y[i] = getTrajectoryFilter().getValueAtIteration(iSeries, i, 0);
				}
				data.set(x, y);
			}
			else
			{
				// Keeps the first two points, the last point and every point next to a repeated x.
				// Otherwise it keeps one point after each run of x.length/resolution skipped
				// points. Example: 1000 points at resolution 100 keeps about every 11th point.
				// When x.length is less than resolution, the quotient is 0 and every point is
				// kept.
				int skippedPoints = 0;
				boolean addThisPoint = false;
				boolean addPreviousPoint = false;
				//reasonable capacity for default
				data.setCapacity(50);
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
						else if (skippedPoints >= (x.length/resolution))
						{
							addThisPoint = true;
						}
					}

					//note, take action on PREVIOUS point
					if (addPreviousPoint)
					{
						// Added before x[i] so the series stays in x order.
						data.add(x[i-1], getTrajectoryFilter().getValueAtIteration(iSeries, i-1, 0));
						addPreviousPoint = false;
					}

					if (addThisPoint)
					{
						data.add(x[i], getTrajectoryFilter().getValueAtIteration(iSeries, i, 0));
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
	}

	@Override
	public boolean isFastDrawUseable()
	{
		// Fast draw is only allowed when the free domain is domain 0.
		return getTrajectoryFilter().getFreeDomain1() == 0;
	}

	public String[] getSeriesNames()
	{
		return m_SeriesNames;
	}

	/**
	 * Series colours. This assumes that the series names do not change
	 */
	public Color[] getSeriesColours()
	{
		String[] seriesNames = getSeriesNames();

		Color[] result = new Color[seriesNames.length];
		boolean majorSeen = false;
		boolean lineSearchSeen = false;
		int saturation = 180;

		//start at the end, then these are always correct
		for (int i=result.length - 1; i >= 0; --i)
		{
			String nameUpper = seriesNames[i].toUpperCase();
			if (nameUpper.contains("MAJOR"))
			{
				if (majorSeen)
				{
					result[i] = ColourUtilities.midColor(MAJOR_ITERATION_COLOR, Color.WHITE, saturation);
				}
				else
				{
					result[i] = MAJOR_ITERATION_COLOR;
					majorSeen = true;
				}
			}
			else if (nameUpper.contains("SEARCH"))
			{
				if (lineSearchSeen)
				{
					result[i] = ColourUtilities.midColor(LINE_SEARCH_COLOR, Color.WHITE, saturation);
				}
				else
				{
					result[i] = LINE_SEARCH_COLOR;
					lineSearchSeen = true;
				}
			}
			else if (nameUpper.contains("INITIAL"))
			{
				result[i] = INITIAL_ITERATION_COLOR;
			}
			else
			{
				// Names matching none of the keywords use the full major colour and are never
				// faded.
				result[i] = MAJOR_ITERATION_COLOR;
			}
			// Fading grows with distance from the end for every series, whatever its kind: 180,
			// 168, and so on, down to a floor of 60 after ten steps.
			saturation = Math.max(saturation - 12, 60);
		}
		return result;

	}

	/**
	 * Is for the multiple iteration mode.
	 */
	public boolean isMultipleIteration()
	{
		return getTrajectoryFilter().getEntity().getTrajectory().isMultipleIteration();
	}

	/**
	 * Sneaky, we put the measurements in this model.
	 *
	 * @return data for the measurement bars. May be null.
	 */
	public MeasuredVariableDataProvider getMeasurementBars()
	{
		TrajectoryFilter trajFilter = getTrajectoryFilter();

		// Returns null when the iteration view mode hides measurements.
		if (!trajFilter.getIterationViewMode().showMeasurements) return null;

		VariableResultsEntity varEntity = trajFilter.getEntity();
		
		int[] fixedPoints = trajFilter.getFixedPoints();
		int freeDomain = trajFilter.getFreeDomain1();
		float[] freePoints = trajFilter.getDomain(freeDomain).getValues();
		// The measurement time is taken from the actual value of domain 0.
		double time = trajFilter.getActualValue(0);
		MeasuredVariableDataProviderFactory factory = new MeasuredVariableDataProviderFactory();
		return factory.create(varEntity, fixedPoints, freeDomain, freePoints, time);
	}

	@Override
	public int getNumSeries()
	{
		return m_Series.length;
	}

	@Override
	public double[] getXSeries(int iSeries)
	{
		return m_Series[iSeries].getXSeries();
	}

	@Override
	public double[] getYSeries(int iSeries)
	{
		return m_Series[iSeries].getYSeries();
	}

	@Override
	public void domainsChanged(DomainEvent evt)
	{
		initData();
		fireFormatEvent();
		fireChartDataEvent(13, -1, -1);
	}

	@Override
	public void pointsAdded(TimeDomainEvent evt)
	{
		if (!evt.isRepaintRequired()) return;

		initData();

		// A structural change needs a format refresh and an event for all series. Otherwise the
		// event names only the last iteration's series.
		if (evt.iterationsChanged())
		{
			fireFormatEvent();
			fireChartDataEvent(13, -1, -1);
		}
		else
		{
			fireChartDataEvent(13, getTrajectoryFilter().getIterationCount() -1, -1);
		}
	}

	private ChartDataSupport m_Cds = null;

	private final ChartDataSupport getChartDataSupport()
	{
		// Created lazily on first use, and shared by listener management and event firing.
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

}
