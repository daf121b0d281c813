package valviza.gpromskit.unitspec;

import javax.annotation.concurrent.Immutable;

import valviza.path.DomainType;

/**
 * Factory returning a one-dimensional distribution descriptor.
 */
@Immutable
public final class DistributionBoundsFactory {

    /**
     * Static factory only; it is not meant to be instantiated.
     */
    private DistributionBoundsFactory() {
    }

    /**
     * Returns an instance of {@link DistributionBounds}.
     *
     * @param name the name of the distribution
     * @param type the type of the distribution, must not be {@code null}
     * @param propagationProvider the source of propagation information of the domains (used to decode symbolic ranges).
     * @return a distribution descriptor of the given name and type
     */
    public static DistributionBounds create(String name, DomainType type, PropagationProvider propagationProvider) {
        // Uses the null label provider, so no model root is available for PMA labels.
        return create(name, type, propagationProvider, MiaLabelProvider.NULL_PROVIDER);
    }

    public static final AbstractDistributionBounds create(
            String name, DomainType type,
            PropagationProvider propagationProvider,
            MiaLabelProvider pmaLabelProvider
            ) {
        // A null type throws NullPointerException from the switch. Only ordered sets get
        // enumerated bounds; every other type falls back to discrete bounds.
        switch (type) {
            case DISCRETE:
                return new DiscreteDistributionBounds(name, propagationProvider, pmaLabelProvider);

            case ORDERED_SET:
                return new EnumeratedDistributionBounds(name, propagationProvider, pmaLabelProvider);

            default:
                return new DiscreteDistributionBounds(name, propagationProvider, pmaLabelProvider);
        }
    }
}
