/*
 * Extends the grain properties panel with a "Depends on" table placed after the inherited content.
 * The nested panel wraps a DependencyTableModel for the grain in a scrolling table. It asks the
 * model to update whenever the table becomes visible, so the dependency list is rebuilt each time
 * the panel is shown.
 */
package valviza.gpromskit.views;

import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import valviza.commonkit.models.Grain;
import valviza.commonkit.views.GrainPropertiesPanel;
import valviza.gpromskit.models.DependencyTableModel;
import valviza.gpromskit.models.MajorEntity;

public class MajorEntityPropertiesPanel extends GrainPropertiesPanel {

	public static class DependencyPanel extends JPanel {

		private PSETable m_Table;

		public DependencyPanel(Grain g) {
			super(new BorderLayout());

			add(new JLabel("Depends on"), BorderLayout.NORTH);

			DependencyTableModel model = new DependencyTableModel(g);
			m_Table = new PSETable(model);
			// Sets the scroll viewport from the table's initial preferred size, so the visible
			// area matches the rows present when the panel is built.
			m_Table.setPreferredScrollableViewportSize(m_Table.getPreferredSize());
			m_Table.setReadOnlyCellDisplay(2);

			add(new JScrollPane(m_Table), BorderLayout.CENTER);

			m_Table.addHierarchyListener(new HierarchyListener() {

				@Override
				public void hierarchyChanged(HierarchyEvent e) {
					// Reacts only to showing or hiding changes. Other hierarchy events, such as
					// reparenting without a visibility change, leave the model alone.
					if (0 != (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The refresh is deferred to the event queue, and isShowing is
								// checked again because the table may have been hidden before the
								// runnable runs.
								if (m_Table.isShowing()) {
									refreshModel();
								}
							}
						});
					}
				}
			});
		}

		private void refreshModel() {
			((DependencyTableModel)m_Table.getModel()).update();
		}
	}

	protected DependencyPanel m_DependencyPanel;

	public MajorEntityPropertiesPanel(MajorEntity entity) {
		super(entity);
	}

	@Override
	protected void init() {
		// super.init runs first so the inherited components are already in place, and getGrain
		// returns the grain before the dependency panel is built from it.
		super.init();
		m_DependencyPanel = new DependencyPanel(getGrain());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		// Places the table in the third grid row, filling both directions. The weighty of 0.7
		// gives it that share of any extra vertical space.
		gbc.gridy = 2;
		gbc.insets = new Insets(6, 0, 0, 0);
		gbc.weightx = 1;
		gbc.weighty = 0.7;
		add(m_DependencyPanel, gbc);
	}

}
