/*
 * Builds and runs the application's main window: a toolbar, a docking panel with a multi-mode
 * desktop, a status area, and a menu bar whose File menu carries a recently used project list. The
 * constructor registers services and actions and builds the menus; init(), which needs the
 * constructed frame, restores the bounds, docks the palette, project tree and search panel, and
 * installs global key and window listeners. Afterwards the frame acts as a listener that keeps the
 * title, the recent list, the View menu check marks and the registered actions in step with the
 * session, the active view and the active grain. When the session closes, it saves the docking bar
 * sizes and each tool window's state, then disposes itself.
 */
package valviza.commonkit.views;

import com.valviza.swing.help.Help;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.net.URL;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import valviza.commonkit.ProjectKit;
import valviza.commonkit.ProjectKitProvider;
import valviza.commonkit.controllers.EditRedoAction;
import valviza.commonkit.controllers.EditUndoAction;
import valviza.commonkit.controllers.EntityEditAction;
import valviza.commonkit.controllers.EntityPrintAction;
import valviza.commonkit.controllers.EntityPropertiesAction;
import valviza.commonkit.controllers.HelpAboutAction;
import valviza.commonkit.controllers.HelpContentsAction;
import valviza.commonkit.controllers.HelpReportBugAction;
import valviza.commonkit.controllers.PageSetupAction;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.controllers.ProjectCloseAction;
import valviza.commonkit.controllers.ProjectCloseAllAction;
import valviza.commonkit.controllers.ProjectExitAction;
import valviza.commonkit.controllers.ProjectNewAction;
import valviza.commonkit.controllers.ProjectOpenAction;
import valviza.commonkit.controllers.ProjectOpenExampleAction;
import valviza.commonkit.controllers.ProjectPrintAction;
import valviza.commonkit.controllers.ProjectRevertAction;
import valviza.commonkit.controllers.ProjectSaveAction;
import valviza.commonkit.controllers.ProjectSaveAllAction;
import valviza.commonkit.controllers.ProjectSaveAsAction;
import valviza.commonkit.controllers.SimpleHTMLDialogAction;
import valviza.commonkit.controllers.SwitchFocusAction;
import valviza.commonkit.controllers.SwitchWindowAction;
import valviza.commonkit.controllers.ViewEmptyGroupsAction;
import valviza.commonkit.controllers.ViewPreferencesAction;
import valviza.commonkit.controllers.WorkspaceSwitchAction;
import valviza.commonkit.diff.actions.DiffAction;
import valviza.commonkit.models.AbstractProject;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectWhitelist;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.models.ActiveGrainChangedEvent;
import valviza.commonkit.views.models.ActiveGrainListener;
import valviza.commonkit.views.models.ActiveGrains;
import valviza.docking.DockableComponent;
import valviza.docking.DockingBar;
import valviza.docking.DockingBarFactory;
import valviza.docking.DockingDesktop;
import valviza.docking.DockingPanel;
import valviza.docking.MultiModeDesktop;
import valviza.docking.TabbedDockingBar;
import valviza.eggs.HelpCostasAction;
import valviza.gpromskit.controllers.EntityCheckSyntaxAction;
import valviza.gpromskit.controllers.OpenCloseLibrariesAction;
import valviza.gpromskit.controllers.ToolsImportAction;
import valviza.gpromskit.util.ProductFileTypeFilterBuilder;
import valviza.gpromskit.views.palette.PaletteView;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;
import valviza.grain.event.SessionListener;
import valviza.grain.event.SessionRecentProjectsEvent;
import valviza.importers.IImporter;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.IUserPreferencesManager;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.IUndocumentedOptions;
import valviza.util.InstanceList;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.authorization.IAuthorizationService;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.ActionUtilities;
import valviza.util.gui.CommonIcons;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEFileTypeFilter;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.PSEToolBar;
import valviza.util.gui.StatusPanel;

/**
 * The frame is registered with the session, the desktop, each tool window, the active-grain model
 * and the view manager, so most of its behaviour runs in the callbacks below rather than in direct
 * calls.
 */
