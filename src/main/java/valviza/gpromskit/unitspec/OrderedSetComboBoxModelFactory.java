/*
 * Builds combo box models that list the items of a source ordered set, each item wrapped as a
 * PMAValueWithLabel.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.ComboBoxModel;

import valviza.util.OrderedSetUtils;

class OrderedSetComboBoxModelFactory
{

    public ComboBoxModel createModel(final String sourceOrderedSet, final PropagationProvider provider)
    {
        String[] availableItems = new String[0];

        // A null or empty source skips the lookup and produces a model with no entries.
        if (sourceOrderedSet != null && !sourceOrderedSet.isEmpty())
        {
            availableItems = getOrderedSetValues(sourceOrderedSet, provider);
        }

        return new PMAValueWithLabelComboModel(createValuesWithLabels(availableItems));
    }

    private List<PMAValueWithLabel> createValuesWithLabels(final String[] availableItems)
    {
        final List<PMAValueWithLabel> valuesWithLabels = Lists.newArrayList();

        for (final String item : availableItems)
        {
            // The raw item serves as the label, while the stored value is that item wrapped as a
            // single-element ordered set.
            final PMAValueWithLabel valueWithLabel = new PMAValueWithLabel(item, OrderedSetUtils.toSingletonOrderedSet(item));
            valuesWithLabels.add(valueWithLabel);
        }

        return valuesWithLabels;
    }

    /**
     * Item lookup is delegated to OrderedSetSelectionUtils; subclasses can override this method to
     * supply other items.
     */
    protected String[] getOrderedSetValues(final String sourceOrderedSet, final PropagationProvider provider)
    {
        return OrderedSetSelectionUtils.getOrderedSetValues(sourceOrderedSet, provider);
    }
    
}
