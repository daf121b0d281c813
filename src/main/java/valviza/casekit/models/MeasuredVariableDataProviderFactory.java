package valviza.casekit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.tree.TreeNode;

import valviza.commonkit.models.GrainReference;
import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.gpromskit.models.mv.ExperimentPerformed;
import valviza.gpromskit.models.mv.MeasureVariable;
import valviza.gpromskit.models.mv.VarianceModel;
import valviza.util.Debug;
import valviza.util.StringUtils;

/** A factory that creates a MeasuredVariableDataProvider for a given free domain position. */
public class MeasuredVariableDataProviderFactory
{
	/**
	 * Fallback when no variance model is found; its zero variance gives a standard deviation of 0,
	 * so lower, value and upper coincide.
	 */
	@VisibleForTesting static final VarianceModel DEFAULT_VARIANCE_MODEL = VarianceModel.valueOf("CONSTANT_VARIANCE(0.0)");

	/**
	 * Per-call working state shared by the helper methods; an instance must not run two create
	 * calls at once.
	 */
	private ArrayList<Data> m_DataArray = null;
	private boolean m_StdDevIsFromInitialGuess = false;

	// Stashed to avoid passing them between the helper methods.
	private AbstractModelValidation m_ModelValidation = null;
	private ExperimentPerformedEntity m_ExptEntity = null;
	private MeasureVariable m_CurrentMeasureVariable = null;
	private VarianceModel m_CurrentVarianceModel = null;

	/**
	 * Convenience method that checks if a given variable has any associated measurement data that we can find. If
	 * it does, then we also know we can create a MeasuredVariableDataProvider.
	 */
	@SuppressWarnings("null")
	public static boolean hasMeasurements(VariableResultsEntity varEntity)
	{
		// Need to find the associated model validation. First find the ExperimentPerformedEntity.
		MeasuredVariableDataProviderFactory factory = new MeasuredVariableDataProviderFactory();
		ExperimentPerformedEntity exptEntity = factory.findExperimentEntity(varEntity);
		if (exptEntity == null)
		{
			return false;
		}
		
		// Next, find the ModelValidationEntity
		AbstractModelValidationEntity modValEntity = factory.findModelValidationEntity(exptEntity);
		if (modValEntity == null)
		{
			return false;
		}
		
		// Dimensions are stripped on both sides, so a measurement of any element of the variable
		// counts as a match.
		String varName = StringUtils.stripPathElementDimensions(varEntity.getVariablePath());
		ExperimentPerformed ex = exptEntity.getExperiment();
		for (MeasureVariable mv : ex.getMeasurements())
		{
			String mvPath = StringUtils.stripPathElementDimensions(mv.getName());
			if (0 == StringUtils.SAFE_NWSCI_STRING_COMPARATOR.compare(mvPath, varName))
			{
				return true;
			}
		}
		return false;
	}

	@VisibleForTesting AbstractModelValidationEntity findModelValidationEntity(ExperimentPerformedEntity exptEntity)
	{
		CaseProject caseProj = (CaseProject)exptEntity.getProject();
		// The model validation is looked up by the case project's activity name.
		return GrainReference.resolve(caseProj, caseProj.getActivityName(), AbstractModelValidationEntity.class);
	}

	/**
	 * Creates a MeasuredVariableDataProvider for a series of parameter value(s).
	 * @param varEntity The VariableResultsEntity the user has clicked on.
	 * @param fixedPoints The fixed subtree point indices.
	 * @param freeDomain The ID of the free domain or 0 if the free domain is (presumably) PESimTime.
	 * @param freePoints The points along the free domain.
	 * @param time The time for which the plot is being generated. If the domain being considered is PESimTime only, then this value is ignored.
	 * @return A MeasuredVariableDataProvider, or null if one cannot be generated.
	 */
	public MeasuredVariableDataProvider create(VariableResultsEntity varEntity, int[] fixedPoints, int freeDomain, @Nullable float[] freePoints, double time)
	{
		// A free domain ID of 0 means time is free: the loop below runs once and takes every time
		// sample; otherwise it runs once per free point and takes only samples at the given time.
		boolean timeIsFree = freeDomain == 0;
		// Only checked when assertions are enabled; with time not free, a null freePoints fails at
		// freePoints.length.
		assert timeIsFree || freePoints != null;
		
		// Need to find the associated model validation. First find the ExperimentPerformedEntity.		
		m_ExptEntity = findExperimentEntity(varEntity);
		if (m_ExptEntity == null)
		{
			return null;
		}
		
		// Next, find the ModelValidationEntity
		AbstractModelValidationEntity modValEntity = findModelValidationEntity(m_ExptEntity);
		if (modValEntity == null)
		{
			return null;
		}
		
		m_ModelValidation = modValEntity.getModelValidation();
		if (m_ModelValidation == null)
		{
			Debug.unexpected();
			return null;
		}

		// Iterate over all free domain points and extract the corresponding measurement data.
		m_DataArray = Lists.newArrayList();
		// Reset on every call; it becomes true if any matched measurement falls back to
		// initial-guess parameters, and stays true for the rest of this call.
		m_StdDevIsFromInitialGuess = false;
		// Only the length of freePoints is used; its values never reach the data.
		int domainSize = timeIsFree ? 1 : freePoints.length;
		String basePath = varEntity.getVariablePath();
		for (int iFreeDomPos = 0; iFreeDomPos < domainSize; ++iFreeDomPos)
		{
			String varName = createIndexedPath(varEntity, basePath, fixedPoints, freeDomain, iFreeDomPos);
			boolean found = false;
			ExperimentPerformed expt = m_ExptEntity.getExperiment();
			Iterator<MeasureVariable> i = expt.getMeasurements().iterator();
			while (i.hasNext())
			{
				m_CurrentMeasureVariable = i.next();
				// The first measurement whose name matches wins; later measurements with the same
				// name are ignored for this position.
				found = fillDataIfMeasureVariableMatches(varName, timeIsFree, iFreeDomPos, time);
				if (found)
				{
					break;
				}
			}
			if (!found && Debug.isDebugging())
			{
				Debug.log(varName + ": Probably not measured in experiment " + m_ExptEntity.getName());
			}
		}

		// If we found no measurement values that we are interested in then return null.
		if (m_DataArray.isEmpty())
		{
			// Also reached when names matched but no sample lay at the requested time.
			return null;
		}

		// We now need to reorganise the computed data into graph-friendly arrays.
		return reorganiseDataIntoGraphFriendlyArrays();
	}

