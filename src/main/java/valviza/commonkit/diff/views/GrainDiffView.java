/*
 * Shows the differences between two grains as a panel with a toolbar on top and a rebuilt center
 * area. The toolbar holds Refresh and an Options menu with the ignore-whitespace and ignore-case
 * check boxes; any of these rebuilds the center and then saves both options to user preferences.
 * Each textual difference becomes a tab holding a TextDiffPanel fed by a line diff of the two
 * texts, a table tab is added for non-textual differences, and an empty difference list shows a
 * centered label. Toolbar components after a glue marker belong to the selected tab when it is a
 * ComponentContributor and are swapped whenever the tab changes.
 */
package valviza.commonkit.diff.views;

import com.valviza.swing.MenuButton;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.commonkit.models.Difference;
import valviza.commonkit.models.Grain;
import valviza.commonkit.views.ComponentContributor;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.diff.Diff;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * A multi-tabbed view showing the differences between two {@link Grain}s.
 */
public class GrainDiffView extends JPanel  {
    /**
     * Preference keys under which the two check box states persist; read by loadPreferences,
     * written by savePreferences.
     */
    private static final String DIFF_IGNORE_CASE = "diff-ignore-case";
    private static final String DIFF_IGNORE_WHITESPACE = "diff-ignore-whitespace";

    /**
     * Matches CRLF pairs only, so a lone carriage return is left in the text.
     */
    private static final Pattern DOS_NEWLINE = Pattern.compile("\\r\\n");

    private final Grain m_Grain1, m_Grain2;

    /**
     * Shared by the Refresh button and both check boxes, so every click rebuilds the view first
     * and then stores the current options; the name passed in becomes the control's label.
     */
    private final class RefreshAction extends AbstractAction {
        public RefreshAction(String name) {
            super(name);
        }

        @Override public void actionPerformed(ActionEvent evt) {
            refresh();
            savePreferences();
        }
    }

    private final JButton m_Refresh = new JButton(new RefreshAction("Refresh"));
    private final JCheckBox m_IgnoreWhitespace = new JCheckBox(new RefreshAction("Ignore Whitespace"));
    private final JCheckBox m_IgnoreCase = new JCheckBox(new RefreshAction("Ignore Case"));

    private final JComponent m_Toolbar;
    /**
     * Glue splitting the fixed toolbar controls from tab contributions; every component after it
     * is owned by the selected tab and may be removed at any time.
     */
    private final Component m_ContributionMarker;

    public GrainDiffView(final Grain g1, final Grain g2) {
        super(new BorderLayout());

        m_Grain1 = g1;
        m_Grain2 = g2;

        m_Toolbar = buildToolbar();

        // The marker must be in the toolbar before updatePanelsAndToolbar runs, because
        // updateToolbarContributions strips components from the end until it meets it.
        m_ContributionMarker = Box.createHorizontalGlue();
        m_Toolbar.add(m_ContributionMarker);

        // Loaded before the first build so the initial diff already honours the saved options.
        loadPreferences();

        add(m_Toolbar, BorderLayout.NORTH);
        updatePanelsAndToolbar();

        // Runs after the first build, when the selected tab's contributions are already in the
        // toolbar.
        focusFirstContributedButton();

        this.setPreferredSize(new Dimension(720, 500));
    }

    private void loadPreferences() {
        IUserPreferences prefs = UserPreferencesLocator.get();

        // Both options default to true when nothing has been stored yet.
        m_IgnoreWhitespace.setSelected(prefs.getBoolean(
                DIFF_IGNORE_WHITESPACE, true));
        m_IgnoreCase.setSelected(prefs.getBoolean(
                DIFF_IGNORE_CASE, true));
    }

    private void savePreferences() {
        IUserPreferences prefs = UserPreferencesLocator.get();

        prefs.putBoolean(DIFF_IGNORE_WHITESPACE,
            m_IgnoreWhitespace.isSelected());
        prefs.putBoolean(DIFF_IGNORE_CASE,
            m_IgnoreCase.isSelected());
    }

    @Override
    public BorderLayout getLayout() {
        return (BorderLayout) super.getLayout();
    }

    @Override
    public void setLayout(LayoutManager mgr) {
        // Rejecting any other manager keeps the cast in getLayout and the CENTER lookup in
        // setCenterComponent valid; the BorderLayout passed by the constructor passes this check.
        if(!(mgr instanceof BorderLayout))
            throw new UnsupportedOperationException();
        super.setLayout(mgr);
    }

