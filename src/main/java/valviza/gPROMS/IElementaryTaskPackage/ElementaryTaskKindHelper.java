/*
 * Converts an ElementaryTaskKind to and from a single CORBA long, using value() on the way out and
 * from_int on the way in. insert also tags the Any with the enum TypeCode, so a receiver can name
 * the member. The name list in type() gives each kind its number by position, so ETK_CONTINUE is
 * 0, ETK_GET is 9 and ETK_RESETRESULTS is 16.
 */
package valviza.gPROMS.IElementaryTaskPackage;

/**
 * Marshals ElementaryTaskKind as its ordinal in a CORBA long.
 */
abstract public class ElementaryTaskKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IElementaryTask/ElementaryTaskKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Inserting a name anywhere but at the end renumbers every later kind and breaks peers that
      // still use the old list.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKindHelper.id (), "ElementaryTaskKind", new String[] { "ETK_CONTINUE", "ETK_REASSIGN", "ETK_RESET", "ETK_REINITIAL", "ETK_REPLACE", "ETK_MESSAGE", "ETK_SWITCH", "ETK_MONITOR", "ETK_STOP", "ETK_GET", "ETK_SEND", "ETK_PAUSE", "ETK_MATHINFO", "ETK_LINEARISE", "ETK_SAVE", "ETK_RESTORE", "ETK_RESETRESULTS"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind value)
  {
    ostream.write_long (value.value ());
  }

}
