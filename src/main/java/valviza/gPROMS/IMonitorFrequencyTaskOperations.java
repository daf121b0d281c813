package valviza.gPROMS;

/**
 *	Generated from IDL interface "IMonitorFrequencyTask"
 */

public interface IMonitorFrequencyTaskOperations
	extends IMonitorTaskOperations
{
	/**
	 * The frequency is carried as an IExpression object reference, not as a numeric value.
	 */
	IExpression GetMonitorFrequency();
	void SetMonitorFrequency(IExpression _monitorFrequency);
} // interface IMonitorFrequencyTaskOperations
