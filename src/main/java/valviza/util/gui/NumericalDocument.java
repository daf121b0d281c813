/*
 * Filters text inserted into a LimitDocument so that only strings made entirely of digits reach
 * it; the digit limit passed to the constructor is handed on to LimitDocument.
 */
package valviza.util.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A document that accepts only digits, and at most the given number of them.
 */
public class NumericalDocument extends LimitDocument
{
    /**
     * @param limit the maximum number of digits
     */
    public NumericalDocument(int limit)
    {
        super(limit);
    }

    @Override
    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException
    {
        // A null insertion is ignored, with no exception.
        if (s == null)
        {
            return;
        }
        // Text holding anything but digits is rejected whole.
        for (int i = 0; i < s.length(); i++)
        {
            // Character.isDigit also accepts digits of other scripts, not only 0 to 9.
            if (!Character.isDigit(s.charAt(i)))
            {
                return;
            }
        }
        // Only all-digit text gets here; pasting "12a" inserts nothing at all.
        super.insertString(offset, s, a);
    }
}
