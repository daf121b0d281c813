/*
 * Declares a writer's calls: reporting interval and next reporting time, opening, reporting to and
 * closing output channels, monitor patterns, the enabled and active flags, and Destroy.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IOCWriter"
 */

public interface IOCWriterOperations
{
	double GetReportingInterval();
	void SetReportingInterval(double reportingInterval);
	double GetNextReportingTime();
	boolean OpenOutputChannel(String filename);
	void RegisterDomainsAndVariables();
	void ReportToOutputChannels(double currentTime);
	void ReportIterationStart(boolean iterationStart);
	void CloseOutputChannels();
	void SetMonitorPatterns(String[] monitorPatterns);
	String[] GetMonitorPatterns();
	boolean IsActive();
	void SetEnabled(boolean enabled);
	boolean IsEnabled();
	/**
	 * The indices come back through the holder argument, not a return value.
	 */
	void GetMonitorVariablesIndices(valviza.LongListHolder indices);
	void Destroy();
} // interface IOCWriterOperations
