package valviza.eggs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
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
        final CostasElizaDialog chat = waitFor(CostasElizaDialog.class);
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
        final CreditsDialog credits = waitFor(CreditsDialog.class);
        ImeStart.onEdt(() -> {
            List<AbstractButton> buttons = find(credits, AbstractButton.class);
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

    private static <T extends Window> T waitFor(Class<T> type) throws InterruptedException
    {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <T> List<T> find(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
