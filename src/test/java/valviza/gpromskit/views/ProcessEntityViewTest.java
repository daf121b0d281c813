/*
 * Opens the tank example through openExample, waits for its DrainTank process to appear, and
 * drives that process's editor one tab at a time on the event thread. The schedule tab is checked
 * first. The solution parameters tab comes next, and its tree table is searched only after
 * SolverSpecification reports ready. The unit specification link comes last and is asserted off
 * before the link call and on after it. The other view tests of this package open their own copies
 * of the example through openExample.
 */
package valviza.gpromskit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.solutionparameters.SolverSpecification;
import valviza.commonkit.models.Project;
import valviza.schedule.view.ScheduleView;
import valviza.util.ServiceLocator;

/**
 * The process editor of the tank example: the schedule read from the text, the solution
 * parameters tree of the solvers the jsolv stand-in lists, and the unit specification link.
 */
public class ProcessEntityViewTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void processEditorShowsScheduleAndSolutionParameters() throws Exception
    {
        final Project project = openExample("Tank");
        // The project opens in the background, so the entity list is read again and again: the
        // lambda gives null until a process named DrainTank exists.
        final ProcessEntity process = ImeStart.waitFor(() -> (ProcessEntity) project.getEntitiesSorted(ProcessEntity.class)
            .stream().filter(e -> e.getName().equals("DrainTank")).findFirst().orElse(null));
        final ProcessEntityView view = ImeStart.onEdt(() -> (ProcessEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(process, GrainTab.SCHEDULE));
        ScheduleView schedule = ImeStart.onEdt(() -> ImeStart.find(view.getTabbedPane(), ScheduleView.class));
        assertNotNull(schedule);
        assertEquals(valviza.schedule.GstTaskType.CONTINUE,
            ImeStart.onEdt(() -> schedule.getModel().getRootTask().getTasks().get(0).getTaskType()));

        ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class).showView(process, GrainTab.SOLUTION_PARAMETERS));
        // Solver lists load asynchronously, so without this wait both the DASOLV assertion and the
        // table lookup below would race the load.
        ImeStart.waitFor(() -> SolverSpecification.isReady() ? Boolean.TRUE : null);
        assertTrue(SolverSpecification.getSolversOfType(
            valviza.gpromskit.models.common.SolverType.DAE_SOLVER).contains("DASOLV"));
        // The table must be found and also be showing; returning null keeps the wait going while
        // the tab is still being laid out.
        SPETreeTable table = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            SPETreeTable t = ImeStart.find(view.getTabbedPane(), SPETreeTable.class);
            return t != null && t.isShowing() ? t : null;
        }));
        assertTrue(ImeStart.onEdt(() -> table.getRowCount()) > 0);

        assertFalse(process.isIncludingSpecifications());
        ImeStart.onEdt(() -> {
            process.linkUnitSpecifications();
            return null;
        });
        assertTrue(process.isIncludingSpecifications());
    }

    /** Opens a copy of an installed example project, in a new folder. */
    public static Project openExample(String name) throws Exception
    {
        // Every call copies into a fresh temporary folder, so the file under stubs/home/examples
        // is never opened or changed itself. That folder path is relative to the working
        // directory. REPLACE_EXISTING only matters if the new folder already holds the file.
        File dir = Files.createTempDirectory("example").toFile();
        File file = new File(dir, name + ".gPJ");
        try (InputStream in = Files.newInputStream(new File("stubs/home/examples/" + name + ".gPJ").toPath())) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The open runs in the background, so the session is polled for the project under the
        // given name, the file name without .gPJ.
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        return ImeStart.waitFor(() -> ServiceLocator.get(Session.class).getProject(name));
    }
}
