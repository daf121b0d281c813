package valviza.commonkit.controllers;

import com.google.common.base.Preconditions;

import java.io.IOException;

import valviza.commonkit.models.Confirmation;
import valviza.gpromskit.models.PersistenceTarget;
import valviza.gpromskit.models.ProjectPersistence;
import valviza.userprefs.UserPreferencesLocator;

/**
 * Implements checking of the project backup user preference. If the preference
 * is enabled then backup is performed automatically.
 */
public class ProjectPersistenceBackupOption
{
    private final ProjectPersistence m_ProjectPersistence;
    private final Confirmation m_ProceedWithoutBackupConfirmation;

    public static final String CONFIRMATION_MESSAGE
        = "Cannot backup project.\n"
        + "Saving without a backup *may* result in loss of data. "
        + "Do you wish to proceed?";

    /**
     * Constructor.
     *
     * @param projectPersistence Performs the actual save/write operations.
     * @param proceedWithoutBackup Requests confirmation for saving w/o backup.
     */
    public ProjectPersistenceBackupOption(
        final ProjectPersistence projectPersistence,
        final Confirmation proceedWithoutBackup)
    {
        // Both collaborators are required; null fails here rather than at save time.
        m_ProjectPersistence = Preconditions.checkNotNull(projectPersistence);
        m_ProceedWithoutBackupConfirmation = Preconditions.checkNotNull(
            proceedWithoutBackup);
    }

    /**
     * Saves the project to the specified target taking into account the
     * backup preference. If the preference is 'on' and the backup file is
     * writeable the project is saved with a backup; if the backup file is not
     * writeable the user is asked whether to save without a backup. If the
     * preference is 'off' the project is saved without a backup.
     *
     * @param target The file being written.
     * @return true if the save succeeded, otherwise false.
     * @throws IOException Warning: some save operations may fail (or show signs
     * of failure) without an IOException being thrown.
     */
    public boolean saveAs(final PersistenceTarget target) throws IOException
    {
        // Without a writeable backup file, the user decides whether to save unprotected; declining
        // returns false and nothing is written.
        if(shouldPerformBackup())
        {
            if(target.isBackupFileWriteable())
            {
                return m_ProjectPersistence.saveAsWithBackup(target);
            }

            if(saveWithoutBackupConfirmed(target))
            {
                return m_ProjectPersistence.saveAsWithoutBackup(target);
            }
            return false;
        }
        else
        {
            return m_ProjectPersistence.saveAsWithoutBackup(target);
        }
    }

    private boolean shouldPerformBackup()
    {
        // Backup is on unless the preference is explicitly set to false.
        return UserPreferencesLocator.get().getBoolean("projectsBackup", true);
    }

    /**Answer Yes to proceed with the save even though the backup file is not
     * writeable, answer No to cancel the save.
     *
     * @return true to proceed, otherwise false.
     */
    private boolean saveWithoutBackupConfirmed(
        final PersistenceTarget target)
    {
        // YES is given as the default response, and only a YES answer allows the save.
        return m_ProceedWithoutBackupConfirmation.requestConfirmation(
            CONFIRMATION_MESSAGE, "Save " + target.getFile().getName(),
            Confirmation.Options.YES_NO_OPTION, Confirmation.Style.WARNING,
            Confirmation.Response.YES) == Confirmation.Response.YES;
    }
}
