/*
 * Adapts a Swing JTextField to PrintStatusField, so print status text is written straight into
 * that field.
 */
package valviza.gmb;

import javax.swing.JTextField;

import valviza.gmb.print.PrintStatusField;

public class JTextFieldPrintStatus implements PrintStatusField
{
    private final JTextField m_TextField;

    public JTextFieldPrintStatus(JTextField textField)
    {
        m_TextField = textField;
    }

    @Override
    public void setText(String text)
    {
        m_TextField.setText(text);
    }
}
