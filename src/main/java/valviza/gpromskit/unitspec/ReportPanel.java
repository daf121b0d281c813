package valviza.gpromskit.unitspec;

import com.valviza.swing.AbstractResourceInitialisedAction;
import com.valviza.swing.html.HTMLPaneBuilder;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.controllers.ImageExportTool;
import valviza.commonkit.controllers.ProjectPrintAction;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.data.DefaultDomain;
import valviza.data.DefaultTimeSource;
import valviza.data.TimeSource;
import valviza.data.event.TimeSourceListener;
import valviza.data.event.TimeSourcePlaybackEvent;
import valviza.data.event.TimeSourceTimeEvent;
import valviza.data.ui.TimeControl;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Report;
import valviza.gpromskit.unitspec.reports.DefaultModelReport;
import valviza.gpromskit.unitspec.reports.ModelReport;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ErrorService;
import valviza.util.gui.HTMLGuiUtil;
import valviza.util.gui.ImageSelection;
import valviza.util.gui.PSEClipboardUtils;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.ProgressUtils;

/**
 * Panel for viewing model reports.
 */
public class ReportPanel extends PopupProviderPanel implements TimeSourceListener {
/*> INNER CLASSES <*/
    /**
     * Base class for componet-based actions, which also records the parent
     * frame to use it to display messages dialogs on failure.
     */
    private static abstract class ComponentAction
            extends AbstractResourceInitialisedAction {
    /*> MEMBER VARS <*/
        /**
         * The parent component for forming parent dialogs to display error
         * messages etc.
         */
        private final Component m_MessageDialogParent;
        
        /**
         * The component this action will operate on.
         */
        private Component m_Component;
        
    /*> STRUCTORS <*/
        /**
         * Constructs an instance given the name of the action.
         * 
         * @param name the name of the action, which corresponds with a key name
         *             in the panels resource file.
         * 
         * @param messageDialogParent the parent component to use for displaying
         *                            message dialogs for example.
         */
        public ComponentAction(String name, Component messageDialogParent) {
            super(name);
            m_MessageDialogParent = messageDialogParent;
        }
        
    /*> PROTECTED OVERRIDDEN METHODS <*/
        /**
         * Returns the parent frame of the panel.
         * 
         * @return the parent frame of the panel as per the requirememnts of the
         *         constructor; this may not necessarily be the actual parent of
         *         this panel.
         */
        protected Component getMessageDialogParent() { return m_MessageDialogParent; }
        
        /**
         * Returns the current component as an image.
         * 
         * @return got component as an image.
         * 
         * @throws OutOfMemoryError if a new BufferedImage is too large to be
         *                          created.
         */
        protected Image getComponentAsImage() {
            // Callers must first pass a non-null component to setComponent. The popup enables the
            // action only in that case.
            if (m_Component == null)
                throw new IllegalStateException();
            
            // The image has exactly the component's pixel size and no alpha channel. A large chart
            // can exhaust memory here, and the subclasses catch that and report it.
            BufferedImage image = new BufferedImage(
                m_Component.getWidth(),
                m_Component.getHeight(),
                BufferedImage.TYPE_INT_RGB);
            m_Component.paint(image.getGraphics());
            return image;
        }
        
    /*> PUBLIC OVERRIDDEN METHODS <*/
        /**
         * Sets the component for this action to work on.
         * 
         * @param component for this action to work on.
         */
        public void setComponent(Component component) {
            m_Component = component;
            // The action is enabled only while it has a component, so the popup entries grey out
            // when the pointer is not over an embedded chart.
            setEnabled(component != null);
        }
    }
    
    /**
     * Action for copying a component.
     */
    private static class CopyComponentAction extends ComponentAction {
    /*> STRUCTORS <*/
        /**
         * Constructs an instance given the name of the action.
         * 
         * @param name the name of the action, which corresponds with a key name
         *             in the panels resource file.
         * 
         * @param messageDialogParent the parent component to use for displaying
         *                            message dialogs for example.
         */
        public CopyComponentAction(String name, Component messageDialogParent) {
            super(name, messageDialogParent);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // An OutOfMemoryError from building the image becomes a warning dialog instead of
            // propagating out of the event handler.
            try {
                Image image = getComponentAsImage();
                PSEClipboardUtils.setContents(new ImageSelection(image));
            }
            catch (OutOfMemoryError outOfMemory) {
                PSEOptionPane.showMessageDialog(
                    getMessageDialogParent(),
                    "This graph is too large to copy.",
                    "Copy operation failed",
                    JOptionPane.WARNING_MESSAGE);
            }
        }
    }
    
