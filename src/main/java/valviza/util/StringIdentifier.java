package valviza.util;

import com.google.common.base.Preconditions;

/**
 * Base class for an immutable {@link String} based identifier.
 */
public abstract class StringIdentifier
{

    private final String m_Id;

    /**
     * Constructor.
     *
     * @param identifier The string value of the identifier.
     */
    protected StringIdentifier(String identifier)
    {
        // Null identifiers are rejected, so equals and hashCode never see null.
        m_Id = Preconditions.checkNotNull(identifier);
    }

    @Override
    public final boolean equals(Object obj)
    {
        // An exact class match is required, so identifiers of two different subclasses are never
        // equal, even with the same string.
        if (obj == null || obj.getClass() != getClass())
        {
            return false;
        }

        StringIdentifier that = (StringIdentifier) obj;
        return this.m_Id.equals(that.m_Id);
    }

    @Override
    public final int hashCode()
    {
        return m_Id.hashCode();
    }

    @Override
    public String toString()
    {
        return m_Id;
    }

}
