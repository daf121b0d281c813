/*
 * Runs a MultiModeDesktop in single-document mode: one managed DockableComponent, m_Active, fills
 * the desktop's CENTER while the others are listed as numbered items appended to the window menu.
 * install takes over floating components, the layout, the background and the float/detach entries
 * of the ActionRegister, saving what it replaces, and uninstall puts them back, so the two are
 * called in pairs. activate, deactivate and the detach action choose the next centre component
 * through getNext. setActive keeps the name listeners and action enablement in step with the
 * component shown.
 */
package valviza.docking;

import com.google.common.collect.UnmodifiableIterator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import valviza.util.ErrorService;
import valviza.util.PSEResource;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.ActionUtilities;
import valviza.util.gui.PSESwingUtilities;

class SDIDesktopManager extends MultiModeDesktop.MMDesktopManager implements PropertyChangeListener
{
  private Color m_OldBackground = null;
  private LayoutManager m_OldManager;

  private DockableComponent m_Active;
  /**
   * Internal frames and their icons are not registered with the BorderLayout, so only the
   * component added at CENTER gets a region.
   */
  private LayoutManager m_SDIManager = new BorderLayout()
    {
      public void addLayoutComponent(java.awt.Component c, Object constraint)
      {
        if (c instanceof javax.swing.JInternalFrame ||
            c instanceof javax.swing.JInternalFrame.JDesktopIcon)
          return;

        super.addLayoutComponent(c, constraint);
      }
    };

  private JMenu m_Menu;

  private ActionRegister m_ActionRegister;

  /**
   * Replaces the standard float action while SDI mode is installed. A last-focused component of
   * this desktop is floated on the docking panel if it is allowed to float; otherwise it is
   * uninstalled and passed back to m_Desktop.activate. When focus is outside this desktop, the
   * standard action runs instead.
   */
  private class MMFloatAction extends AbstractAction
  {
    public MMFloatAction()
    {
      super("windowFloating");
      ActionUtilities.initFromResource("windowFloating", this);      
    }

    public void actionPerformed(ActionEvent evt)
    {
      DockableComponent last = m_Desktop.getLastFocused();
      if (last != null && m_Desktop.getManagedComponents().contains(last))
      {
        if (last.isAllowed(DockableComponent.STATE_FLOATING))
          last.install(DockableComponent.STATE_FLOATING, m_Desktop.getPanel());
        else
        {
          last.uninstall();
          m_Desktop.activate(last);
        }
      }
      else
        DockableComponent.getFloatAction().actionPerformed(evt);
    }
  }

  private class MMDetachAction extends AbstractAction
  {
    public MMDetachAction()
    {
      super("windowDetached");
      ActionUtilities.initFromResource("windowDetached", this);      
    }

    public void actionPerformed(ActionEvent evt)
    {
      DockableComponent last = m_Desktop.getLastFocused();
      if (m_Active != null && last != null && m_Active == last)
      {
        // Only the centre component is detached here. Its title is read first because getTitle
        // returns null after setActive(null), and the event below reports that null as the new
        // title.
        String oldTitle = getTitle();
        m_Active.install(DockableComponent.STATE_DETACHED,
                         m_Desktop.getPanel());
        m_Desktop.remove(m_Active.getComponent());
        DockableComponent next = getNext();
        // With nothing waiting, the centre is emptied and repainted by hand; otherwise activating
        // the next component replaces it.
        if (next == null)
        {
          setActive(null);
          m_Desktop.validate();
          m_Desktop.repaint();
          m_Desktop.fireTitleChange(oldTitle, getTitle());
        }
        else
          m_Desktop.activate(next);
      }
      else
        DockableComponent.getDetachAction().actionPerformed(evt);
    }
  }

  // Keep references to the actions, since we'll be swapping them in and out
  // of the action register.

  private Action m_FloatAction = new MMFloatAction();
  private Action m_DetachAction = new MMDetachAction();

  public SDIDesktopManager(MultiModeDesktop desktop, JMenu menu, 
                           ActionRegister register)
  {
    super(desktop);

    m_Menu = menu;
    m_ActionRegister = register;
  }

