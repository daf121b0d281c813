/*
 * A combo value editor that remembers the source ordered set text it was built for. Its model can
 * be swapped while the current selection is kept wherever the new model has an equal item.
 */
package valviza.gpromskit.unitspec;

import javax.swing.ComboBoxModel;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

class OrderedSetComboValueEditor extends ComboValueEditor
{
    private String m_SourceOrderedSet;

    public OrderedSetComboValueEditor(final UnitSpecContext context,
                                      final PublicModelAttribute pma,
                                      final MultiUnitPMASpecification spec,
                                      final ComboBoxModel model,
                                      final String tooltip,
                                      final String sourceOrderedSet)
    {
        super(context, pma, spec, model, tooltip);
        m_SourceOrderedSet = sourceOrderedSet;
    }

    /**
     * Sets a new combo box model and tries to retain selection if possible.
     * 
     * @param model - new model to be set.
     */
    public void setModel(final ComboBoxModel model)
    {
        // This runs before the swap, because the selection is read from the model that is still
        // installed.
        retainSelectionIfPossible(model);
        getValueEditor().setModel(model);
    }

    private void retainSelectionIfPossible(final ComboBoxModel newModel)
    {
        final Object selectedItem = getValueEditor().getSelectedItem();

        // With nothing selected, or with no equal item in the new model, the new model's own
        // selection is left as it is.
        if (selectedItem == null)
        {
            return;
        }

        for (int i = 0; i < newModel.getSize(); i++)
        {
            final Object item = newModel.getElementAt(i);

            if (selectedItem.equals(item))
            {
                newModel.setSelectedItem(item);
            }
        }
    }

    @Override
    public void accept(final SpecificationEditorVisitor visitor)
    {
        // Double dispatch picks the visitor overload for this editor type.
        visitor.visit(this);
    }

    public String getSourceOrderedSet()
    {
        return m_SourceOrderedSet;
    }
}
