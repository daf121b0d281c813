package valviza.commonkit.views;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.models.Project;
import valviza.docking.DockableComponent;
import valviza.docking.DockableFocusListener;
import valviza.gpromskit.models.GpromsProject;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSESwingUtilities;

/**
 * Manages the creation of GrainView objects upon request. This class handles registration
 * of GrainViewFactory objects to produce the GrainView objects in response to a Grain
 * object, and keeps track of the Grain <-> GrainView associations.
 * <p>The system that we use here is to associate Grain class with a GrainViewFactory.
  */
public class GrainViewManager {
	/**
	 * Every entry is added through put, which ties Class<T> to GrainViewFactory<T>, so the
	 * unchecked cast in get holds. Lookups match the exact class only.
	 */
	private static class FactoryMap {
		private final Map<Class<?>, GrainViewFactory<?>> m_Map = new HashMap<Class<?>, GrainViewFactory<?>>();
		
		@SuppressWarnings("unchecked")
		public <T extends Grain> GrainViewFactory<T> put(Class<T> grainClass, GrainViewFactory<T> factory) {
			return (GrainViewFactory<T>)m_Map.put(grainClass, factory);
		}
		
		@SuppressWarnings("unchecked")
		public <T extends Grain> GrainViewFactory<T> get(Class<T> grainClass) {
			return (GrainViewFactory<T>)m_Map.get(grainClass);
		}
	}

	/**
	 * Null when no view is active.
	 */
	private GrainView<?> m_ActiveView = null;
	
	/**
	 * The map of registered factories.
	 */
	private final FactoryMap m_GrainViewFactories = new FactoryMap();
	
	/**
	 * The map of registered properties panels (we just use the default panel for grains that do not
	 * have an associated panel).
	 */
	private Map<Class<? extends Grain>, Class<? extends GrainPropertiesPanel>> m_PropertyPanels = new HashMap<Class<? extends Grain>, Class<? extends GrainPropertiesPanel>>();
	
	/**
	 * The active registered GrainView references mapped to the Grain object from which they were created.
	 * Futher calls to getView() with the same Grain object will always yield the same GrainView, 
	 * if there is one registered for the grain type. By keeping soft references to the Grain-GrainView
	 * association, the GrainView can be freed from memory, freeing up the GrainView's memory usage, but will
	 * be recreated when needed at a later date transparenly.
	 */
	private Map<Grain, SoftReference<GrainView<?>>> m_GrainViews = new HashMap<Grain, SoftReference<GrainView<?>>>();
	
	/**
	 * Provides quick access to the GrainView object from a given Component. Entries are weakly
	 * held, so there is no guarantee cached entries correspond to a live view. To retrieve the
	 * GrainView for specific Grain objects, use getOpenView() or getView() instead.
	 */
	private WeakHashMap<JComponent, GrainView<?>> m_ComponentViews = new WeakHashMap<JComponent, GrainView<?>>();
	
	/**
	 * Keys are held weakly, so a dockable that is otherwise unreferenced drops out of this map.
	 */
	private WeakHashMap<DockableComponent, GrainView<?>> m_DockableViews = new WeakHashMap<DockableComponent, GrainView<?>>();
	
	/**
	 * Map of all handled grains keyed by their factory. This lets us know which grains we
	 * need to get rid of if clearCache() is called for a certain factory.
	 */
	private Map<GrainViewFactory<?>, ArrayList<Grain>> m_HandledGrains = new HashMap<GrainViewFactory<?>, ArrayList<Grain>>();
	
	/**
	 * The current tab change listener, if any
	 */
	private TabChangeListener m_TabListener = null;
	
	/**
	 * -1 when the active view has no panel, the same value a tabbed pane reports when no tab is
	 * selected.
	 */
	private int m_ActiveTabIndex = -1;
	
	/**
	 * Activation counts as changed when either the view or the tab index differs.
	 */
	public static class ViewChangeInfo {
		public final GrainView<?> view;
		public final int tabIndex;
		public ViewChangeInfo(GrainView<?> _view, int _tabIndex) {
			this.view = _view;
			this.tabIndex = _tabIndex;
		}
	}
	
