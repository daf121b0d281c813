/*
 * Runs a search over all projects from the main frame's search panel and reads the result tree. A
 * new project with one model is set up first. The panel's combo box, radio button and Search
 * button are then driven on the EDT. The test then polls the tree model until its last root child
 * reports the match count.
 */
package valviza.commonkit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.findAll;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.tree.TreeModel;

import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * The search panel: a search over all projects lists the hits of each entity.
 */
public class RetrieverPanelTest
{
    @Test
    public void searchAllProjectsListsTheHits() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            Project p = view.getActiveProject();
            ModelEntity m = p.addNewEntity(p, ModelEntity.class, "Tank", "", true);
            m.setText("VARIABLE\nlevel AS Flow\nEQUATION\n$level = 1 ;\n");
            // a space typed in the middle of the text, as a user edits before searching
            m.getDocument().insertString(8, " ", null);
            return null;
        });
        final SearchTree tree = ImeStart.onEdt(() -> {
            RetrieverPanel panel = findAll(ServiceLocator.get(AbstractMainFrame.class), RetrieverPanel.class).get(0);
            JComboBox<?> searchFor = findAll(panel, JComboBox.class).get(0);
            // Both the editor item and the selection are set, so the panel finds "level" whichever
            // one it reads.
            searchFor.getEditor().setItem("level");
            searchFor.setSelectedItem("level");
            for (JRadioButton b : findAll(panel, JRadioButton.class)) {
                if (b.getText().contains("All Projects")) b.doClick();
            }
            for (AbstractButton b : findAll(panel, AbstractButton.class)) {
                // The button is matched by its exact text, surrounding spaces included.
                if (" Search ".equals(b.getText())) b.doClick();
            }
            return findAll(panel, SearchTree.class).get(0);
        });
        String last = "";
        // Polls up to 50 times at 200 ms, about 10 seconds, until the root's last child starts
        // with "Number of matches".
        for (int i = 0; i < 50 && !last.startsWith("Number of matches"); i++) {
            Thread.sleep(200);
            last = ImeStart.onEdt(() -> {
                TreeModel m = tree.getModel();
                int n = m.getChildCount(m.getRoot());
                return n == 0 ? "" : String.valueOf(m.getChild(m.getRoot(), n - 1));
            });
        }
        // The model text holds "level" twice, in its declaration and in "$level = 1".
        assertEquals("Number of matches: 2", last);
        // More than one row means hits are listed besides the count line.
        assertTrue(ImeStart.onEdt(() -> tree.getRowCount()) > 1);
    }
}
