/*
 * One end-to-end export of the Tank model as a CAPE-OPEN unit. TankF is copied from a class
 * resource and opened, then a saved variable set and a misc file are added to it. The exporter is
 * picked from the exporters resource and its wizard is started on the event thread. The test
 * thread polls, pressing Next until the Export step and ticking the .mfl row on the Files step,
 * then fills the step's text fields and presses Finish once it is enabled. It then waits for the
 * files to be written and checks the generated project and the decrypted input file. read gives an
 * empty string for a missing file, so it can sit inside polling conditions.
 */
package valviza.exporters;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Test;
import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardStep;

import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.gmb.ImeStart;
import valviza.gpromskit.capeopen.wizard.ExportWizardStep;
import valviza.gpromskit.capeopen.wizard.FilesWizardStep;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.gserver.GpromsFileEncryption;
import valviza.util.InstanceList;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;

/**
 * A MODEL exported as a CAPE-OPEN unit through the exporter of the exporters resource: the
 * wizard's steps to Finish, then the generated entities in a new project and the encrypted input
 * file, CALCULATE template and manifest in the chosen folder.
 */
public class GoCapeOpenExporterTest
{
    @Test
    public void exportsModelAsCapeOpenUnit() throws Exception
    {
        ImeStart.start();
        File file = new File(Files.createTempDirectory("capeopen").toFile(), "TankF.gPJ");
        try (InputStream in = GoCapeOpenExporterTest.class.getResourceAsStream("TankF.gPJ")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        final Project project = ImeStart.waitFor(() -> ServiceLocator.get(Session.class).getProject("TankF"));
        // Polls until the model named Tank is found in the opened project.
        final Grain[] model = new Grain[] { ImeStart.waitFor(() -> project.findGrain(ModelEntity.class, "Tank")) };
        // A saved variable set named as the model (included) and a Multiflash file (ticked below).
        ImeStart.onEdt(() -> {
            GpromsProject p = (GpromsProject) project;
            // The saved variable set has the model's name and holds Height 0.75, which must later
            // show up in save/Tank.gSTORE. The misc file must show up as Tank.mfl. The lambda's
            // return value is not used.
            p.addNewEntity(p, SavedVariableSetEntity.class, "Tank", "", "Height 0.75\n");
            return p.addNewEntity(p, MiscFileEntity.class, "Tank.mfl", "", "components water\n");
        });

        IExporter found = null;
        // The last GoCapeOpenExporter in the list is kept; assertNotNull fails when there is none.
        for (IExporter e : InstanceList.getInstances(IExporter.class, PSEResource.INSTANCE.getStringArray("exporters"))) {
            if (e instanceof GoCapeOpenExporter) {
                found = e;
            }
        }
        final IExporter exporter = found;
        assertNotNull(exporter);
        assertTrue(ImeStart.onEdt(() -> exporter.isExportAllowed(model)));

        // Export is queued on the event thread without waiting for it, and the test thread goes on
        // to poll for the wizard.
        SwingUtilities.invokeLater(() -> exporter.export(ServiceLocator.get(AbstractMainFrame.class), model));
        final Wizard wizard = ImeStart.waitFor(() -> ImeStart.find(Wizard.class));
        // Basic properties, ports, parameters, files, advanced and code generation to the export step.
        final PanelWizardStep step = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            WizardStep active = wizard.getModel().getActiveStep();
            if (active instanceof ExportWizardStep) {
                return (PanelWizardStep) active;
            }
            if (active instanceof FilesWizardStep) {
                TableModel files = ImeStart.find((Component) active, JTable.class).getModel();
                for (int row = 0; row < files.getRowCount(); row++) {
                    if (files.getValueAt(row, 1).toString().endsWith(".mfl")) {
                        files.setValueAt(Boolean.TRUE, row, 2);
                    }
                }
            }
            if (wizard.getNextAction().isEnabled()) {
                wizard.getNextAction().actionPerformed(new ActionEvent(wizard, ActionEvent.ACTION_PERFORMED, "next"));
            }
            return null;
        }));

        // The unit folder is named with a space and sits inside a new temp directory.
        final File dir = new File(Files.createTempDirectory("unit").toFile(), "Tank unit");
        ImeStart.onEdt(() -> {
            List<JTextField> fields = new ArrayList<JTextField>();
            // Only the step's direct children are searched, in component order.
            for (Component c : step.getComponents()) {
                if (c instanceof JTextField) {
                    fields.add((JTextField) c);
                }
            }
            // Export directory, encryption password, decryption password.
            fields.get(0).setText(dir.getPath());
            fields.get(1).setText("Secret1!x");
            fields.get(2).setText("Open1!xyz");
            return null;
        });
        // Finish is polled until it becomes enabled and is pressed exactly once; returning the
        // wizard ends the polling.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            if (!wizard.getFinishAction().isEnabled()) {
                return null;
            }
            wizard.getFinishAction().actionPerformed(new ActionEvent(wizard, ActionEvent.ACTION_PERFORMED, "finish"));
            return wizard;
        }));

        // The files written in the chosen folder, after the entities are generated.
        final File manifest = new File(dir, "Tank.gCO");
        final File calculate = new File(dir, "Tank_CALCULATE_template.txt");
        final File input = new File(dir, "input/CAPEOPEN_Tank.gENCRYPT");
        final File store = new File(dir, "save/Tank.gSTORE");
        final File mfl = new File(dir, "Tank.mfl");
        // The files may appear after Finish returns, so all five are polled. read gives an empty
        // string for a file not yet written, which keeps the condition false; returning dir ends
        // the wait.
        ImeStart.waitFor(() -> input.exists() && read(manifest).contains("</UnitOperation>")
            && read(calculate).contains("PROGID \"PSEUnitLibrary.gOCAPEOPEN.1\"")
            && read(store).contains("Height 0.75") && read(mfl).contains("components water") ? dir : null);

        // The generated entities, in a new project that finds the model in TankF.
        Project unit = ServiceLocator.get(Session.class).getProject("CAPEOPEN_Tank");
        ProcessEntity process = unit.findGrain(ProcessEntity.class, "CAPEOPEN_Tank");
        assertTrue(process.getText(), process.getText().contains("unitOp AS Tank")
            && process.getText().contains("RESTORE \"Tank\""));
        assertNotNull(unit.findGrain(TaskEntity.class, "CAPEOPEN_Tank"));
        assertNotNull(unit.findGrain(ProcessEntity.class, "Simulate_Tank_template"));
        assertTrue(read(manifest).contains("<InputFileName>CAPEOPEN_Tank.gENCRYPT</InputFileName>"));
        assertTrue(read(manifest).contains("<ProcessName>CAPEOPEN_Tank</ProcessName>"));
        assertTrue(read(manifest).contains("<File name='save/Tank.gSTORE'/>"));
        assertTrue(read(manifest).contains("<File name='Tank.mfl'/>"));
        // The decrypted copy is written beside the unit folder, not inside it.
        File back = new File(dir.getParentFile(), "back.gPROMS");
        new GpromsFileEncryption("Secret1!x", "Open1!xyz").decryptFile(input, back);
        String text = read(back);
        assertTrue(text, text.contains("CAPEOPEN_Tank") && text.contains("ValveConstant"));
    }

    private static String read(File f) throws Exception
    {
        // Missing files read as an empty string; existing ones are decoded as UTF-8.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }
}
