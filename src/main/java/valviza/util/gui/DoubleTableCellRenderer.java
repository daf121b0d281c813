/*
 * Shows each table cell value as text produced by the numeric format given at construction.
 */
package valviza.util.gui;

import valviza.util.PSENumericFormat;

public class DoubleTableCellRenderer
extends NumberTableCellRenderer
{

    private final PSENumericFormat m_Format;



    public DoubleTableCellRenderer(PSENumericFormat format)
    {
        m_Format = format;
    }



    @Override
    public void setValue(Object value)
    {
        // The inherited setValue is not called, so the displayed text comes only from this format.
        setText(m_Format.safeFormat(value));
    }

}
