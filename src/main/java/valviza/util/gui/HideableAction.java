/*
 * An Action with one extra boolean query, hideFromMenu.
 */
package valviza.util.gui;

import javax.swing.Action;

public interface HideableAction extends Action {

    boolean hideFromMenu();
}
