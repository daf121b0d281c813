/*
 * Shows the session's grains in a dockable tree, wrapping the session's tree model in a
 * FilteredTreeModel so only grains accepted by ProjectTreeFilter appear, with a toolbar and a
 * label reporting hidden library projects above it. Tree selection, focus and right-click all go
 * through updateActiveGrainsFromTree, which stores the visible selected grains, sorted by the
 * session's tree comparator, in m_ActiveGrains; the popup menu, the Enter key and getActiveProject
 * read from that shared object. When the "LinkWithEditor" preference is on, a change of active
 * editor view or active grains reselects those grains in the tree and scrolls to them.
 * SessionViewSessionHandler calls refresh on session changes, which reloads part of the model
 * while keeping expansion and selection. The constructor assigns every field before installing
 * listeners, because the callbacks use the tree, label and active grains.
 */
package valviza.commonkit.views;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import valviza.commonkit.controllers.ClipboardActions;
import valviza.commonkit.controllers.CollapseTreeAction;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.controllers.ProjectPrintAction;
import valviza.commonkit.controllers.SwitchFocusAction;
import valviza.commonkit.controllers.TogglePreferenceAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTreeModel;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.models.ActiveGrainChangedEvent;
import valviza.commonkit.views.models.ActiveGrainListener;
import valviza.commonkit.views.models.ActiveGrains;
import valviza.docking.DockableComponent;
import valviza.gpromskit.controllers.ToolsImportAction;
import valviza.grain.event.SessionListener;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.FilteredTreeModel;
import valviza.util.gui.PSEControlFactory;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.PSEToolBar;

/**
 * Session view component. Allows the user to browse the structure of the session
 * and of its constituent projects.
 */
public class SessionView extends ComponentView<Session> implements TreeSelectionListener
{
    static public final String RESOURCE_KEY = "treeview";

    /**
     * Resource key read by updateHiddenLabel; when it yields null or an empty string, a generated
     * count message is shown instead.
     */
    static private final String LIBRARY_PROJECTS_HIDDEN_TEXT_KEY = "libraryProjectsHiddenText";

    /**
     * Cut, copy, paste, delete and print actions bound to the tree while it has focus, and
     * returned by getActions.
     */
    private final Action m_TreeActions[];
    private final GrainTree m_Tree;
    private final JFrame m_Parent;
    private final PSEToolBar m_ToolBar;
    private final JLabel m_HiddenLabel;
    
    /**
     * Kept so detach can remove the same listener instance that installCoreListeners added to the
     * session.
     */
    private SessionListener m_SessionListener;

    /**
     * The list of one or more currently active grains in the tree.
     * This is updated by the tree selection listener and any
     * tree action that wishes to specifically modify this list.
     */
    private ActiveGrains m_ActiveGrains = new ActiveGrains();
    
    /**
     * Opens an editor when a grain that has one is double-clicked, and vetoes the expand or
     * collapse that the same double-click would otherwise cause. mousePressed sets m_VetoExpand,
     * the first tree-will-expand or tree-will-collapse callback consumes it, and mouseClicked
     * clears it whatever happened.
     */
    protected class SessionViewMouseAdapter extends MouseAdapter implements TreeWillExpandListener
    {
        private boolean m_VetoExpand = false;
        /**
         * Path under the most recent single left click, compared with the path of a following
         * multi-click so both clicks must hit the same row.
         */
        private WeakReference<TreePath> m_LastPathClicked;

        @Override
        public void mousePressed(MouseEvent evt)
        {
            // A plain right click syncs the active grains first, so the popup built by
            // getComponentPopupMenu reflects the row just clicked rather than a stale list.
            if(!evt.isConsumed() && evt.getComponent()==m_Tree && !evt.isShiftDown() && !evt.isControlDown())
            {
                if(SwingUtilities.isRightMouseButton(evt)) {
                    updateActiveGrainsFromTree();
                }
            }

            Grain grain = getGrainOnEditEvent(evt);
            // True only on the press that completes a double-click on an editable grain, so an
            // expansion toggle triggered by this press is refused.
            m_VetoExpand = (grain != null);

            super.mousePressed(evt);
        }

