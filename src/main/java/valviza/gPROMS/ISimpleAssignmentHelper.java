/*
 * Moves ISimpleAssignment references through CORBA streams and Any values and narrows object
 * references to this interface. write stores the reference with write_Object. read rebuilds it as
 * the stub class and narrows the result. A single interface TypeCode, built on first use from _id,
 * is used by insert and by the holder.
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
		*						ISimpleAssignmentHelper.java	*
****************************************************************/
/**
* Marshalling and narrowing helper for ISimpleAssignment.
*/
public abstract class ISimpleAssignmentHelper {

  private static String _id = "IDL:valviza/gPROMS/ISimpleAssignment:1.0";

  public static void insert (Any any, ISimpleAssignment that) {
		OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
  }

  public static ISimpleAssignment extract (Any any) {
		return read (any.create_input_stream ());
  }

	private static TypeCode __typeCode = null;

  /**
   * ORB.init() with no arguments returns the singleton ORB, which serves here only as a TypeCode
   * factory. The result is cached in __typeCode.
   */
  synchronized public static TypeCode type () {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(id(), "ISimpleAssignment");
    }
    return __typeCode;
  }

  public static String id () {
    return _id;
  }

  public static ISimpleAssignment read (InputStream istream) {
		// The reference comes back as the stub class. narrow returns it unchanged if it already
		// implements ISimpleAssignment, and otherwise checks it with _is_a.
		return narrow (istream.read_Object (_ISimpleAssignmentStub.class));
  }

  public static void write (OutputStream ostream, ISimpleAssignment value) {
		ostream.write_Object (value);
  }

  public static ISimpleAssignment narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISimpleAssignment) return (ISimpleAssignment) obj;
    if (!obj._is_a(id())) throw new BAD_PARAM();
    Delegate delegate = ((ObjectImpl)obj)._get_delegate();
    _ISimpleAssignmentStub stub = new _ISimpleAssignmentStub();
    stub._set_delegate(delegate);
    return stub;
  }
  
  public static ISimpleAssignment unchecked_narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISimpleAssignment) return (ISimpleAssignment) obj;
	Delegate delegate = ((ObjectImpl)obj)._get_delegate();
	_ISimpleAssignmentStub stub = new _ISimpleAssignmentStub();
	stub._set_delegate(delegate);
	return stub;
  }
}
