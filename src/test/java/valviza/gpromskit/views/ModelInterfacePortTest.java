/*
 * Drives the gPROMS model editors through ImeStart, which starts the application and runs lambdas
 * on the event dispatch thread and returns their values; its waitFor is used with lambdas that
 * return null until their condition holds. One test adds a port to the Tank model through the
 * Interface tab's dialog and then deletes it. One turns on the specification editor preference and
 * checks PLANT's Specification and Topology tabs. One checks that closing a view detaches its
 * editor strip and interface panel from the model.
 */
package valviza.gpromskit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceFactory;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.flowsheeting.FsPortDirection;
import valviza.gmb.ImeStart;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsNode;
import valviza.gpromskit.models.ModelEntity;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;

/**
 * The Interface tab of the Tank model: Add... opens the port dialog, whose port is written into
 * the PORT section of the text and listed on the tab; deleting it takes it out of the text again.
 */
public class ModelInterfacePortTest
{
    @BeforeClass
    public static void startIme()
    {
        // Runs once before any test of the class, so all three tests share the same running
        // application.
        ImeStart.start();
    }

    @Test
    public void addedPortIsWrittenIntoTheTextAndDeleted() throws Exception
    {
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "Tank");
        // The cast requires showView on a ModelEntity to give a ModelEntityView; the panel is
        // fetched inside the same event-thread task that opens the tab.
        final ModelInterfacePanel panel = ImeStart.onEdt(() -> ((ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(tank, GrainTab.INTERFACE)).getInterfacePanel());
        final AbstractButton add = ImeStart.onEdt(() -> ImeStart.button(panel, "Add..."));
        // The click is queued with invokeLater rather than run through onEdt, which waits for its
        // task, so the test thread is not held while the click opens the dialog and can go on to
        // look for the window.
        SwingUtilities.invokeLater(() -> add.doClick());
        // Polls until a CreatePortDialog window exists, since it appears only after the queued
        // click has run.
        final CreatePortDialog dialog = ImeStart.waitFor(() -> ImeStart.window(CreatePortDialog.class));
        ImeStart.onEdt(() -> {
            dialog.setPortName("Drain");
            dialog.setType("Flow");
            dialog.setDirection(FsPortDirection.OUT);
            return null;
        });
        final AbstractButton ok = ImeStart.onEdt(() -> ImeStart.button(dialog, "OK"));
        // With name, type and direction all set, the dialog must allow OK; a click on a disabled
        // button would do nothing.
        assertTrue(ImeStart.onEdt(() -> ok.isEnabled()));
        ImeStart.onEdt(() -> {
            ok.doClick();
            return null;
        });
        // The text changes after the click returns, so the test waits for the port's declaration
        // before checking the full line, where DIRECTION_OUTLET is how the OUT direction is
        // written.
        ImeStart.waitFor(() -> tank.getText().contains("Drain AS Flow") ? Boolean.TRUE : null);
        assertTrue(tank.getText(), tank.getText().contains("Drain AS Flow DIRECTION_OUTLET"));
        // the port is read back from the text when the model is parsed again
        assertNotNull(ImeStart.waitFor(() -> ImeStart.onEdt(() -> tank.getPort("Drain"))));
        // Tank must have held two ports before, so Drain makes three.
        assertEquals(3, (int) ImeStart.onEdt(() -> tank.getPorts().size()));

        ImeStart.onEdt(() -> {
            // The port is deleted through the model, not the panel; the check below does not wait,
            // so every mention of Drain must be gone from the text by the time deletePort returns.
            tank.deletePort(tank.getPort("Drain"));
            return null;
        });
        assertFalse(tank.getText(), tank.getText().contains("Drain"));
    }

