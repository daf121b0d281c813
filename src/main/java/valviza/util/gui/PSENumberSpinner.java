/*
 * Integer spinner that can show an unspecified value. It uses PSENumberSpinnerModel, which reports
 * null for that state, and its own editor, whose formatter displays null as "<Different>" and
 * parses typed text with Integer.parseInt. Focusing an empty field fills in the default value.
 */
package valviza.util.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.text.DefaultFormatterFactory;

public class PSENumberSpinner extends JSpinner
{
    public PSENumberSpinner(int defaultValue)
    {
        super(new PSENumberSpinnerModel(defaultValue));
        setEditor(new PSENumberSpinnerEditor(this, defaultValue));
    }
    
    public static class PSENumberSpinnerEditor extends DefaultEditor
    {
        public PSENumberSpinnerEditor(JSpinner spinner, int defaultValue)
        {
            super(spinner);
            
            final JFormattedTextField ftf = getTextField();
            ftf.setFormatterFactory(new DefaultFormatterFactory(new PSENumberSpinnerFormatter()));
            ftf.setEditable(true);
            
            ftf.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                    // A null field value is the unspecified state; setting the default gives the
                    // user a number to edit in its place.
                    if (ftf.getValue() == null)
                    {
                        ftf.setValue(defaultValue);
                    }
                }
            });
        }
    }
    
    public static class PSENumberSpinnerFormatter extends  JFormattedTextField.AbstractFormatter
    {
        @Override
        public Object stringToValue(String text) throws ParseException 
        {
            try 
            {
                // Text such as "<Different>" or blank input fails to parse and becomes a
                // ParseException at offset 0.
                return Integer.parseInt(text);
            }
            catch (NumberFormatException e)
            {
                throw new ParseException("bad number format", 0);
            }
        }
        
        @Override
        public String valueToString(Object value) throws ParseException 
        {
            if (value == null)
            {
                // Null is the model's unspecified value, displayed as this marker rather than a
                // number.
                return "<Different>";
            }
            
            if (!(value instanceof Integer))
            {
                throw new ParseException("bad type", 0);
            }
            else
            {
                return value.toString();
            }
        } 
    }    
}
