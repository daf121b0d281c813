/*
 * Keeps a multiple-value ordered set editor in step with the elements of its source ordered set
 * and lets the user pick values from them. update rebuilds m_SourceSetItems from the propagated
 * source value and then schedules validation on the event dispatch thread. That validation marks
 * the text field's border and tooltip and passes the valid items to the table model. update runs
 * once from initListeners and again whenever the propagation graph changes, while losing focus on
 * the text field only revalidates. The choose-values button opens a dialog listing the source
 * items with the valid part of the current value preselected, and OK writes the chosen list back
 * as the new value.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.valviza.swing.multipleselectioncomponent.JListsMultipleSelectionFacade;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import valviza.gpromskit.propagation.PropagationGraphEvent;
import valviza.gpromskit.propagation.PropagationGraphListener;
import valviza.util.OrderedSetUtils;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.ProblemReportBuilder;

/**
 * This controller deals with the Ordered Set widget as well as the multiple
 * value widget.
 */
public class OrderedSetMultipleValueEditorController extends OSEditorController
    implements OrderedSetEditorController
{
    private final OrderedSetMultipleValueEditor m_MultipleValueEditor;
    private final PropagationProvider m_Provider;
    /**
     * Source elements in their propagated order; null until the first update, which initListeners
     * performs, and replaced by a new set on each update rather than changed in place.
     */
    private Set<String> m_SourceSetItems;

    private final PropagationGraphListener m_PropagationListener = new PropagationGraphListener()
    {

        @Override
        public void propagationGraphChanged(PropagationGraphEvent event)
        {
            // The propagation graph has changed, so the source set items
            // have to be refreshed and the editors revalidated.
            update();
        }

    };

    public OrderedSetMultipleValueEditorController(SpecificationPanelElement element,
            OrderedSetMultipleValueEditor osEditor, PropagationProvider provider)
    {
        super(element, osEditor);
        m_MultipleValueEditor = Preconditions.checkNotNull(osEditor);
        m_Provider = Preconditions.checkNotNull(provider);
    }

    @VisibleForTesting
    void update()
    {
        updateSourceSetItems();
        validate();
    }

    private void updateSourceSetItems()
    {
        // Starts empty, so a missing or empty source name leaves no available items.
        m_SourceSetItems = Sets.newLinkedHashSet();
        String sourceOrderedSet = m_MultipleValueEditor.getSourceOrderedSet();

        if (!Strings.isNullOrEmpty(sourceOrderedSet))
        {
            String[] sourceSetElementsArray =
                getOrderedSetValues(sourceOrderedSet);

            for (String element : sourceSetElementsArray)
                m_SourceSetItems.add(element);
        }
    }

    @VisibleForTesting
    protected String[] getOrderedSetValues(String sourceOrderedSet)
    {
        return OrderedSetSelectionUtils.getOrderedSetValues(sourceOrderedSet, m_Provider);
    }

    private void validate()
    {
        // Validation is deferred to the event dispatch thread
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // invokeLater runs both checks after the current event finishes, and they read
                // m_SourceSetItems as it is at that moment.
                validateTextEditor();
                validateTableEditor();
            }
        });
    }

    private void validateTextEditor()
    {
        String currentSelection = m_MultipleValueEditor.getCurrentValue().getScalarValue();

        OrderedSetMultipleSelectionValidator validator =
            new OrderedSetMultipleSelectionValidator(currentSelection, m_SourceSetItems, m_Provider);

        List<Problem> problems = validator.detectProblems();

        // Update the tooltip to reflect any problem
        if (!problems.isEmpty())
            displayProblemsOnEditor(problems);
        else
            m_MultipleValueEditor.setNormalBorderAndOriginalTooltip();
    }

    private void validateTableEditor()
    {
        // When the source changes, tell the table to highlight problems
        // in the values mapping
        OrderedSetTableModel model =
            (OrderedSetTableModel)m_MultipleValueEditor.getTableEditor().getModel();

        // The model receives a fresh copy each time; setValidValues compares by set equality, so
        // an unchanged source does not refresh the table.
        Set<String> validItems = Sets.newHashSetWithExpectedSize(m_SourceSetItems.size());
        validItems.addAll(m_SourceSetItems);
        model.setValidValues(validItems);
    }

    private List<String> getAllSelectedItems()
    {
        List<String> selection = getSetElementsFromCurrentValue();
        // A null element list is replaced by an empty ArrayList, so getValidSelectedItems can call
        // retainAll on the result.
        return selection == null ? new ArrayList<String> () : selection;
    }

    @VisibleForTesting
    protected List<String> getSetElementsFromCurrentValue()
    {
        ScalarPMAValue currentValue = m_MultipleValueEditor.getCurrentValue();
        return OrderedSetUtils.getOrderedSetElements(currentValue.getScalarValue());
    }

    private void displayProblemsOnEditor(List<Problem> problems)
    {
        StringBuilder tooltipText = new StringBuilder("<html>"); //$NON-NLS-1$
        tooltipText.append(new ProblemReportBuilder(problems).getMessageAsHTMLTable());
        tooltipText.append("</html>"); //$NON-NLS-1$

        // The border reflects the most severe problem, while the tooltip lists all of them as an
        // HTML table.
        Problem.Severity severity = Problems.getHighestSeverity(problems);
        m_MultipleValueEditor.setProblemBorderAndTooltip(severity, tooltipText.toString());
    }

    public void onChooseValuesButtonPressed()
    {
        // The LinkedHashSet copy keeps the source order in the dialog's list of available items.
        LinkedHashSet<String> availableItems =
            Sets.newLinkedHashSetWithExpectedSize(m_SourceSetItems.size());
        availableItems.addAll(m_SourceSetItems);
        final JListsMultipleSelectionFacade<String> facade =
            new JListsMultipleSelectionFacade<>(String.class, availableItems, getValidSelectedItems());

        // Only OK applies the selection; any other outcome leaves the value untouched.
        int dialogResponse = showMultipleSelectionDialog(facade);
        if (dialogResponse == JOptionPane.OK_OPTION)
            applyNewSelection(facade.getSelection());
    }

    /**
     * Return the items of the current selection that are also present in the
     * source ordered set
     */
    @VisibleForTesting
    List<String> getValidSelectedItems()
    {
        // Example: source items A, B, C and current elements A, X give a preselection of just A,
        // so X is dropped if the user confirms.
        List<String> currentSelection = getAllSelectedItems();
        currentSelection.retainAll(m_SourceSetItems);
        return currentSelection;
    }

    private int showMultipleSelectionDialog(final JListsMultipleSelectionFacade<String> facade)
    {
        JOptionPane optionPane = PSEOptionPane.createOptionPane(facade.getView(),
            DialogUtilities.createButtons(new String[]{"OK", "Cancel"}), JOptionPane.DEFAULT_OPTION); //$NON-NLS-1$ //$NON-NLS-2$

        JDialog dialog =
            PSEOptionPane.createDialog(getParentComponent(), "Choose", optionPane); //$NON-NLS-1$

        int dialogResponse =
            PSEOptionPane.displayDialog(dialog, optionPane);

        // Any response other than OK, including closing the dialog, is reported as CANCEL_OPTION.
        if (dialogResponse == JOptionPane.OK_OPTION)
            return JOptionPane.OK_OPTION;

        return JOptionPane.CANCEL_OPTION;
    }

    protected Component getParentComponent()
    {
        return DialogUtilities.getWindowForComponent(m_MultipleValueEditor.getValueEditor());
    }

    protected void applyNewSelection(List<String> selection)
    {
        // The chosen list is turned back into the ordered set string form before being stored
        // through setNewValue.
        String orderedSetString = OrderedSetUtils.toString(selection);
        ScalarPMAValue newValue = new ScalarPMAValue(orderedSetString);

        setNewValue(newValue);

        // Force the editor to refresh from the new value
        m_MultipleValueEditor.update();
    }

    @Override
    public void initListeners()
    {
        super.initListeners();

        // The controller is registered on the editor before any button press can reach it, and
        // update runs last so the source items exist once all listeners are in place.
        m_MultipleValueEditor.setController(this);

        // When the user moves out of the text editor, we should validate its
        // content
        m_MultipleValueEditor.getTextEditor().addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                // Revalidates against the current source items without rebuilding them.
                validate();
            }
        });

        m_Provider.addPropagationListener(m_PropagationListener);

        update();
    }

    @Override
    public Set<String> getSourceSetItems()
    {
        // Returns the live set, which is null before initListeners has run.
        return m_SourceSetItems;
    }

}
