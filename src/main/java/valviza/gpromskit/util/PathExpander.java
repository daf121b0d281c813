package valviza.gpromskit.util;

import java.util.ArrayList;
import java.util.List;

import valviza.casekit.models.Domain;
import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.TrajectoryGroup;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ParameterValue;
import valviza.gpromskit.unitspec.PMAPathUtilities;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.reports.plot.DataSetDescriptor;
import valviza.gpromskit.unitspec.reports.plot.InvalidDataSetException;
import valviza.gpromskit.unitspec.reports.plot.PlotsUtil;
import valviza.util.Debug;

/**
 * Methods to help expand paths, expand data set descriptors, etc.
 * 
 * A single path may be surfaced as multiple objects, e.g.:
 * 
 * something.twoDProfile(:,:)
 * 
 * Would return 9 objects, one for each point (3,3). This class offers a method of taking a 
 * DataSetDescriptor and will expand the path for every permutation of points along the non-fixed 
 * dimension, e.g something.twoDProfile(:,:) -> something.twoDProfile(1,1) ... something.twoDProfile(3,3). 
 * It can take DataSetDescriptors with dimension <= the dimension of the model attribute at <code>path</code> 
 * and will return all permutations of points at the same depth in the nested list as the non-fixed dimension of 
 * <code>dsd</code>, e.g. if <code>dsd</code> for "foo.threeDProfile(:,2,:)" is given, 
 * the points permutations at depth 3 are taken but foo.threeDProfile(2,2,2) is not valid and will not be returned.
 * In the example given it will return points for the permutations of "foo.threeDProfile(:,2,:)"
 *
 * It coerces the GPROMS data to something less rigid for GUI components to display.
 * 
 */
public class PathExpander
{
	private static final String NO_VALUE = "-";
	private static final String INVALID_PATH_MSG = "Invalid path: '%s'";

	/**
	 * Pairs a data set descriptor with the number format for its values. Both are required, and a
	 * null for either throws NullPointerException at construction.
	 */
	public static class DSDRequest
	{
		public final DataSetDescriptor dsd;
		public final PSENumberFormat numberFormat;
		
		public DSDRequest(DataSetDescriptor dsd, PSENumberFormat numberFormat)
		{
			if (dsd == null)
			{
				throw new NullPointerException();
			}
			
			if (numberFormat == null)
			{
				throw new NullPointerException();
			}
			
			this.dsd = dsd;
			this.numberFormat = numberFormat;
		}
	}
	
	/**
	 * Lenient variant: an unparsable path or invalid data set becomes a message row instead of an
	 * exception. Rows are returned in descriptor order.
	 */
	public static List<ModelAttributeValue> expand(List<ModelAttributeDescriptor> descriptors, BaseModelEntity model,  
		ProcessUnit pu, boolean allowNonPMAs, List<String> pathPrefixes)
	{
		List<ModelAttributeValue> result = new ArrayList<ModelAttributeValue>();
		
		for (ModelAttributeDescriptor desc : descriptors)
		{
			List<ModelAttributeValue> values = expand(desc.path, desc.label, desc.numberFormat,
				model, pu, allowNonPMAs);
			
			// Prefixes are stripped only when no label was given, since the row label is then the
			// raw path. An explicit label is left untouched.
			if (pathPrefixes != null && desc.label.isEmpty())
			{
				for (ModelAttributeValue value : values)
				{
					for (String prefix : pathPrefixes)
					{
						String label = value.getLabel();
						
						if (label.startsWith(prefix))
						{
							value.setLabel(label.substring(prefix.length()));
							// Only the first matching prefix is removed, so list order matters.
							// With prefixes "a." then "a.b.", the label "a.b.c" becomes "b.c".
							break;
						}
					}
				}
			}
			
			result.addAll(values);
		}
		
		return result;
	}

