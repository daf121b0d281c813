/*
 * Indexes units of measurement in an immutable table, with the unit name as row key and the
 * quantity type as column key. The factory rejects any repeated name, so each row holds at most
 * one cell. Lookups by name read that single cell, lookups by quantity type read one column, and
 * the table never changes after construction.
 */
package valviza.metrology.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.google.common.collect.UnmodifiableIterator;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

import valviza.metrology.core.exceptions.UomNameDuplicateException;

@Immutable
class GuavaUomsTable implements UomsTable {

    // Attributes

    private final ImmutableTable<UomName, QuantityTypeName, UnitOfMeasurement> m_Table;

    // Construction

    public static UomsTable createUomsTable(final List<UnitOfMeasurement> uoms) throws UomNameDuplicateException {
        final Table<UomName, QuantityTypeName, UnitOfMeasurement> table = HashBasedTable.create();

        for (final UnitOfMeasurement uom : uoms) {
            final UomName name = uom.getName();

            // A name counts as a duplicate even when the repeat has a different quantity type.
            if (table.containsRow(name)) {
                throw new UomNameDuplicateException(uom.getNameAsString());
            }

            table.put(name, uom.getQuantityType(), uom);
        }

        return new GuavaUomsTable(ImmutableTable.copyOf(table));
    }

    private GuavaUomsTable(final ImmutableTable<UomName, QuantityTypeName, UnitOfMeasurement> uomTable) {
        assert uomTable != null;

        m_Table = uomTable;
    }

    // Implementation

    @Override
    public boolean containsUom(final UomName name) {
        Preconditions.checkNotNull(name);

        // Row presence matches name presence because each stored unit fills exactly one cell.
        return m_Table.containsRow(name);
    }

    @Override
    @Nullable
    public UnitOfMeasurement getUomByName(final UomName name) {
        // An unknown name gives an empty row, so the method returns null.
        ImmutableMap<QuantityTypeName, UnitOfMeasurement> uoms = m_Table.row(name);

        if (uoms.size() > 1) {
            // Not reachable through createUomsTable, which allows only one cell per row.
            throw new Error();
        }

        final UnmodifiableIterator<UnitOfMeasurement> iterator = uoms.values().iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }

        return null;
    }

    @Override
    public ImmutableCollection<UnitOfMeasurement> getUomsByQuantityType(final QuantityTypeName quantityType) {
        // An unknown quantity type gives an empty collection.
        return m_Table.column(quantityType).values();
    }

    @Override
    public ImmutableCollection<UnitOfMeasurement> getUnitsOfMeasurement() {
        return m_Table.values();
    }
}
