/*
 * The first test drives the running application. It opens the PLANT entity in a language tab
 * through the LanguageEditorTest helpers, sends shift-held key presses to its text component to
 * call up the chat dialog, and trades one line with it. It then opens the credits dialog, clicks
 * both of its buttons, and checks that the credits action closes the dialog again. Windows are
 * awaited with waitFor and window, polling until one appears. The second test uses ElizaMain
 * directly, with no GUI.
 */
package valviza.eggs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;
import static valviza.gmb.ImeStart.window;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.eggs.Eliza.ElizaMain;
import valviza.gmb.ImeStart;
import valviza.util.ServiceLocator;

/**
 * The hidden dialogs: the assistant answers what is typed to it, and the credits dialog drops
 * the product's and the kernel's credits.
 */
public class EggsTest
{
    @Test
    public void assistantChatsAndCreditsShow() throws Exception
    {
        ImeStart.start();
        // Shift held, C-O-S-T-A-S typed into a text view calls the assistant up.
        final Entity plant = LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "PLANT");
        final ComponentView<?> view = ImeStart.onEdt(() -> (ComponentView<?>)
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.LANGUAGE));
        // waitFor keeps polling while the lambda gives null, so false is mapped to null. The keys
        // are sent only after the view is active.
        waitFor(() -> ServiceLocator.get(GrainViewManager.class).getActiveView() == view ? true : null);
        final JTextComponent text = view.getTextComponent();
        ImeStart.onEdt(() -> {
            for (char c : "COSTAS".toCharArray()) {
                // Each event is a KEY_PRESSED with SHIFT_DOWN_MASK that uses the letter as both
                // key code and key char. This works because KeyEvent.VK_A to VK_Z equal the
                // upper-case letters.
                text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.SHIFT_DOWN_MASK, c, c));
            }
            return null;
        });
        final CostasElizaDialog chat = waitFor(() -> window(CostasElizaDialog.class));
        String reply = ImeStart.onEdt(() -> {
            JTextField output = chat.output;
            String greeting = output.getText();
            assertFalse(greeting.isEmpty());
            chat.input.setText("I feel tired today");
            // postActionEvent fires the field's action listeners at once on this thread, so the
            // output already holds the reply when it is compared.
            chat.input.postActionEvent();
            assertNotEquals(greeting, output.getText());
            // The chat dialog is closed before the credits part begins.
            chat.dispose();
            return output.getText();
        });
        assertFalse(reply.isEmpty());

        ImeStart.onEdt(() -> {
            CreditsAction.getAction().doAction();
            return null;
        });
        final CreditsDialog credits = waitFor(() -> window(CreditsDialog.class));
        ImeStart.onEdt(() -> {
            List<AbstractButton> buttons = findAll(credits, AbstractButton.class);
            // The credits dialog must hold exactly two buttons, and both are clicked.
            assertTrue(buttons.size() == 2);
            for (AbstractButton b : buttons) {
                b.doClick();
            }
            return null;
        });
        // The sleep runs off the event thread so whatever the clicks started can run. The dialog
        // must still be showing afterwards, and a second doAction must hide it.
        Thread.sleep(1500);
        ImeStart.onEdt(() -> {
            assertTrue(credits.isShowing());
            CreditsAction.getAction().doAction();
            assertFalse(credits.isShowing());
            return null;
        });
    }

    @Test
    public void assistantQuitsOnlyWhenTheQuitWordIsTheWholeLine()
    {
        ElizaMain eliza = new ElizaMain();
        // The script must load before processInput is called.
        assertTrue(eliza.readScript(true));
        String farewell = eliza.processInput("bye");
        // bye alone gives the farewell, while a longer line that contains exit must get a
        // different reply.
        assertNotEquals(farewell, eliza.processInput("I want to exit early"));
    }
}
