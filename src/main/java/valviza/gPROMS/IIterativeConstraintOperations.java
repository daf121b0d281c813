/*
 * Adds a Get/Set pair for an IConstraint array to the constraint and iteration operations.
 */
package valviza.gPROMS;

/**
 * Description: IDL:valviza/gPROMS/IIterativeConstraint:1.0
 */
public interface IIterativeConstraintOperations
    extends valviza.gPROMS.IConstraintOperations,
            valviza.gPROMS.IIterationOperations
{
    /* operations  */
    IConstraint[] GetConstraints ();
    void SetConstraints (IConstraint[] value);
}
