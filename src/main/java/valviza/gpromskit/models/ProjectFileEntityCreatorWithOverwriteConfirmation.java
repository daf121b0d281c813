/*
 * Creates a file entity of a given class and name in one group of a project, asking the user first
 * when that group already holds one with the same class and name. createFileEntity either creates
 * the entity, overwrites it after a YES answer, or returns null when the user declines.
 */
package valviza.gpromskit.models;

import java.io.IOException;
import java.net.URL;

import valviza.commonkit.models.Confirmation;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;

/**
 * Creates file entities in an {@link Project} after
 * confirmation from a user to overwrite any existing
 * file entities of the same type and name.
 */

public class ProjectFileEntityCreatorWithOverwriteConfirmation
{

    private final Project m_Project;
    private final Confirmation m_OverwriteConfirmation;
    private final Group m_Group;

    public ProjectFileEntityCreatorWithOverwriteConfirmation (final Project project,
                                                              final Group group,
                                                              final Confirmation overwriteConfirmation)
    {
        m_Project = project;
        m_Group = group;
        m_OverwriteConfirmation = overwriteConfirmation;
    }

    public <T extends FileEntity> T createFileEntity (Class<T> clazz, String name, URL url)
            throws IOException
    {
        // The lookup covers m_Group only, by both class and name.
        FileEntity fileEntity = m_Group.findGrain (clazz, name);
        if (fileEntity != null)
        {
            if (userAgreesToOverwriteFile (fileEntity))
            {
                return m_Project.overwriteFileEntity (m_Group, clazz, name, url);
            }

            // Null means the user declined, so callers must handle a null result.
            return null;
        }

        return m_Project.createFileEntity (m_Group, clazz, name, url);
    }

    private <T extends FileEntity> boolean userAgreesToOverwriteFile (T fileEntity)
    {
        // For an entity of type "model" named Tank, the prompt is "Do you wish to replace MODEL
        // 'Tank'?". YES is passed as the default response, and only a YES answer counts as
        // agreement; any other response declines.
        return m_OverwriteConfirmation.requestConfirmation ("Do you wish to replace "
                + fileEntity.getType ().toUpperCase () + " '" + fileEntity.getName () + "'?",
                "Import File",
                Confirmation.Options.YES_NO_OPTION,
                Confirmation.Style.QUESTION,
                Confirmation.Response.YES) == Confirmation.Response.YES;
    }
}
