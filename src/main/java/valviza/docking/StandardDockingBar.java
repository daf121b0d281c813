/*
 * Lays docked panels out in a single row or column of a GridBagLayout inside m_Centre, where each
 * panel's grid position along the bar is its order. Docked panels occupy positions 0 to n-1 and
 * the zero-size m_Dummy sits at position n. dockImpl, undock and swap shift these positions
 * through adjustIndices and adjustLayoutConstraint, and they change which panels have a resize bar
 * enabled as the last position moves. doResize applies one drag to the docked width or height of
 * all panels at once.
 */
package valviza.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A standard implementation of DockingBar, that allows any number of components
 * in either orientation, and sizes them according to their
 * {@link DockableComponent#getWeight weight}.
 */

public class StandardDockingBar extends DockingBar
{
  private JPanel m_Centre;
  private JPanel m_Dummy;

  private GridBagLayout m_Layout = new GridBagLayout();

  public StandardDockingBar(DockingPanel owner, int horizontalDirection)
  {
    this(owner, horizontalDirection, 50);
  }

  public StandardDockingBar(DockingPanel owner, int horizontalDirection, int max)
  {
    super(owner, horizontalDirection, max);

    m_Centre = new JPanel(m_Layout);
    m_Dummy = new JPanel();
    m_Dummy.setPreferredSize(new Dimension(0, 0));
    // The dummy takes position 0 of the empty panel with a tiny weight, so it absorbs almost none
    // of the spare space; dockImpl keeps pushing it past the newest panel.
    m_Centre.add(m_Dummy, createLayoutConstraint(-1, 0.0001));
    add(m_Centre, BorderLayout.CENTER);
  }

  public boolean isFull()
  {
    return false;
  }

  public boolean isEmpty()
  {
    Component[] contents = m_Centre.getComponents();
    // The dummy and hidden panels don't count.
    for (int index = 0; index != contents.length; ++index)
    {
      if (contents[index] instanceof DockedPanel && contents[index].isVisible())
        return false;
    }

    return true;
  }

  public void undock(DockedPanel source)
  {
    int index = getIndex(source);
    // Removing the last docked panel (the dummy occupies count-1) makes the previous one last, so
    // its resize bar is turned off. Example: with panels at 0, 1 and 2 and the dummy at 3,
    // undocking 2 disables the bar of panel 1 and moves the dummy to 2.
    if (index > 0 && index == m_Centre.getComponentCount() - 2)
    {
      DockedPanel lastDocked = (DockedPanel) getComponentAtIndex(index - 1);
      lastDocked.enableResizeBar(false);
    }

    adjustIndices(index + 1, -1);
    m_Centre.remove(source);
    recalc();
  }

  public void swap(DockedPanel p1, DockedPanel p2)
  {
    // Each panel takes the other's grid position. If one of them lacked a resize bar it was last,
    // so after the exchange the bar flags are exchanged too.
    GridBagConstraints con1 = adjustLayoutConstraint(p1, getIndex(p2));
    GridBagConstraints con2 = adjustLayoutConstraint(p2, getIndex(p1));

    m_Layout.setConstraints(p1, con1);
    m_Layout.setConstraints(p2, con2);

    if (!p1.isResizeBarEnabled())
    {
      p1.enableResizeBar(true);
      p2.enableResizeBar(false);
      validate();
    }
    else
      if (!p2.isResizeBarEnabled())
      {
        p1.enableResizeBar(false);
        p2.enableResizeBar(true);
        validate();
      }

    recalc();
  }

  public DockedPanel getDockedPanelAt(int x, int y)
  {
    Component c = SwingUtilities.getDeepestComponentAt(this, x, y);
    // Null when the point is not inside a docked panel.
    return (DockedPanel) SwingUtilities.getAncestorOfClass(DockedPanel.class, c);
  }

  public void setComponentVisible(boolean visible, DockedPanel comp)
  {
    comp.setVisible(visible);
    recalc();
  }

  public void recalc()
  {
    m_Centre.doLayout();
    doLayout();
    repaint();
  }

  protected DockedPanel dockImpl(DockableComponent comp, JComponent where)
  {
    DockedPanel docked;

    if (isHorizontal())
      docked = new DockedPanel(this, comp, HORIZONTAL, false);
    else
      docked = new DockedPanel(this, comp, VERTICAL, false);
    docked.setLastSwap(where);

    // The new panel goes where the dummy is, and the dummy moves one place on. Example: with
    // panels at 0 and 1 and the dummy at 2, the new panel takes 2, panel 1 gains its resize bar
    // and the dummy goes to 3.
    int index = m_Centre.getComponentCount() - 1;
    DockedPanel lastDocked = (DockedPanel) getComponentAtIndex(index - 1);
    if (lastDocked != null)
      lastDocked.enableResizeBar(true);

    adjustIndices(index, 1);
    m_Centre.add(docked, createLayoutConstraint(index, comp.getWeight()));
    recalc();

    comp.setDocked(this, docked);

    return docked;
  }

  protected GridBagConstraints createLayoutConstraint(int index, double weight)
  {
    // -1 places the component after the existing ones
    if (index == -1)
      index = m_Centre.getComponentCount();

    GridBagConstraints constraint = new GridBagConstraints();

    constraint.fill = GridBagConstraints.BOTH;
    // A horizontal bar gives each component one column spanning all rows and shares spare width by
    // weight; a vertical bar does the same with rows and height.
    if (isHorizontal())
    {
      constraint.gridx = index;
      constraint.anchor = GridBagConstraints.WEST;
      constraint.weightx = weight;
      constraint.weighty = 1.0;
      constraint.gridwidth = 1;
      constraint.gridheight = GridBagConstraints.REMAINDER;
    }
    else
    {
      constraint.gridy = index;
      constraint.anchor = GridBagConstraints.NORTH;
      constraint.weightx = 1.0;
      constraint.weighty = weight;
      constraint.gridwidth = GridBagConstraints.REMAINDER;
      constraint.gridheight = 1;
    }

    return constraint;
  }

  protected GridBagConstraints adjustLayoutConstraint(Component component, int index)
  {
    // GridBagLayout.getConstraints returns a copy, so callers must pass the result to
    // setConstraints for the change to take effect.
    GridBagConstraints constraint = m_Layout.getConstraints(component);
    if (isHorizontal())
      constraint.gridx = index;
    else
      constraint.gridy = index;

    return constraint;
  }

  protected int getIndex(Component component)
  {
    GridBagConstraints constraint = m_Layout.getConstraints(component);

    if (isHorizontal())
      return constraint.gridx;
    else
      return constraint.gridy;
  }

  protected Component getComponentAtIndex(int index)
  {
    Component[] children = m_Centre.getComponents();

    for (int ii = 0;ii != children.length;++ii)
      if (getIndex(children[ii]) == index)
        return children[ii];

    return null;
  }

  protected void adjustIndices(int from, int delta)
  {
    Component[] children = m_Centre.getComponents();

    for (int index = 0;index != children.length;++index)
    {
      int current = getIndex(children[index]);
      if (current >= from)
      {
        GridBagConstraints c = adjustLayoutConstraint(children[index], current + delta);
        m_Layout.setConstraints(children[index], c);
      }
    }
  }

  protected boolean canResize()
  {
    return !isEmpty();
  }

  protected Dimension getSizeForResize()
  {
    return m_Centre.getSize();
  }

  protected void doResize(Dimension initialSize, int dX, int dY)
  {
    if (getDirection() == SOUTH)
      dY = -dY;
    else if (getDirection() == EAST)
      dX = -dX;

    Component[] components = m_Centre.getComponents();
    for (int index = 0;index != components.length;++index)
    {
      if (components[index] instanceof DockedPanel)
      {
        DockedPanel docked = (DockedPanel) components[index];

        Dimension min = components[index].getMinimumSize();
        // Directions 5 and 3 grow against the drag, so the delta is negated once, before the loop,
        // and they share the code of 1 and 7.
        switch(getDirection())
        {
          case SOUTH:
            // fall through
          case NORTH:
            {
              // Every docked panel gets the same size: its initial size plus the drag, at least
              // its own minimum and at most getMaximumBarSize. Example: a south bar of height 100
              // dragged up 20 pixels gets dY -20, which is negated to 20, giving 120 before
              // clamping.
              int height = Math.max(initialSize.height + dY, min.height);
              height = Math.min(height, getMaximumBarSize());
              docked.getDockable().setDockedHeight(height);
              break;
            }
          case EAST:
            // fall through
          case WEST:
            {
              int width = Math.max(initialSize.width + dX, min.width);
              width = Math.min(width, getMaximumBarSize());
              docked.getDockable().setDockedWidth(width);
              break;
            }
        }

        docked.invalidate();
      }
    }

    // Floating windows are adjusted only when the owner reports a docking desktop; the owner is
    // then validated to apply the new sizes.
    if (getOwner().getDockingDesktop() != null)
      getOwner().getDockingDesktop().adjustFloatingWindows();
    getOwner().validate();
  }
}
