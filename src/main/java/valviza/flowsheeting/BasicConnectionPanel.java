package valviza.flowsheeting;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.Validator;

/**
 * A panel to show the {@link ConnectionPointPanel}s, and the
 * 'Multiple connections' checkbox for a single unit-connection at a time.
 *
 */
final class BasicConnectionPanel extends JPanel
{
	/**
	 * Defines which end of the connection a method applies to.
	 */
	public enum Point
	{
		POINT1,
		POINT2
	}

	private final JCheckBox m_MultipleCheck = new JCheckBox();
	private final JPanel m_MultipleCheckBorder = new JPanel();

	private final ConnectionPointPanel m_ConnectionPointPanel_1;
	private final ConnectionPointPanel m_ConnectionPointPanel_2;
	private final DialogValidationManager m_ValidationManager;
	private ActionListener m_SizeChangeListener;

	/**
	 * Validation for the "Multiple connections" checkbox. Will not validate if hidden.
	 */
	private final class MultipleCheckBoxValidator implements Validator
	{
		@Override
		public Collection<Problem> getProblems()
		{
			// if the checkbox is not visible or not in a window, don't validate.
			if( ! m_MultipleCheck.isVisible() ||	m_MultipleCheck.getTopLevelAncestor() == null)
				return Problems.none();

			// An error is reported only while multiple connections is ticked and some unit or port
			// has more than one dimension.
			if (isShowing() && !allowBasicMultipleConnection() && isShowingMultipleIndexes()) {
				return Problems.singleError(
						"One or more arrays are multi-dimensional. " +
						"You must use the advanced editor to create multiple connections.");
			} else
				return Problems.none();
		}

		/**
		 * If the connection points are both scalar or singly-dimensioned, a "Multiple connections"
		 * is a valid option.
		 *
		 * @return <code>true</code> if no unit or port has more than one dimension
		 */
		private boolean allowBasicMultipleConnection()
		{
			return m_ConnectionPointPanel_1.getPoint().getUnitDimensionCount() <= 1
					&& m_ConnectionPointPanel_1.getPoint().getPortDimensionCount() <= 1
					&& m_ConnectionPointPanel_2.getPoint().getUnitDimensionCount() <= 1
					&& m_ConnectionPointPanel_2.getPoint().getPortDimensionCount() <= 1;
		}
	}


	/**
	 * Create a panel to show the "Multiple connections" checkbox, and the supplied connection
	 * point panels.
	 *
	 * @param p1 - the ConnectionPointPanel for the left-hand port of the connection.
	 * @param p2 - the ConnectionPointPanel for the right-hand port of the connection.
	 * @param vm the validation manager to associate a {@link Validator}
	 *        with
	 * @param blockingError - a warning condition exists which is blocking any editing.
	 *
	 */
	BasicConnectionPanel(ConnectionPointPanel p1, ConnectionPointPanel p2,
							DialogValidationManager vm, boolean blockingError)
	{
		// Rejected at once, because every later method dereferences these without checking.
		if(p1 == null || p2 == null || vm == null)
			throw new NullPointerException();

		final boolean anyIndexShown = p1.isIndexShowing() || p2.isIndexShowing();

		m_ValidationManager = vm;
		m_ConnectionPointPanel_1 = p1;
		m_ConnectionPointPanel_2 = p2;

		// Multiple connections can be chosen only when nothing blocks editing and at least one end
		// shows an index editor.
		m_MultipleCheck.setEnabled( ! blockingError && anyIndexShown );

		// TableLayout sizes: 6-pixel gaps around two columns that each take half the width. The -2
		// rows take their preferred height and the -1 last row fills the rest.
		double[][] TL = {

		/* X */       {6,0.5, 6, 0.5, 6},
		/* Y */       {6,-2, 6, -2, -1}};

		setLayout(new TableLayout(TL));
		// The checkbox row spans from column 1 to column 3, across the middle gap.
		add(createTopRowComponent(), "1,1, 3,1");
		add(m_ConnectionPointPanel_1, "1,3");
		add(m_ConnectionPointPanel_2, "3,3");

		//
		// Install a validator.
		//
		m_ValidationManager.attachValidator(m_MultipleCheck, new MultipleCheckBoxValidator());
	}

	/**
	 * Returns whether the checkbox to show multiple-connection is selected.
	 * @return <code>true</code> if the checkbox is selected,
	 *         <code>false</code> otherwise.
	 */
	public boolean isShowingMultipleIndexes()
	{
		return m_MultipleCheck.isSelected();
	}

	/**
	 * Sets a listener to be notified when the panel may change its size,
	 * by the multiple-connections checkbox being toggled.
	 */
	public void setSizeChangeListener(ActionListener al)
	{
		m_SizeChangeListener = al;
	}

	/**
	 * Sets whether the panel shows multiple connection-points.
	 * @param showMultiple - <code>true</code> to switch to the dialog
	 *        to edit multiple connections, <code>false</code> to show
	 *        the dialog for editing a single connection.
	 */
	public void setMultiple(boolean showMultiple)
	{
		m_MultipleCheck.setSelected(showMultiple);
		// Setting the checkbox in code fires no action event, so the size-change listener is not
		// told here.
		switchToMultipleAndValidate();
	}

	/**
	 * Create the top row of the panel to contain the 'show multiple' checkbox.
	 * @return the component holding the checkbox
	 */
	private JComponent createTopRowComponent()
	{
		m_MultipleCheck.setText("Multiple connections");
		m_MultipleCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				switchToMultipleAndValidate();
				// The size-change listener must be set before the user can toggle the checkbox; a
				// null listener throws here.
				m_SizeChangeListener.actionPerformed(e);
			}
		});
		m_MultipleCheckBorder.setLayout(new BorderLayout());
		m_MultipleCheckBorder.setBorder(new EmptyBorder(1, 1, 1, 1));
		m_MultipleCheckBorder.add(m_MultipleCheck, BorderLayout.CENTER);
		return m_MultipleCheckBorder;
	}

	/**
	 * Switch both connection-point panels to or from multiple-connection mode,
	 * following the checkbox, and revalidate.
	 */
	private void switchToMultipleAndValidate()
	{
		final boolean multipleIndexesShown = isShowingMultipleIndexes();
		m_ConnectionPointPanel_1.setShowMultiple(multipleIndexesShown);
		m_ConnectionPointPanel_2.setShowMultiple(multipleIndexesShown);
		m_ValidationManager.validate(true);
	}

	/**
	 * Disable all the editors being shown.
	 */
	public void makeReadOnly()
	{
		if (m_ConnectionPointPanel_1 != null)
			m_ConnectionPointPanel_1.setEnabled(false);
		if (m_ConnectionPointPanel_2 != null)
			m_ConnectionPointPanel_2.setEnabled(false);

		m_MultipleCheck.setEnabled(false);
	}

	/**
	 * Return the connection point-panel for one end of the connection.
	 *
	 * @return the connection point-panel for one end of the connection.
	 */
	public ConnectionPointPanel getConnectionPointPanel(Point point)
	{
		switch(point)
		{
		case POINT1:
			return m_ConnectionPointPanel_1;
		case POINT2:
			return m_ConnectionPointPanel_2;
		default:
			// Not reachable for the two enum values; a null point throws from the switch before
			// this.
			throw new IllegalArgumentException();
		}
	}

	/*
	 * Returns whether either ConnectionPointPanel is showing its index editor.
	 */
	public boolean isAnyEditorShown()
	{
		return m_ConnectionPointPanel_1.isIndexShowing() || m_ConnectionPointPanel_2.isIndexShowing();
	}
}
