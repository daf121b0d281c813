package valviza.util;

import com.google.common.base.Preconditions;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

/**
 * Represents an actual element in a {@link SparseArray}.
 * This is an immutable value type.
 *
 */
@Immutable
public final class SparseArrayElement<T>
{

    private final T m_Value;
    private final int[] m_Indices;

    public SparseArrayElement(T value, int[] indices)
    {
        // Null is rejected; an element always represents a non-empty cell. The indices are copied
        // in and out so the element stays unchanged.
        m_Value = Preconditions.checkNotNull(value);
        m_Indices = Arrays.copyOf(indices, indices.length);
    }

    public T getValue()
    {
        return m_Value;
    }

    public int[] getIndices()
    {
        return Arrays.copyOf(m_Indices, m_Indices.length);
    }

}
