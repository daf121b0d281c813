/*
 * Combines the entity operations with IEntity and IReference into one type.
 */
package valviza.gPROMS;

public interface IISEntity extends IISEntityOperations, IEntity, IReference {
} // interface IISEntity
