package valviza.gPROMS;

/**
 * Interface definition: IModelElementDistribution.
 *
 * Model element distribution object. Manages (discrete) distributions of model elements.
 *
 */
public interface IModelElementDistribution
        extends IModelElementDistributionOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
