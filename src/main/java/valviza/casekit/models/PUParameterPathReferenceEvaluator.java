package valviza.casekit.models;

import com.google.common.collect.Lists;

import java.util.List;

import valviza.expression.CalculationException;
import valviza.expression.Expressions;
import valviza.expression.GenericPath;
import valviza.expression.PathReference;
import valviza.expression.Reference;
import valviza.expression.ReferenceEvaluator;
import valviza.expression.ScalarValueExpression;
import valviza.expression.ValueExpression;
import valviza.gpromskit.models.ParameterValue;
import valviza.path.DimensionResolver;
import valviza.path.FixedDomain;
import valviza.path.Path;
import valviza.path.PathElement;
import valviza.path.ResolutionException;
import valviza.path.ScalarPath;
import valviza.path.Slice;

/**
 * A path reference evaluator specifically for use in evaluation of expressions/resolution of paths
 * in a case produced from a gPROMS process simulation.  It uses a {@link DimensionResolver} to
 * determine the dimensions of the reference in order to calculate the values of the variable/port.
 * 
 * Note that this does not evaluate any time-varying aspects: it only resolves instantaneous values.
 * Instead a {@link PUPathReferenceEvaluator} should be used that uses the time index information.  
 * 
 * @see PUPathReferenceEvaluator
 */
public class PUParameterPathReferenceEvaluator implements ReferenceEvaluator {
	private final ProcessUnit m_ProcessUnit;
	private final DimensionResolver m_DimResolver;
	
	/**
	 * Creates an hierarchial path reference for resolving references within the given process
	 * unit.
	 */
	public PUParameterPathReferenceEvaluator(ProcessUnit processUnit) {
		// createDimensionResolver() is overridable and is called during construction, so an
		// override must not rely on subclass fields, which are not yet set.
		m_ProcessUnit = processUnit;
		
		// Used to locate attributes and to resolve any symbolic references ...
		m_DimResolver = createDimensionResolver(processUnit);
	}
	
	/**
	 * Creates the path resolver used to resolve the domains of a given {@link ProcessUnit}.
	 */
	protected DimensionResolver createDimensionResolver(ProcessUnit processUnit) {
		return new PUParameterDimensionResolver(processUnit);
	}
	
	@Override
	public ValueExpression<?> evaluate(Reference ref) throws CalculationException {
		/*
		 * Phase 1: resolve the path to calculate any symbolic indexes -- that is convert
		 * "(x='var','bob')" to e.g. "(x=1,'bob')" etc.
		 */
		GenericPath genPath = PathReference.getPathFromReference(ref);
		Path path = genPath.resolveDimensions(this);
		
		/*
		 * Phase 2: expand the path up to the last dimension: this converts e.g. "(x=1:3,'bob')"
		 * into its multiple paths e.g. "(x=1,'bob')", "(x=2,'bob')", "(x=3,'bob')".
		 * 
		 * A special case here is where the last element of the path is an array: here we are
		 * effectively NOT matching against the ports/parameters in the container, but rather
		 * against the array declaration.  So when we expand the path we just want to go "up"
		 * one level.
		 */
		int dCount = path.getElement(path.length() - 1).getDimensionCount();
		// dCount is the number of indices written on the last element. The flag starts true unless
		// the path looks scalar, and each expanded path can only switch it on.
		boolean resultIsVector = !path.isApparentlyScalar();
		try {
			List<ScalarValueExpression<?>> values = Lists.newArrayList();

			// Each expanded scalar path adds exactly one value, so expansion order becomes the
			// vector's order.
			for (ScalarPath sPath : path.expandPath(m_DimResolver))
				resultIsVector |= accumulateValuesFromExpandedPath(sPath, dCount, values);
			
			/*
			 * Construct a vector value from the evaluated values, inferring its type -- we'll
			 * assume that all values have the same type (they should).
			 */
			if (resultIsVector)
				return Expressions.constructVectorValueInferringType(values);
			else {
				// A scalar result expects exactly one expanded path; an empty expansion would make
				// get(0) throw.
				assert values.size() == 1;
				return values.get(0);
			}
		} catch (ResolutionException ex) {
			// Resolution failures surface as CalculationException so callers handle one exception
			// type.
			throw new CalculationException(ex.getMessage(), ex);
		}
	}

	
	@Override
	public ScalarValueExpression<?> evaluateAt(Reference reference, int flatIndex)
			throws CalculationException {
		// The whole reference is evaluated before one element is picked, so every call repeats the
		// full lookup.
		ValueExpression<?> expr = evaluate(reference);
		return expr.calculateAt(flatIndex);
	}

	
	// Protected methods and classes ----------------------------------------------------------------

