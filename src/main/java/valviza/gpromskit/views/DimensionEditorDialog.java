/*
 * Modal dialog for editing an ordered list of dimension names. It uses an OrderedList subclass
 * that holds Strings and has an editable combo of candidate names. show(dimStr) refreshes the
 * candidates from the top resolver when that is a ConnectionTypeEntity, splits dimStr into the
 * list and makes the dialog visible. The list stays empty for null or "<scalar>". OK and Cancel
 * (Cancel is also bound to Escape) hide the dialog, then call the caller's listener, which can
 * read the edited list through getDimensionString.
 */
package valviza.gpromskit.views;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

import valviza.commonkit.models.Grain;
import valviza.commonkit.views.OrderedList;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.util.StringUtils;
import valviza.util.gui.PSESwingUtilities;

public class DimensionEditorDialog extends JDialog {

	private OrderedDimensionList m_OrderedDimensionList = null;
	private Grain m_TopResolver = null;

	/**
	 * Basic List containing Strings and displaying them.
	 */
	private final static class OrderedDimensionList extends OrderedList {

		public OrderedDimensionList(DefaultListModel model, ComboBoxModel available, String menuTitle,
				String comboTitle) {
			super(model, available, menuTitle, comboTitle);
			addDefaultButtons(); // Add select and up down buttons
		}

		@Override
		public void add(final int index, final Object item) {
			DefaultListModel model = (DefaultListModel) getListModel();
			// An index of -1 appends at the end; any other index inserts there and shifts later
			// items down by one.
			if (index == -1) {
				model.addElement(item);
			} else {
				model.add(index, item);
			}
		}

		@Override
		public void delete(final int[] indices) {
			DefaultListModel model = (DefaultListModel) getListModel();
			// Removes from the last given index to the first, so earlier removals do not shift
			// positions still waiting to be removed. For {1, 3}, item 3 goes first, then item 1;
			// in forward order the second removal would hit the item that was at 4.
			for (int index = indices.length; index != 0; index--) {
				model.remove(indices[index - 1]);
			}
		}

		@Override
		public void swap(final int i1, final int i2) {
			DefaultListModel model = (DefaultListModel) getListModel();
			Object swap;
			// set returns the value it replaces, which is then written back at i1. For [a, b, c],
			// swap(0, 2) writes a at 2, gets back c and writes it at 0, giving [c, b, a].
			swap = model.get(i1);
			swap = model.set(i2, swap);
			model.set(i1, swap);
		}

		@Override
		protected boolean isValid(Object item) {
			// Only String items count as valid dimensions.
			if (item instanceof String) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Creates a dimension editor with OK/Cancel and 2 configurable callbacks.
	 *
	 * @param parent            - parent window
	 * @param extOkActionListener
	 *            - User defined OK handler
	 * @param extCancelActionListener
	 *            - User defined Cancel handler
	 */
	public DimensionEditorDialog(Window parent, final Grain topResolver, final String title,
			final ActionListener extOkActionListener, final ActionListener extCancelActionListener) {
		super(parent, "Dimension Editor", DEFAULT_MODALITY_TYPE);

		setSize(400, 400);

		Action okAction = new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is hidden, not disposed, before the caller's handler runs, so the
				// same instance can be shown again through show.
				DimensionEditorDialog.this.setVisible(false);
				extOkActionListener.actionPerformed(e);

			}
		};
		Action cancelAction = new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(ActionEvent e) {
				DimensionEditorDialog.this.setVisible(false); // Hide the dialog.
				extCancelActionListener.actionPerformed(e);
			}
		};

		// Register escape keystroke to be cancel.
		((JComponent) getContentPane()).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL_ACTION");
		((JComponent) getContentPane()).getActionMap().put("CANCEL_ACTION", cancelAction);

		JButton okButton = new JButton(okAction);
		JButton cancelButton = new JButton(cancelAction);
		m_TopResolver = topResolver;
		m_OrderedDimensionList = new OrderedDimensionList(new DefaultListModel(), new DefaultComboBoxModel(),
				"Ordered Dimensions", "Add New Dimension");
		// Starts with no selection, and the combo is made editable so names outside the candidate
		// list can be typed.
		m_OrderedDimensionList.getComboBox().setSelectedIndex(-1);
		m_OrderedDimensionList.getComboBox().setEditable(true);

		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		// The list spans three columns of row 0 with weights 1.0 in both directions, taking all
		// extra space. The two buttons sit in row 1, columns 0 and 1, with zero weight.
		PSESwingUtilities.addToGridBag(getContentPane(), m_OrderedDimensionList, gbc, 0, 0, 3, 1,
				GridBagConstraints.NORTHWEST, new Insets(10, 10, 10, 10), 1.0, 1.0, GridBagConstraints.BOTH);
		PSESwingUtilities.addToGridBag(getContentPane(), okButton, gbc, 0, 1, 1, 1, GridBagConstraints.NORTHWEST,
				new Insets(10, 10, 10, 10), 0.0, 0.0, GridBagConstraints.NONE);
		PSESwingUtilities.addToGridBag(getContentPane(), cancelButton, gbc, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				new Insets(10, 10, 10, 10), 0.0, 0.0, GridBagConstraints.NONE);
	}

	public String getDimensionString() {
		ListModel list = m_OrderedDimensionList.getListModel();
		StringBuilder sb = new StringBuilder();
		// Joins the entries with ", " and adds no trailing separator: [i, j] gives "i, j" and an
		// empty list gives "".
		for (int i = 0; i < list.getSize(); i++) {
			sb.append((String) list.getElementAt(i));
			if (i != list.getSize() - 1) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	// Offers the integer and ordered-set parameters and the distribution
	// domains of a connection type as available dimensions.
	private void updateRefs() {
		// For any other resolver the combo keeps whatever model it already has, which is empty on
		// first use.
		if (m_TopResolver instanceof ConnectionTypeEntity) {
			ConnectionTypeEntity ct = (ConnectionTypeEntity) m_TopResolver;
			ArrayList<String> list = new ArrayList<>();
			// Only integer and ordered-set parameters qualify. They come in parameter index order,
			// followed by every distribution domain.
			for (int i = 0; i < ct.getNumberOfParams(); i++) {
				if (ct.getParameterType(i) == ModelParameterKind.MPK_INTEGER
						|| ct.getParameterType(i) == ModelParameterKind.MPK_ORDERED_SET) {
					list.add(ct.getParameterIdentifier(i));
				}
			}
			for (int i = 0; i < ct.getNumberOfDistributionDoms(); i++) {
				list.add(ct.getDistributionDomainIdentifier(i));
			}
			// A fresh model replaces the previous candidates on each show.
			m_OrderedDimensionList.getComboBox()
					.setModel(new DefaultComboBoxModel(list.toArray()));
		}
	}

	public void show(final String dimStr) {
		// Candidates are refreshed before the list is filled. The modal setVisible below then
		// blocks until OK or Cancel hides the dialog.
		updateRefs();

		// Reset the list.
		DefaultListModel list = (DefaultListModel) m_OrderedDimensionList.getListModel();
		// Cleared on each show so edits from an earlier showing, including a cancelled one, never
		// carry over.
		list.clear();

		// Populate the list.
		if (dimStr != null && !dimStr.equals("<scalar>")) {
			// StringUtils.splitDimensions turns the string into separate names, each appended in
			// order.
			String[] dims = StringUtils.splitDimensions(dimStr);
			for (String dim : dims) {
				list.addElement(dim);
			}
		}
		// Show dialog.
		setVisible(true);
	}
}
