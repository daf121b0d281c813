/*
 * Exercises printing end to end against a file printer whose output path is set through a system
 * property before each print. Each scenario triggers a registered action from the event queue and
 * waits for the page setup, preview, print and file chooser windows in turn, clicking through
 * them. It then reads the written PostScript once the file is complete. showAndPrint holds the
 * shared preview-and-print sequence for views, and printed polls the output file. fire posts
 * actions to the event queue, and printDialog picks the print dialog out of the open windows.
 */
package valviza.commonkit.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.caseNamed;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;
import static valviza.gmb.ImeStart.window;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.print.filter.PrintFilterTreeNode;
import valviza.commonkit.print.filter.PrintFilterTreePanel;
import valviza.commonkit.print.pagesetup.PageSetupDialog;
import valviza.commonkit.print.preview.PrintPreviewDialog;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction;
import valviza.gpromskit.controllers.ToolsImportAction;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.views.ProcessEntityViewTest;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * File > Page Setup on the file printer, then Entity > Print Entity on a project: the preview
 * lists the project's entities, Print writes the pages as PostScript through the file printer,
 * and with printing disabled the action is off; File > Print on a case variable's graph, the
 * variable types table and an .xout report previews and prints each; Print... in a view's
 * right-click menu previews too.
 */
public class PrintingTest
{
    @Test
    public void pageSetupPreviewAndPrintToTheFilePrinter() throws Exception
    {
        ImeStart.start();
        final Project project = ProcessEntityViewTest.openExample("Tank");
        // the file printer's file
        final File out = new File(Files.createTempDirectory("print").toFile(), "tank.ps");
        // This is set before anything prints so the file printer writes to this temporary file;
        // showAndPrint sets it again for each of its outputs.
        System.setProperty("valviza.printFile", out.getPath());

        // page setup
        fire("projectPageSetup");
        final PageSetupDialog setup = waitFor(() -> window(PageSetupDialog.class));
        // The OK button is awaited before editing, so the dialog has finished setting itself up.
        waitFor(() -> button(setup, "OK").isEnabled() ? Boolean.TRUE : null);
        ImeStart.onEdt(() -> {
            JTextField header = null;
            for (JTextField f : findAll(setup, JTextField.class)) {
                // Comparing the exact class skips JTextField subclasses, and the null check keeps
                // the first plain field found, which is used as the header field.
                if (f.getClass() == JTextField.class && header == null) {
                    header = f;
                }
            }
            // The assertion waits until the page setup stores this exact string, placeholder
            // included.
            header.setText("Page &[page]");
            button(setup, "OK").doClick();
            return null;
        });
        waitFor(() -> "Page &[page]".equals(PrintUtil.getPrintManager().getPageSetup().getHeader()) ? Boolean.TRUE : null);
        // The page setup's print service must be the file printer, so the later print lands in
        // out.
        assertEquals("PostScript file", PrintUtil.getPrintManager().getPageSetup().getPrintService().getName());

        // preview of the project, then print
        ImeStart.onEdt(() -> {
            ServiceLocator.get(SessionView.class).expandAndSelectGrain(project);
            return null;
        });
        // Selecting the project enables Print Entity asynchronously, so the enabled state is
        // polled before the action is fired.
        waitFor(() -> ServiceLocator.get(ActionRegister.class).get("entityPrint").isEnabled() ? Boolean.TRUE : null);
        fire("entityPrint");
        final PrintPreviewDialog preview = waitFor(() -> window(PrintPreviewDialog.class));
        ImeStart.onEdt(() -> {
            // The preview's first tree lists what will be printed; DrainTank must be among its
            // rows.
            JTree selection = findAll(preview, JTree.class).get(0);
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < selection.getRowCount(); r++) {
                rows.add(selection.getPathForRow(r).getLastPathComponent().toString());
            }
            assertTrue(rows.toString(), rows.toString().contains("DrainTank"));
            return null;
        });
        waitFor(() -> button(preview, "Print...").isEnabled() ? Boolean.TRUE : null);
        // Clicks are posted with invokeLater so the test thread is never blocked by the window
        // they open and can wait for the next one.
        SwingUtilities.invokeLater(() -> button(preview, "Print...").doClick());
        final Dialog printDialog = waitFor(() -> printDialog(preview));
        SwingUtilities.invokeLater(() -> button(printDialog, "Print").doClick());
        final JFileChooser chooser = waitFor(() -> find(JFileChooser.class));
        // The chooser is approved as it stands; the printed file is then expected at out.
        SwingUtilities.invokeLater(() -> chooser.approveSelection());
        String ps = waitFor(() -> printed(out));
        // A complete file starts with the PostScript header and contains at least one showpage.
        assertTrue(ps.startsWith("%!PS"));
        assertTrue(ps.contains("showpage"));

