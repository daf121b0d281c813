/*
 * Creates performed, to-be-designed and design entities in the tank example, writes and parses
 * each one's text through the write helper, then opens each in its editor and reads the parsed
 * experiment back from the entity. Run1 covers a steady-state start, Run2 an explicit initial
 * value with a two-point measurement, Exp1 bounds, a control, a sensor and a measurement using it,
 * and Design1 names Exp1, which is written before it. The shows helper searches an editor's
 * component tree for a table cell holding a name.
 */
package valviza.gpromskit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.gpromskit.models.AbstractMajorEntity;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.gpromskit.models.mv.EquiDistantSampling;
import valviza.gpromskit.models.mv.ExperimentToBeDesigned;
import valviza.gpromskit.models.mv.MeasurementSensor;
import valviza.gpromskit.models.mv.PiecewiseConstantControl;
import valviza.util.ServiceLocator;

/**
 * The performed-experiment, experiment-to-design and experiment design editors open on
 * entities written in the tank example and show what their text says (read back from the object
 * server).
 */
public class ExperimentViewsTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void experimentEditorsShowTheirText() throws Exception
    {
        final Project project = ProcessEntityViewTest.openExample("Tank");
        final ExperimentPerformedEntity run = ImeStart.onEdt(() -> (ExperimentPerformedEntity) project.addNewEntity(project,
            ExperimentPerformedEntity.class, "Run1", "", true));
        write(run, "PROCESS DrainTank\n\nINITIAL_CONDITION\nSTEADY_STATE\n\n");
        final ExperimentPerformedEntity run2 = ImeStart.onEdt(() -> (ExperimentPerformedEntity) project.addNewEntity(project,
            ExperimentPerformedEntity.class, "Run2", "", true));
        // The MEASURE block lists a variable, then time-value rows: here 1.25 at time 0.0 and 0.75
        // at time 10.0.
        write(run2, "PROCESS DrainTank\n\nINITIAL_CONDITION\nT101.Height 2.5\n\nMEASURE\nT101.FlowOut\n0.0 1.25\n10.0 0.75\n\n");
        final ExperimentToDesignEntity exp = ImeStart.onEdt(() -> (ExperimentToDesignEntity) project.addNewEntity(project,
            ExperimentToDesignEntity.class, "Exp1", "", true));
        // Bounded values are read as value : lower : upper. The duration 100.0 : 10.0 : 200.0
        // gives value 100.0 and upper bound 200.0, and the initial height 2.5 : 0.0 : 5.0 gives
        // upper bound 5.0.
        write(exp, "PROCESS DrainTank\n\nEXPERIMENT_DURATION\n100.0 : 10.0 : 200.0\n\nINTERVALS\n1\n100.0 : 10.0 : 200.0\n\n"
            + "INITIAL_CONDITION\nT101.Height 2.5 : 0.0 : 5.0\n\nPIECEWISE_CONSTANT\nT101.Outflow\nINITIAL_PROFILE\n0.5 : 0.0 : 1.0\n\n"
            + "SENSOR\nS1\nCONSTANT_VARIANCE (0.01 : 0.0 : 1.0)\nMEASUREMENT_TIMES\nEQUIDISTANT (5)\n\n"
            + "MEASURE\nT101.FlowOut\nUSE_SENSOR\nS1\n\n");
        final ExperimentDesignEntity design = ImeStart.onEdt(() -> (ExperimentDesignEntity) project.addNewEntity(project,
            ExperimentDesignEntity.class, "Design1", "", true));
        write(design, "DESIGN_CRITERION D_OPTIMAL\n\nEXPERIMENTS_TO_BE_DESIGNED\nExp1\n\n");

        GrainViewManager views = ServiceLocator.get(GrainViewManager.class);
        Object runView = ImeStart.onEdt(() -> views.showView(run));
        assertTrue(String.valueOf(runView), runView instanceof ExperimentPerformedView);
        // The bare STEADY_STATE line under INITIAL_CONDITION is what sets the steady-state flag
        // here.
        assertTrue(ImeStart.onEdt(() -> run.getExperiment().isInitialSteadyState()));
        assertEquals("DrainTank", run.getProcessName());

        // a measurement and an initial condition written in the text are read back and shown in the editor's tables
        Object run2View = ImeStart.onEdt(() -> views.showView(run2));
        assertEquals(2.5, ImeStart.onEdt(() -> run2.getExperiment().getInitialVariable(0).getValue()), 0);
        // getValue(10.0) looks the measurement up by time and returns 0.75, the second row written
        // for T101.FlowOut.
        assertEquals(0.75, run2.getExperiment().getMeasurement("T101.FlowOut").getValue(10.0), 0);
        // The names are searched in table models under the tabbed pane, so this holds only if the
        // editor puts the initial condition and the measured variable into tables.
        assertTrue(ImeStart.onEdt(() -> shows(((ExperimentPerformedView) run2View).getTabbedPane(), "T101.Height")));
        assertTrue(ImeStart.onEdt(() -> shows(((ExperimentPerformedView) run2View).getTabbedPane(), "T101.FlowOut")));

        Object expView = ImeStart.onEdt(() -> views.showView(exp));
        assertTrue(String.valueOf(expView), expView instanceof ExperimentToDesignView);
        assertEquals(100.0, ImeStart.onEdt(() -> exp.getExperiment().getDuration().getValue()), 0);
        assertEquals(200.0, exp.getExperiment().getDuration().getUpperBound(), 0);
        assertEquals("DrainTank", exp.getProcessName());
        // the initial condition, control, sensor and measurement written in the text are read back and shown
        assertEquals(5.0, ImeStart.onEdt(() -> exp.getExperiment().getInitialVariable(0).getBoundedValue().getUpperBound()), 0);
        // Index 0 is the first interval of the piecewise constant profile, and its value comes
        // from INITIAL_PROFILE 0.5 : 0.0 : 1.0.
        assertEquals(0.5, ((PiecewiseConstantControl) exp.getExperiment().getControl("T101.Outflow")).getValue(0), 0);
        assertEquals("S1", exp.getExperiment().getMeasurement("T101.FlowOut").getSensorName());
        // EQUIDISTANT (5) under MEASUREMENT_TIMES becomes an equidistant sampling with a point
        // count of 5 on sensor S1.
        assertEquals(5, ((EquiDistantSampling) exp.getExperiment().getMeasurementSensor("S1").getSampling()).getPointCount());
        assertTrue(ImeStart.onEdt(() -> shows(((ExperimentToDesignView) expView).getTabbedPane(), "T101.Height")));
        assertTrue(ImeStart.onEdt(() -> shows(((ExperimentToDesignView) expView).getTabbedPane(), "T101.Outflow")));
        assertTrue(ImeStart.onEdt(() -> shows(((ExperimentToDesignView) expView).getTabbedPane(), "T101.FlowOut")));

        Object designView = ImeStart.onEdt(() -> views.showView(design));
        assertTrue(String.valueOf(designView), designView instanceof ExperimentDesignView);
        // D_OPTIMAL is read back as the integer criterion 1. The int cast picks the numeric
        // assertEquals overload over the Object one.
        assertEquals(1, (int) ImeStart.onEdt(() -> design.getExperimentDesign().getDesignCriterion()));
        assertEquals("Exp1", design.getExperimentDesign().getExperimentsToBeDesigned().get(0).getName());
    }

    @Test
    public void sensorRemovedByNameInOtherCaseIsGone()
    {
        // a sensor declared as S1 and removed as s1 leaves no entry behind
        final ExperimentToBeDesigned exp = new ExperimentToBeDesigned();
        exp.addMeasurementSensor(new MeasurementSensor("S1"));
        // The sensor is matched by name without regard to case, so the new s1 object removes S1.
        // Both the sensor count and the set of specified sensors end up empty.
        exp.removeMeasurementSensor(new MeasurementSensor("s1"));
        assertEquals(0, exp.getMeasurementSensorCount());
        assertTrue(exp.getSpecifiedSensors().isEmpty());
    }

    /** Whether a table under the component shows the value in one of its cells. */
    private static boolean shows(Container c, String value)
    {
        // Only the children are inspected, not c itself. Each child is searched recursively
        // whether or not it is a table.
        for (Component child : c.getComponents())
        {
            if (child instanceof JTable)
            {
                JTable table = (JTable) child;
                // Rows and columns are read from the table model, so every model cell is seen
                // regardless of how the view sorts, filters or orders them.
                for (int row = 0; row < table.getModel().getRowCount(); row++)
                {
                    for (int column = 0; column < table.getModel().getColumnCount(); column++)
                    {
                        // String.valueOf turns a null cell into the text "null", so empty cells do
                        // not match these names.
                        if (value.equals(String.valueOf(table.getModel().getValueAt(row, column)))) return true;
                    }
                }
            }
            if (child instanceof Container && shows((Container) child, value)) return true;
        }
        return false;
    }

    /** Types the text into the entity, as its language tab does, and parses it. */
    private static void write(AbstractMajorEntity entity, String text) throws Exception
    {
        // Setting the text, setting the modified flag and parsing run as one event-thread task.
        // The assertion fails the test when parse returns false.
        assertTrue(ImeStart.onEdt(() -> {
            entity.setText(text);
            entity.setModifiedSinceParsed(true);
            return entity.parse(false);
        }));
    }
}
