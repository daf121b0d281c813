package valviza.commonkit.views;

import java.util.Comparator;
import java.util.HashSet;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import valviza.util.PSEResource;
import valviza.util.StringUtils;
import valviza.util.gui.PSEControlFactory;

/**
 * A utility class used to create the menu items and menus necessary
 * for presenting menus in the menu bar.
 */
public class ManagedMenuBar extends JMenuBar {
  /**
   * Used to compare JMenuItems in a case insensitive manner.
   */
  private static final Comparator<JMenuItem> s_MenuItemComparator = new Comparator<JMenuItem>() {
    // Sets built with this comparator treat items whose text differs only by case as one element.
    @Override
    public int compare(JMenuItem first, JMenuItem second) {
      return StringUtils.SAFE_CI_STRING_COMPARATOR.compare(first.getText(), second.getText());
    }
  };
  
  /**
   * Special marker when we want to have all menus following this menu be
   * removed quickly and easily.
   */
  private static final String CUSTOM_MENU = "custom";

  /**
   * Map to track all the menus created, so we can access them later.
   */
  private TreeMap<String, JMenu> m_Menus = new TreeMap<String, JMenu>();

  /**
   * Map to track all the menu items created, so we can access them
   * and enable/disable them later.
   */
  private TreeMap<String, JMenuItem> m_MenuItems = new TreeMap<String, JMenuItem>();
  
  /**
   * Track the starting index for the dynamic menu section in the menu bar.
   */
  private int m_CustomStart = 0;
  
  /**
   * Track the ending index for the dynamic menu section in the menu bar.
   */
  private int m_CustomEnd = 0;

  /**
   * Creates a new managed menu bar from the menu structure found in
   * the specified key within the resource bundle.
   *
   * @param menuBarKey key in the resource bundle that defines which menus comprise the menu bar
   */
  public ManagedMenuBar(String menuBarKey) {
    // The marker itself becomes no menu, so the custom range starts at the number of menus created
    // before it. Example: [file, edit, custom, help] puts the range at 2, and custom menus are
    // inserted before help.
    String[] menuKeys = PSEResource.getInstance().getStringArray(menuBarKey);

    for (int index = 0; index < menuKeys.length; index++) {
      // handle the special indication of where the dynamic menu are inserted.
      if (menuKeys[index].equals(CUSTOM_MENU)) {
        m_CustomStart = index;
        m_CustomEnd = index;
      } else {
        // create the menu.
        createMenu(menuKeys[index], -1);
      }
    }
  }

  /**
   * Returns the specified menu assuming it was created
   *
   * @param key Base id of the menu item to retrieve
   * @return The specified menu or null if the menu was not created.
   */
  public JMenu getMenu(String key) {
    return m_Menus.get(key);
  }

  /**
   * Returns the specified menu item assuming it was created via
   * the createMenu() method.
   *
   * @param key Base id of the menu item to retrieve
   * @return The specified menu item or null if none was found.
   */
  public JMenuItem getMenuItem(String key) {
    return m_MenuItems.get(key);
  }

  /**
   * Adds the menus identified by the specified menu section
   * to the end of the custom menu section of the menu bar.
   * This can be used for dynamic menus such as recently used file menus.
   *
   * @param key Base id of the menu section to create.
   * @return The created menus.
   */
  public JMenu[] addCustomMenus(String key) {
    String[] menuKeys = PSEResource.getInstance().getStringArray(key);
    JMenu[] results = new JMenu[menuKeys.length];

    for (int index = 0; index < menuKeys.length; index++) {
      results[index] = addCustomMenu(menuKeys[index]);
    }

    return results;
  }

  /**
   * Adds the menu identified by the specified menu key
   * to the end of the custom menu section of the menu bar.
   * This can be used for dynamic menus such as recently used file menus.
   *
   * @param key Base id of the menu to create.
   * @return The created menu.
   */
  public JMenu addCustomMenu(String key) {
    // Post-increment: the menu goes at the current end of the range, then the range grows. Custom
    // menus keep their add order and stay before the trailing fixed menus.
    return createMenu(key, m_CustomEnd++);
  }

  /**
   * Removes all menus that were added via calls to addCustomMenu(s)
   */
  public void removeCustomMenus() {
    // remove all items created.  Have to remove references to each item that was in each menu as well....
    HashSet<JMenuItem> items = new HashSet<JMenuItem>();
    HashSet<JMenu> menus = new HashSet<JMenu>();

    // Always removes at m_CustomStart. Later menus shift left into that slot until the range is
    // empty.
    while (m_CustomStart != m_CustomEnd) {
      // JMenuBar's index lookup, which returns null for a component that is not a JMenu.
      JMenu menu = getMenu(m_CustomStart);
      if (menu != null) {
        menus.add(menu);

        // getItem returns null for separators; those are skipped.
        for (int index = 0; index != menu.getItemCount(); index++) {
          JMenuItem item = menu.getItem(index);
          if (item != null) {
            items.add(item);
          }
        }
      }

      remove(m_CustomStart);
      m_CustomEnd--;
    }

    // The maps are cleaned by value after the loop, so keys that point at removed menus and items
    // disappear.
    m_Menus.values().removeAll(menus);
    m_MenuItems.values().removeAll(items);
  }

  /**
   * Creates the specified menu and inserts it into the menu bar.
   *
   * @param key String used to identify the menu to create.
   *            This is also used as the prefix to retrieve the
   *            menu's label and mnemonic from the resource
   *            bundle.
   * @param position The position to insert the menu into.  -1 will
   *                 indicate the end of the menu bar.
   *
   * @return The menu.
   */
  protected JMenu createMenu(String key, int position) {
    String[] itemKeys = PSEResource.getInstance().getStringArray(key);
    JMenu menu = new JMenu(PSEResource.getInstance().getString(key + "Label"));
    ButtonGroup group = null;

    String mnemonic = PSEResource.getInstance().getString(key + "Mnemonic");
    // Only the first character of the mnemonic resource is used.
    if (mnemonic != null) {
      menu.setMnemonic(mnemonic.charAt(0));
    }

    for (String itemKey : itemKeys) {
      // "(" starts a radio button group and ")" ends it. Items outside the parentheses get no
      // group. An unclosed "(" groups every item up to the end of the menu.
      if (itemKey.equals("(")) {
        group = new ButtonGroup();
      } else if (itemKey.equals(")")) {
        group = null;
      } else if (itemKey.equals("-")) {
        menu.addSeparator();
      } else {
        JMenuItem mi = PSEControlFactory.createMenuItem(true, itemKey);
        if (group != null) {
          group.add(mi);
        }
        menu.add(mi);
        // Item keys are shared by all menus. A later item with the same key replaces the earlier
        // one in the map.
        m_MenuItems.put(itemKey, mi);
      }
    }

    m_Menus.put(key, menu);
    // A position of -1 appends to the end of the bar.
    add(menu, position);

    return menu;
  }
}
