/*
 * Names the columns of the variable type table, each constant carrying its header text, and works
 * out which columns are shown. getEnabledColumns starts from every constant in declaration order
 * and drops QUANTITY_TYPE and DELTA unless the enableMetrology resource flag is true, and the name
 * arrays keep that filtered order. PROBLEMS has an empty header, so callers that want only titled
 * columns use getNamesIgnoringProblemsColumn.
 */
package valviza.gpromskit.models;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import valviza.util.PSEResource;

public enum VariableTypeColumnName {
    PROBLEMS(""),
    NAME("Name"),
    QUANTITY_TYPE("Quantity type"),
    UOM("Unit"),
    DELTA("Delta"),
    DEFAULT_VALUE("Default value"),
    LOWER_BOUND("Lower bound"),
    UPPER_BOUND("Upper bound");

    private String m_Name;

    VariableTypeColumnName(String name) {m_Name = name;}

    public static String[] getNames() {
        return getNames(getEnabledColumns());
    }

    private static String[] getNames(List<VariableTypeColumnName> columns) {
        String[] names = new String[columns.size()];
        int i = 0;

        for (VariableTypeColumnName columnName : columns) {
            names[i++] = columnName.m_Name;
        }

        return names;
    }

    /**
     * Copies the immutable enabled list into a mutable one before removing PROBLEMS, so the result
     * is getNames() minus its empty first header.
     */
    public static String[] getNamesIgnoringProblemsColumn() {
        List<VariableTypeColumnName> enabledColumns = Lists.newArrayList(getEnabledColumns());
        enabledColumns.remove(PROBLEMS);
        return getNames(enabledColumns);
    }

    public static ImmutableList<VariableTypeColumnName> getEnabledColumns() {
        List<VariableTypeColumnName> values = Lists.newArrayList(VariableTypeColumnName.values());
        values.removeAll(getColumnsToSkip());
        return ImmutableList.copyOf(values);
    }

    /**
     * Reads the flag on each call, so the set of enabled columns follows the current resource
     * value rather than one fixed at class load.
     */
    private static Set<VariableTypeColumnName> getColumnsToSkip() {
        if (PSEResource.INSTANCE.getBoolean("enableMetrology")) {
            return Collections.emptySet();
        }
        return Sets.newHashSet(QUANTITY_TYPE, DELTA);
    }

    public String getName() {return m_Name;}
}
