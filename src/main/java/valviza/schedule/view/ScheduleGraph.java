/*
 * Swing component that shows a schedule as a vertical stack: a "SCHEDULE" heading, a connector,
 * the root ScheduleNode and a second connector, with a coloured footer band painted along the
 * bottom. Its children are rebuilt from the ScheduleModel, and nodes are found by task through a
 * map filled via addTaskToNodeMapping. Model changes trigger either a full rebuild or an update of
 * a single node. Mouse presses drive the selection model, and selection changes repaint the graph.
 * Double-click or Enter runs the edit action, and drags export through the transfer handler. The
 * constructor registers listeners on the model and the selection model, and detachFromModel
 * removes them again.
 */
package valviza.schedule.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;

import valviza.gpromskit.models.TaskEntity;
import valviza.schedule.GstActionSupport;
import valviza.schedule.GstModification;
import valviza.schedule.GstModificationListener;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleModel;
import valviza.schedule.actions.AddScheduleElementAction;
import valviza.schedule.actions.CopySelectedScheduleTasksAction;
import valviza.schedule.actions.CutSelectedScheduleTasksAction;
import valviza.schedule.actions.DeleteSelectedScheduleTasksAction;
import valviza.schedule.actions.EditSelectedScheduleTasksAction;
import valviza.schedule.actions.GoToLanguageAction;
import valviza.schedule.actions.OpenTaskAction;
import valviza.schedule.actions.PasteSelectedScheduleTasksAction;
import valviza.util.PSEResource;

/**
 * Paint component responsible for drawing the schedule panel (but not related overview or editing panels).
 *
 */
public class ScheduleGraph extends AbstractNodeGroup implements Scrollable, GstModificationListener {

    /**
     * Resource key for a boolean value determining whether adding a foreign process task is disabled.
     */
    private static final String FP_TASKS_DISABLED_KEY = "scheduleAddForeignProcessTaskDisabled";

    // Layout

    private GstActionSupport m_ActionSupport;

    /**
     * Supplies the node width limit returned by getWidthLimit; replacing it through
     * setWidthPreference invalidates every mapped node.
     */
    private ScheduleNodeWidthPreference m_WidthPreference;

    /**
     * Root of the tree. May be null if creating the task graph structure failed.
     */
    private ScheduleNode m_Root;

    /**
     * The ScheduleOverview related to this Graph. May be null, e.g. when the Graph is being displayed as part of a
     * printout.
     */
    private ScheduleOverview m_Overview;
    /**
     * Lookup from model task to its node. It is cleared on every rebuild, pruned by removeNodes,
     * read by the model listeners, and its values are what getChildNodes exposes.
     */
    private final Map<GstTask, ScheduleNode> m_TaskToNodeMap = new HashMap<>();
    /**
     * Built once in the constructor, but re-added on every rebuild because removeAll also strips
     * it from the component.
     */
    private final JPanel m_Heading;
    private final ScheduleModel m_ScheduleModel;

    // Associated connectors
    private Connector m_PreConnector;
    /**
     * Null whenever there is no root node; doLayout only positions it inside the m_Root != null
     * branch.
     */
    private Connector m_PostConnector;

    // Misc.
    private boolean m_PaintingSelection;

    /**
     * Filled once by initialiseActions; getActions hands out a fresh array copy on each call.
     */
    private ArrayList<Action> m_Actions;
    private final ScheduleSelectionModel m_SelectionModel;
    /**
     * Changed only through setEditable, which fires PROP_EDITABLE only when the value actually
     * flips.
     */
    private boolean m_Editable;

    /**
     * Menus used for adding tasks, created lazily.
     */
    private JMenu[] m_AddMenus;

    /**
     * Property name used in the PropertyChangeEvent fired by setEditable.
     */
    public static final String PROP_EDITABLE = "editable";
    private EditSelectedScheduleTasksAction m_EditAction;
    /**
     * Kept in a field so detachFromModel can remove the same listener instance that the
     * constructor registered.
     */
    private GraphSelectionListener m_SelectionListener;

