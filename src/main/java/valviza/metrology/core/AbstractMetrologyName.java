/*
 * Holds a name string shared by metrology name types, with case-insensitive equality limited to
 * objects of the same runtime class. The constructor does not validate, so subclasses must call
 * validate themselves to reject names that StringUtils.validateIdentifier flags.
 */
package valviza.metrology.core;

import com.google.common.base.Objects;

import javax.annotation.concurrent.Immutable;

import valviza.metrology.core.exceptions.InvalidMetrologyNameException;
import valviza.util.StringUtils;

/**
 * Base class for different types of metrology names.
 */
@Immutable
abstract class AbstractMetrologyName {

    // Attributes

    protected final String       m_Name;

    // Construction

    protected AbstractMetrologyName(final String name) {
        m_Name = name;
    }

    protected void validate() throws InvalidMetrologyNameException {
        // Any non-null result from validateIdentifier counts as invalid.
        if (StringUtils.validateIdentifier(m_Name) != null) {
            throw new InvalidMetrologyNameException();
        }
    }

    // Public Methods

    public String asString() {
        return m_Name;
    }


    //==================================================================================================================
    // Equality And Hashing

    @Override
    public boolean equals(final Object other) {
        if (    other == null
            ||  getClass() != other.getClass()
        ) {
            return false;
        }

        final AbstractMetrologyName otherName = (AbstractMetrologyName)other;

        return m_Name.equalsIgnoreCase(otherName.m_Name);
    }

    @Override
    public int hashCode() {
        // Lowercasing gives "Meter" and "meter" the same hash code, which keeps hashCode in step
        // with the case-insensitive equals.
        return Objects.hashCode(m_Name.toLowerCase());
    }
}
