/*
 * Builds one drop-down per subgroup choice that the multi-mode iterator yields over the unit
 * specifications, and keeps the drop-downs in a map keyed by subgroup name. A single change
 * listener is attached to each drop-down in a pass. Whenever a selection changes, the listener
 * collects every drop-down's selected group name and passes that map to the multi-specification as
 * its configuration modes. Calling initSubgroupCombos again rebuilds all the drop-downs, and
 * keyboard focus moves to the new drop-down with the previously focused name.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.util.gui.JComboBoxChangeListener;

public class SubgroupCombosController
{
    /**
     * Keys compare case-insensitively, so lookups by subgroup name ignore case, and a later
     * drop-down with the same name replaces an earlier one.
     */
    private Map<String, JComboBox> m_Combos = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);

    private ReadOnlyUms m_UMS;

    private MultiUnitSpecification m_MultiUS;

    public SubgroupCombosController(ReadOnlyUms ums, MultiUnitSpecification multiUS)
    {
        m_UMS = ums;
        m_MultiUS = multiUS;
        initSubgroupCombos();
    }

    public void initSubgroupCombos()
    {
        // This is read before clear() so that focus can go back to the rebuilt drop-down of the
        // same name. On the constructor's first call the map is still empty, so this yields null.
        String focusedCombo = findComboThatHasFocus();
        m_Combos.clear();

        SubgroupComboBuilder subgroupComboBuilder = new SubgroupComboBuilder(m_UMS);
        MultiModeIterator ii = UnitSpecification.newMultiModeIterator(m_UMS, m_MultiUS.getUnitSpecifications());

        // One listener instance is shared by every drop-down built in this pass.
        JComboBoxChangeListener comboChangeListener = createComboChangeListener();
        while (ii.hasNext())
        {
            PMAGroupChoice choice = ii.next();
            JComboBox combo = subgroupComboBuilder.build(choice, ii.getSelectedGroup(choice.getName()));
            comboChangeListener.attach(combo);
            String subgroupName = ((SubgroupModel)combo.getModel()).getName();
            m_Combos.put(subgroupName, combo);
        }

        requestFocusInCombo(focusedCombo);
    }

    private String findComboThatHasFocus()
    {
        String selected = null;
        // If more than one drop-down reports focus, the last one iterated wins; if none does, the
        // result is null.
        for (JComboBox sel : m_Combos.values())
        {
            if (sel.hasFocus())
            {
                SubgroupModel model = (SubgroupModel) sel.getModel();
                selected = model.getName();
            }
        }
        return selected;
    }

    private void requestFocusInCombo(String focusedCombo)
    {
        if (focusedCombo != null)
        {
            for (JComboBox sel : m_Combos.values())
            {
                SubgroupModel model = (SubgroupModel) sel.getModel();
                if (focusedCombo.equals(model.getName()))
                {
                    // The focus request is queued on the event thread rather than made now, and
                    // only the first drop-down whose name matches receives it.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            sel.requestFocusInWindow();
                        }
                    });
                    return;
                }
            }
        }
    }

    public JComboBox getComboBySubgroupName(String subgroupName)
    {
        return m_Combos.get(subgroupName);
    }

    public void reset()
    {
        // Only the multi-specification is reset here; the drop-downs themselves are not rebuilt.
        m_MultiUS.resetToDefault();
    }

    public ReadOnlyUms getUMS()
    {
        return m_UMS;
    }

    private JComboBoxChangeListener createComboChangeListener()
    {
        return new JComboBoxChangeListener()
        {
            @Override
            public void itemChanged()
            {
                updateConfigurationModes();
            }
        };
    }

    private void updateConfigurationModes()
    {
        m_MultiUS.setConfigurationModes(getConfigurationModesChoices());
    }

    private Map<String, String> getConfigurationModesChoices()
    {
        Map<String, String> choices = new HashMap<String, String>();
        for (JComboBox combo : m_Combos.values())
        {
            SubgroupModel model = (SubgroupModel)combo.getModel();
            PMAGroup group = (PMAGroup)combo.getSelectedItem();
            // Drop-downs with no selection are left out of the map rather than mapped to null.
            if (group != null)
            {
                choices.put(model.getName(), group.getName());
            }
        }
        return choices;
    }

    public void setCombosEnabled(boolean enabled)
    {
        for (JComboBox combo : m_Combos.values())
        {
            combo.setEnabled(enabled);
        }
    }
}
