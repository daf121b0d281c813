/* Stand-in for the unserved library class com.valviza.swing.passivetable.PassiveTableFactory:
 * puts a PassiveTable on a Swing table. */
package com.valviza.swing.passivetable;

/**
 * Creates passive tables.
 */
public class PassiveTableFactory
{
    /**
     * Makes <code>table</code> show a passive table of items described by <code>columnInfo</code>.
     *
     * @param columnClasses the class of each column, for the renderers
     */
    public <T> PassiveTable<T> createSwingTable(JTableForPassiveView table, Class<?>[] columnClasses,
            ColumnInfo<T> columnInfo)
    {
        return new PassiveTable<T>(table, columnClasses, columnInfo);
    }
}
