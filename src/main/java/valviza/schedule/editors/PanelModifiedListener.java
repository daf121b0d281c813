package valviza.schedule.editors;

/**
 * Indicates the panel content has been modified.
 */
public interface PanelModifiedListener {
    /**
     * Called after a panel's content changes. The argument is that panel.
     */
    public void panelModified(Object panel);
}
