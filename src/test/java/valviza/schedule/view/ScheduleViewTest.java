/*
 * Tests that drive the schedule view of the "DrainTank" process in the Tank example project
 * through its model, action support, graph, palette and dialogs, then check the process text or
 * the Swing state they produce. The project is opened once and kept in a static field, so every
 * test sees the text that earlier tests left behind; the text-editing tests remove each MESSAGE
 * they add. Swing work is passed to ImeStart.onEdt and its result is returned to the test. Steps
 * that open a dialog are posted with SwingUtilities.invokeLater instead, and the dialog is then
 * waited for with ImeStart.waitFor.
 */
package valviza.schedule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.LineBorder;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.common.swing.palette.PaletteItem;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.views.ProcessEntityView;
import valviza.gpromskit.views.ProcessEntityViewTest;
import valviza.schedule.GstActionSupport;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.actions.CopySelectedScheduleTasksAction;
import valviza.schedule.actions.CutSelectedScheduleTasksAction;
import valviza.schedule.actions.EditSelectedScheduleTasksAction;
import valviza.schedule.actions.ExpandCollapseAllAction;
import valviza.schedule.actions.PasteSelectedScheduleTasksAction;
import valviza.schedule.editors.AssignmentTableModel;
import valviza.schedule.editors.GstDialog;
import valviza.schedule.editors.MessagePanel;
import valviza.schedule.palette.SchedulePaletteModel;
import valviza.schedule.model.GstReassignTask;
import valviza.schedule.model.ScheduleParserUtils;
import valviza.schedule.model.TaskPath;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.FormattedJLabel;

/**
 * A task added to the graphical schedule is written into the process text and read back as
 * a task of its kind; deleting it takes it out of the text again. A task dropped from the task
 * palette is filled in through its dialog; copied and pasted it appears twice, cut once again.
 */
public class ScheduleViewTest
{
    /**
     * Runs once before any test, because opening the example and showing views go through
     * ImeStart.
     */
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    /**
     * Null until tank() first opens the example; after that it is the one project that every test
     * shares.
     */
    private static Project s_Tank;

    /** The tank example, opened once for the tests of this class. */
    private static synchronized Project tank() throws Exception
    {
        // The lazy open inside a synchronized method means the example is opened at most once,
        // whichever test asks first.
        if (s_Tank == null) {
            s_Tank = ProcessEntityViewTest.openExample("Tank");
        }
        return s_Tank;
    }

