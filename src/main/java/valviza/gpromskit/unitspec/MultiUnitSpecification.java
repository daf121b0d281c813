/*
 * Gives a single view over the one or more UnitSpecification objects held in a UnitSpecContext. A
 * per-attribute specification is built the first time it is requested, from the attribute's
 * default value and its distribution bounds. It is then kept in a map keyed by attribute id.
 * Changing configuration modes or resetting to defaults empties that map and then fires a
 * configuration change through the one notifier. That notifier is also handed to every
 * specification built here.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.gpromskit.util.PathUtilities;
import valviza.path.DomainType;

public class MultiUnitSpecification
{
    /**
     * Holds the built specifications by attribute id. Entries live until setConfigurationModes or
     * resetToDefault clears the map, and an id with no attribute maps to null.
     */
    private final Map<String, MultiUnitPMASpecification> m_DataCache;
    private final UnitSpecContext                        m_Context;
    private MultiUnitSpecificationChangeNotifier         m_Notifier;

    public MultiUnitSpecification(final UnitSpecContext context)
    {
        m_DataCache = Maps.newHashMap();
        m_Context = context;
        // A context with an empty us array fails here with IllegalArgumentException, so every
        // constructed instance starts with at least one unit specification.
        Preconditions.checkArgument(context.us.length >= 1, "At least one US is required");
        m_Notifier = new MultiUnitSpecificationChangeNotifier();
    }

    private static PMAValue getDefaultFor(final PublicModelAttribute pma)
    {
        // A missing default becomes an empty string, which is paired with the attribute's
        // unit-of-measure choice.
        String defaultValue = pma.getDefaultValue();
        defaultValue = Strings.nullToEmpty(defaultValue);
        final UomChoice pmaUomChoice = PublicModelAttributes.getUomChoice(pma);
        return new ScalarPMAValue(defaultValue, pmaUomChoice);
    }

    private static DistributionBounds[] getBounds(final UnitSpecContext context, final String pmaId)
    {
        final PathUtilities.DomainDescription[] domains = PathUtilities.getDimensionInfo_NoNull(pmaId,
            context.project,
            context.unitModel);

        // No bounds are produced when any domain is continuous
        for (final PathUtilities.DomainDescription domainDescription : domains)
        {
            if (DomainType.CONTINUOUS.equals(domainDescription.type))
            {
                return new DistributionBounds[0];
            }
        }

        // Produces one bound per domain, in domain order. An attribute with no domains also yields
        // an empty array.
        final DistributionBounds[] result = new DistributionBounds[domains.length];

        int i = 0;
        // One label provider serves all domains of this attribute.
        final MiaLabelProvider labelProvider = new MiaLabelProvider(context.unitModel).useEmptyLabelWhenNoPmaName();
        for (final PathUtilities.DomainDescription dd : domains)
        {
            result[i++] = DistributionBoundsFactory.create(dd.expression.formatAsString(),
                dd.type,
                context.propagationProvider,
                labelProvider);
        }
        return result;
    }

    public MultiUnitPMASpecification get(final String pmaId)
    {
        // A stored null looks the same as a miss, so for an id with no attribute the lookup is
        // repeated on every call and null is returned each time.
        MultiUnitPMASpecification result = m_DataCache.get(pmaId);
        if (result == null)
        {
            result = createMultiUnitPmaSpecification(pmaId);
            m_DataCache.put(pmaId, result);
        }

        return result;
    }

    @Nullable
    private MultiUnitPMASpecification createMultiUnitPmaSpecification(final String pmaId)
    {
        // Only ids that m_Context.ums resolves to an attribute get a specification; any other id
        // yields null.
        final PublicModelAttribute pma = m_Context.ums.getPMA(pmaId);
        if (pma != null)
        {
            final PMAValue defaultPMAValue = getDefaultFor(pma);
            final DistributionBounds[] bounds = getBounds(m_Context, pmaId);
            return MultiUnitPMASpecification.createFrom(m_Context, pmaId, defaultPMAValue, bounds, m_Notifier);
        }

        return null;
    }

    public void setConfigurationModes(final Map<String, String> choices)
    {
        final MultiUnitConfigurationMode confModes = new MultiUnitConfigurationMode(m_Context.us);
        confModes.validateAndSetConfigurationModes(choices, m_Context.ums);
        // The cached specifications were built under the old modes, so the map is cleared before
        // listeners are told. A listener that calls get in response receives freshly built
        // specifications.
        m_DataCache.clear();
        m_Notifier.fireConfigurationChange();
    }

    public void resetToDefault()
    {
        for (final UnitSpecification unitSpec : m_Context.us)
        {
            unitSpec.resetToDefault();
        }

        // As in setConfigurationModes, the cache is dropped after every unit specification is
        // reset and before listeners are notified.
        m_DataCache.clear();
        m_Notifier.fireConfigurationChange();
    }

    public UnitSpecification[] getUnitSpecifications()
    {
        return m_Context.us;
    }

    public void addUnitSpecificationListener(final MultiUnitSpecificationListener listener)
    {
        m_Notifier.addUnitSpecificationListener(listener);
    }

    public void removeUnitSpecificationListener(final MultiUnitSpecificationListener listener)
    {
        m_Notifier.removeUnitSpecificationListener(listener);
    }

    public PMAGroupIterator newPMAGroupIteratorForTab(final String tabName)
    {
        // Groups come from UnitSpecification.getValidGroups over all unit specifications, not from
        // the cached attribute specifications.
        return new PMAGroupIterator(UnitSpecification.getValidGroups(m_Context.ums, m_Context.us),
            tabName,
            m_Context.ums.getTab());
    }
}
