/*
 * Shows one schedule entity as an editable graph below a toolbar. rebuild reads the entity's
 * schedule AST, refreshes the ScheduleModel from it, and fills the content panel with one of three
 * things: a drop-target placeholder, a language-error panel, or the graph's scroll pane (alone or
 * split beside an overview). The graph, its scroll pane and the overview are created on the first
 * successful rebuild and reused after that. removeContents drops the graph and saves the scroll
 * position for the next rebuild to restore. The editable flag, overview visibility and node width
 * are held in fields so they can be applied to a graph created later.
 */
package valviza.schedule.view;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.TransferHandler;
import javax.swing.border.LineBorder;

import valviza.commonkit.views.PopupProviderPanel;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.schedule.GstActionSupport;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.IncompleteTaskTransferable;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.ScheduleModel;
import valviza.schedule.actions.ExpandCollapseAllAction;
import valviza.schedule.actions.ExpandCollapseSelectedAction;
import valviza.schedule.actions.GstActionImpl;
import valviza.schedule.model.ScheduleBuilder;
import valviza.util.Debug;
import valviza.util.DebugTimeLogger;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.MenuUtils;
import valviza.util.gui.PSEToolBar;
import valviza.util.gui.PlaceHolderPanel;

public class ScheduleView extends PopupProviderPanel
{
    private static final String RESOURCE_KEY = "scheduleView";

    private final ScheduleEntity m_Entity;

    private final ScheduleEditContext m_Context;

    private final JPanel m_ContentPanel = new JPanel(new BorderLayout());

    /**
     * Kept even while no graph exists, so rebuildContents can apply it once the scroll pane is
     * built.
     */
    private boolean m_OverviewOn = false;

    private ScheduleGraph m_Graph;

    private JScrollPane m_ScrollPane;

    /**
     * Field initializers run before the constructor body, so this is already set when initToolBar
     * selects the matching width toggle.
     */
    private ScheduleNodeWidthPreference m_WidthPreference = ScheduleNodeWidthPreference.getUserPreference();

    private ScheduleOverview m_Overview;

    private final GstActionSupport m_ActionSupport;

    private final ScheduleModel m_ScheduleModel;

    private boolean m_Editable;
    public static final String PROP_EDITABLE = "editable";

    /**
     * Saved by removeContents and used once by the next rebuild that builds the graph. It is then
     * cleared, so later rebuilds keep the current scroll position.
     */
    private java.awt.Point m_LastViewedPosition = null;

    public static PlaceHolderPanel newEmptySchedulePanel()
    {
        return new PlaceHolderPanel(new String[] {"Drag a task from the Palette to begin creating a Schedule"});
    }

    /**
     * Drop target for the empty-schedule placeholder: dropping a palette task starts a new
     * schedule.
     */
    private class PlaceHolderTransferHandler extends TransferHandler
    {
        @Override
        public boolean canImport(TransferSupport support)
        {
            // Only task drags are accepted; other data is refused before importData runs.
            return support.isDataFlavorSupported(IncompleteTaskTransferable.GSTTASK_FLAVOR);
        }

        @Override
        public boolean importData(TransferSupport support)
        {
            try
            {
                Transferable xferable = support.getTransferable();
                GstTask dropTask = (GstTask) xferable.getTransferData(IncompleteTaskTransferable.GSTTASK_FLAVOR);
                // Only the dropped task's type is used; createScheduleSection gets the actual task
                // from the add dialog.
                createScheduleSection(dropTask.getTaskType());
                return true;
            } catch (UnsupportedFlavorException e)
            {
                Debug.caught(e);
            } catch (IOException e)
            {
                Debug.caught(e);
            }
            // Reached only when the transfer data could not be read. The exception is logged and
            // the drop is reported as not done.
            return false;
        }
    }

    /**
     * The model and action support are created before the toolbar, whose expand/collapse actions
     * receive this view. The content panel stays empty until rebuild is called.
     */
    public ScheduleView(ScheduleEditContext context, ScheduleEntity entity)
    {
        super(RESOURCE_KEY, new BorderLayout());
        m_Context = context;
        m_Entity = entity;
        m_ScheduleModel = ScheduleBuilder.newScheduleModel(m_Context);
        m_ActionSupport = new GstActionImpl(m_Context, m_Entity, m_ScheduleModel);
        add(initToolBar(), BorderLayout.NORTH);
        add(m_ContentPanel);
    }

