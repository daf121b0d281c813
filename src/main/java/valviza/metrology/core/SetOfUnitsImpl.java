/*
 * Immutable named set of unit names; the caller's set is copied into an ImmutableSet, so later
 * changes to it do not reach this object.
 */
package valviza.metrology.core;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

@Immutable
public class SetOfUnitsImpl implements SetOfUnits {
    private final SetOfUnitsName m_Name;
    private final ImmutableSet<UomName> m_UomReferences;

    public SetOfUnitsImpl(SetOfUnitsName name, Set<UomName> uomRefs) {
        m_Name = checkNotNull(name);
        // copyOf also throws on null elements and keeps one of any elements equal under equals, so
        // the stored set holds distinct non-null names.
        m_UomReferences = ImmutableSet.copyOf(checkNotNull(uomRefs));
    }

    @Override
    public SetOfUnitsName getName() {
        return m_Name;
    }

    @Override
    public String getNameAsString() {
        return m_Name.asString();
    }

    @Override
    public ImmutableSet<UomName> getUomReferences() {
        return m_UomReferences;
    }
}
