/*
 * Looks up the propagated value of an ordered set and returns its elements as a string array. A
 * null name throws NullPointerException, and a value that is not a scalar OSValue yields an empty
 * array.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.expression.OSValue;
import valviza.expression.ValueExpression;

class OrderedSetSelectionUtils
{
    private OrderedSetSelectionUtils()
    {
    }

    static String[] getOrderedSetValues(String orderedSet, PropagationProvider provider)
    {
        Preconditions.checkNotNull(orderedSet);

        ValueExpression<?> value = provider.getPropagatedResult(orderedSet).getPropagatedValue();

        if (value instanceof OSValue && value.isScalar())
        {
            return ((OSValue)value).getValueAt(0);
        }
        else
            return new String[0];
    }
}
