/*
 * Connects a unit-of-measure selector to one multi-unit attribute value in the unit specification
 * dialog. When the user picks a unit, the value is switched to it through a converter and the
 * editor is then refreshed. The converter is chosen once, at creation, from the variable type the
 * completion query reports for the attribute id.
 */
package valviza.gpromskit.unitspec;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.metrology.core.Metrology;
import valviza.util.ServiceLocator;

/**
 * A {@code UomChangeListener} that is tied to {@code UnitSpecDialog}. This
 * listener updates the dialog whenever the value's units are changed by the
 * user.
 */
class UnitSpecUomChangeListener implements UomChangeListener {
    private final SpecificationValueEditor m_Editor;
    private final MultiUnitPMAValue m_MultiUnitPmaValue;
    private final PmaValueConverter m_PmaValueConverter;

    public static UnitSpecUomChangeListener create(SpecificationValueEditor editor,
            MultiUnitPMAValue multiUnitPMAValue, String pmaId, UnitSpecContext context) {

        PmaValueConverter pmaValueConverter = createPmaValueConverter(pmaId, context);

        return new UnitSpecUomChangeListener(editor, multiUnitPMAValue, pmaValueConverter);
    }

    /**
     * With no variable type known, an identity converter is used. Otherwise a converter is built
     * from the Metrology service in the ServiceLocator, the type's delta flag, and the context's
     * expression factory.
     */
    private static PmaValueConverter createPmaValueConverter(String pmaId, UnitSpecContext context) {
        PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(context.completionQuery);
        VariableTypeEntity variableType = pmaQuery.getVariableType(pmaId);
        PmaValueConverter converter;
        if (variableType == null) {
            converter = new IdentityPmaValueConverter();
        } else {
            Metrology metrology = ServiceLocator.get(Metrology.class);
            converter = new DefaultPmaValueConverter(metrology, variableType.isDelta(), context.expressionFactory);
        }

        return converter;
    }

    @VisibleForTesting
    UnitSpecUomChangeListener(SpecificationValueEditor editor, MultiUnitPMAValue multiUnitPMAValue,
            PmaValueConverter pmaValueConverter) {
        m_Editor = checkNotNull(editor);
        m_MultiUnitPmaValue = checkNotNull(multiUnitPMAValue);
        m_PmaValueConverter = checkNotNull(pmaValueConverter);
    }

    @Override
    public void uomChanged(UomChoice uom) {
        // The value is converted before the editor is refreshed, so update shows the value in the
        // new unit.
        m_MultiUnitPmaValue.setUom(uom, m_PmaValueConverter);
        m_Editor.update();
    }
}