	/**
	 * Strict variant: any invalid data set or unmatched path throws PathExpanderException rather
	 * than producing a message row.
	 */
	public static List<ModelAttributeValue> expand(List<DSDRequest> requests, BaseModelEntity model,
		ProcessUnit pu) throws PathExpanderException
	{
		List<ModelAttributeValue> result = new ArrayList<ModelAttributeValue>();

		for (DSDRequest request : requests)
		{
			String label = null;

			// The PMA name is used as the label only with fewer than two non-fixed elements.
			// Otherwise the label stays null and rows are labelled by their paths.
			if (request.dsd.getNumberOfNonFixedPathElements() < 2)
			{
				PublicModelAttribute pma = request.dsd.getPMA();

				if (pma != null)
				{
					label = PublicModelAttributes.getNameOrIdIfEmpty(pma);
				}
			}

			result.addAll(expand(request.dsd, label, request.numberFormat, model, pu, false));
		}

		return result;
	}
	
	/**
	 * logErrors selects the failure mode. When true, failures are added as message rows; when
	 * false, they throw PathExpanderException.
	 */
	private static List<ModelAttributeValue> expand(DataSetDescriptor dsd, 
		String label, PSENumberFormat numberFormat, BaseModelEntity model, ProcessUnit pu, 
		boolean logErrors) throws PathExpanderException 
	{
		String path = dsd.getOriginalId();
		
		// Without a process unit there are no results, so a single "-" row is returned.
		if (pu == null)
		{
			return getDataNoResults(path, label, model);
		}
		
		String dsdFullPath = dsd.getSyntacticallyValidFullPath();
		List<String> expPaths = PMAPathUtilities.getDisplayedPaths(dsd.getPMA(), pu);
		List<ModelAttributeValue> results = new ArrayList<ModelAttributeValue>();
		String units = getUOM(dsd.getPMA(), model);
		TrajectoryGroup tg = pu.getResults();
		
		for (String expPath : expPaths)
		{
			// A path with no '(' accepts every displayed path. An indexed path accepts only
			// displayed paths lying within the descriptor's full path.
			if (dsd.getPath().indexOf('(') < 0 || PMAPathUtilities.isWithinPath(expPath, dsdFullPath))
			{
				VariableResultsEntity variable = tg.getVariableResults(expPath);
				
				if (variable != null)
				{
					// if a model attribute has rank 8, there are 8 indices in its name
					// but asking a data set descriptor on this model attribute may have
					// rank < 8 with the remaining dimensions carrying specified values
					// -> pathNoEDs may be shorter than the rank of the model attribute but 
					// the model attribute values in that case still carry the full name
					// with rank 8 (but only some points in that set)
					String pathNoEDs;
					
					try
					{
						pathNoEDs = dsd.getPath() + dsd.paramsToString(tg, false);
					}
					catch (InvalidDataSetException e)
					{
						// In logging mode only this displayed path is reported, and the remaining
						// paths are still expanded.
						if (!logErrors)
						{
							throw new PathExpanderException(e.getMessage());
						}
						
						results.add(ModelAttributeValue.newMessage(computeLabel(path, label, -1), 
							String.format(INVALID_PATH_MSG, path), getUOM(path, model)));
						
						continue;
					}
					
					String relPath = PMAPathUtilities.toRelativePath(expPath, pathNoEDs);
					results.addAll(expandVariable(variable, dsd, units, relPath, numberFormat));
				}
				else
				{
					ParameterValue parameter = tg.getParameterValue(expPath);
					
					if (parameter == null)
					{
						results.add(ModelAttributeValue.newMessage(path, "Data not available.", units));
						// Stops at the first path that is neither a variable nor a parameter.
						// Because results is then non-empty, the invalid-path message below is not
						// added.
						break;
					}
					
					results.addAll(expandParameter(parameter, path, units, numberFormat));
				}
			}
			else if (dsd.resultsContainZeroLengthArray())
			{
				results.add(ModelAttributeValue.newMessage(path, "Data not available.", units));
			}
		}
		
		// Nothing matched, which is treated as an invalid path.
		if (results.isEmpty())
		{
			if (!logErrors)
			{
				throw new PathExpanderException(String.format(INVALID_PATH_MSG, path));
			}
			
			results.add(ModelAttributeValue.newMessage(computeLabel(path, label, -1), 
				String.format(INVALID_PATH_MSG, path), getUOM(path, model)));
		}
		
		// Labels are rewritten only after all rows are collected, so message rows also go through
		// computeLabel.
		updateLabels(results, label, dsd.getDepthOfDistributedToken());
		return results;
	}
	
