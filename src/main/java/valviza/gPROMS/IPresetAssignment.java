package valviza.gPROMS;

/**
 * Remote reference to a PRESET assignment. Its operations are declared in
 * IPresetAssignmentOperations.
 */
public interface IPresetAssignment extends IPresetAssignmentOperations, valviza.gPROMS.IAssignment, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IPresetAssignment
