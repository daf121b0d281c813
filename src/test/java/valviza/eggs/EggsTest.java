package valviza.eggs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.findAll;
import static valviza.gmb.ImeStart.waitFor;
import static valviza.gmb.ImeStart.window;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import valviza.gmb.ImeStart;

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
        SwingUtilities.invokeLater(() -> HelpCostasAction.showCostas());
        final CostasElizaDialog chat = waitFor(() -> window(CostasElizaDialog.class));
        String reply = ImeStart.onEdt(() -> {
            JTextField output = chat.output;
            String greeting = output.getText();
            assertFalse(greeting.isEmpty());
            chat.input.setText("I feel tired today");
            chat.input.postActionEvent();
            assertNotEquals(greeting, output.getText());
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
            assertTrue(buttons.size() == 2);
            for (AbstractButton b : buttons) {
                b.doClick();
            }
            return null;
        });
        Thread.sleep(1500);
        ImeStart.onEdt(() -> {
            assertTrue(credits.isShowing());
            CreditsAction.getAction().doAction();
            assertFalse(credits.isShowing());
            return null;
        });
    }
}
