/*
 * Builds the wizard step that controls which public model attribute references go into a unit
 * specification dialog and how they are shown, and that holds the steady-state initialisation
 * text. The reference table edits the dynamic group (or the only group), and the move buttons
 * reorder its selected rows. The two checkboxes and the text area write straight into the UMS
 * under construction. Turning on separate groups renames the base group to "Dynamic", adds a
 * "SteadyState" group and a new "Base" group with a choice between them; turning it off undoes
 * this. finaliseUMS then refills the steady-state group from the dynamic group's non-initial
 * references.
 */
package valviza.gpromskit.unitspec.builder;

import com.valviza.swing.table.PSETable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import valviza.commonkit.completion.CompletionManager;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.unitspec.PMAGroupBuilder;
import valviza.gpromskit.unitspec.PMAGroupChoiceBuilder;
import valviza.gpromskit.unitspec.PMAGroups;
import valviza.gpromskit.unitspec.PMARefBuilder;
import valviza.gpromskit.unitspec.ReadableUms;
import valviza.gpromskit.unitspec.WritableUms;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.TextBlock;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.gui.ImageCache;

public class USStep extends UMSBuilderStep
                    implements ActionListener,
                               ListSelectionListener,
                               DocumentListener
{
    /**
     * Name of the group choice that lets the dialog switch between the dynamic and steady-state
     * groups.
     */
    public static final String CONFIG_NAME = "Initial Conditions";
    
    /**
     * Used both as the dynamic group's name and label, and as a choice option and its default;
     * getActiveGroup looks the group up by this name.
     */
    public static final String DYNAMIC_GROUP_LABEL = "Dynamic";
    /**
     * Only a display label: the steady-state group itself is named "SteadyState", and that name is
     * what lookups and the choice options use.
     */
    public static final String STEADY_STATE_GROUP_LABEL = "Steady State";
    
    private static final String TITLE = "Configure specification dialog";
    private static final String DESCRIPTION =
        "Specifies which Public Model Attributes should be included in a " +
        "unit specification dialog, and how they should be presented.";

    private static final String SS_SECTION_TITLE =
        "gPROMS language for steady-state initialisation";
    private static final String SS_INCLUDE_LABEL =
        "Include steady-state initial conditions";
    private static final String SS_SEPARATE_SS_GROUP_LABEL =
        "Separate dynamic and steady-state initial conditions into groups";

    private PMARefTableModel m_RefModel;
    private PSETable m_PMARefTable;

    private JButton m_UpButton;
    private JButton m_DownButton;
    
    private JCheckBox m_IncludeSteadyState;
    private JCheckBox m_SeparateSSGroup;
    private JTextArea m_SteadyStateText;

    private boolean m_Adjusting = false;

    private static final class RequiredListRenderer
        extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean sel,
                                                      boolean focus)
        {
            return super.getListCellRendererComponent(
                            list, getRequiredText(value), index, sel, focus);
        }
    }

    private static final class RequiredTableCellRenderer
        extends DefaultTableCellRenderer 
    {
        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, 
                                                       boolean sel, 
                                                       boolean focus, 
                                                       int row,
                                                       int col) 
        {
            return super.getTableCellRendererComponent(
                        table, getRequiredText(value), sel, focus, row, col);
        }
    }

    private class TabComboModel
        extends AbstractListModel
        implements ComboBoxModel
    {
        /**
         * Selection is held here, while the list of items is read live from the UMS.
         */
        private Object m_Selected;

        public void setSelectedItem(Object item)
        {
            m_Selected = item;
        }

        public Object getSelectedItem()
        {
            return m_Selected;
        }

        /**
         * Reads the UMS tab array on every call, so the combo always lists the tabs that exist
         * when the editor opens, without copying them.
         */
        public int getSize()
        {
            return getBuilderModel()
                    .getUMSUnderConstruction()
                    .getTab()
                    .length;
        }

        public Object getElementAt(int index)
        {
            return getBuilderModel()
                    .getUMSUnderConstruction()
                    .getTab()[index]
                    .getName();
        }
    }
    
    public USStep(UMSBuilderModel builderModel)
    {
        super(TITLE, DESCRIPTION, builderModel);
    }
    
    /**
     * Only the table's selection model is registered with this listener, so a selection change
     * only needs to refresh which move buttons are enabled.
     */
    public void valueChanged(ListSelectionEvent evt)
    {
        if (evt.getSource() == m_PMARefTable.getSelectionModel())
        {
            updateMoveButtonState();
        }
        else
        {
            Debug.warn("Unexpected change event: " + evt);
        }
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        if (m_Adjusting)
        {
            //The selection or state of a control changed in code -
            //Don't react to the events triggered by the changes.
            return;
        }

        // Rows come from JTable in ascending order. Up is enabled only when the first selected row
        // is above 0, so shifting every index by one stays in range: selecting {2,3} moves those
        // references and reselects {1,2}.
        if (evt.getSource() == m_UpButton)
        {
            int[] rows = m_PMARefTable.getSelectedRows();

            ((PMARefTableModel) m_PMARefTable.getModel())
                    .movePMARefsUp(rows);
            for (int ii = 0; ii != rows.length; ++ii)
            {
                rows[ii]--;
            }
            m_PMARefTable.setSelectionRows(rows);
            updateMoveButtonState();
        }
        else if (evt.getSource() == m_DownButton)
        {
            // Down is enabled only when the last selected row is above the bottom row, so every
            // shifted index stays in range: {2,3} in a 5-row table becomes {3,4}.
            int[] rows = m_PMARefTable.getSelectedRows();

            ((PMARefTableModel) m_PMARefTable.getModel())
                    .movePMARefsDown(rows);
            for (int ii = 0; ii != rows.length; ++ii)
            {
                rows[ii]++;
            }
            m_PMARefTable.setSelectionRows(rows);
            updateMoveButtonState();
        }
        else if (evt.getSource() == m_IncludeSteadyState)
        {
            initSteadyStateText(m_IncludeSteadyState.isSelected());
        }
        else if (evt.getSource() == m_SeparateSSGroup)
        {
            initSteadyStateGroup(m_SeparateSSGroup.isSelected());
        }
        else
        {
            Debug.warn("Unexpected action event: " + evt);
        }
    }
    
    /**
     * Every edit rewrites the whole text into the steady-state text block, creating that block
     * first if it is missing.
     */
    public void insertUpdate(DocumentEvent evt)
    {
        updateSteadyStateText();
    }
    
    public void removeUpdate(DocumentEvent evt)
    {
        updateSteadyStateText();
    }
    
    public void changedUpdate(DocumentEvent evt)
    {
        updateSteadyStateText();
    }
    
    @Override
    protected void initStep()
    {
        //COMBO BOX FOR REQUIRED COL.
        JComboBox reqCombo =                  
                new JComboBox(new Object[] { Required.OBLIGATORY,
                                             Required.OPTIONALON,
                                             Required.OPTIONALOFF });
        reqCombo.setRenderer(new RequiredListRenderer());

        // The Tab column editor offers the current tab names through TabComboModel instead of a
        // fixed list.
        JComboBox tabCombo = new JComboBox(new TabComboModel());
        
        //CONTROLS FOR MANIPULATING PMA LIST.
        m_UpButton = new JButton(ImageCache.getIcon("moveUpIcon"));
        m_UpButton.setEnabled(false);
        m_UpButton.addActionListener(this);

        m_DownButton = new JButton(ImageCache.getIcon("moveDownIcon"));
        m_DownButton.setEnabled(false);
        m_DownButton.addActionListener(this);

        JPanel moveButtons = new JPanel();
        moveButtons.add(m_UpButton);
        moveButtons.add(m_DownButton);

        //PMA TABLE
        m_RefModel =
            new PMARefTableModel(getBuilderModel(), getActiveGroup(true));
        m_PMARefTable = new PSETable(m_RefModel);

        // Section and Required cells get their own editors. Required cells also use a renderer
        // that shows readable text, matching the combo's list renderer.
        m_PMARefTable.setDefaultEditor(Section.class,
                                       new SectionCellEditor());
        m_PMARefTable.setDefaultEditor(Required.class,
                                       new DefaultCellEditor(reqCombo));
        m_PMARefTable.setDefaultRenderer(Required.class,
                                         new RequiredTableCellRenderer());
        
        m_PMARefTable.getColumn("Tab").setCellEditor(
                                            new DefaultCellEditor(tabCombo));
        
        m_PMARefTable.getSelectionModel().addListSelectionListener(this);
        
        JScrollPane pmaRefPane = new JScrollPane(m_PMARefTable);
        pmaRefPane.setBorder(
                BorderFactory.createTitledBorder("Fields in dialog"));

        //STEADY STATE INITIALISATION

        //Toggle whether Steady State is used:
        m_IncludeSteadyState = new JCheckBox(SS_INCLUDE_LABEL,
                                             isSteadyStateIncluded());
        m_IncludeSteadyState.addActionListener(this);
        
        //Toggle whether steady state info forms a separate sub-group:
        m_SeparateSSGroup = new JCheckBox(SS_SEPARATE_SS_GROUP_LABEL,
                                          isSteadyStateGroupDefined());
        m_SeparateSSGroup.addActionListener(this);
        // Grouping and the text area are only available while steady-state text exists, which
        // matches the preconditions in initSteadyStateText and initSteadyStateGroup.
        m_SeparateSSGroup.setEnabled(isSteadyStateIncluded());

        //Specify the steady state initialisation for the "Steady State" sub-
        //group, or for the base group, if it is the only group.
        m_SteadyStateText = new JTextArea();
        m_SteadyStateText.setEnabled(isSteadyStateIncluded());

        TextBlock ssText = getSteadyStateTextBlock(false);
        if (ssText != null)
        {
            // The saved text is loaded before the document listener is attached, so this initial
            // setText does not write back into the UMS or create an empty block.
            m_SteadyStateText.setText(ssText.getContent());
        }
        m_SteadyStateText.getDocument().addDocumentListener(this);

        //Add model completion (without keywords) to the text block:
        GpromsModelQuery query = 
                new GpromsModelQuery(getBuilderModel().getModelEntity());
        // Completion offers names from the model entity but filters out language keywords.
        query.setFilter(GpromsCompletionQuery.EXCLUDE_KEYWORDS_FILTER);
        
        CompletionManager cManager = new CompletionManager(query);
        cManager.attach(m_SteadyStateText);

        JScrollPane ssScrollPane = new JScrollPane(m_SteadyStateText);
        ssScrollPane.setBorder(
                BorderFactory.createTitledBorder(SS_SECTION_TITLE));

        //-----LAYOUT-----
        
        //Base panel:
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        //PMARefs list:
        gbc.fill = GridBagConstraints.BOTH;
        // The reference table starts at cell (0,0), spans three columns and three rows, and takes
        // all spare space.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        gbc.insets = new Insets(0, 0, 4, 4);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.gridheight = 3;
        add(pmaRefPane, gbc);

        //Move up/down buttons:
        gbc.fill = GridBagConstraints.NONE;
        // The move buttons go in column 3, right beside the table's three-column span, with no
        // stretching.
        gbc.gridx += gbc.gridwidth;

        gbc.insets = new Insets(8, 0, 4, 4);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        add(moveButtons, gbc);

        //SS switch:
        gbc.gridx = 0;
        // The checkboxes sit below the table in rows 3 and 4.
        gbc.gridy = 3;
        gbc.insets = new Insets(0, 0, 4, 4);
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        add(m_IncludeSteadyState, gbc);

        //SS group switch:
        gbc.gridx = 0;
        gbc.gridy += gbc.gridheight;
        add(m_SeparateSSGroup, gbc);

        //SS text box:
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        // The text area starts at row 5, fills the rest of the row, and shares the vertical
        // stretch with the table.
        gbc.gridy += gbc.gridheight;
        
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 2;
        add(ssScrollPane, gbc);
    }

    private void updateMoveButtonState()
    {
        int[] rows = m_PMARefTable.getSelectedRows();
        
        // Up needs a selection whose first row is not the top row. Down needs its last row above
        // the bottom row, computed from the model's row count.
        m_UpButton.setEnabled((rows.length > 0) && (rows[0] > 0));
        
        int bottom = m_PMARefTable.getModel().getRowCount() - 1;
        m_DownButton.setEnabled((rows.length > 0) && 
                                (rows[rows.length - 1] < bottom));
    }

    private boolean isSteadyStateIncluded()
    {
        // Steady state counts as included exactly when the steady-state group (or the only group)
        // holds at least one text block.
        return getActiveGroup(false).getTextBlockCount() > 0;
    }

    private boolean isSteadyStateGroupDefined()
    {
        // A single group means no split. Once split, the UMS holds three groups: Dynamic,
        // SteadyState and Base.
        return getBuilderModel()
                .getUMSUnderConstruction()
                .getPMAGroup()
                .length != 1;
    }
    
    private void initSteadyStateText(boolean addSS)
    {
        // Must only be called when the checkbox state differs from the UMS; calling it twice in
        // the same direction is reported through ErrorService.
        ErrorService.errorIfFalse(addSS != isSteadyStateIncluded());

        m_SteadyStateText.setEnabled(addSS);
        m_SeparateSSGroup.setEnabled(addSS);

        if (addSS)
        {
            // Enabling creates the text block at once from whatever is already in the text area.
            updateSteadyStateText();
        }
        else
        {
            // When groups are split, they are merged first so the text block moves back to the
            // single group before it is removed. Unticking with setSelected does not fire an
            // ActionEvent, so this handler is not re-entered.
            if (isSteadyStateGroupDefined())
            {
                initSteadyStateGroup(false);
                m_SeparateSSGroup.setSelected(false);
            }

            TextBlock text = getSteadyStateTextBlock(false);
            ErrorService.errorIfNull(text);
            getActiveGroup(false).removeTextBlock(text);
        }
    }
    
    private void initSteadyStateGroup(boolean addSS)
    {
        // The grouping must actually change, and splitting also requires steady-state text to
        // exist, because the checkbox is only enabled in that case.
        ErrorService.errorIfFalse(addSS != isSteadyStateGroupDefined());
        if (addSS)
        {
            ErrorService.errorIfFalse(isSteadyStateIncluded());
        }
        
        // The text block is detached from the current steady-state group and reattached after
        // restructuring. This way it follows into the new "SteadyState" group when splitting, or
        // back into the single base group when merging.
        TextBlock text = getSteadyStateTextBlock(false);
        if (text != null)
        {
            getActiveGroup(false).removeTextBlock(text);
        }

        WritableUms ums = getBuilderModel().getUMSUnderConstruction();

        if (addSS)
        {
            // The existing base group becomes the dynamic group in place, keeping its references
            // and the table model's link to it.
            PMAGroup dynamic = ums.getBasePMAGroup();
            dynamic.setName(DYNAMIC_GROUP_LABEL);
            dynamic.setLabel(DYNAMIC_GROUP_LABEL);

            PMAGroup steadyState =
                new PMAGroupBuilder("SteadyState")
                        .label(STEADY_STATE_GROUP_LABEL)
                        .build();
            ums.addPMAGroup(steadyState);

            PMAGroup base = PMAGroups.newPMAGroup("Base");
            ums.addPMAGroup(base);

            // The choice options name the groups "Dynamic" and "SteadyState", with dynamic as the
            // default.
            PMAGroupChoice choice =
                    new PMAGroupChoiceBuilder(CONFIG_NAME)
                            .options(new String[]
                                     {DYNAMIC_GROUP_LABEL, "SteadyState"})
                            .defaultOption(DYNAMIC_GROUP_LABEL)
                            .build();

            base.setSubGroup(new PMAGroupChoice[] {choice});

            ums.setBaseGroup("Base");
        }
        else
        {
            // Merging removes the wrapper "Base" group and the steady-state group, then renames
            // "Dynamic" back to "Base". The wrapper's name must be removed first, since the
            // renamed group takes that name.
            ums.removePMAGroup(ums.getPMAGroup("Base"));
            ums.removePMAGroup(ums.getPMAGroup("SteadyState"));
            
            PMAGroup base = ums.getPMAGroup(DYNAMIC_GROUP_LABEL);
            base.setName("Base");
            ums.setBaseGroup("Base");
        }
        
        if (text != null)
        {
            getActiveGroup(false).addTextBlock(text);
        }
    }
    
    private PMAGroup getActiveGroup(boolean dynamic)
    {
        ReadableUms ums = getBuilderModel().getUMSUnderConstruction();

        // With one group, both the dynamic and steady-state requests return the base group.
        // Otherwise the group is looked up by name. finaliseUMS relies on this identity to detect
        // the unsplit case.
        return (ums.getPMAGroup().length == 1) ?
                    ums.getBasePMAGroup() :
                    ums.getPMAGroup(dynamic ? DYNAMIC_GROUP_LABEL :
                                              "SteadyState");
    }
    
    private void updateSteadyStateText()
    {
        // Passes true so that the first keystroke after enabling steady state creates the block if
        // it is missing.
        getSteadyStateTextBlock(true).setContent(m_SteadyStateText.getText());
    }

    /**
     * Steady-state text is always the first text block of the steady-state group. When none
     * exists, a new INITIAL-section block is added if create is set; otherwise this returns null.
     */
    private TextBlock getSteadyStateTextBlock(boolean create)
    {
        PMAGroup group = getActiveGroup(false);
        
        if (group.getTextBlockCount() == 0)
        {
            if (create)
            {
                TextBlock result = new TextBlock();
                result.setSection(Section.INITIAL);

                group.addTextBlock(result);

                return result;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return group.getTextBlock(0);
        }
    }
    
    @Override
    protected void finaliseUMS()
    {
        //Remove any dangling pma references that might have been left
        //around by removing pmas from the workspace.
        getBuilderModel().getUMSUnderConstruction().removeDanglingPMARefs();

        PMAGroup dynamic = getActiveGroup(true);
        PMAGroup steadyState = getActiveGroup(false);

        // Both calls return the same object only when there is a single group.
        if (dynamic == steadyState)
        {
            // No subgroups defined, nothing to do
            return;
        }

        // Remove all parameters from Steady State group
        steadyState.setPMA(new PMARef[0]);

        // Copy all non-initial parameters from Dynamic group to Steady State one
        for (PMARef ref : dynamic.getPMA())
        {
            // References in the INITIAL section are left out of the steady-state group. For
            // example, if the dynamic group holds A (INITIAL) and B (any other section), only a
            // copy of B is added. A null section does not equal INITIAL, so such a reference is
            // copied.
            if (!Section.INITIAL.equals(ref.getSection()))
            {
                // A new reference is built from each field rather than sharing the object, so the
                // two groups do not hold the same PMARef instance.
                PMARef ref2 = new PMARefBuilder(ref.getId())
                                    .tab(ref.getTab())
                                    .value(ref.getValue())
                                    .section(ref.getSection())
                                    .display(ref.getDisplay())
                                    .required(ref.getRequired())
                                    .build();
                steadyState.addPMA(ref2);
            }
        }
    }

    private static Object getRequiredText(Object value)
    {
        // Values that are not Required, null included, pass through unchanged, so both renderers
        // fall back to their default display.
        if (!(value instanceof Required))
        {
            return value;
        }
        
        Required req = (Required) value;
        
        switch (req.getType())
        {
            case Required.FIXED_TYPE:
                return "Fixed";
            case Required.HIDDEN_TYPE:
                return "Hidden";
            case Required.OBLIGATORY_TYPE:
                return "Obligatory";
            case Required.OPTIONALON_TYPE:
                return "Optional (on)";
            case Required.OPTIONALOFF_TYPE:
                return "Optional (off)";
            default:
                // Unknown type codes still render, as visible error text naming the value.
                return "Error - unknown required type: " + req;
        }
    }
}
