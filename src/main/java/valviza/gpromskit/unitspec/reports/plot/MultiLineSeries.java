package valviza.gpromskit.unitspec.reports.plot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 	Data structure used to organize the series of
 *  lines defined for a given plot.
 * 
 *
 */
public class MultiLineSeries
{
	/**
	 * One inner list per series, all created up front; the outer list never grows after
	 * construction.
	 */
	private final List<List<Line>> m_MultiSeries = 
		new ArrayList<List<Line>>();
	
	/**
	 * 	Obtain an instance that is able to hold the specified number of
	 *  series of lines.
	 * 
	 *  @param numSeries The number of series to add.
	 */
	public MultiLineSeries( int numSeries )
	{
		// A zero or negative count leaves no series, so every index then throws
		// IndexOutOfBoundsException.
		for ( int i = 0 ; i < numSeries ; i++ )
		{
			m_MultiSeries.add( new ArrayList<Line>() );
		}
	}
	
	/**
	 * 
	 * @param i The zero-based position of the series to obtain.
	 * @return The specified series.
	 */
	public List<Line> getLineSeries( int i )
	{
		// Read-only view backed by the series, so later addLine calls show through it.
		return Collections.unmodifiableList ( m_MultiSeries.get( i ) );
	}
	
	/**
	 * 	Obtain the total number of lines specified by the plot data.
	 */
	public int getLineCount()
	{
		int n = 0;
		for ( List<Line> series : m_MultiSeries )
		{
			n += series.size();
		}
		return n;
	}
	
	/**
	 * 	Add a line to a particular series of lines.
	 * 
	 * @param i The zero-based position of the series to which to add
	 *   the line.
	 * @param line The line to add.
	 */
	public void addLine ( int i, Line line )
	{
		m_MultiSeries.get ( i ).add( line );
	}
}
