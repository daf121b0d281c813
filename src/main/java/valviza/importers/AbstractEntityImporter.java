package valviza.importers;

import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;

/**
 * Standard implementation of {@link IImporter#isEnabled(java.util.List)}, returning <code>true</code> if
 * and only if a single, writable, project is contained in the given selection list.
 *
 */
public abstract class AbstractEntityImporter implements IImporter
{
    /**
     * Enabled exactly when the selection yields one open project and that project is writable.
     */
    public boolean isEnabled(final List<Grain> selectedGrains)
    {
        return null != getSingleWritableProject(selectedGrains);
    }

    /**
     * Returns null when there are no open projects or several, or when the only one is read-only.
     */
    protected static Project getSingleWritableProject(final List<Grain> selectedGrains)
    {
        final List<Project> projects = GrainUtilities.getOpenProjects(selectedGrains);
        if (projects.size() == 1) {
            final Project project = projects.get(0);
            if (project.isWritable()) {
                return project;
            }
        }
        return null;
    }
}
