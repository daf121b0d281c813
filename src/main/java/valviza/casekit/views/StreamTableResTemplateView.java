/*
 * Shows a dockable table of one of a model's stream tables, with a combo box to switch tables, a
 * time control and, for process-unit parents, a context label. Choosing a table swaps the tree
 * table's model and points the clipboard and export actions at the matching flat table model. The
 * view listens to the project's time source and passes each time change to every table's tree and
 * flat models. The panel's addNotify and removeNotify attach and detach that listener, and
 * m_TimeListening keeps it from being added twice.
 */
package valviza.casekit.views;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.concurrent.Future;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import valviza.casekit.CaseProjectKit;
import valviza.casekit.controllers.AbstractStreamDataAction;
import valviza.casekit.controllers.ClipboardStreamTableAction;
import valviza.casekit.controllers.ExportFileStreamTableAction;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.StreamTableResTemplate;
import valviza.casekit.models.StreamTreeTableModel;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.PSETreeHeaderTable;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.data.TimeSource;
import valviza.data.event.TimeSourceListener;
import valviza.data.event.TimeSourcePlaybackEvent;
import valviza.data.event.TimeSourceTimeEvent;
import valviza.data.ui.TimeControl;
import valviza.docking.DockableComponent;
import valviza.util.gui.MultiLineHeaderRenderer;

public class StreamTableResTemplateView extends ComponentView<StreamTableResTemplate> implements TimeSourceListener {

	private final JPanel					m_displayPanel;
	/**
	 * Index of the table now shown; it equals the combo box's selected index.
	 */
	private int								m_StreamDisplayIndex;
	private PSETreeHeaderTable				m_StreamTreeTable;
	private AbstractStreamDataAction		m_ClipboardStreamAction;
	private AbstractStreamDataAction		m_ExportFileStreamAction;
	private Action[]						m_Actions;
	/**
	 * True while this view is registered on the time source; attach and detach check it first.
	 */
	private boolean							m_TimeListening;

