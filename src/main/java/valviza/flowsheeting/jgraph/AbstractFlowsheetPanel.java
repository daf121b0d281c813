package valviza.flowsheeting.jgraph;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.TransferHandler;
import javax.swing.event.EventListenerList;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;

import valviza.commonkit.views.PopupProviderPanel;
import valviza.flowsheeting.ConnectionAddSegmentAction;
import valviza.flowsheeting.ConnectionRemoveSegmentAction;
import valviza.flowsheeting.ConnectionStraightenAction;
import valviza.flowsheeting.ConnectionStyleAction;
import valviza.flowsheeting.FlipAction;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FlowsheetAlignmentAction;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.GridAction;
import valviza.flowsheeting.GroupAction;
import valviza.flowsheeting.LinkOrthogonalLayoutAction;
import valviza.flowsheeting.RotateAction;
import valviza.flowsheeting.RouteSelectedConnectionsAction;
import valviza.flowsheeting.ShowTagAction;
import valviza.flowsheeting.UngroupAction;
import valviza.flowsheeting.Zoom100Action;
import valviza.flowsheeting.ZoomAction;
import valviza.flowsheeting.event.FlowsheetAdapter;
import valviza.flowsheeting.event.FlowsheetUIListener;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.flowsheeting.event.FlowsheetWritableEvent;
import valviza.flowsheeting.jgraph.action.DeleteSelectionAction;
import valviza.flowsheeting.jgraph.action.LayerDialogAction;
import valviza.flowsheeting.jgraph.action.MorphModelAction;
import valviza.flowsheeting.jgraph.action.SelectAllAction;
import valviza.flowsheeting.jgraph.action.SetLayerAction;
import valviza.flowsheeting.jgraph.action.ZOrderAction;
import valviza.flowsheeting.jgraph.action.ZoomExtentAction;
import valviza.flowsheeting.jgraph.handler.InteractorManager;
import valviza.flowsheeting.jgraph.view.NodeViewFactory;
import valviza.flowsheeting.jgraph.view.Overview;
import valviza.flowsheeting.transaction.FsTranAlign;
import valviza.gpparser.ParseFailedExceptionHandler;
import valviza.gpromskit.flowsheeting.FlowsheetFindAction;
import valviza.gpromskit.flowsheeting.FlowsheetPreferences;
import valviza.gpromskit.flowsheeting.view.FlowsheetUnitProblemHandler;
import valviza.gpromskit.flowsheeting.view.FsHierarchicalProblemPanel;
import valviza.gpromskit.flowsheeting.view.FsProblemModelController;
import valviza.gpromskit.flowsheeting.view.FsProblemPanelSelectionListener;
import valviza.gpromskit.flowsheeting.view.FsProblemTreeTableModel;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitProblemDecorator;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.gui.PSEToolBar;

/**
 * This class is a graph component panel which contains a toolbar and a scrollable
 * graph component which is attached to a {@link Flowsheet} instance. All actions
 * and other infrastructure required to manipulate a flowsheet model are kept in
 * this class.
 * 
 */
