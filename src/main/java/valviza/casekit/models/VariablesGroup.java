/*
 * Defines a group, built on SimpleGroup, that is handed VariableResultsEntity as its only grain
 * class and reports itself as not comparable.
 */
package valviza.casekit.models;

import com.google.common.collect.ImmutableSet;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.SimpleGroup;

public class VariablesGroup extends SimpleGroup {
    /**
     * Single-member set passed to the superclass constructor as this group's grain classes.
     */
    public static final ImmutableSet<Class<? extends Grain>> VARIABLE_RESULTS_ONLY = ImmutableSet.<Class<? extends Grain>>of(
            VariableResultsEntity.class);    
    public static final String VARIABLES_GROUP_NAME = "Variables ";

    public VariablesGroup() {
        super(VARIABLES_GROUP_NAME, "Variables group", VARIABLE_RESULTS_ONLY);
    }

    @Override
    public boolean isComparable() {
        return false;
    }
}
