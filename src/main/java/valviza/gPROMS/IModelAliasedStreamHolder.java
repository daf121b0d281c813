package valviza.gPROMS;

//
//Holder class : this class allows for the passing of 
//			 an IModelAliasedStream as an "out" or "inout" 
//			 parameter in methods of the IDL interface
//
public final class IModelAliasedStreamHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * The value stays null until assigned, and _read can leave it null because the helper returns
   * null for a null reference.
   */
  public valviza.gPROMS.IModelAliasedStream value = null;

  public IModelAliasedStreamHolder() {
  }

  public IModelAliasedStreamHolder(valviza.gPROMS.IModelAliasedStream initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = IModelAliasedStreamHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    IModelAliasedStreamHelper.write(ostream,value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return IModelAliasedStreamHelper.type();
  }

}
