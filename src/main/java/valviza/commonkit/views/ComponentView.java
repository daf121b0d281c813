package valviza.commonkit.views;

import com.google.common.annotations.VisibleForTesting;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Utilities;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.SearchObject;
import valviza.docking.DockableComponent;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainEvent;
import valviza.grain.event.GrainIconChangeEvent;
import valviza.grain.event.GrainProtectionEvent;
import valviza.grain.event.GrainRenameEvent;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSESwingUtilities;

/**
 *  Base class for JComponent based views that integrate with the
 *  Docking framework
 */
public class ComponentView<T extends Grain> extends AbstractView<T> {


    /**
     * A bound property name which represents the current 'focus owner'.
     */
    public static final String FOCUS_OWNER_PROPERTY = "permanentFocusOwner";

    /**
     * The default preferred size given to a view's container when it
     * is added to the Dockable.
     */
    protected static final Dimension DEFAULT_SIZE = new Dimension(720, 480);

    /**
     * Read only when the dockable is created, so it must be set before setComponent or
     * setBareComponent.
     */
    private int m_AllowedStates = 6;

    private JComponent m_FocusTarget;
    private DockableComponent m_Dockable;

    /**
     * One shared listener serves every view. It finds the view through the GrainViewManager cache,
     * so events for grains with no cached ComponentView are ignored. A scheduled deletion closes
     * the view either way.
     */
    private static class GrainPropertyListener extends GrainAdapter {

        public void grainIconChange( GrainIconChangeEvent evt ) {
            ComponentView<?> view = getView(evt);
            if( view!=null ){
                // view updated
                view.setIcon(view.getModel().getIcon());
            }
        }
        public void grainRenamed( GrainRenameEvent evt ) {
            ComponentView<?> view = getView(evt);
            if( view!=null )
                // view updated
                view.getDockable().setTitle(view.getModel().getTitle());
        }
        public void grainProtectionStateChange( GrainProtectionEvent evt ) {
            ComponentView<?> view = getView(evt);
            if( view!=null ){
                ViewPanel<?> vp = view.getViewPanel();
                if( vp!=null ){
                    GrainPropertiesPanel gpp = vp.getProperties();
                    if( gpp!=null ){
                        gpp.refreshProperties();
                    }
                }
            }
        }
        public void grainScheduledForDeletion(Grain g) {
            ServiceLocator.get(GrainViewManager.class).closeView(g);
        }


        private ComponentView<?> getView( GrainEvent evt ){
            GrainView<?> gv = ServiceLocator.get(GrainViewManager.class).getCachedView(evt.getGrain());
            if( gv!=null && gv instanceof ComponentView){
                return (ComponentView)gv;
            }
            return null;
        }
    }

    /**
     * Static and shared, so the same instance is added to every model in the constructor and
     * removed in detach.
     */
    private static GrainPropertyListener s_GrainListener = new GrainPropertyListener();


    /**
     * Constructs a ComponentView for a model
     * @param model what the view is for
     */
    public ComponentView(T model) {
        super(model);
        getModel().addGrainListener(s_GrainListener);
    }

    /**
     * m_Dockable and m_FocusTarget stay null until setComponent or setBareComponent has run. This
     * method and the accessors below depend on that.
     */
    @Override
    public void activateGrain(T g) {
        ServiceLocator.get(AbstractMainFrame.class).showComponent(m_Dockable);
        m_FocusTarget.requestFocus();
    }
    @Override
    public boolean isVisible() {
        return m_Dockable.getComponent().isShowing();
    }
    public DockableComponent getDockable() {
        return m_Dockable;
    }
    @Override
    public JComponent getComponent() {
        return m_FocusTarget;
    }
    @Override
    public JComponent getContainer() {
        return m_Dockable.getComponent();
    }

    /**
     * Throws UnsupportedOperationException before setup, or when the view was built with
     * setBareComponent and a non-ViewPanel container.
     */
    protected int insertTab(GrainTab tab, Component component) {
        ViewPanel<T> vp = getViewPanel();
        if (vp == null) {
            throw new UnsupportedOperationException();
        }
        return vp.insertTab(tab, component);
    }

