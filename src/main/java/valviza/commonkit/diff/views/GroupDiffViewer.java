/*
 * Shows the differences between two groups as a tree, with a side panel of buttons and filter
 * check boxes. refreshDiffs computes the differences with GroupDiffProvider and passes them to
 * showDiff. showDiff clears the root, stores references to both groups and files each
 * GrainDifference under a chain of GrainReference nodes that getNode builds from the grain's
 * parent chain. It then reloads the model and expands every row. The tree sees the data only
 * through a FilteredTreeModel whose Filter reads the check boxes, so toggling one reloads and
 * re-expands. A double-click or Enter opens a viewer for the chosen difference, and each selection
 * change pushes the resolved grains to the SessionView's active grains.
 */
package valviza.commonkit.diff.views;

import com.valviza.swing.tree.PSETree;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import valviza.commonkit.models.Difference;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.FocusAwareTreeCellRenderer;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.commonkit.views.SearchTree;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.util.ServiceLocator;
import valviza.util.gui.ColouredTextBuilder;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.FilteredTreeModel;
import valviza.util.gui.PSEOptionPane;

/**
 * A tree view which is used to represent the differences between two groups.
 */
public class GroupDiffViewer extends PopupProviderPanel {

  /**
   * Endings for the warnWhenNotFound messages, telling the user how to make a stale reference
   * resolve again.
   */
  private static final String NEED_REFRESH = "please refresh the view.";
  private static final String NEED_PROJECT_OPEN = "please ensure the project is still open.";

  /**
   * Each call to getTreeCellRendererComponent builds coloured text into m_TextPainter, and
   * paintComponent later draws that same painter by hand. Painting therefore depends on the
   * configuring call having run first for the current cell.
   */
  public static class DiffRenderer extends FocusAwareTreeCellRenderer {
    private ColouredTextBuilder m_TextPainter = null;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object v, boolean isSelected, boolean expanded, boolean leaf, int row, boolean isFocused) {
      // A fresh painter is made for every cell, with its base colour taken from the selection
      // state.
      m_TextPainter = new ColouredTextBuilder(getFont(), isSelected ? getTextSelectionColor() : getTextNonSelectionColor());
      final Object obj = ((DefaultMutableTreeNode) v).getUserObject();
      if (obj instanceof GrainDifference) {
        appendGrainText((GrainDifference) obj, isSelected);
      } else if (obj instanceof GrainReference) {
        m_TextPainter.append(((GrainReference) obj).getName());
      } else {
        if (obj != null) { m_TextPainter.append(obj.toString()); }
      }

      // The painter's plain text is given to the superclass so that label sizing and layout use
      // the same string that paintComponent draws.
      super.getTreeCellRendererComponent(tree, m_TextPainter.getText(), isSelected, expanded, leaf, row, isFocused);

      if (obj instanceof GrainDifference) {
        final GrainDifference diff = (GrainDifference) obj;
        final Grain grain = diff.getGrainRef().resolveGrain();
        // Registers the resolved grain's icon under its class so that the lookup by class below
        // can find it. When the grain no longer resolves, the lookup falls back on whatever an
        // earlier call registered.
        if (grain != null) { SearchTree.setGrainIcon(grain.getClass(), grain.getIcon()); }
        /* insert grain icon here */
        setIcon(SearchTree.getGrainIcon(diff.getGrainRef().getGrainClass()));
      }
      return this;
    }

    private void appendGrainText(GrainDifference grainDiff, boolean isSelected) {
      // Selected rows get the plain toString text in the selection colour, with no colours per
      // type.
      if (isSelected) {
        m_TextPainter.append(grainDiff.toString());
        return;
      }

      switch (grainDiff.getType()) {
        case ADDED:
          m_TextPainter.append(grainDiff.getGrainRef().getName());
          m_TextPainter.append(" [added]", DiffPreferencesPage.getAddedColour());
          return;
        case DELETED:
          m_TextPainter.append(grainDiff.getGrainRef().getName());
          m_TextPainter.append(" [deleted]", DiffPreferencesPage.getDeletedColour());
          return;
        case CHANGED:
          break;
        default:
          assert false;
      }

      appendDifferenceText(grainDiff);
    }

