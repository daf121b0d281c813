/*
 * Models an experiment whose design is to be optimised. It adds a bounded duration, end-point
 * constraints (equality or inequality) and interior-point constraints to the intervals, controls,
 * sensors and measurements kept by AbstractExperiment. Interval edits go through the superclass
 * first, then keep the point list of each varying interior-point constraint aligned with the
 * interval count. The array-taking add methods convert gPROMS object-server values element by
 * element through ObjectServerUtils into the local model types. printText writes the head,
 * duration, controls, constraints, sensors and measurements in that order.
 */
package valviza.gpromskit.models.mv;

import com.google.common.collect.Iterables;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import valviza.gPROMS.Control;
import valviza.gPROMS.ControlValues;
import valviza.gPROMS.EndPointConstraint;
import valviza.gPROMS.EndPointConstraintValues;
import valviza.gPROMS.EndPointKind;
import valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement;
import valviza.gPROMS.IExperimentToBeDesignedEntityPackage.MeasurementSensorAttributes;
import valviza.gPROMS.InteriorPointConstraintValues;
import valviza.gPROMS.PathWithBoundedQuantity;
import valviza.gPROMS.RealRange;
import valviza.gPROMS.TimeVariationKind;
import valviza.gpromskit.models.common.Constraint;
import valviza.gpromskit.models.common.EqualityConstraint;
import valviza.gpromskit.models.common.InequalityConstraint;
import valviza.gpromskit.models.common.InteriorPointConstraint;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.BoundedQuantity;
import valviza.util.Bounds;

/**
 * Class for describing design experiment
 *
 */
public class ExperimentToBeDesigned extends AbstractExperiment {
  /**
   * Null means no duration is set. It is assigned only through setDuration, which refuses negative
   * values, so a non-null duration here has a value of zero or more.
   */
  private BoundedQuantity m_Duration = null;
  /**
   * The add methods admit only variables holding an EqualityConstraint or InequalityConstraint.
   * getEndPointConstraints returns this same list, so callers can bypass that filter.
   */
  private List<ConstraintVariable> m_EndPointConstraints;
  /**
   * The add methods admit only variables holding an InteriorPointConstraint. The loops below still
   * test the type, since a variable's constraint can be replaced after it is added.
   */
  private List<ConstraintVariable> m_InteriorPointConstraints;
  
  
  /**
   * Creates a new instance of <code>ExperimentToBeDesigned</code>.
   */
  public ExperimentToBeDesigned() {
    super();
    m_EndPointConstraints = new ArrayList<>();
    m_InteriorPointConstraints = new ArrayList<>();
  }

  @Override
  public int getExperimentKind() {
    return EXPERIMENT_TOBEDESIGNED;
  } // end of getExperimentKind
  
  /**
   * Gets the experiment duration of this experiment.
   * @return the experiment duration of this experiment.
   */
  public BoundedQuantity getDuration() {
    return m_Duration;
  } // end of getDuration
  
  /**
   * Sets the experiment duration of this experiment to the specified value.
   *
   * @param duration the experiment duration of this experiment.
   */
  public void setDuration(BoundedQuantity duration) {
    // A null argument clears the duration. A negative value is ignored and the previous duration
    // is kept.
    if (duration != null && duration.getValue() < 0) {
      return;
    }
    m_Duration = duration;
  } // end of setDuration

  /**
   * Add a control interval into this experiment
   *
   * @param bq the interval to add
   * @return <code>true</code> if it is successful
   */
  @Override
  public boolean addInterval(BoundedQuantity bq, boolean update) {
    // Point lists are adjusted only when the superclass accepted the interval and the caller asked
    // for the update.
    boolean okay = super.addInterval(bq, update);
    if (okay && update) {
      int itvSize = getIntervalCount();
      for (ConstraintVariable cv : m_InteriorPointConstraints) {
        Constraint cstr = cv.getConstraint();
        if (!(cstr instanceof InteriorPointConstraint)) {
          continue;
        }
        
        InteriorPointConstraint ipc = (InteriorPointConstraint) cstr;
        if (ipc.isVarying()) {
          int ipcSize = ipc.getPointCount();
          // At most one point is appended per call, so a list one short catches up. For example,
          // with 3 intervals a constraint with 2 points gets a clone of its second point. An empty
          // list gets default bounds 0 to 1.
          if (ipcSize < itvSize) {
            if (ipcSize > 0) {
              ipc.addPoint(ipc.getPoint(ipcSize - 1).clone());
            } else {
              ipc.addPoint(new Bounds(0, 1));
            }
          }
        }
      }
    }
    
    return okay;
  } // end of addInterval
  
