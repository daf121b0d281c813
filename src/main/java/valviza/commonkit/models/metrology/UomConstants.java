/*
 * Holds the reserved names "unknown" and "no_unit" and a ready-made no-unit UnitOfMeasurement
 * built from them. Static fields initialise in declaration order. NO_UOM reads NO_UOM_NAME,
 * NO_UOM_LABEL and NO_QUANTITY_TYPE_NAME, so those must stay declared above it.
 */
package valviza.commonkit.models.metrology;

import com.google.common.base.Throwables;

import valviza.metrology.core.QuantityTypeName;
import valviza.metrology.core.QuantityTypeNameImpl;
import valviza.metrology.core.UnitOfMeasurement;
import valviza.metrology.core.UnitOfMeasurementImpl;
import valviza.metrology.core.UomLabel;
import valviza.metrology.core.UomLabelImpl;
import valviza.metrology.core.UomName;
import valviza.metrology.core.UomNameImpl;
import valviza.metrology.core.UomSymbol;
import valviza.metrology.core.exceptions.InvalidMetrologyNameException;
import valviza.metrology.core.exceptions.InvalidUomLabelException;

public final class UomConstants {

    /**
     * Package-private, unlike NO_UOM_NAME; other packages obtain it through
     * UomChoice.createUnknownUom.
     */
    static final UomName UNKNOWN_UOM_NAME = UomNameImpl.create("unknown");

    public static final UomName NO_UOM_NAME = UomNameImpl.create("no_unit");

    private static final UomLabel NO_UOM_LABEL = createNoUomLabel();

    public static final QuantityTypeName NO_QUANTITY_TYPE_NAME = createNoQuantityTypeName();

    public static final UnitOfMeasurement NO_UOM = createNoUom();

    private UomConstants() {
    }

    private static UomLabel createNoUomLabel() {
        try {
            return new UomLabelImpl("no unit");
        } catch (InvalidUomLabelException e) {
            // The label is a fixed literal, so this branch is taken only if label validation
            // rejects it. The exception is rethrown unchecked, which makes initialisation of this
            // class fail.
            throw Throwables.propagate(e);
        }
    }

    private static QuantityTypeName createNoQuantityTypeName() {
        try {
            return new QuantityTypeNameImpl("no_quantity_type");
        } catch (InvalidMetrologyNameException e) {
            throw Throwables.propagate(e);
        }
    }

    private static UnitOfMeasurement createNoUom() {
        // With an empty symbol and the label "no unit", symbol-and-name formatting of this unit
        // gives "(no unit)".
        return new UnitOfMeasurementImpl(NO_UOM_NAME, NO_UOM_LABEL, createEmptySymbol(), NO_QUANTITY_TYPE_NAME, null);
    }

    private static UomSymbol createEmptySymbol() {
        // The anonymous symbol returns "" on every call.
        return new UomSymbol() {

            @Override
            public String asString() {
                return "";
            }
        };
    }
}
