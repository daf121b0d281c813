/*
 * Builds, for one model-validation entity, a map from each experiment and sensor pair to a group
 * id and variance-model text, plus the measured variable names for each pair. rebuildCache fills
 * both maps and must run before the queries: it first records pairs from the user's measure groups
 * with ids 1, 2 and so on, then adds pairs found in each resolved experiment's measurements that
 * no group covered, giving them a negative id. The query methods only read the maps, returning
 * group ids, sorted views, variable names, variance text and a count of estimated variance
 * parameters.
 */
package valviza.gpromskit.models.mv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ExperimentToDesignEntity;

public class SensorGroupCache
{
	/**
	 * groupId is positive for user-defined groups and negative for sensors found only in
	 * experiments; varianceModel can be null for the latter.
	 */
	private static final class UserGroup
	{
		int groupId;
		String varianceModel;

		public UserGroup(int groupId, String varianceModel)
		{
			this.groupId = groupId;
			this.varianceModel = varianceModel;
		}
	}

	///////////////////////////////////////////////////////////////////////////

	private final AbstractModelValidationEntity m_MVEntity;
	/**
	 * Insertion order puts the grouped sensors first, then the experiment-only sensors.
	 */
	private LinkedHashMap<UniqueSensor, UserGroup> m_UniqueSensors;
	private HashMap<UniqueSensor, ArrayList<String>> m_VarNameMap;

	public SensorGroupCache(AbstractModelValidationEntity entity)
	{
		m_MVEntity = entity;
		m_UniqueSensors = new LinkedHashMap<UniqueSensor, UserGroup>();
		m_VarNameMap = new HashMap<UniqueSensor, ArrayList<String>>();
	}

	@SuppressWarnings("unchecked")
	public void rebuildCache()
	{
		// Both maps are emptied before the project check, so an entity without a project leaves
		// the cache empty.
		HashMap<UniqueSensor, UserGroup> hash = m_UniqueSensors;
		hash.clear();
		m_VarNameMap.clear();

		if (m_MVEntity.getProject() == null)
		{
			return;
		}

		final AbstractModelValidation amv = m_MVEntity.getModelValidation();
		// A group's id is its measure-group index plus one; varianceForSensorGroup subtracts one
		// to get back to the index.
		int groupId = 1;

		for (final MeasureGroup mg : amv.getMeasureGroups())
		{
			for (final SensorReference sensorRef : mg.getSensorReferences())
			{
				// A copy, so adding every experiment name below does not alter the reference's own
				// experiment list.
				List<String> expts = new LinkedList<String>(sensorRef.getExperiments());

				if (expts.isEmpty())
				{
					// No specific experiments were given, so associate this
					// sensor with all experiments.
					List<IgnorableName> allExpts = amv.getExperiments();

					for (final IgnorableName ig : allExpts)
					{
						expts.add(ig.getName());
					}
				}

				for (String expt : expts)
				{
					final UniqueSensor us = new UniqueSensor(expt, sensorRef.getSensor());
					final UserGroup ug = new UserGroup(groupId, mg.getVarianceModel().toString());

					// put overwrites, so a pair listed in several measure groups keeps the id of
					// the last one.
					m_UniqueSensors.put(us, ug);
				}
			}

			// After the loop groupId is the number of measure groups plus one, and every ungrouped
			// sensor gets its negative; two groups give -3.
			groupId++;
		}

		final int numExp = amv.getExperiments().size();
		Grain grain;

		for (int x = 0; x < numExp; x++)
		{
			final IgnorableName ign = amv.getExperiment(x);
			Class<? extends AbstractExperimentEntity> clazz = AbstractExperimentEntity.class;

			// Flag 0 resolves a performed experiment, flag 1 an experiment to design, and any
			// other flag the base experiment type.
			switch (ign.getFlag())
			{
			case 0:
				clazz = ExperimentPerformedEntity.class;
				break;

			case 1:
				clazz = ExperimentToDesignEntity.class;
				break;

			default:
				break;
			}

			grain = GrainReference.resolve(m_MVEntity.getProject(), ign.getName(), clazz);

			// isInstance is false for null, so names that resolve to nothing or to another type
			// are skipped.
			if (clazz.isInstance(grain))
			{
				AbstractExperimentEntity exptEntity = (AbstractExperimentEntity)grain;
				final List<MeasureVariable> measVars = exptEntity.getExperiment().getMeasurements();

				for (final MeasureVariable var : measVars)
				{
					final String sensorName = var.getEffectiveSensor();
					final UniqueSensor key = new UniqueSensor(exptEntity.getName(), sensorName);
					final UserGroup g = m_UniqueSensors.get(key);

					// Only pairs not already placed in a user group get a new entry; group entries
					// are kept as they are.
					if (g == null)
					{
						final VarianceModel vm = exptEntity.getExperiment().getVarianceForMeasurement(var);
						final UserGroup ug = new UserGroup(-groupId, vm == null ? null : vm.toString());
						m_UniqueSensors.put(key, ug);
					}

					// Several measured variables can share one sensor, so each pair holds a list
					// of all their names.
					ArrayList<String> varList = m_VarNameMap.get(key);

					if (varList == null)
					{
						varList = new ArrayList<String>();
						m_VarNameMap.put(key, varList);
					}

					varList.add(var.getName());
				}
			}
		}
	}