    @Override
    public JPopupMenu getComponentPopupMenu()
    {
        JPopupMenu popup = super.getComponentPopupMenu();
        // Add-node submenus are offered only when exactly one insertion point is selected, since
        // each addition goes to a single place.
        if (m_Graph != null && m_Graph.getSelectionModel().getSelectedInsertionPoints().size() == 1)
        {
            JPopupMenu newPopup = new JPopupMenu();
            for (JMenu submenu : m_Graph.getAddNodeMenus())
            {
                // When the view is read-only the submenus are still shown but disabled, checked
                // again at each popup.
                submenu.setEnabled(isEditable());
                newPopup.add(submenu);
            }
            return MenuUtils.appendTo(newPopup, popup, true);
        } else
        {
            return popup;
        }
    }

    /**
     * Starts a schedule from nothing. It writes a minimal schedule text, rebuilds so the model has
     * a root task, lets the user configure a task of the dropped type, and inserts that task at
     * index 0 of the root.
     */
    private void createScheduleSection(GstTaskType type)
    {
        try
        {
            m_Context.setScheduleText("SCHEDULE");
        } catch (ParseFailedException ex)
        {
            // The text is a fixed literal, so a parse failure is turned into an unchecked state
            // error rather than reported to the user.
            throw new IllegalStateException(ex);
        }

        // Must run before insertTask, because the root task used for the insertion point comes
        // from the model rebuilt here.
        rebuild();

        Window window = DialogUtilities.getWindowForComponent(this);
        GstTask toAdd = m_ActionSupport.showAddDialog(window, type);
        // A null result means the dialog produced no task, and the new schedule stays empty.
        if (toAdd != null)
        {
            m_ActionSupport.insertTask(toAdd, ScheduleInsertionPoint.createInsertPoint(m_ScheduleModel.getRootTask(), 0));
        }
    }

    // *****************************
    // Building
    // *****************************

    protected void rebuild()
    {
        DebugTimeLogger timeLogger = new DebugTimeLogger("Building Schedule View for: " + m_Entity.getType().toUpperCase() + " \"" + m_Entity.getName() + "\"");

        rebuildContents(timeLogger);

        // Finally report the elapsed time
        timeLogger.report(4);
    }

    private void rebuildContents(DebugTimeLogger timeLogger)
    {
        // Cleared first so that each early return leaves only one panel showing.
        m_ContentPanel.removeAll();
        ASTWithOffset scheduleAST;
        try
        {
            scheduleAST = m_Entity.getScheduleAST();
            // A null AST means the entity has no schedule yet. The placeholder with its drop
            // handler is shown instead of a graph.
            if (scheduleAST == null)
            {
                PlaceHolderPanel placeholder = newEmptySchedulePanel();
                m_ContentPanel.add(placeholder);
                placeholder.setTransferHandler(new PlaceHolderTransferHandler());
                return;
            }
        } catch (ParseFailedException e)
        {
            m_ContentPanel.add(PlaceHolderPanel.newLanguageErrorPanel());
            return;
        }

        // Add the parse time to log
        timeLogger.taskComplete("Parse AST");

        ScheduleBuilder.rebuildModel(m_ScheduleModel, m_Entity.getDocument(), scheduleAST, timeLogger);

        // The graph is built only once. Later rebuilds reuse it with its scroll pane and overview,
        // and only pass the action support again.
        if (m_Graph == null)
        {
            m_Graph = new ScheduleGraph(m_ActionSupport, m_WidthPreference);
            // Copies the flag from setEditable, which could not reach a graph that did not exist
            // yet.
            m_Graph.setEditable(m_Editable);
            m_ScrollPane = new JScrollPane(m_Graph);
            m_Overview = new ScheduleOverview(m_Graph, m_ScrollPane);
        } else
        {
            m_Graph.setActionSupport(m_ActionSupport);
        }

        // Puts the scroll pane, or the split pane, back into the content panel emptied above.
        setOverviewVisible(m_OverviewOn);

        if (m_LastViewedPosition != null)
        {
            m_ScrollPane.getViewport().setViewPosition(m_LastViewedPosition);
            m_LastViewedPosition = null;
        }

        // Add build time to log
        timeLogger.taskComplete("Building View");
    }

    /**
     * Detaches the graph from the model and drops it. The next rebuildContents creates a fresh
     * graph and restores the position saved here.
     */
    void removeContents()
    {
        if (m_ScrollPane != null)
        {
            m_LastViewedPosition = m_ScrollPane.getViewport().getViewPosition();
        }
        m_ContentPanel.removeAll();
        if (m_Graph != null)
        {
            m_Graph.detachFromModel();
        }
        m_Graph = null;
    }