    /**
     * Requires a non-null action support; the model is read from it once here and kept for the
     * life of the graph.
     */
    public ScheduleGraph (GstActionSupport actionSupport, ScheduleNodeWidthPreference widthPreference){

        if(actionSupport == null){
            throw new NullPointerException();
        }

        // Members
        m_ActionSupport = actionSupport;
        m_ScheduleModel = actionSupport.getScheduleModel();
        m_WidthPreference = widthPreference;
        m_Heading = createHeading();
        m_PaintingSelection = true;
        m_Editable = true;

        rebuildRootNodeAndConnectors();

        // Request focus once the graph is shown.
        addHierarchyListener(new HierarchyListener(){
            @Override
            public void hierarchyChanged(HierarchyEvent e){
                // Hierarchy events fire for many reasons. The flag test together with isShowing
                // limits focus requests to the moment the graph becomes visible, not when it is
                // hidden.
                if((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()){
                    requestFocusInWindow();
                }
            }
        });

        // Listen for task changes in the model.
        m_ScheduleModel.addScheduleListener(this);
        // also for selection
        m_SelectionListener = new GraphSelectionListener();
        m_SelectionModel = createSelectionModel();
        m_SelectionModel.addScheduleSelectionListener(m_SelectionListener);

        // Installed before initialiseActions runs, because the paste action is constructed with
        // whatever getTransferHandler returns at that moment.
        setTransferHandler(new ScheduleGraphTransferHandler(this));

        // Focus
        setFocusable(true);

        // Drag gesture listener
        DragSource m_DragSource;
        DragGestureListener m_DragListener;
        m_DragSource = DragSource.getDefaultDragSource();
        m_DragListener = new DnDGestureListener();
        // The recognizer accepts copy or move gestures, but DnDGestureListener always exports with
        // TransferHandler.COPY.
        m_DragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, m_DragListener);

        addMouseListener(new ScheduleMouseAdapter());

        initialiseActions();

        // Tooltips
        ToolTipManager.sharedInstance().registerComponent(this);
        setOpaque(true);
    }

    // Constructors/initialisation

    // Create the part of the graph which is the SCHEDULE header.
    private static JPanel createHeading () {

        JPanel heading = new JPanel();
        heading.setLayout(new BoxLayout(heading, BoxLayout.X_AXIS));
        // Glue on both sides centres the coloured box horizontally. The rigid areas add 20 pixels
        // either side of the label, inside the 5-pixel empty border.
        heading.add(Box.createHorizontalGlue());

        JPanel schedule = new JPanel();
        schedule.setLayout(new BoxLayout(schedule, BoxLayout.X_AXIS));
        schedule.setBackground(GstTaskType.SCHEDULE.getColour());
        schedule.setBorder(new EmptyBorder(5, 5, 5, 5));
        schedule.add(Box.createRigidArea(new Dimension(20, 0)));

        JLabel label = new JLabel("SCHEDULE");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        schedule.add(label);
        schedule.add(Box.createRigidArea(new Dimension(20, 0)));

        heading.add(schedule);
        heading.add(Box.createHorizontalGlue());

        return heading;
    }

    /**
     * Creates an array containing all of the "Add" menus items, including submenus. Helper for {@link
     * #getAddNodeMenus()}.
     */
    private JMenu[] createAddNodeMenus () {

        List<JMenu> menus = new ArrayList<>();

        // These menus are cached by getAddNodeMenus and never rebuilt, so the entity check in
        // createAddNodeMenu reflects the action support current at the first request.
        menus.add(createAddNodeMenu(GstTaskType.getCompositeTypes(), "Add composite task"));
        menus.add(createAddNodeMenu(GstTaskType.getElementaryTypes(), "Add elementary task"));

        // When the resource value is true, the foreign process menu is left out and the returned
        // array holds two menus instead of three.
        boolean disabled = PSEResource.INSTANCE.getBoolean(FP_TASKS_DISABLED_KEY);
        if (!disabled) {
            menus.add(createAddNodeMenu(GstTaskType.getFPITypes(), "Add Foreign Process task"));
        }

        return menus.toArray(new JMenu[menus.size()]);
    }

