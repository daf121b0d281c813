package valviza.gPROMS;

/**
 *	Generated from IDL interface "INamedTaskArgument"
 */

public interface INamedTaskArgument
	extends INamedTaskArgumentOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface INamedTaskArgument
