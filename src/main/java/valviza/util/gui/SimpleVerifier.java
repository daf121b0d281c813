package valviza.util.gui;

import com.google.common.base.Predicate;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A simple class to allow one to only accept certain strings in a JTextComponent.
 *<p>
 * Users have to supply a method to determine if a particular string is valid and two strings, one used to set the title of the alert in the case of a bad value
 * and one to set the message of the alert in the case of a bad value.
 */
public class SimpleVerifier extends InputVerifier
    {
    // Strings to display if a bad value is entered and the title
    private String m_Title;
    private String m_ErrorMessage;
    private Predicate<String> m_Validator;

    public SimpleVerifier(String title, String errMsg, Predicate<String> validator)
    {
        m_Title = title;
        m_ErrorMessage = errMsg;
        m_Validator = validator;
    }

    /**
     * Simple validation routine.
     */
    private boolean validateText(JTextComponent tc)
    {
        // A null component or empty text counts as valid, so the predicate never sees an empty
        // string.
        if (tc != null)
        {
            String txt = tc.getText();
            if (txt != null && txt.length() > 0)
            {
                return m_Validator.apply(txt);
            }
        }
        return true;
    }

    /**
     * Called when the user tries to tab away from a value (technically when the component loses focus).
     *<p>
     * We are for lazy verification in this instance, so we work with the verify method to determine if we're valid or not and alert the user; focus is
     * yielded either way.
     */
    @Override
    public boolean shouldYieldFocus(JComponent input)
    {
        boolean okay = verify(input);
        if (okay)
        {
            return true;
        }
        // The verifier is detached while the modal dialog takes focus, so this check does not run
        // again and no second dialog opens. It is reattached afterwards.
        input.setInputVerifier(null);
        String txt = (input instanceof JTextComponent ? ((JTextComponent)input).getText() : toString());
        PSEOptionPane.showMessageDialog(input, txt + ": " + m_ErrorMessage, m_Title, JOptionPane.ERROR_MESSAGE);
        input.setInputVerifier(this);
        // Focus is yielded even for bad input, and the text stays as typed.
        return true;
    }

    /**
     * Verification routine invoked by the focus lost listener of the JComponent, it should return true if the input is okay, otherwise false.
     *<p>
     * This validator scheme will just work out if the JComponent has a JTextComponent and then validate it accordingly via a separate method.
     */
    @Override
    public boolean verify(JComponent input)
    {
        if (input instanceof JTextComponent)
        {
            return validateText((JTextComponent)input);
        }
        return true;
    }

    /**
     * The critical little bit, this allows one to create a listener from the document that forces the value to be valid immediately (not forcing the user to lose focus of the text
     * field it seems).
     *<p>
     * This just checks whether the contents pass verification, and if it doesn't uses a red text color to remind the user that it doesn't match (there is no problem message,
     * this is only really useful as a visual cue).
     */
    public void enableInstantVerification(JTextComponent textComp)
    {
        // The colour is captured once here. Valid text always restores this colour, even if the
        // foreground is changed later.
        final Color normalForeground = textComp.getForeground();
        DocumentListener verifier = new DocumentListener()
        {
            // Attribute changes leave the text as it is, so there is nothing to check.
            @Override
            public void changedUpdate(DocumentEvent de)
            {
            }

            @Override
            public void insertUpdate(DocumentEvent de)
            {
                validateDoc();
            }

            @Override
            public void removeUpdate(DocumentEvent de)
            {
                validateDoc();
            }

            private void validateDoc()
            {
                if (validateText(textComp))
                {
                    // Valid, so change it back to the original color
                    textComp.setForeground(normalForeground);
                }
                else
                {
                    // Invalid, so change it to red
                    textComp.setForeground(Color.RED);
                }
            }
        };
        // Attached to the current document only. A document set on the component later is not
        // watched.
        textComp.getDocument().addDocumentListener(verifier);
    }
}
