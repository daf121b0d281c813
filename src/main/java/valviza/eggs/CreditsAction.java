package valviza.eggs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to display the credits dialog.
 * 
 */
public class CreditsAction extends AbstractAction {
    
    /** Credits dialog is shown when doAction is invoked. */

    private CreditsDialog m_Dialog;
  
    /** The single instance of this action. */

    private static CreditsAction s_Action = new CreditsAction();

    /** Instances of this class only exist via getAction(). */

    private CreditsAction() {
        // This name is the label shown by any button or menu item bound to this action.
        super("Credits");
    }

    /** Same as doAction. */

    public void actionPerformed(java.awt.event.ActionEvent e) {
        doAction();
    }

    /**
     * Toggle the visibility of the credits dialog, creating it on first use.
     */

    public void doAction() {
        // The dialog is built on first use and then reused. Each call toggles its visibility.
        if (m_Dialog == null) {
            m_Dialog = new CreditsDialog();
            m_Dialog.setSize(600,300);
        }

        m_Dialog.setVisible(!m_Dialog.isVisible());
    }

    /** Get the singleton instance of this class. */

    public static CreditsAction getAction() {
        // The same instance is created at class load and returned by every call.
        return s_Action;
    }
}
