package valviza.gPROMS;

//
//Holder class : this class allows for the passing of 
//			 an IModelContinuousDistribution as an "out" or "inout" 
//			 parameter in methods of the IDL interface
//
public final class IModelContinuousDistributionHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * The holder starts with null, and after _read the value can still be null, because a null
   * reference read from the stream is passed through.
   */
  public valviza.gPROMS.IModelContinuousDistribution value = null;

  public IModelContinuousDistributionHolder() {
  }

  public IModelContinuousDistributionHolder(valviza.gPROMS.IModelContinuousDistribution initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = IModelContinuousDistributionHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    IModelContinuousDistributionHelper.write(ostream,value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return IModelContinuousDistributionHelper.type();
  }

}
