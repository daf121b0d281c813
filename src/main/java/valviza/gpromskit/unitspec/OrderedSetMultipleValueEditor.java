/*
 * Adds a choose-values button to an ordered set value editor and hands presses of it to a
 * controller. The constructor builds two identical "…" buttons, one for the expanded layout and
 * one for the collapsed layout, and registers both with the components the value editor enables. A
 * press runs OrderedSetShowChooseValuesDialogAction, which calls fireChooseValuesButtonPressed and
 * so reaches the controller set through setController. That controller reads getSourceOrderedSet
 * and, after validating, drives the border and tooltip methods.
 */
package valviza.gpromskit.unitspec;

import javax.swing.Box;
import javax.swing.JButton;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.completion.CompletionQuery;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.Problem;

class OrderedSetMultipleValueEditor extends OrderedSetValueEditor
{
    private static final String ELLIPSIS = "…";

    /**
     * String handed to the propagation provider to find the ordered set whose elements are offered
     * as choices; the controller reads it through getSourceOrderedSet.
     */
    private String m_SourceOrderedSet;
    private OrderedSetMultipleValueEditorController m_Controller;

    OrderedSetMultipleValueEditor(UnitSpecContext context,
            MultiUnitPMASpecification spec, PublicModelAttribute pma,
            String pmaTooltip, String sourceOrderedSet)
    {
        super(context, spec, pma, pmaTooltip);

        // Two separate buttons are needed because a Swing component can have only one parent, so
        // one instance cannot sit in both boxes.
        JButton chooseValuesButtonInExpandedState = createChooseValueButton();
        m_ExpandedBox.add(Box.createHorizontalStrut(2));
        m_ExpandedBox.add(chooseValuesButtonInExpandedState);
        JButton chooseValuesButtonInCollapsedState = createChooseValueButton();
        m_CollapsedBox.add(Box.createHorizontalStrut(2));
        m_CollapsedBox.add(chooseValuesButtonInCollapsedState);

        m_SourceOrderedSet = sourceOrderedSet;

        m_ComponentsToBeEnabledByValueEditor.add(chooseValuesButtonInCollapsedState);
        m_ComponentsToBeEnabledByValueEditor.add(chooseValuesButtonInExpandedState);
        // We only need to attach a completion manager if the completion query is defined
        tryAttachingCompletionManager(context.completionQuery);
    }

    private void tryAttachingCompletionManager(CompletionQuery query)
    {
        if (query != null)
        {
            CompletionManager cm = new CompletionManager(query);
            cm.attach(getTextEditor());
        }
    }

    CustomSquareButton createChooseValueButton()
    {
        CustomSquareButton button = new CustomSquareButton(ELLIPSIS);
        button.setSquareSize(m_ButtonsHeight);
        button.setToolTipText("Choose values...");
        button.setAction(new OrderedSetShowChooseValuesDialogAction(this));
        return button;
    }

    String getSourceOrderedSet()
    {
        return m_SourceOrderedSet;
    }

    void setController(OrderedSetMultipleValueEditorController controller)
    {
        m_Controller = controller;
    }

    void setProblemBorderAndTooltip(Problem.Severity severity, String tooltipText)
    {
        ((PMATextField)getTextEditor()).setProblemBorder(severity);
        getTextEditor().setToolTipText(tooltipText);
    }

    void setNormalBorderAndOriginalTooltip()
    {
        ((PMATextField)getTextEditor()).setNormalBorder();
        getTextEditor().setToolTipText(m_OriginalTooltip);
    }

    /**
     * Dereferences m_Controller, so setController must have run before any button press; the
     * controller calls it in its initListeners.
     */
    void fireChooseValuesButtonPressed()
    {
        m_Controller.onChooseValuesButtonPressed();
    }

    @Override
    public void accept(SpecificationEditorVisitor visitor)
    {
        visitor.visit(this);
    }

}
