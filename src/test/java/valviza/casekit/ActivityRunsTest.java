/*
 * Drives the application end to end on one copied two-tank project, which all tests share through
 * static fields set once in openTheProject. Each test adds or finds an entity on the event
 * dispatch thread and starts its activity. It then waits in caseOf for the case the run creates
 * and for its execution driver. assertTankLevel compares the computed level with a local
 * integration of the tank equations, and assertResult checks files imported into the case. Tests
 * run in name order, and later ones rely on it.
 */
package valviza.casekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.caseNamed;
import static valviza.gmb.ImeStart.dialog;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Dialog;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.TimeDomain;
import valviza.casekit.models.TrajectoryGroup;
import valviza.casekit.models.VariableResultsEntity;
import valviza.casekit.views.CaseSettingsView;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.TableOptionPane;
import valviza.gmb.ImeStart;
import valviza.gpromskit.controllers.AbstractActivityAction;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction;
import valviza.gpromskit.models.AbstractMajorEntity;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.InputEntity;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;

/**
 * Running the activities of a two-tank flowsheet (MODEL TwoTanks with its same-named PROCESS):
 * an optimisation over that process through the case settings dialog, an estimation over an experiment
 * of that process, a design of an experiment to be designed, and Run on the MODEL with
 * the projects saved first. Each run makes a case
 * <activity>_yyyyMMdd_HHmmss holding the trajectories the kernel stand-in computed from the input.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActivityRunsTest
{
    /**
     * The open project, shared so that entities one test adds are still there for the tests that
     * follow it in name order.
     */
    private static Project s_Project;
    /**
     * The temporary copy of the project file; the save test reads it back to see what was written.
     */
    private static File s_File;

    @BeforeClass
    public static void openTheProject() throws Exception
    {
        ImeStart.start();
        // A fresh temporary directory per class run, so the copy and anything saved beside it stay
        // apart from the resource.
        File dir = Files.createTempDirectory("activities").toFile();
        s_File = new File(dir, "TwoTanks.gPJ");
        try (InputStream in = ActivityRunsTest.class.getResourceAsStream("TwoTanks.gPJ")) {
            Files.copy(in, s_File.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The project opens in the background, so the session is waited on until it holds a
        // project named TwoTanks.
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(s_File.toURI().toURL());
        s_Project = waitFor(() -> ServiceLocator.get(Session.class).getProject("TwoTanks"));
    }

    /** The preference is kept in the user's preferences: later runs must not save first. */
    @AfterClass
    public static void resetThePreference()
    {
        UserPreferencesLocator.get().putBoolean("activitiesSave", false);
    }

    /**
     * Creates a major entity of the given type and name on the event dispatch thread, sets its
     * text and parses it, failing the test with the entity's name as message when parse returns
     * false.
     */
    private static <T extends AbstractMajorEntity> T add(final Class<T> type, final String name, final String text)
        throws Exception
    {
        return ImeStart.onEdt(() -> {
            T e = type.cast(s_Project.addNewEntity(s_Project, type, name, "", true));
            e.setText(text);
            e.setModifiedSinceParsed(true);
            assertTrue(name, e.parse(false));
            return e;
        });
    }

    /**
     * Finds the case whose name starts with the activity and an underscore, waits for its driver
     * and for it to be released or releasable, then checks the full name: Opt1 must become Opt1_
     * followed by eight digits, an underscore and six digits.
     */
    private static CaseProject caseOf(final String activity) throws Exception
    {
        final CaseProject c = waitFor(() -> caseNamed(activity + "_"));
        // The lambda gives null while the case has no driver and TRUE once it has one; the next
        // line dereferences the driver.
        waitFor(() -> c.getExecutionDriver() != null ? Boolean.TRUE : null);
        c.getExecutionDriver().waitUntilReleasedOrReleasable(200);
        assertTrue(c.getName(), c.getName().matches(activity + "_\\d{8}_\\d{6}"));
        return c;
    }

    /** The case holds the tank's level over the process's 50 s, as the tanks' equations give it from the input. */
    private static void assertTankLevel(final CaseProject c, final String experiment, final String tank) throws Exception
    {
        // A plain run keeps its results at the top of the case; an estimation or design keeps them
        // under the experiment's name. Either group may still be absent, and then the lambda gives
        // null.
        VariableResultsEntity level = waitFor(() -> {
            TrajectoryGroup g = experiment == null ? c.getResults() : c.getSubResults(experiment);
            return g == null ? null : g.getVariableResults("PLANT." + tank + ".LEVEL");
        });
        TimeDomain time = level.getTimeDomain();
        // Index of the last time point, whose time must be the end of the 50 s horizon.
        int last = time.getPointCount() - 1;
        assertEquals(50.0, time.getValue(last), 1e-6);
        // Area * $Level = Inflow - k * SQRT(Level), Area 2, k 0.3; T1 fed 0.4 from 1, T2 fed by T1 from 0.5
        double l1 = 1.0;
        double l2 = 0.5;
        // Explicit Euler from time 0 with a step of 0.0001 s, so 500000 steps reach 50 s. On the
        // first step T1 drains 0.3 * sqrt(1) = 0.3 against an inflow of 0.4, so its level rises by
        // 0.0001 * 0.1 / 2 = 0.000005.
        for (int i = 0; i < 500000; i++) {
            double out1 = 0.3 * Math.sqrt(l1);
            l1 += 0.0001 * (0.4 - out1) / 2.0;
            // T2 is fed out1, computed before l1 moved, so both tanks advance from the same state
            // within a step.
            l2 += 0.0001 * (out1 - 0.3 * Math.sqrt(l2)) / 2.0;
        }
        // Any tank name other than T1 is compared with T2's level. The 1e-3 tolerance absorbs the
        // gap between this fixed-step sum and the value stored in the case.
        assertEquals("T1".equals(tank) ? l1 : l2, level.getValue(last, 0), 1e-3);
    }

    private static String outputText(CaseProject c) throws Exception
    {
        // The execution output is exported to a temporary file and read back with the platform's
        // default charset, giving the run's log as one string.
        File out = File.createTempFile("output", ".txt");
        c.getExecutionOutput().exportFile(out);
        return new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset());
    }

    @Test
    public void optimiseRunsItsProcess() throws Exception
    {
        OptimisationEntity opt = add(OptimisationEntity.class, "Opt1", "PROCESS TwoTanks\n\nOPTIMISATION_TYPE\nDYNAMIC\n\n"
            + "HORIZON\n50.0 : 10.0 : 100.0\n\nMINIMISE\nPlant.T2.Level\n");
        // This call leads to the Optimise settings dialog. The dialog is found by title and
        // confirmed by clicking every button labelled OK.
        AbstractActivityAction.executeActivity(opt, null, true);
        final Dialog settings = waitFor(() -> dialog("Optimise"));
        ImeStart.onEdt(() -> {
            for (JButton b : findAll(settings, JButton.class)) {
                if ("OK".equals(b.getText())) {
                    b.doClick();
                }
            }
            return null;
        });
        CaseProject c = caseOf("Opt1");
        assertTankLevel(c, null, "T2");
        // The output is read once more for the assertion message, so a failure shows the whole
        // log.
        assertTrue(outputText(c), outputText(c).contains("optimisation Opt1"));
        // The optimisation's file comes back into the case results as Opt1.gOPT.txt and still
        // holds the objective variable.
        assertResult(c, MiscFileEntity.class, "Opt1.gOPT.txt", "Plant.T2.Level");
    }

    /** The case's results hold the file the run left under that name, imported with the text given. */
    private static void assertResult(final CaseProject c, final Class<? extends FileEntity> type, final String name,
        final String text) throws Exception
    {
        // findGrain runs on the event dispatch thread and is tried again while it gives null, as
        // the file may not yet be in the results group.
        FileEntity result = waitFor(() -> ImeStart.onEdt(() -> c.getResultsGroup().findGrain(type, name)));
        String imported = ImeStart.onEdt(() -> ((DocumentEntity) result).getText());
        assertTrue(imported, imported.contains(text));
    }

    /**
     * An estimation, its measurement's variance model given by a measurement group, simulates the process of each of
     * its experiments; the case keeps each one's results under its name, the estimation file and the report.
     */
    @Test
    public void estimateRunsEachExperiment() throws Exception
    {
        // Run1 measures T2's level at 0 and 50 s. The estimation names it under EXPERIMENTS, so it
        // must exist and parse first.
        add(ExperimentPerformedEntity.class, "Run1", "PROCESS TwoTanks\n\nMEASURE\nPlant.T2.Level\n0 0.5\n50 0.7\n\n");
        EstimationEntity est = add(EstimationEntity.class, "Est1", "EXPERIMENTS\nRun1\n\nESTIMATE\nPlant.T1.ValveConstant\n0.2 : 0.01 : 1\n\n"
            + "MEASUREMENT_GROUP\n  CONSTANT_VARIANCE (0.01 : 0.001 : 1.0)\n  SENSOR\n    Plant.T2.Level\n\n");
        // Started without a settings dialog, unlike the optimisation.
        ActivitiesRunSelectedAction.executeGrainNonInteractive(est, null);
        CaseProject c = caseOf("Est1");
        assertTankLevel(c, "Run1", "T2");
        assertTrue(outputText(c), outputText(c).contains("for experiment Run1"));
        assertResult(c, MiscFileEntity.class, "Est1.gEST.txt", "MEASUREMENT_GROUP");
        waitFor(() -> ImeStart.onEdt(() -> c.getResultsGroup().findGrain(SavedVariableSetEntity.class, "Est1")));
        // the report holds the valve constant the run used, the process's 0.3
        assertResult(c, XMLReportEntity.class, "Est1_Report", "<Parameter Name=\"Plant.T1.ValveConstant\">\n      <Value>0.3</Value>");
    }

    /** A design simulates the process of each experiment to be designed; the case keeps each one's results under its name. */
    @Test
    public void designRunsEachExperiment() throws Exception
    {
        // An experiment to be designed needs only its process, and Des1 refers to it by name.
        add(ExperimentToDesignEntity.class, "Plan1", "PROCESS TwoTanks\n\n");
        ExperimentDesignEntity des = add(ExperimentDesignEntity.class, "Des1", "EXPERIMENTS_TO_BE_DESIGNED\nPlan1\n\n");
        ActivitiesRunSelectedAction.executeGrainNonInteractive(des, null);
        CaseProject c = caseOf("Des1");
        assertTankLevel(c, "Plan1", "T2");
        assertTrue(outputText(c), outputText(c).contains("for experiment Plan1"));
    }

    /** Run on a MODEL runs its same-named PROCESS, the modified project saved first as the preference asks. */
    @Test
    public void runOnTheModelSavesTheProjectFirst() throws Exception
    {
        // Set before the run so the action saves modified projects first; resetThePreference
        // clears it after the class.
        UserPreferencesLocator.get().putBoolean("activitiesSave", true);
        ModelEntity model = ImeStart.onEdt(() -> {
            // Marking the project modified makes sure there is something to save, so the
            // isModified check afterwards can show that the save took place.
            s_Project.setModified();
            return s_Project.findGrain(ModelEntity.class, "TwoTanks");
        });
        ActivitiesRunSelectedAction.executeGrainNonInteractive(model, null);
        CaseProject c = caseOf("TwoTanks");
        assertTankLevel(c, null, "T1");
        assertFalse(s_Project.isModified());
        String saved = new String(Files.readAllBytes(s_File.toPath()), Charset.defaultCharset());
        // Opt1 was added only in memory by optimiseRunsItsProcess, which runs earlier in name
        // order. Finding it in the file shows the project was written to disk.
        assertTrue(saved, saved.contains("Opt1"));
    }

    /**
     * Simulates the process through its case settings dialog as the user would: names the case (unless null),
     * ticks or clears each of the boxes, enters the reporting interval and presses OK.
     */
    private static void simulateWith(final ProcessEntity process, final String name, final String interval,
        final String... boxes)
        throws Exception
    {
        // Same entry point as the optimisation, here leading to the Simulate dialog; the option
        // pane is looked up inside that dialog once it appears.
        AbstractActivityAction.executeActivity(process, null, true);
        final TableOptionPane pane = waitFor(() -> {
            Dialog d = dialog("Simulate");
            return d == null ? null : ImeStart.find(d, TableOptionPane.class);
        });
        ImeStart.onEdt(() -> {
            if (name != null) {
                // the case name is the first row
                ((JTextField) pane.getFieldEditorComponent(0)).setText(name);
            }
            // Each named box is clicked once, so it flips from whatever state the dialog kept from
            // the previous run. The enabled check fails the test instead of letting a click on a
            // disabled box do nothing.
            for (String box : boxes) {
                JCheckBox check = (JCheckBox) pane.getFieldEditorComponent(box);
                assertTrue(box, check.isEnabled());
                check.doClick();
            }
            ((JTextField) pane.getFieldEditorComponent(CaseSettingsView.REPORTING_INTERVAL_FIELD)).setText(interval);
            for (JButton b : findAll(pane, JButton.class)) {
                if ("OK".equals(b.getText())) {
                    b.doClick();
                }
            }
            return null;
        });
    }

    /** The settings changed in the dialog reach the run and its case; runs last, as the dialog keeps them for later runs. */
    @Test
    public void simulateFollowsItsCaseSettings() throws Exception
    {
        // SaveRun is a process already in the copied project file; nothing is added for it.
        ProcessEntity process = ImeStart.onEdt(() -> s_Project.findGrain(ProcessEntity.class, "SaveRun"));
        // reporting every 2.5 s, no problem description, the licence held, the execution directory kept
        simulateWith(process, null, "2.5", CaseSettingsView.INPUT_FIELD, CaseSettingsView.RELEASE_FIELD,
            CaseSettingsView.DIR_FIELD);
        final CaseProject first = caseOf("SaveRun");
        // Five reporting points with the 2.5 s interval show that the interval entered reached the
        // run.
        assertEquals(5, first.getResults().getVariableResults("PLANT.T1.LEVEL").getTimeDomain().getPointCount());
        // The input box was toggled in this run, so the case keeps no problem description, but it
        // still keeps the process entity.
        assertTrue(first.getMatchingDescendants(InputEntity.class).isEmpty());
        assertFalse(first.getMatchingDescendants(ProcessEntity.class).isEmpty());
        assertFalse(first.getExecutionDriver().isReleased());
        // The kept execution directory sits beside the project file under the case's name, with
        // the set the run saved at save/Final.gSTORE.
        assertTrue(new File(s_File.getParentFile(), first.getName() + "/save/Final.gSTORE").isFile());

        // the source project holds the set the run saves
        final SavedVariableSetEntity kept = ImeStart.onEdt(() -> {
            ((GpromsProject) s_Project).addNewEntity(s_Project,
                first.findGrain(SavedVariableSetEntity.class, "Final").toXMLString(WriteContext.COPY_CONTEXT), false);
            return s_Project.findGrain(SavedVariableSetEntity.class, "Final");
        });

        // again, named, deleting the previous case, without results or entities, with the problem description,
        // releasing and not updating the source project's set
        simulateWith(process, "SaveRunAgain", "2.5", CaseSettingsView.DEL_PREV_FIELD, CaseSettingsView.RESULTS_FIELD,
            CaseSettingsView.GRMS_FIELD, CaseSettingsView.ENTITIES_FIELD, CaseSettingsView.INPUT_FIELD,
            CaseSettingsView.RELEASE_FIELD, CaseSettingsView.UPDATE_FIELD);
        final Session session = ServiceLocator.get(Session.class);
        // Gives TRUE only once the first case has left the session, which the delete-previous box
        // asks for.
        waitFor(() -> session.getProjects().contains(first) ? null : Boolean.TRUE);
        final CaseProject second = (CaseProject) waitFor(() -> session.getProject("SaveRunAgain"));
        waitFor(() -> second.getExecutionDriver().isReleased() ? Boolean.TRUE : null);
        // With results cleared the case has no results group at all, and with entities cleared it
        // keeps no process entity.
        assertEquals(null, second.getResults());
        assertTrue(second.getMatchingDescendants(ProcessEntity.class).isEmpty());
        assertFalse(second.getMatchingDescendants(InputEntity.class).isEmpty());
        assertTrue(second.findGrain(SavedVariableSetEntity.class, "Final") != null);
        // Compared by identity, not equality: with the update box clicked, the source project
        // still holds the very object stored in kept.
        assertTrue(s_Project.findGrain(SavedVariableSetEntity.class, "Final") == kept);

        // results again, the schedule ignored: the run only initialises
        simulateWith(process, "SaveRunInitial", "2.5", CaseSettingsView.RESULTS_FIELD, CaseSettingsView.IGNORE_SCHEDULE_FIELD);
        final CaseProject third = (CaseProject) waitFor(() -> session.getProject("SaveRunInitial"));
        waitFor(() -> third.getExecutionDriver().isReleased() ? Boolean.TRUE : null);
        TimeDomain time = third.getResults().getVariableResults("PLANT.T1.LEVEL").getTimeDomain();
        assertEquals(1, time.getPointCount());
        assertEquals(0.0, time.getValue(0), 0);
    }
}
