package valviza.eggs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import valviza.commonkit.controllers.AbstractActiveViewAction;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainViewManager;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.ImageCache;

/**
 * A hidden action for showing the assistant dialog after a shifted key
 * sequence. Install as a Grain ViewListener to work properly.
 */
public class HelpCostasAction 
  extends AbstractActiveViewAction {

  /** The action name. */
  public final static String helpCostasAction = "helpDorian";
  
  /** The key listener used to determine if the dialog should appear.*/
  private KeyListener key = null;

  /** The current key sequence state. */
  private int code = 0;

	/** Create the action. */
	public HelpCostasAction() {
		super(helpCostasAction);
		putValue("Default", helpCostasAction);
    key = new SelectKeyListener();
    ServiceLocator.get(GrainViewManager.class).addActiveViewListener(this);
	}

  /** Show the dialog if the state is appropriate. */
  public void actionPerformed(ActionEvent e) {
    // The dialog is shown only when the key sequence has reached state 5. Any other state logs a
    // warning. The state is reset either way.
    if (code == 5) {
      showCostas();
    }
    else {
      Debug.warn("Invalid code in HelpCostasAction");
    }

    /* Always reset the state */

    code = 0;
  }

  /** Show the assistant dialog. */
  public static void showCostas() {
    JDialog costas;
    
    // Each call builds a new dialog rather than reusing one.
    costas = 
      new CostasElizaDialog(DialogUtilities.getWindowForComponent(null), 
                       "Dorian Office Assistant",
                       ImageCache.getIcon("DorianDialogImage"));
    costas.setVisible(true);
  }

  /**
   * Key listener that tracks the shifted key sequence C, O, S, T, A, S.
   */
  protected class SelectKeyListener extends KeyAdapter {
    /** Set state when certain keys are pressed.*/
    public void keyPressed(KeyEvent e) {
      // Each step advances only with Shift held and the previous step done. Any other key,
      // including pressing Shift itself, resets to 0, so Shift must stay held through the whole
      // sequence.
      if (e.getKeyCode() == KeyEvent.VK_C && e.isShiftDown() && code == 0) {
        code++;
      }
      else if (e.getKeyCode() == KeyEvent.VK_O && e.isShiftDown() && code == 1) {
        code++;
      }
      else if (e.getKeyCode() == KeyEvent.VK_S && e.isShiftDown() && code == 2) {
        code++;
      }
      else if (e.getKeyCode() == KeyEvent.VK_T && e.isShiftDown() && code == 3) {
        code++;
      }
      else if (e.getKeyCode() == KeyEvent.VK_A && e.isShiftDown() && code == 4) {
        code++;
      }
      else if (e.getKeyCode() == KeyEvent.VK_S && e.isShiftDown() && code == 5) {
        // The state is left at 5 here, so another shifted S shows the dialog again and any other
        // key resets it.
        showCostas();
      }
      else {
        code = 0;
      }
    }
  }

  /** Reassign key bindings respectively. */
  protected void selectionChanged(GrainViewManager.ViewChangeInfo oldView, 
                                  GrainViewManager.ViewChangeInfo newView) {

    ComponentView<?> view = null;
    Component oldViewComp = null;
    Component newViewComp = null;

    // The listener moves from the old view's component to the new one, and only text components
    // get it, so only the active text view is watched.
    view = (ComponentView<?>)oldView.view;

    if (view != null) {
      oldViewComp = view.getComponent();
      if (oldViewComp instanceof JTextComponent) {
        oldViewComp.removeKeyListener(key);
      }
    }

    view = (ComponentView<?>)newView.view;

    if (view != null) {
      newViewComp = view.getComponent();
      if (newViewComp instanceof JTextComponent) {
        newViewComp.addKeyListener(key);
      }
    }
  }
}
