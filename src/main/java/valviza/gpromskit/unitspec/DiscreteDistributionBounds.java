/*
 * Describes a numbered dimension whose upper bound comes from the propagated domain value, and
 * which counts as set only when that value is a scalar integer. Headers show the 1-based position
 * of each 0-based index.
 */
package valviza.gpromskit.unitspec;

import javax.swing.SwingConstants;

import valviza.expression.IntValue;
import valviza.expression.ValueExpression;

public class DiscreteDistributionBounds extends AbstractDistributionBounds {

    private static final int NUMERIC_HEADER_WIDTH = 30;

    public DiscreteDistributionBounds(
            String distributionName,
            PropagationProvider propagationProvider,
            MiaLabelProvider pmaLabelProvider)
    {
        super(distributionName, propagationProvider, pmaLabelProvider);
    }

    public int getLower() {
        // The lower bound is fixed at 1 once an upper bound exists; -1 marks unset.
        return isSet() ? 1 : -1;
    }

    public int getUpper() {
        ValueExpression<?> propagatedValue = getPropagatedDomain().getPropagatedValue();
        // Any other propagated value, or a non-scalar one, yields -1, which isSet reads as no
        // bounds.
        if ( propagatedValue instanceof IntValue && propagatedValue.isScalar() ) {
            IntValue nubmer = (IntValue) propagatedValue;
            return nubmer.getValueAt(0).intValue();
        }
        return -1;
    }

    @Override
    public String toString() {
        if (isFixed())
            return "[" + getUpper() + "]";
        else if (isSet())
            return "[" + getLower() + ".." + getUpper() + "]";
        else
            return "[..]";
    }

    @Override
    public int getExtent() {
        // Example: upper 5 gives 5 - 1 + 1 = 5 elements; unset bounds yield -1.
        return isSet() ? getUpper() - getLower() + 1 : -1;
    }

    @Override
    public int getIndexOf(Object label) {
        // An Integer label is returned unchanged; any other type gives -1.
        return label instanceof Integer ? (Integer) label : -1;
    }

    @Override
    public boolean isSet() {
        return getUpper() != -1;
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public boolean isCompatible(int size) {
        // Since isFixed returns false, this accepts any size.
        return !isFixed() || getUpper() >= size;
    }

    @Override
    public Integer getHeadingAt(int position) {
        // Position 0 shows as 1, position 4 as 5.
        return position + 1;
    }

    @Override
    public int getHeaderWidth() {
        return NUMERIC_HEADER_WIDTH;
    }

    @Override
    public int getHeaderAlignment() {
        return SwingConstants.CENTER;
    }

    @Override
    public String getHeaderTooltip(int row) {
        return null;
    }
}
