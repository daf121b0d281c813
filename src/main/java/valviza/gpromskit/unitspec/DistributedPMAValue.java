package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.expression.Expression;
import valviza.expression.ExpressionFactory;
import valviza.expression.Expressions;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.SparseArrayElement;

/**
 * Implementation of a distributed PMA value which is immutable except for an {@link #m_Uom UOM}.
 */
public class DistributedPMAValue implements PMAValue {
    private final DistributedData m_Data;
    @Nullable
    private UomChoice m_Uom;

    /**
     * Creates a new {@link DistributedPMAValue}.
     *
     * @param data the {@link #getDistributedValue() value}. Must not be {@code null}.
     * @param uom  the {@link #getUom() UOM}. Maybe {@code null}.
     * @throws NullPointerException if {@code data} is {@code null}.
     */
    DistributedPMAValue(DistributedData data, @Nullable UomChoice uom) {
        m_Data = Preconditions.checkNotNull(data);
        m_Uom = uom;
    }

    /**
     * Creates a new {@link DistributedPMAValue} without a {@link #getUom() UOM}.
     *
     * @param data the {@link #getDistributedValue() value}.
     */
    @VisibleForTesting
    DistributedPMAValue(DistributedData data) {
        this(data, null);
    }

    /**
     * Copy constructor creating a copy of the distributed data of {@code other} and sharing its UOM.
     *
     * @param other the {@link PMAValue} to copy.
     */
    DistributedPMAValue(DistributedPMAValue other) {
        m_Data = new DistributedData(other.m_Data);
        m_Uom = other.m_Uom;
    }

    @Override
    public boolean isScalar() {
        return false;
    }

    @Override
    public String getScalarValue() throws UnsupportedOperationException {
        // Distributed values have no scalar form, so callers check isScalar first.
        throw new UnsupportedOperationException();
    }

    @Override
    public DistributedData getDistributedValue() {
        // Returns the backing data itself, not a copy.
        return m_Data;
    }

    @Override
    public int getDimensionCount() {
        return m_Data.getDimensionCount();
    }

    @Override
    public int[] getDimensions() {
        return m_Data.getDimensions();
    }

    @Override
    public String getElementAt(int[] pos) {
        // A position with the wrong number of indices gives null instead of an exception.
        if (pos.length != m_Data.getDimensionCount())
            return null;
        return m_Data.getElement(pos);
    }

    @Override
    @Nullable
    public UomChoice getUom() {
        return m_Uom;
    }

    @Override
    public boolean containsPathReference(ExpressionFactory expressionFactory) {
        // Stops at the first element that parses to an expression with a reference. Text that does
        // not parse counts as no reference, and empty data gives false.
        boolean containsPath = false;
        for (SparseArrayElement<String> element : m_Data) {
            final Expression expression = expressionFactory.parseExpression(element.getValue());
            containsPath = expression != null && Expressions.containsReference(expression);
            if (containsPath)
                break;
        }
        return containsPath;
    }

    @Override
    public PMAValue derive(@Nullable UomChoice derivedUomName) {
        // The data is copied, so the derived value does not share storage with this one.
        return new DistributedPMAValue(new DistributedData(m_Data), derivedUomName);
    }

    /**
     * Returns a string describing the number of dimensions.
     *
     * @return a string describing the number of dimensions
     */
    @Override
    public String toString() {
        return m_Data.getDimensionCount() + "-dimensional distributed value";
    }

    /**
     * Returns the hash code of this distributed value. Two such values that are {@link #equals(Object)
     * equal} have the same hash code.
     *
     * @return the hash code to use
     */
    @Override
    public int hashCode() {
        // Hash and equality both cover data and UOM, which keeps them consistent.
        return Objects.hashCode(m_Data, m_Uom);
    }

    /**
     * Checks whether this object equals another object. It does so if 1) the other object is a {@link DistributedPMAValue} and 2) both
     * objects have the same {@link #m_Data distributed value} and {@link #m_Uom UOM}.
     *
     * @param obj the other object to compare with
     * @return {@code true} when the method arguments is a {@link DistributedPMAValue} with the same UOM and distributed value,
     * {@code false} otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof DistributedPMAValue))
            return false;

        // check content
        DistributedPMAValue other = (DistributedPMAValue) obj;
        return m_Data.equals(other.m_Data) && Objects.equal(m_Uom, other.m_Uom);
    }

    @Override
    public DistributedPMAValue clone() {
        // Goes through the copy constructor: a new DistributedData is built from this one, and the
        // UOM instance is shared.
        return new DistributedPMAValue(this);
    }
}
