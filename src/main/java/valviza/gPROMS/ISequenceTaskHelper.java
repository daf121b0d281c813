/*
 * Marshals ISequenceTask references into and out of CORBA streams and Any values, and narrows
 * generic object references to ISequenceTask. Stream I/O works on object references, and read
 * hands what it reads to narrow. One interface TypeCode is created lazily from the ID in _id and
 * shared by insert and ISequenceTaskHolder.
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
		*						ISequenceTaskHelper.java		*
****************************************************************/
/**
* Marshalling and narrowing helper for ISequenceTask.
*/
public abstract class ISequenceTaskHelper {

  private static String _id = "IDL:valviza/gPROMS/ISequenceTask:1.0";

  public static void insert (Any any, ISequenceTask that) {
	OutputStream out = any.create_output_stream ();
	any.type (type ());
	write (out, that);
	// read_value loads the marshalled reference back into the Any under the interface TypeCode,
	// and extract later reads it from the Any's input stream.
	any.read_value (out.create_input_stream (), type ());
  }

  public static ISequenceTask extract (Any any) {
	return read (any.create_input_stream ());
  }

	private static TypeCode __typeCode = null;

  synchronized public static TypeCode type () {
	if (__typeCode == null) {
		__typeCode = ORB.init().create_interface_tc(id(), "ISequenceTask");
    }
    return __typeCode;
  }

  public static String id () {
    return _id;
  }

  public static ISequenceTask read (InputStream istream) {
	return narrow (istream.read_Object (_ISequenceTaskStub.class));
  }

  public static void write (OutputStream ostream, ISequenceTask value) {
	ostream.write_Object (value);
  }
  
  public static ISequenceTask narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISequenceTask) return (ISequenceTask) obj;
    // obj must be an ObjectImpl, because its delegate is taken by a cast. A non-null reference
    // that is not already an ISequenceTask is accepted only after _is_a confirms this ID.
    if (!obj._is_a(id())) throw new BAD_PARAM();
    Delegate delegate = ((ObjectImpl)obj)._get_delegate();
    _ISequenceTaskStub stub = new _ISequenceTaskStub();
    stub._set_delegate(delegate);
    return stub;
  }

  /**
   * Works like narrow but without the _is_a call, so it makes no type check and never throws
   * BAD_PARAM. The ObjectImpl cast still applies.
   */
  public static ISequenceTask unchecked_narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISequenceTask) return (ISequenceTask) obj;
	Delegate delegate = ((ObjectImpl)obj)._get_delegate();
	_ISequenceTaskStub stub = new _ISequenceTaskStub();
	stub._set_delegate(delegate);
	return stub;
  }
}
