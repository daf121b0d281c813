/*
 * Builds a workspace file that lists one project copied from the test resources, then passes its
 * path to Gmb.main. Once the project has loaded, it checks the session and the workspace.
 */
package valviza.gmb;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.models.Workspace;
import valviza.util.ServiceLocator;

/**
 * The start-up workspace: a workspace file named on the command line is opened at the start,
 * with its projects, in place of the previous one.
 */
public class GmbWorkspaceStartTest
{
    @Test
    public void workspaceOnTheCommandLineIsOpenedAtStart() throws Exception
    {
        File dir = Files.createTempDirectory("gmb-ws").toFile();
        File project = new File(dir, "Tank.gPJ");
        try (InputStream in = getClass().getResourceAsStream("Tank.gPJ")) {
            Files.copy(in, project.toPath());
        }
        File workspace = new File(dir, "Plant.gWS");
        // The File element holds the project's file URI.
        Files.write(workspace.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Workspace>\n  <Projects>\n"
                + "    <Project><File>" + project.toURI() + "</File></Project>\n  </Projects>\n</Workspace>\n")
                .getBytes(StandardCharsets.UTF_8));

        // Gmb.main is called directly, so ImeStart does not record this start.
        Gmb.main(new String[] { "-nosplash", workspace.getPath() });

        Session session = ServiceLocator.get(Session.class);
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 s, checking every 200 ms.
        while (session.getProjects().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(1, session.getProjects().size());
        Project opened = session.getProjects().get(0);
        assertEquals("Tank", opened.getName());
        // Canonical files are compared, so relative paths or symbolic links in the temporary
        // directory cannot make equal files look different.
        assertEquals(workspace.getCanonicalFile(), Workspace.getInstance().getWorkspaceFile().getCanonicalFile());
    }
}
