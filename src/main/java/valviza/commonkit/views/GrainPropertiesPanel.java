/*
 * Shows a grain's description in an editable text area above a table of its properties, each
 * taking half the spare height. The text area's editability follows the grain's writable state.
 * Its text is replaced when a "description" property change arrives, and commitEdits writes it
 * back to the grain. Any other property change except "modified" makes the table model refresh
 * from the grain. Subclasses can supply their own table through createTable.
 */
package valviza.commonkit.views;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.Document;

import valviza.commonkit.models.DocumentModifiedListener;
import valviza.commonkit.models.Grain;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.gui.DocumentUtilities;

public class GrainPropertiesPanel extends PopupProviderPanel
{
    /**
     * avoid leaving table editor loitering around.
     */
    private static HierarchyListener s_StopEditor = new HierarchyListener()
    {
        @Override
        public void hierarchyChanged(HierarchyEvent evt)
        {
            // Only changes in showing state matter; any other hierarchy event returns at once.
            if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0)
                return;

            // The one static instance is shared by every panel and added only to properties
            // tables, so the source is cast to JTable.
            JTable table = (JTable) evt.getSource();
            // removeEditor drops the editor without calling stopCellEditing, so a value still
            // being typed when the table is hidden is not committed.
            if (table.isEditing() && !table.isShowing())
                table.removeEditor();
        }
    };

    private Grain m_Grain;

    private DescriptionPanel m_DescriptionPanel;

    private PropertiesTable m_Table;

    /**
     * Inner class that reads the outer m_Grain, so it must be built after the constructor has set
     * that field.
     */
    protected class DescriptionPanel extends JPanel
    {
        // references to components
        private JTextArea m_Description;

        public DescriptionPanel()
        {
            super(new BorderLayout());

            Document doc = DocumentUtilities.fromString(m_Grain.getDescription());
            doc.addDocumentListener(new DocumentModifiedListener(m_Grain));

            m_Description = new JTextArea(doc);
            m_Description.setLineWrap(true);
            m_Description.setWrapStyleWord(true);

            // Editability starts from the grain's writable flag and then follows
            // grainWritableChange events.
            m_Description.setEditable(m_Grain.isWritable());

            add(new JLabel("Description"), BorderLayout.NORTH);
            add(new JScrollPane(m_Description), BorderLayout.CENTER);

            m_Grain.addGrainListener(new GrainAdapter()
            {
                public void grainWritableChange(GrainWritableEvent evt)
                {
                    m_Description.setEditable(evt.isWritable());
                }
            });
        }

        public JTextArea getTextArea()
        {
            return m_Description;
        }

        public void commitEdits()
        {
            // Copies the whole text back to the grain; typed text reaches the grain only when this
            // is called.
            m_Grain.setDescription(m_Description.getText());
        }

        public void refreshDescription()
        {
            // Replaces the area's text with the grain's current description, discarding anything
            // not yet committed.
            m_Description.setText(m_Grain.getDescription());
        }
    }

    public GrainPropertiesPanel(Grain g)
    {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        m_Grain = g;

        // init runs from the constructor, so a subclass override runs before the subclass's own
        // field initialisers.
        init();
    }

    protected void init()
    {
        // create everything

        m_DescriptionPanel = new DescriptionPanel();
        m_Table = createPropertiesTable(new PropertiesTableModel(m_Grain));

        m_Grain.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                String propertyName = evt.getPropertyName();
                if ("description".equals(propertyName))
                    m_DescriptionPanel.refreshDescription();
                else if (!"modified".equals(propertyName))
                    // modified won't change the property set
                    refreshProperties();
            }
        });

        m_Table.addHierarchyListener(s_StopEditor);

        // lay out components

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0); // no space around rows
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.5;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;

        add(m_DescriptionPanel, gbc);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy += gbc.gridheight;
        // Both rows have weighty 0.5, so extra height is split evenly between description and
        // table.
        gbc.weighty = 0.5;
        // GridBagLayout copies the constraints on add, so changing the shared insets now gives
        // only the table row its 6-pixel top gap.
        gbc.insets.top = 6;

        add(new JScrollPane(m_Table), gbc);
    }

    private PropertiesTable createPropertiesTable(PropertiesTableModel model)
    {
        PropertiesTable table = createTable(model);

        // Rows are as tall as a default combo box, so combo-box cells fit.
        table.setRowHeight(new JComboBox().getPreferredSize().height);
        table.setReadOnlyCellDisplay(2);

        // The scroll pane first asks for room for the whole table rather than the default viewport
        // size.
        table.setPreferredScrollableViewportSize(table.getPreferredSize());

        return table;
    }

    /**
     * Factory hook: a subclass may return its own PropertiesTable, which createPropertiesTable
     * then configures.
     */
    protected PropertiesTable createTable(PropertiesTableModel model)
    {
        return new PropertiesTable(model);
    }

    /**
     * Asks the table model to refresh its properties from the Grain.
     */
    public void refreshProperties()
    {
        m_Table.getModel().refreshProperties();
    }

    public JTextArea getDescriptionArea()
    {
        return m_DescriptionPanel.getTextArea();
    }

    /**
     * Commits the edited description text to the Grain.
     */
    public void commitEdits()
    {
        m_DescriptionPanel.commitEdits();
    }

    protected Grain getGrain()
    {
        return m_Grain;
    }
}