  /**
   * Remove a control interval from this experiment
   *
   * @return the removed interval from this experiment
   */
  @Override
  public BoundedQuantity removeInterval(int idx, boolean update) {
    BoundedQuantity retVal = super.removeInterval(idx, update);
    if (update) {
      for (ConstraintVariable cv : m_InteriorPointConstraints) {
        Constraint cstr = cv.getConstraint();
        if (!(cstr instanceof InteriorPointConstraint)) {
          continue;
        }
        
        InteriorPointConstraint ipc = (InteriorPointConstraint) cstr;
        // Dropping the point at the removed interval's index keeps later points aligned with later
        // intervals. An index past the end of the point list leaves that list unchanged.
        if (ipc.isVarying() && idx < ipc.getPointCount()) {
          ipc.removePoint(idx);
        }
      }
    }
    
    return retVal;
  } // end of removeInterval
  
  /**
   * Duplicate the specified intervals and add to this experiment.
   *
   * @return <code>true</code> if it is successful
   */
  @Override
  public boolean duplicateIntervals(int[] indices) {
    // There is no update flag here. Once the superclass succeeds, every varying interior-point
    // constraint duplicates the same indices, so its points stay paired with the copied intervals.
    boolean okay = super.duplicateIntervals(indices);
    if (!okay) {
      return okay;
    }
    
    for (ConstraintVariable cv : m_InteriorPointConstraints) {
      Constraint cstr = cv.getConstraint();
      if (cstr instanceof InteriorPointConstraint) {
        InteriorPointConstraint ipc = (InteriorPointConstraint) cstr;
        if (ipc.isVarying()) {
          ipc.duplicatePoints(indices);
        }
      }
    }
    
    return okay;
  } // end of duplicateIntervals
  
  /**
   * Tests the summed intervals against the duration and returns true when no duration is set.
   * VALUE requires the sum of values to lie within the duration bounds. LB requires the sum of
   * lower bounds not to exceed the duration's upper bound. UB requires the sum of upper bounds to
   * reach its lower bound. For example, with a duration of 10 to 20 and interval values 4 and 5,
   * the sum is 9 and VALUE gives false. Any other kind gives true.
   */
  public boolean areIntervalsValid(BoundedQuantity.Kind kind) {
    boolean flag = true;
    if (m_Duration != null) {
      double sum = 0;
      switch (kind) {
        case VALUE:
          for (BoundedQuantity bq : getIntervals()) {
            sum += bq.getValue();
          }
          
          flag = ((sum >= m_Duration.getLowerBound()) && (sum <= m_Duration.getUpperBound()));
          break;
        case LB:
          for (BoundedQuantity bq : getIntervals()) {
            sum += bq.getLowerBound();
          }
          
          flag = (sum <= m_Duration.getUpperBound());
          break;
        case UB:
          for (BoundedQuantity bq : getIntervals()) {
            sum += bq.getUpperBound();
          }
          
          flag = (sum >= m_Duration.getLowerBound());
          break;
        default:
          break;
      }
    }
    
    return flag;
  }
  
  @Override
  protected void addPiecewiseInterval() {
    // When a duration is set, the new interval starts as a clone of it, so it covers the whole
    // experiment duration.
    if (m_Duration != null) {
      addInterval(m_Duration.clone());
    } else {
      super.addPiecewiseInterval();
    }
  } // end of addPiecewiseInterval
  
  /**
   * Makes the sensor's sampling match the requested type and returns it; a null sensor returns
   * null. Without a duration, 0 is passed as the duration. A sensor with no sampling gets a new
   * one built with 2 as the third argument. A sampling of another type is converted, and whatever
   * toSampling returns is stored. A matching type keeps the existing object.
   */
  public Sampling replaceSamplingForSensor(MeasurementSensor sensor, String type) {
    if (sensor == null) return null;
    Sampling sl = sensor.getSampling();
    Sampling nsl = sl;
    double duration = m_Duration != null ? m_Duration.getValue() : 0;
    
    if (sl == null) {
      nsl = Sampling.createSampling(type, duration, 2, null);
    } else if (!sl.getType().equals(type)) {
      nsl = sl.toSampling(type, duration);
    }
    sensor.setSampling(nsl);
    return nsl;
  } // end of replaceSamplingForSensor
  
