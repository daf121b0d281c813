package valviza.gPROMS;

//
//Holder class : this class allows for the passing of 
//			 an IModelDiscreteDistribution as an "out" or "inout" 
//			 parameter in methods of the IDL interface
//
public final class IModelDiscreteDistributionHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * The value starts as null; _read can also leave it null, since a null reference in the stream
   * is returned as null.
   */
  public valviza.gPROMS.IModelDiscreteDistribution value = null;

  public IModelDiscreteDistributionHolder() {
  }

  public IModelDiscreteDistributionHolder(valviza.gPROMS.IModelDiscreteDistribution initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = IModelDiscreteDistributionHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    IModelDiscreteDistributionHelper.write(ostream,value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return IModelDiscreteDistributionHelper.type();
  }

}
