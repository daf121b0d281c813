/*
 * Acts when a combo box's popup is about to show. On a later turn of the event queue it measures
 * the popup's list and, if the items need more room than the popup's scroll pane has, grows the
 * pane and repacks the popup. Only popups of the basic look and feel's combo popup class are
 * handled.
 */
package valviza.util.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Widens the popup of a combo box, when it opens, to show its items in full, even when they are
 * wider than the combo box itself. The popup is never narrower than the combo box.
 */
public class WiderPopupMenuListener extends PopupMenuAdapter
{
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // Events from other sources are ignored, so the listener must be added to the combo box
        // itself.
        if (!(e.getSource() instanceof JComboBox))
        {
            return;
        }
        final JComboBox combo = (JComboBox)e.getSource();
        // The combo box sizes its popup after telling the listeners, so the popup is widened
        // once that is done.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                widenPopup(combo);
            }
        });
    }

    private static void widenPopup(JComboBox combo)
    {
        Accessible child = combo.getUI().getAccessibleChild(combo, 0);
        if (!(child instanceof BasicComboPopup))
        {
            return;
        }
        BasicComboPopup popup = (BasicComboPopup)child;
        // The popup may already have closed by the time the deferred call runs.
        if (!popup.isVisible())
        {
            return;
        }
        JList list = popup.getList();
        JScrollPane scroller = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
        if (scroller == null)
        {
            return;
        }

        int width = list.getPreferredSize().width;
        // A scroll bar shows only when there are more items than visible rows, so its width is
        // added only then.
        if (combo.getItemCount() > combo.getMaximumRowCount())
        {
            width += scroller.getVerticalScrollBar().getPreferredSize().width;
        }
        Insets insets = scroller.getInsets();
        width += insets.left + insets.right;

        Dimension size = scroller.getPreferredSize();
        // Example: a list 180 wide with 12 items in 8 rows, a scroll bar 17 wide and insets of 1
        // on each side needs 199; a pane already 250 wide is kept as it is.
        if (width <= size.width)
        {
            return;
        }
        size = new Dimension(width, size.height);
        scroller.setPreferredSize(size);
        scroller.setMaximumSize(size);
        scroller.setMinimumSize(size);
        // Shows the popup again at its new size.
        popup.pack();
    }
}
