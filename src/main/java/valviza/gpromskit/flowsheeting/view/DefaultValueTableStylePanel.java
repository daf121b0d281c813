/*
 * Builds a form for styling value tables from tristate checkboxes, colour choosers, number
 * spinners and a border-style combo box, and hands each control out through getters so other code
 * can read and set them. The constructor adds components in a fixed order, and MigLayout places
 * them in that order: option and font controls on the left, border and background controls on the
 * right. It then installs an explicit keyboard focus order. No code here adds items to the combo
 * box or attaches listeners. A main method shows the panel in a dialog for manual viewing.
 */
package valviza.gpromskit.flowsheeting.view;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

import valviza.common.swing.OrderedFocusTraversalPolicy;
import valviza.commonkit.models.NodeBorderModel;
import valviza.gpromskit.flowsheeting.FlowsheetPreferences;
import valviza.util.gui.PSEColourChooser;
import valviza.util.gui.PSENumberSpinner;
import valviza.util.gui.TristateCheckBox;

/**
 * A panel for styling value tables in the flowsheet.
 */
public class DefaultValueTableStylePanel extends JPanel implements ValueTableStylePanel {
    private final TristateCheckBox m_UnitsOfMeasurementCheckBox = new TristateCheckBox("Show units of measurement");
    private final TristateCheckBox m_GridLinesCheckBox = new TristateCheckBox("Show grid lines");
    private final TristateCheckBox m_AttributeLabelCheckBox = new TristateCheckBox("Show attribute labels");
    private final TristateCheckBox m_OriginIndicatorCheckBox = new TristateCheckBox("Show origin indicator");
    private final TristateCheckBox m_AutoScaleFontCheckBox = new TristateCheckBox("Autoscale");
    private final TristateCheckBox m_UseCustomFontSizeCheckBox = new TristateCheckBox("Use custom font size");
    private final JLabel m_FontSizeLabel = new JLabel("Font size");
    /**
     * The spinner starts at the preferred font size, read once when the panel is built; later
     * preference changes do not update it.
     */
    private final JSpinner m_FontSizeSpinner = new PSENumberSpinner(FlowsheetPreferences.getFontSize());
    private final PSEColourChooser m_BackgroundColourChooser = new PSEColourChooser(true);
    /**
     * This runs as a field initialiser, before the fields declared after it are assigned, so the
     * factory method reads no fields.
     */
    private final JComboBox m_BorderStyleComboBox = createBorderStyleComboBox();
    private final JLabel m_LineColourLabel = new JLabel("Line colour");
    private final PSEColourChooser m_LineColourChooser = new PSEColourChooser();
    private final JLabel m_ShadowColourLabel = new JLabel("Shadow colour");
    private final PSEColourChooser m_ShadowColourChooser = new PSEColourChooser();
    private final JLabel m_BorderWidthLabel = new JLabel("Width");
    /**
     * The border width spinner starts at 1.
     */
    private final JSpinner m_BorderWidthSpinner = new PSENumberSpinner(1);
    
    /**
     * Construct a new value table style panel.
     */
    public DefaultValueTableStylePanel() {
        // The nine column cells are split by a 14-pixel gap into a left group of five and a right
        // group of four, matching the "span 5" and "span 4" headers below. The eight rows have a
        // 14-pixel gap before the sixth row, which sets the Font and Background headers apart from
        // the options above.
        setLayout(
                new MigLayout(""," [] 12 [] [] [] [] 14 [] 12 [] [] [] "," [] [] [] [] [] 14 [] [] [] "));
        // "span 5, split 2" lets one header cover the left group and share it with the separator
        // that follows, which grows to fill the rest of the width.
        add(createHeaderJLabel("Options"), "span 5, split 2");
        add(new JSeparator(), "growx");
        add(createHeaderJLabel("Border"), "span 4, split 2");
        add(new JSeparator(), "growx, wrap");
        // The leading "skip" leaves the first column empty so checkboxes sit indented under their
        // header. "skip 2" on the right-hand labels puts every label in the same column so they
        // align on their trailing edge. The shared "largecontrol" size group gives the right-hand
        // controls a common size.
        add(m_UnitsOfMeasurementCheckBox, "skip, span 3");
        add(new JLabel("Style"),"skip 2, alignx trailing");
        add(m_BorderStyleComboBox, "growx, sg largecontrol, wrap");
        add(m_GridLinesCheckBox, "skip, span 3");
        add(m_LineColourLabel, "skip 2, alignx trailing");
        add(m_LineColourChooser," growx, sg largecontrol, wrap");

        add(m_AttributeLabelCheckBox, "skip, span 3");
        add(m_ShadowColourLabel, "skip 2, alignx trailing");
        add(m_ShadowColourChooser,"growx, sg largecontrol, wrap");
        add(m_OriginIndicatorCheckBox, "skip, span 3");
        add(m_BorderWidthLabel, "skip 2, alignx trailing");
        add(m_BorderWidthSpinner, "growx, sg largecontrol, wrap");
        add(createHeaderJLabel("Font"), "span 5, split 2");
        add(new JSeparator(), "growx");
        add(createHeaderJLabel("Background"), "span 4, split 2");
        add(new JSeparator(), "growx, wrap");
        add(m_UseCustomFontSizeCheckBox, "skip, span 3");
        add(new JLabel("Colour"), "skip 2, alignx trailing");
        add(m_BackgroundColourChooser, "sg largecontrol, wrap");
        // "gapleft 4" moves the font size label in a little from the checkbox column above it.
        add(m_FontSizeLabel, "skip, gapleft 4");
        add(m_FontSizeSpinner, "skip, sg largecontrol, wrap");

        installFocusTraversalPolicy();
    }
    