    private JMenu createAddNodeMenu(Collection<GstTaskType> taskTypes, String title) {

        JMenu menu = new JMenu(title);

        for (GstTaskType taskType : taskTypes) {

            // ASSIGNMENT tasks are offered only when the action support's entity is a TaskEntity;
            // all other types are always added.
            if (taskType == GstTaskType.ASSIGNMENT
                    && !(m_ActionSupport.getEntity() instanceof TaskEntity)) {
                continue;
            }

            menu.add(new AddScheduleElementAction(this, taskType));
        }

        return menu;
    }

    public JMenu[] getAddNodeMenus () {

        if (m_AddMenus == null) {
            m_AddMenus = createAddNodeMenus();
        }

        return m_AddMenus;
    }

    /**
     * Rebuilds the tree of ScheduleNodes corresponding to the model. Updates the rendering of the schedule.
     */
    private void rebuildRootNodeAndConnectors () {

        // Clearing the map and all children first means nodes from the previous tree are dropped.
        // The re-add order gives the child sequence heading, pre-connector, root, post-connector.
        m_TaskToNodeMap.clear();
        removeAll();

        add(m_Heading);

        // Root Connector
        m_PreConnector = new Connector(this);
        add(m_PreConnector);

        // Root Node
        m_Root = null;
        m_PostConnector = null;
        GstTask schedule = m_ScheduleModel.getRootTask();
        // With no root task, only the heading and pre-connector remain, and m_Root and
        // m_PostConnector stay null.
        if (schedule == null) {
            return;
        }

        // The schedule task itself is represented by the heading; its first fixed-size child is
        // what gets drawn as the root node. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        GstTask scheduleChild = schedule.getFixedSizeTasks().get(0);

        // createFrom may return null, in which case no post-connector is created either.
        m_Root = ScheduleNode.createFrom(this, scheduleChild);

        if(m_Root != null) {
            add(m_Root);

            // ScheduleTask Connector
            m_PostConnector = new Connector(this);
            add(m_PostConnector);
        }
    }

