package valviza.casekit.models;

import java.util.Arrays;

/**
 * A path reference resolver specifically for use in evaluation of expressions/resolution of paths
 * in a case produced from a gPROMS process simulation.
 */
public class PUDimensionResolver extends PUParameterDimensionResolver {
	
	public PUDimensionResolver(ProcessUnit pu) {
		super(pu);
	}


	/**
	 * Helper method to extract the domains from a passed parameter group.
	 */
	@Override
	protected Domain[] getDomains(ProcessResultGroup group, String attributeName) {
		// Parameters take precedence over variables with the same name.
		Domain [] result = super.getDomains(group, attributeName);
		if (result != null)
			return result;
		
		// Maybe a variable in a port/unit?
		VariableResultsEntity vre = group.getVariableResultsEntity(attributeName);
		if (vre != null) {
			/*
			 * Variables always have time domains as the first domain, so we need to remove that.
			 */
			Domain [] domains = vre.getDomains();
			// Drops the leading time domain, e.g. [time, x, y] gives [x, y]. A variable with only
			// a time domain gives an empty array.
			return Arrays.copyOfRange(domains, 1, domains.length);
		} else
			return null;				
	}
}
