/*
 * Hosts a vertical split pane with a toolbar and scrollable palette on top and an HTML description
 * of the selected palette item below. When the view manager reports a new active view that
 * supports palettes, the view's class and its project's class are looked up in a map of registered
 * palette models, falling back to a default model. On a switch to a different model, a fresh
 * preferences handler supplies that model's display options. One selection listener, added to
 * every registered model, copies the selected item's description into the lower pane. Component
 * listeners keep the divider a fixed distance from the bottom and save that distance in user
 * preferences.
 */
package valviza.gpromskit.views.palette;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valviza.swing.MenuButton;
import com.valviza.swing.html.HTMLPaneBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import valviza.common.swing.palette.DisplayOptionsStore;
import valviza.common.swing.palette.JPalettePane;
import valviza.common.swing.palette.PaletteGroup;
import valviza.common.swing.palette.PaletteItem;
import valviza.common.swing.palette.PaletteModel;
import valviza.common.swing.palette.PaletteSelectionListener;
import valviza.common.swing.palette.PaletteSupportingView;
import valviza.commonkit.controllers.CollapseAllPaletteGroupsAction;
import valviza.commonkit.controllers.ExpandAllPaletteGroupsAction;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.ActiveViewChangedEvent;
import valviza.commonkit.views.ActiveViewListener;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.docking.DockableComponent;
import valviza.flowsheeting.palette.SessionPaletteModel;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.views.ModelEntityView;
import valviza.gpromskit.views.ProcessEntityView;
import valviza.gpromskit.views.TaskEntityView;
import valviza.schedule.palette.SchedulePaletteModel;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEToolBar;

/**
 * Frame that displays the property palette
 * <p>
 * The palette is switched depending on the selection in the main grainViewManager
 */

public class PaletteView extends JSplitPane implements PropertyChangeListener{
    public static final String TITLE = "Palette";

    /**
     * Preference key holding the divider's distance in pixels from the bottom edge of this split
     * pane.
     */
    private static final String DIVIDER_LOCATION_FROM_BOTTOM_PREFERENCE =
            "valviza.gpromskit.views.ModelPalette.DividerLocationFromBottom";
    //changes made to JSplitPane default resize behavior is because the JScrollPane used for
    //the description component was not constraining the minimum size to zero. Desired behavior
    //was to have component resize proportionally on resize, but keep the divider locaiton
    //constant relative to the bottom of the frame.


    private static final int DEFAULT_DIVIDER_LOCATION_FROM_BOTTOM = 150;
    /**
     * Besides limiting how far the divider can be dragged up, its height guards resizing: the
     * saved bottom distance is only reapplied while it leaves at least this much room for the top
     * component.
     */
    private static final Dimension TOP_COMPONENT_MINIMUM_SIZE = new Dimension(50, 50);
    // Top Component of Split Pane

    private final JPalettePane m_PalettePane;

    // Bottom Component of Split Pane
    private final JEditorPane m_Description = new HTMLPaneBuilder().build();
    /**
     * A single instance shared by all registered models, so registration can detect whether a
     * model already has it.
     */
    private PaletteSelectionListener m_SelectionListner = new PaletteViewSelectionHandler();
    private final DockableComponent m_Dockable;

    /**
     * Keyed on exact view and project classes; lookups use the runtime classes, so a subclass does
     * not match an entry for its parent class.
     */
    private Map<PaletteRequester, PaletteModel<?>> m_PaletteModels;
    /**
     * Replaced by the topology model during construction; the empty model applies only until then.
     */
    private PaletteModel<?> m_DefaultPaletteModel = JPalettePane.EMPTY_PALETTE_MODEL;

    /**
     * Read from preferences at start-up, rewritten whenever the description pane is resized after
     * its first layout.
     */
    private int m_DividerLocationFromBottom;

    /**
     * Rebuilt whenever a different model is shown or the workspace title changes.
     */
    private PalettePreferencesHandler m_PalettePreferencesHandler;

