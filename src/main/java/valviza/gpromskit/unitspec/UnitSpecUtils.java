/*
 * Builds HTML tooltips for attributes shown in unit specifications. MiaTooltipBuilder collects a
 * formatted description and a "Unit:" paragraph, then wraps them in html and body tags, or yields
 * null when there is nothing to show. The public methods choose between an attribute tooltip, when
 * a path maps to a model input attribute, and a language tooltip resolved through a model query on
 * the root process.
 */
package valviza.gpromskit.unitspec;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.annotation.Nullable;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Entity;
import valviza.gpromskit.completion.AttributeResultItem;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.AbstractFileMajorEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.HtmlUtils;

/**
 * A collection of unit specification utility methods.
 */
public final class UnitSpecUtils {

    /**
     * A utility class for creating a tooltip for Model Input Attribute.
     * Creates a tooltip in the following manner:
     *
     * <p>
     * Description
     * <p>
     * Unit: {@code reference unit}
     */
    private static class MiaTooltipBuilder {
        private final PublicModelAttribute m_Pma;
        private final StringBuilder m_Tooltip;
        /**
         * Once withReferenceUnit gets a null model this stays false, and build returns null even
         * if a description was added.
         */
        private boolean m_IsValid = true;

        public MiaTooltipBuilder(PublicModelAttribute pma) {
            m_Pma = checkNotNull(pma);
            m_Tooltip = new StringBuilder();
        }

        public MiaTooltipBuilder withDescription() {
            String description = m_Pma.getDescription();
            if (description != null) {
                m_Tooltip.append(HtmlUtils.formatPlainOrHtmlText(description));
            }

            return this;
        }

        public MiaTooltipBuilder withReferenceUnit(@Nullable ModelEntity model) {
            if (model == null) {
                m_IsValid = false;
            } else {
                String uomSymbol = PublicModelAttributes.resolveUomSymbolForResults(m_Pma, model);
                // An empty symbol adds no unit paragraph, so an attribute without a reference unit
                // shows only its description.
                if (!uomSymbol.isEmpty()) {
                    m_Tooltip.append("<p>").append("Unit: " + uomSymbol).append("</p>");
                }
            }

            return this;
        }

        @Nullable
        public String build() {
            // Null when the model was missing or nothing was appended, for example when there is
            // no description and the unit symbol is empty.
            if (!m_IsValid || m_Tooltip.length() == 0) {
                return null;
            }

            return "<html><body>" + m_Tooltip.toString() + "</body></html>";
        }
    }

    /** Not instantiable. */
    private UnitSpecUtils() {
    }

    @Nullable
    public static String getMiaTooltipIfMiaElseLanguage(String path, @Nullable PathToMia pathToMia,
            ProcessProvider processProvider) {

        // The language tooltip is computed before the choice is made, so the model query runs even
        // when the attribute tooltip is returned.
        return getMiaTooltipIfMiaElseLanguage(path, pathToMia, getLanguageTooltip(path, processProvider));
    }

    @Nullable
    public static String getMiaTooltipIfMiaElseLanguage(String path, @Nullable PathToMia pathToMia,
            String languageTooltip) {

        // When pathToMia is present but its owner is null, the result is null rather than the
        // language tooltip.
        return (pathToMia == null ? languageTooltip
                : getTooltipForMiaWithReferenceUnit(pathToMia.getPma(), pathToMia.getOwner()));
    }

    @Nullable
    public static String getTooltipForMiaWithReferenceUnit(PublicModelAttribute pma, @Nullable ModelEntity model) {
        return new MiaTooltipBuilder(pma).withDescription().withReferenceUnit(model).build();
    }

    @Nullable
    public static String getTooltipForMiaDescriptionOnly(PublicModelAttribute pma) {
        // The reference unit step is left out, so the validity flag stays true and null comes back
        // only when nothing was appended.
        return new MiaTooltipBuilder(pma).withDescription().build();
    }

    @Nullable
    public static String getLanguageTooltip(String path, ProcessProvider processProvider) {
        ProcessEntity processEntity = processProvider.getRootEntity();
        Entity scope = processProvider.getScope();

        // Null without a root process or when the scope is not a file-level entity.
        if (processEntity == null || !(scope instanceof AbstractFileMajorEntity)) {
            return null;
        }

        GpromsModelQuery query = new GpromsModelQuery(processEntity, processEntity.getProject());
        // The attribute type is resolved first and then passed to resolvePath; an unresolved path
        // gives a null tooltip.
        SymbolCategory symbolCategory = query.resolveAttributeType(path);
        AttributeResultItem result = query.resolvePath(path, symbolCategory);

        return (result == null ? null : result.getLongInfoText(processEntity.getProject()));
    }
}
