/*
 * Applies an inclusion flag or values for one PMA id across an array of unit specifications. Each
 * of the three operations fires exactly one value-change event, after all specifications have been
 * updated.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.gpromskit.unitspec.umsbase.PMAValue;

class USUpdater
{
    private final UnitSpecification[] m_US;
    private final String m_PmaId;
    private MultiUnitSpecificationChangeNotifier m_ChangeNotifier;

    USUpdater(UnitSpecification[] us, String pmaId, MultiUnitSpecificationChangeNotifier notifier)
    {
        m_US = us;
        m_PmaId = pmaId;
        // A null notifier is rejected here, at construction time.
        m_ChangeNotifier = Preconditions.checkNotNull(notifier);
    }

    void setPMAIncluded(boolean include)
    {
        for (UnitSpecification spec : m_US)
        {
            spec.setPmaIncluded(m_PmaId, include);
        }
        m_ChangeNotifier.fireValueChange();
    }

    void setValues(PMAValue[] values)
    {
        // The length check runs before any specification is touched. A mismatch such as 3 values
        // for 2 specs throws "Cannot apply 3 values to 2 unit specs", with nothing changed and no
        // event fired.
        checkEqualLength(values);
        for (int idx = 0; idx < values.length; ++idx)
        {
            m_US[idx].setValue(m_PmaId, values[idx]);
        }
        m_ChangeNotifier.fireValueChange();
    }

    private void checkEqualLength(PMAValue[] values)
    {
        if (values.length != m_US.length)
        {
            throw new IllegalArgumentException(
                    "Cannot apply " +
                    values.length +
                    " values to " +
                    m_US.length +
                    " unit specs"
            );
        }
    }

    void setSingleValue(PMAValue value)
    {
        for (UnitSpecification unitSpec : m_US)
        {
            unitSpec.setValue(m_PmaId, value);
        }
        m_ChangeNotifier.fireValueChange();
    }
}
