/*
 * Modal dialog that lets the user pick one variance model for a set of sensor readings and hands
 * it back as a string for the caller to apply. initDialog counts how many existing groups and how
 * many new groups the selection touches. Those counts drive the heading text and a live warning,
 * and the current model is preselected when only one item is involved. The OK action stores the
 * chosen model's text in m_Result, which getResult and wasCancelled read after the dialog closes.
 * The dialog code itself does not alter the model validation.
 */
package valviza.gpromskit.views.mv;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.mv.SensorGroupCache;
import valviza.gpromskit.models.mv.UniqueSensor;
import valviza.gpromskit.models.mv.VarianceModel;
import valviza.gpromskit.views.MeasurementVariancePane;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.DisposeWindowAction;
import valviza.util.gui.PSEBox;
import valviza.util.gui.ValidationPane;
import valviza.util.gui.Validator;

/**
 * Dialog for setting the variance model for one or more sensors. If the sensor
 * is already in a model group, the model group's variance will be changed. If
 * the sensor is not yet in a group, a new group will be created.
 */
public class MeasurementSetVarianceDialog extends JDialog {

    /**
     * Supplies each reading's group number, which is positive when the reading is grouped, and its
     * current variance text.
     */
    private final SensorGroupCache m_SensorGroupCache;
    /**
     * Stays null unless OK is pressed while the variance pane is valid, so any other way of
     * closing the dialog reads as cancelled.
     */
    private String m_Result = null;
    
    /**
     * Chooses the constructor by owner type. A JDialog owner goes through the Window constructor,
     * and any other owner falls back to the window returned by
     * DialogUtilities.getWindowForComponent(null).
     */
    public static MeasurementSetVarianceDialog createDialog(Component owner,
            Set<UniqueSensor> uniqueSensors,
            AbstractModelValidationEntity entity, 
            SensorGroupCache sensorCache) {
        MeasurementSetVarianceDialog dlg;
        if (owner instanceof JDialog) {
            dlg = new MeasurementSetVarianceDialog((JDialog) owner, uniqueSensors, entity, sensorCache);
        } else if (owner instanceof JFrame) {
            dlg = new MeasurementSetVarianceDialog((JFrame) owner, uniqueSensors, entity, sensorCache);
        } else {
            dlg = new MeasurementSetVarianceDialog(DialogUtilities.getWindowForComponent(null), uniqueSensors, entity, sensorCache);
        }
        return dlg;        
    }

    public MeasurementSetVarianceDialog(Window window,
            Set<UniqueSensor> uniqueSensors,
            AbstractModelValidationEntity entity, 
            SensorGroupCache sensorCache) {
        super(window);
        m_SensorGroupCache = sensorCache;
        initDialog(uniqueSensors, entity);
    }

    public MeasurementSetVarianceDialog(JFrame frame,
            Set<UniqueSensor> uniqueSensors,
            AbstractModelValidationEntity entity, 
            SensorGroupCache sensorCache) {
        super(frame);
        m_SensorGroupCache = sensorCache;
        initDialog(uniqueSensors, entity);
    }

