/*
 * Indexes parameter assignments, held as Dependency objects, by a case-insensitive hash of their
 * scope and parameter names, so getCandidates can find every definition of a given model path. All
 * dependencies under one key share a single map entry as a singly linked list through
 * Dependency.next, newest at the head, and lookups filter that list by comparing names one by one,
 * ignoring case. Networked parameters add assignments that point the network's name at each equal
 * port's parameter. Removal predicates unlink nodes in place, and the copy constructor builds new
 * list nodes so two stores never share chains.
 */
package valviza.gpromskit.propagation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;

import valviza.expression.Expression;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.expression.PathReference;
import valviza.path.Path;
import valviza.path.PathElement;
import valviza.util.HashUtils;

public class DependencyStore
{
    /**
     * One assignment to a parameter within a scope, plus the source it came from; it is also a
     * list node, and iterating it walks from this node to the end of its chain.
     */
    public static final class Dependency implements Iterable<Dependency>
    {
        /** invariant not null */
        public final GenericPath scope;
        /** invariant not null */
        public final Assignment  assignment;
        /** may be null */
        @Nullable
        public final String      specificationSource;

        /** If there are multiple dependencies for a key then a linked list is maintained */
        private Dependency next = null;

        public Dependency( GenericPath scopePath, Assignment assignment, String specificationSource )
        {
            Preconditions.checkNotNull( scopePath );
            Preconditions.checkNotNull( assignment );

            scope         = scopePath;
            this.assignment    = assignment;
            this.specificationSource = specificationSource;
        }

        /**
         * The copy has next reset to null, so it can be linked into another store's chain without
         * bringing the rest of this chain along.
         */
        public Dependency copyOfImmutableState()
        {
            return new Dependency( scope, assignment, specificationSource );
        }

        public GenericPath getParameter()
        {
            return assignment.lhsPath;
        }

        public Expression getExpression()
        {
            return assignment.rhs;
        }

        @Override
        public String toString()
        {
            // An empty scope omits the "In ...: " prefix.
            return (scope.isEmpty() ? "" : "In " + scope + ": ") + getParameter() + " <-- " + getExpression().formatAsString();
        }

        @Override
        public Iterator<Dependency> iterator()
        {
            return new DependencyIterator(this);
        }
    }

    /**
     * Stands in for a missing chain: its iterator starts at null, so a loop over it runs zero
     * times.
     */
    private static final class DependencyIterable implements Iterable<Dependency> {

        @Override
        public Iterator<Dependency> iterator()
        {
            return new DependencyIterator( null );
        }
    }

    /**
     * Walks a chain by following next from the starting node; remove is not supported.
     */
    private static final class DependencyIterator implements Iterator<Dependency> {

        private Dependency m_Next;

        public DependencyIterator( @Nullable Dependency dep )
        {
            m_Next = dep;
        }

        @Override
        public boolean hasNext()
        {
            return m_Next != null;
        }

