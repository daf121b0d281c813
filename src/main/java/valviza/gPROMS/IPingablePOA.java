/*
 * Dispatches incoming IPingable requests on the server side. A static table maps each operation
 * name to a case number, and _invoke switches on that number to call the subclass's Ping and
 * create the reply. _all_interfaces reports the single repository ID this servant supports. _this
 * turns the servant into a typed reference through IPingableHelper.narrow.
 */
package valviza.gPROMS;

/**
 * Server-side skeleton for IPingable. The ORB passes each incoming request to _invoke, which
 * reads the arguments, calls the operation a subclass supplies and writes the reply: the return
 * value, then the out-values in declaration order. Holder arguments are out-parameters, except
 * AuthenticationCodeHolder, which is in-out.
 */
public abstract class IPingablePOA extends org.omg.PortableServer.Servant
 implements valviza.gPROMS.IPingableOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * The table is filled once by the static block. A new operation needs both an entry here and a
   * matching case in _invoke.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("Ping", java.lang.Integer.valueOf (0));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream $in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream $out = null;
    // An unknown operation name finds no entry and is rejected with BAD_OPERATION before anything
    // runs.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
      case 0:  // valviza/gPROMS/IPingable/Ping
      {
        this.Ping ();
        // Ping returns nothing, so the reply is created empty and handed back for the ORB to send.
        $out = $rh.createReply ();
        break;
      }

      default:
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return $out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IPingable:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // A copy is returned, so callers cannot change the shared ID array.
    return (String[])__ids.clone ();
  }

  public valviza.gPROMS.IPingable _this ()
  {
    return valviza.gPROMS.IPingableHelper.narrow (super._this_object ());
  }

  public valviza.gPROMS.IPingable _this (org.omg.CORBA.ORB orb)
  {
    return valviza.gPROMS.IPingableHelper.narrow (super._this_object (orb));
  }

} // class IPingablePOA
