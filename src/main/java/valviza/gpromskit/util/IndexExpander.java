/*
 * Turns the sparse entries of a distributed array into pairs of a readable element name and its
 * value, such as T("water",3) paired with the stored string. iteratePma builds one IndexConverter
 * per array dimension from the domain descriptions of the unit model, and each Iter uses these
 * converters to render every index of every entry. An ORDERED_SET dimension shows the set's member
 * names when a unit is known and its domain expression evaluates through the flowsheet's
 * propagation graph. Otherwise it falls back to a 1-based element(n) call, and other dimensions
 * print the 1-based number.
 */
package valviza.gpromskit.util;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;

import javax.annotation.Nullable;

import valviza.commonkit.models.Project;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.OSValue;
import valviza.expression.PathReference;
import valviza.expression.ValueExpression;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.propagation.PropagationGraph;
import valviza.gpromskit.propagation.UnitPathEvaluator;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.path.DomainType;
import valviza.util.Debug;
import valviza.util.HtmlUtils;
import valviza.util.Pair;
import valviza.util.SparseArrayElement;
import valviza.util.Timeout;

/**
 * Helper class for evaluating internal variable IDs associated with multi-dimensional arrays to their equivalent
 * textual (eg. ORDERED_SET name) form.
 */
public class IndexExpander
{
	/**
	 * Budget for evaluating domain expressions that are not plain path references; see
	 * getTimeoutForExpression.
	 */
	private static final int COMPLEX_EXPRESSION_PROPAGATION_TIMEOUT_MS = 3000;
	private final Project m_Project;
	/**
	 * Null only when built from a model alone, which turns off ORDERED_SET evaluation in
	 * getConverterForDomain.
	 */
	@Nullable
	private final UnitElement m_Unit;
	private final ModelEntity m_UnitModel;
	private final Timeout m_Timeout;

	public IndexExpander(Project project, UnitElement unit, Timeout timeout)
	{
		m_Project = project;
		m_UnitModel = unit.resolveModel(m_Project);
		m_Unit = unit;
		m_Timeout = timeout;
	}

	/**
	 * Without a unit there is no propagation graph to query, so ORDERED_SET indices always print
	 * as element(n) and the expired timeout is never consulted.
	 */
	public IndexExpander(Project project, ModelEntity unitModel)
	{
		m_Project = project;
		m_Unit = null;
		m_UnitModel = unitModel;
		m_Timeout = Timeout.EXPIRED;
	}

	/**
	 * Yields an empty iterable when no model is available. Converters are rebuilt on each
	 * iterator() call, so each pass re-evaluates the ORDERED_SET domains.
	 */
	public Iterable<Pair<String, String>> iteratePma(final String pmaId, final DistributedData data)
	{
		if (m_UnitModel == null)
			return ImmutableList.of();
		return new Iterable<Pair<String, String>>()
		{
			@Override
			public Iterator<Pair<String, String>> iterator()
			{
				return new Iter(pmaId, data, getIndexConverters(m_UnitModel, pmaId));
			}
		};
	}

	private IndexConverter[] getIndexConverters(ModelEntity unitModel, String pmaID)
	{
		PathUtilities.DomainDescription[] domInfo = PathUtilities.getDimensionInfo_NoNull(pmaID, m_Project, unitModel);
		IndexConverter[] converters = new IndexConverter[domInfo.length];
		for (int ii = 0; ii < domInfo.length; ++ii)
			converters[ii] = getConverterForDomain(domInfo[ii]);
		return converters;
	}

	private IndexConverter getConverterForDomain(PathUtilities.DomainDescription domain)
	{
		if (domain.type == DomainType.ORDERED_SET)
		{
			String domainExpr = domain.expression.formatAsString();
			if (m_Unit != null)
			{
				try
				{
					String[] osValue = getPropagatedOSValue(domain.expression);
					return new OrderedSetConverter(domainExpr, osValue);
				}
				catch (CalculationException e)
				{
					// A failed evaluation is only logged, and this dimension falls back to
					// element(n) naming below.
					Debug.log(HtmlUtils.extractTextAndJoin(e.getMessage(),"\n    "), 4);
				}
			}
			return new OrderedSetConverter(domainExpr, null);
		}
		else
		{
			return new NumericConverter();
		}
	}

