/*
 * Adapts an ArrayDimensionValidator to the Validator interface for a single text component,
 * checking that component's trimmed text on each call.
 */
package valviza.gpromskit.util;

import java.util.Collection;

import javax.swing.text.JTextComponent;

import valviza.util.Problem;
import valviza.util.gui.Validator;

// This class is used to validate the text component of the array dimension dialog
public class ArrayDimensionDialogValidator implements Validator
{
	final ArrayDimensionValidator m_Validator;
	private JTextComponent m_TextComponent;

    public ArrayDimensionDialogValidator( JTextComponent comp , ArrayDimensionValidator validator)
    {
        m_TextComponent = comp;
        m_Validator = validator;
    }

    public Collection<Problem> getProblems()
    {
        // Clearing first keeps problems from an earlier call out of the result. When the component
        // has no top-level window or is hidden, nothing is checked and the result is read straight
        // after the clear.
        m_Validator.clear();
        
        if ( m_TextComponent.getTopLevelAncestor() != null && m_TextComponent.isVisible() )
        	m_Validator.gatherProblems(m_TextComponent.getText().trim());
        
        return m_Validator.getProblems();
    }
}