	/**
	 * The list of listeners requesting active view change notifications. When the active view changes, we
	 * fire an event
	 */
	private EventListenerList m_ActiveViewListenerList = new EventListenerList();
	
	/**
	 * The focus listener given to all GrainViews we deal with. This listener retrieves the 
	 * gaining component, gets the grain view associated with it, then makes that view
	 * the active one.
	 */
	private FocusListener m_FocusListener = new FocusAdapter() {
		//Used to indicate that we're within processing a focus gain event
		//(because the call to changeActiveView() may cause further focus events that may cause foul
		//results, such as infinite loops).
		private boolean m_Adjusting = false;
		
		// Focus events arrive on the event dispatch thread, so a plain boolean is enough to stop
		// re-entry.
		public void focusGained(FocusEvent e) {
			if(m_Adjusting) {
				Debug.warn("Ignoring re-entrant focus gain event");
				return;
			}
			m_Adjusting = true;
			try {
				// A source with no entry yields null, which clears the active view.
				GrainView<?> theView = m_ComponentViews.get(e.getSource());
				changeActiveView(theView);
			} 
			finally {
				// Reset in finally; if it stayed true after an exception, every later focus event
				// would be ignored.
				m_Adjusting = false;
			}
		}
	};
	
	/**
	 * Focus listener for dockable components.
	 */
	private DockableFocusListener m_DockableFocusListener = new DockableFocusListener() {
		public void focused(DockableComponent dockable) {
			GrainView<?> view = m_DockableViews.get(dockable);
			changeActiveView(view);
		}
	};
	   
    /**
     * Removes a grain's view mappings only once its dockable is hidden, so a visible view stays
     * reachable.
     */
    private final class ClosingViewListener implements PropertyChangeListener
    {
        private Grain m_Grain;
    
