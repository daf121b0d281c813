package valviza.gPROMS;

/**
 * Tie servant that forwards Validate to a separate delegate, so the implementation does not have
 * to extend the POA class.
 */
public class IValidationServicePOATie extends IValidationServicePOA
{

	public IValidationServicePOATie(IValidationServiceOperations delegate)
	{
		this.impl = delegate;
	}

	public IValidationServicePOATie(IValidationServiceOperations delegate, org.omg.PortableServer.POA poa)
	{
		this.impl = delegate;
		this.poa = poa;
	}

	public IValidationServiceOperations _delegate()
	{
		return this.impl;
	}

	public void _delegate(IValidationServiceOperations delegate)
	{
		this.impl = delegate;
	}

	@Override
public org.omg.PortableServer.POA _default_POA()
	{
		// A POA given to the constructor wins. Without one, the inherited default POA is used.
		if (this.poa != null)
		{
			return this.poa;
		}
		else
		{
			return super._default_POA();
		}
	}

	/**
	 * Validates an IMajorEntity object by delegating to the implementation.
	 *
	 * @param me The entity to validate.
	 *
	 * @return The list of errors encountered.
	 *
	 * @throws ValidationNotSupportedException if the entity does not
	 * support validation.
	 */
	public valviza.gPROMS.IValidationServicePackage.ValidationError[] Validate(valviza.gPROMS.IMajorEntity me)
	 throws valviza.gPROMS.IValidationServicePackage.ValidationNotSupportedException
	{
		// Calls through whatever delegate is current, including one swapped in by
		// _delegate(delegate).
		return impl.Validate(me);
	}
	private IValidationServiceOperations impl;
	private org.omg.PortableServer.POA poa;

}
