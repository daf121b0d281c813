package valviza.commonkit.models;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.Collection;

import valviza.util.Problem;

/**
 * Problems grouped by kind, kept in insertion order. The constructor is package-private, so other
 * code works with instances handed to it, such as NONE.
 */
public class GrainProblems
{
  /** A multimap of problems associated with grains. */
  private final Multimap<GrainProblemKind, Problem> m_Problems = LinkedListMultimap.create();

  /** Hidden constructor */
  GrainProblems()
  {
  }

  /** Returns the list of problems with a particular kind */
  public ImmutableList<Problem> get(GrainProblemKind xKind)
  {
    // Returns a snapshot, empty for a kind with no problems, that later calls to set do not
    // change.
    return ImmutableList.copyOf(m_Problems.get(xKind));
  }

  /** Returns the entire list of problems regardless of kind */
  public ImmutableList<Problem> getAll()
  {
    return ImmutableList.copyOf(m_Problems.values());
  }

  /** Sets the current list of problems */
  public void set(GrainProblemKind xKind, Problem... xProblems)
  {
    set(xKind, Arrays.asList(xProblems));
  }

  /** Sets the current list of problems */
  public void set(GrainProblemKind xKind, Collection<Problem> xProblems)
  {
    // Replaces every problem of this kind; an empty collection removes the kind entirely.
    m_Problems.replaceValues(xKind, xProblems);
  }

  /** A class containing no problems */
  public static final GrainProblems NONE = new GrainProblems()
  {
    /** Returns the list of problems with a particular problem kind */
    @Override
    public ImmutableList<Problem> get(GrainProblemKind xKind)
    {
      return ImmutableList.of();
    }

    /** Returns the entire list of problems regardless of kind */
    @Override
    public ImmutableList<Problem> getAll()
    {
      return ImmutableList.of();
    }

    /** Sets the current list of problems */
    @Override
    public void set(GrainProblemKind xKind, Collection<Problem> xProblems)
    {
      // NONE is shared, so it refuses changes; the varargs set reaches this method too and fails
      // the same way.
      throw new UnsupportedOperationException();
    }
  };
}
