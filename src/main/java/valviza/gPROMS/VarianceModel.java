/*
 * Holds one value of a discriminated union whose active branch is chosen by a VarianceModelKind: a
 * BoundedQuantity for constant or constant-relative variance, HeteroscedasticValues, or
 * LinearVarianceValues, and no value for any other kind. Each one-argument setter fixes the
 * discriminator to its own branch's kind. Each two-argument setter takes an explicit discriminator
 * and throws BAD_OPERATION for any other kind. Getters throw BAD_OPERATION until some setter or
 * _default has run, and also when the stored discriminator belongs to another branch. Switching
 * branches does not clear the fields of earlier branches, but the getters no longer return them.
 */
package valviza.gPROMS;

public final class VarianceModel implements org.omg.CORBA.portable.IDLEntity
{
	private VarianceModelKind __discriminator;
	/**
	 * True for a fresh instance, so discriminator() and every getter throw until a setter or
	 * _default runs.
	 */
	private boolean __uninitialized = true;
	private BoundedQuantity ___ConstantOmega;
	private BoundedQuantity ___ConstantRelativeOmega;
	private HeteroscedasticValues ___Heteroscedastic;
	private LinearVarianceValues ___LinearVariance;

	public VarianceModelKind discriminator ()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION ();
		return __discriminator;
	}

	public BoundedQuantity ConstantOmega ()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION ();
		// The check uses the stored discriminator, so after ConstantRelativeOmega(q) this getter
		// throws even if ___ConstantOmega was set earlier.
		verifyConstantOmega(__discriminator);
		return ___ConstantOmega;
	}

	public void ConstantOmega (BoundedQuantity value)
	{
		__discriminator = VarianceModelKind.VMK_CONSTANT_VARIANCE;
		___ConstantOmega = value;
		__uninitialized = false;
	}

	/**
	 * Only VMK_CONSTANT_VARIANCE passes verification, and any other kind throws before any field
	 * changes.
	 */
	public void ConstantOmega (VarianceModelKind discriminator, BoundedQuantity value)
	{
		verifyConstantOmega(discriminator);
		__discriminator = discriminator;
		___ConstantOmega = value;
		__uninitialized = false;
	}
	private void verifyConstantOmega (VarianceModelKind discriminator)
	{
		if (discriminator != VarianceModelKind.VMK_CONSTANT_VARIANCE)
			throw new org.omg.CORBA.BAD_OPERATION ();
	}

	public BoundedQuantity ConstantRelativeOmega ()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION ();
		verifyConstantRelativeOmega(__discriminator);
		return ___ConstantRelativeOmega;
	}

	public void ConstantRelativeOmega (BoundedQuantity value)
	{
		__discriminator = VarianceModelKind.VMK_CONSTANT_RELATIVE_VARIANCE;
		___ConstantRelativeOmega = value;
		__uninitialized = false;
	}

	public void ConstantRelativeOmega (VarianceModelKind discriminator, BoundedQuantity value)
	{
		verifyConstantRelativeOmega(discriminator);
		__discriminator = discriminator;
		___ConstantRelativeOmega = value;
		__uninitialized = false;
	}
	private void verifyConstantRelativeOmega (VarianceModelKind discriminator)
	{
		if (discriminator != VarianceModelKind.VMK_CONSTANT_RELATIVE_VARIANCE)
			throw new org.omg.CORBA.BAD_OPERATION ();
	}

	public HeteroscedasticValues Heteroscedastic ()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION ();
		verifyHeteroscedastic(__discriminator);
		return ___Heteroscedastic;
	}

	public void Heteroscedastic (HeteroscedasticValues value)
	{
		__discriminator = VarianceModelKind.VMK_HETEROSCEDASTIC;
		___Heteroscedastic = value;
		__uninitialized = false;
	}

	public void Heteroscedastic (VarianceModelKind discriminator, HeteroscedasticValues value)
	{
		verifyHeteroscedastic(discriminator);
		__discriminator = discriminator;
		___Heteroscedastic = value;
		__uninitialized = false;
	}
	private void verifyHeteroscedastic (VarianceModelKind discriminator)
	{
		if (discriminator != VarianceModelKind.VMK_HETEROSCEDASTIC)
			throw new org.omg.CORBA.BAD_OPERATION ();
	}

	public LinearVarianceValues LinearVariance ()
	{
		if (__uninitialized)
			throw new org.omg.CORBA.BAD_OPERATION ();
		verifyLinearVariance(__discriminator);
		return ___LinearVariance;
	}

	public void LinearVariance (LinearVarianceValues value)
	{
		__discriminator = VarianceModelKind.VMK_LINEAR;
		___LinearVariance = value;
		__uninitialized = false;
	}

	public void LinearVariance (VarianceModelKind discriminator, LinearVarianceValues value)
	{
		verifyLinearVariance(discriminator);
		__discriminator = discriminator;
		___LinearVariance = value;
		__uninitialized = false;
	}
	private void verifyLinearVariance (VarianceModelKind discriminator)
	{
		if (discriminator != VarianceModelKind.VMK_LINEAR)
			throw new org.omg.CORBA.BAD_OPERATION ();
	}
	/**
	 * Selects the no-value case as VMK_UNSPECIFIED; old branch fields keep their contents, but
	 * every branch getter now throws.
	 */
	public void _default ()
	{
		__discriminator = VarianceModelKind.VMK_UNSPECIFIED;
		__uninitialized = false;
	}

	/**
	 * For example, _default(VMK_UNSPECIFIED) is accepted, while _default(VMK_LINEAR) throws
	 * BAD_OPERATION in verifyDefault; a null argument fails there with NullPointerException.
	 */
	public void _default (VarianceModelKind discriminator)
	{
		verifyDefault(discriminator);
		__discriminator = discriminator;
		__uninitialized = false;
	}
	// Only a discriminator without its own branch may select the default
	private void verifyDefault (VarianceModelKind discriminator)
	{
		switch (discriminator.value()) {
			case VarianceModelKind._VMK_CONSTANT_VARIANCE:
			case VarianceModelKind._VMK_CONSTANT_RELATIVE_VARIANCE:
			case VarianceModelKind._VMK_HETEROSCEDASTIC:
			case VarianceModelKind._VMK_LINEAR:
				throw new org.omg.CORBA.BAD_OPERATION ();
		}
	}
}
