package valviza.gPROMS;

//
//Holder class : this class allows for the passing of 
//			 an IMessageTask as an "out" or "inout" 
//			 parameter in methods of the IDL interface
//
public final class IMessageTaskHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * The value is null until set and can come back null from _read when the stream holds a null
   * reference.
   */
  public valviza.gPROMS.IMessageTask value = null;

  public IMessageTaskHolder() {
  }

  public IMessageTaskHolder(valviza.gPROMS.IMessageTask initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = IMessageTaskHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    IMessageTaskHelper.write(ostream,value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return IMessageTaskHelper.type();
  }

}
