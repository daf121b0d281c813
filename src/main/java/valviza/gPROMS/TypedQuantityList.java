/*
 * Implements a CORBA IDL union whose branches are whole arrays of one quantity kind, selected by a
 * ControlValueKind discriminator. There are five branches, and the SOS1 branch is an array of
 * FixedElementIndex arrays. Each branch has a getter, a setter that fixes its own kind, and a
 * setter that verifies a given kind. Getters throw BAD_OPERATION before the first set, or when
 * another branch is active. TypedQuantityListHelper marshals it through the same accessors.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public final class TypedQuantityList
	implements IDLEntity
{
	/*============================================================================================*/

	/* Private member variables of the union */

	private BoundedQuantity[] ___RealValues;
	/**
	 * Fields of branches other than the active one are never cleared, only made unreachable by the
	 * kind checks in the getters.
	 */
	private IntegerBoundedQuantity[] ___IntegerValues;
	private EnumeratedBoundedQuantity[] ___EnumeratedValues;
	private BinaryBoundedQuantity[] ___BinaryValues;
	private FixedElementIndex[][] ___SOS1Values;
	/**
	 * Null until a setter runs, hence the __uninitialized test ahead of every use.
	 */
	private ControlValueKind __discriminator;
	/**
	 * True on construction so that every getter rejects an empty union; setters clear it and none
	 * restores it.
	 */
	private boolean __uninitialized = true;

	/*============================================================================================*/

	/* Public access functions to the member variable of the union */

	public ControlValueKind discriminator()
	{
		// Prevents handing out the null discriminator of an untouched union.
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		return __discriminator;
	}

	public BoundedQuantity[] RealValues()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Throws BAD_OPERATION unless the active branch is CVK_REAL, even if this field was set
		// earlier.
		verifyRealValues(__discriminator);
		return ___RealValues;
	}

	public void RealValues(BoundedQuantity[] value)
	{
		// Stores the array reference as given; null and empty arrays are both accepted without
		// checks.
		__discriminator = ControlValueKind.CVK_REAL;
		this.___RealValues = value;
		__uninitialized = false;
	}

	public void RealValues(ControlValueKind discriminator, BoundedQuantity[] value)
	{
		// Accepts only CVK_REAL, and throws before state changes, so the result matches the
		// one-argument form.
		verifyRealValues(discriminator);
		__discriminator = discriminator;
		this.___RealValues = value;
		__uninitialized = false;
	}

	private void verifyRealValues(ControlValueKind discriminator)
	{
		// Uses ==, so only the CVK_REAL instance itself passes.
		if (!(discriminator == ControlValueKind.CVK_REAL))
			throw new org.omg.CORBA.BAD_OPERATION();
	}

	/*--------------------------------------------------------------------------------------------*/

	public IntegerBoundedQuantity[] IntegerValues()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Same order as the other getters: initialization, then a CVK_INTEGER check.
		verifyIntegerValues(__discriminator);
		return ___IntegerValues;
	}

	public void IntegerValues(IntegerBoundedQuantity[] value)
	{
		__discriminator = ControlValueKind.CVK_INTEGER;
		this.___IntegerValues = value;
		__uninitialized = false;
	}

	public void IntegerValues(ControlValueKind discriminator, IntegerBoundedQuantity[] value)
	{
		verifyIntegerValues(discriminator);
		__discriminator = discriminator;
		this.___IntegerValues = value;
		__uninitialized = false;
	}

	private void verifyIntegerValues(ControlValueKind discriminator)
	{
		if (!(discriminator == ControlValueKind.CVK_INTEGER))
			throw new org.omg.CORBA.BAD_OPERATION();
	}

	/*--------------------------------------------------------------------------------------------*/

	public EnumeratedBoundedQuantity[] EnumeratedValues()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Throws BAD_OPERATION unless CVK_ENUMERATED was last set.
		verifyEnumeratedValues(__discriminator);
		return ___EnumeratedValues;
	}

	public void EnumeratedValues(EnumeratedBoundedQuantity[] value)
	{
		__discriminator = ControlValueKind.CVK_ENUMERATED;
		this.___EnumeratedValues = value;
		__uninitialized = false;
	}

	public void EnumeratedValues(ControlValueKind discriminator, EnumeratedBoundedQuantity[] value)
	{
		verifyEnumeratedValues(discriminator);
		__discriminator = discriminator;
		this.___EnumeratedValues = value;
		__uninitialized = false;
	}

	private void verifyEnumeratedValues(ControlValueKind discriminator)
	{
		if (!(discriminator == ControlValueKind.CVK_ENUMERATED))
			throw new org.omg.CORBA.BAD_OPERATION();
	}

	/*--------------------------------------------------------------------------------------------*/

	public BinaryBoundedQuantity[] BinaryValues()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Throws BAD_OPERATION unless CVK_BINARY was last set.
		verifyBinaryValues(__discriminator);
		return ___BinaryValues;
	}

	public void BinaryValues(BinaryBoundedQuantity[] value)
	{
		__discriminator = ControlValueKind.CVK_BINARY;
		this.___BinaryValues = value;
		__uninitialized = false;
	}

	public void BinaryValues(ControlValueKind discriminator, BinaryBoundedQuantity[] value)
	{
		verifyBinaryValues(discriminator);
		__discriminator = discriminator;
		this.___BinaryValues = value;
		__uninitialized = false;
	}

	private void verifyBinaryValues(ControlValueKind discriminator)
	{
		if (!(discriminator == ControlValueKind.CVK_BINARY))
			throw new org.omg.CORBA.BAD_OPERATION();
	}

	/*--------------------------------------------------------------------------------------------*/

	public FixedElementIndex[][] SOS1Values()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Returns the stored outer array, so its inner arrays are shared with the caller too.
		verifySOS1Values(__discriminator);
		return ___SOS1Values;
	}

	public void SOS1Values(FixedElementIndex[][] value)
	{
		// Keeps the caller's array of arrays by reference; inner arrays may have different
		// lengths.
		__discriminator = ControlValueKind.CVK_SPECIAL_ORDERED_SET_1;
		this.___SOS1Values = value;
		__uninitialized = false;
	}

	public void SOS1Values(ControlValueKind discriminator, FixedElementIndex[][] value)
	{
		// Any kind other than CVK_SPECIAL_ORDERED_SET_1 throws before anything is stored.
		verifySOS1Values(discriminator);
		__discriminator = discriminator;
		this.___SOS1Values = value;
		__uninitialized = false;
	}

	private void verifySOS1Values(ControlValueKind discriminator)
	{
		if (!(discriminator == ControlValueKind.CVK_SPECIAL_ORDERED_SET_1))
			throw new org.omg.CORBA.BAD_OPERATION();
	}

	/*--------------------------------------------------------------------------------------------*/

	/*============================================================================================*/

} /* end of union TypedQuantityList */
