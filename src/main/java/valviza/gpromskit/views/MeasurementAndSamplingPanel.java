/*
 * Builds the editor for one experiment's measured variables and their sampling plans. The upper
 * half of a vertical split holds a sortable table of measured variables. Its columns are sensor,
 * variance model and sampling type. The lower half is a CardLayout panel that shows the controls
 * for the chosen sampling kind. Selecting a row, adding a variable or picking a sampling type sets
 * m_CurrentMeasureName, and getCurrentSensor resolves every later read through that name, so both
 * table models and the formatted-field listener follow the same sensor. The constructor must set
 * m_Owner and the measurement table and model before the sampling panel is built, because that
 * builder reads all three.
 */
package valviza.gpromskit.views;

import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;
import com.valviza.swing.table.SimpleTableDeleteAction;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;

import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.gpromskit.models.mv.DiscreteSampling;
import valviza.gpromskit.models.mv.EquiDistantSampling;
import valviza.gpromskit.models.mv.ExperimentToBeDesigned;
import valviza.gpromskit.models.mv.FixedPointSampling;
import valviza.gpromskit.models.mv.MeasureVariable;
import valviza.gpromskit.models.mv.MeasurementSensor;
import valviza.gpromskit.models.mv.OptimisedSampling;
import valviza.gpromskit.models.mv.Sampling;
import valviza.gpromskit.models.mv.Variable;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.gpromskit.views.mia.CalculatedVariableTreeModelFactory;
import valviza.gpromskit.views.mia.MiaTableCellRenderer;
import valviza.gpromskit.views.mia.MiaTableSorterComparator;
import valviza.gpromskit.views.mia.SelectMiaAction;
import valviza.gpromskit.views.mv.AbstractExperimentTableModel;
import valviza.gpromskit.views.mv.AbstractMeasurementTableModel;
import valviza.gpromskit.views.mv.MVTables;
import valviza.gpromskit.views.mv.TablePopupProviderPanel;
import valviza.util.BoundedQuantity;
import valviza.util.Debug;
import valviza.util.PSENumericFormat;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.ComboBoxTableCellRenderer;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.Enabler;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingDoubleRenderer;

/** Panel to display and edit the measurement and sampling info of an experiment to design. */
class MeasurementAndSamplingPanel extends TablePopupProviderPanel {

	/**
	 * Property name fired after a new measured variable is added; the listener in
	 * createSamplingPanel reacts to it by showing that variable's sampling card.
	 */
	static final private String MEASURE_PROPERTY_STRING = "measure";

	/**
	 * Property name of the rename event, which carries the old and the new variable name.
	 */
	static final private String MEASURENAME_PROPERTY_STRING = "measureName";

	/**
	 * Label text shared by the optimised-sampling field column.
	 */
	static final private String MINTIME_BETWEEN_MEASUREMENTS = "Minimum time between measurements:";

	/**
	 * Label text used both on the equidistant card and on the optimised card.
	 */
	static final private String EARLIEST_MEASUREMENT_TIME = "Earliest measurement time:";

	// Measured and sensor panel
	static final private String MAS_TABLE_NAME = "Measurements and sensors";
	// Sampling panel
	static final private String OSL_TABLE_NAME = "Optimised measurement times";
	/**
	 * Also used as the table's component name and as the prefix of the sampling title for
	 * fixed-point sampling.
	 */
	static final private String FSL_TABLE_NAME = "Fixed measurement times";
	/**
	 * Prefix of the sampling title when the current sensor uses equidistant sampling.
	 */
	static final private String EQUIDISTANT_TITLE = "Equidistant measurement times";

	// Sampling panel's title
	private JLabel m_SamplingTitle = new JLabel();

	/**
	 * CardLayout panel whose card names are the sampling type strings; arrangeComponents puts it
	 * back as the split's bottom component when that slot is empty.
	 */
	private JPanel m_SamplingPanel = null;

	/**
	 * Item model behind the sampling-type combo editor of column 3; arrangeComponents refreshes
	 * its contents.
	 */
	private AbstractExperimentView.DynamicComboBoxModel m_SamplingComboModel = null;

	/**
	 * Model of the measured-variable table; its property change events drive the sampling panel
	 * listener added in createSamplingPanel.
	 */
	private MeasurementTableModel m_MeasurementTableModel = null;

	/**
	 * One model serves both the optimised and the fixed-point tables, because it always reads the
	 * current sensor's sampling; only the visible card decides which table shows it.
	 */
	private AbstractExperimentTableModel m_SamplingTableModel = null;

	/**
	 * Table of measured variables, sensors, variance models and sampling types.
	 */
	private final PSESortableTable m_MeasurementTable;

	/**
	 * Point table on the optimised card, shown beside the earliest-time and minimum-gap fields.
	 */
	private final PSETable m_OptimisedTable;

	/**
	 * Point table on the fixed card; it shares m_SamplingTableModel with m_OptimisedTable.
	 */
	private final PSETable m_FixedPointTable;

	/**
	 * Optimised-card field for the current sensor's minimum time between measurements.
	 */
	private JFormattedTextField m_MinimumTimeBetweenMeasField = null;

	/**
	 * Optimised-card field for the current sensor's earliest measurement time.
	 */
	private JFormattedTextField m_EarliestMeasurementTimeField = null;

	/**
	 * Equidistant-card field holding the number of points, with Integer values.
	 */
	private JFormattedTextField m_EquiDistantField = null;

	/**
	 * Equidistant-card copy of the earliest-time field; updateSamplingView fills it from the same
	 * sensor value as m_EarliestMeasurementTimeField.
	 */
	private JFormattedTextField m_Equi_EarliestMeasurementTimeField = null;

	/**
	 * Name of the measured variable whose sampling is shown; null means no current sensor, so
	 * every getCurrent... helper returns null.
	 */
	private String m_CurrentMeasureName = null;

	// Validating Double renderer
	private ValidatingDoubleRenderer m_ValidatingDoubleRenderer = new ValidatingDoubleRenderer(
			ServiceLocator.get(PSENumericFormat.class));

	/**
	 * Vertical split with the sensor table on top and the sampling area below; for steady-state
	 * experiments the bottom is removed.
	 */
	private final JSplitPane m_SensorSamplingSplit;

	/**
	 * Groups the select-measurement action so setEditable can enable or disable it together with
	 * the tables.
	 */
	private final Enabler m_SelectMeasurementActionsEnabler;

