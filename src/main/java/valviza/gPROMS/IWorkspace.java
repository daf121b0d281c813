package valviza.gPROMS;

/**
 * This interface represents a workspace containing projects.
 *
 * It provides methods for finding, creating, renaming and removing projects.
 */
public interface IWorkspace extends IWorkspaceOperations, valviza.gPROMS.IEntity, org.omg.CORBA.portable.IDLEntity
{
}
