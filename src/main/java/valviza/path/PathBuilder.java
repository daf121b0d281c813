package valviza.path;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ObjectArrays;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link Path} from a sequence of element names and their domain ranges.
 */
public final class PathBuilder {
    
    /**
     * A shared empty array that marks an element without ranges. appendDimensions replaces it with
     * a new array and never writes into it.
     */
    private static final DomainRange[] SCALAR_DOMAIN = new DomainRange[0];
    
    private final StringBuilder m_BufferBuilder = new StringBuilder();
    /**
     * All names are concatenated into one buffer, and each offset records where a name ends.
     */
    private final List<Integer> m_Offsets;
    private final List<DomainRange[]> m_Distributions;

    /**
     * Constructor.
     * 
     * @param initialCapacity the number of path elements to expect.
     */
    public PathBuilder(int initialCapacity) {
        m_Offsets = new ArrayList<Integer>(initialCapacity);
        m_Distributions = new ArrayList<DomainRange[]>(initialCapacity);
    }
    
    /**
     * Constructor.
     */
    public PathBuilder() {
        // Room for six elements is reserved by default; the lists grow beyond that as needed.
        this(6);
    }
    

    /**
     * Appends an unqualified name to the list.
     * 
     * @param elementName Name of element.
     * @return This.
     */
    public PathBuilder append(String elementName) {
        m_BufferBuilder.append(elementName);
        m_Offsets.add(m_BufferBuilder.length());
        m_Distributions.add(SCALAR_DOMAIN);
        return this;
    }
    
    /**
     * Appends an element name with slices to this path, e.g. append("A", [1,2,3]).
     * 
     * @param elementName Name of element.
     * @param domains domain ranges for which the specified name is valid.
     * @return This.
     */    
    public PathBuilder append(String elementName, DomainRange ... domains) {
        m_BufferBuilder.append(elementName);
        m_Offsets.add(m_BufferBuilder.length());
        m_Distributions.add(domains.length == 0 ? SCALAR_DOMAIN : domains);
        return this;
    }
    
    /**
     * Appends a complete path element definition include its possible domain ranges.
     * 
     * @param elem The path element to copy.
     * @return This.
     */
    public PathBuilder append(PathElement elem) {
        // The name is appended first, so that appendDimensions then applies to this new element.
        append(elem.getName());
        ImmutableList<? extends DomainRange> slice = elem.getSlice();
        appendDimensions(slice.toArray(new DomainRange[slice.size()]));
        return this;
    }
    
    
    /**
     * Appends domain ranges to the last element appended.
     * 
     * @param newDomains The domain ranges to add.
     * @return This.
     */
    public PathBuilder appendDimensions(final DomainRange... newDomains) {
        // At least one element must have been appended; otherwise last is -1 and get throws
        // IndexOutOfBoundsException.
        int last = m_Distributions.size() - 1;
        DomainRange[] oldDomains = m_Distributions.get(last);
        // Concatenation builds a new array, so new ranges follow any given earlier. For example,
        // append("A", r1) then appendDimensions(r2) gives A(r1,r2).
        m_Distributions.set(last, ObjectArrays.concat(oldDomains, newDomains, DomainRange.class));
        return this;
    }
    
    /**
     * Creates the path object without any validations.
     * 
     * @return New path instance.
     */
    public Path toPath() {
        return build();
    }
        
    /**
     * Creates a {@link ScalarPath} instance from the appended elements.
     * 
     * @return {@link ScalarPath} instance if success.
     * @throws IllegalStateException if any domain range is not a {@link FixedDomain}.
     */
    public ScalarPath buildScalar() {
        // Fail if not scalar
        PathElement[] elements = getPathElements();
        // The elements are built before this check, so a failure leaves the builder unchanged and
        // still usable.
        for (PathElement e : elements) {
            for (DomainRange range : e.getSlice()) {
                if(! (range instanceof FixedDomain)) {
                    throw new IllegalStateException();
                }
            }
        }
        return new ScalarPath(ImmutableList.copyOf(elements));        
    }
    
    /**
     * Constructs the path as it has been composed so far.
     * 
     * @return New path instance.
     */
    public Path build() {
        return Path.newPath(getPathElements());
    }

    private PathElement[] getPathElements() {

        String backingString = m_BufferBuilder.toString();
        PathElement[] elements = new PathElement[m_Offsets.size()];

        // Each offset marks the end of an element name in the backing string
        int start = 0;
        for (int ii = 0; ii < elements.length; ii++) {
            // Each name runs from the previous offset to this one. For example, offsets 1 and 3
            // over "ABc" give the names A and Bc.
            int end = m_Offsets.get(ii);
            String name = backingString.substring(start, end);
            elements[ii] = PathElement.of(name, m_Distributions.get(ii));
            start = end;
        }
        return elements;
    }
}
