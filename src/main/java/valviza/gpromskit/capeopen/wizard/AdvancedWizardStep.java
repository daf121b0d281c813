/*
 * Wizard page that edits a unit's solver convergence tolerance, saved variable set, gRMS flag and
 * output level, writing every change straight into the shared COUnit. init builds the controls
 * once; prepare reloads them from the unit each time the page is shown, with listeners detached or
 * validation disabled while it does so. The listener methods copy edited values into the unit and
 * revalidate. GlobalValidator turns the current state into errors and warnings and marks the step
 * complete only when there is no error.
 */
package valviza.gpromskit.capeopen.wizard;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

import valviza.gpromskit.capeopen.COFile;
import valviza.gpromskit.capeopen.COUnit;
import valviza.gserver.OutputLevel;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.NumericalDocument;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.Validator;

public class AdvancedWizardStep extends PanelWizardStep implements DocumentListener, ItemListener, ChangeListener {
    private final static String TITLE = "Advanced";
    private final static String DESCRIPTION = "Advanced options";
    /**
     * Offered in this order. A unit level outside this list leaves the combo showing the first
     * entry, and the unit is not changed.
     */
    private static final OutputLevel[] AVAILABLE_OUTPUT_LEVELS = {OutputLevel.SILENT, OutputLevel.SOLVERS_ONLY, OutputLevel.NORMAL};
    
    private final COUnit m_UO;
    private PSEComboBox m_SavedVariableSetComboBox;
    private JTextField m_SolverToleranceTextField;
    private JCheckBox m_GrmsCheckBox;
    private PSEComboBox m_OutputLevelComboBox;

    private JEditorPane m_ErrorPane;
    private DialogValidationManager m_VM;

    /**
     * Tolerance is read from the text field, not the unit, so an entry that changedUpdate refused
     * to store still produces an error. For example, "3" gives the range error and an empty field
     * gives the invalid error.
     */
    private final class GlobalValidator implements Validator {
        @Override
        public Collection<Problem> getProblems() {
            List<Problem> problems = new LinkedList<>();
            
            try {
                int tolerance = Integer.parseInt(m_SolverToleranceTextField.getText());
                
                // The field holds the exponent: 7 means 1e-7, and only 4 to 10 pass.
                if (tolerance < 4 || tolerance > 10) {
                    problems.add(Problems.newError("Convergence tolerance must be between 1e-4 and 1e-10"));
                }
            }
            catch (NumberFormatException ex) {
                problems.add(Problems.newError("Invalid convergence tolerance"));
            }
            
            if (m_UO.isGrmsEnabled()) {
                problems.add(Problems.newWarning("Having gRMS enabled will make all currently monitored variables in this model and their values visible to the end-user"));
            }
            
            if (!m_UO.isSilentOutputLevel()) {
                problems.add(Problems.newWarning("Specifying a non 'Silent' output level will allow the end-user to see some diagnostics for the model. This may potentially include details of its implementation"));
            }
            
            // Only ERROR problems clear the complete flag, so the gRMS and output-level warnings
            // never block the step.
            setComplete(!Problems.containsSeverity(problems, Problem.Severity.ERROR));
            
            return problems;
        }
    }
    
    public AdvancedWizardStep(COUnit unit) {
        super(TITLE, DESCRIPTION);
        m_UO = unit;
    }
    
    @Override
    public void init(WizardModel wm) {
        super.init(wm);
        layoutControls();
    }
    
    private void layoutControls() {
        m_SavedVariableSetComboBox = new PSEComboBox();
        
        m_SolverToleranceTextField = new JTextField(2);
        m_SolverToleranceTextField.setDocument(new NumericalDocument(1));
        m_SolverToleranceTextField.getDocument().addDocumentListener(this);
        // m_VM is still null here, which is why every listener checks it. The insert event already
        // stores 7 in the unit through changedUpdate.
        m_SolverToleranceTextField.setText("7");
        
        m_GrmsCheckBox = new JCheckBox();
        m_GrmsCheckBox.addChangeListener(this);
        
        m_OutputLevelComboBox = new PSEComboBox();
        
        m_VM = new DialogValidationManager();
        m_VM.addAutoValidator(new GlobalValidator());
        m_ErrorPane = m_VM.createErrorPane();
        
        JScrollPane sp2 = new JScrollPane(m_ErrorPane);               
        sp2.setBorder(BorderFactory.createTitledBorder("Errors/Warnings"));

        setPreferredSize(new Dimension(400, 400));
        final double F = TableLayout.FILL;
        final double P = TableLayout.PREFERRED;
        // Columns are label, 10px gap, the "1e-" prefix, the tolerance field and filler; "2, r, 4,
        // r" spans the last three. Rows are four control rows with 6px gaps, a filler row and a
        // fixed 128px error pane.
        double size[][] = {{P, 10, P, P, F}, {P, 6, P, 6, P, 6, P, F, 128}};
        setLayout(new TableLayout(size));
        add(new JLabel("Initialise from Saved Variable Set"), "0, 0"); 
        add(m_SavedVariableSetComboBox, "2, 0, 4, 0");
        add(new JLabel("Convergence tolerance"), "0, 2");
        add(new JLabel("1e-"), "2, 2");
        add(m_SolverToleranceTextField, "3, 2");
        add(new JLabel("Enable gRMS"), "0, 4");
        add(m_GrmsCheckBox, "2, 4, 4, 4");
        add(new JLabel("Output level"), "0, 6");
        add(m_OutputLevelComboBox, "2, 6, 4, 6");
        add(sp2, "0, 8, 4, 8");
    }
    