  /**
   * Null variables are dropped without notice. So is a variable whose constraint is null or is
   * neither an equality nor an inequality constraint.
   */
  public void addEndPointConstraint(ConstraintVariable iv) {
    if (iv == null) return;
    Constraint cstr = iv.getConstraint();
    if (cstr instanceof EqualityConstraint || cstr instanceof InequalityConstraint) {
      m_EndPointConstraints.add(iv);
    }
  } // end of addEndPointConstraint
  
  /**
   * Returns null for an invalid name. Otherwise the new variable copies the kind of the last
   * end-point constraint: the value for an equality, or the lower and upper bounds for an
   * inequality. With an empty list, the variable keeps whatever its one-argument constructor gives
   * it. It is still returned even if the filter above does not store it.
   */
  public ConstraintVariable addEndPointConstraint(String name) {
    if (Variable.isValidName(name)) {
      ConstraintVariable newVar = new ConstraintVariable(name);
      if (!m_EndPointConstraints.isEmpty()) {
        Constraint cstr = getEndPointConstraint(getEndPointConstraintCount() - 1).getConstraint();
        if (cstr instanceof EqualityConstraint) {
          double value = ((EqualityConstraint) cstr).getValue();
          newVar.setConstraint(new EqualityConstraint(value));
        } else if (cstr instanceof InequalityConstraint) {
          InequalityConstraint ieqc = (InequalityConstraint) cstr;
          double lb = ieqc.getLowerBound();
          double ub = ieqc.getUpperBound();
          newVar.setConstraint(new InequalityConstraint(lb, ub));
        }
      }
      
      addEndPointConstraint(newVar);
      return newVar;
    }
    
    return null;
  } // end of addEndPointConstraint
  
  /**
   * Returns null for an invalid name; otherwise it stores and returns an equality constraint with
   * the given value.
   */
  public ConstraintVariable addEndPointConstraint(String name, double value) {
    if (Variable.isValidName(name)) {
      ConstraintVariable newVar = new ConstraintVariable(name, new EqualityConstraint(value));
      addEndPointConstraint(newVar);
      return newVar;
    }
    
    return null;
  } // end of addEndPointConstraint
  
  /**
   * Returns null for an invalid name; otherwise it stores and returns an inequality constraint
   * with the given bounds.
   */
  public ConstraintVariable addEndPointConstraint(String name, double lowerBound, double upperBound) {
    if (Variable.isValidName(name)) {
      ConstraintVariable newVar = new ConstraintVariable(name, new InequalityConstraint(lowerBound, upperBound));
      addEndPointConstraint(newVar);
      return newVar;
    }

    return null;
  } // end of addEndPointConstraint
  
  /**
   * An index outside the list throws IndexOutOfBoundsException from the list.
   */
  public ConstraintVariable getEndPointConstraint(int idx) {
    return m_EndPointConstraints.get(idx);
  } // end of getEndPointConstraint
  
  public ConstraintVariable removeEndPointConstraint(int idx) {
    return m_EndPointConstraints.remove(idx);
  } // end of removeEndPointConstraint
  
  /**
   * Swaps the constraint kind in place and carries over its value and both bounds. For example, an
   * equality with value 5 and bounds 0 to 10 becomes inequality (5, 0, 10). Returns false if the
   * constraint is already the requested kind or is neither kind.
   */
  public boolean replaceEndPointConstraint(int idx, boolean equality) {
    ConstraintVariable cv = getEndPointConstraint(idx);
    Constraint cstr = cv.getConstraint();
    if (cstr instanceof EqualityConstraint && !equality) {
      EqualityConstraint eqc = (EqualityConstraint) cstr;
      InequalityConstraint newCstr =
              new InequalityConstraint(eqc.getValue(), eqc.getLowerBound(), eqc.getUpperBound());
      cv.setConstraint(newCstr);
      return true;
    } else if (cstr instanceof InequalityConstraint && equality) {
      InequalityConstraint ieqc = (InequalityConstraint) cstr;
      EqualityConstraint newCstr =
              new EqualityConstraint(ieqc.getValue(), ieqc.getLowerBound(), ieqc.getUpperBound());
      cv.setConstraint(newCstr);
      return true;
    }
    
    return false;
  } // end of replaceEndPointConstraint
  
