/*
 * Server-side skeleton that turns an incoming request for the validation interface into a call on
 * the abstract Validate method and sends the result back. _invoke looks the operation name up in a
 * static table and reads the entity reference from the request. It then calls Validate and writes
 * either the returned error list or a ValidationNotSupportedException into the reply.
 */
package valviza.gPROMS;

public abstract class IValidationServicePOA extends org.omg.PortableServer.Servant
 implements valviza.gPROMS.IValidationServiceOperations, org.omg.CORBA.portable.InvokeHandler
{
	/**
	 * Maps each supported operation name to the case index used by the switch in _invoke; only
	 * "Validate" is registered, as 0.
	 */
	private static java.util.Hashtable methods = new java.util.Hashtable();
	static
	{
		methods.put("Validate", new java.lang.Integer(0));
	}
	private static String[] ids = {"IDL:valviza/gPROMS/IValidationService:1.0"};

	public org.omg.CORBA.portable.OutputStream _invoke(final String method, final org.omg.CORBA.portable.InputStream input, final org.omg.CORBA.portable.ResponseHandler handler)
	{
		org.omg.CORBA.portable.OutputStream out = null;
		java.lang.Integer method_index = (java.lang.Integer)methods.get(method);
		// Any operation name not found in the table is rejected with BAD_OPERATION before any
		// argument is read.
		if (method_index == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		switch (method_index)
		{
			case 0: // gPROMS/IValidationService/Validate
				try
				{
					valviza.gPROMS.IMajorEntity me = valviza.gPROMS.IMajorEntityHelper.read(input);
					valviza.gPROMS.IValidationServicePackage.ValidationError $result [] = null;
					$result = this.Validate(me);
					// The normal reply is created only after Validate returns, so when it throws,
					// the exception reply is the one sent; other exceptions pass up to the ORB.
					out = handler.createReply();
					valviza.gPROMS.IValidationServicePackage.ValidationErrorListHelper.write(out, $result);
				}
				catch(valviza.gPROMS.IValidationServicePackage.ValidationNotSupportedException ex)
				{
					out = handler.createExceptionReply();
					valviza.gPROMS.IValidationServicePackage.ValidationNotSupportedExceptionHelper.write(out, ex);
				}
				break;
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		return out;
	}

	@Override
public String[] _all_interfaces(final org.omg.PortableServer.POA poa, final byte[] objectId)
	{
		// Returns a copy so callers cannot change the shared static ids array.
		return (String[])ids.clone();
	}

	public IValidationService _this() 
	{
		return IValidationServiceHelper.narrow(super._this_object());
	}
	public IValidationService _this(org.omg.CORBA.ORB orb)
	{
		return IValidationServiceHelper.narrow(super._this_object(orb));
	}
}
