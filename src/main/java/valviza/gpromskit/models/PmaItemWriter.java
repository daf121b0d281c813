/*
 * Appends PmaItem lines to a caller-owned StringBuilder. Each line is a statement built from the
 * id, operator, reference value and suffix, followed by a comment showing the value and optional
 * unit. For example, id "x", operator "=", reference "1", suffix ";", value "2" and unit "m" give
 * "x = 1; # 2 m" and a newline.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;

class PmaItemWriter {
    private final StringBuilder m_Output;

    public PmaItemWriter(StringBuilder output) {
        m_Output = Preconditions.checkNotNull(output);
    }

    public void write(PmaItem pmaItem, String operator, String suffix) {
        writeStatement(pmaItem, operator, suffix);
        writeComment(pmaItem);
        m_Output.append('\n');
    }

    private void writeStatement(PmaItem pmaItem, String operator, String suffix) {
        m_Output.append(pmaItem.getId());
        m_Output.append(' ');
        m_Output.append(operator);
        m_Output.append(' ');
        m_Output.append(pmaItem.getReferenceValue());
        m_Output.append(suffix);
    }

    private void writeComment(PmaItem pmaItem) {
        m_Output.append(" # ");
        m_Output.append(pmaItem.getValue());
        // An empty unit symbol leaves the comment as just " # " and the value, with no trailing
        // space.
        if (!pmaItem.getUomSymbol().isEmpty()) {
            m_Output.append(" ");
            m_Output.append(pmaItem.getUomSymbol());
        }
    }
}
