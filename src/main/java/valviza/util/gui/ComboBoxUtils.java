/*
 * Swing helpers for JComboBox, each called on the event dispatch thread as the asserts check.
 * setSelectedItemByForce selects an object even if the list does not hold it. refill uses it to
 * put back the old selection after it replaces the items, while the action and item listeners are
 * detached so they hear nothing of the change. setBestPrototypeDisplayValue sizes the box by
 * rendering each item with the box's own renderer and keeping the widest.
 */
package valviza.util.gui;

import com.google.common.base.Objects;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.annotation.Nullable;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public final class ComboBoxUtils
{
  private ComboBoxUtils()
  {
  }

  public static void setSelectedItemByForce(final JComboBox comboBox,
                                            @Nullable final Object object)
  {
    assert SwingUtilities.isEventDispatchThread();
    // Objects.equal also matches two nulls, so asking for a null selection when nothing is
    // selected does nothing.
    if ( Objects.equal(comboBox.getSelectedItem(), object) )
    {
      // They're the same; no need for further work.
      return;
    }

    // Make the combo box editable while selecting, so that an item that is not
    // in the list can be selected too.
    final boolean hasFocus = comboBox.hasFocus();
    // A non-editable JComboBox ignores setSelectedItem for an object that is not in its list.
    // Turning editing on for the call lets any object be selected, and the old editable state is
    // put back straight after.
    final boolean editable = comboBox.isEditable();
    comboBox.setEditable(true);

    comboBox.setSelectedItem(object);

    comboBox.setEditable(editable);

    // Focus is asked for again only when the box had it before the change.
    if (hasFocus)
    {
      comboBox.requestFocusInWindow();
    }
  }

  public static <T> void refill(final JComboBox comboBox,
                                final Collection<T> items)
  {
    assert SwingUtilities.isEventDispatchThread();

    // Detach the listeners so that refilling fires no events to them.
    final ActionListener[] actionListeners = comboBox.getActionListeners();
    // The listener arrays are captured first so that exactly these listeners can be added back at
    // the end.
    final ItemListener[] itemListeners = comboBox.getItemListeners();
    removeActionAndItemListeners(comboBox, actionListeners, itemListeners);

    // Read before removeAllItems, which clears the selection.
    final Object selectedItemBefore = comboBox.getSelectedItem();
    comboBox.removeAllItems();

    for (final T item : items)
    {
      comboBox.addItem(item);
    }

    // Restore the selection that removeAllItems() lost
    ComboBoxUtils.setSelectedItemByForce( comboBox, selectedItemBefore );

    // Listeners are added back in their captured order, after the selection is restored, so they
    // see no event from the refill at all.
    addActionAndItemListeners(comboBox, actionListeners, itemListeners);
  }

  private static void removeActionAndItemListeners(final JComboBox comboBox,
                                                   final ActionListener[] actionListeners,
                                                   final ItemListener[] itemListeners)
  {
    for (final ActionListener actionListener : actionListeners)
    {
      comboBox.removeActionListener(actionListener);
    }
    for (final ItemListener itemListener : itemListeners)
    {
      comboBox.removeItemListener(itemListener);
    }
  }

  private static void addActionAndItemListeners(final JComboBox comboBox,
                                                final ActionListener[] actionListeners,
                                                final ItemListener[] itemListeners)
  {
    for (final ActionListener actionListener : actionListeners)
    {
      comboBox.addActionListener(actionListener);
    }
    for (final ItemListener itemListener : itemListeners)
    {
      comboBox.addItemListener(itemListener);
    }
  }

  public static void setBestPrototypeDisplayValue(final JComboBox comboBox)
  {
    assert SwingUtilities.isEventDispatchThread();
    comboBox.setPrototypeDisplayValue(determineBestPrototypeDisplayValue(comboBox));
  }

  /**
   * Create a prototype display value for the combo box.
   * <p/>
   * This value is used to determine the size of the combo box. We pick the
   * widest rendered value and use it as the prototype for
   * {@link JComboBox#setPrototypeDisplayValue}.
   */
  private static Object determineBestPrototypeDisplayValue(final JComboBox comboBox)
  {
    // With no items the current selection is the only candidate, and it may be null.
    if (comboBox.getItemCount() == 0)
    {
      // there's no (prototype) choice for this one...
      return comboBox.getSelectedItem();
    }

    return ComboBoxUtils.getLongestDisplayValueFromComboBoxItems(comboBox);
  }

  private static Object getLongestDisplayValueFromComboBoxItems(final JComboBox comboBox)
  {
    final Object selected = comboBox.getSelectedItem();
    // The search starts from the selected item, so a forced selection that is not in the list is
    // still measured; an item replaces the current choice only when it is strictly wider, so on a
    // tie the earlier one stays.
    final double selectedWidth = ComboBoxUtils.getSizeForOption(comboBox, selected).getWidth();

    Object longestOption = selected;
    double longestWidth = selectedWidth;

    for (int i = 0; i < comboBox.getItemCount(); i++)
    {
      final Object value = comboBox.getItemAt(i);

      final Dimension d = ComboBoxUtils.getSizeForOption(comboBox, value);
      if (d.getWidth() > longestWidth)
      {
        longestOption = value;
        longestWidth = d.getWidth();
      }
    }

    return longestOption;
  }

  private static Dimension getSizeForOption(final JComboBox comboBox,
                                            final Object option)
  {
    final ListCellRenderer renderer = comboBox.getRenderer();
    final Component c = render(renderer, option);
    return c.getPreferredSize();
  }

  public static Component render(final ListCellRenderer renderer,
                                 final Object item)
  {
    final JList dummyList = new JList();
    // A new JList stands in for the list the renderer expects; index -1 with no selection and no
    // focus asks for the same plain rendering the box uses for its display area.
    return renderer.getListCellRendererComponent(dummyList, item, -1, false, false);
  }
}
