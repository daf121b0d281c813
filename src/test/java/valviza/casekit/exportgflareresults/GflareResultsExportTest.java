/*
 * Checks the gFLARE results export end to end. It opens the shared TwoTanks project, runs its
 * model into a case, and waits until the case holds results and its own Tank model. It then builds
 * the Tools > Export offer from the exporters resource, selects the gFLARE results entry, and
 * drives the entry's dialog from the test thread, choosing a master file and pressing OK. Finally
 * it reads the master CSV and the per-model file it lists, and compares the last PLANT.T2.LEVEL
 * value with the case's trajectory.
 */
package valviza.casekit.exportgflareresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.caseNamed;
import static valviza.gmb.ImeStart.dialog;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.export.GrainExportTask;
import valviza.exporters.GflareResultsExporter;
import valviza.exporters.IExporter;
import valviza.exporters.dialogs.MasterExportDialogModel;
import valviza.gmb.ImeStart;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.InstanceList;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;

/**
 * The results export of a case made by a run, through its dialog, with the settings file under
 * GPROMSHOME (which names the model Tank and its variable Level).
 */
public class GflareResultsExportTest
{
    @Test
    public void writesCsvFilesOfTheCaseResults() throws Exception
    {
        ImeStart.start();
        File dir = Files.createTempDirectory("gflare").toFile();
        File file = new File(dir, "TwoTanks.gPJ");
        // An absolute resource path reaches the project in the casekit package, the same one
        // CaseRunJobsTest opens.
        try (InputStream in = getClass().getResourceAsStream("/valviza/casekit/TwoTanks.gPJ")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        final Project project = waitFor(() -> ServiceLocator.get(Session.class).getProject("TwoTanks"));
        ActivitiesRunSelectedAction.executeGrainNonInteractive(project.findGrain(ModelEntity.class, "TwoTanks"), null);
        final CaseProject c = waitFor(() -> caseNamed("TwoTanks_"));
        waitFor(() -> c.getExecutionDriver() != null ? Boolean.TRUE : null);
        c.getExecutionDriver().waitUntilReleasedOrReleasable(200);
        // Results and the case's Tank model become available after the driver, so all three are
        // polled before anything reads them.
        waitFor(() -> c.getResults() != null && c.getResults().getVariableResults("PLANT.T1.LEVEL") != null
                && c.findGrain(ModelEntity.class, "Tank") != null ? Boolean.TRUE : null);

        // Tools > Export on the case's results offers the results export from the exporters resource.
        final Grain[] selection = new Grain[] { c.getResults() };
        // Exporter classes named in the exporters string array are instantiated as IExporter.
        final List<IExporter> exporters = InstanceList.getInstances(IExporter.class,
            PSEResource.INSTANCE.getStringArray("exporters"));
        final MasterExportDialogModel offer = ImeStart.onEdt(() ->
            new MasterExportDialogModel(Arrays.asList(selection), exporters));
        // Selects the entry whose short description is gFLARE results; it must be enabled for the
        // results selection.
        for (int i = 0; i < offer.getNumExporters(); i++) {
            if ("gFLARE results".equals(offer.getExporterShortDescription(i))) {
                assertTrue(offer.isExporterEnabled(i));
                offer.setSelectedExporterIndex(i);
            }
        }
        final IExporter exporter = offer.getSelectedExporter();
        assertTrue(exporter instanceof GflareResultsExporter);
        // For the project itself the exporter's state is HIDDEN, so it is not offered there.
        assertEquals(GrainExportTask.EnabledState.HIDDEN, exporter.getEnabledState(new Grain[] { project }));

        // The dialog: "..." chooses the master file, OK reads the settings and writes the files.
        SwingUtilities.invokeLater(() -> exporter.export(null, selection));
        final Window dialog = waitFor(() -> dialog("Export gFLARE Results"));
        // The "..." button opens a file chooser, which is then found by type.
        SwingUtilities.invokeLater(() -> button(dialog, "...").doClick());
        final JFileChooser chooser = waitFor(() -> find(JFileChooser.class));
        final File master = new File(Files.createTempDirectory("gflareout").toFile(), "master.csv");
        ImeStart.onEdt(() -> {
            chooser.setSelectedFile(master);
            // Approving sets the master path; the other files are written in the same folder.
            chooser.approveSelection();
            return null;
        });
        // Once OK is clicked, the master file existing and the dialog closing together mark the
        // export as finished.
        SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
        // tank_results.csv in the master's folder is the file the master lists for model Tank.
        final File tank = new File(master.getParentFile(), "tank_results.csv");
        waitFor(() -> master.exists() && !dialog.isShowing() ? Boolean.TRUE : null);

        List<String> lines = Files.readAllLines(master.toPath());
        // The second line, index 1, starts with the quoted case name.
        assertTrue(lines.toString(), lines.get(1).startsWith("\"" + c.getName() + "\","));
        assertTrue(lines.toString(), lines.contains("\"Tank\",\"" + tank.getPath() + "\""));
        // Rows "variable","time","value" for the Level of each Tank unit, and nothing else.
        VariableResultsEntity level = c.getResults().getVariableResults("PLANT.T2.LEVEL");
        int last = level.getTimeDomain().getPointCount() - 1;
        // prefix covers the quoted variable, the quoted last time and the value's opening quote.
        // For example, the row "PLANT.T1.LEVEL","0.0","1.0" minus such a prefix and its final
        // quote leaves 1.0.
        String prefix = "\"PLANT.T2.LEVEL\",\"" + level.getTimeDomain().getValue(last) + "\",\"";
        String row = null;
        for (String line : Files.readAllLines(tank.toPath())) {
            // Only Level rows may appear; no FEED or FLOW variable is written.
            assertFalse(line, line.contains("FEED") || line.contains("FLOW"));
            if (line.startsWith(prefix)) {
                row = line;
            }
        }
        assertTrue(row != null);
        assertEquals(level.getValue(last, 0), Double.parseDouble(row.substring(prefix.length(), row.length() - 1)), 1e-5);
        // T1's first row is the initial level 1.0 at time 0.0.
        assertTrue(Files.readAllLines(tank.toPath()).contains("\"PLANT.T1.LEVEL\",\"0.0\",\"1.0\""));
    }

    private static String text(Container root)
    {
        StringBuilder sb = new StringBuilder();
        for (Component c : root.getComponents()) {
            if (c instanceof javax.swing.JLabel) {
                sb.append(((javax.swing.JLabel) c).getText()).append(' ');
            } else if (c instanceof javax.swing.text.JTextComponent) {
                sb.append(((javax.swing.text.JTextComponent) c).getText()).append(' ');
            } else if (c instanceof Container) {
                sb.append(text((Container) c));
            }
        }
        return sb.toString();
    }
}
