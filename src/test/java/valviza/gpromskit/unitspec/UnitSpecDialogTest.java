/*
 * Drives the unit specification dialog of unit T1 in the PLANT flowsheet through the running
 * application. Each test opens the shared plant project, puts attributes into the Tank model's
 * specification through the builder model (includeInDialog) and opens the dialog with the
 * flowsheet's EditAction (openDialog). It then reads back what the dialog or the process wrote.
 * Swing work runs on the event thread through ImeStart.onEdt or SwingUtilities.invokeLater, and
 * waits go through ImeStart.waitFor, whose callbacks here answer null to keep waiting. The project
 * stays open across tests, so tests that rewrite model text restore it in finally blocks.
 */
package valviza.gpromskit.unitspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.find;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;
import org.pietschy.wizard.Wizard;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.flowsheeting.EditAction;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.unitspec.builder.DefaultUMSBuilderModel;
import valviza.gpromskit.unitspec.builder.UMSBuilder;
import valviza.gpromskit.unitspec.builder.UMSBuilderModel;
import valviza.gpromskit.unitspec.builder.USStep;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.gpromskit.views.FilteredProjectTreePanel;
import valviza.gpromskit.views.ModelEntityView;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.TreeUtilities;

/**
 * Specify on a selected Tank unit of the PLANT flowsheet opens the unit specification dialog
 * for that unit, showing the public attribute the Tank model puts in it; the value entered there
 * becomes the unit's specification on OK. An array attribute sized by a foreign object's answer
 * (through the loader stand-in) gets a value table of that size; settings written into a process
 * by linking its unit specifications are imported back with Import Settings.
 */
public class UnitSpecDialogTest
{
    /**
     * Starts the application once for the whole class; every test relies on it for the project,
     * the views and the action register.
     */
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void specifyOpensTheDialogOfTheSelectedUnit() throws Exception
    {
        Project project = LanguageEditorTest.openPlant();
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(project, "Tank");
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(project, "PLANT");
        final UnitSpecDialog dialog = openDialog(tank, plant, null);
        StringBuilder texts = new StringBuilder();
        // Collects every label text and table cell of the dialog, each prefixed with '|', so the
        // unit name T1 may be found either in the title or in the contents.
        ImeStart.onEdt(() -> texts(dialog, texts));
        assertTrue(dialog.getTitle() + texts, (dialog.getTitle() + texts).contains("T1"));
        assertTrue(texts.toString(), texts.toString().contains("Area"));
        ImeStart.onEdt(() -> {
            // Area's value goes into the dialog's text field, and OK closes the dialog.
            find(dialog, JTextField.class).setText("2.5");
            button(dialog, "OK").doClick();
            return null;
        });
        // The callback answers null while the dialog still shows, so the wait ends only once OK
        // has closed it.
        ImeStart.waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
        // The specification may reach T1 after the dialog closes, so the lookup is repeated on the
        // event thread until T1 has one.
        UnitSpecification spec = ImeStart.waitFor(() -> ImeStart.onEdt(() -> plant.getUnit("T1").getSpecification()));
        // Values are looked up by attribute name through the Tank's meta-specification; the scalar
        // value keeps the typed text "2.5" as a string.
        assertEquals("2.5", ((ScalarPMAValue) spec.getValue(tank.getUnitMetaSpecification(), "Area")).getScalarValue());
    }

