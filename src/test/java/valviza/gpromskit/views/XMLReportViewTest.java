package valviza.gpromskit.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.gmb.ImeStart;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction;
import valviza.gpromskit.controllers.UpdateWithResultsAction;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.util.ServiceLocator;

/**
 * D14: the report of an estimation of the tank example, left in the estimation's case, shows as
 * HTML through its stylesheet with a measurements graph tab; "Update with results" writes the
 * estimated value into the estimation as its new initial guess.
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
        final Project project = ProcessEntityViewTest.openExample("Tank");
        final ExperimentPerformedEntity run = ImeStart.onEdt(() -> (ExperimentPerformedEntity) project.addNewEntity(project,
            ExperimentPerformedEntity.class, "Run1", "", true));
        final EstimationEntity est = ImeStart.onEdt(() -> (EstimationEntity) project.addNewEntity(project,
            EstimationEntity.class, "Est1", "", true));
        assertTrue(ImeStart.onEdt(() -> {
            run.setText("PROCESS DrainTank\n\n");
            run.setModifiedSinceParsed(true);
            est.setText("EXPERIMENTS\nRun1\n\nESTIMATE\nT101.ValveConstant\n0.2 : 0.01 : 1\n\n");
            est.setModifiedSinceParsed(true);
            return run.parse(false) && est.parse(false);
        }));

        ActivitiesRunSelectedAction.executeGrainNonInteractive(est, null);
        final CaseProject estCase = ImeStart.waitFor(() -> ImeStart.caseNamed("Est1_"));
        ImeStart.waitFor(() -> estCase.getExecutionDriver() != null ? Boolean.TRUE : null);
        estCase.getExecutionDriver().waitUntilReleasedOrReleasable(200);

        // the report the kernel leaves in the run's output folder, imported into the case's results
        final XMLReportEntity report = ImeStart.onEdt(() -> estCase.createFileEntity(estCase.getResultsGroup(),
            XMLReportEntity.class, "Est1Report", getClass().getResource("Est1.xout")));
        final XMLReportView view = ImeStart.onEdt(() -> (XMLReportView)
            ServiceLocator.get(GrainViewManager.class).showView(report, GrainTab.REPORT));
        String html = ImeStart.onEdt(() -> view.getDisplay().getText());
        assertTrue(html, html.contains("T101.ValveConstant") && html.contains("0.25"));
        assertNotNull(view.m_MeasurementsPanel);
        assertTrue(ImeStart.onEdt(() -> view.getTabbedPane().isSelectedGrainTab(GrainTab.REPORT)));

        // the action follows the active view: it shows for an estimation report
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> UpdateWithResultsAction.INSTANCE.hideFromMenu() ? null : Boolean.TRUE));
        SwingUtilities.invokeLater(() -> UpdateWithResultsAction.INSTANCE.actionPerformed(null));
        final Dialog confirm = ImeStart.waitFor(() -> ImeStart.dialog("Confirm update"));
        ImeStart.onEdt(() -> {
            ImeStart.find(confirm, AbstractButton.class);
            for (AbstractButton b : ImeStart.findAll(confirm, AbstractButton.class)) {
                if ("OK".equals(b.getText())) {
                    b.doClick();
                }
            }
            return null;
        });
        String text = ImeStart.waitFor(() -> ImeStart.onEdt(() -> est.getText().contains("0.25") ? est.getText() : null));
        assertTrue(text, text.contains("T101.ValveConstant"));
    }
}
