/*
 * Builds the Swing panel for the attribute table: the table sits in a scroll pane above an Edit
 * button. Button clicks are passed on to the one listener that the controller sets. The controller
 * turns the button on or off through enableEditAction.
 */
package valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.Lists;
import com.valviza.swing.passivetable.JTableForPassiveView;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import valviza.util.gui.DialogUtilities;

public class SwingPmaTableEditorView implements PmaTableEditorView
{
	private final JTableForPassiveView m_Table;

	private final JPanel m_PmaTableEditorPanel;

	private final JButton m_EditButton = new JButton("Edit...");

	private PmaTableEditorView.Listener m_ViewListener;

	public SwingPmaTableEditorView(final JPanel pmaTableEditorPanel,
	                               final JTableForPassiveView table)
	{
		m_PmaTableEditorPanel = checkNotNull(pmaTableEditorPanel);
		m_Table = checkNotNull(table);

		initEditButton();

		layoutComponents();
	}

	/**
	 * Initialize the Edit button.
	 */
	private void initEditButton()
	{
		m_EditButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// setViewListener must have been called before the button can be clicked.
				m_ViewListener.onEdit();
			}
		});
	}

	/**
	 * Layout components.
	 */
	private void layoutComponents()
	{
		double P = TableLayout.PREFERRED;
		double F = TableLayout.FILL;
		// The grid has two columns, preferred width then fill, and two rows, fill then preferred
		// height, so the table grows and the button keeps its own size.
		double[][] layout =
			{
				// columns
				{ P, F },
				// rows
				{ F, P }
			};

		TableLayout tableLayout = new TableLayout(layout);
		tableLayout.setVGap(6);

		DialogUtilities.insetBorder(m_PmaTableEditorPanel);
		m_PmaTableEditorPanel.setLayout(tableLayout);
		// The table spans both columns of row 0.
		m_PmaTableEditorPanel.add(
			new JScrollPane(m_Table), "0, 0, 1, 0");
		// The button sits in column 0 of the bottom row, so it stays left-aligned at its preferred
		// width.
		m_PmaTableEditorPanel.add(m_EditButton, "0, 1");
	}

	@Override
	public void setViewListener(final Listener listener)
	{
		// Only one listener may be set, and only once.
		checkState(m_ViewListener == null);
		m_ViewListener = checkNotNull(listener);
	}

	@Override
	public void enableEditAction(final boolean enable)
	{
		m_EditButton.setEnabled(enable);
	}

	public List<JComponent> getFocusableComponents()
	{
		// The table comes first, then the Edit button.
		return Lists.<JComponent>newArrayList(m_Table, m_EditButton);
	}
}
