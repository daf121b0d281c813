/*
 * Opens a copied two-tank flowsheet project once, runs its process with results also sent to the
 * outside results viewer, and then checks the views built on the resulting case. The setup keeps
 * that case in a static field that every test reads, so all tests share one run and its results.
 * The unit helper walks the case results by a dotted path and waits until the unit has joined the
 * case. UI work goes through ImeStart.onEdt, and ImeStart.waitFor treats a null result as "not
 * yet" and asks again. Actions are looked up by their Action.NAME through find and run through
 * perform.
 */
package valviza.casekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.casekit.controllers.ClipboardStreamTableAction;
import valviza.casekit.controllers.ViewSourceModelAsAction;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.GrmsManager;
import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.StreamTableResTemplate;
import valviza.casekit.models.VariableResultsEntity;
import valviza.casekit.views.CaseFlowsheetPanel;
import valviza.casekit.views.CaseStreamTablePanel;
import valviza.casekit.views.ProcessUnitView;
import valviza.casekit.views.StreamTableResTemplateView;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.data.TimeSource;
import valviza.data.ui.TimeControl;
import valviza.gmb.ImeStart;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction;
import valviza.gpromskit.flowsheeting.PlotNode;
import valviza.gpromskit.models.GpromsPreferences;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.unitspec.ReportPanel;
import valviza.gpromskit.unitspec.SpecificationPanel;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.SubmenuProvider;

/**
 * Per-unit results, the outside results viewer and the source model of a unit: a two-tank
 * flowsheet (units joined by a Flow stream, a plot of T1's level, a Tank with a specification and
 * a report) run through the kernel stand-in, with its results also sent to the gRMS stand-in.
 */
public class CaseResultsViewsTest
{
    /**
     * The case made by the single run in setup. Tests only read its results and open views on it;
     * none creates another case.
     */
    private static CaseProject s_Case;

