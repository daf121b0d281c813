/*
 * Shows a JPaletteGroup, built over a five-item PaletteGroupDemoModel, in the left half of a split
 * pane, with test controls in the right half. The right side holds a drag-enabled text field, a
 * plain button, and one button per Style constant and per StandardIconSizes constant. These
 * buttons are wired through PaletteDemoUtils to the DisplayOptions that the palette control
 * reports. main applies Nimbus when it is installed, then builds and shows the frame on the event
 * dispatch thread.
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
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import valviza.common.swing.palette.DisplayOptions;
import valviza.common.swing.palette.JPaletteGroup;
import valviza.common.swing.palette.StandardIconSizes;
import valviza.common.swing.palette.Style;

public class PaletteGroupDemo extends JFrame {


    public PaletteGroupDemo() {
        super("palette.test.Demo1");
        setMinimumSize(new Dimension(100, 40));
        
        // set default to a border layout
        setLayout(new BorderLayout());
        
        // Passing true requests continuous layout, so both halves are re-laid out while the
        // divider is dragged, not only when it is released.
        JSplitPane jsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true);
        add(jsp,BorderLayout.CENTER);
        
        PaletteGroupDemoModel model = new PaletteGroupDemoModel("Sample Palette Group Name");
        // Items keep insertion order, and that is the order the group control sees through the
        // model's index-based accessors.
        model.AddNewItem("Heater", "Something that makes stuff hotter", "valviza/schedule/palette/resources/greencircle.svg");
        model.AddNewItem("Pump","Something that moves stuff around by compression.","valviza/gpromskit/resources/TopAlign.png");
        model.AddNewItem("Beer","mmmmmmmmm BEER ;-)","valviza/gpromskit/resources/TopAlign.png");
        model.AddNewItem("Something Very Strange That Looks Out of Place","What can I say I needed a long item Name.","valviza/gpromskit/resources/TopAlign.png");
        model.AddNewItem("Dohnuts","mmmmmmmmm DOHNUTS ;-)","valviza/gpromskit/resources/TopAlign.png");
        
        // The control starts from a fresh default set of display options, which the buttons below
        // reach through getDisplayOptions.
        JPaletteGroup paletteGroupControl = new JPaletteGroup(model, DisplayOptions.createDefault());
        // The string constraint "left" equals JSplitPane.LEFT, which places the palette in the
        // first pane.
        jsp.add(paletteGroupControl,"left");
        
        
        JPanel controlsPanel = new JPanel();
        controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.Y_AXIS));
        
        final JTextField tf = new JTextField(40);
        // With INSERT drop mode and dragging enabled, the field accepts text dropped at the
        // insertion point under the pointer. It can also start drags of its own selected text,
        // which makes it a target for testing drag and drop from the palette.
        tf.setDropMode(DropMode.INSERT);
        tf.setDragEnabled(true);
        
        controlsPanel.add(tf);
        
        JButton fooButton = new JButton("Foo");
        controlsPanel.add(fooButton);
        
                
        // Creates one button per Style constant. A constant without a label in PaletteDemoUtils
        // makes this call throw and aborts frame construction.
        for (Style displayStyle : Style.values()) {
            controlsPanel.add(PaletteDemoUtils.createDisplayButton(paletteGroupControl.getDisplayOptions(), displayStyle));
        }
        for (StandardIconSizes iconSize : StandardIconSizes.values()) {
            controlsPanel.add(PaletteDemoUtils.createIconSizeButton(paletteGroupControl.getDisplayOptions(), iconSize));
        }
        
        
        // "right" equals JSplitPane.RIGHT, so the controls fill the second pane.
        jsp.add(controlsPanel,"right");
        
        invalidate();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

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


        // Deferred to the event dispatch thread so that the frame is created after the look and
        // feel change above.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                PaletteGroupDemo demo = new PaletteGroupDemo();
                demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                demo.pack();
                demo.setVisible(true);
            }
        });
    }
}
