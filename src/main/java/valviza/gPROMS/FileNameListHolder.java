/*
 * Wraps a String array for CORBA out or inout parameters. FileNameListHelper does the reading,
 * writing and type reporting.
 */
package valviza.gPROMS;

public final class FileNameListHolder implements org.omg.CORBA.portable.Streamable 
{
  public String[] value = null;

  public FileNameListHolder() 
  {
  }

  public FileNameListHolder(String[] initialValue) 
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i) 
  {
    value = FileNameListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o) 
  {
    FileNameListHelper.write(o, value);
  }

  public org.omg.CORBA.TypeCode _type() 
  {
    return FileNameListHelper.type();
  }
}
