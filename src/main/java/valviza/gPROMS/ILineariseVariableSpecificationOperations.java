/*
 * Declares a Get/Set pair for the variable's SPathElement path, plus Destroy.
 */
package valviza.gPROMS;

/**
 * Description: IDL:valviza/gPROMS/ILineariseVariableSpecification:1.0
 */
public interface ILineariseVariableSpecificationOperations
{
    /* operations  */
    SPathElement[] GetVariablePath ();
    void SetVariablePath (SPathElement[] value);
    void Destroy ();
}
