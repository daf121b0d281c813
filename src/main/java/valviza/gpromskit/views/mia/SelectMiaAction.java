/*
 * Runs a modal dialog that lets the user pick tree entries for the root process, then reports only
 * the changes back to the updater. actionPerformed checks that a root process exists and builds a
 * single- or multi-select panel according to the updater. It then defers the tree construction to
 * a DelayedTreeShower and blocks in showPanel until the dialog closes. The shower fills the panel
 * and records the preselected nodes in m_InitiallySelected. After OK, applyCheckedTreePaths diffs
 * that set against the nodes the panel returns and passes the added and removed ones to the
 * updater.
 */
package valviza.gpromskit.views.mia;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valviza.swing.tree.DefaultMutableTreeModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import valviza.commonkit.views.WindowStatePersister;
import valviza.expression.CalculationException;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.propagation.PropagationUtils;
import valviza.path.ScalarPath;
import valviza.util.Debug;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * Displays a modal tree view dialog to allow selection of the MIAs
 * to be applied. Uses the {@link MiaTreeModelFactory} to construct
 * the tree model, pre-selects the MIAs currently known to the
 * {@link CheckedMiaUpdater}, and finally asks the updater to apply
 * the MIAs that were added and removed.
 *
 * <p>If the tree model is empty, an error is shown in the panel asking the
 * user to edit the field (single selection) or table (multiple selection)
 * directly.
 */
public class SelectMiaAction extends AbstractAction {
  /**
   * Key handed to WindowStatePersister.displayOptionPane each time the dialog is shown.
   */
  private static final String DIALOG_BOUNDS_PREFERENCE = "SelectMiaDialog";

  private final String m_DialogHeading;
  private final ProcessProvider m_ProcessProvider;
  private final CheckedMiaUpdater m_MiaUpdater;
  private final MiaTreeModelFactory m_TreeModelFactory;


  public SelectMiaAction(String actionNameWithMnemonic, String dialogHeading, ProcessProvider processProvider, CheckedMiaUpdater miaUpdater, MiaTreeModelFactory treeModelFactory) {
    // The action label is the given text with its mnemonic marker stripped, and the mnemonic key
    // code is read from the same text.
    super(DialogUtilities.stripMnemonic(actionNameWithMnemonic));
    putValue(MNEMONIC_KEY, DialogUtilities.findMnemonicKeyCode(actionNameWithMnemonic));

    m_DialogHeading = dialogHeading;
    m_ProcessProvider = processProvider;
    m_MiaUpdater = miaUpdater;
    m_TreeModelFactory = treeModelFactory;
  }