        @Override
        public void mouseClicked(MouseEvent evt)
        {
            // On the click event of that double-click, the editor is opened and the event consumed
            // so later listeners ignore it.
            Grain grain = getGrainOnEditEvent(evt);
            if (grain != null) {
                updateActiveGrainsFromTree();
                ServiceLocator.get(GrainViewManager.class).showView(grain);
                evt.consume();
            }

            // Cleared on every click so a veto that no expansion consumed cannot block a later,
            // unrelated expand or collapse.
            m_VetoExpand = false;

            super.mouseClicked(evt);
        }

        /**
         * Returns a grain only for an unconsumed left-button event with a click count above one
         * landing on the same path as the preceding single click, and only if that grain has an
         * editor; otherwise null. Example: a single click on row A records A; a double-click on A
         * returns A's grain, while one on row B returns null. A single click also refreshes
         * m_LastPathClicked, in both mousePressed and mouseClicked.
         */
        private Grain getGrainOnEditEvent(MouseEvent evt)
        {
            if(!evt.isConsumed() && SwingUtilities.isLeftMouseButton(evt)) {

                if(evt.getClickCount() == 1) {
                    m_LastPathClicked = new WeakReference<TreePath>(m_Tree.getPathForLocation(evt.getX(), evt.getY()));
                } else {
                    TreePath clicked = m_Tree.getPathForLocation(evt.getX(), evt.getY());
                    TreePath last = m_LastPathClicked.get();

                    // getPathForLocation yields null when the click falls outside every row, which
                    // leaves the result null.
                    if(clicked!=null && last!=null && clicked.equals(last)) {
                        Grain grain = getGrainTreeModel().getGrainFromPath(clicked);
                        if(grain != null && grain.hasEditor()) {
                            return grain;
                        }
                    }
                }
            }

            return null;
        }

        // TreeWillExpandListener

        @Override
        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
        {
            // Throwing the exception stops this collapse; the flag is cleared first so only one
            // toggle is blocked.
            if(m_VetoExpand) {
                m_VetoExpand = false;
                throw new ExpandVetoException(event);
            }
        }

        @Override
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
        {
            // Same single-use veto as treeWillCollapse, applied to expansion.
            if(m_VetoExpand) {
                m_VetoExpand = false;
                throw new ExpandVetoException(event);
            }
        }
    }

    /**
     * Transfer handler whose drop side comes from FileDropHandler; dragging exports a selected
     * grain.
     */
    protected class DnDHandler extends FileDropHandler
    {
        public DnDHandler(ToolsImportAction toolsImportAction, ProjectBackgroundOpenOperation projectOpenOperation, Session session)
        {
            super(toolsImportAction, projectOpenOperation, session);
        }

        @Override
        protected Transferable createTransferable(JComponent c)
        {
            // Only a single selected grain can be dragged, and the grain object itself is cast to
            // Transferable; with none or several selected, null means no drag starts.
            List<Grain> selGrains = getSelectedGrains();
            if(selGrains.size()==1)
                return (Transferable) selGrains.get(0);

            return null;
        }

        @Override
        public int getSourceActions(JComponent c)
        {
            return COPY;
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport support)
        {
            boolean result = super.canImport(support);
            // Keeps the superclass's accept decision but hides the drop-location highlight on the
            // tree during a drop.
            if(support.isDrop()) {
                support.setShowDropLocation(false);
            }
            return result;
        }
    }

    /**
     * Tree whose context menu is rebuilt on each request from the first active grain's class, with
     * docking commands appended.
     */
    private class SessionTree extends GrainTree
    {
        public SessionTree(FilteredTreeModel model)
        {
            super(model);
        }

