package valviza.commonkit.diff.views;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import valviza.commonkit.models.AbstractGrain;
import valviza.commonkit.models.Difference;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.GpromsProject;
import valviza.userprefs.AbstractPreferencesPage;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.WriteContext;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEColourChooser;
import valviza.util.gui.PSELabel;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.TitledSeparator;
import valviza.util.xml.PSEXMLWriter;

/**
 * Preferences page for diff colours. It previews text colours on sample text areas and group
 * colours on a sample tree, and notifies the static colour listeners when the page is saved.
 */
public class DiffPreferencesPage extends AbstractPreferencesPage implements ItemListener {
    /**
     * Label for the diff colour page.
     */
    public static final String PAGE_TITLE = "Comparison";

    /**
     * Property name for firing property changes when colours change.
     */
    public static final String DIFF_COLOUR_CHANGE = "diff-colour";


    /**
     * Each constant pairs a preference key with its default colour. The ordinal indexes
     * m_Choosers, so every constant gets exactly one chooser.
     */
    enum Colours {
        TEXT_ADD("diff-added-colour", new Color(200, 200, 255)),
        TEXT_CHANGE("diff-changed-colour", new Color(200, 255, 200)),
        ADDED("gdiff-added-colour.2", ColourUtilities.parse("green")),
        DELETED("gdiff-deleted-colour.2", ColourUtilities.parse("red")),
        VIEWABLE("gdiff-viewable-colour.2", ColourUtilities.parse("teal")),
        UNVIEWABLE("gdiff-unviewable-colour.2", ColourUtilities.parse("olive")),
        UNIMPORTANT("gdiff-unimportant-colour.2", ColourUtilities.parse("gray"));

        public final String m_Key;
        public final Color m_DefaultColour;

        private Colours(String key, Color defaultColour) {
            m_Key = key;
            m_DefaultColour = defaultColour;
        }
    }

    private static final Project SAMPLE_PROJECT = new GpromsProject("Sample");

    /**
     * Used only to fill the preview tree. getDifferences throws, so these grains must never be
     * compared, and writeXML writes nothing.
     */
    private static class SampleGrain extends AbstractGrain {
        public SampleGrain(String name) {
            super(name);
        }

        @Override
        public String getType() {
            return "Sample grain";
        }

        public void writeXML(PSEXMLWriter writer, WriteContext context) throws IOException {
        }

        @Override
        public Project getProject() {
            return SAMPLE_PROJECT;
        }

        @Override
        public void getDifferences(Grain other, List<Difference> differences) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Sized from Colours so each constant has a chooser at its ordinal.
     */
    private final PSEColourChooser m_Choosers[] = new PSEColourChooser[Colours.values().length];
    private final JTextArea m_AddedSample = new JTextArea("Sample addition");
    private final JTextArea m_ChangedSample = new JTextArea("Sample change");
    private final DefaultMutableTreeNode m_Root = new DefaultMutableTreeNode("Sample group");
    private final JTree m_Sample = new JTree(m_Root);
    /**
     * Static, so it is shared by every page instance and every diff dockable; listeners stay until
     * removed.
     */
    private static LinkedList<PropertyChangeListener> s_Listeners = new LinkedList<PropertyChangeListener>();

    @Override
    public TableLayout getLayout() {
        return (TableLayout) super.getLayout();
    }

    /**
     * Creates the page for the given user preferences.
     */
    public DiffPreferencesPage(IUserPreferences userPreferences) {
        super(PAGE_TITLE, "Change comparison settings", userPreferences);
        // Columns hold the label, the chooser, a 6-pixel gap and a fill column for the samples (-2
        // is PREFERRED, -1 is FILL). No rows exist yet; each field inserts its own row.
        setLayout(new TableLayout(new double[][] {
                { -2, -2, 6, -1 }, new double[0] }));
        getLayout().setHGap(6);
        getLayout().setVGap(6);

        // Initialise the colour fields
        for (int index = 0; index < m_Choosers.length; index++) {
            // The choosers must exist before getChooser is used below.
            m_Choosers[index] = new PSEColourChooser();
        }

        // Initialise the group difference sample
        m_Sample.setEditable(false);
        m_Sample.setScrollsOnExpand(true);
        m_Sample.setShowsRootHandles(true);
        m_Sample.setCellRenderer(new GroupDiffViewer.DiffRenderer());

        // Reset button
        JButton resetButton = new JButton(new AbstractAction("Revert to default") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                for (Colours colour : Colours.values()) {
                    getChooser(colour).setColour(colour.m_DefaultColour);
                }

                repaint();
            }
        });

