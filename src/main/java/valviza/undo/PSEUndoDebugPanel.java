/*
 * Shows a live debugging view of a PSEDocUndoManager. Two lists sit on the left, one over the
 * manager's main edit vector and one over its tentative edits, and a text pane on the right shows
 * the selected edit's toString. Each list is backed by an UndoListModel that reads the manager's
 * vectors on every call and listens to the manager only while the panel is showing. After any
 * change a model reports its whole list as replaced. That report reselects the edit to be undone,
 * and the resulting selection events refresh the details pane.
 */
package valviza.undo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import valviza.util.gui.PSEBox;

public class PSEUndoDebugPanel extends JSplitPane
{
	/**
	 * Captions shown above the three scrolled areas built by newLabledScroll.
	 */
	private static final String MAIN = "Main undo stack:";

	private static final String TENTATIVE = "Tentative edits:";

	private static final String DETAILS = "Details of selected edit:";

	//////////////////

	private final JSplitPane m_EditsSplit;

	/**
	 * Right-hand pane; DetailUpdater writes the selected edit's toString here, or empty text when
	 * the changed list has no valid selection.
	 */
	private final JEditorPane m_Details;

	/**
	 * Top-left list over the manager's main edits; changes to its model drive
	 * autoSelectEditToBeUndone.
	 */
	private final UndoList m_MainList;

	private final UndoList m_TentativeList;

	//////////////////

	public PSEUndoDebugPanel(final PSEDocUndoManager pum)
	{
		super(JSplitPane.HORIZONTAL_SPLIT);

		////
		final UndoListModel mainUndoListModel = new UndoListModel(pum, false);
		// Both models share one manager and differ only in which vector getEdits reads.
		final UndoListModel tentativeUndoListModel = new UndoListModel(pum, true);

		m_MainList = new UndoList(mainUndoListModel);
		m_TentativeList = new UndoList(tentativeUndoListModel);

		///
		m_EditsSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		m_EditsSplit.add(newLabledScroll(MAIN, m_MainList), JSplitPane.TOP);
		m_EditsSplit.add(newLabledScroll(TENTATIVE, m_TentativeList), JSplitPane.BOTTOM);

		// Extra height is shared equally between the main and tentative lists.
		m_EditsSplit.setResizeWeight(0.5);
		m_EditsSplit.setDividerLocation(0.5);

		////
		m_Details = new JTextPane();

		////
		add(m_EditsSplit, JSplitPane.LEFT);
		add(newLabledScroll(DETAILS, m_Details), JSplitPane.RIGHT);

		// The left side holding both lists takes 80% of any extra width, and the details pane
		// takes the rest.
		setResizeWeight(0.8);
		setDividerLocation(0.8);

		// Until the panel is showing, the models receive no manager events, so the lists only
		// catch up on the full refresh fired when it is first shown.
		autoAttachListenersWhenShowing();

		autoSelectEditToBeUndone(pum);
		autoUpdateDetails();
	}

	//////////////////

	private JComponent newLabledScroll(final String title, final JComponent comp)
	{
		// Stacks the caption above a scroll pane wrapping comp, returned as one component for a
		// split-pane side.
		final PSEBox result = PSEBox.createVerticalBox(0.0F);

		final JLabel label = new JLabel(title);
		// A border in the label's own background colour acts as 4-pixel padding around the
		// caption.
		label.setBorder(BorderFactory.createLineBorder(label.getBackground(), 4));
		result.add(label);

		result.add(new JScrollPane(comp));

		return result;
	}

	//////////////////

	private void autoAttachListenersWhenShowing()
	{
		addHierarchyListener(new HierarchyListener()
		{
			@Override
			public void hierarchyChanged(final HierarchyEvent e)
			{
				// Hierarchy changes other than a change in showing state, such as reparenting
				// while already visible, are ignored.
				if (0L == (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)) return;

				// Listening is restarted and both lists fully refreshed, because edits made while
				// the panel was hidden were never reported.
				if (isShowing())
				{
					//// When we are showing in the hierarchy, start listening.
					m_MainList.getModel().startListening();
					m_TentativeList.getModel().startListening();
					m_MainList.getModel().fireAllChanged();
					m_TentativeList.getModel().fireAllChanged();
				}
				else
				{
					//// When we are not showing in the hierarchy, stop listening.
					m_MainList.getModel().stopListening();
					m_TentativeList.getModel().stopListening();
				}
			}
		});
	}

