/*
 * Opens a saved project named Source that holds a Tank model. It then builds a new project whose
 * search list names Source and whose process Run declares a unit of type Tank, so Tank is visible
 * to the project only through that search list. The test fires the action and accepts its question
 * pane. It then polls on the event thread until Tank is found in the new project itself and the
 * search list is empty, because the copying finishes some time after the click.
 */
package valviza.gpromskit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Tools>Import Cross References copies the entities a project uses from the projects it searches
 * into the project itself.
 */
public class ToolsImportCrossReferencesActionTest
{
    @Test
    public void referencedModelIsCopiedIn() throws Exception
    {
        ImeStart.start();
        File source = new File(Files.createTempDirectory("xref").toFile(), "Source.gPJ");
        Files.write(source.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gMB:GpromsProject xmlns:gMB=\"http://www.vendor.example/gMB\" version=\"9\">\n"
            + "  <Group name=\"Models\">\n"
            + "    <ModelEntity name=\"Tank\" version=\"8\"><Body><![CDATA[PARAMETER\n  Area AS REAL DEFAULT 1.0\n]]></Body></ModelEntity>\n"
            + "  </Group>\n</gMB:GpromsProject>\n").getBytes("UTF-8"));
        // The open runs in the background, so the next line waits until a project named Source
        // shows up in the session.
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(source.toURI().toURL());
        waitFor(() -> ServiceLocator.get(Session.class).getProject("Source"));

        final ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        final SessionView view = ServiceLocator.get(SessionView.class);
        final AbstractGpromsProject p = ImeStart.onEdt(() -> {
            actions.get("projectNew").actionPerformed(null);
            AbstractGpromsProject q = (AbstractGpromsProject) view.getActiveProject();
            // The search list makes Source's entities reachable from this project without copying
            // them into it.
            q.setProjectSearchList(new String[] { "Source" });
            ProcessEntity run = q.addNewEntity(q, ProcessEntity.class, "Run", "", true);
            run.setText("UNIT\n  T1 AS Tank\n\nSCHEDULE\n  CONTINUE FOR 10\n");
            // Marking the process modified and then parsing its new text is what puts its use of
            // Tank into the project's state for the action to resolve.
            run.setModified();
            run.parse(false);
            return q;
        });
        // Before the action, Tank must not be owned by p, even though Run refers to it.
        assertNull(p.findGrain(ModelEntity.class, "Tank"));
        // An empty round trip through the event thread lets any events queued by the parse run
        // before the action fires.
        ImeStart.onEdt(() -> null);
        ImeStart.onEdt(() -> {
            actions.get("toolsImportCrossReferences").actionPerformed(null);
            return null;
        });
        JOptionPane confirm = waitFor(() -> find(JOptionPane.class));
        // The pane's message is given as the failure text, so an unexpected pane shows what it
        // said.
        assertEquals(String.valueOf(confirm.getMessage()), JOptionPane.QUESTION_MESSAGE, confirm.getMessageType());
        final AbstractButton ok = button(confirm, "OK");
        ImeStart.onEdt(() -> {
            ok.doClick();
            return null;
        });
        waitFor(() -> ImeStart.onEdt(() -> p.findGrain(ModelEntity.class, "Tank")));
        // Once the copying is done, the search list is emptied, so p no longer needs Source.
        waitFor(() -> ImeStart.onEdt(() -> p.getProjectSearchList().length == 0 ? p : null));
    }



}
