package valviza.casekit.exporttocsv;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainListener;

/**
 * Keeps a link between a {@link CaseProject} and
 * its corresponding {@link ExportToCSVSettings}.
 *
 */
public class CachedExportToCSVSettings {
    /**
     * Entries never expire on their own. They leave only when the project is scheduled for
     * deletion, or they are overwritten through replace.
     */
    @VisibleForTesting
    final LoadingCache<CaseProject, ExportToCSVSettings> m_Cache =
        CacheBuilder.newBuilder().build(new ExportToCSVSettingsFactory());

    /**
     * Listens to events and also invalidates related cache entries when
     * a project is about to be deleted.
     */
    private final GrainListener m_CacheCleanup = new GrainAdapter() {
        // The listener is removed before the entry is invalidated. A later get would reload the
        // entry and register the listener again.
        public void grainScheduledForDeletion(Grain g) {
            g.removeGrainListener(m_CacheCleanup);
            m_Cache.invalidate(g);
        }
    };

    private class ExportToCSVSettingsFactory extends CacheLoader<CaseProject, ExportToCSVSettings> {
        @Override
        public ExportToCSVSettings load(CaseProject project) throws Exception {
            // Listen to changes to this project so we can clear data accordingly.
            project.addGrainListener(m_CacheCleanup);
            // Called on every cache miss, so an override of createSettings decides what each newly
            // loaded project starts with.
            return createSettings(project);
        }
    }

    /**
     * Gets all the {@link ExportToCSVSettings} related to the given
     * {@link CaseProject}. If there are no settings yet, a new
     * object is created.<br>
     * Also listens to changes to given project so if they occur, the
     * settings are cleared accordingly.
     *
     * @param project the project
     *
     * @return all the settings related to the given project
     */
    public ExportToCSVSettings getProjectSettings(CaseProject project) {
        try {
            return m_Cache.get(project);
        } catch (ExecutionException e) {
            // The loader's failure is rethrown unchanged if unchecked, otherwise wrapped in a
            // RuntimeException, so callers never see ExecutionException.
            throw Throwables.propagate(e.getCause());
        }
    }

    /*
     * protected so it can be tested properly
     */
    @VisibleForTesting
    protected ExportToCSVSettings createSettings(CaseProject project) {
        // By default, all variables are selected.
        ExportToCSVSettings settings = new ExportToCSVSettings();
        for (VariableResultsEntity var : GrainUtilities.getDescendants(project, VariableResultsEntity.class)) {
            settings.setSelected(ExportToCSVUtil.getPath(var), true);
        }
        return settings;
    }

    /**
     * Replaces the existing {@link ExportToCSVSettings} for the given {@link CaseProject}.
     */
    public void replace(CaseProject project, ExportToCSVSettings deepCopy) {
        // A direct put bypasses load, so no deletion listener is added here. A project that was
        // never loaded through get has no cleanup hook.
        m_Cache.put(project, deepCopy);
    }
}