	//////////////////

	private void autoSelectEditToBeUndone(final PSEDocUndoManager pum)
	{
		// Only the main list's model is watched; fireAllChanged sends a removal followed by an
		// addition, and the addition triggers reselection.
		m_MainList.getModel().addListDataListener(new ListDataListener()
		{
			// A removal alone is not acted on, since fireAllChanged follows it with an addition.
			@Override
			public void intervalRemoved(final ListDataEvent e)
			{
				//// Could be an undo or an addEdit.
			}

			@Override
			public void intervalAdded(final ListDataEvent e)
			{
				selectEditToBeUndone();
			}

			@Override
			public void contentsChanged(final ListDataEvent e)
			{
				selectEditToBeUndone();
			}

			private void selectEditToBeUndone()
			{
				// Deferred until the current event has been handled, so the selection is set
				// against the list's updated contents.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// Clearing the tentative selection first empties the details, so the main
						// list's selection alone decides what is shown.
						m_TentativeList.clearSelection();

						final UndoListModel model = m_MainList.getModel();

						for (int i = 0; i<model.getSize(); i++)
						{
							// Matched by identity against the manager's edit to be undone; if no
							// element matches, for example on an empty stack, no main index is
							// selected here.
							if (model.getElementAt(i)==pum.getEditToBeUndone())
							{
								m_MainList.setSelectedIndex(i);
								break;
							}
						}
					}
				});

			}
		});
	}

	//////////////////

	private void autoUpdateDetails()
	{
		new DetailUpdater(m_MainList, m_TentativeList);
	}

	//////////////////

	final class DetailUpdater implements ListSelectionListener
	{
		private final JList[] m_Lists;

		public DetailUpdater(final JList... lists)
		{
			m_Lists = lists;

			for (final JList list : m_Lists)
			{
				list.getSelectionModel().addListSelectionListener(this);
			}
		}

		@Override
		public void valueChanged(final ListSelectionEvent e)
		{
			for (final JList list : m_Lists)
			{
				// The list is identified by comparing its selection model with the event source.
				if (list.getSelectionModel()==e.getSource())
				{
					if (updateDetailsFromList(list)) return;
				}
			}

			m_Details.setText("");
		}

		private boolean updateDetailsFromList(final JList list)
		{
			// Uses the highest selected index; the range check rejects -1 for an empty selection
			// and any index left beyond the end after the model shrank.
			final int idx = list.getSelectionModel().getMaxSelectionIndex();

			if (idx>=0&&idx<list.getModel().getSize())
			{
				final String text = list.getModel().getElementAt(idx).toString();

				m_Details.setText(text);

				return true;
			}

			return false;
		}
	}

	//////////////////

	final static class UndoListModel extends AbstractListModel
	{
		/**
		 * False makes the model read getEdits, true makes it read getTentativeEdits.
		 */
		private final boolean m_MonitorTentative;

		private final PSEDocUndoManager m_Manager;

		/**
		 * Non-null only between startListening and stopListening; the same instance is registered
		 * for both edit and undo/redo notifications.
		 */
		private UndoListener m_Listener = null;

		/**
		 * Size last announced to listeners, so fireAllChanged can report that many rows removed
		 * before reporting the current rows added.
		 */
		private int oldSize;

		//////////////////

		private class UndoListener implements UndoRedoListener, UndoableEditListener
		{
			//////////////////

			@Override
			public void undoableEditHappened(final UndoableEditEvent e)
			{
				fireAllChanged();
			}

			/**
			 * Nothing is refreshed at the start; the list is rebuilt once the undo or redo has
			 * finished.
			 */
			@Override
			public void undoOrRedoBeginning()
			{
			}

			@Override
			public void undoOrRedoFinished()
			{
				fireAllChanged();
			}
		}

		//////////////////

		UndoListModel(final PSEDocUndoManager pum, final boolean monitorTentative)
		{
			m_Manager = pum;
			m_MonitorTentative = monitorTentative;

			oldSize = getSize();
		}

		void startListening()
		{
			// Stopping first means repeated starts, such as showing the panel twice, never leave
			// an earlier listener registered.
			stopListening();

			m_Listener = new UndoListener();

			m_Manager.addUndoableEditListener(m_Listener);
			m_Manager.addUndoListener(m_Listener);
		}

		void stopListening()
		{
			m_Manager.removeUndoableEditListener(m_Listener);
			m_Manager.removeUndoListener(m_Listener);

			m_Listener = null;
		}

		//////////////////

		@Override
		public int getSize()
		{
			// Read from the manager's vector on each call; the model holds no copy.
			return getEdits().size();
		}

		@Override
		public Object getElementAt(final int index)
		{
			return getEdits().get(index);
		}

		private Vector<UndoableEdit> getEdits()
		{
			return m_MonitorTentative ? m_Manager.getTentativeEdits() : m_Manager.getEdits();
		}

		//////////////////

		void fireAllChanged()
		{
			// Whole-list refresh: with oldSize 3 and 5 current edits, an interval from 0 to 3 is
			// announced removed, then 0 to 5 added, and oldSize becomes 5.
			fireIntervalRemoved(this, 0, oldSize);
			fireIntervalAdded(this, 0, getSize());
			oldSize = getSize();
		}
	}

	//////////////////

	private static final class UndoList extends JList
	{
		/**
		 * Prefixes each row with its index and a marker: " <== " for the edit to be undone, " ==>
		 * " for the edit to be redone, ": " otherwise, giving for example "2 <== X".
		 */
		class Renderer extends DefaultListCellRenderer
		{
			@Override
			public Component getListCellRendererComponent(final JList list, final Object value, final int index,
					final boolean isSelected, final boolean cellHasFocus)
			{
				boolean significant = true;

				boolean isEditToUndo = false;

				boolean isEditToRedo = false;

				String text;

				if (value instanceof UndoableEdit)
				{
					final UndoableEdit ed = (UndoableEdit) value;

					significant = ed.isSignificant();

					// getModel resolves to UndoList's narrowed override, which gives direct access
					// to the owning model's manager for identity comparison.
					isEditToUndo = getModel().m_Manager.getEditToBeUndone()==ed;

					isEditToRedo = getModel().m_Manager.getEditToBeRedone()==ed;

					text = formatUndoableEdit(ed);
				}
				else
				{
					text = value.toString();
				}

				final Component result = super.getListCellRendererComponent(list, ""+index+(isEditToUndo
						? " <== "
						: isEditToRedo
								? " ==> "
								: ": ")+text, index, isSelected, cellHasFocus);

				// Unselected rows grey out insignificant edits; selected rows keep the default
				// selection colours.
				if (!isSelected)
				{
					setForeground(significant
							? Color.BLACK
							: Color.GRAY);
				}

				return result;
			}

			private String formatUndoableEdit(final UndoableEdit edit)
			{
				// Compound edits expand recursively into name, child count, then the children in
				// brackets, for example "A (2) :[B, C]".
				if (edit instanceof CompoundEdit)
				{
					// The child vector is read through getProtectedEdits, because CompoundEdit
					// keeps it in a protected field.
					@SuppressWarnings("unchecked") final Vector<UndoableEdit> edits = getProtectedEdits(edit);
					return edit.getPresentationName()+" ("+edits.size()+") :"+formatEdits(edits);
				}
				else
					return edit.getPresentationName();
			}

			private String formatEdits(final Vector<UndoableEdit> edits)
			{
				final StringBuilder sb = new StringBuilder();

				sb.append("[");

				String comma = "";

				for (final UndoableEdit e : edits)
				{
					sb.append(comma).append(formatUndoableEdit(e));
					comma = ", ";
				}

				sb.append("]");

				return sb.toString();
			}
		}

		//////////////////

		UndoList(final ListModel listModel)
		{
			super(listModel);

			setCellRenderer(new Renderer());

			setBorder(BorderFactory.createLineBorder(getBackground(), 4));
		}

		//////////////////

		@Override
		public UndoListModel getModel()
		{
			// The cast holds because both lists in this panel are built with an UndoListModel.
			return (UndoListModel) super.getModel();
		}
	}

	//////////////////

	private static Vector<UndoableEdit> getProtectedEdits(final UndoableEdit edit)
	{
		// Reads CompoundEdit's protected "edits" field by reflection and returns the vector
		// reference itself; any reflection failure is rethrown as an unchecked RuntimeException.
		try
		{
			final Field field = CompoundEdit.class.getDeclaredField("edits");

			field.setAccessible(true);

			return (Vector<UndoableEdit>) field.get(edit);
		}
		catch (final SecurityException e)
		{
			throw new RuntimeException(e);
		}
		catch (final NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (final IllegalArgumentException e)
		{
			throw new RuntimeException(e);
		}
		catch (final IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