        @Override
        public JPopupMenu getComponentPopupMenu()
        {
            JPopupMenu menu = null;
            // Brings this view's dockable into focus before the menu is built.
            DockableComponent.fireFocus(getDockable());

            Grain g = m_ActiveGrains.first();

            // With no active grain, the generic window menu is shown instead of a grain menu.
            if(g==null)
                return PopupProviderPanel.getWindowPopupMenu();


            String classKey = PSEResource.getInstance().getKeyFor(g.getClass());

            // Menu comes from a resource named by the grain class's key plus ".Action"; a null
            // result means no popup at all.
            menu = PSEControlFactory.createPopupMenu(classKey + "." + "Action");
            if(menu==null)
                return null;

            int index;
            // Scans backwards for the last separator; index stays -1 when the menu has none.
            for(index = menu.getComponentCount()-1; index!=-1; index--) {
                if(menu.getComponent(index) instanceof JSeparator)
                    break;
            }

            ActionRegister reg = ServiceLocator.get(ActionRegister.class);
            JMenuItem dockAction = new JMenuItem(reg.get("windowDocked"));
            JMenuItem floatAction = new JMenuItem(reg.get("windowFloating"));
            JMenuItem detachAction = new JMenuItem(reg.get("windowDetached"));
            JMenuItem maxAction = new JMenuItem(reg.get("maximiseWindow"));

            // Without a separator the window commands are appended at the end; otherwise they are
            // inserted at the last separator's position, ahead of the final group. Example: [Cut,
            // Copy, Sep, Props] gives index 2 and becomes [Cut, Copy, Sep, Dock, Float, Detach,
            // Sep, Props].
            if(index==-1) {
                // Maximise is only offered while the view is detached.
                if (getDockable().getState() == DockableComponent.STATE_DETACHED) {
                    menu.addSeparator();
                    menu.add(maxAction);
                }
                menu.addSeparator();
                menu.add(dockAction);
                menu.add(floatAction);
                menu.add(detachAction);
            } else {
                if (getDockable().getState() == DockableComponent.STATE_DETACHED) {
                    menu.add(new JPopupMenu.Separator(), index++);
                    menu.add(maxAction, index++);
                }
                menu.add(new JPopupMenu.Separator(), index++);
                menu.add(dockAction, index++);
                menu.add(floatAction, index++);
                menu.add(detachAction, index++);
            }

            return menu;
        }
    }
    
    /**
     * Makes the selection model recompute its row mapping, for package code that changes rows
     * without a selection event.
     */
    void resetRowSelection() {
    	getTree().getSelectionModel().resetRowSelection();
    }

    /**
     * True when GrainViewManager reports this instance as the active view;
     * SessionViewSessionHandler uses it after a rename.
     */
    boolean isActiveView() {
    	return ServiceLocator.get(GrainViewManager.class).getActiveView() == this;
    }
    
    /**
     * Enter opens an editor for the first grain in the shared ActiveGrains rather than reading the
     * tree selection; the event is not consumed.
     */
    @VisibleForTesting
    static class SessionTreeKeyAdapter extends KeyAdapter {
        private final ActiveGrains m_ActiveGrains;

        /**
         *
         * @param activeGrains lifecycle is NOT managed by this class
         */
        public SessionTreeKeyAdapter(ActiveGrains activeGrains) {
            m_ActiveGrains = Preconditions.checkNotNull(activeGrains);
        }

        @Override
        public void keyPressed(KeyEvent evt)
        {
            if(evt.getKeyCode() == KeyEvent.VK_ENTER ) {
                Grain firstSelectedGrain = m_ActiveGrains.first();
                if(firstSelectedGrain != null) {
                    ServiceLocator.get(GrainViewManager.class).showView(firstSelectedGrain);
                }
            }
        }
    }

