/*
 * Shows a split pane with a tree of preference pages on the left, and on the right the selected
 * page's panel under a heading. One instance is created when the class loads, and the static
 * addPage methods add nodes through it, either under the hidden root or under a node found by its
 * title. Selecting a node swaps the right side to that page's panel. apply() and update() walk
 * every node below the root in breadth-first order, pushing page values into the preferences or
 * reloading the pages from them. When the pane is first added to a shown hierarchy, it selects the
 * first row if nothing is selected.
 */
package valviza.userprefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import valviza.util.Debug;

public class PreferencesPanel extends JSplitPane implements AncestorListener
{
    PreferencesPanel() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        TreeNode root = new DefaultMutableTreeNode("Categories");
        m_TreeModel = new DefaultTreeModel(root);
        m_Tree = new JTree(m_TreeModel);
        m_Tree.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 0));
        // Only one page can be shown at a time, so at most one node may be selected.
        m_Tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_Tree.setRowHeight(25);
        m_Tree.setShowsRootHandles(true);
        // With the root hidden, the pages added directly under it appear as the top level, and
        // root handles let them expand.
        m_Tree.setRootVisible(false);
        m_Tree.addTreeSelectionListener(new TreeListener());
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        m_Tree.setCellRenderer(renderer);
        // Clearing all three icons leaves only the page names as text in the tree.
        renderer.setLeafIcon(null);
        renderer.setOpenIcon(null);
        renderer.setClosedIcon(null);
        m_Tree.setEditable(false);
        m_PageHeading = new JLabel("Preferences");
        m_PageHeading.setBackground(Color.gray);
        m_PageHeading.setForeground(Color.white);
        Font font = m_PageHeading.getFont().deriveFont(Font.BOLD).deriveFont(14f);
        m_PageHeading.setFont(font);
        m_PageHeading.setOpaque(true);
        m_PageHeading.setBorder(BorderFactory.createMatteBorder(8, 12, 8, 12, Color.GRAY));
        m_PreferencesPanel = new JPanel(new BorderLayout());
        JScrollPane   leftScroll = new JScrollPane(m_Tree);
        leftScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        leftScroll.setBorder(BorderFactory.createEmptyBorder());
        m_PreferencesPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JPanel rightPane = new JPanel(new BorderLayout());
        rightPane.add(m_PageHeading, BorderLayout.NORTH);
        rightPane.add(m_PreferencesPanel, BorderLayout.CENTER);
        rightPane.setMinimumSize(new Dimension(40, 40));
        // The "left" and "right" constraint strings place the components on the two sides of the
        // horizontal split.
        add(leftScroll, "left");
        add(rightPane, "right");
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY.brighter()));
        setPreferredSize(new Dimension(740, 460));
        setDividerLocation(200);
        // The pane listens to itself so that it can make the first selection in ancestorAdded.
        addAncestorListener(this);
    }

    static PreferencesPanel getInstance() {
        return s_PreferencesPanel;
    }

    
    public static void addPage(PreferencesPage page) {
        s_PreferencesPanel.addPreferencesPage(page);
    }

    
    public static void addPage(PreferencesPage page, String parentTitle) {
        s_PreferencesPanel.addPreferencesPage(page, parentTitle);
    }

    
    private void addPreferencesPage(PreferencesPage page, DefaultMutableTreeNode parent) {
        parent.add(new DefaultMutableTreeNode(page));
        // The node is added directly, not through the model, so reload() is needed for the tree to
        // show the change.
        m_TreeModel.reload();
    }

    
    private void addPreferencesPage(PreferencesPage page) {
        addPreferencesPage(page, (DefaultMutableTreeNode)m_TreeModel.getRoot());
    }

    
    private void addPreferencesPage(PreferencesPage page, String parentTitle) {
        DefaultMutableTreeNode parent = getNode(parentTitle);
        if (parent == null) {
            // If no title matches, for example because the parent has not been added yet, the page
            // still appears, but at the top level. Parents must therefore be added before their
            // children.
            Debug.warn("Invalid parent property page: " + page);
            parent = (DefaultMutableTreeNode)m_TreeModel.getRoot();
        }
        addPreferencesPage(page, parent);
    }

    
    private void updatePage(PreferencesPage page) {
        m_PageHeading.setText(page.getName());
        // Only the selected page's panel is kept in the centre. validate() lays out the new child
        // and repaint() clears the old one.
        m_PreferencesPanel.removeAll();
        m_PreferencesPanel.add(page.getPreferencesPanel(), BorderLayout.CENTER);
        m_PreferencesPanel.validate();
        m_PreferencesPanel.repaint();
    }

    
    void loadPagesFromRegister() {
        // Each runner handed back by the register is run once here.
        for (Runnable runner : PreferencePageRegister.getAndClearRunners())
            runner.run();
    }

       
    void apply() {
        Enumeration<DefaultMutableTreeNode> e = breadthFirstEnumeration();
        // Skips the root, which holds the "Categories" string rather than a page. Every other node
        // must hold a PreferencesPage, or the cast below fails.
        e.nextElement();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode currentNode = e.nextElement();
            PreferencesPage currentPage = (PreferencesPage)currentNode.getUserObject();
            currentPage.updateUserPreferencesFromPage();
        }
        validate();
        repaint();
    }

    
    void update() {
        Enumeration<DefaultMutableTreeNode> e = breadthFirstEnumeration();
        e.nextElement();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode currentNode = e.nextElement();
            PreferencesPage currentPage = (PreferencesPage)currentNode.getUserObject();
            currentPage.updatePageFromUserPreferences();
        }
    }

    
    /**
     * Compares the title with each node's toString(), which for these nodes is the text of the
     * user object. The first match in breadth-first order wins, so with duplicate titles the
     * shallower node is returned; if nothing matches, the result is null. The root can also match
     * "Categories".
     */
    protected DefaultMutableTreeNode getNode(String title) {
        Enumeration<DefaultMutableTreeNode> e = breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = e.nextElement();
            if (node.toString().equals(title))
                return node;
        }
        return null;
    }


    private Enumeration<DefaultMutableTreeNode> breadthFirstEnumeration() {
        // Unchecked cast, which holds because every node put into this model is a
        // DefaultMutableTreeNode.
        return (Enumeration) ((DefaultMutableTreeNode)m_TreeModel.getRoot()).breadthFirstEnumeration();
    }

    
    @Override
    public void ancestorAdded(AncestorEvent evt) {
        // Selecting row 0 fires TreeListener, which fills the right side. With no pages there is
        // no row, and the page stays blank under the default "Preferences" heading.
        if (m_Tree.getSelectionCount() == 0 && m_Tree.getRowCount() > 0)
            m_Tree.setSelectionRow(0);
    }

    @Override
    public void ancestorMoved(AncestorEvent evt) {
    }

    @Override
    public void ancestorRemoved(AncestorEvent evt) {
    }



    class TreeListener implements TreeSelectionListener
    {
        @Override
        public void valueChanged(TreeSelectionEvent evt) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_Tree.getLastSelectedPathComponent();
            // Null when the selection is cleared, and then the current page stays shown.
            if (selectedNode == null) return;
            updatePage((PreferencesPage)selectedNode.getUserObject());
        }
    }


    /**
     * Container for the selected page's panel only; the heading label sits above it in the right
     * pane.
     */
    private JPanel m_PreferencesPanel;
    private JLabel m_PageHeading;
    private JTree m_Tree;
    private DefaultTreeModel m_TreeModel;

    /**
     * Created eagerly at class load, so the static addPage methods work as soon as the class is
     * used.
     */
    private static final PreferencesPanel s_PreferencesPanel = new PreferencesPanel();
}
