/*
 * Wizard page where the user chooses whether the generated gPROMS entities go into the current
 * project or into a new, named one, and sees which entities will be generated. Edits to the
 * controls are written straight into the shared COUnit by the listener callbacks, and each write
 * reruns validation. GlobalValidator then reads the unit back and calls setComplete to allow or
 * block moving on. prepare copies the unit's values into the controls while the listeners are
 * detached and validation is disabled, so loading the page does not echo back into the unit. init
 * must run before prepare, because layoutControls builds the controls that prepare fills.
 */
package valviza.gpromskit.capeopen.wizard;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

import valviza.gpromskit.capeopen.COUnit;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.Validator;

public class CodeGenerationWizardStep extends PanelWizardStep
  implements DocumentListener, ChangeListener
{
  private static final String TITLE = "Entity generation";
  private static final String DESCRIPTION =
    "Options controlling the automatic generation of gPROMS entities";

  /**
   * Shared unit model that this page both reads and writes for the project choice and the entity
   * names.
   */
  private final COUnit m_UO;

  private JRadioButton m_ThisProjectRadioBtn;
  private JRadioButton m_NewProjectRadioBtn;
  private JTextField m_ProjectNameTextField;
  private JEditorPane m_EntitiesPane;

  private JEditorPane m_ErrorPane;
  private DialogValidationManager m_VM;

  /**
   * The rules apply only when a new project is requested. An empty name gives one error; otherwise
   * a name already in the workspace gives another. For example, a name of "" yields the first
   * message and setComplete(false), which blocks the step.
   */
  private final class GlobalValidator implements Validator
  {
    public GlobalValidator()
    {
    }

    @Override
    public Collection<Problem> getProblems()
    {
      List<Problem> problems = new LinkedList<Problem>();

      if (m_UO.getCreateNewProject()) {
        if (m_UO.getNewProjectName().equals("")) {
          problems.add(Problems.newError("You must specify a name for the new project"));
        } else if (!m_UO.isNewProjectNameUnique()) {
          problems.add(Problems.newError("A project called '" +
                                         m_UO.getNewProjectName() +
                                         "' already exists in the workspace"));
        }
      }

      setComplete(!Problems.containsSeverity(problems, Problem.Severity.ERROR));

      return problems;
    }
  }

  public CodeGenerationWizardStep(COUnit unit)
  {
    super(TITLE, DESCRIPTION);

    m_UO = unit;
  }

  @Override
  public void init(WizardModel wm)
  {
    super.init(wm);

    layoutControls();
  }

  @Override
  public void prepare()
  {
    super.prepare();

    if (null != m_VM) {
      m_VM.disable();
    }

    // Detaching the listeners stops the setSelected and setText calls below from firing
    // stateChanged or changedUpdate and writing back into the unit. Removing them before adding
    // them again also keeps each listener registered only once, since layoutControls already added
    // them.
    removeListeners();

    m_ThisProjectRadioBtn.setSelected(!m_UO.getCreateNewProject());
    // The existing-project option can be picked only when the current project is writable.
    m_ThisProjectRadioBtn.setEnabled(m_UO.isExistingProjectWritable());
    m_NewProjectRadioBtn.setSelected(m_UO.getCreateNewProject());
    m_ProjectNameTextField.setText(m_UO.getNewProjectName());
    updateEntitiesPane();

    addListeners();

    if (null != m_VM) {
      m_VM.enable();
      m_VM.validate(false);
    }
  }

  /**
   * Rebuilds the whole list from the unit's current names, one entity per line, separated by <br>
   * tags. It is called from prepare and after the destination radio button changes.
   */
  private void updateEntitiesPane()
  {
    StringBuilder sb = new StringBuilder();

    sb.append("TASK ").append(m_UO.getTaskName()).append("<br>");

    sb.append("PROCESS ").append(m_UO.getProcessName()).append("<br>");
    sb.append("PROCESS ").append(m_UO.getTestProcessName()).append("<br>");

    sb.append("TEXT FILE ").append(m_UO.getXMLEntityName()).append("<br>");
    sb.append("TEXT FILE ").append(m_UO.getCalculateFileName()).append("<br>");

    m_EntitiesPane.setText(sb.toString());
  }

  private void addListeners()
  {
    m_ThisProjectRadioBtn.addChangeListener(this);
    m_ProjectNameTextField.getDocument().addDocumentListener(this);
  }

  private void removeListeners()
  {
    m_ThisProjectRadioBtn.removeChangeListener(this);
    m_ProjectNameTextField.getDocument().removeDocumentListener(this);
  }

  private void layoutControls() {
    m_ThisProjectRadioBtn = new JRadioButton("in this project");
    m_NewProjectRadioBtn = new JRadioButton("in new project");
    ButtonGroup group = new ButtonGroup();
    group.add(m_ThisProjectRadioBtn);
    group.add(m_NewProjectRadioBtn);
    m_ProjectNameTextField = new JTextField(50);
    addListeners();

    m_EntitiesPane = DialogUtilities.createDefaultMessagePane();
    JScrollPane sp2 = new JScrollPane(m_EntitiesPane);
    sp2.setBorder(BorderFactory.createTitledBorder("Entities to generate"));

    m_VM = new DialogValidationManager();
    m_VM.addAutoValidator(new GlobalValidator());
    m_ErrorPane = m_VM.createErrorPane();
    JScrollPane sp3 = new JScrollPane(m_ErrorPane);
    sp3.setBorder(BorderFactory.createTitledBorder("Errors/Warnings"));

    setPreferredSize(new Dimension(400,400));

    double F = TableLayout.FILL;
    double P = TableLayout.PREFERRED;
    double hOffset = 10;
    double vOffset = 6;

    // Five columns (label, gap, radio button, gap, stretching field) and five rows. The entities
    // row takes the spare height, while the error pane row is fixed at 128 pixels. The constraint
    // "2, 1, 4, 1" spans columns 2 to 4.
    double[][] size = {{P, hOffset, P, hOffset, F}, // columns
                       {P, P, vOffset, F, 128 /* height of error pane */}}; // rows    
    setLayout(new TableLayout(size));

    add(new JLabel("Generate entities"), "0, 0");
    add(m_NewProjectRadioBtn, "2, 0");
    add(m_ProjectNameTextField, "4, 0");
    add(m_ThisProjectRadioBtn, "2, 1, 4, 1");
    add(sp2, "0, 3, 4, 3");
    add(sp3, "0, 4, 4, 4");
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    // The document check keeps events from any other document from overwriting the project name.
    if (e.getDocument() == m_ProjectNameTextField.getDocument()) {
      m_UO.setNewProjectName(m_ProjectNameTextField.getText());
    }

    if (m_VM != null) m_VM.validate(false);
  }

  @Override
  public void insertUpdate(DocumentEvent evt)
  {
    // Inserts and removals are routed through changedUpdate, so every keystroke updates the unit
    // and reruns validation.
    changedUpdate(evt);
  }

  @Override
  public void removeUpdate(DocumentEvent evt)
  {
    changedUpdate(evt);
  }

  @Override
  public void stateChanged(ChangeEvent evt)
  {
    // A ChangeListener fires for any button model change, such as rollover, so the handler
    // re-reads the selection rather than assuming it flipped.
    if (m_ThisProjectRadioBtn == evt.getSource()) {
      m_UO.setCreateNewProject(!m_ThisProjectRadioBtn.isSelected());

      if (m_ThisProjectRadioBtn.isSelected()) {
        m_UO.setCreateNewProject(false);
        // The name field is editable only while a new project is chosen.
        m_ProjectNameTextField.setEnabled(false);
      } else {
        m_UO.setCreateNewProject(true);
        m_ProjectNameTextField.setEnabled(true);
      }

      updateEntitiesPane();
    }

    if (m_VM != null) m_VM.validate(false);
  }
}
