/*
 * Connects the shared print dialog to the session's grain tree and to user preferences. Page setup
 * is loaded from preferences on first request, cached, and written back whenever a new setup is
 * set. getPrintFilterTree builds a checkbox tree of grains, with view nodes beneath them, and
 * keeps the object printer it was given. setPrintFilterTree uses that printer to compare the
 * edited tree with a fresh one, then writes each checked state back into the grains as a print
 * selection string. getPrintFilterTree must therefore run before setPrintFilterTree, and
 * disposeOfTemporaryResources clears the stored printer.
 */
package valviza.gmb.print;

import java.awt.Component;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Session;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDataSource;
import valviza.commonkit.print.PrintUtil;
import valviza.commonkit.print.exception.ObjectPrinterNotDefinedException;
import valviza.commonkit.print.filter.PrintFilterTreeNode;
import valviza.commonkit.print.pagesetup.Margins;
import valviza.commonkit.print.pagesetup.PageSetup;
import valviza.commonkit.views.FocusAwareTreeCellRenderer;
import valviza.commonkit.views.ProjectTreeFilter;
import valviza.commonkit.views.SessionView;
import valviza.gmb.print.printer.GmbPrinterFactory;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ServiceLocator;
import valviza.util.gui.ImageCache;

/**
 * Defines data-source specific methods to be used in data-source agnostic
 * print helper classes.
 */
public class GmbPrintDataSource implements PrintDataSource {
  /**
   * Preference keys for the page setup; setPageSetup writes and getPageSetup reads the same keys,
   * so the two must stay in step.
   */
  private static final String PRINT_SERVICE_PREFERENCE = "print.printService";
  private static final String PAPER_SIZE_PREFERENCE = "print.paperSize";
  private static final String ORIENTATION_PREFERENCE = "print.orientation";
  private static final String MARGIN_LEFT_PREFERENCE = "print.marginLeft";
  private static final String MARGIN_RIGHT_PREFERENCE = "print.marginRight";
  private static final String MARGIN_TOP_PREFERENCE = "print.marginTop";
  private static final String MARGIN_BOTTOM_PREFERENCE = "print.marginBottom";
  private static final String HEADER_PREFERENCE = "print.header";
  private static final String FOOTER_PREFERENCE = "print.footer";
  private static final String PRINT_BORDERS_PREFERENCE = "print.printBorders";
  private static final String PRINT_LINE_NUMBERS_PREFERENCE = "print.printLineNumbers";
  private static final String BEGIN_ENTITY_ON_NEW_PAGE_PREFERENCE = "print.beginEntityOnNewPage";
  /**
   * Printer captured by getPrintFilterTree and reused by setPrintFilterTree to rebuild the
   * untouched tree; null before the first call and after disposeOfTemporaryResources.
   */
  private ObjectPrinter<?> m_ObjectPrinter = null;
  /**
   * Cached setup; preferences are read only while this is null.
   */
  private PageSetup m_PageSetup = null;


  @Override
  public void setPageSetup(PageSetup pageSetup) {
    // Cache first so later getPageSetup calls return this object instead of reloading from
    // preferences.
    m_PageSetup = pageSetup;
    IUserPreferences prefs = UserPreferencesLocator.get();

    // The service name is written only when a service is set, so a previously saved name survives
    // a setup without one.
    if (pageSetup.getPrintService() != null) {
      prefs.putString(PRINT_SERVICE_PREFERENCE, pageSetup.getPrintService().getName());
    }
    // Paper size and orientation are stored as their toString names, which getPageSetup hands back
    // to PrintUtil lookups.
    prefs.putString(PAPER_SIZE_PREFERENCE, pageSetup.getPaperSize().toString());
    prefs.putString(ORIENTATION_PREFERENCE, pageSetup.getOrientation().toString());
    prefs.putInteger(MARGIN_LEFT_PREFERENCE, pageSetup.getMargins().getLeft());
    prefs.putInteger(MARGIN_RIGHT_PREFERENCE, pageSetup.getMargins().getRight());
    prefs.putInteger(MARGIN_TOP_PREFERENCE, pageSetup.getMargins().getTop());
    prefs.putInteger(MARGIN_BOTTOM_PREFERENCE, pageSetup.getMargins().getBottom());
    prefs.putString(HEADER_PREFERENCE, pageSetup.getHeader());
    prefs.putString(FOOTER_PREFERENCE, pageSetup.getFooter());
    prefs.putBoolean(PRINT_BORDERS_PREFERENCE, pageSetup.isPrintBorders());
    prefs.putBoolean(PRINT_LINE_NUMBERS_PREFERENCE, pageSetup.isPrintLineNumbers());
    prefs.putBoolean(BEGIN_ENTITY_ON_NEW_PAGE_PREFERENCE, pageSetup.isBeginEntityOnNewPage());
  }