        // Text comparison
        addSeparator("Text comparison");
        // Captured before the two fields are added so the sample spans their rows. The separator
        // takes row 0, the fields rows 1 and 2, and the sample is placed at "3,1,3,2".
        int textSampleRow = getLayout().getNumRow();
        addField("&Added text", getChooser(Colours.TEXT_ADD));
        addField("&Changed text", getChooser(Colours.TEXT_CHANGE));
        add(createTextSample(), "3," + textSampleRow + ",3," + (textSampleRow + 1));

        // Group comparison
        addSeparator("Group comparison");
        // After the separator at row 3, the five fields take rows 4 to 8, so the end row is 9.
        int groupSampleRow = getLayout().getNumRow();
        addField("Add&ed", getChooser(Colours.ADDED));
        addField("&Deleted", getChooser(Colours.DELETED));
        addField("&Text difference", getChooser(Colours.VIEWABLE));
        addField("&Whitespace/case only", getChooser(Colours.UNIMPORTANT));
        addField("&Non-text difference", getChooser(Colours.UNVIEWABLE));
        int groupSampleEndRow = getLayout().getNumRow();
        // An extra FILL row below the fields lets the sample tree take the remaining height. The
        // tree then spans "3,4,3,9".
        getLayout().insertRow(groupSampleEndRow, TableLayout.FILL);
        add(new JScrollPane(m_Sample), "3," + groupSampleRow + ",3," + groupSampleEndRow);

        // Add reset button.
        addSpanningField(resetButton, "r,c");

        for (Colours c : Colours.values()) {
            // Listeners are added only after every chooser is laid out.
            getChooser(c).addItemListener(this);
        }

        // Setup the page
        updatePageFromUserPreferences();

