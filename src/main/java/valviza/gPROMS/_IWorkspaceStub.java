/*
 * Forwards IWorkspace calls to a remote workspace over CORBA, including the operations the
 * interface shares with IEntity, with one two-way request per call named after the method. Project
 * names travel as CORBA strings, and projects come back as IProject references or as a list
 * decoded by ProjectListHelper. Three operations declare user exceptions. For those, the reported
 * repository id is matched against each declared exception's helper id, and the matching exception
 * is decoded from the reply stream and thrown. Any other reported id becomes MARSHAL. A
 * RemarshalException resends the call with the same arguments, and every path releases the reply
 * stream in finally.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IWorkspace. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IWorkspaceStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IWorkspace
{

  /**
   * ProjectListHelper decodes the reply into the array of project references.
   */
  public valviza.gPROMS.IProject[] GetProjects ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetProjects", true);
      $in = _invoke ($out);
      valviza.gPROMS.IProject[] $result;
      $result = valviza.gPROMS.ProjectListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetProjects ();
    } finally {
      _releaseReply ($in);
    }
  } // GetProjects

  /**
   * No user exception is declared here, so an unmatched name cannot raise ObjectNotFoundException;
   * the caller gets whatever reference the server encodes, decoded by IProjectHelper.
   */
  public valviza.gPROMS.IProject FindProjectByName (String projectName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("FindProjectByName", true);
      $out.write_string (projectName);
      $in = _invoke ($out);
      valviza.gPROMS.IProject $result;
      $result = valviza.gPROMS.IProjectHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return FindProjectByName (projectName);
    } finally {
      _releaseReply ($in);
    }
  } // FindProjectByName

  /**
   * The new name is the only in-argument; on success the reply holds the reference to the created
   * project.
   */
  public valviza.gPROMS.IProject AddNewProject (String projectName) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddNewProject", true);
      $out.write_string (projectName);
      $in = _invoke ($out);
      valviza.gPROMS.IProject $result;
      $result = valviza.gPROMS.IProjectHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The id is compared before anything is decoded because the layout of the exception body
      // depends on which exception it is, and the helper's read consumes exactly that body.
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      // Any id other than the declared exception is unexpected here and is reported as MARSHAL
      // carrying that id.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry sends the same name again, so the server can report ObjectAlreadyExistException
      // for a project the first attempt already created.
      return AddNewProject (projectName);
    } finally {
      _releaseReply ($in);
    }
  } // AddNewProject

  /**
   * Both names are written in parameter order, old then new, and the server reads them in that
   * order; swapping the two writes would rename the other way.
   */
  public void RenameProject (String oldProjectName, String newProjectName) throws valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RenameProject", true);
      $out.write_string (oldProjectName);
      $out.write_string (newProjectName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Each id matches at most one helper, so testing ObjectNotFoundException before
      // ObjectAlreadyExistException does not change which exception is thrown.
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RenameProject (oldProjectName, newProjectName);
    } finally {
      _releaseReply ($in);
    }
  } // RenameProject

  /**
   * Only a missing project is reported as a typed exception; every other failure reaches the
   * caller as a system exception.
   */
  public void RemoveProjectByName (String projectName) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveProjectByName", true);
      $out.write_string (projectName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveProjectByName (projectName);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveProjectByName

  /**
   * Clear takes and returns nothing; a normal reply only confirms that the server handled it.
   */
  public void Clear ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Clear", true);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      Clear ();
    } finally {
      _releaseReply ($in);
    }
  } // Clear

  /**
   * Destroy declares no user exceptions, so any failure it reports surfaces as MARSHAL or as
   * another system exception.
   */
  public void Destroy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Destroy", true);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      Destroy ();
    } finally {
      _releaseReply ($in);
    }
  } // Destroy

  public String GetIdentifier ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIdentifier", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIdentifier ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIdentifier

  public String GetDescription ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetDescription", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetDescription ();
    } finally {
      _releaseReply ($in);
    }
  } // GetDescription

  public void SetDescription (String description)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDescription", true);
      $out.write_string (description);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetDescription (description);
    } finally {
      _releaseReply ($in);
    }
  } // SetDescription

  /**
   * The id is decoded as a 32-bit CORBA long into a Java int.
   */
  public int GetUniqueId ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetUniqueId", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetUniqueId ();
    } finally {
      _releaseReply ($in);
    }
  } // GetUniqueId

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IWorkspace:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0"};

  /**
   * Only IWorkspace and IEntity are listed, so this stub claims no other interface; a clone
   * protects the static array from callers.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Rebuilds the stub after Java deserialization from the string that writeObject stored, using a
   * temporary ORB that is destroyed in finally.
   */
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

  /**
   * Writes the reference as a single UTF string, the only thing readObject expects to read back.
   */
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
} // class _IWorkspaceStub
