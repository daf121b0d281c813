package valviza.util.gui;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.ProblemEvent;
import valviza.util.ProblemListener;
import valviza.util.Problems;

/**
 * A DialogValidationManager manages all validation for a component, like a modal dialog,
 * single-view JInternalFrame, or anything that displays several components requiring
 * validation.  DialogValidationManager listens for interaction with the different components
 * attached to different validators, and when the components need validation will run the
 * associated validators and update the UI accordingly.
 *
 * <p>DialogValidationManager has global validators that examine all the
 * data in the UI, and validators attached to specific swing components that validate a
 * specific piece of data.<p>
 *
 * Global validators (validators applied to the whole UI in a given view) can be run
 * automatically when any component is updated, manually when
 * <code>validate(boolean)</code> is called, or in yielding mode where
 * their problems are only shown if no local validators report problems.
 *
 * <p>Local validators (Validators attached to specific view components) are always applied
 * to the focused component; other components are only re-validated once they have been
 * validated before, or when validation is forced.</p>
 *
 * <p>What triggers the validation is either document events, focus events, and other events
 * related to the specific component types handled by this class: JTextComponent, JButton,
 * JTable, JComboBox and JCheckBox.</p>
 *
 * <p>A helper method <code>createErrorPane</code> will create a pane reporting the
 * validation state, or several of them can be created.</p>
 */
public class DialogValidationManager
{

    /**
     * One instance is shared by every component that getAllRelevantComponents groups together, so
     * an editable combo and its editor share one severity and one highlighter.
     */
    static private class ComponentInfo
    {
        public final JComponentHighlighter componentHighlighter;

        public final Validator validator;

        /**
         *
         * @param val The validator for the component
         * @param highlightComp If null, component will not be highlighted at all
         * @return A new component info
         */
        static public ComponentInfo newCustomValidator(Validator val, JComponent highlightComp)
        {

            return new ComponentInfo(val, highlightComp);
        }

        private
        ComponentInfo(Validator val, JComponent highlightComp)
        {
            this.validator = val;
            // A null highlight component leaves no highlighter, and highlightComponents skips such
            // entries.
            this.componentHighlighter = (highlightComp == null)
                    ? null
                    : new JComponentHighlighter(highlightComp);
        }


        /** Highest severity found the last time the component was queried for problems, null
         * if the component has not been run through validation.
         */
        public Problem.Severity severity = null;


        /**
         * Only errors and warnings highlight; infos, debug problems and never-validated components
         * (null) get their highlight cleared.
         */
        public boolean needsHighlight()
        {
            return severity != null
                   && (severity == Problem.Severity.ERROR || severity == Problem.Severity.WARNING);
        }

    }


    /**
     * Keeps the problems from the validator's last run, so a manual validator skipped during
     * automatic passes goes on reporting what it last found.
     */
    static private class GlobalInfo
    {
        final Validator validator;

        public GlobalInfo(Validator val, boolean testEveryEdit, boolean alwaysDisplay)
        {
            this.validator = val;
            this.testEveryEdit = testEveryEdit;
            this.alwaysDisplay = alwaysDisplay;
        }

        final List<Problem> problems = Lists.newArrayList();

        final boolean testEveryEdit;

        final boolean alwaysDisplay;

    }


    /**
     * Map linking all trackable components to validateable data
     */
    private Map<JComponent, ComponentInfo> m_ComponentMap = Maps.newLinkedHashMap();

    /**
     * Handles problems & warnings for the whole dialog.
     */
    private List<GlobalInfo> m_GlobalValidators = Lists.newArrayList();

    /**
     * Currently focused component
     */
    private JComponent m_FocusedComponent;

    /**
     * While false, events, validate(), detachValidator and the deferred initial run all return at
     * once; enable() does not re-run validation.
     */
    private boolean m_Enabled = true;

    /**
     * Our listener object.
     */
    private final InnerListener m_Listener = new InnerListener();

    /**
     * Problem listener Interface (event logic)
     */
    private final EventListenerList m_ListenerList = new EventListenerList();


    public static enum Status
    {
        /** Has not yet been checked */
        UNCHECKED,

        /** No problems detected */
        OK,