    /**
     * Order matters: the palette pane must exist before the toolbar actions bind to it, and the
     * models must be initialised before the default model is read for the preferences handler, or
     * the empty model would be used.
     */
    public PaletteView(GrainViewManager viewMgr, JFrame parent) {
        super(JSplitPane.VERTICAL_SPLIT);

        m_PalettePane = new JPalettePane();
        m_PalettePane.setInheritsPopupMenu(true);
        setTopComponent(createPanelContainingToolbarAndPalettePane());
        setBottomComponent(createDescriptionScrollPane());
        initialiseDividerBehaviour();
        ActiveViewListener activeViewListener = new PaletteActiveViewListener();
        viewMgr.addActiveViewListener(activeViewListener);
        // Also sets the default model as a side effect, which the two statements after the
        // dockable depend on.
        m_PaletteModels = initPaletteModels();
        m_Dockable = new DockableComponent(TITLE, this, parent, DockableComponent.ALLOW_ALL, DockableComponent.STATE_DOCKED);
        m_PalettePreferencesHandler = new PalettePreferencesHandler(getDisplayOptionsStore(getDefaultPaletteModel()));
        m_PalettePane.setModel(getDefaultPaletteModel(), m_PalettePreferencesHandler.getDisplayOptions());
    }

    /**
     * Constructs and returns a panel containing a toolbar at its top and a scollable palette pane at its center.
     *
     * @return a panel containing a toolbar at its top and a scollable palette pane at its center
     */
    private JPanel createPanelContainingToolbarAndPalettePane() {
        // The scroll pane is added without a constraint, so BorderLayout puts it in the centre
        // under the toolbar.
        JPanel container = new JPanel(new BorderLayout());
        container.add(createToolbar(), BorderLayout.NORTH);
        container.add(createScrollPaneContainingPalettePane());
        container.setInheritsPopupMenu(true);
        container.setMinimumSize(TOP_COMPONENT_MINIMUM_SIZE);
        return container;
    }


