package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/**
 * 
 * This class contains information about a boolean value.
 */
public final class BinaryBoundedQuantity implements IDLEntity
{
	/** the value of this item */
	public boolean m_Value = false;
	
	/** whether the value of this item is fixed */
	public boolean m_Fixed = false;

	/**
	 * Both fields stay false until they are assigned.
	 */
	public BinaryBoundedQuantity()
	{
	}

	/**
	 * Constructor - takes 2 parameters.
	 * 
	 * @param _m_Value
	 *            the value
	 * @param _m_Fixed
	 *            whether the value is fixed
	 */
	public BinaryBoundedQuantity(boolean _m_Value, boolean _m_Fixed)
	{
		m_Value = _m_Value;
		m_Fixed = _m_Fixed;
	}
} // final class BinaryBoundedQuantity
