package valviza.util.gui;

import com.google.common.base.Objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;

/**
 * Helper for taking an appropriate action when a user selects an item from a dropdown list.
 */
public abstract class JComboBoxChangeListener {

	public abstract void itemChanged();

	/**
	 * Each call adds two new listeners. Attaching twice to the same combo reports each change
	 * twice. One instance can serve several combos, as each gets its own popup listener.
	 */
	public void attach(JComboBox combo) {

		combo.addActionListener(new ComboActionListener());
		combo.addPopupMenuListener(new ComboPopupMenuListener());
	}

	/**
	 * An actionlistener necessary for identifying when the user changes their selection without
	 * using the popup list. Ignores the event while the popup list is visible.
	 */
	private class ComboActionListener implements ActionListener {

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			final JComboBox source = (JComboBox) e.getSource();
			// If the popup is visible, the change is reported when the popup closes.
			if (!source.isPopupVisible()) {
				itemChanged();
			}
		}
	}

	/**
	 * A PopupMenuListener that fires the itemchanged event only if the selected item truly has
	 * changed while the popup was shown.
	 */
	private class ComboPopupMenuListener extends PopupMenuAdapter {
		/**
		 * The selection when the popup opened; compared with the selection when it closes.
		 */
		private Object m_OldSelectedItem;

		/* (non-Javadoc)
		 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible
		 * (javax.swing.event.PopupMenuEvent)
		 */
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			final JComboBox combo = (JComboBox) e.getSource();
			m_OldSelectedItem = combo.getSelectedItem();
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible
		 * (javax.swing.event.PopupMenuEvent)
		 */
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			final JComboBox combo = (JComboBox) e.getSource();
			final Object newSelectedItem = combo.getSelectedItem();
			// Objects.equal treats two nulls as equal, so an empty combo reopened and closed fires
			// nothing.
			if (!Objects.equal(newSelectedItem, m_OldSelectedItem)) {
				//Don't fire the select event if the user's reselected the original.
				itemChanged();
			}
		}
	}
}
