/*
 * Adds a variable type Length to the Tank example, opens its group's view, edits the type through
 * the dialog behind the Edit button and checks what is written back. It then parses new language
 * text to see the unit read again. Controls are found by walking Swing component trees. Each
 * lambda given to ImeStart.waitFor returns null while its condition is unmet and a value once it
 * holds.
 */
package valviza.gpromskit.views.variabletypes;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.LanguageEditorTest;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.views.ProcessEntityViewTest;
import valviza.util.ServiceLocator;

/**
 * A new variable type starts from its default text, shows in the variable types table, and
 * the edit dialog (a unit from the unit database, default and bounds) writes it back.
 */
public class VariableTypesViewTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void editDialogWritesTheVariableType() throws Exception
    {
        final Project project = ProcessEntityViewTest.openExample("Tank");
        final VariableTypeEntity type = (VariableTypeEntity) project.addNewEntity(project, VariableTypeEntity.class, "Length", "", true);
        // Created with empty text, the type already holds default 0.5 and upper bound 1.0. The
        // dialog later sets 2 and 100, so the checks after OK can only pass if the edits were
        // written.
        assertEquals(0.5, type.getDefaultValue(), 0);
        assertEquals(1.0, type.getUpperBound(), 0);

        final VariableTypesView view = ImeStart.onEdt(() -> (VariableTypesView)
            ServiceLocator.get(GrainViewManager.class).showView((Group) type.getParent()));
        final JTable table = ImeStart.onEdt(() -> ImeStart.find(view.getTabbedPane(), JTable.class));
        assertEquals(2, (int) ImeStart.onEdt(() -> table.getRowCount()));

        ImeStart.onEdt(() -> {
            view.activateGrain(type);
            return null;
        });
        final AbstractButton edit = ImeStart.onEdt(() -> button(view.getTabbedPane(), "Edit..."));
        // The click is queued with invokeLater rather than run through onEdt, so the test does not
        // wait on its handler while the dialog is open; the dialog is then found by polling.
        SwingUtilities.invokeLater(() -> edit.doClick());
        final JDialog dialog = ImeStart.waitFor(() -> ImeStart.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && button(w, "OK") != null) {
                    return (JDialog) w;
                }
            }
            return null;
        }));
        ImeStart.onEdt(() -> {
            List<JTextField> fields = ImeStart.findAll(dialog, JTextField.class);
            // Hidden fields are dropped, and so is any text field that is a direct child of a
            // combo box (its editor), so the indexes match the order in the comment below. One
            // extra field would shift the default and upper bound edits onto other inputs.
            fields.removeIf(f -> !f.isShowing() || f.getParent() instanceof JComboBox);
            // name, default value, lower bound, upper bound
            fields.get(1).setText("2");
            fields.get(3).setText("100");
            @SuppressWarnings("unchecked")
            JComboBox<Object> units = ImeStart.find(dialog, JComboBox.class);
            for (int i = 0; i < units.getItemCount(); i++) {
                // the unit as the list shows it, e.g. "Length - m (metre)"
                String shown = ((JLabel) units.getRenderer().getListCellRendererComponent(
                    new JList<Object>(), units.getItemAt(i), i, false, false)).getText();
                // There is no break, so when several items end with this text the last one stays
                // selected.
                if (shown.endsWith("m (metre)")) {
                    units.setSelectedIndex(i);
                }
            }
            return null;
        });
        // OK is clicked only once it is enabled, since doClick on a disabled button fires no
        // action.
        ImeStart.waitFor(() -> ImeStart.onEdt(() -> button(dialog, "OK").isEnabled() ? Boolean.TRUE : null));
        ImeStart.onEdt(() -> {
            button(dialog, "OK").doClick();
            return null;
        });

        ImeStart.waitFor(() -> ImeStart.onEdt(() -> dialog.isShowing() ? null : Boolean.TRUE));
        assertEquals(2.0, ImeStart.onEdt(() -> type.getDefaultValue()), 0);
        assertEquals(100.0, type.getUpperBound(), 0);
        assertEquals("m", type.getUomSymbol());

        // units then changed in the language text are read again on parse
        ImeStart.onEdt(() -> {
            type.setText("= 2 : 0 : 100 UNIT = \"m/s\"");
            type.setModifiedSinceParsed(true);
            return type.parse(false);
        });
        assertEquals("m/s", type.getUomSymbol());
    }

    private static AbstractButton button(Component c, String text)
    {
        for (AbstractButton b : ImeStart.findAll(c, AbstractButton.class)) {
            if (text.equals(b.getText()) && b.isShowing()) {
                return b;
            }
        }
        return null;
    }
}
