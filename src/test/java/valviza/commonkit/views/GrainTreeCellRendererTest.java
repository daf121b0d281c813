/*
 * Checks the project tree's cell renderer. A model in a new project gets a decorated icon after a
 * failing syntax check and its base icon back after a passing one. The check runs through the
 * "entityCheckSyntax" action on the selected model. The icon is read by asking the tree's renderer
 * for the entity node's component directly.
 */
package valviza.commonkit.views;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * A model whose syntax check fails is drawn in the project tree with the error decoration on its
 * icon; once its text is corrected and checked again the plain icon comes back.
 */
public class GrainTreeCellRendererTest
{
    @Test
    public void errorDecorationFollowsTheCheckResult() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        final ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        final ModelEntity pump = ImeStart.onEdt(() -> {
            actions.get("projectNew").actionPerformed(null);
            Project p = view.getActiveProject();
            ModelEntity m = p.addNewEntity(p, ModelEntity.class, "Pump", "", true);
            // The doubled "=" makes this text fail the check.
            m.setText("VARIABLE\nx AS NoType\nEQUATION\n$x = = 1 ;\n");
            view.getActiveGrains().setGrain(m);
            return m;
        });
        Icon decorated = ImeStart.onEdt(() -> {
            actions.get("entityCheckSyntax").actionPerformed(null);
            return treeIcon(view.getTree(), pump);
        });
        // Compared by identity: the decorated icon must be a different object from the base icon.
        assertNotSame(pump.getBaseIcon(), decorated);

        Icon plain = ImeStart.onEdt(() -> {
            pump.setText("VARIABLE\nx AS NoType\nEQUATION\n$x = 1 ;\n");
            actions.get("entityCheckSyntax").actionPerformed(null);
            return treeIcon(view.getTree(), pump);
        });
        // After a clean check the renderer must return the very same base icon object.
        assertSame(pump.getBaseIcon(), plain);
    }

    /**
     * Renders the node unselected, collapsed, as a leaf in row 0 without focus; the cast requires
     * the renderer's component to be a JLabel.
     */
    private static Icon treeIcon(JTree tree, Object node)
    {
        return ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 0, false)).getIcon();
    }
}
