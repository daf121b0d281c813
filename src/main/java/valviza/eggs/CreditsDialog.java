/*
 * Shows credits as Bouncer text objects moving inside an ArcadeWindow. Each of two toggle buttons
 * holds an array of attributed strings, loaded once from text resources. The first press queues
 * that array on a daemon DropThread, which adds one Bouncer per second and alternates the starting
 * side. The next press removes any still-queued strings and explodes the ones on screen. Closing
 * the window halts the thread and empties the arcade, and a later press creates a new thread.
 */
package valviza.eggs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.AttributedString;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import valviza.util.AttributedStringUtilities;
import valviza.util.PSEResource;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;

/**
 * A dialog to display the credits as bouncing text in an ArcadeWindow.
 * 
 */
public class CreditsDialog extends JDialog {
  
    /**
     * Dropper thread that runs with its own thread after
     * items are added.
     */

    private class DropThread extends Thread {

        /** Are we halting? */

        private boolean m_Halting = false;

        /** Text I am currently dropping. */

        private LinkedList<AttributedString> m_Text;

        public DropThread() {
            super("Drop thread");

            m_Text = new LinkedList<AttributedString>();

            // As a daemon, this thread does not keep the JVM running after the other threads end.
            setDaemon(true);
        }

        /** Halt, please. */

        public synchronized void halt() {
            // The flag is set under the same lock that run's wait uses, and notifyAll wakes run if
            // it is idle.
            m_Halting = true;

            notifyAll();
        }

        /** Drop the attributed strings one second apart. */

        public void run() {
            // The outer loop empties the queue, then sleeps in wait until add or halt notifies it.
            while (m_Halting == false) {
                AttributedString next;

                // The halt flag is checked before each pop, so a halt takes effect after at most
                // one more drop and its one-second pause.
                while (m_Halting == false &&
                       (next = pop()) != null) {
                    // m_Left belongs to the dialog and flips on each drop. The first string starts
                    // at (0, 0) moving by (2, 3) per tick, and the next starts at the arcade's
                    // right edge moving by (-3, 3).
                    if (m_Left) {
                        m_Left = false;
                        
                        m_Arcade.addObject(new Bouncer(m_Arcade,
                                                       next,
                                                       0, 0,
                                                       2, 3));
                    }
                    else {
                        m_Left = true; 
                        m_Arcade.addObject(new Bouncer(m_Arcade,
                                                       next,
                                                       m_Arcade.getWidth(), 0,
                                                       -3,3));
                    }

                    try {
                        // Drops are one second apart. An interrupt only ends the pause early.
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException exc) {
                        /* Do nothing */
                    }
                }                

                synchronized (this) {
                    // The flag is rechecked while holding the lock, so a halt made just before
                    // this point is not missed by waiting forever.
                    if (m_Halting == false) {
                        try {
                            wait();
                        }
                        catch (InterruptedException exc) {
                            /* Do nothing */
                        }
                    }
                }
            }
        }

        /** Clear the current attributed strings. */

        public synchronized void clear(AttributedString[] text) {
            // Each element removes its first queued occurrence from m_Text, so strings already
            // popped and shown are unaffected.
            for (int index = 0 ; index != text.length ; index++) {
                m_Text.remove(text[index]);
            }
        }

        /** Add the next set of attributed strings, synchronize. */

        public synchronized void add(AttributedString[] text) {
            for (int index = 0 ; index != text.length ; index++) {
                m_Text.add(text[index]);
            }

            notifyAll();
        }
        
        /**
         * Pop the first item off the list. Returns null if
         * the list is empty. Synchronized as appropriate.
         */

        private synchronized AttributedString pop() {
            // Returns null on an empty queue, which ends the inner drain loop in run.
            return m_Text.isEmpty() ? null : m_Text.removeFirst();
        }
    }

    /**
     * Add action for the target.
     */

    private class AddAction extends AbstractAction {

        /**
         * Tracks whether this action's text is currently queued or shown, so presses alternate
         * add, explode, add, and so on.
         */
        private boolean            m_Added;
        private AttributedString[] m_Text;

        public AddAction(String name, AttributedString[] text) {
            super(name);

            m_Text  = text;
            m_Added = false;            
        }