    private JScrollPane createScrollPaneContainingPalettePane() {
        // Only vertical scrolling is offered; content wider than the viewport cannot be scrolled
        // sideways.
        JScrollPane scrollPaneContainingPalettePane = new JScrollPane(m_PalettePane,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPaneContainingPalettePane.setInheritsPopupMenu(true);
        return scrollPaneContainingPalettePane;
    }

    private PSEToolBar createToolbar() {
        ActionRegister register = ServiceLocator.get(ActionRegister.class);
        // Both actions operate on this view's palette pane and are added to the shared register
        // before the toolbar is built from its resource.
        register.addActions(new Action[] {
                new ExpandAllPaletteGroupsAction(m_PalettePane),
                new CollapseAllPaletteGroupsAction(m_PalettePane)
        });
        PSEToolBar toolBar = PSEToolBar.createFromResource("paletteViewToolbar");
        List<JComponent> customComponents = Lists.newArrayList();
        // The glue takes up the free width, pushing the display options button to the far end of
        // the toolbar.
        customComponents.add((JComponent) Box.createHorizontalGlue());
        customComponents.add(createDisplayOptionsButton());
        toolBar.insertCustomComponents(customComponents);
        toolBar.setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));
        return toolBar;
    }

    /**
     * Creates a button to be put in the toolbar that contains display options for the palette.
     *
     * @return a button with a menu of display options
     */
    private JButton createDisplayOptionsButton() {
        String iconName = PSEResource.getInstance().getString("paletteDisplayOptionsIcon");
        Icon icon = ImageCache.getIcon(iconName);
        MenuButton displayOptionsButton = new MenuButton(icon);
        displayOptionsButton.setCompact(true);
        displayOptionsButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A new menu is built on every press from the pane's current options, so it
                // reflects whichever model is showing at that moment.
                PaletteDisplayOptionsPopupMenu menu =
                        new PaletteDisplayOptionsPopupMenu(m_PalettePane.getDisplayOptions());
                menu.show(e);
            }
        });
        return displayOptionsButton;
    }

    private JScrollPane createDescriptionScrollPane() {
        initDescriptionPane();
        JScrollPane descPane = new JScrollPane(m_Description);
        // Lets the divider be pushed all the way down, hiding the description entirely.
        descPane.setMinimumSize(new Dimension(0, 0));  //get to zero.
        descPane.setInheritsPopupMenu(true);
        updateAndPersistDividerLocationUponResizing(descPane);
        return descPane;
    }

    /**
     * Responds to a {@link ComponentEvent} on the ScrollPane containing the palette description, updates the
     * fixed location of the divider based on the location of the component from the bottom of this split pane and
     * stores the new divider location from the bottom in the user's prefrences.  This allows the component to be
     * resized proportionally whilst ensuring the divider doesn't move.
     *
     * @param descPane the scroll pain containing the model and item descriptions
     */
    private void updateAndPersistDividerLocationUponResizing(JScrollPane descPane) {
        descPane.addComponentListener(new ComponentAdapter() {
            // The first resize comes from the initial layout; skipping it stops that layout from
            // overwriting the saved preference.
            private boolean m_Ready = false;

            @Override
            public void componentResized(ComponentEvent evt) {
                if (m_Ready) {
                    // For example, a pane 600 high with the divider at 450 stores 150, which is
                    // saved at once.
                    m_DividerLocationFromBottom = getHeight() - getDividerLocation();
                    UserPreferencesLocator.get().putInteger(DIVIDER_LOCATION_FROM_BOTTOM_PREFERENCE,
                            m_DividerLocationFromBottom);
                } else {
                    m_Ready = true;  //delay till first real resize
                }
            }
        });
    }

    private void initDescriptionPane() {
        m_Description.setInheritsPopupMenu(true);
    }


    private void initialiseDividerBehaviour() {
        // A weight of 1 gives all extra or lost height to the top component.
        setResizeWeight(1);  //split pane size changes so divider location from bottom stays the same.
        m_DividerLocationFromBottom =  getInitialDividerLocationFromBottom();
        keepDividerLocationConstantRelativeToBottom();
    }

    /**
     * Keep divider location-from-the-bottom fixed so that scollpane doesn't adjust in size.
     */
    private void keepDividerLocationConstantRelativeToBottom() {
        addComponentListener(new ComponentAdapter() { //keep divider location constant relative to disctance from bottom.
            @Override
            public void componentResized(ComponentEvent e) {
                // Example: height 400 and distance 150 gives 150 < 350, so the divider moves to
                // 250; at height 180, 150 < 130 fails and the divider is left where it is.
                if (m_DividerLocationFromBottom <
                        getHeight() - TOP_COMPONENT_MINIMUM_SIZE.height) {
                    PaletteView.this.setDividerLocation(getHeight() - m_DividerLocationFromBottom);
                }
            }
        });
    }

    /**
     * The topology model serves model views and is also the default; one schedule model instance
     * is shared by task and process views, all for the same project class.
     */
    private Map<PaletteRequester, PaletteModel<?>> initPaletteModels() {
        m_PaletteModels = Maps.newHashMap();
        PaletteModel<?> topologyModel = new SessionPaletteModel(ServiceLocator.get(Session.class));
        registerPaletteModel(
                ModelEntityView.class, GpromsProject.class, topologyModel);
        PaletteModel<?> taskModel = new SchedulePaletteModel();
        registerPaletteModel(
                TaskEntityView.class, GpromsProject.class, taskModel);
        registerPaletteModel(
                ProcessEntityView.class, GpromsProject.class, taskModel);
        registerDefaultPaletteModel(topologyModel);
        return m_PaletteModels;
    }


    private void registerDefaultPaletteModel(PaletteModel<?> model) {
        m_DefaultPaletteModel = model;
    }

    /**
     * A new factory proxy is created on each call and asked for the store matching the given
     * model.
     */
    private DisplayOptionsStore getDisplayOptionsStore(PaletteModel<?> model) {
        DisplayOptionsStoreFactoryProxy proxy = DisplayOptionsStoreFactoryProxy.create();
        return proxy.createStore(model);
    }


    public DockableComponent getDockable() {
        return m_Dockable;
    }

    /**
     * Children inherit this popup menu, so any right-click in the palette first gives the dockable
     * focus, then shows the window's popup menu.
     */
    @Override
    public JPopupMenu getComponentPopupMenu() {
        DockableComponent.fireFocus(m_Dockable);
        return PopupProviderPanel.getWindowPopupMenu();
    }

    /**
     * Registering the same view and project pair again replaces the earlier model; the selection
     * listener is added only once per model even when it serves several pairs.
     */
    public void registerPaletteModel(Class<?> viewClass, Class<?> projectClass, PaletteModel<?> model) {
        m_PaletteModels.put(new PaletteRequester(viewClass, projectClass), model);
        if (!Arrays.asList(model.getPaletteSelectionListeners()).contains(m_SelectionListner)) {
            model.addPaletteSelectionListener(m_SelectionListner);
        }
    }

    /**
     * The preferences handler and display options are replaced only when the model actually
     * changes; the base view is set and the description cleared on every call.
     */
    private void switchPaletteModel(PaletteSupportingView<?> view, Project project) {
        // A raw type is used so setBaseView can accept the view whatever the model's type
        // parameter.
        @SuppressWarnings("unchecked")
        PaletteModel m = m_PaletteModels.get(new PaletteRequester(view.getClass(), project.getClass()));
        if (m == null) {
            m = getDefaultPaletteModel();
        }
        if (!m_PalettePane.getModel().equals(m)) {
            m_PalettePreferencesHandler = new PalettePreferencesHandler(getDisplayOptionsStore(m));
            m_PalettePane.setModel(m, m_PalettePreferencesHandler.getDisplayOptions());
        }
        //noinspection unchecked
        m.setBaseView(view);
        setItemDescription("");
    }

    private PaletteModel<?> getDefaultPaletteModel() {
        return m_DefaultPaletteModel;
    }

    /**
     * Views that are null or do not support palettes leave the current palette unchanged.
     */
    protected class PaletteActiveViewListener implements ActiveViewListener {
        public void activeViewChanged(ActiveViewChangedEvent evt) {
            GrainViewManager.ViewChangeInfo vci = evt.getNewActiveView();
            if (vci.view != null) {
                if (vci.view instanceof PaletteSupportingView) {
                    switchPaletteModel((PaletteSupportingView) vci.view, vci.view.getModel().getProject());
                }
            }
        }
    }

    /**
     * Falls back to 150 pixels when no value has been saved.
     */
    private static int getInitialDividerLocationFromBottom() {
        return UserPreferencesLocator.get()
                .getInteger(DIVIDER_LOCATION_FROM_BOTTOM_PREFERENCE, DEFAULT_DIVIDER_LOCATION_FROM_BOTTOM);
    }

    private class PaletteViewSelectionHandler implements PaletteSelectionListener {

        /**
         * An index of -1 means nothing is selected in the group, so the description is cleared.
         */
        public void paletteGroupSelectionChange(PaletteGroup group, int oldIndex, int newIndex) {
            if (newIndex != -1) {
                PaletteItem item = group.getElementAt(newIndex);
                setItemDescription(item.getDescription());
            } else {
                setItemDescription("");
            }
        }
    }

    private void setItemDescription(String text) {
        m_Description.setText(text);
        // Moving the caret to the start scrolls the pane back to the top of the new text.
        m_Description.setCaretPosition(0);
    }

    /**
     * Map key pairing a view class with a project class; equality and hash code both use the two
     * class references, so equal pairs find the same model.
     */
    private static final class PaletteRequester {

        private final Class<?> m_ViewClass;
        private final Class<?> m_ProjectClass;

        public PaletteRequester(Class<?> viewClass, Class<?> projectClass) {
            m_ViewClass = viewClass;
            m_ProjectClass = projectClass;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PaletteRequester that = (PaletteRequester) o;

            return Objects.equal(m_ProjectClass, that.m_ProjectClass) &&
                    Objects.equal(m_ViewClass, that.m_ViewClass);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(m_ViewClass, m_ProjectClass);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the display options are reloaded for the model already shown; the model itself is
        // kept.
        if ("workspaceTitle".equals(evt.getPropertyName())){
            PaletteModel<?> currentPaletteModel = m_PalettePane.getModel();
            m_PalettePreferencesHandler = new PalettePreferencesHandler(getDisplayOptionsStore(currentPaletteModel));
            m_PalettePane.setDisplayOptions(m_PalettePreferencesHandler.getDisplayOptions());
        }
    }
}
