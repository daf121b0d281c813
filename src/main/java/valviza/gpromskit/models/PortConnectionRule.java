package valviza.gpromskit.models;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import valviza.flowsheeting.FsPort.Dimensionality;
import valviza.path.FixedDomain;
import valviza.path.SizedDomainRange;
import valviza.path.Slice;
import valviza.path.domains.FixedIntegerDomain;
import valviza.path.domains.IntegerDomainRange;
import valviza.util.ArrayUtilities;

/**
 * This enumeration represents a number of possible rules for the connections of ports.
 */
public enum PortConnectionRule {
	/** Requires that all elements of a port are connected. */
	CONNECT_ALL("Port must be connected", "All elements of the port must be connected") {
		@Override
		protected boolean isApplicableImpl(Dimensionality dimType) {
			// Dynamic ports are excluded because the check below enumerates every element from the
			// port's fixed declared dimensions.
			return (dimType != Dimensionality.DYNAMIC);
		}

		@Override
		protected boolean applyImpl(UnitElement unit, String pName, PortElement port) {
			Slice slice = getPortSlice(port);
			// A dimension that is not a plain integer makes the rule fail rather than pass
			// unchecked.
			if (slice == null) return false;

			// A scalar port has a single element, so any connection at all satisfies the rule.
			if (slice == Slice.SCALAR) {
				return !getConnectedPoints(unit, pName).isEmpty();
			}

			List<FixedDomain[]> connected = getIndicesOfConnectionsToPort(unit, pName);
			if (connected == null) return false;

			// Java arrays compare by identity, so each index tuple is wrapped in a List to compare
			// and hash by element value.
			Set<List<FixedDomain>> connectedSet = Sets.newHashSet();
			for (FixedDomain[] indices : connected) {
				connectedSet.add(Lists.newArrayList(indices));
			}

			// Every element of the port must appear among the connections; extra or repeated
			// connections are not rejected by this rule.
			for (FixedDomain[] indices : slice) {
				List<FixedDomain> indicesList = Lists.newArrayList(indices);
				if (!connectedSet.contains(indicesList)) return false;
			}

			return true;
		}

		private Slice getPortSlice(PortElement port) {
			try {
				String[] dims = port.getDimensions();
				SizedDomainRange[] domains = new SizedDomainRange[dims.length];
				for (int ii = 0; (ii != dims.length); ii++) {
					// Each dimension is 1-based; e.g. dimensions {"3","2"} give ranges 1..3 and
					// 1..2, which is six elements to check.
					domains[ii] = IntegerDomainRange.create(1, Integer.parseInt(dims[ii]));
			        }
				return Slice.newSlice(domains);
			}
			catch (NumberFormatException exc) {
				return null;
			}
		}
	},

	/** Only allows each element of the port to be connected once. */
	CONNECT_ONCE("Port may only be connected once", "Individual elements may only be connected once") {
		@Override
		protected boolean isApplicableImpl(Dimensionality dimType) {
			return true;
		}

		@Override
		protected boolean applyImpl(UnitElement unit, String pName, PortElement port) {
			Set<ConnectionPoint.IndexExpr> indices = Sets.newHashSet();

			for (ConnectionPoint pt : getConnectedPoints(unit, pName)) {
				// add returns false for an index expression equal to one already seen, so a second
				// connection to the same element fails the rule.
				if (!indices.add(pt.getPortIndexInfo())) return false;
			}

			return true;
		}
	},

	/** Requires that elements of the port are consecutively connected, starting at index 1 (and max. one per element). */
	CONNECT_CONSECUTIVE("Connections must be consecutive") {
		@Override
		protected boolean isApplicableImpl(Dimensionality dimType) {
			return (dimType != Dimensionality.SCALAR);
		}

		@Override
		protected boolean applyImpl(UnitElement unit, String pName, PortElement port) {
			List<FixedDomain[]> connected = getIndicesOfConnectionsToPort(unit, pName);
			if (connected == null) return false;

			// The sorted indices must run exactly 1, 2, 3, ...; e.g. connections at 1, 2, 4 fail
			// at 4, and two connections at 1 fail on the second.
			int ii = 1;
			for (FixedDomain[] indices : connected) {
				// Only single-dimension indices can be consecutive; any multi-dimensional index
				// fails the rule.
				if (indices.length > 1) return false;

				assert (indices[0] instanceof FixedIntegerDomain);
				FixedIntegerDomain fid = (FixedIntegerDomain)indices[0];
				if (fid.getDomainValue() != (ii++)) return false;
			}

			return true;
		}
	},

	/** For dynamic ports only, the port must either be connected once or not at all. */
	CONNECT_ONCE_OR_ZERO("Zero or one connection only") {
		@Override
		protected boolean isApplicableImpl(Dimensionality dimType) {
			return dimType == Dimensionality.DYNAMIC;
		}

		@Override
		protected boolean applyImpl(UnitElement unit, String pName, PortElement port) {
			return getConnectedPoints(unit, pName).size() <= 1;
		}
	},