    public SessionView(Session session, JFrame parent, ToolsImportAction toolsImportAction)
    {
        super(session);
        
        m_Parent = parent;

        // The tree sees only nodes for which ProjectTreeFilter.isShown returns true; the
        // unfiltered session model stays reachable through getDataModel.
        final FilteredTreeModel filteredTreeModel = new FilteredTreeModel(session.getTreeModel(), new FilteredTreeModel.ModelFilter() {
            @Override
            public boolean isShown(Object node)
            {
                return ProjectTreeFilter.isShown((Grain)node);
            }
        });
        m_Tree = new SessionTree(filteredTreeModel);
        // Expanding the root before hiding it makes its children appear as the top-level rows.
        m_Tree.expandRow(0);
        m_Tree.setRootVisible(false);
        m_Tree.setShowsRootHandles(true);

        // Allow any number or combination of project and grain lines
        // to be selected in the tree.
        m_Tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        m_Tree.setEditable(true);

        m_Tree.setDragEnabled(true);
        // Drops are handled with an import action and a new background project-open operation
        // bound to this session.
        m_Tree.setTransferHandler(new DnDHandler(toolsImportAction, new ProjectBackgroundOpenOperation(), session));

        // Don't allow tree to autoscroll on its own account.
        m_Tree.setAutoscrolls(false);

        // The label starts with no text; updateHiddenLabel fills it on the first top-level insert
        // or removal or on a visibility preference change.
        m_HiddenLabel = createHiddenLabel();

        updateHiddenLabelUponProjectChanges();

        JPanel scrollingPanel = new ScrollableBorderedPanel(m_Tree);
        scrollingPanel.add(m_HiddenLabel, BorderLayout.NORTH);
        
        JScrollPane scroll = new JScrollPane(scrollingPanel);
        // Viewport painted in the tree's background so the area below the last row matches the
        // tree.
        scroll.getViewport().setBackground(m_Tree.getBackground());

        JPanel componentViewContainer = new JPanel(new BorderLayout());
        componentViewContainer.add(scroll);
        // The tree is the view's main component while the container with scroll pane and toolbar
        // is what gets docked.
        setBareComponent(DockableComponent.STATE_DOCKED, m_Tree, componentViewContainer);

        m_TreeActions = new Action[] { ClipboardActions.getInstance().getCutAction(),
                                       ClipboardActions.getInstance().getCopyAction(),
                                       ClipboardActions.getInstance().getPasteAction(),
                                       ClipboardActions.getInstance().getDeleteAction(),
                                       ProjectPrintAction.getInstance() };

        // Focus-switch action fires while the tree or any component inside it has focus; the tree
        // actions below fire only when the tree itself has focus.
        PSESwingUtilities.installInputAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, m_Tree, SwitchFocusAction.getInstance());

        for(Action action : m_TreeActions)
            PSESwingUtilities.installInputAction(JComponent.WHEN_FOCUSED, m_Tree, action);

        // Toggle for showing libraries (inverse of "libraryProject.showInSession"), toggle for
        // "LinkWithEditor" and a collapse action, registered globally before the toolbar is built
        // from its resource.
        ServiceLocator.get(ActionRegister.class).addActions(
                new Action[] {
                        TogglePreferenceAction.createInverseAction("viewHideLibraries", "libraryProject.showInSession"),
                        new TogglePreferenceAction("viewLinkEditor", "LinkWithEditor"),
                        new CollapseTreeAction(this)
                } );

        m_ToolBar = createToolbar();
        componentViewContainer.add(m_ToolBar, BorderLayout.NORTH);
        
