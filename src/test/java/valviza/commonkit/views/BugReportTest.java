/*
 * Opens the Tank example and starts the report-a-problem action. It appends a line to the
 * description, ticks the Tank project in the table and saves through the file chooser. It then
 * waits for the Close button on the following page. The saved zip must hold the added sentence in
 * Message.txt and exactly three entries, one of them the project file. The labels and texts on the
 * last page must contain the support address.
 */
package valviza.commonkit.views;

import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;
import static valviza.gmb.ImeStart.window;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import valviza.gmb.ImeStart;
import valviza.gpromskit.views.ProcessEntityViewTest;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Help > Report a Problem: the description, the log and a chosen project go into the saved zip,
 * and the second page offers the support address.
 */
public class BugReportTest
{
    @Test
    public void reportZipsDescriptionLogAndProject() throws Exception
    {
        ImeStart.start();
        ProcessEntityViewTest.openExample("Tank");

        SwingUtilities.invokeLater(() -> ServiceLocator.get(ActionRegister.class).get("helpReportBug")
                .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "helpReportBug")));
        // The reporter window is awaited because the action was only posted to the event queue.
        final BugReporter reporter = waitFor(() -> window(BugReporter.class));
        ImeStart.onEdt(() -> {
            JTextComponent description = null;
            // The description field is recognised by its prompt text; if several fields match, the
            // last one is used.
            for (JTextComponent t : findAll(reporter, JTextComponent.class)) {
                if (t.getText().contains("Steps that led")) {
                    description = t;
                }
            }
            description.setText(description.getText() + "\nThe report test's own description.");
            JTable table = findAll(reporter, JTable.class).get(0);
            // the session may hold other projects (the workspace earlier tests left): tick Tank's row
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 1 holds each row's label and column 0 its tick box.
                if (String.valueOf(table.getValueAt(row, 1)).startsWith("Project: Tank")) {
                    table.setValueAt(Boolean.TRUE, row, 0);
                }
            }
            return null;
        });
        // Save and continue opens a file chooser in a separate window, which the chooser helper
        // finds.
        SwingUtilities.invokeLater(() -> button(reporter, "Save and continue >").doClick());
        final JFileChooser chooser = waitFor(() -> chooser(reporter));
        final File zip = new File(Files.createTempDirectory("report").toFile(), "report.zip");
        SwingUtilities.invokeLater(() -> {
            // The file is set and approved in one event-thread task, so the chooser finishes with
            // this path.
            chooser.setSelectedFile(zip);
            chooser.approveSelection();
        });
        // A showing Close button marks the second page, which is reached after the zip has been
        // written.
        waitFor(() -> {
            for (AbstractButton c : findAll(reporter, AbstractButton.class)) {
                if ("Close".equals(c.getText()) && c.isShowing()) {
                    return Boolean.TRUE;
                }
            }
            return null;
        });
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                names.add(e.getName());
            }
            // ISO-8859-1 maps every byte to a character, so decoding never fails and the ASCII
            // sentence can still be found.
            String message = new String(z.getInputStream(z.getEntry("Message.txt")).readAllBytes(), "ISO-8859-1");
            assertTrue(message, message.contains("The report test's own description."));
        }
        // Exactly three entries are expected, of which only Message.txt and Tank.gPJ are named
        // here.
        assertTrue(names.toString(), names.contains("Tank.gPJ") && names.size() == 3);
        String page = ImeStart.onEdt(() -> {
            StringBuilder sb = new StringBuilder();
            // All label and text-component texts are joined without separators, since only
            // containment of the address is checked.
            for (Component c : findAll(reporter, Component.class)) {
                if (c instanceof javax.swing.JLabel) {
                    sb.append(((javax.swing.JLabel) c).getText());
                } else if (c instanceof JTextComponent) {
                    sb.append(((JTextComponent) c).getText());
                }
            }
            // Close is clicked in the same event-thread task, after the page has been read, so the
            // window is gone when the test ends.
            button(reporter, "Close").doClick();
            return sb.toString();
        });
        assertTrue(page, page.contains("support@vendor.example"));
    }

    /**
     * Returns the first chooser inside any showing window other than the reporter, or null while
     * none is open yet.
     */
    private static JFileChooser chooser(Window reporter)
    {
        for (Window w : Window.getWindows()) {
            if (w != reporter && w.isShowing() && !findAll(w, JFileChooser.class).isEmpty()) {
                return findAll(w, JFileChooser.class).get(0);
            }
        }
        return null;
    }
}
