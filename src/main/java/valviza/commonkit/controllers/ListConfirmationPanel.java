/*
 * Asks the user to confirm a save-style action over a list of items and returns the chosen subset.
 * Callers go through builder(), set optional parts once each, then call prompt(). One item gets a
 * yes/no/cancel question; several items get this panel inside an OK/cancel dialog, and
 * gatherResults() reads back the checked leaves. A forced-option function is shared by the
 * renderer, the check manager and the select/deselect helpers to pin items: null leaves an item
 * free, TRUE keeps it checked and FALSE keeps it unchecked.
 */
package valviza.commonkit.controllers;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.valviza.swing.html.HTMLPaneBuilder;
import com.valviza.swing.tree.PSETree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import valviza.util.HtmlUtils;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.checktree.CheckTreeManager;

/**
 * A panel showing a list of items, all of which are selected (checked) by
 * default, and from which the user can select only those items for which they
 * wish to perform a particular action (such as a save operation).
 *
 * <p>This panel is shown inside a confirmation dialog via {@link Builder}.
 *
 * <p><B>Single item scenario:</B> If the list is only of one item, a plain
 * yes/no/cancel question is asked instead of showing the panel.
 *
 * <p> The list is rendered by converting elements of type <code>E</code> to
 * label Strings using a provided {@link Function}.
 */
@SuppressWarnings("serial")
public final class ListConfirmationPanel<E> extends JPanel
{
    /**
     * Upper bound, passed with MINIMUM_SIZE to DialogUtilities.clamp when sizing the scroll pane
     * around the list.
     */
    private static final Dimension MAXIMUM_SIZE = new Dimension(500, 400);
    private static final Dimension MINIMUM_SIZE = new Dimension(300, 200);

    /**
     * Format pattern with one %s. The single-item dialog fills it with the item itself, and the
     * multi-item panel fills it with "the following", giving "Save changes to the following?".
     */
    public static final String STANDARD_SAVE_QUESTION = "Save changes to %s?";

    private CheckTreeManager m_CheckTreeManager;
    private PSETree m_Tree;
    /**
     * The renderer and the check manager receive this same function; it is never null here because
     * the builder substitutes an all-null default.
     */
    private Function<E, Boolean> m_ForcedOptionSupplier;

    /**
     * Draws each row with no icon and with the label from the label provider, greyed out when the
     * item's forced option is non-null so that pinned items look disabled.
     */
    private static final class Renderer<E> extends DefaultTreeCellRenderer
    {
        private Function<E, String> m_LabelProvider;
        private Function<E, Boolean> m_ForcedOptionSupplier;

        public Renderer(Function<E, String> labelProvider,
                        Function<E, Boolean> forcedOptionSupplier)
        {
            m_LabelProvider = Preconditions.checkNotNull(labelProvider);
            // Not null-checked here; the only caller passes the builder's resolved supplier, which
            // is never null.
            m_ForcedOptionSupplier = forcedOptionSupplier;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf, int row,
                                                      boolean focused)
        {
            // The superclass configures and returns this renderer itself, which is why the result
            // can be cast and changed before it is returned.
            JComponent result = (JComponent) super
                .getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                                              row, focused);
            assert result == this;

            setIcon(null);

            // Each row node carries one of the original items as its user object, so the cast
            // recovers the element type.
            E typed = (E) ((DefaultMutableTreeNode) value).getUserObject();
            setText(m_LabelProvider.apply(typed));
            // Enabled only when the supplier returns null; TRUE and FALSE both render disabled.
            setEnabled(m_ForcedOptionSupplier.apply(typed) == null);

