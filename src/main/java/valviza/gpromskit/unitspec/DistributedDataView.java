package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.gui.CompositeIcon;
import valviza.util.gui.HtmlSelection;
import valviza.util.gui.VTextIcon;

/**
 * Visual component containing all controls used to display/edit distributed PMA values.
 */
class DistributedDataView extends JPanel implements ActionListener, ChangeListener, PropertyChangeListener {
    /**
     * Shared domain state descriptions.
     */
    private static final String[] DOMAIN_STATE = { "Rows", "Columns", "Fixed at" };
    /**
     * Index 0 is the opening bracket, 1 the separator between dimensions and 2 the closing
     * bracket; paintComponent in DimensionFixerPanel draws them by these indices.
     */
    private static char[] DIM_CHARS = { '(', ',', ')' };

    // The distribution grid component.
    private DistributedGrid m_Grid;

    // Grid table model.
    private DistributedGridModel m_Model;

    // Labels and icons to show for the two free dimensions.
    private JLabel m_XLabel = new JLabel("Horizontal");
    /**
     * Field initializers run in textual order, so m_XLabel already exists when it is handed to the
     * vertical icon, and m_YIcon exists before m_YLabel wraps it.
     */
    private VTextIcon m_YIcon = new VTextIcon(m_XLabel, "Vertical", 2);
    private JLabel m_YLabel = new JLabel(m_YIcon);

    // The scroll pane to scroll the grid and accompanying header label.
    private JScrollPane m_ScrollPane;

    // The controls controlling fixed domain points. This array indicates the dimension
    // where each fixer is bound.
    private DimensionFixer[] m_Fixers;

    // The attribute being displayed.
    private final PublicModelAttribute m_Pma;

    // Whether we're current adjusting the fixed state of a dimension.
    private boolean m_Adjusting = false;

    // Whether we currently have an error.
    private boolean m_HasError = false;

    // The tool tip showing when there is no error.
    private String m_ToolTip = null;

    /**
     * One entry per dimension, stored as given by the caller. The view listens to each entry and
     * rebuilds axis labels, headers and scrollbars when any of them changes.
     */
    private DistributionBounds[] m_Bounds;

    private PmaValueValidator m_PmaValueValidator;


    /**
     * Selects how one dimension is displayed: as rows, as columns, or fixed at a single point. The
     * combo box and spinner must stay direct children of this panel, because getFixer finds the
     * fixer through the event source's parent.
     */
    private class DimensionFixer extends JPanel {
        /**
         * The JComboBox selecting whether this dimension is shown as rows, as columns or fixed at a point.
         */
        private JComboBox m_DomainControl = new JComboBox(DOMAIN_STATE);
        private JSpinner m_FixedAt;

        private final DistributionBounds m_FixerBounds;

        /**
         * Creates a fixer for the indicated axis with the model initially as fixed.
         *
         * @param bounds The bounds described by this fixer.
         */
        public DimensionFixer(DistributionBounds bounds) {
            // Both constructors set the initial selection before initListeners. Otherwise the
            // selection would fire actionPerformed on the view while m_Fixers is still being
            // filled.
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            m_DomainControl.setSelectedItem(DOMAIN_STATE[2]);
            m_FixerBounds = bounds;
            initControls(bounds);
            initListeners();
        }

        /**
         * Creates a fixer for the indicated axis with the model initially as free.
         *
         * @param bounds The bounds described by this fixer.
         * @param rows Whether the dimension is initially shown as rows, otherwise as columns.
         */
        public DimensionFixer(DistributionBounds bounds, boolean rows) {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            m_DomainControl.setSelectedItem(DOMAIN_STATE[(rows ? 0 : 1)]);
            m_FixerBounds = bounds;
            initControls(bounds);
            initListeners();
        }

        /**
         * Returns whether this dimension has free rows.
         *
         * @return <code>true</code> if this dimension has free rows.
         */
        public boolean isFreeRows() {
            return m_DomainControl.getSelectedItem().equals(DOMAIN_STATE[0]);
        }