    @Override
    public void prepare() {
        super.prepare();
        
        // Validation stays off while the controls are refilled, then runs once after re-enabling.
        if (null != m_VM) {
            m_VM.disable();
        }
        
        m_SavedVariableSetComboBox.removeItemListener(this);
        m_SavedVariableSetComboBox.removeAllItems();
        m_SavedVariableSetComboBox.addItem("<none>");
        List<COFile> fileList = m_UO.getFiles();
        int index = 0;
        
        for (COFile file : fileList) {
            // Only files that are both included and marked as saved variable sets are offered.
            if (!file.isIncluded() || !file.isSavedVariableSet()) {
                continue;
            }
            
            m_SavedVariableSetComboBox.addItem(file.getName());
            index++;
            
            if (file.getName().equals(m_UO.getSavedVariableSet())) {
                m_SavedVariableSetComboBox.setSelectedIndex(index);
            }
        }
               
        m_SavedVariableSetComboBox.addItemListener(this);
        
        // setText fires a remove then an insert event; the interim empty text fails to parse and
        // is ignored, and the final value is written back unchanged.
        m_SolverToleranceTextField.setText(Integer.toString(m_UO.getSolverTolerance()));
        
        m_GrmsCheckBox.setSelected(m_UO.isGrmsEnabled());
        
        m_OutputLevelComboBox.removeItemListener(this);
        m_OutputLevelComboBox.removeAllItems();
        index = 0;
        
        for (OutputLevel ol : AVAILABLE_OUTPUT_LEVELS) {
            m_OutputLevelComboBox.addItem(ol);
            
            if (ol ==  m_UO.getOutputLevel()) {
                m_OutputLevelComboBox.setSelectedIndex(index);
            }
            
            // There is no leading entry here, so index is raised after the check.
            index++;
        }
               
        m_OutputLevelComboBox.addItemListener(this);
        
        if (null != m_VM) {
            m_VM.enable();
            m_VM.validate(false);
        }
    }
    
    @Override
    public void changedUpdate(DocumentEvent e) {
        if (e.getDocument() == m_SolverToleranceTextField.getDocument()) {
            try {
                int tolerance = Integer.parseInt(m_SolverToleranceTextField.getText());
                
                // Out-of-range or unparsable input is not stored, so the unit keeps its last valid
                // tolerance while the validator reports the problem.
                if (tolerance >= 4 && tolerance <= 10) {
                    m_UO.setSolverTolerance(tolerance);
                }
            }
            catch (NumberFormatException ex) {
                // Do nothing.
            }
        }
          
        if (m_VM != null) {
            m_VM.validate(false);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent evt) {
        changedUpdate(evt);
    }

    @Override
    public void removeUpdate(DocumentEvent evt) {
        changedUpdate(evt);
    }
    
    @Override
    public void itemStateChanged(ItemEvent evt) {
        if (ItemEvent.SELECTED == evt.getStateChange()) {
            if (m_SavedVariableSetComboBox == evt.getSource()) {
                m_UO.setSavedVariableSet(evt.getItem().toString());
            }
            else if (m_OutputLevelComboBox == evt.getSource()) {
                m_UO.setOutputLevel((OutputLevel)evt.getItem());
            }
        }
        
        if (m_VM != null) {
            m_VM.validate(false);
        }
    }
    
    @Override
    public void stateChanged(ChangeEvent evt) {
        // A checkbox ChangeListener also fires on rollover and press, so the current selection is
        // copied each time rather than toggled.
        if (m_GrmsCheckBox == evt.getSource()) {
            m_UO.setGrmsEnabled(m_GrmsCheckBox.isSelected());
        }
        
        if (m_VM != null) {
            m_VM.validate(false);
        }
    } 
}
