package valviza.gPROMS;

//
//Holder class : this class allows for the passing of 
//			 an IModelDistributionDomain as an "out" or "inout" 
//			 parameter in methods of the IDL interface
//
public final class IModelDistributionDomainHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * The value is null until assigned, and _read may leave it null because a null reference from
   * the stream is passed through.
   */
  public valviza.gPROMS.IModelDistributionDomain value = null;

  public IModelDistributionDomainHolder() {
  }

  public IModelDistributionDomainHolder(valviza.gPROMS.IModelDistributionDomain initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = IModelDistributionDomainHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    IModelDistributionDomainHelper.write(ostream,value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return IModelDistributionDomainHelper.type();
  }

}
