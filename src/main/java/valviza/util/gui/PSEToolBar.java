package valviza.util.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import valviza.util.Debug;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;

/**
 * JToolBar subclass, with methods to add components to a toolbar.
 */
public class PSEToolBar extends JToolBar
{
  private static final String  CUSTOM_TOOLBAR_BUTTON = "custom";

  /**
   * Builds the toolbar from the string array under the given resource key. The custom insertion
   * point is the index of the first "custom" key, counted over the raw keys.
   */
  public static PSEToolBar createFromResource(String toolbarResourceKey)
  {
    PSEToolBar toolbar = new PSEToolBar();
    for (JComponent comp : createResourceComponents(toolbarResourceKey))
      toolbar.add(comp);
    toolbar.m_CustomButtonPos = findCustomInsertionPoint(toolbarResourceKey);
    return toolbar;
  }

  /**
   * Maps each resource key to toolbar components in key order. "custom" yields nothing and "-"
   * yields a 6-pixel strut. Otherwise the "<key>Type" resource picks the button kind: "checkbox"
   * gives a toggle, "dropList" gives a dropdown tied to the previous button, and anything else
   * gives a plain button.
   */
  private static List<JComponent> createResourceComponents(String toolbarResourceKey)
  {
    List<JComponent> result = new ArrayList<>();
    String[] toolKeys = PSEResource.getInstance().getStringArray(toolbarResourceKey);
    ActionRegister reg = ServiceLocator.get(ActionRegister.class);

    // The most recent button created, handed to the dropdown factory; still null if a dropList key
    // comes before any button.
    AbstractButton lastBtn = null;
    for (String key : toolKeys)
    {
      // Custom insertion point recorded
      if (key.equals(CUSTOM_TOOLBAR_BUTTON))
        continue;

      // Separator
      if (key.equals("-"))
      {
        result.add((JComponent) Box.createHorizontalStrut(6));
        continue;
      }

      AbstractButton button;
      String btnType = PSEResource.getInstance().getString(key + "Type");
      if ("checkbox".equals(btnType))
        button = PSEControlFactory.createToggleToolbarButton(key, reg);
      else if ("dropList".equals(btnType))
      {
        // Only under the Metal look and feel does a dropList key produce two components: a strut
        // of width -1, then the dropdown.
        if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel)
          result.add((JComponent) Box.createHorizontalStrut(-1));
        button = PSEControlFactory.createDropdownToolbarButton(lastBtn, key, reg);
      }
      else
        button = PSEControlFactory.createToolbarButton(key, reg);
      // A null button is reported and skipped, so it adds no component and does not become
      // lastBtn.
      if (button == null)
        Debug.unexpected();
      else
      {
        result.add(button);
        lastBtn = button;
      }
    }
    return result;
  }

  /**
   * Return the first position in the toolbar where a custom button can be inserted,
   * or -1 if none can be inserted.
   * 
   * @param toolbarResourceKey   The resource key to use
   */
  private static int findCustomInsertionPoint(String toolbarResourceKey)
  {
    // Every key before the first "custom" is counted, separators included; for example {"open",
    // "-", "custom"} gives 2.
    String[] toolKeys = PSEResource.getInstance().getStringArray(toolbarResourceKey);
    int i = 0;
    for (String key : toolKeys)
    {
      if (key.equals(CUSTOM_TOOLBAR_BUTTON))
        return i;
      i++;
    }
    return -1;
  }

  /**
   *  Store the position where programmatic custom buttons can be placed,
   *  or -1 if no custom buttons can be placed in this toolbar at all.
   */
  private int m_CustomButtonPos = -1;

  /**
   *  Set when custom buttons are added to the toolbar; used to remove them again.
   */
  private int m_NumCustomButtons = 0;

  public PSEToolBar()
  {
    super();
    initDefaults();
  }

  public PSEToolBar(int orientation)
  {
    super(orientation);
    initDefaults();
  }

  public PSEToolBar(String name)
  {
    super(name);
    initDefaults();
  }

  public PSEToolBar(String name, int orientation)
  {
    super(name, orientation);
    initDefaults();
  }

  /**
   * Shared by all four constructors, so every toolbar is rollover-style and cannot be dragged out.
   */
  private void initDefaults()
  {
    putClientProperty("JToolBar.isRollover", Boolean.TRUE);
    setFloatable(false);
  }

  /**
   *  Add an action to the toolbar, using a JButton
   */
  public void addAction(Action action)
  {
    JButton button = new JButton(action);
    button.setHideActionText(true);
    add(button);
  }

  /**
   *  Add an action to the toolbar, using a JToggleButton
   */
  public void addToggleAction(Action action)
  {
    JToggleButton button = new JToggleButton(action);
    button.setHideActionText(true);
    add(button);
  }

  public void insertCustomComponents(String resourceString)
  {
    List<JComponent> mainlyButtons = createResourceComponents(resourceString);
    insertCustomComponents(mainlyButtons);
  }

  /**
   * Components go in one after another starting at m_CustomButtonPos, keeping their list order.
   * Each one is counted so removeCustomControls can take them out again.
   */
  public void insertCustomComponents(List<JComponent> components)
  {
    int index = m_CustomButtonPos;
    for (JComponent comp : components)
    {
      add(comp, index++);
      m_NumCustomButtons++;
    }
  }

  /**
   * Removes at the same index each time, because later components shift down after each removal.
   * This relies on the custom components still forming one run that starts at m_CustomButtonPos.
   */
  public void removeCustomControls()
  {
    while (m_NumCustomButtons > 0)
    {
      remove(m_CustomButtonPos);
      m_NumCustomButtons--;
    }
  }

  /**
   * Ensure that components on a toolbar don't request focus.
   */
  @Override
  protected void addImpl(Component comp, Object constraints, int index)
  {
    // Every add overload goes through addImpl, so no JComponent placed on the toolbar can take
    // focus by clicking.
    if (comp instanceof JComponent)
      JComponent.class.cast(comp).setRequestFocusEnabled(false);

    super.addImpl(comp, constraints, index);
  }
}