public final class GmbFrame extends AbstractMainFrame implements PropertyChangeListener,
        VetoableChangeListener, SessionListener, ActiveGrainListener, ActiveViewListener
{

    /**
     * Keys for menus and items in the managed menu bar and in resources; FILE_MENU locates the
     * menu that holds the recent list, and the VIEW_* keys set up both the show actions and the
     * View menu items that track them.
     */
    public final static String FILE_MENU = "file";
    public final static String WINDOW_MENU = "window";
    public final static String VIEW_MENU = "view";
    public final static String VIEW_PROJECT_ITEM = "viewProject";
    public final static String SDI_ITEM = "viewProject";
    public final static String MDI_ITEM = "viewProject";
    public final static String VIEW_RETRIEVER = "viewRetriever";
    public final static String VIEW_PALETTE = "viewPalette";

    /**
     * Prefix under which the frame state persister stores this window's bounds.
     */
    private final static String FRAME_PREFERENCE_PREFIX = "MainFrame";  // Top-level frame only
    /**
     * Full keys are this prefix, a dot and a side name, e.g. "MainFrame.DockingBar.West"; the bar
     * factory reads them and saveBarSize writes them.
     */
    private final static String DOCKING_BAR_PREFERENCE_PREFIX = "MainFrame.DockingBar";     // Note: No trailing "."
    private final static String HELP_FUNCTIONS = "helpFunctions";

    /**
     * Feature that enables the debug menu
     */
    public final static String DEBUG_MENU_FEATURE = "gMDB_Debug";

    //--- Members ------------------------------------------------------------

    private String m_Title;
    /**
     * Last workspace title reported by the session; while it is null the frame title leaves out
     * the workspace part.
     */
    private String m_WorkspaceTitle;
    private GmbDockingPanel m_DockingPanel;
    private MultiModeDesktop m_Desktop;
    private PSEToolBar m_ToolBar;
    private StatusPanel m_StatusArea;
    private ProjectKit m_CurrentProjectKit = null;
    /**
     * Set by createMenubar before any recent entry is added, so updateProjectMenu can tell the
     * File menu's own items from the recent entries it manages.
     */
    private int m_ProjectMenuItemCount;  // count of items before MRU list

    // Tool windows
    private static final String VIEW_TREE = "viewProject";
    /**
     * Pixels left free on each side of the screen for the default frame size; a 1920x1080 screen
     * gives a 1720x880 frame.
     */
    private static final int INSET = 100;
    /**
     * Sorted by the dockables' names through the comparator, so vetoableChange saves tool states
     * in name order; two dockables that compare equal would share one entry.
     */
    private Map<DockableComponent,ToolWindowInfo> m_ToolWindows =
            new TreeMap<DockableComponent,ToolWindowInfo>(new DockableComponent.DockableNameComparator());

    private RetrieverHolder m_RetrieverPanelHolder;
    private PaletteView m_ModelPalette;
    /**
     * Restored and then made to listen in init, after the frame and its contents exist.
     */
    private final FrameStatePersister m_FrameStatePersister
        = new FrameStatePersister(FRAME_PREFERENCE_PREFIX, this); // Top-level frame only

    /**
     * Importers are listed by the "importers" resource array; this one instance is shared by the
     * session view, the drop handler and the action register.
     */
    private final ToolsImportAction m_ToolsImportAction = new ToolsImportAction(
            InstanceList.getInstances(IImporter.class, PSEResource.INSTANCE.getStringArray("importers")));

    /**
     * Docking panel whose default bar is the south one
     * and whose desktop is a MultiModeDesktop.
     */
    private static class GmbDockingPanel extends DockingPanel
    {
        /**
         * Passing the factory makes every bar of this panel a TabbedDockingBar sized from
         * preferences, or no bar at all on the north side.
         */
        GmbDockingPanel() {
            super(new GmbDockingBarFactory());
        }

        @Override
        protected DockingBar getDefaultBar() {
            return getDockingBar(DockingPanel.SOUTH);  // south
        }

        @Override
        protected DockingDesktop createDesktop() {
            return new MultiModeDesktop(this);  // MDI
        }

        /**
         * Called when the session closes; each side is saved under its own suffix, and a null or
         * empty bar is skipped, so its stored size is kept.
         */
        public void saveVisibleDockingBarStates() {
            saveBarSize("West", this.getDockingBar(DockingPanel.WEST));
            saveBarSize("East", this.getDockingBar(DockingPanel.EAST));
            saveBarSize("South", this.getDockingBar(DockingPanel.SOUTH));
            saveBarSize("North", this.getDockingBar(DockingPanel.NORTH));
        }

        private void saveBarSize(String suffix, DockingBar bar) {
            if (bar == null || bar.isEmpty()) return;

            IUserPreferences prefs = UserPreferencesLocator.get();
            String key = DOCKING_BAR_PREFERENCE_PREFIX + "." + suffix;
            int value;
            // North and south bars lie along the frame, so their thickness is the height; east and
            // west bars use the width. The test works on the key: "...South" and "...North" end in
            // "th", "...West" and "...East" do not.
            if (isNorthOrSouth(key)) {
                value = bar.getHeight();
            } else {
                value = bar.getWidth();
            }
            prefs.putInteger(key, value);
        }

        private static boolean isNorthOrSouth(String key) {
            return key.endsWith("th");
        }
    }

    /**
     * The third argument is the bar's starting thickness from preferences; north gets no bar, and
     * any other direction value throws.
     */
    private static class GmbDockingBarFactory implements DockingBarFactory {
        @Override
        public DockingBar createDockingBar(DockingPanel panel, int dir)
        {
            switch (dir)
            {
                case DockingPanel.SOUTH:  // south
                    return new TabbedDockingBar(panel, dir, getInitialSize("South"), 50);

                case DockingPanel.NORTH:  // north
                    return null;

                case DockingPanel.WEST:  // west
                    return new TabbedDockingBar(panel, dir, getInitialSize("West"), 80);

                case DockingPanel.EAST:  // east
                    return new TabbedDockingBar(panel, dir, getInitialSize("East"), 80);

                default:
                    throw new IllegalArgumentException("Invalid direction");
            }
        }

        /**
         * Uses 260 when no size is stored; a stored 0 or negative value is raised to 1.
         */
        private int getInitialSize(String preferenceSuffix) {
            final int fallback = 260;
            int size = UserPreferencesLocator.get().getInteger(
                    DOCKING_BAR_PREFERENCE_PREFIX + "." + preferenceSuffix, fallback);
            return Math.max(1, size);   // At least 1
        }
    }

    /**
     * Pairs a tool window's preference prefix with the View menu item that shows its visibility;
     * the item may be null.
     */
    private static class ToolWindowInfo
    {
        public ToolWindowInfo(String p, JMenuItem item)
        {
            prefix = p;
            viewItem = item;
        }
        public String prefix;
        public JMenuItem viewItem;
    }

    /**
     * Constructor - create the GMB frame
     * @param prefsManager user preferences manager
     * @param session session grain
     * @param title top-level title
     */
    public GmbFrame(IUserPreferencesManager prefsManager, Session session, String title) {
        // The session view must be registered first, because m_Desktop.init below fetches its tree
        // from the service locator.
        ServiceLocator.register(SessionView.class,
                                new SessionView(session, this, m_ToolsImportAction));

        // Request the debug menu feature only with the undocumented 'd' option
        // and when the debug menu class is available.
        if( ((IUndocumentedOptions) ServiceLocator.get(IUndocumentedOptions.class)).containsProperty("d")
                && Debug.isMenuClassAvailable() )
        {
            ((IAuthorizationService) ServiceLocator.get(IAuthorizationService.class))
                .requestFeature(DEBUG_MENU_FEATURE);
        }
        // activeViewChanged then swaps the registered actions whenever another view becomes
        // active.
        ServiceLocator.get(GrainViewManager.class).addActiveViewListener(this);
        // Closing the window does not dispose it here; the frame disposes itself in vetoableChange
        // once the session is closing.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        m_DockingPanel = new GmbDockingPanel();
        m_Desktop = (MultiModeDesktop) m_DockingPanel.getDockingDesktop();
        // Each desktop title change rebuilds the frame title in propertyChange.
        m_Desktop.addPropertyChangeListener("desktopTitle", this);

        // createMenubar must run before m_Desktop.init, which looks up the window menu and the
        // SDI/MDI items on the installed bar.
        registerActions(prefsManager);
        createMenubar();
        // The desktop starts in MDI mode unless the "mdiEditing" preference says otherwise.
        final boolean mdi = UserPreferencesLocator.get().getBoolean("mdiEditing", true);

        m_Desktop.init(PSEResource.getInstance(),
                ServiceLocator.get(ActionRegister.class),
                getManagedMenuBar().getMenu("window"),
                getManagedMenuBar().getMenuItem("windowSdi"),
                getManagedMenuBar().getMenuItem("windowMdi"),
                mdi,
                ServiceLocator.get(SessionView.class).getTree());

        setTransferHandler(new FileDropHandler(m_ToolsImportAction,
                        new ProjectBackgroundOpenOperation(), session));

        // The SDI and MDI actions come from the desktop, so they can only be registered after its
        // init.
        ServiceLocator.get(ActionRegister.class)
                .addAction(m_Desktop.getSDIAction());
        ServiceLocator.get(ActionRegister.class)
                .addAction(m_Desktop.getMDIAction());

        getContentPane().setLayout(new BorderLayout());

        m_StatusArea = new StatusPanel();
        ServiceLocator.register(StatusPanel.class, m_StatusArea);

        // Disable F8 in docking panel
        final InputMap imap = m_DockingPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Plain F8 is bound to "none" inside the docking panel, so the panel's own bindings do not
        // act on it; Ctrl+F8 is handled by the key dispatcher that init installs.
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "none");

        m_ToolBar = PSEToolBar.createFromResource("toolbar");
        getContentPane().add(BorderLayout.NORTH, m_ToolBar);
        getContentPane().add(BorderLayout.CENTER, m_DockingPanel);

        getContentPane().add(BorderLayout.SOUTH, m_StatusArea);
        m_StatusArea.clear();

        m_Title = title;
        setTitle(m_Title);
        setIconImage(ImageCache.getImage("productIcon"));
        // Recent-list events and "numberOfMRUP" changes both rebuild the recent entries;
        // "workspaceTitle" changes rebuild the frame title.
        session.addSessionListener(this);
        session.addPropertyChangeListener("numberOfMRUP", this);
        session.addPropertyChangeListener("workspaceTitle", this);

        // Installed on the toolbar with WHEN_IN_FOCUSED_WINDOW, so the checker's key binding works
        // wherever the focus is inside this frame.
        final EntityCheckSyntaxAction synChecker = EntityCheckSyntaxAction.getComplementarySyntaxChecker();
        PSESwingUtilities.installInputAction(JComponent.WHEN_IN_FOCUSED_WINDOW, m_ToolBar, synChecker);

        // Hide accelerators in tool tips
        UIManager.put("ToolTip.hideAccelerator", Boolean.TRUE);
    }

    /**
     * Must follow the constructor, because it uses the docking panel, the menu bar and the
     * registered session view; the project tree is the dockable of the view that the view manager
     * holds for the session grain.
     */
    @Override
    public void init()
    {
        Session session = ServiceLocator.get(Session.class);
        GrainViewManager vgm = ServiceLocator.get(GrainViewManager.class);
        DockableComponent proj = ((ComponentView) vgm.getView((Grain) ServiceLocator.get(Session.class))).getDockable();

        // Default bounds start at (100, 100) with the inset screen size; restoreState uses them,
        // presumably when nothing is stored.
        Dimension size = getDefaultSize();
        Rectangle defaultBounds = new Rectangle(100, 100, size.width, size.height);

        // Restore state
        m_FrameStatePersister.restoreState(defaultBounds);
        m_FrameStatePersister.startListening();

        // The project tree is asked for a quarter of the default width and half its height, e.g.
        // 430x440 for a 1720x880 frame.
        Dimension projSize = new Dimension(size.width / 4, size.height / 2);
        proj.getComponent().setPreferredSize(projSize);

        m_ModelPalette = new PaletteView(ServiceLocator.get(GrainViewManager.class), this);
        session.addPropertyChangeListener("workspaceTitle", m_ModelPalette);
        // The palette and the project tree both go to the west bar, palette first.
        m_DockingPanel.addDockable(m_ModelPalette.getDockable(), DockingPanel.WEST);  // west
        m_DockingPanel.addDockable(proj, DockingPanel.WEST);  // west

        proj.setVisible(true);

        ActionUtilities.initFromResource(VIEW_PALETTE, m_ModelPalette.getDockable().getShowAction());
        ServiceLocator.get(ActionRegister.class)
                .addAction(m_ModelPalette.getDockable().getShowAction());


        ActionUtilities.initFromResource(VIEW_PROJECT_ITEM, proj.getShowAction());
        ServiceLocator.get(ActionRegister.class).addAction(proj.getShowAction());

        // More docking stuff to do after window fully created
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                removeComponentListener(this);
                JMenuItem item = getManagedMenuBar().getMenuItem(VIEW_PALETTE);
                installToolWindow("Palette", item, m_ModelPalette.getDockable());
                item = getManagedMenuBar().getMenuItem(VIEW_PROJECT_ITEM);
                installToolWindow("projectTitle", item, proj);
            }
        });

        // The search panel holder is created here, so getSearchReplacePanel is valid only after
        // init.
        m_RetrieverPanelHolder = new RetrieverHolder(this);
        DockableComponent dockable = m_RetrieverPanelHolder.getDockable();
        m_DockingPanel.addDockable(dockable, DockingPanel.SOUTH);  // south

        ActionUtilities.initFromResource(VIEW_RETRIEVER, dockable.getShowAction());
        ServiceLocator.get(ActionRegister.class).addAction(dockable.getShowAction());
        JMenuItem item = getManagedMenuBar().getMenuItem(VIEW_RETRIEVER);
        installToolWindow("Search", item, dockable);

        // Session closing arrives as a vetoable change; vetoableChange saves state and disposes
        // the frame.
        ServiceLocator.get(SessionView.class).getActiveGrains()
            .addActiveGrainListener(this);
        session.addVetoableChangeListener("sessionClosing", this);

        // Switch windows with Ctrl+F8 (Ctrl+Shift+F8 backwards)
        // Switch focus with Ctrl+F9
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
          addKeyEventDispatcher(new KeyEventDispatcher() {
            // Registered with the keyboard focus manager, this sees key events for every window of
            // the application. Only key presses with Ctrl held are taken; they are consumed and
            // return true, so no component receives them. Shift reverses the F8 direction, and F9
            // ignores Shift.
            @Override
            public boolean dispatchKeyEvent(KeyEvent evt) {
                if ((evt.getKeyCode() == KeyEvent.VK_F8 || evt.getKeyCode() == KeyEvent.VK_F9) &&
                    evt.getID() == KeyEvent.KEY_PRESSED &&
                    evt.isControlDown())
                {
                    evt.consume();  // Don't dispatch this event any further
                    if (evt.getKeyCode() == KeyEvent.VK_F8)
                        SwitchWindowAction.switchWindow(!evt.isShiftDown());
                    else
                        SwitchFocusAction.switchFocus();
                    return true;
                }
                else
                    return false;
            }
        });

        addWindowListener(new WindowAdapter()
        {
            // refresh system read only status of open projects when the window is activated
            @Override
            public void windowActivated(WindowEvent e)
            {
                // Each activation makes every open project recheck whether its files are read-only
                // on disk, so changes made while the window was in the background show up when it
                // returns.
                Enumeration<Grain> en =
                    ServiceLocator.get(Session.class).children();

                while (en.hasMoreElements()) {
                    Grain grain = en.nextElement();
                    if (grain instanceof AbstractProject) {
                        ((AbstractProject) grain).refreshSystemReadOnly();
                    }
                }
            }
        });
    }

    /**
     * Screen size minus INSET on each side; a screen smaller than 200 pixels in a dimension would
     * give a negative value there.
     */
    private Dimension getDefaultSize()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension(screenSize.width - INSET * 2,
                             screenSize.height - INSET * 2);
    }

    @Override
    public StatusPanel getStatusPanel()
    {
        return m_StatusArea;
    }

    @Override
    public DockingPanel getDockingPanel()
    {
        return m_DockingPanel;
    }

    @Override
    public RetrieverPanel getSearchReplacePanel()
    {
        // Valid only after init, which creates the holder.
        return m_RetrieverPanelHolder.getRetriever();
    }

    @Override
    public void showComponent(DockableComponent component)
    {
        m_Desktop.activate(component);
    }

    @Override
    public void removeComponent(DockableComponent component)
    {
        m_Desktop.deactivate(component);
    }

    /**
     * The tool is tracked for state saving, its saved state is loaded under the prefix, and its
     * visibility events keep the menu item's check mark in step; a null item only logs a warning.
     */
    @Override
    public void installToolWindow(String prefix, JMenuItem item, DockableComponent tool)
    {
        m_ToolWindows.put(tool, new ToolWindowInfo(prefix, item));
        tool.loadState(prefix);
        tool.addPropertyChangeListener("dockableVisibility", this);
        if (item == null) {
            Debug.warn("Tool window '" + prefix + "' has no associated menu item");
        } else {
            item.setSelected(tool.isVisible());
        }
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e)
    {

        // Both title events rebuild the title from the current desktop title. With title "App",
        // workspace "WS" and desktop title "Flow (Plant)", the frame shows "App - WS  |  Plant -
        // Flow"; with no desktop title it shows "App - WS".
        String property = e.getPropertyName();
        if (property.equals("desktopTitle") ||
            property.equals("workspaceTitle"))
        {
            if (property.equals("workspaceTitle")) {
                m_WorkspaceTitle = (String) e.getNewValue();
            }

            String displayerTitle = m_Desktop.getTitle();
            if (displayerTitle == null || displayerTitle.isEmpty()) {
                setTitle(m_WorkspaceTitle == null? m_Title:
                         m_Title + " - " + m_WorkspaceTitle);
            }
            else {
                displayerTitle = composeDisplayTitle(displayerTitle);
                setTitle(m_WorkspaceTitle == null? m_Title + "  |  " + displayerTitle:
                         m_Title + " - " + m_WorkspaceTitle + "  |  " + displayerTitle);
            }
        } else if (property.equals("numberOfMRUP")) {
            updateProjectMenu();
        } else if (property.equals("dockableVisibility")) {
            // The source is the tool window itself, because installToolWindow registered this
            // frame on each tool.
            DockableComponent comp = (DockableComponent)e.getSource();
            updateViewMenuItemToMatchToolWindowVisibility(comp);
        }
    }

    /**
     * A component that was never installed is reported as unexpected; a tool installed without a
     * menu item is left alone.
     */
    private void updateViewMenuItemToMatchToolWindowVisibility(DockableComponent comp)
    {
        ToolWindowInfo info = m_ToolWindows.get(comp);
        if (info == null) {
            Debug.unexpected();
        } else if (info.viewItem != null) {
            info.viewItem.setSelected(comp.isVisible());
        }
    }

    /**
     * Two runnables are queued in order; the event dispatch thread runs them first in, first out,
     * so the kit swap happens before the actions are told of the new selection.
     */
    @Override
    public void activeGrainChanged(ActiveGrainChangedEvent e)
    {
        // Update menus and toolbar later on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                Project p = ServiceLocator.get(SessionView.class)
                    .getActiveProject();
                // With no active project while the session still holds projects, the current kit
                // is kept; it is dropped only when the session is empty.
                if (p == null
                        && ServiceLocator.get(Session.class)
                            .getChildCount() != 0)
                {
                    return;
                }

                // No project and no kit: there is nothing to remove or add.
                if (p == null && m_CurrentProjectKit == null) {
                    return;
                }

                // The lookup also runs when p is null, but its result is then ignored and the kit
                // is cleared.
                ProjectKit kit =
                    ServiceLocator.get(ProjectKitProvider.class)
                        .getKitFor(p);
                if (p != null && kit == m_CurrentProjectKit) {
                    return;
                }

                // The old kit's actions, custom menus and toolbar controls are removed before the
                // new kit adds its own, so the two sets never overlap.
                ProjectKit oldProjectKit = m_CurrentProjectKit;
                if (p != null) {
                    m_CurrentProjectKit = kit;
                } else {
                    m_CurrentProjectKit = null;
                }

                ManagedMenuBar bar = getManagedMenuBar();
                if (oldProjectKit != null) {
                    ServiceLocator.get(ActionRegister.class)
                        .removeActions(oldProjectKit.getActions());
                    bar.removeCustomMenus();
                    m_ToolBar.removeCustomControls();
                }

                if (m_CurrentProjectKit != null) {
                    ServiceLocator.get(ActionRegister.class)
                        .addActions(m_CurrentProjectKit.getActions());
                    m_CurrentProjectKit.addMenus(bar);
                    m_CurrentProjectKit.addToolbarControls(m_ToolBar);
                }

                // Menus and toolbar controls were added or removed, so both components are laid
                // out and repainted.
                bar.revalidate();
                bar.repaint();
                m_ToolBar.revalidate();
                m_ToolBar.repaint();
            }
        });

        // Queued after the kit change, so the actions of the new kit hear of the selection too
        final ActiveGrainChangedEvent event = e;
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Every registered action that also listens for active grains receives the event,
                // including actions the new kit added moments before.
                ActionRegister register = ServiceLocator.get(ActionRegister.class);
                for (Object key : register.keys()) {
                    Action action = ((ActionRegister.ActionSelector) register.get((String) key)).getAction();
                    if (action instanceof ActiveGrainListener) {
                        ((ActiveGrainListener) action).activeGrainChanged(event);
                    }
                }
            }
        });
    }

    /**
     * No veto is ever raised; on "sessionClosing" the frame saves the bar sizes and each tool
     * window's state, and only then hands dispose to invokeLaterIfNotOnEdt.
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("sessionClosing")) {
            m_DockingPanel.saveVisibleDockingBarStates();
            for (Map.Entry<DockableComponent,ToolWindowInfo> entry : m_ToolWindows.entrySet()) {
                DockableComponent comp = entry.getKey();
                ToolWindowInfo info = entry.getValue();
                comp.saveState(info.prefix);
            }
            PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
            {
                @Override
                public void run()
                {
                    dispose();
                }
            });
        } else {
            Debug.warn("Unexpected vetoable property change: " + evt.getPropertyName());
        }
    }

    public void sessionGrainStructureChange(SessionGrainStructureEvent evt)
    {
        // do nothing here
    }

    public void sessionAllGrainStructureChange(SessionGrainStructureEvent evt)
    {
        // do nothing here
    }

    /**
     * The recent list changed, so the File menu entries are rebuilt, the same work as for a
     * "numberOfMRUP" change.
     */
    public void sessionRecentProjectListChange(SessionRecentProjectsEvent evt)
    {
        updateProjectMenu();
    }

    public void sessionStructureChangeFromGivenGrain(Grain g)
    {
        // do nothing here
    }

    public void sessionGrainRenamed(SessionGrainRenameEvent evt)
    {
        // do nothing here
    }

    /**
     * Recent entries sit just before the last of the File menu's own items, followed by a
     * separator. With 12 own items and 3 recent projects, the entries go to indexes 11 to 13, the
     * separator to 14, and the last own item moves to 15. The clearing loop removes index 11 four
     * times, which puts the menu back to its 12 own items.
     */
    public void updateProjectMenu()
    {
        URL[] recentProjectsList = ServiceLocator.get(Session.class)
            .getRecentProjects();
        JMenu menu = getManagedMenuBar().getMenu(FILE_MENU);

        // Clear old MRU entries
        while (menu.getMenuComponentCount() > m_ProjectMenuItemCount) {
            menu.remove(m_ProjectMenuItemCount - 1);
        }
        // New entries start just before the last of the File menu's own items.
        int pos = menu.getMenuComponentCount() - 1;

        // Insert updated list in menu bar.
        JMenuItem mi;
        String filePath;
        for (int i = 0; i < recentProjectsList.length; i++) {
            URL url = recentProjectsList[i];
            filePath = FileUtilities.getDecodedPathAsFile(url)
                .getAbsolutePath();
            // Entries are numbered from 1 in the order getRecentProjects returns them.
            mi = new MostRecentlyUsedMenuItem(filePath, i + 1, url);
            mi.setIcon(CommonIcons.NONE_ICON);

            // Set up the mnemonic for the first 10 projects
            if (i < 10) {
                if (i == 9)  // tenth item uses the second character of its label
                {
                    mi.setMnemonic(mi.getText().charAt(1));
                } else {
                    mi.setMnemonic(mi.getText().charAt(0));
                }

            }
            menu.add(mi, pos++);
        }

        // Add separator under recent projects
        if (recentProjectsList.length != 0) {
            menu.insertSeparator(pos);
        }
    }

    /**
     * The cast works because createMenubar installs a ManagedMenuBar; before that, getJMenuBar
     * returns null.
     */
    @Override
    public ManagedMenuBar getManagedMenuBar() {
        return (ManagedMenuBar) getJMenuBar();
    }

    /**
     * The bar is built from the "menubar" resource; the debug menu is added only when its feature
     * is authorized, which the constructor requests only with the 'd' option.
     */
    private void createMenubar()
    {
        ManagedMenuBar result = new ManagedMenuBar("menubar");

        // Create Debug menu as a top level menu
        IAuthorizationService authorizatoinService =
            (IAuthorizationService) ServiceLocator.get(IAuthorizationService.class);
        // Note: if we do not have the feature then we don't enable the debug menu.
        if( authorizatoinService.isFeatureAuthorized(DEBUG_MENU_FEATURE)){
            try{
                Class<?> clz = Debug.getDbgClass(false);
                if (clz != null) {
                    // The debug menu is created by reflection; any exception here only logs a
                    // warning, and the rest of the bar is still installed.
                    JMenu dbgMenu = JMenu.class.cast( clz.newInstance() );
                    if (dbgMenu != null) {
                        result.add(dbgMenu);
                        Debug.log("Enabled debugging menu");
                    }
                }
            }catch( Exception exc ){
                Debug.warn( "Failed to enable debugging commands" );
            }
        }

        // Counted before updateProjectMenu adds any recent entry, so this is the File menu's own
        // item count.
        m_ProjectMenuItemCount = result.getMenu(FILE_MENU).getMenuComponentCount();
        setJMenuBar(result);
        updateProjectMenu();
    }

    /**
     * Registers the frame-wide actions: some are new instances, others shared singletons from
     * their classes. The edit action is also registered under the "openTab" key, so both keys
     * reach the same instance.
     */
    private void registerActions(IUserPreferencesManager prefsManager)
    {
        // Projects and cases, protected or not; the open and example filters below use the same
        // four file types.
        final EnumSet<FileType> projectsAndCases = EnumSet.of(
                FileType.PROJECT, FileType.PROJECT_PROTECTED,
                FileType.CASE, FileType.CASE_PROTECTED);

        EntityEditAction editAction = new EntityEditAction();
        Action[] actions = {
            new ProjectNewAction(),
            new ProjectOpenAction(createProjectOpenFilters()),
            ProjectSaveAction.getInstance(),
            new ProjectSaveAllAction(),
            new ProjectSaveAsAction(new ProductFileTypeFilterBuilder(projectsAndCases, new ProjectWhitelist(PSEResource.getInstance()))),
            ProjectPrintAction.getInstance(),
            new EntityPrintAction(),
            ProjectCloseAction.getInstance(),
            new ProjectCloseAllAction(),
            new ProjectExitAction(),
            new PageSetupAction(),
            new ProjectRevertAction(),
            WorkspaceSwitchAction.getInstance(),
            new OpenCloseLibrariesAction(),
            new ProjectOpenExampleAction(createExampleOpenFilters()),
            editAction,
            new DiffAction(),
            DockableComponent.getDockAction(),
            DockableComponent.getFloatAction(),
            DockableComponent.getDetachAction(),
            DockableComponent.getMaximiseAction(),
            DockableComponent.getUnmaximiseAction(),
            new EntityPropertiesAction(),
            new ViewPreferencesAction(prefsManager),
            new ViewEmptyGroupsAction(),
            m_ToolsImportAction,
            new HelpAboutAction(),
            new HelpContentsAction(ServiceLocator.get(Help.class)),
            new SimpleHTMLDialogAction("helpFunctions"),
            new SimpleHTMLDialogAction("helpEditorShortcuts"),
            new HelpReportBugAction(),
            new HelpCostasAction(),
            new EditRedoAction(),
            new EditUndoAction(),
            SwitchWindowAction.getNextWindowAction(),
            SwitchWindowAction.getPreviousWindowAction(),
            SwitchFocusAction.getInstance()
        };
        ServiceLocator.get(ActionRegister.class).addActions(actions);

        ServiceLocator.get(ActionRegister.class).put("openTab",
                editAction);
    }

    /**
     * Filters for the Open dialog, built from the same types and whitelist as the Save As filters.
     */
    private List<PSEFileTypeFilter> createProjectOpenFilters()
    {
        final EnumSet<FileType> projectsAndCases = EnumSet.of(
                FileType.PROJECT, FileType.PROJECT_PROTECTED,
                FileType.CASE, FileType.CASE_PROTECTED);

        return new ProductFileTypeFilterBuilder(projectsAndCases, new ProjectWhitelist(PSEResource.getInstance())).buildOpenFilters();
    }

    /**
     * Same types and whitelist as the open filters, but built with the example-specific filter
     * list.
     */
    private List<PSEFileTypeFilter> createExampleOpenFilters()
    {
        final EnumSet<FileType> projectsAndCases = EnumSet.of(
                FileType.PROJECT, FileType.PROJECT_PROTECTED,
                FileType.CASE, FileType.CASE_PROTECTED);

        return new ProductFileTypeFilterBuilder(projectsAndCases, new ProjectWhitelist(PSEResource.getInstance())).buildOpenExampleFilters();
    }

    /**
     * Moves the registered actions from the old view to the new one: a tab index of -1 stands for
     * the whole view, and any other value for that tab only. The old actions are removed before
     * the new ones are added.
     */
    @Override
    public void activeViewChanged(ActiveViewChangedEvent e)
    {
        GrainViewManager.ViewChangeInfo oldInfo = e.getOldActiveView();
        GrainViewManager.ViewChangeInfo newInfo = e.getNewActiveView();
        assert (oldInfo != null && newInfo != null);

        GrainView<?> oldView = oldInfo.view;
        GrainView<?> newView = newInfo.view;
        if (oldView != null) {
            if (oldInfo.tabIndex == -1) {
                // No tab index - actions of the whole view
                ServiceLocator.get(ActionRegister.class)
                    .removeActions(oldView.getActions());
            } else {
                // Actions of the given tab
                ServiceLocator.get(ActionRegister.class)
                    .removeActions(oldView.getActions(oldInfo.tabIndex));
            }
        }

        if (newView != null) {
            if (newInfo.tabIndex == -1) {
                // No tab index - actions of the whole view
                ServiceLocator.get(ActionRegister.class)
                    .addActions(newView.getActions());
            } else {
                // Actions of the given tab
                ServiceLocator.get(ActionRegister.class)
                    .addActions(newView.getActions(newInfo.tabIndex));
            }
        }


        // Only entities and projects become the active grain; the event passes the same grain list
        // as old and new value.
        if (newView != null) {
            Grain g = newView.getModel();
            if (g instanceof Entity || g instanceof Project) {
                ActiveGrains active = ServiceLocator.get(SessionView.class).getActiveGrains();
                active.setGrain(g);
                // The view's actions, registered above, hear of its grain even when it was active already
                activeGrainChanged(new ActiveGrainChangedEvent(active, active.getGrainList(), active.getGrainList()));
            }
        }
    }

    /**
     * Turns 'Entity Name (Project Name)' into 'Project Name - Entity Name'.
     * 
     * Titles without a non-empty bracketed part are returned as they are.
     */
    private static String composeDisplayTitle(String entityTitle) {
        // Works from the last '(' and the last ')'. "Flow (Plant)" gives "Plant - Flow", "(Plant)"
        // gives "Plant", and "Flow ()" or "Flow" are returned unchanged; in "a (b) c" the trailing
        // " c" is dropped, giving "b - a".
        if (entityTitle == null) {
            return null;
        }

        // Look for ( ... )
        int openBracket = entityTitle.lastIndexOf('(');
        int closeBracket = entityTitle.lastIndexOf(')');
        if (openBracket < 0 ||
            closeBracket <= openBracket + 1) // Need at least one character
        {
            // Ill-formed - return as is
            return entityTitle;
        }

        String entityName = null;
        String projectName = null;
        // An opening bracket at index 0 means there is no entity part, so only the project name is
        // returned.
        if (openBracket > 0) {
            entityName = entityTitle.substring(0, openBracket).trim();
        }
        projectName = entityTitle.substring(openBracket + 1, closeBracket).trim();

        return (entityName != null ? projectName + " - " + entityName : projectName);
    }
}
