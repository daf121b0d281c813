/*
 * Builds two new projects, each holding a Tank model whose texts differ by one line, plus a Pump
 * only in the second. It then runs the compare action on the two models and afterwards on the two
 * projects. The first comparison must open a diff view containing a text diff panel. The second
 * must open a group diff tree, and the added entity's row, painted off screen, must contain
 * strongly blue pixels. Blue is the colour stored in the preferences beforehand. The find helper
 * searches every open window for a component of a given type.
 */
package valviza.commonkit.diff.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import valviza.commonkit.diff.views.GrainDiffView;
import valviza.commonkit.diff.views.GrainDifference;
import valviza.commonkit.diff.views.GroupDiffViewer;
import valviza.commonkit.diff.views.TextDiffPanel;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * View>Compare of two selected models opens a text diff view; of two selected projects (groups) a
 * group diff tree whose added entity is drawn in the colour set in the preferences.
 */
public class DiffActionTest
{
    @Test
    public void compareEntitiesAndGroups() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        final ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        final Project[] projects = new Project[2];
        final ModelEntity[] tanks = new ModelEntity[2];
        ImeStart.onEdt(() -> {
            for (int i = 0; i < 2; i++) {
                actions.get("projectNew").actionPerformed(null);
                projects[i] = view.getActiveProject();
                tanks[i] = projects[i].addNewEntity(projects[i], ModelEntity.class, "Tank", "", true);
            }
            // The second Tank gets the first's text plus an extra comment line, so the two models
            // compare as different texts.
            tanks[1].setText(tanks[0].getText() + "\n# a second line\n");
            projects[1].addNewEntity(projects[1], ModelEntity.class, "Pump", "", true);
            // Pure blue is stored under the added colour key so the renderer's output can be
            // recognised by pixel colour further down.
            UserPreferencesLocator.get().putColor("gdiff-added-colour.2", Color.BLUE);
            return null;
        });

        ImeStart.onEdt(() -> {
            view.getActiveGrains().setGrains(Arrays.<Grain>asList(tanks[0], tanks[1]));
            return null;
        });
        ImeStart.onEdt(() -> {
            // The compare action is expected to be enabled once exactly these two models are the
            // active grains.
            assertTrue(actions.get("viewDiff").isEnabled());
            actions.get("viewDiff").actionPerformed(null);
            return null;
        });
        // The view is located by searching all windows, because the action returns nothing that
        // points at what it opened.
        GrainDiffView text = ImeStart.onEdt(() -> find(GrainDiffView.class));
        assertNotNull(text);
        assertNotNull(ImeStart.onEdt(() -> ImeStart.find(text, TextDiffPanel.class)));

        ImeStart.onEdt(() -> {
            view.getActiveGrains().setGrains(Arrays.<Grain>asList(projects[0], projects[1]));
            return null;
        });
        ImeStart.onEdt(() -> {
            actions.get("viewDiff").actionPerformed(null);
            return null;
        });
        GroupDiffViewer groups = ImeStart.onEdt(() -> find(GroupDiffViewer.class));
        assertNotNull(groups);
        // The added entity's row is drawn with the added colour from the preferences.
        String added = ImeStart.onEdt(() -> {
            JTree tree = groups.getTree();
            for (int row = 0; row < tree.getRowCount(); row++) {
                Object node = tree.getPathForRow(row).getLastPathComponent();
                Object diff = ((DefaultMutableTreeNode) node).getUserObject();
                if (diff instanceof GrainDifference && ((GrainDifference) diff).getType() == GrainDifference.Type.ADDED) {
                    // The renderer is asked for the row as not selected, expanded, a leaf and
                    // without focus, then sized to its preferred size so the image below covers
                    // the whole cell.
                    Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, true, true, row, false);
                    c.setSize(c.getPreferredSize());
                    BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
                    c.paint(image.getGraphics());
                    for (int x = 0; x < image.getWidth(); x++) {
                        for (int y = 0; y < image.getHeight(); y++) {
                            Color p = new Color(image.getRGB(x, y));
                            // Any strongly blue pixel counts: pure blue (0,0,255) passes, while
                            // black (0,0,0) and white (255,255,255) fail. Anti-aliased edge pixels
                            // may miss the thresholds, but one matching pixel is enough.
                            if (p.getBlue() > 200 && p.getRed() < 80 && p.getGreen() < 80) {
                                return ((GrainDifference) diff).getGrainRef().getName();
                            }
                        }
                    }
                }
            }
            // Null means no added row showed blue, so the assertion below fails with null instead
            // of Pump.
            return null;
        });
        assertEquals("Pump", added);
    }

    /**
     * Returns the first component of the type in any window, in Window.getWindows order, or null;
     * the callers run it on the event thread.
     */
    private static <T> T find(Class<T> type)
    {
        for (Window f : Window.getWindows()) {
            T t = ImeStart.find(f, type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