    /**
     * Action for exporting a component.
     */
    private static class ExportComponentAction extends ComponentAction {
    /*> STRUCTORS <*/
        /**
         * Constructs an instance given the name of the action.
         * 
         * @param name the name of the action, which corresponds with a key name
         *             in the panels resource file.
         * 
         * @param messageDialogParent the parent component to use for displaying
         *                            message dialogs for example.
         */
        public ExportComponentAction(String name, Component messageDialogParent) {
            super(name, messageDialogParent);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // As with copying, running out of memory while rendering is reported to the user, not
            // rethrown.
            try {
                Image image = getComponentAsImage();
                ImageExportTool.export(image, "to Image");
            }
            catch (OutOfMemoryError err) {
                PSEOptionPane.showMessageDialog(
                    getMessageDialogParent(),
                    "This graph is too large to export.",
                    "Export operation failed",
                    JOptionPane.WARNING_MESSAGE);
            }
        }
    }
    
/*> CONSTANTS <*/
    private static final String RESOURCE_KEY = "reportsView";
    
/*> INSTANCE VARIABLES <*/
    private volatile boolean m_Initialised = false;
    private JEditorPane m_HTMLPane;
    private ComponentAction m_CopyGraphAction;
    private ComponentAction m_ExportGraphAction;
    
    /**
     * The model reports to display. Never <code>null</code> after construction
     * returns.
     */
    private final ModelReport[] m_ModelReports;
    private TimeControl m_TimeControl;
    
    /**
     * The process unit being displayed; <code>null</code> if none.
     */
    private final ProcessUnit m_ProcessUnit;
    
    /**
     * The combo used to choose the report to display. <code>null</code> if only
     * one report is permitted.
     */
    private JComboBox m_ReportChooser;
    
    /**
     * The index of the default report in {@link #m_ModelReports}.
     */
    private int m_DefaultIndex = 0;
    
    /**
     * The time source from which the current time point is obtained; never
     * <code>null</code> after initialisation.
     */
    private TimeSource m_TimeSource = null;
    
    /**
     * The future object representing the currently executing report update task
     * or <code>null</code> if no update is currently scheduled or running.
     */
    private Future<Void> m_UpdateFuture = null;
    
    /**
     * The lock that must be held to run the update task; the update task must
     * only be run on one thread at a time.
     */
    private final Object m_UpdateTaskLock = new Object();
    
    /**
     * The property change listener for the number format.
     */
    private PropertyChangeListener m_NumberFormatChangeListener = null;
    
    /**
     * The hierarchy listener that reinitialises the panel when shown; added
     * once and kept across {@link #detach()}.
     */
    private HierarchyListener m_HierarchyListener = null;
    
/*> STRUCTORS <*/
    /**
     * Creates a report panel from a process unit.
     * 
     * @param unit the process unit; never <code>null</code>; must have reports.
     * 
     * @throws IllegalArgumentException if the unit does not have any reports.
     * @throws NullPointerException if the unit is <code>null</code>.
     */
    public ReportPanel(ProcessUnit unit) {
        super(RESOURCE_KEY);
        // Both constructors build Swing components in initialise, so they must run on the event
        // dispatch thread.
        assert SwingUtilities.isEventDispatchThread();
        
        if (unit == null)
            throw new NullPointerException();
        if (!unit.hasReports())
            throw new IllegalArgumentException();
        
        m_ProcessUnit = unit;
        // This also sets m_DefaultIndex, which initialise reads when it builds the report chooser,
        // so it must come first.
        m_ModelReports = getModelReports(m_ProcessUnit);
        initialise();
    }
    
