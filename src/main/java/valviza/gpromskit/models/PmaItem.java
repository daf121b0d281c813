/*
 * An immutable record of four strings describing one parameter line: an id, a value, a reference
 * value and a unit symbol. Every field is required, because the constructor's Preconditions checks
 * throw NullPointerException on any null argument. The unit symbol may be empty; PmaItemWriter
 * then omits it.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

@Immutable
class PmaItem {
    private final String m_Id;
    private final String m_Value;
    private final String m_ReferenceValue;
    private final String m_UomSymbol;

    PmaItem(String id, String value, String referenceValue, String uomSymbol) {
        m_Id = Preconditions.checkNotNull(id);
        m_Value = Preconditions.checkNotNull(value);
        m_ReferenceValue = Preconditions.checkNotNull(referenceValue);
        m_UomSymbol = Preconditions.checkNotNull(uomSymbol);
    }

    public String getId() {
        return m_Id;
    }

    public String getValue() {
        return m_Value;
    }

    public String getReferenceValue() {
        return m_ReferenceValue;
    }

    public String getUomSymbol() {
        return m_UomSymbol;
    }
}
