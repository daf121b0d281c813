package valviza.exporters.dialogs;

import java.util.EventListener;

/**
 * Interface that provides access to properties of the view of a dialog that
 * enables user to export 1 or more {@code Grain}s to file or similar.
 */
public interface IMasterExportDialogView {
    
    /**
     * Interface to observe events raised by an
     * {@link IMasterExportDialogView}.
     */
    public static interface Listener
        extends EventListener {
        /**
         * Closing with 'X', pressing Escape and pressing Cancel are reported separately, although
         * a listener may treat them alike.
         */
        void onDialogClosed(); // When the dialog is closed with 'X'.
        void onEscapeKeyPressed();
        void onCancelButtonPressed();
        void onOKButtonPressed();
        /**
         * index is a position in the array last passed to setTargets.
         */
        void onTargetSelectionChanged(int index);
        /**
         * The listener decides whether a double-click confirms the dialog.
         */
        void onTargetDoubleClicked(int index);
    }
    
    /**
     * One entry of the target list, pairing its display text with whether it can be exported to.
     */
    public static class TargetListItem {
        
        public final String text;
        public final boolean enabled;
        
        public TargetListItem(final String text, final boolean enabled) {
            // Null text is rejected here, so views can display text without checking it.
            if (null == text) { throw new NullPointerException(); }
            this.text = text;
            this.enabled = enabled;
        }
    }
    
    /**
     * Makes the view visible or hidden depending on the value of the
     * {@code visible} parameter.
     */
    void setVisible(boolean visible);
    
    /**
     * Adds {@code l} to the list of listeners observing the view.
     */
    void addListener(Listener l);
    
    /**
     * Available export targets.
     */
    void setTargets(TargetListItem[] targetListItems);
    
    /**
     * Export target descriptions.
     */
    void setTargetDescription(String description);
    
    /**
     * Sources for the view to export.
     */
    void setSources(String[] sources);
    
    /**
     * Index of the export target that the user has selected.
     * @return the index within the array of export targets passed to
     * {@link #setTargets} corresponding to the export target that the user has
     * selected.
     */
    int getSelectedTarget();
    
    /**
     * Removes {@code l} from the list of listeners observing the view.
     */
    void removeListener(Listener l);
    
    /**
     * @param target the export target that the view should select.  The
     * view will de-select any target whose index is not equal to
     * {@code target}.
     */
    void selectTarget(int target);
    
    /**
     * Enables or disables the OK button.
     * @param enable the boolean flag to enable or disable the OK button.
     */
    public void enableOKButton(boolean enable);
}