    protected int insertTab(GrainTab tab, String tabTitle, Component component) {
        ViewPanel<T> vp = getViewPanel();
        if (vp == null) {
            throw new UnsupportedOperationException();
        }
        return vp.insertTab(tab, tabTitle, component);
    }

    /**
     * Returns the ViewPanel instance if this is how the implementation
     * sets it up.  If the implementation uses a different solution to
     * deal with all the issues that a ViewPanel tries to handle, this
     * method will return null.
     */
    public ViewPanel<T> getViewPanel() {
        // Also null when setBareComponent was given a container that is not a ViewPanel.
        if( m_Dockable==null ) // not initialized yet
            return null;
        JComponent comp = m_Dockable.getComponent();
        if( comp instanceof ViewPanel ){
            return (ViewPanel<T>)comp;
        }

        return null;
    }

    /**
     * @return the GrainViewTabbedPane associated with this view, or
     * null if there is no ViewPanel, and thus, no tabbed pane.
     */
    @Override
    public GrainViewTabbedPane<T> getTabbedPane() {
        ViewPanel<T> vp = getViewPanel();
        return vp == null ? null : vp.getTabbedPane();
    }

    /**
     * Tells the ComponentView which directions the wrapping Dockable
     * Component may be pulled out into.  The value is a bitwise
     * combination of flags found in the DockableComponent constants
     * @param allowedStates the corresponding dockable states that the
     * component may take
     */
    public void setAllowedStates(int allowedStates) {
        m_AllowedStates = allowedStates;
    }
    /** @see #setAllowedStates */
    public int getAllowedStates() {
        return m_AllowedStates;
    }

    protected DockableComponent createDockable(int state, JComponent comp) {
        DockableComponent result = new DockableComponent(
             getName(),
             comp,
             (JFrame)ServiceLocator.get(AbstractMainFrame.class),
             getAllowedStates(),
             state
        );
        result.setLayer(JLayeredPane.DEFAULT_LAYER);
        // Any dockable visibility change resyncs the ViewPanel with the model.
        result.addPropertyChangeListener(
             "dockableVisibility",
             new PropertyChangeListener() {
                 @Override
                 public void propertyChange(PropertyChangeEvent e) {
                     syncDocAndView();
                 }
             }
        );
        return result;
    }

    /**
     * Sets the component used to represent this view in a dockable
     * component. Derived classes call this method to add their
     * particular components to the view wrapper
     * (i.e. DockableComponent).
     *
     * @param comp Which component to request focus for when the
     * focus is initially set to the dockable component
     * @param cont The main component to display
     */
    protected final void setComponent(JComponent comp, JComponent cont) {
        // TODO I would rather see a factory method which returns a
        // ViewPanel directly, in case we ever want to be more flexible
        // with how we do tabs, or if different kinds of tabs are
        // desired for different kinds of grains, etc.
        setComponent(DockableComponent.STATE_FLOATING,comp,cont);
    }

    protected final void setComponent(int initial,JComponent comp, JComponent cont) {
        // TODO I would rather see a factory method which returns a
        // ViewPanel directly, in case we ever want to be more flexible
        // with how we do tabs, or if different kinds of tabs are
        // desired for different kinds of grains, etc.
        ViewPanel<T> panel=new ViewPanel<T>(getModel(), cont);
        setBareComponent(initial,comp,panel);
    }

    protected final void setBareComponent(int initialState, JComponent comp, JComponent cont) {
        setBareComponent(initialState,DockableComponent.DOCKABLE_ALL_DIRECTIONS,comp,cont);
    }

