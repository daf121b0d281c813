/*
 * Works out how connection indexes shift when connections are deleted from a model, so that the
 * remaining connection points can be renumbered to close the gaps. computeRenumbering groups the
 * deleted endpoints by upper-cased unit/port key into RemovalInfo records. It then drops keys that
 * cannot be found or have no connection points, removes indexes still used by remaining
 * connections, and marks keys BAD when they touch multiple, advanced or invalid connections.
 * Finally it maps each remaining endpoint to a shifted point or lists it as not renumberable. The
 * returned Result can check whether the affected ports are named in the model's language text, and
 * it applies the edits to connections and value display paths.
 */
package valviza.gpromskit.views;

import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import valviza.expression.GenericPath;
import valviza.flowsheeting.FsConnection;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ASTWithinStack;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.AbstractConnectable;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitConnection;
import valviza.util.Debug;
import valviza.util.Pair;

public class ConnectionRenumberer
{
    
    /**
     * UNIT means the deleted indexes are unit indexes, PORT means they are port indexes, and BAD
     * means nothing under the key can be renumbered.
     */
    private enum Modification
    {
        UNIT, PORT, BAD
    };

    /**
     * Per unit/port key, records which index the deletions vary and which indexes were removed;
     * once BAD, it stays BAD, because any later addRenumbering differs from BAD and calls markBad
     * again.
     */
    private static class RemovalInfo
    {
        public Modification m_Where = null;
        public SortedSet<Integer> m_RemovedIndexes = new TreeSet<>();

        /**
         * Adds a renumbering; if it suggests some expression that isn't already in this
         * info, we mark it BAD
         */
        public void addRenumbering(Modification where, int index)
        {
            assert where != Modification.BAD;
            // The first call fixes the dimension: PORT 2 then PORT 5 gives {2, 5}, and a following
            // UNIT 1 turns the record BAD with an empty set.
            if (m_Where == null)
                m_Where = where;
            else if (m_Where != where)
            {
                markBad();
                return;
            }
            m_RemovedIndexes.add(index);
        }

        public void markBad()
        {
            m_Where = Modification.BAD;
            m_RemovedIndexes.clear();
        }

        @Override
        public String toString()
        {
            return "[where=" + m_Where + ", removed=" + m_RemovedIndexes + "]";
        }
    }

    /** The map will contain invalid ports as well, plus ports that are still used */
    private final Map<String, RemovalInfo> m_PortRenumbering = new HashMap<>();

    private final ModelEntity m_Model;

    /**
     * m_ToRenumber maps each old point to its replacement, and m_CannotRenumber holds points whose
     * index would become invalid; both are sorted by ConnectionPoint's natural order.
     */
    public static final class Result
    {
        protected final ModelEntity m_Model;
        protected final SortedSet<ConnectionPoint> m_CannotRenumber = new TreeSet<>();
        protected final Map<ConnectionPoint, ConnectionPoint> m_ToRenumber = new TreeMap<>();

        public Result(ModelEntity model)
        {
            m_Model = model;
        }

        public Map<ConnectionPoint, ConnectionPoint> getToRenumber()
        {
            return Collections.unmodifiableMap(m_ToRenumber);
        }

        public SortedSet<ConnectionPoint> getCannotRenumber()
        {
            return Collections.unmodifiableSortedSet(m_CannotRenumber);
        }

        /**
         * True when no connection needs changing and none is blocked.
         */
        public boolean nothingToWorryAbout()
        {
            return getToRenumber().isEmpty() && getCannotRenumber().isEmpty();
        }

        /**
         * Both old and new points are searched, since the text could mention either; only port
         * names are compared, so a hit means the port is mentioned at all.
         */
        public boolean isReferencedInLanguage()
        {
            ReferenceFinder finder = new ReferenceFinder(m_Model);
            finder.addConnectionPointsToFind(m_ToRenumber.keySet());
            finder.addConnectionPointsToFind(m_ToRenumber.values());
            return finder.findAnyConnectionPoint();
        }