        /** Infos are the most serious problem */
        INFOS,

        /** Warnings are the most serious problem */
        WARNINGS,

        /** Errors were detected */
        ERRORS,
    }

    private Status m_Status = Status.UNCHECKED;

    /**
     * Immutable, so getProblems can return it directly and the old list handed to listeners cannot
     * change afterwards.
     */
    private ImmutableList<Problem> m_Problems = ImmutableList.of();


    /**
     * Singleton inner class handling listening to the components that trigger updates.
     * Will decide which component it needs to listen to based on the type of component.
     */
    private class InnerListener implements DocumentListener,
                                           FocusListener,
                                           ActionListener,
                                           ListSelectionListener,
                                           ItemListener
    {
        /**
         * Every component gets the focus listener; at most one type-specific listener is added,
         * chosen by the first matching type. For text components the listener goes on the current
         * document, so a document set later is not watched.
         */
        public void startListening(JComponent comp)
        {
            comp.addFocusListener(this);
            if (comp instanceof JTextComponent) {
                ((JTextComponent)comp).getDocument().addDocumentListener(this);
            } else if (comp instanceof JButton) {
                ((JButton)comp).addActionListener(this);
            } else if (comp instanceof JTable) {
                ((JTable)comp).getSelectionModel().addListSelectionListener(this);
            } else if (comp instanceof JComboBox) {
                ((JComboBox)comp).addItemListener(this);
            } else if (comp instanceof JCheckBox) {
                ((JCheckBox)comp).addActionListener(this);
            } else {
                // Components of other types trigger validation only by gaining focus.
                if (Debug.isDebugging()) {
                    Debug.log("DialogValidationManager - unsupported component type "
                        + comp.getClass() + " will not be listened upon for updates");
                }
            }
        }


        /**
         * Must mirror the branches of startListening so that detaching removes exactly what was
         * added.
         */
        public void stopListening(JComponent comp)
        {
            comp.removeFocusListener(this);
            if (comp instanceof JTextComponent) {
                ((JTextComponent)comp).getDocument().removeDocumentListener(this);
            } else if (comp instanceof JButton) {
                ((JButton)comp).removeActionListener(this);
            } else if (comp instanceof JTable) {
                ((JTable)comp).getSelectionModel().removeListSelectionListener(this);
            } else if (comp instanceof JComboBox) {
                ((JComboBox)comp).removeItemListener(this);
            } else if (comp instanceof JCheckBox) {
                ((JCheckBox)comp).removeActionListener(this);
            }
        }


        @Override
        public void insertUpdate(DocumentEvent e)
        {
            // Edits validate without forcing: only the focused component and those validated
            // before are queried.
            validateInternal(false, false);
        }


        @Override
        public void removeUpdate(DocumentEvent e)
        {
            validateInternal(false, false);
        }


        @Override
        public void changedUpdate(DocumentEvent e)
        {
            validateInternal(false, false);
        }


        @Override
        public void actionPerformed(ActionEvent e)
        {
            validateInternal(false, false);
        }


        @Override
        public void focusGained(FocusEvent e)
        {
            // Temporary focus changes are ignored, so the focused component keeps its place while
            // focus briefly goes to a popup or another window.
            if (!e.isTemporary()) {
                if (m_ComponentMap.containsKey(e.getComponent())) {
                    m_FocusedComponent = (JComponent)e.getComponent();
                    validateInternal(/*force*/false, /*manual*/false);
                } else {
                    // Focus moving to an unregistered component leaves no component treated as
                    // focused, and no validation runs.
                    m_FocusedComponent = null;
                }
            }
        }


        @Override
        public void focusLost(FocusEvent e)
        {
            // Only clears the record if it still names the component losing focus, so a newer
            // focus is never wiped.
            if (!e.isTemporary() && m_FocusedComponent == e.getComponent()) {
                m_FocusedComponent = null;
            }
        }


        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            // Intermediate events during a drag are skipped; validation runs once the selection
            // settles.
            if (e.getValueIsAdjusting()) {
                return;
            }
            validateInternal(/*force*/false, /*manual*/false);
        }