    protected final void setBareComponent(int initialState, int allowedDirections, JComponent comp, JComponent cont) {
        ErrorService.errorIfFalse(comp!= null && cont !=null);

        // Pass a copy because Dimension is mutable. Handing over the shared static DEFAULT_SIZE
        // would let one container's size changes alter every later view.
        cont.setPreferredSize(new Dimension(DEFAULT_SIZE));
        m_FocusTarget = comp;
        // createDockable reads getName and getAllowedStates now, so a later setAllowedStates does
        // not change this dockable.
        m_Dockable = createDockable(initialState,cont);
        m_Dockable.setAllowedDirections(allowedDirections);

        //ViewPanel may have already set componentIcon - don't override
        Object icon = cont.getClientProperty("componentIcon");
        // Install the model icon only when none is set or the product icon placeholder is there.
        // Any other icon, such as one set by ViewPanel, is kept.
        if (icon == null || icon.equals(getProductIcon())) {
            cont.putClientProperty("componentIcon", getModel().getIcon());
        }

    }

    @VisibleForTesting
    Icon getProductIcon() {
        return ImageCache.getIcon("productIcon");
    }


    protected final void setIcon(Icon newIcon) {
        ErrorService.errorIfNull(newIcon);

        JComponent container = getContainer();
        if (container != null) {
            container.putClientProperty("componentIcon", newIcon);
        }
    }

    /**
     * Returns the focus component if it is a text component, otherwise null
     */
    public JTextComponent getTextComponent() {
        if( getComponent() instanceof JTextComponent )
           return (JTextComponent)getComponent();
        else
            return null;
    }


    /** Keeps the View in synch with its model */
    @Override
    public void syncDocAndView() {
        ViewPanel<T> panel = getViewPanel();
        if( panel!=null )
            panel.syncDocAndView();
    }

    /**
     * Only "dockableVisibility" is accepted here. Removal does not check the name.
     */
    @Override
    public void addPropertyChangeListener(String name, PropertyChangeListener l) {
        // we only deal with visibility at the moment.
        ErrorService.errorIfFalse(name.equals("dockableVisibility"));
        getDockable().addPropertyChangeListener(name, l);
    }

    @Override
    public void removePropertyChangeListener(String name, PropertyChangeListener l) {
        getDockable().removePropertyChangeListener(name, l);
    }


    /**
     * Two independent checks; search types other than these two are ignored. showTab returns -1
     * when the view has no such tab, and then nothing is selected.
     */
    @Override
    public void select(final SearchObject selection) {

        // Check if of Description search type
        if(selection.getSearchType() == SearchObject.DESCRIPTION_TYPE) {
            // Check if the view panel is available
            ViewPanel<T> viewPanel = getViewPanel();
            // Proceed if the view panel is available
            if(viewPanel != null) {
                // Focus on the Properties tab
                int index = viewPanel.showTab(GrainTab.PROPERTIES);
                // Proceed if the Properties tab is present
                if(index!=-1) {
                    GrainPropertiesPanel properties = viewPanel.getProperties();
                    selectText(properties.getDescriptionArea(), selection);
                }
            }
        }
        // Check if of User Function Definition search type
        if(selection.getSearchType() == SearchObject.CONTENT_TYPE) {
            // Check if the view panel is available
            ViewPanel<T> viewPanel = getViewPanel();
            // Proceed if the view panel is available
            if(viewPanel != null) {
                // Focus on the Language tab
                int index = viewPanel.showTab(GrainTab.LANGUAGE);
                if(index!=-1) {
                    selectText(getTextComponent(), selection);
                }
            }
        }
    }

    /**
     * @param textComp
     *  From a JTextComponent
     * @param selection
     *  Search Result
     */
    protected void selectText(final JTextComponent textComp, final SearchObject selection) {
        // Get focus on the text area
        textComp.requestFocus();
        // Select the offset later on the event queue
        PSESwingUtilities.invokeMuchLater(1, new Runnable() {
            @Override
            public void run() {
                // Example: offset 10, pattern length 5 gives end 15. With a document length of 12,
                // the caret goes to 12 and nothing is selected.
                int offset = selection.getOffset();
                // get the maximum position of the text component
                int textCompMaxPosition = textComp.getDocument().getLength();
                // get the full search length position
                int selectionEndPosition = offset + selection.getSearchPattern().length();

                // prevent the cursor going out-of-bounds
                // if the selection end is beyond the text component, move the caret to the end
                if (selectionEndPosition > textCompMaxPosition) {
                    textComp.getCaret().setDot(textCompMaxPosition);
                } else {
                    textComp.getCaret().setDot(offset);
                    // The caret is already at the offset, so the match is only selected when the
                    // stored line still matches.
                    selectTextIfSearchLineResultMatches(textComp, selection);
                }
            }
        });
    }

