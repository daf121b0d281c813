package valviza.commonkit.views;

import com.google.common.annotations.VisibleForTesting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.models.Session;
import valviza.commonkit.models.Workspace;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.TextWidth;

/**
 * One recent-project entry. The label holds the index and file name, and the entry is disabled and
 * marked when the file cannot be found. Pressing Delete while the entry is highlighted removes it
 * from the session's list.
 */
class MostRecentlyUsedMenuItem extends JMenuItem implements ActionListener, MenuKeyListener, HierarchyListener {
  private static final int RECENT_PROJECT_WIDTH = 220;
  /**
   * A cached pool, so a check hung on one file does not hold up checks for other entries.
   */
  private static final ExecutorService EXECUTOR_SERVICE = Executors.newCachedThreadPool();
  private final URL m_URL;
  private final String m_FilePath;
  private final int m_Index;

  public MostRecentlyUsedMenuItem(String filePath, int index, URL mru) {
    m_URL = mru;
    m_FilePath = filePath;
    m_Index = index;

    updateLabelAndTooltip();
    addActionListener(this);
    addHierarchyListener(this);
  }

  private final void updateLabelAndTooltip() {
    // Runs each time the item becomes visible, and waits at most 100 ms per item.
    boolean found = timedExists(FileUtilities.getDecodedPathAsFile(m_URL));
    setEnabled(found);
    String name = new File(m_FilePath).getName();

    String suffix = found ? "" : " (missing)";

    // The width of the suffix is reserved first, so " (missing)" is never cut. Only the index and
    // name are shortened to fit the rest of the 220.
    int targetWidth = RECENT_PROJECT_WIDTH - TextWidth.getApproximateWidth(getFont(), suffix);

    String prefix = m_Index + " " + name;

    String possiblyTruncated = TextWidth.truncateToApproximateWidth(getFont(), prefix, "...", targetWidth);

    setText(possiblyTruncated + suffix);
    setToolTipText(m_FilePath);
  }

  /**
   * Determine if a file exists while setting a fuse to abort the test if it takes too long.
   * 
   * @param file The file to test.
   * @return false iff the file can be determined not to exist within time constraints.
   */
  @VisibleForTesting
  boolean timedExists(File file) {
    /*
     * The existence check runs on a separate thread so that a file on an unreachable
     * network drive cannot block the caller. If the check takes longer than 100 ms,
     * the file is assumed to exist.
     */
    boolean exists = true;
    Future<Boolean> future = EXECUTOR_SERVICE.submit(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return exists(file);
      }
    });
    try {
      exists = future.get(100L, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      // On interruption or a failed check, exists stays true and the item stays enabled.
      Debug.caught(e);
    } catch (ExecutionException e) {
      Debug.caught(e);
    } catch (TimeoutException e) {
      // associated file may be on a flaky network, don't halt the user
      future.cancel(true);
    }
    return exists;
  }
  
  /**
   * Proxy-able version of checking existence for unit tests.
   * 
   * @param file The file to be checked.
   * @return true iff file exists.
   */
  @VisibleForTesting
  boolean exists(File file) {
    return file.exists();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // open the project in the background.
    if (m_URL != null) {
      if (Workspace.isWorkspaceFile(m_URL.getPath())) {
        Debug.warn("Workspaces in the file menu are no longer supported: " + m_URL);      
      } else {
        ProjectBackgroundOpenOperation openOperation = new ProjectBackgroundOpenOperation();
        openOperation.doOpenInBackground(m_URL);
      }
    }
  }

  @Override
  public void menuSelectionChanged(boolean isIncluded) {
    super.menuSelectionChanged(isIncluded);
    // listen for the delete key while armed, to allow removing this entry from the recent projects.
    if (isArmed()) {
      // The key listener is attached only while armed, so Delete affects only the highlighted
      // entry.
      addMenuKeyListener(this);
    } else {
      removeMenuKeyListener(this);
    }
  }

  @Override
  public void menuKeyPressed(MenuKeyEvent e) {
    if (!isArmed() || e.getKeyCode() != KeyEvent.VK_DELETE) {
      return;
    }

    // Consumed so the menu system does not handle Delete as well.
    e.consume();
    setToolTipText(null);

    JMenu menu = null;
    MenuElement[] path = e.getPath();
    if (path != null && path.length >= 3) {
      // The path ends with the owning menu, its popup, then this item, so the owning menu is third
      // from the end.
      MenuElement me = path[path.length - 3];
      if (me instanceof JMenu) {
        menu = (JMenu) me;
      }
    }
    if (menu != null) {
      menu.remove(this);
    }
    // The session entry is removed even when the owning menu could not be found.
    ServiceLocator.get(Session.class).removeRecentProject(m_URL);
    if (menu != null) {
      JPopupMenu popup = menu.getPopupMenu();
      // Revalidate and repaint so the open popup shrinks at once.
      popup.revalidate();
      popup.repaint();
    }
  }

  @Override
  public void menuKeyReleased(MenuKeyEvent e) {
    // Do nothing
  }

  @Override
  public void menuKeyTyped(MenuKeyEvent e) {
    // Do nothing
  }

  @Override
  public void hierarchyChanged(HierarchyEvent e) {
    // Refreshes only when the item becomes showing, not when it is hidden.
    if (((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) && isShowing()) {
      updateLabelAndTooltip();
    }
  }
}
