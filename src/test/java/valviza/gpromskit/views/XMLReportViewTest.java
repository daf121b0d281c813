/*
 * Runs estimation and experiment-design activities on the tank example and on the TankValve
 * project, then checks the report views and the Update with Results action. The helpers divide the
 * work as follows. tank opens the example once for the class. estimation writes and parses
 * experiment Run1 and an estimation over it. run executes an activity non-interactively and waits
 * for its case. runAndImport adds a report resource of this class to that case's results.
 * measurements reads the only variable on a view's measurements tab. updateWithResults clicks the
 * report popup's item and confirms the dialog. Swing state is touched only inside ImeStart.onEdt,
 * and asynchronous results are polled with waitFor.
 */
package valviza.gpromskit.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction;
import valviza.gpromskit.controllers.UpdateWithResultsAction;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.ServiceLocator;

/**
 * The report of an estimation of the tank example, left in the estimation's case, shows as
 * HTML through its stylesheet with a measurements graph tab; "Update with results" writes the
 * estimated value into the estimation as its new initial guess, and into the specification dialog
 * of the flowsheet unit that assigns the estimated variable. The report the kernel stand-in itself
 * leaves in the case does the same with the value its run used, and its measurements tab shows each measured
 * time of the experiment; the report a design leaves shows the points the designed experiment measures.
 */
