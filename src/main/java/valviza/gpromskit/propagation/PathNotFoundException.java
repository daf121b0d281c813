/*
 * Exception for paths that have no value, whose message is an HTML page listing them. Ordinary
 * paths are shown as MiaLabelProvider labels. Network pseudo-paths are looked up in the graph's
 * networks and shown either as that network's unconnected ports or, if there are none, as its
 * parameter name and a few of its ports. A port counts as unconnected only when it is a
 * two-element path on a top-level unit of a ModelEntity flowsheet and none of its connection
 * points appears in a connection without iterators.
 */
package valviza.gpromskit.propagation;

import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import valviza.expression.GenericPath;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.path.Path;
import valviza.util.HtmlUtils;

public class PathNotFoundException extends HtmlCalculationException
{
	private final Predicate<Path> IS_NETWORK = new Predicate<Path>() {
		@Override
		public boolean apply(Path path)
		{
			// An empty path is never a network path; only the first element's name is checked.
			return path.isEmpty() ? false : path.getElement(0).getName().startsWith(NetworkedParameter.NETWORK_NAME_PREFIX);
		}
	};
	
	public PathNotFoundException(PropagationGraph graph, Path ... path) { this(graph, Arrays.asList(path)); }
	
	public PathNotFoundException(PropagationGraph graph, Collection<Path> paths)
	{
		m_Graph = graph;
		// The paths are copied, so later changes to the passed collection do not affect the
		// message.
		m_Paths = ImmutableList.copyOf(paths);
	}

	public Collection<Path> getPaths() { return m_Paths; }

	@Override
	public String getMessage()
	{
		return "<html><body>" + MESSAGE + HtmlUtils.renderUnorderedListAsHtmlTable(pathsInFriendlyForm()) + "</body></html>";
	}
	
	private ImmutableList<String> pathsInFriendlyForm()
	{
		final Iterable<Path> parameters = Iterables.filter(m_Paths, Predicates.not(IS_NETWORK));
		final Iterable<Path> networks = Iterables.filter(m_Paths, IS_NETWORK); 
		// Ordinary paths come first, then network paths, each group keeping the order of m_Paths.
		return ImmutableList.copyOf(Iterables.concat(formatMiaPaths(parameters), formatNetworkPaths(networks)));
	}

	private List<String> formatNetworkPaths(Iterable<Path> paths)
	{
		List<String> result = Lists.newArrayList();
		for (Path path : paths)
		{
			final NetworkedParameter network = m_Graph.m_Networks.get(path.toString());
			// A network path with no entry in the graph is left out of the message.
			if (network == null)
				continue;
			
			final ImmutableSet<GenericPath> ports = network.getEqualPorts();
			final List<String> unconnected = findUnconnected(ports);
			// The summary line appears only when no port is unconnected; otherwise there is one
			// line per unconnected port instead.
			if (unconnected.isEmpty())
				result.add(listPortsInNetwork(network, ports));
				
			for (String port : unconnected)
				result.add("Unconnected Port: " + port);
		}
		return result;
	}

	private String listPortsInNetwork(NetworkedParameter network, Set<GenericPath> ports)
	{
		final int limit = 3;
		String str = network.getParameterName() + " in " + Joiner.on(", ").join(Iterables.limit(ports, limit));
		// Example: five ports give the first three in the set's iteration order followed by ...and
		// connected ports; three or fewer are all listed.
		if (ports.size() > limit)
			str += " ...and connected ports";
		return str;
	}

	private List<String> findUnconnected(ImmutableSet<GenericPath> ports)
	{
		final SortedSet<String> allConnPts = getAllTopLevelConnectionPoints();
		List<String> result = Lists.newArrayList();
		for (GenericPath port : ports)
		{
			if (isUnconneccted(allConnPts, port))
				result.add(port.toString());
		}
		return result;
	}

	private boolean isUnconneccted(SortedSet<String> allConnPts, GenericPath portPath)
	{
		// For any other flowsheet type, a path whose length is not two, or an unknown unit, the
		// port is treated as connected.
		if (!(m_Graph.getFlowsheetModel() instanceof ModelEntity))
			return false;
		
		final ModelEntity model = (ModelEntity)m_Graph.getFlowsheetModel();
		if (isReferenceToPortOnTopLevelUnit(portPath))
		{
			UnitElement unit = model.getUnit(portPath.getElement(0).getName());
			if (unit != null)
			{
				String portName = portPath.getElement(1).getName();
				for (ConnectionPoint cp : unit.getConnectionPoints(portName))
				{
					if (allConnPts.contains(cp.getExpressionString(false)))
						return false;
				}
				// A port with no connection points also reaches here and counts as unconnected.
				return true;
			}
		}
		return false;
	}
	
	private static boolean isReferenceToPortOnTopLevelUnit(GenericPath path)
	{
		return path.length() == 2; 
	}

	private SortedSet<String> getAllTopLevelConnectionPoints()
	{
		// Case-insensitive ordering makes the membership test in isUnconneccted ignore case.
		SortedSet<String> connPts = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
		if (m_Graph.getFlowsheetModel() instanceof ModelEntity)
		{
			final ModelEntity model = (ModelEntity)m_Graph.getFlowsheetModel();
			List<UnitConnection> conns = model.getAllConnections();
			for (UnitConnection conn : conns)
			{
				// Connections with iterators are skipped, so a port joined only through such a
				// connection is reported as unconnected.
				if (conn.getIterators().length != 0)
					continue;
				
				connPts.add(conn.getPoint1().getExpressionString(false));
				connPts.add(conn.getPoint2().getExpressionString(false));
			}
		}
		return connPts;
	}
	
	private List<String> formatMiaPaths(Iterable<Path> paths)
	{
		MiaLabelProvider labeller = new MiaLabelProvider(m_Graph.getFlowsheetModel());
		// Because showLocations is set before labelling, the labels for the paths' string forms
		// include locations.
		return labeller.showLocations().getLabelsFor(asStrings(paths));
	}
	
	private ImmutableList<String> asStrings(Iterable<Path> paths)
	{
		return ImmutableList.copyOf(Iterables.transform(paths, Functions.toStringFunction()));
	}

	private final ImmutableList<Path> m_Paths;
	
	private static final String MESSAGE = "No value found for: ";

    private final PropagationGraph m_Graph;
}
