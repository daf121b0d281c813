package valviza.gPROMS;

/**
 * Operations of one value a GET task receives from a foreign process.
 */
public interface IForeignGetAssignmentOperations
{
} // interface IForeignGetAssignmentOperations
