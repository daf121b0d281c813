/*
 * Opens a copied tank project once in setup and keeps it in a static field shared by all tests.
 * Every test finds its entities through grain. Exporters come either from the list named under the
 * exporters resource key, built through InstanceList, or are created directly. Export data is made
 * on the event thread. The export callable or task then runs on the test thread, and the written
 * files are read back as text.
 */
package valviza.exporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.Confirmation;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.export.InputFileExportCallable;
import valviza.export.ProjectExportCallable;
import valviza.export.ProjectExportData;
import valviza.export.InputFileExportData;
import valviza.export.InputFileExportDataBuilder;
import valviza.exporters.dialogs.MasterExportDialogModel;
import valviza.gmb.ImeStart;
import valviza.gpromskit.controllers.ToolsImportAction;
import valviza.gserver.GpromsFileEncryption;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.util.InstanceList;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * The exporters of the exporters resource offered for a selection, an input file export
 * (plain and encrypted) and a raw file export, on a small tank project made here.
 */
public class ExportersTest
{
    /**
     * The project opened in setup; tests read it and export it but never close it.
     */
    private static Project s_Project;

    @BeforeClass
    public static void startIme() throws Exception
    {
        ImeStart.start();
        File dir = Files.createTempDirectory("exporters").toFile();
        File file = new File(dir, "TankF.gPJ");
        // The bundled project is copied into a new temporary directory, so the exports and the
        // import read from the copy.
        try (InputStream in = ExportersTest.class.getResourceAsStream("TankF.gPJ")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        s_Project = ImeStart.waitFor(() -> ServiceLocator.get(Session.class).getProject("TankF"));
    }

    /**
     * Searches variable types first, then models, then processes, each in sorted order, and
     * returns the first exact name match. If a variable type and a model shared a name, the
     * variable type would be returned. A name with no match throws an AssertionError.
     */
    private static Grain grain(String name)
    {
        List<Entity> all = new ArrayList<Entity>(s_Project.getEntitiesSorted(VariableTypeEntity.class));
        all.addAll(s_Project.getEntitiesSorted(ModelEntity.class));
        all.addAll(s_Project.getEntitiesSorted(ProcessEntity.class));
        {
            for (Entity e : all) {
                if (e.getName().equals(name)) {
                    return e;
                }
            }
        }
        throw new AssertionError("no entity " + name);
    }

    /** The master dialog's model lists the resource's exporters that apply, with descriptions. */
    @Test
    public void masterDialogListsExporters() throws Exception
    {
        // Builds the exporters named under the exporters key. The dialog model is made on the
        // event thread with DrainTank as its only source grain.
        final List<IExporter> exporters = InstanceList.getInstances(IExporter.class,
            PSEResource.INSTANCE.getStringArray("exporters"));
        MasterExportDialogModel model = ImeStart.onEdt(() ->
            new MasterExportDialogModel(Collections.singletonList(grain("DrainTank")), exporters));
        assertEquals(1, model.getNumSourceGrains());
        List<String> offered = new ArrayList<String>();
        for (int i = 0; i < model.getNumExporters(); i++) {
            offered.add(model.getExporterShortDescription(i));
            assertFalse(model.getExporterLongDescription(i).isEmpty());
        }
        // At least three exporters must be offered and at least one enabled, each with a non-empty
        // long description. The first one must be the plain-text input file exporter.
        assertTrue(offered.toString(), model.getNumExporters() >= 3);
        assertTrue(model.getNumEnabledExporters() >= 1);
        model.setSelectedExporterIndex(0);
        assertTrue(model.getSelectedExporter() instanceof PlainTextInputFileExporter);
    }

    /** A plain and an encrypted input file of the process and its dependencies. */
    @Test
    public void exportsPlainAndEncryptedInputFile() throws Exception
    {
        final Grain process = grain("DrainTank");
        // The process and the three entities it is exported with must have no language errors; the
        // failure message lists their problems.
        for (Grain g : new Grain[] { grain("Length"), grain("Flowrate"), grain("Tank"), process }) {
            assertFalse(g.getName() + ": " + g.getProblems(GrainProblemKind.LANGUAGE),
                g.hasErrors(GrainProblemKind.LANGUAGE));
        }
        // A confirmation that answers Yes to any prompt, so an existing file is overwritten
        // without asking.
        Confirmation overwrite = (message, title, options, style, initial) -> Confirmation.Response.YES;
        File dir = Files.createTempDirectory("input").toFile();
        // Plain export writes the file into an input subfolder of the chosen directory, as
        // DrainTank with the .gPROMS extension.
        InputFileExportData plain = ImeStart.onEdt(() -> new InputFileExportDataBuilder().sourceGrain(process)
            .encryptExportFile(false).description("Process").inputFileName("DrainTank")
            .exportDirectory(dir.getPath()).build());
        assertTrue(new InputFileExportCallable(plain, overwrite).call());
        String text = new String(Files.readAllBytes(new File(dir, "input/DrainTank.gPROMS").toPath()), "UTF-8");
        assertTrue(text, text.contains("DrainTank") && text.contains("Tank"));
        // imported back, the file makes a project whose entities keep their names and whose
        // process refers to its model
        final ToolsImportAction tools = (ToolsImportAction)
            ((ActionRegister.ActionSelector) ServiceLocator.get(ActionRegister.class).get("toolsImport")).getAction();
        // Importing the written file makes a project found as DrainTank. Its process's first
        // cross-reference must resolve to that project's own Tank model.
        ImeStart.onEdt(() -> tools.importOneFile(s_Project, new File(dir, "input/DrainTank.gPROMS").toURI().toURL()));
        final Project imported = ServiceLocator.get(Session.class).getProject("DrainTank");
        ModelEntity tank = ImeStart.onEdt(() -> imported.findGrain(ModelEntity.class, "Tank"));
        assertNotNull(tank);
        assertEquals(tank, ImeStart.onEdt(() -> imported.findGrain(ProcessEntity.class, "DrainTank")
            .getImmediateXReferences().iterator().next().resolveGrain()));

        // The encrypted export takes an encryption and a decryption password and writes a
        // .gENCRYPT file into the same input subfolder.
        InputFileExportData encrypted = ImeStart.onEdt(() -> new InputFileExportDataBuilder().sourceGrain(process)
            .encryptExportFile(true).description("Process").inputFileName("DrainTankE")
            .encryptionPassword("Secret1!x").decryptionPassword("Open1!xyz").exportDirectory(dir.getPath()).build());
        assertTrue(new InputFileExportCallable(encrypted, overwrite).call());
        File enc = new File(dir, "input/DrainTankE.gENCRYPT");
        assertTrue(enc.exists());
        // Read as ISO-8859-1 so each byte becomes one char. The file must begin with the gENCRYPT
        // header and must not hold the ValveConstant text in the clear.
        String header = new String(Files.readAllBytes(enc.toPath()), "ISO-8859-1");
        assertTrue(header.startsWith("gENCRYPT"));
        assertFalse(header.contains("ValveConstant"));
        // Read back the way the import of .gENCRYPT files decrypts them.
        File back = new File(dir, "back.gPROMS");
        // Decrypting with the export's own two passwords gives back text containing ValveConstant.
        // A different first password must throw IncorrectEncryptionPasswordException.
        new GpromsFileEncryption("Secret1!x", "Open1!xyz").decryptFile(enc, back);
        assertTrue(new String(Files.readAllBytes(back.toPath()), "UTF-8").contains("ValveConstant"));
        try {
            new GpromsFileEncryption("Wrong1!xy", "Open1!xyz").decryptFile(enc, back);
            fail("wrong encryption password accepted");
        } catch (GpromsFileEncryption.IncorrectEncryptionPasswordException e) {
            // refused
        }
    }

    /** One entity's raw content written to its own file. */
    @Test
    public void exportsRawFile() throws Exception
    {
        RawFileExporter exporter = new RawFileExporter();
        final Grain[] model = new Grain[] { grain("Tank") };
        // The raw exporter must accept the single model before its export data is made from it.
        assertTrue(ImeStart.onEdt(() -> exporter.isExportAllowed(model)));
        RawFileExportData data = ImeStart.onEdt(() -> exporter.createExportData(model));
        File target = new File(Files.createTempDirectory("raw").toFile(), "Tank.txt");
        // The target file is set on the data before the task runs; doExport then writes it on the
        // test thread.
        data.setTargetFile(target);
        new RawFileExporter.ExportTask(data).doExport();
        String text = new String(Files.readAllBytes(target.toPath()), "UTF-8");
        assertTrue(text, text.contains("ValveConstant"));
    }

    /** The project written in the older format. */
    @Test
    public void exportsLegacyProject() throws Exception
    {
        LegacyProjectExporter exporter = new LegacyProjectExporter();
        final Grain[] project = new Grain[] { s_Project };
        assertTrue(ImeStart.onEdt(() -> exporter.isExportAllowed(project)));
        // The long description of the older-format export must carry a warning.
        assertTrue(exporter.getLongDescription(project).contains("WARNING"));
        ProjectExportData data = ImeStart.onEdt(() -> exporter.createExportData(project));
        File target = new File(Files.createTempDirectory("legacy").toFile(), "TankOld.gPJ");
        data.setTargetFile(target.getPath());
        assertTrue(new ProjectExportCallable(data).call());
        String text = new String(Files.readAllBytes(target.toPath()), "UTF-8");
        // The written file must declare the 3.5 Exported version and still contain the model's
        // text.
        assertTrue(text, text.contains("gMB_Version=\"3.5 Exported\"") && text.contains("ValveConstant"));
    }

    /** The encrypted export offers no password of its own: the process's visible name is none. */
    @Test
    public void encryptedExportLeavesThePasswordToTheUser() throws Exception
    {
        final Grain[] process = new Grain[] { grain("DrainTank") };
        InputFileExportData data = ImeStart.onEdt(() -> new EncryptedInputFileExporter().createExportData(process));
        // Export data made directly by the encrypted exporter must be marked as encrypted.
        assertTrue(data.isEncrypted());
        assertEquals("", data.getEncryptionPassword());
    }

    /** The other products' exporters stay hidden (no -X option, licence refused); the export behind the check. */
    @Test
    public void otherProductExportersStayHidden() throws Exception
    {
        final Grain[] project = new Grain[] { s_Project };
        // Each exporter from the resource list that extends AbstractOtherProjectExporter must be
        // hidden for this project and must refuse its export.
        for (IExporter e : InstanceList.getInstances(IExporter.class, PSEResource.INSTANCE.getStringArray("exporters"))) {
            if (e instanceof AbstractOtherProjectExporter) {
                assertTrue(e.getClass().getName(), ImeStart.onEdt(() -> e.isHidden(project)));
                assertFalse(ImeStart.onEdt(() -> e.isExportAllowed(project)));
            }
        }
        // GflareExporter is still run directly. Its data gives the target file's extension, and
        // the export must write a non-empty file.
        GflareExporter exporter = new GflareExporter();
        ProjectExportData data = ImeStart.onEdt(() -> exporter.createExportData(project));
        File target = new File(Files.createTempDirectory("other").toFile(), "TankF" + data.getTargetFileType().getExtension());
        data.setTargetFile(target.getPath());
        assertTrue(new ProjectExportCallable(data).call());
        assertTrue(target.length() > 0);
    }
}