    /**
     * Returns the specification text component; null unless overridden.
     */
    protected JTextComponent getSpecTextComponent() {
        return null;
    }

    @Override
    public void highlight(SearchObject[] selection) {
        // not yet implemented
    }

    /**
     * @param start
     *            start index in doc
     * @param end
     *            end index in doc
     */
    public void selectSegment(int start, int end) {
        // Highlight text in code
        JComponent focusTarget = getComponent();
        if(focusTarget instanceof JTextComponent) {
            JTextComponent tc = (JTextComponent)focusTarget;
            // Check if start and end positions are available
            if(start>=0 && end>=0) {
            // Start is set first and then moved to end, so the selection is anchored at start and
            // the caret ends at end.
            tc.setCaretPosition(start);
            tc.moveCaretPosition(end);
            tc.requestFocus();
            } else {
                Debug.warn("Bad start or end position: start = "+start +", end = "+ end);
            }
        }
    }


    /**
     * @param line
     *            line to display in editor
     */
    public void selectLine(final int line) {
        // Highlight text in code
        JComponent focusTarget = getComponent();
        if (focusTarget instanceof JEditorPane) {
            JEditorPane editor = (JEditorPane) focusTarget;
            selectEditorLine(editor, line);
        }
    }

    /**
     * @param editor
     *            editor to display line it
     * @param line
     *            line to display in editor
     */
    public static void selectEditorLine(final JEditorPane editor, final int line) {

        Runnable code = new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = editor.getDocument();
                    // Documents other than BaseDocument are left untouched. Any failure, such as a
                    // line past the end, only logs a warning.
                    if (doc instanceof BaseDocument) {
                        BaseDocument base = (BaseDocument) doc;
                        int start = Utilities.getRowStart(base, 0, line - 1);
                        int end = Utilities.getRowEnd(base, start);
                        // The caret is moved to the start last, so the line is selected with the
                        // caret at its beginning.
                        editor.setCaretPosition(end);
                        editor.moveCaretPosition(start);
                    }
                } catch (Exception ex) {
                    Debug.warn("Could not get start of line");
                }
            }
        };

        PSESwingUtilities.invokeMuchLater(1, code);

    }

    /**
     * Removes the shared listener registered in the constructor.
     */
    @Override
    public void detach() {
        getModel().removeGrainListener(s_GrainListener);
    }


    /**
     * Checks if search offset, Start Line offset, End Line offset and get Line text correctly.<br>
     * Use this method when selecting the offset of a single word, otherwise it won't be highlighted <br>
     * Example: if you would like to highlight Formula word
     */
    private void selectTextIfSearchLineResultMatches(JTextComponent textComp, SearchObject selection) {
        try {
            // prevent the cursor going out-of-bounds
            // if the End Line Offset is greater that the text component i.e. select too long text
            if (selection.getELOffset() <= textComp.getDocument().getLength()) {
                // Example: SLOffset 40 and ELOffset 52 read 12 characters. Selecting happens only
                // if that text still equals the line recorded with the search, i.e. the line is
                // unchanged since the search.
                String textLine = textComp.getText(selection.getSLOffset(), selection.getELOffset() - selection.getSLOffset());
                // check whether the offset, start line and end line offset, line text for the search match
                // if it does, match proceed with selecting the full search text
                if (textLine.equals(selection.getLineText())) {
                    int selectionEndPosition = selection.getOffset() + selection.getSearchPattern().length();
                    textComp.select(selection.getOffset(), selectionEndPosition);
                }
            }
        } catch (BadLocationException e) {
            throw new RuntimeException(e);
        }
    }
}
