package valviza.util;

import com.google.common.base.Objects;

/**
 *  This class facilitates processing of n values where they have one of the following possible states:
 *          {No values set, all values are equal, values have differing meanings}
 *  The class will maintain the value if all values are equal but will indicate that is it "mixed" if it sees 2 different values
 * 
 */
public class MultiValue<T>
{
    private T m_Default;

    private enum State {UNSET, CONSISTENT, MIXED};

    private State m_State = State.UNSET;

    private T m_Value = null;

    public static <T> MultiValue<T> usingDefault(T defaultValue)
    {
        return new MultiValue<T>(defaultValue);
    }

    public MultiValue(T defaultValue)
    {
        m_Default = defaultValue;
    }

    /**
     * The first merged value is kept. A later unequal value, compared null-safely, makes the state
     * MIXED, and further merges never leave that state.
     */
    public void merge(T newValue)
    {
        if (m_State == State.UNSET)
        {
            // A first merge of null gives a consistent null value, so getValueOrDefault then
            // returns null, not the default.
            m_Value = newValue;
            m_State = State.CONSISTENT;
        }
        else if (!Objects.equal(m_Value, newValue))
        {
            setIndeterminate();
        }

    }

    public void setDefault(T value)
    {
        m_Default = value;
    }

    public T getDefault()
    {
        return m_Default;
    }

    public void setValue(T value)
    {
        // Replaces any earlier MIXED state.
        m_Value = value;
        m_State = State.CONSISTENT;
    }

    /**
     * Informs the caller if any value was provided.
     * @return true if and only if a value was provided via
     *         {@link #setValue(Object)} or {@link #merge(Object)}.
     */
    public boolean isValueSet()
    {
        assert checkInvariants();
        return m_State != State.UNSET;
    }

    public T getValueOrDefault()
    {
        assert checkInvariants();
        // UNSET and MIXED both yield the default.
        return isIndeterminate() ? m_Default : m_Value;
    }

    public void setIndeterminate()
    {
        assert checkInvariants();
        m_Value = null;
        m_State = State.MIXED;
    }

    public boolean isIndeterminate()
    {
        assert checkInvariants();
        return m_State == State.MIXED || m_State == State.UNSET;
    }

    @Override
    public String toString()
    {
        return "MultiValue [default: " + m_Default + ", state: " + m_State + ", value: " + m_Value + "]";
    }

    /**
     * Only the CONSISTENT state may hold a non-null value.
     */
    private boolean checkInvariants()
    {
        if (m_State == State.CONSISTENT)
        {
            return true;
        }

        return m_Value == null;
    }
}
