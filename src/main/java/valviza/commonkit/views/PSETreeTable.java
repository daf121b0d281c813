package valviza.commonkit.views;

import com.valviza.swing.table.PSETable;
import com.valviza.swing.tree.PSETree;
import com.sun.swing.treetable.TreeTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A table that renders a tree in the column of class {@link TreeTableModel}.  Key presses on the table are passed
 * directly to the tree, and a dedicated cell renderer and editor host the tree.
 */
public class PSETreeTable extends PSETable {
    /**
     * One tree renders every row of the tree column; the table's selection model is the list side
     * of this tree's selection model.
     */
    protected TreeTableCellRenderer m_Tree;
    private PSETreeTableModel m_TreeTableModel;

    public PSETreeTable() {
        super();
    }

    public abstract class TreeTableCellRenderer extends PSETree implements TableCellRenderer {
        public TreeTableCellRenderer(TreeModel model) {
            super(model);
            setCellRenderer(new FocusAwareTreeCellRenderer(PSETreeTable.this));
        }

        public abstract void setGridVisible(boolean vis);

        public abstract boolean isShowingGrid();
    }

    /**
     * Called from the constructor before m_TreeTableModel is assigned, so an override must rely
     * only on its argument.
     */
    public TreeTableCellRenderer constructTreeTableCellRenderer(TreeTableModel data) {
        return new DefaultTreeTableCellRenderer(data);
    }

    public PSETreeTable(final PSETreeTableModel data) {
        super();
        // m_Tree must be set before init(), because the overridden setModel installs it as the
        // tree column's renderer.
        this.m_Tree = constructTreeTableCellRenderer(data);
        m_TreeTableModel = data;
        // Runs while m_Tree is set, so the tree's grid flag is switched off as well.
        setShowGrid(false);
        init();
    }

    public PSETreeTable(final PSETreeTableModel data, TreeTableCellRenderer tree) {
        super();
        m_Tree = tree;
        m_TreeTableModel = data;
        setShowGrid(false);
        init();
    }

