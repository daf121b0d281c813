package valviza.gPROMS;

//
//Holder class : this class allows for the passing of 
//			 an IMajorEntity as an "out" or "inout" 
//			 parameter in methods of the IDL interface
//
public final class IMajorEntityHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * The value starts null and can be null after _read, because the helper passes a null reference
   * through.
   */
  public valviza.gPROMS.IMajorEntity value = null;

  public IMajorEntityHolder() {
  }

  public IMajorEntityHolder(valviza.gPROMS.IMajorEntity initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = IMajorEntityHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    IMajorEntityHelper.write(ostream,value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return IMajorEntityHelper.type();
  }

}
