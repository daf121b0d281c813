/*
 * Holds the record of an experiment that has been run: on top of the base experiment's controls,
 * initial conditions and measurements, it keeps one duplicate-free list of measurement times
 * shared by the measurement variables. Each measurement add path here ends in
 * addMeasurement(MeasureVariable), which copies the variable's time keys into that list.
 * replaceMeasurementTime edits a time and carries the change into every measurement. The
 * array-taking add methods turn the valviza.gPROMS structures into model objects. reconcile sorts
 * the time list ascending, and clear empties both the base data and the times.
 */
package valviza.gpromskit.models.mv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.list.SetUniqueList;

import valviza.gPROMS.ExperimentControl;
import valviza.gPROMS.ExperimentControlValues;
import valviza.gPROMS.Measurement;
import valviza.gPROMS.MeasurementAttributes;
import valviza.gPROMS.PathWithValue;
import valviza.gPROMS.SimpleRealLine;
import valviza.gPROMS.TimeValue;
import valviza.gPROMS.TimeVariationKind;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Debug;
import valviza.util.UniqueList;

/**
 * A data structure to hold Performed Experiment data: data including control values
 * and measurement values. Used when the system wants to keep a representation of,
 * no less and no more than, an experiment that has been performed with its results.
 */
public class ExperimentPerformed extends AbstractExperiment
{
	/**
	 * Measurement times in insertion order until reconcile sorts them; the UniqueList decoration
	 * keeps each time at most once.
	 */
	private SetUniqueList m_MeasurementTimes;

	{
		m_MeasurementTimes = UniqueList.decorate(new ArrayList());
	}

	@Override
	public int getExperimentKind()
	{
		return EXPERIMENT_PERFORMED;
	}

	private void addTimesFor(MeasureVariable mv)
	{
		if(mv != null)
		{
			// The variable's time keys join the shared list, and times already present are not
			// added twice.
			addMeasurementTimes(mv.getTimeValues().keySet());
		}
	}

	@Override
	public void addMeasurement(MeasureVariable mv)
	{
		// The base class stores the variable first, then its times are merged into the shared
		// list.
		super.addMeasurement(mv);
		addTimesFor(mv);
	}

	@Override
	public MeasureVariable addMeasurement(String name)
	{
		if(Variable.isValidName(name))
		{
			MeasureVariable newVar = new MeasureVariable(name, null);
			Double time = null;
			// The new variable gets one point with value 0.0 at the first listed time, or at 0.0
			// if no times exist; for times [5.0, 2.0] that point is (5.0, 0.0).
			if(m_MeasurementTimes.isEmpty())
			{
				time = Double.valueOf(0.0);
			}
			else
			{
				time = getMeasurementTime(0);
			}
			// Falls back to 0.0 if the first stored entry is null.
			if(time == null)
			{
				time = Double.valueOf(0.0);
			}
			Double value = Double.valueOf(0.0);
			newVar.addTimeValue(time, value);
			addMeasurement(newVar);
			return newVar;
		}
		// Invalid names add nothing and yield null.
		return null;
	}

	public boolean containsTime(Double time)
	{
		return m_MeasurementTimes.contains(time);
	}

	public boolean addMeasurementTime(Double time)
	{
		// Null and negative times are refused; add also returns false when the time is already
		// listed.
		if(time == null || time < 0)
		{
			return false;
		}
		return m_MeasurementTimes.add(time);
	}

	public boolean removeMeasurementTime(Double time)
	{
		if(time == null)
		{
			return false;
		}
		return m_MeasurementTimes.remove(time);
	}

	public Double removeMeasurementTime(int idx)
	{
		return (Double)m_MeasurementTimes.remove(idx);
	}

	private void addMeasurementTimes(Collection<Double> times)
	{
		m_MeasurementTimes.addAll(times);
	}

	public void replaceMeasurementTime(int idx, Double newTime)
	{
		// An out-of-range idx throws IllegalArgumentException here, so a null oldTime can only
		// come from a null stored entry.
		Double oldTime = getMeasurementTime(idx);
		if(oldTime == null)
		{
			return;
		}
		if(oldTime.equals(newTime))
		{
			return;
		}
		else if(newTime != null)
		{
			m_MeasurementTimes.set(idx, newTime);
		}
		else
		{
			removeMeasurementTime(idx);
		}
		// Moves each variable's data to the new time. A variable that has oldTime keeps that
		// value, otherwise one that already has newTime keeps its own value, and others are left
		// alone. A null newTime removes oldTime from every variable.
		for(MeasureVariable meaVar : getMeasurements())
		{
			if(newTime != null)
			{
				Double newValue = null;
				if(meaVar.containsTime(oldTime))
				{
					newValue = meaVar.getValue(oldTime);
				}
				else if(meaVar.containsTime(newTime))
				{
					newValue = meaVar.getValue(newTime);
				}
				else
				{
					continue;
				}
				meaVar.addTimeValue(oldTime, newTime, newValue);
			}
			else
			{
				meaVar.removeTime(oldTime);
			}
		}
	}

	public Double getMeasurementTime(int idx)
	{
		if(idx < 0 || idx >= m_MeasurementTimes.size())
		{
			// The exception message is the offending index.
			throw new IllegalArgumentException(String.valueOf(idx));
		}
		return (Double)m_MeasurementTimes.get(idx);
	}

