/*
 * Tests the optimisation editor on entities added to the Tank example project. In the view tests,
 * an optimisation text is written and parsed, the view is opened through GrainViewManager, and its
 * tables are read or edited; the model's getters and the regenerated text are then checked. The
 * helper tableHolds searches a component tree for a JTable cell showing a given value. The last
 * two tests work on controls alone: one edits a binary piecewise-constant profile through a
 * TimeProfileModel table, and one has OptimisationControlFactory build an integer time-invariant
 * control from gPROMS control values.
 */
package valviza.gpromskit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.gPROMS.ControlValues;
import valviza.gPROMS.IntegerBoundedQuantity;
import valviza.gPROMS.TypedQuantity;
import valviza.gPROMS.IOptimisationEntityPackage.OptimisationType;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.opt.IntegerTimeInvariant;
import valviza.gpromskit.models.opt.OptimisationControlFactory;
import valviza.gpromskit.models.opt.PiecewiseConstant;
import valviza.gpromskit.views.opt.ConstraintsPane;
import valviza.gpromskit.views.opt.ControlsPane;
import valviza.gpromskit.views.opt.GeneralPane;
import valviza.gpromskit.views.opt.TimeProfileModel;
import valviza.util.ServiceLocator;

/**
 * The optimisation editor opens on an optimisation written in the tank example, shows what
 * its text says (process, type, horizon, intervals, a control and an end-point constraint in the
 * Controls and Constraints tabs, objective) and writes a changed process and a control interval
 * set in its table back into it, keeping them.
 */
