/*
 * Checks the Tank model's public interface builder against the running application. Most tests
 * build a DefaultUMSBuilderModel and UMSBuilder on the event thread, set up wizard steps by
 * finding their components, then call finaliseUMS and write the result into the model with
 * updateUmsOfModelEntity. Results are read back from the Interface tab, the model's UMS text, the
 * Tank's palette entry and the dialogs it opens. The project from openPlant stays open between
 * tests, so several tests add an attribute only when it is missing and the branding test puts the
 * old UMS text back.
 */
package valviza.gpromskit.unitspec.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.find;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.pietschy.wizard.Wizard;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SimpleHTMLDialog;
import valviza.flowsheeting.palette.ModelPaletteItem;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.views.ModelEntityView;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.UnitMetaSpecification;
import valviza.gpromskit.unitspec.gen.types.VerticalAlignment;
import valviza.gpromskit.views.ModelInterfacePanel;
import valviza.util.gui.CachedIcon;
import valviza.util.ServiceLocator;

/**
 * The public interface builder's result (what its wizard, built on the builder's steps, does when
 * closed: finalise the UMS and set it on the model) is written back into the Tank model, and the Interface tab then offers
 * "Preview specification". The logo and background picked on the wizard's branding page go into
 * the model's interface.
 */
public class PublicInterfaceBuilderTest
{
    /**
     * Starts the application once for the class.
     */
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void builtInterfaceIsWrittenBackToTheModel() throws Exception
    {
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "Tank");
        final ModelInterfacePanel panel = ImeStart.onEdt(() -> ((ModelEntityView)
            ServiceLocator.get(GrainViewManager.class).showView(tank, GrainTab.INTERFACE)).getInterfacePanel());
        final AbstractButton preview = ImeStart.onEdt(() -> button(panel, "Preview specification"));
        // Preview starts disabled and is expected to turn on once a UMS holding Area is written
        // into the Tank.
        assertFalse(ImeStart.onEdt(() -> preview.isEnabled()));

