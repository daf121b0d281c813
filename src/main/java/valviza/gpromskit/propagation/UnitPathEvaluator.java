/*
 * Resolves the references met while evaluating expressions for one unit into values taken from a
 * PropagationGraph. Foreign object method references are handled first. Next, bare names bound by
 * putIterator return their loop iterator value. Any other path has its dimensions resolved through
 * this same evaluator, is prefixed with the unit path and is looked up in the graph under the
 * shared timeout. Graph timeouts are rethrown as TimeoutCalculationException.
 */
package valviza.gpromskit.propagation;

import com.google.common.collect.Maps;
import com.google.common.primitives.Ints;

import java.util.Map;

import valviza.expression.CalculationException;
import valviza.expression.FOMethodReference;
import valviza.expression.GenericPath;
import valviza.expression.PathReference;
import valviza.expression.Reference;
import valviza.expression.ReferenceEvaluator;
import valviza.expression.ScalarIntValue;
import valviza.expression.ScalarOSValue;
import valviza.expression.ScalarValueExpression;
import valviza.expression.StrValue;
import valviza.expression.ValueExpression;
import valviza.path.FixedDomain;
import valviza.path.Path;
import valviza.path.domains.FixedEnumeratedDomain;
import valviza.path.domains.FixedIntegerDomain;
import valviza.util.StringUtils;
import valviza.util.Timeout;

public class UnitPathEvaluator implements ReferenceEvaluator {

    /**
     * Time limit handed to the foreign object result cache on each foreign object call; it is
     * separate from m_Timeout, which bounds graph lookups.
     */
    private static final int MAX_FO_TIME_MS = 100;

	private final PropagationGraph m_PropagationGraph;
    private final Path m_UnitPath;
    private final Timeout m_Timeout;

    /** For loop iterators in the current in-scope loops.
     * The key is the name of the iterator.
     */
    private final Map<String, ScalarValueExpression<?>> m_IteratorValues = Maps.newHashMap();

    public UnitPathEvaluator(PropagationGraph propagationGraph, Path unitPath,
                             Timeout timeout)
    {
        m_PropagationGraph = propagationGraph;
        m_UnitPath = unitPath;
        m_Timeout = timeout;
    }

    /**
     * Keeps the graph, unit path and timeout but starts with an empty iterator map, so names bound
     * by enclosing loops are looked up in the graph again instead of being read as iterator
     * values.
     */
    public UnitPathEvaluator copyWithoutIterators() {
        return new UnitPathEvaluator(m_PropagationGraph, m_UnitPath, m_Timeout);
    }

    /**
     * Integer domain points are stored as ScalarIntValue and enumerated points as a StrValue of
     * the enumerated index. Other domain types store nothing, so that name later falls through to
     * a graph lookup. Putting the same name again replaces the earlier value.
     */
    public void putIterator(String name, FixedDomain point)
    {
        if (point instanceof FixedIntegerDomain) {
            m_IteratorValues.put(name, new ScalarIntValue(((FixedIntegerDomain) point).getDomainValue()));
        } else if (point instanceof FixedEnumeratedDomain) {
            m_IteratorValues.put(name, new StrValue(((FixedEnumeratedDomain) point).getEnumeratedIndex()));
        } else {
            assert false : "Type of iterator " + name + " with value " + point + " is not " +
                           "yet supported";
        }
    }

    public Path getUnitPath() { return m_UnitPath; }

	/**
	 * Order matters here: foreign object references come first, then iterator names, so a bound
	 * iterator shadows any unit variable of the same name. The graph lookup is expected never to
	 * return null.
	 */
	@Override
	public ValueExpression<?> evaluate(Reference ref)
            throws CalculationException
    {
        if (ref instanceof FOMethodReference) {
            return callFo((FOMethodReference) ref, MAX_FO_TIME_MS);
        }

        final GenericPath path = PathReference.getPathFromReference(ref);
        ValueExpression<?> val = tryIterator(path);
        if (val != null) {
            return val;
        }

        try {
            val = m_PropagationGraph.lookupPath(toAbsolute(path), m_Timeout);
            assert val != null;
            return val;
        } catch (Timeout.TimeoutException tx) {
            throw new TimeoutCalculationException();
        }
	}