	public int getMeasurementTimeCount()
	{
		return m_MeasurementTimes.size();
	}

	public Set<Double> getMeasurementTimes()
	{
		return m_MeasurementTimes.asSet();
	}

	public void addGroupedMeasurements(List<String> variableNames, String sensorName, List<List<Double>> values)
	{
		// Null or empty input adds nothing.
		if(variableNames == null || variableNames.isEmpty() || values == null || values.isEmpty())
		{
			return;
		}
		int idx = 0;
		// idx is advanced in the loop header, so a skipped non-String name still uses up its
		// column and later names stay aligned.
		for(Iterator vit = variableNames.iterator(); vit.hasNext(); idx++)
		{
			Object obj = vit.next();
			String varName = null;
			if(obj instanceof String)
			{
				varName = (String) obj;
			}
			else
			{
				Debug.warn("Invalid measurement name");
				continue;
			}
			MeasureVariable meaVar = new MeasureVariable(varName, sensorName);
			// Variable idx reads column idx+1: for names [A, B] and a row [1.0, 4.0, 5.0], A gets
			// (1.0, 4.0) and B gets (1.0, 5.0). Short rows, null rows and null time or value are
			// skipped.
			for(List<Double> point : values)
			{
				// each point holds the time first, followed by one value per variable
				if(point != null && idx+1 < point.size())
				{
					final Double time = point.get(0);
					final Double value = point.get(idx+1);
					if(time != null && value != null)
					{
						meaVar.addTimeValue(time, value);
					}
				}
			}
			// The variable is added even if no row gave it a point.
			addMeasurement(meaVar);
		}
	}

	public void addInitialConditions(PathWithValue[] initConds)
	{
		for(PathWithValue initCond : initConds)
		{
			String name = ObjectServerUtils.toString(initCond.m_Path);
			double value = initCond.m_Value;
			addInitialVariable(new InitialVariable(name, value));
		}
	}

	@Override
	public void addInitialVariable(InitialVariable iv)
	{
		// Initial variables must have a fixed bounded value; this is checked only when assertions
		// are enabled.
		assert iv.getBoundedValue().isFixed(); 
		super.addInitialVariable(iv);
	}

	public void addExperimentControls(ExperimentControl[] ctrls)
	{
		for(ExperimentControl ctrl : ctrls)
		{
			String name = ObjectServerUtils.toString(ctrl.m_Variable);
			ExperimentControlValues ecv = ctrl.m_ControlValues;
			// 0: time invariant, 1: piecewise constant, 2: piecewise linear
			switch(ecv.discriminator().value())
			{
				case TimeVariationKind._TVK_TIME_INVARIANT :
					addTimeInvariantControl(new TimeInvariantControl(name, ecv.TimeInvariantValue()));
					break;
				case TimeVariationKind._TVK_PIECEWISE_CONSTANT :
					PiecewiseConstantControl pwcCtrl = new PiecewiseConstantControl(name);
					for(double value : ecv.PiecewiseConstantValues())
					{
						pwcCtrl.addValue(value);
					}
					addPiecewiseConstantControl(pwcCtrl);
					break;
				case TimeVariationKind._TVK_PIECEWISE_LINEAR :
					PiecewiseLinearControl pwlCtrl = new PiecewiseLinearControl(name);
					for(SimpleRealLine line : ecv.PiecewiseLinearValues())
					{
						// Each line's start and end values are appended in order.
						pwlCtrl.addStartEndValues(line.m_Start, line.m_End);
					}
					addPiecewiseLinearControl(pwlCtrl);
					break;
			}
		}
	}

	public void addMeasurements(Measurement[] measures)
	{
		for(Measurement measure : measures)
		{
			String name = ObjectServerUtils.toString(measure.m_Variable);
			MeasurementAttributes attributes = measure.m_Attributes;
			String sensor = ObjectServerUtils.toString(attributes.m_Sensor);
			MeasureVariable meaVar = new MeasureVariable(name, sensor);
			for(TimeValue tv : attributes.m_MeasurementValues)
			{
				// Primitive time and value are boxed before being stored.
				meaVar.addTimeValue(Double.valueOf(tv.m_Time), Double.valueOf(tv.m_Value));
			}
			addMeasurement(meaVar);
		}
	}

	public void addMeasurementSensors(valviza.gPROMS.MeasurementSensor[] meaSensors)
	{
		for(valviza.gPROMS.MeasurementSensor meaSensor : meaSensors)
		{
			String name = ObjectServerUtils.toString(meaSensor.m_Name);
			// The gPROMS variance model is converted to the model-side VarianceModel.
			VarianceModel model = MeasurementSensor.convertFrom(meaSensor.m_VarianceModel);
			addMeasurementSensor(new MeasurementSensor(name, model));
		}
	}

	@Override
	public ControlVariable addControl(String name, String modelName)
	{
		// Delegates to the three-argument overload with true as the last argument.
		return addControl(name, modelName, true);
	}

	public void reconcile()
	{
		// re-insert the times in ascending order
		TreeSet<Double> times = new TreeSet<Double>(m_MeasurementTimes);
		clearTimes();
		addMeasurementTimes(times);
	}

	@Override
	public void clear()
	{
		// Base data is cleared first, then the shared time list.
		super.clear();
		clearTimes();
	}

	private void clearTimes()
	{
		m_MeasurementTimes.clear();
	}
}