	/**
	 * This method fills the data class, but only if the current measure variable (member field m_CurrentMeasureVariable) matches with varName.
	 * @param varName The variable name (with appropriate indices, if applicable). The convention is that free domain indices are canonical index positions, whereas the fixed
	 * indices are the actual value of the dimension members (e.g. '1-based', '0-based', etc). (This is also the convention used in PE results, for example.)
	 * @param timeIsFree Whether the time domain is really a free domain.
	 * @param iFreeDomPos The value of the free domain dimension (the generated PathElementDimension in the case of PESimTime).
	 * @param time The simulation time. This value is used only if timeIsFree is <code>false</code>.
	 */
	private boolean fillDataIfMeasureVariableMatches(String varName, boolean timeIsFree, int iFreeDomPos, double time)
	{
		String mvPath = m_CurrentMeasureVariable.getName();
		// Named indices are canonicalised so they compare with the canonical free-domain positions
		// in varName.
		mvPath = StringUtils.canonicalizeNamedIndices(mvPath);
		if (0 == StringUtils.SAFE_NWSCI_STRING_COMPARATOR.compare(mvPath, varName))
		{
			findAndSetVarianceModel();
			fillData(timeIsFree, iFreeDomPos, time);
			return true;
		}
		return false;
	}

	/**
	 * Finds the VarianceModel for the current 'position' (i.e., for m_CurrentMeasureVariable) and set it into m_CurrentVarianceModel. If that VarianceModel
	 * contains estimated parameters, the values are looked up in the XML report; failing that, the model is kept and the standard deviation is flagged as
	 * coming from the initial guess.
	 */
	private void findAndSetVarianceModel()
	{
		// Start with the variance model from the original project.
		m_CurrentVarianceModel = getVarianceModelFromOrignalProject();
		
		// If there are estimated parameters, check the report for the values.
		if (m_CurrentVarianceModel.estimatedParameterCount() > 0)
		{
			VarianceModel varModelFromReport = getVarianceModelFromXmlReport();
			if (varModelFromReport != null)
			{
				m_CurrentVarianceModel = varModelFromReport;
			}
			// Otherwise set a flag to indicate that we're going to be using initial estimates for parameters.
			else
			{
				m_StdDevIsFromInitialGuess = true;
			}
		}
	}

	/**
	 * Tries to find a VarianceModel via the (original) project's model validation object.
	 * @return A VarianceModel, or a default (CONSTANT_VARIANCE(0.0)) model if none can be found, in which case a warning is logged.
	 */
	@Nonnull
	private VarianceModel getVarianceModelFromOrignalProject()
	{
		// Try the model validation in the project first, then fall back to the measurement of the experiment performed.
		VarianceModel varModel = m_ModelValidation.getVarianceForSensor(m_CurrentMeasureVariable.getEffectiveSensor(), m_ExptEntity.getName());
		if (varModel == null)
		{
			ExperimentPerformed expt = m_ExptEntity.getExperiment();
			varModel = expt.getVarianceForMeasurement(m_CurrentMeasureVariable);
			if (varModel == null)
			{
				// No variance model found anywhere; warn and use the default.
				Debug.warn("VarianceModel not found for sensor " + m_CurrentMeasureVariable.getEffectiveSensor() + " in experiment " + m_ExptEntity.getName());
				varModel = DEFAULT_VARIANCE_MODEL;
			}
		}
		return varModel;
	}

