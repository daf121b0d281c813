/*
 * A placeholder Graph shown while a real chart is built, rendered as a white label with centred
 * text. It fixes its dimension count once in the constructor. Its formatting, batching, delete and
 * dialog methods do nothing, and both viewed value-axis bounds are 0. The nested Model is a
 * minimal chart model that ignores domain and point events and gives empty default axis titles.
 * BlankGraph's constructor accepts only this Model type.
 */
package valviza.casekit.views.trajectory;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

import valviza.casekit.models.trajectory.AbstractChartModel;
import valviza.casekit.models.trajectory.DomainEvent;
import valviza.casekit.models.trajectory.TimeDomainEvent;
import valviza.casekit.models.trajectory.TrajectoryFilter;

public class BlankGraph implements Graph {

	private JLabel m_Chart;
	private int m_NoDimensions;
	private final AbstractChartModel m_Model;

	/**
	 * Create a placeholder graph that shows a "Constructing graph..." label.
	 */
	public BlankGraph(final Model model) {
		m_Model = model;
		// One more than the free domains: two free domains give 3 dimensions. The count is not
		// recomputed if the filter changes later.
		m_NoDimensions = model.getTrajectoryFilter().getNoFreeDomains() + 1;
		m_Chart = new JLabel("Constructing graph...");
		// JLabel is not opaque by default, so without this the white background would not be
		// painted.
		m_Chart.setOpaque(true);
		m_Chart.setBackground(Color.WHITE);
		m_Chart.setHorizontalAlignment(JLabel.CENTER);
	}

	public JComponent getComponent() {
		return m_Chart;
	}

	public void formatChanged() { }

	/**
	 * @see valviza.casekit.views.trajectory.Graph#getNoDimensions()
	 */
	public int getNoDimensions() {
		return m_NoDimensions;
	}

	/**
	 * @see Graph#setBatched(boolean)
	 */
	public void setBatched(boolean batched) {
	}

	/**
	 * @see valviza.casekit.views.trajectory.Graph#getViewedValueAxisRangeMin()
	 */
	public double getViewedValueAxisRangeMin() {
		// This and the maximum both return 0, so the range is empty.
		return 0;
	}

	/**
	 * @see valviza.casekit.views.trajectory.Graph#getViewedValueAxisRangeMax()
	 */
	public double getViewedValueAxisRangeMax() {
		return 0;
	}

	/**
	 * @see valviza.casekit.views.trajectory.Graph#delete()
	 */
	public void delete() {
	}


	/**
	 * @see Graph#getModel()
	 */
	@Override
	public AbstractChartModel getModel() {
		return m_Model;
	}

	/**
	 * @see valviza.casekit.views.trajectory.Graph#showAdvancedFormatDialog()
	 */
	public void showAdvancedFormatDialog() {
	}

	public static final class Model extends AbstractChartModel {

		/**
		 * Create a new instance of Model.
		 * @param trajectoryFilter
		 */
		public Model(TrajectoryFilter trajectoryFilter) {
			super(trajectoryFilter);
		}
		
		/**
		 * Builds a blank model from any existing chart model, not only another blank one.
		 */
		public Model(AbstractChartModel orig) {
			super(orig);
		}

		/**
		 * @see valviza.casekit.models.trajectory.AbstractChartModel#isFastDrawUseable()
		 */
		@Override
		public boolean isFastDrawUseable() {
			// Always reports that fast drawing can be used.
			return true;
		}

		/**
		 * @see valviza.casekit.models.trajectory.AbstractChartModel#domainsChanged(valviza.casekit.models.trajectory.DomainEvent)
		 */
		@Override
		public void domainsChanged(DomainEvent evt) {
		}

		/**
		 * @see valviza.casekit.models.trajectory.AbstractChartModel#pointsAdded(valviza.casekit.models.trajectory.TimeDomainEvent)
		 */
		@Override
		public void pointsAdded(TimeDomainEvent evt) {
		}

		/**
		 * @see valviza.casekit.models.trajectory.AbstractChartModel#getAxisTitleDefault(valviza.casekit.models.trajectory.AbstractChartModel.Axis)
		 */
		@Override
		protected String getAxisTitleDefault(Axis axis) {
			// Every axis gets an empty default title.
			return "";
		}
	}

}
