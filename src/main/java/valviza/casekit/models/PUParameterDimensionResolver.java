package valviza.casekit.models;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valviza.gpromskit.models.ParameterValue;
import valviza.path.DimensionResolver;
import valviza.path.ResolutionException;
import valviza.path.ScalarPath;
import valviza.path.Slice;
import valviza.path.domains.IntegerDomainRange;
import valviza.util.ArrayUtilities;
import valviza.util.Debug;

/**
 * A path reference resolver specifically for use in evaluation of expressions/resolution of paths
 * in a case produced from a gPROMS process simulation.
 * 
 * Note that this does not evaluate any time-varying aspects: it only resolves instantaneous values.
 */
public class PUParameterDimensionResolver implements DimensionResolver {
	private final ProcessUnit m_ProcessUnit;
	
	/** For the detection of arrays in units/ports. */
	private static final Pattern ARRAY_CHILDREN = Pattern.compile("^\\((([\\d]+)(,([\\d]+))*)\\)$");
	
	private static final String BAD_ARRAY_NAME = "unexpected child element in array/slice sub-unit/port: ";


	// Instance creation ----------------------------------------------------------------------------
	
	/**
	 * Creates an hierarchial path reference for resolving references within the given process
	 * unit.
	 */
	public PUParameterDimensionResolver(ProcessUnit processUnit) {
		m_ProcessUnit = processUnit;
	}
	
	
	// DimensionResolver interface ------------------------------------------------------------------
	
	/**
	 * Helper method to extract the domains from a passed parameter group.
	 */
	protected Domain[] getDomains(ProcessResultGroup group, String attributeName) {
		ParameterValue pv = group.getParameterValue(attributeName);
		if (pv != null)
			return pv.getDistribution();
		else
			return null;
	}
	
	
	@Override
	public Slice resolveDimension(ScalarPath instancePath, String attributeName) throws ResolutionException {
		/*
		 * Get the process result group associated with the given instance path: we will
		 * automatically throw an exception if it is not present -- this is not
		 * a valid instance path.
		 */
		ProcessResultGroup prg = m_ProcessUnit.getSubUnit(instancePath);
		// Null means the path names no unit/port in this process unit.
		if (prg == null)
			throw new ResolutionException("invalid path: " + instancePath);
		
		// Look for a child sub-unit/port with the name: if found, calculate its dimension.
		{
			// A child sub-unit/port takes precedence over an attribute of the same name.
			ProcessResultGroup child = prg.getSubUnit(attributeName);
			if (child != null)
				return getSubUnitDimension(child);
		}
		
		// Otherwise look up the domains of the attribute in the port/unit.
		{
			Domain [] domains = getDomains(prg, attributeName);
			if (domains != null)
				return Domain.convertDomainsToSlice(domains);
		}
		
		throw new ResolutionException("Unable to locate attribute '" + attributeName + "' in UNIT/PORT '" +
			prg + "' from path: " + instancePath);
	}

	
	/**
	 * Derives a sub-unit/port's index ranges from the names of its children. A group that is not
	 * an array or slice is scalar.
	 */
	private Slice getSubUnitDimension(ProcessResultGroup prg) throws ResolutionException {
		/*
		 * If the sub-unit is not an array or slice, then it should be scalar.
		 */
		if (!prg.isArrayOrSlice())
			return Slice.SCALAR;
		
		/*
		 * Otherwise the sub-unit or port is an array or slice: iterate over its children that are
		 * UNITS/PORTS, and convert their names into a path to get the bounds of each dimension.
		 */
		int [] min = null, max = null;
		// Every child of this type must be named by an index tuple, or the whole resolution fails,
		// e.g. "(1, 2)" with a space. An array with no such children gets no bounds and is treated
		// as scalar.
		for (DefaultProcessResultGroup child : prg.getMatchingChildren(DefaultProcessResultGroup.class)) {
			Matcher matcher = ARRAY_CHILDREN.matcher(child.getName());
			if (matcher.matches()) {
				try {
					int [] cMin = ArrayUtilities.parseIntArray(matcher.group(1)),
						   cMax = ArrayUtilities.parseIntArray(matcher.group(1));
					
					assert cMin.length == cMax.length;
					// The first child fixes the dimension count. A later child with fewer indices
					// throws ArrayIndexOutOfBoundsException, and extra indices are ignored.
					if (min == null) {
						assert max == null;
						min = cMin;
						max = cMax;
					} else {
						assert max != null;
						for (int ii = 0; ii != min.length; ++ii) {
							min[ii] = Math.min(min[ii], cMin[ii]);
							max[ii] = Math.max(max[ii], cMax[ii]);
						}
					}
				} catch (NumberFormatException ex) {
					/*
					 * Actually the exception isn't possible, because we know the pattern contains
					 * only digits.
					 */
					Debug.unexpected();
					throw new ResolutionException("unexpected child element in array/slice sub-unit/port: " +
						child.getName(), ex);
				}
			} else
				throw new ResolutionException("unexpected child element in array/slice sub-unit/port: " +
					child.getName());
		}
		
		/*
		 * If we have a non-null minimum and maximum we have some domains to extract --
		 * otherwise calculate as a scalar.
		 */
		if (min != null && max != null) {
			// One range per dimension, from smallest to largest index seen, e.g. children (1),
			// (2), (5) give 1:5 although 3 and 4 are absent.
			IntegerDomainRange [] ranges = new IntegerDomainRange[min.length];
			for (int ii = 0; ii != min.length; ++ii)
				ranges[ii] = IntegerDomainRange.create(min[ii], max[ii]);
			return Slice.newSlice(ranges);
		} else
			return Slice.SCALAR;
	}
}
