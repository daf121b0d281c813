/*
 * Writes four small files into a fresh temporary directory and imports them into the tank example,
 * with the project as the only selected grain. It then checks how each resulting entity opens. The
 * text helper opens an entity's view, checks that the language tab is selected and returns the
 * content of a text component under it. assertPropertiesOnly checks that the view contains a
 * properties panel. Every import and view call runs through ImeStart.onEdt.
 */
package valviza.gpromskit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainPropertiesPanel;
import valviza.commonkit.views.GrainViewManager;
import valviza.gmb.ImeStart;
import valviza.gpromskit.controllers.ProjectLinkAction;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.BinaryFileEntity;
import valviza.gpromskit.models.LinkFileEntity;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.importers.RawFileImporter;
import valviza.importers.SavedVariableSetImporter;
import valviza.util.ServiceLocator;

/**
 * Files added to the tank example: a text file and a saved variable set open on a text tab, a
 * binary file and a link show their properties only, and CSV data (a .stat-mr file) opens in the
 * text editor where the desktop has no spreadsheet program for it.
 */
public class MiscFilesViewTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void miscFilesShowAsTextOrProperties() throws Exception
    {
        final Project project = ProcessEntityViewTest.openExample("Tank");
        final List<Grain> selection = Collections.<Grain>singletonList(project);
        File dir = Files.createTempDirectory("misc").toFile();
        final File notes = write(dir, "notes.txt", "Drain the tank twice.\n");
        final File binary = new File(dir, "valve.bin");
        // This file holds raw bytes rather than encoded text, and the raw importer turns it into a
        // BinaryFileEntity, as the cast on import checks.
        Files.write(binary.toPath(), new byte[] { 0, 1, 2, (byte) 0xff, 0, 7 });
        // The .gSTORE file goes through the saved variable set importer, not the raw file
        // importer.
        final File store = write(dir, "Start.gSTORE", "T101.HEIGHT := 2.0 ; # differential\n");
        final File stat = write(dir, "Run1.stat-mr", "T101.Height,1.0,0.98\n");

        // The cast doubles as a check: the raw file importer must return a MiscFileEntity for a
        // .txt file, or the test stops with a ClassCastException.
        final MiscFileEntity text = ImeStart.onEdt(() -> (MiscFileEntity) new RawFileImporter().importFile(selection, notes, null));
        assertTrue(text(text).contains("Drain the tank twice."));

        final SavedVariableSetEntity saved = ImeStart.onEdt(() -> (SavedVariableSetEntity)
            new SavedVariableSetImporter().importFile(selection, store, null));
        assertTrue(text(saved).contains("T101.HEIGHT := 2.0"));

        // The same raw importer gives a MiscFileEntity for the .stat-mr file, and the text check
        // shows that its comma-separated line opens in the text editor.
        final MiscFileEntity csv = ImeStart.onEdt(() -> (MiscFileEntity) new RawFileImporter().importFile(selection, stat, null));
        assertTrue(text(csv).contains("T101.Height,1.0,0.98"));

        final BinaryFileEntity bin = ImeStart.onEdt(() -> (BinaryFileEntity) new RawFileImporter().importFile(selection, binary, null));
        assertPropertiesOnly(bin);
        // Index 0 of the array that doLink returns is taken as the link for the single URL passed
        // in.
        final LinkFileEntity link = ImeStart.onEdt(() -> ProjectLinkAction.getInstance().doLink((AbstractGpromsProject) project,
            new URL[] { notes.toURI().toURL() })[0]);
        assertPropertiesOnly(link);
    }

    private static File write(File dir, String name, String text) throws Exception
    {
        File file = new File(dir, name);
        // The text is stored as UTF-8 bytes so that the file content does not depend on the
        // platform's default charset.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The text of the view the entity opens in, on its text tab. */
    private static String text(final Grain entity) throws Exception
    {
        return ImeStart.onEdt(() -> {
            ComponentView<?> view = (ComponentView<?>) ServiceLocator.get(GrainViewManager.class).showView(entity);
            assertEquals(GrainTab.LANGUAGE, view.getTabbedPane().getSelectedGrainTab());
            // The text of the JTextComponent found under the view's component is the file content
            // shown on the tab.
            return ImeStart.find(view.getComponent(), JTextComponent.class).getText();
        });
    }

    private static void assertPropertiesOnly(final Grain entity) throws Exception
    {
        assertNotNull(entity);
        ImeStart.onEdt(() -> {
            ComponentView<?> view = (ComponentView<?>) ServiceLocator.get(GrainViewManager.class).showView(entity);
            assertNotNull(ImeStart.find(view.getComponent(), GrainPropertiesPanel.class));
            // The block returns null only because onEdt is given a task that yields a result.
            return null;
        });
    }
}
