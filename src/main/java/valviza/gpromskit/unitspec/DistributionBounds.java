package valviza.gpromskit.unitspec;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;

/**
 * Descriptor of limiting value for a {@link PublicModelAttribute}'s one-dimensional
 * distribution. All indices are <em>0 based</em>.
 */
public interface DistributionBounds {

    /**
     * Returns the size of the dimension.
     *
     * @return the size of the dimension
     */
    int getExtent();

    /**
     * Returns the index of the given element or -1 if the - for this bounds instance - unknown element can't be
     * associated with an index in the accepted domain-range.
     *
     * @param element the element whose index will be determined.
     * @return the index of the given element or -1 if the index can't be determined.
     */
    int getIndexOf(Object element);


    /**
     * Returns true when the range of the dimension is known, for example once a propagated upper
     * bound or ordered set is available. While it is false, the discrete and enumerated bounds
     * report an extent of -1.
     */
    boolean isSet();

    /**
     * Returns <code>true</code> when the value range is known to consist of static content defined a-priori to
     * assigning a value. An example is a finite, ordered set.
     *
     * @return <code>true</code> if the value range is constant and known, <code>false</code> otherwise
     */
    boolean isFixed();

    /**
     * Returns {@code false}, if it is known that the range of axis-labels is too small to map each possible
     * index to a header instance.
     *
     * @param size The size of the array dimension in question
     * @return {@code false} if known that not all indices can be mapped to headers.
     */
    boolean isCompatible(int size);

    /**
     * Returns the label to be used for this distribution.
     *
     * @return the label to be used for this distribution
     */
    String getLabel();

    Icon getIcon();

    String getLabelToolTipText();

    /**
     * Source of the headings, widths, alignment and tooltips for this dimension's header cells.
     * The tooltip may be null.
     */
    HeadingProvider getHeadingProvider();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Encapsulates {@link #getHeadingAt(int)} and related methods.
     */
    public interface HeadingProvider {
        /**
         * Returns the heading to be displayed for the element at the given position in the row or column
         * header.
         *
         * @param index the position of the element in an array dimension
         * @return the heading to be displayed for the given element
         */
        Object getHeadingAt(int index);

        /**
         * Returns the minimum width to be allocated for the header. This may be -1, which implies that the column size
         * will be inherited from a resource-setting somewhere.
         *
         * @return the width of the header which must be fixed
         */
        int getHeaderWidth();

        /**
         * Returns the preferred alignment to be used for the header column. The value should be one of the
         * alignment values from {@link javax.swing.SwingConstants}.
         *
         * @return the alignment of the header labels
         */
        int getHeaderAlignment();

        /**
         * @param row Row number in question. First Row is 0.
         * @return Returns the tooltip text to display in the header with label text like "Wind Speed".
         */
        String getHeaderTooltip(int row);
    }
}
