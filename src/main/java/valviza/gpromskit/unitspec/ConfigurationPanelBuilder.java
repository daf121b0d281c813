/*
 * Assembles the rows of a ConfigurationPanel from the choice groups of a MultiUnitSpecification,
 * taking each group's combo from a SubgroupCombosController by group name. The three static entry
 * points create a private builder and differ in what they return: a panel using the controller's
 * own combos, a panel of disabled copies, or just the row list. Each row's label comes from the
 * combo's model, which must therefore be a SubgroupModel.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import valviza.gpromskit.unitspec.gen.PMAGroupChoice;

/**
 * Builds the ConfigurationPanel from a MultiUnitSpecification and 
 * SubgroupCombosController (for access to subgroup models).
 */
public class ConfigurationPanelBuilder {
    
    private final MultiUnitSpecification m_MultiUS;
    private final SubgroupCombosController m_SubgroupCombosController;
    /**
     * When true, each row gets a disabled copy of the controller's combo instead of the combo
     * itself.
     */
    private final boolean m_IsBuildingInactiveCopy;
    
    /**
     * Builds an active ConfigurationPanel.
     */
    public static ConfigurationPanel build(MultiUnitSpecification multiUS, 
                    SubgroupCombosController subgroupsCombosController) {
        return new ConfigurationPanelBuilder(multiUS, subgroupsCombosController, false).build();
    }
    
    /**
     * Builds an inactive copy of the ConfigurationPanel
     */
    public static ConfigurationPanel buildInactiveCopyOfConfigurationPanel(
                    MultiUnitSpecification multiUS, 
                    SubgroupCombosController subgroupsCombosController) {
        // A Swing component has one parent, so adding the controller's combos to a second panel
        // would take them out of the first; this copy uses new combos instead.
        return new ConfigurationPanelBuilder(multiUS, subgroupsCombosController, true).build();
    }
    
    public static List<ConfigurationPanel.EditorRowData> buildEditorRowData(
                    MultiUnitSpecification multiUS, 
                    SubgroupCombosController subgroupsCombosController) {
        ConfigurationPanelBuilder builder = 
                        new ConfigurationPanelBuilder(multiUS, subgroupsCombosController, false);
        // Returns the same rows the active build would place in a panel, without creating one.
        return builder.buildEditorRowData(multiUS.newPMAGroupIteratorForTab(null));
    }

    // Private Methods:
    
    private ConfigurationPanelBuilder(MultiUnitSpecification multiUS, 
                    SubgroupCombosController subgroupsCombosController,
                    boolean isBuildingInactiveCopy) {
        m_MultiUS = Preconditions.checkNotNull(multiUS);
        m_SubgroupCombosController = Preconditions.checkNotNull(subgroupsCombosController);
        m_IsBuildingInactiveCopy = isBuildingInactiveCopy;
    }
    
    private ConfigurationPanel build() {
        ConfigurationPanel configurationPanel = new ConfigurationPanel();
        PMAGroupIterator pmaGroupIterator = m_MultiUS.newPMAGroupIteratorForTab(null);
        List<ConfigurationPanel.EditorRowData> rowData = buildEditorRowData(pmaGroupIterator);
        configurationPanel.setRows(rowData);
        return configurationPanel;
    }

    private List<ConfigurationPanel.EditorRowData> buildEditorRowData(
                    PMAGroupIterator pmaGroupIterator) {
        List<ConfigurationPanel.EditorRowData> rowData = Lists.newArrayList();
        // Only PMAGroupChoice items make rows; other items the iterator yields are skipped, so a
        // specification with no choice groups gives an empty list and an empty panel.
        for (Object pmaGroupItem : pmaGroupIterator) {
            if (pmaGroupItem instanceof PMAGroupChoice) {
                PMAGroupChoice subgroup = (PMAGroupChoice) pmaGroupItem;
                JComboBox combo = 
                        m_SubgroupCombosController.getComboBySubgroupName(subgroup.getName());
                if (m_IsBuildingInactiveCopy) {
                    combo = createCloneOfCombo(combo);
                }
                // The cast throws ClassCastException unless the combo's model is a SubgroupModel.
                String label = ((SubgroupModel) combo.getModel()).getLabel();
                rowData.add(new ConfigurationPanel.EditorRowData(new JLabel(label), combo));
            }
        }
        return rowData;
    }
    
    private JComboBox createCloneOfCombo(JComboBox combo) {
        // The copy shares the original's model, so a selection made in the original also shows in
        // the copy; preferred size and renderer are taken over so both look alike.
        final JComboBox copyOfCombo = new JComboBox(combo.getModel());
        copyOfCombo.setPreferredSize(combo.getPreferredSize());
        copyOfCombo.setRenderer(combo.getRenderer());
        copyOfCombo.setEnabled(false);
        return copyOfCombo;
    }
}