        public void actionPerformed(ActionEvent evt) {
            if (m_Added) {
                explode(m_Text);
            }
            else {
                add(m_Text);
            }
            
            m_Added = !m_Added;
        }
    }

    /** Key for values used in static strings. */

    private static final String MB_CREDITS_KEY     = "MBCreditsFile";
    private static final String KERNEL_CREDITS_KEY = "KernelCreditsFile";

    /** Next drop should be left? */

    private boolean          m_Left     = true;
    /** Current drop thread. */

    private DropThread       m_Dropper  = new DropThread();
    /** The arcade window. */

    private ArcadeWindow     m_Arcade   = new ArcadeWindow();

    /** MB credits action (toggle). */

    private AddAction m_MB;
    /** The Kernel credits action. */
    
    private AddAction m_Kernel;

    /** Create the dropper and its layout. */

    public CreditsDialog() {
        // With a null owner, the dialog has no parent frame.
        super((JFrame)null, "Credits");

        // The static credit arrays must be loaded before the AddActions below capture them.
        initCredits();

        ProductIdentity ids;

        ids =
            ServiceLocator.get(ProductIdentity.class);

        // The first button is labelled with the product name from the ProductIdentity service.
        m_MB     =
        new AddAction(ids.getProductName(), MB_CREDITS);
        m_Kernel = new AddAction("Kernel", KERNEL_CREDITS);
      
        m_Arcade.setBorder(BorderFactory.createLineBorder(Color.black));

        JPanel buttons = new JPanel();

        buttons.add(new JButton(m_MB));
        buttons.add(new JButton(m_Kernel));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_Arcade,
                             BorderLayout.CENTER);
        getContentPane().add(buttons,
                             BorderLayout.SOUTH);
        
        // The reference is cleared after halt because a finished Thread cannot be started again;
        // add then builds and starts a fresh one.
        addWindowListener(new WindowAdapter() {
                /** Clear the dropper on close. */
                public void windowClosing(WindowEvent evt) {
                    if (m_Dropper != null) {
                        m_Dropper.halt();
                        m_Dropper = null;
                    }

                    m_Arcade.clear();
                }
            });
    }

    /**
     * Explode the displayed text and drop any pending copies of it.
     */

    public void explode(AttributedString[] text) {
        // A dropper is needed so pending copies can be removed. A thread created here is not
        // started; add starts it when text is next queued.
        if (m_Dropper == null) {
            m_Dropper = new DropThread();
        }

        m_Dropper.clear(text);

        // Bouncers are matched by the AttributedString objects they were built from, so only this
        // action's strings explode.
        HashSet<AttributedString> removing =
            new HashSet<AttributedString>(Arrays.asList(text));

        for (Iterator<ArcadeWindow.ArcadeObject> ii = m_Arcade.getContents().iterator();
             ii.hasNext();
            ) {
            ArcadeWindow.ArcadeObject obj = ii.next();

            if (obj instanceof Bouncer) {
                Bouncer bouncer = (Bouncer)obj;

                if (removing.contains(bouncer.getText())) {
                    bouncer.explode();
                }
            }
        }
    }

    private static AttributedString[] MB_CREDITS     = null;
    private static AttributedString[] KERNEL_CREDITS = null;

    /** Get the credits text, one-time hit. */

    private synchronized static void initCredits() {
        // The static synchronized guard loads both arrays once for all dialogs, and both are
        // filled under the MB_CREDITS check.
        if (MB_CREDITS == null) {
            String credits;

            credits = PSEResource.getInstance().getText(MB_CREDITS_KEY);
            MB_CREDITS =
                valviza.util.
                AttributedStringUtilities.createAttributedStrings(credits);

            credits = PSEResource.getInstance().getText(KERNEL_CREDITS_KEY);
            KERNEL_CREDITS =
                valviza.util.
                AttributedStringUtilities.createAttributedStrings(credits);
        }
    }

    /**
     * Add more text to the dropper.
     */

    private synchronized void add(AttributedString[] text) {
        if (m_Dropper == null) {
            m_Dropper = new DropThread();
        }
        
        // Starting only when the thread is not alive prevents starting the same thread twice
        // across repeated presses.
        if (m_Dropper.isAlive() == false) {
            m_Dropper.start();
        }

        // The add wakes a dropper that is waiting with an empty queue.
        m_Dropper.add(text);
    }
}
