/*
 * Builds a submenu for viewing, through subviews, the model behind the currently selected units.
 * createMenu collects the selected UnitElements from the panel and resolves each one's default
 * model. It returns EntityEditAction's menu for that model only when every unit that resolves
 * shares it, and returns null otherwise. actionPerformed does nothing, because the submenu items
 * carry the behaviour.
 */
package valviza.gpromskit.flowsheeting;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JMenu;

import valviza.commonkit.controllers.EntityEditAction;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.util.gui.SubmenuProvider;

/**
 * Allows one to view unit models in different ways via specific subviews.
 */
public class ViewUnitModelAsAction extends AbstractResourceInitialisedAction implements SubmenuProvider {

    public static final String VIEW_KEY = "flowsheetSubview";

    private FlowsheetPanel m_FlowsheetPanel;

    public ViewUnitModelAsAction(final FlowsheetPanel panel) {
        super(VIEW_KEY);
        m_FlowsheetPanel = panel;
    }

    /**
     * Our menu does not specify an action. Pressing this menu item will never
     * do anything.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {

    }

    @Override
    public JMenu createMenu() {

        ModelEntity model = null;

        final ArrayList<UnitElement> units = new ArrayList<UnitElement>();
        // Only the units list is filled here; the remaining collection arguments are null.
        m_FlowsheetPanel.getSelectedItems(true, units, null, null, null,
                null);

        for (final UnitElement unit : units) {
            final ModelEntity uModel = unit.resolveDefaultModel();

            // Units with no default model are skipped, so one unit resolving to model A plus one
            // resolving to nothing still yields A's menu.
            if (uModel != null) {
                if (model == null) {
                    model = uModel;
                } else if (model != uModel) {
                    return null;
                }
            }
        }

        // Reached when nothing is selected or no unit resolves a model.
        if (model == null) {
            return null;
        }

        return EntityEditAction.createMenu(model);
    }

}
