/*
 * Adds Get/Set pairs for input and output arrays of ILineariseVariableSpecification to the foreign
 * task operations.
 */
package valviza.gPROMS;

/**
 * Description: IDL:valviza/gPROMS/ILineariseTask:1.0
 */
public interface ILineariseTaskOperations
    extends valviza.gPROMS.IForeignTaskOperations
{
    /* operations  */
    ILineariseVariableSpecification[] GetInputVariables ();
    void SetInputVariables (ILineariseVariableSpecification[] value);
    ILineariseVariableSpecification[] GetOutputVariables ();
    void SetOutputVariables (ILineariseVariableSpecification[] value);
}
