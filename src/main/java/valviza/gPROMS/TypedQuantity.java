/*
 * Implements a CORBA IDL union in Java: it exposes one of five quantity kinds, selected by a
 * ControlValueKind discriminator. Each kind has a getter and two setters. One setter fixes the
 * kind itself, and the other takes a kind and checks that it fits the branch. Every setter marks
 * the object initialized. Getters throw BAD_OPERATION if nothing has been set yet, or if the
 * stored kind belongs to another branch. TypedQuantityHelper marshals instances only through these
 * accessors.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public final class TypedQuantity
	implements IDLEntity
{
	/*============================================================================================*/

	/* Private member variables of the union */

	private BoundedQuantity ___RealValue;
	/**
	 * Only the field of the branch named by __discriminator can be reached through a getter; a
	 * setter leaves the other branch fields as they were, so an earlier value stays referenced but
	 * hidden behind the kind check.
	 */
	private IntegerBoundedQuantity ___IntegerValue;
	private EnumeratedBoundedQuantity ___EnumeratedValue;
	private BinaryBoundedQuantity ___BinaryValue;
	private FixedElementIndex[] ___SOS1Value;
	/**
	 * Null until the first setter runs, which is why every read tests __uninitialized before
	 * relying on it.
	 */
	private ControlValueKind __discriminator;
	/**
	 * Starts true so that a freshly constructed union rejects every getter, discriminator()
	 * included; each setter clears it and nothing sets it back.
	 */
	private boolean __uninitialized = true;

	/*============================================================================================*/

	/* Public access functions to the member variable of the union */

	public ControlValueKind discriminator()
	{
		// Guards against returning the null discriminator of a union that no setter has touched.
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		return __discriminator;
	}

	public BoundedQuantity RealValue()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// After, say, IntegerValue(x), the stored kind is CVK_INTEGER and this throws
		// BAD_OPERATION instead of returning the hidden or null real field.
		verifyRealValue(__discriminator);
		return ___RealValue;
	}

	public void RealValue(BoundedQuantity value)
	{
		// Stores the reference as given, null included; no check is needed because the kind is
		// fixed to CVK_REAL here.
		__discriminator = ControlValueKind.CVK_REAL;
		this.___RealValue = value;
		__uninitialized = false;
	}

	public void RealValue(ControlValueKind discriminator, BoundedQuantity value)
	{
		// Only CVK_REAL passes, so this overload ends in the same state as the one-argument form;
		// any other kind throws before a field is changed.
		verifyRealValue(discriminator);
		__discriminator = discriminator;
		this.___RealValue = value;
		__uninitialized = false;
	}

	private void verifyRealValue(ControlValueKind discriminator)
	{
		// Compares with ==, so only the CVK_REAL instance itself passes, not some other object
		// that merely looks equal.
		if (!(discriminator == ControlValueKind.CVK_REAL))
			throw new org.omg.CORBA.BAD_OPERATION();
	}

	/*--------------------------------------------------------------------------------------------*/

	public IntegerBoundedQuantity IntegerValue()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Same order as the real branch: initialization first, then the kind must be CVK_INTEGER.
		verifyIntegerValue(__discriminator);
		return ___IntegerValue;
	}

	public void IntegerValue(IntegerBoundedQuantity value)
	{
		__discriminator = ControlValueKind.CVK_INTEGER;
		this.___IntegerValue = value;
		__uninitialized = false;
	}

	public void IntegerValue(ControlValueKind discriminator, IntegerBoundedQuantity value)
	{
		verifyIntegerValue(discriminator);
		__discriminator = discriminator;
		this.___IntegerValue = value;
		__uninitialized = false;
	}

	private void verifyIntegerValue(ControlValueKind discriminator)
	{
		if (!(discriminator == ControlValueKind.CVK_INTEGER))
			throw new org.omg.CORBA.BAD_OPERATION();
	}

	/*--------------------------------------------------------------------------------------------*/

	public EnumeratedBoundedQuantity EnumeratedValue()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Throws BAD_OPERATION unless the last setter chose CVK_ENUMERATED.
		verifyEnumeratedValue(__discriminator);
		return ___EnumeratedValue;
	}

	public void EnumeratedValue(EnumeratedBoundedQuantity value)
	{
		__discriminator = ControlValueKind.CVK_ENUMERATED;
		this.___EnumeratedValue = value;
		__uninitialized = false;
	}

	public void EnumeratedValue(ControlValueKind discriminator, EnumeratedBoundedQuantity value)
	{
		verifyEnumeratedValue(discriminator);
		__discriminator = discriminator;
		this.___EnumeratedValue = value;
		__uninitialized = false;
	}

	private void verifyEnumeratedValue(ControlValueKind discriminator)
	{
		if (!(discriminator == ControlValueKind.CVK_ENUMERATED))
			throw new org.omg.CORBA.BAD_OPERATION();
	}

	/*--------------------------------------------------------------------------------------------*/

	public BinaryBoundedQuantity BinaryValue()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Throws BAD_OPERATION unless the last setter chose CVK_BINARY.
		verifyBinaryValue(__discriminator);
		return ___BinaryValue;
	}

	public void BinaryValue(BinaryBoundedQuantity value)
	{
		__discriminator = ControlValueKind.CVK_BINARY;
		this.___BinaryValue = value;
		__uninitialized = false;
	}

	public void BinaryValue(ControlValueKind discriminator, BinaryBoundedQuantity value)
	{
		verifyBinaryValue(discriminator);
		__discriminator = discriminator;
		this.___BinaryValue = value;
		__uninitialized = false;
	}

	private void verifyBinaryValue(ControlValueKind discriminator)
	{
		if (!(discriminator == ControlValueKind.CVK_BINARY))
			throw new org.omg.CORBA.BAD_OPERATION();
	}

	/*--------------------------------------------------------------------------------------------*/

	public FixedElementIndex[] SOS1Value()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION();
		// Returns the stored array itself, so changes a caller makes to it are seen by later reads
		// and writes.
		verifySOS1Value(__discriminator);
		return ___SOS1Value;
	}

	public void SOS1Value(FixedElementIndex[] value)
	{
		// Keeps the caller's array reference, null or empty included; no copy is made.
		__discriminator = ControlValueKind.CVK_SPECIAL_ORDERED_SET_1;
		this.___SOS1Value = value;
		__uninitialized = false;
	}

	public void SOS1Value(ControlValueKind discriminator, FixedElementIndex[] value)
	{
		// Any kind other than CVK_SPECIAL_ORDERED_SET_1 throws before state changes.
		verifySOS1Value(discriminator);
		__discriminator = discriminator;
		this.___SOS1Value = value;
		__uninitialized = false;
	}

	private void verifySOS1Value(ControlValueKind discriminator)
	{
		if (!(discriminator == ControlValueKind.CVK_SPECIAL_ORDERED_SET_1))
			throw new org.omg.CORBA.BAD_OPERATION();
	}

	/*--------------------------------------------------------------------------------------------*/

	/*============================================================================================*/

} /* end of union TypedQuantity */
