package valviza.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Associates input sources with problems.
 * 
 * This class permits clients to supply "raw" input and construct a
 * structure that associates problems with that input.
 * 
 * Raw inputs are ordered.  In general raw inputs map to zero, one
 * or many problems.
 *
 * @param <T> The type of input source (e.g. object, file, identifiable string) provided by
 * the client.
 */
public class InputProblemMap<T>
{
    /**
     * Held by reference, not copied, so later changes to the caller's collection change the
     * fallback order.
     */
    private final Collection<T> m_InputsInOrder;
    private final Multimap<T, Problem> m_Problems;

    /**
     * @param inputsInOrder A collection of all input sources which may be provided with problems.  This
     * collection must be ordered.
     * 
     * @return An empty problem map
     */
    public static <T> InputProblemMap<T> create(Collection<T> inputsInOrder)
    {
        return new InputProblemMap<T>(Preconditions.checkNotNull(inputsInOrder));
    }

    private InputProblemMap(Collection<T> inputsInOrder)
    {
        // ArrayListMultimap keeps each input's problems in insertion order and allows duplicates
        // and null keys.
        m_Problems = ArrayListMultimap.create();

        m_InputsInOrder = inputsInOrder;
    }

    /**
     * @return True only if no inputs are associated with problems
     */
    public boolean isEmpty()
    {
        return m_Problems.isEmpty();
    }
    
    /**
     * @param input The {@linkplain InputProblemMap map} key.
     * 
     * @return The first problem for <code>input</code>, or, if it has none, the first problem of all
     * inputs in order (or an empty list if there are no problems).
     */
    public ImmutableList<Problem> get(@Nullable T input)
    {
        // A null input is accepted here; it finds no problems and falls back. The result always
        // holds at most one problem.
        Collection<Problem> problemsForInput = m_Problems.get(input);
        
        if (problemsForInput.isEmpty())
        {
            return getProblemsMaxOne();
        }
        else
        {
            return ImmutableList.of(problemsForInput.iterator().next());
        }
    }

    /**
     * @return Any problem - derived from the first input source, or an empty collection
     */
    private ImmutableList<Problem> getProblemsMaxOne()
    {
        final ImmutableList<Problem> problems = getAllProblemsInOrder();
        
        if (problems.isEmpty())
        {
            return problems;
        }
        else
        {
            return ImmutableList.of(problems.get(0));
        }
    }

    /**
     * @return All of the problems in the {@linkplain InputProblemMap map}, ordered by input source first and then
     * by problem order.
     */
    private ImmutableList<Problem> getAllProblemsInOrder()
    {
        ImmutableList.Builder<Problem> builder = ImmutableList.builder();
        
        // Problems stored under inputs absent from m_InputsInOrder are never returned by the
        // fallback, though they still count for isEmpty.
        for (T input : m_InputsInOrder)
        {
            builder.addAll(m_Problems.get(input));
        }
        
        return builder.build();
    }

    /**
     * Associate the problems with the input, in addition to any existing ones
     * 
     * @param input The {@linkplain InputProblemMap map} key.
     * @param problems The presumably non-empty list of problems to be associated with <code>input</code>.
     */
    public void putAll(T input, List<Problem> problems)
    {
        // An empty list adds nothing, so isEmpty stays true.
        m_Problems.putAll(input, problems);
    }
    
    /**
     * Remove all of the problems from the map
     */
    public void clear()
    {
        m_Problems.clear();
    }

    /**
     * @param input The {@linkplain InputProblemMap map} key.
     * 
     * @return The highest problem severity for problems on this input, or null if there are no problems.
     */
    @Nullable
    public Problem.Severity getHighestSeverityForInput(T input)
    {
        // Unlike get, this method rejects a null input.
        Preconditions.checkNotNull(input);
        
        return Problems.getHighestSeverity(m_Problems.get(input));
    }
}
