/*
 * Immutable unit of measurement whose kind is decided by one nullable field: with no conversion it
 * is a coherent SI unit, otherwise the conversion names the target unit it is defined against.
 * Compatibility between two units compares only their quantity type names.
 */
package valviza.metrology.core;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

@Immutable
public class UnitOfMeasurementImpl implements UnitOfMeasurement {
    private final UomName m_Name;
    private final UomLabel m_Label;
    private final UomSymbol m_Symbol;
    private final QuantityTypeName m_QuantityType;
    private final UomConversion m_UomConversion;

    public UnitOfMeasurementImpl(UomName name, UomLabel label, UomSymbol symbol, QuantityTypeName quantityType,
                                 UomConversion uomConversion) {
        m_Name = checkNotNull(name);
        m_Label = checkNotNull(label);
        m_Symbol = checkNotNull(symbol);
        m_QuantityType = checkNotNull(quantityType);
        // Null is allowed here and is what makes isCoherentSiUnit return true.
        m_UomConversion = uomConversion;
    }
    @Override
    public UomName getName() {
        return m_Name;
    }

    @Override
    public String getNameAsString() {
        return m_Name.asString();
    }

    @Override
    public UomLabel getLabel() {
        return m_Label;
    }

    @Override
    public QuantityTypeName getQuantityType() {
        return m_QuantityType;
    }

    @Override
    public UomSymbol getSymbol() {
        return m_Symbol;
    }

    @Override
    public UomName getTargetUom() {
        // A coherent unit has no conversion and so no target; callers should check
        // isCoherentSiUnit first.
        if (isCoherentSiUnit()) {
            throw new UnsupportedOperationException();
        }
        return m_UomConversion.getTargetUom();
    }

    @Override
    public boolean isCoherentSiUnit() {
        return m_UomConversion == null;
    }

    @Override
    @Nullable
    public UomConversion getUomConversion() {
        return m_UomConversion;  // will be null for coherent SI units
    }

    @Override
    public boolean isCompatibleWith(UnitOfMeasurement uom) {
        // Compares with QuantityTypeName equals; a null argument throws NullPointerException.
        return getQuantityType().equals(uom.getQuantityType());
    }
}
