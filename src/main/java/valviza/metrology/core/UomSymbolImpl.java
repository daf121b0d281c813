/*
 * Wraps a unit symbol checked in three steps at construction: non-empty, no leading or trailing
 * whitespace, and no quotes or whitespace characters other than a plain inner space.
 */
package valviza.metrology.core;

import javax.annotation.concurrent.Immutable;

import valviza.metrology.core.exceptions.InvalidUomSymbolException;

@Immutable
public class UomSymbolImpl implements UomSymbol {
    private final String m_Symbol;

    public UomSymbolImpl(String symbol) throws InvalidUomSymbolException {
        // No null check here, so a null symbol ends in NullPointerException from the first
        // validation step.
        m_Symbol = symbol;
        validate();
    }

    private void validate() throws InvalidUomSymbolException
    {
        validateNonEmptyString();
        validateNoLeadingOrTrailingWhitespace();
        validateNoInvalidCharacters();
    }

    private void validateNonEmptyString() throws InvalidUomSymbolException {
        if (m_Symbol.isEmpty()) {
            throw new InvalidUomSymbolException();
        }
    }

    private void validateNoLeadingOrTrailingWhitespace() throws InvalidUomSymbolException {
        if (!m_Symbol.equals(m_Symbol.trim()))
            throw new InvalidUomSymbolException();
    }

    private void validateNoInvalidCharacters() throws InvalidUomSymbolException {
        for (int i = 0; i < m_Symbol.length(); ++i) {
            char character = m_Symbol.charAt(i);
            if (!isValidCharacter(character)) {
                throw new InvalidUomSymbolException();
            }
        }
    }

    private boolean isValidCharacter(char character) {
        // An inner plain space, as in "km h", passes; tabs, newlines and other whitespace fail, as
        // do single and double quotes.
        if (character == ' ')
            return true;
        return !(character == '\'' || character == '"' || Character.isWhitespace(character));
    }

    @Override
    public String asString() {
        return m_Symbol;
    }
}