	/**
	 * Writes committed field values back to the current sensor or sampling. Each target is chosen
	 * by comparing the event source with the four fields. Each update method compares old and new
	 * values, so the "value" events fired when updateSamplingView fills the fields record no edit.
	 */
	private class SamplingPropertyChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// JFormattedTextField fires other properties too, such as editValid; only a committed
			// value matters here.
			if (!evt.getPropertyName().equals("value")) {
				return;
			}
			// The listener is only registered on the four formatted fields, so any other source is
			// reported as unexpected.
			if (!(evt.getSource() instanceof JFormattedTextField)) {
				Debug.unexpected();
				return;
			}
			// Validate input before breaking out.
			JFormattedTextField ftf = (JFormattedTextField) evt.getSource();
			// With setAllowsInvalid(true) the text may not parse as the field's value class; such
			// input is ignored until it is valid.
			if (!ftf.isEditValid()) {
				return;
			}

			if (ftf == m_EquiDistantField) {
				// The cast holds because this field was built with
				// createFormattedField(Integer.class).
				final int count = ((Integer) m_EquiDistantField.getValue()).intValue();
				updateEquiDistantPointCount(count);
			}
			if (ftf == m_EarliestMeasurementTimeField || ftf == m_Equi_EarliestMeasurementTimeField) {
				final double time = ((Double) ftf.getValue()).doubleValue();
				updateEarliestMeasurementTime(time);
				// The optimised table's cell validity depends on the earliest time, so it is
				// repainted to refresh its error rendering.
				m_OptimisedTable.invalidate();
				m_OptimisedTable.repaint();
			}
			if (ftf == m_MinimumTimeBetweenMeasField) {
				final double time = ((Double) ftf.getValue()).doubleValue();
				updateMinTimeBetweenMeasurements(time);
				// The minimum gap also feeds the optimised table's cell checks, so its rendering
				// is refreshed the same way.
				m_OptimisedTable.invalidate();
				m_OptimisedTable.repaint();
			}
		}
	}

	/**
	 * One shared instance, registered on all four formatted fields.
	 */
	private final SamplingPropertyChangeListener m_SamplingPropertyChangeListener;

	/**
	 * Owning view; it supplies the view panel, the sensor combo, completion support and the
	 * deferred entity-change notice.
	 */
	private final ExperimentToDesignView m_Owner;

	/**
	 * Entity being edited; getExperiment reads the experiment from it on every call rather than
	 * caching it.
	 */
	private final ExperimentToDesignEntity m_Entity;

	/**
	 * Table model with four columns: variable name, sensor name, variance model and sampling type.
	 * getRowCount adds one row for entering a new variable when isNewVariableCellVisible is true.
	 */
	private class MeasurementTableModel extends AbstractMeasurementTableModel {

		public MeasurementTableModel(AbstractExperimentEntity entity, JComponent parentForDialogs) {
			super(entity, parentForDialogs);
		}

		/**
		 * Column 2 reports MeasurementSensor so that the renderer and editor registered for that
		 * class in createMeasurementTable handle the variance column.
		 */
		public Class<?> getColumnClass(int columnIdx) {
			switch (columnIdx) {
			case 2:
				return MeasurementSensor.class;
			default:
				return String.class;
			}
		}

		public int getColumnCount() {
			return 4;
		}

		public String getColumnName(int columnIdx) {
			switch (columnIdx) {
			case 0:
				return "Measured variable";
			case 1:
				return "Sensor";
			case 2:
				return "Variance model";
			default:
				return "Measurement times";
			}
		}

		public int getRowCount() {
			// Example: with 3 measurements and the new-variable cell visible, the table has 4 rows
			// and row 3 is the entry row.
			int num = getExperiment().getMeasurementCount();
			if (isNewVariableCellVisible()) {
				num++;
			}
			return num;
		}

		public Object getValueAt(int rowIdx, int columnIdx) {

			// The entry row has no MeasureVariable behind it, so its cells come from the base
			// class.
			if (isNewRowIndex(rowIdx)) {
				return getValueAtNewRow(columnIdx);
			}

			MeasureVariable meaVar = getExperiment().getMeasurement(rowIdx);
			String mvName = meaVar.getName();
			MeasurementSensor sensor = null;

			switch (columnIdx) {

			case 0:
				return meaVar.getName();

			case 1: // Sensor
				String result = meaVar.getSensorName();
				// With no explicit sensor name, the variable's own name is shown only when a
				// sensor with that name exists; otherwise the UNSPECIFIED marker is shown.
				if (result == null) {
					// Check for the most commmon case to optimise: there is a sensor with the same name as the MV.
					if (getExperiment().getMeasurementSensor(mvName) != null) {
						return mvName;
					}
					return MeasurementSensor.UNSPECIFIED;
				} else {
					return result;
				}
			case 2: // Response model (variance)
				sensor = getExperiment().getSensorForMeasurement(meaVar);
				// With no registered sensor but an explicit sensor name, a new MeasurementSensor
				// with that name is returned for display only; it is not added to the experiment.
				if (sensor == null) {
					String effectiveSensor = meaVar.getSensorName();
					if (effectiveSensor != null) {
						return new MeasurementSensor(effectiveSensor);
					}
					return MeasurementSensor.UNSPECIFIED;
				}
				return sensor;

			default:
				// Steady-state experiments have no sampling, so column 3 always reads
				// "<unspecified>"; for dynamic ones the sampling type string is shown, which is
				// also a card name in m_SamplingPanel.
				if (getExperiment().isSteadyStateExperiment()) {
					if (columnIdx == 3) {
						return "<unspecified>";
					}
				} else {
					sensor = getExperiment().getSensorForMeasurement(meaVar);
					if (sensor != null) {
						Sampling sl = sensor.getSampling(); // Could be null.
						if (columnIdx == 3) {
							if (sl != null) {
								return sl.getType();
							}
							return "<unspecified>";
						}
					}
				}
				return null;

			} // end switch
		}

		public boolean isCellEditable(final int rowIdx, final int columnIdx) {
			// The sampling column is read-only for steady-state experiments, matching the fixed
			// "<unspecified>" text above.
			if (columnIdx >= 3 && getExperiment().isSteadyStateExperiment()) {
				return false;
			}
			return super.isCellEditable(rowIdx, columnIdx);
		}

		/**
		 * Tells which time checks in isCellValid to skip: every time column for fixed-point
		 * sampling, and column 4 for equidistant sampling.
		 */
		private boolean isTimeNonSensical(final Sampling sl, final int columnIdx) {
			return sl instanceof FixedPointSampling
					|| (sl instanceof EquiDistantSampling && columnIdx == 4)
					;
		}

		public void setValueAt(Object value, int rowIdx, int columnIdx) {
			// Non-editable cells, such as the sampling column of a steady-state experiment, drop
			// the value without changing anything.
			if (!isCellEditable(rowIdx, columnIdx)) {
				return;
			}

			if (isNewRowIndex(rowIdx)) {
				// On the entry row only column 0 has an effect; addNewMeasurementVariable ignores
				// any other column.
				addNewMeasurementVariable(value, rowIdx, columnIdx);
			} else {
				switch (columnIdx) {
				case 0:
					updateMeasurementVariable(value, rowIdx);
					break;
				case 1: // Sensor
					setMeasurementSensor(rowIdx, value);
					// The unnamed event still reaches the createSamplingPanel listener, which then
					// revalidates the sampling panel and returns focus to the table.
					firePropertyChange(new PropertyChangeEvent(this, null, null, null));
					break;
				case 2:
					setMeasurementVariance(rowIdx, value);
					firePropertyChange(new PropertyChangeEvent(this, null, null, null));
					break;
				default:
					setSensorSampling(value, rowIdx);
					break;
				}
			}
		}

		/**
		 * Blank text is ignored and an invalid name only warns. A valid one is added, made current
		 * and announced with MEASURE_PROPERTY_STRING, so the sampling panel switches to it.
		 */
		private void addNewMeasurementVariable(Object value, int rowIdx, int columnIdx) {
			if (value == null) {
				return;
			}
			final String txt = value.toString().trim();
			if (columnIdx == 0 && txt.length() > 0) {
				if (Variable.isValidName(txt)) {
					MeasureVariable meaVar = getExperiment().addMeasurement(txt);
					ensureRowChange(rowIdx);
					if (meaVar != null) {
						m_CurrentMeasureName = meaVar.getName();
						firePropertyChange(MEASURE_PROPERTY_STRING, null, meaVar);

					}
					updateEntity();
				} else {
					warnInvalidName(txt);
				}
			}
		}

		/**
		 * Renames only when the trimmed text is a valid name that differs from the current one;
		 * invalid non-blank text warns, and blank text is ignored silently.
		 */
		private void updateMeasurementVariable(Object value, int rowIdx) {
			// This only change the Variable name, not the SensorName
			if (value == null) {
				return;
			}
			final MeasureVariable meaVar = getExperiment().getMeasurement(rowIdx);
			final String txt = value.toString().trim();
			if (Variable.isValidName(txt)) {
				final String oldName = meaVar.getName();
				if (!txt.equals(oldName)) {
					meaVar.setName(txt);
					ensureRowChange(rowIdx);
					m_CurrentMeasureName = meaVar.getName();
					firePropertyChange(new PropertyChangeEvent(meaVar, MEASURENAME_PROPERTY_STRING, oldName, m_CurrentMeasureName));
					updateEntity();
				}
			} else if (txt.length() > 0) {
				warnInvalidName(txt);
			}
		}

		/**
		 * Sets the sampling type chosen in column 3. A sensor is created on demand, named by the
		 * variable's effective sensor, unless the choice is "<unspecified>" and there is no sensor
		 * yet. Then the sampling is replaced and the tables are refreshed.
		 */
		private void setSensorSampling(Object value, int rowIdx) {

			final MeasureVariable meaVar = getExperiment().getMeasurement(rowIdx);
			MeasurementSensor sensor = getExperiment().getSensorForMeasurement(meaVar);
			// Sensor could be null - we need to create one in that case

			if (sensor == null) {
				if (value == null || "<unspecified>".equals(value.toString().trim())) {
					return;
				}
				final String name = meaVar.getEffectiveSensor();
				sensor = new MeasurementSensor(name);
				getExperiment().addMeasurementSensor(sensor);
			}

			// The value is cast to String because the sampling editor's combo holds the type
			// strings.
			getExperiment().replaceSamplingForSensor(sensor, (String) value);
			m_CurrentMeasureName = meaVar.getName();
			firePropertyChange(new PropertyChangeEvent(this, null, null, null));
			fireTableDataChanged();
			updateEdit();
		}

		/**
		 * Removes the measured variables at the given row indices. Out-of-range entries, including
		 * the entry row, are skipped, and the document is updated only if something was removed.
		 */
		public void deleteRows(int[] rows) {

			if (!isEditAllowed()) {
				return;
			}

			// remove them
			boolean deleted = false;
			// Walking from the end keeps the remaining lower indices valid when rows is ascending.
			for (int i = rows.length; --i >= 0; /**/) {
				final int meaIdx = rows[i];
				if (meaIdx >= 0 && meaIdx < getExperiment().getMeasurementCount()) {
					getExperiment().removeMeasurement(meaIdx);
					deleted = true;
				}
			}
			if (deleted) {
				updateDocument();
				fireTableDataChanged();
				firePropertyChange(new PropertyChangeEvent(this, null, null, null));
			}
		}

		/**
		 * For time columns (4 and up) the sensor's time must lie in [0, ub]. ub is the duration
		 * value when the duration is fixed, otherwise the larger of the value and the upper bound.
		 * Example: value 10, upper bound 20, not fixed gives ub 20, so a time of 25 is an error.
		 */
		public Problem isCellValid(final Object value, final int rowIdx, final int columnIdx) {
			if (columnIdx >= 4 && rowIdx < getExperiment().getMeasurementCount()) {
				final MeasureVariable meaVar = getExperiment().getMeasurement(rowIdx);
				final MeasurementSensor sensor = getExperiment().getSensorForMeasurement(meaVar);
				if (sensor != null) {
					final Sampling sl = sensor.getSampling(); // Could be null.
					if (sl != null && !isTimeNonSensical(sl, columnIdx)) {
						final BoundedQuantity duration = getExperiment().getDuration();
						if (duration != null) {
							final double dv = duration.getValue();
							final double ub = duration.isFixed() ? dv : Math.max(dv, duration.getUpperBound());
							final double time = columnIdx == 4 ? sensor.getMinTimeBetweenMeasurements() : sensor.getEarliestMeasurementTime();
							if (0. > time || time > ub) {
								return Problems.emptyError();
							}
						}
					}
				}
			}
			return super.isCellValid(value, rowIdx, columnIdx);
		}

		/**
		 * After the base class warning, focus goes back to the measurement table so the user can
		 * correct the name.
		 */
		protected final void warnInvalidName(String name) {
			super.warnInvalidName(name);
			EntityViewUtilities.returnFocus(m_MeasurementTable);
		}

		/**
		 * Every column of a row maps to that row's measured variable.
		 */
		protected Variable getVariableAtCell(int rowIdx, int columnIdx) {
			return getExperiment().getMeasurement(rowIdx);
		}

	} // end class MeasurementTableModel

	/**
	 * This TableModel displays the points in a sampling plan. In some cases it is editable, in others it isn't.
	 */
	protected class DiscreteSamplingTableModel extends AbstractExperimentTableModel {

		public DiscreteSamplingTableModel(AbstractExperimentEntity entity) {
			super(entity);
		}

		public int getColumnCount() {
			return 1;
		}

		public Class<?> getColumnClass(int columnIdx) {
			return Double.class;
		}

		public String getColumnName(int columnIdx) {
			// Fixed-point points are the actual times; for other discrete samplings the points are
			// shown as initial guesses.
			if (getDiscreteSampling() instanceof FixedPointSampling) {
				return "Time";
			}
			return "Initial guess";
		}

		public int getRowCount() {
			// Steady-state experiments show no points at all; without a discrete sampling only the
			// entry row, if any, remains.
			if (getExperiment().isSteadyStateExperiment()) {
				return 0;
			}
			DiscreteSampling dsl = getDiscreteSampling();
			int n = dsl != null ? dsl.getPointCount() : 0;
			// Example: 3 points with editing allowed gives 4 rows, the last one being the entry
			// row.
			return isEditAllowed() ? n + 1 : n;
		}

		public Object getValueAt(int rowIdx, int columnIdx) {
			if (isEditAllowed() && rowIdx == getRowCount() - 1) {
				return getValueAtNewRow(columnIdx);
			}
			final DiscreteSampling dsl = getDiscreteSampling();
			// Rows past the point count yield null rather than an index error.
			return dsl != null && rowIdx < dsl.getPointCount() ? dsl.getPoint(rowIdx) : null;
		}

		public void setValueAt(Object value, int rowIdx, int columnIdx) {
			DiscreteSampling dsl = getDiscreteSampling();
			if (value == null || dsl == null || !isCellEditable(rowIdx, columnIdx)) {
				return;
			}
			// Values that TableUtilities.doubleObject cannot convert give null and are dropped.
			final Double point = TableUtilities.doubleObject(value);
			if (point == null) {
				return;
			}
			if (isEditAllowed() && rowIdx == getRowCount() - 1) {
				// Typing into the entry row appends a new point; any other row within range
				// replaces that point in place.
				dsl.addPoint(point);
				fireTableDataChanged();
				updateEdit();
			} else if (rowIdx < dsl.getPointCount()) {
				dsl.setPoint(rowIdx, point);
				fireTableRowsUpdated(rowIdx, rowIdx);
				updateEdit();
			}
		}

		/**
		 * Removes the selected points, walking backwards like the measurement model so lower
		 * indices stay valid for ascending input.
		 */
		public void deleteRows(final int[] rows) {
			DiscreteSampling dsl = getDiscreteSampling();
			if (!isEditAllowed() || dsl == null) {
				return;
			}
			boolean deleted = false;
			for (int i = rows.length; --i >= 0; /**/) {
				if (rows[i] >= 0 && rows[i] < dsl.getPointCount()) {
					dsl.removePoint(rows[i]);
					deleted = true;
				}
			}
			if (deleted) {
				// Force a data change event, no property change event
				updateDocument();
				fireTableDataChanged();
			}
		}

		/**
		 * Returns the first failed check, or null. The time must lie within the duration bound,
		 * computed as in isCellValid of the measurement model. Fixed-point sampling stops there.
		 * Other kinds must also be no earlier than the sensor's earliest time and at least the
		 * minimum gap after the preceding point. Example: minimum gap 1, points 3.0 and 3.5 gives
		 * 0.5 < 1, so the second point is an error.
		 */
		private String getCellErrorMessage(final int rowIdx) {
			String status = null;
			final DiscreteSampling dsl = getDiscreteSampling();
			if (dsl != null && rowIdx < dsl.getPointCount()) {
				final Double point = dsl.getPoint(rowIdx);
				final double pv = point.doubleValue();
				final BoundedQuantity duration = getExperiment().getDuration();
				if (duration != null) {
					final double dv = duration.getValue();
					final double ub = duration.isFixed() ? dv : Math.max(dv, duration.getUpperBound());
					if (pv < 0. || pv > ub) {
						status = "This time is outside the specified experiment duration";
					}
				}
				if ((dsl instanceof FixedPointSampling)) {
					return status;
				}
				final MeasurementSensor sensor = getCurrentSensor();
				if (status == null && sensor != null) {
					double emt = sensor.getEarliestMeasurementTime();
					if (pv < emt) {
						status = "This time is less than the earliest measurement time";
					}
					if (status == null && rowIdx > 0) {
						double mtbs = sensor.getMinTimeBetweenMeasurements();
						// The preceding point is looked up by value through the sampling, not by
						// taking row - 1.
						final Double prev = dsl.getPrecedingPoint(point);
						if (prev != null && pv - prev < mtbs) {
							status = "The difference from the preceding time is less than the minimum time between measurements";
						}
					}
				}
			}
			return status;
		}

		public boolean isCellEditable(int rowIdx, int columnIdx) {

			if (!isEditAllowed()) {
				return false;
			}

			// Only the first column of the last, empty row is editable
			if (rowIdx == getRowCount() - 1) {
				return columnIdx == 0;
			}

			return true;
		}

		public Problem isCellValid(Object value, int rowIdx, int columnIdx) {
			final String status = getCellErrorMessage(rowIdx);
			// A null Problem means the cell is valid; otherwise the message becomes an error.
			return status == null ? null : Problems.newError(status);
		}

	} // end class DiscreteSamplingTableModel

	/**
	 * Keeps the sampling area in step with the selected measurement row.
	 */
	private class MeasurementSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent evt) {
			// Intermediate events during a drag are skipped; only the final selection matters.
			if (evt.getValueIsAdjusting()) {
				return;
			}
			ListSelectionModel lsm = (ListSelectionModel) evt.getSource();
			if (lsm.isSelectionEmpty()) {
				// An empty selection re-shows the last current measurement instead of clearing the
				// sampling area.
				showSamplingPoints();
			} else {
				int selectedRow = lsm.getMinSelectionIndex();
				List<MeasureVariable> meas = getExperiment().getMeasurements();
				MeasureVariable meaVar = null;
				// The bounds check uses the view row, so the entry row leaves meaVar null and the
				// unspecified card is shown.
				if (selectedRow >= 0 && selectedRow < meas.size()) {
					// The view row is mapped to a model index because the table may be sorted.
					int meaIdx = TableUtilities.convertRowIndexToModel(m_MeasurementTable, selectedRow);
					meaVar = meas.get(meaIdx);
				}
				showSamplingForMeasurement(meaVar);
			}
		}
	} // end class MeasurementSelectionListener

	/**
	 * Construction order matters. m_Owner is set before createMeasurementTable and
	 * createFormattedField read it. m_MeasurementTableModel is set before createMeasurementTable
	 * uses it in its comparator. m_MeasurementTable exists before createSamplingPanel attaches its
	 * selection listener.
	 */
	public MeasurementAndSamplingPanel(ExperimentToDesignView owner) {
		super(new BorderLayout());

		m_SelectMeasurementActionsEnabler = new Enabler();
		m_SamplingPropertyChangeListener = new SamplingPropertyChangeListener();

		m_Owner = owner;
		m_Entity = owner.getModel();

		m_MeasurementTableModel = new MeasurementTableModel(m_Entity, owner.getViewPanel());
		m_MeasurementTable = createMeasurementTable(m_MeasurementTableModel);

		m_SamplingTableModel = new DiscreteSamplingTableModel(m_Entity);
		// Both point tables share the one sampling model; only the visible card differs.
		m_OptimisedTable = createDiscreteTable(OSL_TABLE_NAME, m_SamplingTableModel);
		m_FixedPointTable = createDiscreteTable(FSL_TABLE_NAME, m_SamplingTableModel);

		m_MeasurementTable.initColumnResizing();

		SimpleTableDeleteAction delAction = m_MeasurementTable.getDeleteAction();
		// Deleting rows from the measurement table also tells the owner, through a deferred call,
		// that the entity changed.
		delAction.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				m_Owner.entityChangeDeferred();
			}
		});
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		m_SamplingPanel = createSamplingPanel();
		m_SamplingTitle.setBorder(BorderFactory.createEmptyBorder(6, 0, 12, 0));
		final JPanel titledPanel = new JPanel(new BorderLayout());
		titledPanel.add(m_SamplingTitle, BorderLayout.NORTH);
		titledPanel.add(m_SamplingPanel, BorderLayout.CENTER);

		// The sensor panel and the sampling panel are shown together, one above the other
		m_SensorSamplingSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				createSensorPanel(), titledPanel);
		// A resize weight of 0.5 shares extra height equally between the two halves.
		m_SensorSamplingSplit.setResizeWeight(0.5);
		add(m_SensorSamplingSplit, BorderLayout.CENTER);

		// arrangeComponents hides the sampling half for steady-state experiments and fills the
		// sampling combo's contents.
		arrangeComponents();

		// Resizing is deferred so that it runs after the current event has been handled, once the
		// table sits in its scroll pane.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_MeasurementTable.resizeToFitEnclosingView();
			}
		});
	}

	/**
	 * Builds the equidistant card: point count and earliest time in a TableLayout grid. The
	 * columns are indent, label, gap, filling field and indent, so labels sit at column 1 and
	 * fields at column 3 on rows 1 and 3.
	 */
	private JComponent createEquiDistantComponent() {

		JLabel edLabel = new JLabel("Number of points:");
		m_EquiDistantField = createFormattedField(Integer.class);
		edLabel.setDisplayedMnemonic('N');
		edLabel.setLabelFor(m_EquiDistantField);

		JLabel emtLabel = new JLabel(EARLIEST_MEASUREMENT_TIME);
		m_Equi_EarliestMeasurementTimeField = createFormattedField(Double.class);
		// m_Equi_EarliestMeasurementTimeField is of class JFormattedTextField
		emtLabel.setDisplayedMnemonic('E');
		emtLabel.setLabelFor(m_Equi_EarliestMeasurementTimeField);

		m_EquiDistantField.addPropertyChangeListener(m_SamplingPropertyChangeListener);
		m_Equi_EarliestMeasurementTimeField.addPropertyChangeListener(m_SamplingPropertyChangeListener);

		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		// The wide side insets keep the etched box narrower than the card.
		Border emptyBorder = BorderFactory.createEmptyBorder(6, 120, 6, 120);
		Border outsideBorder = BorderFactory.createCompoundBorder(emptyBorder, etched);

		double gap = 6.;
		double indent = 18.;
		double[][] layout = { { indent, TableLayout.PREFERRED, gap, TableLayout.FILL, indent },
				{ 12., TableLayout.PREFERRED, gap, TableLayout.PREFERRED, 12. } };
		JComponent jc = new JPanel(new TableLayout(layout));
		jc.add(edLabel, "1,1");
		jc.add(m_EquiDistantField, "3,1");
		jc.add(emtLabel, "1,3"); // at position 1,3
		jc.add(m_Equi_EarliestMeasurementTimeField, "3,3");
		jc.setBorder(outsideBorder);

		JPanel wrapper = new JPanel(new BorderLayout());
		// Placing the grid at NORTH keeps it at its preferred height instead of stretching it over
		// the card.
		wrapper.add(jc, BorderLayout.NORTH);
		return wrapper;
	}

	/**
	 * Builds the optimised card's field column, with the earliest time above the minimum gap in a
	 * vertical Box.
	 */
	private JComponent createOptFields() {
		int gap = 8;
		JLabel emtLabel = new JLabel(EARLIEST_MEASUREMENT_TIME);
		m_EarliestMeasurementTimeField = createFormattedField(Double.class);
		// m_EarliestMeasurementTimeField is of class JFormattedTextField
		emtLabel.setDisplayedMnemonic('E');
		emtLabel.setLabelFor(m_EarliestMeasurementTimeField);

		JLabel mtbmLabel = new JLabel(MINTIME_BETWEEN_MEASUREMENTS);
		m_MinimumTimeBetweenMeasField = createFormattedField(Double.class);
		// m_MinimumTimeBetweenMeasField is of class JFormattedTextField
		mtbmLabel.setDisplayedMnemonic('N');
		mtbmLabel.setLabelFor(m_MinimumTimeBetweenMeasField);

		m_EarliestMeasurementTimeField.addPropertyChangeListener(m_SamplingPropertyChangeListener);
		m_MinimumTimeBetweenMeasField.addPropertyChangeListener(m_SamplingPropertyChangeListener);
		Box result = Box.createVerticalBox();
		result.add(emtLabel);
		result.add(Box.createVerticalStrut(4));
		result.add(m_EarliestMeasurementTimeField);
		result.add(Box.createVerticalStrut(gap));
		result.add(mtbmLabel);
		result.add(Box.createVerticalStrut(4));
		result.add(m_MinimumTimeBetweenMeasField);
		result.add(Box.createVerticalGlue());
		// Fixing the preferred size at the minimum stops the box from growing in the TableLayout
		// cell.
		result.setPreferredSize(result.getMinimumSize());
		return result;
	}

	/**
	 * Builds a field whose formatter converts text to valueClass. Invalid text may be typed, and
	 * isEditValid reports it to the listener. Focus loss commits valid text and reverts invalid
	 * text.
	 */
	private JFormattedTextField createFormattedField(Class<?> valueClass) {
		DefaultFormatter formatter = new DefaultFormatter();
		formatter.setValueClass(valueClass);
		formatter.setOverwriteMode(false);
		formatter.setAllowsInvalid(true);
		JFormattedTextField ftf = new JFormattedTextField(formatter);
		ftf.setColumns(20);
		// The width is half the owner view panel's preferred width, and the maximum is pinned to
		// the preferred size so a Box layout does not stretch the field.
		ftf.setPreferredSize(new Dimension(m_Owner.getViewPanel().getPreferredSize().width / 2, ftf
				.getPreferredSize().height));
		ftf.setMaximumSize(ftf.getPreferredSize());
		ftf.setEditable(true);
		ftf.setHorizontalAlignment(JTextField.RIGHT);
		ftf.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		return ftf;
	}

	/**
	 * Builds the CardLayout sampling area and wires the measurement table's selection and property
	 * events to it. It must run after m_MeasurementTable and m_MeasurementTableModel exist.
	 */
	private JPanel createSamplingPanel() {

		// This panel uses a CardLayout
		// to display the different sampling schemes
		CardLayout cl = new CardLayout();
		// The JPanel uses this CardLayout,
		// and contains the different panels
		final JPanel samplingPanel = new JPanel(cl);

		// Attach listener to the MeasurementTable selection model
		ListSelectionModel lsm = m_MeasurementTable.getSelectionModel();
		lsm.addListSelectionListener(new MeasurementSelectionListener());

		final JComponent optFields = createOptFields();
		// setting the alignment makes sure that the left edges line up
		optFields.setAlignmentX(1.f);
		int gap = 16;
		double[][] optLayout = { { TableLayout.PREFERRED, gap, TableLayout.PREFERRED },
				{ TableLayout.FILL } };
		JPanel optPanel = new JPanel(new TableLayout(optLayout));
		optPanel.add(optFields, "0,0");
		optPanel.add(wrapSamplingTable(m_OptimisedTable), "2,0");

		JComponent fixedPanel = wrapSamplingTable(m_FixedPointTable);

		// The card names match the sampling types
		samplingPanel.add(new JPanel(), "<unspecified>");
		// Card names must equal the strings that sampling types report and the combo offers, since
		// displaySamplingView passes them straight to CardLayout.show, which leaves the current
		// card unchanged for an unknown name.
		samplingPanel.add(createEquiDistantComponent(), "Equidistant");
		samplingPanel.add(horizontallyCenter(optPanel), "Optimised");
		samplingPanel.add(horizontallyCenter(fixedPanel), "Fixed");

		// Nothing is selected yet, so the blank card is shown first.
		cl.show(samplingPanel, "<unspecified>");

		// Attache a propertyChangeListener to take account of changes in the measurement table
		m_MeasurementTableModel.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {

				String propName = evt.getPropertyName();

				if (MEASURE_PROPERTY_STRING.equals(propName)) {
					Object obj = evt.getNewValue();
					if (obj instanceof MeasureVariable) {
						showSamplingForMeasurement((MeasureVariable) obj);
					}
				}
				samplingPanel.revalidate();
				samplingPanel.repaint();
				EntityViewUtilities.returnFocus(m_MeasurementTable);
			}

		});

		return samplingPanel;
	}

	/**
	 * Builds the measurement table with per-column editors. Column 1 uses the owner's sensor
	 * combo, column 2 the variance editor and column 3 the sampling-type combo. Comboboxes are
	 * drawn for existing rows when the owner is writable.
	 */
	private PSESortableTable createMeasurementTable(MeasurementTableModel tableModel) {

		ComboBoxTableCellRenderer comboRenderer = new ComboBoxTableCellRenderer();

		// VARIANCE ----- VARIANCE ----- VARIANCE ----- VARIANCE ----- VARIANCE ----- VARIANCE ----- VARIANCE ----- VARIANCE

		VarianceTableCellEditor varianceCellEditor = new VarianceTableCellEditor();

		varianceCellEditor.getVarianceEditor().setDefaultModelAllowed(true);
		varianceCellEditor.getVarianceEditor().setBoundsEditingAllowed(false);

		// SENSOR ----- SENSOR ----- SENSOR ----- SENSOR ----- SENSOR ----- SENSOR ----- SENSOR ----- SENSOR ----- SENSOR

		JComboBox sensorCb = m_Owner.createMeasurementSensorComboBox();
		TableCellEditor sensorEditor = new DefaultCellEditor(sensorCb);

		// SAMPLING ----- SAMPLING ----- SAMPLING ----- SAMPLING ----- SAMPLING ----- SAMPLING ----- SAMPLING ----- SAMPLING

		JComboBox slCb = createSamplingComboBox();
		TableCellEditor samplingEditor = new DefaultCellEditor(slCb);

		// TABLE ----- TABLE ----- TABLE ----- TABLE ----- TABLE ----- TABLE ----- TABLE ----- TABLE ----- TABLE ----- TABLE

		final PSESortableTable table = new PSESortableTable(tableModel) {

			public TableCellRenderer getCellRenderer(int row, int column) {
				int modCol = convertColumnIndexToModel(column);
				// The entry row keeps the default renderer, so only real rows show combobox cells.
				if (m_Owner.isWritable() &&
						(modCol == 1 || modCol == 3)
						&& !tableModel.isNewRowIndex(row)) {
					return comboRenderer;
				}
				return super.getCellRenderer(row, column);
			}

			public TableCellEditor getCellEditor(int row, int column) {
				final int modCol = convertColumnIndexToModel(column);
				switch (modCol) {
				case 1:
					return sensorEditor;

				case 2:
					// Tell the variance editor which sensor the row uses
					final MeasureVariable meaVar = getExperiment().getMeasurement(
							TableUtilities.convertRowIndexToModel(this, row));
					varianceCellEditor.getVarianceEditor()
							.setSensorName(meaVar.getSensorName() == null ? meaVar.getName() : meaVar.getSensorName());
					return varianceCellEditor;

				case 3:
					return samplingEditor;

				default:
					return super.getCellEditor(row, column);
				}
			}
			
		};

		MVTables.setCommonProps(table);
		MVTables.addCompletionSupport(table, m_Owner.m_CompletionQuery);

		int cbHeight = slCb.getPreferredSize().height;

		table.setName(MAS_TABLE_NAME);
		table.setColumnSelectionAllowed(false);
		// The row height is at least the combo's preferred height so combobox cells are not
		// clipped.
		table.setRowHeight(Math.max(table.getRowHeight(), cbHeight));

		table.setTableSorterComparator(new MiaTableSorterComparator(m_MeasurementTableModel,
				new MiaLabelProvider(m_Entity.getProcessProvider())));

		// The first column is given 55% of the width before automatic resizing is switched off.
		TableUtilities.sizeFirstColumn(table, 0.55);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.resizeColumns();

		// First column renderer
		MiaTableCellRenderer miaRenderer = new MiaTableCellRenderer(m_Entity.getProcessProvider());
		// The variable-name column uses its own renderer, built from the entity's process
		// provider.
		table.getColumnModel().getColumn(0).setCellRenderer(miaRenderer);

		table.setDefaultRenderer(Double.class, m_ValidatingDoubleRenderer);

		// Column 2 reports MeasurementSensor, so these class-keyed defaults supply its renderer
		// and editor.
		table.setDefaultRenderer(MeasurementSensor.class, new VarianceTableCellRenderer());
		table.setDefaultEditor(MeasurementSensor.class, varianceCellEditor);

		table.enableCutAction();
		return table;
	}

	/**
	 * Builds a point table with the validating Double renderer, so points failing isCellValid are
	 * drawn as errors.
	 */
	private PSESortableTable createDiscreteTable(String name, AbstractTableModel tableModel) {

		PSESortableTable table = MVTables.newSortableTable(tableModel);

		table.setName(name);
		table.setColumnSelectionAllowed(false);

		table.setDefaultRenderer(Double.class, m_ValidatingDoubleRenderer);

		table.enableCutAction();

		return table;
	}

	private JPanel horizontallyCenter(JComponent component) {
		JPanel wrapper = new JPanel(new TableLayout(new double[][] { { TableLayout.FILL },
				{ TableLayout.FILL } }));
		// The constraint "0,0,c,f" centres the component horizontally while filling the height.
		wrapper.add(component, "0,0,c,f");
		return wrapper;
	}

	/**
	 * Builds the top half: the scrolling measurement table, plus a vertical button column with
	 * Select and the table's delete action.
	 */
	private JPanel createSensorPanel() {
		final JScrollPane scroll = new JScrollPane(m_MeasurementTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		m_MeasurementTable.setMinimumRowsToShow(2);
		m_MeasurementTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		final Action selectMeasurementAction = createSelectMeasurementAction();
		m_SelectMeasurementActionsEnabler.addAction(selectMeasurementAction);

		Action removeAction = m_MeasurementTable.getDeleteAction();

		final JPanel buttons = DialogUtilities.createVerticalButtonPanel(new JButton[] {
				new JButton(selectMeasurementAction), DialogUtilities.createTextOnlyNonFocusingButton(removeAction) });

		final JPanel panel = new JPanel(new BorderLayout(6, 6));
		panel.add(new JLabel("Measurements and sensors used"), BorderLayout.NORTH);
		panel.add(scroll);
		panel.add(buttons, BorderLayout.EAST);

		return panel;
	}

	/**
	 * The owner's MeasurementUpdater receives the variables picked in the selection dialog.
	 */
	private Action createSelectMeasurementAction() {
		return new SelectMiaAction("&Select...", "Select measured variables", m_Entity.getProcessProvider(),
				m_Owner.new MeasurementUpdater(), new CalculatedVariableTreeModelFactory());
	}

	/**
	 * Builds the sampling-type combo used as the column 3 editor; its model is seeded with
	 * "<unspecified>" plus the known sampling strings.
	 */
	private JComboBox createSamplingComboBox() {

		m_SamplingComboModel = new AbstractExperimentView.DynamicComboBoxModel(getExperiment(), Sampling.SAMPLING_STRINGS,
				new String[] { "<unspecified>" });

		JComboBox cb = new JComboBox(m_SamplingComboModel);
		cb.setEditable(false);
		cb.setSelectedIndex(0);

		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JComboBox source = (JComboBox) evt.getSource();
				final String item = (String) source.getSelectedItem();

				// The chosen item is used directly as the card name, after the current event has
				// been fully handled.
				SwingUtilities.invokeLater(new Runnable() {
					// Deferred until the current event has been processed
					public void run() {
						showSamplingPoints(item);
					}
				});

			}
		});

		return cb;
	}

	/**
	 * Shows or hides the sampling half to match the experiment type; it is safe to call
	 * repeatedly, and the null checks also cover calls before the fields are set.
	 */
	final void arrangeComponents() {
		if (m_SensorSamplingSplit != null) {
			// Determine type of experiment to display appropriate panel
			if (getExperiment().isSteadyStateExperiment()) {
				// Steady-state experiments have no sampling, so the bottom half and its one-touch
				// arrows are removed.
				m_SensorSamplingSplit.setBottomComponent(null);
				m_SensorSamplingSplit.setOneTouchExpandable(false);
			} else {
				Component comp = m_SensorSamplingSplit.getBottomComponent();
				if (comp == null) {
					m_SensorSamplingSplit.setBottomComponent(m_SamplingPanel);
				}
				// The divider is placed at 60% of the height, leaving the rest for the sampling
				// area.
				m_SensorSamplingSplit.setDividerLocation(0.6);
				m_SensorSamplingSplit.setOneTouchExpandable(true);
			}
		}
		if (m_SamplingComboModel != null) {
			m_SamplingComboModel.updateContents();
		}
	}

	/**
	 * Puts a point table in a scroll pane capped at 200 pixels wide, with the table's delete
	 * button below it.
	 */
	private JComponent wrapSamplingTable(PSETable table) {

		JScrollPane scroll = new JScrollPane(table);
		// The expression always evaluates to 200.
		int maxWidth = Math.min(600, 200);
		scroll.setMaximumSize(new Dimension(maxWidth, Integer.MAX_VALUE));
		// The preferred size equals the maximum, so the scroll pane asks for its full capped width
		// and, in a FILL row, the available height.
		scroll.setPreferredSize(scroll.getMaximumSize());

		JPanel panel = new JPanel(new TableLayout(new double[][] { { TableLayout.PREFERRED },
				{ TableLayout.FILL, TableLayout.PREFERRED } }));
		panel.add(scroll, "0,0,c,f");
		panel.add(DialogUtilities.createFlowPanel(new JComponent[] { new JButton(table.getDeleteAction()) }), "0,1");
		return panel;
	}

	// Public methods

	public void updateSortableTables() {
		if (m_MeasurementTableModel != null) {
			m_MeasurementTableModel.fireTableDataChanged();
		}
		if (m_SamplingTableModel != null) {
			m_SamplingTableModel.fireTableStructureChanged();
		}
	}

	/**
	 * Refreshes both tables and reselects the current measurement's row, falling back to row 0
	 * when it is gone. Selecting the row triggers MeasurementSelectionListener, which updates the
	 * sampling card.
	 */
	public void updateView() {
		updateSortableTables();
		if (m_MeasurementTable != null) {
			int row = 0;
			if (m_CurrentMeasureName != null) {
				int meaIdx = getExperiment().getIndexOfMeasurement(m_CurrentMeasureName);
				// The model index is converted to a view index because the table may be sorted.
				row = TableUtilities.convertRowIndexToView(m_MeasurementTable, meaIdx);
			}
			if (row < 0 || row >= getExperiment().getMeasurementCount()) {
				row = 0;
			}
			if (m_MeasurementTable.getRowCount() > 0) {
				m_MeasurementTable.setRowSelectionInterval(row, row);
			}
			EntityViewUtilities.returnFocus(m_MeasurementTable);
		}
		revalidate();
		repaint();
	}

	/**
	 * Switches editing of all three tables and the select action together.
	 */
	public void setEditable(boolean flag) {
		m_MeasurementTable.setEditable(flag);
		m_OptimisedTable.setEditable(flag);
		m_FixedPointTable.setEditable(flag);
		m_SelectMeasurementActionsEnabler.enable(flag);
	}

	private final ExperimentToBeDesigned getExperiment() {
		return m_Entity.getExperiment();
	}

	/**
	 * The fields are refreshed from the current sensor, and the card is chosen from the given name
	 * rather than from the sensor's own sampling type.
	 */
	private void showSamplingPoints(String name) {
		// We can always run these update methods, whatever the selection
		// and the v. visible parts of the panel are handled by displaySamplingView(name)
		updateSamplingView(getCurrentSensor());
		displaySamplingView(name);
	}

	/**
	 * Without a current measurement nothing changes, so the last shown card stays visible.
	 */
	private void showSamplingPoints() {
		if (m_CurrentMeasureName != null) {
			MeasureVariable meaVar = getExperiment().getMeasurement(m_CurrentMeasureName);
			showSamplingForMeasurement(meaVar);
		}
	}

	/**
	 * Makes meaVar current and shows the card for its sensor's sampling type. A null variable, a
	 * missing sensor or a missing sampling all lead to the blank "<unspecified>" card.
	 */
	private void showSamplingForMeasurement(MeasureVariable meaVar) {
		// We can always run these update methods, whatever the selection
		// and the parts visible contents of the panel are handled by display
		if (meaVar != null) {
			m_CurrentMeasureName = meaVar.getName();
			MeasurementSensor sensor = getExperiment().getSensorForMeasurement(meaVar);
			// NB the current sensor could be null
			if (sensor != null) {
				Sampling sl = sensor.getSampling(); // sl might be null
				if (sl != null) {
					updateSamplingView(sensor);
					String slName = sl.getType();
					displaySamplingView(slName);
					return;
				}
			}
		}
		// Anything else:
		displaySamplingView("<unspecified>");
	}

	// updateSamplingView is called with a sensor
	private void updateSamplingView(MeasurementSensor sensor) {
		if (sensor == null) {
			return;
		}

		// Points fields
		m_EarliestMeasurementTimeField.setValue(sensor.getEarliestMeasurementTime());
		m_Equi_EarliestMeasurementTimeField.setValue(sensor.getEarliestMeasurementTime());
		m_MinimumTimeBetweenMeasField.setValue(sensor.getMinTimeBetweenMeasurements());

		// Title panels
		String sensorName = sensor.getName();
		Sampling sl = sensor.getSampling();

		if (sl instanceof EquiDistantSampling) {
			if (m_EquiDistantField != null) {
				EquiDistantSampling ed = (EquiDistantSampling) sl;
				m_EquiDistantField.setValue(ed.getPointCount());
			}

			// m_SamplingTitle is JLabel
			m_SamplingTitle.setText(EQUIDISTANT_TITLE + " for sensor:  " + sensorName);
		} else {
			if (sl instanceof OptimisedSampling) {
				m_SamplingTitle.setText(OSL_TABLE_NAME + " for sensor:  " + sensorName);
			} else if ((sl instanceof FixedPointSampling)) {
				m_SamplingTitle.setText(FSL_TABLE_NAME + " for sensor:  " + sensorName);
			} else {
				// Samplings that have no card of their own get an empty title.
				m_SamplingTitle.setText("");
			}
			if (m_SamplingTableModel != null) {
				// A structure change lets the point tables pick up the new header, "Time" or
				// "Initial guess", and the new row count.
				m_SamplingTableModel.fireTableStructureChanged();
			}
		}
	}

	private void displaySamplingView(String name) {
		if (m_SamplingPanel != null) {
			CardLayout cl = (CardLayout) m_SamplingPanel.getLayout();
			// Steady-state experiments always show the blank card, whatever name is passed.
			if (getExperiment().isSteadyStateExperiment()) {
				cl.show(m_SamplingPanel, "<unspecified>");
			} else {
				cl.show(m_SamplingPanel, name);
			}
			m_SamplingPanel.revalidate();
			m_SamplingPanel.repaint();
		}
	}

	/**
	 * Stores a new point count on the current equidistant sampling, adding an edit only when the
	 * count differs; any other sampling kind is reported as unexpected.
	 */
	private void updateEquiDistantPointCount(int count) {
		Sampling sl = getCurrentSampling();
		if (sl instanceof EquiDistantSampling) {
			EquiDistantSampling ed = (EquiDistantSampling) sl;
			int oldCount = ed.getPointCount();
			if (oldCount != count) {
				ed.setPointCount(count);
				m_Entity.addEdit();
			}
		} else {
			Debug.unexpected();
		}
	}

	/**
	 * Stores the earliest measurement time on the current sensor, adding an edit only when the
	 * value changes.
	 */
	private void updateEarliestMeasurementTime(double time) {
		MeasurementSensor sens = getCurrentSensor();
		if (sens == null) {
			Debug.unexpected();
			return;
		}
		double oldTime = sens.getEarliestMeasurementTime();
		if (oldTime != time) {
			sens.setEarliestMeasurementTime(time);
			m_Entity.addEdit();
		}
	}

	/**
	 * Stores the minimum time between measurements on the current sensor, adding an edit only when
	 * the value changes.
	 */
	private void updateMinTimeBetweenMeasurements(double time) {
		MeasurementSensor sens = getCurrentSensor();
		if (sens == null) {
			Debug.unexpected();
			return;
		}
		double oldTime = sens.getMinTimeBetweenMeasurements();
		if (oldTime != time) {
			sens.setMinTimeBetweenMeasurements(time);
			m_Entity.addEdit();
		}
	}

	/**
	 * Returns null unless the current sampling is a DiscreteSampling, so equidistant and missing
	 * samplings give an empty point table.
	 */
	private DiscreteSampling getDiscreteSampling() {
		Sampling sl = getCurrentSampling();
		return sl instanceof DiscreteSampling ? (DiscreteSampling) sl : null;
	}

	private Sampling getCurrentSampling() {
		MeasurementSensor sensor = getCurrentSensor();
		if (sensor != null) {
			return sensor.getSampling();
		}
		return null;
	}

	/**
	 * Resolves the sensor by measurement name on each call, so the result follows renames and
	 * changes to the sensor assignment.
	 */
	private MeasurementSensor getCurrentSensor() {
		if (m_CurrentMeasureName != null) {
			return getExperiment().getSensorForMeasurement(m_CurrentMeasureName);
		}
		return null;
	}

}