        ImeStart.onEdt(() -> {
            UMSBuilderModel model = new DefaultUMSBuilderModel(tank);
            UMSBuilder builder = new UMSBuilder(model);
            new Wizard(builder);
            // Area is added without first checking for it here, unlike the other tests.
            model.addPma("Area", SymbolCategory.PARAMETER);
            builder.finaliseUMS();
            model.updateUmsOfModelEntity();
            return null;
        });
        assertTrue(tank.getUMSText(), tank.getUMSText().contains("Area"));
        // The button may update after the model change, so its state is polled.
        assertTrue(ImeStart.waitFor(() -> preview.isEnabled() ? Boolean.TRUE : null));
    }

    @Test
    public void sectionChoicesFollowTheKindOfTheEditedRow() throws Exception
    {
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "Tank");
        ImeStart.onEdt(() -> {
            UMSBuilderModel model = new DefaultUMSBuilderModel(tank);
            UMSBuilder builder = new UMSBuilder(model);
            new Wizard(builder);
            if (model.getPma("Area") == null) {
                model.addPma("Area", SymbolCategory.PARAMETER);
            }
            if (model.getPma("Height") == null) {
                model.addPma("Height", SymbolCategory.VARIABLE);
            }
            for (Iterator<?> it = builder.stepIterator(); it.hasNext();) {
                Object step = it.next();
                if (step instanceof USStep) { // the Section column (2) of "Configure specification dialog"
                    JTable table = find((USStep) step, JTable.class);
                    // The last rows named Area and Height are found; -1 stays if a name is
                    // missing.
                    int area = -1;
                    int height = -1;
                    for (int r = 0; r < table.getRowCount(); r++) {
                        area = "Area".equals(table.getValueAt(r, 1)) ? r : area;
                        height = "Height".equals(table.getValueAt(r, 1)) ? r : height;
                    }
                    // The Section editor of Area's row is a combo; its popup list, reached as the
                    // combo UI's first accessible child, is measured to get the height of one
                    // choice, since a parameter offers only SET.
                    TableCellEditor editor = table.getCellEditor(area, 2);
                    JComboBox combo = (JComboBox) editor.getTableCellEditorComponent(table, table.getValueAt(area, 2), false, area, 2);
                    JList list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
                    int oneChoice = list.getPreferredSize().height; // a parameter: SET only
                    editor.cancelCellEditing();
                    // The same editor, set up for Height's row, refills the same list; a variable
                    // offers three sections, and the list must be exactly three single-choice
                    // heights tall.
                    editor.getTableCellEditorComponent(table, table.getValueAt(height, 2), false, height, 2);
                    assertEquals(3, list.getModel().getSize()); // a variable: ASSIGN, PRESET, INITIAL
                    assertEquals(3 * oneChoice, list.getPreferredSize().height);
                }
            }
            return null;
        });
    }

    @Test
    public void removingAPmaKeepsTheSelectorAnotherPmaShares() throws Exception
    {
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "Tank");
        assertNotNull(ImeStart.onEdt(() -> {
            // A version 6 UMS in which two attributes, Mode and Mode2, share the selector Mode
            // with values FAST and SLOW.
            DefaultUMSBuilderModel model = new DefaultUMSBuilderModel(tank, UnitMetaSpecification.createUMS(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<UnitMetaSpecification version=\"6\">\n"
                + "  <Selector id=\"Mode\"><Value>FAST</Value><Value>SLOW</Value></Selector>\n"
                + "  <PMA selector=\"Mode\"><ID>Mode</ID><Name>Mode</Name><DefaultValue>FAST</DefaultValue></PMA>\n"
                + "  <PMA selector=\"Mode\"><ID>Mode2</ID><Name>Mode2</Name><DefaultValue>FAST</DefaultValue></PMA>\n"
                + "</UnitMetaSpecification>\n"));
            // Mode still uses the selector after Mode2 is removed, so its type must still be
            // found; assertNotNull fails on null.
            model.removePma("Mode2");
            return model.getUMSUnderConstruction().getSelectorType("Mode");
        }));
    }

    @Test
    public void modelHelpAndReportPreviewShowWhatTheBuilderSet() throws Exception
    {
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "Tank");
        ImeStart.onEdt(() -> {
            UMSBuilderModel model = new DefaultUMSBuilderModel(tank);
            UMSBuilder builder = new UMSBuilder(model);
            new Wizard(builder);
            if (model.getPma("Area") == null) {
                model.addPma("Area", SymbolCategory.PARAMETER);
            }
            for (Iterator<?> it = builder.stepIterator(); it.hasNext();) {
                Object step = it.next();
                if (step instanceof HelpStep) { // "Opens a help window" with the text typed in
                    // The help step's combo moves to its second entry and its text area gets an
                    // HTML fragment that the documentation dialog later has to show.
                    find((Component) step, JComboBox.class).setSelectedIndex(1);
                    find((Component) step, JTextArea.class).setText("<b>Tank help page</b>");
                } else if (step instanceof ReportStep) { // a Basic report listing Area
                    // The report step's combo takes its second item, and the first row of its
                    // table is ticked in column 0.
                    find((Component) step, JComboBox.class).setSelectedItem(find((Component) step,
                        JComboBox.class).getItemAt(1));
                    find((Component) step, JTable.class).setValueAt(Boolean.TRUE, 0, 0);
                }
            }
            builder.finaliseUMS();
            model.updateUmsOfModelEntity();
            return null;
        });
        // The palette entry of the Tank offers both.
        final Action[] actions = ImeStart.onEdt(() -> new ModelPaletteItem(tank).getContextActions().toArray(new Action[0]));
        // invokeLater leaves this thread free to poll for the documentation dialog; closed then
        // reads its text components and disposes it.
        SwingUtilities.invokeLater(() -> action(actions, "Show model documentation").actionPerformed(null));
        String help = closed(showing(SimpleHTMLDialog.class), JTextComponent.class);
        assertTrue(help, help.contains("Tank help page"));
        SwingUtilities.invokeLater(() -> action(actions, "Preview reports").actionPerformed(null));
        // The report preview is taken as the showing JDialog with an owner; its text fills in
        // later, so it is polled until Area appears.
        final JDialog preview = showing(JDialog.class);
        assertTrue(preview.getTitle(), preview.getTitle().contains("Preview reports"));
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            StringBuilder out = new StringBuilder();
            texts(preview, JTextComponent.class, out);
            return out.toString().contains("Area") ? out : null;
        }));
        closed(preview, JTextComponent.class);
    }

    @Test
    public void brandingChosenInTheWizardIsWrittenIntoTheModel() throws Exception
    {
        final ModelEntity tank = (ModelEntity) LanguageEditorTest.entity(LanguageEditorTest.openPlant(), "Tank");
        // A 40 by 20 PNG is written to a temporary directory as the logo to import.
        final File image = new File(Files.createTempDirectory("logo").toFile(), "logo.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image);
        // The UMS text is kept so the finally block can restore it.
        final String umsText = tank.getUMSText();
        try {
            final ModelInterfacePanel panel = ImeStart.onEdt(() -> ((ModelEntityView)
                ServiceLocator.get(GrainViewManager.class).showView(tank, GrainTab.INTERFACE)).getInterfacePanel());
            final AbstractButton edit = ImeStart.onEdt(() -> button(panel, "Edit specification..."));
            SwingUtilities.invokeLater(() -> edit.doClick());
            final Wizard wizard = ImeStart.waitFor(() -> ImeStart.onEdt(() -> ImeStart.find(Wizard.class)));
            final BrandingStep branding = ImeStart.onEdt(() -> {
                // The wizard is advanced with its Next action until the active step is the
                // branding page.
                while (!(wizard.getModel().getActiveStep() instanceof BrandingStep)) {
                    wizard.getNextAction().actionPerformed(null);
                }
                return (BrandingStep) wizard.getModel().getActiveStep();
            });

            // "Import image..." adds the image picked in the file chooser as a logo; the top panel gets
            // a background colour of its own.
            SwingUtilities.invokeLater(() -> button(branding, "Import image...").doClick());
            // The chooser is polled for; selecting the PNG and approving it imports it as the
            // branding table's one row.
            final JFileChooser chooser = ImeStart.waitFor(() -> ImeStart.onEdt(() -> ImeStart.find(JFileChooser.class)));
            ImeStart.onEdt(() -> {
                chooser.setSelectedFile(image);
                chooser.approveSelection();
                return null;
            });
            ImeStart.waitFor(() -> ImeStart.onEdt(() -> find(branding, JTable.class).getRowCount() == 1 ? true : null));
            ImeStart.onEdt(() -> {
                // The branding page's check box gives the top panel its background, and Finish
                // closes the wizard and writes the interface into the model.
                find(branding, JCheckBox.class).doClick();
                wizard.getFinishAction().actionPerformed(null);
                return null;
            });
            ImeStart.waitFor(() -> ImeStart.onEdt(() -> wizard.isShowing() ? null : true));

            ReadOnlyUms ums = ImeStart.onEdt(() -> tank.getUnitMetaSpecification());
            // One logo, and the first background belongs to the TOP panel; the UMS text names
            // both.
            assertEquals(1, ums.getLogo().length);
            assertEquals(VerticalAlignment.TOP, ums.getBackground()[0].getPanel());
            assertTrue(tank.getUMSText(), tank.getUMSText().contains("Logo") && tank.getUMSText().contains("Background"));
            // The logo's image goes with the model into the project file.
            Set<CachedIcon> images = new HashSet<CachedIcon>();
            // The model adds the images it references to the set; the logo is expected among them,
            // matched by a hash-only reference made from its id.
            tank.getReferencedImages(images);
            assertTrue(images.toString(), images.contains(CachedIcon.createHashReferenceOnly(ums.getLogo()[0].getId())));
        } finally {
            ImeStart.onEdt(() -> {
                tank.setUMSText(umsText); // the other cases find the interface as it was
                return null;
            });
        }
    }

    /**
     * Finds an action by its NAME value; when none matches, an AssertionError naming it fails the
     * test.
     */
    private static Action action(Action[] actions, String name)
    {
        for (Action a : actions) {
            if (name.equals(a.getValue(Action.NAME))) {
                return a;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * Polls all windows for one of the type that shows and has an owner, so windows with no owner
     * are passed over.
     */
    private static <W extends Window> W showing(final Class<W> type) throws Exception
    {
        return ImeStart.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && w.getOwner() != null) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /** The texts of the window's components of the type; closes the window. */
    private static String closed(final Window w, final Class<?> type) throws Exception
    {
        return ImeStart.onEdt(() -> {
            StringBuilder out = new StringBuilder();
            texts(w, type, out);
            w.dispose();
            return out.toString();
        });
    }

    /**
     * Depth first, appends the text of each text component of the given type, or '|' and each cell
     * of a table of that type; every container's children are walked.
     */
    private static void texts(Component c, Class<?> type, StringBuilder out)
    {
        if (type.isInstance(c) && c instanceof JTextComponent) {
            out.append(((JTextComponent) c).getText());
        } else if (type.isInstance(c) && c instanceof JTable) {
            JTable t = (JTable) c;
            for (int r = 0; r < t.getRowCount(); r++) {
                for (int k = 0; k < t.getColumnCount(); k++) {
                    out.append('|').append(t.getValueAt(r, k));
                }
            }
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                texts(child, type, out);
            }
        }
    }
}