    @Test
    public void specificationAndTopologyTabsShowTheModel() throws Exception
    {
        // The Specification tab is there when the Advanced preference is on (read at start).
        ImeStart.onEdt(() -> {
            // The key is read when the tab resources are built, so the resource locator is
            // replaced afterwards with a freshly created set that picks up the new value.
            UserPreferencesLocator.get().putBoolean("valviza.gpromskit.views.AdvancedPropertyPage.ShowUMSTextEditor", true);
            GrainTabResourceLocator.replace(new GrainTabResourceFactory().create(PSEResource.getInstance(),
                UserPreferencesLocator.get(), new GrainTab[] { GrainTab.LANGUAGE }));
            return null;
        });
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "PLANT");
        final ModelEntityView view = ImeStart.onEdt(() -> (ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.SPECIFICATION));
        assertTrue(ImeStart.onEdt(() -> view.getTabbedPane().indexOfGrainTab(GrainTab.SPECIFICATION)) >= 0);
        ImeStart.onEdt(() -> {
            // Typing into the view's editor must change the model's UMS document; the exact match
            // below also requires that document to start empty.
            view.getSpecTextComponent().getDocument().insertString(0, "<UMS", null);
            return null;
        });
        assertEquals("<UMS", plant.getUMSDocument().getText(0, plant.getUMSDocument().getLength()));
        // The problems strip under the editor reports the broken XML after the revalidation.
        // the strip is refreshed a second after the last edit
        assertNotNull(ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            // Gathers the text of every showing JLabel inside the enclosing UMSEditor, where
            // hidden labels add nothing. The builder is returned only once the parser's message
            // appears, so waitFor keeps polling until then.
            StringBuilder texts = new StringBuilder();
            Component editor = SwingUtilities.getAncestorOfClass(UMSEditor.class, view.getSpecTextComponent());
            for (JLabel l : ImeStart.findAll(editor, JLabel.class)) {
                texts.append(l.isShowing() ? l.getText() : "");
            }
            return texts.toString().contains("XML document structures must start and end") ? texts : null;
        })));

        // The Topology tab draws the two units and their connection.
        int[] counts = ImeStart.onEdt(() -> {
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.TOPOLOGY);
            int[] c = new int[2];
            for (FsElement e : view.getTopologyPanel().getFlowsheet().getElements()) {
                // Nodes are counted in c[0] and connections in c[1]; any other element adds 0 to
                // c[0], so two units and one connection give {2, 1}.
                c[e instanceof FsConnection ? 1 : 0] += e instanceof FsNode || e instanceof FsConnection ? 1 : 0;
            }
            return c;
        });
        assertEquals(2, counts[0]);
        assertEquals(1, counts[1]);
        // Switches the preference off again so later tests do not start with the specification
        // editor shown.
        UserPreferencesLocator.get().putBoolean("valviza.gpromskit.views.AdvancedPropertyPage.ShowUMSTextEditor", false);
    }

    @Test
    public void closedViewsSpecificationEditorIsNoLongerUpdated() throws Exception
    {
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "PLANT");
        // Kept so the finally block can put the model's UMS text back after the test writes a
        // broken one.
        final String ums = plant.getUMSText();
        final ModelEntityView view = ImeStart.onEdt(() -> (ModelEntityView) ServiceLocator.get(GrainViewManager.class).showView(plant));
        final Component editor = ImeStart.onEdt(() -> SwingUtilities.getAncestorOfClass(UMSEditor.class, view.getSpecTextComponent()));
        final List<JLabel> labels = ImeStart.onEdt(() -> {
            // Closing the view and listing the labels happen in one event-thread task, so nothing
            // queued can change the strip in between.
            ServiceLocator.get(GrainViewManager.class).closeView(plant);
            return ImeStart.findAll(editor, JLabel.class);
        });
        // nor is the closed view's interface panel still listening to the model
        assertFalse(ImeStart.onEdt(() -> Arrays.stream(plant.getPropertyChangeListeners()).anyMatch(
            l -> l instanceof Component && SwingUtilities.isDescendingFrom((Component) l, view.getInterfacePanel()))));
        // The finally block restores and revalidates the saved UMS text even when an assertion
        // fails.
        try {
            // a UMS change after the view is closed leaves the closed editor's problems strip as it was
            ImeStart.onEdt(() -> {
                plant.setUMSText("<Closed");
                // Revalidating here, instead of waiting for the delayed refresh, makes any update
                // of the strip happen before the comparison below.
                return plant.validateUms();
            });
            // JLabel keeps Object equality, so the lists match only if the editor still holds the
            // same label objects in the same order.
            assertEquals(labels, ImeStart.onEdt(() -> ImeStart.findAll(editor, JLabel.class)));
        } finally {
            ImeStart.onEdt(() -> {
                plant.setUMSText(ums);
                return plant.validateUms();
            });
        }
    }
}
