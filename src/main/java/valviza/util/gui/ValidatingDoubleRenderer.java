/*
 * Shows table cells as right-aligned text produced by the supplied PSENumericFormat, with the base
 * renderer's validity colouring and tool tips.
 */
package valviza.util.gui;

import valviza.util.PSENumericFormat;

public class ValidatingDoubleRenderer extends ValidatingNumberRenderer {
    private final PSENumericFormat m_Format;

    public ValidatingDoubleRenderer(PSENumericFormat format) {
        super();
        m_Format = format;
    }

    @Override
    public void setValue(Object value) {
        setText(m_Format.safeFormat(value));
    }
}