    private void installFocusTraversalPolicy() {
        // Making the panel a focus traversal policy provider means Tab follows the list below
        // rather than the order in which components were added. The list runs down the left option
        // checkboxes, then the border controls, then the font and background controls.
        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(new OrderedFocusTraversalPolicy(
                m_UnitsOfMeasurementCheckBox,
                m_GridLinesCheckBox,
                m_AttributeLabelCheckBox,
                m_OriginIndicatorCheckBox,
                m_BorderStyleComboBox,
                m_LineColourChooser,
                m_ShadowColourChooser,
                m_BorderWidthSpinner,
                m_UseCustomFontSizeCheckBox,
                m_FontSizeSpinner,
                m_BackgroundColourChooser,
                m_BackgroundColourChooser));
    }
    
    private JLabel createHeaderJLabel(String label) {
        JLabel labelComponent = new JLabel(label);
        // Header labels are made unfocusable so keyboard navigation passes over them.
        labelComponent.setFocusable(false);
        labelComponent.setForeground(Color.BLUE.darker());
        return labelComponent;
    }
    
    private JComboBox createBorderStyleComboBox() {
        JComboBox borderStyleBox = new JComboBox();
        borderStyleBox.setRenderer(new BasicComboBoxRenderer() {
            @Override
            public Component getListCellRendererComponent(
                    JList list, Object value, int index, boolean sel, boolean focus) {
                // Swing calls the renderer with a null value to draw the closed box when no item
                // is selected. Showing "<Different>" here keeps that area from being blank.
                if(value == null) {
                    value = "<Different>";
                }
                // BorderStyle values are shown by their human-readable string. Any other value
                // goes to the base renderer unchanged, which displays its toString text.
                if(value instanceof NodeBorderModel.BorderStyle) {
                    value = NodeBorderModel.BorderStyle.class.cast(value).getHumanReadableString();
                }
                return super.getListCellRendererComponent(list, value, index, sel, focus);
            }
        });
        return borderStyleBox;
    }
    
    /**
     * Main method, for testing purposes.
     * 
     * @param args
     *            not used
     */
    public static void main(String[] args) {
        try {
            // invokeAndWait builds and shows the dialog on the event dispatch thread, and blocks
            // main until that is done. Either failure is only printed.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    DefaultValueTableStylePanel panel = new DefaultValueTableStylePanel();
                    JDialog testDialog = new JDialog();
                    testDialog.add(panel);
                    // Disposing on close lets the JVM exit once this dialog is the last window.
                    testDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    testDialog.pack();
                    testDialog.setVisible(true);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    public TristateCheckBox getUnitsOfMeasurementCheckBox() {
        // Each getter returns the panel's own component, so changes a caller makes show up
        // directly in this panel.
        return m_UnitsOfMeasurementCheckBox;
    }

    /**
     * {@inheritDoc}
     */
    public TristateCheckBox getGridLinesCheckBox() {
        return m_GridLinesCheckBox;
    }

    /**
     * {@inheritDoc}
     */
    public TristateCheckBox getAttributeLabelCheckBox() {
        return m_AttributeLabelCheckBox;
    }

    /**
     * {@inheritDoc}
     */
    public TristateCheckBox getOriginIndicatorCheckBox() {
        return m_OriginIndicatorCheckBox;
    }
    
    /**
     * {@inheritDoc}
     */
    public TristateCheckBox getAutoScaleFontCheckBox() {
        return m_AutoScaleFontCheckBox;
    }

    /**
     * {@inheritDoc}
     */
    public TristateCheckBox getUseCustomFontSizeCheckBox() {
        return m_UseCustomFontSizeCheckBox;
    }

    /**
     * {@inheritDoc}
     */
    public JLabel getFontSizeLabel() {
        return m_FontSizeLabel;
    }

    /**
     * {@inheritDoc}
     */
    public JSpinner getFontSizeSpinner() {
        return m_FontSizeSpinner;
    }

    /**
     * {@inheritDoc}
     */
    public PSEColourChooser getBackgroundColourChooser() {
        return m_BackgroundColourChooser;
    }

    /**
     * {@inheritDoc}
     */
    public JComboBox getBorderStyleComboBox() {
        return m_BorderStyleComboBox;
    }

    /**
     * {@inheritDoc}
     */
    public JLabel getLineColourLabel() {
        return m_LineColourLabel;
    }

    /**
     * {@inheritDoc}
     */
    public PSEColourChooser getLineColourChooser() {
        return m_LineColourChooser;
    }

    /**
     * {@inheritDoc}
     */
    public JLabel getShadowColourLabel() {
        return m_ShadowColourLabel;
    }

    /**
     * {@inheritDoc}
     */
    public PSEColourChooser getShadowColourChooser() {
        return m_ShadowColourChooser;
    }

    /**
     * {@inheritDoc}
     */
    public JLabel getBorderWidthLabel() {
        return m_BorderWidthLabel;
    }

    /**
     * {@inheritDoc}
     */
    public JSpinner getBorderWidthSpinner() {
        return m_BorderWidthSpinner;
    }
    
}
