/*
 * Hosts a simple and an advanced task editor panel in a CardLayout, above an error pane and a row
 * of Advanced/Simple toggle, OK and Cancel buttons. A DialogValidationManager drives validation:
 * GlobalValidator validates whichever panel is visible, and the simple panel attaches its field
 * validators when it is created and detaches them when it is destroyed. Any panel edit reaches
 * panelModified, which revalidates and resets the toggle and OK buttons. Switching to advanced
 * copies valid, dirty simple text into the advanced panel and destroys the simple panel. Switching
 * back rebuilds the simple panel from the advanced panel's task through GstDialogFactory.
 */
package valviza.schedule.editors;

import info.clearthought.layout.TableLayout;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstAbstractTask;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.Validator;

public class GstDialog extends JDialog
  implements ActionListener, PanelModifiedListener
{
  /**
   * The constructor sets the minimum as the dialog's minimum size and uses the maximum only to cap
   * the packed size.
   */
  private static final Dimension MINIMUM_INITIAL_SIZE = new Dimension(400, 100);
  private static final Dimension MAXIMUM_INITIAL_SIZE = new Dimension(600, 500);
  private static final String ADVANCED_CARD = "ADVANCED";
  private static final String SIMPLE_CARD = "SIMPLE";

  /**
   * Each label doubles as the button's action command, and it names the view that a click switches
   * to.
   */
  private static final String ADVANCED_STRING = "Advanced >";
  private static final int ADVANCED_VIEW_MNEMONIC = KeyEvent.VK_A;
  private static final String SIMPLE_STRING = "Simple >";
  private static final int SIMPLE_VIEW_MNEMONIC = KeyEvent.VK_S;

  /**
   * This field is null while the advanced view is showing; it is rebuilt on each switch back to
   * simple.
   */
  private GstPanel m_SimplePanel;
  private final AdvancedPanel m_AdvancedPanel;

  private final ScheduleEditContext m_Context;
  private final JPanel m_CardPanel;
  private final CardLayout m_Card;
  private final JButton m_ToggleViewButton;
  private final JButton m_OKButton;
  private final JEditorPane m_ErrorPane;
  private final DialogValidationManager m_ValidationManager;
  /**
   * Set only in the OK branch of actionPerformed.
   */
  private boolean m_OkPressed = false;

  final class GlobalValidator implements Validator
  {
    /**
     * When neither panel is visible, it reports no problems.
     */
    public Collection<Problem> getProblems()
    {
      // Validate the currently visible child panel only.
      if (m_SimplePanel != null && m_SimplePanel.isVisible())
        return m_SimplePanel.validateDialog(m_Context);

      if (m_AdvancedPanel != null && m_AdvancedPanel.isVisible())
        return m_AdvancedPanel.validateDialog(m_Context);

      return Problems.none();
    }
  }

  GstDialog(Window parentWindow, String title, ScheduleEditContext context,
    GstPanel simplePanel, AdvancedPanel advancedPanel, boolean supportsSimple)
  {
    super(parentWindow, title);

    m_Card = new CardLayout();
    m_CardPanel = new JPanel(m_Card);
    m_AdvancedPanel = advancedPanel;
    m_SimplePanel = simplePanel;

    m_Context = context;

    // Index 0 is the toggle, 1 is OK and 2 is Cancel. The toggle starts as "Advanced >" on the
    // assumption of the simple view, and updateDialogControls corrects its label when the advanced
    // view is shown.
    JButton[] dialogButtons = DialogUtilities.createButtons(new String[]{ADVANCED_STRING, "OK", "Cancel"});
    // The button is visible if we can switch between the views
    boolean showToggle = advancedPanel != null && supportsSimple;
    m_ToggleViewButton = dialogButtons[0];
    m_ToggleViewButton.setVisible(showToggle);
    
    m_OKButton = dialogButtons[1];
    boolean editable = context.isEditable();
    // Enter triggers OK only in an editable context, matching the rule that OK is enabled only
    // there.
    if (editable) getRootPane().setDefaultButton(m_OKButton);

    m_ValidationManager = new DialogValidationManager();
    m_ErrorPane = m_ValidationManager.createErrorPane();
    
    // The height fits two error rows plus the pane's insets, and the width of 1 keeps the pane
    // from driving the dialog's packed width.
    int errorHeight = (DialogValidationManager.getErrorPaneRowHeight() * 2) + m_ErrorPane.getInsets().top + m_ErrorPane.getInsets().bottom;
    m_ErrorPane.setPreferredSize(new Dimension(1,errorHeight));
      
    m_ValidationManager.addYieldingValidator(new GlobalValidator());
     
    // All three buttons share actionPerformed; Cancel matches no command and falls through to
    // dispose.
    for(JButton btn : dialogButtons)
      btn.addActionListener(this);
    
    JPanel buttonPanel = DialogUtilities.createCustomButtonPanel(0,0);
    buttonPanel.add(dialogButtons[0]);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(dialogButtons[1]);
    buttonPanel.add(Box.createHorizontalStrut(6));
    buttonPanel.add(dialogButtons[2]);
    DialogUtilities.insetBorder(buttonPanel, 6, 0, 6, 0); 
    
    DialogUtilities.registerEscapeAction(this, this);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    /*
     * Now layout the dialog
     */
    TableLayout threeCourseMeal = new TableLayout(new double[][]{{TableLayout.FILL},
      {TableLayout.FILL, 6, TableLayout.PREFERRED, 6, TableLayout.PREFERRED}});

    JPanel mainPanel = new JPanel(threeCourseMeal);
    mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
    mainPanel.add(m_CardPanel,   "0, 0");
    mainPanel.add(m_ErrorPane,   "0, 2");
    mainPanel.add(buttonPanel,   "0, 4");

    getContentPane().add(mainPanel);

    // The dialog opens in the simple view whenever a simple panel was supplied or the factory can
    // build one from the advanced panel's task.
    createAndConfigureSimplePanel();
    if (m_AdvancedPanel != null)
    {
      m_CardPanel.add(m_AdvancedPanel, ADVANCED_CARD);
      m_AdvancedPanel.setPanelModifiedListener(this);
    }

    m_Card.show(m_CardPanel, (m_SimplePanel == null ? ADVANCED_CARD : SIMPLE_CARD));

    // Validation runs before pack, so the initial toggle and OK state already reflect the starting
    // text.
    updateDialogControls();

    setModal(true);

    setMinimumSize(MINIMUM_INITIAL_SIZE);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();

    // Example: a packed size of 800x300 is cut to 600x300, while 500x200 is left unchanged.
    int w = Math.min(getWidth(), MAXIMUM_INITIAL_SIZE.width);
    int h = Math.min(getHeight(), MAXIMUM_INITIAL_SIZE.height);
    if (w != getWidth() || h != getHeight())
      setSize(w, h);

    setLocationRelativeTo(parentWindow);
  }

  //==========================================================================
  // Control Logic
  //==========================================================================
  private boolean canViewAsSimple()
  {
    // In the advanced view it builds a trial simple panel to test whether the factory can
    // represent the task, then tears it down. Because updateDialogControls calls it, each advanced
    // edit builds and discards one simple panel.
    if (m_SimplePanel != null)
      return true;
    // Try to build the simple panel, then discard it again
    createAndConfigureSimplePanel();
    boolean result = m_SimplePanel != null;
    if (result)
      destroySimplePanel();
    return result;
  }

  private void createAndConfigureSimplePanel()
  {
    if (m_SimplePanel == null && m_AdvancedPanel != null)
    {
      GstAbstractTask task = m_AdvancedPanel.getTask();
      // When the factory returns null, no simple card is added and m_SimplePanel stays null.
      m_SimplePanel = GstDialogFactory.createSimplePanel(m_Context, m_AdvancedPanel, task);
    }
    if (m_SimplePanel != null)
    {
      m_SimplePanel.attachValidation(m_ValidationManager);
      m_CardPanel.add(m_SimplePanel, SIMPLE_CARD);
      m_SimplePanel.setPanelModifiedListener(this);
    }
  }

  void destroySimplePanel()
  {
    if (m_SimplePanel == null)
    {
      Debug.unexpected();
      return;
    }
    // Teardown reverses createAndConfigureSimplePanel step by step, so no validator or listener
    // keeps a reference to the discarded panel.
    m_SimplePanel.detachValidation(m_ValidationManager);
    m_CardPanel.remove(m_SimplePanel);
    m_SimplePanel.deletePanelModifiedListener(this);
    m_SimplePanel.detach();
    m_SimplePanel = null;
  }

  private void updateDialogControls()
  {
    // ok counts only errors as blocking, as reported by the validation manager after this pass.
    m_ValidationManager.validate(true);
    boolean ok = !m_ValidationManager.hasErrors();

    if (m_ToggleViewButton.isVisible())
    {
      // The label names the other view: with no simple panel it reads "Simple >". The action
      // command is updated with it so that actionPerformed dispatches correctly.
      String desiredText = m_SimplePanel == null ? SIMPLE_STRING : ADVANCED_STRING;
      if (!desiredText.equals(m_ToggleViewButton.getText()))
      {
        m_ToggleViewButton.setText(desiredText);
        m_ToggleViewButton.setActionCommand(desiredText);
        m_ToggleViewButton.setMnemonic(m_SimplePanel == null ? SIMPLE_VIEW_MNEMONIC : ADVANCED_VIEW_MNEMONIC);
      }
      // From the simple view canViewAsSimple returns true at once, so only errors can disable the
      // toggle there.
      m_ToggleViewButton.setEnabled(ok && canViewAsSimple());
    }
    m_OKButton.setEnabled(ok && m_Context.isEditable());
  }
  
  /**
   * In test mode validate the dialog
   */
  void testValidate()
  {
    m_ValidationManager.validate(true);
  }

  public boolean isOkPressed()
  {
    return m_OkPressed;
  }

  public void actionPerformed(ActionEvent e)
  {
    if (ADVANCED_STRING.equals(e.getActionCommand()))
    {
      switchToAdvanced();
      return;
    }
    else if (SIMPLE_STRING.equals(e.getActionCommand()))
    {
      switchToSimple();
      return;
    }
    else if ("OK".equals(e.getActionCommand()))
    {
      // OK is only enabled when the context is editable, which this assert restates.
      assert m_Context.isEditable();
      // Simple-view edits are copied into the advanced panel before closing, because getText reads
      // the advanced panel when it exists.
      updateAdvancedText();
      m_OkPressed = true;
    }
    dispose();
  }

  private void switchToAdvanced()
  {
    if (m_SimplePanel == null || m_AdvancedPanel == null)
    {
      Debug.unexpected();
    }
    else
    {
      // The text must be copied before destroySimplePanel discards the simple panel, or the
      // simple-view edits would be lost.
      updateAdvancedText();
      destroySimplePanel();
      m_Card.show(m_CardPanel, ADVANCED_CARD);
      updateDialogControls();
    }
  }

  private void switchToSimple()
  {
    if (m_AdvancedPanel == null || !m_AdvancedPanel.isVisible())
    {
      Debug.unexpected();
    }
    else
    {
      createAndConfigureSimplePanel();
      m_Card.show(m_CardPanel, SIMPLE_CARD);
      updateDialogControls();
    }
  }

  private void updateAdvancedText()
  {
    // Copies only when the simple panel is dirty, its text is non-null and validation finds no
    // errors; otherwise the advanced panel keeps its previous text.
    if (m_SimplePanel != null && m_AdvancedPanel != null && m_SimplePanel.isDirty())
    {
      String simpleText = m_SimplePanel.getText();
      if (simpleText != null && simplePanelIsValid())
      {
        m_AdvancedPanel.setText(simpleText);
        // Clearing the dirty flag stops the same text from being copied again on a later switch or
        // OK.
        m_SimplePanel.clearDirtyFlag();
      }
    }
  }

  private boolean simplePanelIsValid()
  {
    if (m_SimplePanel == null)
      return true;

    // Only ERROR severity makes the panel invalid, so warnings still allow the copy.
    return ! Problems.containsSeverity(m_SimplePanel.validateDialog(m_Context),
       new Problem.Severity[]{Problem.Severity.ERROR});
  }

  public String getText()
  {
    // The advanced panel is the source of text whenever it exists; otherwise a simple panel must
    // be present.
    return m_AdvancedPanel != null ? m_AdvancedPanel.getText() : m_SimplePanel.getText();
  }

  public void panelModified(Object source)
  {
    // Edits in either panel end up here, because both register this dialog as their panel-modified
    // listener.
    updateDialogControls();
  }

  public void destroy()
  {
    // The dialog is hidden before the panels are detached, and the simple panel is destroyed so
    // its validators are removed before dispose.
    setVisible(false);
    if (m_AdvancedPanel != null)
      m_AdvancedPanel.detach();
    if (m_SimplePanel != null)
      destroySimplePanel();
    dispose();
  }
}
