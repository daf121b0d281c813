package valviza.gpromskit.propagation;

import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.Comparator;

import valviza.expression.AbstractLeafExpression;
import valviza.expression.CalculationException;
import valviza.expression.GenericPath;
import valviza.expression.ReferenceEvaluator;
import valviza.expression.ScalarValueExpression;
import valviza.expression.ValueExpression;
import valviza.path.Path;
import valviza.util.HashUtils;
import valviza.util.Timeout;

/**
 * A pseudo-expression representing a single parameter whose
 * value is networked across several ports in different units.
 */
public class NetworkedParameter extends AbstractLeafExpression
{
	/**
	 * Sorting ports by case-insensitive text makes toString independent of the set's iteration
	 * order.
	 */
	private static final Comparator<GenericPath> GENERIC_PATH_TOSTRING_COMPARATOR = new Comparator<GenericPath>()
	{
		@Override
		public int compare(GenericPath first, GenericPath second)
		{
			return String.CASE_INSENSITIVE_ORDER.compare(first.toString(), second.toString());
		}
	};
	
	/**
	 * All network pseudo-assignments start with the same prefix,
	 * so that we can tell them apart from "real" assignments.
	 */
	static final String NETWORK_NAME_PREFIX = "#NETWORK_";
	
	/**
	 * Creates new instance of this pseudo-expression.
	 * 
	 * @param parameterName Single parameter that has been networked.
	 *        Never null.
	 * @param equalPorts All of the ports that are involved in the
	 *        network for the same parameter. Never null or empty.
	 * @param index Unique within the overall propagation graph; used
	 *        as a suffix for the name of the pseudo-path.
	 */
	public NetworkedParameter(String parameterName, ImmutableSet<GenericPath> equalPorts, int index)
	{
		m_ParameterName = parameterName;
		m_EqualPorts = equalPorts;
		// For example index 3 gives the pseudo-path "#NETWORK_3", the key under which the graph
		// holds the network's value; PathNotFoundException recognises such paths by this prefix.
		String name = NETWORK_NAME_PREFIX + index;
		m_PseudoPathName = Path.newTrivialPath(name);
		m_PseudoPathNameGeneric = GenericPath.of(name);
	}

	public GenericPath getName() { return m_PseudoPathNameGeneric; }

	public String getParameterName() { return m_ParameterName; }

	public ImmutableSet<GenericPath> getEqualPorts() { return m_EqualPorts; }

	/**
	 * Whole-value calculation is not supported; values are looked up one element at a time through
	 * calculateAt.
	 */
	@Override
	public ValueExpression<?> calculate(ReferenceEvaluator refEvaluator)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ScalarValueExpression<?> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex)
			throws CalculationException, IndexOutOfBoundsException
	{
		// The evaluator must be a UnitPathEvaluator, otherwise the cast throws ClassCastException.
		final UnitPathEvaluator upe = (UnitPathEvaluator)refEvaluator;
		try {
			ScalarValueExpression<?> result = findValueAt(upe, flatIndex);
			assert result != null;
			return result;
		}
		catch (Timeout.TimeoutException ex) {
			throw new CalculationException(ex.getMessage(), ex);
		}
	}

	private ScalarValueExpression<?> findValueAt(UnitPathEvaluator scopedEvaluator, int offset)
		throws CalculationException, Timeout.TimeoutException
	{
		// The lookup uses the pseudo-path, not any of the ports.
		final PropagationGraph graph = scopedEvaluator.getPropatationGraph();
		return graph.lookupPathAt(m_PseudoPathName, offset, scopedEvaluator.getTimeout());
	}

	@Override
	public String toString()
	{
		// Sorting a copied array leaves the immutable set untouched.
		GenericPath[] ports = m_EqualPorts.toArray(new GenericPath[m_EqualPorts.size()]);
		Arrays.sort(ports, GENERIC_PATH_TOSTRING_COMPARATOR);
		return (m_PseudoPathName + ": " + m_ParameterName + " in " + Arrays.toString(ports));
	}

	/**
	 * For example "#NETWORK_3:T".
	 */
	@Override
	public String formatAsString() { return m_PseudoPathName + ":" + m_ParameterName; }

	/**
	 * The parameter name is compared ignoring case; the pseudo-path and port set are compared with
	 * their own equals.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof NetworkedParameter))
			return false;
		
		NetworkedParameter other = (NetworkedParameter)obj;
		return m_PseudoPathName.equals(other.m_PseudoPathName)
			&& m_ParameterName.equalsIgnoreCase(other.m_ParameterName)
			&& m_EqualPorts.equals(other.m_EqualPorts); 
	}

	@Override
	public int hashCode() { return HashUtils.hashIgnoreCase(toString(), m_ParameterName); }

		
	/** 
	 * Name of the networked parameter.
	 */
	private final String m_ParameterName;
	
	/**
	 * All the paths that refer to theparameter. 
	 */
	private final ImmutableSet<GenericPath> m_EqualPorts;
	
	/** 
	 * This is the name that we use as key for the networked
	 * parameter in the propagation graph. It is unique
	 * per network.
	 */
	private final Path m_PseudoPathName;
	
	private final GenericPath m_PseudoPathNameGeneric;
}