        public void performRenumbering() throws ParseFailedException
        {
            // Iterate over a copy, since editConnection changes the model's connections
            List<UnitConnection> originalConnections = new ArrayList<>(m_Model.getUnitConnections());
            Map<String, String> prefixChanges = new HashMap<>();
            for (UnitConnection connection : originalConnections)
            {
                ConnectionPoint p1 = connection.getPoint1();
                ConnectionPoint p2 = connection.getPoint2();
                ConnectionPoint new1 = m_ToRenumber.get(p1);
                ConnectionPoint new2 = m_ToRenumber.get(p2);
                // The replacement keeps the connection's name, segments, thickness and colour, and
                // swaps only the renumbered endpoints.
                if (new1 != null || new2 != null)
                {
                    @SuppressWarnings("deprecation")
                    UnitConnection newConn = new UnitConnection(connection.getName(), new1 == null ? p1 : new1, new2 == null ? p2
                            : new2, connection.getSegments(), connection.getCustomThickness(), connection.getCustomColour());
                    m_Model.editConnection(connection, newConn);
                }
                // Value displays whose path starts with the old endpoint expression are moved to
                // the new one, once all connections are visited.
                if (new1 != null)
                    prefixChanges.put(p1.getExpressionString(false), new1.getExpressionString(false));
                if (new2 != null)
                    prefixChanges.put(p2.getExpressionString(false), new2.getExpressionString(false));
            }
            // A change is applied only when its target is no longer a pending source, so no
            // display is moved twice.
            while (!prefixChanges.isEmpty())
            {
                // For a→b and b→c, a→b is skipped while b is still a pending source, so b→c is
                // applied first and a→b next; if every entry targets a pending source, the last
                // entry visited is applied anyway.
                Iterator<Map.Entry<String, String>> it = prefixChanges.entrySet().iterator();
                Map.Entry<String, String> next = it.next();
                while (prefixChanges.containsKey(next.getValue()) && it.hasNext())
                    next = it.next();
                m_Model.changePathPrefixInValueDisplays(next.getKey(), next.getValue());
                prefixChanges.remove(next.getKey());
            }
        }

        public ModelEntity getModel()
        {
            return m_Model;
        }
    }

    /**
     * Walks the model AST and throws HaltSearch from nodeVisited to end the walk at the first
     * match.
     */
    private static final class ReferenceFinder extends ASTWithinStack
    {
        private final ModelEntity m_Model;

        @SuppressWarnings("serial")
        private static class HaltSearch extends RuntimeException
        {
        }

        /**
         * Interface ports are stored by name and unit ports as "unit.port", both compared
         * case-insensitively.
         */
        private final SortedSet<String> m_InterfacePortPaths = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        private final SortedSet<String> m_UnitPortPaths = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

        public ReferenceFinder(ModelEntity model)
        {
            super(new GpromsModelQuery(model));
            m_Model = model;
        }

        public void addConnectionPointsToFind(Collection<ConnectionPoint> cps)
        {
            for (ConnectionPoint cp : cps)
                addConnectionPointToFind(cp);
        }

        public void addConnectionPointToFind(ConnectionPoint cp)
        {
            if (cp.isInterfacePort())
                m_InterfacePortPaths.add(cp.getPortName()); // No need to check indices!
            else
                m_UnitPortPaths.add(cp.getUnit().getName() + '.' + cp.getPortName()); // No need to check indices!
        }

        /**
         * 
         * @return <code>true</code> if we find any of the references passed in search for, <code>false</code>
         *         otherwise
         */
        public boolean findAnyConnectionPoint()
        {
            try
            {
                // A model without an AST has no references, so the result is false.
                ASTWithOffset modelAST = m_Model.getFullAST();
                if (modelAST == null)
                    return false;

                // Sections of token type KW_topology are not searched
                for (ASTWithOffset sectionAST = modelAST.getFirstChild(); sectionAST != null; sectionAST = sectionAST
                        .getNextSibling())
                    if (sectionAST.getType() != GpromsTokenTypes.KW_topology)
                        walk(sectionAST.getFirstChild());

                return false;
            }
            catch (ParseFailedException e)
            {
                // A parse failure is reported through Debug.unexpected and then also ends in true,
                // the same as a match.
                Debug.unexpected();
            }
            catch (HaltSearch e)
            {
            }
            return true;
        }

        @Override
        protected void nodeVisited(ASTWithOffset astNode)
        {
            // Nodes that do not parse to an absolute path are ignored; an interface port matches
            // on the first element, and a unit port on the first two element names joined with a
            // dot.
            GenericPath path = parseToAbsolutePath(astNode);
            if (path == null)
                return;

            boolean found = m_InterfacePortPaths.contains(path.getElement(0).getName());
            if (!found && path.length() >= 2)
            {
                String test = path.getElement(0).getName() + '.' + path.getElement(1).getName();
                found = m_UnitPortPaths.contains(test);
            }
            if (found)
                throw new HaltSearch();
        }

    }