    /**
     * Produces, for example, "A [x, y]" for a grain named A with changes x and y. The brackets and
     * commas are gray and each change is coloured by its type.
     */
    private void appendDifferenceText(GrainDifference grainDiff) {
      m_TextPainter.append(grainDiff.getGrainRef().getName());
      m_TextPainter.append(" [", Color.GRAY);

      // The separator starts empty, so commas appear only between changes.
      String comma = "";
      for (Difference change : grainDiff.getChanges()) {
        m_TextPainter.append(comma, Color.GRAY);
        m_TextPainter.append(change.toString(), colourForDiff(change.getType()));
        comma = ", ";
      }

      m_TextPainter.append("]", Color.GRAY);
    }

    private static Color colourForDiff(Difference.Type type) {
      switch (type) {
        case INSIGNIFICANT:
          return DiffPreferencesPage.getUnimportantColour();
        case NON_TEXTUAL:
          return DiffPreferencesPage.getUnviewableColour();
        case TEXT:
          break;
        default:
          assert false;
      }
      // Reached for TEXT, and for any unmatched type when assertions are off.
      return DiffPreferencesPage.getViewableColour();
    }

    @Override
    protected void paintComponent(Graphics g) {
      // The text is cleared while the superclass paints, so the label draws its background, icon
      // and border but not its own text. It is restored afterwards so that size calculations still
      // see it.
      final String str = getText();
      setText("");
      super.paintComponent(g);
      setText(str);

      final Graphics2D g2D = (Graphics2D) g.create();
      Insets insets = getInsets();
      final Icon icon = getIcon();

      // The text starts after the left inset plus the icon width and the icon-text gap, which is
      // where the label would have put its own text.
      int drawX = insets == null ? 0 : insets.left;
      if (icon != null) {
        drawX += icon.getIconWidth();
        drawX += getIconTextGap();
      }

      m_TextPainter.drawVerticallyCentred(g2D, this, drawX);
      g2D.dispose();
    }
  }

  /**
   * Orders references with the project comparator applied to their resolved grains, and puts
   * non-null references before null ones.
   */
  private static final Comparator<GrainReference> s_GrainComparator = new Comparator<GrainReference>() {
    public int compare(GrainReference o1, GrainReference o2) {
      if (o1 != null && o2 != null) {
        return AbstractGpromsProject.s_Comparator.compare(GrainReference.class.cast(o1).resolveGrain(), GrainReference.class.cast(o2).resolveGrain());
      }
      if (o1 != null) { return -1; }
      if (o2 != null) { return 1; }
      return 0;
    }
  };

  /** The prefix for the resources from which this class should be loaded */
  private static final String RESOURCE_KEY = "groupDiff";

  private final GrainComparer m_GroupComparer;
  private final DefaultMutableTreeNode m_Root = new DefaultMutableTreeNode();
  private final JTree m_Tree;
  private final JCheckBox m_ShowAdded = new JCheckBox("added", true);
  private final JCheckBox m_ShowDeleted = new JCheckBox("deleted", true);
  private final JCheckBox m_ShowChanged = new JCheckBox("changed", true);
  private final JCheckBox m_ShowUnimportant = new JCheckBox("unimportant", true);
  /**
   * The two compared groups, set by showDiff and resolved again by Refresh.
   */
  private GrainReference m_Group1;
  private GrainReference m_Group2;

  private Action m_Refresh = new AbstractAction("Refresh") {
    public void actionPerformed(ActionEvent evt) {
      // Recomputes only when both groups still resolve; otherwise a warning dialog is shown.
      if (warnWhenNotFound(m_Group1, "refresh", NEED_PROJECT_OPEN) && warnWhenNotFound(m_Group2, "refresh", NEED_PROJECT_OPEN)) {
        final Group g1 = (Group) m_Group1.resolveGrain(), g2 = (Group) m_Group2.resolveGrain();
        refreshDiffs(g1, g2);
      }
    }
  };

  private Action m_Collapse = new AbstractAction("Collapse All") {
    public void actionPerformed(ActionEvent evt) {
      // A depth-first enumeration yields children before their parents, so deeper paths are
      // collapsed first.
      Enumeration<?> en = m_Root.depthFirstEnumeration();
      while (en.hasMoreElements())
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
        m_Tree.collapsePath(new TreePath(node.getPath()));
      }
    }
  };

  private Action m_Expand = new AbstractAction("Expand All") {
    public void actionPerformed(ActionEvent evt) {
      // getRowCount is read again on every step. Expanding a row adds its children as new rows, so
      // the loop reaches those too and ends with every node expanded.
      for (int index = 0; index != m_Tree.getRowCount(); index++) { m_Tree.expandRow(index); }
    }
  };

  private ActionListener m_Filter = new ActionListener() {
    // The reload makes the Filter run again over every node, and the tree is expanded afterwards.
    public void actionPerformed(ActionEvent evt) { rebuildTreeModel(); m_Expand.actionPerformed(null); }
  };

  /**
   * Builds a group diff Viewer for the given comparator
   *
   * @param groupComparer  the provider of diffs and comparison implementation
   */
  public GroupDiffViewer(GrainComparer groupComparer) {
    super(RESOURCE_KEY, new BorderLayout());
    m_GroupComparer = groupComparer;

    // m_Root lives in the unfiltered model, which rebuildTreeModel reloads; the tree is shown only
    // the filtered wrapper.
    DefaultTreeModel unfilteredModel = new DefaultTreeModel(m_Root);
    m_Tree = new PSETree(new FilteredTreeModel(unfilteredModel, new Filter()));

    m_ShowAdded.addActionListener(m_Filter);
    m_ShowDeleted.addActionListener(m_Filter);
    m_ShowChanged.addActionListener(m_Filter);
    m_ShowUnimportant.addActionListener(m_Filter);

    m_Tree.setEditable(false);
    m_Tree.setScrollsOnExpand(true);
    m_Tree.setShowsRootHandles(true);
    m_Tree.setCellRenderer(new DiffRenderer());
    m_Tree.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        // Only double-clicks act, and a click outside any row gives a null path, which is ignored.
        if (evt.getClickCount() == 2) {
          TreePath path = m_Tree.getPathForLocation(evt.getX(), evt.getY());
          if (path != null) { showDiffViewer(path); }
        }
      }
    });
    m_Tree.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (!e.isConsumed()) {
          // Enter opens the selected difference; showDiffViewer does nothing when there is no
          // selection.
          if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            final TreePath treePath = m_Tree.getSelectionPath();
            showDiffViewer(treePath);
          }
        }
      }
    });
    // On any focus change the whole panel is repainted, so the focus-aware renderer redraws its
    // rows.
    m_Tree.addFocusListener(new FocusListener() {
      public void focusLost(FocusEvent e) { forceRepaint(); }
      public void focusGained(FocusEvent e) { forceRepaint(); }
      private void forceRepaint() { GroupDiffViewer.this.repaint(); }
    });
    m_Tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) { setActiveGrainsFromTreeSelection(); }
    });

    // One column of rows: Refresh, a gap of 4, Collapse, a gap of 4, Expand, a gap of 10, the
    // label, then four check boxes. Indices 0 to 10 match the "0,n" constraints below.
    TableLayout layout = new TableLayout(new double[][] {
        { TableLayout.FILL },
        { 
          TableLayout.PREFERRED, 4, TableLayout.PREFERRED, 4,
          TableLayout.PREFERRED, 10, TableLayout.PREFERRED, TableLayout.PREFERRED,
          TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED
        }
    });

    final JPanel panel = new JPanel(layout);
    DialogUtilities.insetBorder(panel, 8, 10, 0, 10);

    panel.add(new JButton(m_Refresh), "0,0");
    panel.add(new JButton(m_Collapse), "0,2");
    panel.add(new JButton(m_Expand), "0,4");

    panel.add(new JLabel("Show:"), "0,6");
    panel.add(m_ShowAdded, "0,7");
    panel.add(m_ShowDeleted, "0,8");
    panel.add(m_ShowChanged, "0,9");
    panel.add(m_ShowUnimportant, "0,10");

    //all components have been non-argumentatively created now we just add components to this panel
    add(new JScrollPane(m_Tree), BorderLayout.CENTER);
    add(panel, BorderLayout.EAST);
  }

  /** Calculates the differences between two grains and update the display */
  public void refreshDiffs(Group g1, Group g2) {
    final GrainDifference[] diffs = GroupDiffProvider.diff(g1, g2);
    // The root is labelled "title1 --> title2".
    showDiff(g1.getTitle() + " --> " + g2.getTitle(), g1, g2, diffs);
  }

  /** Updates the viewer to show changes between two nodes in the grain hierarchy */
  public void showDiff(final String label, final Group g1, final Group g2, final GrainDifference[] diffs) {
    // Replaces the tree contents wholesale. Difference nodes are appended in the order of diffs,
    // while group nodes are kept sorted by getNode.
    m_Root.removeAllChildren();
    m_Root.setUserObject(label);
    m_Group1 = GrainReference.createInstance(g1);
    m_Group2 = GrainReference.createInstance(g2);
    for (GrainDifference diff : diffs) {
      addDifference(m_Root, diff);
    }
    rebuildTreeModel();
    m_Expand.actionPerformed(null);
    repaint();
  }

  private void rebuildTreeModel() {
    final FilteredTreeModel filter = (FilteredTreeModel) m_Tree.getModel();
    ((DefaultTreeModel) filter.getDataModel()).reload();
    m_Tree.setSelectionRow(0);
  }

  /**
   * The difference's grain must resolve and its parent must be a Grain. The difference becomes a
   * leaf appended after the existing children of its parent's node, and getNode creates that node
   * if it is missing.
   */
  protected static void addDifference(DefaultMutableTreeNode root, GrainDifference diff) {
    final Grain g = diff.getGrainRef().resolveGrain();
    DefaultMutableTreeNode parent = getNode(root, GrainReference.createInstance((Grain) g.getParent()));
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(diff);
    parent.add(node);
  }

  public boolean canShowDiffViewer(TreePath path) {
    final GrainDifference diff = getGrainDifference(path);
    // True only for a difference node that has both sides of a comparison.
    return (diff != null) && (diff.getGrainRef1() != null) && (diff.getGrainRef2() != null);
  }

  public void showDiffViewer(TreePath path) {
    final GrainDifference diff = getGrainDifference(path);
    if (diff != null) {
      // ADDED and DELETED open the single grain in its view, and CHANGED opens a pairwise
      // comparison through the comparer. Either way, the method stops after a warning if a
      // reference no longer resolves.
      switch (diff.getType()) {
        case DELETED:
        case ADDED:
          if (!warnWhenNotFound(diff.getGrainRef(), "open", NEED_REFRESH)) { return; }
          final GrainViewManager viewManager = ServiceLocator.get(GrainViewManager.class);
          viewManager.showView(diff.getGrainRef().resolveGrain());
          break;
        case CHANGED:
          if (warnWhenNotFound(diff.getGrainRef1(), "open", NEED_REFRESH) && warnWhenNotFound(diff.getGrainRef2(), "open", NEED_REFRESH)) {
            m_GroupComparer.compareGrains(diff.getGrainRef1().resolveGrain(), diff.getGrainRef2().resolveGrain());
          } else { return; }
          break;
      }
    }
  }

  /**
   * Returns null for a null path and for nodes that are not differences, such as the root and
   * group nodes.
   */
  private GrainDifference getGrainDifference(TreePath path) {
    if (path != null) {
      final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      if (node.getUserObject() instanceof GrainDifference) { return (GrainDifference) node.getUserObject(); }
    }
    return null;
  }

  protected final void setActiveGrainsFromTreeSelection() {
    // Non-difference nodes and grains that no longer resolve are dropped, so the list can be
    // shorter than the selection, or empty.
    List<Grain> grains = getSelectedGrains();
    ServiceLocator.get(SessionView.class).getActiveGrains().setGrains(grains);
  }

  private List<Grain> getSelectedGrains() {
    TreePath[] selectedPaths = m_Tree.getSelectionPaths();
    if (selectedPaths == null) { return Collections.emptyList(); }
    final List<Grain> grains = new ArrayList<Grain>(selectedPaths.length);
    for (TreePath path : selectedPaths) {
      GrainDifference gDiff = getGrainDifference(path);
      if (gDiff != null) {
        Grain grain = gDiff.getGrainRef().resolveGrain();
        if (grain != null) { grains.add(grain); }
      }
    }
    return grains;
  }

  /**
   * Finds or creates the node for ref, building missing ancestors recursively. A Project or a
   * parentless grain maps to root.
   */
  protected static DefaultMutableTreeNode getNode(DefaultMutableTreeNode root, GrainReference ref) {
    final Grain grain = ref.resolveGrain();
    assert grain != null;

    if ((grain instanceof Project) || (grain.getParent() == null)) { return root; }

    DefaultMutableTreeNode parent = getNode(root, GrainReference.createInstance((Grain) grain.getParent()));
    // If no child has the same name and class, the new node goes right after the last reference
    // child that sorts before ref. For example, with children B and D, C gives insertPos 1 and
    // lands between them. Difference children advance index but never move insertPos.
    int insertPos = 0;
    int index = 0;
    Enumeration<?> en = parent.children();

    while (en.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
      if ((node.getUserObject() != null) && (node.getUserObject() instanceof GrainReference)) {
        GrainReference nodeRef = (GrainReference) node.getUserObject();
        if (nodeRef.getName().equals(ref.getName()) && nodeRef.getGrainClass().equals(ref.getGrainClass())) { return node; }
        if (s_GrainComparator.compare(ref, nodeRef) > 0) { insertPos = index + 1; }
      }
      index++;
    }
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(ref);
    parent.insert(node, insertPos);
    return node;
  }

  private static boolean warnWhenNotFound(GrainReference ref, String action, String solution) {
    // A null reference counts as found. Only a non-null one that no longer resolves gives a
    // warning, such as "Cannot open X, please refresh the view.", and returns false.
    if ((ref != null) && (ref.resolveGrain() == null)) {
      PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null), 
          "Cannot " + action + " " + ref.getName() + ", " + solution, "Comparison is out of date", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  public JTree getTree() { return m_Tree; }

  /**
   * Non-difference nodes such as the root and group nodes are always shown, so a group stays
   * visible even when all of its differences are hidden.
   */
  protected final class Filter implements FilteredTreeModel.ModelFilter {
    /**
     * {@inheritDoc}
     */
    public boolean isShown(Object obj) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
      if (!(node.getUserObject() instanceof GrainDifference)) { return true; }
      GrainDifference grainDiff = (GrainDifference) node.getUserObject();
      switch (grainDiff.getType()) {
        case DELETED: return m_ShowDeleted.isSelected();
        case ADDED: return m_ShowAdded.isSelected();
        case CHANGED:
          // A changed grain is shown if any one of its changes passes. Insignificant changes pass
          // through the "unimportant" box and all others through the "changed" box. A changed
          // grain with no changes at all is hidden.
          for (valviza.commonkit.models.Difference change : grainDiff.getChanges()) {
            if (change.getType() == valviza.commonkit.models.Difference.Type.INSIGNIFICANT) {
              if (m_ShowUnimportant.isSelected()) { return true; }
            } else {
              if (m_ShowChanged.isSelected()) { return true; }
            }
          }
          return false;
        default: throw new IllegalArgumentException("Invalid group diff type: " + grainDiff.getType());
      }
    }
  }
}