	/**
	 * Uses the same resolution order as evaluate but for a single element index, and only while
	 * the unit path is scalar.
	 */
	@Override
	public ScalarValueExpression<?> evaluateAt(Reference ref, int index)
            throws CalculationException
    {
        if (!m_UnitPath.isApparentlyScalar()) {
            /** Note that this condition may not seem too strict but it is
             * necessary.  For example:
             *   for (i in [1:2])
             *   for (j in [3:4])
             *   {
             *      A[i][j](j) = i+j;
             *      B[i][j].C(j) = j^2;
             *   }
             * ...a block like this would cause {@code m_UnitPath} to be
             * {@code "A[3].B[3]"} and the reference {@code "j"} would resolve
             * to {@code "A[3].B[3].C(j) NOT IN PORT SET"}.  Since the j
             * reference can only take ranged values, the dataflow cannot yet be
             * determined.
             */
            throw new CalculationException("Scalar evaluation is not possible" +
                    " within the non-scalar scope: " + m_UnitPath);
        }

        if (ref instanceof FOMethodReference) {
            return callFo((FOMethodReference) ref, MAX_FO_TIME_MS);
        }

        final GenericPath path = PathReference.getPathFromReference(ref);
        ScalarValueExpression<?> val = tryIterator(path);
        if (val != null) {
            return val;
        }

        try {
            val = m_PropagationGraph.lookupPathAt(toAbsolute(path), index, m_Timeout);
            assert val != null;
            return val;
        } catch (Timeout.TimeoutException tx) {
            throw new TimeoutCalculationException();
        }
	}

    /**
     * Only a single element with no domains counts as an iterator reference, so "i" can match
     * while "i(1)" and "A.i" cannot. A name with no bound iterator gives null, which sends the
     * caller on to the graph.
     */
    private ScalarValueExpression<?> tryIterator(GenericPath path) {
        if (path.length() == 1 && path.getElement(0).getDomainCount() == 0) {
            return m_IteratorValues.get(path.getElement(0).getName());
        }

        return null;
    }

    private ScalarValueExpression<?> callFo(FOMethodReference foRef, int timeout) throws CalculationException {
        // The parameter path is evaluated like any other reference, so it is resolved relative to
        // the unit path; a null value ends the call with null.
        ValueExpression<?> initString = evaluate(new PathReference(foRef.getFOPath()));
        try {
            if (initString == null) {
                return null;
            }

            if (!(initString instanceof StrValue)) {
                throw new HtmlCalculationException("<html>The referenced foreign object parameter was not initialised with a String</html>");
            }

            // Only the first element of the string value is used as the initialisation string.
            final String initStringValue = ((StrValue) initString).getValueAt(0);
            final FOResult foValue = m_PropagationGraph.getFoResultCache().getValueFromFO(initStringValue,
                    foRef.getFOMethodCall(), m_PropagationGraph, timeout);
            final String[] values = foValue.getValues();

            final ScalarOSValue value;
            switch (foValue.getType()) {
                // An integer result needs exactly one value that parses as an int: {"42"} gives
                // 42, while {"4.2"} or {"1","2"} give null.
                case GPR_VALUE_TYPE_INTEGER:
                    if(values.length == 1) {
                        Integer val = Ints.tryParse(values[0]);
                        ScalarIntValue scalarIntValue = null;
                        if(val != null) {
                            scalarIntValue = new ScalarIntValue(val);
                        }
                        return scalarIntValue;
                    } else {
                        return null;
                    }
                // A string result keeps every returned value together in one ScalarOSValue.
                case GPR_VALUE_TYPE_STRING:
                    value = new ScalarOSValue(values);
                    break;
                default:
                    return null;
            }

            return value;
        } catch(HtmlCalculationException ex) {
            final String message = "<p>Foreign Object <b>" + foRef.getFOPath() + "</b>:</p>";
            throw new HtmlCalculationException(
                    StringUtils.insertIntoHtmlAtStart(ex.getMessage(), message), ex);
        }
    }

    /**
     * Index expressions inside the relative path, such as the i in "X(i)", are resolved by passing
     * this evaluator, so they may use iterator values and graph lookups. The result is then
     * appended to the unit path.
     */
    private Path toAbsolute(GenericPath path)
            throws CalculationException
    {
        final Path relativePath = path.resolveDimensions(this);
        return m_UnitPath.concat(relativePath);
    }

    PropagationGraph getPropatationGraph() { return m_PropagationGraph; }
    public Timeout getTimeout() { return m_Timeout; }
}
