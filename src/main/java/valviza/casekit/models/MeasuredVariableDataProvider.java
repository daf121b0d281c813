package valviza.casekit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.klg.jclass.chart.ChartDataModel;

/** Simple class to hold a series of data representing the data computed from a MeasuredVariableOverlay */
public class MeasuredVariableDataProvider
{
	/**
	 * Bounds data has four series because upper and lower are each plotted twice (indices 0/2
	 * upper, 1/3 lower), so consecutive upper and lower points are never joined by one line.
	 */
	@VisibleForTesting static final int NUMBER_OF_DATA_SERIES_FOR_BOUNDS_DATA = 4;
	@VisibleForTesting static final int NUMBER_OF_DATA_SERIES_FOR_VALUES_DATA = 1;

	// Data arrays
	private double[] m_Independents;
	private double[] m_Values;
	private double[] m_UpperCI;
	private double[] m_LowerCI;
	private boolean m_StdDevFromInitialGuess;

	/**
	 * Constructs an instance of MeasuredVariableDataProvider.
	 * @param count The number of data items being provided.
	 */
	// This is a package-private constructor to which access is only given by the MeasuredVariableDataProviderFactory.
	MeasuredVariableDataProvider(int count, boolean stdDevIsFromInitialGuess)
	{
		// All four arrays share the same length, so one index addresses one complete point across
		// them.
		m_Independents = new double[count];
		m_Values = new double[count];
		m_LowerCI = new double[count];
		m_UpperCI = new double[count];
		m_StdDevFromInitialGuess = stdDevIsFromInitialGuess;
	}
	
	/**
	 * Adds data - this should be called by the MeasuredVariableDataProviderFactory (presumably sequentially) to
	 * populate this data provider.
	 * @param index The index into the data set.
	 * @param independent The independent variable value
	 * @param value The value at this independent variable value.
	 * @param lower The lower bound of the value.
	 * @param upper The upper bound of the value.
	 * @throws IndexOutOfBoundsException If the index is beyond the number of data items.
	 */
	void addData(int index, double independent, double value, double lower, double upper) throws IndexOutOfBoundsException
	{
		// Only the upper bound is checked here; a negative index still fails at the array store
		// with ArrayIndexOutOfBoundsException, a subclass of the declared exception.
		if (index >= m_Values.length)
		{
			throw new IndexOutOfBoundsException("Attempt to set value no. " + index + "(count of values is " + m_Values.length + ")");
		}
		m_Independents[index] = independent;
		m_Values[index] = value;
		m_LowerCI[index] = lower;
		m_UpperCI[index] = upper;
	}
	
	/** @return A ChartDataModel that can be used to plot the dependent <i>versus</i> independent values. */
	public ChartDataModel getValueData()
	{
		return new ChartDataModel()
		{
			@Override
			public double[] getXSeries(int index) {
				// The value model exposes exactly one X series, so any other index fails with
				// IllegalArgumentException.
				Preconditions.checkArgument(index == 0);
				return m_Independents;
			}
			
			@Override
			public double[] getYSeries(int index) {
				return m_Values;
			}
			
			@Override
			public int getNumSeries() {				
				return NUMBER_OF_DATA_SERIES_FOR_VALUES_DATA;
			}
		};	
	}
	
	/**
	 * @return A ChartDataModel that can be used to plot the upper and lower data points, the values for which are given by the standard deviation in
	 * the measured value. As the consecutive upper and lower values are not appropriate to be joined by a single line they are treated as the two different
	 * sets, so there will in fact be four series <em>versus</em> the independent variable. 
	 */
	public ChartDataModel getBoundsData()
	{
		return new ChartDataModel()
		{
			@Override
			public int getNumSeries() {
				return NUMBER_OF_DATA_SERIES_FOR_BOUNDS_DATA;
			}
			
			@Override
			public double[] getYSeries(int index) {
				// The field arrays themselves are returned, not copies, so later addData calls
				// show through in a model already handed out.
				switch (index)
				{
					case 0:
					case 2:
						return MeasuredVariableDataProvider.this.m_UpperCI;
						
					case 1:
					case 3:
						return MeasuredVariableDataProvider.this.m_LowerCI;
						
					default:
						throw new IllegalArgumentException();
				}
			}
			
			@Override
			public double[] getXSeries(int index) {
				// Every bounds series shares the one independent array, whatever index is asked
				// for.
				return MeasuredVariableDataProvider.this.m_Independents;
			}
		};
	}
	
	/** @return <code>true</code> if the standard deviation was calculated from the initial guess or <code>false</code> if a better value (e.g., from
	 * parameter estimation) is available. */
	public boolean isStdDevFromInitialGuess() {
		return m_StdDevFromInitialGuess;
	}
}