        // Installed last so no callback can run before every field it reads has been assigned.
        installCoreListeners();
        installTreeListeners();
    }


	/*************
	 * Listeners *
	 *************
	 */

	private void installCoreListeners()
	{
        m_SessionListener = new SessionViewSessionHandler(this);
		getModel().addSessionListener(m_SessionListener);
        
        // When another view becomes active, the grains it shows are selected in the tree if
        // linking is on; a null change or view is ignored.
        ServiceLocator.get(GrainViewManager.class).addActiveViewListener(new ActiveViewListener() {
            public void activeViewChanged(ActiveViewChangedEvent e) {
                    GrainViewManager.ViewChangeInfo info = e.getNewActiveView();
                    if (info == null || info.view == null)
                            return;
                
                    List<? extends Grain> viewedGrains = info.view.getViewedGrains();
                    selectActiveGrainsIfLinking(viewedGrains);
            }
        });
        
        // Follows active-grain changes made elsewhere, but only when the active view shows the
        // first grain.
        m_ActiveGrains.addActiveGrainListener(new ActiveGrainListener() {
            public void activeGrainChanged(ActiveGrainChangedEvent e) {
                List<Grain> activeGrains = e.getNewActiveGrains();
                // Don't want to mess up the selection if there's a currently active grain in an editor, not showing any contents
                // for example a profile document.
                if (activeGrains.size() > 0 && isViewed(activeGrains.get(0)))
                    selectActiveGrainsIfLinking(e.getNewActiveGrains());
            }

            // False when this session view is itself active or no view is active, so selections
            // made here do not loop back into reselecting the tree.
            private boolean isViewed(Grain grain) {
                GrainView<?> activeView = ServiceLocator.get(GrainViewManager.class).getActiveView();
                if (activeView != null && activeView != SessionView.this) {
                    Set<Grain> viewedGrains = Sets.newHashSet(activeView.getViewedGrains());
                    return viewedGrains.contains(grain);
                } else
                    return false;
            }
        });
        
        UserPreferencesLocator.get().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String prop = evt.getPropertyName();
                // Turning linking on resyncs the tree with the current active grains at once.
                if ("LinkWithEditor".equals(prop))
                    selectActiveGrainsIfLinking(m_ActiveGrains.getGrainList());
                else if (prop.equals("libraryProject.showInSession") || prop.endsWith(".showInProjectTree")) {
                	// These preferences change what the filter shows, so the whole session is
                	// reloaded and the hidden-project count recomputed.
                	refresh();
                    updateHiddenLabel();
                }
            }
        });
	}
	
    private void installTreeListeners()
    {
        // This view implements TreeSelectionListener; valueChanged keeps the active grains in step
        // with the selection.
        m_Tree.addTreeSelectionListener(this);

        m_Tree.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e)
            {
                // Regaining focus resyncs the active grains, since another view may have changed
                // what is active.
                updateActiveGrainsFromTree();
                // Causes the highlighting of the currently active grain
                // to be turned on or off.
                m_Tree.repaint();
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                m_Tree.repaint();
            }
        });

        m_Tree.addKeyListener(new SessionTreeKeyAdapter(m_ActiveGrains));

        // One adapter serves both listener roles because the mouse handler and the expand veto
        // share m_VetoExpand.
        SessionViewMouseAdapter mouseAdapter = new SessionViewMouseAdapter();
        m_Tree.addTreeWillExpandListener(mouseAdapter);
        m_Tree.addMouseListener(mouseAdapter);
    }


	/**********************
	 * Modifying the View *
	 **********************
	 */

    public void closeProjectAndViews(Project project)
    {
        // Editors for the project are closed before the project is closed and removed from the
        // session.
        ServiceLocator.get(GrainViewManager.class).closeAllViews(project);
        project.close();
        getModel().remove(project);
    }

    private PSEToolBar createToolbar()
    {
        PSEToolBar toolBar = PSEToolBar.createFromResource("sessionViewToolbar");
        toolBar.setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));
        return toolBar;
    }
    
    private JLabel createHiddenLabel()
    {
        JLabel result = new JLabel();
        result.setOpaque(true);
        result.setForeground(Color.GRAY);

        Font font = result.getFont();
        font = font.deriveFont(Font.ITALIC);
        font = font.deriveFont(11f);
        result.setFont(font);

        return result;
    }
    
    private void updateHiddenLabelUponProjectChanges()
    {
        // Listens to the unfiltered session model, so hidden library projects still trigger an
        // update.
        getModel().getTreeModel().addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeStructureChanged(TreeModelEvent e)
            {}

            @Override
            public void treeNodesChanged(TreeModelEvent e)
            {}

            @Override
            public void treeNodesRemoved(TreeModelEvent e)
            {
                updateIfProjectsAddedOrRemoved(e);
            }

            @Override
            public void treeNodesInserted(TreeModelEvent e)
            {
                updateIfProjectsAddedOrRemoved(e);
            }
            
            private void updateIfProjectsAddedOrRemoved(TreeModelEvent e)
            {
                // A path of length one means the event's parent is the session root, so the
                // inserted or removed children are projects; deeper changes are ignored.
                if(e.getTreePath().getPathCount()==1)
                    updateHiddenLabel();
            }
        });
    }
    
    private void updateHiddenLabel()
    {
        String text = "";

        int count = getModel().getNumberOfLibraryProjects();
        // Text appears only when library projects exist and are hidden. Example: 3 hidden gives "3
        // library projects hidden", 1 gives "1 library project hidden"; with libraries shown or
        // none present the text is empty.
        if(count!=0 && !isShowingLibraries()) {
            String prefText = PSEResource.INSTANCE.getString(LIBRARY_PROJECTS_HIDDEN_TEXT_KEY);
            if (prefText == null || prefText.isEmpty())
                text = "" + count + " library project" + (count == 1 ? "" : "s") + " hidden";
            else
                text = prefText;
        }

        // Padding only when there is text, so an empty label takes no visible space above the
        // tree.
        m_HiddenLabel.setBorder(text.isEmpty() ? BorderFactory.createEmptyBorder()
                                               : BorderFactory.createEmptyBorder(4, 6, 2, 6));

        // Background copied from the tree on each update so the label blends into the tree area.
        m_HiddenLabel.setBackground(m_Tree.getBackground());
        m_HiddenLabel.setText(text);
    }
    
    public GrainTree getTree()
    {
        return m_Tree;
    }

    @Override
    public Action[] getActions()
    {
        return m_TreeActions;
    }

	/**
	 *
	 * Make sure the node for the specified grain is visible in tree
	 *
	 * @param g
	 */
	public void expandSelectAndScrollGrain(Grain g) throws NullPointerException {
		if (g == null) throw new NullPointerException();
		// Wraps the grain in a one-element array so the multi-grain path does the work.
		Grain[] auxGrainArray = new Grain[1];
		auxGrainArray[0] = g;
		expandSelectAndScrollGrains(auxGrainArray);
	}

	/**
	 *
	 * Make sure the nodes for the specified grains are visible in the tree.
	 *
	 * @param expandedSelectedScrolledGrains
	 */
    public void expandSelectAndScrollGrains(final Grain[] expandedSelectedScrolledGrains) {
        // Null and empty arrays are rejected on the caller's thread, before the work is deferred.
        if(expandedSelectedScrolledGrains==null)
            throw new NullPointerException();

        if(expandedSelectedScrolledGrains.length==0)
            throw new IllegalArgumentException();

	    // Always deferred with invokeLater, even on the event thread, so it runs after events
	    // already queued, such as a pending model reload.
	    SwingUtilities.invokeLater(new Runnable() {

		    @Override
		    public void run() {
				GrainTree tree = m_Tree;
				// Paths are built against the unfiltered model, since the filtered tree model is
				// unwrapped here.
				DefaultTreeModel treeModel = (DefaultTreeModel) ((FilteredTreeModel) tree.getModel()).getDataModel();


			    List<TreePath> treePaths = new ArrayList<>();
			    for(Grain grain : expandedSelectedScrolledGrains) {
				    treePaths.add(new TreePath(treeModel.getPathToRoot(grain)));
			    }

			   for(TreePath path : treePaths) {
				   // Only the parent is expanded, which makes the node's row visible without
				   // opening the node itself.
				   tree.expandPath(path.getParentPath());
			   }

			   tree.setSelectionPaths(treePaths.toArray(new TreePath[treePaths.size()]) );
			   // Scrolls to the first grain given; the others are selected but may be off-screen.
			   tree.scrollPathToVisible(treePaths.get(0));
		}
	});
	}

    /**
     * Unlike expandSelectAndScrollGrains, null is ignored, the node itself is expanded, nothing is
     * scrolled, and the work is deferred only when off the event thread.
     */
    public void expandAndSelectGrain(final Grain g)
    {
        if(g==null)
            return;

        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
            @Override
            public void run()
            {
                DefaultTreeModel tm = (DefaultTreeModel) ((FilteredTreeModel)m_Tree.getModel()).getDataModel();
                TreePath path = new TreePath(tm.getPathToRoot(g));
                m_Tree.expandPath(path);
                m_Tree.setSelectionPath(path);
            }
        });
        
    }
    
    public TreePath[] getExpandedPaths(Grain g)
    {
        return m_Tree.getExpandedPaths(g);
    }
    
    /**
     * Blocks the caller until every path has been expanded on the event thread.
     */
    public void expandPaths(final TreePath paths[])
    {
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
            @Override
            public void run()
            {
                for(TreePath path : paths)
                    m_Tree.expandPath(path);
            }
        });
    }
    
    /**
     * Expands each direct child of g, making two levels below it visible.
     */
    public void expand(final Grain g)
    {
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
            @Override
            public void run() {
                GrainTreeModel tm = g.getTreeModel();
                Enumeration<Grain> i = g.children();
                while(i.hasMoreElements())
                    m_Tree.expandPath(tm.getPathToGrain(i.nextElement()));
            }
        });
    }
    
    /**
     * Modifies the the JTree that contains the grain,
     * preserving its expansion state and currently
     * selected nodes. NOT special cased for multiple
     * threads.
     */
    public void refresh(Grain g)
    {
        if(g==null)
            return;
                    
        // Expansion and selection are captured before the reload and put back after it.
        TreePath expandedPaths[] = getExpandedPaths(g);
        TreePath selections[] = m_Tree.getSelectionPaths();
        GrainTreeModel tm = g.getTreeModel();
        
        if(tm!=null) {
            tm.reload(g);
            expandPaths(expandedPaths);
            m_Tree.setSelectionPaths(selections);
        }

        // Active grains are resynced even when g has no tree model, so removed grains drop out.
        updateActiveGrainsFromTree();
    }
    
    public void refresh()
    {
        // Refreshes from the session registered with ServiceLocator, reloading the whole tree.
        refresh((Session)ServiceLocator.get(Session.class));
    }

    private void selectActiveGrainsIfLinking(List<? extends Grain> activeGrains) {
        // Skipped when linking is off, the list is empty, or the tree selection already equals the
        // list in the same order; getSelectedGrains sorts, so a differently ordered list still
        // reselects.
        if (isLinkWithEditor() && activeGrains.size() > 0 && !getSelectedGrains().equals(activeGrains)) {
            Grain grain = activeGrains.get(0);
            // A list starting with a Group leaves the tree selection unchanged.
            if (!(grain instanceof Group))
                expandSelectAndScrollGrains(activeGrains.toArray(new Grain[activeGrains.size()]));
        }
    }

    boolean isLinkWithEditor() {
        return UserPreferencesLocator.get().getBoolean("LinkWithEditor", false);
    }

    private boolean isShowingLibraries()
    {
        return UserPreferencesLocator.get().getBoolean("libraryProject.showInSession", false);
    }


    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        updateActiveGrainsFromTree();
    }



    public List<Grain> getSelectedGrains()
    {
        TreePath[] selectedPaths = m_Tree.getSelectionPaths();
        // JTree returns null, not an empty array, when nothing is selected.
        if (selectedPaths == null) /* May be empty */
            return new ArrayList<Grain>();
        
        ArrayList<Grain> grainList = new ArrayList<Grain>();
        GrainTreeModel tm = getGrainTreeModel();
        for (int index = 0; index != selectedPaths.length; index++) {
            // Stale paths and grains hidden by the filter or already detached from a tree model
            // are left out.
            if (PSESwingUtilities.isValidPath(tm, selectedPaths[index])) {
                Grain g = tm.getGrainFromPath(selectedPaths[index]);
                if(ProjectTreeFilter.isShown(g) && g.getTreeModel() != null)    // Need to check in tree model parents, in case view fails to be updated when closing a project.
                    grainList.add(g);
            }
        }

        // Sorted with the session's tree comparator, so first() and all consumers see a consistent
        // order.
        Collections.sort(grainList, ServiceLocator.get(Session.class).getTreeComparator());

        return grainList;
    }
    
    private GrainTreeModel getGrainTreeModel()
    {
        return (GrainTreeModel)((FilteredTreeModel)m_Tree.getModel()).getDataModel();
    }
    
    /**
     * Central point where tree selection becomes the shared active-grain list; every selection,
     * focus and right-click path ends here.
     */
    public void updateActiveGrainsFromTree() {
        m_ActiveGrains.setGrains(getSelectedGrains());
    }

    @Override
	protected DockableComponent createDockable(int state, JComponent comp)
	{
		// Docked window owned by the parent frame and allowed every docking state.
		DockableComponent dockable = new DockableComponent(getName(),
						   comp,
						   m_Parent,
						   DockableComponent.ALLOW_ALL,
						   state);

		return dockable;
	}

	public ActiveGrains getActiveGrains() {
		return m_ActiveGrains;
	}
	
	/**
	 * Project of the first active grain, or null when nothing is active.
	 */
	public Project getActiveProject() {
		Grain g = m_ActiveGrains.first();
		
		return g == null ? null : g.getProject();
	}
    
    @Override
    public void detach()
    {
        super.detach();
        // Removes the session listener that installCoreListeners added.
        getModel().removeSessionListener(m_SessionListener);
    }
    
}