	public int getGroupId(UniqueSensor us)
	{
		final UserGroup ug = m_UniqueSensors.get(us);

		if (ug == null)
		{
			// 0 means the pair is not cached; stored ids are never zero.
			return 0;
		}

		return ug.groupId;
	}

	public Collection<UniqueSensor> asCollection(boolean sortBySensor)
	{
		// A new sorted set is built on each call; keys the chosen sorter compares as equal
		// collapse into one.
		final TreeSet<UniqueSensor> resorted =
			new TreeSet<UniqueSensor>(
				sortBySensor ? new UniqueSensor.SensorMajorSorter() : new UniqueSensor.ExperimentMajorSorter());

		resorted.addAll(m_UniqueSensors.keySet());

		return resorted;
	}

	public List<String> variablesForSensor(UniqueSensor us)
	{
		final ArrayList<String> varList = m_VarNameMap.get(us);

		if (varList == null)
		{
			return Collections.emptyList();
		}

		// The cache's own list is returned, so changes made by the caller alter the cache until
		// the next rebuild.
		return varList;
	}

	public String varianceForSensor(UniqueSensor us)
	{
		final UserGroup userGroup = m_UniqueSensors.get(us);
		return userGroup == null ? null : userGroup.varianceModel;
	}

	public String varianceForSensorGroup(int groupID)
	{
		// Only positive ids map to measure groups, e.g. id 2 reads the group at index 1; zero and
		// negative ids give "".
		if (groupID >= 1)
		{
			// manually defined group....
			return m_MVEntity.getModelValidation().getMeasureGroup(groupID - 1).getVarianceModel().toString();
		}
		return "";
	}

	public int getStats(HashSet<UniqueSensor> unassigned)
	{
		int varianceCount = 0;
		TreeSet<Integer> foundGroups = new TreeSet<Integer>();

		for (UniqueSensor us : m_UniqueSensors.keySet())
		{
			final UserGroup ug = m_UniqueSensors.get(us);

			if (ug == null)
			{
				continue;
			}

			// When the stored text yields no variance model, the pair is added to the caller's set
			// and counts no parameters.
			final VarianceModel varModel = VarianceModel.valueOf(ug.varianceModel);

			if (varModel == null)
			{
				unassigned.add(new UniqueSensor(us.getExperimentName(), us.getSensorName()));
			}
			else
			{
				// A user group shares one variance model, so its parameters count once: a group of
				// three sensors whose model estimates 2 parameters adds 2, not 6. Negative-id
				// sensors count one by one.
				if (ug.groupId > 0)
				{
					if (foundGroups.contains(ug.groupId))
					{
						continue;
					}

					foundGroups.add(ug.groupId);
				}

				varianceCount += varModel.estimatedParameterCount();
			}
		}

		return varianceCount;
	}

	public List<UniqueSensor> findSensorsInGroup(int groupID)
	{
		final ArrayList<UniqueSensor> result = new ArrayList<UniqueSensor>();

		for (UniqueSensor us : m_UniqueSensors.keySet())
		{
			// Since no stored id is zero, asking for group 0 returns an empty list.
			if (getGroupId(us) == groupID)
			{
				result.add(us);
			}
		}

		return result;
	}
}
