package valviza.gPROMS;

/**
 *	Generated from IDL interface "IOCWriter"
 */

public interface IOCWriter
	extends IOCWriterOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IOCWriter