    /**
     * Creates a report panel for the specified reports.
     * 
     * @param reports the model reports to display; never <code>null</code> or
     *                empty.
     * 
     * @throws IllegalArgumentException if <tt>reports</tt> is empty.
     * @throws NullPointerException if <tt>reports</tt> is <code>null</code>.
     */
    public ReportPanel(ModelReport[] reports) {
        super(RESOURCE_KEY);
        assert SwingUtilities.isEventDispatchThread();
        
        if (reports == null)
            throw new NullPointerException();
        if (reports.length == 0)
            throw new IllegalArgumentException();
        
        m_ProcessUnit = null;
        m_ModelReports = reports;
        initialise();
    }
    
/*> ACCESSORS <*/
    /**
     * Extracts reports from the given unit.
     */
    private ModelReport[] getModelReports(ProcessUnit unit) {
        ModelEntity model = (ModelEntity) unit.getEntity();
        ReadOnlyUms ums = model.getUnitMetaSpecification();
        Map<String, PublicModelAttribute> allPMAs = ums.getPmaMap();
        Report[] reports = ums.getReport();
        ModelReport[] modelReports = new ModelReport[reports.length];
        
        // Every report becomes a DefaultModelReport that shares the same attribute map, unit and
        // model.
        for (int i = 0; i != reports.length; i++) {
            modelReports[i] = new DefaultModelReport(
                reports[i],
                allPMAs,
                unit,
                model);
            
            // The default flag is compared without regard to case. If several reports say "on",
            // the last one wins. If none does, index 0 stays the default.
            String def = reports[i].getDefault();
            if (def != null && def.equalsIgnoreCase("on"))
                m_DefaultIndex = i;
        }
        return modelReports;
    }
    
/*> PUBLIC METHODS <*/
    /**
     * Detaches this panel from external resources such as listeners. If the
     * panel is used again, it will be reinitialised automatically and the
     * contents of the panel may be different (due to user preferences changing
     * or changes in the underlying process unit data if it is a process unit
     * report panel).
     */
    public void detach() {
        assert SwingUtilities.isEventDispatchThread();
        // Detaching twice, or before initialise, does nothing.
        if (!m_Initialised)
            return;
        
        // Cancel with interruption so a running UpdateTask stops. Its m_Initialised checks also
        // keep it from applying results after this method returns.
        if (m_UpdateFuture != null)
            m_UpdateFuture.cancel(true);
        if (m_TimeSource != null)
            m_TimeSource.removeTimeSourceListener(this);
        if (m_TimeControl != null)
            m_TimeControl.detach();
        
        // Dropping these references and the child components lets the next initialise rebuild
        // everything from scratch.
        m_HTMLPane = null;
        m_TimeControl = null;
        m_ReportChooser = null;
        m_TimeSource = null;
        m_UpdateFuture = null;
        removeAll();
        
        // This is cleared on the event dispatch thread, so any UpdateTask runnable that runs after
        // this sees the panel as detached and skips its work.
        m_Initialised = false;
        // initialise registers a new listener each time, so the old one must be removed here to
        // avoid duplicate refreshes.
        UserPreferencesLocator.get().removePropertyChangeListener(
            "numberFormat",
            m_NumberFormatChangeListener);
    }
    
    /**
     * The editor pane used to display report text, which may contain embedded
     * graphical components.
     */
    public JEditorPane getHTMLPane() { return m_HTMLPane; }
    
    /**
     * Every time point change schedules a fresh update for the selected report and cancels any
     * update still in progress.
     */
    public Future<Void> timeSourceTimeChange(TimeSourceTimeEvent evt) {
        assert SwingUtilities.isEventDispatchThread();
        return updateHTMLInBackround(getSelectedReport());
    }
    
    public void timeSourcePlaybackChange(TimeSourcePlaybackEvent evt) {
        //don't care
    }
    
