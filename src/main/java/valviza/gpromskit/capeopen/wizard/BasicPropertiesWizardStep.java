/*
 * Wizard page that edits a unit's name, author, date, version and description, copying every edit
 * into the shared COUnit. init builds and wires the controls once; prepare reloads them from the
 * unit each time the page is shown. changedUpdate routes each document edit by its source document
 * to the matching setter and then revalidates. GlobalValidator checks the unit's stored values and
 * marks the step complete only when name, author, date and version are all non-empty.
 */
package valviza.gpromskit.capeopen.wizard;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

import valviza.gpromskit.capeopen.COUnit;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.Validator;

public class BasicPropertiesWizardStep extends PanelWizardStep implements DocumentListener {
    private final static String TITLE = "Basic properties";
    private final static String DESCRIPTION = "Specify name, description, author, version, etc. information about the unit operation";
    
    private final COUnit m_UO;
    private JTextField m_NameTextField;
    private JTextArea m_DescriptionTextArea;
    private JTextField m_AuthorTextField;
    private JTextField m_DateTextField;
    private JTextField m_VersionTextField;
    private JEditorPane m_ErrorPane;
    private DialogValidationManager m_VM;
    
    /**
     * Checks the unit rather than the text fields and relies on changedUpdate to keep the two
     * equal. Only an exactly empty string fails, so a name of a single space passes. A missing
     * description is only a warning and does not block completion.
     */
    private final class GlobalValidator implements Validator {
        @Override
        public Collection<Problem> getProblems() {
            List<Problem> problems = new LinkedList<>();
            
            if (m_UO.getName().equals("")) {
                problems.add(Problems.newError("You must provide a name for this unit operation"));
            }
            if (m_UO.getAuthor().equals("")) {
                problems.add(Problems.newError("You must provide an author for this unit operation"));
            }
            if (m_UO.getDate().equals("")) {
                problems.add(Problems.newError("You must provide a date for this unit operation"));
            }
            if (m_UO.getVersion().equals("")) {
                problems.add(Problems.newError("You must provide a version for this unit operation"));
            }
            if (m_UO.getDescription().equals("")) {
                problems.add(Problems.newWarning("No description provided for this unit operation"));
            }
            
            setComplete(!Problems.containsSeverity(problems, Problem.Severity.ERROR));
            
            return problems;
        }
    }
    
    public BasicPropertiesWizardStep(COUnit unit) {
        super(TITLE, DESCRIPTION);
        m_UO = unit;
    }
    
    @Override
    public void init(WizardModel wm) {
        super.init(wm);
        layoutControls();
    }
    
    @Override
    public void prepare() {
        super.prepare();
        
        // Validation is off while the fields are refilled. Each setText fires document events that
        // write the same text back into the unit, and one validation runs after re-enabling.
        if (null != m_VM) {
            m_VM.disable();
        }
        
        m_NameTextField.setText(m_UO.getName());
        m_DescriptionTextArea.setText(m_UO.getDescription());
        // Moves the caret to the start so that a long description is shown from its first line
        // rather than its end.
        m_DescriptionTextArea.setCaretPosition(0);
        m_AuthorTextField.setText(m_UO.getAuthor());
        m_DateTextField.setText(m_UO.getDate());
        m_VersionTextField.setText(m_UO.getVersion());
        
        if (null != m_VM) {
            m_VM.enable();
            m_VM.validate(false);
        }
    }
    
    /**
     * Every field, including the description, uses this step as its document listener;
     * changedUpdate tells them apart by document identity.
     */
    private void layoutControls() {
        m_NameTextField = new JTextField();
        m_NameTextField.getDocument().addDocumentListener(this);
        
        m_AuthorTextField = new JTextField();
        m_AuthorTextField.getDocument().addDocumentListener(this);
        m_DateTextField = new JTextField();
        m_DateTextField.getDocument().addDocumentListener(this);
        m_VersionTextField = new JTextField();
        m_VersionTextField.getDocument().addDocumentListener(this);
        
        m_DescriptionTextArea = new JTextArea();
        m_DescriptionTextArea.getDocument().addDocumentListener(this);
        
        JScrollPane sp1 = new JScrollPane(m_DescriptionTextArea);               
        sp1.setBorder(BorderFactory.createTitledBorder("Description"));
        
        m_VM = new DialogValidationManager();
        m_VM.addAutoValidator(new GlobalValidator());
        m_ErrorPane = m_VM.createErrorPane();
        
        JScrollPane sp2 = new JScrollPane(m_ErrorPane);               
        sp2.setBorder(BorderFactory.createTitledBorder("Errors/Warnings"));
        
        setPreferredSize(new Dimension(400, 400));
        final double F = TableLayout.FILL;
        final double P = TableLayout.PREFERRED;
        // Columns are label, 10px gap and a field filling the width. Rows are four field rows with
        // 6px gaps, the description filling the leftover height, a 6px gap, then a fixed 128px
        // error pane.
        double size[][] = {{P, 10, F}, {P, 6, P, 6, P, 6, P, 6, F, 6, 128}};
        setLayout(new TableLayout(size));
        add(new JLabel("Name"), "0, 0");
        add(new JLabel("Author"), "0, 2");
        add(new JLabel("Date"), "0, 4");
        add(new JLabel("Version"), "0, 6");
        add(m_NameTextField, "2, 0");
        add(m_AuthorTextField, "2, 2");
        add(m_DateTextField, "2, 4");
        add(m_VersionTextField, "2, 6");
        add(sp1, "0, 8, 2, 8");
        add(sp2, "0, 10, 2, 10");
    }
    
    @Override
    public void changedUpdate(DocumentEvent e) {
        // The whole text is copied on every change, so the unit mirrors the field even while it is
        // empty mid-edit.
        if (e.getDocument() == m_DescriptionTextArea.getDocument()) {
            m_UO.setDescription(m_DescriptionTextArea.getText());
        }
        else if (e.getDocument() == m_NameTextField.getDocument()) {
            m_UO.setName(m_NameTextField.getText());
        }
        else if (e.getDocument() == m_AuthorTextField.getDocument()) {
            m_UO.setAuthor(m_AuthorTextField.getText());
        }
        else if (e.getDocument() == m_DateTextField.getDocument()) {
            m_UO.setDate(m_DateTextField.getText());
        }
        else if (e.getDocument() == m_VersionTextField.getDocument()) {
            m_UO.setVersion(m_VersionTextField.getText());
        }
        
        // m_VM is created after the listeners are added in layoutControls, so this check covers
        // any event fired before it exists.
        if (m_VM != null) {
            m_VM.validate(false);
        }
    }
    
    @Override
    public void insertUpdate(DocumentEvent e) {
        // Typing and deletion share the same copy-and-validate handling.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }
}
