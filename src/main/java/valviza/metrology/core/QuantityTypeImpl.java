/*
 * Immutable holder of a quantity type's name; the constructor rejects null with
 * NullPointerException, so getName never returns null.
 */
package valviza.metrology.core;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.annotation.concurrent.Immutable;

@Immutable
public class QuantityTypeImpl implements QuantityType {
    private final QuantityTypeName m_Name;

    public QuantityTypeImpl(QuantityTypeName name) {
        m_Name = checkNotNull(name);
    }

    @Override
    public QuantityTypeName getName() {
        return m_Name;
    }
}
