/*
 * Describes a dimension indexed by the elements of an ordered set taken from the propagated domain
 * value. When no scalar ordered-set value is propagated, the bounds are unset: extent is -1,
 * lookups give -1 and headings fall back to numbered placeholders.
 */
package valviza.gpromskit.unitspec;

import javax.swing.SwingConstants;

import valviza.expression.OSValue;
import valviza.expression.ValueExpression;

public class EnumeratedDistributionBounds extends AbstractDistributionBounds {

    public EnumeratedDistributionBounds(
            String distributionName,
            PropagationProvider propagationProvider,
            MiaLabelProvider pmaLabelProvider)
    {
        super(distributionName, propagationProvider, pmaLabelProvider);
    }

    @Override
    public String toString() {
        return getDomainExpression();
    }

    @Override
    public int getExtent() {
        // The elements are recomputed from the propagated domain on every call.
        if (getOrderedSetElements() == null)
            return -1;
        else
            return getOrderedSetElements().length;
    }

    @Override
    public int getIndexOf(Object label) {
        String[] elements = getOrderedSetElements();
        if (label instanceof String && elements != null) {
            String searchedLabel = (String) label;
            int index = 0;
            for (String element : elements) {
                // The comparison ignores case and the first match wins: for {"Low","High"} the
                // label "high" gives 1.
                if (element.equalsIgnoreCase(searchedLabel))
                    return index;
                else
                    ++index;
            }
        }
        return -1;
    }

    @Override
    public boolean isSet() {
        return getOrderedSetElements() != null;
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public boolean isCompatible(int size) {
        return true;
    }

    @Override
    public String getHeadingAt(int row) {
        String[] elements = getOrderedSetElements();
        // Without elements, row 0 shows as "{1}"; rows past the last element show an empty
        // heading.
        if (elements == null)
            return "{" + String.valueOf(row+1) + "}";
        else if (row >= elements.length) {
            return "";
        }
        else
            return elements[row];
    }

    @Override
    public int getHeaderWidth() {
        return -1;
    }

    @Override
    public int getHeaderAlignment() {
        return SwingConstants.LEFT;
    }

    @Override
    public String getHeaderTooltip(int row) {
        // Unset bounds have extent -1, so then no row gets a tooltip.
        if (getExtent() > row) {
            return getHeadingAt(row);
        }
        return null;
    }

    public String[] getOrderedSetElements() {
        ValueExpression<?> propagatedValue = getPropagatedDomain().getPropagatedValue();
        // Only a scalar ordered-set value counts; its first value holds the element names.
        if ( propagatedValue instanceof OSValue && propagatedValue.isScalar() )
            return ((OSValue)propagatedValue).getValueAt(0);
        else
            return null;
    }
}
