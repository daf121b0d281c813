/*
 * Walks every flat index of a PathSlice in order and turns each one into per-level fixed points,
 * then into a ScalarPath through the original path. The iterator is its own Iterable, so a
 * for-each loop over it runs only once.
 */
package valviza.path;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An implementation of {@link Iterator} that iterates over {@link ScalarPath}s generated from another {@link Path} and
 * a {@link PathSlice}.
 */
public final class PathSliceIterator implements Iterator<ScalarPath>, Iterable<ScalarPath>
{
    private final Path m_OriginalPath;
    private final PathSlice m_PathSlice;
    private final int m_EndIndex;
    private int m_FlatIndex = 0;


	// **********************************************************************
	// PUBLIC
	// **********************************************************************


    public PathSliceIterator(Path path, PathSlice pathSlice)
    {
        // The slice must describe exactly as many levels as the path has elements.
        int pathLength = pathSlice.getPathLength();
        if (pathLength != path.length())
            throw new IllegalArgumentException();

        m_OriginalPath = path;
        m_PathSlice = pathSlice;
        m_EndIndex = pathSlice.getTotalElementCount();
    }


	// **********************************************************************
	// INTERFACE java.lang.Iterator
	// **********************************************************************


    @Override
    public boolean hasNext()
    {
        return m_FlatIndex != m_EndIndex;
    }


    @Override
    public ScalarPath next()
    {
        if (m_FlatIndex == m_EndIndex)
            throw new NoSuchElementException();

        // The post-increment advances the cursor only after reading, so the indices run from 0 to
        // total - 1.
        FixedDomain[][] fixedPoint = m_PathSlice.getFixedDomainAt(m_FlatIndex++);
        return m_OriginalPath.createFixedPath(fixedPoint);
    }


    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }


	// **********************************************************************
	// INTERFACE java.lang.Iterable
	// **********************************************************************


    @Override
    public Iterator<ScalarPath> iterator() {
        // Returns this same cursor, not a fresh one.
        return this;
    }
}