public abstract class AbstractFlowsheetPanel extends PopupProviderPanel implements
	FlowsheetUI, GraphSelectionListener, HierarchyListener, PropertyChangeListener {

	private InteractorManager m_InteractorManager;
	
	private static final String ZOOM_IN_KEY = "flowsheetZoomIn";
	private static final String ZOOM_OUT_KEY = "flowsheetZoomOut";

	/**
	 * Upper limit for zoom and zoom(ratio, pt) only. zoomTo and zoomToRect pass their scale
	 * straight to the graph without this cap.
	 */
	public static final double MAX_SCALE = 10.0;

    public static final String FLOWSHEET_NAME_LABEL = "flowsheetToggleNameLabel";
    public static final String FLOWSHEET_MODEL_LABEL = "flowsheetToggleModelLabel";
	
	/**
	 * Created once when the class loads, so every panel shares the same overview action and
	 * toolbar toggle.
	 */
	private static Action s_ActionOverview = Overview.installAsToolWindow();

	private PSEToolBar m_ToolBar;

	private FsGraphModel m_Model;
	private FsGraph m_Graph;
	private JScrollPane m_ScrollPane;
	
	private FsProblemModelController m_ProblemController;
	private UnitProblemDecorator m_UnitProblemDecorator ;
	
	private RotateAction m_ActionRotateAntiClockwise;
	private RotateAction m_ActionRotateClockwise;
	
	private FlipAction m_ActionFlipHorizontal;
	private FlipAction m_ActionFlipVertical;

	private Collection<FlowsheetAlignmentAction> m_AlignmentActions;
	
	private ShowTagAction m_ActionTagName;
	private ShowTagAction m_ActionTagType;

	private GridAction m_ActionGrid;
	private ZoomAction m_ActionZoomIn;
	private ZoomAction m_ActionZoomOut;
	private Zoom100Action m_ActionZoom100;
	private ZoomExtentAction m_ActionZoomExtents;
	private LinkOrthogonalLayoutAction m_LinkOrthogonalLayout;
	private LayerDialogAction m_LayerDialogAction;
	private SetLayerAction m_SetLayerAction;
	
	private SelectAllAction m_SelectAll;
	private DeleteSelectionAction m_DeleteSelection;
	
	private ConnectionStyleAction m_ConnectionStyleAction;
	private ConnectionAddSegmentAction m_ConnectionAddSegmentAction;
	private ConnectionRemoveSegmentAction m_ConnectionRemoveSegmentAction;
	private RouteSelectedConnectionsAction m_ReRouteSelectedConnectionsAction;
	private ConnectionStraightenAction m_ConnectionStraightenAction;
	
	private GroupAction m_GroupAction;
	private UngroupAction m_UngroupAction;
	private ZOrderAction m_SendToBack;
	private ZOrderAction m_BringToFront;
	
	private MorphModelAction m_MorphAction;
	
	private FlowsheetFindAction m_FindAction;
	
	private FlowsheetAdapter m_FlowsheetAdapter;

	private EventListenerList m_Listeners = new EventListenerList();

    /**
     * Creates a new {@code AbstractFlowsheetPanel} using the specified flowsheet.
     * @param resourceKey  the resource associate with this panel
     * @param fs  the flowsheet to show in the panel
     * @param factory  the factory used to create views for the panel
     * @param handler  the handler used to catch invalid settings
     */
    public AbstractFlowsheetPanel(String resourceKey, final Flowsheet fs, NodeViewFactory factory,
		ParseFailedExceptionHandler handler) {
		// The steps below run in a fixed order. initView creates m_Graph and m_ScrollPane, which
		// initActions needs for ZoomExtentAction and initPanel needs for the split pane.
		// initToolbar only adds actions that already exist, and updateWritability calls
		// updateState on those actions.
		super(resourceKey);

		// Install the underlying model first.
		m_Model = new FsGraphModel(fs);

		// Must exist before initToolbar, which reads the interactor and smart-tool actions from
		// it.
		m_InteractorManager = new InteractorManager(this, handler);
		
		initView(factory, handler);
		initActions(handler);
		initToolbar();
		initPanel();

		// Applies the starting state by hand, because the adapter below only reports later
		// changes.
		updateWritability(fs.isWritable());
		// Kept in a field so detach can remove this exact listener from the flowsheet.
		m_FlowsheetAdapter = new FlowsheetAdapter() {

			@Override
			public void flowsheetWritableChange(FlowsheetWritableEvent evt) {
				updateWritability(evt.isWritable());
			}
		};
		fs.addFlowsheetListener(m_FlowsheetAdapter);
		
		// Must be assigned before the panel first shows, because the hierarchy listener below
		// registers this decorator with the flowsheet.
		m_UnitProblemDecorator = new UnitProblemDecorator();
		
		
		// Problem listeners are attached to the flowsheet only while this
		// panel is showing, and removed again when it is hidden.
		addHierarchyListener(new HierarchyListener() {

			
			@Override
			public void hierarchyChanged(HierarchyEvent evt) 
			{
				// Only showing changes matter here. Parent and displayability changes come through
				// the same callback and are ignored.
				if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0)
				{
					return;
				}
			
				// Listeners are attached before the refresh so that the decorator and the problem
				// controller receive the refreshed problems. Each show adds the listeners and each
				// hide removes them, so they stay registered at most once across show and hide
				// cycles.
				if (isShowing())
				{					
					// Rezoom to fit if appropriate
					if (!m_ActionZoomExtents.isScalePerformed())
					{
						zoomToFit();
					}
					
					// Attach problem listeners to the model
					addProblemListenersToFlowsheet(fs);
					
					// Refresh problems
					refreshFlowsheetProblems(fs);
					
				}			
				else
				{
					removeProblemListenersFromFlowsheet(fs);
				}	
			}
		});

		addComponentListener(new ComponentAdapter() {

			/*
			 * (non-JavaDoc)
			 *
			 * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
			 */
			@Override
			public void componentResized(ComponentEvent e) {
				// The preference is read on each resize, so a change to it applies without
				// rebuilding the panel.
				if (FlowsheetPreferences.isZoomToFitOnResize())
					zoomToFit();
			}

		});
		// This sets the starting grid size. Later preference changes arrive through
		// propertyChange.
		setGridSize(FlowsheetPreferences.getGridSize());

        // Removed again in detach. The preferences locator holds a reference to this panel until
        // then.
        UserPreferencesLocator.get().addPropertyChangeListener(this);
		m_Graph.addGraphSelectionListener(this);
		
		// The interactor manager handles both mouse (marquee) and key events on the graph.
		m_Graph.setMarqueeHandler(m_InteractorManager);
		m_Graph.addKeyListener(m_InteractorManager);
		m_InteractorManager.setSmartToolActive(true);
        
	}

	
	private void addProblemListenersToFlowsheet(Flowsheet flowsheet)
	{
		// Checked only when assertions are enabled. Otherwise a null fails on the next line.
		assert flowsheet != null;
		flowsheet.addProblemListener(m_UnitProblemDecorator);

		// Null when getMainPanel is overridden without creating a controller.
		if (m_ProblemController != null)
		{
			m_ProblemController.attachToFlowsheet(flowsheet);
		}
	}
	
	private void removeProblemListenersFromFlowsheet(Flowsheet flowsheet)
	{
		assert flowsheet != null;
		flowsheet.removeProblemListener(m_UnitProblemDecorator);
		
		if (m_ProblemController != null)
		{
			m_ProblemController.detachFromFlowsheet(flowsheet);
		}		
	}
		
	private void refreshFlowsheetProblems(Flowsheet flowsheet)
	{
		// Only flowsheets that are also ModelEntity instances can refresh unit problems. Others
		// are left unchanged.
		if (flowsheet instanceof ModelEntity)
		{			
			((ModelEntity)flowsheet).refreshUnitProblems();
		}
	}
	
	
    /**
     * Detach the panel's graph, tidying up any listeners and used resources.
     */
    public void detach() {
		m_Graph.detach();
		RendererManager.clearRenderers();
		
		UserPreferencesLocator.get().removePropertyChangeListener(this);
		m_Graph.removeGraphSelectionListener(this);
		
		// From here on getGraphViewport returns null, and setViewPosition cannot be used.
		m_Graph.getParent().remove(m_Graph);
		
		m_ActionTagName.dispose();
		m_ActionTagType.dispose();

		getFlowsheet().removeFlowsheetListener(m_FlowsheetAdapter);
	}
	
	/**
     * Return the flowsheet which is shown in the graph view for this panel.
     * @return the flowsheet
     */
	@Override
    public Flowsheet getFlowsheet() {
		return getModel().getFlowsheet();
	}

	/**
     * Get the current grid size for this panel.
     * @return the grid size (in pixels)
     */
	@Override
	public int getGridSize() {
		// The cast truncates, so a fractional grid size of 7.9 is reported as 7.
		return (int)m_Graph.getGridSize();
	}
	
	/**
     * Set the grid size for this panel.
     * @param size  the new grid size (in pixels)
     */
	@Override
	public void setGridSize(int size) {
		m_Graph.setGridSize(size);
	}

	/**
     * Return the location in the component from which the last popup request
     * occurred. This may be used to obtain the mouse location (for a right-click)
     * or the location of the caret (for a popup keystroke).
     * @return the last popup request location (in component coordinates)
     */
	@Override
	public Point getLastPopupRequestLocation() {
		return m_Graph.getLastPopupRequestLocation();
	}

	/**
     * Return the {@link InteractorManager} for this panel.
     * @return the interactor manager
     */
	@Override
	public InteractorManager getInteractorManager() {
		return m_InteractorManager;
	}
	
	/**
     * Return the actions associated with this flowsheet.
     * @return the actions
     */
	public Action[] getActions() {
		// Zoom in, zoom out and zoom extents are not in this list. They are reached only from the
		// toolbar.
		ArrayList<Action> actionList = new ArrayList<Action>(Arrays.asList(
			m_InteractorManager.getAction(InteractorManager.InteractorType.SELECT),
			m_InteractorManager.getAction(InteractorManager.InteractorType.PAN),
			m_InteractorManager.getAction(InteractorManager.InteractorType.CONNECTION),
			 m_InteractorManager.getAction(InteractorManager.InteractorType.ZOOM),
			m_ActionRotateAntiClockwise,
			m_ActionRotateClockwise,
			m_ActionFlipHorizontal,
			m_ActionFlipVertical,
			m_ActionTagName,
			m_ActionTagType,
			m_ActionGrid,
			m_ActionZoom100,
			m_LinkOrthogonalLayout,
			m_LayerDialogAction,
			m_SetLayerAction,
			m_GroupAction,
			m_UngroupAction,
			m_SendToBack,
			m_BringToFront,
			m_MorphAction,
			m_ConnectionStyleAction,
			m_ConnectionAddSegmentAction,
			m_ConnectionRemoveSegmentAction,
			m_ReRouteSelectedConnectionsAction,
 			m_ConnectionStraightenAction,
			m_SelectAll,
			m_DeleteSelection,
			m_FindAction
		));		
		// Alignment actions go last, in the order of the AlignmentStyle values.
		actionList.addAll(m_AlignmentActions);
		
		return actionList.toArray(new Action[actionList.size()]);
	}

	/**
     * Return the currently selected elements for this panel.
     * @return the selected elements
     */
	@Override
    public Collection<FsElement> getSelectedItems() {
		return getElements(m_Graph.getSelectionCells());
	}
	
	/**
     * Set the selection for this panel in the flowsheet view.
     * @param elements  the elements that are to be selected
     */
	@Override
	public void setSelectedItems(Collection<? extends FsElement> elements) {
		m_Graph.setSelectedElements(elements);
	}
	
	/**
     * Return whether the grid is currently visible for this panel.
     * @return true if the grid is enabled; false otherwise
     */
	@Override
	public boolean isGridEnabled() {
		return m_Graph.isGridVisible();
	}
	
	/**
     * Enable or disable the grid for this panel.
     * @param enable  whether to enable the grid
     */
	@Override
	public void setGridEnabled(boolean enable) {
		// Skips the call when the grid is already in the requested state.
		if (enable == isGridEnabled())
			return;
		m_Graph.setGridVisible(enable);
	}

	/**
     * Layout all connections in the panel using the default layout style.
     */
	@Override
	public void layoutAllConnections() {
		m_Graph.layoutAllConnections();
	}
	
	/**
     * Layout the specified connections in the panel.
     * @param connections  the connections that are to be laid out
     */
	@Override
	  public void layoutConnections( Collection<? extends FsConnection> connections )
	  {
		m_Graph.layoutConnections(connections);  
	  }
	
	
	/**
     * Return the current scaling factor for this panel.
     * @return the current zoom ratio
     */
	@Override
    public double getZoom() {
		return m_Graph.getScale();
	}
	
	/**
     * Zoom relative to the current view. If the resulting zoom is greater than
     * {@link #MAX_SCALE}, then the zoom will be fixed at this maximum.
     * @param ratio  the ratio to zoom (by)
     */
	@Override
    public void zoom(double ratio) {
		// Zoom centred on the same point (in model coordinates) as before.
		Point2D pt = m_Graph.getCenterPoint();
		zoom(ratio, pt);
	}
	
	/**
     * Zoom to the specified point. If the resulting zoom is greater than
     * {@link #MAX_SCALE}, then the zoom will be fixed at this maximum.
     * @param ratio  the ratio to zoom (by)
     * @param pt  the focal point (in model coordinates) for the zoom
     */
	@Override
    public void zoom(double ratio, Point2D pt) {
		// Constrain the scale.
		double scale = m_Graph.getScale() * ratio;
		// Only the upper bound is enforced. For example, scale 8 with ratio 1.5 gives 12, which
		// becomes 10.
		if (scale > MAX_SCALE) scale = MAX_SCALE;
		m_Graph.setScale(scale, pt);
	}
	
	/**
     * @inheritDoc
     */
	@Override
    public void centreOn(Point2D pt) {
		setViewPosition(pt);
	}
		
	/**
     * Zoom this panel's view to the specified point.
     * @param pt  the focal point (in model coordinates) for the zoom
     * @param scale  the zoom factor to apply
	 */
	public void zoomTo(Point2D pt, double scale) {
		// The scale must be set first, because setViewPosition multiplies by the current scale to
		// turn model coordinates into view pixels.
		m_Graph.setScale(scale);
		setViewPosition(pt);
	}
	
	private void setViewPosition(Point2D pt){
		// Requires the graph to sit in a JViewport. Otherwise this is null and the next lines
		// throw.
		JViewport viewport = getGraphViewport();

		//we want pt at center
		int newXPos = (int)(pt.getX()* m_Graph.getScale() - viewport.getWidth()/2);
		int newYPos = (int)(pt.getY() * m_Graph.getScale() - viewport.getHeight()/2);

		// When the graph is smaller than the viewport these limits are negative. Because the lower
		// clamp comes after the upper clamp, the position then ends at 0.
		int maxX = m_Graph.getWidth() - viewport.getWidth();
		int maxY = m_Graph.getHeight() - viewport.getHeight();

		if (newXPos > maxX)
			newXPos = maxX;
		if (newXPos < 0)
			newXPos = 0;
		if (newYPos > maxY)
			newYPos = maxY;
		if (newYPos < 0)
			newYPos = 0;

		viewport.setViewPosition(new Point(newXPos, newYPos));
	}

	public void zoomToSelection(){
		Collection<FsElement> elements = getSelectedItems();
		if(elements.isEmpty()){
			return;
		}
		// Calculate the union of all bounding rects.
		Rectangle2D bounds = elements.iterator().next().getBounds();
		for(FsElement elem : elements){
			bounds.add(elem.getBounds());	
		}

		zoomToRect(bounds);
	}

	public void zoomToRect (Rectangle2D bounds){
		// We have our area, find the ideal zoom amount
		Dimension viewSize = m_ScrollPane.getViewport().getExtentSize();
		
		// For example, an 800x600 extent and 1600x900 bounds give scaleX 0.5 and scaleY about
		// 0.67, so the scale is 0.5. A zero width or height gives Infinity here, which the cap
		// below turns into 1.0.
		double scaleX = viewSize.width / bounds.getWidth();
		double scaleY = viewSize.height / bounds.getHeight();
		
		// Capped at 1.0, so fitting a selection never zooms in beyond 100%.
		double newScale = Math.min( 1.0, Math.min(scaleX, scaleY));
		// Zoom centred on the centre of the bounds
		zoomTo(new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()), newScale);
	}

	public JViewport getGraphViewport() {
		Container container = m_Graph.getParent();
		// Returns null once the graph has been removed from the scroll pane, for example after
		// detach.
		if (!(container instanceof JViewport))
			return null;

		return JViewport.class.cast(container);
	}


	/*
	 * (non-JavaDoc)
	 * 
	 * @see java.awt.Component#setDropTarget(java.awt.dnd.DropTarget)
	 */
	@Override
    public synchronized void setDropTarget(DropTarget target)
	{
		// Drag-and-drop is redirected to the graph, because drops land on the graph component
		// rather than on this panel.
		m_Graph.setDropTarget(target);
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see java.awt.Component#getDropTarget()
	 */
	@Override
    public synchronized DropTarget getDropTarget()
	{
		return m_Graph.getDropTarget();
	}
	
	/*
	 * (non-JavaDoc)
	 * 
	 * @see javax.swing.JComponent#setTransferHandler(javax.swing.TransferHandler)
	 */
	@Override
    public void setTransferHandler(TransferHandler handler)
	{
		m_Graph.setTransferHandler(handler);
	}

	@Override
    public void doDropMenu(MouseEvent evt) {
	}
 	
	
	@Override
    public void addFlowsheetUIListener(FlowsheetUIListener listener)
	{
		getListenerList().add(FlowsheetUIListener.class, listener);
	}
	
	@Override
    public void removeFlowsheetUIListener(FlowsheetUIListener listener)
	{
    	getListenerList().remove(FlowsheetUIListener.class, listener);
	}

	public FsGraphModel getModel() {
		return m_Model;
	}

	public FsGraph getGraph() {
		return m_Graph;
	}

	public void setFlowsheetCursor(Cursor cur){
		m_Graph.setCursor(cur);
	}
	/**
     * @inheritDoc
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // These names must match the preference keys exactly. Any other property change is
        // ignored.
        if (evt.getPropertyName().equals("valviza.flowsheet.FontSize")) {
            m_Graph.getController().setFontSize(FlowsheetPreferences.getFontSize());
        } else if (evt.getPropertyName().equals("valviza.flowsheet.GridSize")) {
            setGridSize(FlowsheetPreferences.getGridSize());
        } else if(evt.getPropertyName().equals("valviza.flowsheet.problems.unitSeverityBorders")){
            this.repaint();
        }
    }


    public void valueChanged(GraphSelectionEvent evt) {
        // Rebuilds the previous selection from the current one. Cells the event added are removed
        // and cells it deselected are put back. For example, current {A,B} with B added and C
        // removed gives old {A,C}.
        Set<FsElement> newSelection = new HashSet<FsElement>(getElements(m_Graph.getSelectionCells()));
        Set<FsElement> oldSelection = new HashSet<FsElement>(newSelection);
        
        int index = 0;
        // Every cell in the event must be an FsElementCell, or copyOf throws ArrayStoreException.
        // The index follows the event's cell order, which getElements preserves.
        for (FsElement elem : getElements(Arrays.copyOf(evt.getCells(), evt.getCells().length, FsElementCell[].class))) {
            if (evt.isAddedCell(index++)) {
                oldSelection.remove(elem);
            }
            else {
                oldSelection.add(elem);
            }
        }
        
        fireSelectionChange(oldSelection, newSelection);
    }
    
    public void hierarchyChanged(HierarchyEvent evt) {
        // The layer dialog action is attached only while the panel is showing. This listener is
        // registered in initActions.
        if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
            if (isShowing()) {
                m_LayerDialogAction.attach();
            } 
            else {
                m_LayerDialogAction.detach();
            }
        }
    }

	protected EventListenerList getListenerList()
	{
		return m_Listeners;
	}
    
    protected void fireSelectionChange(Collection<FsElement> oldSelection, Collection<FsElement> newSelection) {
        FlowsheetUISelectionEvent evt = new FlowsheetUISelectionEvent(this, oldSelection, newSelection);

		// getListeners returns a new array, so a listener may remove itself during dispatch
		// without affecting this loop.
		FlowsheetUIListener[] listeners = getListenerList().getListeners(FlowsheetUIListener.class);
		for (FlowsheetUIListener listener : listeners)
		{
			listener.selectionChange(evt);
		}
    }
	
	/**
     * Return the scroll pane which provides scrolling capabilities for this panel.
     * @return the panel's scroll pane
     */
	public JScrollPane getScrollPane() {
		return m_ScrollPane;
	}

    /**
     * Initialize the graph for this panel.
     * @param factory  the factory to use to create views for this panel
     * @param handler  the handler used to catch invalid setting requests
     */
    private void initView(NodeViewFactory factory, ParseFailedExceptionHandler handler) {
		// Relies on m_Model from the constructor. The scroll pane created here is later placed by
		// getMainPanel.
		m_Graph = FsGraph.create(m_Model, factory, handler);
		m_ScrollPane = new JScrollPane(m_Graph);
		// Scroll bars that are always shown keep the viewport extent fixed as the graph grows or
		// shrinks, so zoom-to-fit and centring use a stable size.
		m_ScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		m_ScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    }

    private void initActions(ParseFailedExceptionHandler handler) {
		m_ActionRotateAntiClockwise = new RotateAction(this, false);
		m_ActionRotateClockwise = new RotateAction(this, true);
		m_ActionFlipHorizontal = new FlipAction(this, true);
		m_ActionFlipVertical = new FlipAction(this, false);
		
		// One action per AlignmentStyle value, in declaration order. The toolbar and getActions
		// both use this order.
		m_AlignmentActions = new ArrayList<FlowsheetAlignmentAction>();
		for (FsTranAlign.AlignmentStyle style : FsTranAlign.AlignmentStyle.values()) {
			m_AlignmentActions.add(new FlowsheetAlignmentAction(style, this));
		}
		
		m_ActionTagName = new ShowTagAction(FLOWSHEET_NAME_LABEL, getFlowsheet(), "name");
		m_ActionTagType = new ShowTagAction(FLOWSHEET_MODEL_LABEL, getFlowsheet(), "type");
		

		m_ActionGrid = new GridAction(this);
		m_ActionZoomIn = new ZoomAction(ZOOM_IN_KEY, this, PSEGraphUI.ZOOM_RATIO);
		// The reciprocal ratio means zooming in and then out returns to the same scale, unless
		// MAX_SCALE clipped the zoom in.
		m_ActionZoomOut = new ZoomAction(ZOOM_OUT_KEY, this, 1.0f / PSEGraphUI.ZOOM_RATIO);
		
		m_ActionZoom100 = new Zoom100Action(this);
		// Needs m_Graph and m_ScrollPane, so initView must run first.
		m_ActionZoomExtents = new ZoomExtentAction(m_Graph, m_ScrollPane);
		m_LinkOrthogonalLayout = new LinkOrthogonalLayoutAction(this);
		m_LayerDialogAction = new LayerDialogAction();
		// Registers this panel's own hierarchyChanged, which attaches and detaches the layer
		// dialog action.
		addHierarchyListener(this);
		m_SetLayerAction = new SetLayerAction(this);
		m_GroupAction = new GroupAction(this);
		m_UngroupAction = new UngroupAction(this);
		m_BringToFront = new ZOrderAction(this,true);
		m_SendToBack = new ZOrderAction(this,false);
		m_MorphAction = new MorphModelAction(this, handler);
		
		m_ConnectionStyleAction = new ConnectionStyleAction(this);
		m_ConnectionAddSegmentAction = new ConnectionAddSegmentAction(this);
		m_ConnectionRemoveSegmentAction = new ConnectionRemoveSegmentAction(this);
		m_ReRouteSelectedConnectionsAction = new RouteSelectedConnectionsAction(this);
		m_ConnectionStraightenAction = new ConnectionStraightenAction(this);

		m_SelectAll = new SelectAllAction(this);
		m_DeleteSelection = new DeleteSelectionAction(this);
		
		m_FindAction = new FlowsheetFindAction(this);

	}

    private void initToolbar() {
		m_ToolBar = new PSEToolBar();
		m_ToolBar.addToggleAction(m_InteractorManager.getSmartToolAction());
		m_ToolBar.addToggleAction(m_InteractorManager.getAction(InteractorManager.InteractorType.SELECT));
		m_ToolBar.addToggleAction(m_InteractorManager.getAction(InteractorManager.InteractorType.CONNECTION));
		m_ToolBar.addToggleAction(m_InteractorManager.getAction(InteractorManager.InteractorType.PAN));
		m_ToolBar.addSeparator();
		m_ToolBar.addToggleAction(m_InteractorManager.getAction(InteractorManager.InteractorType.ZOOM));
		m_ToolBar.add(m_ActionZoomIn);
		m_ToolBar.add(m_ActionZoomOut);
		m_ToolBar.add(m_ActionZoom100);
		m_ToolBar.add(m_ActionZoomExtents);
		m_ToolBar.addSeparator();
		m_ToolBar.addToggleAction(s_ActionOverview);
        m_ToolBar.addSeparator();
        m_ToolBar.add(m_ActionRotateAntiClockwise);
        m_ToolBar.add(m_ActionRotateClockwise);
        m_ToolBar.add(m_ActionFlipHorizontal);
        m_ToolBar.add(m_ActionFlipVertical);
		for (FlowsheetAlignmentAction alignAction : m_AlignmentActions) {
			m_ToolBar.add(alignAction);
		}
        m_ToolBar.addSeparator();
        m_ToolBar.addToggleAction(m_ActionTagName);
        m_ToolBar.addToggleAction(m_ActionTagType);
        m_ToolBar.addToggleAction(m_ActionGrid);
        m_ToolBar.addSeparator();
        m_ToolBar.add(m_LinkOrthogonalLayout);
        m_ToolBar.addSeparator();
        m_ToolBar.addToggleAction(m_LayerDialogAction);
    }

    private void initPanel() {
        setLayout(new BorderLayout());
		add(m_ToolBar, BorderLayout.NORTH);
        add(getMainPanel(), BorderLayout.CENTER);
    }
	
	/**
	 * Runs from the constructor through initPanel, before any subclass fields are initialised. An
	 * override must not rely on them.
	 */
	protected JComponent getMainPanel()
	{
		// Create the problem panel
		FsProblemTreeTableModel problemModel = new 	FsProblemTreeTableModel();
		
		FsHierarchicalProblemPanel problemView = new FsHierarchicalProblemPanel(problemModel);

		problemView.setTableSelectionListener(new FsProblemPanelSelectionListener(problemView.getTreeTable(),this));
		problemView.setProblemHandler(new FlowsheetUnitProblemHandler());
        // This is the only place m_ProblemController is set. An override that skips it leaves it
        // null, which the problem listener methods allow for.
        m_ProblemController = new FsProblemModelController(problemModel, problemView);
 		
		// m_ScrollPane must already exist, so initView has to come before initPanel.
		return FsHierarchicalProblemPanel.getSplitProblemPanel(m_ScrollPane, problemView);
	}
	
	private static List<FsElement> getElements(FsElementCell[] cells) {
		// Keeps cell order and size. A null cell throws on getFsElement.
		ArrayList<FsElement> result = new ArrayList<FsElement>(cells.length);
		for (FsElementCell cell : cells)
			result.add(cell.getFsElement());
		return result;
	}

	/**
	 * Only the connection tool is enabled directly from the flag. The other actions re-evaluate
	 * their own state through updateState.
	 */
	private void updateWritability(boolean writable) {
		m_InteractorManager.getAction(InteractorManager.InteractorType.CONNECTION).setEnabled(writable);
		m_GroupAction.updateState();
		m_UngroupAction.updateState();
		m_SendToBack.updateState();
		m_BringToFront.updateState();
		m_MorphAction.updateState();
		m_ActionRotateAntiClockwise.updateState();
		m_ActionRotateClockwise.updateState();
		m_ActionFlipHorizontal.updateState();
		m_ActionFlipVertical.updateState();
		m_LinkOrthogonalLayout.updateState();
		m_LayerDialogAction.updateState();
		m_SetLayerAction.updateState();
		m_DeleteSelection.updateState();
		m_ConnectionStyleAction.updateState();
		m_ConnectionAddSegmentAction.updateState();
		m_ConnectionRemoveSegmentAction.updateState();
		m_ReRouteSelectedConnectionsAction.updateState();
		m_ConnectionStraightenAction.updateState();
	}

	
	@Override
	public JPopupMenu getComponentPopupMenu() {
		//if the dialog is in restricted mode then return nothing.
        if(m_InteractorManager.restrictPopup()){
           return null;	
        }
		// The segment actions are re-evaluated each time the menu is requested, before the menu is
		// built.
		m_ConnectionAddSegmentAction.updateState();
		m_ConnectionRemoveSegmentAction.updateState();
		return super.getComponentPopupMenu();
	}
	
	/**
     * Perform a zoom to fit for this panel.
     */
	public void zoomToFit() {
        // Guards against a call before initActions has created the action.
        if (m_ActionZoomExtents != null) {
            m_ActionZoomExtents.actionPerformed(null);
        }
	}
	
	/**
     * Enable or disable interaction with the contents of this panel.
     * @param b  if true, enable interaction; if false, disable interaction
     */
	public void setSelectionEnabled(boolean b)
	{
		m_Graph.setSelectionEnabled(b);
	}	
}