        @Override
        public Dependency next()
        {
            // Captures the current node before advancing, so the node returned is the one hasNext
            // just reported.
            Dependency next = m_Next;
            m_Next = next.next;
            return next;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Dependencies keyed by the case-insensitive hash of scope and parameter names;
     * dependencies sharing a key are chained through Dependency.next.
     */
    private Map<Integer, Dependency> m_Candidates = Maps.newHashMapWithExpectedSize( 64);


    public DependencyStore()
    {

    }

    public DependencyStore( DependencyStore other )
    {
        // Copy the lists instead of sharing the nodes with the other store.
        for (Dependency depList : other.m_Candidates.values() )
        {
            for(Dependency dep : depList)
            {
                // copyOfImmutableState clears next and add relinks each copy at the head, so every
                // new chain holds fresh nodes in reversed order.
                add( dep.copyOfImmutableState() );
            }
        }

        // The copies are hashed with the same makeKey, so every original key should reappear
        // exactly once and the key counts must match.
        Preconditions.checkState( m_Candidates.size() == other.m_Candidates.size() );
    }

    /**
     * Returns a list (possibly empty).
     *
     * @param path path to find candidate definitions for
     * @return \{Dependency | scope(dependency) + parameter(dependency) == path \}
     */
    public ImmutableList<Dependency> getCandidates(Path path)
    {
        // The hash only narrows the search; different paths can share a key, so every node in the
        // chain is still checked name by name below.
        Dependency depList = m_Candidates.get( makeKey( path ) );

        if( depList == null )
        {
            return ImmutableList.of();
        }
        else
        {
            ImmutableList.Builder<Dependency> builder = ImmutableList.builder();
            for( Dependency dep : depList )
            {
                if( dependencyMatchesNamesInPath(dep, path) )
                {
                    builder.add( dep );
                }
            }
            return builder.build();
        }
    }

    private boolean dependencyMatchesNamesInPath( Dependency dep, Path path )
    {
        return dependencyMatchesNamesInPath( dep, path.getPathNames() );
    }

    private boolean dependencyMatchesNamesInPath( Dependency dep, Collection<String> pathNames )
    {
        // Scope and parameter together must have exactly as many names as the path; e.g. scope a.b
        // with parameter X matches only a path of three names, such as A.b.x.
        if( dep.scope.length() + dep.getParameter().length() !=
              pathNames.size() )
        {
            return false; // Definitely not the same
        }

        // Since the lengths are equal, the iterator cannot run out during the two loops below.
        Iterator<String> it = pathNames.iterator();
        // Check all of the elements of the scope
        for( GenericPathElement scope : dep.scope.getElements() )
        {
            if( !it.next().equalsIgnoreCase( scope.getName() ) )
            {
                return false;
            }
        }

        // Check all of the elements of the parameter name
        for( GenericPathElement param : dep.getParameter().getElements() )
        {
            if( !it.next().equalsIgnoreCase( param.getName() ) )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Adds the dependency at the head of the chain for its key.
     * @param newDep dependency to add
     */
    public void add( Dependency newDep )
    {
        // The key folds scope names then parameter names into one hash, giving the same value as
        // makeKey(Path) on the joined path, so getCandidates finds this dependency from a full
        // path.
        int key = makeKey( newDep.scope, newDep.getParameter() );

        // leaves the new head in the map; returns whatever was there previously
        newDep.next = m_Candidates.put( key, newDep );
    }

    /**
     * Returns the chain for a key, or an empty iterable when there is none, so callers can loop
     * without a null check.
     */
    private Iterable<Dependency> getDependencyIterable( int key )
    {
        Dependency depList = m_Candidates.get(key);

        if( depList == null )
        {
            return new DependencyIterable();
        }
        else
        {
            return depList;
        }
    }

    /**
     * Tries one assignment per equal port of the network, each subject to the check in
     * addPathInNetworkIfCandidate.
     */
    public void addNetwork( NetworkedParameter network )
    {
        String param = network.getParameterName();
        for( GenericPath port : network.getEqualPorts() )
        {
            addPathInNetworkIfCandidate( network, port, param );
        }
    }

    @VisibleForTesting
    void addPathInNetworkIfCandidate( NetworkedParameter network, GenericPath port, String param )
    {
        // The port is skipped unless port.param already has at least one matching definition whose
        // expression is not this network; an empty chain also counts as all cyclic.
        if( allCyclic( network, port, param ) )
        {
            return;
        }

        GenericPath pathInNetwork = port.concat( GenericPathElement.of( param ) );

        // The network's name becomes the parameter, assigned from a reference to port.param, with
        // an empty scope and a null source, so removeNodesWithSource never drops it while
        // removeNodesWithNetwork matches it by that name.
        Assignment assignment = new Assignment( network.getName(),
                                                new PathReference( pathInNetwork ) );
        add( new Dependency( GenericPath.of(),
                             assignment,
                             null ) );
    }

    /**
     * Check if every candidate with the same path as the network has the same (network) as its expression
     */
    private boolean allCyclic( NetworkedParameter network, GenericPath port, String param )
    {
        List<String> pathInNetwork = null;

        for( Dependency dep : getDependencyIterable( makeKey( port, param ) ))
        {
            Expression expr = dep.getExpression();
            // Identity, not equals, decides whether a node is this network's own entry.
            if( expr != network )
            {
                // The list of names is built lazily, only once a non-network node turns up in the
                // chain.
                if( pathInNetwork == null )
                    pathInNetwork = getPathNames( port, param );

                if (dependencyMatchesNamesInPath( dep, pathInNetwork))
                {
                    return false;
                }
            }
        }

        return true;
    }

    private List<String> getPathNames( GenericPath port, String param )
    {
        List<String> result = Lists.newArrayListWithCapacity( port.length() + 1 );
        for( GenericPathElement elem : port.getElements())
        {
            result.add( elem.getName() );
        }
        result.add( param );
        return result;
    }

    @VisibleForTesting
    int makeKey( GenericPath a, GenericPath b )
    {
        // Starts at 1 and folds each name as k*31 plus its case-insensitive hash; e.g. scope [a]
        // and parameter [b] give (31 + h(a))*31 + h(b), the same as makeKey(Path) on a.b. Int
        // overflow simply wraps.
        int k = 1;
        for( GenericPathElement elem : a.getElements() )
            k = k * 31 + HashUtils.hashIgnoreCase( elem.getName() );
        for( GenericPathElement elem : b.getElements() )
            k = k * 31 + HashUtils.hashIgnoreCase( elem.getName() );
        return k;
    }

    @VisibleForTesting
    int makeKey( GenericPath a, String b )
    {
        // Equal to makeKey of the port with param appended: the extra multiply by 31 folds b in as
        // one more element.
        return 31 * makeKey( a ) + HashUtils.hashIgnoreCase( b );
    }

    @VisibleForTesting
    int makeKey( Path path )
    {
        int k = 1;
        for( PathElement elem : path.getElements() )
            k = k * 31 + HashUtils.hashIgnoreCase( elem.getName() );

        return k;
    }

    @VisibleForTesting
    int makeKey( GenericPath path )
    {
        int k = 1;
        for( GenericPathElement elem : path.getElements() )
            k = k * 31 + HashUtils.hashIgnoreCase( elem.getName() );

        return k;
    }

    public List<GenericPath> getAllParameterPaths()
    {
        // Capacity comes from the key count, though chains may hold more than one dependency per
        // key.
        List<GenericPath> result = Lists.newArrayListWithCapacity(m_Candidates.keySet().size());
        for( Dependency depList : m_Candidates.values() )
        {
            for(Dependency dep : depList)
            {
                // Parameters whose first name starts with # are left out; the rest are returned as
                // scope joined to parameter.
                if( !dep.getParameter().getElement( 0 ).getName().startsWith("#") )
                {
                    result.add( dep.scope.concat(dep.getParameter()) );
                }
            }
        }
        return result;
    }

    /**
     * @param source the source that the dependency to remove came from
     * @return true if any nodes were removed
     */
    public boolean removeNodesWithSource( final String source )
    {
        Preconditions.checkNotNull( source );
        return removeNodes( new Predicate<Dependency>()
        {
            @Override
            public boolean apply(Dependency dep)
            {
                // Calling equalsIgnoreCase on source means a dependency with a null
                // specificationSource simply does not match.
                return source.equalsIgnoreCase( dep.specificationSource );
            }
        });
    }

    public boolean removeNodesWithNetwork( final NetworkedParameter network )
    {
        Preconditions.checkNotNull( network );
        return removeNodes( new Predicate<Dependency>()
        {
            @Override
            public boolean apply(Dependency dep)
            {
                // Matches both the network's own entries, whose parameter is the network name, and
                // any dependency whose expression equals the network.
                return network.equals( dep.getExpression() ) || dep.assignment.lhsPath.equals( network.getName() );
            }
        });
    }

    /**
     *
     * @param predicate to check nodes against
     * @return true if any nodes were removed
     */
    public boolean removeNodes( Predicate<Dependency> predicate )
    {
        boolean removed = false;
        // Iterates over a snapshot of the entries because heads may be removed or replaced in the
        // map during the loop.
        for (Map.Entry<Integer, Dependency> entry : ImmutableList.copyOf(m_Candidates.entrySet()))
        {
            Dependency dep = entry.getValue();
            // Remove non-head nodes
            while( dep.next != null )
            {
                if( predicate.apply(dep.next) )
                {
                    dep.next = dep.next.next;
                    removed = true;
                }
                else
                {
                    dep = dep.next;
                }
            }

            // The head is tested last, after its tail is pruned, so head.next is already the first
            // surviving node when the head is dropped; a key with no nodes left is removed from
            // the map.
            Dependency head   = entry.getValue();
            // remove from the head
            if( predicate.apply( head ) )
            {
                removed = true;
                if( head.next == null ) // nothing else to put in there
                {
                    m_Candidates.remove( entry.getKey());
                }
                else
                {
                    m_Candidates.put(entry.getKey(), head.next );
                }
            }
        }

        return removed;
    }

    public ImmutableMultimap<String, Dependency> getCandidateMap()
    {
        ImmutableMultimap.Builder<String, Dependency> builder = ImmutableMultimap.builder();
        Joiner joiner = Joiner.on(".");
        for( Dependency depList : m_Candidates.values() )
        {
            for( Dependency dep : depList )
            {
                // The key text lowercases the scope and uppercases the parameter, e.g. scope Unit
                // with parameter x gives unit.X; dependencies with equal text share one key.
                String prefix = dep.scope.isEmpty() ? "" : joiner.join(dep.scope.getPathNames()).toLowerCase() + '.';
                String str = prefix + joiner.join(dep.getParameter().getPathNames()).toUpperCase();
                builder.put(str, dep);
            }
        }

        return builder.build();
    }

    /**
     * For debugging: shows the dependencies of all the
     * parameter paths sorted alphabetically
     */
    @Override
    public String toString()
    {
        // Keys are sorted case-insensitively, while each key's dependencies keep the order in
        // which the multimap received them.
        TreeMap<String, Collection<Dependency>> copy = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
        copy.putAll(getCandidateMap().asMap());

        StringBuilder sb = new StringBuilder();
        for( Map.Entry<String, Collection<Dependency>> entry : copy.entrySet() )
        {
            sb.append( entry.getKey() ).append( ":\n" );
            for (Dependency candidate : entry.getValue() )
            {
                sb.append( "    " ).append(candidate).append( '\n' );
            }
        }

        return sb.toString();
    }
}
