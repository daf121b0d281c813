package valviza.gpromskit.unitspec;

import com.google.common.base.Objects;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.umsbase.PMAValue;

/**
 * Multi-unit scalar PMA value. Can contain different strings and UoMs across units.
 */
public class MultiUnitScalarPMAValue implements MultiUnitValueWithUom {

    private final USUpdater m_Updater;
    private boolean m_IsValueDifferent;
    private boolean m_IsUomDifferent;
    /**
     * This is kept as given, even if it is not scalar. isDefault compares it against the first
     * unit's value.
     */
    private final PMAValue m_Default;
    /**
     * Units may share the same ScalarPMAValue instance, both from defaulting here and from
     * setPmaValue.
     */
    private ScalarPMAValue[] m_Values;

    /**
     * Creates an instance based on {@code values}. If a value is not a scalar value, it is replaced using
     * {@code defaultValue}.
     *
     * @param updater The {@code UnitSpec} updating service, to allow updates to persist across model units. Must not be
     * {@code null}
     * @param values The values to populate the multi-unit value with. Must have at least one; values may be of mixed
     * type. Must not be {@code null}
     * @param defaultValue The value to use when replacing a non-scalar value with a scalar value, and to use as the
     * default for the multi-unit value. Must not be {@code null}
     */
    MultiUnitScalarPMAValue(USUpdater updater, PMAValue[] values, PMAValue defaultValue) {
        m_Updater = updater;
        m_IsValueDifferent = false;
        m_IsUomDifferent = false;
        m_Default = defaultValue;
        // When the default is not scalar, an empty-string scalar in the default's UoM is used
        // instead.
        ScalarPMAValue defValue = getValueIfScalarElseDefault(defaultValue, new ScalarPMAValue("", defaultValue.getUom()));
        m_Values = new ScalarPMAValue[values.length];
        int idx = 0;
        ScalarPMAValue collatedValue = null;
        for (PMAValue value : values) {
            // Non-scalar and null values are replaced by defValue, so the array never holds null.
            ScalarPMAValue currentValue = getValueIfScalarElseDefault(value, defValue);
            // Every unit is compared with the first unit, not with its neighbour.
            if (collatedValue == null) {
                // Base collation off first value
                collatedValue = currentValue;
            } else {
                // Compare current value to collated value
                checkForDifferences(collatedValue, currentValue);
            }
            m_Values[idx++] = currentValue;
        }
    }

    /**
     * Determines if there are any differences between {@code collatedValue} and {@code currentValue}. If so, sets the
     * appropriate difference flags.
     */
    private void checkForDifferences(ScalarPMAValue collatedValue, ScalarPMAValue currentValue) {
        // Once a flag is set it stays set, so it is checked only while still false. Scalar strings
        // are compared with equals, so the first unit's string must not be null.
        if (!m_IsValueDifferent) {
            if (!currentValue.getScalarValue().equals(collatedValue.getScalarValue())) {
                m_IsValueDifferent = true;
            }
        }
        if (!m_IsUomDifferent) {
            if (!Objects.equal(currentValue.getUom(), collatedValue.getUom())) {
                m_IsUomDifferent = true;
            }
        }
    }

    /**
     * Returns the given {@code value} if it is a {@code ScalarPMAValue}; otherwise returns {@code defaultValue}.
     */
    private static ScalarPMAValue getValueIfScalarElseDefault(PMAValue value, ScalarPMAValue defaultValue) {
        return value instanceof ScalarPMAValue ? ((ScalarPMAValue)value) : defaultValue;
    }

    /**
     * Returns {@code true} if the underlying structure stores different values across each contained unit.
     */
    boolean isValueDifferent() {
        return m_IsValueDifferent;
    }

    /**
     * Returns {@code true} if the underlying structure stores different UoMs across each contained unit.
     */
    @Override
    public boolean isUomDifferent() {
        return m_IsUomDifferent;
    }

    /**
     * Returns {@code true} if the values are the same across units and equal to the default value.
     */
    public boolean isDefault() {
        // Only the first unit is compared, which is enough once all values are known to be equal.
        return !m_IsValueDifferent && m_Default != null && m_Default.equals(m_Values[0]);
    }

    /**
     * Gets the element value at the individual value level as a {@code ScalarPMAValue}. An exception to this can occur
     * if elements are different across units (indicated by {@link #isValueDifferent()}).
     */
    ScalarPMAValue getScalarPMAValue() {
        if (m_IsValueDifferent) {
            throw new IllegalStateException("Value is different across units");
        }
        return m_Values[0];
    }

    /**
     * Gets the element value at the individual value level. Exceptions to this can occur if elements are different
     * across units (indicated by {@link #isValueDifferent()})
     */
    String getScalarValue() {
        if (m_IsValueDifferent) {
            throw new IllegalStateException("Value is different across units");
        }
        return m_Values[0].getScalarValue();
    }

    /**
     * Gets the UoM at this individual level. An exception to this can occur if UoMs are different across units
     * (indicated by {@link #isUomDifferent()}).
     */
    @Override
    public UomChoice getUom() {
        if (m_IsUomDifferent) {
            throw new IllegalStateException("UoM is different across units");
        }
        return m_Values[0].getUom();
    }

    /**
     * Sets the PMA value for this item for each contained unit.
     *
     * @param value {@code ScalarPmaValue} instance to set. Must not be {@code null}
     */
    void setPmaValue(ScalarPMAValue value) {
        // Only change anything if different
        if (m_IsValueDifferent || m_IsUomDifferent || !m_Values[0].equals(value)) {
            m_IsValueDifferent = false;
            m_IsUomDifferent = false;
            for (int idx = 0; idx < m_Values.length; idx++) {
                m_Values[idx] = value;
            }
        }
        // The updater is called even when nothing changed locally, so the units always receive the
        // value.
        m_Updater.setSingleValue(value);
    }

    /**
     * Sets the UoM for each underlying PMA value to be the specified {@code uom}, using the specified {@code converter}
     * to perform a conversion of the underlying value.
     *
     * @param uom {@code UomChoice} instance to set for the UoM. Must not be {@code null}
     * @param converter The converter to use to perform the UoM conversion (provided it can be done)
     */
    void setUomAndConvert(UomChoice uom, PmaValueConverter converter) {
        // Only change if different
        if (m_IsUomDifferent || !Objects.equal(m_Values[0].getUom(), uom)) {
            m_IsUomDifferent = false;
            for (int idx = 0; idx < m_Values.length; idx++) {
                // The converter's result must be a ScalarPMAValue, or the cast fails. Value
                // differences between units are kept.
                m_Values[idx] = (ScalarPMAValue)converter.convert(m_Values[idx], uom);
            }
        }
        m_Updater.setValues(m_Values);
    }
}
