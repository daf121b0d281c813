/*
 * Maps model paths to display labels by looking each one up under a root entity fetched from an
 * entity provider. A path with no matching model attribute keeps the path itself as label through
 * getLabelFor, or gives null through getLabelIfFound. Instances are immutable. showLocations and
 * useEmptyLabelWhenNoPmaName return new providers with one option switched on and the same root
 * provider.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConstantEntityProvider;
import valviza.gpromskit.models.EntityProvider;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.StringUtils;

public class MiaLabelProvider {

    /**
     * Shared provider built with a null root entity.
     */
    public static final MiaLabelProvider NULL_PROVIDER = new MiaLabelProvider((BaseModelEntity) null);

    @VisibleForTesting
    final EntityProvider<? extends BaseModelEntity> m_RootProvider;
    @VisibleForTesting
    final boolean m_ShowLocations;
    /**
     * When true, an attribute that is found but lacks a non-blank PMA name gets "" instead of a
     * compact label.
     */
    private final boolean m_UseEmptyLabelWhenNoPmaName;

    public MiaLabelProvider(BaseModelEntity root) {
        this(new ConstantEntityProvider(root));
    }

    public MiaLabelProvider(EntityProvider<? extends BaseModelEntity> rootProvider) {
        this(rootProvider, false, false);
    }

    @VisibleForTesting
    MiaLabelProvider(EntityProvider<? extends BaseModelEntity> rootProvider, boolean outputTabAndUnitNames, boolean useEmptyLabelWhenNoPmaName) {
        this.m_RootProvider = rootProvider;
        this.m_ShowLocations = outputTabAndUnitNames;
        this.m_UseEmptyLabelWhenNoPmaName = useEmptyLabelWhenNoPmaName;
    }

    /**
     * @return A labels provider that will output unit and tab name information in addition to the PMA label.
     */
    public MiaLabelProvider showLocations() {
        return new MiaLabelProvider(this.m_RootProvider, true, this.m_UseEmptyLabelWhenNoPmaName);
    }

    /**
     * @return A labels provider that returns an empty label for model attributes without a PMA name.
     */
    public MiaLabelProvider useEmptyLabelWhenNoPmaName() {
        return new MiaLabelProvider(this.m_RootProvider, this.m_ShowLocations, true);
    }

    public List<String> getLabelsFor(Collection<String> paths) {
        // One label per path, in the iteration order of the collection.
        List<String> labels = Lists.newArrayListWithCapacity(paths.size());
        for (String path : paths) {
            labels.add(getLabelFor(path));
        }
        return labels;
    }

    public String getLabelFor(String path) {
        final String label = getLabelIfFound(path);
        return label == null ? path : label;
    }

    public String getLabelIfFound(String path) {
        // The root entity is fetched on every call, not cached.
        final BaseModelEntity modelEntity = m_RootProvider.getRootEntity();
        final PathToMia unitAndMia = searchForMatchingMia(modelEntity, path);
        if (unitAndMia == null) {
            return null;
        }

        // This is checked before the label is built, so the location prefix is skipped as well.
        if (m_UseEmptyLabelWhenNoPmaName && StringUtils.isNullOrEmptyOrWhitespace(unitAndMia.getPma().getName())) {
            return "";
        }

        String label = unitAndMia.getCompactLabel(modelEntity);
        if (m_ShowLocations) {
            // With locations on, a label "X" in tab "Main" becomes "UNIT X (tab 'Main')". Without
            // a unique tab, only the prefix is added.
            label = "UNIT " + label;
            final ReadOnlyUms ums = unitAndMia.getUMS();
            String tab = findTab(ums, unitAndMia.getPma());
            if (tab != null) {
                label += " (tab '" + tab + "')";
            }
        }

        return label;
    }

    @VisibleForTesting
    PathToMia searchForMatchingMia(BaseModelEntity modelEntity, String path) {
        return PathToMia.searchForMatchingMia(modelEntity, path);
    }

    private String findTab(ReadOnlyUms ums, PublicModelAttribute pma) {
        // With one tab or none there is nothing to tell apart, so no tab is shown.
        if (ums.getTab().length <= 1) {
            return null;
        }

        String tab = null;
        for (PMAGroup group : ums.getPMAGroup()) {
            for (PMARef ref : group.getPMA()) {
                if (ref.getId().equalsIgnoreCase(pma.getID())) {
                    // Ids and tab names compare ignoring case. If the PMA is referenced from two
                    // different tabs, no tab is reported, and if it is not referenced at all the
                    // result is also null.
                    if (tab == null || tab.equalsIgnoreCase(ref.getTab())) {
                        tab = ref.getTab();
                    } else return null;
                }
            }
        }
        return tab;
    }
}
