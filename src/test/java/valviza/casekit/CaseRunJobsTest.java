/*
 * Drives the application end to end. Class setup opens the TwoTanks project, copied from test
 * resources into a temporary folder, runs its model, and keeps the resulting case in s_Case for
 * the tests that read trajectories, output, tables and CSV. A second run, LongRun, is started
 * lazily by interruptedLongRun and interrupted once; s_LongCase shares it with the diagnostics and
 * release tests. The name-ascending method order matters: the diagnostics tests sort before
 * releaseKernelKeepsTheCaseOpen, so they use the stopped case before its kernel is released. Swing
 * work goes through ImeStart.onEdt, and results that arrive later are polled with waitFor.
 */
package valviza.casekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.caseNamed;
import static valviza.gmb.ImeStart.dialog;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import valviza.casekit.controllers.CreateGpromsProjectAction;
import valviza.casekit.exporttocsv.BadRangeException;
import valviza.casekit.exporttocsv.ExportToCSVRunnable;
import valviza.casekit.exporttocsv.ExportToCSVSettings;
import valviza.casekit.exporttocsv.ExportToCSVUtil;
import valviza.casekit.exporttocsv.ValueRange;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.MessageStoreConverter;
import valviza.casekit.models.TimeDomain;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.casekit.controllers.ReleaseLicenceAction;
import valviza.casekit.controllers.ViewDiagnosticsConsoleAction;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.casekit.views.DiagnosticsConsole;
import valviza.casekit.views.trajectory.VariableResultsView;
import valviza.commonkit.AbstractProjectKit;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.util.ProgressReporter;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.gui.ActionRegister;