public class OptimisationViewTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void optimisationEditorShowsAndWritesItsText() throws Exception
    {
        final Project project = ProcessEntityViewTest.openExample("Tank");
        final OptimisationEntity opt = ImeStart.onEdt(() -> (OptimisationEntity) project.addNewEntity(project,
            OptimisationEntity.class, "Opt1", "", true));
        assertTrue(ImeStart.onEdt(() -> {
            opt.setText("PROCESS DrainTank\n\nOPTIMISATION_TYPE\nDYNAMIC\n\nHORIZON\n100.0 : 10.0 : 200.0\n\n"
                + "INTERVALS\n1\n100.0 : 10.0 : 200.0\n\nPIECEWISE_CONSTANT\nT101.Outflow\nINITIAL_PROFILE\n0.5 : 0.0 : 1.0\n\n"
                + "ENDPOINT_INEQUALITY\nT101.Height\n0.5 : 2.0\n\nMAXIMISE\nT101.Height\n");
            // The entity is marked as changed since its last parse before parse(false) runs, and
            // parse must report success, since the assertions below read the parsed values.
            opt.setModifiedSinceParsed(true);
            return opt.parse(false);
        }));

        Object view = ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class).showView(opt));
        assertTrue(String.valueOf(view), view instanceof OptimisationView);
        assertEquals("DrainTank", opt.getProcessName());
        // Compared through value(), so the check rests on the enum values rather than on object
        // identity.
        assertEquals(OptimisationType.OT_DYNAMIC.value(), opt.getOptimisationType().value());
        // HORIZON 100.0 : 10.0 : 200.0 gives 200.0 as its upper end, compared with a delta of 0,
        // so it must match exactly.
        assertEquals(200.0, opt.getHorizon().getUpper(), 0);
        assertTrue(opt.isMaximised());
        assertEquals("T101.Height", opt.getObjective());
        assertEquals(1, opt.getIntervals().size());
        // The control's and the constraint's variable names must each show in some cell under
        // their tab; tableHolds walks the whole pane, so the table's position does not matter.
        assertTrue(ImeStart.onEdt(() -> tableHolds(ImeStart.find(((OptimisationView) view).getTabbedPane(),
            ControlsPane.class), "T101.Outflow")));
        assertTrue(ImeStart.onEdt(() -> tableHolds(ImeStart.find(((OptimisationView) view).getTabbedPane(),
            ConstraintsPane.class), "T101.Height")));

        ImeStart.onEdt(() -> {
            // Row 0, column 2 of the first table in the General pane holds the interval's first
            // value: typing 150 there turns 100.0 : 10.0 : 200.0 into the 150.0 : 10.0 : 200.0
            // checked in the text below.
            ImeStart.edit(ImeStart.find(ImeStart.find(((OptimisationView) view).getTabbedPane(), GeneralPane.class),
                JTable.class), 0, 2, "150");
            opt.setProcessName("Other");
            return null;
        });
        String text = ImeStart.onEdt(() -> opt.getText());
        // Besides the two changes, the control and the constraint with its bounds 0.5 : 2.0 must
        // survive the rewrite of the text.
        assertTrue(text, text.startsWith("PROCESS Other") && text.contains("INTERVALS\n1\n150.0 : 10.0 : 200.0")
            && text.contains("PIECEWISE_CONSTANT\nT101.Outflow\n") && text.contains("ENDPOINT_INEQUALITY\nT101.Height\n0.5 : 2.0"));
    }

    /** Whether a table under the component shows the value in a cell. */
    private static boolean tableHolds(Component c, String value)
    {
        // Cells are compared through String.valueOf, so a null cell reads as "null" and numbers
        // match by their printed form, such as 2.0 rather than 2.
        if (c instanceof JTable) {
            JTable table = (JTable) c;
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int column = 0; column < table.getColumnCount(); column++) {
                    if (value.equals(String.valueOf(table.getValueAt(row, column)))) {
                        return true;
                    }
                }
            }
        }
        // Non-containers yield an empty array, which ends the recursion; the search is depth first
        // and stops at the first matching cell anywhere below c.
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            if (tableHolds(child, value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void renamingAConstraintToAnotherOnesNameKeepsBoth() throws Exception
    {
        final Project project = ProcessEntityViewTest.openExample("Tank");
        final OptimisationEntity opt = ImeStart.onEdt(() -> (OptimisationEntity) project.addNewEntity(project,
            OptimisationEntity.class, "OptRename", "", true));
        assertTrue(ImeStart.onEdt(() -> {
            opt.setText("PROCESS DrainTank\n\nOPTIMISATION_TYPE\nDYNAMIC\n\nHORIZON\n100.0 : 10.0 : 200.0\n\n"
                + "INTERVALS\n1\n100.0 : 10.0 : 200.0\n\n"
                + "ENDPOINT_INEQUALITY\nT101.Height\n0.5 : 2.0\n\nENDPOINT_INEQUALITY\nT101.Outflow\n0.1 : 0.9\n\n"
                + "MAXIMISE\nT101.Height\n");
            opt.setModifiedSinceParsed(true);
            return opt.parse(false);
        }));
        Object view = ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class).showView(opt));
        ImeStart.onEdt(() -> {
            // Column 0 of the constraint tables holds the variable name. The first T101.Outflow
            // row found is renamed and the task returns at once; the AssertionError makes a
            // missing row fail the test instead of passing it silently.
            for (JTable table : ImeStart.findAll(ImeStart.find(((OptimisationView) view).getTabbedPane(),
                ConstraintsPane.class), JTable.class)) {
                for (int row = 0; row < table.getRowCount(); row++) {
                    if ("T101.Outflow".equals(table.getValueAt(row, 0))) {
                        table.setValueAt("T101.Height", row, 0);
                        return null;
                    }
                }
            }
            throw new AssertionError("no T101.Outflow row");
        });
        // Renaming to a name already in use must keep both constraints rather than merge or drop
        // one.
        assertEquals(2, opt.getEndPointConstraints().size());
        String text = ImeStart.onEdt(() -> opt.getText());
        // The text still lists T101.Outflow with 0.1 : 0.9, so the clashing name does not take
        // over the second constraint, and T101.Height keeps its own bounds.
        assertTrue(text, text.contains("T101.Height\n0.5 : 2.0") && text.contains("T101.Outflow\n0.1 : 0.9"));
    }

    @Test
    public void editingABinaryControlProfileCellKeepsTheEdit() throws Exception
    {
        final Project project = ProcessEntityViewTest.openExample("Tank");
        final OptimisationEntity opt = ImeStart.onEdt(() -> (OptimisationEntity) project.addNewEntity(project,
            OptimisationEntity.class, "OptBinary", "", true));
        final PiecewiseConstant.Binary control = new PiecewiseConstant.Binary(new ArrayList<>(Arrays.asList(false, false)));
        ImeStart.onEdt(() -> {
            // The JTable is never shown; it only forwards setValueAt to the model, with view and
            // model indices equal. Setting row 0, column 1 to TRUE must change the first profile
            // entry, turning [false, false] into [true, false].
            new JTable(TimeProfileModel.create(opt, control)).setValueAt(Boolean.TRUE, 0, 1);
            return null;
        });
        assertEquals(Arrays.asList(true, false), control.getProfile());
    }

    @Test
    public void aFixedTimeInvariantIntegerControlStaysFixed()
    {
        TypedQuantity value = new TypedQuantity();
        value.IntegerValue(new IntegerBoundedQuantity(3, true, 1, 10));
        ControlValues values = new ControlValues();
        values.InvariantValue(value);
        // The cast requires the factory to build an IntegerTimeInvariant for an invariant integer
        // value. Its initial value must keep the fixed flag and the bounds 1 and 10, printed as "3
        // [1 : 10]".
        IntegerTimeInvariant control = (IntegerTimeInvariant) OptimisationControlFactory.createControl(values);
        assertTrue(control.getInitial().isFixed());
        assertEquals("3 [1 : 10]", control.getInitial().toString());
    }
}
