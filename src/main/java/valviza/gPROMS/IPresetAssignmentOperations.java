package valviza.gPROMS;

/**
 * Operations of a PRESET assignment (AssignmentKind ASK_PRESET).
 */
public interface IPresetAssignmentOperations extends valviza.gPROMS.IAssignmentOperations
{
} // interface IPresetAssignmentOperations