        @Override
        public void itemStateChanged(ItemEvent e)
        {
            // A combo change fires both a deselect and a select event, so it validates twice.
            validateInternal(/*force*/false, /*manual*/false);
        }

    }


    /**
     * Creates the manager and schedules an initial forced validation on the event dispatch
     * thread.
     */
    public DialogValidationManager()
    {
        // Wait before validating (once construction is done)
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                // Deferred so that validators attached after construction are included. Forcing
                // gives every component a severity, and the manual flag also runs the manual
                // global validators.
                validateInternal(/*force*/true, /*manual*/true);
            }
        });
    }


    /**
     * Generates an error pane for use in reporting to the user the state of the error
     * data in this DialogValidationManager - status of the dialog, errors, warnings
     * and infos.
     *
     * @return A new error pane ready to be added anywhere in the dialog
     */
    public ValidationPane createErrorPane()
    {
        ValidationPane errorPane = new ValidationPane();
        errorPane.attachValidationManager(this);
        return errorPane;
    }


    /**
     * Adds a global validator for a dialog.  The validator
     * is only triggered when the user manually calls for global validation.
     *
     * @param val The validator to add
     */
    public void addManualValidator(Validator val)
    {
        m_GlobalValidators.add(new GlobalInfo(val, /*testEveryEdit*/false, /*always*/true));
    }


    /**
     * Adds a global validator for a dialog.  The validator
     * is triggered whenever any change in any part of the dialog occurs, either the
     * currently focused component or otherwise.  If the validator is very expensive
     * it should be added as a manual validator.
     *
     * @param val The validator to add
     */
    public void addAutoValidator(Validator val)
    {
        m_GlobalValidators.add(new GlobalInfo(val, /*testEveryEdit*/true, /*always*/true));
    }


    /**
     * Adds a global validator for a dialog.  The validator
     * is triggered whenever any change in any part of the dialog occurs, however problems
     * from this validator are only displayed when no problems from a local source exist.
     *
     * @param val The validator to add
     */
    public void addYieldingValidator(Validator val)
    {
        // alwaysDisplay false: the problems are shown only when no component reports any problem.
        m_GlobalValidators.add(new GlobalInfo(val, /*testEveryEdit*/true, /*always*/false));
    }


    /**
     * Adds a custom validator to the validation logic.  The component itself is
     * highlighted when problems are found.
     *
     * @param comp The object to attach the validation logic to
     * @param val A validator that can validate the components
     */
    public void attachValidator(JComponent comp,
                                Validator val)
    {
        attachValidator(comp, val, comp);
    }


    /**
     * Adds a custom validator to the validation logic, with a custom highlighter.
     *
     * Allows for a validator, and what component to visibly highlight.  It is convenient
     * to highlight a larger component for appearances, such as a spinner, table, or tab
     * component.
     *
     * @param component The object to attach the validation logic to
     * @param val A validator that can validate the components held state
     * @param highlightComp the component to visibly highlight as problem, or null for none
     */
    public void attachValidator(JComponent component,
                                Validator val,
                                JComponent highlightComp)
    {
        ComponentInfo info = ComponentInfo.newCustomValidator(val, highlightComp);
        if (component != null) {
            // A null component attaches nothing, so the validator never runs.
            Set<JComponent> comps = getAllRelevantComponents(component);
            for (JComponent comp : comps) {
                // Attaching again to the same component replaces its earlier entry in the map.
                m_ComponentMap.put(comp, info);
                m_Listener.startListening(comp);
            }
        }
    }


    /**
     * Removes a component's current validator from the validation system.
     */
    public void detachValidator(JComponent component)
    {
        // Covers the combo and its editor together, since they share one entry.
        Set<JComponent> comps = getAllRelevantComponents(component);

        for (JComponent comp : comps) {
            ComponentInfo info = m_ComponentMap.get(comp);
            if (info != null) {

                // Reset the last state of the component, removing any highlight.
                if (info.severity != null) {
                    // Severity is cleared and highlights redrawn while the entry is still in the
                    // map; once it is removed, highlightComponents no longer visits it and the
                    // highlight would stay.
                    info.severity = null;
                    highlightComponents();
                }

                m_Listener.stopListening(comp);

                if (m_FocusedComponent == comp) {
                    m_FocusedComponent = null;
                }

                m_ComponentMap.remove(comp);
            }
        }
        // Query all current problems now that the component is gone.
        validateInternal(/*force*/true, /*man*/false);
    }


    /**
     * Runs all global validators and the component validators.
     *
     * @param force If <code>true</code>, all components are validated, not only those
     *              that have been validated before.
     */
    public void validate(boolean force)
    {
        // Re-validate all contents
        validateInternal(force, /*manual update*/true);
    }


    /**
     * Returns the most serious level of problem detected.
     *
     * @return the current status
     */
    public Status getStatus()
    {
        return m_Status;
    }


    /**
     * Returns true if we are currently in a state where errors exist in the system.
     * Validates first if no validation has been done yet.
     *
     * @return <code>true</code> if we are currently in the error state.
     */
    public boolean hasErrors()
    {
        // Validation runs lazily here, so this can run validators and fire problem events.
        if (m_Status == Status.UNCHECKED) {
            validate(/*force*/true);
        }

        return m_Status == Status.ERRORS;
    }


    /**
     * Validates the global validators and the components, updates highlighting and
     * the list of problems.
     *
     * @param force If <code>true</code>, all components are validated
     * @param manualUpdate If <code>true</code>, manual global validators are run as well
     */
    private void validateInternal(boolean force, boolean manualUpdate)
    {
        if (!m_Enabled) {
            return;
        }

        // Global validators run first so that their problems are current when sorting.
        validateGlobal(manualUpdate);

        // The focused component is always validated; other components only when they have
        // been validated before or when validation is forced.

        List<Problem> focusProbs = new ArrayList<>();
        List<Problem> otherProbs = new ArrayList<>();

        validateComponents(focusProbs, otherProbs, force);
        // Must follow validateComponents, which updates the severities the highlights are based
        // on.
        highlightComponents();

        List<Problem> sorted = sortProblemsWithGlobalIfRequired(focusProbs, otherProbs);
        updateProblems(sorted);
    }


    private void updateProblems(List<Problem> problems)
    {

        List<Problem> oldProblems = m_Problems;

        // Compares elements. On an unchanged list no event fires and the status is not recomputed,
        // except that the first check of the initial empty list finds no problems.
        if (oldProblems.equals(problems)) {
            if (m_Status == Status.UNCHECKED) {
                m_Status = Status.OK;
            }
            return;
        }

        m_Problems = ImmutableList.copyOf(problems);

        // The status is the worst severity present. A list holding only debug problems still
        // counts as INFOS.
        if (Problems.containsSeverity(problems, Problem.Severity.ERROR)) {
            m_Status = Status.ERRORS;
        } else if (Problems.containsSeverity(problems, Problem.Severity.WARNING)) {
            m_Status = Status.WARNINGS;
        } else if (!problems.isEmpty()) {
            m_Status = Status.INFOS;
        } else {
            m_Status = Status.OK;
        }

        // Listeners are called synchronously, before this method returns.
        fireProblemsChanged(oldProblems, m_Problems);
    }


    /**
     * Makes the given component enabled only while there are no errors.
     *
     * @param component The component to enable or disable
     */
    public void setAcceptanceControl(JComponent component)
    {
        // Reads m_Status when an event arrives, so the control keeps its current enabled state
        // until the problems first change.
        class AcceptanceListener implements ProblemListener
        {
            private final JComponent m_Component;

            public AcceptanceListener(JComponent comp)
            {
                m_Component = comp;
            }


            @Override
            public void problemsChanged(
            ProblemEvent<? extends Problem> evt)
            {
                // Enable the control unless there are errors.
                m_Component.setEnabled(m_Status != Status.ERRORS);
            }

        }

        addProblemListener(new AcceptanceListener(component));
    }


    /**
     * Take a list of problems from all active components that have been validated
     * and sort into the warning/error/info hierarchy.
     *
     * @param focusProblems
     * @param unfocusedProblems
     * @return the sorted problems
     */
    private List<Problem> sortProblemsWithGlobalIfRequired(List<Problem> focusProblems,
                                                           List<Problem> unfocusedProblems)
    {
        // Always display problems from |alwaysDisplay| global validators.
        List<Problem> result = Lists.newArrayList();
        // Resulting order: always-displayed globals; errors, then warnings, from the focused
        // component; the same from other components; yielding globals; then infos and debug
        // problems, focused component first.
        for (GlobalInfo globalInfo : m_GlobalValidators) {
            if (globalInfo.alwaysDisplay) {
                result.addAll(globalInfo.problems);
            }
        }

        // Errors and warnings from the focused component first, then from all other
        // components.
        result.addAll(Problems.filter(focusProblems, Problem.Severity.ERROR));
        result.addAll(Problems.filter(focusProblems, Problem.Severity.WARNING));
        result.addAll(Problems.filter(unfocusedProblems, Problem.Severity.ERROR));
        result.addAll(Problems.filter(unfocusedProblems, Problem.Severity.WARNING));

        // Problems from yielding global validators are only shown if the components
        // report no problems at all.
        if (focusProblems.isEmpty() && unfocusedProblems.isEmpty()) {
            for (GlobalInfo globalInfo : m_GlobalValidators) {
                if (!globalInfo.alwaysDisplay) {
                    result.addAll(globalInfo.problems);
                }
            }
        }

        result.addAll(Problems.filter(focusProblems, Problem.Severity.INFO));
        result.addAll(Problems.filter(focusProblems, Problem.Severity.DEBUG));
        result.addAll(Problems.filter(unfocusedProblems, Problem.Severity.INFO));
        result.addAll(Problems.filter(unfocusedProblems, Problem.Severity.DEBUG));

        return result;
    }


    /**
     * Ensure the component highlights are updated, highlighting components with errors or
     * warnings and clearing the highlight of all others.
     */
    private void highlightComponents()
    {
        // A shared entry is visited once per component that maps to it, with the same outcome each
        // time.
        for (JComponent comp : m_ComponentMap.keySet()) {
            ComponentInfo info = m_ComponentMap.get(comp);
            if (info.componentHighlighter == null) {
                continue;
            }

            if (info.needsHighlight()) {
                Color color = ProblemSeverityGuiUtils.getColorFor(info.severity);
                info.componentHighlighter.highlight(color);
            } else {
                info.componentHighlighter.removeHighlight();
            }
        }
    }


    /**
     * Runs through all global validators, skipping manual ones unless this is a
     * manual update.
     */
    private void validateGlobal(boolean manualUpdate)
    {
        if (!m_Enabled) {
            return;
        }

        // Runs in the order the validators were added.
        for (GlobalInfo globalInfo : m_GlobalValidators) {

            // Skip auto-validation if requested
            if (!manualUpdate && !globalInfo.testEveryEdit) {
                // Automatic updates skip manual validators and leave their previous problems in
                // place.
                continue;
            }

            // Test
            globalInfo.problems.clear();
            globalInfo.problems.addAll(globalInfo.validator.getProblems());
        }
    }


    /**
     * Validate the currently focused component and all other components.
     *
     * @param focusProbs A collection where the problems of currently focused component will
     *                   be stored
     * @param otherProbs A collection where the problems of other components will
     *                   be stored
     * @param force If <code>false</code>, only the focused component and components that
     *              have been validated before will be tested.
     */
    private void validateComponents(List<Problem> focusProbs, List<Problem> otherProbs, boolean force)
    {
        // Prevents running a shared validator twice for a combo and its editor.
        Set<JComponent> validated = Sets.newHashSet();

        if (m_FocusedComponent != null) {
            // The focused component is always forced, which sets its severity; after that,
            // unforced runs query it too.
            focusProbs.addAll(queryProblems(m_FocusedComponent, /*force*/true));
            // Its partners are marked done so that the shared validator is not run again and its
            // problems listed a second time as unfocused.
            validated.addAll(getAllRelevantComponents(m_FocusedComponent));
        }

        for (JComponent comp : m_ComponentMap.keySet()) {

            if (validated.contains(comp)) {
                //  Already validated as part of a set
                continue;
            }

            // Without force, components never validated before contribute nothing.
            otherProbs.addAll(queryProblems(comp, force));
            validated.addAll(getAllRelevantComponents(comp));
        }
    }


    /**
     * Query for all problems associated with a component.
     *
     * @param comp
     * @param force
     * @return the problems of the component
     */
    private Collection<Problem> queryProblems(JComponent comp, boolean force)
    {
        ComponentInfo info = m_ComponentMap.get(comp);
        // Null severity means never validated. Unless forced, fields the user has not visited show
        // no problems.
        if (info.severity == null && !force) {
            // The component has not been validated yet
            return Problems.none();
        }

        List<Problem> problems = new ArrayList<>();
        problems.addAll(info.validator.getProblems());
        info.severity = Problems.getHighestSeverity(problems);

        return problems;
    }



    /**
     * Disable all dialog validation events until it is explicitly re-enabled.
     */
    public void disable()
    {
        // Does not remove highlights or problems already shown.
        m_Enabled = false;
    }


    /**
     * Re-enable all dialog validation events, after having executed
     * {@link #disable()} earlier.
     */
    public void enable()
    {
        m_Enabled = true;
    }


    /**
     * For any component, this will include the components that should be monitored
     * as part of the given component.
     *
     * <p>Current dependencies:
     * <ul>
     * <li>Editable JComboBox <-> its text editor component, or any component inside
     *     an editable JComboBox.</li>
     * </ul>
     *
     * @param comp A component to be checked for composite parts
     *
     * @return A set holding the component and all relevant components
     */
    @VisibleForTesting
    static Set<JComponent> getAllRelevantComponents(JComponent comp)
    {
        // Null yields an empty set, so detachValidator(null) only re-validates.
        if (comp == null) {
            return Collections.emptySet();
        }

        if (!(comp instanceof JComboBox)) {

            // The component is not a composite field itself, but may belong to a composite field.
            Container c = comp;
            // Searches ancestors for the nearest JComboBox. A non-editable one ends the search,
            // and the component stands alone.
            while (c != null) {

                if (c instanceof JComboBox) {
                    if (((JComboBox)c).isEditable()) {
                        // The pair is the combo and the given component, which may be any
                        // component inside the combo, not only its editor.
                        return Sets.newHashSet((JComponent)c, comp);
                    } else {
                        break;
                    }
                }
                c = c.getParent();
            }

        } else {

            // For an editable JComboBox, include its text editor component.
            JComboBox combo = (JComboBox)comp;
            if (combo.isEditable()) {
                Component editor = combo.getEditor().getEditorComponent();
                // An editor that is not a text component is left out, and the combo stands alone.
                if (editor instanceof JTextComponent) {
                    return Sets.newHashSet(comp, (JComponent)editor);
                }
            }
        }

        return Collections.singleton(comp);
    }



    public static int getErrorPaneRowHeight()
    {
        // Six more than the problem icon height.
        return ProblemReportBuilder.ICON_HEIGHT + 6;
    }


    /**
     * Attaches a listener that will be notified whenever this manager's problems change.
     * @param problemListener
     */
    public void addProblemListener(ProblemListener problemListener)
    {
        // EventListenerList does not reject duplicates; a listener added twice is notified twice.
        m_ListenerList.add(ProblemListener.class, problemListener);
    }


    /**
     * Removes the listener associated with this manager.
     * @param problemListener
     */
    public void removeProblemListener(ProblemListener problemListener)
    {
        m_ListenerList.remove(ProblemListener.class, problemListener);
    }


    /**
     * Notifies all the <code>ProblemListener</code>s attached to this manager.
     * @param oldProblems
     * @param newProblems
     */
    private void fireProblemsChanged(List<Problem> oldProblems,
                                     List<Problem> newProblems)
    {
        // Find listeners
        ProblemListener[] listeners = m_ListenerList.getListeners(ProblemListener.class);

        // Notify
        for (ProblemListener listener : listeners) {
            // Iterates over a copy of the listener array, so adding or removing listeners during
            // notification does not affect this round. Each listener gets its own event.
            listener.problemsChanged(ProblemEvent.newInstance(this, oldProblems, newProblems));
        }
    }


    /**
     * Returns the current problems of this manager.
     *
     * @see #validate
     * @return the current problems
     */
    public List<Problem> getProblems()
    {
        return m_Problems;
    }

}
