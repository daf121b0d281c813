/*
 * Adds a Wait task to the tank example and gives it a text with one REAL parameter, Period, and a
 * schedule that continues for that period. The text is parsed before any view opens. The interface
 * tab's table is then read and edited through its model, and the change has to reach the text.
 * Last, the schedule tab must show the CONTINUE task the text declares.
 */
package valviza.gpromskit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.TaskEntity;
import valviza.schedule.view.ScheduleView;
import valviza.util.ServiceLocator;

/**
 * The task editor opens on a task written in the tank example: its interface table shows the
 * parameter and writes a renamed one back into the text, and its schedule tab shows the schedule.
 */
public class TaskEntityViewTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void taskEditorShowsAndWritesItsInterface() throws Exception
    {
        final Project project = ProcessEntityViewTest.openExample("Tank");
        final TaskEntity task = ImeStart.onEdt(() -> (TaskEntity) project.addNewEntity(project, TaskEntity.class, "Wait", "", true));
        assertTrue(ImeStart.onEdt(() -> {
            task.setText("PARAMETER\n  Period AS REAL\n\nSCHEDULE\n  CONTINUE FOR Period\n");
            // The entity is marked modified so that parse(false) handles the new text. The true
            // result of the parse is asserted.
            task.setModifiedSinceParsed(true);
            return task.parse(false);
        }));

        final TaskEntityView view = ImeStart.onEdt(() -> (TaskEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(task, GrainTab.INTERFACE));
        // The table is taken only once the panel exists and the table has at least one row. That
        // first row must hold the parsed Period parameter.
        final JTable table = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            TaskInterfacePanel panel = ImeStart.find(view.getTabbedPane(), TaskInterfacePanel.class);
            JTable t = panel == null ? null : ImeStart.find(panel, JTable.class);
            return t != null && t.getRowCount() > 0 ? t : null;
        }));
        // The task text is passed as the failure message so a mismatch shows what was parsed.
        assertEquals(task.getText(), "Period", ImeStart.onEdt(() -> table.getModel().getValueAt(0, 0)));
        ImeStart.onEdt(() -> {
            // Renaming through the table model must write back into the text, which then declares
            // Length AS REAL in place of Period.
            table.getModel().setValueAt("Length", 0, 0);
            return null;
        });
        assertTrue(task.getText(), ImeStart.onEdt(() -> task.getText()).contains("Length AS REAL"));

        ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class).showView(task, GrainTab.SCHEDULE));
        // showView switched to the schedule tab on the line before, so the ScheduleView is
        // searched for within that tab.
        ScheduleView schedule = ImeStart.onEdt(() -> ImeStart.find(view.getTabbedPane(), ScheduleView.class));
        assertEquals(valviza.schedule.GstTaskType.CONTINUE,
            ImeStart.onEdt(() -> schedule.getModel().getRootTask().getTasks().get(0).getTaskType()));
    }
}
