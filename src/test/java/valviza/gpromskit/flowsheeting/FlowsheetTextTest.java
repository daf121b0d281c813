/*
 * Drives the flowsheet editor of the PLANT model inside a running IME. Each test opens the model's
 * topology view through GrainViewManager, acts through the panel's own actions or tool-bar buttons
 * on the event thread via ImeStart.onEdt, and then checks the model, its text or its XML form.
 * Tests that move units, ports or segments save the transforms, offsets and segment arrays first
 * and put them back in finally. The helpers find an action by class or by tool-bar name and throw
 * AssertionError when none matches; perform also requires the action to be enabled before it runs
 * it.
 */
package valviza.gpromskit.flowsheeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jgraph.graph.CellView;
import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.flowsheeting.ConnectionAddSegmentAction;
import valviza.flowsheeting.ConnectionStraightenAction;
import valviza.flowsheeting.FlipAction;
import valviza.flowsheeting.GroupAction;
import valviza.flowsheeting.LinkOrthogonalLayoutAction;
import valviza.flowsheeting.RotateAction;
import valviza.flowsheeting.RouteSelectedConnectionsAction;
import valviza.flowsheeting.ShowTagAction;
import valviza.flowsheeting.UngroupAction;
import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.view.FsLabelView;
import valviza.flowsheeting.jgraph.view.Overview;
import valviza.gmb.ImeStart;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ModelEntityXmlWriter;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.views.ModelEntityView;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.gui.ActionRegister;
import valviza.util.xml.PSEXMLWriter;

/**
 * The flowsheet of the two-tank model is read from its text (a scalar unit offers Make Array
 * Unit), and its edits (delete a connection, rename a unit) are written into the text; text edits come back as flowsheet items.
 * The panel's zoom, overview, find, route and straighten actions act on the same flowsheet.
 */
public class FlowsheetTextTest
{
    @BeforeClass
    public static void startIme()
    {
        // Starts the IME once for the whole class; every test then uses ImeStart.onEdt, waitFor
        // and find against it.
        ImeStart.start();
    }

    @Test
    public void flowsheetIsWrittenIntoTheTextAndReadBack() throws Exception
    {
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "PLANT");
        // showView returns the view that shows the TOPOLOGY tab. The flowsheet panel is taken from
        // it on the event thread, because Swing components are built there.
        final FlowsheetPanel panel = ImeStart.onEdt(() -> ((ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.TOPOLOGY)).getTopologyPanel());
        // The plant starts with two units joined by one connection, which the steps below delete,
        // rename and reconnect.
        assertEquals(2, plant.getUnits().size());
        assertEquals(1, plant.getUnitConnections().size());
        // A scalar unit's popup offers to make it an array
        assertEquals("Make Array Unit", ImeStart.onEdt(() -> {
            // T1 is selected before the name is read, because the label checked belongs to the
            // action in the selection's state.
            panel.setSelectedItems(Collections.singleton(plant.getUnit("T1")));
            return ServiceLocator.get(ActionRegister.class).get(UnitArrayAction.MAKE_ARRAY).getValue(Action.NAME);
        }));

        ImeStart.onEdt(() -> {
            // Only the connections are passed for deletion; the other three lists are empty, so no
            // unit or other item is removed.
            panel.deleteItems(Collections.<UnitElement>emptyList(),
                new ArrayList<UnitConnection>(plant.getUnitConnections()), Collections.emptyList(),
                Collections.emptyList());
            return null;
        });
        // Deleting the connection must also remove its equation from the text. The message shows
        // the whole text when the check fails.
        assertFalse(plant.getText(), plant.getText().contains("T1.Outlet = T2.Inlet"));
        assertEquals(0, plant.getUnitConnections().size());

