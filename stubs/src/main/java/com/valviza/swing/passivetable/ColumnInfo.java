/* Stand-in for the unserved library interface com.valviza.swing.passivetable.ColumnInfo:
 * describes the columns a PassiveTable shows for its items. */
package com.valviza.swing.passivetable;

import java.util.Comparator;
import java.util.List;

/**
 * The columns of a passive table: names, classes, the value each shows for an item, and how
 * each sorts.
 *
 * @param <T> the item type
 */
public interface ColumnInfo<T>
{
    List<String> getColumnNames();

    int getColumnCount();

    /**
     * @return the value shown in <code>column</code> for <code>item</code>; may be null
     */
    Object getValueForColumn(int column, T item);

    /**
     * @return the comparator for the values of <code>column</code>
     */
    Comparator<?> getComparatorForColumn(int column);

    Class<?>[] getColumnClasses();

    /**
     * @return the column that decides the order of rows equal in the sorted column, or null
     */
    Integer getSecondarySortColumn();
}