public class XMLReportViewTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void reportShowsAsHtmlAndUpdatesTheEstimation() throws Exception
    {
        final Project project = tank();
        // Run1 measures T101.Height at times 0 and 50, with values 1.1 and 2.0. The ESTIMATE line
        // gives ValveConstant an initial guess of 0.3 followed by the bounds 0.01 and 1. The
        // measurement group puts a constant variance model on the height sensor.
        final EstimationEntity est = estimation(project, "Est1", "DrainTank", "MEASURE\nT101.Height\n0 1.1\n50 2.0\n\n",
            "T101.ValveConstant\n0.3 : 0.01 : 1\n\n"
            + "MEASUREMENT_GROUP\n  CONSTANT_VARIANCE (0.01 : 0.001 : 1.0)\n  SENSOR\n    T101.Height");
        // The report shown is the Est1.xout resource beside this class, imported as Est1Report
        // into the case the run creates. It is not the report the run itself leaves.
        final XMLReportEntity report = runAndImport(est, "Est1.xout");
        final XMLReportView view = ImeStart.onEdt(() -> (XMLReportView)
            ServiceLocator.get(GrainViewManager.class).showView(report, GrainTab.REPORT));
        String html = ImeStart.onEdt(() -> view.getDisplay().getText());
        // The HTML is the display's text after the stylesheet is applied, and 0.25 is the estimate
        // the imported report holds.
        assertTrue(html, html.contains("T101.ValveConstant") && html.contains("0.25"));
        assertNotNull(view.m_MeasurementsPanel);
        assertTrue(ImeStart.onEdt(() -> view.getTabbedPane().isSelectedGrainTab(GrainTab.REPORT)));

        updateWithResults();
        // The lambda gives the text only once it contains 0.25, the new initial guess. The text
        // must then still name the parameter.
        String text = ImeStart.waitFor(() -> ImeStart.onEdt(() -> est.getText().contains("0.25") ? est.getText() : null));
        assertTrue(text, text.contains("T101.ValveConstant"));

        // the report the kernel left in the case holds the value the run used, the model's default 0.2
        final CaseProject estCase = (CaseProject) report.getProject();
        // The case's own report is named after the activity plus _Report and appears
        // asynchronously, so it is polled.
        final XMLReportEntity own = ImeStart.waitFor(() -> ImeStart.onEdt(() ->
            estCase.getResultsGroup().findGrain(XMLReportEntity.class, "Est1_Report")));
        // selected in the tree first, from another entity's view, as a user does before opening it: the action hears
        // of it when its view opens
        ImeStart.onEdt(() -> {
            ServiceLocator.get(GrainViewManager.class).showView(est);
            ServiceLocator.get(SessionView.class).getActiveGrains().setGrain(own);
            return null;
        });
        final XMLReportView ownView = ImeStart.onEdt(() -> (XMLReportView)
            ServiceLocator.get(GrainViewManager.class).showView(own, GrainTab.REPORT));
        // each measured time of Run1, the height as measured, as simulated (1 m at the start) and the sensor's deviation:
        // the square root of the variance 0.01 * 0.01 the constant variance model's omega gives
        MeasurementsGraphPanel.VariableData height = measurements(ownView, "Run1: T101.Height");
        // The times 0 and 50 and the measured heights 1.1 and 2.0 are exactly the values in Run1's
        // MEASURE block above.
        assertArrayEquals(new double[] {0, 50}, height.m_Time, 1e-9);
        assertArrayEquals(new double[] {1.1, 2.0}, height.m_Meas, 1e-9);
        // Only the first prediction is pinned, to the starting height; the prediction at time 50
        // is only counted.
        assertEquals(2, height.m_Pred.length);
        assertEquals(1.0, height.m_Pred[0], 1e-6);
        assertArrayEquals(new double[] {0.01, 0.01}, height.m_StdDev, 1e-9);
        updateWithResults();
        // After this second update, the ESTIMATE line starts with 0.2 followed by the unchanged
        // lower bound 0.01. The leading newline ties the match to the start of the line.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> est.getText().contains("\n0.2 : 0.01") ? Boolean.TRUE : null));
    }

    /** The report a design leaves in its case shows the designed experiment's points: predicted, no measured values. */
    @Test
    public void designReportShowsTheMeasurementsOfTheExperimentsDesigned() throws Exception
    {
        final Project project = tank();
        final ExperimentToDesignEntity exp = ImeStart.onEdt(() -> (ExperimentToDesignEntity) project.addNewEntity(project,
            ExperimentToDesignEntity.class, "Exp1", "", true));
        final ExperimentDesignEntity des = ImeStart.onEdt(() -> (ExperimentDesignEntity) project.addNewEntity(project,
            ExperimentDesignEntity.class, "Des1", "", true));
        assertTrue(ImeStart.onEdt(() -> {
            // Exp1 measures T101.Height with sensor S1 at EQUIDISTANT (5) times, so five points
            // are expected. The sensor uses the same constant variance model, with 0.01 as its
            // first value, as the estimation test, so each point's deviation is again 0.01.
            exp.setText("PROCESS DrainTank\n\nEXPERIMENT_DURATION\n100.0 : 10.0 : 200.0\n\n"
                + "SENSOR\nS1\nCONSTANT_VARIANCE (0.01 : 0.001 : 1.0)\nMEASUREMENT_TIMES\nEQUIDISTANT (5)\n\n"
                + "MEASURE\nT101.Height\nUSE_SENSOR\nS1\n\n");
            exp.setModifiedSinceParsed(true);
            des.setText("EXPERIMENTS_TO_BE_DESIGNED\nExp1\n\n");
            des.setModifiedSinceParsed(true);
            return exp.parse(false) && des.parse(false);
        }));
        // The design case is complete once run returns, so only the report's appearance in the
        // results group still needs polling.
        final CaseProject desCase = run(des);
        final XMLReportEntity report = ImeStart.waitFor(() -> ImeStart.onEdt(() ->
            desCase.getResultsGroup().findGrain(XMLReportEntity.class, "Des1_Report")));
        final XMLReportView view = ImeStart.onEdt(() -> (XMLReportView)
            ServiceLocator.get(GrainViewManager.class).showView(report, GrainTab.REPORT));
        MeasurementsGraphPanel.VariableData height = measurements(view, "Exp1: T101.Height");
        assertEquals(5, height.m_Time.length);
        // A designed experiment has no measured values, so m_Meas stays null while m_Pred holds
        // all five predictions.
        assertNull(height.m_Meas);
        assertEquals(5, height.m_Pred.length);
        assertArrayEquals(new double[] {0.01, 0.01, 0.01, 0.01, 0.01}, height.m_StdDev, 1e-9);
    }

    /** "Update parameter values in model dialogs" writes the estimate into the dialog of the flowsheet unit. */
    @Test
    public void updateWithResultsSetsTheEstimateInTheUnitsDialog() throws Exception
    {
        // TankValve.gPJ is a class-path resource copied into a fresh temporary folder. Files.copy
        // without options fails if the target already exists, and the new folder rules that out.
        File file = new File(Files.createTempDirectory("plant").toFile(), "TankValve.gPJ");
        try (InputStream in = getClass().getResourceAsStream("TankValve.gPJ")) {
            Files.copy(in, file.toPath());
        }
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        // Opening is asynchronous, so the project, the Plant model and the DrainPlant process are
        // each polled until found.
        final Project project = ImeStart.waitFor(() -> ServiceLocator.get(Session.class).getProject("TankValve"));
        final ModelEntity plant = ImeStart.waitFor(() -> project.findGrain(ModelEntity.class, "Plant"));
        final ProcessEntity process = ImeStart.waitFor(() -> project.findGrain(ProcessEntity.class, "DrainPlant"));
        // A project file of version 1.x leaves the unit specifications unlinked: link them, so
        // the process the kernel runs assigns the valve constant the dialog holds.
        ImeStart.onEdt(() -> {
            process.linkUnitSpecifications();
            return null;
        });
        // The MEASURE text is empty, so Run1 only names the process. The resource imported for the
        // report is EstPlant.xout.
        final XMLReportEntity report = runAndImport(
            estimation(project, "EstPlant", "DrainPlant", "", "Line.T1.ValveConstant\n0.3 : 0.01 : 1"), "EstPlant.xout");
        ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class).showView(report, GrainTab.REPORT));

        updateWithResults();
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            // The unit's specification may still be null while the update runs, which keeps the
            // wait going. The value is looked up against the meta specification of the model T1
            // resolves to in this project.
            UnitSpecification us = plant.getUnit("T1").getSpecification();
            PMAValue value = us == null ? null : us.getValue(
                plant.getUnit("T1").resolveModel(project).getUnitMetaSpecification(), "ValveConstant");
            return value != null && "0.25".equals(value.getScalarValue()) ? Boolean.TRUE : null;
        }));
        // Besides the dialog, the linked process text must carry the assignment with the estimate.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> process.getText().contains("ValveConstant := 0.25") ? Boolean.TRUE : null));
    }

    /**
     * Shared by tests that call tank(); set by the first caller and kept for the rest of the run.
     */
    private static Project s_Tank;

    /** The tank example, opened once for the tests of this class. */
    private static synchronized Project tank() throws Exception
    {
        // The first caller opens the example and later tests reuse it. Entities they add, such as
        // Est1, Run1, Exp1 and Des1, therefore stay in one project, and their names must not
        // clash.
        if (s_Tank == null) {
            s_Tank = ProcessEntityViewTest.openExample("Tank");
        }
        return s_Tank;
    }

    /** The only measured variable the view's measurements tab offers, by its name, and the data it shows of it. */
    private static MeasurementsGraphPanel.VariableData measurements(final XMLReportView view, final String variable)
        throws Exception
    {
        assertNotNull(view.m_MeasurementsPanel);
        // the variable combo is the last of the panel's combos, the table shows the selected variable's data
        final List<JComboBox> combos = ImeStart.onEdt(() -> ImeStart.findAll(view.m_MeasurementsPanel, JComboBox.class));
        final JComboBox<?> variables = combos.get(combos.size() - 1);
        // Exactly one variable must be offered. Its label joins the experiment name and the
        // variable path, as in Run1: T101.Height.
        assertEquals(1, (int) ImeStart.onEdt(variables::getItemCount));
        assertEquals(variable, ImeStart.onEdt(() -> variables.getItemAt(0)));
        // The table's model is cast to VariableData, so the arrays returned are the data the table
        // shows for the selected variable.
        return ImeStart.onEdt(() ->
            (MeasurementsGraphPanel.VariableData) ImeStart.find(view.m_MeasurementsPanel, JTable.class).getModel());
    }

    /** Experiment Run1 of the process, with the measurements given, and the estimation of the parameter over it, parsed. */
    private static EstimationEntity estimation(final Project project, final String name, final String process,
        final String measure, final String estimate) throws Exception
    {
        // Run1 is added under a fixed name, so estimation is called at most once per project in
        // these tests.
        final ExperimentPerformedEntity run = ImeStart.onEdt(() -> (ExperimentPerformedEntity) project.addNewEntity(project,
            ExperimentPerformedEntity.class, "Run1", "", true));
        final EstimationEntity est = ImeStart.onEdt(() -> (EstimationEntity) project.addNewEntity(project,
            EstimationEntity.class, name, "", true));
        assertTrue(ImeStart.onEdt(() -> {
            run.setText("PROCESS " + process + "\n\n" + measure);
            run.setModifiedSinceParsed(true);
            est.setText("EXPERIMENTS\nRun1\n\nESTIMATE\n" + estimate + "\n\n");
            est.setModifiedSinceParsed(true);
            // Both entities must parse. The && skips the estimation's parse if the experiment's
            // parse fails, and the assertion then fails either way.
            return run.parse(false) && est.parse(false);
        }));
        return est;
    }

    /** Runs the estimation and imports the report the kernel leaves in the run's output folder into its case's results. */
    private XMLReportEntity runAndImport(final EstimationEntity est, final String report) throws Exception
    {
        final CaseProject estCase = run(est);
        // The entity name is the estimation's name plus Report, for example Est1Report. That is
        // distinct from Est1_Report, which the kernel leaves in the same group. The report file
        // comes from this class's resources.
        return ImeStart.onEdt(() -> estCase.createFileEntity(estCase.getResultsGroup(),
            XMLReportEntity.class, est.getName() + "Report", getClass().getResource(report)));
    }

    /** Runs the activity and waits until its case is done with the kernel. */
    private static CaseProject run(final Grain activity) throws Exception
    {
        ActivitiesRunSelectedAction.executeGrainNonInteractive(activity, null);
        // The case is found by the activity's name with _ appended. Its execution driver appears
        // only later, so that is polled too before waiting for the release.
        final CaseProject c = ImeStart.waitFor(() -> ImeStart.caseNamed(activity.getName() + "_"));
        ImeStart.waitFor(() -> c.getExecutionDriver() != null ? Boolean.TRUE : null);
        c.getExecutionDriver().waitUntilReleasedOrReleasable(200);
        return c;
    }

    /** Update with Results on the report shown, both boxes ticked, OK. */
    private static void updateWithResults() throws Exception
    {
        // the action follows the active view: the report's popup offers it for an estimation report
        final AbstractButton item = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            XMLReportPanel panel = ImeStart.find(
                ServiceLocator.get(GrainViewManager.class).getActiveView().getComponent(), XMLReportPanel.class);
            // While the action hides itself from menus, the lambda gives null and the wait goes
            // on. The item is looked up in the popup of the report panel in the active view.
            return UpdateWithResultsAction.INSTANCE.hideFromMenu() ? null
                : ImeStart.button(panel.getComponentPopupMenu(), "Update with Results");
        }));
        // The click is queued on the event thread so that this thread stays free to wait for the
        // confirmation dialog by its title and answer it.
        SwingUtilities.invokeLater(item::doClick);
        final Dialog confirm = ImeStart.waitFor(() -> ImeStart.dialog("Confirm update"));
        ImeStart.onEdt(() -> {
            // Every check box is ticked first and OK is clicked after that, so the click applies
            // both choices.
            for (AbstractButton b : ImeStart.findAll(confirm, AbstractButton.class)) {
                if (b instanceof JCheckBox) {
                    b.setSelected(true);
                }
            }
            for (AbstractButton b : ImeStart.findAll(confirm, AbstractButton.class)) {
                if ("OK".equals(b.getText())) {
                    b.doClick();
                }
            }
            return null;
        });
    }
}
