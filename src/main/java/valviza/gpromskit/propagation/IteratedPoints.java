/*
 * A tree of domain points: locus is the range at this level, and children holds one subtree per
 * point of the locus, which may be shared or null. Iteration yields lists of FixedDomain through
 * IteratedPointsIterator.
 */
package valviza.gpromskit.propagation;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import valviza.path.FixedDomain;
import valviza.path.SizedDomainRange;
import valviza.path.domains.EnumeratedDomainSequence;

public final class IteratedPoints implements Iterable<List<FixedDomain>> {
	public static final IteratedPoints EMPTY = new IteratedPoints(EnumeratedDomainSequence.create());
	public final SizedDomainRange locus;
	public final List<IteratedPoints> children;
	
	public IteratedPoints(SizedDomainRange locus) { this(locus, (IteratedPoints)null); }
	public IteratedPoints(SizedDomainRange locus, @Nullable IteratedPoints pointsForAllChildren) {
		this.locus = Preconditions.checkNotNull(locus);
		// nCopies gives an immutable list in which every point shares the same child, null when
		// the one-argument constructor is used.
		children = Collections.nCopies(locus.getNumPoints(), pointsForAllChildren);
	}
	public IteratedPoints(SizedDomainRange locus, ImmutableList<IteratedPoints> children) {
		// Each point of the locus needs exactly one child, or an IllegalArgumentException is
		// thrown.
		Preconditions.checkArgument(children.size() == locus.getNumPoints());
		this.locus = locus;
		this.children = children;
	}
	public boolean isEmpty() { return locus.getNumPoints() == 0; }
	
	@Override public Iterator<List<FixedDomain>> iterator() {
		return new IteratedPointsIterator(this);
	}
}
