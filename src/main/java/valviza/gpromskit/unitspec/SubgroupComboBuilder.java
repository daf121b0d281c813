/*
 * Each build call creates a new SubgroupModel for the choice, preselects the group found by name
 * through the shared ReadOnlyUms, and attaches a new GroupRenderer, so one builder can make any
 * number of independent combos.
 */
package valviza.gpromskit.unitspec;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import com.google.common.base.Strings;

import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;

/**
 * Builds the drop-down list for choosing the configuration mode of one subgroup. The combo's
 * model is a SubgroupModel whose options are the PMAGroups of the choice.
 */
class SubgroupComboBuilder
{
    /**
     * Shared by all combos built; it is passed to each SubgroupModel and used to look up the
     * selected group by name.
     */
    private final ReadOnlyUms m_UMS;

    /**
     * Shows each group by its label, or its name where the label is blank. No selection, as when
     * the selected units use different modes, shows "<Different>".
     */
    private static class GroupRenderer extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus)
        {
            Object text = value;
            if (value == null)
            {
                text = "<Different>";
            }
            else if (value instanceof PMAGroup)
            {
                PMAGroup group = (PMAGroup) value;
                String label = Strings.nullToEmpty(group.getLabel());
                // A label of only spaces counts as blank: label "  " with name Mode1 shows Mode1.
                text = label.trim().isEmpty() ? group.getName() : label;
            }
            // Passing the substituted text to the superclass keeps its normal colours, font and
            // focus border.
            return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
    }

    SubgroupComboBuilder(ReadOnlyUms ums)
    {
        m_UMS = ums;
    }

    /**
     * @param choice the subgroup choice
     * @param selectedGroup name of the selected group; null, or a name that is no group (such as
     *        "<Different>"), leaves the combo without a selection
     * @return the combo
     */
    JComboBox build(PMAGroupChoice choice, String selectedGroup)
    {
        SubgroupModel model = new SubgroupModel(choice, m_UMS);
        if (selectedGroup != null)
        {
            // The selection is set on the model before the combo exists, so no combo listener sees
            // this initial choice.
            model.setSelectedItem(m_UMS.getPMAGroup(selectedGroup));
        }
        JComboBox combo = new JComboBox(model);
        combo.setRenderer(new GroupRenderer());
        return combo;
    }
}