    /**
     * The bundled project is copied into a new temporary directory, so opening and running it only
     * touch the copy. The order of steps matters: the gRMS preference and the listening viewer
     * must be in place, and the specifications must be linked, before the process is run. Setup
     * returns only after three things have happened: the case exists, its execution driver is set,
     * and waitUntilReleasedOrReleasable has returned for the argument 200.
     */
    @BeforeClass
    public static void runTheFlowsheet() throws Exception
    {
        ImeStart.start();
        File dir = Files.createTempDirectory("flowsheet").toFile();
        File file = new File(dir, "TankFlowsheet.gPJ");
        try (InputStream in = CaseResultsViewsTest.class.getResourceAsStream("TankFlowsheet.gPJ")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        final Project project = ImeStart.waitFor(() -> ServiceLocator.get(Session.class).getProject("TankFlowsheet"));
        final ProcessEntity process = ImeStart.waitFor(() -> project.findGrain(ProcessEntity.class, "TankFlowsheet"));
        // The case setting "send results to gRMS" comes from this preference; the outside viewer
        // is started and waited for first, so that the run does not race its start.
        UserPreferencesLocator.get().putBoolean(GpromsPreferences.GRMS_RESULTS_PREFERENCE, true);
        ServiceLocator.get(GrmsManager.class).startGrms();
        // Polls by opening a TCP connection to the viewer's external port on the local address. A
        // refused connection throws IOException, which returns null so the wait goes on. A
        // connection that succeeds is closed at once by try-with-resources and ends the wait.
        ImeStart.waitFor(() -> {
            try (Socket s = new Socket(GrmsManager.LOCALHOST_A, ServiceLocator.get(GrmsManager.class).getExternalPort())) {
                return Boolean.TRUE;
            } catch (java.io.IOException notYet) {
                return null;
            }
        });
        // A project file of version 1.x leaves the unit specifications unlinked: link them.
        ImeStart.onEdt(() -> {
            process.linkUnitSpecifications();
            return null;
        });
        // Runs the process with no dialogs. The case it creates is then looked up through
        // ImeStart.caseNamed with TankFlowsheet_.
        ActivitiesRunSelectedAction.executeGrainNonInteractive(process, null);
        s_Case = ImeStart.waitFor(() -> ImeStart.caseNamed("TankFlowsheet_"));
        // The execution driver appears some time after the case, so it is waited for on its own;
        // calling the next line while it is still null would throw.
        ImeStart.waitFor(() -> s_Case.getExecutionDriver() != null ? Boolean.TRUE : null);
        s_Case.getExecutionDriver().waitUntilReleasedOrReleasable(200);
    }

    /**
     * Resolves a dotted path from the case results. For example, LINE.T1 gives LINE and then T1,
     * each looked up with getChildByName. Once a step finds nothing, g stays null for the
     * remaining steps. Null is returned until the match is a ProcessUnit whose project is the
     * case, and that null makes waitFor try again.
     */
    private static ProcessUnit unit(final String path) throws Exception
    {
        return ImeStart.waitFor(() -> {
            Grain g = s_Case.getResults();
            // split takes a regular expression, so the dot is escaped; a bare dot would match
            // every character and leave no names.
            for (String name : path.split("\\.")) {
                g = g == null ? null : g.getChildByName(name);
            }
            // The results join the case tree (and so the case) once the run has shown them.
            return g instanceof ProcessUnit && g.getProject() == s_Case ? (ProcessUnit) g : null;
        });
    }

    /**
     * Reads the system clipboard as text. getData throws if no string flavour is on the clipboard,
     * and the cast relies on the last copy having put a string there.
     */
    private static String copied() throws Exception
    {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /**
     * The unit's topology holds the plot and a time control; its stream table shows the
     * stream at the time chosen there, copies it and exports it, and so does a stream table made
     * from a selected unit; a Tank shows its specification read-only and its report.
     */
    @Test
    public void unitViewsShowTheComputedStreamsPlotsSpecificationAndReport() throws Exception
    {
        // The LINE unit holds the flowsheet with the plot. showView on the event thread opens its
        // view on the topology tab.
        final ProcessUnit line = unit("LINE");
        final ProcessUnitView view = ImeStart.onEdt(
                () -> (ProcessUnitView) ServiceLocator.get(GrainViewManager.class).showView(line, GrainTab.TOPOLOGY));
        final CaseFlowsheetPanel topology = (CaseFlowsheetPanel) view.getTopologyPanel();
        // Selects the first PlotNode among the flowsheet elements and returns it, because Copy
        // Graph acts on the selection. It returns null when the flowsheet holds no plot.
        final PlotNode plot = ImeStart.onEdt(() -> {
            for (Object e : topology.getFlowsheet().getElements()) {
                if (e instanceof PlotNode) {
                    topology.setSelectedItems(Collections.singleton((PlotNode) e));
                    return (PlotNode) e;
                }
            }
            return null;
        });
        // The plot's first descriptor must point at T1's level variable.
        assertEquals("T1.Level", plot.getDescriptors().get(0).path);
        perform(topology.getActions(), "Copy Graph");
        // Copy Graph puts an image, not text, on the clipboard.
        assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));

        // The time control on the topology moves the case to time 10; the stream table follows.
        final TimeSource time = s_Case.getTimeSource();
        // Types 10 into the formatted field inside the TimeControl. postActionEvent then fires the
        // field's action listeners, as pressing Enter does.
        ImeStart.onEdt(() -> {
            JFormattedTextField field = ImeStart.find(ImeStart.find(view.getContainer(), TimeControl.class),
                    JFormattedTextField.class);
            field.setValue(Float.valueOf(10f));
            field.postActionEvent();
            return null;
        });
        // The time source moves after the event, so its time point index is read only once the
        // time value equals 10. That index picks which result value the expected rows are built
        // from.
        final int point = ImeStart.waitFor(() -> ImeStart.onEdt(() -> time.getTimeValue() == 10f ? time.getTimePoint() : null));
        // The expected Flowrate row is built from the run's own results at that point, with second
        // argument 0. The label, a space and a tab come before the value, so the check follows
        // whatever the run computed.
        VariableResultsEntity outflow = s_Case.getResults().getVariableResults("LINE.T1.OUTLET.F");
        final String row = "Flowrate \t" + outflow.getValue(point, 0);
        // Selecting the stream tables tab makes the panel show; it is then found inside the view's
        // container.
        final CaseStreamTablePanel streams = ImeStart.onEdt(() -> {
            view.getTabbedPane().setSelectedTab(GrainTab.STREAM_TABLES);
            return ImeStart.find(view.getContainer(), CaseStreamTablePanel.class);
        });
        perform(streams.getActions(), "Copy Stream Table");
        String table = copied();
        // The copied table has tab-separated labels and values with one row per line. The stream
        // from T1.OUTLET to T2.INLET must be followed directly by the Flowrate row for time 10.
        assertTrue(table, table.contains("From:\tT1.OUTLET\nTo:\tT2.INLET\n" + row + "\n"));

        final File csv = new File(Files.createTempDirectory("streams").toFile(), "Line.csv");
        final Action export = ImeStart.onEdt(() -> find(streams.getActions(), "Export Stream Table..."));
        // The export is queued on the event thread instead of run inside onEdt, because it opens a
        // modal file chooser that would block the call. The test thread then finds the chooser,
        // sets the target file and approves it.
        SwingUtilities.invokeLater(() -> export.actionPerformed(null));
        final JFileChooser chooser = ImeStart.waitFor(() -> ImeStart.find(JFileChooser.class));
        ImeStart.onEdt(() -> {
            chooser.setSelectedFile(csv);
            chooser.approveSelection();
            return null;
        });
        // The file is written after the chooser closes, so the wait lasts until it exists and is
        // non-empty; it is then read as UTF-8.
        String written = ImeStart.waitFor(() -> csv.isFile() && csv.length() > 0
                ? new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8) : null);
        // The CSV must name the stream's source and hold the same value as the copied row, printed
        // with String.valueOf.
        assertTrue(written, written.contains("T1.OUTLET") && written.contains(String.valueOf(outflow.getValue(point, 0))));

