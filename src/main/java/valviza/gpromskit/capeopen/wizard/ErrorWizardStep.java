/*
 * Wizard page that lists why the model cannot be exported as a CAPE-OPEN unit operation. Its only
 * content is the validation manager's error pane, which GlobalValidator fills by turning every
 * entry of the unit's error list into an error problem. init must run first, so that
 * layoutControls builds the pane and registers the validator.
 */
package valviza.gpromskit.capeopen.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

import valviza.gpromskit.capeopen.COUnit;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.Validator;

/**
 * Wizard page for informing the user about export errors, if any.
 *
 */
public class ErrorWizardStep extends PanelWizardStep
{
  private static final String TITLE = "Errors";
  private static final String DESCRIPTION =
    "The model could not be exported as a CAPE-OPEN unit operation for the following reasons:";

  private final COUnit m_UO;

  private JEditorPane m_ErrorPane;
  private DialogValidationManager m_VM;

  private final class GlobalValidator implements Validator
  {
    public GlobalValidator()
    {
    }

    @Override
    public Collection<Problem> getProblems()
    {
      // Jump to the start - this is a bit of a kludge,
      // but plugs into the validation framework nicely
      SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run()
          {
            m_ErrorPane.setCaretPosition(0);
          }
        });

      // Unlike the other pages, this validator never calls setComplete, so these errors do not
      // change the step's completion state here.
      return Problems.asErrors(m_UO.getErrorList());
    }
  }

  public ErrorWizardStep(COUnit unit)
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

  private void layoutControls() {
    m_VM = new DialogValidationManager();

    m_ErrorPane = m_VM.createErrorPane();
    JScrollPane sp1 = new JScrollPane(m_ErrorPane);
    m_ErrorPane.setFocusable(true);
    m_VM.addAutoValidator(new GlobalValidator());
    
    setPreferredSize(new Dimension(400,400));

    setLayout(new BorderLayout());
    add(sp1);
  }
}
