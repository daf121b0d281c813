/*
 * Immutable record of a unit's conversion to a named target unit, holding a factor, an offset and
 * an inverse flag; it only stores them and does no arithmetic itself.
 */
package valviza.metrology.core;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.annotation.concurrent.Immutable;

@Immutable
public class UomConversionImpl implements UomConversion {
    private final UomName m_TargetUomName;
    private final Factor m_Factor;
    private final Offset m_Offset;
    private final boolean m_Inverse;

    /**
     * Name, factor and offset must all be non-null, so even a zero offset has to be passed as an
     * Offset object.
     */
    public UomConversionImpl(UomName uomName, Factor factor, Offset offset, boolean inverse) {
        m_TargetUomName = checkNotNull(uomName);
        m_Factor = checkNotNull(factor);
        m_Offset = checkNotNull(offset);
        m_Inverse = inverse;
    }

    @Override
    public UomName getTargetUom() {
        return m_TargetUomName;
    }

    @Override
    public Factor getFactor() {
        return m_Factor;
    }

    @Override
    public Offset getOffset() {
        return m_Offset;
    }

    @Override
    public boolean isInverse() {
        return m_Inverse;
    }
}
