package valviza.execution;

import javax.swing.JOptionPane;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GrainUtilities;
import valviza.gpromskit.models.GpromsProject;
import valviza.util.Debug;
import valviza.util.WriteContext;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Replaces an entity in a gPROMS project with an XML copy of an updated entity, putting back a
 * copy of the original if adding the update fails, and showing an error dialog in either failure
 * case.
 */
class AutoUpdateTask implements Runnable {

    private final GpromsProject m_Source;
    private final Entity m_Original;
    private final Entity m_Updated;

    public AutoUpdateTask(GpromsProject source, Entity original, Entity updated) {
        m_Source = source;
        m_Original = original;
        m_Updated = updated;
    }

    @Override
    public void run() {

        // If the source project is no longer valid, the task does nothing.
        if (!GrainUtilities.isValid(m_Source)) {
            return;
        }

        // The original is removed before the update is added, so if adding fails the project would
        // lack both, which is why the catch block re-adds the original.
        m_Source.removeEntity(m_Original);

        try {

            // A copy is built from the XML of the updated entity in copy context instead of
            // inserting the object itself.
            m_Source.addNewEntity(m_Source, m_Updated.toXMLString(WriteContext.COPY_CONTEXT), false);

        } catch (GrainCreationException exc) {
            Debug.caught(exc);
            try {

                m_Source.addNewEntity(m_Source, m_Original.toXMLString(WriteContext.COPY_CONTEXT), false);
                PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                        "An error occurred while updating " + m_Original.getName() + ": " + exc.getMessage() + "\n"
                        + "The original entity was restored.",
                        "Error Updating Entities", JOptionPane.ERROR_MESSAGE);

            } catch (GrainCreationException ex) {
                Debug.caught(ex);
                // Both failures are reported and the project is left without the original entity.
                PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                        "An error occurred while updating " + m_Original.getName() + ": " + exc.getMessage() + ".\n"
                        + "Unfortunately, an error also occurred restoring the original entity: "
                        + ex.getMessage() + ".\n"
                        + "You may want to consider reverting to the saved version of your project at this point.",
                        "Error Updating Entities", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
