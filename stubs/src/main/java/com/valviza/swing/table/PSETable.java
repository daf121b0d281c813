/* Stand-in for the unserved library class com.valviza.swing.table.PSETable:
 * the application's JTable, with copy/cut/paste/delete/duplicate actions, read-only and blank
 * cell display, unfocused selection colours and row/column sizing helpers. */
package com.valviza.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.NewTableCell;
import valviza.util.gui.PSETableUtils;
import valviza.util.gui.TableSorter;
import valviza.util.gui.TableUtilities;

/**
 * The application's table.
 * <ul>
 * <li>Edit actions (copy, cut, paste, delete rows, delete columns, duplicate rows) are switched on
 * per table with the enable...Action methods: they get their key binding on the table and, while
 * the table has the focus, are bound into the ActionRegister under their resource keys (so the
 * Edit menu and the shared popup menus act on it). Deleting and duplicating go through the
 * model's {@link PSETableUtils} interfaces, on model row/column indices.</li>
 * <li>{@link #setEditable(boolean)} switches all user editing off or on (also through a model that
 * is a {@link PSETableUtils.EditController}).</li>
 * <li>Cells that cannot be edited can be shown greyed ({@link #setReadOnlyCellDisplay(int)}), and
 * blank editable cells highlighted ({@link #setBlankCellHighlighting(boolean)}).</li>
 * <li>Selected cells are drawn in grey while the table does not have the focus.</li>
 * <li>In a column whose class says no more than Object, a cell's default renderer and editor are
 * picked by the class of its value (a check box for Boolean); number cells are edited as text
 * that is turned back into the value's class. Numbers keep the column's renderer.</li>
 * </ul>
 */
public class PSETable extends JTable
{
    private static final long serialVersionUID = 1L;

    /** Background of selected cells while the table does not have the focus. */
    public static final Color UNFOCUSED_SELECTED_BACKGROUND = new Color(212, 212, 212);

    /** Foreground of selected cells while the table does not have the focus. */
    public static final Color UNFOCUSED_SELECTED_FOREGROUND = Color.BLACK;

    /** {@link #setReadOnlyCellDisplay(int)}: read-only cells look like the others. */
    public static final int READ_ONLY_DISPLAY_NORMAL = 0;

    /** {@link #setReadOnlyCellDisplay(int)}: read-only cells have grey text. */
    public static final int READ_ONLY_DISPLAY_GREY_TEXT = 1;

    /** {@link #setReadOnlyCellDisplay(int)}: read-only cells have a grey background. */
    public static final int READ_ONLY_DISPLAY_GREY_BACKGROUND = 2;

    private static final Color READ_ONLY_BACKGROUND = new Color(236, 236, 236);
    private static final Color BLANK_CELL_BACKGROUND = new Color(255, 255, 204);

    /** Space added on each side of the widest content when columns are resized. */
    private static final int COLUMN_MARGIN = 4;

    private boolean m_Editable = true;
    private int m_ReadOnlyCellDisplay = READ_ONLY_DISPLAY_NORMAL;
    private boolean m_BlankCellHighlighting = false;
    private boolean m_SemiTransparentSelection = true;
    private boolean m_FitEnclosingView = false;
    private int m_MinimumRowsToShow = 0;
    private int m_PreferredRowsToShow = 0;
    private boolean m_ColumnResizing = false;
    private int m_FixedStructureColumns = -1;
    private java.util.Set<java.awt.AWTKeyStroke> m_TableForwardKeys;
    private java.util.Set<java.awt.AWTKeyStroke> m_TableBackwardKeys;

    private SimpleTableCopyAction m_CopyAction;
    private CutAction m_CutAction;
    private SimpleTablePasteAction m_PasteAction;
    private SimpleTableDeleteAction m_DeleteAction;
    private SimpleTableDeleteColumnAction m_DeleteColumnAction;
    private DuplicateAction m_DuplicateAction;