/**
 * Running an activity and working with its case: a two-tank flowsheet (MODEL TwoTanks with its
 * same-named PROCESS) run through the kernel stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CaseRunJobsTest
{
    /**
     * The source project opened in setup; entity() and the auto-update check in the diagnostics
     * save test read it.
     */
    private static Project s_Project;
    /**
     * The case made by the setup run of MODEL TwoTanks, read by most tests.
     */
    private static CaseProject s_Case;
    /**
     * Null until interruptedLongRun first runs; kept so that LongRun is run and interrupted only
     * once per class.
     */
    private static CaseProject s_LongCase;
    /**
     * Captured right after the interrupt, before any test can release the kernel, so
     * interruptStopsTheRunAndKeepsTheModel checks that moment whatever order the tests run in.
     */
    private static boolean s_RetainedAfterInterrupt;

    @BeforeClass
    public static void runTheModel() throws Exception
    {
        ImeStart.start();
        File dir = Files.createTempDirectory("cases").toFile();
        File file = new File(dir, "TwoTanks.gPJ");
        // The resource sits beside this class in the same package; opening takes a URL, so the
        // resource is first copied to a file in a new temporary folder.
        try (InputStream in = CaseRunJobsTest.class.getResourceAsStream("TwoTanks.gPJ")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Opening runs in the background, so the project is then polled for by name in the session
        // until it appears.
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        s_Project = waitFor(() -> ServiceLocator.get(Session.class).getProject("TwoTanks"));
        // Run on a MODEL runs its same-named PROCESS, with the settings of the previous run.
        s_Case = run(entity(ModelEntity.class, "TwoTanks"), "TwoTanks_");
        // Blocks, passing 200, until the setup run's execution driver is released or releasable,
        // so tests start from a finished run.
        s_Case.getExecutionDriver().waitUntilReleasedOrReleasable(200);
    }

    /**
     * Scans the source project's entities of the given type for an exact name match and returns
     * null when none matches.
     */
    private static <T extends Entity> T entity(Class<T> type, String name)
    {
        for (T e : s_Project.getEntitiesSorted(type)) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Starts the grain's run without dialogs, then waits for the case caseNamed finds by prefix
     * and for its execution driver, so callers can use getExecutionDriver() at once.
     */
    private static CaseProject run(Entity grain, final String prefix) throws Exception
    {
        ActivitiesRunSelectedAction.executeGrainNonInteractive(grain, null);
        final CaseProject c = waitFor(() -> caseNamed(prefix));
        waitFor(() -> c.getExecutionDriver() != null ? Boolean.TRUE : null);
        return c;
    }

    /** The long run, interrupted (the way the Interrupt dialog's "stop, retain model" does). */
    private static synchronized CaseProject interruptedLongRun() throws Exception
    {
        // Only the first caller starts and interrupts LongRun; synchronized keeps two callers from
        // starting two runs.
        if (s_LongCase == null) {
            final CaseProject c = run(entity(ProcessEntity.class, "LongRun"), "LongRun_");
            // The interrupt waits until the output shows integration has begun, so it lands during
            // the run rather than before it.
            waitFor(() -> outputText(c).contains("Integrating from") ? Boolean.TRUE : null);
            // Issued on the event thread, as the dialog action would issue it.
            ImeStart.onEdt(() -> {
                c.getExecutionDriver().interrupt();
                return null;
            });
            c.getExecutionDriver().waitUntilReleasedOrReleasable(200);
            // True only if the kernel was kept rather than released and diagnostics can be
            // queried, the state the diagnostics tests depend on.
            s_RetainedAfterInterrupt = !c.getExecutionDriver().isReleased()
                    && c.getExecutionDriver().areDiagnosticsAvailable();
            s_LongCase = c;
        }
        return s_LongCase;
    }

    /** A new case <process>_yyyyMMdd_HHmmss holds the trajectories the kernel computed. */
    @Test
    public void runMakesACaseWithTheComputedTrajectories() throws Exception
    {
        // The case name is the prefix, eight digits, an underscore and six digits.
        assertTrue(s_Case.getName(), s_Case.getName().matches("TwoTanks_\\d{8}_\\d{6}"));
        // Results load after the case appears, so this polls until both the results and
        // PLANT.T1.LEVEL exist.
        VariableResultsEntity level = waitFor(() -> s_Case.getResults() == null ? null
                : s_Case.getResults().getVariableResults("PLANT.T1.LEVEL"));
        TimeDomain time = level.getTimeDomain();
        int last = time.getPointCount() - 1;
        // The last time point is the run's end time, 50.
        assertEquals(50.0, time.getValue(last), 1e-6);
        // Area * $Level = Feed - k * SQRT(Level), from Level = 1 with Area 2, Feed 0.4, k 0.3
        double l = 1.0;
        // Explicit Euler with step 0.0001: 500000 steps span 0 to 50. The first step adds
        // 0.0001*(0.4-0.3*1)/2 = 0.000005, and the level then rises toward the steady state where
        // 0.3*sqrt(l) = 0.4, about 1.78.
        for (int i = 0; i < 500000; i++) {
            l += 0.0001 * (0.4 - 0.3 * Math.sqrt(l)) / 2.0;
        }
        // The 1e-3 tolerance allows for the kernel's integrator differing from this fixed-step
        // estimate.
        assertEquals(l, level.getValue(last, 0), 1e-3);
        // Point 0 holds the initial condition, Level = 1.
        assertEquals(1.0, level.getValue(0, 0), 1e-6);
    }

    /** The execution output holds the run's message groups and exports to text. */
    @Test
    public void executionOutputExportsToText() throws Exception
    {
        String text = outputText(s_Case);
        assertTrue(text, text.contains("Selecting TwoTanks"));
        assertTrue(text, text.contains("Execution of PROCESS TwoTanks completed successfully at time 50.0"));

        // An old (version 1) group file of lines 0-10 holding 1-5 holding 2-3, then 6-8: once 1-5
        // has ended, 6-8 converts as a child of 0-10 (group 0).
        File v1 = File.createTempFile("groups", ".grp");
        File v3 = File.createTempFile("groups", ".grp");
        // The file is eight ints read as start/end line pairs: 0-10, 1-5, 2-3, 6-8.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(v1))) {
            for (int line : new int[] {0, 10, 1, 5, 2, 3, 6, 8}) {
                out.writeInt(line);
            }
        }
        MessageStoreConverter.convertGrpFile1_3(v1, v3);
        try (DataInputStream in = new DataInputStream(new FileInputStream(v3))) {
            // Skips 12 + 3*12 = 48 bytes and expects group index 0 next, the parent the comment
            // above gives for 6-8.
            in.skipBytes(12 + 3 * 12);
            assertEquals(0, in.readInt());
        }
    }

    /** The variable's Table tab holds the computed trajectory (copied as text); its Graph tab draws it. */
    @Test
    public void variableShowsTheComputedTableAndGraph() throws Exception
    {
        final VariableResultsEntity level = s_Case.getResults().getVariableResults("PLANT.T2.LEVEL");
        // showView runs on the event thread; the view it returns for the table tab is cast to the
        // variable results view.
        final VariableResultsView view = ImeStart.onEdt(
                () -> (VariableResultsView) ServiceLocator.get(GrainViewManager.class).showView(level, GrainTab.TABLE));
        ImeStart.onEdt(() -> {
            // Finds Copy Table by its display name and fires it with a null event; the clipboard
            // read below then holds the table as text.
            for (Action a : view.getActions(GrainTab.TABLE)) {
                if ("Copy Table".equals(a.getValue(Action.NAME))) {
                    a.actionPerformed(null);
                }
            }
            return null;
        });
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // One row per time point, tab-separated, with time first. If last is 50, there must be 51
        // rows, and the final row's second field is the end value.
        String[] rows = copied.trim().split("\n");
        int last = level.getTimeDomain().getPointCount() - 1;
        assertEquals(copied, last + 1, rows.length);
        assertTrue(copied, rows[rows.length - 1].startsWith("50"));
        double value = Double.parseDouble(rows[rows.length - 1].split("\t")[1].trim());
        assertEquals(level.getValue(last, 0), value, 1e-4);
        // Only checks that the graph panel has built a graph; what it draws is not compared.
        assertNotNull(ImeStart.onEdt(() -> view.getGraphPanel().getGraph()));
    }

    /** An interrupted run stops, keeping the model for the diagnostics. */
    @Test
    public void interruptStopsTheRunAndKeepsTheModel() throws Exception
    {
        // Starts and interrupts LongRun on first use; the retention flag was captured at that
        // moment.
        CaseProject c = interruptedLongRun();
        assertTrue(s_RetainedAfterInterrupt);
        String text = outputText(c);
        assertTrue(text, text.contains("INTERRUPTED by user!"));
    }

    /** Release Kernel on the selected stopped case frees its kernel; the case stays open. */
    @Test
    public void releaseKernelKeepsTheCaseOpen() throws Exception
    {
        final CaseProject c = interruptedLongRun();
        // Selected again on each try: a case that another run opens may take the selection.
        waitFor(() -> ImeStart.onEdt(() -> {
            ServiceLocator.get(SessionView.class).expandSelectAndScrollGrain(c.getExecutionOutput());
            ServiceLocator.get(SessionView.class).updateActiveGrainsFromTree();
            // The action is enabled only for a suitable selection; if it is not enabled, the next
            // poll reselects the grain and tries again.
            if (ReleaseLicenceAction.instance().isEnabled()) {
                ReleaseLicenceAction.instance().actionPerformed(null);
            }
            return c.getExecutionDriver().isReleased() ? Boolean.TRUE : null;
        }));
        // The case remaining in the session shows that releasing the kernel did not close it.
        assertTrue(ServiceLocator.get(Session.class).getProjects().contains(c));
    }

    /** Run Again repeats the most recent run (listed first, numbered, in the recent runs) as a new case. */
    @Test
    public void activitiesRunLastRepeatsTheLastRun() throws Exception
    {
        // Entry 0 of the previous runs is the most recent one, so activity is the name Run Again
        // will repeat.
        final String activity = AbstractProjectKit.getRunRegistrarInstance().getPreviousRuns().get(0).activityName;
        // Counts existing cases first, since earlier runs may already have left cases with this
        // prefix.
        final int before = casesOf(activity);
        ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("activitiesRunLast").actionPerformed(
                    new java.awt.event.ActionEvent(s_Case, 0, "activitiesRunLast"));
            return null;
        });
        // Passes once one more case of that activity has appeared.
        waitFor(() -> casesOf(activity) > before ? Boolean.TRUE : null);
    }

    private static int casesOf(String activity)
    {
        // Counts session projects that are cases named activity plus "_". The underscore excludes
        // activities whose names only begin with activity: TwoTanksX_ does not match TwoTanks_.
        int n = 0;
        for (Project p : ServiceLocator.get(Session.class).getProjects()) {
            if (p instanceof CaseProject && p.getName().startsWith(activity + "_")) {
                n++;
            }
        }
        return n;
    }

    /** The diagnostics console of a stopped case (run before releaseKernelKeepsTheCaseOpen releases it) answers qv from the kernel and refuses an unknown command. */
    @Test
    public void diagnosticsConsoleQueriesTheKernel() throws Exception
    {
        final CaseProject c = interruptedLongRun();
        final ComponentView<?> view = ImeStart.onEdt(() -> (ComponentView<?>) ServiceLocator.get(GrainViewManager.class)
                .showView(c.getExecutionOutput(), GrainTab.OUTPUT));
        // The console is found by type inside the output view's component tree.
        final DiagnosticsConsole console = ImeStart.onEdt(() -> find(view.getContainer(), DiagnosticsConsole.class));
        // With that view active, the Diagnostics Console menu item is shown.
        assertFalse(ImeStart.onEdt(() -> {
            ServiceLocator.get(GrainViewManager.class).changeActiveView(view);
            for (Action a : CaseProjectKit.getInstance().getActions()) {
                if (a instanceof ViewDiagnosticsConsoleAction) {
                    return ((ViewDiagnosticsConsoleAction) a).hideFromMenu();
                }
            }
            return Boolean.TRUE;
        }));
        ImeStart.onEdt(() -> {
            // Both commands are sent in one event-thread task; the wait below is for the frob
            // reply, and the text is then checked for the qv reply.
            console.issueCommand("qv PLANT.T1.LEVEL");
            console.issueCommand("frob");
            return null;
        });
        waitFor(() -> outputText(c).contains("Invalid command: frob") ? Boolean.TRUE : null);
        String text = outputText(c);
        // (?s) lets .* cross line breaks, so the qv reply may sit anywhere in the multi-line
        // output.
        assertTrue(text, text.matches("(?s).*Variable \\d+: .*appears in equation.*"));
    }

    /** A set the kernel saves is imported into the case; saving it again asks before replacing it. */
    @Test
    public void diagnosticsSaveImportsTheSetAskingBeforeReplacing() throws Exception
    {
        final CaseProject c = interruptedLongRun();
        final ComponentView<?> view = ImeStart.onEdt(() -> (ComponentView<?>) ServiceLocator.get(GrainViewManager.class)
                .showView(c.getExecutionOutput(), GrainTab.OUTPUT));
        final DiagnosticsConsole console = ImeStart.onEdt(() -> find(view.getContainer(), DiagnosticsConsole.class));
        ImeStart.onEdt(() -> {
            // The first save creates set Final in the case; waiting for it means the second save
            // meets an existing name and raises the replace question.
            console.issueCommand("save Final");
            return null;
        });
        waitFor(() -> c.findGrain(SavedVariableSetEntity.class, "Final"));
        ImeStart.onEdt(() -> {
            console.issueCommand("save Final");
            return null;
        });
        // The replace question is a dialog titled Import File; Yes is clicked to replace the set.
        final Dialog ask = waitFor(() -> dialog("Import File"));
        ImeStart.onEdt(() -> {
            for (JButton b : findAll(ask, JButton.class)) {
                if ("Yes".equals(b.getText())) {
                    b.doClick();
                }
            }
            return null;
        });
        // Waits until the dialog has closed before the source project is changed.
        waitFor(() -> ask.isShowing() ? null : Boolean.TRUE);
        // Auto-update: the source project's set of that name is replaced by the one a run's SAVE task writes.
        final SavedVariableSetEntity kept = ImeStart.onEdt(() -> {
            ((GpromsProject) s_Project).addNewEntity(s_Project,
                    c.findGrain(SavedVariableSetEntity.class, "Final").toXMLString(WriteContext.COPY_CONTEXT), false);
            // kept is the source project's own Final, added from the case's set through its XML
            // copy.
            return s_Project.findGrain(SavedVariableSetEntity.class, "Final");
        });
        assertNotNull(kept);
        // SaveRun's SAVE task writes a set named Final again.
        CaseProject saved = run(entity(ProcessEntity.class, "SaveRun"), "SaveRun_");
        saved.getExecutionDriver().waitUntilReleasedOrReleasable(200);
        assertNotNull(waitFor(() -> saved.findGrain(SavedVariableSetEntity.class, "Final")));
        // Passes once the project holds a Final that is a different object from kept, showing the
        // set was replaced rather than left in place.
        waitFor(() -> {
            SavedVariableSetEntity now = s_Project.findGrain(SavedVariableSetEntity.class, "Final");
            return now != null && now != kept ? Boolean.TRUE : null;
        });
    }

    /** The CSV export writes the ticked variable's computed values in the set range; a bad range is refused. */
    @Test
    public void csvExportWritesTheRangeAndRefusesABadOne() throws Exception
    {
        VariableResultsEntity level = s_Case.getResults().getVariableResults("PLANT.T1.LEVEL");
        try {
            // The case's time runs from 0 to 50, so 60:70 lies wholly outside it and must throw
            // BadRangeException.
            new ValueRange("60:70", level.getTimeDomain());
            throw new AssertionError("bad range accepted");
        } catch (BadRangeException expected) {
            // refused
        }
        ExportToCSVSettings settings = new ExportToCSVSettings();
        // Settings are keyed by the variable's path; index 0 of that variable gets range 0:10.
        settings.setSelected(ExportToCSVUtil.getPath(level), true);
        settings.setRange(ExportToCSVUtil.getPath(level), 0, "0:10");
        File out = File.createTempFile("level", ".csv");
        // Runs on this thread with a progress reporter that does nothing and never cancels, so the
        // file is complete when run() returns.
        new ExportToCSVRunnable(out.getPath(), Collections.singletonList(level), null, settings, new ProgressReporter() {
            public void reportProgress(int percent) { }
            public void stopReporting() { }
            public boolean isCancelled() { return false; }
            public void reportSuccessfulCompletion() { }
        }, null).run();
        String csv = new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset());
        assertTrue(csv, csv.contains("PLANT.T1.LEVEL"));
        // The initial value 1 at time 0 falls inside 0:10; either number format is accepted.
        assertTrue(csv, csv.contains("\"1.0\"") || csv.contains("\"1\""));
    }

    /** A project created from the case holds the case's original model and process. */
    @Test
    public void createProjectFromTheCase() throws Exception
    {
        // Creates project FromCase from s_Case; the project appears in the session only after it
        // has loaded.
        CreateGpromsProjectAction.getInstance().doCreateGpromsProject(s_Case, "FromCase", false);
        final Project p = waitFor(() -> ServiceLocator.get(Session.class).getProject("FromCase"));
        // Looked up on the event thread, where the project changes as it loads.
        waitFor(() -> ImeStart.onEdt(() -> p.findGrain(ProcessEntity.class, "TwoTanks")));
        assertNotNull(ImeStart.onEdt(() -> p.findGrain(ModelEntity.class, "TwoTanks")));
    }

    /**
     * Exports the whole execution output to a new temp file and reads it back in the platform
     * charset. Each call therefore sees the output as it stands then, which is why tests poll it
     * inside waitFor.
     */
    private static String outputText(CaseProject c) throws Exception
    {
        File out = File.createTempFile("output", ".txt");
        c.getExecutionOutput().exportFile(out);
        return new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset());
    }
}
