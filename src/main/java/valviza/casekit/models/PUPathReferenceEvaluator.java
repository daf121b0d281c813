package valviza.casekit.models;

import com.google.common.primitives.Doubles;
import com.google.common.primitives.Floats;

import valviza.expression.ScalarRealValue;
import valviza.expression.ValueExpression;
import valviza.expression.VectorRealValue;
import valviza.path.DimensionResolver;
import valviza.path.PathElement;

/**
 * Adds time-varying variables, read at a single time index, to parameter evaluation.
 */
public final class PUPathReferenceEvaluator extends PUParameterPathReferenceEvaluator {
	/**
	 * Applies to all later evaluations on this instance; 0 selects the first stored time point.
	 */
	private int m_TimeIndex = 0;
	
	/**
	 * Creates an hierarchial path reference for resolving references within the given process
	 * unit.
	 * 
	 * Note that by default the time index is "0" (zero), which is generally the INITIAL time
	 * index.  To change this use {@link #setTimeIndex(int)}.
	 */
	public PUPathReferenceEvaluator(ProcessUnit processUnit) {
		super(processUnit);
	}
	
	/**
	 * Creates an hierarchial path reference for resolving references within the given process
	 * unit.
	 */
	public PUPathReferenceEvaluator(ProcessUnit processUnit, int tIndex) {
		super(processUnit);
		m_TimeIndex = tIndex;
	}
	
	/**
	 * Sets the time index to use for variables in units/ports.
	 */
	public void setTimeIndex(int tIndex) {
		m_TimeIndex = tIndex;
	}
	
	
	// Protected methods and classes ----------------------------------------------------------------
	
	@Override
	protected DimensionResolver createDimensionResolver(ProcessUnit processUnit) {
		// This resolver also finds variables and strips their time domain, so their shapes match
		// the values returned below.
		return new PUDimensionResolver(processUnit);
	}
	
	@Override
	protected ValueExpression<?> getExpression(ProcessResultGroup group, PathElement last) {
		// Parameters win over variables of the same name.
		ValueExpression<?> result = super.getExpression(group, last);
		if (result != null)
			return result;
		
		// If not found in parameters ... look in the variables
		VariableResultsEntity vre = group.getVariableResultsEntity(last.getName());
		// The values cover all non-time domains at the current time index.
		if (vre != null) {
			// Time varying - return the value for the given time index
			float [] values = vre.getValues(m_TimeIndex);
			
			/*
			 * The domains for variables always start with the time-domain --- which is not
			 * really a domain at all.  So a vector is produced as long as there are 2
			 * live domains (time + another).
			 */
			if (vre.getNoDomains() > 1)
				return new VectorRealValue(Doubles.toArray(Floats.asList(values)));
			// A variable with only the time domain has exactly one value per time index.
			assert values.length == 1;
			return new ScalarRealValue(values[0]);
		}
		return null;
	}
}