  public int getEndPointConstraintCount() {
    return m_EndPointConstraints.size();
  } // end of getEndPointConstraintCount
  
  public List<ConstraintVariable> getEndPointConstraints() {
    return m_EndPointConstraints;
  } // end of getEndPointConstraints
  
  /**
   * Silently drops null variables and any variable not holding an InteriorPointConstraint.
   */
  public void addInteriorPointConstraint(ConstraintVariable iv) {
    if (iv == null) return;
    Constraint cstr = iv.getConstraint();
    if (cstr instanceof InteriorPointConstraint) {
      m_InteriorPointConstraints.add(iv);
    }
  } // end of addInteriorPointConstraint
  
  /**
   * Returns null for an invalid name. The default constraint has one point with bounds 0 to 1. If
   * another constraint exists, the last one is copied: its point list if it is varying, otherwise
   * its single point. The cast relies on the add methods having stored only interior-point
   * constraints.
   */
  public ConstraintVariable addInteriorPointConstraint(String name) {
    if (Variable.isValidName(name)) {
      ConstraintVariable newVar = new ConstraintVariable(name, new InteriorPointConstraint(new Bounds(0, 1)));
      if (!m_InteriorPointConstraints.isEmpty()) {
        Constraint cstr = getInteriorPointConstraint(getInteriorPointConstraintCount() - 1).getConstraint();
        InteriorPointConstraint ipc = (InteriorPointConstraint) cstr;
        InteriorPointConstraint newCstr = null;
        if (ipc.isVarying()) {
          newCstr = new InteriorPointConstraint(ipc.getPoints());
        } else {
          newCstr = new InteriorPointConstraint(ipc.getPoint());
        }
        newVar.setConstraint(newCstr);
      }
      
      addInteriorPointConstraint(newVar);
      
      return newVar;
    }

    return null;
  } // end of addInteriorPointConstraint
  
  public ConstraintVariable addInteriorPointConstraint(String name, Bounds bounds) {
    if (Variable.isValidName(name)) {
      ConstraintVariable newVar = new ConstraintVariable(name, new InteriorPointConstraint(bounds));
      addInteriorPointConstraint(newVar);
      return newVar;
    }

    return null;
  } // end of addInteriorPointConstraint
  
  public ConstraintVariable addInteriorPointConstraint(String name, List<Bounds> boundsList) {
    if (Variable.isValidName(name)) {
      ConstraintVariable newVar = new ConstraintVariable(name, new InteriorPointConstraint(boundsList));
      addInteriorPointConstraint(newVar);
      return newVar;
    }

    return null;
  } // end of addInteriorPointConstraint
  
  /**
   * Matches names case-insensitively and returns the first hit, or -1 when none matches.
   */
  public int getIndexOfInteriorPointConstraint(String name) {
    int idx = 0;
    for (ConstraintVariable cv : m_InteriorPointConstraints) {
      if (cv.getName().equalsIgnoreCase(name)) {
        return idx;
      }
      idx ++;
    }
    
    return -1;
  } // end of getIndexOfInteriorPointConstraint
  
  public ConstraintVariable getInteriorPointConstraint(String name) {
    for (ConstraintVariable cv : m_InteriorPointConstraints) {
      if (cv.getName().equalsIgnoreCase(name)) {
        return cv;
      }
    }
    
    return null;
  }
  
  public ConstraintVariable getInteriorPointConstraint(int idx) {
    return m_InteriorPointConstraints.get(idx);
  } // end of getInteriorPointConstraint
  
  public ConstraintVariable removeInteriorPointConstraint(int idx) {
    return m_InteriorPointConstraints.remove(idx);
  } // end of removeInteriorPointConstraint
  
  /**
   * Switches the constraint at idx between varying and non-varying. Becoming varying sizes the
   * points to the current interval count, so they line up with the intervals. Returns false when
   * nothing changes.
   */
  public boolean replaceInteriorPointConstraint(int idx, boolean varying) {
    ConstraintVariable cv = getInteriorPointConstraint(idx);
    Constraint cstr = cv.getConstraint();
    if (cstr instanceof InteriorPointConstraint) {
      InteriorPointConstraint ipc = (InteriorPointConstraint) cstr;
      if (ipc.isVarying()) {
        if (!varying) {
          ipc.setNonVarying();
          return true;
        }
      } else if (varying) {
        ipc.setVarying(getIntervalCount());
        return true;
      }
    }
    
    return false;
  } // end of replaceInteriorPointConstraint

