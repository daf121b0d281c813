/*
 * Exercises a single JPaletteItem component. It starts showing one of two DefaultPaletteItem
 * objects in text-only style, and buttons toggle its selected state, swap the item it displays,
 * and set its display style and icon size. The constructor depends on helper methods filling the
 * item and button fields before they are used. For that reason createPaletteItems runs before the
 * component is built, and each toggle button is created just before it is added. Both items carry
 * the same warning icon and a Transferable that offers plain strings. main applies Nimbus when it
 * is available and creates the frame on the event dispatch thread.
 */
package valviza.common.swing.palette.test;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import valviza.common.swing.palette.DefaultPaletteItem;
import valviza.common.swing.palette.JPaletteItem;
import valviza.common.swing.palette.PaletteItem;
import valviza.common.swing.palette.StandardIconSizes;
import valviza.common.swing.palette.Style;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.CommonIcons;

public class PaletteItemDemo extends JFrame {

    /**
     * Set by createPaletteItems. The model toggle compares the displayed item against this one to
     * decide which item to show next.
     */
    private PaletteItem paletteItemOne;
    private PaletteItem paletteItemTwo;
    /**
     * Assigned inside createSelectedToggleButton rather than returned, so that call must come
     * before this field is added to a panel.
     */
    private JButton selectedToggleButton;
    private JButton modelToggleButton;

    public PaletteItemDemo() {
        super("palette.test.PaletteItemDemo");

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));


        // set default to a border layout
        setLayout(new BorderLayout());

        // Must come before the JPaletteItem is constructed, because paletteItemOne is still null
        // until this runs.
        createPaletteItems();

        final JPaletteItem paletteItemComponent = new JPaletteItem(paletteItemOne);
        // Starts in text-only style; the style buttons below replace this setting through the same
        // getDisplayOptions call.
        paletteItemComponent.getDisplayOptions().setStyle(Style.TEXT_ONLY);
        
                
        topPanel.add(paletteItemComponent);

       
        
        createSelectedToggleButton(paletteItemComponent);
        topPanel.add(selectedToggleButton);
        
        createModelToggleButton(paletteItemComponent);
        topPanel.add(modelToggleButton);
        
        // These buttons write into the component's own display options, so their effect shows on
        // the single item above.
        for (Style displayStyle : Style.values()) {
            topPanel.add(PaletteDemoUtils.createDisplayButton(paletteItemComponent.getDisplayOptions(), displayStyle));
        }
        for (StandardIconSizes iconSize : StandardIconSizes.values()) {
            topPanel.add(PaletteDemoUtils.createIconSizeButton(paletteItemComponent.getDisplayOptions(), iconSize));
        }
        
        
        // A plain text field; Swing text components accept dropped text by default, so this serves
        // as a drag target.
        topPanel.add(new JTextField(40));

        add(topPanel, BorderLayout.CENTER);
        invalidate();
    }

    private void createModelToggleButton(final JPaletteItem itemComponent) {
        modelToggleButton = new JButton();
        modelToggleButton.setAction(new AbstractAction("Toggle Item") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Equality with paletteItemOne decides the direction. Whenever anything else is
                // showing, the next click goes back to paletteItemOne, so clicks alternate between
                // the two items.
                if (itemComponent.getPaletteItem().equals(paletteItemOne)) {
                    itemComponent.setPaletteItem(paletteItemTwo);
                } else {
                    itemComponent.setPaletteItem(paletteItemOne);
                }
            }
        });
    }
    
    private void createSelectedToggleButton(final JPaletteItem itemComponent) {
        selectedToggleButton = new JButton();
        selectedToggleButton.setAction(new AbstractAction("Toggle Selected") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Flips the component's current selected flag, so each click toggles selection.
                itemComponent.setSelected(!itemComponent.isSelected());
            }
        });
    }

    private void createPaletteItems() {
        // Both items share this one icon URL, so swapping items changes only their text.
        URL url = CommonIcons.WARNING_ICON_URL;
        paletteItemOne = new DefaultPaletteItem("Test Palette Item", "Description", new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.stringFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                // Accepts only the standard string flavor, matching the single flavor listed
                // above.
                return flavor.equals(DataFlavor.stringFlavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                // The transfer data is a fixed string equal to the item's name; the flavor
                // argument is not inspected.
                return "Test Palette Item";
            }
        }, CachedIcon.createFromURL(url));
        
        
        // The embedded newline gives this item a two-line name, and its description differs from
        // the first item's.
        paletteItemTwo = new DefaultPaletteItem("Replacement Item\nWith two lines.", "Another Description", new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.stringFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(DataFlavor.stringFlavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                return "Replacement Item\nWith two lines.";
            }
        }, CachedIcon.createFromURL(url));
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
                    Logger.getLogger(PaletteItemDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(PaletteItemDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(PaletteItemDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(PaletteItemDemo.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }


        // The frame is built on the event dispatch thread after the look and feel loop has
        // finished.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                PaletteItemDemo demo = new PaletteItemDemo();
                demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                demo.pack();
                demo.setVisible(true);
            }
        });
    }

    
}
