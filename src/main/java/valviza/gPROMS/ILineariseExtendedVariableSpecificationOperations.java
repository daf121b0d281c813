/*
 * Adds a Get/Set pair for a ForeignPathElement array to the variable specification operations.
 */
package valviza.gPROMS;

/**
 * Description: IDL:valviza/gPROMS/ILineariseExtendedVariableSpecification:1.0
 */
public interface ILineariseExtendedVariableSpecificationOperations
    extends valviza.gPROMS.ILineariseVariableSpecificationOperations
{
    /* operations  */
    ForeignPathElement[] GetForeignPath ();
    void SetForeignPath (ForeignPathElement[] value);
}
