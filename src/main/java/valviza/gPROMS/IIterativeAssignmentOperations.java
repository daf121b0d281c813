/*
 * Adds a Get/Set pair for an IAssignment array to the assignment and iteration operations.
 */
package valviza.gPROMS;

/**
 * Description: IDL:valviza/gPROMS/IIterativeAssignment:1.0
 */
public interface IIterativeAssignmentOperations
    extends valviza.gPROMS.IAssignmentOperations,
            valviza.gPROMS.IIterationOperations
{
    /* operations  */
    IAssignment[] GetAssignments ();
    void SetAssignments (IAssignment[] value);
}
