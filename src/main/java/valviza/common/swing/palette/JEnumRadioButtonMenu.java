/*
 * Builds a menu with one radio item per constant of the enum class, in declaration order, all in a
 * single ButtonGroup so at most one is checked. Choosing an item runs its action, which records
 * that constant and fires a "selected" property change from this menu. The constructor checks the
 * item equal to defaultSelection; if none is equal, such as for a null default, no item starts
 * checked.
 */
package valviza.common.swing.palette;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

@SuppressWarnings("serial")
public class JEnumRadioButtonMenu<E extends Enum<E>> extends JMenu {

	private class RadioEnumAction extends AbstractAction {
		final E m_value;

		private RadioEnumAction(E value) {
			// The constant's toString() becomes the item label.
			super(value.toString());

			this.m_value = value;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setSelectedEnum(m_value);
		}

	}

	public static final String PROP_SELECTED = "selected";
	private E selected;

	public JEnumRadioButtonMenu(String title, Class<E> enumClass,
			E defaultSelection) {
		super(title);

		// Stored without firing an event.
		this.selected = defaultSelection;
		final ButtonGroup buttonGroup = new ButtonGroup();

		final E[] values = enumClass.getEnumConstants();
		for (final E value : values) {

			final JRadioButtonMenuItem newItem = createRadioButton(value);
			buttonGroup.add(newItem);
			if (value.equals(defaultSelection)) {
				newItem.setSelected(true);
			}
			add(newItem);
		}

	}

	private JRadioButtonMenuItem createRadioButton(E value) {
		return new JRadioButtonMenuItem(new RadioEnumAction(value));
	}

	private void setSelectedEnum(E value) {
		E oldValue = this.selected;
		this.selected = value;
		// Reselecting the current constant fires nothing, since equal values are skipped.
		firePropertyChange(PROP_SELECTED, oldValue, this.selected);
	}

}
