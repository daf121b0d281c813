/*
 * Starts the IDE once, opens the tank example, adds a performed experiment and an estimation,
 * writes and parses their text, then opens the estimation through the view manager and checks the
 * parsed estimation model. Entity creation, text changes, parsing and view opening all run through
 * ImeStart.onEdt. The experiment Run1 is written and parsed before the estimation that names it.
 */
package valviza.gpromskit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.mv.MeasureGroup;
import valviza.util.ServiceLocator;

/**
 * The estimation editor opens on an estimation written in the tank example and shows its
 * experiments (one ignored) as the text lists them, and its measurement group with the group's
 * variance model and sensor as the server reads them back.
 */
public class EstimationViewTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void estimationEditorShowsItsExperiments() throws Exception
    {
        final Project project = ProcessEntityViewTest.openExample("Tank");
        final ExperimentPerformedEntity run = ImeStart.onEdt(() -> (ExperimentPerformedEntity) project.addNewEntity(project,
            ExperimentPerformedEntity.class, "Run1", "", true));
        final EstimationEntity est = ImeStart.onEdt(() -> (EstimationEntity) project.addNewEntity(project,
            EstimationEntity.class, "Est1", "", true));
        assertTrue(ImeStart.onEdt(() -> {
            run.setText("PROCESS DrainTank\n\n");
            run.setModifiedSinceParsed(true);
            est.setText("EXPERIMENTS\nRun1\n[Run2]\n\nMEASUREMENT_GROUP\n  CONSTANT_VARIANCE (0.01 : 0.001 : 1.0)\n"
                + "  SENSOR\n    T101.Height\n\n");
            est.setModifiedSinceParsed(true);
            // Because of &&, the estimation is parsed only when the experiment parsed, and the
            // assertion fails if either parse returns false.
            return run.parse(false) && est.parse(false);
        }));

        Object view = ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class).showView(est));
        assertTrue(String.valueOf(view), view instanceof EstimationView);
        // The list has two entries even though no Run2 entity is created, because the bracketed
        // [Run2] line still counts as an experiment.
        assertEquals(2, (int) ImeStart.onEdt(() -> est.getEstimation().getPerformedExperiments().size()));
        assertEquals("Run1", est.getEstimation().getPerformedExperiments().get(0).getName());
        assertFalse(est.getEstimation().getPerformedExperiments().get(0).isIgnored());
        // The brackets around Run2 mark the second entry as ignored, while Run1, written without
        // them, is not.
        assertTrue(est.getEstimation().getPerformedExperiments().get(1).isIgnored());
        MeasureGroup group = est.getEstimation().getMeasureGroup(0);
        // The variance model's string form gives back the bracketed triple exactly as it appears
        // in the text.
        assertEquals("CONSTANT_VARIANCE (0.01 : 0.001 : 1.0)", group.getVarianceModel().toString());
        assertEquals("T101.Height", group.getSensorReference(0).getSensor());
    }
}