    /** The actions switched on for this table, bound into the ActionRegister on focus. */
    private final List<Action> m_EnabledActions = new ArrayList<Action>();

    private final TableModelListener m_ResizeListener = new TableModelListener()
    {
        public void tableChanged(TableModelEvent e)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (m_FixedStructureColumns >= 0)
                        applyStructureResizing();
                    if (m_ColumnResizing)
                        resizeColumns();
                    updateViewportSize();
                }
            });
        }
    };

    public PSETable()
    {
        super();
        init();
    }

    public PSETable(TableModel model)
    {
        super(model);
        init();
    }

    public PSETable(int rows, int columns)
    {
        super(rows, columns);
        init();
    }

    private void init()
    {
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        getModel().addTableModelListener(m_ResizeListener);
        addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                registerEnabledActions();
                repaint();
            }

            public void focusLost(FocusEvent e)
            {
                repaint();
            }
        });
        getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting())
                    updateActionsEnabled();
            }
        });
    }

    // ------------------------------------------------------------------
    // Models

    @Override
    public void setModel(TableModel model)
    {
        if (getModel() != null)
            getModel().removeTableModelListener(m_ResizeListener);
        super.setModel(model);
        // m_ResizeListener is null while JTable's constructor runs
        if (m_ResizeListener != null)
            model.addTableModelListener(m_ResizeListener);
    }

    /**
     * @return the model under any TableSorter wrapping it
     */
    public TableModel getDataModel()
    {
        TableModel model = getModel();
        while (model instanceof TableSorter && ((TableSorter) model).getModel() != null)
            model = ((TableSorter) model).getModel();
        return model;
    }

    /**
     * Converts view rows to model rows of the data model, sorted and without the rows the model
     * asks to be ignored.
     */
    int[] toDataModelRows(int[] viewRows)
    {
        List<Integer> rows = new ArrayList<Integer>();
        TableModel data = getDataModel();
        for (int viewRow : viewRows)
        {
            int row = convertRowToDataModel(viewRow);
            if (row >= 0 && row < data.getRowCount() && !isIgnoredRow(data, row))
                rows.add(row);
        }
        Collections.sort(rows);
        int[] result = new int[rows.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = rows.get(i);
        return result;
    }

    int convertRowToDataModel(int viewRow)
    {
        int row = convertRowIndexToModel(viewRow);
        TableModel model = getModel();
        while (model instanceof TableSorter)
        {
            row = ((TableSorter) model).convertRowIndexToModel(row);
            model = ((TableSorter) model).getModel();
        }
        return row;
    }

    private static boolean isIgnoredRow(TableModel model, int row)
    {
        if (!(model instanceof PSETableUtils.RowsIgnorer))
            return false;
        PSETableUtils.RowsIgnorer ignorer = (PSETableUtils.RowsIgnorer) model;
        int count = model.getRowCount();
        if (ignorer.getIgnoreLastModelRow() && row == count - 1)
            return true;
        if (ignorer.getRowsToExclude() > 0 && row >= count - ignorer.getRowsToExclude())
            return true;
        int[] ignored = ignorer.getIgnoreModelRows();
        if (ignored != null)
        {
            for (int r : ignored)
            {
                if (r == row)
                    return true;
            }
        }
        return false;
    }

    static boolean isIgnoredColumn(TableModel model, int column)
    {
        if (!(model instanceof PSETableUtils.ColumnsIgnorer))
            return false;
        PSETableUtils.ColumnsIgnorer ignorer = (PSETableUtils.ColumnsIgnorer) model;
        if (ignorer.getIgnoreLastModelColumn() && column == model.getColumnCount() - 1)
            return true;
        int[] ignored = ignorer.getIgnoreModelColumns();
        if (ignored != null)
        {
            for (int c : ignored)
            {
                if (c == column)
                    return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Editing

    /**
     * Switches all user editing of this table on or off.
     */
    public void setEditable(boolean editable)
    {
        if (!editable && isEditing())
            getCellEditor().cancelCellEditing();
        m_Editable = editable;
        TableModel data = getDataModel();
        if (data instanceof PSETableUtils.EditController)
            ((PSETableUtils.EditController) data).setEditAllowed(editable);
        updateActionsEnabled();
        repaint();
    }

    public boolean isEditable()
    {
        if (!m_Editable)
            return false;
        TableModel data = getDataModel();
        return !(data instanceof PSETableUtils.EditController) || ((PSETableUtils.EditController) data).isEditAllowed();
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return isEditable() && super.isCellEditable(row, column);
    }

    /**
     * Stops (or, if that fails and <code>cancelOnFailure</code> is set, cancels) any edit in
     * progress in <code>table</code>.
     *
     * @return true if no edit is left in progress
     */
    public static boolean commitCellEditing(JTable table, boolean cancelOnFailure)
    {
        if (table == null || !table.isEditing())
            return true;
        if (table.getCellEditor().stopCellEditing())
            return true;
        if (cancelOnFailure)
        {
            table.getCellEditor().cancelCellEditing();
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Rendering

    /**
     * @param display one of the READ_ONLY_DISPLAY_ constants
     */
    public void setReadOnlyCellDisplay(int display)
    {
        m_ReadOnlyCellDisplay = display;
        repaint();
    }

    /**
     * @param highlight true to give blank editable cells a pale yellow background
     */
    public void setBlankCellHighlighting(boolean highlight)
    {
        m_BlankCellHighlighting = highlight;
        repaint();
    }

    /**
     * @param semi true to let selected cells keep a tint of their own background (e.g. the
     *             read-only or blank-cell colour), false for plain selection colours
     */
    public void setSemiTransparentSelection(boolean semi)
    {
        m_SemiTransparentSelection = semi;
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component c = super.prepareRenderer(renderer, row, column);
        boolean selected = isCellSelected(row, column);
        boolean editable = isCellEditable(row, column);

        Color background = null;
        if (!editable && m_ReadOnlyCellDisplay == READ_ONLY_DISPLAY_GREY_BACKGROUND)
            background = READ_ONLY_BACKGROUND;
        else if (editable && m_BlankCellHighlighting && isBlank(getValueAt(row, column)))
            background = BLANK_CELL_BACKGROUND;

        if (selected)
        {
            boolean focused = isFocusOwner() || isEditing();
            Color selBackground = focused ? getSelectionBackground() : UNFOCUSED_SELECTED_BACKGROUND;
            Color selForeground = focused ? getSelectionForeground() : UNFOCUSED_SELECTED_FOREGROUND;
            if (m_SemiTransparentSelection && background != null)
                selBackground = blend(selBackground, background);
            c.setBackground(selBackground);
            c.setForeground(selForeground);
        }
        else
        {
            if (background != null)
                c.setBackground(background);
            if (!editable && m_ReadOnlyCellDisplay == READ_ONLY_DISPLAY_GREY_TEXT)
                c.setForeground(Color.GRAY);
        }
        return c;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        Class<?> valueClass = getValueClass(row, column);
        if (valueClass != null && !Number.class.isAssignableFrom(valueClass)
                && getColumnModel().getColumn(column).getCellRenderer() == null)
            return getDefaultRenderer(valueClass);
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {
        Class<?> valueClass = getValueClass(row, column);
        if (valueClass != null && getColumnModel().getColumn(column).getCellEditor() == null)
            return Number.class.isAssignableFrom(valueClass) ? new NumberEditor(valueClass)
                    : getDefaultEditor(valueClass);
        return super.getCellEditor(row, column);
    }

    /**
     * @return the class of the cell's value where the column's class is Object, else null
     */
    private Class<?> getValueClass(int row, int column)
    {
        if (getColumnClass(column) != Object.class)
            return null;
        Object value = getValueAt(row, column);
        return value == null ? null : value.getClass();
    }

    /**
     * Edits a number as text and gives back a value of the number's class (built from the text
     * by the class's String constructor); text that does not make one keeps the editor open.
     */
    private static class NumberEditor extends DefaultCellEditor
    {
        private static final long serialVersionUID = 1L;

        private final Class<?> m_Class;
        private Object m_Value;

        NumberEditor(Class<?> numberClass)
        {
            super(new JTextField());
            m_Class = numberClass;
            ((JTextField) getComponent()).setHorizontalAlignment(JTextField.RIGHT);
        }

        @Override
        public boolean stopCellEditing()
        {
            try
            {
                m_Value = m_Class.getConstructor(String.class).newInstance(super.getCellEditorValue().toString().trim());
            }
            catch (Exception e)
            {
                ((JComponent) getComponent()).setBorder(new LineBorder(Color.RED));
                return false;
            }
            return super.stopCellEditing();
        }

        @Override
        public Object getCellEditorValue()
        {
            return m_Value;
        }
    }

    private static boolean isBlank(Object value)
    {
        return value == null || value.toString().trim().length() == 0;
    }

    private static Color blend(Color a, Color b)
    {
        return new Color((a.getRed() + b.getRed()) / 2, (a.getGreen() + b.getGreen()) / 2,
                (a.getBlue() + b.getBlue()) / 2);
    }

    /**
     * A renderer drawing cells like the table header.
     */
    public static TableCellRenderer createHeaderLikeRenderer(boolean bold, Color foreground, Color background,
            Font font, Border border)
    {
        return createHeaderLikeRenderer(bold, foreground, background, font, border, false);
    }

    /**
     * A renderer drawing cells like the table header: header font (bold if asked), the given
     * colours (header colours if null) and the header cell border (or <code>border</code>).
     *
     * @param highlightSelection true to draw the cells of selected rows in the selection colours
     */
    public static TableCellRenderer createHeaderLikeRenderer(final boolean bold, final Color foreground,
            final Color background, final Font font, final Border border, final boolean highlightSelection)
    {
        return new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column)
            {
                super.getTableCellRendererComponent(table, value, false, false, row, column);
                Font f = font != null ? font : UIManager.getFont("TableHeader.font");
                if (f == null)
                    f = table.getFont();
                setFont(bold ? f.deriveFont(Font.BOLD) : f);
                Color fg = foreground != null ? foreground : UIManager.getColor("TableHeader.foreground");
                Color bg = background != null ? background : UIManager.getColor("TableHeader.background");
                if (highlightSelection && table.isRowSelected(row))
                {
                    fg = table.getSelectionForeground();
                    bg = table.getSelectionBackground();
                }
                setForeground(fg);
                setBackground(bg);
                Border b = border != null ? border : UIManager.getBorder("TableHeader.cellBorder");
                setBorder(b);
                return this;
            }
        };
    }

    /**
     * A renderer showing the "new row/column" placeholder cell ({@link NewTableCell}) as grey
     * italic <code>text</code> with the given tooltip; other values are rendered as usual.
     */
    public static DefaultTableCellRenderer createNewCellRenderer(final String text, final String tooltip)
    {
        return new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column)
            {
                boolean isNew = value instanceof NewTableCell;
                super.getTableCellRendererComponent(table, isNew ? text : value, isSelected, hasFocus, row, column);
                if (isNew)
                {
                    setFont(table.getFont().deriveFont(Font.ITALIC));
                    if (!isSelected)
                        setForeground(Color.GRAY);
                    setToolTipText(tooltip);
                }
                else
                {
                    setFont(table.getFont());
                    setToolTipText(null);
                }
                return this;
            }
        };
    }

    // ------------------------------------------------------------------
    // Selection

    /**
     * @return the row of the selection anchor, or -1
     */
    public int getAnchorRow()
    {
        return getSelectionModel().getAnchorSelectionIndex();
    }

    /**
     * @return the column of the selection anchor, or -1
     */
    public int getAnchorColumn()
    {
        return getColumnModel().getSelectionModel().getAnchorSelectionIndex();
    }

    /**
     * Clears the selection and forgets the anchor and lead cells.
     */
    public void clearSelectionAndLeadAnchor()
    {
        clearSelection();
        ListSelectionModel rows = getSelectionModel();
        ListSelectionModel columns = getColumnModel().getSelectionModel();
        rows.setAnchorSelectionIndex(-1);
        rows.setLeadSelectionIndex(-1);
        columns.setAnchorSelectionIndex(-1);
        columns.setLeadSelectionIndex(-1);
    }

    /**
     * Selects the given view rows (all columns) and scrolls the first into view.
     */
    public void setSelectionRows(int[] rows)
    {
        setSelectionRows(this, rows);
    }

    /**
     * Selects the given view rows of <code>table</code> and scrolls the first into view.
     */
    public static void setSelectionRows(JTable table, int[] rows)
    {
        ListSelectionModel model = table.getSelectionModel();
        model.setValueIsAdjusting(true);
        try
        {
            model.clearSelection();
            int first = -1;
            if (rows != null)
            {
                for (int row : rows)
                {
                    if (row >= 0 && row < table.getRowCount())
                    {
                        model.addSelectionInterval(row, row);
                        if (first < 0)
                            first = row;
                    }
                }
            }
            if (table.getColumnCount() > 0 && first >= 0)
            {
                table.getColumnModel().getSelectionModel().setSelectionInterval(0, table.getColumnCount() - 1);
                table.scrollRectToVisible(table.getCellRect(first, 0, true));
            }
        }
        finally
        {
            model.setValueIsAdjusting(false);
        }
    }

    /**
     * @param list true to let Tab and Shift-Tab move the focus out of the table, as in a list,
     *             instead of moving between cells
     */
    public void useListFocusKeys(boolean list)
    {
        if (m_TableForwardKeys == null)
        {
            m_TableForwardKeys = getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            m_TableBackwardKeys = getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        }
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, list ? null : m_TableForwardKeys);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, list ? null : m_TableBackwardKeys);
    }

    // ------------------------------------------------------------------
    // Sizing

    /**
     * Sizes every column to fit its header and cells.
     *
     * @return the total width of the columns
     */
    public int resizeColumns()
    {
        return resizeColumns(true);
    }

    /**
     * Sizes the columns to fit their header and cells.
     *
     * @param allowShrink false to only ever widen columns (keeping widths set by the caller as
     *                    a minimum)
     * @return the total width of the columns
     */
    public int resizeColumns(boolean allowShrink)
    {
        int total = 0;
        for (int column = 0; column < getColumnCount(); column++)
        {
            TableColumn tableColumn = getColumnModel().getColumn(column);
            int width = 0;
            TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
            if (headerRenderer == null && getTableHeader() != null)
                headerRenderer = getTableHeader().getDefaultRenderer();
            if (headerRenderer != null)
            {
                Component comp = headerRenderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(),
                        false, false, -1, column);
                width = comp.getPreferredSize().width;
            }
            for (int row = 0; row < getRowCount(); row++)
            {
                Component comp = prepareRenderer(getCellRenderer(row, column), row, column);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            width += 2 * COLUMN_MARGIN + getIntercellSpacing().width;
            if (!allowShrink)
                width = Math.max(width, tableColumn.getPreferredWidth());
            width = Math.max(width, tableColumn.getMinWidth());
            width = Math.min(width, tableColumn.getMaxWidth());
            tableColumn.setPreferredWidth(width);
            total += width;
        }
        revalidate();
        return total;
    }

    /**
     * Resizes the columns to fit their content whenever the model changes, and once now.
     */
    public void initColumnResizing()
    {
        m_ColumnResizing = true;
        resizeColumns();
    }

    /**
     * Lets the columns fill the enclosing view when they are narrower than it, and makes the
     * table scroll sideways when they are wider.
     */
    public void resizeToFitEnclosingView()
    {
        m_FitEnclosingView = true;
        setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        revalidate();
    }

    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        if (m_FitEnclosingView)
        {
            Container parent = getParent();
            return parent instanceof JViewport && getPreferredSize().width < parent.getWidth();
        }
        return super.getScrollableTracksViewportWidth();
    }

    /**
     * Keeps automatic column resizing on while the table has at most <code>fixedColumns</code>
     * columns, and off (scrolling sideways instead) when it has more; re-applied whenever the
     * model changes.
     */
    public void initStructureResizing(int fixedColumns, JScrollPane scrollPane)
    {
        m_FixedStructureColumns = fixedColumns;
        applyStructureResizing();
    }

    private void applyStructureResizing()
    {
        setAutoResizeMode(getColumnCount() > m_FixedStructureColumns ? AUTO_RESIZE_OFF
                : AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        if (getColumnCount() > m_FixedStructureColumns)
            resizeColumns(false);
    }

    /**
     * Makes the table shown in <code>scrollPane</code> fill its width when its columns are
     * narrower, and scroll sideways when they are wider, following the scroll pane's resizes and
     * changes of the table shown.
     */
    public static void initTableColumnResizing(final JScrollPane scrollPane)
    {
        final Runnable update = new Runnable()
        {
            public void run()
            {
                Component view = scrollPane.getViewport().getView();
                if (view instanceof JTable)
                {
                    JTable table = (JTable) view;
                    int columnsWidth = 0;
                    for (int i = 0; i < table.getColumnCount(); i++)
                        columnsWidth += table.getColumnModel().getColumn(i).getPreferredWidth();
                    int mode = columnsWidth < scrollPane.getViewport().getWidth() ? AUTO_RESIZE_SUBSEQUENT_COLUMNS
                            : AUTO_RESIZE_OFF;
                    if (table.getAutoResizeMode() != mode)
                        table.setAutoResizeMode(mode);
                }
            }
        };
        scrollPane.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                update.run();
            }
        });
        scrollPane.getViewport().addContainerListener(new java.awt.event.ContainerAdapter()
        {
            @Override
            public void componentAdded(java.awt.event.ContainerEvent e)
            {
                update.run();
            }
        });
        update.run();
    }

    /**
     * Makes the view at least <code>rows</code> rows high (more if the table has more rows).
     */
    public void setMinimumRowsToShow(int rows)
    {
        m_MinimumRowsToShow = rows;
        updateViewportSize();
    }

    /**
     * Makes the view <code>rows</code> rows high.
     */
    public void setPreferredRowsToShow(int rows)
    {
        m_PreferredRowsToShow = rows;
        updateViewportSize();
    }

    private void updateViewportSize()
    {
        int rows;
        if (m_PreferredRowsToShow > 0)
            rows = m_PreferredRowsToShow;
        else if (m_MinimumRowsToShow > 0)
            rows = Math.max(m_MinimumRowsToShow, getRowCount());
        else
            return;
        Dimension size = getPreferredScrollableViewportSize();
        setPreferredScrollableViewportSize(new Dimension(size.width, getTableHeight(rows)));
        revalidate();
    }

    /**
     * Sizes <code>scrollPane</code> to show at least <code>minRows</code> and at most
     * <code>maxRows</code> rows of the table it shows.
     */
    public static void setMinimumRowsToShow(JScrollPane scrollPane, int minRows, int maxRows)
    {
        Component view = scrollPane.getViewport().getView();
        if (!(view instanceof JTable))
            return;
        JTable table = (JTable) view;
        int header = table.getTableHeader() == null ? 0 : table.getTableHeader().getPreferredSize().height;
        java.awt.Insets in = scrollPane.getInsets();
        int extra = header + in.top + in.bottom;
        int rows = Math.max(minRows, Math.min(maxRows, table.getRowCount()));
        Dimension min = scrollPane.getMinimumSize();
        scrollPane.setMinimumSize(new Dimension(min.width, minRows * table.getRowHeight() + extra));
        Dimension pref = scrollPane.getPreferredSize();
        scrollPane.setPreferredSize(new Dimension(pref.width, rows * table.getRowHeight() + extra));
        scrollPane.revalidate();
    }

    /**
     * @return the height in pixels of <code>rows</code> rows
     */
    public int getTableHeight(int rows)
    {
        return rows * getRowHeight();
    }

    // ------------------------------------------------------------------
    // Actions

    public void enableCopyAction()
    {
        enableAction(getCopyActionInstance(), KeyStroke.getKeyStroke("ctrl C"));
    }

    public void enableCutAction()
    {
        if (m_CutAction == null)
            m_CutAction = new CutAction(this);
        enableAction(m_CutAction, KeyStroke.getKeyStroke("ctrl X"));
    }

    public void enablePasteAction()
    {
        enableAction(getPasteAction(), KeyStroke.getKeyStroke("ctrl V"));
    }

    public void enableDeleteAction()
    {
        enableAction(getDeleteAction(), KeyStroke.getKeyStroke("DELETE"));
    }

    public void enableDeleteColumnAction()
    {
        enableAction(getDeleteColumnAction(), null);
    }

    public void enableDuplicateAction()
    {
        enableAction(getDuplicateAction(), null);
    }

    private SimpleTableCopyAction getCopyActionInstance()
    {
        if (m_CopyAction == null)
            m_CopyAction = new SimpleTableCopyAction(this);
        return m_CopyAction;
    }

    public SimpleTablePasteAction getPasteAction()
    {
        if (m_PasteAction == null)
            m_PasteAction = new SimpleTablePasteAction(this);
        return m_PasteAction;
    }

    public SimpleTableDeleteAction getDeleteAction()
    {
        if (m_DeleteAction == null)
            m_DeleteAction = new SimpleTableDeleteAction(this);
        return m_DeleteAction;
    }

    public SimpleTableDeleteColumnAction getDeleteColumnAction()
    {
        if (m_DeleteColumnAction == null)
            m_DeleteColumnAction = new SimpleTableDeleteColumnAction(this);
        return m_DeleteColumnAction;
    }

    public Action getDuplicateAction()
    {
        if (m_DuplicateAction == null)
            m_DuplicateAction = new DuplicateAction(this);
        return m_DuplicateAction;
    }

    /**
     * Binds <code>action</code> to its accelerator (or <code>defaultKey</code>) on this table and
     * adds it to the actions registered while the table has the focus.
     */
    private void enableAction(Action action, KeyStroke defaultKey)
    {
        if (!m_EnabledActions.contains(action))
            m_EnabledActions.add(action);
        KeyStroke key = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
        if (key == null)
            key = defaultKey;
        if (key != null)
        {
            Object name = action.getValue(Action.DEFAULT);
            getInputMap(JComponent.WHEN_FOCUSED).put(key, name);
            getActionMap().put(name, action);
        }
        updateActionsEnabled();
        if (isFocusOwner())
            registerEnabledActions();
    }

    private void registerEnabledActions()
    {
        if (m_EnabledActions.isEmpty())
            return;
        ActionRegister register = ServiceLocator.get(ActionRegister.class);
        if (register == null)
            return;
        for (Action action : m_EnabledActions)
            register.addAction(action);
    }

    /** Recomputes the enabled state of this table's actions. */
    void updateActionsEnabled()
    {
        for (Action action : new Action[] { m_CopyAction, m_CutAction, m_PasteAction, m_DeleteAction,
                m_DeleteColumnAction, m_DuplicateAction })
        {
            if (action instanceof AbstractSimpleTableAction)
                ((AbstractSimpleTableAction) action).updateEnabled();
        }
    }

    // ------------------------------------------------------------------
    // Nested actions

    /**
     * Copies the selected cells, then clears the editable ones.
     */
    public static class CutAction extends AbstractSimpleTableAction
    {
        private static final long serialVersionUID = 1L;

        public CutAction(PSETable table)
        {
            super("editCut", "Cut", table);
        }

        public void actionPerformed(ActionEvent e)
        {
            PSETable table = getTable();
            if (!commitCellEditing(table, true))
                return;
            SimpleTableCopyAction.copy(table);
            clearSelectedCells(table);
            fireActionPerformed(e);
        }

        @Override
        protected boolean shouldEnable()
        {
            return getTable().isEditable() && getTable().getSelectedRowCount() > 0;
        }
    }

    /**
     * Clears (sets to null) every selected cell that can be edited.
     */
    public static class ClearSelectedAction extends AbstractSimpleTableAction
    {
        private static final long serialVersionUID = 1L;

        public ClearSelectedAction(PSETable table)
        {
            super("editClearSelected", "Clear", table);
        }

        public void actionPerformed(ActionEvent e)
        {
            if (commitCellEditing(getTable(), true))
            {
                clearSelectedCells(getTable());
                fireActionPerformed(e);
            }
        }
    }

    /**
     * Fills every selected editable cell with the value of the anchor cell.
     */
    public static class FillSelectionAction extends AbstractSimpleTableAction
    {
        private static final long serialVersionUID = 1L;

        public FillSelectionAction(PSETable table)
        {
            super("editFillSelection", "Fill selection", table);
        }

        public void actionPerformed(ActionEvent e)
        {
            PSETable table = getTable();
            if (!commitCellEditing(table, true))
                return;
            int row = table.getAnchorRow();
            int column = table.getAnchorColumn();
            if (row < 0 || column < 0 || row >= table.getRowCount() || column >= table.getColumnCount())
            {
                row = table.getSelectedRow();
                column = table.getSelectedColumn();
            }
            if (row < 0 || column < 0)
                return;
            startEditing(table);
            try
            {
                TableUtilities.fillSelectedCells(table, table.getValueAt(row, column));
            }
            finally
            {
                endEditing(table);
            }
            fireActionPerformed(e);
        }
    }

    /**
     * Duplicates the selected rows through a model that is a
     * {@link PSETableUtils.RowsDuplicator}.
     */
    public static class DuplicateAction extends AbstractSimpleTableAction
    {
        private static final long serialVersionUID = 1L;

        public DuplicateAction(PSETable table)
        {
            super("editDuplicate", "Duplicate", table);
        }

        public void actionPerformed(ActionEvent e)
        {
            PSETable table = getTable();
            if (!commitCellEditing(table, true))
                return;
            TableModel data = table.getDataModel();
            int[] rows = table.toDataModelRows(table.getSelectedRows());
            if (!(data instanceof PSETableUtils.RowsDuplicator) || rows.length == 0)
                return;
            startEditing(table);
            try
            {
                ((PSETableUtils.RowsDuplicator) data).duplicateRows(rows);
            }
            finally
            {
                endEditing(table);
            }
            fireActionPerformed(e);
        }

        @Override
        protected boolean shouldEnable()
        {
            return getTable().isEditable() && getTable().getDataModel() instanceof PSETableUtils.RowsDuplicator
                    && getTable().getSelectedRowCount() > 0;
        }
    }

    static void clearSelectedCells(PSETable table)
    {
        startEditing(table);
        try
        {
            TableUtilities.fillSelectedCells(table, null);
        }
        finally
        {
            endEditing(table);
        }
    }

    static void startEditing(PSETable table)
    {
        TableModel data = table.getDataModel();
        if (data instanceof PSETableUtils.CompoundEditor)
            ((PSETableUtils.CompoundEditor) data).startEditing();
    }

    static void endEditing(PSETable table)
    {
        TableModel data = table.getDataModel();
        if (data instanceof PSETableUtils.CompoundEditor)
            ((PSETableUtils.CompoundEditor) data).endEditing();
    }
}