        // disablePrint: with printing off the print action is off
        PrintManager.setEnabled(false);
        try {
            ImeStart.onEdt(() -> {
                ServiceLocator.get(SessionView.class).expandAndSelectGrain((Grain) project.getChildAt(0));
                return null;
            });
            // A fixed pause is used instead of a poll, because the expected outcome is that the
            // enabled state does not turn on.
            Thread.sleep(500);
            assertFalse(ImeStart.onEdt(() -> ServiceLocator.get(ActionRegister.class).get("entityPrint").isEnabled()));
        } finally {
            // Printing is re-enabled in finally so later tests run with printing on even when the
            // assertion fails.
            PrintManager.setEnabled(true);
        }
    }

    /**
     * Print on the view of a case variable's Graph tab (then also ticking a variable that has no
     * view), of the variable types table and of an .xout report: the preview checks what the view
     * shows, zooms, and Print writes each page with its text.
     */
    @Test
    public void graphTableAndReportPrintFromTheirViews() throws Exception
    {
        ImeStart.start();
        final File dir = Files.createTempDirectory("views").toFile();
        File file = new File(dir, "TwoTanks.gPJ");
        try (InputStream in = PrintingTest.class.getResourceAsStream("/valviza/casekit/TwoTanks.gPJ")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The project opens in the background and is then awaited under the name TwoTanks, taken
        // from its file name.
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        final Project project = waitFor(() -> ServiceLocator.get(Session.class).getProject("TwoTanks"));

        // GRAPH: variables of a case the kernel stand-in computed
        for (ModelEntity model : project.getEntitiesSorted(ModelEntity.class)) {
            // Only the TwoTanks model is run, non-interactively; the case project it produces is
            // then awaited with caseNamed.
            if (model.getName().equals("TwoTanks")) {
                ActivitiesRunSelectedAction.executeGrainNonInteractive(model, null);
            }
        }
        final CaseProject run = waitFor(() -> caseNamed("TwoTanks_"));
        waitFor(() -> run.getExecutionDriver() != null ? Boolean.TRUE : null);
        // The run's driver must be released or releasable before results are read; 200 is passed
        // as the wait argument.
        run.getExecutionDriver().waitUntilReleasedOrReleasable(200);
        // Results appear after the run, so both the results object and the LEVEL variable are
        // polled, and null in either case means not yet.
        VariableResultsEntity level = waitFor(() -> run.getResults() == null ? null
            : run.getResults().getVariableResults("PLANT.T2.LEVEL"));
        // LEVEL is shown and checked, INFLOW is ticked in the preview to add a second page, and
        // both names must appear in the PostScript.
        showAndPrint(level, GrainTab.GRAPH, level, run.getResults().getVariableResults("PLANT.T2.INFLOW"),
            new File(dir, "graph.ps"), "PLANT.T2.LEVEL", "PLANT.T2.INFLOW");

        // TABLE: the variable types
        VariableTypeEntity type = project.getEntitiesSorted(VariableTypeEntity.class).get(0);
        // The variable types group opens at its default tab (null tab). The first type must be
        // checked, and both the group heading and the type's name must be printed.
        showAndPrint((Group) type.getParent(), null, type, null, new File(dir, "table.ps"),
            "Variable Types", type.getName());

        // REPORT: an .xout report turned into HTML by its stylesheet
        File xsl = new File(dir, "report.xsl");
        // A minimal stylesheet that turns the report's Title into an h1, so the printed report
        // carries the title text.
        Files.write(xsl.toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:template match=\"/Report\"><html><body><h1><xsl:value-of select=\"Title\"/></h1></body></html>"
            + "</xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
        final File xout = new File(dir, "Levels.xout");
        // The xml-stylesheet instruction refers to the stylesheet by file URI with media screen.
        Files.write(xout.toPath(), ("<?xml version=\"1.0\"?><?xml-stylesheet type=\"text/xsl\" media=\"screen\" href=\""
            + xsl.toURI() + "\"?><Report><Title>Tank levels</Title></Report>").getBytes(StandardCharsets.UTF_8));
        // The registered toolsImport entry is a selector; its wrapped import action is unwrapped
        // so importOneFile can be called directly.
        final ToolsImportAction tools = (ToolsImportAction)
            ((ActionRegister.ActionSelector) ServiceLocator.get(ActionRegister.class).get("toolsImport")).getAction();
        Grain report = ImeStart.onEdt(() -> tools.importOneFile(project, xout.toURI().toURL()));
        showAndPrint(report, GrainTab.REPORT, report, null, new File(dir, "report.ps"), "Tank levels");
    }

    /**
     * The right-click menu of a model's Language tab has Print..., and choosing it previews the
     * model.
     */
    @Test
    public void printFromTheViewPopupMenu() throws Exception
    {
        ImeStart.start();
        File file = new File(Files.createTempDirectory("popup").toFile(), "TankPopup.gPJ");
        // Copied from the stubs examples folder relative to the working directory, not from the
        // classpath.
        Files.copy(new File("stubs/home/examples/Tank.gPJ").toPath(), file.toPath());
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        final Project project = waitFor(() -> ServiceLocator.get(Session.class).getProject("TankPopup"));
        final ModelEntity model = project.getEntitiesSorted(ModelEntity.class).get(0);
        final GrainView<?> view = ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class)
            .showView(model, GrainTab.LANGUAGE));
        // The wait covers both the view becoming active and projectPrint turning on, because the
        // popup item below is matched by that action.
        waitFor(() -> ServiceLocator.get(GrainViewManager.class).getActiveView() == view
            && ServiceLocator.get(ActionRegister.class).get("projectPrint").isEnabled() ? Boolean.TRUE : null);
        final AbstractButton print = ImeStart.onEdt(() -> {
            // The popup menu comes from the selected tab's component; its item is matched by
            // action, and its text is checked separately.
            JComponent panel = (JComponent) view.getTabbedPane().getSelectedComponent();
            for (AbstractButton item : findAll(panel.getComponentPopupMenu(), AbstractButton.class)) {
                if (item.getAction() == ServiceLocator.get(ActionRegister.class).get("projectPrint")) {
                    return item;
                }
            }
            return null;
        });
        assertNotNull("no print item", print);
        assertEquals("Print...", print.getText());
        SwingUtilities.invokeLater(() -> print.doClick());
        final PrintPreviewDialog preview = waitFor(() -> window(PrintPreviewDialog.class));
        assertTrue(ImeStart.onEdt(() -> findAll(preview, PrintFilterTreePanel.class).get(0)
            .getCheckedUserObjects(Grain.class).contains(model)));
        // The preview is closed and its disappearance awaited, so later lookups of
        // PrintPreviewDialog do not find this one.
        SwingUtilities.invokeLater(() -> button(preview, "Close").doClick());
        waitFor(() -> window(PrintPreviewDialog.class) == null ? Boolean.TRUE : null);
    }

    /**
     * Selects the grain in the project tree and opens its view at the tab (as a double-click
     * does), then File > Print: the preview's selection tree has the entity checked; ticking
     * another adds its page; the zoom goes from 100% to 200%; Print writes the pages, with the
     * texts shown (PostScript writes them in hex).
     */
    private static void showAndPrint(final Grain grain, final GrainTab tab, Grain checked, final Grain tick,
        File out, String... shown) throws Exception
    {
        // Each call points the file printer at its own file, so output left by an earlier call is
        // never read.
        System.setProperty("valviza.printFile", out.getPath());
        ImeStart.onEdt(() -> {
            ServiceLocator.get(SessionView.class).expandAndSelectGrain(grain);
            return null;
        });
        // A null tab opens the grain's default view; otherwise the view opens at the given tab.
        final GrainView<?> view = ImeStart.onEdt(() -> tab == null
            ? ServiceLocator.get(GrainViewManager.class).showView(grain)
            : ServiceLocator.get(GrainViewManager.class).showView(grain, tab));
        waitFor(() -> ServiceLocator.get(GrainViewManager.class).getActiveView() == view
            && ServiceLocator.get(ActionRegister.class).get("projectPrint").isEnabled() ? Boolean.TRUE : null);
        fire("projectPrint");
        final PrintPreviewDialog preview = waitFor(() -> window(PrintPreviewDialog.class));
        final PrintFilterTreePanel selection = ImeStart.onEdt(() -> findAll(preview, PrintFilterTreePanel.class).get(0));
        // The preview's first selection tree must already list the checked grain among its checked
        // objects.
        assertTrue(ImeStart.onEdt(() -> selection.getCheckedUserObjects(Grain.class).contains(checked)));
        if (tick != null) {
            ImeStart.onEdt(() -> {
                PrintFilterTreeNode root = (PrintFilterTreeNode) selection.getTree().getModel().getRoot();
                // Every node is compared by identity with tick in preorder, and the matching path
                // is selected through the check tree manager, which ticks it.
                for (Object node : Collections.list(root.preorderEnumeration())) {
                    if (((PrintFilterTreeNode) node).getUserObject() == tick) {
                        selection.getCheckTreeManager().selectPath(new TreePath(((PrintFilterTreeNode) node).getPath()));
                    }
                }
                return null;
            });
            // Ticking a second grain makes the preview show two pages, seen as a label reading of
            // 2.
            waitFor(() -> findAll(preview, JLabel.class).stream().anyMatch(l -> "of 2".equals(l.getText())) ? Boolean.TRUE : null);
        }
        waitFor(() -> button(preview, "Print...").isEnabled() ? Boolean.TRUE : null);
        // The page viewer is found by its simple class name; its preferred width is used to
        // measure the zoom.
        final JComponent viewer = ImeStart.onEdt(() -> findAll(preview, JComponent.class).stream()
            .filter(c -> c.getClass().getSimpleName().equals("PageViewer")).findFirst().get());
        JComboBox<?> zoom = ImeStart.onEdt(() -> findAll(preview, JComboBox.class).get(0));
        int width = ImeStart.onEdt(() -> {
            // Index 3 gives the 100% width and index 1 the 200% one, with some slack allowed: at
            // 600 for 100%, the 200% width must exceed 1080.
            zoom.setSelectedIndex(3);
            return viewer.getPreferredSize().width;
        });
        assertTrue(ImeStart.onEdt(() -> {
            zoom.setSelectedIndex(1);
            return viewer.getPreferredSize().width > 1.8 * width;
        }));
        SwingUtilities.invokeLater(() -> button(preview, "Print...").doClick());
        final Dialog printDialog = waitFor(() -> printDialog(preview));
        SwingUtilities.invokeLater(() -> button(printDialog, "Print").doClick());
        final JFileChooser chooser = waitFor(() -> find(JFileChooser.class));
        SwingUtilities.invokeLater(() -> chooser.approveSelection());
        String ps = waitFor(() -> printed(out));
        // PostScript holds the texts as hex strings in angle brackets. Each expected text is
        // therefore encoded byte by byte in ISO-8859-1 as two lowercase hex digits, so Tank
        // becomes <54616e6b>.
        for (String text : shown) {
            StringBuilder hex = new StringBuilder("<");
            for (byte b : text.getBytes(StandardCharsets.ISO_8859_1)) {
                hex.append(String.format("%02x", b));
            }
            assertTrue(text, ps.contains(hex + ">"));
        }
        // The preview is expected to close after printing; waiting for that keeps the next call
        // from finding the old preview.
        waitFor(() -> window(PrintPreviewDialog.class) == null ? Boolean.TRUE : null);
    }

    /**
     * The PostScript the file printer wrote, once complete, else null (the print dialog may
     * briefly create and delete the file to check it can be written).
     */
    private static String printed(File out)
    {
        try {
            String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
            // %%EOF marks a finished file, so a partly written file yields null and waitFor polls
            // again.
            return text.contains("%%EOF") ? text : null;
        } catch (IOException e) {
            // A missing or unreadable file also counts as not yet.
            return null;
        }
    }

    /**
     * Posts the registered action to the event queue with an ActionEvent whose source is ImeStart
     * and whose command is the key. It returns at once, so any window the action opens is awaited
     * separately.
     */
    private static void fire(final String key)
    {
        SwingUtilities.invokeLater(() -> {
            Action a = ServiceLocator.get(ActionRegister.class).get(key);
            a.actionPerformed(new ActionEvent(ImeStart.class, ActionEvent.ACTION_PERFORMED, key));
        });
    }

    /**
     * Returns a showing dialog, other than the preview, that has a button labelled exactly Print,
     * or null so that waitFor keeps polling.
     */
    private static Dialog printDialog(Dialog preview)
    {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w != preview && w.isShowing()) {
                for (AbstractButton b : findAll(w, AbstractButton.class)) {
                    if ("Print".equals(b.getText())) {
                        return (Dialog) w;
                    }
                }
            }
        }
        return null;
    }
}