	/**
	 * Look up the parameter in the current group.
	 */
	protected ValueExpression<?> getExpression(ProcessResultGroup group, PathElement last) {
		// Search for parameters in port first
		ParameterValue pv = group.getParameterValue(last.getName());
		// Null lets subclasses fall back to other sources, such as variables.
		if (pv == null)
			return null;

		// ParameterValue does the conversion for us.
		return pv.asExpression();
	}
	
	// Private methods ------------------------------------------------------------------------------

	private boolean accumulateValuesFromExpandedPath(ScalarPath sPath, int dCount,
			List<ScalarValueExpression<?>> values) throws CalculationException, ResolutionException {
		// Get the parent path and the name of the child
		ScalarPath pPath = sPath.getParentPath();
		// The last element names the attribute; the parent path locates its unit/port.
		PathElement last = sPath.getElement(sPath.length() - 1);

		// Look for the port/unit i.e. the parent
		ProcessResultGroup group = m_ProcessUnit.getSubUnit(pPath);
		ValueExpression<?> pExpr = group == null ? null : getExpression(group, last);
		if (pExpr == null)
			throw new CalculationException("could not find attribute '" + last.getName() +
				"' in unit/port '" + pPath + "'");
		
		/*
		 * Extract the value at the flat index given by the path element -- remembering that the
		 * logical set of values for the attribute/parameter may be either a vector or a matrix.
		 */
		Slice slice = m_DimResolver.resolveDimension(pPath, last.getName());
		// The slice is the attribute's full declared shape, resolved again for each expanded path.
		values.add(getScalarFromPath(pExpr, last, slice));
		return isFinalElementSlice(last, slice, dCount);
	}

	/**
	 * Gets the value indicated by the given expression and index.
	 * 
	 * @return the indicated value
	 * 
	 * @throws ResolutionException
	 *         if the flat index cannot be resolved from the slice
	 */
	private ScalarValueExpression<?> getScalarFromPath(ValueExpression<?> expr, PathElement last,
			Slice slice) throws ResolutionException {
		// No indices on the last element means the value found is taken as a scalar.
		if (last.getDimensionCount() == 0) {
			assert expr instanceof ScalarValueExpression;
			return (ScalarValueExpression<?>)expr;	// We use Path.expandPath() to remove symbols/ranges
		} else {
			/*
			 * This is a non-scalar type: convert the fixed domains from the path into a flat index for
			 * the value -- assume the dimension count is the same or too many.
			 */
			FixedDomain [] indices = new FixedDomain[last.getDimensionCount()];
			// The cast assumes expandPath() left only fixed indices; a remaining range would throw
			// ClassCastException.
			for (int ii = 0; ii != indices.length; ++ii)
				indices[ii] = (FixedDomain)last.getDomain(ii);
		
			// The indices map to a flat position through the attribute's full slice, not through
			// the indices written in the path.
			return expr.calculateAt(slice.getFlatIndex(indices));
		}
	}
	
	private boolean isFinalElementSlice(PathElement last, Slice slice, int dCount) {
		// True when the last element carries indices whose count differs from the attribute's
		// dimension count, which forces a vector result.
		return last.getDimensionCount() > 0 && slice.getDimensionCount() != dCount;
	}
}