  @Override
  public PageSetup getPageSetup() {
    if (m_PageSetup != null) {
      return m_PageSetup;
    }
    m_PageSetup = new PageSetup();
    IUserPreferences prefs = UserPreferencesLocator.get();

    // An empty default means the key was never stored; empty or unresolvable values leave the
    // PageSetup default in place.
    String serviceName = prefs.getString(PRINT_SERVICE_PREFERENCE, "");
    if (!serviceName.isEmpty()) {
      PrintService service = PrintUtil.getPrintService(serviceName);
      if (service != null) {
        m_PageSetup.setPrintService(service);
      }
    }

    String paperSizeName = prefs.getString(PAPER_SIZE_PREFERENCE, "");
    if (!paperSizeName.isEmpty()) {
      // The paper name is resolved against the service restored just above, so the service must be
      // restored first.
      MediaSizeName paperSize = PrintUtil.getPaperSize(m_PageSetup.getPrintService(), paperSizeName);
      if (paperSize != null) {
        m_PageSetup.setPaperSize(paperSize);
      }
    }

    String orientationName = prefs.getString(ORIENTATION_PREFERENCE, "");
    if (!orientationName.isEmpty()) {
      OrientationRequested orientation = PrintUtil.getOrientation(orientationName);
      if (orientation != null) {
        m_PageSetup.setOrientation(orientation);
      }
    }

    // Each stored margin defaults to the current margin, so missing keys keep PageSetup's own
    // defaults.
    Margins margins = m_PageSetup.getMargins();
    margins.setLeft(prefs.getInteger(MARGIN_LEFT_PREFERENCE, margins.getLeft()));
    margins.setRight(prefs.getInteger(MARGIN_RIGHT_PREFERENCE, margins.getRight()));
    margins.setTop(prefs.getInteger(MARGIN_TOP_PREFERENCE, margins.getTop()));
    margins.setBottom(prefs.getInteger(MARGIN_BOTTOM_PREFERENCE, margins.getBottom()));

    // Absent header and footer become empty, and absent flags become false.
    m_PageSetup.setHeader(prefs.getString(HEADER_PREFERENCE, ""));
    m_PageSetup.setFooter(prefs.getString(FOOTER_PREFERENCE, ""));
    m_PageSetup.setPrintBorders(prefs.getBoolean(PRINT_BORDERS_PREFERENCE, false));
    m_PageSetup.setPrintLineNumbers(prefs.getBoolean(PRINT_LINE_NUMBERS_PREFERENCE, false));
    m_PageSetup.setBeginEntityOnNewPage(prefs.getBoolean(BEGIN_ENTITY_ON_NEW_PAGE_PREFERENCE, false));

    return m_PageSetup;
  }


  @Override
  public PrintFilterTreeNode getPrintFilterTree(ObjectPrinter<?> objectPrinter) {
    Grain rootGrain = (Grain)ServiceLocator.get(Session.class).getTreeModel().getRoot();
    PrintFilterTreeNode result = toPrintFilterTreeNode(rootGrain, objectPrinter);
    result.setName("Projects:");
    // Kept for setPrintFilterTree, which needs the same printer to rebuild the original tree.
    m_ObjectPrinter = objectPrinter;
    return result;
  }