	/**
	 * Tries to get a VarianceModel from the experiment report, bearing in mind in the first instance that the report may not exist.
	 * @return A VarianceModel instance, or null if the report or an appropriate model cannot be found.
	 */
	@Nullable
	private VarianceModel getVarianceModelFromXmlReport()
	{
		VarianceModel varModel = null;
		CaseProject caseProj = (CaseProject) m_ExptEntity.getProject();
		VarianceModelsFromXmlReport extractedData = getVarianceModelsFromXmlReport(caseProj);
		if (extractedData != null)
		{
			VarianceModel varModelFromReport = extractedData.getVarianceModel(m_ExptEntity.getName(), m_CurrentMeasureVariable);
			if (varModelFromReport != null)
			{
				varModel = varModelFromReport;
			}
		}
		return varModel;
	}

	@VisibleForTesting
	VarianceModelsFromXmlReport getVarianceModelsFromXmlReport(CaseProject caseProj)
	{
		return VarianceModelsFromXmlReportCache.getData(caseProj);
	}

	/**
	 * This method fills the data class. It is called only once the {@link VarianceModel} has been set by findAndSetVarianceModel().
	 * @param timeIsFree Whether the time domain is really a free domain.
	 * @param iFreeDomPos The value of the free domain dimension (the generated PathElementDimension in the case of PESimTime).
	 * @param time The simulation time. This value is used only if timeIsFree is <code>false</code>.
	 */
	private void fillData(boolean timeIsFree, int iFreeDomPos, double time)
	{
		Double[][] timeValues = m_CurrentMeasureVariable.getTimeValuesArray();
		for (Double[] timeValue : timeValues)
		{
			// Times count as equal within 1e-8, so a sample at 2.000000001 matches a requested
			// time of 2.0.
			if (timeIsFree || Math.abs(time - timeValue[0].doubleValue()) < 1.e-8)
			{
				// With time fixed, x is the 1-based free-domain position, e.g. position 0 is
				// plotted at 1.
				double x = (timeIsFree) ? timeValue[0].doubleValue() : iFreeDomPos + 1;
				double y = timeValue[1];
				// The variance may depend on the measured value; a variance of 4 at y = 10 gives
				// bounds 8 and 12.
				double stdDev = Math.sqrt(m_CurrentVarianceModel.getVariance(y));
				m_DataArray.add(new Data(x, y, y - stdDev, y + stdDev));
			}
		}
	}

	@Nonnull
	private MeasuredVariableDataProvider reorganiseDataIntoGraphFriendlyArrays()
	{
		// The initial-guess flag is copied once, so it applies to the whole provider, not to
		// single points.
		MeasuredVariableDataProvider newMVOverlay = new MeasuredVariableDataProvider(m_DataArray.size(), m_StdDevIsFromInitialGuess);
		int j = 0;
		for (Data data : m_DataArray)
		{
			// Points keep their collection order, and j stays below the size the provider was
			// built with, so addData never throws here.
			newMVOverlay.addData(j++, data.x, data.y, data.lower, data.upper);
		}
		return newMVOverlay;
	}

	/** Appends the fixed domain indices to the base path when there is more than one fixed point. */
	private String createIndexedPath(VariableResultsEntity varEntity, String basePath, int[] fixedPoints, int freeDomain, int freeDomPos) 
	{
		// With no fixed points, or only one, the base path is used unchanged and no indices are
		// appended.
		if (fixedPoints != null && fixedPoints.length > 1)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(basePath);
			varEntity.appendFixedDomainIndices(sb, fixedPoints, freeDomain, freeDomPos, true);
			return sb.toString();
		}
		else
		{
			return basePath;
		}
	}
	
	/** 
	 * Returns the ExperimentPerformedEntity that contains this variable, or <code>null</code> if not found. 
	 */
	@VisibleForTesting ExperimentPerformedEntity findExperimentEntity(VariableResultsEntity variableResultsEntity)
	{	
		TreeNode tn = variableResultsEntity;
		while (tn != null)
		{
			// The experiment is named by the first TrajectoryGroup, walking up from the variable,
			// whose parent is a TrajectorySuperGroup.
			if (tn.getParent() instanceof TrajectorySuperGroup && tn instanceof TrajectoryGroup)
			{
				TrajectoryGroup tg = (TrajectoryGroup)tn;
				return GrainReference.resolve(tg.getProject(), tg.getName(), ExperimentPerformedEntity.class);
			}
			tn = tn.getParent();
		}
		// Reached when the variable has no such ancestor.
		return null;
	}

	/**
	 * One measured sample with its x position and its value minus and plus one standard deviation.
	 */
	private static class Data
	{
		public final double x;
		public final double y;
		public final double lower;
		public final double upper;

		/**
		 * This class has only a constructor and is a struct.
		 */
		public Data(double x, double y, double lower, double upper)
		{
			this.x = x;
			this.y = y;
			this.lower = lower;
			this.upper = upper;
		}
	}	
}
