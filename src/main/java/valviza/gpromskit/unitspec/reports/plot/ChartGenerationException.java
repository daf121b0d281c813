/*
 * Checked exception for chart building failures that also reports, through DataAwaitingException,
 * whether results are still awaited; only the two-argument constructor can set that flag, the
 * others leave it false.
 */
package valviza.gpromskit.unitspec.reports.plot;

import valviza.util.DataAwaitingException;

public class ChartGenerationException extends Exception implements DataAwaitingException
{
	private boolean m_AwaitingData = false;
    public ChartGenerationException(String message)
    {
        super(message);
    }

    public ChartGenerationException(String message, boolean awaitingData)
    {
        super(message);
        m_AwaitingData = awaitingData;
    }
    
    public ChartGenerationException(Throwable cause)
    {
    	super(cause.getMessage(), cause);
    }

	@Override
	public boolean isAwaitingData()
	{
		return m_AwaitingData;
	}
}
