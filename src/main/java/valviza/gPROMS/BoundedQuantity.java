package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/**
 * 
 *         This class contains information about a real value.
 */
public final class BoundedQuantity implements IDLEntity
{
	/** the value of this item. */
	public double m_Value = 0.0;
	
	/** whether the value of this item is fixed */
	public boolean m_Fixed = false;
	
	/** the value of the Lower bound for this item */
	public double m_LowerBound = 0.0;
	
	/** the value of the Upper bound for this item */
	public double m_UpperBound = 0.0;

	/**
	 * All numeric fields start at 0.0 and m_Fixed starts false.
	 */
	public BoundedQuantity()
	{
	}

	/**
	 * Constructor - takes 4 parameters.
	 * 
	 * @param _m_Value
	 *            the value
	 * @param _m_Fixed
	 *            whether the value is fixed
	 * @param _m_LowerBound
	 *            the lower bound
	 * @param _m_UpperBound
	 *            the upper bound
	 */
	public BoundedQuantity(double _m_Value, boolean _m_Fixed, double _m_LowerBound, double _m_UpperBound)
	{
		// Values are stored as given. Nothing here checks that m_LowerBound <= m_Value <=
		// m_UpperBound.
		m_Value = _m_Value;
		m_Fixed = _m_Fixed;
		m_LowerBound = _m_LowerBound;
		m_UpperBound = _m_UpperBound;
	}
} // final class BoundedQuantity
