/*
 * Lists a grain's LANGUAGE problems in a single-selection list and reports the chosen one to a
 * SelectionListener. updateErrors refills the list from Grain.getProblems and returns the count.
 * The constructor calls it once, and Decorator calls it again on each "problems" property change.
 * Decorator wraps an editor in a scroll pane and, depending on that count, shows either the editor
 * alone or the editor above the error list in a vertical split pane. Each pick reaches the
 * listener through locateError, which drops null selections. A pick can come from the keyboard, a
 * click, or updateErrors selecting the first problem.
 */
package valviza.commonkit.views;

import com.google.common.collect.ImmutableList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainProblemKind;
import valviza.util.Problem;
import valviza.util.gui.ImageCache;

/**
 * Shows a list of abnormalities found in the grain passed into the
 * constructor.  Note that this panel does not dynamically reflect the
 * grain's errors and warnings without explicit calls to {@link #updateErrors}.
 *
 */
public class GrainErrorPanel extends JPanel
{
    /**
     * Callback through which the panel reports the problem that was selected or clicked.
     */
    public static interface SelectionListener
    {
        public void grainErrorSelected(Problem error);
    }

    /**
     * A little decorator to pop up this panel whenever any errors occur.
     * The user can shrink them with the divider handle.
     * The JPanel should be the main "editor," such as a JScrollPane or container.
     */
    public static class Decorator extends JPanel implements SelectionListener, PropertyChangeListener
    {
        private JScrollPane m_EditorPanel;
        private GrainErrorPanel m_ErrorPanel;
        private Grain m_Model;
        /**
         * Built once and placed in this panel only while the grain has problems; whether it has a
         * parent tells updateErrorPanel which layout is current.
         */
        private JSplitPane m_SplitPane;

        public Decorator(Grain model, JPanel jcomponent)
        {
            super(new BorderLayout());
            m_Model = model;
            m_EditorPanel = new JScrollPane(jcomponent);
            m_ErrorPanel = new GrainErrorPanel(model, this);
            m_SplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            // The top (editor) side takes 85% of any extra height when the pane is resized.
            m_SplitPane.setResizeWeight(0.85);
            m_SplitPane.setBottomComponent(m_ErrorPanel);
            m_SplitPane.setOneTouchExpandable(true);
            // Chooses the first layout from the problems present now; later changes arrive through
            // the listener registered next.
            updateErrorPanel();

            m_Model.addPropertyChangeListener("problems", this);
        }

        /**
         * Decorator passes itself to the panel as its listener, and this implementation ignores
         * the selected problem.
         */
        @Override
        public void grainErrorSelected(Problem error)
        {

        }

        @Override
        public void propertyChange(PropertyChangeEvent e)
        {
            String propertyName = e.getPropertyName();
            // The listener is registered for "problems" only, and the name is checked again here.
            if (propertyName.equals("problems"))
                updateErrorPanel();
        }

        private void updateErrorPanel()
        {
            // The count returned by updateErrors picks one of three layouts. On the first call
            // from the constructor, nothing has been added to this panel yet. So with no problems,
            // neither of the first two branches applies, and the last branch adds the editor.
            if (m_ErrorPanel.updateErrors() != 0)
            {
                // just make sure the error panel is in there
                if (m_SplitPane.getParent() == null)
                {
                    // Captured before removeAll, which can take focus away from the component that
                    // had it.
                    Component oldFocusedComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

                    removeAll();
                    // The editor scroll pane moves from this panel into the split pane's top,
                    // since a component has one parent at a time.
                    m_SplitPane.setTopComponent(m_EditorPanel);
                    add(m_SplitPane, BorderLayout.CENTER);
                    revalidate();
                    // add changes focus.  We don't want that.
                    if (oldFocusedComponent != null)
                        oldFocusedComponent.requestFocus();
                }
            }
            else if (m_SplitPane.getParent() != null)
            {
                // no errors.  take out the error panel.
                // save the focused component, if any
                Component oldFocusedComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                // Adding the editor here moves it out of the split pane; it is put back by
                // setTopComponent when problems return.
                removeAll();
                add(m_EditorPanel, BorderLayout.CENTER);
                revalidate();
                // add changes focus.  We don't want that.
                if (oldFocusedComponent != null)
                    oldFocusedComponent.requestFocus();
            }
            else if (m_EditorPanel.getParent() == null)
            {
                // not sure why this would happen, but just in case,
                // add the jcomponent
                add(m_EditorPanel, BorderLayout.CENTER);
            }
        }
    }

