/*
 * Checks that a case survives a trip through disk. It opens a copy of the two-tank project, runs
 * its TwoTanks model, saves the new case to a .gCS file beside the project, closes the case and
 * opens the file again. T1's last level, read before the save, must come back within 1e-9 from the
 * reopened case.
 */
package valviza.casekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.caseNamed;
import static valviza.gmb.ImeStart.waitFor;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import javax.swing.JFileChooser;

import org.junit.Test;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.controllers.ProjectCloseAction;
import valviza.commonkit.controllers.ProjectSaveOperation;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.gmb.ImeStart;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;

/**
 * A case file (.gCS) made by a run on the kernel stand-in, saved and closed, opens again
 * through the open operation with its results.
 */
public class CaseOpenJobTest
{
    @Test
    public void savedCaseOpensAgainWithItsResults() throws Exception
    {
        ImeStart.start();
        File dir = Files.createTempDirectory("cases").toFile();
        File file = new File(dir, "TwoTanks.gPJ");
        try (InputStream in = getClass().getResourceAsStream("TwoTanks.gPJ")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        open(file, "TwoTanks");
        Project project = ServiceLocator.get(Session.class).getProject("TwoTanks");
        Entity model = null;
        // Takes the model named TwoTanks; if several share the name the last one wins, and if none
        // does, model stays null.
        for (ModelEntity m : project.getEntitiesSorted(ModelEntity.class)) {
            if (m.getName().equals("TwoTanks")) {
                model = m;
            }
        }
        ActivitiesRunSelectedAction.executeGrainNonInteractive(model, null);
        final CaseProject run = waitFor(() -> caseNamed("TwoTanks_"));
        waitFor(() -> run.getExecutionDriver() != null ? Boolean.TRUE : null);
        run.getExecutionDriver().waitUntilReleasedOrReleasable(200);
        // Read before saving, for comparison with the reopened case.
        double last = lastLevel(run);

        // a new case has no file yet: Save asks where to write it
        final File saved = new File(dir, run.getName() + ".gCS");
        // Saving a case that has no file yet may stop at a file chooser, so the save runs on its
        // own thread while this thread answers the chooser.
        final FutureTask<Boolean> save = new FutureTask<>(() -> ProjectSaveOperation.save(run));
        new Thread(save).start();
        // Gives TRUE if the save finished without asking and the chooser once it is showing; it
        // gives null while neither has happened.
        final Object chooser = waitFor(() -> save.isDone() ? Boolean.TRUE : ImeStart.find(JFileChooser.class));
        // Only a chooser needs answering; a Boolean means the save is already done.
        if (chooser instanceof JFileChooser) {
            ImeStart.onEdt(() -> {
                ((JFileChooser) chooser).setSelectedFile(saved);
                ((JFileChooser) chooser).approveSelection();
                return null;
            });
        }
        // FutureTask.get waits for the save thread and rethrows anything it threw, wrapped in an
        // ExecutionException.
        assertTrue(save.get());
        assertTrue(saved.isFile());
        ProjectCloseAction.closeAndWait(Collections.singletonList(run));

        // The reopened project is looked up by the case's name and must be a CaseProject again.
        Project back = open(saved, run.getName());
        assertTrue(back.getClass().getName(), back instanceof CaseProject);
        assertEquals(last, lastLevel((CaseProject) back), 1e-9);
        ProjectCloseAction.closeAndWait(Collections.singletonList(back));
    }

    private static double lastLevel(final CaseProject c) throws Exception
    {
        // Waits until the case has results holding T1's level, then takes the value at the last
        // time point.
        VariableResultsEntity level = waitFor(() -> c.getResults() == null ? null
                : c.getResults().getVariableResults("PLANT.T1.LEVEL"));
        return level.getValue(level.getTimeDomain().getPointCount() - 1, 0);
    }

    private static Project open(File file, final String name) throws Exception
    {
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        return waitFor(() -> ServiceLocator.get(Session.class).getProject(name));
    }
}