	private String[] getPropagatedOSValue(Expression expression) throws CalculationException
	{
		// Precondition: the unit must sit directly in a flowsheet model, whose propagation graph
		// resolves paths for this unit.
		assert m_Unit.getOwner() instanceof ModelEntity;
		ModelEntity unitFlowsheetModel = (ModelEntity)m_Unit.getOwner();

		PropagationGraph propGraph = unitFlowsheetModel.getPropagationGraph();
		Timeout timeout = getTimeoutForExpression(expression);
		UnitPathEvaluator evaluator = propGraph.getResolverForUnit(m_Unit.getName(), timeout);
		ValueExpression<?> pe = expression.calculate(evaluator);
		// Only a scalar ORDERED_SET value is accepted, and its first entry holds the member names.
		// Any other result raises CalculationException, which the caller logs.
		if (pe.isScalar() && pe instanceof OSValue)
			return ((OSValue)pe).getValueAt(0);
		else
			throw new CalculationException("Unexpected result ("+pe.formatAsString()+") for "+
										   "ORDERED_SET domain expression: "+expression.formatAsString());
	}

	private Timeout getTimeoutForExpression(Expression expression)
	{
		// Plain path references use the caller's timeout; any other expression gets the fixed 3000
		// ms budget.
		if (expression instanceof PathReference)
			return m_Timeout;
		else
			return Timeout.millis(COMPLEX_EXPRESSION_PROPAGATION_TIMEOUT_MS);
	}

	private static interface IndexConverter
	{
		void appendIndex(StringBuilder sb, int index);
	}

	private static class NumericConverter implements IndexConverter
	{
		@Override
		public void appendIndex(StringBuilder sb, int index)
		{
			// Stored indices are 0-based while the displayed form is 1-based, so 0 prints as 1.
			sb.append(index+1);
		}
	}

	private static class OrderedSetConverter implements IndexConverter
	{
		private final String m_Name;
		private final String[] m_Values;

		public OrderedSetConverter(String name, String[] values)
		{
			m_Name = name;
			m_Values = values;
		}

		@Override
		public void appendIndex(StringBuilder sb, int index)
		{
			// An index past the evaluated members, or no members at all, falls back to the domain
			// text, e.g. index 5 of domain Comps gives Comps.element(6).
			if (m_Values != null && index < m_Values.length)
			{
				String value = m_Values[index];
				char separator = '"';
				// Values are wrapped in double quotes unless they contain one, in which case
				// single quotes are used, so a"b prints as 'a"b'.
				if (value.contains("\""))
					separator = '\'';
				sb.append(separator);
				sb.append(value);
				sb.append(separator);
			}
			else
			{
				sb.append(m_Name);
				sb.append(".element(");
				sb.append(index+1);
				sb.append(')');
			}
		}
	}

	private static class Iter implements Iterator<Pair<String, String>>
	{
		private final StringBuilder m_SB = new StringBuilder();
		private final String m_PmaId;
		private final Iterator<SparseArrayElement<String>> m_DataIter;
		private final IndexConverter[] m_IndexConverters;

		public Iter(String pmaId, DistributedData data, IndexConverter[] indexConverters)
		{
			m_PmaId = pmaId;
			m_IndexConverters = indexConverters;
			m_DataIter = data.iterator();
		}

		@Override
		public boolean hasNext()
		{
			return m_DataIter.hasNext();
		}

		@Override
		public Pair<String, String> next()
		{
			SparseArrayElement<String> element = m_DataIter.next();
			// The builder is shared across calls, so it is cleared before each entry.
			m_SB.setLength(0);
			m_SB.append(m_PmaId);
			m_SB.append('(');
			int[] indices = element.getIndices();
			for (int index = 0; index != indices.length; ++index)
			{
				// Entries with more indices than the model describes print the extra ones as plain
				// 1-based numbers.
				IndexConverter converter = (index < m_IndexConverters.length)? m_IndexConverters[index] : new NumericConverter();
				converter.appendIndex(m_SB, indices[index]);
				if (index != indices.length-1)
					m_SB.append(',');
			}
			m_SB.append(')');
			return Pair.of(m_SB.toString(), element.getValue());
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}
}
