/*
 * Declares the IIteration operations as Get/Set pairs for an iterator string, an IteratorKind, a
 * target model distribution and two target scope path arrays.
 */
package valviza.gPROMS;

/**
 * Description: IDL:valviza/gPROMS/IIteration:1.0
 */
public interface IIterationOperations
{
    /* operations  */
    String GetIterator ();
    void SetIterator (String value);
    IteratorKind GetIteratorKind ();
    void SetIteratorKind (valviza.gPROMS.IteratorKind value);
    IModelDistribution GetTargetModelDistribution ();
    void SetTargetModelDistribution (IModelDistribution value);
    SPathElement[][] GetTargetNestedWithinScopes ();
    void SetTargetNestedWithinScopes (SPathElement[][] value);
    SPathElement[] GetTargetDistributionScope ();
    void SetTargetDistributionScope (SPathElement[] value);
}
