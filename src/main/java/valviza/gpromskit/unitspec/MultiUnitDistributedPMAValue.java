package valviza.gpromskit.unitspec;

import com.google.common.base.Objects;
import com.google.common.primitives.Ints;

import java.util.Arrays;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;

/**
 * Multi-unit distributed PMA value. Can contain different distributions across units, provided the distributions have
 * the same dimensions.
 */
public class MultiUnitDistributedPMAValue implements MultiUnitValueWithUom {

    /**
     * Holds one entry per unit, in unit order. Entries are replaced by setUomAndConvert.
     */
    private final DistributedPMAValue[] m_Values;
    private final USUpdater m_Updater;
    /**
     * Set only at construction and cleared only by setUomAndConvert. setElement leaves it
     * unchanged.
     */
    private boolean m_IsUomDifferent;

    /**
     * Creates an instance based on the given {@code values}. If a value is not already distributed, it is converted to
     * a distributed format using the specified {@code defaultValue}, which is assumed to have the same UoM as each of
     * the {@code values}. For ranges not covered by the {@code values}, use the extent of the specified
     * {@code bounds}.
     *
     * @param updater The {@code UnitSpec} updating service, to allow updates to persist across model units. Must not be
     * {@code null}
     * @param values The set of PMA values to populate the multi-unit values from. Must have at least one; must not be
     * {@code null}
     * @param defaultValue The default PMA value to use when converting a value into a distributed format. Must not be
     * {@code null}
     * @param bounds The distribution bounds to use to calculate ranges not covered by the {@code values}. Must have at
     * least one; must not be {@code null}
     */
    MultiUnitDistributedPMAValue(USUpdater updater, PMAValue[] values,
            PMAValue defaultValue, DistributionBounds[] bounds) {
        // values[0] is read before the loop, so an empty array fails here.
        m_Updater = updater;
        m_Values = new DistributedPMAValue[values.length];
        m_IsUomDifferent = false;
        DistributedPMAValue defValue = getDefaultValue(defaultValue, bounds);
        // The first unit's UoM is the reference. Any unit whose UoM differs marks the whole value
        // as UoM-different.
        UomChoice firstUom = getDistributedValue(defValue, values[0], bounds.length).getUom();
        int idx = 0;
        for (PMAValue value : values) {
            // A value that is not distributed, or whose dimension count differs from
            // bounds.length, is replaced by a value built from the default.
            m_Values[idx] = getDistributedValue(defValue, value, bounds.length);
            if (!Objects.equal(firstUom, m_Values[idx].getUom())) {
                m_IsUomDifferent = true;
            }
            idx++;
        }
    }

    /**
     * Gets the distributed PMA value instance to use for defaulting purposes, derived apppropriately from
     * {@code defaultValue}.
     */
    private static DistributedPMAValue getDefaultValue(PMAValue defaultValue, DistributionBounds[] bounds) {
        // A distributed default is used as is only when its dimension count matches bounds.length.
        // Otherwise a new one is sized from the bounds and keeps the default's UoM.
        if (defaultValue instanceof DistributedPMAValue) {
            DistributedPMAValue defValue = ((DistributedPMAValue)defaultValue);
            if (defValue.getDimensionCount() == bounds.length) {
                // We can use this as is
                return defValue;
            }
        }
        int[] defaultDims = getDefaultDimensions(bounds);
        return new DistributedPMAValue(new DistributedData(defaultDims), defaultValue.getUom());
    }

    /**
     * Gets the default dimensions for the specified set of {@code bounds}, for use when a default multi-dimensional
     * structure needs to be created. Each dimension is set to the extent of the bound at that index in {@code bounds},
     * with a minimum of one.
     */
    private static int[] getDefaultDimensions(DistributionBounds[] bounds) {
        // The minimum of one keeps every dimension at least size 1. For example, extents [0, 5]
        // give [1, 5].
        int[] dims = new int[bounds.length];
        int idx = 0;
        for (DistributionBounds elem : bounds) {
            dims[idx++] = Math.max(elem.getExtent(), 1);
        }
        return dims;
    }

    /**
     * Gets the distributed value to use that is based on {@code value}, falling back to {@code defValue} if needed.
     */
    private static DistributedPMAValue getDistributedValue(DistributedPMAValue defValue, PMAValue value, int dimCount) {
        // A mismatched or non-distributed value always falls back to a new instance built from
        // defValue, in this method's return.
        if (value instanceof DistributedPMAValue) {
            DistributedPMAValue distributedValue = ((DistributedPMAValue)value);
            if (distributedValue.getDimensionCount() == dimCount) {
                return distributedValue;
            }
        }
        return new DistributedPMAValue(defValue);
    }