        // Create the sample tree on the event dispatch thread
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
            @Override
            public void run() {
                createGroupDifferenceTree();
            }
        });
    }

    private PSEColourChooser getChooser(Colours col) {
        return m_Choosers[col.ordinal()];
    }

    private JComponent createTextSample() {
        m_AddedSample.setEditable(true); // to keep background visible
        m_AddedSample.setFocusable(false); // to disable changes
        m_ChangedSample.setEditable(true); // to keep background visible
        m_ChangedSample.setFocusable(false); // to disable changes
        JComponent samplePanel = Box.createVerticalBox();
        samplePanel.add(m_AddedSample);
        samplePanel.add(m_ChangedSample);
        return samplePanel;
    }

    private void addSeparator(String title) {
        TitledSeparator sep = new TitledSeparator(title, TitledSeparator.LARGE_FONT);
        DialogUtilities.insetBorder(sep, 12, 0, 6, 0);
        addSpanningField(sep, "f,f");
    }

    private void addField(String labelAndMnemonic, JComponent component) {
        PSELabel label = new PSELabel("", component); // so the field is associated with the label        
        DialogUtilities.setLabelWithMnemonic(label, labelAndMnemonic); // sets the text & mnemonic
        int row = insertRow(TableLayout.PREFERRED);
        add(label, "0," + row);
        add(component, "1," + row);
    }

    private void addSpanningField(JComponent component, String placement) {
        // An empty placement gives only the span, e.g. "0,10,3,10"; otherwise the alignment is
        // appended, e.g. "0,10,3,10,r,c".
        if (!placement.isEmpty()) {
            placement = "," + placement;
        }
        int row = insertRow(TableLayout.PREFERRED);
        add(component, "0," + row + ",3," + row + placement);
    }

    /**
     * Appends a row at the bottom and returns its index, which equals the row count before the
     * insert.
     */
    private int insertRow(double heightSpec) {
        int row = getLayout().getNumRow();
        getLayout().insertRow(row, heightSpec);
        return row;
    }

    @Override
    public void updateUserPreferencesFromPage() {
        // Save page to the user preferences map
        for (Colours colour : Colours.values()) {
            // Listeners are notified only after every colour has been stored.
            m_UserPreferences.putColor(colour.m_Key, getChooser(colour).getColour());
        }

        // Tell the world about it
        fireColourChange();
    }

    @Override
    public void updatePageFromUserPreferences() {
        // Load page from user preferences map
        for (Colours colour : Colours.values()) {
            getChooser(colour).setColour(m_UserPreferences.getColor(colour.m_Key, colour.m_DefaultColour));
        }

        // itemStateChanged ignores its event, so a null call syncs the sample backgrounds with the
        // loaded colours.
        itemStateChanged(null);
        refreshPage();
    }

    @Override
    public void itemStateChanged(ItemEvent evt) {
        // Make the backgrounds change
        m_AddedSample.setBackground(getChooser(Colours.TEXT_ADD).getColour());
        m_ChangedSample.setBackground(getChooser(Colours.TEXT_CHANGE).getColour());

        repaint();
    }

    /**
     * Adds five sample nodes, one for each group-comparison colour shown on the page, drawn by
     * GroupDiffViewer.DiffRenderer.
     */
    private void createGroupDifferenceTree() {
        // Create the tree
        m_Root.add(new DefaultMutableTreeNode(new GrainDifference(null, new SampleGrain("Entity 1"))));
        m_Root.add(new DefaultMutableTreeNode(new GrainDifference(new SampleGrain("Entity 2"), null)));
        m_Root.add(new DefaultMutableTreeNode(new GrainDifference(
                new SampleGrain("Entity 3 old"),
                new SampleGrain("Entity 3"),
                Collections.singletonList(new Difference("Text", new Difference.StaticTextProvider("a", "b"))))));
        m_Root.add(new DefaultMutableTreeNode(new GrainDifference(
                new SampleGrain("Entity 4 old"),
                new SampleGrain("Entity 4"),
                Collections.singletonList(new Difference("Whitespace/case", new Difference.StaticTextProvider("a", "a "))))));
        m_Root.add(new DefaultMutableTreeNode(new GrainDifference(
                new SampleGrain("Entity 5 old"),
                new SampleGrain("Entity 5"),
                Collections.singletonList(new Difference("Non-text change", "", "-")))));

        // Expand the tree
        for (int index = 0; index != m_Sample.getRowCount(); index++) {
            m_Sample.expandRow(index);
        }
    }

    /**
     * Returns the colour to paint added text in.
     * 
     * @return the colour to paint added text in
     */
    public static Color getTextAddedColour() {
        return getColourPreference(Colours.TEXT_ADD);
    }

    /**
     * Returns the colour to paint changed text in.
     * 
     * @return the colour to paint changed text in
     */
    public static Color getTextChangedColour() {
        return getColourPreference(Colours.TEXT_CHANGE);
    }

    /**
     * Returns the colour to paint added grains in
     * 
     * @return the colour to paint added grains in
     */
    public static Color getAddedColour() {
        return getColourPreference(Colours.ADDED);
    }

    /**
     * Returns the colour to paint deleted grains in.
     * 
     * @return the colour to paint deleted grains in
     */
    public static Color getDeletedColour() {
        return getColourPreference(Colours.DELETED);
    }

    /**
     * Returns the colour to paint grains with text changes in.
     * 
     * @return the colour to paint grains with text changes in
     */
    public static Color getViewableColour() {
        return getColourPreference(Colours.VIEWABLE);
    }

    /**
     * Returns the colour to paint grains with non-text changes (e.g. binary grains) in.
     * 
     * @return the colour to paint grains with non-text changes (e.g. binary grains) in
     */
    public static Color getUnviewableColour() {
        return getColourPreference(Colours.UNVIEWABLE);
    }

    /**
     * Returns the colour to paint grains with potentially unimportant changes (e.g. whitespace only) in.
     * 
     * @return the colour to paint grains with potentially unimportant changes (e.g. whitespace only) in
     */
    public static Color getUnimportantColour() {
        return getColourPreference(Colours.UNIMPORTANT);
    }

    /**
     * Reads the current user preferences on every call and falls back to the enum default when no
     * colour is stored.
     */
    private static Color getColourPreference(Colours c) {
        return UserPreferencesLocator.get().getColor(c.m_Key, c.m_DefaultColour);
    }

    /**
     * Adds a listener to preference colour changes. Note that changes in colour are only detected by using this page.
     * 
     * @param listener
     *            the listener to add
     */
    public static void addColourChangeListener(PropertyChangeListener listener) {
        // Duplicates are not checked: a listener added twice is notified twice and must be removed
        // twice.
        s_Listeners.add(listener);
    }

    /**
     * Removes a listener from the colour list.
     * 
     * @param listener
     *            the listener to remove
     */
    public static void removeColourChangeListener(PropertyChangeListener listener) {
        s_Listeners.remove(listener);
    }

    /**
     * Called whenever a colour on this page changes.
     * 
     * @invariant true
     */
    protected static void fireColourChange() {
        // The source is the class object because this method is static; the old and new values are
        // both null.
        final PropertyChangeEvent evt = new PropertyChangeEvent(DiffPreferencesPage.class, DIFF_COLOUR_CHANGE, null, null);
        // Listeners are copied first so one can add or remove listeners while being notified, as a
        // hidden diff dockable does, without disturbing the iteration.
        final PropertyChangeListener[] listeners = new PropertyChangeListener[s_Listeners.size()];
        s_Listeners.toArray(listeners);
        for (int index = 0; index != listeners.length; index++) {
            listeners[index].propertyChange(evt);
        }
    }
}
