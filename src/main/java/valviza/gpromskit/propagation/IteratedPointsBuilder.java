/*
 * Turns a list of nested FOR iterators into a tree of IteratedPoints, with the outermost iterator
 * at the root. When more iterators follow the first, each point of the first one's range is bound
 * by name into the held evaluator before the rest of the list is built for that point. An inner
 * loop's bounds or set can therefore depend on the outer iterator's current value.
 */
package valviza.gpromskit.propagation;

import com.google.common.collect.ImmutableList;

import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ScalarIntValue;
import valviza.expression.ScalarOSValue;
import valviza.expression.ValueExpression;
import valviza.gpparser.IntegerScopedFor;
import valviza.gpparser.OrderedSetScopedFor;
import valviza.gpparser.ScopedFor;
import valviza.path.SizedDomainRange;
import valviza.path.domains.EnumeratedDomainSequence;
import valviza.path.domains.IntegerDomainRange;

public class IteratedPointsBuilder
{
	private final UnitPathEvaluator m_Evaluator;
	
	public IteratedPointsBuilder(UnitPathEvaluator evaluator)
	{
		// build writes iterator values into this evaluator with putIterator.
		m_Evaluator = evaluator.copyWithoutIterators();
	}

	public IteratedPoints build(ScopedFor[] iters) throws CalculationException
	{
		return build(ImmutableList.copyOf(iters));
	}
	
	public IteratedPoints build(Iterable<? extends ScopedFor> iters) throws CalculationException
	{
		return build(ImmutableList.copyOf(iters));
	}

	public IteratedPoints build(ImmutableList<ScopedFor> iterators) throws CalculationException
	{
		// An empty list yields null rather than an empty tree; IteratedPointsIterator treats a
		// null root as having no combinations.
		if (iterators.isEmpty())
			return null;

		final ScopedFor iter = iterators.get(0);
		SizedDomainRange range = resolveForStatement(iter);
		if (iterators.size() == 1)
			return new IteratedPoints(range);

		final ImmutableList<ScopedFor> remaining = iterators.subList(1, iterators.size()); 
		ImmutableList.Builder<IteratedPoints> builder = ImmutableList.builder();
		// Example: FOR i over two points, then FOR j with upper bound i, gives one child per point
		// of i, each built while i holds that point. The last point stays bound after the loop.
		for (int i = 0; i < range.getNumPoints(); ++i)
		{
			m_Evaluator.putIterator(iter.name, range.getPointAt(i));
			builder.add(build(remaining));
		}
		return new IteratedPoints(range, builder.build());
	}

	private SizedDomainRange resolveForStatement(ScopedFor iter) throws CalculationException
	{
		if (iter instanceof IntegerScopedFor)
			return resolveIntegerForStatement((IntegerScopedFor)iter);
		if (iter instanceof OrderedSetScopedFor)
			return resolveOrderedSetForStatement((OrderedSetScopedFor)iter);

		// Only integer and ordered-set FOR loops are handled; any other ScopedFor subclass fails
		// here.
		throw new CalculationException("Unsupported FOR loop");
	}

	private IntegerDomainRange resolveIntegerForStatement(IntegerScopedFor iter) throws CalculationException
	{
		int from = calculateIntegerBound(iter.name, iter.from, "lower bound");
		int to = calculateIntegerBound(iter.name, iter.to, "upper bound");
		if (iter.step == null)
			return IntegerDomainRange.create(from, to);

		
		int step = calculateIntegerBound(iter.name, iter.step, "step expression");
		return IntegerDomainRange.create(from, to, step);
	}

	private int calculateIntegerBound(String iterName, Expression expr, String exprRole) throws CalculationException
	{
		ValueExpression<?> value = expr.calculate(m_Evaluator);
		// Only a ScalarIntValue is accepted, and its first element is taken; any other result
		// fails, with exprRole saying whether the lower bound, upper bound or step was at fault.
		if (value instanceof ScalarIntValue)
			return ((ScalarIntValue)value).getValueAt(0);
		throw new CalculationException("Non-integer " + exprRole + " in FOR " + iterName + ": " + expr.formatAsString());
	}

	private EnumeratedDomainSequence resolveOrderedSetForStatement(OrderedSetScopedFor iter) throws CalculationException
	{
		ValueExpression<?> expr = iter.expression.calculate(m_Evaluator);
		if (!(expr instanceof ScalarOSValue))
			throw new CalculationException("FOR " + iter.name + " expects a scalar ORDERED_SET expression: " + iter.expression);
		
		return EnumeratedDomainSequence.create(((ScalarOSValue)expr).getValue());
	}

}
