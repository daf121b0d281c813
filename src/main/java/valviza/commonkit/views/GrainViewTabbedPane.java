package valviza.commonkit.views;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;

/**
 * Helps us manage the tabs associated with a grain view.
 * 
 * @param <T> The type of grain displayed in the views.
 */
public class GrainViewTabbedPane<T extends Grain> extends JTabbedPane {
  /**
   * The grain whose tab list decides which tabs may be inserted and in what order.
   */
  private final T m_Grain;

  /**
   * Turns Swing's bare change event into a TabChangeEvent carrying the previous and new index. The
   * previous index is taken when the adapter is built, so the first event reports the selection at
   * the time the listeners were added.
   */
  private class TabChangeAdaptingListener implements ChangeListener {
    private int m_OldIndex;

    private final TabChangeListener[] m_TabChangeListeners;

    public TabChangeAdaptingListener(TabChangeListener[] listeners) {
      m_OldIndex = getSelectedIndex();
      m_TabChangeListeners = listeners;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
      int newIndex = getSelectedIndex();
      // The undo/redo flag is read at notification time, so it is true only for changes made
      // inside setSelectedIndexForUndoRedo.
      TabChangeEvent tabEvent = new TabChangeEvent(GrainViewTabbedPane.this, m_OldIndex, newIndex,
          m_UndoingOrRedoingIndexChange);
      for (TabChangeListener l : m_TabChangeListeners) {
        l.tabChanged(tabEvent);
      }
      // Updated after all listeners run, so every listener in this group sees the same old index.
      m_OldIndex = newIndex;
    }

  }

  /**
   * Kept index-aligned with the pane's tabs: entry i is the grain tab shown at tab i. Every
   * insertion and removal must update both.
   */
  private final List<GrainTab> m_GrainTabs;
  private boolean m_UndoingOrRedoingIndexChange = false;

  /**
   * Creates a new tabbed pane for the grain view.
   * 
   * @param grain The grain to show in the view.
   */
  public GrainViewTabbedPane(T grain) {
    super(JTabbedPane.BOTTOM);
    m_GrainTabs = new ArrayList<GrainTab>();
    m_Grain = grain;
  }

  @Override
  public void insertTab(String title, Icon icon, Component component, String tip, int index) {
    // The plain Swing insert would add a tab with no matching GrainTab and break the alignment
    // with m_GrainTabs. Swing's addTab and add also go through this method, so they throw too.
    throw new UnsupportedOperationException();
  }
  
  @Override
  public void removeTabAt(int index) {
    super.removeTabAt(index);
    m_GrainTabs.remove(index);
  }

  /**
   * Inserts the grain tab at the correct index.
   * 
   * @param tab The tab to insert.
   * @param component The component to associate with the tab.
   * @return The index where the tab was inserted or -1 to indicate that inserting is inappropriate.
   */
  public int insertTab(GrainTab tab, Component component) {
    return insertTab(tab, null, component);
  }

  /**
   * Inserts the grain tab at the correct index with the given tab title.
   * 
   * @param tab The tab to insert.
   * @param tabTitle An alternate title to use for the tab (may be null for default title).
   * @param component The component to associate with the tab.
   * @return The index where the tab was inserted or -1 to indicate that inserting is inappropriate.
   */
  public int insertTab(GrainTab tab, String tabTitle, Component component) {
    // -1 when the grain's tab list does not contain the tab; nothing is added then.
    int index = getIndexToInsertTab(tab);
    if (index == -1) {
      return -1;
    }
    if (tabTitle == null) {
      tabTitle = GrainTabResourceLocator.get().getTabName(m_Grain, tab);
    }
    // The list entry must exist before super.insertTab. Inserting the first tab selects it and
    // fires a change event, and listeners may call getSelectedGrainTab during that event.
    m_GrainTabs.add(index, tab);
    super.insertTab(tabTitle, null, component, null, index);
    return index;
  }

  /**
   * Gets the index of the given grain tab.
   * 
   * @param tab The tab to find.
   * @return The index or -1 if tab is not present.
   */
  public int indexOfGrainTab(GrainTab tab) {
    return m_GrainTabs.indexOf(tab);
  }

  /**
   * Gets the grain tab at the given index.
   * 
   * @param index The index to find.
   * @return The tab.
   * @throws IndexOutOfBoundsException if index is < 0 or >= tab count.
   */
  public GrainTab getGrainTabAt(int index) {
    return m_GrainTabs.get(index);
  }