  public void install(PSEResource resource)
  {
    // m_Active must still be null from a prior uninstall; it is passed to
    // ErrorService.errorIfNotNull.
    ErrorService.errorIfNotNull(m_Active);

    m_OldManager = m_Desktop.getLayout();
    
    DockableComponent active = null;

    for (UnmodifiableIterator i = m_Desktop.getManagedComponents().iterator();
         i.hasNext();)
    {
      DockableComponent c = (DockableComponent) i.next();

      // Each floating component is uninstalled, and the first visible one becomes the centre
      // component. Example: floating A hidden, B visible and C visible gives B; with none visible
      // the centre stays empty.
      if (c.getState() == DockableComponent.STATE_FLOATING)
      {
        if (active == null && c.isVisible())
          active = c;

        c.uninstall();
      }
    }

    m_Desktop.setLayout(m_SDIManager);

    // We give the desktop the same background as the application, to maintain
    // a uniform look.

    Color bg = UIManager.getColor("Panel.background");
    if (bg != null)
    {
      m_OldBackground = m_Desktop.getBackground();
      m_Desktop.setBackground(bg);
    }

    Action stdFloat = DockableComponent.getFloatAction();
    Action stdDetach = DockableComponent.getDetachAction();

    // The register now hands out the SDI actions under the standard keys. The standard actions are
    // listened to so that their enabled changes reach updateActions, which copies them when focus
    // is outside this desktop.
    m_ActionRegister.put("windowFloating", m_FloatAction);
    m_ActionRegister.put("windowDetached", m_DetachAction);

    stdFloat.addPropertyChangeListener(this);
    stdDetach.addPropertyChangeListener(this);

    setActive(active);

    if (m_Active != null)
      m_Desktop.add(m_Active.getComponent(), BorderLayout.CENTER);

    updateMenus();
  }

  public void uninstall()
  {
    if (m_Active != null)
      m_Desktop.remove(m_Active.getComponent());

    setActive(null);
    m_Desktop.setLayout(m_OldManager);
    m_OldManager = null;
    if (m_OldBackground != null)
    {
      m_Desktop.setBackground(m_OldBackground);
      m_OldBackground = null;
    }

    Action stdFloat = DockableComponent.getFloatAction();
    Action stdDetach = DockableComponent.getDetachAction();

    stdFloat.removePropertyChangeListener(this);
    stdDetach.removePropertyChangeListener(this);

    m_ActionRegister.put("windowFloating", stdFloat);
    m_ActionRegister.put("windowDetached", stdDetach);

    // Removes the first separator and every item after it, the region updateMenus fills; a menu
    // without a separator is left as is.
    int from = PSESwingUtilities.getFirstSeparator(m_Menu);
    if (from >= 0)
    {
      while (from < m_Menu.getItemCount())
        m_Menu.remove(from);
    }
  }

  public void activate(DockableComponent comp)
  {
    if (comp.getState() != DockableComponent.STATE_INVALID)
      comp.uninstall();

    // A default state of 1 sends the component to the docking panel instead, leaving the centre,
    // m_Active and the menu unchanged.
    if (comp.getDefaultState() == 1)
      m_Desktop.getPanel().addDockable(comp);
    else
    {
      if (m_Active != null)
        m_Desktop.remove(m_Active.getComponent());

      m_Desktop.add(comp.getComponent(), BorderLayout.CENTER);
      setActive(comp);

      DockableComponent.fireFocus(comp);

      updateMenus();
    }
  }
    
  protected void updateMenus()
  {
    if (m_Desktop.isMDIMode())
      return;

    boolean displayed = m_Desktop.getManagedComponents().size() > 0;

    // An earlier list begins at the last separator; it is deleted so the list is rebuilt rather
    // than appended again.
    if (PSESwingUtilities.getSeparatorCount(m_Menu) > 0) // currently displayed
    {
      int index = PSESwingUtilities.getLastSeparator(m_Menu);
      while(index < m_Menu.getItemCount())
        m_Menu.remove(index);
    }

    if (!displayed)
      return;

    // Items are numbered from 1 in iteration order. Items 1 to 9 use their digit as mnemonic, the
    // tenth gets '0' and later ones get none. Example: a third component titled Log becomes '3
    // Log' with mnemonic '3'.
    int index = 1;
    m_Menu.addSeparator();

    for (UnmodifiableIterator i = m_Desktop.getManagedComponents().iterator();
         i.hasNext();index++)
    {
      DockableComponent comp = (DockableComponent) i.next();
      JMenuItem item = new JMenuItem(index + " " + comp.getTitle());

      if (index < 10)
        item.setMnemonic(Integer.toString(index).charAt(0));
      else
        if (index == 10)
          item.setMnemonic('0');

      item.addActionListener(new OpenWindowAction(comp));

      m_Menu.add(item);
    }

  }

