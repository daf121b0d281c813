package valviza.commonkit.completion;

import com.valviza.swing.GenericTableCellEditor;

import javax.swing.text.JTextComponent;

/**
 * An extension of the generic version that provides auto completion
 * functionality.
 * 
 */
public class CompletionCellEditor extends GenericTableCellEditor {

    private CompletionManager m_Completion = null;

    public CompletionCellEditor (CompletionQuery query) {
        setQuery(query); // implicitly establishes the completion
    }

    /* Establish a CompletionManager instance. */
    public void setQuery (CompletionQuery query) {
        // The previous manager is passed in and replaced by the result; it is null on the first
        // call from the constructor. The editor component must be a JTextComponent, or the cast
        // fails.
        m_Completion = CompletionManager.establishCompletion(m_Completion, query, (JTextComponent) this.getComponent());
    }
    
}