    public ConnectionRenumberer(ModelEntity model)
    {
        m_Model = model;
    }

    /**
     * Both endpoints of each deleted connection are recorded, and their pins are cast to
     * ConnectionPoint.
     */
    public Result computeRenumbering(Collection<? extends FsConnection> deletedConnections)
    {
        SortedSet<ConnectionPoint> deletedPoints = new TreeSet<>();
        for (FsConnection conn : deletedConnections)
        {
            Pair<FsConnection.FsPoint, FsConnection.FsPoint> points = conn.getEndPoints();
            deletedPoints.add((ConnectionPoint) points.first.m_Pin);
            deletedPoints.add((ConnectionPoint) points.second.m_Pin);
        }
        for (ConnectionPoint cp : deletedPoints)
            addToPortRenumbering(cp);

        // The order matters: unknown ports are dropped first, then indexes still in use are freed,
        // and BAD marks come last so that they clear whatever indexes remain.
        discardMissingAndEmptyPorts();
        discardConnectedPorts();
        markInvalidPorts();

        Result result = new Result(m_Model);
        // The deleted connections are expected to be gone from the model already; otherwise their
        // indexes count as still used and nothing shifts.
        for (UnitConnection connection : m_Model.getUnitConnections())
        {
            determineRenumbering(result, connection.getPoint1());
            determineRenumbering(result, connection.getPoint2());
        }
        // Those that we wanted to delete cannot be renumbered, of course
        result.m_CannotRenumber.removeAll(deletedPoints);
        return result;
    }

    private void discardMissingAndEmptyPorts()
    {
        Iterator<String> it = m_PortRenumbering.keySet().iterator();
        while (it.hasNext())
        {
            String key = it.next();
            // A key is dropped when its unit or interface port no longer exists or has no
            // connection points.
            AbstractConnectable cbl = getConnectable(key);
            if (cbl == null || cbl.getConnectionPoints(getPortName(key)).isEmpty())
                // If we can't find it, we won't consider it
                it.remove();
        }
    }

    /**
     * A key without a dot names an interface port; otherwise the text before the first dot is the
     * unit name.
     */
    private AbstractConnectable getConnectable(String key)
    {
        int pathDelimiter = key.indexOf('.');
        return (pathDelimiter == -1 ? m_Model.getPort(key) : m_Model.getUnit(key.substring(0, pathDelimiter)));
    }

    private String getPortName(String key)
    {
        int pathDelimiter = key.indexOf('.');
        return (pathDelimiter == -1 ? key : key.substring(pathDelimiter + 1));
    }

    private void addToPortRenumbering(ConnectionPoint cp)
    {
        // Keys are upper-cased, so endpoints differing only in case share one RemovalInfo.
        String key = makeKey(cp);
        RemovalInfo info = m_PortRenumbering.get(key);
        if (info == null)
        {
            info = new RemovalInfo();
            m_PortRenumbering.put(key, info);
        }
        addConnectionPointToInfo(info, cp);
    }

    private void addConnectionPointToInfo(RemovalInfo info, ConnectionPoint cp)
    {
        final Set<String> NO_STRINGS = Collections.emptySet();
        try
        {
            // PORT applies when no unit index is given and the point is an interface port or has
            // exactly one port index; UNIT applies when there is one unit index, no port index and
            // no dimension problems. Anything else, including a non-integer expression that makes
            // parseInt throw, falls through to BAD.
            if (cp.countSpecifiedUnitDimensions() == 0 && (cp.isInterfacePort() || cp.countSpecifiedPortDimensions() == 1))
            {
                info.addRenumbering(Modification.PORT, Integer.parseInt(cp.getPortExpression()));
                return;
            }
            else if (cp.countSpecifiedUnitDimensions() == 1 && cp.countSpecifiedPortDimensions() == 0
                    && cp.getDimensionProblems(m_Model, NO_STRINGS).isEmpty())
            {
                info.addRenumbering(Modification.UNIT, Integer.parseInt(cp.getUnitExpression()));
                return;
            }
        }
        catch (NumberFormatException ex)
        {
        }
        // If none of these apply, then we know that we can't do anything about this connection point
        info.markBad();
    }