  private class OpenWindowAction extends AbstractAction
  {
    private DockableComponent m_Component;

    public OpenWindowAction(DockableComponent component)
    {
      m_Component = component;
    }

    public void actionPerformed(ActionEvent e)
    {
      m_Desktop.activate(m_Component);
    }
  }

  /**
   * Deactivating the centre component brings in the next waiting one or empties the centre; any
   * other component only changes which actions are enabled.
   */
  public void deactivate(DockableComponent comp)
  {
    if (comp == m_Active)
    {
      DockableComponent next = getNext();

      if (next == null)
      {
        m_Desktop.remove(m_Active.getComponent());
        setActive(null);
        m_Desktop.validate();
        m_Desktop.repaint();
      }
      else
        m_Desktop.activate(next);
    }
    else
      updateActions();
  }

  public String getTitle()
  {
    return m_Active == null ? null : m_Active.getTitle();
  }

	public void focused(DockableComponent c)
	{
		updateActions();
	}

  /**
   * Events come from the active dockable's componentName, from any property of its component, and
   * from the two standard actions. A componentName event is forwarded as a desktop title change,
   * an enabled event re-runs updateActions, and other events are ignored.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    String property = e.getPropertyName();

    if (property.equals("componentName"))
      m_Desktop.fireTitleChange((String) e.getOldValue(), (String) e.getNewValue());

    else if (property.equals("enabled"))
      updateActions();
  }

  /**
   * Moves both listeners from the old centre component to the new one, so only the shown
   * component's name changes reach propertyChange; null clears it.
   */
  protected void setActive(DockableComponent c)
  {
    if (m_Active != null)
    {
      m_Active.removePropertyChangeListener("componentName", this);
      m_Active.getComponent().removePropertyChangeListener(this);
    }

    m_Active = c;
    
    if (m_Active != null)
    {
      m_Active.addPropertyChangeListener("componentName", this);
      m_Active.getComponent().addPropertyChangeListener(this);
    }

    updateActions();
  }

  /**
   * First managed component in iteration order whose state is STATE_INVALID, or null.
   */
  protected DockableComponent getNext()
  {
    for (UnmodifiableIterator i = m_Desktop.getManagedComponents().iterator();
         i.hasNext();)
    {
      DockableComponent c = (DockableComponent) i.next();

      if (c.getState() == DockableComponent.STATE_INVALID)
        return c;
    }

    return null;
  }

  /**
   * Updates the float/detach actions based on the last DockableComponent
   * to have the focus, <em>if</em> it is a component managed by this
   * instance. Otherwise uses the defaults.
   */

  protected void updateActions()
  {
    DockableComponent last = m_Desktop.getLastFocused();
    if (last != null && m_Desktop.getManagedComponents().contains(last))
    {
      // Float needs a state other than STATE_INVALID and STATE_FLOATING plus permission; detach
      // needs a state other than STATE_DETACHED plus permission.
      m_FloatAction.setEnabled(last.getState() != DockableComponent.STATE_INVALID &&
                               last.getState() != DockableComponent.STATE_FLOATING &&
                               last.isAllowed(DockableComponent.STATE_FLOATING));
      m_DetachAction.setEnabled(last.getState() != DockableComponent.STATE_DETACHED &&
                                last.isAllowed(DockableComponent.STATE_DETACHED));
    }

    else
    {
      m_FloatAction.setEnabled(DockableComponent.getFloatAction().isEnabled());
      m_DetachAction.setEnabled(DockableComponent.getDetachAction().isEnabled());
    }
  }
}
