package valviza.util.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Consolidation of various methods to change behavior of focus traversal either across or within components.  Pick and choose
 * from the methods as per your needs
 */
public class FocusTraversalUtil {

  private static final class FocusAction extends AbstractAction {

    private final boolean m_Forwards;

    public FocusAction(boolean forwards) {
      // This name is also the action-map key used in reassignTabKeyToFocus, so the two instances
      // must keep distinct names.
      super(forwards ? "Move Focus Forwards" : "Move Focus Backwards");
      m_Forwards = forwards;
    }

    /**
     * The event source must be a Component.
     */
    public void actionPerformed(ActionEvent e) {
      if (m_Forwards) {
        ((Component) e.getSource()).transferFocus();
      } else {
        ((Component) e.getSource()).transferFocusBackward();
      }
    }

  }

  /**
   * Shared by every component that gets these bindings.
   */
  private static FocusAction s_FocusForwards = new FocusAction(true);
  private static FocusAction s_FocusBackwards = new FocusAction(false);

  /**
   * Prevents tab and shift-tab traversal of focus from grabbing focus even when component is disabled.  Listeners
   * are created such that shift-traversal occurs to the previous *enabled* component on the list, and (normal) traversal
   * of focus shifts to the next enabled component on the list (depending upon the direction of traversal)
   * 
   * @param comps
   *          the list of components over which the focus traversal is created for the active components
   */
  public static void initFocusTraversal(JComponent[] comps) {

    for (int i = 0; i < comps.length; i++) {
      final int index = i;
      final JComponent comp = comps[i];

      // Without this, the focus manager consumes Tab before the key listener added below can see
      // it.
      comp.setFocusTraversalKeysEnabled(false);
      reassignTabKeyToDoNothing(comp);

      // Old listeners of these types are removed first, so repeated calls do not stack. The new
      // ones hold the same array and read it at event time.
      for (KeyListener keyListener : comp.getKeyListeners()) {
        if (keyListener instanceof TraversalKeyListener) {
          comp.removeKeyListener(keyListener);
        }
      }
      comp.addKeyListener(new TraversalKeyListener(comps, index));

      for (FocusListener focusListener : comp.getFocusListeners()) {
        if (focusListener instanceof TraversalFocusListener) {
          comp.removeFocusListener(focusListener);
        }
      }
      comp.addFocusListener(new TraversalFocusListener(comps, index));

    }
  }

  /**
   * Replaces default traversal behavior of tab and shift tab with move focus forwards and move focus backwards
   */
  public static void reassignTabKeyToFocus(JComponent comp) {
    String fwdName = (String) s_FocusForwards.getValue(Action.NAME);
    String bkwName = (String) s_FocusBackwards.getValue(Action.NAME);

    comp.getActionMap().put(fwdName, s_FocusForwards);
    comp.getActionMap().put(bkwName, s_FocusBackwards);
    comp.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false), fwdName);
    comp.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK, false), bkwName);
  }

  /**
   * Just in case it gets focus, ignores the tab key
   */
  public static void reassignTabKeyToDoNothing(JComponent comp) {
    // Covers plain, Shift, Ctrl and Shift+Ctrl Tab presses. Releases are not bound.
    int[] modifiersArr = new int[] { 0, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.CTRL_DOWN_MASK, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK };
    for (int modifiers : modifiersArr) {
      comp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, modifiers, false), "doNothing");
    }
    // Every call replaces whatever action is stored under this key in the component's map.
    comp.getActionMap().put("doNothing", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
      }
    });
  }

  /**
   * Attempts to shift focus from the selected component among the list of supplied components, shifting focus backwards or forwards
   * depending upon the value of backwards.
   * 
   * @param comps
   *          the list of components among which focus shifting occurs
   * @param i
   *          the index of the selected component within the list
   * @param backwards
   *          true to shift focus backwards, false to shift it forwards among the list of traversable components
   */
  private static void shiftFocus(Component[] comps, int i, boolean backwards) {
    if (backwards) {
      // Visits i-1, i-2 and so on, wrapping around and skipping i. Example: length 4 and i = 0
      // gives 3, 2, 1. If none accepts focus, the forward pass below runs too.
      for (int j = comps.length - 1; j > 0; j--) {
        Component c = comps[(i + j) % comps.length];
        if (shiftFocusTo(c)) {
          return;
        }
      }
    }
    // Visits i+1, i+2 and so on, wrapping around and skipping i. A single-element array tries
    // nothing.
    for (int j = 1; j < comps.length; j++) {
      Component c = comps[(i + j) % comps.length];
      if (shiftFocusTo(c)) {
        return;
      }
    }
  }

  /**
   * @param c
   *          attempt to shift focus to this component
   * @return true if focus was successfully shifted to c, false otherwise
   */
  private static boolean shiftFocusTo(Component c) {
    if (!c.isEnabled()) {
      return false;
    }
    // True means the request was accepted; the focus change itself may happen later.
    if (!c.requestFocusInWindow()) {
      return false;
    }

    return true;
  }

  private static class TraversalKeyListener extends KeyAdapter {

    private Component[] m_Comps;
    private int m_Index;

    public TraversalKeyListener(Component[] comps, int index) {
      m_Comps = comps;
      m_Index = index;
    }

    public void keyPressed(KeyEvent e) {
      if (e.getKeyCode() != KeyEvent.VK_TAB) {
        return;
      }

      int modifiers = e.getModifiersEx();
      // Only an exact match counts, so Ctrl+Tab and other combinations move nothing here.
      if (modifiers == 0) {
        shiftFocus(m_Comps, m_Index, false);
      }
      if (modifiers == KeyEvent.SHIFT_DOWN_MASK) {
        shiftFocus(m_Comps, m_Index, true);
      }
    }
  }

  private static class TraversalFocusListener extends FocusAdapter {

    private Component[] m_Comps;
    private int m_Index;

    public TraversalFocusListener(Component[] comps, int index) {
      m_Comps = comps;
      m_Index = index;
    }

    public void focusGained(FocusEvent e) {
      // A disabled component that gains focus always passes it forward, even when it was reached
      // with Shift+Tab.
      if (m_Comps[m_Index].isEnabled()) {
        return;
      }
      shiftFocus(m_Comps, m_Index, false);
    }
  }

}