    private void discardConnectedPorts()
    {
        for (UnitConnection connection : m_Model.getUnitConnections())
        {
            discardConnectionPointIfConnected(connection.getPoint1());
            discardConnectionPointIfConnected(connection.getPoint2());
        }
    }

    private void discardConnectionPointIfConnected(ConnectionPoint point)
    {
        RemovalInfo info = m_PortRenumbering.get(makeKey(point));
        if (info != null)
        {
            // A remaining connection that still uses a removed index takes that index back out of
            // the set; -1 from a non-integer expression is never in the set.
            int index = getRelevantIndex(info.m_Where, point);
            // It is either there, or index == -1 (which is not in the list anyway)
            info.m_RemovedIndexes.remove(index);
        }
    }

    private int getRelevantIndex(Modification where, ConnectionPoint old)
    {
        try
        {
            switch (where)
            {
            case UNIT:
                // A BAD record matches neither case, so -1 is returned.
                return Integer.parseInt(old.getUnitExpression().trim());

            case PORT:
                return Integer.parseInt(old.getPortExpression().trim());
            }
        }
        catch (NumberFormatException ex)
        {
        }
        return -1;
    }

    private void markInvalidPorts()
    {
        for (UnitConnection connection : m_Model.getUnitConnections())
        {
            RemovalInfo info1 = m_PortRenumbering.get(makeKey(connection.getPoint1()));
            RemovalInfo info2 = m_PortRenumbering.get(makeKey(connection.getPoint2()));
            if (info1 == null && info2 == null)
                continue;
            // A multiple, advanced or invalid connection on either endpoint's key makes both keys
            // BAD.
            if ((connection.isMultiple() || connection.isAdvanced() || !connection.isValid(m_Model)))
            {
                if (info1 != null)
                    info1.markBad();
                if (info2 != null)
                    info2.markBad();
            }
        }
    }

    private static String makeKey(ConnectionPoint cp)
    {
        // A point without a unit is keyed by port name alone.
        if (cp.getUnit() == null)
            return cp.getPortName().toUpperCase();
        else
            return (cp.getUnit().getName() + '.' + cp.getPortName()).toUpperCase();
    }

    private void determineRenumbering(Result result, ConnectionPoint old)
    {
        RemovalInfo info = m_PortRenumbering.get(makeKey(old));
        if (info == null)
            return;

        // With {2} removed, index 4 maps to 3 and goes into m_ToRenumber; a BAD or non-integer
        // point gets -1 for both indexes and ends up in m_CannotRenumber.
        int oldIndex = getRelevantIndex(info.m_Where, old);
        int newIndex = adjustIndex(oldIndex, info.m_RemovedIndexes);
        if (oldIndex >= 0 && oldIndex == newIndex)
            // No change
            return;

        ConnectionPoint newCP = newAdjustedConnectionPoint(old, info.m_Where, newIndex);
        if (newCP == null)
            result.m_CannotRenumber.add(old);
        else
            result.m_ToRenumber.put(old, newCP);
    }

    private ConnectionPoint newAdjustedConnectionPoint(ConnectionPoint old, Modification where, int newIndex)
    {
        // A negative index cannot be renumbered, so null is returned and the caller marks the
        // point as blocked.
        if (newIndex < 0)
            return null;

        switch (where)
        {
        case UNIT:
            assert !old.isMultiple() && old.getUnit() != null;
            // Only the unit index changes; the port name and port expression are kept.
            return ConnectionPoint.createBasic(old.getUnit(), "" + newIndex, old.getPortName(), old.getPortExpression());

        case PORT:
            assert !old.isMultiple();
            if (old.isInterfacePort())
                return ConnectionPoint.createBasic(old.getInterfacePort(), "" + newIndex);
            else
                return ConnectionPoint.createBasic(old.getUnit(), old.getUnitExpression(), old.getPortName(), "" + newIndex);

        default:
            return null;
        }
    }

    /** MAKE SURE TO CALL {@link Integer#intValue()} ON EACH OF removedIndexes!! */
    @VisibleForTesting
    static int adjustIndex(int index, SortedSet<Integer> removedIndexes)
    {
        // Subtracts one for each removed index strictly below index: 5 with {1, 3, 5, 7} gives 3,
        // stopping at 5.
        int result = index;
        for (int i : removedIndexes)
        {
            if (index <= i)
                break;
            --result;
        }
        return result;
    }

}
