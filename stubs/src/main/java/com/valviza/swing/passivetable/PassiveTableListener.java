/* Stand-in for the unserved library interface com.valviza.swing.passivetable.PassiveTableListener:
 * told of the user's selection changes and edit requests in a PassiveTable. */
package com.valviza.swing.passivetable;

/**
 * Listener of a passive table.
 */
public interface PassiveTableListener
{
    /** The selected rows changed. */
    void selectionChanged();

    /** The user asked to edit the selected item (double click or Enter). */
    void onEdit();
}