  public void actionPerformed(ActionEvent e) {
    ProcessEntity process = m_ProcessProvider.getRootEntity();

    // The event source becomes the dialog owner only when it is a Component; otherwise dialogs are
    // created with a null parent.
    Component parent = null;
    Object src = e.getSource();
    if (src instanceof Component)
      parent = (Component) src;

    // Without a root process there is nothing to build a tree from, so an error is shown and no
    // dialog opens.
    if (process == null) {
      showErrorDialog(parent, "Please specify the Process correctly first.", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Do some GUI set up...
    AbstractMiaPanel panel = createPanel();

    // The shower is kept here because its m_InitiallySelected is read after the dialog closes, as
    // the baseline for the diff.
    DelayedTreeShower shower = new DelayedTreeShower(panel);

    buildTreeLater(shower);
    // Blocks until the dialog closes; a null result means the dialog was not closed with OK.
    List<PathTreeNode> selectedMias = showPanel(parent, panel);

    if (selectedMias != null) {
      applyCheckedTreePaths(shower.m_InitiallySelected, selectedMias);
    }
  }


  @VisibleForTesting
  void buildTreeLater(Runnable delayedTreeShower) {
    // The shower goes to PSESwingUtilities.invokeMuchLater with the argument 5 instead of running
    // inline, so the tree is not built before this method returns and showPanel starts.
    PSESwingUtilities.invokeMuchLater(5, delayedTreeShower);
  }


  private void showErrorDialog(Component parent, String message, int messageType) {
    PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(parent),
        message, m_DialogHeading, messageType);
  }


  final class DelayedTreeShower implements Runnable {
    private final AbstractMiaPanel m_Panel;
    /**
     * Stays null until run() finds a non-empty model, and stays null for an empty one.
     */
    Set<PathTreeNode> m_InitiallySelected = null;


    DelayedTreeShower(AbstractMiaPanel panel) {
      m_Panel = panel;
    }


    @Override
    public void run() {
      MiaTreeModel model = m_TreeModelFactory.newMiaTreeModel(m_ProcessProvider, false);
      // For an empty model the panel gets an error telling the user to edit the field (single
      // selection) or the table directly, and no model or selection is set.
      if (model.isEmpty()) {
        String guiControlName = m_MiaUpdater.isSingleSelectionOnly() ? "field" : "table";
        m_Panel.displayError("No suitable model interface attributes found.", "Please edit the " + guiControlName + " directly.");
        return;
      }

      // The initial nodes are computed from the same model instance before it is installed, so the
      // selected TreePaths refer to nodes of the displayed tree.
      m_InitiallySelected = getInitiallyCheckedNodes(model);
      m_Panel.setModel(model);
      m_Panel.selectPaths(toTreePaths(m_InitiallySelected));
    }
  }


  protected AbstractMiaPanel createPanel() {
    // Return either a SingleSelectMiaPanel or a MultiSelectMiaPanel,
    // depending on the isSingleSelectionOnly() result...

    if (m_MiaUpdater.isSingleSelectionOnly()) {
      return new SingleSelectMiaPanel();
    } else {
      return new MultiSelectMiaPanel();
    }
  }


  /**
   * Walks every node depth-first and keeps only PathTreeNode leaves whose path from the process
   * appears among the updater's initial paths.
   */
  private Set<PathTreeNode> getInitiallyCheckedNodes(DefaultMutableTreeModel model) {
    SortedSet<ScalarPath> initialPaths = getInitialPathsFromMiaUpdater();
    Set<PathTreeNode> found = Sets.newHashSet();
    for (PathTreeNode node : Iterables.filter(Collections.list(model.getRoot().depthFirstEnumeration()), PathTreeNode.class))
      if (node.isLeaf() && initialPaths.contains(node.getPathFromProcess()))
        found.add(node);

    return found;
  }


  /**
   * Each string from the updater is resolved against the current root process. Strings that throw
   * CalculationException are logged at level 4 and dropped, so they are never preselected. The
   * TreeSet removes duplicates.
   */
  private SortedSet<ScalarPath> getInitialPathsFromMiaUpdater() {
    ProcessEntity process = m_ProcessProvider.getRootEntity();
    SortedSet<ScalarPath> result = Sets.newTreeSet();

    for (String path : getInitialStringPathsFromMiaUpdater()) {
      try {
        result.add(PropagationUtils.toScalarPath(process, path));
      } catch (CalculationException e) {
        Debug.log("Skipping unresolvable path: " + path, 4);
      }
    }

    return result;
  }


  private List<String> getInitialStringPathsFromMiaUpdater() {
    List<String> initialPaths = Lists.newArrayList();
    // The updater fills the list passed to it rather than returning one.
    m_MiaUpdater.getInitialPaths(initialPaths);
    return initialPaths;
  }


  /**
   * Builds one TreePath per node, in the set's iteration order, with an array length equal to the
   * set size; an empty set gives an empty array.
   */
  private static TreePath[] toTreePaths(Set<? extends DefaultMutableTreeNode> nodes) {
    TreePath[] selection = new TreePath[nodes.size()];
    int i = 0;
    for (DefaultMutableTreeNode node : nodes) {
      selection[i++] = new TreePath(node.getPath());
    }

    return selection;
  }


  @VisibleForTesting
  List<PathTreeNode> showPanel(Component parent, AbstractMiaPanel panel) {
    JButton[] buttons = PSEOptionPane.buttonsFromType(JOptionPane.OK_CANCEL_OPTION);
    JOptionPane pane = PSEOptionPane.createOptionPane(panel, buttons, buttons[0]);
    // The panel controls the enabled state of buttons[0], the OK button, so it can block
    // acceptance of an invalid selection.
    panel.attachAcceptanceControl(buttons[0]);

    JDialog dialog = PSEOptionPane.createDialog(DialogUtilities.getWindowForComponent(parent), m_DialogHeading, pane);
    int choice = WindowStatePersister.displayOptionPane(DIALOG_BOUNDS_PREFERENCE, dialog, pane);
    // Choice 0 is the index of the first button, OK; any other result, including closing the
    // window, yields null.
    return 0 == choice ? panel.getSelectedMias() : null;
  }


  /**
   * Example: before {A, B} and after [B, C] give toAdd {C} and toDelete {A}. The linked set keeps
   * the order of `after` and drops duplicates. When nothing changed, the updater is not called at
   * all.
   */
  private void applyCheckedTreePaths(Set<? extends PathTreeNode> before, List<? extends PathTreeNode> after) {
    // Only pass on the MIAs that were added or removed compared to the initial selection.
    LinkedHashSet<? extends PathTreeNode> afterAsSet = Sets.newLinkedHashSet(after);
    Set<? extends PathTreeNode> toAdd = Sets.difference(afterAsSet, before);
    Set<? extends PathTreeNode> toDelete = Sets.difference(before, afterAsSet);

    if (!toAdd.isEmpty() || !toDelete.isEmpty())
      m_MiaUpdater.applyMias(toAdd, toDelete);
  }
}
