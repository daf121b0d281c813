/*
 * Checks the main frame's model palette, reaching the private fields m_ModelPalette and
 * m_PalettePane by reflection. The first test opens PLANT's Topology tab and finds the palette
 * group titled Plant. It folds and unfolds the group through the registered actions, stores a
 * display option, inspects the Tank item's preview action and drops the item on the flowsheet
 * graph. The second test sets a popup menu on the palette pane and checks that the menu is still
 * offered after being shown and hidden twice. The animating helper walks the component tree and
 * reads each collapsible panel's private animator.
 */
package valviza.gpromskit.views.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

import org.jdesktop.animation.timing.Animator;
import org.junit.Test;

import valviza.common.swing.palette.JCollapsiblePanel;
import valviza.common.swing.palette.JPalettePane;
import valviza.common.swing.palette.PaletteGroup;
import valviza.common.swing.palette.Style;
import valviza.common.swing.palette.plaf.basic.BasicCollapsiblePanelUI;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.GmbFrame;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.flowsheeting.palette.ModelPaletteItem;
import valviza.gmb.ImeStart;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.views.ModelEntityView;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * The palette shows the project's group with the models marked for the palette; Collapse All
 * and Expand All fold its groups, a display option is kept, a model's interface preview is
 * offered, and a model dragged from the palette onto a flowsheet becomes a unit there.
 */
public class PaletteViewTest
{
    @Test
    public void paletteGroupsFoldKeepOptionsPreviewAndDropModelsOnAFlowsheet() throws Exception
    {
        // Each test starts the application itself, as the class has no @BeforeClass method.
        ImeStart.start();
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "PLANT");
        final FlowsheetPanel panel = ImeStart.onEdt(() -> ((ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.TOPOLOGY)).getTopologyPanel());
        Field f = GmbFrame.class.getDeclaredField("m_ModelPalette");
        f.setAccessible(true);
        // The frame from ServiceLocator must be a GmbFrame, or Field.get throws
        // IllegalArgumentException.
        final PaletteView view = (PaletteView) f.get(ServiceLocator.get(AbstractMainFrame.class));
        f = PaletteView.class.getDeclaredField("m_PalettePane");
        f.setAccessible(true);
        final JPalettePane pane = (JPalettePane) f.get(view);

        final PaletteGroup group = ImeStart.onEdt(() -> {
            for (int i = 0; i < pane.getModel().getSize(); i++) {
                // The group is looked up by title; null comes back when none is titled Plant,
                // which the assertion below reports.
                if ("Plant".equals(pane.getModel().getElementAt(i).getTitle())) {
                    return pane.getModel().getElementAt(i);
                }
            }
            return null;
        });
        assertTrue(group != null && group.isVisible());
        ModelPaletteItem found = null;
        for (int i = 0; i < group.getSize(); i++) {
            ModelPaletteItem item = (ModelPaletteItem) group.getElementAt(i);
            // Every item must be visible exactly when it is named Tank; found ends as the last
            // visible item, so at least one Tank item is required.
            assertEquals(item.getName().equals("Tank"), item.isVisible());
            found = item.isVisible() ? item : found;
        }
        final ModelPaletteItem tank = found;
        assertTrue(tank != null);

        final ActionRegister register = ServiceLocator.get(ActionRegister.class);
        ImeStart.onEdt(() -> {
            // Fires the registered action directly, with the palette pane as the event source.
            register.get("paletteCollapseAll").actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
            return null;
        });
        assertTrue(group.isCollapsed());
        // Expanding while the collapse animation runs would be refused, so the test polls until no
        // collapsible panel under the pane is animating.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> animating(pane) ? null : Boolean.TRUE));
        ImeStart.onEdt(() -> {
            register.get("paletteExpandAll").actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
            return null;
        });
        assertFalse(group.isCollapsed());

        ImeStart.onEdt(() -> {
            pane.getDisplayOptions().changeToTextOnly();
            return null;
        });
        // A new store made by the factory reads the option back, so changeToTextOnly must persist
        // it rather than only change the pane.
        assertEquals(Style.TEXT_ONLY, new TopologyDisplayOptionsStoreFactory().create(null).loadDisplayOptions().getStyle());

        // The first context action of the item is taken as the interface preview, here disabled
        // with a description starting with "No ".
        Action preview = tank.getContextActions().get(0);
        assertFalse(preview.isEnabled());
        assertTrue(String.valueOf(preview.getValue(Action.SHORT_DESCRIPTION)).startsWith("No "));

        assertEquals(2, plant.getUnits().size());
        // Drives the graph's TransferHandler with the item's transferable, as a drop would; a
        // successful import turns PLANT's two units into three.
        assertTrue(ImeStart.onEdt(() -> panel.getGraph().getTransferHandler().importData(
            new TransferHandler.TransferSupport(panel.getGraph(), tank.getTransferable()))));
        assertEquals(3, plant.getUnits().size());
    }

    @Test
    public void aMenuSetOnThePaletteIsInEachOfItsContextMenus() throws Exception
    {
        ImeStart.start();
        final AbstractMainFrame frame = ServiceLocator.get(AbstractMainFrame.class);
        Field f = GmbFrame.class.getDeclaredField("m_ModelPalette");
        f.setAccessible(true);
        final PaletteView view = (PaletteView) f.get(frame);
        f = PaletteView.class.getDeclaredField("m_PalettePane");
        f.setAccessible(true);
        final JPalettePane pane = (JPalettePane) f.get(view);
        ImeStart.onEdt(() -> {
            JPopupMenu own = new JPopupMenu();
            JMenuItem item = own.add("Own item");
            pane.setComponentPopupMenu(own);
            try {
                // Each round calls getComponentPopupMenu twice, as Swing does, then shows and
                // hides the menu; the item set on the pane must be in the menu in both rounds.
                for (int i = 0; i < 2; i++) { // the context menu opened and closed twice
                    pane.getComponentPopupMenu(); // Swing asks once before the menu it shows
                    JPopupMenu menu = pane.getComponentPopupMenu();
                    assertTrue(Arrays.asList(menu.getComponents()).contains(item));
                    menu.show(frame, 0, 0);
                    menu.setVisible(false);
                }
            } finally {
                // Removes the menu even if an assertion failed, so the shared palette pane goes
                // back to having no component popup.
                pane.setComponentPopupMenu(null);
            }
            return null;
        });
    }

    /** Whether a group's folding animation still runs (a fold asked for meanwhile is refused). */
    private static boolean animating(java.awt.Component c) throws Exception
    {
        if (c instanceof JCollapsiblePanel) {
            // The field is declared by BasicCollapsiblePanelUI, so each JCollapsiblePanel reached
            // must use that UI or a subclass of it, or f.get throws.
            Field f = BasicCollapsiblePanelUI.class.getDeclaredField("m_Animator");
            f.setAccessible(true);
            if (((Animator) f.get(((JCollapsiblePanel) c).getUI())).isRunning()) {
                return true;
            }
        }
        // Searches all descendants depth first and stops at the first running animator.
        if (c instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
                if (animating(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
