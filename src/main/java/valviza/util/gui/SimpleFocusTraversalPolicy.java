/*
 * Keeps components in the order they were added and answers focus traversal queries from that
 * list, wrapping around at both ends. A component that is not in the list sends focus to the
 * default component. The initial, default, first and last getters each return their explicitly set
 * component if there is one, otherwise the list's first entry (its last entry for the last
 * getter), or null when the list is empty.
 */
package valviza.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;

public class SimpleFocusTraversalPolicy extends FocusTraversalPolicy {
  /**
   * Insertion order is the traversal order; with duplicates, indexOf finds the first occurrence,
   * so traversal continues from that position.
   */
  private ArrayList<Component> m_TraversalList;
  private Component m_InitialComponent;
  private Component m_DefaultComponent;
  private Component m_FirstComponent;
  private Component m_LastComponent;

  public SimpleFocusTraversalPolicy()
  {
    m_TraversalList = new ArrayList<>();
    m_InitialComponent = null;
    m_DefaultComponent = null;
    m_FirstComponent = null;
    m_LastComponent = null;
  }

  public void add(Component component)
  {
    this.m_TraversalList.add(component);
  }

  public void setInitialComponent(Component component)
  {
    this.m_InitialComponent = component;
  }

  public void setDefaultComponent(Component component)
  {
    this.m_DefaultComponent = component;
  }

  public void setFirstComponent(Component component)
  {
    this.m_FirstComponent = component;
  }

  public void setLastComponent(Component component)
  {
    this.m_LastComponent = component;
  }

  public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
    int i = this.m_TraversalList.indexOf(aComponent);
    if (i < 0)
      return getDefaultComponent(focusCycleRoot);
    // Wraps forward: with three components, i = 2 gives (2 + 1) % 3 = 0, the first one.
    return this.m_TraversalList.get((i + 1) % this.m_TraversalList.size());
  }

  public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
    int i = this.m_TraversalList.indexOf(aComponent);
    if (i < 0)
      return getDefaultComponent(focusCycleRoot);
    // Wraps backward: i = 0 with three components gives myMod(-1, 3) = 2, the last one.
    return this.m_TraversalList.get(myMod(i - 1, this.m_TraversalList.size()));
  }

  /**
   * focusCycleRoot is ignored here and by the other getters.
   */
  public Component getInitialComponent(Container focusCycleRoot)
  {
    if (this.m_InitialComponent != null)
      return this.m_InitialComponent;
    if (this.m_TraversalList.size() > 0)
      return this.m_TraversalList.get(0);
    return null;
  }

  public Component getDefaultComponent(Container focusCycleRoot)
  {
    if (this.m_DefaultComponent != null)
      return this.m_DefaultComponent;
    if (this.m_TraversalList.size() > 0)
      return this.m_TraversalList.get(0);
    return null;
  }

  public Component getFirstComponent(Container focusCycleRoot)
  {
    if (this.m_FirstComponent != null)
      return this.m_FirstComponent;
    if (this.m_TraversalList.size() > 0)
      return this.m_TraversalList.get(0);
    return null;
  }

  public Component getLastComponent(Container focusCycleRoot)
  {
    if (this.m_LastComponent != null)
      return this.m_LastComponent;
    if (this.m_TraversalList.size() > 0)
      return this.m_TraversalList.get(this.m_TraversalList.size() - 1);
    return null;
  }

  private static int myMod(int a, int b)
  {
    // Java's % keeps the dividend's sign, so -1 % 3 is -1; adding b gives 2. b is non-zero because
    // the list held aComponent.
    int result = a % b;
    if (result < 0) {
      result += b;
    }
    return result;
  }
}
