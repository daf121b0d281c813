/*
 * Builds a demo window that shows a palette pane on the left of a horizontal split pane and a
 * column of controls on the right. Every Style and StandardIconSizes constant gets its own button,
 * and each button acts on the palette's display options object. main tries to switch to the Nimbus
 * look and feel, then builds and shows the frame on the event dispatch thread.
 */
package valviza.common.swing.palette.test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import valviza.common.swing.palette.JPalettePane;
import valviza.common.swing.palette.StandardIconSizes;
import valviza.common.swing.palette.Style;

/**
 * A simple GUI application that demonstrate's a {@link JPalettePane}.  The
 * main window is a {@link JSplitPane}.  The left side contains the
 * {@link JPalettePane}, while the right side contains a series of buttons to
 * modify various settings.
 * 
 */
public class PalettePaneDemo extends JFrame {

    public PalettePaneDemo () {
        super("palette.test.PalettePaneDemo");
        setMinimumSize(new Dimension(100, 40));
        setLayout(new BorderLayout());
        
        // Each call to getComponentPopupMenu builds a fresh "Inherited Menu". Callers of this
        // method therefore get that menu, not the empty one stored on the split pane below.
        JSplitPane jsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true){
            @Override
            public JPopupMenu getComponentPopupMenu() {
                final JPopupMenu popUp = new JPopupMenu("Inherited Menu");
                popUp.add("Inherited Menu Item");
                return popUp;
            }

        };
        jsp.setComponentPopupMenu(new JPopupMenu());
        add(jsp, BorderLayout.CENTER);
        PaletteModelDemoModel demoModel = new PaletteModelDemoModel();

        // PalettePane
        final JPalettePane jp = new JPalettePane (demoModel);
        // The palette sits in a scroll pane so it can still be reached when it is bigger than the
        // left side.
        JScrollPane sp = new JScrollPane(jp);
        jsp.add(sp, JSplitPane.LEFT);

        // Add button controls
        JPanel controlsPanel = new JPanel ();
        controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.Y_AXIS));
        JTextField tf = new JTextField(40);
        // INSERT drop mode puts dropped text at the caret position instead of replacing the
        // selection.
        tf.setDropMode(DropMode.INSERT);
        tf.setDragEnabled(true);
        controlsPanel.add(tf);
        JButton fooButton = new JButton("Foo");
        controlsPanel.add(fooButton);

        // All of these buttons share the one display options object from jp, so their changes
        // apply to the palette shown.
        for (Style displayStyle : Style.values()) {
            controlsPanel.add(PaletteDemoUtils.createDisplayButton(jp.getDisplayOptions(), displayStyle));
        }
        for (StandardIconSizes iconSize : StandardIconSizes.values()) {
            controlsPanel.add(PaletteDemoUtils.createIconSizeButton(jp.getDisplayOptions(), iconSize));
        }
        jsp.add(controlsPanel, JSplitPane.RIGHT);
        
        // This only marks the layout as stale; the pack call in main does the actual layout.
        invalidate();
    }

    /**
     * Entry point for launching this Demo as a stand-alone application.
     * 
     * @param args Command line arguments.
     */
    public static void main( String args[] ) {
        // If Nimbus is not installed, or switching to it fails, the default look and feel stays
        // and the failure is only logged.
        for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(laf.getName())) {
                try {
                    UIManager.setLookAndFeel(laf.getClassName());
                } catch (InstantiationException ex) {
                    Logger.getLogger(PalettePaneDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(PalettePaneDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(PalettePaneDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(PalettePaneDemo.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // The frame is built after the look and feel is chosen, so its components use that look
        // and feel.
        SwingUtilities.invokeLater(new Runnable () {
            @Override
            public void run() {
                PalettePaneDemo demo = new PalettePaneDemo ();
                demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                demo.pack();
                demo.setVisible(true);
            }
        });
    }
}
