/*
 * Runs a project export as a Callable, so it can be handed to an executor, and returns the Boolean
 * from the persistence call. A legacy export takes precedence. Otherwise a non-empty protection
 * password turns the export into a protected one using the stored license, and an empty password
 * gives a plain export. IOExceptions are wrapped in an ExportException whose message names the
 * export; other exceptions pass through as they are.
 */
package valviza.export;

import java.io.IOException;
import java.util.concurrent.Callable;

import valviza.commonkit.models.ExportException;
import valviza.gpromskit.models.DefaultPersistenceTarget;
import valviza.gpromskit.models.ProjectPersistence;

public class ProjectExportCallable implements Callable<Boolean> {

    private final ProjectExportData m_ExportData;

    public ProjectExportCallable(ProjectExportData exportData) {
        m_ExportData = exportData;
    }

    @Override
    public Boolean call() throws Exception {
        try {
            ProjectPersistence persist = new ProjectPersistence(m_ExportData.getSourceProject());

            DefaultPersistenceTarget persistenceTarget = new DefaultPersistenceTarget(m_ExportData.getTargetFile());

            Boolean result;

            if (m_ExportData.isLegacyExport()) {
                result = persist.exportLegacyVersion(persistenceTarget);
            } else {
                // Needs no null check, because ProjectExportData starts the password empty and
                // rejects null in its setter; empty means no protection.
                if (!m_ExportData.getProtectionPassword().isEmpty()) {
                    result = persist.exportUnprotectedAsProtected(
                        persistenceTarget,
                        m_ExportData.getProtectionPassword(),
                        m_ExportData.getProtectionLicense()
                    );
                } else {
                    result = persist.export(persistenceTarget);
                }
            }

            return result;
        } catch (IOException ex) {
            // Produces, for example, "Error during Export to gPROMS ModelBuilder v3.5 : " followed
            // by the I/O message, and keeps the original exception as the cause.
            throw new ExportException("Error during " + m_ExportData.getDescription() + " : " + ex.getMessage(), ex);
        }
    }

}