        // View Selected as Stream Table on unit T1 adds a stream table result to the unit.
        ImeStart.onEdt(() -> {
            view.getTabbedPane().setSelectedTab(GrainTab.TOPOLOGY);
            // The action works from this selection, unit T1 in the flowsheet.
            topology.setSelectedItems(Collections.singleton(topology.getModelEntity().getUnit("T1")));
            find(topology.getActions(), "View Selected as Stream Table").actionPerformed(null);
            return null;
        });
        // The action's new result is expected under LINE with the name StreamTable001.
        final StreamTableResTemplate selected = (StreamTableResTemplate) line.getChildByName("StreamTable001");
        final StreamTableResTemplateView selectedView = ImeStart.onEdt(
                () -> (StreamTableResTemplateView) ServiceLocator.get(GrainViewManager.class).showView(selected));
        // Runs every clipboard stream-table action of the new view instead of looking one up by
        // name. The copied text must then contain the same Flowrate row as the topology's table.
        ImeStart.onEdt(() -> {
            for (Action a : selectedView.getActions()) {
                if (a instanceof ClipboardStreamTableAction) {
                    a.actionPerformed(null);
                }
            }
            return null;
        });
        table = copied();
        assertTrue(table, table.contains(row));

        // The Tank unit: its specification read-only, its report.
        final ProcessUnitView tank = ImeStart.onEdt(
                () -> (ProcessUnitView) ServiceLocator.get(GrainViewManager.class).showView(unit("LINE.T1")));
        // The specification panel must be present in the T1 view and disabled, since a run's unit
        // is shown read-only.
        final SpecificationPanel spec = ImeStart.onEdt(() -> ImeStart.find(tank.getContainer(), SpecificationPanel.class));
        assertNotNull(spec);
        assertTrue(!ImeStart.onEdt(() -> spec.isEnabled()));
        final ReportPanel report = tank.getReportPanel();
        ImeStart.onEdt(() -> tank.getTabbedPane().setSelectedTab(GrainTab.REPORTS));
        // The report HTML appears later, and the pane may not exist yet; that case reads as an
        // empty string. The wait repeats until both Level and Area are in the text.
        String html = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            String text = report.getHTMLPane() == null ? "" : report.getHTMLPane().getText();
            return text.contains("Level") && text.contains("Area") ? text : null;
        }));
        // A substring match, so any occurrence of 2.0 in the HTML satisfies it.
        assertTrue(html, html.contains("2.0"));
    }

    /** Leaving a unit's report tab and coming back leaves the report panel with the listeners it had. */
    @Test
    public void reportShownAgainKeepsItsListeners() throws Exception
    {
        final ProcessUnit tank = unit("LINE.T1");
        // Counts the report panel's hierarchy listeners the first time the reports tab is shown,
        // then switches three times between topology and reports. If each showing added one
        // listener, the second count would be three higher than the first.
        int[] listeners = ImeStart.onEdt(() -> {
            ProcessUnitView view = (ProcessUnitView) ServiceLocator.get(GrainViewManager.class).showView(tank);
            view.getTabbedPane().setSelectedTab(GrainTab.REPORTS);
            int shown = view.getReportPanel().getHierarchyListeners().length;
            for (int i = 0; i < 3; i++) {
                view.getTabbedPane().setSelectedTab(GrainTab.TOPOLOGY);
                view.getTabbedPane().setSelectedTab(GrainTab.REPORTS);
            }
            return new int[] { shown, view.getReportPanel().getHierarchyListeners().length };
        });
        assertEquals(listeners[0], listeners[1]);
    }

    /** The results of a run with "send results to gRMS" reach the outside viewer, which writes them out. */
    @Test
    public void resultsAreSentToTheOutsideViewer() throws Exception
    {
        // The viewer's output directory. Files for this case start with the case name and an
        // underscore and end in .txt.
        final File dir = GrmsManager.getOutputDir();
        // listFiles returns null when the directory is missing or unreadable, and that is taken as
        // no files. Each candidate is read until one holds a line starting with 20.0 and a tab;
        // until then, null keeps the wait going.
        String text = ImeStart.waitFor(() -> {
            File[] files = dir.listFiles((d, n) -> n.startsWith(s_Case.getName() + "_") && n.endsWith(".txt"));
            for (File f : files == null ? new File[0] : files) {
                String t = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                if (t.contains("\n20.0\t")) {
                    return t;
                }
            }
            return null;
        });
        assertTrue(text, text.contains("LINE.T1.LEVEL"));
        VariableResultsEntity level = s_Case.getResults().getVariableResults("LINE.T2.LEVEL");
        // Uses T2's value at the last time point, which is the point count minus one; for 11
        // points that is index 10. The value is cast to float so its printed form matches the
        // file's, and it must follow a tab in the text.
        assertTrue(text, text.contains("\t" + (float) level.getValue(level.getTimeDomain().getPointCount() - 1, 0)));
    }

    /** View Source Model on a selected unit opens the unit's original model on the chosen tab. */
    @Test
    public void viewSourceModelOpensTheChosenTab() throws Exception
    {
        final ProcessUnit tank = unit("LINE.T1");
        // The View Source Model action is registered behind a selector, and getAction gives the
        // action itself. That action is also a SubmenuProvider, which builds the tab menu.
        final Action action = ((ActionRegister.ActionSelector) ServiceLocator.get(ActionRegister.class)
                .get(ViewSourceModelAsAction.VIEW_SOURCE_MODEL_KEY)).getAction();
        // Selects T1 in the session tree and makes it the active grain. Null is returned until the
        // action reports enabled; only then is its submenu built.
        final JMenu menu = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            ServiceLocator.get(SessionView.class).expandSelectAndScrollGrain(tank);
            ServiceLocator.get(SessionView.class).updateActiveGrainsFromTree();
            return action.isEnabled() ? ((SubmenuProvider) action).createMenu() : null;
        }));
        // Clicks each item titled Interface. getItem gives null for entries that are not menu
        // items, such as separators, hence the check.
        ImeStart.onEdt(() -> {
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item != null && "Interface".equals(item.getText())) {
                    item.doClick();
                }
            }
            return null;
        });
        // The opened view is found through the unit's model entity. It must show a ModelEntity
        // named Tank with the Interface tab selected.
        ComponentView<?> shown = (ComponentView<?>) ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class).getView(tank.getModelEntity()));
        assertTrue(shown.getModel() instanceof ModelEntity);
        assertEquals("Tank", shown.getModel().getName());
        assertEquals("Interface", ImeStart.onEdt(() -> shown.getTabbedPane().getTitleAt(shown.getTabbedPane().getSelectedIndex())));
    }

    /** Fast-forward starts the playback faster; Play then pauses it. */
    @Test
    public void playPausesAFastForwardedPlayback() throws Exception
    {
        final ProcessUnit line = unit("LINE");
        // Fast-forward is taken as the last component of the TimeControl and pressed twice. Then
        // the first toggle button found in the control is pressed. The delay is read before being
        // set back to 0, which leaves the shared time source at delay 0 for later tests.
        int delay = ImeStart.onEdt(() -> {
            TimeSource time = s_Case.getTimeSource();
            ComponentView<?> view = (ComponentView<?>) ServiceLocator.get(GrainViewManager.class).showView(line, GrainTab.TOPOLOGY);
            TimeControl control = ImeStart.find(view.getContainer(), TimeControl.class);
            JButton fastForward = (JButton) control.getComponent(control.getComponentCount() - 1);
            fastForward.doClick();
            fastForward.doClick();
            ImeStart.find(control, JToggleButton.class).doClick();
            int left = time.getPlaybackDelay();
            time.setPlaybackDelay(0);
            return left;
        });
        assertEquals(0, delay);
    }

    /**
     * Returns the first non-null action whose NAME equals the label. When none matches it throws
     * an AssertionError naming the label, so callers never get null.
     */
    private static Action find(Action[] actions, String name)
    {
        for (Action a : actions) {
            if (a != null && name.equals(a.getValue(Action.NAME))) {
                return a;
            }
        }
        throw new AssertionError("no action " + name);
    }

    /**
     * Runs the action on the event thread. It first asserts that the action is enabled, with the
     * action's name as the failure message.
     */
    private static void perform(final Action[] actions, final String name) throws Exception
    {
        ImeStart.onEdt(() -> {
            Action a = find(actions, name);
            assertTrue(name, a.isEnabled());
            a.actionPerformed(null);
            return null;
        });
    }
}