    private void initialise() {
    	assert SwingUtilities.isEventDispatchThread();
        // This is called from the constructors and again each time the panel is shown. It returns
        // at once if the panel is already set up.
        if (m_Initialised)
            return;
        
        m_HTMLPane = HTMLPaneBuilder.createHtmlPane().scrollWithCaret(false).build();
        
        if (m_ProcessUnit == null) {
            // Without a process unit there is no project time source, so a standalone one over a
            // default domain is used.
            m_TimeSource = new DefaultTimeSource(new DefaultDomain());
        }
        else {
            // A process unit's project is expected to be a CaseProject. Any other project type
            // fails this cast.
            CaseProject project = CaseProject.class.cast(
                m_ProcessUnit.getProject());
            
            m_TimeSource = project.getTimeSource();
        }
        
        // Paired with removeTimeSourceListener in detach.
        m_TimeSource.addTimeSourceListener(this);
        setLayout(new GridBagLayout());
        
        m_TimeControl = new TimeControl(m_TimeSource);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(m_TimeControl, gbc);
        
        // The chooser exists only when there is more than one report. getSelectedReport and
        // setSelectedReport rely on m_ReportChooser being null otherwise.
        if (m_ModelReports.length > 1) {
            initReportChooser();
            JPanel reportChooserPanel = new JPanel();
            reportChooserPanel.add(new JLabel("Select report to display: "));
            reportChooserPanel.add(m_ReportChooser);
            gbc.gridx = 0;
            ++gbc.gridy;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            add(reportChooserPanel, gbc);
        }
        
        
        // The report pane takes all remaining space. It sits in row 1 or row 2, depending on
        // whether the chooser row was added.
        gbc.gridx = 0;
        ++gbc.gridy;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        JScrollPane scrollPane = new JScrollPane(m_HTMLPane);
        add(scrollPane, gbc);
        
        //reinitialise and refresh when shown, detach when hidden; added only on
        //the first initialise, as it stays registered after detach
        if (m_HierarchyListener == null)
            addHierarchyListener(m_HierarchyListener = new HierarchyListener() {
           @Override public void hierarchyChanged(HierarchyEvent e) {
               // React only to changes in showing state, not to reparenting or other hierarchy
               // events.
               if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0)
                   return;
               
               // Hiding the panel detaches it from its listeners. Showing it again rebuilds the
               // contents and regenerates the report, which may now differ.
               if (isShowing()) {
                   initialise();
                   updateHTMLInBackround();
               }
               else {
                   detach();
               }
           }
        });
        