            return result;
        }
    }

    /**
     * Collects prompt options. Items are required at construction; everything else is optional
     * with a fallback: parent null, title from the product name, labels via toString, no forced
     * options.
     */
    public static final class Builder<E>
    {
        private Component m_ParentComponent;
        private String m_Title;
        private String m_Footnote;
        private final List<E> m_Items;
        private Function<E, String> m_LabelProvider;
        private Function<E, Boolean> m_ForcedOptionSupplier;

        /**
         * Rejects an empty list with IllegalArgumentException, so prompt never sees zero items; a
         * null list fails with NullPointerException on isEmpty.
         */
        private Builder(List<E> items) {
            Preconditions.checkArgument(!items.isEmpty(),
                                        "One or more items required");
            this.m_Items = items;
        }

        public Builder<E> parent(Component parent) {
            // Each setter may be called only once, and a second call throws IllegalStateException;
            // passing null to parent, title or footnote leaves the field null, so a later call is
            // still allowed.
            Preconditions.checkState(this.m_ParentComponent == null);
            this.m_ParentComponent = parent;
            return this;
        }

        public Builder<E> title(String title) {
            Preconditions.checkState(this.m_Title == null);
            this.m_Title = title;
            return this;
        }

        public Builder<E> footnote(String footnote) {
            Preconditions.checkState(this.m_Footnote == null);
            this.m_Footnote = footnote;
            return this;
        }

        public Builder<E> labelProvider(Function<E, String> labelProvider) {
            Preconditions.checkState(this.m_LabelProvider == null);
            // Label provider and forced-option supplier must be non-null; to get the defaults, do
            // not call these methods at all.
            this.m_LabelProvider = Preconditions.checkNotNull(labelProvider);
            return this;
        }

        public Builder<E> forceOptions(Function<E, Boolean> forcedOptionSupplier) {
            Preconditions.checkState(this.m_ForcedOptionSupplier == null);
            this.m_ForcedOptionSupplier = Preconditions.checkNotNull(forcedOptionSupplier);
            return this;
        }

        /**
         * Presents the dialog to the user and waits for their response.
         *
         * @return a List of the items which the user selected, or
         * <code>null</code> if they canceled the prompt
         */
        @Nullable
        public List<E> prompt() {
            Preconditions.checkState(this.m_Items != null);

            // Size 1 picks the plain question; any larger size picks the panel.
            return this.m_Items.size() == 1 ?
                    this.showSingleItemDialog() :
                    this.showMultiItemDialog();
        }

        /**
         * Ignores the label provider and forced options and puts the item's string form into the
         * question, e.g. "Workspace" becomes "Save changes to Workspace?".
         */
        private List<E> showSingleItemDialog()
        {
            E item = this.m_Items.get(0);
            int option = this.showDialog(getSingleItemMessage(item), JOptionPane.YES_NO_CANCEL_OPTION);

            switch (option) {
                case JOptionPane.YES_OPTION:
                    // YES returns just the item, NO returns an empty list meaning nothing to act
                    // on, and cancel or closing the dialog returns null.
                    return ImmutableList.of(item);

                case JOptionPane.NO_OPTION:
                    return ImmutableList.of();

                default:
                    return null;
            }
        }

        private List<E> showMultiItemDialog()
        {
            ListConfirmationPanel<E> listPanel = this.getMultiItemPanel();

            int option = this.showDialog(listPanel, JOptionPane.OK_CANCEL_OPTION);

            // Anything but OK, including closing the window, counts as cancel and yields null;
            // only OK reads the check state.
            if (option != JOptionPane.OK_OPTION) {
                return null;
            }

            return listPanel.gatherResults();
        }

        private int showDialog(Object message, int options)
        {
            return PSEOptionPane.showConfirmDialog(this.getParentWindow(),
                                                   message,
                                                   this.getTitle(),
                                                   options,
                                                   JOptionPane.PLAIN_MESSAGE);
        }

        private String getSingleItemMessage(E item) {
            // A non-empty footnote is appended after a line break as the text pulled out of its
            // HTML, pieces joined by line breaks; a null or empty footnote adds nothing.
            String message = String.format(STANDARD_SAVE_QUESTION, item);
            if (!Strings.isNullOrEmpty(this.m_Footnote)) {
                return message +
                       "\n" +
                       HtmlUtils.extractTextAndJoin(this.m_Footnote, "\n");
            }
            return message;
        }

        private ListConfirmationPanel<E> getMultiItemPanel() {
            return new ListConfirmationPanel<>(
                    String.format(STANDARD_SAVE_QUESTION, "the following"),
                    this.m_Items,
                    this.getLabelProvider(),
                    this.m_Footnote,
                    this.getForcedOptionSupplier());
        }

        private Function<E, String> getLabelProvider() {
            // Adapts Guava's toString function to the element type with a method reference; used
            // only when no label provider was set.
            Function<E, String> stringFunction = Functions.toStringFunction()::apply;
            return this.m_LabelProvider != null ? this.m_LabelProvider : stringFunction;
        }

        private Function<E, Boolean> getForcedOptionSupplier() {
            // Fallback returns null for every item, so no item is forced and all rows stay
            // togglable.
            return this.m_ForcedOptionSupplier != null ? this.m_ForcedOptionSupplier : new Function<E, Boolean>()
            {
                @Override
                public Boolean apply(@Nullable E input)
                {
                    return null;
                }}
            ;
        }

        private Window getParentWindow() {
            return DialogUtilities
                    .getWindowForComponent(this.m_ParentComponent);
        }

        private String getTitle() {
            // An explicit title wins; otherwise the product name is looked up through
            // ServiceLocator on each call.
            return this.m_Title != null ?
                    this.m_Title :
                    ServiceLocator.get(ProductIdentity.class).getProductName();
        }

    }

    /**
     * Entry point; see Builder for the non-empty requirement.
     */
    public static <E> Builder<E> builder(List<E> items) {
        return new Builder<>(items);
    }

    /**
     * Gets the set of checked items.
     *
     * @return the checked items, each of which is guaranteed to be a member
     * of the <code>List</code> used in the construction of this instance.
     */
    @SuppressWarnings("unchecked")
    public List<E> gatherResults()
    {
        // Reads the check state starting from the model root and keeps only leaf nodes, whose user
        // objects are the original items; non-leaf paths are skipped.
        DefaultMutableTreeNode root =
            (DefaultMutableTreeNode) m_Tree.getModel().getRoot();
        TreePath[] paths =
            m_CheckTreeManager.getSelectionModel().getDeepSelectedPaths(root);

        List<E> result = Lists.newArrayList();
        for (TreePath path : paths) {
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) path.getLastPathComponent();
            if (node.isLeaf()) {
                result.add((E) node.getUserObject());
            }
        }

        return result;
    }

    private ListConfirmationPanel(String instruction, List<E> items,
                                  Function<E, String> labelProvider,
                                  @Nullable String footnote,
                                  Function<E, Boolean> forcedOptionSupplier)
    {
        // Vertical gap of 3 between the tree area and the optional footnote below it.
        super(new BorderLayout(0, 3));

        Preconditions.checkNotNull(instruction);

        this.m_ForcedOptionSupplier = forcedOptionSupplier;

        // ImmutableList.copyOf rejects null elements with NullPointerException, so every item must
        // be non-null; the Vector hands the items to the tree as its rows.
        m_Tree = new PSETree(new Vector(ImmutableList.copyOf(items)));
        m_Tree.setShowsRootHandles(false);
        m_Tree.setCellRenderer(new Renderer<E>(labelProvider, forcedOptionSupplier));

        // Must exist before setAllChecked, which selects through it; the inner class reads this
        // panel's forced-option supplier.
        m_CheckTreeManager = new CustomCheckTreeManager(m_Tree);

        // Starts with every item not forced to FALSE already checked, so the default answer is to
        // act on all free items.
        this.setAllChecked();

        m_Tree.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // A panel for holding the tree
        JPanel main = new JPanel(new BorderLayout(0, 6));
        // The scroll pane's preferred size is clamped, so a long list scrolls instead of growing
        // the dialog.
        main.add(createSizeConstrainedScroll(m_Tree));

        // Select All button
        main.add(createSelectAllButtonRow(), BorderLayout.SOUTH);

        // Create the total border
        this.setBorder(BorderFactory
            .createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEmptyBorder(6, 0, 6, 0), BorderFactory
                .createTitledBorder(instruction)), BorderFactory
                .createEmptyBorder(6, 9, 6, 9)));

        // Lay it all out
        add(main, BorderLayout.CENTER);

        // Any non-null footnote, even an empty one, adds an HTML pane; its null background lets
        // the panel's own background show through.
        if (footnote != null) {
            JEditorPane note = new HTMLPaneBuilder().build();
            note.setText(footnote);
            note.setBackground(null);
            this.add(note, BorderLayout.SOUTH);
        }
    }

    /**
     * Inner class, so it reaches this panel's supplier. Clicks on a row whose item has a non-null
     * forced option are ignored, and pinned items keep the state that setAllChecked or
     * clearChecked gave them.
     */
    final class CustomCheckTreeManager extends CheckTreeManager
    {
        public CustomCheckTreeManager(JTree tree)
        {
            super(tree);
        }

        @Override
        protected void togglePath(TreePath path)
        {
            //don't toggle paths that are forced
            if (m_ForcedOptionSupplier.apply(getItemAt(path)) == null) {
                super.togglePath(path);
            }
        }
    }

    private JScrollPane createSizeConstrainedScroll(JComponent contained)
    {
        JScrollPane scroll = new JScrollPane(contained);

        // Width comes from the scroll pane's own preferred width and height from the tree's
        // preferred height, both plus the scroll pane's insets; e.g. a height of 90 with top and
        // bottom insets of 1 gives 92, before clamping to the size limits.
        Insets insets = scroll.getInsets();
        scroll.setPreferredSize(DialogUtilities.clamp(MINIMUM_SIZE,
            MAXIMUM_SIZE, new Dimension(scroll.getPreferredSize().width
                + insets.left
                + insets.right, contained.getPreferredSize().height
                + insets.top
                + insets.bottom)));

        return scroll;
    }

    @SuppressWarnings("serial")
    private JComponent createSelectAllButtonRow()
    {
        // The listener compares action commands against these exact strings, ampersand included.
        String[] buttonText = new String[] {"&Select all", "&Deselect all"};

        int initialIndex = -1;
        ActionListener buttonListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Only the first label checks everything; any other command, which means the
                // second button, clears.
                if (e.getActionCommand().equals(buttonText[0])) {
                    setAllChecked();
                } else {
                    clearChecked();
                }
            }
        };

        return DialogUtilities.createButtonArea(buttonText, initialIndex,
                                                buttonListener);
    }

    private void setAllChecked()
    {
        // Walks the visible rows and selects each path whose item is not mapped to Boolean.FALSE,
        // so TRUE and null items get checked. It only adds checks, so a FALSE item stays unchecked
        // only because nothing ever selected it.
        int count = m_Tree.getRowCount();
        for (int i = 0; i < count; ++i) {
            TreePath path = m_Tree.getPathForRow(i);
            if (Boolean.FALSE != m_ForcedOptionSupplier.apply(this.getItemAt(path))) {
                m_CheckTreeManager.selectPath(path);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private E getItemAt(TreePath path)
    {
        // Assumes the row's last path component is a DefaultMutableTreeNode holding an item.
        return (E) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    /**
     * This clears every check, except those of items forced to TRUE, which stay checked.
     */
    private void clearChecked() {
        // Clearing first and then re-selecting is what leaves TRUE-forced items checked and
        // everything else unchecked.
        m_CheckTreeManager.getSelectionModel().clearSelection();
        int count = m_Tree.getRowCount();
        for (int i = 0; i < count; ++i) {
            TreePath path = m_Tree.getPathForRow(i);
            // Uses equals rather than identity, so only a TRUE result re-checks; null and FALSE
            // items stay cleared.
            if (Boolean.TRUE.equals(m_ForcedOptionSupplier.apply(this.getItemAt(path)))) {
                m_CheckTreeManager.selectPath(path);
            }
        }
    }

    /**
     * Demonstration of the panel
     */
    public static void main(String[] args)
    {
        // Runs on the event dispatch thread. Three items of mixed type take the multi-item path
        // with toString labels, and the chosen list is echoed unless the dialog was cancelled.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                List<Object> items = Arrays.asList(
                    new Object[] {"Workspace", "Project 1", 12345L});
                List<Object> result =  ListConfirmationPanel
                    .builder(items)
                    .title("Quick Test")
                    .prompt();

                if (result != null) {
                    PSEOptionPane.showMessageDialog(null, result, "The selected items were...");
                }
            }
        });
    }
}
