/*
 * Handles the conversion of ISimpleSolverParameter references to and from CORBA streams and Any
 * values, and narrows object references to this interface. write sends the reference with
 * write_Object. read receives it as the stub class and passes it to narrow. type builds the
 * interface TypeCode once from the ID in _id and caches it for insert.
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
		*					ISimpleSolverParameterHelper.java	*
****************************************************************/
/**
* Marshalling and narrowing helper for ISimpleSolverParameter.
*/
public abstract class ISimpleSolverParameterHelper {

  private static String _id = "IDL:valviza/gPROMS/ISimpleSolverParameter:1.0";

  /**
   * The Any's type is set first, the reference is written to a separate output stream, and
   * read_value then loads those bytes into the Any under the same TypeCode.
   */
  public static void insert (Any any, ISimpleSolverParameter that) {
		OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
  }

  public static ISimpleSolverParameter extract (Any any) {
		return read (any.create_input_stream ());
  }

	private static TypeCode __typeCode = null;

  synchronized public static TypeCode type () {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(id(), "ISimpleSolverParameter");
    }
    return __typeCode;
  }

  public static String id () {
    return _id;
  }

  public static ISimpleSolverParameter read (InputStream istream) {
		return narrow (istream.read_Object (_ISimpleSolverParameterStub.class));
  }

  public static void write (OutputStream ostream, ISimpleSolverParameter value) {
		ostream.write_Object (value);
  }

  /**
   * A null obj gives null, and an object that already implements the interface is returned
   * directly. Anything else must pass _is_a, or BAD_PARAM is thrown, and is then wrapped in a new
   * stub that shares obj's delegate.
   */
  public static ISimpleSolverParameter narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISimpleSolverParameter) return (ISimpleSolverParameter) obj;
    if (!obj._is_a(id())) throw new BAD_PARAM();
    Delegate delegate = ((ObjectImpl)obj)._get_delegate();
    _ISimpleSolverParameterStub stub = new _ISimpleSolverParameterStub();
    stub._set_delegate(delegate);
    return stub;
  }

  /**
   * The same as narrow except that _is_a is never called, so a reference of another type is
   * wrapped without any error here.
   */
  public static ISimpleSolverParameter unchecked_narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISimpleSolverParameter) return (ISimpleSolverParameter) obj;
	Delegate delegate = ((ObjectImpl)obj)._get_delegate();
	_ISimpleSolverParameterStub stub = new _ISimpleSolverParameterStub();
	stub._set_delegate(delegate);
	return stub;
  }

}
