/*
 * Converts ISimpleConstraint references to and from CORBA streams and Any values, and narrows
 * generic references to ISimpleConstraint. Writes go through write_Object, and reads go through
 * read_Object followed by narrow. The interface TypeCode is created once from the ID in _id and
 * reused by insert and the holder.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/****************************************************************
		*						ISimpleConstraintHelper.java	*
****************************************************************/
/**
* Marshalling and narrowing helper for ISimpleConstraint.
*/
public abstract class ISimpleConstraintHelper {

  private static String _id = "IDL:valviza/gPROMS/ISimpleConstraint:1.0";

  public static void insert (Any any, ISimpleConstraint that) {
		OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		// The reference is first written to a fresh output stream. Its bytes are then read back
		// into the Any, which stores the reference under this TypeCode.
		any.read_value (out.create_input_stream (), type ());
  }

  public static ISimpleConstraint extract (Any any) {
		// Reads the reference from the Any's contents without comparing the Any's TypeCode with
		// this one.
		return read (any.create_input_stream ());
  }

	private static TypeCode __typeCode = null;

  synchronized public static TypeCode type () {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(id(), "ISimpleConstraint");
    }
    return __typeCode;
  }

  public static String id () {
    return _id;
  }

  public static ISimpleConstraint read (InputStream istream) {
		return narrow (istream.read_Object (_ISimpleConstraintStub.class));
  }

  public static void write (OutputStream ostream, ISimpleConstraint value) {
		ostream.write_Object (value);
  }
  public static ISimpleConstraint narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISimpleConstraint) return (ISimpleConstraint) obj;
    if (!obj._is_a(id())) throw new BAD_PARAM();
    Delegate delegate = ((ObjectImpl)obj)._get_delegate();
    _ISimpleConstraintStub stub = new _ISimpleConstraintStub();
    // The new stub takes over obj's delegate, so calls through it reach the same remote object as
    // obj.
    stub._set_delegate(delegate);
    return stub;
  }

  public static ISimpleConstraint unchecked_narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISimpleConstraint) return (ISimpleConstraint) obj;
	Delegate delegate = ((ObjectImpl)obj)._get_delegate();
	_ISimpleConstraintStub stub = new _ISimpleConstraintStub();
	stub._set_delegate(delegate);
	return stub;
  }

}