        public ClosingViewListener(Grain g)
        {
            m_Grain = g;
        }
    
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Only a change to FALSE (hidden) is handled; becoming visible is ignored.
            if(evt.getNewValue().equals(Boolean.FALSE)) {
                GrainView<?> view = getOpenView(m_Grain);
                if(view != null) {
                    JComponent comp = view.getComponent();
                    if(comp != null) {
                        m_ComponentViews.remove(comp);
                    }
                    if(view instanceof ComponentView) {
                        DockableComponent dockable = ((ComponentView)view).getDockable();
                        if(dockable != null) {
                            m_DockableViews.remove(dockable);
                        }
                    }
                }
                // The grain mapping is removed whether or not a view was found.
                m_GrainViews.remove(m_Grain);
                // Free up the GrainView's resources
                if(view != null) {
	                // Detached last, after every map entry that points to it is gone.
	                view.detach();
                }
            }
        }
    }
    
    /**
     * Tab change listener class. We need to know when the tab change occurs, so we can
     * fire off an "active view changed" event.
     */
    class TabChangeListener implements ChangeListener {
    	private final ViewPanel<?> m_ViewPanel;
    	public TabChangeListener(ViewPanel<?> vp) {
    		m_ViewPanel = vp;
    	}
    	public void startListening() {
    		m_ViewPanel.getTabbedPane().addChangeListener(this);
    	}
    	/**
    	 * Must be called before the listener is dropped, or it stays attached to the old pane and
    	 * keeps firing.
    	 */
    	public void stopListening() {
    		m_ViewPanel.getTabbedPane().removeChangeListener(this);
    	}
		public void stateChanged(ChangeEvent e) {
			// Fires for any selection change in this pane; tabChanged filters out panes that are
			// no longer active.
			tabChanged(m_ViewPanel);
		}
    }
    
    /**
     * Returns the index for the given panel for purpose of comparison.
     * If there is no panel, returns -1, otherwise the tabbed pane selected index.
     */
    private int tabIndexFromPanel(ViewPanel<?> vp) {
    	if(vp == null) {
    		return -1;
    	}
    	else {
    		return vp.getTabbedPane().getSelectedIndex();
    	}
    }
    
    /**
     * A field used to keep track of the last document-based grain view which was active. When
     * another document-based view becomes active, this view is synchronized with its document.
     */
    private GrainView<?> m_LastActiveDocumentView = null;
	
    /**
     * Gets a ViewChangeInfo indicating which view is currently active, and which tab.
     */
    public ViewChangeInfo getActiveViewInfo() {
    	// A new snapshot on each call; its fields are final.
    	return new ViewChangeInfo(m_ActiveView, m_ActiveTabIndex);
    }
    
	/**
	 * Changes which view is the active view and notifies properly.
	 * @param newView The new view to become active, may be null
	 */
	public void changeActiveView(GrainView<?> newView) {
		GrainView<?> oldView = m_ActiveView;
		// Set before any notification so that listeners calling getActiveView see the new view.
		m_ActiveView = newView;
		
    	ViewPanel<?> oldPanel = null;
    	ViewPanel<?> newPanel = null;
    	
		// Retrieve the ComponentView panels, if any
		if(oldView != null && oldView instanceof ComponentView) {
			oldPanel = ((ComponentView)oldView).getViewPanel();
		}
		if(newView != null && newView instanceof ComponentView) {
			newPanel = ((ComponentView)newView).getViewPanel();
		}
		
		// Capture the old tab index prior to setting the new one.
		int oldTabIndex = m_ActiveTabIndex;
		
		// Get the new active tab related to the new view. This may or may not be the same as the
		// previous index
		m_ActiveTabIndex = tabIndexFromPanel(newPanel);	

		// If no change for either the view or the tab, do nothing
		if(oldTabIndex == m_ActiveTabIndex && oldView == newView) {
			return;
		}
		
		// The old view is told it is inactive before the new one is told it is active.
		if(oldView != null) {
            oldView.notifyActive(false);
		}
        if(newView != null) {
            newView.notifyActive(true);
        }
        
		// Also fired when only the tab changed; tabChanged depends on this by passing the same
		// view again.
		fireActiveViewChanged(
				new ViewChangeInfo(oldView, oldTabIndex),
				new ViewChangeInfo(newView, m_ActiveTabIndex));
		
	    // A tab switch inside the same panel skips the listener swap and the document sync.
	    if (oldPanel != newPanel) {
			swapTabListener(oldPanel, newPanel);

			if (oldView != null && oldView.getModel() instanceof DocumentEntity) {
				m_LastActiveDocumentView = oldView;
			}	
			// The last document view is synced when a different document view becomes active.
			// Example: document A, then a non-document view X, then document B; the switch from A
			// to X records A, and the switch to B syncs A.
			if (m_LastActiveDocumentView != null && newView != null && newView.getModel() instanceof DocumentEntity && !newView.equals(m_LastActiveDocumentView)) {
				m_LastActiveDocumentView.syncDocAndView();
			}
        }
	}
	
	/**
	 * Notifies changing of the tab. If the tab for the current active ViewPanel is
	 * changed, we fire an "active view changed" event to keep listeners up-to-date
	 */
	private void tabChanged(ViewPanel<?> vp) {
		// Events from a pane that is no longer active are ignored, so they cannot switch the view
		// back.
		if(vp != null && m_ActiveView != null && m_ActiveView instanceof ComponentView) {
			ViewPanel<?> currentVP = ((ComponentView)m_ActiveView).getViewPanel();
			if(vp == currentVP) {
				// Same view again: only the tab index can differ, which gives a tab-only change
				// event.
				changeActiveView(m_ActiveView);
			}
		}
	}
	
	/**
	 * Stops listening to the old panel's tabs and starts listening to the new panel's tabs
	 */
	private void swapTabListener(ViewPanel<?> oldPanel, ViewPanel<?> newPanel) {
		// The old listener is always removed, even when no new one is installed.
		if(m_TabListener != null) {
			m_TabListener.stopListening();
			m_TabListener = null;
		}
		if(m_ActiveView != null && m_ActiveView instanceof ComponentView && newPanel != null && newPanel.getTabbedPane() != null) {
				// Tabbed pane exists, create new change listener
				m_TabListener = new TabChangeListener(newPanel);
				m_TabListener.startListening();
		}
	}
	
	/**
	 * Use this method post-construction to add a new GrainViewFactory for the given Grain type.
	 * @param grainClass The Grain type for which you are supplying an GrainViewFactory.
	 * @param factory The factory class to use to create/update GrainView objects
	 */
	public <T extends Grain> void addViewFactory(Class<T> grainClass, GrainViewFactory<T> factory) {
		// put has already replaced any earlier factory before errorIfNotNull reports it.
		Object old = m_GrainViewFactories.put(grainClass, factory);
		ErrorService.errorIfNotNull(old);
		// getView and closeView read this list without a null check, so a factory must be
		// registered here before it can handle grains.
		m_HandledGrains.put(factory, new ArrayList<Grain>());
	}
	
	/**
	 * Gets the GrainPropertiesPanel class to use for a given grain object. If none
	 * available GrainPropertiesPanel class is returned.
	 */
	public Class<? extends GrainPropertiesPanel> getPropertiesPanelClass(Grain g) {
		// Exact-class lookup; a subclass without its own entry gets the default panel.
		Class<? extends GrainPropertiesPanel> clazz = m_PropertyPanels.get(g.getClass());
		if(clazz == null) {
			clazz = GrainPropertiesPanel.class;
		}
		return clazz;
	}
	
	/**
	 * Associates a GrainPropertiesPanel class for a given grain.
	 */
	public void addPropertiesPanelClass(Class<? extends Grain> grainClass, Class<? extends GrainPropertiesPanel> panelClass) {
		m_PropertyPanels.put(grainClass, panelClass);
	}
	
	/**
	 * @param clazz
	 * @return The GrainView factory registered for the given Grain type
	 */
	public <T extends Grain> GrainViewFactory<T> getGrainViewFactory(Class<T> clazz) {
		return m_GrainViewFactories.get(clazz);
	}
	
	/**
	 * Returns an open (i.e. visible) GrainView object corresponding to the given Grain object.
	 * @param g The Grain object for which to retrieve a GrainView
	 * @return A visible GrainView for the given Grain, or null if not already associated and visible.
	 */
	public <T extends Grain> GrainView<T> getOpenView(T g) {
		// A cached but hidden view counts as not open.
		GrainView<T> view = getCachedView(g);
		if (view != null && view.isVisible()) {
			return view;
		}
		else {
			return null;
		}
	}
	
    /**
     * Returns a GrainView object corresponding to the given Grain object. If a GrainView
     * is already cached for the Grain the same GrainView will be returned, otherwise one
     * is created with the factory registered for the Grain's class.
     * 
     * @param g The Grain object to edit/view
     * @return A GrainView handler that can handle the given Grain object, or null if none could be created.
     */
    public <T extends Grain> GrainView<T> getView(T g) {
        GrainView<T> view = getCachedView(g);            
        if (view == null) {
        	// The wait cursor is shown only when a view has to be created. Its reset below is
        	// queued even when no factory exists or the factory returns null.
        	AbstractMainFrame mf = ServiceLocator.get(AbstractMainFrame.class);
        	mf.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	@SuppressWarnings("unchecked")
			Class<T> clazz = (Class<T>)g.getClass();
            GrainViewFactory<T> factory = m_GrainViewFactories.get(clazz);
            if (factory != null) {
            	long startTime = System.currentTimeMillis();
                view = factory.createView(g);
                if (view != null) {
                	JComponent comp = view.getComponent();
                	if(comp != null) {
                		// Lets the focus listener map a focused component back to its view.
                		m_ComponentViews.put(comp, view);
                		comp.addFocusListener(m_FocusListener);
                	}
                	if(view instanceof ComponentView) {
                		DockableComponent dockable = ((ComponentView)view).getDockable();
                		if(dockable != null) {
                			m_DockableViews.put(dockable, view);
                			// Registered through the static method, with the same listener
                			// instance on every view creation.
                			DockableComponent.addFocusListener(m_DockableFocusListener);
                		}
                	}
                    // A soft reference lets the view be collected under memory pressure; the next
                    // getView then builds a new one through the factory.
                    m_GrainViews.put(g, new SoftReference<GrainView<?>>(view));
                    ArrayList<Grain> grains = m_HandledGrains.get(factory);
                    // Recorded so clearCache and closeView can find the grains this factory
                    // handled.
                    grains.add(g);
                	Debug.log("View creation for " + g.getType().toUpperCase() + " " + g.getName() + " took " + (System.currentTimeMillis() - startTime) + "ms", 4);
                }
            }
            PSESwingUtilities.invokeMuchLater(10, new Runnable() {
                public void run()
                {
                    ServiceLocator.get(AbstractMainFrame.class).
                                    setCursor(Cursor.getDefaultCursor());
                }
            });
        }
        return view;
    }
    
	/**
	 * @return A GrainView which is currently active. Note that the active view may not actually be
	 * a Window (ie it could be just a Swing Component). Returns null if there is no active view.
	 */
	public GrainView<?> getActiveView() {
		return m_ActiveView;
	}
	
	/**
	 * Returns the GrainView associated with the given DockableComponent, if any.
	 */
	public GrainView<?> getViewForDockable(DockableComponent dockable) {
		return m_DockableViews.get(dockable);
	}
	
    /**
     * Synchronize doc and view for open views of a given and all the
     * referenced projects
     */
    public void syncDocsForOpenViewsOfGivenAndReferencedProjects(Project syncProject)
    {
        // A GpromsProject syncs its whole project search tree. Any other project syncs only
        // itself.
        if(syncProject instanceof GpromsProject) {
            GpromsProject project = (GpromsProject)syncProject;
            syncDocsForOpenViewsOf(project.getProjectSearchTree());
        }
        else {
            syncDocsForOpenViewsOf(new Project[]{syncProject});
        }
    }

    private void syncDocsForOpenViewsOf(Project[] syncProjects) {
        // The set of open views is taken before the runnable is handed over.
        final GrainView<?>[] openViews = getAllOpenViews();
        final List<Project> projects = Arrays.asList(syncProjects);
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
            public void run() {
                for (GrainView<?> view : openViews) {
                    // Membership is tested with equals against the given projects.
                    if(projects.contains(view.getModel().getProject())) {
                        view.syncDocAndView();
                    }
                }
            }
        });
    }

    private GrainView<?>[] getAllOpenViews() {
        ArrayList<GrainView<?>> list = new ArrayList<GrainView<?>>();
        Iterator<SoftReference<GrainView<?>>> i = m_GrainViews.values().iterator();
        while (i.hasNext()) {
            // Cleared references are removed through the iterator, which is the only way to drop
            // them during this loop without a ConcurrentModificationException.
            GrainView<?> view = i.next().get();
            if(view == null) {
                i.remove();
            }
            else {
            	// A component view counts as open when its dockable is visible; other views use
            	// isVisible.
            	if(view instanceof ComponentView && ((ComponentView)view).getDockable().isVisible()) {
            		list.add(view);
            	}
            	else if(view.isVisible()) {
            		list.add(view);
            	}
            }
        }
        return list.toArray(new GrainView<?>[list.size()]);
    }
    
    /**
     * Creates and shows the given view for the given Grain item. 
     * @param g The Grain to edit/view
     */
    public <T extends Grain> GrainView<T> showView(T g) {
    	// The cast selects the title overload; a bare null would match both the GrainTab and
    	// String versions.
    	return showView(g, (String)null);
    }
    
    /**
     * Creates and shows the given view for the given Grain item and sets the specified tab as active.
     * @param g The Grain to edit/view
     * @param tab The tab of the GrainView to activate
     */
    public <T extends Grain> GrainView<T> showView(T g, GrainTab tab) {
    	return showView(g, GrainTabResourceLocator.get().getTabName(g, tab));
    }
    
    /**
     * Creates and shows the given view for the given Grain item and sets the specified tab as active.
     * NOTE: If no tab for that title is found and the editor tab is not selected, the default tab is shown instead.
     * @param g The Grain to edit/view
     * @param tabTitle The title of the tab of the GrainView to activate, may be null
     */
    public <T extends Grain> GrainView<T> showView(T g, String tabTitle) {
    	// Throws NullPointerException for a null grain before any lookup or cursor change happens.
    	Preconditions.checkNotNull(g);
        GrainView<T> view = getView(g);
        if (view != null) {
        	activateView(view, g);        	
            showApplicableTab(view, tabTitle);
        }
        return view;
    }
    
    /**
     * Makes the given view visible, and activates the new grain.
     */
    private <T extends Grain> void activateView(GrainView<T> view, T g) {
        // visibilityChange(true) is sent only to a hidden view; activateGrain is always called.
        if(!view.isVisible()) {
        	view.visibilityChange(true);
        } 
        view.activateGrain(g);
    }

    /**
     * If the GrainView is a docking type (i.e. it actually has a Dockable-able component) 
     * we need to activate the appropriate tab
     */
	private <T extends Grain> void showApplicableTab(GrainView<T> view, String tabTitle) {
        if(view instanceof ComponentView) {
            ViewPanel<?> panel = ((ComponentView)view).getViewPanel();
        	if(panel == null) {
        		return;
        	}
        	
            // A result of -1 means no tab was shown for the title, including a null title; any
            // other value ends here.
            if (panel.showTab(tabTitle) != -1) {
        		return;
        	}
            
            // An editor tab that is already selected is kept instead of the default tab.
            if (!panel.isEditorTabSelected()) {
            	panel.showDefaultTab();
            }

        }
	}
    
    /**
     * Closes the view associated with the given Grain object. Will not
     * close a view if the view consists of multiple Grain objects, instead
     * it will just remove the GrainView association for this Grain. 
     * @param g The Grain object 
     */
    public void closeView(Grain g) {
    	closeView(g, false);
    }
    
    /**
     * Closes the view associated with the given Grain object. Will not
     * close a view if the view consists of multiple Grain objects, instead
     * it will just remove the GrainView association for this Grain. 
     * @param g The Grain object 
     * @param force If true, closes the view whether there are multiple Grain objects represented by this
     * view or not
     */
    public <T extends Grain> void closeView(T g, boolean force) {
        // A grain with no cached view, or one whose soft reference was cleared, is left untouched.
        GrainView<T> view = getCachedView(g);
        if(view != null) {
        	// Same exact-class key that getView used to register the grain.
        	GrainViewFactory<?> factory = m_GrainViewFactories.get(g.getClass());
        	ArrayList<Grain> grains = m_HandledGrains.get(factory);
        	// The grain leaves its factory's list even when the view stays open for other grains.
        	grains.remove(g);
        	// Remove the view reference from the grain, whether or not the view is closed
        	m_GrainViews.remove(g);
        	boolean closing = force || view.getViewedGrains().size() == 1;
        	// Only a view with a container is closed, and only when forced or when this grain is
        	// the only one it shows.
        	if(view.getContainer() != null && closing) {
        		// Deactivated first, so listeners see the view leave before it is torn down.
        		if (view == m_ActiveView) {
        			changeActiveView(null);
        		}
        		// Remove the DockableComponent from the main frame and dispose of it
        		PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
        			public void run() {
            			// The cast requires a view that has a container to be a ComponentView.
            			DockableComponent dockable = ((ComponentView)view).getDockable();
            			ServiceLocator.get(AbstractMainFrame.class).removeComponent(dockable);
            			dockable.dispose();
        			}     			
        		});

        		// Now close the view...
        		view.visibilityChange(false);
        		JComponent comp = view.getComponent();
        		if(comp != null) {
        			m_ComponentViews.remove(comp);
        		}
        		if(view instanceof ComponentView) {
        			DockableComponent dockable = ((ComponentView)view).getDockable();
        			if(dockable != null) {
        				m_DockableViews.remove(dockable);
        			}
        		}
        	}
        	// If we are closing the last active document view, reset it
        	if (m_LastActiveDocumentView == view) {
        		m_LastActiveDocumentView = null;
        	}
        	
            // Free up the GrainView's resources on the event dispatch thread, unless other grains still use it
            if (closing) {
    		PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
    			public void run() {
		            view.detach();
    			}
    		});
            }
        }
    }
    
    /**
     * Clears the cache of all Grain<-->GrainView associations which were associated
     * with the given factory. Will keep the view open if the view is currently visible.
     */
    public void clearCache(GrainViewFactory<?> factory) {
    	Debug.log("Clearing cache for " + factory.getClass(), 4);
		// The factory must have been registered; there is no list otherwise.
		ArrayList<Grain> grains = m_HandledGrains.get(factory);
		Iterator<Grain> i = grains.iterator();
		while(i.hasNext()) {
			Grain g = i.next();
            GrainView<?> view = getCachedView(g);
            if(view == null) {
                // Well, it may have been garbage-collected, but it doesn't matter
            	m_GrainViews.remove(g);
            }
            else {
            	// A visible view keeps its grain mapping until the user hides its dockable.
            	if(view.isVisible()) {
	                // We only remove the GrainView-Grain reference once it is closed by the user
            		view.addPropertyChangeListener("dockableVisibility", new ClosingViewListener(g));
            	}
            	else {
            		m_GrainViews.remove(g);
            	}
	            // Free up the GrainView's resources on the event dispatch thread
        		PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
        			public void run() {
        				// detach runs for every cached view, visible or not.
        				view.detach();
        			}
        		});
            }
            // Removed through the iterator, so every grain leaves the factory's list during the
            // loop.
            i.remove();
		}  // while
    }  // clearCache()
    
    /* Get the view associated with the given Grain object. Returns null if none has been associated. */
    @SuppressWarnings("unchecked")
	public final <T extends Grain> GrainView<T> getCachedView(T g) {
        // A missing entry and a cleared soft reference both give null.
        SoftReference<GrainView<?>> ref = m_GrainViews.get(g);
        if (ref == null) {
            return null;
        }
        return (GrainView<T>) ref.get();
    }
    
    /*
     * Close all view associated with the given project.
     * 
     */
    public void closeAllViews(Project project) {
    	// Iterates over a copy because closeView removes keys from m_GrainViews; walking the live
    	// key set would throw ConcurrentModificationException.
    	List<Grain> tempList = new ArrayList<Grain>(m_GrainViews.keySet());
    	for(Grain g : tempList) {
    		// Projects are compared by identity.
    		if(g.getProject() == project) {
    			closeView(g, true);
    		}
    	}
    }
    
    /**
     * Returns a reasonable parent component for any dialogs created from within the given Grain's view.
     * @return If the Grain has an open view with a container, that container.
     * Otherwise the window given by DialogUtilities for no component.
     */
    public static Component getParentForDialogs(Grain grain) {
        // With no registered manager, the dialog parent falls back to the window for no component.
        GrainViewManager gvm = ServiceLocator.get(GrainViewManager.class);
        if(gvm != null) {
            GrainView<Grain> view = gvm.getOpenView(grain);
            if(view != null) {
            	Component container = view.getContainer();
            	if(container != null) {
            		return container;
            	}
            }
        }
        return DialogUtilities.getWindowForComponent(null);
    }

	/**
	 * Fires an event notifying that the active view has changed, passing along the old and new view.
	 */
	protected void fireActiveViewChanged(ViewChangeInfo oldView, ViewChangeInfo newView) {
		ActiveViewChangedEvent evt = new ActiveViewChangedEvent(this, oldView, newView);
		Object[] listeners = m_ActiveViewListenerList.getListenerList();
		// The listener list holds class/listener pairs. Walking back in steps of 2 notifies the
		// newest listener first; two listeners give length 4, so i is 2 and then 0.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActiveViewListener.class) {
				((ActiveViewListener) listeners[i + 1]).activeViewChanged(evt);
			}
		}
	}

	/**
	 * Adds a listener for active view change events.
	 */
	public void addActiveViewListener(ActiveViewListener listener) {
		m_ActiveViewListenerList.add(ActiveViewListener.class, listener);
	}

	/**
	 * Removes a listener for active view change events.
	 */
	public void removeActiveViewListener(ActiveViewListener listener) {
		m_ActiveViewListenerList.remove(ActiveViewListener.class, listener);
	}
}
