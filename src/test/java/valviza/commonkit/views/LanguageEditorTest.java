/*
 * Tests the language tab of entities in the bundled Plant project. The application starts once for
 * the class, and openPlant reuses an open "Plant" project, so all tests share one project and the
 * changes they leave in it. Each test shows a view through GrainViewManager and works on its text
 * component inside ImeStart.onEdt. Dialog-opening actions are fired with invokeLater so the test
 * thread stays free to poll for the dialog with waitFor. The dialog's fields and buttons are then
 * found with the findAll and button helpers.
 */
package valviza.commonkit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.dialog;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.editor.TokenID;

import valviza.commonkit.controllers.BlockCommentAction;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.ParseError;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.util.gui.ActionRegister;
import valviza.gpromskit.views.GpromsTokenContext;
import valviza.gpromskit.views.ModelEntityView;
import valviza.gpromskit.views.TokenHighlightingPreferencesPage;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.gui.ColouredToken;
import valviza.util.ServiceLocator;

/**
 * The language tab of a model: the text shown, token colours from the token-highlighting
 * preferences, and block comment / uncomment of the caret line.
 */
public class LanguageEditorTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void languageTabShowsHighlightsAndCommentsTheText() throws Exception
    {
        final ModelEntity plant = (ModelEntity) entity(openPlant(), "PLANT");
        final ModelEntityView view = ImeStart.onEdt(() -> (ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.LANGUAGE));
        final JTextComponent editor = view.getTextComponent();
        // The editor must show exactly the entity's text.
        assertEquals(plant.getText(), ImeStart.onEdt(() -> editor.getText()));

        // The colour set for a token on the preferences page is the colour the editor paints it in.
        final ColouredToken token = firstColouredToken();
        // The key is "gpromsSyntaxHighlighting_", the token's name, then "foreground".
        // installInitialSettings must run after the put for the stored colour to reach the token's
        // colouring.
        UserPreferencesLocator.get().putString("gpromsSyntaxHighlighting_" + token.getName() + "foreground", "#0080ff");
        ImeStart.onEdt(() -> {
            TokenHighlightingPreferencesPage.installInitialSettings();
            return null;
        });
        // "#0080ff" splits into red 0x00, green 0x80 and blue 0xff, which is Color(0, 128, 255).
        assertEquals(new Color(0, 128, 255), token.getColouring().getForeColor());

        // Comment/Uncomment Block on the equation line, and again to take the comment off.
        final String text = plant.getText();
        final Action comment = ImeStart.onEdt(() -> {
            // The caret goes on the equation line, which is the line the block comment acts on.
            editor.setCaretPosition(text.indexOf("T1.Inlet.F"));
            for (Action a : view.getActions(GrainTab.LANGUAGE)) {
                if (a instanceof BlockCommentAction) {
                    return a;
                }
            }
            return null;
        });
        assertNotNull(comment);
        String commented = ImeStart.onEdt(() -> {
            comment.actionPerformed(null);
            return editor.getText();
        });
        // The line must come back prefixed with "#", and the entity's text must equal the
        // editor's, so the edit reached the model.
        assertTrue(commented, commented.contains("#  T1.Inlet.F = 0.5 ;"));
        assertEquals(commented, plant.getText());
        ImeStart.onEdt(() -> {
            // Moves the caret back onto the commented line; the second run must restore the
            // original text exactly.
            editor.setCaretPosition(editor.getText().indexOf("#  T1"));
            comment.actionPerformed(null);
            return null;
        });
        assertEquals(text, plant.getText());
    }

    @Test
    public void findReplaceAndGoToLineWorkOnTheLanguageTab() throws Exception
    {
        final ModelEntity tank = (ModelEntity) entity(openPlant(), "Tank");
        final ModelEntityView view = ImeStart.onEdt(() -> (ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(tank, GrainTab.LANGUAGE));
        final JTextComponent editor = view.getTextComponent();
        final ActionEvent evt = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "");

        // Edit > Find... on a writable model opens Replace; Replace All renames every Height.
        SwingUtilities.invokeLater(() -> action(view, "editFind").actionPerformed(evt));
        // A writable model gets the Replace dialog, so that title is awaited.
        final Dialog replace = waitFor(() -> dialog("Replace"));
        ImeStart.onEdt(() -> {
            // The first text field takes the search text and the second the replacement, in
            // findAll order.
            fields(replace, "Height", "Level");
            button(replace, "Replace All").doClick();
            button(replace, "Close").doClick();
            return null;
        });
        // The rename stays in the shared Tank entity for the tests that run after this one.
        assertTrue(tank.getText(), tank.getText().contains("Level AS REAL") && !tank.getText().contains("Height"));

        // Edit > Go to Line... moves the caret to the start of the line entered.
        SwingUtilities.invokeLater(() -> action(view, "editGoto").actionPerformed(evt));
        final Dialog go = waitFor(() -> dialog("Go to Line"));
        ImeStart.onEdt(() -> {
            fields(go, "5");
            button(go, "Go To").doClick();
            return null;
        });
        assertEquals(tank.getText().indexOf("PORT"), (int) ImeStart.onEdt(() -> editor.getCaretPosition()));
    }

    @Test
    public void errorListUnderTheEditorShowsAndLocatesAParseError() throws Exception
    {
        final ModelEntity tank = (ModelEntity) entity(openPlant(), "Tank");
        final ModelEntityView view = ImeStart.onEdt(() -> (ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(tank, GrainTab.LANGUAGE));
        final JTextComponent editor = view.getTextComponent();
        // An assignment with nothing after "=", appended as its own last line.
        final String bad = "  Outlet.F = ;";
        final JList<?> errors = ImeStart.onEdt(() -> {
            editor.getDocument().insertString(editor.getDocument().getLength(), bad + "\n", null);
            // Parses at once on the EDT so the error list can be read in the same call.
            tank.parse(false);
            // Takes the first error panel in the tabbed pane and the first JList inside it as the
            // tab's error list.
            java.util.List<GrainErrorPanel> panels = findAll(view.getTabbedPane(), GrainErrorPanel.class);
            java.util.List<JList> lists = findAll(panels.get(0), JList.class);
            return lists.get(0);
        });
        assertTrue(ImeStart.onEdt(() -> errors.getModel().getSize()) > 0);
        assertTrue(String.valueOf(errors.getModel().getElementAt(0)), errors.getModel().getElementAt(0) instanceof ParseError);
        // Choosing the error in the list takes the caret to its line.
        Thread.sleep(500);
        ImeStart.onEdt(() -> {
            editor.setCaretPosition(0);
            // Clearing first makes setting index 0 a real change, so a selection event fires even
            // if row 0 was already selected.
            errors.clearSelection();
            errors.setSelectedIndex(0);
            return null;
        });
        final String text = tank.getText();
        // The caret may land anywhere in the bad line, both ends included; it is polled because
        // the move can come later.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> editor.getCaretPosition() >= text.indexOf(bad)
            && editor.getCaretPosition() <= text.indexOf(bad) + bad.length() ? Boolean.TRUE : null));
        ImeStart.onEdt(() -> {
            // Removes the bad line and its newline, then parses again, so Tank is left without the
            // error for tests that share it.
            editor.getDocument().remove(text.indexOf(bad), bad.length() + 1);
            tank.parse(false);
            return null;
        });
    }

    @Test
    public void guardedInitialisationBlockOfANewProcessStaysReadOnly() throws Exception
    {
        final Project project = openPlant();
        final ModelEntity plant = (ModelEntity) entity(project, "PLANT");
        // Edit Process on the PLANT model selected in the project tree makes its process.
        ImeStart.onEdt(() -> {
            ServiceLocator.get(SessionView.class).getActiveGrains().setGrain(plant);
            // The action runs on the selected model; the test then expects a process named "PLANT"
            // in the project.
            ServiceLocator.get(ActionRegister.class).get("editProcessFromGrain").actionPerformed(null);
            return null;
        });
        final ProcessEntity process = (ProcessEntity) project.findGrain(ProcessEntity.class, "PLANT");
        assertNotNull(process);
        final JTextComponent editor = ImeStart.onEdt(() -> ((ComponentView<?>)
            ServiceLocator.get(GrainViewManager.class).showView(process, GrainTab.LANGUAGE)).getTextComponent());
        final String text = process.getText();
        // The guarded block is found by its keyword; +3 puts the caret inside the keyword, where
        // typing must be refused.
        final int guarded = text.indexOf("INITIALISATION_PROCEDURE");
        assertTrue(text, guarded >= 0);
        String typed = ImeStart.onEdt(() -> {
            editor.setCaretPosition(guarded + 3);
            editor.replaceSelection("X");
            return editor.getText();
        });
        // Typing inside the guarded block leaves the text unchanged.
        assertEquals(text, typed);
        typed = ImeStart.onEdt(() -> {
            editor.setCaretPosition(0);
            editor.replaceSelection("# note\n");
            return editor.getText();
        });
        // Text typed at offset 0, before the guarded block, is accepted.
        assertEquals("# note\n" + text, typed);
    }

    /**
     * Finds a tab action by its "Default" value and throws AssertionError naming the key when none
     * matches.
     */
    private static Action action(ModelEntityView view, String key)
    {
        for (Action a : view.getActions(GrainTab.LANGUAGE)) {
            if (key.equals(a.getValue("Default"))) {
                return a;
            }
        }
        throw new AssertionError("no " + key);
    }

    /**
     * Fills text fields in findAll order; extra fields are left alone, and too few fields throw
     * IndexOutOfBoundsException.
     */
    private static void fields(Component c, String... texts)
    {
        java.util.List<JTextField> found = findAll(c, JTextField.class);
        for (int i = 0; i < texts.length; i++) {
            found.get(i).setText(texts[i]);
        }
    }

    /**
     * Returns the first token ID that carries a colouring; which token it is does not matter for
     * the colour check.
     */
    private static ColouredToken firstColouredToken()
    {
        for (TokenID id : GpromsTokenContext.getInstance().getTokenIDs()) {
            if (id instanceof ColouredToken) {
                return (ColouredToken) id;
            }
        }
        throw new AssertionError("no coloured token");
    }

    /** Opens the two-tank project of the test resources (a copy, in a new folder), once per JVM. */
    public static Project openPlant() throws Exception
    {
        Project open = ServiceLocator.get(Session.class).getProject("Plant");
        if (open != null) {
            return open; // a second project of the same name is refused with a message
        }
        // The project is copied to a new temporary folder, so test edits never touch the bundled
        // resource.
        File dir = Files.createTempDirectory("plant").toFile();
        File file = new File(dir, "Plant.gPJ");
        try (InputStream in = LanguageEditorTest.class.getResourceAsStream("/valviza/gpromskit/Plant.gPJ")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The project opens in the background; waitFor polls the session until "Plant" appears and
        // returns it.
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        return waitFor(() -> ServiceLocator.get(Session.class).getProject("Plant"));
    }

    /**
     * Finds a model entity by exact name and throws AssertionError when the project has none.
     */
    public static Entity entity(Project p, String name)
    {
        for (Entity e : p.getEntitiesSorted(ModelEntity.class)) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        throw new AssertionError("no entity " + name);
    }
}