    private void init() {
        setModel(new PSETreeTableModelAdapter(m_TreeTableModel, m_Tree));

        // Create a wrapper to align the table and tree selection models
        ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
        // The tree and the table share one selection: the wrapper's inherited list model becomes
        // the table's row selection, and changes to it are turned into tree paths.
        m_Tree.setSelectionModel(selectionWrapper);
        setSelectionModel(selectionWrapper.getListSelectionModel());

        // Class defaults cover tree columns added later; setModel also sets them per column.
        setDefaultRenderer(TreeTableModel.class, m_Tree);
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

        // Row selection is not painted semi-transparent
        setSemiTransparentSelection(false);

        // No intercell spacing
        setIntercellSpacing(new Dimension(0, 0));

        // Goes through the overridden setRowHeight, so the tree gets the same height.
        if (getRowHeight() < 1)
            setRowHeight(16);

        // Add a key listener in order to allow key presses to pass to the tree
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Test the key press, specifically for the anchor column
                int selectedCol = getAnchorColumn();

                // The anchor is -1 when nothing is selected; keys on other columns are left to the
                // table.
                if (selectedCol < 0 || getModel().getColumnClass(selectedCol) != TreeTableModel.class)
                    return;

                // Let the tree handle expand/collapse keys, then restore the lead column if the anchor column moved
                m_Tree.testForExpansionKeys(e);

                // Moves the lead back to the column that had the anchor before the tree handled
                // the key.
                if (selectedCol != getAnchorColumn())
                    getColumnModel().getSelectionModel().setLeadSelectionIndex(selectedCol);
            }
        });
    }

    /**
     * Resets the UI property to a value from the current look and feel.  This will update all cell renderers and
     * editors, along with scroll bars, headers, etc. Also, the tree should be updated
     */
    @Override
    public void updateUI() {
        // JTable's constructor calls updateUI before the subclass assigns m_Tree, hence the null
        // check.
        super.updateUI();
        if (m_Tree != null)
            m_Tree.updateUI();
        // Takes the table's colours and font from the tree keys so the whole table looks like the
        // tree.
        LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
    }

    @Override
    public void setModel(final TableModel dataModel) {
        // JTable's constructor also calls this, while m_Tree is still null.
        super.setModel(dataModel);

        // Set the tree property for all columns that need it
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            // Set the custom renderer/editor for that column
            if (getModel().getColumnClass(i) == TreeTableModel.class) {
                // A null renderer or editor makes JTable fall back to the default for the column
                // class.
                getColumnModel().getColumn(i).setCellRenderer(m_Tree);
                getColumnModel().getColumn(i).setCellEditor(new TreeTableCellEditor());
            }
            else {
                // Set to default
                getColumnModel().getColumn(i).setCellRenderer(null);
                getColumnModel().getColumn(i).setCellEditor(null);
            }
        }
    }

    public void setTreeTableModel(final PSETreeTableModel dataModel) {
        // A new tree copies the table's horizontal line setting as its grid flag; an existing tree
        // only swaps its model.
        if (m_Tree == null)
            m_Tree = new DefaultTreeTableCellRenderer(dataModel, getShowHorizontalLines());
        else
            m_Tree.setModel(dataModel);

        // Initialise
        m_TreeTableModel = dataModel;

        // Rebuilds the model adapter and the shared selection models around the new tree model.
        init();
    }

    /**
     * Returns -1 while the tree column is being edited, so the table keeps painting that cell with
     * the renderer rather than treating it as edited.
     */
    @Override
    public int getEditingRow() {
        // If a TreeTableCellEditor is in place, then the current cell/row can't be edited
        return editingColumn < 0 || getColumnClass(editingColumn) == TreeTableModel.class ? -1 : editingRow;
    }

    /**
     * This and the tree's setRowHeight call each other. The inequality checks end it after one
     * round trip: table set to 20, tree at 16 is set to 20, table already 20, stop.
     */
    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        if (m_Tree != null && m_Tree.getRowHeight() != rowHeight)
            m_Tree.setRowHeight(getRowHeight());
    }

    public PSETree getTree() {
        return m_Tree;
    }

    public TreeTableModel getTreeTableModel() {
        return m_TreeTableModel;
    }

    /**
     * If <code>truth</code> is <code>true</code>, the left/right expand/collapse keys are passed onto the tree for
     * processing.
     *
     * @param truth <code>true</code> to enable key processing
     */
    public void acceptExpandCollapseKeys(boolean truth) {
        m_Tree.acceptExpandCollapseKeys(truth);
    }

    public boolean isAcceptingExpandCollapseKeys() {
        return m_Tree.isAcceptingExpandCollapseKeys();
    }

    /**
     * Turns on the expand all keys * (asterisk) functionality to turn on / off.
     *
     * @param truth <code>true</code> to turn on functionality
     */

    public void acceptExpandAllKey(boolean truth) {
        m_Tree.acceptExpandAllKey(truth);
    }

    /**
     * Is the expand all key functionality on ?
     *
     * @return <code>true</code> if * expand works
     */
    public boolean isAcceptingExpandAllKey() {
        return m_Tree.isAcceptingExpandAllKey();
    }

    /**
     * Default implementation.  When rendering a cell such that its constituent components do not appear well grouped,
     * it can be useful to use one hosting component to display the entire group
     */
    public class DefaultTreeTableCellRenderer extends TreeTableCellRenderer {
        //Default for rendering grid
        private boolean m_ShowingGrid = false;

        /**
         * See {@link JTree#JTree(javax.swing.tree.TreeModel)}
         *
         * @param data tree model
         */
        public DefaultTreeTableCellRenderer(TreeModel data) {
            super(data);
        }

        /**
         * See {@link JTree#JTree(javax.swing.tree.TreeModel)}
         *
         * @param data     tree model
         * @param showGrid <code>true</code> if the grid is to be rendered
         */
        public DefaultTreeTableCellRenderer(final TreeModel data, boolean showGrid) {
            super(data);
            m_ShowingGrid = showGrid;
        }

        public void setGridVisible(boolean vis) {
            m_ShowingGrid = vis;
        }

        public boolean isShowingGrid() {
            return m_ShowingGrid;
        }

        /**
         * Looks for any {@link javax.swing.tree.DefaultTreeCellRenderer} allocated for this tree and assigns the
         * selection colours from the new UI
         */
        @Override
        public void updateUI() {
            super.updateUI();

            // Now find the cell renderer being used for the tree and update the UI in it as well
            TreeCellRenderer tcr = getCellRenderer();

            if (tcr instanceof DefaultTreeCellRenderer) {
                DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tcr;

                // Selected nodes use the table's selection colours, so the tree column matches the
                // other selected cells.
                dtcr.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
                dtcr.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
            }
        }

        /**
         * Because cell spacing for PSETable is set to 0x0, the height for each row needs to synchronised in order to
         * render the indentations properly
         *
         * @see JTree#setRowHeight(int)
         */
        @Override
        public void setRowHeight(int rowHeight) {
            // Heights of 0 or less are ignored: JTable rejects them, and the two heights must stay
            // equal for the indentation to line up.
            if (rowHeight > 0) {
                super.setRowHeight(rowHeight);
                if (PSETreeTable.this.getRowHeight() != rowHeight)
                    PSETreeTable.this.setRowHeight(getRowHeight());
            }
        }

        /**
         * The tree always starts at the top of the table and spans the whole table height
         */
        @Override
        public void setBounds(int x, int y, int w, int h) {
            // The tree is laid out over the full table height, so every row has a node position;
            // paint shifts to the wanted row.
            super.setBounds(x, 0, w, PSETreeTable.this.getHeight());
        }

        /**
         * Overridden in order to shift the painting to the row being rendered.
         *
         * @param g the graphics context to be translated to the visible row before the tree is painted
         */
        @Override
        public void paint(Graphics g) {
            // visibleRow 3 with row height 16 translates by -48, so the fourth node lands at the
            // top of the cell.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        /**
         * Colours the renderer according to the selection and focus of the table and sets the visibleRow variable
         * used when painting
         */
        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
            if (isSelected) {
                if (table.isFocusOwner()) {
                    setForeground(table.getSelectionForeground());
                    setBackground(table.getSelectionBackground());
                }
                else {
                    setForeground(UNFOCUSED_SELECTED_FOREGROUND);
                    setBackground(UNFOCUSED_SELECTED_BACKGROUND);
                }
            }
            else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            // Allow call to paint(Graphics) to position properly
            visibleRow = row;
            return this;
        }

        /**
         * Overridden so that the tree draws the grid vertically and horizontally based on the table
         * <p/>
         * see
         * {@linkplain javax.swing.JTree#paintComponent(java.awt.Graphics)}
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            if (m_ShowingGrid) {
                // Render the grid
                g.setColor(getGridColor());
                // Lines sit at row * height - 1, for example y 15 and 31 for a height of 16, the
                // last pixel of each row.
                final int rHeight = PSETreeTable.this.getRowHeight();

                // One horizontal line at the bottom of each table row
                for (int row = 1; row <= PSETreeTable.this.getRowCount(); row++)
                    g.drawLine(0, row * rHeight - 1, getWidth(), row * rHeight - 1);

                // Just to the right of the tree panel
                g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
            }
        }

        /**
         * Table row currently being rendered
         */
        protected int visibleRow;
    }

    /**
     * Never really edits. It forwards mouse presses to the tree so the handles expand and
     * collapse, and reports nothing editable.
     */
    public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        /**
         * No need to return a value since the tree is already aware of the selected node
         *
         * @return <code>null</code>
         */
        public Object getCellEditorValue() {
            return null;
        }

        /**
         * The cell is never selected through this editor
         *
         * @return <code>false</code>
         */
        public boolean shouldSelectCell(EventObject anEvent) {
            return false;
        }

        public boolean stopCellEditing() {
            return true;
        }

        public void cancelCellEditing() {
        }

        /**
         * If the event is a mouse event without a modifier (shift/ctrl) down, it is passed on to the tree so that the
         * node can be expanded/collapsed
         *
         * @param e event
         * @return <code>false</code> all the time
         */
        public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent) {
                MouseEvent me;

                // Scans from the last column down; only the first tree column found gets the
                // event.
                for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
                    if (getColumnClass(counter) == TreeTableModel.class) {

                        me = (MouseEvent) e;

                        // If a multiple selection is being made, skip the editing and delegate everything to the table.
                        if (me.isShiftDown() || me.isControlDown())
                            return false;

                        // Translate the event into the tree's coordinates
                        MouseEvent newME = new MouseEvent(m_Tree, me.getID(), me.getWhen(),
                                me.getModifiers(),
                                me.getX() - getCellRect(0, counter, true).x,
                                me.getY(), me.getClickCount(),
                                me.isPopupTrigger());

                        m_Tree.dispatchEvent(newME);
                        break;
                    }
                }
            }
            return false;
        }

        public void scrollRectToVisible(Rectangle aRect) {
            PSETreeTable.this.scrollRectToVisible(aRect);
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int r, int c) {
            return m_Tree;
        }
    }

    /**
     * Keeps the tree selection in sync with the table's list selection
     */
    class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {
        /**
         * Set to true while the selection models are being synchronised
         */
        protected boolean updatingListSelectionModel;

        public ListToTreeSelectionModelWrapper() {
            super();
            // This is the same list model that init() installs as the table's selection model.
            getListSelectionModel().addListSelectionListener
                    (createListSelectionListener());
        }

        /**
         * Returns the list selection model. ListToTreeSelectionModelWrapper listens for changes to this model and
         * updates the selected paths accordingly.
         */
        ListSelectionModel getListSelectionModel() {
            return listSelectionModel;
        }

        /**
         * This is overriden to set <code>updatingListSelectionModel</code> and message super. This is the only place
         * DefaultTreeSelectionModel alters the ListSelectionModel.
         */
        @Override
        public void resetRowSelection() {
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;
                try {
                    super.resetRowSelection();
                } finally {
                    updatingListSelectionModel = false;
                }
            }
            // Notice how we don't message super if
            // updatingListSelectionModel is true. If
            // updatingListSelectionModel is true, it implies the
            // ListSelectionModel has already been updated and the
            // paths are the only thing that needs to be updated.
        }

        /**
         * Creates and returns an instance of ListSelectionHandler.
         */
        protected ListSelectionListener createListSelectionListener() {
            return new ListSelectionHandler();
        }

        /**
         * If <code>updatingListSelectionModel</code> is false, this will reset the selected paths from the selected
         * rows in the list selection model.
         */
        protected void updateSelectedPathsFromSelectedRows() {
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;
                try {
                    // Both are -1 when nothing is selected; then the paths are only cleared.
                    int min = listSelectionModel.getMinSelectionIndex();
                    int max = listSelectionModel.getMaxSelectionIndex();

                    clearSelection();
                    if (min != -1 && max != -1) {
                        for (int counter = min; counter <= max; counter++) {
                            if (listSelectionModel.isSelectedIndex(counter)) {
                                // Rows with no tree path are skipped.
                                TreePath selPath = m_Tree.getPathForRow(counter);

                                if (selPath != null) {
                                    addSelectionPath(selPath);
                                }
                            }
                        }
                    }
                } finally {
                    updatingListSelectionModel = false;
                }
            }
        }

        /**
         * Class responsible for calling updateSelectedPathsFromSelectedRows when the selection of the list changes.
         */
        class ListSelectionHandler implements ListSelectionListener {
            public void valueChanged(ListSelectionEvent e) {
                updateSelectedPathsFromSelectedRows();
            }
        }
    }

    /**
     * On top of {@link PSETable#setShowGrid(boolean)} this propagates the grid visibility to the tree so that it
     * renders the grid lines matching the table rows
     * <p/>
     *
     * @param showGrid <code>true</code> to show the grid
     */
    @Override
    public void setShowGrid(boolean showGrid) {
        super.setShowGrid(showGrid);

        // m_Tree may still be null here when no tree has been assigned yet.
        if (m_Tree != null)
            m_Tree.setGridVisible(showGrid);
    }

    /**
     * Enables or disables both the tree and the table
     *
     * @param enabled <code>true</code> to enable
     * @see Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The tree is enabled or disabled together with the table.
        if (m_Tree != null)
            m_Tree.setEnabled(enabled);
        super.setEnabled(enabled);
    }
}