        m_NumberFormatChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // A hidden panel is normally detached, so only a showing panel refreshes.
                if (isShowing())
                    updateHTMLInBackround();
            }
        };
        
        UserPreferencesLocator.get().addPropertyChangeListener(
            "numberFormat",
            m_NumberFormatChangeListener);
        
        // m_Initialised is set last so that getActions and the popup never see it true while the
        // actions are still null.
        initialiseActions();
        m_Initialised = true;
    }
    
    private void initReportChooser() {
        m_ReportChooser = new JComboBox<>(m_ModelReports);
        m_ReportChooser.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value,
                    int index, boolean sel, boolean focus) {
                ModelReport report = (ModelReport)value;
                String text = report.getID();
                // A report without an ID is labelled by its one-based position. For example, index
                // 0 shows as "Report 1".
                if (text == null)
                    text = "Report " + (index + 1);
                return super.getListCellRendererComponent(list, text, index, sel, focus);
            }
        });
        // The default is selected before the listener is added, so the initial choice does not
        // trigger an update. The first update comes when the panel is shown.
        m_ReportChooser.setSelectedIndex(m_DefaultIndex);
        m_ReportChooser.addItemListener(new ItemListener() {
            @Override public void itemStateChanged(ItemEvent evt) {
                // A selection change fires both DESELECTED and SELECTED events. Reacting to only
                // one keeps it to a single update.
                if (evt.getStateChange() == ItemEvent.SELECTED)
                    updateHTMLInBackround((ModelReport)evt.getItem());
            }
        });
    }
    
    private void initialiseActions() {
        m_CopyGraphAction = new CopyComponentAction("resultsCopyGraph", this);
        m_ExportGraphAction = new ExportComponentAction(
            "resultsExportGraph",
            this);
    }
    
    /**
     * Changes the currently selected report.
     */
    public void setSelectedReport(int reportIndex) {
        assert SwingUtilities.isEventDispatchThread();
        // With a single report there is no chooser, and the call is ignored.
        if (m_ReportChooser != null)
            m_ReportChooser.setSelectedIndex(reportIndex);
    }
    
    private ModelReport getSelectedReport() {
        assert SwingUtilities.isEventDispatchThread();
        ModelReport modelReport;
        if (m_ModelReports.length == 1) {
            modelReport = m_ModelReports[0];
        }
        else {
            modelReport = (ModelReport)m_ReportChooser.getSelectedItem();
        }
        
        assert modelReport != null;
        return modelReport;
    }
    
    /**
     * Runs an update synchronously on the calling thread, after reading the selected report on the
     * event dispatch thread. The caller blocks until generation and display are done.
     */
    public void updateHTMLNow() throws InterruptedException {
        final AtomicReference<ModelReport> reportHolder =
                new AtomicReference<>();
        
        PSESwingUtilities.invokeAndWait(new Runnable() {
            @Override public void run() {
                reportHolder.set(getSelectedReport());
            }
        });
        
        new UpdateTask(reportHolder.get()).run();
    }
    
    /**
     * Update the html text on the event dispatch thread and any associated
     * components on a background thread. It cancels any currently scheduled
     * updates.
     */
    public void updateHTMLInBackround() {
        assert SwingUtilities.isEventDispatchThread();
        updateHTMLInBackround(getSelectedReport());
    }
    
    /**
     * Updates the html text on the event dispatch thread and any associated
     * components on a background thread. It cancels any currently scheduled
     * updates.
     */
    private Future<Void> updateHTMLInBackround(ModelReport report) {
        assert SwingUtilities.isEventDispatchThread();
        assert report != null;
        // Only the newest update is tracked. Any previous one is cancelled with interruption
        // before the new task is submitted to the time source.
        if (m_UpdateFuture != null)
            m_UpdateFuture.cancel(true);
        m_UpdateFuture = m_TimeSource.submit(new UpdateTask(report));
        return m_UpdateFuture;
    }
    
    /**
     * Chart i is placed just after the element whose id is "comp" + i in the generated HTML, so
     * charts 0 and 1 attach to comp0 and comp1. A chart with no matching element is left out.
     */
    private void insertComponentsIntoHTML(List<Component> charts) {
        HTMLDocument doc = (HTMLDocument)m_HTMLPane.getDocument();
        // getEmbeddedComponentAtPoint matches this style name to find charts under the pointer.
        Style style = doc.addStyle("ComponentStyle", null);

        for (int i = 0; i < charts.size(); i++) {
            StyleConstants.setComponent(style, charts.get(i));
            
            try {
                Element elem = doc.getElement("comp" + i);
                // A single space carries the component attribute, so each chart takes up one
                // character of the document.
                if (elem != null)
                    doc.insertString(elem.getEndOffset(), " ", style);
            }
            catch (BadLocationException e) {
                // A bad offset here is unexpected, so it is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }
    
/*> OVERRIDDEN METHODS <*/
/*> PPP - POPUP PROVIDER METHODS <*/
    @Override
    public JPopupMenu getComponentPopupMenu() {
        assert SwingUtilities.isEventDispatchThread();
        
        // Before initialisation the actions do not exist, so the popup is returned without
        // updating them.
        if (m_Initialised) {
            // A null result disables copy and export. That happens when the pointer is off the
            // panel or not over a chart.
            Component component = getEmbeddedComponentAtPoint(
                this,
                m_HTMLPane,
                getMousePosition());
            m_CopyGraphAction.setComponent(component);
            m_ExportGraphAction.setComponent(component);
        }
        return super.getComponentPopupMenu();
    }
    
    /**
     * Returns the component embedded in the html text (if any) under the mouse
     * pointer. Returns <code>null</code> if the mouse pointer doesn't rest on an
     * embedded component or if no component can be determined to be embedded.
     * 
     * @param source the component that <tt>point</tt> lies within; never
     *               <code>null</code>.
     * 
     * @param htmlPane the editor pane containing the embedded component; never
     *                 <code>null</code>.
     * 
     * @param point the position of the mouse pointer within <tt>source</tt>;
     *              may be <code>null</code>.
     * 
     * @return the component or <code>null</code>
     */
    private static Component getEmbeddedComponentAtPoint(Component source,
            JEditorPane htmlPane, Point point) {
        if (point == null)
            return null;
        
        // The mouse position is in this panel's coordinates, but viewToModel needs the editor
        // pane's coordinates.
        Point relativePoint = SwingUtilities.convertPoint(
            source,
            point,
            htmlPane);
        
        return getEmbeddedComponentAtPoint(htmlPane, relativePoint);
    }
    
    /**
     * Returns the component embedded in the html text under the <tt>point</tt>
     * specified.
     * 
     * @param htmlPane the editor pane containing the embedded component; never
     *                 <code>null</code>.
     * 
     * @param point the point of interest; may be <code>null</code>.
     * 
     * @return the component or <code>null</code>
     */
    private static Component getEmbeddedComponentAtPoint(JEditorPane htmlPane,
            Point point) {
        if (point == null)
            return null;
        
        HTMLDocument doc = (HTMLDocument)htmlPane.getDocument();
        int offset = htmlPane.viewToModel(point);
        
        // viewToModel returns -1 when the point maps to no document position.
        if (offset == -1)
            return null;
        
        Element e = doc.getCharacterElement(offset);
        // At an end-tag marker, step back one character so the element just before the marker is
        // tested.
        if (e.getAttributes().containsAttribute(HTML.Attribute.ENDTAG, "true"))
            e = doc.getCharacterElement(offset - 1);
        
        if (e.getName().equalsIgnoreCase("ComponentStyle"))
            return StyleConstants.CharacterConstants.getComponent((AttributeSet)e);
        return null;
    }
    
    /**
     * Returns no actions while the panel is not initialised, including after detach.
     */
    public synchronized Action[] getActions() {
        if (!m_Initialised)
            return new Action[0];
        
        return new Action[] {
            ProjectPrintAction.getInstance(),
            m_CopyGraphAction,
            m_ExportGraphAction
        };
    }
    
    public ProcessUnit getProcessUnit() { return m_ProcessUnit; }
    
    /**
     * Generates HTML for one fixed report. Swing state is read and written only on the event
     * dispatch thread, while generation runs on whatever thread calls run.
     */
    private class UpdateTask implements Runnable {
    /*> INSTANCE VARIABLES <*/
        private final ModelReport m_Report;
        private ProgressUtils.FrameInfo m_FrameInfo;
        
    /*> STRUCTORS <*/
        public UpdateTask(ModelReport report) {
            if (report == null)
                throw new NullPointerException();
            m_Report = report;
        }
        
    /*> PUBLIC OVERRIDDEN METHODS <*/
        public void run() {
            // The lock is held for the whole update so only one generation runs at a time. The
            // task waits on the event dispatch thread while holding it, so code on that thread
            // must never take this lock.
            synchronized (m_UpdateTaskLock) {
                // The indicator is shown asynchronously. The matching hide is queued later on the
                // same thread, so it always runs after the show and sees m_FrameInfo set.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        m_FrameInfo = ProgressUtils.showUpdateIndicator(
                            ReportPanel.this);
                    }
                });
                
                try {
                    updateHTML();
                }
                catch (InterruptedException e) {
                    // Restore the interrupt flag so the executor and the caller can see the
                    // cancellation.
                    Thread.currentThread().interrupt();
                }
                catch (RuntimeException e) {
                    // An interrupt wrapped in an unchecked exception is treated as cancellation,
                    // not reported as an error.
                    if (e.getCause() instanceof InterruptedException)
                        Thread.currentThread().interrupt();
                    else
                        ErrorService.error(e);
                }
                catch (Throwable t) {
                    ErrorService.error(t);
                }
                finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override public void run() {
                            ProgressUtils.hideUpdateIndicator(m_FrameInfo);
                        }
                    });
                }
            }
        }
        
        private void updateHTML() throws InterruptedException {
            // These holders carry the values out of the event dispatch thread runnable.
            final AtomicInteger timePointHolder = new AtomicInteger();
            final AtomicReference<Float> timeValueHolder =
                    new AtomicReference<>();
        
            //get time point and time value on event dispatch thread
            PSESwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    if (!m_Initialised)
                        return;
                    
                    timePointHolder.set(m_TimeSource.getTimePoint());
                    timeValueHolder.set(m_TimeSource.getTimeValue());
                }
            });
            
            //return if not initialised
            if (!m_Initialised)
                return;
            
            //generate reports HTML (and components) in background
            HtmlModelReportGenerator reportGenerator =
                    new HtmlModelReportGenerator(m_Report);
            // Generation runs off the event dispatch thread and uses the time point and value
            // captured together above.
            final HtmlModelReport htmlReport = reportGenerator.generate(
                timePointHolder.get(),
                timeValueHolder.get());
            final AtomicReference<HtmlModelReport> htmlReportHolder =
                    new AtomicReference<>(htmlReport);
            
            //add generated html and components on the event dispatch thread
            PSESwingUtilities.invokeAndWait(new Runnable() {
                @Override public void run() {
                    // The panel may have been detached during generation, leaving m_HTMLPane null.
                    if (!m_Initialised)
                        return;
                    
                    // The HTML must be set first, because the charts attach to "comp" elements of
                    // the new document.
                    HTMLGuiUtil.setHTML(
                        m_HTMLPane,
                        htmlReportHolder.get().getReport());
                    insertComponentsIntoHTML(
                        htmlReportHolder.get().getCharts());
                }
            });
        }
    } //end UpdateTask class
}