  @Override
  public TreeCellRenderer getPrintFilterTreeCellRenderer() {
    return new FocusAwareTreeCellRenderer() {
      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean isFocused) {
        // Ensure we honour the care and attention of our super-class.
        Component comp = super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, isFocused);
        // Only filter nodes get a custom icon; anything else keeps the superclass rendering.
        if (comp instanceof JLabel && value instanceof PrintFilterTreeNode) {
          PrintFilterTreeNode node = ((PrintFilterTreeNode)value);
          Icon icon = null;

          Object userObject = node.getUserObject();
          // A group's folder icon, which depends on whether the node is expanded, takes
          // precedence; the grain icon is the fallback when the group has none.
          if (userObject instanceof Group) {
            Group group = ((Group)userObject);
            icon = group.getFolderIcon(expanded);
          }
          if (icon == null && userObject instanceof Grain) {
            icon = ((Grain)userObject).getIcon();
          }
          if (icon != null) {
            ((JLabel)comp).setIcon(icon);
          }
        }
        return comp;
      }

    };
  }


  @Override
  public void setPrintFilterTree(PrintFilterTreeNode tree) {
    // Walks the edited tree depth first. A project whose checked leaves match a freshly built
    // tree, or that has no checked leaf, is skipped together with its subtree, so its grains keep
    // their earlier selections.
    int childCount = tree.getChildCount();
    for (int i = 0; i < childCount; i++) {
      PrintFilterTreeNode child = tree.getChildAt(i);
      Object userObj = child.getUserObject();

      if (userObj instanceof AbstractGpromsProject) {
        // Needs m_ObjectPrinter to be set by getPrintFilterTree.
        PrintFilterTreeNode projectTreeBeforeChanges = toPrintFilterTreeNode((AbstractGpromsProject)userObj, m_ObjectPrinter);

        if (child.checkedLeafNodesMatch(projectTreeBeforeChanges) ||
            !child.hasCheckedLeafNodes()) {
          continue;
        }
      }

      if (userObj instanceof Grain) {
        Grain grain = (Grain)userObj;

        // A grain is updated only when no grains are active or its project is active; otherwise
        // its subtree is skipped.
        if (ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList().isEmpty() ||
            ServiceLocator.get(SessionView.class).getActiveGrains().isActive(grain.getProject())) {
          if (GmbPrintUtil.hasViews(grain)) {
            // Stored as "true" or "false" from the check state, or, when single views are chosen,
            // as their comma-joined names, e.g. views A and C give "A,C"; mustSelectViewNode
            // parses this format.
            String printSelection = String.valueOf(child.isChecked());
            List<String> selectedViews = child.getSelectedItems(grain);
            if (selectedViews != null && selectedViews.size() > 0) {
              printSelection = toCommaSeperatedString(selectedViews);
            }
            grain.setPrintSelection(printSelection);
          }
        } else {
          continue;
        }
      }

      setPrintFilterTree(child);
    }
  }


  @Override
  public Object toPrintableObject(List<Object> objects) {
    // Non-grain objects are dropped and the order of the rest is kept.
    List<Grain> grains = new ArrayList<Grain>();
    for (Object obj : objects) {
      if (obj instanceof Grain) {
        grains.add((Grain)obj);
      }
    }
    return grains.toArray(new Grain[grains.size()]);
  }


  /**
   * Inserts one node per view at indices 0, 1, … ahead of the grain's child nodes. A grain with
   * exactly one view and no child nodes gets no view node, so its own node stands for that view.
   */
  private static void insertViews(PrintFilterTreeNode node, Grain grain, ObjectPrinter<?> objectPrinter) {
    String[] views = PrintEntityViewMap.getViews(grain);
    if (views.length == 1 && node.getChildCount() == 0) {
      return;
    }
    int i = 0;
    for (String view : views) {
      PrintFilterTreeNode viewNode = new PrintFilterTreeNode(null);
      viewNode.setName(view);
      viewNode.setChecked(mustSelectViewNode(view, grain, objectPrinter));
      node.insert(viewNode, i++);
    }
  }


  /**
   * A view node is checked only if the printer's view set is null or contains the view, and the
   * stored selection is null, "true" or a list naming the view. E.g. with "A,C", view C gives true
   * and view B gives false. The result then passes through the object and active-grain rules.
   */
  private static boolean mustSelectViewNode(String view, Grain parent, ObjectPrinter<?> objectPrinter) {
    Set<String> viewsToSelect = objectPrinter.getViewsToSelect();
    if (viewsToSelect != null && !viewsToSelect.contains(view)) {
      return false;
    }
    String printSelection = parent.getPrintSelection();
    boolean printSelectionFlag = printSelection == null || printSelection.equals("true") || toList(printSelection).contains(view);
    return mustSelectNode(parent, objectPrinter, printSelectionFlag);
  }


  /**
   * Only shown children with views at or below them become nodes. Only leaf nodes get a computed
   * check state; inner nodes start unchecked.
   */
  private static PrintFilterTreeNode toPrintFilterTreeNode(Grain grain, ObjectPrinter<?> objectPrinter) {
    PrintFilterTreeNode node = new PrintFilterTreeNode(grain);
    for (int i = 0; i < grain.getChildCount(); i++) {
      Grain childGrain = (Grain)grain.getChildAt(i);

      if (ProjectTreeFilter.isShown((childGrain))) {
        if (GmbPrintUtil.containsViewsHereOrBelow(childGrain)) {
          node.add(toPrintFilterTreeNode(childGrain, objectPrinter));
        }
      }
    }
    insertViews(node, grain, objectPrinter);
    if (node.getChildCount() == 0) {
      node.setChecked(mustSelectNode(grain, objectPrinter));
    } else {
      node.setChecked(false);
    }
    return node;
  }


  private static boolean mustSelectNode(Grain grain, ObjectPrinter<?> objectPrinter) {
    String printSelection = grain.getPrintSelection();
    // A grain with no stored selection counts as selected.
    boolean grainPrintSelection = printSelection == null || printSelection.equals("true");
    return mustSelectNode(grain, objectPrinter, grainPrintSelection);
  }


  /**
   * Precedence runs: the explicit object list, then the single object to select, then the Grain[]
   * rule, then the selection flag with active grains. Matches use identity, so a grain missing
   * from a non-null list is unchecked even when its selection is "true".
   */
  private static boolean mustSelectNode(Grain grain, ObjectPrinter<?> objectPrinter, boolean printSelectionFlag) {
    Object[] objectsToSelect = objectPrinter.getObjectsToSelect();
    if (objectsToSelect != null) {
      for (Object object : objectsToSelect) {
        if (grain == object) {
          return true;
        }
      }
      return false;
    }
    Object objectToSelect = objectPrinter.getObjectToSelect();
    if (objectToSelect != null) {
      return grain == objectToSelect;
    }
    Object objectToPrint = objectPrinter.getObject();
    // When printing a grain array, an active project follows the flag; otherwise the grain counts
    // only if it or an ancestor is active, whatever the flag says.
    if (objectToPrint.getClass().equals(Grain[].class)) {
      if (ServiceLocator.get(SessionView.class).getActiveGrains().isActive(grain.getProject())) {
        return printSelectionFlag;
      }
      return ServiceLocator.get(SessionView.class).getActiveGrains().isActiveOrHasActiveAncestor(grain);
    }
    if (!printSelectionFlag) {
      return false;
    }
    // With no active grains, every grain whose flag is set is selected.
    if (ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList().isEmpty()) {
      return true;
    }
    return ServiceLocator.get(SessionView.class).getActiveGrains().isActiveOrHasActiveDescendant(grain.getProject());
  }


  private static String toCommaSeperatedString(List<String> list) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      if (i > 0) {
        // No escaping is done, so a view name containing a comma would split into two names in
        // toList.
        sb.append(',');
      }
      sb.append(list.get(i));
    }
    return sb.toString();
  }


  private static List<String> toList(String s) {
    // A limit of -1 keeps trailing empty strings, so "A," gives ["A", ""].
    return Arrays.asList(s.split(",", -1));
  }


  @Override
  public Image getImage(String key) {
    return ImageCache.getImage(key);
  }


  @Override
  public boolean isPrintable(Object obj) {
    // Expand groups into grains.
    if (obj instanceof Grain[]) {
      // Groups are replaced by their contents so the factory sees individual grains.
      obj = expandGroups((Grain[])obj);
    }
    try {
      ObjectPrinter<?> objectPrinter = new GmbPrinterFactory().createPrinter(obj);
      return objectPrinter.isPrintable();
    } catch (ObjectPrinterNotDefinedException e) {
      // No printer for this kind of object means it is not printable.
      return false;
    }
  }


  private static Grain[] expandGroups(Grain[] grains) {
    ArrayList<Grain> result = new ArrayList<Grain>();

    for (Grain grain : grains) {
      if (grain instanceof Group) {
        Group group = Group.class.cast(grain);
        Enumeration<Grain> en = group.preorderEnumeration();
        while (en.hasMoreElements()) {
          // Adds every element of the group's preorder enumeration, in order.
          result.add(en.nextElement());
        }
      } else {
        result.add(grain);
      }
    }
    return result.toArray(new Grain[result.size()]);
  }


  @Override
  public String[] getViews(Object obj) {
    if (!(obj instanceof Grain)) {
      // Views exist only for a single grain.
      throw new IllegalArgumentException();
    }
    return PrintEntityViewMap.getViews((Grain)obj);
  }


  @Override
  public void disposeOfTemporaryResources() {
    // After this, setPrintFilterTree needs getPrintFilterTree to run again first.
    m_ObjectPrinter = null;
  }

}