    /**
     * One JLabel is reused for every row, so each call resets the text, icon, colours, font and
     * opacity from the value and the list.
     */
    public static class ErrorCellRenderer extends JLabel implements ListCellRenderer
    {
        /**
         * Icons are looked up once, when the class loads, and shared by every renderer.
         */
        static final Icon errorIcon = ImageCache.getIcon("smallErrorIcon");
        static final Icon warningIcon = ImageCache.getIcon("smallWarningIcon");

        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            // Values other than Problem, such as the "Dummy Error" string the panel's constructor
            // puts in, are shown by toString with the error icon.
            if (value instanceof Problem)
            {
                Problem problem = (Problem) value;
                setText(problem.getMessage());

                // INFO rows get no icon. DEBUG rows get no icon and a prefix, so a message "x"
                // shows as "DEBUG: x".
                switch (problem.getSeverity())
                {
                    case ERROR:
                        setIcon(errorIcon);
                        break;
                    case WARNING:
                        setIcon(warningIcon);
                        break;
                    case INFO:
                        setIcon(null);
                        break;
                    case DEBUG:
                        setIcon(null);
                        setText("DEBUG: " + problem.getMessage());
                        break;
                }
            }
            else
            {
                // dunno what it is, just try to print it out
                String s = value.toString();
                setText(s);
                setIcon(errorIcon);
            }

            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // JLabel is not opaque by default; without this the selection background would not be
            // painted.
            setOpaque(true);

            return this;
        }
    }

    private Grain m_Grain;
    private JList m_ErrorList;
    /**
     * Holds Problem objects after updateErrors has run; before that it holds only a String
     * placeholder.
     */
    private DefaultListModel m_ErrorListModel;
    private SelectionListener m_Listener;

    public GrainErrorPanel(Grain g, SelectionListener listener)
    {
        super(new BorderLayout());
        m_Grain = g;
        m_Listener = listener;

        m_ErrorListModel = new DefaultListModel();
        // The placeholder lasts only until updateErrors, called below before the list is added to
        // the panel, clears the model.
        m_ErrorListModel.addElement("Dummy Error");
        m_ErrorList = new JList(m_ErrorListModel);
        m_ErrorList.setCellRenderer(new ErrorCellRenderer());

        m_ErrorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Fires on every selection change, including the one updateErrors makes when it selects
        // the first problem.
        m_ErrorList.addListSelectionListener(new ListSelectionListener()
                {
                    @Override
                    public void valueChanged(ListSelectionEvent evt)
                    {
                        Problem error = (Problem) m_ErrorList.getSelectedValue();
                        locateError(error);
                    }
                });
        // Also covers clicks on the row that is already selected, which cause no selection event;
        // every click is passed on.
        m_ErrorList.addMouseListener(new MouseAdapter()
                {
                    @Override
                    public void mouseClicked(MouseEvent evt)
                    {
                        if (evt.getClickCount() >= 1) // any click
                        {
                            // locationToIndex gives the nearest row or -1, so the index is
                            // range-checked before the model is read.
                            int idx = m_ErrorList.locationToIndex(evt.getPoint());
                            ListModel model = m_ErrorList.getModel();
                            if (idx < 0 || idx >= model.getSize())
                                return;
                            Problem error = (Problem) model.getElementAt(idx);
                            locateError(error);
                        }
                    }
                });

        updateErrors();

        add(new JScrollPane(m_ErrorList), BorderLayout.CENTER);
    }

    private void locateError(Problem error)
    {
        // Ignores cleared selections and panels built with no listener.
        if ((error != null) && (m_Listener != null))
            m_Listener.grainErrorSelected(error);
    }

    /**
     * Forces the error panel to update the collection of errors
     * from the associated grain.  This is something of a poor-mans
     * event notification thing.
     *
     * @return the number of errors
     */
    public int updateErrors()
    {
        // The list's own data listeners are detached while the model is rebuilt, so clearing it
        // and adding each problem raise no per-element events.
        ListDataListener[] listeners = m_ErrorListModel.getListDataListeners();
        for (ListDataListener listener : listeners)
            m_ErrorListModel.removeListDataListener(listener);
        m_ErrorListModel.clear();
        // With its listeners detached, the list is not told of the removals, so its selection is
        // cleared here.
        m_ErrorList.setSelectedIndices(new int[]{});
        ImmutableList<Problem> errors = m_Grain.getProblems(GrainProblemKind.LANGUAGE);
        for (Problem err : errors)
        {
            m_ErrorListModel.addElement(err);
        }

        // Each listener is restored and sent one CONTENTS_CHANGED event for indices 0 through size
        // - 1, e.g. 0 to 2 for three problems.
        for (ListDataListener listener : listeners)
        {
            m_ErrorListModel.addListDataListener(listener);
            listener.contentsChanged(
                    new ListDataEvent(m_ErrorListModel, ListDataEvent.CONTENTS_CHANGED, 0, m_ErrorListModel.size() - 1));
        }

        // Selecting the first problem also scrolls to it and, through the selection listener,
        // notifies the SelectionListener.
        if (!errors.isEmpty())
            m_ErrorList.setSelectedValue(errors.get(0), true);

        // Decorator relies on this count: zero shows the editor alone, and anything else shows the
        // split pane.
        return errors.size();
    }
}
