/*
 * Event-bus subscriber that re-sorts the variable types table when a variable type is modified.
 * Guava's EventBus delivers each posted VariableTypeModifiedEvent to the @Subscribe method once an
 * instance is registered. VariableTypesView registers it on the session bus and unregisters it on
 * detach.
 */
package valviza.gpromskit.views.variabletypes;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.Subscribe;
import com.valviza.swing.passivetable.PassiveTable;

import valviza.commonkit.models.Project;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.grain.eventbus.event.VariableTypeModifiedEvent;

public class TableResortOnVariableTypeModifiedSubscriber {

    private final Project m_Project;
    private final PassiveTable<VariableTypeEntity> m_VariableTypesTable;

    public TableResortOnVariableTypeModifiedSubscriber(
            Project project,
            PassiveTable<VariableTypeEntity> variableTypesTable) {

        m_Project = Preconditions.checkNotNull(project);
        m_VariableTypesTable = Preconditions.checkNotNull(variableTypesTable);
    }

    @Subscribe
    public void variableTypeModified(VariableTypeModifiedEvent event) {

        // The session bus carries events for every project, so events whose grain belongs to
        // another project are dropped without re-sorting.
        if (!m_Project.equals(event.getGrain().getProject())) {

            return;
        }

        m_VariableTypesTable.resort();
    }

}
