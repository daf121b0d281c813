package valviza.gpromskit.unitspec;

import com.google.common.base.Strings;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import valviza.gpromskit.unitspec.gen.PMAGroupChoice;

/**
 * Model for a drop-down list containing options for selecting configuration mode.
 */
public class SubgroupModel extends AbstractListModel implements ComboBoxModel
{
    private final ReadOnlyUms m_UMS;

    private Object m_Selected;

    private PMAGroupChoice m_GroupChoice;

    public SubgroupModel(PMAGroupChoice group, ReadOnlyUms ums)
    {
        m_GroupChoice = group;
        m_UMS = ums;
    }

    public String getName()
    {
        return m_GroupChoice.getName();
    }

    public String getLabel()
    {
        String label = Strings.nullToEmpty(m_GroupChoice.getLabel());
        // A null, empty or whitespace-only label falls back to the name; for example, a label of "
        // " gives the name, while a non-blank label is returned untrimmed.
        return label.trim().isEmpty() ? m_GroupChoice.getName() : label;
    }

    public String getTab()
    {
        return m_GroupChoice.getTab();
    }

    @Override
    public int getSize()
    {
        return m_GroupChoice.getOptionCount();
    }

    @Override
    public Object getElementAt(int index)
    {
        // Each call resolves the option through the UMS instead of caching the group.
        return m_UMS.getPMAGroup(m_GroupChoice.getOption(index));
    }

    @Override
    public void setSelectedItem(Object anItem)
    {
        // The item is stored as given, with no check against the options. The change event lets
        // the combo show the new selection.
        m_Selected = anItem;
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem()
    {
        return m_Selected;
    }
}
