/*
 * Builds a window in which a JCollapsiblePanel wraps a red panel of sample widgets, and two
 * buttons flip its collapsed and animated flags. The constructor assembles the component tree. The
 * collapsible panel sits at the top of an inner panel, above a filler button, and the button row
 * sits at the bottom of the frame. main first tries to switch to the Nimbus look and feel, then
 * creates, packs and shows the frame on the event dispatch thread. If Nimbus is missing or fails
 * to load, the default look and feel stays in place.
 */
package valviza.common.swing.palette.test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import valviza.common.swing.palette.JCollapsiblePanel;

public class CollapsiblePanelDemo extends JFrame {

    public CollapsiblePanelDemo() {
        super("palette.test.Demo1");
        // Lower bound on the window size in pixels. pack() in main still sizes the frame from the
        // preferred sizes of its children, so this bound only matters when the window is resized
        // smaller.
        setMinimumSize(new Dimension(50, 60));

        // set default to a border layout
        setLayout(new BorderLayout());

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());

        //Create the panel that the Collapsible Panel expands and collapses.
        JPanel panel = new JPanel();
        panel.setBackground(Color.red);
        panel.setLayout(new BorderLayout());
        panel.add(new JButton("Hello World Button"), BorderLayout.NORTH);
        panel.add(new JTextArea("There was an old man from dung henny,\nwho had an enormous belly\n when he sat up too quick\nhe let go a **** ...", 10, 25), BorderLayout.SOUTH);
        panel.add(new JButton("Arg"), BorderLayout.EAST);
        panel.validate();

        // The wrapped panel is the content that is shown or hidden. cpanel is final so that both
        // anonymous actions below can read and flip its state.
        final JCollapsiblePanel cpanel = new JCollapsiblePanel(panel);

        topPanel.add(cpanel, BorderLayout.NORTH);
        topPanel.add(new JButton("Hello"), BorderLayout.CENTER);

         JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        JButton toggleCollapsedButton = new JButton("Toggle Expanded");
        // setAction replaces the button's text with the action's name, so the label given to the
        // constructor is overwritten here by the same string.
        toggleCollapsedButton.setAction(new AbstractAction("Toggle Expanded") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Each click inverts whatever the panel currently reports, so repeated clicks
                // alternate between collapsed and expanded.
                cpanel.setCollapsed(!cpanel.isCollapsed());
            }
        });
        buttonPanel.add(toggleCollapsedButton);
        
        JButton toggleAnimatedButton = new JButton("Toggle Animated");
        toggleAnimatedButton.setAction(new AbstractAction("Toggle Animated") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Same inversion pattern for the animation flag; it does not touch the collapsed
                // state.
                cpanel.setAnimated(!cpanel.isAnimated());
            }
        });
        buttonPanel.add(toggleAnimatedButton);

        add(topPanel, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.SOUTH);


        // Marks the frame's layout as stale; the pack() call in main then validates and lays it
        // out before it is shown.
        invalidate();
    }

    @Override
    public void doLayout() {
        super.doLayout();

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        // The loop keeps scanning after a match and applies only a look and feel whose display
        // name is exactly Nimbus. Each failure type is logged at SEVERE, and startup continues
        // with the current look and feel.
        for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(laf.getName())) {
                try {
                    UIManager.setLookAndFeel(laf.getClassName());
                } catch (InstantiationException ex) {
                    Logger.getLogger(CollapsiblePanelDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(CollapsiblePanelDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(CollapsiblePanelDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(CollapsiblePanelDemo.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }


        // Construction, packing and showing are deferred to the event dispatch thread and run
        // after the look and feel is set, so every component is created with the chosen UI
        // delegates.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                CollapsiblePanelDemo demo = new CollapsiblePanelDemo();
                demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                demo.pack();
                demo.setVisible(true);
            }
        });
    }
}