    @Test
    public void aValueOutOfTheBoundsOfItsConstraintIsFlagged() throws Exception
    {
        Project project = LanguageEditorTest.openPlant();
        // NumericConstraintImpl("0", "10") bounds Area to 0..10 in the builder before the dialog
        // opens.
        final UnitSpecDialog dialog = openDialog((ModelEntity) LanguageEditorTest.entity(project, "Tank"),
            (ModelEntity) LanguageEditorTest.entity(project, "PLANT"), new NumericConstraintImpl("0", "10"));
        final PMATextField field = ImeStart.onEdt(() -> find(dialog, PMATextField.class));
        String tip = ImeStart.onEdt(() -> {
            // postActionEvent fires the field's action listeners as Enter would, and the check
            // against the constraint shows up in the tooltip read right after.
            field.setText("20");
            field.postActionEvent();
            return field.getToolTipText();
        });
        // 20 exceeds the maximum 10, so the tooltip names the stipulated maximum; the null check
        // keeps contains from being called on a missing tip.
        assertTrue(tip, tip != null && tip.contains("greater than the stipulated maximum (10"));
        ImeStart.onEdt(() -> {
            field.setText("5");
            field.postActionEvent();
            return null;
        });
        // A valid 5 clears the warning; String.valueOf turns a cleared null tooltip into "null",
        // which holds no "stipulated".
        assertFalse(String.valueOf(ImeStart.onEdt(() -> field.getToolTipText())).contains("stipulated"));
        ImeStart.onEdt(() -> {
            // Cancel closes the dialog, and the wait below blocks until it is gone, so the next
            // test finds no dialog left over.
            button(dialog, "Cancel").doClick();
            return null;
        });
        ImeStart.waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
    }

