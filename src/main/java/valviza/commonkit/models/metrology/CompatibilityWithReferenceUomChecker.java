/*
 * Decides whether a chosen unit can be converted to the reference unit of a model symbol path and
 * throws CannotConvertToReferenceUomException carrying the first problem found. The reference unit
 * comes from the resolver. The problems are tried in this order: resolver failures, a reference
 * name unknown to Metrology, then incompatibility. Each problem is mapped to one reason template,
 * and a null reason means the choice passes.
 */
package valviza.commonkit.models.metrology;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.exceptions.CannotConvertToReferenceUomException;
import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.commonkit.models.metrology.exceptions.VariableTypeNotFoundException;
import valviza.metrology.core.Metrology;

public class CompatibilityWithReferenceUomChecker {

    private final String m_ModelSymbolPath;
    private final UomChoice m_UomChoice;
    private final ReferenceUomResolver m_ReferenceUomResolver;
    private final Metrology m_Metrology;

    public CompatibilityWithReferenceUomChecker(String modelSymbolPath, UomChoice uom, ReferenceUomResolver referenceUomResolver, Metrology metrology) {
        m_ModelSymbolPath = checkNotNull(modelSymbolPath);
        m_UomChoice = checkNotNull(uom);
        m_ReferenceUomResolver = checkNotNull(referenceUomResolver);
        m_Metrology = checkNotNull(metrology);
    }

    /**
     * Returns normally when no reason was produced, so callers only need to handle the exception.
     */
    public void check() throws CannotConvertToReferenceUomException {
        String reason = createCannotConvertToReferenceUomReason();
        if (reason != null) {
            throw new CannotConvertToReferenceUomException(reason);
        }
    }

    @Nullable
    private String createCannotConvertToReferenceUomReason() {
        UomChoice referenceUom;
        try {
            referenceUom = m_ReferenceUomResolver.resolve(m_ModelSymbolPath);
        } catch (ModelSymbolNotFoundException e) {
            // Each resolver failure is turned into reason text, so check reports it through its
            // own exception type instead of the resolver's.
            return String.format(CannotConvertToReferenceUomReasonMessage.REFERENCE_UOM_UNKNOWN_MODEL_ATTRIBUTE_NOT_FOUND.message, e.getPath());
        } catch (VariableTypeNotFoundException e) {
            return String.format(CannotConvertToReferenceUomReasonMessage.REFERENCE_UOM_UNKNOWN_VARIABLE_TYPE_NOT_FOUND.message, e.getVariableTypeName());
        }
        // Only a named reference unit is checked for existence. A plain-text reference goes
        // straight to the compatibility test, and the chosen unit itself is not checked for
        // existence here.
        if (referenceUom.isUomName() && !m_Metrology.contains(referenceUom.getUomName())) {
            return String.format(CannotConvertToReferenceUomReasonMessage.REFERENCE_UOM_NOT_FOUND.message, referenceUom.getUomName().asString());
        }
        return createMessageIfIncompatible(referenceUom);
    }

    @Nullable
    private String createMessageIfIncompatible(UomChoice referenceUom) {
        UomChoiceCompatibilityChecker compatibilityChecker = new UomChoiceCompatibilityChecker(m_Metrology);
        // A fresh checker is built for each call; it keeps only the Metrology reference, so
        // nothing carries over between calls.
        if (!compatibilityChecker.areCompatible(m_UomChoice, referenceUom)) {
            return createReasonForIncompatibleUom(m_UomChoice, referenceUom);
        }
        return null;
    }

    private String createReasonForIncompatibleUom(UomChoice uomChoice, UomChoice referenceUom) {
        // Named units appear in single quotes and plain text in double quotes, as in: Unit of
        // measurement "lbs" is incompatible with the reference unit 'm (metre)'.
        UomFormatter uomFormatter = new ProblemMessageUomFormatter(m_Metrology);
        return String.format(CannotConvertToReferenceUomReasonMessage.UOM_INCOMPATIBLE_WITH_REFERENCE_UOM.message, uomFormatter.resolveAndFormat(uomChoice), uomFormatter.resolveAndFormat(referenceUom));
    }
}