        /**
         * Returns whether this dimension is currently fixed to a single grid row.
         *
         * @return <code>true</code> if this dimension is currently fixed to a single grid row.
         */
        public boolean isFixed() {
            return m_DomainControl.getSelectedItem().equals(DOMAIN_STATE[2]);
        }

        /**
         * Returns the grid row or column that this axis is currently fixed to.
         *
         * @return The grid row or column that this axis is currently fixed to.
         */
        public int getFixPoint() {
            // The spinner holds either an ordered-set element or an Integer; the bounds translate
            // that value into a grid index.
            return m_FixerBounds.getIndexOf(m_FixedAt.getValue());
        }

        private void initControls(DistributionBounds bounds) {
            m_FixedAt = createSpinner(bounds);
            add(m_DomainControl);
            add(m_FixedAt);
        }

        private JSpinner createSpinner(DistributionBounds bounds) {
            // A list spinner is used only for enumerated bounds with at least one element. Null or
            // empty element lists fall back to a numeric spinner.
            if (bounds instanceof EnumeratedDistributionBounds) {
                String[] elements = ((EnumeratedDistributionBounds)bounds).getOrderedSetElements();

                if (elements != null && elements.length > 0) {
                    return createSpinner(elements);
                }
            }

            return createIntegerSpinner(bounds);
        }

        private JSpinner createSpinner(String[] elements) {
            return new JSpinner(new SpinnerListModel(elements));
        }

        private JSpinner createIntegerSpinner(DistributionBounds bounds) {
            // The spinner is one-based and counts from 1 in steps of 1. With fixed bounds of
            // extent 5 the range is 1..5; bounds that are not fixed get an upper limit of 1000.
            int upper = bounds.isFixed() ? bounds.getExtent() : 1000;
            JSpinner result = new JSpinner(new SpinnerNumberModel(1, 1, upper, 1));
            ((JSpinner.NumberEditor)result.getEditor()).getTextField().setColumns(3);

            return result;
        }

        private void initListeners() {
            m_DomainControl.addActionListener(DistributedDataView.this);
            m_FixedAt.addChangeListener(DistributedDataView.this);
            // The fixed point can be edited only while this dimension is fixed.
            m_FixedAt.setEnabled(isFixed());
        }
    }

    /**
     * Panel drawing the visual appearance of the DimensionFixers with bounding brackets.
     */
    private class DimensionFixerPanel extends JPanel {
        public DimensionFixerPanel() {
            // The layout has one zero-width column and four rows: a 7 px gap, the fixers, a 7 px
            // gap, then the horizontal label. One preferred-width column is appended per fixer,
            // and the label spans every column of the last row.
            super(new TableLayout(new double[][] { { 0.0 }, { 7.0, TableLayout.PREFERRED, 7.0, TableLayout.PREFERRED } }));

            TableLayout layout = (TableLayout)getLayout();
            // This 20 px gap must match the "+ 20" step in paintComponent, or the brackets drift
            // away from the fixers.
            layout.setHGap(20);

            for (int ii = 0; ii != m_Fixers.length; ++ii) {
                int newColumnIndex = layout.getNumColumn();
                layout.insertColumn(newColumnIndex, TableLayout.PREFERRED);
                add(m_Fixers[ii], newColumnIndex + ",1");
            }

            add(m_XLabel, "0,3," + (layout.getNumColumn() - 1) + ",3");
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            int x = 0;

            Font font = g.getFont();

            // Draw opening bracket
            g.setFont(font.deriveFont(48.0f));
            g.drawChars(DIM_CHARS, 0, 1, x, 40);
            x += 5;

            // Draw internal brackets.
            g.setFont(font.deriveFont(32.0f));

            // For each fixer x advances by its width plus the gap; a separator is drawn after
            // every fixer except the last. Example: widths 80 and 90 put the separator at x=105
            // and the closing bracket at x=215.
            for (int ii = 0; ii != m_Fixers.length; ++ii) {
                x += m_Fixers[ii].getWidth() + 20;

                if (ii != (m_Fixers.length - 1)) {
                    g.drawChars(DIM_CHARS, 1, 1, x, 28);
                }
            }

            // Draw closing bracket.
            g.setFont(font.deriveFont(48.0f));
            g.drawChars(DIM_CHARS, 2, 1, x, 40);
        }
    }

