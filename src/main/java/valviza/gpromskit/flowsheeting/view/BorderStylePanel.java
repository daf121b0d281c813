package valviza.gpromskit.flowsheeting.view;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import valviza.util.gui.PSEColourChooser;

/**
 * An interface defining the custom controls used for formatting
 * the border of a node.
 */
public interface BorderStylePanel {

    /**
     * Get the border style combo box.<br>
     * <code>pre: (none)</code><br>
     * <code>post: (result != null)</code>
     * @return the border style combo box.
     */
    JComboBox getBorderStyleComboBox();

    /**
     * Get the line colour label.<br>
     * <code>pre: (none)</code><br>
     * <code>post: (result != null)</code>
     * @return the line colour label.
     */
    JLabel getLineColourLabel();

    /**
     * Get the line colour chooser.<br>
     * <code>pre: (none)</code><br>
     * <code>post: (result != null)</code>
     * @return the line colour chooser.
     */
    PSEColourChooser getLineColourChooser();

    /**
     * Get the shadow colour label.<br>
     * <code>pre: (none)</code><br>
     * <code>post: (result != null)</code>
     * @return the shadow colour label.
     */
    JLabel getShadowColourLabel();

    /**
     * Get the shadow colour chooser.<br>
     * <code>pre: (none)</code><br>
     * <code>post: (result != null)</code>
     * @return the shadow colour chooser.
     */
    PSEColourChooser getShadowColourChooser();

    /**
     * Get the border width label.<br>
     * <code>pre: (none)</code><br>
     * <code>post: (result != null)</code>
     * @return the border width label.
     */
    JLabel getBorderWidthLabel();

    /**
     * Get the border width spinner.<br>
     * <code>pre: (none)</code><br>
     * <code>post: (result != null)</code>
     * @return the border width spinner.
     */
    JSpinner getBorderWidthSpinner();
}
