/*
 * Runs the command-line tools end to end in child processes. A name server is started on a fixed
 * port, then an object server is started through a bash script that writes its IOR to a file, and
 * then the GpromsClient and ObjectServerBrowser run as separate JVMs. The java helper builds each
 * JVM command line from stubs/jvm.options and target/classpath.txt. Every child runs in one
 * temporary directory and sends its combined output to a file there, which the tests read back.
 * The message store tests run in this JVM: they fill a SharedMessageStore and then reopen its text
 * and group files to see what was kept.
 */
package valviza.gPROMS_implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import valviza.casekit.models.MessageStoreConverter;
import valviza.hmsg.sharedstore.SharedMessageStore;

/**
 * The tools with a main: GpromsClient lists the entities of a file parsed by the object server
 * stand-in found through a name service, ObjectServerBrowser opens its window on the stand-in's
 * workspace, and MessageStoreConverter compacts a message store that stays readable.
 */
public class MainToolsTest
{
    /**
     * The name server, the object server and the client all take this value as their ORB initial
     * port, and listening() probes the same port.
     */
    private static final String PORT = "11051";

    @Test
    public void clientAndBrowserWorkOnTheObjectServerStandIn() throws Exception
    {
        File dir = Files.createTempDirectory("gmb-tools").toFile();
        File input = new File(dir, "plant.gPROMS");
        Files.write(input.toPath(), ("DECLARE TYPE\n  Generic = 0.5 : -1E9 : 1E9 UNIT = \"m\"\nEND\n\n"
                + "CONNECTIONTYPE Flow\nVARIABLE\n  F AS Generic\nEND\n\n"
                + "MODEL Tank\nPARAMETER\n  Area AS REAL DEFAULT 1.0\nPORT\n  Inlet AS Flow\nVARIABLE\n  Height AS Generic\n"
                + "EQUATION\n  Area * $Height = 0.1 ;\nEND\n\nPROCESS Fill\nUNIT\n  T1 AS Tank\nINITIAL\n"
                + "  T1.Height = 1.0 ;\nSCHEDULE\n  CONTINUE FOR 10\nEND\n").getBytes(StandardCharsets.UTF_8));
        File ior = new File(dir, "os.ior");
        // The name server's output goes to TransientNameServer.txt in dir, following the naming
        // rule in java().
        Process names = java(dir, "com.sun.corba.ee.impl.naming.cosnaming.TransientNameServer", "-ORBInitialPort", PORT);
        Process server = null;
        Process browser = null;
        try {
            // the name server takes connections once it has started
            long up = System.currentTimeMillis() + 60000;
            // Polls every 200 ms for up to 60 s. No assertion follows the loop, so a name server
            // that never comes up shows only as later failures.
            while (!listening() && System.currentTimeMillis() < up) {
                Thread.sleep(200);
            }
            // The script is run by bash through its absolute path. The server has started once the
            // file named by -iorfile appears.
            server = new ProcessBuilder("bash", new File("stubs/bin/gObjectServer.exe").getAbsolutePath(),
                    "-ORBInitialPort", PORT, "-iorfile", ior.getPath()).redirectErrorStream(true)
                    .redirectOutput(new File(dir, "os.txt")).start();
            long end = System.currentTimeMillis() + 30000;
            // Waits up to 30 s for the IOR file. If the wait runs out, the test fails later, when
            // it reads that file.
            while (!ior.isFile() && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }

            // The client runs with dir as its working directory, so the files it writes, such as
            // the EXPORT file, land next to out.txt.
            Process client = java(dir, "valviza.gPROMS_implementation.GpromsClient", "-ORBInitialPort", PORT, input.getPath());
            // waitFor returns false if 60 s pass before the client exits, and that fails the
            // assertion.
            assertTrue(client.waitFor(60, TimeUnit.SECONDS));
            String out = new String(Files.readAllBytes(new File(dir, "out.txt").toPath()), StandardCharsets.UTF_8);
            assertTrue(out, out.contains("Generic [0.5") && out.contains("\tTank") && out.contains("\tFill"));
            // The export is expected under a name made from the process Fill and the input file
            // plant.gPROMS.
            String export = new String(Files.readAllBytes(new File(dir, "EXPORT_Fill_plant.gPROMS").toPath()), StandardCharsets.UTF_8);
            assertTrue(export, export.contains("Generic = 0.5"));
            // the connection type the model's port uses is declared in the export too
            assertTrue(export, export.contains("CONNECTIONTYPE Flow"));

            // The IOR is trimmed so that a trailing newline is not passed on in the -server
            // argument.
            String workspace = new String(Files.readAllBytes(ior.toPath()), StandardCharsets.US_ASCII).trim();
            browser = java(dir, "valviza.gPROMS_implementation.ObjectServerBrowser", "-noconfig", "-server", workspace);
            String window = "";
            end = System.currentTimeMillis() + 30000;
            // Polls every 500 ms with xdotool for a window of that title, which needs an X
            // display. The loop stops early if the browser exits.
            while (window.isEmpty() && browser.isAlive() && System.currentTimeMillis() < end) {
                Thread.sleep(500);
                Process x = new ProcessBuilder("xdotool", "search", "--name", "ObjectServer Browser").start();
                window = new String(x.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
                x.waitFor();
            }
            assertFalse("no browser window", window.isEmpty());
        } finally {
            // The descendants are destroyed before each process itself, because the object server
            // runs under bash and its child could otherwise keep running.
            for (Process p : Arrays.asList(browser, server, names)) {
                if (p != null) {
                    p.descendants().forEach(ProcessHandle::destroy);
                    p.destroy();
                }
            }
        }
    }

    @Test
    public void messageStoreConverterCompactsAStore() throws Exception
    {
        // All 50 messages go into one group, so the converted store must report exactly one group.
        SharedMessageStore store = new SharedMessageStore();
        store.startGroup();
        for (int i = 0; i < 50; i++) {
            store.addMessage("message " + i);
        }
        store.endGroup();
        File text = store.getTextFile();
        File groups = store.getGroupFile();

        // The converter gets the store's text and group file paths and works on those same files,
        // which are reopened below.
        MessageStoreConverter.main(new String[] { text.getPath(), groups.getPath() });

        SharedMessageStore reopened = new SharedMessageStore(text, groups);
        // The array is sized from the reopened line count, so the count of 50 is checked through
        // its length.
        String[] lines = new String[reopened.getLineCount()];
        reopened.getText(0, lines.length, lines, 0);
        assertEquals(50, lines.length);
        assertEquals("message 0", lines[0]);
        assertEquals("message 49", lines[49]);
        assertEquals(1, reopened.getGroupCount());
    }

    /**
     * Starts main in a new JVM with dir as its working directory. The JVM options are read from
     * stubs/jvm.options and split on whitespace. target/classes comes before the entries listed in
     * target/classpath.txt.
     */
    private static Process java(File dir, String main, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>();
        cmd.add("java");
        cmd.addAll(Arrays.asList(new String(Files.readAllBytes(new File("stubs/jvm.options").toPath()),
                StandardCharsets.UTF_8).trim().split("\\s+")));
        cmd.add("-cp");
        cmd.add(new File("target/classes").getAbsolutePath() + File.pathSeparator
                + new String(Files.readAllBytes(new File("target/classpath.txt").toPath()), StandardCharsets.UTF_8).trim());
        cmd.add(main);
        cmd.addAll(Arrays.asList(args));
        // Output goes to out.txt for GpromsClient and to the class's simple name plus .txt for any
        // other main; for example, ObjectServerBrowser writes ObjectServerBrowser.txt.
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, main.startsWith("valviza.gPROMS_implementation.GpromsClient") ? "out.txt"
                        : main.substring(main.lastIndexOf('.') + 1) + ".txt")).start();
    }

    private static boolean listening()
    {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", Integer.parseInt(PORT))) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    public void messageTooLongToStoreLeavesTheStoreReadable() throws Exception
    {
        SharedMessageStore store = new SharedMessageStore();
        store.addMessage("before");
        try {
            // A line of 70000 characters. The test passes whether or not an IOException is thrown,
            // as long as the line is not stored.
            store.addMessage("x".repeat(70000));
        } catch (java.io.IOException expected) {
            // the line is too long for the store
        }

        SharedMessageStore reopened = new SharedMessageStore(store.getTextFile(), store.getGroupFile());
        String[] lines = new String[reopened.getLineCount()];
        reopened.getText(0, lines.length, lines, 0);
        assertEquals(Arrays.asList("before"), Arrays.asList(lines));
    }
}
