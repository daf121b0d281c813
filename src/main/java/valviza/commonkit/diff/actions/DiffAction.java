/*
 * Implements the compare command for exactly two active grains: it parses any dirty parseable
 * grain, then opens a detached text diff, a docked group diff tree, or a warning dialog. Each diff
 * dockable gets a DockablePreferenceMaintainer that loads its saved layout under a prefix, saves
 * it again on visibility or state changes, and repaints on colour changes. The maintainer listens
 * for colour changes only while the dockable is shown. Hiding the dockable removes and disposes
 * it. The action also acts as the GrainComparer handed to the group viewer, so compareGrains
 * serves two kinds of caller: the command and that viewer.
 */
package valviza.commonkit.diff.actions;

import com.google.common.base.Preconditions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.diff.views.DiffPreferencesPage;
import valviza.commonkit.diff.views.GrainComparer;
import valviza.commonkit.diff.views.GrainDiffView;
import valviza.commonkit.diff.views.GroupDiffViewer;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.SessionView;
import valviza.docking.DockableComponent;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.HideableAction;
import valviza.util.gui.PSEOptionPane;

public class DiffAction extends AbstractActiveGrainAction implements HideableAction, GrainComparer {

    /**
     * Message to display to the user if the grains being compared can't be compared.
     */
    private static final String CANT_COMPARE_MESSAGE = "The selected items do not support being compared.";

    public static final String RESOURCE_KEY = "viewDiff";

    /**
     * Title for message dialogs warning that items can't be compared.
     */
    private static final String MESSAGE_BOX_TITLE = "Compare";

    public DiffAction() {
        super(RESOURCE_KEY);
        // Starts disabled; selectionChanged enables it only once the selection holds exactly two
        // grains.
        setEnabled(false);
    }

    @Override
    public boolean hideFromMenu() {
        // Menu visibility follows the enabled state, so the entry appears only for a two-grain
        // selection.
        return !isEnabled();
    }

    /**
     * One instance is registered twice: on the dockable and, while shown, in DiffPreferencesPage's
     * static listener list. Colour events named "diff-colour" match neither branch below, so they
     * take the repaint branch.
     */
    private static class DockablePreferenceMaintainer extends WindowAdapter implements PropertyChangeListener {
        private final DockableComponent m_Dockable;
        private final String m_PreferencePrefix;

        /**
         * Attaches to the specified DockableComponent to maintain its preferences.
         * 
         * @param dockable
         *            the Dockable component to attach to
         * @param prefix
         *            the prefix for locating this component's preferences
         * @invariant dockable != null && dockable.getComponent() != null && prefix != null
         */
        public final static void attach(DockableComponent dockable, String prefix) {
            DockablePreferenceMaintainer maintainer = new DockablePreferenceMaintainer(dockable, prefix);
            // State is loaded before the listener is attached, so property changes fired while
            // restoring are not saved back by this maintainer.
            dockable.loadState(prefix);
            dockable.addPropertyChangeListener(maintainer);
        }

