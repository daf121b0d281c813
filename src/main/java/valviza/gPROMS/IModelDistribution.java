/*
 * Ties distribution operations to a CORBA object reference that the ORB can marshal.
 */
package valviza.gPROMS;

public interface IModelDistribution extends IModelDistributionOperations,org.omg.CORBA.Object,org.omg.CORBA.portable.IDLEntity
{
} // interface IModelDistribution