	private static void updateLabels(List<ModelAttributeValue> data, String label, int distributionDepth)
	{
		for (ModelAttributeValue row : data)
		{
			row.setLabel(computeLabel(row.getLabel(), label, distributionDepth));
		}
	}
	
	/**
	 * Null or blank label gives the path. A label equal to the path, ignoring brackets, also gives
	 * the path. Otherwise the result is the label followed by the path's indices at
	 * distributionDepth; callers pass -1 when there is no depth.
	 */
	public static String computeLabel(String path, String label, int distributionDepth)
	{
		if (label == null || label.trim().isEmpty())
		{
			return path; 
		}
		else if (PMAPathUtilities.pathEqualsIgnoreBrackets(path, label))
		{
			return path;
		}
		else
		{
			return label + PMAPathUtilities.getParamsAtDepth(path, distributionDepth);
		}
	}
	
	/**
	 * Returns a list of one or more instances of ModelAttributes each corresponding to an entry in
	 * the permutations of points along the non-fixed dimension of the DataSetDescriptor.
	 * 
	 * e.g. variable with rank 3 and dsd ~ foo.threeDProfile(:,2,:), all permutations for indices (0,2,:) and (1,2,:) will be returned.
	 */
	private static List<ModelAttributeValue> expandVariable(VariableResultsEntity variable, DataSetDescriptor dsd,
		String units, String relPath, PSENumberFormat numberFormat)
	{
		List<ModelAttributeValue> result = new ArrayList<ModelAttributeValue>();
		Domain[] domains = variable.getDomains();
		// Display indices start at domain 1, so domains[0] never appears in the shown path.
		int[][] perms = dsd.getPointPermutations(domains, 0, 1, false);
		
		for (int[] indices : perms)
		{
			String params = getParams(indices, domains, 1, true);
			String pathToDisplay = relPath;
			
			// With a single domain, getParams from index 1 would give "()", so the suffix is only
			// appended when there are more domains.
			if (domains.length > 1)
			{
				pathToDisplay += params;
			}
			
			result.add(ModelAttributeValue.newVariable(pathToDisplay, variable, indices, units, numberFormat));
		}
		
		return result;
	}
	
	private static List<ModelAttributeValue> expandParameter(ParameterValue parameter, String path, 
		String units, PSENumberFormat numberFormat)
	{
		List<ModelAttributeValue> result = new ArrayList<ModelAttributeValue>();
		
		if (parameter.getNumberOfDimensions() == 0)
		{
			// A scalar parameter yields exactly one row, read with an empty index array.
			result.add(ModelAttributeValue.newInvariant(path, getParameterValue(parameter, new int[0]), units, numberFormat));
			return result;
		}
		
		// A descriptor of matching rank is built only to enumerate every point of the parameter's
		// distribution. Unlike variables, all dimensions from index 0 are shown.
		DataSetDescriptor dummyDSD = new DataSetDescriptor(parameter.getNumberOfDimensions());
		Domain[] domains = parameter.getDistribution();
		int[][] perms = dummyDSD.getPointPermutations(domains, 0, 0, false);
		
		for (int[] indices : perms)
		{
			String params = getParams(indices, domains, 0, true);
			String pathToDisplay = path;
			
			if (domains.length > 0)
			{
				pathToDisplay += params;
			}
			
			result.add(ModelAttributeValue.newInvariant(pathToDisplay, getParameterValue(parameter, indices), units, numberFormat));
		}
		
		return result;
	}