    /**
     * Gets the element value for the specified index in each unit as a {@code MultiUnitStringValue}. If the element is
     * different across units or does not exist in all units, {@link MultiUnitStringValue#DIFFERENT} is returned; if
     * the common element is {@code null}, {@code null} is returned. Otherwise, the common value is returned.
     *
     * @param indices The set of indices for which to return the element value. Must have at least one; must not be
     * {@code null}
     * @return The {@code MultiUnitStringValue}. Will be equal to {@code DIFFERENT} if this contains differences across
     * the units; will be {@code null} if the common element is {@code null}
     */
    MultiUnitStringValue getElement(int[] indices) {
        // The check compares against the combined sizes from getDimensions, not against each
        // unit's own sizes.
        int[] maxIndices = getDimensions();
        if (Ints.lexicographicalComparator().compare(indices, maxIndices) > 0) {
            throw new IndexOutOfBoundsException();
        }
        String collated = null;
        boolean first = true;
        try {
            // The first unit sets the reference value. The first unit that differs returns
            // DIFFERENT straight away.
            for (DistributedPMAValue value : m_Values) {
                String element = value.getDistributedValue().getElement(indices);
                if (first) {
                    first = false;
                    collated = element;
                } else {
                    if (!Objects.equal(element, collated)) {
                        return MultiUnitStringValue.DIFFERENT;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            return MultiUnitStringValue.DIFFERENT;
        }
        return collated == null ? null : new MultiUnitStringValue(collated);
    }

    /**
     * Sets the element value for the specified set of {@code indices} to {@code newValue}. The same value is set
     * across all contained units.
     *
     * @param newValue The new value to set
     * @param indices The set of indices at which to set the value. Must not be {@code null}
     */
    void setElement(String newValue, int[] indices) {
        // Every unit is grown and written before the updater sees the values, so all units stay in
        // step.
        for (DistributedPMAValue value : m_Values) {
            DistributedData data = value.getDistributedValue();
            expandSizeIfNecessary(data, indices);
            data.setElement(newValue, indices);
        }
        // This always pushes the whole array, even when the new value equals the old one.
        m_Updater.setValues(m_Values);
    }

    /**
     * Ensures that {@code data} has an appropriate size in each dimension for the given {@code indices}. Increases the
     * size as required in each dimension, if the dimension size is less than 1 + ith index.
     */
    private static void expandSizeIfNecessary(DistributedData data, int[] indices) {
        // For each index, the dimension must be larger than the index. For example, size 3 with
        // index 4 grows to size 5. Sizes never shrink.
        for (int idx = 0; idx < indices.length; idx++) {
            if (data.getDimension(idx) <= indices[idx]) {
                data.setDimension(idx, indices[idx] + 1);
            }
        }
    }

    /**
     * Gets the set of dimension sizes for this multi-unit value. This is the overall max across the individual units.
     */
    int[] getDimensions() {
        // This returns null when there are no units. Units after the first must have at least as
        // many dimensions as the first.
        int[] result = null;
        for (DistributedPMAValue value : m_Values) {
            int[] nextDims = value.getDimensions();
            if (result == null) {
                // The first unit's array is copied so that taking the maximum below does not
                // change that unit's own dimensions.
                result = Arrays.copyOf(nextDims, nextDims.length);
            } else {
                for (int idx = 0; idx < result.length; idx++) {
                    // For example, dims [3, 2] and [4, 1] give [4, 2].
                    result[idx] = Math.max(result[idx], nextDims[idx]);
                }

            }
        }
        return result;
    }

    /**
     * Returns the distributed PMA values that comprise this multi-unit value. The order corresponds to the underlying
     * units. Never {@code null}.
     */
    public DistributedPMAValue[] getValues() {
        return m_Values;
    }

    /**
     * Sets the UoM to be the specified {@code uom} for each underlying PMA value, using the specified {@code converter}.
     * Note that the UoM difference state is reset.
     *
     * @param uom UoM to change to. Must not be {@code null}
     * @param converter {@code PmaValueConverter} instance to use to convert values (provided conversion is possible).
     * Must not be {@code null}
     */
    void setUomAndConvert(UomChoice uom, PmaValueConverter converter) {
        // The flag can be cleared because every unit is converted to the same uom below.
        m_IsUomDifferent = false;
        for (int i = 0; i < m_Values.length; i++) {
            // The converter's result must be a DistributedPMAValue, or the cast fails.
            m_Values[i] = (DistributedPMAValue)converter.convert(m_Values[i], uom);
        }
        m_Updater.setValues(m_Values);
    }

    @Override
    public UomChoice getUom() {
        if (m_IsUomDifferent) {
            throw new IllegalStateException("UoM is different across units");
        }
        // Once the UoM is known to be shared, the first unit stands for all of them.
        return m_Values[0].getUom();
    }

    @Override
    public boolean isUomDifferent() {
        return m_IsUomDifferent;
    }
}
