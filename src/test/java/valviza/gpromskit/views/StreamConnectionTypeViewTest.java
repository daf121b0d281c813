/*
 * Works one test through two editors of entities added to the Tank example project, editing the
 * Swing components found under each tab. After each step it checks the entity's getters and text.
 * The stream type editor's list adds a variable type. The connection type view is then switched
 * from tab to tab through showView on the same entity, and later steps rely on earlier entries,
 * such as the variable Flow named in the parameters tab and later chosen as a value-table
 * attribute.
 */
package valviza.gpromskit.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.OrderedList;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.StreamTypeEntity;
import valviza.gpromskit.views.connectiontype.ConnectionStylePanel;
import valviza.gpromskit.views.connectiontype.ParametersTab;
import valviza.gpromskit.views.connectiontype.PortCategoryTab;
import valviza.gpromskit.views.connectiontype.PortPreviewPanel;
import valviza.gpromskit.views.connectiontype.ValueTableAttributesTab;
import valviza.util.ServiceLocator;

/**
 * The stream type editor writes the variable type picked in its list into the text; the
 * connection type editor shows the parameters, domains and variables of its text, adds a port
 * category and allows its connections in the matrix, lists the variables as value-table
 * attributes and previews its style.
 */
public class StreamConnectionTypeViewTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    @Test
    public void streamAndConnectionTypeEditors() throws Exception
    {
        final Project project = ProcessEntityViewTest.openExample("Tank");
        final StreamTypeEntity stream = ImeStart.onEdt(() -> (StreamTypeEntity) project.addNewEntity(project, StreamTypeEntity.class, "Material", "", true));
        final StreamTypeEditor streamView = ImeStart.onEdt(() -> (StreamTypeEditor)
            ServiceLocator.get(GrainViewManager.class).showView(stream, GrainTab.VARIABLE_TYPES));
        ImeStart.onEdt(() -> {
            OrderedList list = ImeStart.find(streamView.getTabbedPane(), OrderedList.class);
            // Picks the combo box's first entry and runs the list's add action directly with a
            // synthetic event; the assertion below requires that entry to be Generic and the only
            // field added.
            list.getComboBox().setSelectedItem(list.getComboBox().getItemAt(0));
            list.getAddAction().actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, ""));
            return null;
        });
        assertArrayEquals(new String[] { "Generic" }, stream.getFieldNames());
        // The chosen type must be written into the stream type's text as an IS clause.
        assertTrue(stream.getText(), stream.getText().contains("IS Generic"));

        final ConnectionTypeEntity connection = ImeStart.onEdt(() -> (ConnectionTypeEntity) project.addNewEntity(project, ConnectionTypeEntity.class, "Pipe", "", true));
        final ConnectionTypeView view = ImeStart.onEdt(() -> (ConnectionTypeView)
            ServiceLocator.get(GrainViewManager.class).showView(connection, GrainTab.PARAMETERS_AND_VARIABLES));
        ImeStart.onEdt(() -> {
            // The first three tables in the parameters tab are taken as parameters, distribution
            // domains and variables, in that order. Each name goes into its table's last row,
            // column 0, and the getters below expect it as entry 0 of the matching list.
            List<JTable> tables = ImeStart.findAll(ImeStart.find(view.getTabbedPane(), ParametersTab.class), JTable.class);
            String[] names = { "Size", "Axial", "Flow" };
            for (int i = 0; i < 3; i++) {
                tables.get(i).setValueAt(names[i], tables.get(i).getRowCount() - 1, 0);
            }
            return null;
        });
        assertEquals("Size", connection.getParameterIdentifier(0));
        assertEquals("Axial", connection.getDistributionDomainIdentifier(0));
        assertEquals("Flow", connection.getVariableIdentifier(0));
        String text = ImeStart.onEdt(() -> connection.getText());
        assertTrue(text, text.contains("Size") && text.contains("Axial") && text.contains("Flow"));

        ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class).showView(connection, GrainTab.PORT_CATEGORIES));
        ImeStart.onEdt(() -> {
            // The port category tab is used through its first text field, first button and first
            // table. The name is typed, the button adds it, and setting cell (0, 1) to true lets
            // Inlet connect to Inlet, which isPortsInterconnectable confirms with both flags
            // false.
            PortCategoryTab ports = ImeStart.find(view.getTabbedPane(), PortCategoryTab.class);
            ImeStart.find(ports, JTextField.class).setText("Inlet");
            ImeStart.find(ports, JButton.class).doClick();
            ImeStart.edit(ImeStart.find(ports, JTable.class), 0, 1, "true");
            return null;
        });
        assertTrue(connection.containsPort("Inlet"));
        assertTrue(connection.isPortsInterconnectable("Inlet", false, "Inlet", false));

        ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class).showView(connection, GrainTab.VALUE_TABLE_ATTRIBUTES));
        ImeStart.onEdt(() -> {
            JTable attributes = ImeStart.find(
                ImeStart.find(view.getTabbedPane(), ValueTableAttributesTab.class), JTable.class);
            // The label goes into the last row and the variable into row 0, column 1; the getters
            // below expect both in template 0.
            attributes.setValueAt("Flow rate", attributes.getRowCount() - 1, 0);
            attributes.setValueAt("Flow", 0, 1);
            return null;
        });
        assertEquals("Flow rate", connection.getDispVarTemplateLabel(0));
        assertEquals("Flow", connection.getDispVarTemplateVariable(0));
        // The attribute list holds the one table it was built with.
        assertEquals(1, (int) ImeStart.onEdt(() -> ImeStart.findAll(ImeStart.find(
            ImeStart.find(view.getTabbedPane(), ValueTableAttributesTab.class), OrderedList.class), JTable.class).size()));

        ImeStart.onEdt(() -> ServiceLocator.get(GrainViewManager.class).showView(connection, GrainTab.GRAPHICAL_REPRESENTATION));
        ImeStart.onEdt(() -> {
            ConnectionStylePanel style = ImeStart.find(view.getTabbedPane(), ConnectionStylePanel.class);
            // The style panel must contain a port preview.
            assertNotNull(ImeStart.find(style, PortPreviewPanel.class));
            List<JComboBox> combos = ImeStart.findAll(style, JComboBox.class);
            for (JComboBox combo : combos) {
                // Each combo box with more than three entries whose fourth entry is an Integer is
                // set to that entry; the assertion after the task expects the link thickness to
                // become 4.
                if (combo.getItemCount() > 3 && combo.getItemAt(3) instanceof Integer) {
                    combo.setSelectedItem(combo.getItemAt(3));
                }
            }
            return null;
        });
        assertEquals(4, connection.getLinkThickness());
    }
}