    /**
     * Rebuilds the content panel around the existing scroll pane; with no scroll pane yet, only
     * the flag is stored.
     */
    private void setOverviewVisible(boolean overviewOn)
    {
        m_OverviewOn = overviewOn;
        if (m_ScrollPane == null)
        {
            return;
        }

        m_ContentPanel.removeAll();
        if (m_OverviewOn)
        {
            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_Overview, m_ScrollPane);
            // 0.2 gives the overview on the left a fifth of any extra width when the split pane is
            // resized.
            splitPane.setResizeWeight(0.2);
            m_ContentPanel.add(splitPane);
        } else
        {
            m_ContentPanel.add(m_ScrollPane);
        }
        // Needed because the children changed after the panel was laid out.
        m_ContentPanel.revalidate();
    }

    private PSEToolBar initToolBar()
    {
        PSEToolBar toolbar = new PSEToolBar();

        toolbar.addToggleAction(new AbstractResourceInitialisedAction("scheduleOverview")
        {
            {
                // Starts the toggle in the same state as m_OverviewOn, which is false at
                // construction.
                this.putValue(SELECTED_KEY, m_OverviewOn);
            }

            @Override
            public void actionPerformed(ActionEvent e)
            {
                setOverviewVisible(!m_OverviewOn);
            }
        });

        toolbar.addSeparator();

        final ScheduleNodeWidthPreference[] prefs = ScheduleNodeWidthPreference.values();
        final AbstractResourceInitialisedAction[] actions = new AbstractResourceInitialisedAction[prefs.length];
        int idx = 0;
        // The width toggles act as a radio group: each click selects its own action and clears
        // SELECTED on every other one.
        for (final ScheduleNodeWidthPreference pref : prefs)
        {
            final AbstractResourceInitialisedAction action = new AbstractResourceInitialisedAction(pref.getActionName())
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setWidthPreference(pref);
                    // The array is filled in this loop, before any click can happen, so every
                    // entry is present here.
                    for (AbstractResourceInitialisedAction act : actions)
                    {
                        act.putValue(SELECTED_KEY, act == this);
                    }
                }
            };
            toolbar.addToggleAction(action);
            if (pref == m_WidthPreference)
            {
                action.putValue(Action.SELECTED_KEY, true);
            }
            actions[idx++] = action;
        }

        toolbar.addSeparator();

        toolbar.addAction(ExpandCollapseSelectedAction.newExpandAction(this));
        toolbar.addAction(ExpandCollapseSelectedAction.newCollapseAction(this));

        toolbar.addAction(ExpandCollapseAllAction.newExpandAction(this));
        toolbar.addAction(ExpandCollapseAllAction.newCollapseAction(this));

        toolbar.setBorder(new LineBorder(Color.BLACK));

        return toolbar;
    }

    /**
     * Stored even with no graph, because a graph created later takes m_WidthPreference in its
     * constructor.
     */
    private void setWidthPreference(ScheduleNodeWidthPreference pref)
    {
        m_WidthPreference = pref;
        if (m_Graph != null)
        {
            m_Graph.setWidthPreference(pref);
        }
    }

    // **********************************************************************************
    // Actions
    // **********************************************************************************

    public Action[] getActions()
    {
        // Returns an empty array rather than null when there is no graph, as before the first
        // rebuild or after removeContents.
        if(m_Graph != null)
        {
            return m_Graph.getActions();
        } else
        {
            return new Action[0];
        }
    }

    // **********************************************************************************
    // Edit
    // **********************************************************************************

    public boolean isEditable()
    {
        return m_Editable;
    }

    public void setEditable(boolean b)
    {
        // Only a real change updates the graph and fires PROP_EDITABLE with the old and new
        // values.
        if (b != m_Editable)
        {
            boolean oldVal = m_Editable;
            m_Editable = b;
            if(m_Graph != null)
            {
                m_Graph.setEditable(b);
            }
            firePropertyChange(PROP_EDITABLE, oldVal, m_Editable);
        }
    }

    // **********************************************************************************
    // Accessors
    // **********************************************************************************

    public GstActionSupport getActionSupport()
    {
        return m_ActionSupport;
    }

    /**
     * Null before the first rebuild that finds a schedule, and again after removeContents.
     */
    public ScheduleGraph getGraph()
    {
        return m_Graph;
    }

    public ScheduleModel getModel()
    {
        return m_ScheduleModel;
    }
}