  public int getInteriorPointConstraintCount() {
    return m_InteriorPointConstraints.size();
  }
  
  public List<ConstraintVariable> getInteriorPointConstraints() {
    return m_InteriorPointConstraints;
  }
  
  /**
   * Guava's concat gives a view, so it reflects later changes to both lists. End-point constraints
   * are listed before interior-point ones.
   */
  public Iterable<ConstraintVariable> getConstraints() {
    return Iterables.concat(m_EndPointConstraints, m_InteriorPointConstraints);
  } // end of getConstraints
  
  public void setExperimentDuration(valviza.gPROMS.BoundedQuantity duration) {
    // Negative values are screened before conversion; setDuration would also ignore them.
    if (duration.m_Value >= 0.0) {
      setDuration(ObjectServerUtils.createFrom(duration));
    }
  } // end of setExperimentDuration
  
  public void addIntervals(valviza.gPROMS.BoundedQuantity[] ctrlItvs) {
    for (valviza.gPROMS.BoundedQuantity ctrlItv : ctrlItvs) {
      addInterval(ObjectServerUtils.createFrom(ctrlItv));
    }
  } // end of addIntervals
  
  public void addInitialConditions(PathWithBoundedQuantity[] initConds) {
    for (PathWithBoundedQuantity initCond : initConds) {
      String name = ObjectServerUtils.toString(initCond.m_Path);
      addInitialVariable(
              new InitialVariable(name, ObjectServerUtils.createFrom(initCond.m_BoundedQuantity)));
    }
  } // end of addInitialConditions
  
  public void addControls(Control[] ctrls) {
    
    for (Control ctrl : ctrls) {
      String name = ObjectServerUtils.toString(ctrl.m_Variable);
      ControlValues cvs = ctrl.m_Values;
      // Dispatches on the union's kind. A piecewise-constant control takes all values. A
      // piecewise-linear control pairs start and end values by index and stops at the shorter
      // array: 3 starts and 2 ends give 2 pairs. Any other kind is skipped.
      switch (cvs.discriminator().value()) {
        case TimeVariationKind._TVK_PIECEWISE_CONSTANT:
          PiecewiseConstantControl pwcCtrl = new PiecewiseConstantControl(name);
          valviza.gPROMS.BoundedQuantity[] values = cvs.PWConstantValues().RealValues();
          for (valviza.gPROMS.BoundedQuantity value : values) {
            pwcCtrl.addValue(ObjectServerUtils.createFrom(value));
          }
          addPiecewiseConstantControl(pwcCtrl);
          break;
        case TimeVariationKind._TVK_TIME_INVARIANT:
          addTimeInvariantControl(new TimeInvariantControl(name,
                  ObjectServerUtils.createFrom(cvs.InvariantValue().RealValue())));
          break;
        case TimeVariationKind._TVK_PIECEWISE_LINEAR:
          PiecewiseLinearControl pwlCtrl = new PiecewiseLinearControl(name);
          valviza.gPROMS.BoundedQuantity[] startValues = cvs.PWLinearValues().m_Start;
          valviza.gPROMS.BoundedQuantity[] endValues = cvs.PWLinearValues().m_End;
          for (int j = 0; j < startValues.length && j < endValues.length; ++j) {
            pwlCtrl.addStartEndValues(ObjectServerUtils.createFrom(startValues[j]), ObjectServerUtils.createFrom(endValues[j]));
          }
          
          addPiecewiseLinearControl(pwlCtrl);
          break;
        default:
          break;
      }
    }
  } // end of addControls
  
  public void addEndPointConstraints(EndPointConstraint[] epCstrs) {
    for (EndPointConstraint epCstr : epCstrs) {
      String name = ObjectServerUtils.toString(epCstr.m_Variable);
      EndPointConstraintValues epvs = epCstr.m_Values;
      // Inequality entries use the lower and upper bounds and equality entries the single value;
      // any other kind is skipped. Entries with invalid names make the add methods return null, so
      // they are dropped.
      switch (epvs.discriminator().value()) {
        case EndPointKind._EPK_INEQUALITY:
          addEndPointConstraint(name, epvs.Bounds().m_Lower, epvs.Bounds().m_Upper);
          break;
        case EndPointKind._EPK_EQUALITY:
          addEndPointConstraint(name, epvs.Value());
          break;
        default:
          break;
      }
    }
  } // end of addEndPointConstraints
  
