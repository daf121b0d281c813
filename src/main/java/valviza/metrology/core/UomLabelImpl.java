/*
 * Wraps a unit label that must be non-null, non-empty and free of leading or trailing whitespace.
 */
package valviza.metrology.core;

import static com.google.common.base.Preconditions.checkNotNull;

import valviza.metrology.core.exceptions.InvalidUomLabelException;

public class UomLabelImpl implements UomLabel {
    private final String m_Label;

    public UomLabelImpl(String label) throws InvalidUomLabelException {
        m_Label = checkNotNull(label);
        validate();
    }

    private void validate() throws InvalidUomLabelException {
        String trimmed = m_Label.trim();
        // " kg" differs from its trimmed form, "" trims to length zero, while inner spaces as in
        // "cubic metre" pass both tests.
        if (!m_Label.equals(trimmed) || trimmed.length() == 0)
            throw new InvalidUomLabelException();
    }

    @Override
    public String asString() {
        return m_Label;
    }
}
