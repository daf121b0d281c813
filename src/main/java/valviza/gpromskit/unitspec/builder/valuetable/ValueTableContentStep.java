package valviza.gpromskit.unitspec.builder.valuetable;

import com.valviza.swing.tree.PSETree;

import javax.swing.JButton;
import javax.swing.JList;

/**
 * View interface for object configuration stages.
 *
 */
public interface ValueTableContentStep {
    /**
     * Get the view of available PMAs.
     *
     * @return the tree view.
     */
    PSETree getAvailablePMAView();

    /**
     * Get the view of used PMAs.
     *
     * @return the list view.
     */
    JList getUsedPMAView();

    /**
     * Add listener for preparation.
     *
     * @param listener the listener.
     */
    void addWizardPreparationListener(WizardPreparationListener listener);

    /**
     * The controller dispatches on the action commands Add, Remove, Up and Down, and it enables or
     * disables these buttons itself. Implementations must set those commands.
     */
    JButton getAddButton();

    JButton getRemoveButton();

    JButton getUpButton();

    JButton getDownButton();
}
