/*
 * Builds a demonstration form of labelled fields, drop-downs and checkboxes, grouped by
 * separators, and shows it in an OK/Cancel dialog. Each row is appended at the end of a two-column
 * TableLayout: a label in column 0 and an editor in column 1, or a single component spanning both.
 * The variables advanced, basic and top all refer to the same panel, so every row goes into one
 * form in the order the calls are made.
 */
package valviza.wip;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ActivityDialogMockUp
{
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Swing components are built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run() {
                // Set before any component is created, so the form uses the chosen look and feel.
                setLaF();
                ActivityDialogMockUp mockery = new ActivityDialogMockUp();
                mockery.show("Simulate");
            }

        });
    }

    public ActivityDialogMockUp() {
        final JComponent top;
            JPanel advanced, basic;
        // With before false, createLayout adds no leading gap row, so the first field sits at row
        // 0.
        JPanel pBody = new JPanel(this.createLayout(before));
        advanced = pBody;
        basic = pBody;
        top = pBody;
        this.addRow(pBody, "Case Name", new JTextField("MyProcess_20110606_123456"));
        this.addRow(pBody, new JCheckBox("Delete previous Cases from the same Activity Entity", false));
        this.addSeparator(pBody);
        this.addRow(advanced, "Initialisation Procedure", new JComboBox(new Object[] {
                    "Perform as part of the main activity", "Perform then stop", "Ignore (simple initialisation)"
                }));
        this.addRow(advanced, new JCheckBox("Use steady-state initial conditions", true));
        this.addRow(advanced, new JCheckBox("Ignore schedule", true));
        this.addSeparator(advanced);
        this.addRow(basic, new JCheckBox("Include results trajectory in Case", true));
        this.addRow(basic, new JCheckBox("Send results trajectory to gRMS", true));
        this.addRow(basic, "Reporting interval", new JTextField("10.0"));
        this.addSeparator(basic);
        this.addRow(advanced, new JCheckBox("Include entities", true));
        this.addRow(advanced, new JCheckBox("Include complete problem description", true));
        this.addSeparator(advanced);
        this.addRow(advanced, new JCheckBox("Release license after execution", true));
        this.addRow(advanced, new JCheckBox("Retain execution directory", false));
        this.addRow(advanced, new JCheckBox("Auto-update saved variable sets in source project", true));
        m_MainPanel = new JPanel(new BorderLayout());
        // In the NORTH position the form keeps its preferred height, and the 10-pixel bottom
        // border separates it from the dialog buttons.
        m_MainPanel.add(top, BorderLayout.NORTH);
        m_MainPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
    }
    
    /**
     * Starts with a PREFERRED-width label column, a FILL editor column and no rows; each addRow
     * appends one. When gapAtTop is true, a fixed 6-pixel row is placed at index 0, which shifts
     * all later rows down by one.
     */
    private TableLayout createLayout(boolean gapAtTop) {
        TableLayout layout = new TableLayout(new double[][]{
                {TableLayout.PREFERRED, TableLayout.FILL},
                new double[0]});
        layout.setHGap(6);
        layout.setVGap(6);
        if (gapAtTop) layout.insertRow(0, 6.0);
        return layout;
    }

    /**
     * Switches to Nimbus if it is installed. If it is not, or setting it throws, any exception is
     * ignored and the current look and feel stays.
     */
    private static void setLaF() {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
        }
        catch (Exception e) {
        }
    }

    private void addSeparator(JPanel panel) {
        this.addRow(panel, new JSeparator());
    }

    private void addRow(JPanel panel, String labelText, JComponent component) {
        TableLayout tableLayout = ((TableLayout)panel.getLayout());
        // The current row count is the next free index. For example, after three rows rowIndex is
        // 3, a row is inserted at 3, and the constraints become "0,3" and "1,3".
        int rowIndex = tableLayout.getNumRow();
            tableLayout.insertRow(rowIndex, TableLayout.PREFERRED);
        panel.add(new JLabel(labelText), LABEL_COLUMN + "," + rowIndex);
        panel.add(component, EDITOR_COLUMN + "," + rowIndex);
        
    }

    private void addRow(JPanel panel, JComponent component) {
        TableLayout tableLayout = ((TableLayout)panel.getLayout());
        int rowIndex = tableLayout.getNumRow();
        // With rowIndex 3 the constraint is "0,3, 1,3", a cell range from column 0 to column 1 in
        // that row.
        tableLayout.insertRow(rowIndex, TableLayout.PREFERRED);
        // the component spans both the label and the editor column
        panel.add(component, "0," + rowIndex + ", " + EDITOR_COLUMN + "," + rowIndex);
    }
    
    private void show(String title) {
        // The parent is null, so the dialog is centred on the screen. The OK or Cancel result is
        // ignored.
        JOptionPane.showConfirmDialog(null, m_MainPanel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
    }
    private final JComponent m_MainPanel;
    /**
     * Column indices kept as strings because they are concatenated into TableLayout constraint
     * strings.
     */
    private static final String LABEL_COLUMN = "0";
    private static final String EDITOR_COLUMN = "1";

    
    /**
     * Passed to createLayout; false means no 6-pixel gap row at the top of the form.
     */
    private static final boolean before   = false;
    private static final boolean tabs     = false;
    private static final boolean hyperlink = false;
}