    private void initialiseActions() {

        m_Actions = new ArrayList<>();

        // Cut/copy/paste

        // Cut, copy and paste actions are wrappers around the corresponding transfer handler actions.

        m_Actions.add(new CutSelectedScheduleTasksAction(this, ScheduleGraphTransferHandler.getCutAction()));
        m_Actions.add(new CopySelectedScheduleTasksAction(this, ScheduleGraphTransferHandler.getCopyAction()));
        m_Actions.add(new PasteSelectedScheduleTasksAction(this, getTransferHandler()));
        m_Actions.add(new DeleteSelectedScheduleTasksAction(this));
        m_Actions.add(new OpenTaskAction(this));
        m_Actions.add(new GoToLanguageAction(this));

        m_EditAction = new EditSelectedScheduleTasksAction(this);
        m_Actions.add(m_EditAction);

        // Binding in WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Enter start editing even when a child
        // component, rather than the graph itself, holds focus.
        getActionMap().put("startEditing", m_EditAction);
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "startEditing");
    }

    private ScheduleSelectionModel createSelectionModel () {
        return new DefaultScheduleSelectionModel();
    }

    // Layout/painting

    protected Dimension calculatePreferredSize () {

        Dimension headingSize = m_Heading.getPreferredSize();

        // The three 10-pixel terms cover the pre-connector, the post-connector and the painted
        // footer band. For example, a heading 30 high and a root 500×400 give a height of
        // 10+30+10+400+10 = 460, with the width taken as the larger of the heading width and 500.
        int height = 10 + headingSize.height + 10;
        int width = headingSize.width;

        if(m_Root != null) {
            Dimension scheduleSize = m_Root.getPreferredSize();
            height += scheduleSize.height + 10;
            width = Math.max(width, scheduleSize.width);
        }

        return new Dimension(width, height);
    }

    @Override
    public void doLayout () {

        // The heading sits at the top with no margin, followed by a 10-pixel connector strip
        // spanning the full width.
        Dimension d = m_Heading.getPreferredSize();
        int y = d.height;
        m_Heading.setBounds(0, 0, getWidth(), y);
        m_PreConnector.setBounds(0, y, getWidth(), 10);
        y += 10;

        if(m_Root != null) {

            // The root node centered horizontally
            Dimension nodeDim = m_Root.getPreferredSize();
            int x = 0;
            // Centres a narrower root node. A width of 800 and a node 500 wide give x = 150. A
            // node wider than the component starts at 0 and is clamped to the component width.
            if (nodeDim.width < getWidth()) {
                x = (getWidth() - nodeDim.width) / 2;
            }
            m_Root.setBounds(x, y, Math.min(getWidth(), nodeDim.width), nodeDim.height);
            y += nodeDim.height;

            // Connectors
            m_PostConnector.setBounds(0, y, getWidth(), 10);
        }
    }

    @Override
    protected void paintComponent (Graphics g) {
        super.paintComponent(g);

        // Draw footer
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setColor(GstTaskType.SCHEDULE.getColour());
        g2d.fillRect(0, getHeight() - 10, getWidth(), 10);
        g2d.dispose();
    }

    // Getters/setters/update

    public void setActionSupport (GstActionSupport actionSupport) {

        if(actionSupport == null){
            throw new NullPointerException();
        }

        // Only the action support is replaced. m_ScheduleModel is final, so the rebuild still
        // reads from the model captured in the constructor.
        m_ActionSupport = actionSupport;

        update();
    }

    private void update () {

        // Rebuilding replaces every child component, so revalidate is needed to re-run doLayout on
        // the new children before they are repainted.
        rebuildRootNodeAndConnectors();

        // trigger revalidation/repaint.
        revalidate();
        repaint();
    }

    void setOverview (ScheduleOverview overview) {
        m_Overview = overview;
    }

    public void setWidthPreference (ScheduleNodeWidthPreference pref) {

        m_WidthPreference = pref;

        // Refresh widths if needed.
        for (ScheduleNode node : m_TaskToNodeMap.values()) {
            node.invalidateAll();
        }

        revalidate();
        repaint();
    }

    public int getWidthLimit () {
        return m_WidthPreference.getLimit();
    }

    public void updateOverview () {

        // No overview is attached when the graph is used for a printout, so this does nothing in
        // that case.
        if(m_Overview != null){
            m_Overview.invalidateImage();
            m_Overview.repaint();
        }
    }

    @Override
    public void invalidate () {
        // Any invalidation of the graph also marks the overview image stale, keeping the overview
        // in step with layout changes.
        super.invalidate();

        // Ensure any possible relevant changes are reflected in the overview image.
        updateOverview();
    }

    public void setPaintingSelectionsEnabled (boolean enable) {
        m_PaintingSelection = enable;
    }

    public boolean isPaintingSelectionsEnabled () {
        return m_PaintingSelection;
    }

    public ScheduleSelectionModel getSelectionModel () {
        return m_SelectionModel;
    }

    /**
     * Gets the action support in use. This is typically whatever has been last passed in using {@link
     * #setActionSupport(valviza.schedule.GstActionSupport)}.
     */
    public GstActionSupport getActionSupport () {
        return m_ActionSupport;
    }

    // Mappings, etc.

    void addTaskToNodeMapping (GstTask task, ScheduleNode scheduleNode) {
        // Package-level hook through which nodes register themselves. A second registration for
        // the same task replaces the earlier node.
        m_TaskToNodeMap.put(task, scheduleNode);
    }

    ScheduleNode getNodeForTask (GstTask task) {
        return m_TaskToNodeMap.get(task);
    }

    // Methods from parent classes

    @Override
    public int getXOffset () {
        // The graph is the origin for offsets, so it contributes no horizontal shift.
        return 0;
    }

    @Override
    public void addChildNode (ScheduleNode childNode) {
        // no-op
    }

    @Override
    public Collection<ScheduleNode> getChildNodes () {
        // Returns every mapped node at any depth, not only the root, as a read-only view that
        // tracks later changes to the map.
        return Collections.unmodifiableCollection(m_TaskToNodeMap.values());
    }

    @Override
    public ScheduleInsertionPoint getInsertionPointFor (Connector connector) {

        if (m_Root == null) {
            // Without a root node, any connector yields an insertion point built by the
            // no-argument constructor, and no exception is thrown.
            return new ScheduleInsertionPoint();
        }

        // The upper connector places new tasks before the root task, and the lower one places them
        // after it.
        if (connector.equals(m_PreConnector)) {
            return new ScheduleInsertionPoint(m_Root.getTask(), ScheduleInsertionPoint.RelativePlacement.BEFORE);
        }

        if (connector.equals(m_PostConnector)) {
            return new ScheduleInsertionPoint(m_Root.getTask(), ScheduleInsertionPoint.RelativePlacement.AFTER);
        }

        throw new IllegalArgumentException("Connector is not a member of this Group.");
    }

    // Implementations from interfaces

    @Override
    public Dimension getPreferredScrollableViewportSize () {
        // The viewport prefers the full size, and neither dimension tracks the viewport, so a
        // scroll pane shows scrollbars once the graph outgrows it.
        return getPreferredSize();
    }

    @Override
    public boolean getScrollableTracksViewportHeight () {
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportWidth () {
        return false;
    }

    @Override
    public int getScrollableUnitIncrement (Rectangle visibleRect, int orientation, int direction) {
        // Fixed 40-pixel step for arrow and wheel scrolling, in both directions.
        return 40;
    }

    @Override
    public int getScrollableBlockIncrement (Rectangle visibleRect, int orientation, int direction) {
        // A page step keeps 40 pixels of overlap. A visible height of 600 scrolls by 560
        // vertically.
        int increment = (orientation == SwingConstants.VERTICAL) ? visibleRect.height : visibleRect.width;
        return increment - 40;
    }

    // Schedule listeners

    @Override
    public void expansionChanged (List<GstTask> tasks) {

        // Only tasks that currently have nodes are refreshed; tasks without a mapped node are
        // silently skipped.
        for (GstTask task : tasks) {
            ScheduleNode node = getNodeForTask(task);
            if (node != null) {
                node.refreshExpansionState();
            }
        }
    }

    @Override
    public void scheduleChanged (GstModification change) {

        GstTask task = change.getTask();
        // A change with no task, or one on a task without a parent, rebuilds the whole tree. Any
        // other change updates just that task's node, which must already be mapped.
        if (task == null || task.getParent() == null) {
            update();
        } else {
            ScheduleNode node = getNodeForTask(change.getTask());
            assert node != null;
            node.update();
        }
    }

    @Override
    public void warningsChanged (List<GstTask> tasks) {

        // Nodes are invalidated individually, and the graph is then revalidated once so their new
        // sizes are laid out together.
        for (GstTask task : tasks) {
            ScheduleNode node = getNodeForTask(task);
            if (node != null) {
                node.invalidate();
            }
        }

        revalidate();
        repaint();
    }

    // Actions

    public Action[] getActions () {
        return m_Actions.toArray(new Action[m_Actions.size()]);
    }

    /**
     * Gets the ScheduleSelectable corresponding to a certain location, taking into account whether or not the UI has
     * been laid out. If the component has not yet been laid out, <code>null</code> will always be returned.
     */
    public ScheduleSelectable getDeepestScheduleSelectableAt (Point location) {

        // The point is in the graph's own coordinates. getComponentAt only returns a direct child,
        // so a node hit needs translating before descending. A point (300,120) over a root at
        // (150,40) becomes (150,80). A heading hit or blank space yields null.
        if (!contains(location)) {
            return null;
        }

        Component component = getComponentAt(location);
        if (component instanceof Connector) {
            return (Connector) component;
        }

        if(component instanceof ScheduleNode){

            Point compLocation = component.getLocation();
            Point translatedPoint = new Point(location);
            translatedPoint.translate(-compLocation.x, -compLocation.y);
            return ((ScheduleNode) component).getDeepestScheduleSelectableAt(translatedPoint);
        }

        return null;
    }

    public boolean isEditable () {
        return m_Editable;
    }

    /**
     * Sets whether the schedule is editable.
     */
    public void setEditable (boolean b) {

        // The property change fires only on an actual change, carrying the old and new values as
        // Boolean objects.
        if (b != m_Editable) {
            boolean oldVal = m_Editable;
            m_Editable = b;
            firePropertyChange(PROP_EDITABLE, Boolean.valueOf(oldVal), Boolean.valueOf(m_Editable));
        }
    }

    // Tooltip stuff

    @Override
    public String getToolTipText (MouseEvent event) {

        // Get the tooltip text of the ScheduleNode (if any) at the specified location.
        Point pt = event.getPoint();

        // Only nodes supply tooltips; connectors and empty space yield none. The node receives the
        // event's screen location rather than the local point.
        ScheduleSelectable selectable = getDeepestScheduleSelectableAt(pt);

        if(selectable instanceof ScheduleNode) {
            ScheduleNode node = (ScheduleNode) selectable;
            return node.getToolTipText(event.getLocationOnScreen());
        }

        return null;
    }

    public void removeNodes (Collection<ScheduleNode> oldChildren) {

        // Tasks are only unmapped here; the node components themselves are not removed from the
        // graph. Null entries are skipped.
        for (ScheduleNode node : oldChildren) {
            if (node != null) {
                m_TaskToNodeMap.remove(node.getTask());
            }
        }
    }

    // Helper classes

    /**
     * Allows double-clicking to activate editing.
     */
    private class ScheduleMouseAdapter extends MouseAdapter {

        @Override
        public void mouseClicked (MouseEvent evt) {
            // A left double-click runs the edit action only while it is enabled, using the mouse
            // event's source as the action source.
            if(evt.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(evt) && m_EditAction.isEnabled()) {
                m_EditAction.actionPerformed(new ActionEvent(evt.getSource(), ActionEvent.ACTION_PERFORMED, "scheduleEdit"));
            }
        }

        @Override
        public void mousePressed (MouseEvent evt) {

            // Focus is taken on press so that the Enter binding and other keyboard actions apply
            // to the graph.
            if (!hasFocus() && isRequestFocusEnabled()) {
                requestFocus();
            }

            adjustSelection(evt);
        }

        /**
         * Adjusts the selection for a mouse press. Unless control is held, the selection is cleared first for a left
         * click or when the element under the mouse is not already selected.
         */
        private void adjustSelection(MouseEvent evt) {

            if (evt.getID() == MouseEvent.MOUSE_PRESSED) {

                ScheduleSelectable selectable = getDeepestScheduleSelectableAt(evt.getPoint());

                // Deselect everything.
                if (!evt.isControlDown() && (SwingUtilities.isLeftMouseButton(evt) || !getSelectionModel().isSelected(selectable))) {
                    getSelectionModel().clearSelection();
                }

                if (selectable != null) {
                    getSelectionModel().addToSelection(selectable);
                }
            }
        }
    }

    // DragSource dragListener

    private class DnDGestureListener implements DragGestureListener {

        @Override
        public void dragGestureRecognized (DragGestureEvent dge) {
            // The drag always exports as a copy, whichever gesture action the recognizer reported.
            getTransferHandler().exportAsDrag(ScheduleGraph.this, dge.getTriggerEvent(), TransferHandler.COPY);
        }
    }

    private class GraphSelectionListener implements ScheduleSelectionListener {

        @Override
        public void selectionChanged (ScheduleSelectionEvent event) {
            // The whole graph is repainted because selection highlighting can change on any node.
            repaint();
        }
    }

    public void detachFromModel () {
        // Removes exactly the two listeners the constructor registered.
        m_ScheduleModel.removeScheduleListener(this);
        m_SelectionModel.removeScheduleSelectionListener(m_SelectionListener);
    }
}
