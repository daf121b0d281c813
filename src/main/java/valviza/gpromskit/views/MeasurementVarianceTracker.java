/*
 * Listens for an action and, each time it fires, builds a new MeasurementSensor from the pane's
 * current sensor name and variance model. getMeasurementVariance returns null before the first
 * action and the most recent sensor afterwards.
 */
package valviza.gpromskit.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import valviza.gpromskit.models.mv.MeasurementSensor;

class MeasurementVarianceTracker implements ActionListener {

	MeasurementVariancePane m_Pane = null;
	MeasurementSensor m_MeasureSensor = null;

	public MeasurementVarianceTracker(MeasurementVariancePane pane) {
		m_Pane = pane;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		m_MeasureSensor = new MeasurementSensor(m_Pane.getSensorName(),
				m_Pane.getVarianceModel());

	}

	public MeasurementSensor getMeasurementVariance() {
		return m_MeasureSensor;
	}
}
