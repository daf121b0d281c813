/*
 * Marshals ISimpleModelEntity references through CORBA streams and Any values and narrows object
 * references to this interface. read builds a stub-class reference and narrows it, and write sends
 * the reference with write_Object. The interface TypeCode is made lazily from the ID in _id and
 * kept for insert and ISimpleModelEntityHolder.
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
		*						ISimpleModelEntityHelper.java	*
****************************************************************/
/**
* Marshalling and narrowing helper for ISimpleModelEntity.
*/
public abstract class ISimpleModelEntityHelper {

  private static String _id = "IDL:valviza/gPROMS/ISimpleModelEntity:1.0";

  public static void insert (Any any, ISimpleModelEntity that) {
		OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
  }

  public static ISimpleModelEntity extract (Any any) {
		return read (any.create_input_stream ());
  }

	private static TypeCode __typeCode = null;

  /**
   * Lazy and synchronized. The first caller creates the TypeCode through the singleton ORB, and
   * later callers receive the same object.
   */
  synchronized public static TypeCode type () {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(id(), "ISimpleModelEntity");
    }
    return __typeCode;
  }

  public static String id () {
    return _id;
  }

  public static ISimpleModelEntity read (InputStream istream) {
		return narrow (istream.read_Object (_ISimpleModelEntityStub.class));
  }

  public static void write (OutputStream ostream, ISimpleModelEntity value) {
		ostream.write_Object (value);
  }

  /**
   * If obj is null the result is null. If obj already implements ISimpleModelEntity it is returned
   * as is. Otherwise the remote _is_a must approve it before it is wrapped in a new stub.
   */
  public static ISimpleModelEntity narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISimpleModelEntity) return (ISimpleModelEntity) obj;
    if (!obj._is_a(id())) throw new BAD_PARAM();
    Delegate delegate = ((ObjectImpl)obj)._get_delegate();
    _ISimpleModelEntityStub stub = new _ISimpleModelEntityStub();
    stub._set_delegate(delegate);
    return stub;
  }

  /**
   * Skips the remote _is_a call, so no type check is made. obj still has to be an ObjectImpl for
   * the delegate cast.
   */
  public static ISimpleModelEntity unchecked_narrow (org.omg.CORBA.Object obj) {
    if (obj == null) return null;
    if (obj instanceof ISimpleModelEntity) return (ISimpleModelEntity) obj;
	Delegate delegate = ((ObjectImpl)obj)._get_delegate();
	_ISimpleModelEntityStub stub = new _ISimpleModelEntityStub();
	stub._set_delegate(delegate);
	return stub;
  }

}