	/** For dynamic ports only. At least one connection to the port is required. */
	CONNECT_ANY("One or more connections required") {
		@Override
		protected boolean isApplicableImpl(Dimensionality dimType) {
			return dimType == Dimensionality.DYNAMIC;
		}

		@Override
		protected boolean applyImpl(UnitElement unit, String pName, PortElement port) {
			return getConnectedPoints(unit, pName).size() >= 1;
		}
	}

	;

	private final String m_ScalarName;
	private final String m_VectorName;

	/* Private constructor for non-"scalar only" rules. */
	PortConnectionRule(String vName) {
		// Rules built with one label are not applicable to scalar ports, so the scalar label is
		// only a placeholder.
		m_ScalarName = "<non-scalar only rule: " + vName + ">";
		m_VectorName = Preconditions.checkNotNull(vName);
	}

	PortConnectionRule(String sName, String vName) {
		m_ScalarName = Preconditions.checkNotNull(sName);
		m_VectorName = Preconditions.checkNotNull(vName);
	}

	/* Implementation method for applying a rule to a (non-clustered) unit's port. */
	protected abstract boolean applyImpl(UnitElement unit, String pName, PortElement port);

	protected abstract boolean isApplicableImpl(Dimensionality dimType);

	/**
	 * Checks if the rule is applicable for a given dimension kind.
	 */
	public final boolean isApplicable(Dimensionality dimType) {
		return isApplicableImpl(dimType);
	}

	/**
	 * Checks if the rule is applicable for a specific unit port.
	 */
	public final boolean isApplicable(UnitElement unit, String pName) {
		PortElement port = unit.getPort(pName);
		// A unit without a port of this name has no applicable rules.
		if (port == null) return false;

		return isApplicable(port.getDimensionKind());
	}

	/**
	 * Applys the rule to the specified (non-clustered) unit's 'pName' port.
	 */
	public final boolean apply(UnitElement unit, String pName) {
		PortElement port = unit.getPort(pName);
		// A missing port never satisfies a rule.
		if (port == null) return false;

		return applyImpl(unit, pName, port);
	}

	/**
	 * Returns the textual label for this rule, for either a scalar or a vector port.
	 */
	public final String getLabel(boolean scalar) {
		return (scalar ? m_ScalarName : m_VectorName);
	}

	/**
	 * Returns the textual label for this rule. Can optionally check if the (non clustered) unit's port
	 * is a scalar or not to for the cases where the label differs for scalar vs. vector ports.
	 */
	public final String getLabel(UnitElement unit, String pName) {
		boolean scalar = true;
		PortElement port = unit.getPort(pName);
		// If the port is not found, the scalar label is returned.
		if (port != null) scalar = !port.isDistributed();

		return getLabel(scalar);
	}


	//
	// Static utility methods to gather connection information to ports:
	//

	private static List<FixedDomain[]> getIndicesOfConnectionsToPort(UnitElement unit, String port) {
		List<FixedDomain[]> indices = Lists.newArrayList();

		for (ConnectionPoint pt : getConnectedPoints(unit, port)) {
			FixedDomain[] domains = getSimplePortIndex(pt);
			// One non-integer index makes the whole result null, so callers fail the rule instead
			// of checking a partial list.
			if (domains == null) return null;

			indices.add(domains);
		}

		// Sort the indices (by increasing dimensions, and domain order):
		Collections.sort(indices, new ArrayUtilities.ArrayComparator<FixedDomain>(Ordering.natural()));

		return indices;
	}

	private static List<ConnectionPoint> getConnectedPoints(UnitElement unit, String port) {
	    List<ConnectionPoint> connected = Lists.newArrayList();

	    // When both ends of a connection are on this same port, both points are added, so that
	    // connection counts twice.
	    for (UnitConnection uc : unit.getConnections(port)) {
	    	if (isPortConnectedAtPoint(uc.getPoint1(), unit, port)) {
	    		connected.add(uc.getPoint1());
	    	}
	    	if (isPortConnectedAtPoint(uc.getPoint2(), unit, port)) {
	    		connected.add(uc.getPoint2());
	    	}
	    }

	    return connected;
    }

	private static boolean isPortConnectedAtPoint(ConnectionPoint cp, UnitElement unit, String port) {
	    // The unit is compared by identity, not equals.
	    return (cp.getUnit() == unit) && cp.getPortName().equals(port);
    }

	private static FixedDomain[] getSimplePortIndex(ConnectionPoint pt) {
		String first = pt.getPortIndexInfo().getBasicFirst();   // Only checks the 'first' element of range for "simple" values
		if (first == null) return null;

		try {
			// E.g. "2 , 3" splits into "2" and "3", giving a two-dimensional index.
			String[] dims = first.split("\\s*,\\s*");   // separate multiple dimensions (with optional surrounding whitespace)
			FixedDomain[] domains = new FixedDomain[dims.length];
			for (int ii = 0; (ii != dims.length); ii++) {
				domains[ii] = FixedIntegerDomain.create(Integer.parseInt(dims[ii]));
	        }
			return domains;
		}
		catch (NumberFormatException exc) {
			return null;    // Can only handle ports with simple integer indices
		}

    }
}