    /**
     * Customized JScrollPane that disables the view port grid if the JScrollPane is disabled.
     */
    public final static class GridScrollPane extends JScrollPane {
        public GridScrollPane(Component component) {
            super(component);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);

            Component view = getViewport().getView();

            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * Creates a data view for the indicated distributed data.
     *
     * @param context The context for working with unit specifications.
     * @param data The data model for this table.
     * @param bounds An array containing defining each dimension's range of values.
     * @param pma The attribute being displayed.
     */
    public DistributedDataView(UnitSpecContext context, MultiUnitDistributedPMAValue data, DistributionBounds[] bounds, PublicModelAttribute pma) {
        super(new BorderLayout());

        // m_Bounds must be assigned before createGridModel, which reads it through
        // hasMoreThanTwoDimensions.
        m_Bounds = bounds;
        m_Pma = Preconditions.checkNotNull(pma);

        for (int ii = 0; ii != m_Bounds.length; ++ii) {
            m_Bounds[ii].addPropertyChangeListener(this);
        }

        m_Model = createGridModel(data, bounds, pma);
        m_Grid = new DistributedGrid(m_Model, context.completionQuery);
        m_Grid.setEnabled(isEnabled());

        m_ScrollPane = new GridScrollPane(m_Grid);

        // Fixers must exist before DimensionFixerPanel lays them out and before
        // updateFixedDimensions syncs them.
        createFixerControls(bounds);

        m_XLabel.setBorder(BorderFactory.createEmptyBorder(2, 20, 0, 0));

        // With more than two dimensions the horizontal label sits inside the fixer panel.
        // Otherwise updateAxisLabels places it at NORTH.
        if (bounds.length > 2) {
            add(new DimensionFixerPanel(), BorderLayout.NORTH);
        }

        updateFixedDimensions();
        add(m_ScrollPane, BorderLayout.CENTER);

        // The validator must exist before the first updateProblems call.
        initPmaValueValidator(context);
        updateProblems();

        m_Model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                updateProblems();
            }
        });

        // Registers the grid so that tool tips set on it later, including error messages, are
        // shown.
        ToolTipManager.sharedInstance().registerComponent(m_Grid);
    }

    private void initPmaValueValidator(UnitSpecContext context) {
        m_PmaValueValidator = new PmaValueValidator(context.expressionFactory, context.propagationProvider.getReferenceEvaluator(), context.completionQuery);
    }

    /**
     * Creates the distributed grid model.
     */
    private DistributedGridModel createGridModel(MultiUnitDistributedPMAValue data, DistributionBounds[] bounds, PublicModelAttribute pma) {
        DistributedGridModel gridModel = null;

        if (pma.hasMinDisplay()) {
            gridModel = new DistributedGridModel(data, bounds, pma.getMinDisplay());
        } else {
            gridModel = new DistributedGridModel(data, bounds);
        }

        // No need transpose if there is more than 2 dimensions, this option is just for 2 dimensional pma.
        if (pma.getTransposeTable() && !hasMoreThanTwoDimensions()) {
            gridModel.tranpose();
        }

        return gridModel;
    }

    /**
     * Check if the grid is with more than two dimension.
     *
     * @return True if the grid has more than two dimension.
     */
    private boolean hasMoreThanTwoDimensions() {
        return m_Bounds.length > 2;
    }

    private void createFixerControls(DistributionBounds[] bounds) {
        // Create the dimension fixers.
        if (bounds.length > 2) {
            // m_Fixers is indexed by dimension, which getFixerDimension relies on. Dimension 0
            // starts as rows, dimension 1 as columns, and all others start fixed. With two or
            // fewer dimensions the array is empty, so fixer loops do nothing.
            m_Fixers = new DimensionFixer[bounds.length];

            m_Fixers[0] = new DimensionFixer(bounds[0], true);
            m_Fixers[1] = new DimensionFixer(bounds[1], false);

            for (int ii = 2; ii < bounds.length; ++ii) {
                m_Fixers[ii] = new DimensionFixer(bounds[ii]);
            }
        } else {
            m_Fixers = new DimensionFixer[0];
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        m_Grid.setEnabled(enabled);
    }

    /**
     * Returns the grid for this view.
     *
     * @return The grid for this view.
     */
    public DistributedGrid getGrid() {
        return m_Grid;
    }

    /**
     * Returns the model for this view.
     *
     * @return The model for this view.
     */
    public DistributedGridModel getGridModel() {
        return m_Model;
    }

    public void actionPerformed(ActionEvent evt) {
        // Set while updateDomainStateAndEnableOnlyFixedAxisFixers changes combo selections itself;
        // those events are ignored so they do not feed back into the model.
        if (m_Adjusting) {
            return;
        }

        DimensionFixer fixer = getFixer(evt);

        // Switching to "Fixed at" pins the dimension at the spinner's current value. Afterwards
        // the axes are re-read from the model so every fixer matches it.
        if (fixer.isFixed()) {
            fixer.m_FixedAt.setEnabled(true);
            m_Model.setFixed(getFixerDimension(fixer), fixer.getFixPoint());
        } else {
            m_Model.setFree(getFixerDimension(fixer), !fixer.isFreeRows());
        }

        updateFixedDimensions();
    }

    /**
     * Only spinners are registered for change events, so the source's parent is always a fixer.
     */
    public void stateChanged(ChangeEvent evt) {
        DimensionFixer fixer = getFixer(evt);
        m_Model.setFixed(getFixerDimension(fixer), fixer.getFixPoint());
    }

    public void propertyChange(PropertyChangeEvent evt) {
        updateFixedDimensions();
    }

    @Override
    public void setToolTipText(String text) {
        // The caller's tool tip is kept so it can be restored once an error clears. While an error
        // is shown, the grid keeps the error message.
        m_ToolTip = text;

        if (!m_HasError) {
            m_Grid.setToolTipText(text);
        }
    }

    /**
     * Validate the distributed object and update the problem list.
     *
     * @return True if there is no problem.
     */
    public boolean updateProblems() {
        DistributedPMAValue[] data = m_Model.getData().getValues();

        for (int ii = 0; ii != data.length; ++ii) {
            ConstraintType constraint = m_Pma.getConstraint();

            // The first value that breaks a distributed constraint ends validation. Cell marks are
            // cleared, that value's first problem message becomes the tool tip, the border turns
            // red, and false is returned.
            if (constraint != null && constraint.isDistributed()) {
                List<Problem> distConstraintProblems = m_PmaValueValidator.validateConstraint(data[ii], m_Pma);

                if (!distConstraintProblems.isEmpty()) {
                    m_Grid.clearProblems();
                    String msg = distConstraintProblems.get(0).getMessage();

                    // The tool tip and border are touched only on entering the error state or when
                    // the message changes.
                    if (!m_HasError || !msg.equals(m_Grid.getToolTipText())) {
                        m_Grid.setToolTipText(msg);
                        setBorder(BorderFactory.createLineBorder(Color.RED));
                    }

                    m_HasError = true;

                    return false;
                }
            }

            // Per-cell problems go to the grid: invalid cells first, because only setProblems
            // repaints.
            List<DistributedPmaProblem> problems = m_PmaValueValidator.validateDistributedPmaValue(data[ii], m_Pma);

            m_Grid.setInvalidCells(getInvalidCells(problems));
            m_Grid.setProblems(problems);
        }

        if (m_HasError) {
            m_HasError = false;
            m_Grid.setToolTipText(m_ToolTip);
            // A 1 px empty border takes the same space as the 1 px red line border, so clearing an
            // error does not shift the layout.
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }

        return true;
    }

    /**
     * Extract invalid cells from the problem list.
     *
     * @param problems List of problems from which the invalid cells need to be extracted.
     * @return 2-dimensional array having the indices for each problem.
     */
    int[][] getInvalidCells(List<DistributedPmaProblem> problems) {
        ArrayList<int[]> invalidIndices = new ArrayList<int[]>();

        for (DistributedPmaProblem problem : problems) {
            invalidIndices.add(problem.getIndices());
        }

        // An empty problem list gives an empty array.
        int[][] invalidCells = invalidIndices.toArray(new int[invalidIndices.size()][]);

        // Index arrays are ordered element by element, e.g. {0,2} before {1,0}.
        Arrays.sort(invalidCells, Ints.lexicographicalComparator());

        return invalidCells;
    }

    /**
     * Looks up the DimensionFixer that sourced the indicated event.
     *
     * @param evt The event listened to.
     * @return The DimensionFixer that sourced the indicated event.
     */
    private DimensionFixer getFixer(EventObject evt) {
        // Throws ClassCastException if the source's parent is not a fixer.
        return (DimensionFixer)((JComponent)evt.getSource()).getParent();
    }

    /**
     * Looks up the dimension represented by the provided fixer.
     *
     * @param fixer The fixer for which the associated dimension should be found.
     * @return The dimension of the provided fixer.
     */
    private int getFixerDimension(DimensionFixer fixer) {
        for (int ii = 0; ii != m_Fixers.length; ++ii) {
            if (m_Fixers[ii] == fixer) {
                return ii;
            }
        }

        // Reports the error and returns -1 when the fixer is not in m_Fixers.
        ErrorService.error("Invalid fixer");

        return -1;
    }

    /**
     * Updates the visuals of this component to reflect the current settings of the table model's fixed dimenions.
     */
    private void updateFixedDimensions() {
        // -1 means the model has no free dimension on that axis.
        int xAxis = m_Model.getXDimension();
        int yAxis = m_Model.getYDimension();

        updateAxisLabels(xAxis, yAxis);
        updateDomainStateAndEnableOnlyFixedAxisFixers(xAxis, yAxis);
        displayHeaderIfAxisNotFixed(xAxis, yAxis);
        configureScrollbarPolicy(xAxis, yAxis);
    }

    private void updateAxisLabels(int xAxis, int yAxis) {
        if (xAxis != -1) {
            final String toolTip = m_Bounds[xAxis].getLabelToolTipText();
            final Icon icon = m_Bounds[xAxis].getIcon();

            m_XLabel.setText(m_Bounds[xAxis].getLabel());
            m_XLabel.setIcon(icon);
            m_XLabel.setToolTipText(toolTip);

            if (icon != null) {
                m_XLabel.setComponentPopupMenu(createWarningContextMenu(toolTip));
            }

            // Adding a component that is already present moves it rather than duplicating it.
            if (m_Bounds.length <= 2) {
                add(m_XLabel, BorderLayout.NORTH);
            }
        } else {
            remove(m_XLabel);
        }

        if (yAxis != -1) {
            m_YIcon.setLabel(m_Bounds[yAxis].getLabel());

            final String toolTip = m_Bounds[yAxis].getLabelToolTipText();
            final Icon icon = m_Bounds[yAxis].getIcon();
            m_YLabel.setToolTipText(toolTip);

            if (icon == null) {
                m_YLabel.setIcon(m_YIcon);
            } else {
                // The bounds icon is drawn 5 px beyond the vertical text, and the warning popup is
                // offered only when such an icon exists.
                CompositeIcon compositeIcon = new CompositeIcon(m_YIcon);
                compositeIcon.addExtension(icon, 5);
                m_YLabel.setIcon(compositeIcon);
                m_YLabel.setComponentPopupMenu(createWarningContextMenu(toolTip));
            }

            add(m_YLabel, BorderLayout.WEST);
        } else {
            remove(m_YLabel);
        }
    }

    private void updateDomainStateAndEnableOnlyFixedAxisFixers(int xAxis, int yAxis) {
        if (m_Fixers != null) {
            // Guards actionPerformed against the combo events fired by the setSelectedItem calls
            // below.
            m_Adjusting = true;

            try {
                for (int ii = 0; ii != m_Fixers.length; ++ii) {
                    // The model's x dimension is shown as "Columns" and its y dimension as "Rows",
                    // both with disabled spinners. Every other dimension is shown as "Fixed at"
                    // with its spinner enabled.
                    if (ii == xAxis) {
                        m_Fixers[ii].m_DomainControl.setSelectedItem(DOMAIN_STATE[1]);
                        m_Fixers[ii].m_FixedAt.setEnabled(false);
                    } else if (ii == yAxis) {
                        m_Fixers[ii].m_DomainControl.setSelectedItem(DOMAIN_STATE[0]);
                        m_Fixers[ii].m_FixedAt.setEnabled(false);
                    } else {
                        m_Fixers[ii].m_DomainControl.setSelectedItem(DOMAIN_STATE[2]);
                        m_Fixers[ii].m_FixedAt.setEnabled(true);
                    }
                }
            } finally {
                m_Adjusting = false;
            }
        }
    }

    private void displayHeaderIfAxisNotFixed(int xAxis, int yAxis) {
        // Headers are removed for an axis that has no free dimension.
        if (yAxis == -1) {
            m_ScrollPane.setRowHeader(null);
        } else {
            DistributionBounds db = m_Model.getBounds(yAxis);
            m_ScrollPane.setRowHeaderView(m_Grid.getHeaderView(db.getHeadingProvider()));
        }

        if (xAxis == -1) {
            m_ScrollPane.setColumnHeader(null);
        } else {
            m_ScrollPane.setColumnHeaderView(m_Grid.getTableHeader());
        }
    }

    /**
     * Update the scrollbars policy depending on whether each dimension is fixed.
     *
     * @param xAxis Horizontal dimensions.
     * @param yAxis Vertical dimension.
     */
    private void configureScrollbarPolicy(int xAxis, int yAxis) {
        // An axis whose bounds are not fixed always shows its scrollbar; otherwise the scrollbar
        // appears only when needed.
        boolean xFixed = xAxis == -1 || m_Model.getBounds(xAxis).isFixed();
        boolean yFixed = yAxis == -1 || m_Model.getBounds(yAxis).isFixed();

        int hPolicy = xFixed ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS;
        int vPolicy = yFixed ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;

        m_ScrollPane.setVerticalScrollBarPolicy(vPolicy);
        m_ScrollPane.setHorizontalScrollBarPolicy(hPolicy);
    }

    /**
     * Creates a context menu for with the indicated warning message toolTip.
     *
     * @param toolTip The message for the warning menu & dialog.
     * @return a new context menu for with the indicated warning message toolTip.
     */
    private JPopupMenu createWarningContextMenu(final String toolTip) {
        Action act = new AbstractAction("Copy warning text") {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Text starting with "<html>", in any case, is copied as HTML, otherwise as
                    // plain text. A null toolTip raises the NullPointerException caught below, so
                    // the item then does nothing.
                    Transferable o = toolTip.toLowerCase().startsWith("<html>") ?
                        new HtmlSelection(toolTip) : new StringSelection(toolTip);
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(o, (ClipboardOwner)o);
                } catch (IllegalStateException ise) {
                    // Clipboard currently unavailable; ignored.
                } catch (NullPointerException npe) {
                    // Ignored.
                }
            }
        };
        JPopupMenu menu = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem(act);
        menu.add(menuItem);

        return menu;
    }

    /**
     * Init the listeners on the grid.
     */
    public void initListeners() {
        // The grid forwards only UPDATE events to this listener.
        m_Grid.setListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                revalidate();
                repaint();
            }
        });
    }
}