        // Rename Unit... opens the unit's name label; the name typed and Enter rename its every use.
        ImeStart.onEdt(() -> {
            panel.setSelectedItems(Collections.singleton(plant.getUnit("T1")));
            // The rename action starts in-place editing of the unit's name label. The only
            // JTextField inside the graph is that editor, which find returns.
            perform(panel, RenameUnitAction.class);
            JTextField name = ImeStart.find(panel.getGraph(), JTextField.class);
            name.setText("T101");
            // postActionEvent acts as pressing Enter, which commits the edit.
            name.postActionEvent();
            return null;
        });
        assertFalse(ImeStart.onEdt(() -> panel.getGraph().isEditing()));
        // Both the declaration and a dotted use are checked, to show that every reference was
        // renamed and not just the label.
        assertTrue(plant.getText(), plant.getText().contains("T101 AS Tank") && plant.getText().contains("T101.Inlet.F"));

        ImeStart.onEdt(() -> {
            // A TOPOLOGY section is inserted before EQUATION, and the text is parsed again so that
            // the connection comes back as a flowsheet item.
            plant.setText(plant.getText().replace("EQUATION", "TOPOLOGY\n  T101.Outlet = T2.Inlet ;\n\nEQUATION"));
            plant.parse(false);
            return null;
        });
        assertEquals(1, plant.getUnitConnections().size());
        // The rebuilt connection must refer to the renamed unit, which shows that reparsing used
        // the new name.
        assertEquals("T101", plant.getUnitConnections().get(0).getUnit1().getName());
    }

    @Test
    public void rotateFlipAndGroupChangeTheFlowsheetAndItsText() throws Exception
    {
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "PLANT");
        final FlowsheetPanel panel = ImeStart.onEdt(() -> ((ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.TOPOLOGY)).getTopologyPanel());
        // Each stage is compared as the XML the project file would store, so a change in layout
        // alone counts as a difference.
        final String before = xml(plant);
        final String rotated = ImeStart.onEdt(() -> {
            // Every unit is selected, so rotate and flip act on all of them and group has a
            // selection to group.
            panel.setSelectedItems(plant.getUnits());
            perform(panel, RotateAction.class);
            perform(panel, FlipAction.class);
            return xml(plant);
        });
        assertFalse(rotated, before.equals(rotated));
        final String grouped = ImeStart.onEdt(() -> {
            perform(panel, GroupAction.class);
            return xml(plant);
        });
        // The flowsheet's elements are used as the message, so a failure shows what the group
        // action produced.
        assertTrue(panel.getFlowsheet().getElements().toString(), hasGroup(panel));
        assertFalse(grouped, rotated.equals(grouped));
        final String ungrouped = ImeStart.onEdt(() -> {
            perform(panel, UngroupAction.class);
            return xml(plant);
        });
        assertFalse(hasGroup(panel));
        assertFalse(ungrouped, ungrouped.equals(grouped));
        // Moved units leave the connection crooked; the orthogonal layout reroutes it.
        final String laidOut = ImeStart.onEdt(() -> {
            // Runs after ungrouping, when the moved units leave the connection out of line, so the
            // layout must change the stored XML.
            perform(panel, LinkOrthogonalLayoutAction.class);
            return xml(plant);
        });
        assertFalse(laidOut, laidOut.equals(ungrouped));
    }

    @Test
    public void rotateClockwiseTurnsTheUnitClockwise() throws Exception
    {
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "PLANT");
        final FlowsheetPanel panel = ImeStart.onEdt(() -> ((ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.TOPOLOGY)).getTopologyPanel());
        final UnitElement tank = ImeStart.onEdt(() -> plant.getUnits().get(0));
        // The transform is saved so that finally can put the unit back for the tests that follow.
        final AffineTransform place = ImeStart.onEdt(() -> tank.getTransform());
        try {
            final Point2D[] axes = ImeStart.onEdt(() -> {
                // deltaTransform drops the translation, so only the unit's turn and scale act on
                // the unit x axis (1,0).
                Point2D before = tank.getTransform().deltaTransform(new Point2D.Double(1, 0), null);
                panel.setSelectedItems(Collections.singleton(tank));
                toolBarAction(panel, "Rotate Clockwise").actionPerformed(null);
                // For example, (1,0) turned clockwise on a screen whose y axis points down becomes
                // (0,1), and the cross product is 1*1 - 0*0 = 1.
                return new Point2D[] { before, tank.getTransform().deltaTransform(new Point2D.Double(1, 0), null) };
            });
            // The screen's y axis points down, so a clockwise turn of the unit's x axis has a positive cross product.
            assertTrue(Arrays.toString(axes), axes[0].getX() * axes[1].getY() - axes[0].getY() * axes[1].getX() > 0);
        } finally {
            ImeStart.onEdt(() -> {
                tank.setTransform(place);
                return null;
            });
        }
    }

    @Test
    public void zoomFindOverviewRouteAndStraightenThroughThePanelActions() throws Exception
    {
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "PLANT");
        final FlowsheetPanel panel = ImeStart.onEdt(() -> ((ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.TOPOLOGY)).getTopologyPanel());
        // waitFor retries until the lambda returns non-null, here until the panel is on screen and
        // the connection exists.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> panel.isShowing() && !plant.getUnitConnections().isEmpty() ? panel : null));

        // The tool bar's zoom buttons: 100%, in, out, and to fit.
        ImeStart.onEdt(() -> {
            toolBarAction(panel, "Zoom 100%").actionPerformed(null);
            assertEquals(1.0, panel.getZoom(), 1e-9);
            toolBarAction(panel, "Zoom In").actionPerformed(null);
            assertTrue(String.valueOf(panel.getZoom()), panel.getZoom() > 1.0);
            toolBarAction(panel, "Zoom Out").actionPerformed(null);
            // Two Zoom Out presses after one Zoom In, so the zoom ends below 1.0 even when the in
            // and out steps are the same size.
            toolBarAction(panel, "Zoom Out").actionPerformed(null);
            assertTrue(String.valueOf(panel.getZoom()), panel.getZoom() < 1.0);
            toolBarAction(panel, "Zoom to Fit").actionPerformed(null);
            Dimension graph = panel.getGraph().getPreferredSize();
            Dimension view = panel.getScrollPane().getViewport().getExtentSize();
            // fill is the larger of the width and height ratios. For example, a graph of 950x400
            // in a 1000x800 view gives max(0.95, 0.5) = 0.95, which fails the strict lower bound.
            double fill = Math.max(graph.width / (double) view.width, graph.height / (double) view.height);
            assertTrue(graph + " in " + view, fill > 0.95 && fill <= 1.01);
            return null;
        });

        // The overview button shows the bird's-eye view of this flowsheet.
        final Action overview = ImeStart.onEdt(() -> toolBarAction(panel, "Overview"));
        ImeStart.onEdt(() -> {
            // Unlike the other actions, this one gets an event whose source is the panel.
            overview.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, ""));
            return null;
        });
        // Searches every open window for a showing Overview component, since the overview may open
        // in a window of its own.
        final Overview shown = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                Overview o = w.isShowing() ? ImeStart.find(w, Overview.class) : null;
                if (o != null && o.isShowing()) {
                    return o;
                }
            }
            return null;
        }));
        // The overview's name has to name this flowsheet's model, PLANT.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> "Overview - PLANT".equals(shown.getName()) ? true : null));
        ImeStart.onEdt(() -> {
            // The same button is pressed a second time.
            overview.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, ""));
            return null;
        });

        // Find selects the unit whose name is typed in.
        final UnitElement second = ImeStart.onEdt(() -> plant.getUnitConnections().get(0).getUnit2());
        // invokeLater is used rather than onEdt, so that a modal find dialog does not block this
        // thread while it waits for the dialog.
        SwingUtilities.invokeLater(() -> action(panel, FlowsheetFindAction.class).actionPerformed(null));
        final FlowsheetFindDialog find = ImeStart.waitFor(() -> ImeStart.onEdt(() -> ImeStart.window(FlowsheetFindDialog.class)));
        ImeStart.onEdt(() -> {
            ImeStart.find(find, JTextField.class).setText(second.getName());
            return null;
        });
        // Waits until typing the name has filtered the list down to a single match.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> ImeStart.find(find, JList.class).getModel().getSize() == 1 ? true : null));
        ImeStart.onEdt(() -> {
            button(find, "OK").doClick();
            return null;
        });
        // Waits for OK to close the dialog before the selection is checked.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> find.isShowing() ? null : true));
        assertEquals(Collections.singletonList(second), ImeStart.onEdt(() -> new ArrayList<Object>(panel.getSelectedItems())));

        // With the Tank's outlet on its right edge and the second unit below and to the right,
        // the routed connection bends, and straightening moves a unit so that its ends line up.
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(plant.getProject(), "Tank");
        final UnitConnection connection = ImeStart.onEdt(() -> plant.getUnitConnections().get(0));
        final UnitElement first = ImeStart.onEdt(() -> connection.getUnit1());
        // The port offset, segments and transforms are saved before anything moves, and finally
        // puts them all back.
        final Point2D.Float outlet = ImeStart.onEdt(() -> tank.getPort("Outlet").getOffset());
        final Point2D[] segments = ImeStart.onEdt(() -> connection.getSegments());
        final AffineTransform[] places = ImeStart.onEdt(() -> new AffineTransform[] { first.getTransform(), second.getTransform() });
        try {
            final Point2D[] routed = ImeStart.onEdt(() -> {
                // (1.0, 0.5) puts the outlet at the middle of the unit's right edge.
                tank.updatePortLocation(tank.getPort("Outlet"), 1.0f, 0.5f);
                first.setLocation(0, 0);
                // With the second unit 200 to the right of and 150 below the first, no single
                // straight line joins the ports, so routing must add bends and give more than two
                // points.
                second.setLocation(200, 150);
                panel.setSelectedItems(Collections.singleton(connection));
                perform(panel, RouteSelectedConnectionsAction.class);
                return connection.getSegments();
            });
            assertTrue(Arrays.toString(routed), routed.length > 2);
            final double moved = ImeStart.onEdt(() -> {
                // The menu is expected to hold at least two ways to straighten. The last item is
                // clicked, and the test measures how far the second unit moves in y.
                JMenu straighten = ((ConnectionStraightenAction) action(panel, ConnectionStraightenAction.class)).createMenu();
                assertTrue(Arrays.toString(connection.getSegments()), straighten != null && straighten.getItemCount() >= 2);
                double y = second.getBounds().getY();
                straighten.getItem(straighten.getItemCount() - 1).doClick();
                return second.getBounds().getY() - y;
            });
            assertTrue(String.valueOf(moved), moved != 0);
        } finally {
            ImeStart.onEdt(() -> {
                tank.updatePortLocation(tank.getPort("Outlet"), outlet.x, outlet.y);
                first.setTransform(places[0]);
                second.setTransform(places[1]);
                connection.setSegments(segments);
                return null;
            });
        }
    }

    @Test
    public void addSegmentOnAStraightTwoPointConnectionKeepsBothEnds() throws Exception
    {
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "PLANT");
        final FlowsheetPanel panel = ImeStart.onEdt(() -> ((ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.TOPOLOGY)).getTopologyPanel());
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> panel.isShowing() && !plant.getUnitConnections().isEmpty() ? panel : null));
        final UnitConnection connection = ImeStart.onEdt(() -> plant.getUnitConnections().get(0));
        final Point2D[] segments = ImeStart.onEdt(() -> connection.getSegments());
        try {
            // Add Segment from the popup menu, clicked beside the middle of a straight vertical line
            // and then of a straight horizontal one.
            for (final Point2D[] line : new Point2D[][] {
                { new Point2D.Double(100, 100), new Point2D.Double(100, 200), new Point2D.Double(120, 150) },
                { new Point2D.Double(100, 100), new Point2D.Double(200, 100), new Point2D.Double(150, 120) } }) {
                final Point2D[] added = ImeStart.onEdt(() -> {
                    // Copies are set, so that line[1] stays unchanged for the end-point check
                    // below.
                    connection.setSegments(new Point2D[] { (Point2D) line[0].clone(), (Point2D) line[1].clone() });
                    panel.setSelectedItems(Collections.singleton(connection));
                    FsGraph graph = panel.getGraph();
                    // The click point is given in graph coordinates and converted to screen
                    // coordinates, as a real mouse event would have them.
                    Point2D click = graph.toScreen((Point2D) line[2].clone());
                    // A pressed popup-trigger event at that point records where the popup was
                    // asked for, which tells Add Segment where to insert.
                    graph.getPopupLocation(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0, 0,
                        (int) click.getX(), (int) click.getY(), 1, true));
                    // The popup menu is built as a right-click would build it, before the action
                    // runs.
                    panel.getComponentPopupMenu();
                    perform(panel, ConnectionAddSegmentAction.class);
                    return connection.getSegments();
                });
                // The two end points are kept and three points are added, for five in all; for the
                // vertical case, (100,100) and (100,200) must stay first and last.
                assertEquals(Arrays.toString(added), 5, added.length);
                assertEquals(Arrays.toString(added), new Point2D.Double(100, 100), added[0]);
                assertEquals(Arrays.toString(added), line[1], added[added.length - 1]);
            }
        } finally {
            ImeStart.onEdt(() -> {
                connection.setSegments(segments);
                return null;
            });
        }
    }

    @Test
    public void hiddenLabelsComeBackWithTheirOwnViews() throws Exception
    {
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "PLANT");
        final FlowsheetPanel panel = ImeStart.onEdt(() -> ((ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.TOPOLOGY)).getTopologyPanel());
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> panel.isShowing() ? panel : null));
        // The Name tag button hides the units' name labels, and pressed again shows the same ones.
        final Action names = ImeStart.onEdt(() -> action(panel, ShowTagAction.class));
        ImeStart.onEdt(() -> {
            // Labels are shown first, if needed, so that the hide-and-show pair starts from the
            // visible state.
            if (!plant.isLabelShowing("name")) {
                names.actionPerformed(null);
            }
            List<CellView> before = labelViews(panel);
            assertFalse(before.isEmpty());
            names.actionPerformed(null);
            // The second press shows the labels again. The check is that the same view objects
            // return, not new ones of equal count.
            names.actionPerformed(null);
            List<CellView> after = labelViews(panel);
            assertEquals(before.size(), after.size());
            assertTrue(before + " / " + after, after.containsAll(before));
            return null;
        });
    }

    private static List<CellView> labelViews(FlowsheetPanel panel)
    {
        List<CellView> views = new ArrayList<CellView>();
        // Collects the FsLabelView views of the cells the layout cache returns. getMapping with
        // false only looks up an existing view.
        for (Object cell : panel.getGraph().getGraphLayoutCache().getCells(true, true, false, false)) {
            CellView view = panel.getGraph().getGraphLayoutCache().getMapping(cell, false);
            if (view instanceof FsLabelView) {
                views.add(view);
            }
        }
        return views;
    }

    private static Action toolBarAction(FlowsheetPanel panel, String name)
    {
        // Searches only the first JToolBar in the panel and matches the action's NAME exactly, so
        // the tool tip or icon text does not count.
        for (Component c : ImeStart.find(panel, JToolBar.class).getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getAction() != null
                && name.equals(((AbstractButton) c).getAction().getValue(Action.NAME))) {
                return ((AbstractButton) c).getAction();
            }
        }
        throw new AssertionError("no " + name);
    }

    private static Action action(FlowsheetPanel panel, Class<? extends Action> type)
    {
        // Returns the first of the panel's actions that is an instance of the type, so a subclass
        // also matches.
        for (Action a : panel.getActions()) {
            if (type.isInstance(a)) {
                return a;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The model as the project file stores it: its flowsheet nodes, connections and text. */
    private static String xml(ModelEntity model) throws Exception
    {
        StringWriter out = new StringWriter();
        PSEXMLWriter writer = new PSEXMLWriter(out);
        new ModelEntityXmlWriter(model).write(writer, WriteContext.COPY_CONTEXT);
        // Closing the writer flushes the XML into the StringWriter before it is read.
        writer.close();
        return out.toString();
    }

    private static boolean hasGroup(FlowsheetPanel panel)
    {
        // True once any element of the flowsheet is an FsGroup; nested content is not searched.
        for (Object e : panel.getFlowsheet().getElements()) {
            if (e instanceof FsGroup) {
                return true;
            }
        }
        return false;
    }

    private static void perform(FlowsheetPanel panel, Class<? extends Action> type)
    {
        for (Action a : panel.getActions()) {
            if (type.isInstance(a)) {
                // The action must be enabled for the current selection, or the test fails before
                // the action is run.
                assertTrue(type.getSimpleName(), a.isEnabled());
                a.actionPerformed(null);
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