  /**
   * Gets the currently selected grain tab.
   * 
   * @return The currently selected tab or null if no tabs exist.
   * @see #setSelectedTab(GrainTab)
   */
  public GrainTab getSelectedGrainTab() {
    int tabIndex = getSelectedIndex();
    if (tabIndex == -1) {
      return null;
    } else {
      return m_GrainTabs.get(tabIndex);
    }
  }

  /**
   * Sets the selected tab.
   * 
   * @param tab The tab to select.
   * @return the index of the tab or -1 if tab is not present.
   * @see #getSelectedGrainTab()
   * @see #setSelectedTabTitle(String)
   */
  public int setSelectedTab(GrainTab tab) {
    int tabIndex = indexOfGrainTab(tab);
    if (tabIndex != -1) {
      setSelectedIndex(tabIndex);
    }
    return tabIndex;
  }

  /**
   * Sets the selected tab by title.
   * 
   * @param title The title.
   * @return the index of the tab or -1 if tab is not present.
   * @see #setSelectedTab(GrainTab)
   */
  public int setSelectedTabTitle(String title) {
    int tabIndex = indexOfTab(title);
    if (tabIndex != -1) {
      setSelectedIndex(tabIndex);
    }
    return tabIndex;
  }

  /**
   * Sets the icon at the grain tab.
   * 
   * @param tab The tab to modify.
   * @param icon The icon.
   */
  public void setIconAt(GrainTab tab, Icon icon) {
    Preconditions.checkNotNull(tab);
    int idx = indexOfGrainTab(tab);
    if (idx != -1) {
      setIconAt(idx, icon);
    }
  }

  /**
   * Returns true iff the given grain tab is currently selected.
   * 
   * @param tab The tab to query.
   * @return true iff the given grain tab is currently selected.
   * @throws NullPointerException if tab is null.
   */
  public boolean isSelectedGrainTab(GrainTab tab) {
    if (tab == null) {
      throw new NullPointerException();
    }
    // Compares by identity, not equals.
    return getSelectedGrainTab() == tab;
  }

  /**
   * Finds the tab index in which tabToInsert should be inserted, based on its
   * assigned place in the tab list.
   * 
   * @param tabToInsert the tab to insert.
   * @return the index for tabToInsert
   */
  private int getIndexToInsertTab(GrainTab tabToInsert) {
    // The grain's tab list fixes the display order. The new tab goes before the first shown tab
    // that ranks later in that list. Example: list [A, B, C, D], shown [A, D], inserting C gives
    // index 1. Shown tabs missing from the list rank -1 and are never chosen.
    List<GrainTab> tabList = GrainTabResourceLocator.get().getTabList(m_Grain);
    int indexInTabList = tabList.indexOf(tabToInsert);
    if (indexInTabList == -1) {
      return -1;
    }
    GrainTab currentTabBeforeWhichToInsert = null;
    for (GrainTab currentTab : m_GrainTabs) {
      if (tabList.indexOf(currentTab) > indexInTabList) {
        currentTabBeforeWhichToInsert = currentTab;
        break;
      }
    }
    if (currentTabBeforeWhichToInsert == null) {
      // No later-ranked tab is shown, so append.
      return m_GrainTabs.size();
    } else {
      return m_GrainTabs.indexOf(currentTabBeforeWhichToInsert);
    }
  }

  /**
   * Adds the given tab change listeners.
   * 
   * @param listeners The listeners to add.
   */
  public void addTabChangeListeners(TabChangeListener... listeners) {
    // Each call wraps its listeners in one adapter that starts from the current selection.
    addChangeListener(new TabChangeAdaptingListener(listeners));
  }

  /**
   * Sets the selected index. The listeners are notified with a flag indicating that
   * undo/redo is in progress.
   * 
   * @param newIndex The new tab index.
   * @see JTabbedPane#setSelectedIndex(int)
   */
  public void setSelectedIndexForUndoRedo(int newIndex) {
    // The finally block clears the flag even when setSelectedIndex throws, for example on an
    // out-of-range index.
    m_UndoingOrRedoingIndexChange = true;
    try {
      setSelectedIndex(newIndex);
    } finally {
      m_UndoingOrRedoingIndexChange = false;
    }
  }
}