	/**
	 * REAL parameters are returned as Float for numeric formatting, so values are rounded to float
	 * precision. On a parse failure a warning is logged and the raw string is returned.
	 */
	private static Object getParameterValue(ParameterValue parameter, int[] indices)
	{
		String strVal = parameter.getValueAsString(indices);
		
		if (parameter.getMPK() == ModelParameterKind.MPK_REAL)
		{
			try
			{
				return Float.valueOf(strVal);
			}
			catch (NumberFormatException e)
			{
				Debug.warn("Failed to convert PARAMETER of type REAL to float.", e);
			}
		}
		
		return strVal;
	}
	
	/**
	 * Returns a List of ModelAttributeValues with a single ModelAttributeValue carrying the message "-"
	 */
	private static List<ModelAttributeValue> getDataNoResults(String path, String label, BaseModelEntity model)
	{
		List<ModelAttributeValue> result = new ArrayList<ModelAttributeValue>();
		result.add(ModelAttributeValue.newMessage(computeLabel(path, label, -1), NO_VALUE, getUOM(path, model)));
		return result;  
	}
	
	/**
	 * Descriptor construction failures become a message row carrying the exception message. The
	 * inner call uses logErrors=true.
	 */
	private static List<ModelAttributeValue> expand(String path, String label, PSENumberFormat numberFormat,
		BaseModelEntity model, ProcessUnit pu, boolean allowNonPMAs)
	{
		if (pu == null)
		{
			return getDataNoResults(path, label, model);
		}
		
		DataSetDescriptor dsd;
		
		try
		{
			dsd = new DataSetDescriptor(path, pu.getModelEntity(), pu, null, 1, allowNonPMAs);
		}
		catch (InvalidDataSetException e)
		{
			List<ModelAttributeValue> result = new ArrayList<ModelAttributeValue>();
			result.add(ModelAttributeValue.newMessage(computeLabel(path, label, -1), e.getMessage(), getUOM(path, model)));
			return result;
		}
		
		try
		{
			return expand(dsd, label, numberFormat, model, pu, true);
		}
		catch (PathExpanderException ex)
		{
			// cannot happen when errors are logged
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * A missing PMA or an empty unit symbol is shown as "-".
	 */
	private static String getUOM(PublicModelAttribute pma, BaseModelEntity model)
	{
		if (pma == null)
		{
			return NO_VALUE;
		}
		
		String uom = PublicModelAttributes.resolveUomSymbolForResults(pma, model);
		
		if (uom.isEmpty())
		{
			uom = NO_VALUE;
		}
		
		return uom;
	}
	
	/**
	 * A null or blank unit is shown as "-".
	 */
	private static String getUOM(String path, BaseModelEntity model)
	{
		String uom = PMAPathUtilities.getUOM(path, model);
		
		if (uom == null || uom.trim().equals(""))
		{
			uom = NO_VALUE;
		}
		
		return uom;
	}
	
	/**
	 * Builds "(v1,...)" from fromIndex onward, writing each index as its domain value. Discrete
	 * values are truncated to int, so 2.0f is written as 2. If fromIndex is at or past the end,
	 * the result is "()".
	 */
	private static String getParams(int[] indices, Domain[] domains, int fromIndex, boolean returnEDLabels)
	{
		String result = "(";
		
		for (int i = fromIndex; i < indices.length; i++)
		{
			if (i > fromIndex)
			{
				result += ",";
			}
			
			float val = domains[i].getValue(indices[i]);
			Number num = val;
			
			if (domains[i].isDiscrete())
			{
				num = (int)val;
			}
			
			result += PlotsUtil.format(num, domains[i], returnEDLabels);
			
		}
		
		result += ")";
		return result;
	}
}