    @Test
    public void addedTaskIsWrittenIntoTheTextAndReadBack() throws Exception
    {
        final Project project = tank();
        // The supplier returns null until a process named DrainTank is present, so waitFor keeps
        // polling until the project has it.
        final ProcessEntity process = ImeStart.waitFor(() -> (ProcessEntity) project.getEntitiesSorted(ProcessEntity.class)
            .stream().filter(e -> e.getName().equals("DrainTank")).findFirst().orElse(null));
        final ProcessEntityView view = ImeStart.onEdt(() -> (ProcessEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(process, GrainTab.SCHEDULE));
        final ScheduleView schedule = ImeStart.onEdt(() -> ImeStart.find(view.getTabbedPane(), ScheduleView.class));
        final GstActionSupport support = schedule.getActionSupport();

        // Parses the MESSAGE line into a task template; it is not yet part of the schedule, so the
        // assertNotNull below only checks the parse.
        final GstTask message = ScheduleParserUtils.createTaskTemplate("MESSAGE \"Half way\"", GstTaskType.MESSAGE);
        assertNotNull(message);
        assertTrue(ImeStart.onEdt(() -> {
            // The root's first child is taken as the CONTINUE task, and the message is inserted
            // after it; insertTask returns whether the insertion happened.
            GstTask continueTask = schedule.getModel().getRootTask().getTasks().get(0);
            return support.insertTask(message, new ScheduleInsertionPoint(continueTask,
                ScheduleInsertionPoint.RelativePlacement.AFTER));
        }));
        // The text is passed as the assertion message, so a failure shows what was actually
        // written.
        assertTrue(process.getText(), process.getText().contains("MESSAGE \"Half way\""));

        // The task is looked up again in the model, because deleteTasksByPath needs a path to the
        // task the model rebuilt from the text, not to the template.
        final GstTask added = ImeStart.onEdt(() -> find(schedule.getModel().getRootTask(), GstTaskType.MESSAGE));
        assertNotNull(added);
        assertTrue(ImeStart.onEdt(() -> support.deleteTasksByPath(Collections.singletonList(new TaskPath(added)))));
        // Checking for any "MESSAGE", not only the added one, relies on DrainTank having no other
        // MESSAGE task.
        assertFalse(process.getText(), process.getText().contains("MESSAGE"));
        // The CONTINUE task that the message was placed after must still be in the model once the
        // message is gone.
        assertEquals(GstTaskType.CONTINUE, ImeStart.onEdt(() -> find(schedule.getModel().getRootTask(),
            GstTaskType.CONTINUE).getTaskType()));
    }

    @Test
    public void taskFromThePaletteIsAddedAndCopiedCutAndPasted() throws Exception
    {
        final Project project = tank();
        final ProcessEntity process = ImeStart.waitFor(() -> (ProcessEntity) project.getEntitiesSorted(ProcessEntity.class)
            .stream().filter(e -> e.getName().equals("DrainTank")).findFirst().orElse(null));
        final ProcessEntityView view = ImeStart.onEdt(() -> (ProcessEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(process, GrainTab.SCHEDULE));
        final ScheduleGraph graph = ImeStart.onEdt(() -> ImeStart.find(view.getTabbedPane(), ScheduleView.class).getGraph());

        // drop the palette's Message item after the CONTINUE task and fill in its dialog
        final Transferable message = ImeStart.onEdt(() -> paletteItem(GstTaskType.MESSAGE).getTransferable());
        ImeStart.onEdt(() -> {
            // Selecting the connector after the last task is what places the dropped palette item
            // at the end of the schedule.
            graph.getSelectionModel().setSelection(lastConnector(graph));
            return null;
        });
        // Posted rather than run through onEdt, because importData opens the GstDialog and waits
        // there until the dialog is closed.
        SwingUtilities.invokeLater(() -> graph.getTransferHandler().importData(new TransferHandler.TransferSupport(graph, message)));
        final GstDialog dialog = ImeStart.waitFor(() -> ImeStart.window(GstDialog.class));
        ImeStart.onEdt(() -> {
            // The first text field inside the MessagePanel holds the message text; OK commits the
            // task into the process.
            ImeStart.find(ImeStart.find(dialog, MessagePanel.class), JTextField.class).setText("Refill");
            button(dialog, "OK").doClick();
            return null;
        });
        // Returning null while the text lacks the message keeps waitFor polling, since the OK
        // click may finish after this line starts.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> process.getText().contains("MESSAGE \"Refill\"") ? Boolean.TRUE : null));

        // copy the message and paste it at the end: two messages; cut one: one message again
        ImeStart.onEdt(() -> {
            // Copy, move the selection to the end connector, then paste: the schedule now holds
            // two identical "Refill" messages.
            graph.getSelectionModel().setSelection(node(graph, GstTaskType.MESSAGE));
            action(graph, CopySelectedScheduleTasksAction.class).actionPerformed(new ActionEvent(graph, 0, "copy"));
            graph.getSelectionModel().setSelection(lastConnector(graph));
            action(graph, PasteSelectedScheduleTasksAction.class).actionPerformed(new ActionEvent(graph, 0, "paste"));
            return null;
        });
        assertEquals(process.getText(), 2, count(process.getText(), "MESSAGE \"Refill\""));
        // node() returns the first MESSAGE in component order, so each cut removes one copy: 2
        // becomes 1 here, then 0 below.
        ImeStart.onEdt(() -> {
            graph.getSelectionModel().setSelection(node(graph, GstTaskType.MESSAGE));
            action(graph, CutSelectedScheduleTasksAction.class).actionPerformed(new ActionEvent(graph, 0, "cut"));
            return null;
        });
        assertEquals(process.getText(), 1, count(process.getText(), "MESSAGE \"Refill\""));
        ImeStart.onEdt(() -> {
            graph.getSelectionModel().setSelection(node(graph, GstTaskType.MESSAGE));
            action(graph, CutSelectedScheduleTasksAction.class).actionPerformed(new ActionEvent(graph, 0, "cut"));
            return null;
        });
        // Counting bare "MESSAGE" also proves that no message with some other text was left
        // behind.
        assertEquals(process.getText(), 0, count(process.getText(), "MESSAGE"));
    }

    /**
     * Builds a new palette model and returns the first item in any group whose name equals the
     * type's short description, or null if none matches.
     */
    private static PaletteItem paletteItem(GstTaskType type)
    {
        SchedulePaletteModel palette = new SchedulePaletteModel();
        for (int g = 0; g < palette.getSize(); g++) {
            for (PaletteItem item : palette.getElementAt(g).getPaletteItems()) {
                if (item.getName().equals(type.getShortDesc())) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The connector after the last task of the schedule. */
    private static Connector lastConnector(Component c)
    {
        // Depth-first walk in which each Connector found later replaces the earlier one, so the
        // result is the last Connector in component order, or null if there is none.
        Connector last = null;
        if (c instanceof Connector) {
            last = (Connector) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Connector found = lastConnector(child);
                if (found != null) {
                    last = found;
                }
            }
        }
        return last;
    }

    /**
     * Depth-first and preorder: a matching component wins over its children, and the first match
     * found is returned.
     */
    private static ScheduleNode node(Component c, GstTaskType type)
    {
        if (c instanceof ScheduleNode && ((ScheduleNode) c).getTask().getTaskType() == type) {
            return (ScheduleNode) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                ScheduleNode found = node(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first of the graph's actions that is an instance of the given class, or null,
     * which makes the caller's actionPerformed throw.
     */
    private static Action action(ScheduleGraph graph, Class<? extends Action> type)
    {
        for (Action a : graph.getActions()) {
            if (type.isInstance(a)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The text is quoted so it is matched literally, and the limit -1 keeps trailing empty
     * strings. For "aXbX" split on "X" that gives ["a","b",""], so 3 - 1 = 2; without -1 the
     * result would be ["a","b"] and the count 1. An empty text gives [""] and a count of 0.
     */
    private static int count(String text, String what)
    {
        return text.split(java.util.regex.Pattern.quote(what), -1).length - 1;
    }

    /**
     * Preorder depth-first search of the task tree that returns the first task of the given type,
     * checking the task itself before its children.
     */
    private static GstTask find(GstTask task, GstTaskType type)
    {
        if (task.getTaskType() == type) {
            return task;
        }
        for (GstTask child : task.getTasks()) {
            GstTask found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Renaming the variable of a commented REASSIGN line in its table keeps the comment in the text. */
    @Test
    public void renamingAReassignedVariableKeepsItsComment() throws Exception
    {
        // Adds a new process to the shared project instead of editing DrainTank, so the REASSIGN
        // text set below does not affect the other tests.
        final Project project = tank();
        final ProcessEntity process = ImeStart.onEdt(() -> (ProcessEntity) project.addNewEntity(project,
            ProcessEntity.class, "MoreInflow", "", true));
        assertTrue(ImeStart.onEdt(() -> {
            process.setText("UNIT\n  T101 AS Tank\n\nINITIAL\n  T101.Height = 1.0 ;\n\nSCHEDULE\n  SEQUENCE\n"
                + "    CONTINUE FOR 10\n    REASSIGN\n      # open the inlet\n      T101.Inflow := 0.6 ;\n    END\n  END\n");
            // Marks the text as changed before parse(false) is called; the assertTrue requires the
            // parse to report success.
            process.setModifiedSinceParsed(true);
            return process.parse(false);
        }));
        final ProcessEntityView view = ImeStart.onEdt(() -> (ProcessEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(process, GrainTab.SCHEDULE));
        final ScheduleView schedule = ImeStart.onEdt(() -> ImeStart.find(view.getTabbedPane(), ScheduleView.class));
        ImeStart.onEdt(() -> {
            GstReassignTask reassign = (GstReassignTask) find(schedule.getModel().getRootTask(), GstTaskType.REASSIGN);
            // Row 0, column 0 of the assignment table is the variable of the only assignment, so
            // T101.Inflow is renamed to T101.Outflow.
            AssignmentTableModel.createAssignment(schedule.getActionSupport().getEditContext(),
                reassign.getAssignmentBlock()).setValueAt("T101.Outflow", 0, 0);
            return null;
        });
        String text = ImeStart.onEdt(() -> process.getText());
        // The value must be kept with the new name, and the "#" comment line above the assignment
        // must still be in the text.
        assertTrue(text, text.contains("T101.Outflow := 0.6"));
        assertTrue(text, text.contains("# open the inlet"));
    }

    /** The expand and collapse all buttons of the schedule tool bar carry their labels as names. */
    @Test
    public void expandAndCollapseAllActionsAreNamedByTheirLabels() throws Exception
    {
        final ScheduleView schedule = drainTankSchedule();
        // Keeps only the buttons whose action is an ExpandCollapseAllAction and maps each to its
        // NAME value, in the order that findAll returns the buttons.
        List<Object> names = ImeStart.onEdt(() -> ImeStart.findAll(schedule, JButton.class).stream()
            .map(JButton::getAction).filter(a -> a instanceof ExpandCollapseAllAction)
            .map(a -> a.getValue(Action.NAME)).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Expand All", "Collapse All"), names);
    }

    /** The edit dialog of a valid CONTINUE task, once validated, reports that it has no problems. */
    @Test
    public void editDialogOfAValidTaskIsValidatedAsOk() throws Exception
    {
        final ScheduleView schedule = drainTankSchedule();
        final ScheduleGraph graph = schedule.getGraph();
        // Posted because the edit action opens a GstDialog and waits on it; the test then polls
        // for the window.
        SwingUtilities.invokeLater(() -> {
            graph.getSelectionModel().setSelection(node(graph, GstTaskType.CONTINUE));
            action(graph, EditSelectedScheduleTasksAction.class).actionPerformed(new ActionEvent(graph, 0, "edit"));
        });
        final GstDialog dialog = ImeStart.waitFor(() -> ImeStart.window(GstDialog.class));
        try {
            // The validation manager is read through reflection from the private field
            // m_ValidationManager, so renaming that field makes getDeclaredField throw here.
            Field f = GstDialog.class.getDeclaredField("m_ValidationManager");
            f.setAccessible(true);
            final DialogValidationManager manager = (DialogValidationManager) f.get(dialog);
            assertEquals(DialogValidationManager.Status.OK, ImeStart.onEdt(() -> {
                // validate(true) runs before the status is read, so the status comes from a fresh
                // validation.
                manager.validate(true);
                return manager.getStatus();
            }));
        } finally {
            // Cancel is clicked even when the assertion fails, so no GstDialog stays open for a
            // later ImeStart.window lookup to find.
            ImeStart.onEdt(() -> {
                button(dialog, "Cancel").doClick();
                return null;
            });
        }
    }

    /** A formatted label made with an icon alone has no text and is sized by its icon. */
    @Test
    public void formattedLabelIsMadeWithAnIconAlone() throws Exception
    {
        // The label gets a blank 16×16 icon and no text, so its preferred width is expected to be
        // exactly the icon's 16 pixels.
        assertEquals(16, (int) ImeStart.onEdt(() -> new FormattedJLabel(
            new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))).getPreferredSize().width));
    }

    /** A schedule label given a border draws it around its formatted text. */
    @Test
    public void scheduleLabelPaintsItsBorder() throws Exception
    {
        // TYPE_INT_RGB pixels read back with alpha 0xFF, so they can equal Color.RED.getRGB(),
        // which is 0xFFFF0000.
        assertEquals(Color.RED.getRGB(), (int) ImeStart.onEdt(() -> {
            ScheduleLabel label = new ScheduleLabel("IF x > 1");
            label.setBorder(new LineBorder(Color.RED));
            // Two pixels wider and taller than preferred; the one-pixel LineBorder covers the
            // pixel at (0, 0), the top-left corner that is checked.
            label.setSize(label.getPreferredSize().width + 2, label.getPreferredSize().height + 2);
            BufferedImage image = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            label.paint(g);
            g.dispose();
            return image.getRGB(0, 0);
        }));
    }

    /**
     * Waits for DrainTank in the shared project, shows its schedule tab and returns the
     * ScheduleView found inside the tabbed pane.
     */
    private static ScheduleView drainTankSchedule() throws Exception
    {
        final Project project = tank();
        final ProcessEntity process = ImeStart.waitFor(() -> (ProcessEntity) project.getEntitiesSorted(ProcessEntity.class)
            .stream().filter(e -> e.getName().equals("DrainTank")).findFirst().orElse(null));
        final ProcessEntityView view = ImeStart.onEdt(() -> (ProcessEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(process, GrainTab.SCHEDULE));
        return ImeStart.onEdt(() -> ImeStart.find(view.getTabbedPane(), ScheduleView.class));
    }
}