  public void addInteriorPointConstraints(valviza.gPROMS.InteriorPointConstraint[] ipCstrs) {
    for (valviza.gPROMS.InteriorPointConstraint ipCstr : ipCstrs) {
      String name = ObjectServerUtils.toString(ipCstr.m_Variable);
      InteriorPointConstraintValues ipvs = ipCstr.m_Values;
      // When the discriminator is true, each range becomes one Bounds in a varying constraint.
      // When it is false, a single non-varying bound is used.
      if (ipvs.discriminator()) {
        RealRange[] rrl = ipvs.VaryingBounds();
        ArrayList<Bounds> list = new ArrayList<>(rrl.length + 1);
        for (RealRange element : rrl) {
          list.add(ObjectServerUtils.createFrom(element));
        }
        addInteriorPointConstraint(name, list);
      } else {
        addInteriorPointConstraint(name, ObjectServerUtils.createFrom(ipvs.NonVaryingBounds()));
      }
    }
  } // end of addInteriorPointConstraints
  
  public void addMeasurements(Measurement[] meats) {
    for (Measurement meat : meats) {
      String name = ObjectServerUtils.toString(meat.m_Variable);
      String sensor = ObjectServerUtils.toString(meat.m_Sensor);
      // Only the variable path and the sensor name are kept, each converted to a string.
      MeasureVariable meaVar = new MeasureVariable(name, sensor);
      addMeasurement(meaVar);
    }
  } // end of addMeasurements
  
  public void addMeasurementSensors(valviza.gPROMS.IExperimentToBeDesignedEntityPackage.MeasurementSensor[] meaSensors) {
    for (valviza.gPROMS.IExperimentToBeDesignedEntityPackage.MeasurementSensor meaSensor : meaSensors) {
      String name = ObjectServerUtils.toString(meaSensor.m_Name);
      MeasurementSensorAttributes attributes = meaSensor.m_Attributes;
      // Copies the variance model, minimum spacing, earliest time and sampling points from the
      // attributes into a new local sensor before registering it.
      MeasurementSensor sensor = new MeasurementSensor(name);
      sensor.setVarianceModelIfValid(MeasurementSensor.convertFrom(attributes.m_VarianceModel));
      sensor.setMinTimeBetweenMeasurements(attributes.m_MinTimeBetweenMeasurements);
      sensor.setEarliestMeasurementTime(attributes.m_EarliestMeasurementTime);
      sensor.setSampling(MeasurementSensor.convertFrom(attributes.m_SamplingPoints));
      addMeasurementSensor(sensor);
    }
  } // end of addMeasurementSensors

  @Override
  public ControlVariable addControl(String name, String modelName) {
    return addControl(name, modelName, false);
  } // end of addControl

  @Override
  public void clear() {
    // Clears the superclass state and both constraint lists; the duration is left as it was.
    super.clear();
    m_EndPointConstraints.clear();
    m_InteriorPointConstraints.clear();
  } // end of clear
  
  @Override
  public String toString() {
    return getText();
  } // end of toString
  
  @Override
  protected void printText(PrintWriter pw) {
    printHead(pw);
    // The duration block is printed only when a duration is set: an EXPERIMENT_DURATION line, the
    // bounded value, then a blank line.
    if ((m_Duration != null) && (m_Duration.getValue() >= 0)) {
      pw.println("EXPERIMENT_DURATION");
      m_Duration.printText(pw, true);
      pw.println();
      pw.println();
    }
    
    printControls(pw, true);
    printConstraints(pw);
    printSensors(pw, true);
    printMeasurements(pw, false);
  } // end of printText
  
  /**
   * Prints end-point constraints before interior-point ones, each followed by a newline; entries
   * with a null constraint are skipped.
   */
  private void printConstraints(PrintWriter pw) {
    if (!m_EndPointConstraints.isEmpty()) {
      for (ConstraintVariable cstVar : m_EndPointConstraints) {
        if (cstVar.getConstraint() != null) {
          cstVar.printText(pw);
          pw.println();
        }
      }
    }
    
    if (!m_InteriorPointConstraints.isEmpty()) {
      for (ConstraintVariable cstVar : m_InteriorPointConstraints) {
        if (cstVar.getConstraint() != null) {
          cstVar.printText(pw);
          pw.println();
        }
      }
    }
  } // end of printConstraints
  
}
