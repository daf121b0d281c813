/*
 * Writes edited measurement cells, namely variable name, sensor name and variance model, back into
 * the entity's experiment. Each setter validates the input, shows an error dialog on the stored
 * component for invalid names or models, and changes the experiment only when something actually
 * differs. Only after a change does it call updateEntity and ensureTableChange, so unchanged edits
 * neither update the document nor refresh the table.
 */
package valviza.gpromskit.views.mv;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.mv.AbstractExperiment;
import valviza.gpromskit.models.mv.MeasureVariable;
import valviza.gpromskit.models.mv.MeasurementSensor;
import valviza.gpromskit.models.mv.Variable;
import valviza.gpromskit.models.mv.VarianceModel;
import valviza.util.Debug;
import valviza.util.gui.PSEOptionPane;

/**
 * Abstract base class for measurement table models.
 */

///////////////////////////////////////////////////////////////////////////////
public abstract class AbstractMeasurementTableModel extends AbstractMiaExperimentTableModel {
  private JComponent m_ParentForDialogs;


  public AbstractMeasurementTableModel(AbstractExperimentEntity entity, JComponent parentForDialogs) {
    // No section is passed, so the validator cache is created with a null section.
    super(entity, null);

        m_ParentForDialogs = parentForDialogs;
  }


  /**
   * Non-String values are ignored. A trimmed valid name that differs from the current one is
   * applied. An invalid non-empty name shows a warning. A blank entry such as "  " trims to "" and
   * is silently ignored.
   */
  protected void setVariableName(int varIdx, Object value) {
  if (! (value instanceof String))
      return;
    String newName = (String) value;

    String txt = newName.trim();
    MeasureVariable meaVar = getExperiment().getMeasurement(varIdx);

    if (Variable.isValidName(txt)) {
      if (!txt.equals(meaVar.getName())) {
        meaVar.setName(txt);

                updateEntity();
        ensureTableChange();
      }
        } else if (txt.length() > 0) {
      warnInvalidName(txt);
    }
  }


  private AbstractExperiment getExperiment() {
    return m_Entity.getExperiment();
  }


  /**
   * Updates the sensor name and the variance model of the measurement at
   * the given index, or removes the variance model if none is given.
   */
  protected void setMeasurementVariance(int varIdx, Object value) {
    // A MeasurementSensor supplies both a name and a model, and a VarianceModel supplies only a
    // model. A String is looked up as a sensor: an unknown non-empty string aborts the edit, while
    // an empty one leaves the model null, which removes any existing variance.
    String name = null;
    VarianceModel model = null; // if null, deletes it from models

    if (value instanceof MeasurementSensor) {
      MeasurementSensor sensor = (MeasurementSensor) value;
      name = sensor.getName();
      model = sensor.getVarianceModel();

    } else if (value instanceof VarianceModel) {
      model = (VarianceModel) value;

    } else if (value instanceof String) {
      MeasurementSensor sensor = MeasurementSensor.valueOf((String)value);
      if (sensor == null && ((String)value).length() > 0) {
        return;
      }
      if (sensor != null) {
        model = sensor.getVarianceModel();
      }
    }

    int currentSize = getExperiment().getMeasurementCount();
    // An index beyond the measurement count is reported as unexpected and ignored.
    if (varIdx >= currentSize) {
      Debug.unexpected();
      return;
    }

    MeasureVariable meaVar = getExperiment().getMeasurement(varIdx);

    if (meaVar == null) {
      // Should never happen.
      Debug.unexpected();
      return;
    }

    boolean nameChanged = false;
    if (name != null) {
      if (!Variable.isValidName(name)) {
        warnInvalidName(name);
        return;
      }

      // The comparison ignores case, so changing "Temp" to "TEMP" is not treated as a change.
      if (!name.equalsIgnoreCase(meaVar.getSensorName())) {
        meaVar.setSensorName(name);
        nameChanged = true;
      }
    }

    boolean modelChanged = false;
    VarianceModel oldModel = getExperiment().getVarianceForMeasurement(meaVar);
    if (model != null) {
      // An equal model is skipped. A valid new model is stored as a clone, so the passed instance
      // is not shared with the experiment. An invalid one only produces an error dialog.
      if (!model.equals(oldModel)) {
        if (model.isValid()) {
          getExperiment().setVarianceForMeasurement(meaVar, model.clone(), false);
          modelChanged = true;
        } else {
                PSEOptionPane.showMessageDialog(m_ParentForDialogs, model.toString()+": Invalid guess and bounds",
                        "Variance model", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    else if (oldModel != null) {
      // no model given: remove the existing variance
      getExperiment().setVarianceForMeasurement(meaVar, null, false);
      modelChanged = true;
    }

    // The entity is updated and the table refreshed only when the name or the model really
    // changed.
    if(nameChanged || modelChanged) {
      updateEntity();
      ensureTableChange();
    }
  }


  protected void setMeasurementSensor(int varIdx, Object value) {
    int currentSize = getExperiment().getMeasurementCount();
    // Out-of-range indices are ignored without any message.
    if (varIdx >= currentSize) {
      return;
    }

    MeasureVariable meaVar = getExperiment().getMeasurement(varIdx);

    String sensorName = (value != null?value.toString().trim():null);
    // A placeholder value such as <Not Permitted> clears the sensor name
    // instead of raising the error popup window.
    if (sensorName != null && sensorName.length() > 0) {
      // Any value wrapped in angle brackets, such as "<Not Permitted>", is turned into null and
      // clears the sensor. Null and empty values are also passed on unchanged.
      if (sensorName.matches("<.*>")) {
        sensorName = null;
      }
      else if (!Variable.isValidName(sensorName)) {
        warnInvalidName(sensorName);
        return;
      }
    }
    // now can be null or a String
    boolean changed = getExperiment().updateSensorForMeasurement(meaVar, sensorName);
    // The experiment reports whether the sensor actually changed, and only then is the entity
    // updated.
    if (changed) {
      updateEntity();
      ensureTableChange();
    }
  }


  protected void warnInvalidName(String name) {
    PSEOptionPane.showMessageDialog(
        m_ParentForDialogs, name+": Invalid path name",
        "Measurement", JOptionPane.ERROR_MESSAGE);
  }
}
