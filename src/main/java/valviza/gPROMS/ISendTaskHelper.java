/*
 * Converts ISendTask references to and from CORBA streams and Any values, and turns plain object
 * references into ISendTask references. Writing uses the stream's object-reference call, and
 * reading sends its result through narrow. The type method builds one interface TypeCode under the
 * repository ID in _id and keeps it for later calls. insert and the Holder class both depend on
 * that TypeCode.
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
		*						ISendTaskHelper.java			*
****************************************************************/
/**
* Marshalling and narrowing helper for ISendTask.
*/
public abstract class ISendTaskHelper {

  /**
   * Repository ID that narrow passes to _is_a and that type embeds in the TypeCode, so it has to
   * match the ID the remote object reports.
   */
  private static String _id = "IDL:valviza/gPROMS/ISendTask:1.0";

  public static void insert (Any any, ISendTask that) {
		OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
  }

  public static ISendTask extract (Any any) {
		return read (any.create_input_stream ());
  }

	private static TypeCode __typeCode = null;

  /**
   * Synchronized, so several threads making the first call create only one TypeCode. Every later
   * call returns the cached instance.
   */
  synchronized public static TypeCode type () {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(id(), "ISendTask");
    }
    return __typeCode;
  }

  public static String id () {
    return _id;
  }

  public static ISendTask read (InputStream istream) {
		return narrow (istream.read_Object (_ISendTaskStub.class));
  }

  public static void write (OutputStream ostream, ISendTask value) {
		ostream.write_Object (value);
  }
  
  public static ISendTask narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISendTask) return (ISendTask) obj;
    // _is_a asks the object whether it supports this ID, and a reference of any other type is
    // rejected with BAD_PARAM.
    if (!obj._is_a(id())) throw new BAD_PARAM();
    Delegate delegate = ((ObjectImpl)obj)._get_delegate();
    _ISendTaskStub stub = new _ISendTaskStub();
    stub._set_delegate(delegate);
    return stub;
  }

  public static ISendTask unchecked_narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISendTask) return (ISendTask) obj;
	Delegate delegate = ((ObjectImpl)obj)._get_delegate();
	_ISendTaskStub stub = new _ISendTaskStub();
	stub._set_delegate(delegate);
	return stub;
  }
}
