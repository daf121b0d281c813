/*
 * Declares IMajorEntity as the union of IMajorEntityOperations, IEntity and IReference.
 */
package valviza.gPROMS;

public interface IMajorEntity
    extends valviza.gPROMS.IMajorEntityOperations,
            valviza.gPROMS.IEntity,
            valviza.gPROMS.IReference
{
} // interface IMajorEntity
