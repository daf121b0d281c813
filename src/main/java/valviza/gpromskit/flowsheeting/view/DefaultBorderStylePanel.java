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

import valviza.commonkit.models.NodeBorderModel;
import valviza.util.gui.PSEColourChooser;

/**
 * Default implementation of {@link BorderStylePanel}.
 */
public class DefaultBorderStylePanel extends JPanel implements BorderStylePanel {

    /** For selecting a border style. */
    private JComboBox m_BorderStyleComboBox;

    /** Where the line colour of the node is changed from. */
    private PSEColourChooser m_LineColourChooser;

    /** Where the shadow colour of the node is changed from. */
    private PSEColourChooser m_ShadowColourChooser;

    /** Where the width of the border around the node is chosen from. */
    private JSpinner m_BorderWidthSpinner;

    /** Label for the spinner that controls the width of the border. */
    private JLabel m_BorderWidthLabel;

    /** Label for the color picker that changes the shadow colour. */
    private JLabel m_ShadowColourLabel;

    /** Label for the color picker that changes the line colour. */
    private JLabel m_LineColourLabel;

    /**
     * Ctor.
     */
    public DefaultBorderStylePanel() {

        // Initialize fields
        m_BorderStyleComboBox = createBorderStyleComboBox();
        m_LineColourChooser = new PSEColourChooser();
        m_ShadowColourChooser = new PSEColourChooser();
        // The default JSpinner model holds Integer values, which BorderStyleController casts to.
        m_BorderWidthSpinner = new JSpinner();
        m_BorderWidthLabel = new JLabel("Width");
        m_ShadowColourLabel = new JLabel("Shadow colour");
        m_LineColourLabel = new JLabel("Line colour");

        // Column gaps of 12 and 14 pixels separate the groups. The 14-pixel row gap sets off the
        // later rows.
        setLayout(new MigLayout("", " [] 12 [] [] [] [] 14 [] 12 [] [] [] ", " [] [] [] [] [] 14 [] [] [] "));

        // The header label and the separator share one cell spanning four columns. The separator
        // grows to fill the rest.
        add(createHeaderJLabel("Border"), "span 4, split 2");
        add(new JSeparator(), "growx, wrap");

        // Add components
        add(new JLabel("Style"), "skip 2, alignx trailing");
        // The size group "largecontrol" gives all four controls the same width.
        add(m_BorderStyleComboBox, "growx, sg largecontrol, wrap");

        add(m_LineColourLabel, "skip 2, alignx trailing");
        add(m_LineColourChooser, " growx, sg largecontrol, wrap");

        add(m_ShadowColourLabel, "skip 2, alignx trailing");
        add(m_ShadowColourChooser, "growx, sg largecontrol, wrap");

        add(m_BorderWidthLabel, "skip 2, alignx trailing");
        add(m_BorderWidthSpinner, "growx, sg largecontrol, wrap");
    }

    /**
     * Create a label used to denote categories within the panel. <br>
     * <code>pre (none)</code><br>
     * <code>post: (result not null)</code>
     * @param label The text to be used for the label.
     * @return An appropriately formatted JLabel for the panel.
     */
    private JLabel createHeaderJLabel(final String label) {
        JLabel labelComponent = new JLabel(label);
        labelComponent.setFocusable(false);
        labelComponent.setForeground(Color.BLUE.darker());
        return labelComponent;
    }

    /**
     * Creates the combo box for the border style.<br>
     * <code>pre: (none)</code><br>
     * <code>post: (result != null)</code>
     * @return the border style combo box.
     */
    private JComboBox createBorderStyleComboBox() {
        JComboBox borderStyleBox = new JComboBox();
        // use a renderer that changes the value if it is null or an instance of
        // BorderStyle
        borderStyleBox.setRenderer(new BasicComboBoxRenderer() {
            @Override
            public Component getListCellRendererComponent(
                    final JList list, final Object value, final int index,
                    final boolean sel, final boolean focus) {
                Object currentVal = value;
                if (currentVal == null) {
                    // A null item is shown as "<Different>" instead of an empty cell.
                    currentVal = "<Different>";
                }
                // Border styles show their human-readable text. Any other value is passed through
                // unchanged.
                if (currentVal instanceof NodeBorderModel.BorderStyle) {
                    currentVal = ((NodeBorderModel.BorderStyle) value)
                            .getHumanReadableString();
                }
                return super.getListCellRendererComponent(list, currentVal,
                        index, sel, focus);
            }
        });
        return borderStyleBox;
    }

    /*
     * (non-Javadoc)
     * @see
     * valviza.gpromskit.flowsheeting.view.BorderStylePanel#getBorderStyleComboBox
     * ()
     */
    @Override
    public JComboBox getBorderStyleComboBox() {
        return m_BorderStyleComboBox;
    }

    /*
     * (non-Javadoc)
     * @see
     * valviza.gpromskit.flowsheeting.view.BorderStylePanel#getBorderWidthSpinner
     * ()
     */
    @Override
    public JSpinner getBorderWidthSpinner() {
        return m_BorderWidthSpinner;
    }

    @Override
    public JLabel getBorderWidthLabel() {
        return m_BorderWidthLabel;
    }

    @Override
    public PSEColourChooser getShadowColourChooser() {
        return m_ShadowColourChooser;
    }

    @Override
    public JLabel getShadowColourLabel() {
        return m_ShadowColourLabel;
    }

    @Override
    public PSEColourChooser getLineColourChooser() {
        return m_LineColourChooser;
    }

    @Override
    public JLabel getLineColourLabel() {
        return m_LineColourLabel;
    }

    /**
     * Used for testing.
     * @param args Not used.
     */
    public static void main(final String[] args) {
        try {
            // Builds the panel on the event dispatch thread. The calling thread blocks until the
            // dialog has been shown.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    DefaultBorderStylePanel panel = new DefaultBorderStylePanel();
                    JDialog testDialog = new JDialog();
                    testDialog.add(panel);
                    // Disposing on close lets the test run end once the dialog goes away.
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
}
