/*
 * Docks every component as a tab of one JTabbedPane, newest first, so the bar shows one component
 * at a time. Its thickness across the bar is m_Size, which doResize changes and updateSize
 * applies. updateSize also collapses the bar to a 2x2 preferred size while no tab is present.
 */
package valviza.docking;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * A docking bar that docks components into a single JTabbedPane within the
 * bar itself.
 */

public class TabbedDockingBar extends DockingBar
{
  private static final int MINIMUM_SIZE = 40;

  private JTabbedPane m_Tabs;

  private int m_Size;

  public TabbedDockingBar(DockingPanel owner, int dir, int size)
  {
    this(owner, dir, size, 50);
  }

  public TabbedDockingBar(DockingPanel owner, int dir, int size, int max)
  {
    super(owner, dir, max);

    m_Size = size;

    // SOUTH puts the tabs on top; NORTH, EAST and WEST put them at the bottom.
    switch(getDirection())
    {
      case NORTH:
        m_Tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        break;

      case EAST:
        m_Tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        break;

      case SOUTH:
        m_Tabs = new JTabbedPane(JTabbedPane.TOP);
        break;

      case WEST:
        m_Tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        break;
    }

    add(m_Tabs, BorderLayout.CENTER);

    updateSize();
  }

  public boolean isFull()
  {
    return false;
  }

  public boolean isEmpty()
  {
    return m_Tabs.getTabCount() == 0;
  }

  public void undock(DockedPanel comp)
  {
    m_Tabs.remove(comp);
    if (isEmpty())
      updateSize();
  }

  public DockedPanel getDockedPanelAt(int x, int y)
  {
    // Ignores the coordinates and returns the selected tab, or null when there are no tabs.
    return (DockedPanel) m_Tabs.getSelectedComponent();
  }

  public void setComponentVisible(boolean visible, DockedPanel docked)
  {
    boolean wasEmpty = isEmpty();

    if (visible)
    {
      DockableComponent dockable = docked.getDockable();
      m_Tabs.insertTab(dockable.getTitle(), null, docked, dockable.getTitle(), 0);
      m_Tabs.setSelectedIndex(0);
    }
    else
      m_Tabs.remove(docked);

    // The size is recomputed only when the bar turns empty or non-empty; showing a second tab
    // leaves it alone.
    if (wasEmpty ^ isEmpty())
      updateSize();
  }

  public void swap(DockedPanel c1, DockedPanel c2)
  {
  }

  protected void updateSize()
  {
    if (isEmpty())
    {
      setPreferredSize(new Dimension(2, 2));
    }
    else
    {
      // Only the thickness across the bar is replaced; the length along it is kept from the
      // current preferred size.
      Dimension dim = getPreferredSize();
      if (isHorizontal())
        dim.height = clampSize(m_Size);
      else
        dim.width = clampSize(m_Size);

      setPreferredSize(dim);
    }

    if (getOwner().getDockingDesktop() != null)
      getOwner().getDockingDesktop().adjustFloatingWindows();

    validate();
    repaint();
  }

  protected DockedPanel dockImpl(DockableComponent comp, JComponent where)
  {
    boolean wasEmpty = isEmpty();
    DockedPanel docked;

    if (isHorizontal())
      docked = new DockedPanel(this, comp, HORIZONTAL, false);
    else
      docked = new DockedPanel(this, comp, VERTICAL, false);

    // A hidden component gets its DockedPanel but no tab until setComponentVisible shows it.
    if (comp.isVisible())
    {
      m_Tabs.insertTab(comp.getTitle(), null, docked, comp.getTitle(), 0);
      m_Tabs.setSelectedIndex(0);
    }

    if (wasEmpty && !isEmpty())
      updateSize();

    comp.setDocked(this, docked);

    return docked;
  }

  private int clampSize(int size)
  {
    // Clamping waits until the docking desktop exists and is showing; after that the size is kept
    // between 40 and getMaximumBarSize. Example: 300 with a maximum of 200 gives 200, and 10 gives
    // 40.
    if (getOwner().getDockingDesktop() == null || !getOwner().getDockingDesktop().isShowing())
      // Not finished making the desktop yet. Don't clamp.
      return size;

    return Math.max(MINIMUM_SIZE, Math.min(size, getMaximumBarSize()));
  }

  protected boolean canResize()
  {
    return !isEmpty();
  }

  protected Dimension getSizeForResize()
  {
    return getSize();
  }

  protected void doResize(Dimension initialSize, int dX, int dY)
  {
    Dimension min = getMinimumSize();

    switch(getDirection())
    {
      case SOUTH:
        dY = -dY;
        // fall through
      case NORTH:
        // The maximum is applied before the bar's minimum size, so the minimum wins when they
        // conflict. Example: a north bar 120 high dragged down 30 gives 150, which is then
        // limited.
        m_Size = Math.min(initialSize.height + dY, getMaximumBarSize());
        m_Size = Math.max(m_Size, min.height);
        break;

      case EAST:
        dX = -dX;
        // fall through
      case WEST:
        m_Size = Math.min(initialSize.width + dX, getMaximumBarSize());
        m_Size = Math.max(m_Size, min.width);
        break;
    }

    updateSize();
    invalidate();
    getOwner().validate();
  }
}