    private JComponent buildToolbar() {
        Box tb = Box.createHorizontalBox();

        tb.add(m_Refresh);
        tb.add( Box.createHorizontalStrut( 6 ) );
        tb.add(createOptionsMenuButton());

        tb.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));

        return tb;
    }

    private MenuButton createOptionsMenuButton() {
        JPanel buttonPanel = DialogUtilities.createCustomButtonPanel(
            0, 1);

        buttonPanel.add(m_IgnoreWhitespace);
        buttonPanel.add(m_IgnoreCase);

        JPopupMenu menu = new JPopupMenu("Options");
        menu.add(buttonPanel);

        // Labelled "Options" from the popup; opening it moves focus to the first check box.
        MenuButton mb = new MenuButton(menu.getLabel()) {
            @Override public void showMenu() {
                super.showMenu();
                m_IgnoreWhitespace.requestFocusInWindow();
            }
        };
        mb.setMenu(menu);

        return mb;
    }

    protected void updatePanelsAndToolbar() {
        // Both grains must be comparable; this is checked only when assertions are enabled.
        assert m_Grain1.isComparable() && m_Grain2.isComparable();

        try {
            // If memory runs out before setCenterComponent is reached, the previous center
            // component stays in place.
            Map<String,JComponent> tabPanels = constructPanels(getGrainDifferences());
            if(tabPanels.isEmpty()) {
                setCenterComponent(createLabelPanel("The two entities are identical."));
            } else {
                setCenterComponent(createTabbedPane(tabPanels));
            }
        } catch(OutOfMemoryError exc) {
            handleOoM();
        }
    }

    private JLabel createLabelPanel(String message) {
        JLabel label = new JLabel(message);

        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);

        return label;
    }

    private void setCenterComponent(JComponent comp) {
        // The old CENTER child is removed explicitly; adding a new one would otherwise leave it
        // inside the container.
        Component centre = getLayout().getLayoutComponent(BorderLayout.CENTER);

        if(centre != null)
            remove(centre);

        add(comp, BorderLayout.CENTER);
    }

    private void handleOoM() {
        PSEOptionPane.showMessageDialog(
            DialogUtilities.getWindowForComponent(null),
            "Out of memory exception. " +
                ServiceLocator.get(ProductIdentity.class).getProductName() +
                " may have trouble continuing.",
            "Grain differences",
            JOptionPane.ERROR_MESSAGE);

        // Garbage collection is only requested here; the JVM may ignore the request.
        System.gc();System.gc();
    }

    private List<Difference> getGrainDifferences() {
        List<Difference> diffs = new ArrayList<Difference>();
        m_Grain1.getDifferences(m_Grain2, diffs);
        return diffs;
    }

    private Map<String,JComponent> constructPanels(List<Difference> diffs) {
        // LinkedHashMap keeps tabs in the order getDifferences reported them; a repeated name
        // keeps its first position but takes the last panel.
        Map<String,JComponent> tabPanels = new LinkedHashMap<String,JComponent>();

        for(Difference diff : diffs) {
            if(diff.getType() == Difference.Type.NON_TEXTUAL)
                continue;

            tabPanels.put(diff.getName(),
                newTextDiffPanel(m_Grain1, m_Grain2, diff.getTextProvider()));
        }

        // Adds the table tab when the map has fewer entries than the list, e.g. three differences
        // with one non-textual give two text tabs plus this third; the table receives the whole
        // list.
        if(tabPanels.size() < diffs.size()) {
            tabPanels.put("Non-text differences", newNonTextDiffPanel(diffs));
        }

        return tabPanels;
    }

    private JTabbedPane createTabbedPane(final Map<String, JComponent> panels) {
        final JTabbedPane pane = new JTabbedPane();
        for(Map.Entry<String,JComponent> panel : panels.entrySet())
            pane.addTab(panel.getKey(), panel.getValue());

        final ChangeListener tabListener = new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e) {
                updateToolbarContributions(pane.getSelectedComponent());
            }
        };

        // The first addTab fired its change event before the listener existed, so the initially
        // selected tab's contributions are installed by hand.
        updateToolbarContributions( pane.getSelectedComponent() );

        pane.addChangeListener(tabListener);
        // Once the pane stops showing, for example after a refresh replaces it, both listeners
        // detach so a discarded pane no longer rewrites the toolbar.
        pane.addHierarchyListener( new HierarchyListener() {
            @Override public void hierarchyChanged(HierarchyEvent e) {
                if( (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 &&
                    !pane.isShowing() )
                {
                    pane.removeChangeListener(tabListener);
                    pane.removeHierarchyListener(this);
                }
            }
        });

        pane.setBorder(BorderFactory.createEmptyBorder(0,6,6,6));

        return pane;
    }

    /**
     * Walks back from the end removing components until the marker, then appends the tab's
     * contributions, each after a 4-pixel strut. With [Refresh, strut, Options, marker, strut, X]
     * the count is 6, indexes 5 and 4 go, and the walk stops at index 3. The marker must be
     * present or getComponent runs out of range.
     */
    protected final void updateToolbarContributions(Component visibleContainer) {
        int nComponents = m_Toolbar.getComponentCount();
        while(m_Toolbar.getComponent(nComponents-1) != m_ContributionMarker)
            m_Toolbar.remove(--nComponents); //remove trailing components

        if( visibleContainer instanceof ComponentContributor) {
            ComponentContributor cc = (ComponentContributor)visibleContainer;
            for(JComponent comp : cc.getContributedComponents()) {
                m_Toolbar.add(Box.createHorizontalStrut(4));
                m_Toolbar.add(comp);
            }
        }

        // Invalidated and repainted so the toolbar lays out again for the changed set of
        // components.
        m_Toolbar.invalidate();
        m_Toolbar.repaint();
    }

    /**
     * Finds the marker and focuses the first AbstractButton after it, skipping struts; does
     * nothing if no button follows.
     */
    private void focusFirstContributedButton() {
        int nComp = m_Toolbar.getComponentCount();
        for(int i = 0; i < nComp; i++) {
            if(m_Toolbar.getComponent(i) == m_ContributionMarker) {
                // Are there contributions?
                for(i++; i < nComp; i++) {
                    if(m_Toolbar.getComponent(i) instanceof AbstractButton) {
                        focusComponentLater(m_Toolbar.getComponent(i));
                        return;
                    }
                }
                return; //no contributions
            }
        }
    }

    private void focusComponentLater(final Component comp) {
        // Deferred to a later event so focus is requested once the view has been shown; skipped if
        // the component is by then hidden or disabled.
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                if(comp.isVisible() && comp.isEnabled())
                    comp.requestFocusInWindow();
            }
        });
    }

    /**
     * Both texts are CRLF-normalised once and the same strings go to the diff and to the panel, so
     * diff line positions match the displayed text.
     */
    public TextDiffPanel newTextDiffPanel(Grain g1, Grain g2,
                                                 Difference.TextProvider tp) {
        String t0 = stripDosNewlines(tp.getTextThis());
        String t1 = stripDosNewlines(tp.getTextOther());

        Diff diff = computeDiff(t0, t1);

        TextDiffPanel viewer = new TextDiffPanel(g1, g2,
            m_IgnoreWhitespace.isSelected(), tp.getContentType());

        viewer.displayDiff(diff, t0, t1);

        return viewer;
    }

    private Diff computeDiff(String t0, String t1) {
        try {
            Diff diff = new Diff();

            diff.setIgnoreWhitespace( m_IgnoreWhitespace.isSelected() );
            diff.setIgnoreCase( m_IgnoreCase.isSelected() );

            diff.diffBuffer(new BufferedReader(new StringReader(t0)),
                            new BufferedReader(new StringReader(t1)));


            return diff;
        } catch(IOException exc) {
            // Reading from a StringReader gives no I/O failure here, so an IOException is turned
            // into an error.
            throw new AssertionError( exc ); //shouldn't happen
        }
    }

    private static String stripDosNewlines(String text) {
        return DOS_NEWLINE.matcher(text).replaceAll( "\n" );
    }

    /**
     * The table is headed with both grains' titles and given the full difference list.
     */
    private JComponent newNonTextDiffPanel(List<Difference> diffs) {
        PSETable table = new PSETable(new NonTextDiffTableModel(
            m_Grain1.getTitle(), m_Grain2.getTitle(), diffs));
        return new JScrollPane( table );
    }

    public void refresh() {
        // Rebuilds the center first, then revalidates and repaints so Swing lays out and draws the
        // replacement component.
        updatePanelsAndToolbar();
        invalidate();
        revalidate();
        repaint();
    }
}
