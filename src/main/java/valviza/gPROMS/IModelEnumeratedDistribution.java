package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Interface definition: IModelEnumeratedDistribution.
 *
 * Enumerated set distribution object. Manages (discrete) enumerated set distributions.
 */
public interface IModelEnumeratedDistribution
        extends IModelEnumeratedDistributionOperations, IModelDistribution,
        IDLEntity {
}
