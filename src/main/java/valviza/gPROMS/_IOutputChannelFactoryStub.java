/*
 * Client proxy that asks a remote factory, through CORBA, to create an output channel and hands
 * back a proxy for it. CreateOutputChannelOption writes the kind, flag and name into a request,
 * sends it through the inherited delegate, and decodes the reply. readObject and writeObject let
 * Java serialization carry the remote reference as a string.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IOutputChannelFactory. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IOutputChannelFactoryStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IOutputChannelFactory
{

  public valviza.gPROMS.IOutputChannel CreateOutputChannelOption (valviza.gPROMS.OutputChannelKind kind, boolean switchedOn, String outputChannelName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateOutputChannelOption", true);
      // The server reads arguments in exactly this order, so reordering these writes would
      // misalign every later value.
      valviza.gPROMS.OutputChannelKindHelper.write ($out, kind);
      $out.write_boolean (switchedOn);
      $out.write_string (outputChannelName);
      $in = _invoke ($out);
      valviza.gPROMS.IOutputChannel $result;
      $result = valviza.gPROMS.IOutputChannelHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Any user exception from the server is not decoded; its repository id is wrapped in a
      // MARSHAL system exception.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The ORB asked for the request to be sent again, so the method recurses with the same
      // arguments.
      return CreateOutputChannelOption (kind, switchedOn, outputChannelName);
    } finally {
      // Runs on every path, even when $in is still null, so the ORB gets its reply buffer back.
      _releaseReply ($in);
    }
  } // CreateOutputChannelOption

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IOutputChannelFactory:1.0"};

  public String[] _ids ()
  {
    // A copy is returned so callers cannot change the shared static array.
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      orb.destroy ();
    }
  }

  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IOutputChannelFactoryStub
