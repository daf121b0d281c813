/*
 * Base for controls whose type is always TIME_INVARIANT and whose value type is fixed when
 * constructed.
 */
package valviza.gpromskit.models.opt;

public abstract class TimeInvariant extends AbstractControl
{
	private ControlValueType		m_ValueType;

	public TimeInvariant( ControlValueType valueType )
	{
		m_ValueType = valueType;
	}

	@Override
	public ControlType getType()
	{
		return ( ControlType.TIME_INVARIANT );
	}

	@Override
	public ControlValueType getValueType()
	{
		return ( m_ValueType );
	}
}