	public StreamTableResTemplateView(StreamTableResTemplate model) {
		super(model);

		setAllowedStates(DockableComponent.ALLOW_ALL);

		m_displayPanel = new PopupProviderPanel("processunitstreamsview") {
			@Override
			public JPopupMenu getComponentPopupMenu() {

				// The view's dockable gets focus before its popup menu is built and returned.
				DockableComponent.fireFocus(StreamTableResTemplateView.this.getDockable());

				return super.getComponentPopupMenu();
			}

			@Override
			public void addNotify() {
				super.addNotify();
				// The constructor has already registered, so the first addNotify does nothing;
				// after a remove and re-add the listener is added again and the tables are brought
				// to the current time point.
				attachTimeSource();
			}

			@Override
			public void removeNotify() {
				// The listener is removed before Swing tears down the panel, so a hidden view gets
				// no time events.
				detachTimeSource();
				super.removeNotify();
			}
		};

		m_ClipboardStreamAction = new ClipboardStreamTableAction();
		m_ExportFileStreamAction = new ExportFileStreamTableAction(model.getName(), model.getProject().getName());
		m_Actions = new Action[] { m_ClipboardStreamAction, m_ExportFileStreamAction };

		GridBagLayout gbl = new GridBagLayout();
		m_displayPanel.setLayout(gbl);

		JComboBox selectionBox = new JComboBox();
		DefaultComboBoxModel sTableComboModel = new DefaultComboBoxModel();
		// Items are added in table index order, so a selected index maps directly to a table
		// index.
		int sTables = model.getStreamTablesCount();
		for (int x = 0; x < sTables; x++) {
			sTableComboModel.addElement(model.getStreamTreeTableName(x));

		}
		selectionBox.setModel(sTableComboModel);

		selectionBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Every later step uses the index stored here.
				m_StreamDisplayIndex = ((JComboBox) e.getSource()).getSelectedIndex();
				m_StreamTreeTable.setTreeTableModel(getModel().getTreeTableModel(m_StreamDisplayIndex));
				// set current model for actions.
				m_ClipboardStreamAction.setStreamTableModel(getModel().getTableModel(m_StreamDisplayIndex));
				m_ExportFileStreamAction.setStreamTableModel(getModel().getTableModel(m_StreamDisplayIndex));

				// The header renderer is set on the columns that exist after the model swap, as it
				// is at construction.
				MultiLineHeaderRenderer renderer = MultiLineHeaderRenderer.STATIC_INSTANCE;
				Enumeration<?> en = m_StreamTreeTable.getColumnModel().getColumns();
				while (en.hasMoreElements()) {
					((TableColumn) en.nextElement()).setHeaderRenderer(renderer);
				}
				// The layout is redone after each switch in the same way as on first display.
				m_StreamTreeTable.packColumns(2);
				m_StreamTreeTable.getTree().expandAll(true);
			}
		});

		// The first table is shown at first, which matches the combo model's default selection of
		// its first item.
		m_StreamDisplayIndex = 0;

		// set current model for actions.
		m_StreamTreeTable = new PSETreeHeaderTable(getModel().getTreeTableModel(m_StreamDisplayIndex));
		// Both actions begin on table 0, the same table the tree table shows.
		m_ClipboardStreamAction.setStreamTableModel(getModel().getTableModel(m_StreamDisplayIndex));
		m_ExportFileStreamAction.setStreamTableModel(getModel().getTableModel(m_StreamDisplayIndex));

		m_StreamTreeTable.setShowGrid(true);

		m_StreamTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Cells whose value has the class of SLICE_CELL get the case colour. This renderer never
		// sets its text from the value, so only the background shows.
		m_StreamTreeTable.setDefaultRenderer(StreamTreeTableModel.SLICE_CELL.getClass(),
				new DefaultTableCellRenderer() {
					/**
						 * Change the background colour of the slice cell.
						 * 
						 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
						 *      java.lang.Object, boolean, boolean, int, int)
						 */
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						setBackground(CaseProjectKit.CASE_COLOUR);
						return this;
					}
				});
		// String cells are right-aligned, and the other cell behaviour is inherited.
		m_StreamTreeTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {

			/**
				 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
				 *      java.lang.Object, boolean, boolean, int, int)
				 */
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
						column);
				comp.setHorizontalAlignment(JLabel.RIGHT);
				return comp;
			}
		});
		// Every column starts with the multi-line header renderer.
		MultiLineHeaderRenderer renderer = MultiLineHeaderRenderer.STATIC_INSTANCE;
		Enumeration<?> en = m_StreamTreeTable.getColumnModel().getColumns();
		while (en.hasMoreElements()) {
			((TableColumn) en.nextElement()).setHeaderRenderer(renderer);
		}

		JScrollPane streamScroll = new JScrollPane(m_StreamTreeTable);
		streamScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		streamScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The tree is the row header, so it stays in view when the table scrolls sideways.
		streamScroll.setRowHeaderView(m_StreamTreeTable.getTree());

		m_StreamTreeTable.packColumns(2);
		m_StreamTreeTable.getTree().expandAll(true);

		CaseProject cp = (CaseProject) model.getProject();
		TimeSource tSource = cp.getTimeSource();
		TimeControl tControl = new TimeControl(tSource);
		// Add the view as time listener
		tSource.addTimeSourceListener(this);
		// The flag is set here so the panel's first addNotify does not add the listener a second
		// time.
		m_TimeListening = true;
		// A built event carrying the current time point fills the tables at once, before any real
		// time change arrives.
		timeSourceTimeChange(new TimeSourceTimeEvent(tSource, -1, tSource
				.getTimePoint(), null));

		GridBagConstraints gbc = new GridBagConstraints();

		// The context label fills row 0 only for a process-unit parent; otherwise that row stays
		// empty.
		if (model.getParent() instanceof ProcessUnit) {
			JLabel contextLabel = new JLabel("Context : " + ((ProcessUnit) model.getParent()).getUnitPath());
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.;
			gbc.weighty = 0.;
			gbc.gridwidth = 4;
			gbc.insets = new Insets(10, 10, 0, 0);
			m_displayPanel.add(contextLabel, gbc);
		}
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.insets = new Insets(0, 10, 0, 0);
		gbc.gridwidth = 1;
		// Row 1 holds the combo box at its natural width in column 0.
		m_displayPanel.add(selectionBox, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.gridwidth = 3;
		// The time control takes columns 1 to 3 and gets all the extra width.
		m_displayPanel.add(tControl, gbc);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.gridwidth = 4;
		gbc.insets = new Insets(0, 10, 10, 10);
		// The scroll pane fills row 2 and is the only row that grows vertically.
		m_displayPanel.add(streamScroll, gbc);

		// The view opens docked on the south side.
		setBareComponent(DockableComponent.STATE_DOCKED, DockableComponent.DOCKABLE_SOUTH, m_displayPanel, m_displayPanel);

	}

	/**
	 * A time point has changed.
	 * 
	 * @see valviza.data.event.TimeSourceListener#timeSourceTimeChange(TimeSourceTimeEvent)
	 */
	@Override
	public Future<Void> timeSourceTimeChange(TimeSourceTimeEvent evt) {

		// Every table is updated, not just the one shown, so switching tables shows data for the
		// current time.
		int count = getModel().getStreamTablesCount();
		for (int ii = 0; ii != count; ii++) {
			getModel().getTreeTableModel(ii).timeSourceTimeChange(evt);
			getModel().getTableModel(ii).timeSourceTimeChange(evt);
		}
		// No Future is returned for callers to wait on.
		return null;
	}

	/**
	 * Playback changes are ignored; only time-point changes refresh the tables.
	 */
	@Override
	public void timeSourcePlaybackChange(TimeSourcePlaybackEvent evt) {}

	/**
	 * The same array, built in the constructor, is returned on every call.
	 */
	public Action[] getActions() {
		return m_Actions;
	}

	private void attachTimeSource() {
		if (!m_TimeListening) {
			TimeSource tSource = ((CaseProject) getModel().getProject()).getTimeSource();
			tSource.addTimeSourceListener(this);
			m_TimeListening = true;
			timeSourceTimeChange(new TimeSourceTimeEvent(tSource, -1, tSource.getTimePoint(), null));
		}
	}

	private void detachTimeSource() {
		if (m_TimeListening) {
			((CaseProject) getModel().getProject()).getTimeSource().removeTimeSourceListener(this);
			m_TimeListening = false;
		}
	}

}