    @Test
    public void valueTableSizedByAForeignObjectThroughPropagation() throws Exception
    {
        Project project = LanguageEditorTest.openPlant();
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(project, "Tank");
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(project, "PLANT");
        // The foreign object named on unit T1 reads its components from this file.
        final File props = new File(Files.createTempDirectory("fo").toFile(), "water.txt");
        // The file lists three components, the count the value grid is later expected to reach.
        Files.write(props.toPath(), "Components = Water, Ethanol, Glycerol\n".getBytes(StandardCharsets.UTF_8));
        // The texts are saved before any change so the finally block can put back the Tank, the
        // PLANT and the Tank's meta-specification for later tests that share the project.
        final String tankText = tank.getText();
        final String plantText = plant.getText();
        final String umsText = tank.getUMSText();
        final UnitElement unit = ImeStart.waitFor(() -> ImeStart.onEdt(() -> plant.getUnit("T1"))); // once parsed
        // T1's current specification is kept so the finally block can give T1 a copy of it, or
        // none if it was null, and the Feed values written here do not stay.
        final UnitSpecification t1 = ImeStart.onEdt(() -> unit.getSpecification());
        try {
            ImeStart.onEdt(() -> {
                // The Tank gains a foreign-object parameter Props, an integer NoComp and Feed, an
                // array sized by NoComp; a SET section inserted before EQUATION gives NoComp the
                // value of Props.NoComp().
                tank.setText(tankText.replace("PARAMETER\n", "PARAMETER\n  Props AS FOREIGN_OBJECT \"Props\"\n"
                    + "  NoComp AS INTEGER\n  Feed AS ARRAY(NoComp) OF REAL DEFAULT 0.1\n")
                    .replace("EQUATION", "SET\n  NoComp := Props.NoComp() ;\n\nEQUATION"));
                tank.parse(false);
                // PLANT points T1's Props at the temporary file in a SET section inserted before
                // TOPOLOGY; both entities are parsed again so the unit and the array's size are
                // rebuilt.
                plant.setText(plantText.replace("TOPOLOGY", "SET\n  T1.Props := \"" + props.getPath() + "\" ;\n\nTOPOLOGY"));
                plant.parse(false);
                return null;
            });
            // Feed joins Area in the dialog.
            final UnitSpecDialog dialog = openDialog(tank, plant, null, "Feed");
            // "Per element" shows the value table, one row per component the loader gives.
            ImeStart.onEdt(() -> {
                button(dialog, "Per element").doClick();
                return null;
            });
            // The size of Feed is NoComp, which the Tank sets from the foreign object's NoComp():
            // the loader reads three components from the file named on T1.
            final DistributedGrid grid = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
                DistributedGrid g = find(dialog, DistributedGrid.class);
                DistributionBounds rows = g == null ? null : ((DistributedGridModel) g.getModel()).getBounds(0);
                return rows != null && rows.isSet() && rows.getExtent() == 3 && rows.getIcon() == null ? g : null;
            }));
            ImeStart.onEdt(() -> {
                // Rows 0 to 2 of column 0 get 0.2, 0.4 and 0.6, picked from the array by row
                // index.
                for (int r = 0; r < 3; r++) {
                    grid.setValueAt(new String[] { "0.2", "0.4", "0.6" }[r], r, 0);
                }
                button(dialog, "OK").doClick();
                return null;
            });
            ImeStart.waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
            // Answers null until T1 has a specification, then Feed's value, so one wait covers
            // both the late specification and the lookup.
            PMAValue feed = ImeStart.waitFor(() -> ImeStart.onEdt(() -> plant.getUnit("T1").getSpecification() == null ? null
                : plant.getUnit("T1").getSpecification().getValue(tank.getUnitMetaSpecification(), "Feed")));
            // Feed comes back distributed with 3 elements along its first dimension, and element
            // index 2 holds the 0.6 typed into the third row.
            assertFalse(feed.toString(), feed.isScalar());
            assertEquals(3, ((DistributedPMAValue) feed).getDimensions()[0]);
            assertEquals("0.6", ((DistributedPMAValue) feed).getElementAt(new int[] { 2 }));
        } finally {
            // Any dialog still showing after a failure is disposed first; then the texts are
            // restored and parsed in the order they were changed, Tank before PLANT, and T1 gets
            // back a copy of its old specification, or none.
            ImeStart.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof UnitSpecDialog && w.isShowing()) {
                        w.dispose();
                    }
                }
                tank.setText(tankText);
                tank.parse(false);
                tank.setUMSText(umsText);
                plant.setText(plantText);
                plant.parse(false);
                plant.getUnit("T1").setSpecification(t1 == null ? null : new UnitSpecification(t1));
                return null;
            });
        }
    }

    @Test
    public void fixersOfAThreeDimensionalArrayNameTheGridsRowsAndColumns() throws Exception
    {
        Project project = LanguageEditorTest.openPlant();
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(project, "Tank");
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(project, "PLANT");
        final String tankText = tank.getText();
        final String umsText = tank.getUMSText();
        try {
            ImeStart.onEdt(() -> {
                // Cube is a 2 by 3 by 4 array, so the value view has one fixer choice for each of
                // its three dimensions.
                tank.setText(tankText.replace("PARAMETER\n", "PARAMETER\n  Cube AS ARRAY(2,3,4) OF REAL DEFAULT 0.1\n"));
                tank.parse(false);
                return null;
            });
            final UnitSpecDialog dialog = openDialog(tank, plant, null, "Cube");
            ImeStart.onEdt(() -> {
                button(dialog, "Per element").doClick();
                return null;
            });
            // The data view appears only after "Per element", so it is polled for.
            final DistributedDataView view = ImeStart.waitFor(() -> ImeStart.onEdt(() -> find(dialog, DistributedDataView.class)));
            ImeStart.onEdt(() -> {
                // One "Rows / Columns / Fixed at" choice per dimension, in dimension order.
                List<JComboBox> fixers = ImeStart.findAll(view, JComboBox.class);
                DistributedGridModel grid = view.getGridModel();
                // Three fixers for three dimensions; whichever indices the grid model uses as Y
                // and X, those fixers show Rows and Columns.
                assertEquals(3, fixers.size());
                assertEquals("Rows", fixers.get(grid.getYDimension()).getSelectedItem());
                assertEquals("Columns", fixers.get(grid.getXDimension()).getSelectedItem());
                // Choosing "Rows" for the third dimension puts it down the grid.
                fixers.get(2).setSelectedItem("Rows");
                // After the choice the grid's Y dimension is index 2, and that combo keeps showing
                // Rows.
                assertEquals(2, grid.getYDimension());
                assertEquals("Rows", fixers.get(2).getSelectedItem());
                return null;
            });
        } finally {
            // Disposes a dialog left showing and restores the Tank text and meta-specification;
            // PLANT is not changed in this test, so it is left as is.
            ImeStart.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof UnitSpecDialog && w.isShowing()) {
                        w.dispose();
                    }
                }
                tank.setText(tankText);
                tank.parse(false);
                tank.setUMSText(umsText);
                return null;
            });
        }
    }

    @Test
    public void aSubgroupChoiceTellsItsComboOfTheNewSelection() throws Exception
    {
        // A version 6 meta-specification with group Base holding subgroup Mode of options Quick
        // and Slow, each also a group, and Base as base group; no project is needed.
        final ReadOnlyUms ums = new BasicReadOnlyUms(UnitMetaSpecification.createUMS(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UnitMetaSpecification version=\"6\">"
            + "<PMAGroup name=\"Base\"><SubGroup name=\"Mode\"><Option>Quick</Option><Option>Slow</Option></SubGroup></PMAGroup>"
            + "<PMAGroup name=\"Quick\"/><PMAGroup name=\"Slow\"/><BaseGroup>Base</BaseGroup></UnitMetaSpecification>"));
        // The combo is built for Base's first subgroup with Quick selected at the start.
        final JComboBox combo = ImeStart.onEdt(() -> new SubgroupComboBuilder(ums).build(ums.getPMAGroup("Base").getSubGroup(0), "Quick"));
        // The combo's look and its popup list redraw on the model's change events.
        final List<ListDataEvent> events = new ArrayList<>();
        ImeStart.onEdt(() -> {
            combo.getModel().addListDataListener(new ListDataListener() {
                public void intervalAdded(ListDataEvent e) { events.add(e); }
                public void intervalRemoved(ListDataEvent e) { events.add(e); }
                public void contentsChanged(ListDataEvent e) { events.add(e); }
            });
            // The selection is the Slow group object, not its name.
            combo.setSelectedItem(ums.getPMAGroup("Slow"));
            return null;
        });
        assertEquals("Slow", ((PMAGroup) combo.getSelectedItem()).getName());
        // Exactly one model event is expected for the one selection change; none or extra events
        // fail the count.
        assertEquals(1, events.size());
    }

    @Test
    public void settingsExportedToTheProcessAreImportedBack() throws Exception
    {
        final Project project = LanguageEditorTest.openPlant();
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(project, "Tank");
        final ModelEntity plant = (ModelEntity) LanguageEditorTest.entity(project, "PLANT");
        // Waits until PLANT is parsed far enough that unit T2 exists.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> plant.getUnit("T2"))); // once parsed
        // Area goes into the Tank's dialog with no constraint.
        includeInDialog(tank, null, "Area");
        ImeStart.onEdt(() -> {
            // T2 gets a fresh specification with Area 3.5 included, and PLANT becomes the active
            // grain so the action below works on it.
            UnitSpecification us = new UnitSpecification(tank.getUnitMetaSpecification());
            us.setValue("Area", new ScalarPMAValue("3.5", null));
            us.setPmaIncluded("Area", true);
            plant.getUnit("T2").setSpecification(us);
            ServiceLocator.get(SessionView.class).getActiveGrains().setGrain(plant);
            return null;
        });
        // Edit Process on PLANT makes its process, which includes the unit specifications.
        perform("editProcessFromGrain");
        // The process named PLANT may appear only after the action returns, so the project is
        // polled for it.
        final ProcessEntity process = ImeStart.waitFor(() -> (ProcessEntity) project.findGrain(ProcessEntity.class, "PLANT"));
        // Entity > Link Unit Specifications writes T2's setting into the process text ...
        ImeStart.onEdt(() -> {
            ServiceLocator.get(SessionView.class).getActiveGrains().setGrain(process);
            return null;
        });
        perform("linkUS");
        // Linking counts as done once the process text holds "Area := 3.5".
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> process.getText().contains("Area := 3.5") ? true : null));
        // ... and, unlinked with "Keep", leaves it there as the process's own text.
        SwingUtilities.invokeLater(() -> ServiceLocator.get(ActionRegister.class).get("linkUS").actionPerformed(null));
        // Every showing window is searched for a Keep button, and the first one found is taken.
        final AbstractButton keep = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                AbstractButton b = w.isShowing() ? button(w, "Keep") : null;
                if (b != null) {
                    return b;
                }
            }
            return null;
        }));
        ImeStart.onEdt(() -> {
            keep.doClick();
            return null;
        });
        // Unlinking counts as done once the process no longer includes specifications.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> process.isIncludingSpecifications() ? null : true));
        ImeStart.onEdt(() -> {
            // T2 gets an empty specification, so Area can only read 3.5 again through the import
            // below, while the process keeps its own copy of the setting.
            plant.getUnit("T2").setSpecification(new UnitSpecification(tank.getUnitMetaSpecification()));
            return null;
        });
        assertFalse("3.5".equals(ImeStart.onEdt(() -> area(tank, plant.getUnit("T2")))));
        assertTrue(process.getText(), process.getText().contains("Area := 3.5"));

        // Entity > Import Settings... on PLANT, with the process ticked, takes the setting back.
        ImeStart.onEdt(() -> {
            ServiceLocator.get(SessionView.class).getActiveGrains().setGrain(plant);
            return null;
        });
        // Import Settings is polled until it is enabled for PLANT, then run later so its dialog
        // does not hold up this thread.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> ServiceLocator.get(ActionRegister.class).get("importSettings").isEnabled() ? true : null));
        SwingUtilities.invokeLater(() -> ServiceLocator.get(ActionRegister.class).get("importSettings").actionPerformed(null));
        final FilteredProjectTreePanel<?> processes = ImeStart.waitFor(() -> ImeStart.onEdt(() -> ImeStart.find(FilteredProjectTreePanel.class)));
        ImeStart.onEdt(() -> {
            // Ticking the PLANT process's path in the dialog's check tree picks it as the source
            // of settings before OK.
            processes.getCheckTreeManager().getSelectionModel().addSelectionPaths(
                new TreePath[] { new TreePath(TreeUtilities.getPath(process)) });
            button(SwingUtilities.getWindowAncestor(processes), "OK").doClick();
            return null;
        });
        // T2's Area reads 3.5 again once the import has run.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> "3.5".equals(area(tank, plant.getUnit("T2"))) ? true : null));
        // "Remove imported specifications from the PROCESS(es)" was ticked.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> process.getText().contains("3.5") ? null : true));
    }

    /** The unit's Area as its specification holds it, or null. */
    private static String area(ModelEntity tank, UnitElement unit)
    {
        UnitSpecification us = unit.getSpecification();
        PMAValue area = us == null ? null : us.getValue(tank.getUnitMetaSpecification(), "Area");
        // Only a scalar value answers; a distributed Area or a missing specification gives null.
        return area != null && area.isScalar() ? area.getScalarValue() : null;
    }

    /** Runs the registered action once the active grain's project has enabled it. */
    private static void perform(final String key) throws Exception
    {
        final Action action = ServiceLocator.get(ActionRegister.class).get(key);
        // The action's enabled state is polled, since it may follow the active grain change only
        // later.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> action.isEnabled() ? true : null));
        ImeStart.onEdt(() -> {
            action.actionPerformed(null);
            return null;
        });
    }

    /** Puts Area into the Tank's specification dialog and opens the dialog of unit T1 with Edit. */
    private static UnitSpecDialog openDialog(final ModelEntity tank, final ModelEntity plant,
        final ConstraintType constraint) throws Exception
    {
        return openDialog(tank, plant, constraint, "Area");
    }

    /** Puts the attribute (and Area) into the Tank's specification dialog and opens that of T1. */
    private static UnitSpecDialog openDialog(final ModelEntity tank, final ModelEntity plant,
        final ConstraintType constraint, final String pma) throws Exception
    {
        includeInDialog(tank, constraint, pma);
        final Action edit = ImeStart.onEdt(() -> {
            // Shows PLANT's topology tab, selects T1 and takes the panel's first EditAction; if
            // the panel has none the result is null, which the assertion below reports.
            FlowsheetPanel panel = ((ModelEntityView)
                ServiceLocator.get(GrainViewManager.class).showView(plant, GrainTab.TOPOLOGY)).getTopologyPanel();
            panel.setSelectedItems(Collections.singleton(plant.getUnit("T1")));
            for (Action a : panel.getActions()) {
                if (a instanceof EditAction) {
                    return a;
                }
            }
            return null;
        });
        assertNotNull(edit);
        assertTrue(ImeStart.onEdt(() -> edit.isEnabled()));
        // Run later so a dialog that blocks does not hold this thread; this thread then polls for
        // the UnitSpecDialog window.
        SwingUtilities.invokeLater(() -> edit.actionPerformed(null));
        return ImeStart.waitFor(() -> ImeStart.window(UnitSpecDialog.class));
    }

    /** Puts the attribute (and Area) into the Tank's specification dialog, as the builder's step 3 does. */
    private static void includeInDialog(final ModelEntity tank, final ConstraintType constraint, final String pma)
        throws Exception
    {
        ImeStart.onEdt(() -> {
            UMSBuilderModel model = new DefaultUMSBuilderModel(tank);
            UMSBuilder builder = new UMSBuilder(model);
            // The Wizard is created around the builder but never shown.
            new Wizard(builder);
            if (model.getPma("Area") == null) { // the project stays open between the tests
                model.addPma("Area", SymbolCategory.PARAMETER);
            }
            // Adding is skipped for an attribute already present, so calling with "Area" as pma
            // adds it only once.
            if (model.getPma(pma) == null) {
                model.addPma(pma, SymbolCategory.PARAMETER);
            }
            // Step 3, "Configure specification dialog": include the attribute in the dialog.
            for (Iterator<?> it = builder.stepIterator(); it.hasNext();) {
                Object step = it.next();
                if (step instanceof USStep) {
                    JTable table = find((USStep) step, JTable.class);
                    // Column 1 holds the attribute name and column 0 its include flag; every row
                    // with that name is ticked.
                    for (int r = 0; r < table.getRowCount(); r++) {
                        if (pma.equals(table.getValueAt(r, 1))) {
                            table.setValueAt(Boolean.TRUE, r, 0);
                        }
                    }
                }
            }
            // finaliseUMS runs before the constraint is set on the attribute, and
            // updateUmsOfModelEntity then writes the result into the Tank.
            builder.finaliseUMS();
            model.getPma(pma).setConstraint(constraint);
            model.updateUmsOfModelEntity();
            return null;
        });
    }

    /**
     * Walks the component tree depth first, appending '|' and each label text, or every table cell
     * row by row; tables are still descended into. Returns null so it can serve as an onEdt
     * callback.
     */
    private static Void texts(Component c, StringBuilder out)
    {
        if (c instanceof JLabel) {
            out.append('|').append(((JLabel) c).getText());
        } else if (c instanceof JTable) {
            JTable t = (JTable) c;
            for (int r = 0; r < t.getRowCount(); r++) {
                for (int k = 0; k < t.getColumnCount(); k++) {
                    out.append('|').append(t.getValueAt(r, k));
                }
            }
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                texts(child, out);
            }
        }
        return null;
    }
}
