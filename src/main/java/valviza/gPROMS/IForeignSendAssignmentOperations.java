package valviza.gPROMS;

/**
 * Operations of one value a SEND task passes to a foreign process.
 */
public interface IForeignSendAssignmentOperations
{
} // interface IForeignSendAssignmentOperations