        DockablePreferenceMaintainer(DockableComponent dockable, String prefix) {
            // Rejects a dockable without content early, since every branch of propertyChange uses
            // getComponent().
            Preconditions.checkNotNull(dockable.getComponent());
            m_Dockable = dockable;
            m_PreferencePrefix = prefix;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String property = evt.getPropertyName();
            if ("dockableVisibility".equals(property)) // Visibility
                {
                m_Dockable.saveState(m_PreferencePrefix);
                // On show the maintainer joins the colour listeners. On hide it leaves them, and
                // the dockable is removed from the frame and disposed, so a hidden diff cannot be
                // reshown and a new compare builds a new one.
                if (evt.getNewValue().equals(Boolean.TRUE))
                    // If we're being shown...
                    {
                    DiffPreferencesPage.addColourChangeListener(this);
                } else
                    // We've been hidden
                    {
                    DiffPreferencesPage.removeColourChangeListener(this);

                    ServiceLocator.get(AbstractMainFrame.class).removeComponent(m_Dockable);
                    m_Dockable.dispose();
                }
            } else if ("dockableState".equals(property)) // State
                {
                // A docking-state change saves the layout. Only text diffs are refreshed; a group
                // viewer is left as is.
                m_Dockable.saveState(m_PreferencePrefix);
                if (m_Dockable.getComponent() instanceof GrainDiffView) {
                    ((GrainDiffView) m_Dockable.getComponent()).refresh();
                }
            } else {
                // Any other property, including the colour change event, only repaints the
                // content.
                m_Dockable.getComponent().repaint();
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        List<Grain> grains = ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList();
        // Relies on the enabling rule, which allows the command only with two selected grains;
        // other counts are reported through ErrorService.
        ErrorService.errorIfFalse(grains.size() == 2);
        Grain g1 = grains.get(0);
        Grain g2 = grains.get(1);

        // May as well parse them before comparing
        if (g1.isDirty()) {
            // Dirty grains are parsed first so the diff reflects unsaved edits. A dirty grain that
            // is not a ParsableEntity is compared as it stands.
            if (g1 instanceof ParsableEntity) {
                ((ParsableEntity) g1).parse(false);
            }
        }
        if (g2.isDirty()) {
            if (g2 instanceof ParsableEntity) {
                ((ParsableEntity) g2).parse(false);
            }
        }

        // Only the first grain decides the branch. A group on the left is compared only with a
        // group, otherwise the user is warned; a non-group on the left goes to compareGrains
        // whatever the right side is.
        if (g1 instanceof Group) {
            if (g2 instanceof Group) {
                compareGroups((Group) g1, (Group) g2);
            } else {
                showWarningDialog(CANT_COMPARE_MESSAGE);
            }
        } else {
            compareGrains(g1, g2);
        }
    }

    @Override
    public void compareGrains(Grain g1, Grain g2) {
        // Protection is checked before comparability, with distinct messages for one or both
        // grains protected. For example, two unprotected grains where one is not comparable reach
        // the last branch and get CANT_COMPARE_MESSAGE.
        if (g1.isProtected() && g2.isProtected()) {
            showWarningDialog("The diff viewer cannot be opened because the entities being compared are protected.");
        } else if (g1.isProtected() || g2.isProtected()) {
            showWarningDialog(
                    "The diff viewer cannot be opened because one of the entities being compared is protected.");
        } else if (g1.isComparable() && g2.isComparable()) {
            JPanel content = new GrainDiffView(g1, g2);
            AbstractMainFrame mainFrame = ServiceLocator.get(AbstractMainFrame.class);
            // The title joins the names, so grains "A" and "B" give "A --> B"; the dockable opens
            // detached.
            DockableComponent dockable = new DockableComponent(g1.getName() + " --> " + g2.getName(), // Title
                    content, // Content
                    mainFrame, // Frame
                    6,
                    DockableComponent.STATE_DETACHED);

            dockable.setLayer(JLayeredPane.DEFAULT_LAYER);

            // Show the diff dockable
            mainFrame.getDockingPanel().addDockable(dockable);

            // Refresh diffs when preferences change, or when dockable is shown/hidden
            DockablePreferenceMaintainer.attach(dockable, "diff");

            // Make the edited object visible
            mainFrame.showComponent(dockable);
        } else {
            showWarningDialog(CANT_COMPARE_MESSAGE);
        }
    }

    private static void showWarningDialog(String message) {
        PSEOptionPane.showMessageDialog(
                DialogUtilities.getWindowForComponent(null),
                message,
                MESSAGE_BOX_TITLE,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Builds the group diff under a wait cursor, and the finally block restores the previous
     * cursor even if refreshDiffs throws.
     */
    private void compareGroups(Group g1, Group g2) {
        if (g1.isComparable() && g2.isComparable()) {
            AbstractMainFrame mainFrame = ServiceLocator.get(AbstractMainFrame.class);
            Cursor cursor = mainFrame.getCursor();
            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                // The viewer receives this action, which implements GrainComparer.
                GroupDiffViewer viewer = new GroupDiffViewer(this);
                DockableComponent dockable = new DockableComponent(
                        g1.getTitle() + " --> " + g2.getTitle(), // Title
                        viewer, // Content
                        mainFrame, // Frame
                        DockableComponent.ALLOW_ALL,
                        DockableComponent.STATE_DOCKED);

                // Update the diffs now
                viewer.refreshDiffs(g1, g2);
                // The returned actions are not kept. Each one registers a selection listener on
                // the viewer's tree, which keeps it reachable and updates its enabled state from
                // then on.
                DiffOpenEntityAction.newOpenLeftAction(viewer.getTree());
                DiffOpenEntityAction.newOpenRightAction(viewer.getTree());
                new DiffShowAction(viewer);

                // Show the group diff dockable
                mainFrame.getDockingPanel().addDockable(dockable, SwingConstants.SOUTH);

                // Refresh diffs when preferences change, or when dockable is shown/hidden
                DockablePreferenceMaintainer.attach(dockable, "gdiff");

                // Make the group comparison visible
                mainFrame.showComponent(dockable);
            } finally {
                mainFrame.setCursor(cursor);
            }
        } else {
            showWarningDialog(CANT_COMPARE_MESSAGE);
        }
    }

    @Override
    protected void selectionChanged(List<Grain> oldSelection, List<Grain> currentSelection) {
        setEnabled(shouldEnable(currentSelection));
    }

    private boolean shouldEnable(List<Grain> currentSelection) {
        // Only the count is checked; mixing a group with a non-group passes here and is sorted out
        // in actionPerformed.
        return currentSelection.size() == 2;
    }
}
