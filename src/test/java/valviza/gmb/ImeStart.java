/*
 * Holds shared helpers for the GUI tests: a one-time start of the program in the test JVM, a
 * synchronous call onto the event thread, searches of the window list and component trees, and
 * polling until something appears. The searches walk components depth-first in child order and
 * check a component before its children, so find and button return the first match in that order.
 * Swing state should be read on the event thread, which onEdt provides, while waitFor polls from
 * the test thread.
 */
package valviza.gmb;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.util.ServiceLocator;

/**
 * Starts the IME in the test's JVM the way the start script does (through {@link Gmb#main}, with
 * the stand-ins on PATH and java.library.path), once per JVM, runs code on the event thread, and
 * finds and waits for what the program shows.
 */
public final class ImeStart
{
    /**
     * Set once the first start has returned; guarded by the class lock that start holds.
     */
    private static boolean s_Started;

    private ImeStart()
    {
    }

    /** Starts the IME, the first time, with the given options after -nosplash. */
    public static synchronized void start(String... options)
    {
        // Only the first call starts the program; options passed to later calls are ignored.
        if (!s_Started) {
            // Each test class's JVM gets a home of its own under the build folder the pom names
            // (unless the test chose one): what one class leaves there (workspace, preferences,
            // recent files) does not reach the next.
            File home = new File(System.getProperty("user.home"));
            try {
                // The home is replaced only when it is the target folder under the working
                // directory. For example, user.home=target becomes a new home directory inside
                // target, while a home the test set elsewhere is kept.
                if (home.getCanonicalFile().equals(new File("target").getCanonicalFile())) {
                    System.setProperty("user.home", Files.createTempDirectory(home.toPath(), "home").toString());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            List<String> args = new ArrayList<>(List.of("-nosplash"));
            args.addAll(List.of(options));
            Gmb.main(args.toArray(new String[0]));
            // Set only after main returns, so if main throws, the next call tries the start again.
            s_Started = true;
        }
    }

    /** Runs the call on the event thread, waits for it and hands back its result or its failure. */
    public static <T> T onEdt(final Callable<T> call) throws Exception
    {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        // invokeAndWait cannot be called on the event thread itself, where it throws an Error.
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Errors such as failed assertions are not caught here; invokeAndWait passes them
                // back wrapped in an InvocationTargetException.
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        // Checked exceptions from the call are rethrown unchanged on the calling thread.
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** The first component of the type in a showing dialog, or null. */
    public static <T> T find(Class<T> type)
    {
        // Only showing JDialogs are searched; frames and other windows are skipped.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                T t = find(w, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static <T> T find(Component c, Class<T> type)
    {
        // The component itself counts, so find(dialog, JDialog.class) returns the dialog.
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** All components of the type in and under the component, in the order find meets them. */
    public static <T> List<T> findAll(Component c, Class<T> type)
    {
        // Every match is collected, not only the first, so a match nested inside another match is
        // found too.
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(findAll(child, type));
            }
        }
        return found;
    }

    /** The first button with the text in a showing dialog, or null. */
    public static AbstractButton button(String text)
    {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                AbstractButton b = button(w, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The first button with the text in or under the component, or null. */
    public static AbstractButton button(Component c, String text)
    {
        // The text must match exactly; buttons without text never match.
        for (AbstractButton b : findAll(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    /** The first showing window of the type, or null. */
    public static <T extends Window> T window(Class<T> type)
    {
        // Subclasses of the type match as well.
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** The first showing dialog with the title, or null. */
    public static Dialog dialog(String title)
    {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                return (Dialog) w;
            }
        }
        return null;
    }

    /**
     * Edits a table cell as a user does (on the event thread): opens the cell's editor, ticks or
     * clears its check box to match the text or types the text into its field, and ends the edit.
     */
    public static void edit(JTable table, int row, int column, String text)
    {
        table.editCellAt(row, column);
        Component editor = table.getEditorComponent();
        if (editor instanceof JCheckBox) {
            // parseBoolean reads only "true", in any case, as true, so edit(t, 0, 1, "yes") clears
            // a ticked box.
            if (((JCheckBox) editor).isSelected() != Boolean.parseBoolean(text)) {
                ((JCheckBox) editor).doClick();
            }
        } else {
            ((JTextField) editor).setText(text);
        }
        // stopCellEditing commits the editor's value to the table model. It is skipped when the
        // edit has already ended.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /** The open case whose name starts with the prefix (a run's case is named after what ran), or null. */
    public static CaseProject caseNamed(String prefix)
    {
        for (Project p : ServiceLocator.get(Session.class).getProjects()) {
            // Matches by prefix among the open projects in session order; the first case found
            // wins.
            if (p instanceof CaseProject && p.getName().startsWith(prefix)) {
                return (CaseProject) p;
            }
        }
        return null;
    }

    /** Calls until the answer is not null (120 s at most: a first start on a new machine is slow) and hands it back. */
    public static <T> T waitFor(Callable<T> what) throws Exception
    {
        // 1200 calls 100 ms apart give 120 s. An exception thrown by the call ends the wait at
        // once.
        for (int i = 0; i < 1200; i++) {
            T t = what.call();
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        // what stood in the way: the showing windows and what the event thread was doing
        StringBuilder why = new StringBuilder("timed out; showing:");
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                why.append(' ').append(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : w.getClass().getSimpleName());
            }
        }
        // Event-thread names start with AWT-EventQueue. Its stack shows what the thread was busy
        // with when the wait ran out.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().startsWith("AWT-EventQueue")) {
                why.append("\nevent thread:");
                for (StackTraceElement s : e.getValue()) {
                    why.append("\n  ").append(s);
                }
            }
        }
        // An AssertionError makes JUnit report a failure carrying this text.
        throw new AssertionError(why.toString());
    }
}