    private void initDialog(final Set<UniqueSensor> uniqueSensors,
            AbstractModelValidationEntity entity) {

        setTitle("Set variance model");
        
        getContentPane().setLayout(new BorderLayout());

        // Existing groups are keyed by group number, so several selected readings in one group
        // count once. Ungrouped readings are keyed by experiment and sensor, and each becomes its
        // own new group. For example, two readings in group 2 plus one ungrouped reading give
        // numExisting 1 and numNew 1.
        HashSet<String> existingGroups = new HashSet<String>();
        HashSet<String> newGroups = new HashSet<String>();
        for (UniqueSensor us : uniqueSensors) {
            int id = m_SensorGroupCache.getGroupId(us);
            if (id > 0) {
                existingGroups.add("@" + id);
            } else {
                newGroups.add(us.getExperimentName() + "#" + us.getSensorName());
            }
        }
        int numNew = newGroups.size();
        int numExisting = existingGroups.size();
        // This is true only when the two counts sum to exactly one: one existing group or one new
        // measurement. In the example above the sum is 2, so the text reads "Set the variance
        // model for 2 groups."
        boolean singleItem = (numExisting == 1 || numNew == 1) && (numExisting + numNew == 1);
        
        final String text;
        if (singleItem) {
            text = "Set the variance model for the "
                    + ((numExisting == 1) ? "group." : "measurement.");
        } else {
            text = "Set the variance model for " + (numExisting + numNew) + " groups.";
        }
        JTextArea infoField = DialogUtilities.createMultiLineLabel(text);
        
        // Starts from a blank model string. A current model is preselected below only in the
        // single-item case.
        final MeasurementVariancePane variancePane
                = new MeasurementVariancePane("", VarianceModel.valueOf(""));
        
        variancePane.setDefaultModelAllowed(true);
        // Hide the sensor name
        variancePane.displaySensorName(false);
        // No bounds editing in an experiment design
        if (entity instanceof ExperimentDesignEntity) {
            variancePane.setBoundsEditingAllowed(false);
        }

        // Provide default selection if required (if we only have a single item
        // to select in the table)
        if (singleItem) {
            // Any element will do here. In the single-item case every selected reading lies in the
            // same group, or the set holds one ungrouped reading, so they share one current
            // variance.
            UniqueSensor theSensor = uniqueSensors.iterator().next();
            variancePane.setVarianceModel(VarianceModel.valueOf(m_SensorGroupCache.varianceForSensor(theSensor)), true);
        }
        // Acceptance button
        JButton okButton = new JButton(new AbstractAction("OK") {
            @Override            
            public void actionPerformed(ActionEvent e) {
                // An invalid pane keeps the dialog open and leaves m_Result null.
                if (!variancePane.checkValidity()) {
                    return;
                }
                dispose();
                String result;
                // The full string is returned when bounds can be edited. For an experiment design,
                // where bounds editing was switched off above, the compact string is used instead.
                if (variancePane.isBoundsEditingAllowed()) {
                    result = variancePane.getVarianceModel().toString();
                } else {
                    // Use the compact form when bounds cannot be edited
                    result = variancePane.getVarianceModel().toCompactString();
                }
                setResult(result);
            }
        });
        
        DialogUtilities.registerEscapeAction(this);
        
        PSEBox btnBox = new PSEBox(BoxLayout.X_AXIS, 1.0f);
        btnBox.continuouslySizeContentsEvenly(true);
        btnBox.add(Box.createHorizontalGlue());
        btnBox.add(okButton);
        btnBox.add(Box.createHorizontalStrut(8));
        btnBox.add(new JButton(new DisposeWindowAction("Cancel")));
        
        // OK is registered as the acceptance control, and the tip pane shows at most one problem
        // at a time.
        DialogValidationManager vm = new DialogValidationManager();
        vm.setAcceptanceControl(okButton);
        ValidationPane tipPane = vm.createErrorPane();
        tipPane.setPreferredSize(new Dimension(200, 55));
        tipPane.setDisplayLimit(1);
        variancePane.attachValidationManager(vm);
        
        vm.addManualValidator(new Validator() {
            @Override
            public Collection<Problem> getProblems() {
                VarianceModel varModel = variancePane.getVarianceModel();
                // A missing or blank model is the only error. Everything else reported below is a
                // warning.
                if (varModel == null || varModel.toString().trim().length() == 0) {
                    return Problems.singleError("Please select a variance model.");
                }
                StringBuilder sb = new StringBuilder();
                // For example, numNew 1 gives "One new group will be created.". With numNew 3 and
                // numExisting 1, the text is "3 new groups will be created. " followed by "<br>"
                // and the tip, since the total exceeds one.
                if (1 == numNew) {
                    sb.append("One new group will be created.");
                } else if (numNew > 1) {
                    sb.append(numNew).append(" new groups will be created. ");
                }
                if (numNew + numExisting > 1) {
                    if (sb.length() != 0) {
                        sb.append("<br>");
                    }
                    sb.append("Tip: If the selected groups represent the same physical instrument, consider creating a single group instead.");
                }
                if (sb.length() != 0) {
                    return Problems.singleWarning(sb.toString());
                }
                return Problems.none();
            }
        });
        // Runs the validators once while the dialog is built, so the tip pane reflects the initial
        // selection before the user changes anything.
        vm.validate(true);
        
        PSEBox mainBox = new PSEBox(BoxLayout.Y_AXIS, 0f);
        mainBox.add(Box.createVerticalStrut(8));
        mainBox.add(infoField);
        mainBox.add(Box.createVerticalStrut(8));
        mainBox.add(variancePane);
        DialogUtilities.insetBorder(mainBox, 0, 8, 0, 8);
        
        PSEBox southBox = new PSEBox(BoxLayout.Y_AXIS, 0f);
        southBox.add(tipPane);
        southBox.add(Box.createVerticalStrut(16));
        southBox.add(btnBox);
        
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(mainBox, BorderLayout.NORTH);
        mainPanel.add(Box.createGlue(), BorderLayout.CENTER);
        mainPanel.add(southBox, BorderLayout.SOUTH);
        
        DialogUtilities.insetBorder(mainPanel, 8, 8, 8, 8);
        
        getContentPane().add(mainPanel);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        pack();

        Dimension dim = getSize();
        setSize(new Dimension(dim.width, dim.height + 30));

    }

    public String getResult() {
        return m_Result;
    }

    /**
     * True after Cancel or any close without a valid OK, and also before the dialog has been
     * shown.
     */
    public boolean wasCancelled() {
        return m_Result == null;
    }

    private void setResult(String value) {
        m_Result = value;
    }
    
}
