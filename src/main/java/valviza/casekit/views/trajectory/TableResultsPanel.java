/*
 * Builds the table tab for one trajectory variable: a label naming the variable, a domain selector
 * and a scrolling table over a TrajectoryTableModel, plus copy and export actions. A second table
 * over a TrajectoryRowHeaderModel acts as the row header, and a heading strip above it names the
 * second free domain. Both header pieces appear only when the shared TrajectoryFilter reports
 * exactly two free domains. A domain listener keeps that layout in step with the filter. The main
 * table holds the real model only while it is showing, and export writes either a flat table or a
 * two-dimensional grid, depending on how many domains are free.
 */
package valviza.casekit.views.trajectory;

import com.valviza.swing.AbstractResourceInitialisedAction;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import valviza.casekit.models.trajectory.DomainEvent;
import valviza.casekit.models.trajectory.DomainListener;
import valviza.casekit.models.trajectory.IterationViewOptions;
import valviza.casekit.models.trajectory.TimeDomainEvent;
import valviza.casekit.models.trajectory.TrajectoryFilter;
import valviza.casekit.models.trajectory.TrajectoryRowHeaderModel;
import valviza.casekit.models.trajectory.TrajectoryTableModel;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.util.CSVWriter;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.PSENumericFormat;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ExcelAdapter;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.RowHeaderRenderer;
import valviza.util.gui.RowHeaderResizer;
import valviza.util.gui.TableUtilities;

public class TableResultsPanel extends PopupProviderPanel {

    /**
     * Renders Float cells through the application-wide numeric formatter, which is looked up on
     * every call, and assumes each value is a Number.
     */
    public static class FloatRenderer extends DefaultTableCellRenderer {

        public void setValue(Object value) {
            setText(ServiceLocator.get(PSENumericFormat.class).formatAsFloat((Number) value));
        }
    }
    private PSETable m_Table;
    /**
     * Holds the copy and export actions in that order, built once in the constructor and returned
     * as they are by getActions.
     */
    private Action[] m_Actions;
    private final TrajectoryTableModel m_DataModel;
    private final TrajectoryRowHeaderModel m_RowHeaderModel;

    /** Creates a new instance of TableResultsPanel */
    public TableResultsPanel(TrajectoryFilter tf) {
        super("resultsview", new BorderLayout());

        // The data model and the row header model wrap the same filter, so their rows correspond
        // one to one; write2DData relies on this when it pairs row headers with data rows.
        m_DataModel = new TrajectoryTableModel(tf);
        m_RowHeaderModel = new TrajectoryRowHeaderModel(tf);

        DomainConfigPanel domainPanel = new DomainConfigPanel(m_DataModel.getDataFilter(), false);
        JLabel label = new JLabel(m_DataModel.getDataFilter().getFullyQualifiedName());
        label.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

        JPanel mainSection = new JPanel(new BorderLayout());
        mainSection.add(domainPanel, BorderLayout.NORTH);
        mainSection.add(createResultsComponent(), BorderLayout.CENTER);

        add(label, BorderLayout.NORTH);
        add(mainSection, BorderLayout.CENTER);

        m_Actions = new Action[]{new CopyAction(), new ExportAction()};
    }

    /**
     * Must run after m_DataModel and m_RowHeaderModel are set, because it reads both and registers
     * a listener on the filter.
     */
    protected JComponent createResultsComponent() {
        m_Table = new PSETable(m_DataModel);
        // Auto-resize is turned off so that columns keep the widths set by resizeColumns and the
        // scroll pane scrolls horizontally instead of squeezing them.
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        m_Table.setDefaultRenderer(Float.class, new TableResultsPanel.FloatRenderer());
        m_Table.resizeColumns();

        m_Table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        m_Table.setCellSelectionEnabled(true);

        //Attach the real model only while the table is showing.
        m_Table.addHierarchyListener(new HierarchyListener() {

            public void hierarchyChanged(HierarchyEvent e) {
                // Only showing-state changes matter here; other hierarchy changes such as
                // reparenting are ignored.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    if (m_Table.isShowing()) {
                        m_Table.setModel(m_DataModel);     //Lazily
                        //Change the initial iteration flag to false.
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                IterationViewOptions mode = m_DataModel.getDataFilter().getIterationViewMode();
                                if (mode.showInitialIteration) {
                                    mode.showInitialIteration = false;
                                    m_DataModel.getDataFilter().setIterationViewMode(mode);
                                }
                            }
                        });
                    } else {
                        // An empty 0x0 model stands in while the table is hidden, so the hidden
                        // table has no rows or columns to lay out or render.
                        m_Table.setModel(new DefaultTableModel(0, 0));
                    }
                }
            }
        });

        RowHeaderRenderer rowHeaderRenderer = new RowHeaderRenderer(m_Table, SwingConstants.LEFT);

        PSETable rowHeaderTable = new PSETable(m_RowHeaderModel) {

            // Every cell in the row header uses the same renderer, which is tied to the main
            // table.
            public TableCellRenderer getCellRenderer(int row, int column) {
                return rowHeaderRenderer;
            }

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component result = super.prepareRenderer(renderer, row, column);
                if (result instanceof JLabel) {
                    JLabel comp = (JLabel) result;
                    comp.setHorizontalAlignment(SwingConstants.LEFT);
                }
                return result;
            }

            @Override
            public JTableHeader getTableHeader() {
                return super.getTableHeader();
            }
        };
        rowHeaderTable.setRowMargin(0);
        rowHeaderTable.setSemiTransparentSelection(false);
        //Remove the focus because it's a row header.
        rowHeaderTable.setFocusable(false);

        Dimension d = rowHeaderTable.getPreferredScrollableViewportSize();
        // The viewport width is set to the table's full preferred width, so the row header shows
        // all its columns without horizontal scrolling.
        d.width = rowHeaderTable.getPreferredSize().width;
        rowHeaderTable.setPreferredScrollableViewportSize(d);

        final JScrollPane scroll = new JScrollPane(m_Table);
        scroll.setRowHeaderView(rowHeaderTable);
        // The row header table's own column header becomes the upper-left corner of the scroll
        // pane, so its column title lines up with the main table's header.
        final JTableHeader corner = rowHeaderTable.getTableHeader();
        scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
        RowHeaderResizer.install(scroll, corner);

        //Make the corner align left like the rest of the row header
        if (corner.getDefaultRenderer() instanceof JLabel) {
            JLabel label = (JLabel) corner.getDefaultRenderer();
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
        }

        final JLabel headingRenderer = new JLabel(" ") {

            @Override
            protected void paintComponent(Graphics g) {
                // Paints nothing unless exactly two domains are free; the heading names the second
                // free domain, which runs across the columns.
                TrajectoryFilter filter = m_DataModel.getDataFilter();
                if (filter.getNoFreeDomains() != 2) {
                    return;
                }
                int dom = filter.getFreeDomain2();
                String domName = filter.getDomain(dom).getFriendlyName();
                // The text starts at the row header's current width, so it sits above the data
                // columns rather than above the row headers.
                int x = scroll.getRowHeader().getWidth();
                FontMetrics fm = g.getFontMetrics(getFont());
                int height = fm.getAscent();
                Insets insets = getInsets();
                g.drawString(domName, x + insets.left, height + insets.top);
            }
        };
        headingRenderer.setBorder(BorderFactory.createEmptyBorder(2, 2, 1, 0));     //Fiddle factor

        //Need to know when table header resizes because is a significant size change.
        corner.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                headingRenderer.repaint();
            }
        });

        DomainListener domainListener = new DomainListener() {

            public void domainsChanged(DomainEvent evt) {
                // With two free domains, the row header, the corner and the heading are restored.
                // Otherwise all three are removed and the row header's preferred size is cleared,
                // so it does not keep reserving width.
                if (m_DataModel.getDataFilter().getNoFreeDomains() == 2) {
                    scroll.setRowHeaderView(rowHeaderTable);
                    headingRenderer.setVisible(true);
                    scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowHeaderTable.getTableHeader());
                } else {
                    scroll.getRowHeader().setPreferredSize(null);
                    scroll.setRowHeaderView(null);
                    headingRenderer.setVisible(false);
                    scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, null);
                }
                headingRenderer.repaint();
            }

            // New time points do not change the header layout, so this is left empty.
            public void pointsAdded(TimeDomainEvent evt) {
            }
        };
        m_DataModel.getDataFilter().addDomainListener(domainListener);
        //Do it once, to initialise it.
        domainListener.domainsChanged(null);


        JPanel tableWithHeadings = new JPanel(new BorderLayout());
        tableWithHeadings.add(headingRenderer, BorderLayout.NORTH);
        tableWithHeadings.add(scroll, BorderLayout.CENTER);
        tableWithHeadings.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // The scroll pane's own border is dropped because the enclosing panel already draws the
        // lowered bevel around both the heading and the table.
        scroll.setBorder(BorderFactory.createEmptyBorder());

        return tableWithHeadings;
    }

    public JTable getFocusTarget() {
        return m_Table;
    }

    public Action[] getActions() {
        return m_Actions;
    }

    private class ExportAction extends AbstractResourceInitialisedAction {

        private static final String RESOURCE_KEY = "resultsExportTable";

        public ExportAction() {
            super(RESOURCE_KEY);
        }

        public void actionPerformed(ActionEvent evt) {
            PSEFileChooser dialog = ServiceLocator.get(PSEFileChooser.class);
            dialog.reconfigure("Export table", "Export");
            dialog.setFileType(FileType.CSV);
            TrajectoryFilter filter = m_DataModel.getDataFilter();
            // Suggests a file name made from the variable's qualified name with dots turned into
            // underscores, for example "a.b.c" becomes "a_b_c".
            dialog.setSelectedFile(new File(filter.getFullyQualifiedName().replace('.', '_')));
            URL url = dialog.chooseFileToWrite();
            // A null URL means the user cancelled the chooser, so nothing is written.
            if (url == null) {
                return;
            }
            try {
                // The preamble records the product, the time of export, the case, the variable
                // and, when there are any, each fixed domain with its current value.
                StringBuilder preamble = new StringBuilder();
                preamble.append("Generated by ");
                preamble.append(ServiceLocator.get(ProductIdentity.class).getNameAndVersion());
                preamble.append("\n");
                preamble.append("" + new Date());
                preamble.append("\n");
                preamble.append("\n");
                preamble.append("Case:     ");
                preamble.append(filter.getEntity().getProject().getName());
                preamble.append("\n");
                preamble.append("Variable: ");
                preamble.append(filter.getFullyQualifiedName());
                preamble.append("\n");

                // Only domains that are fixed are listed, each with its friendly name and the
                // value label the filter currently gives it.
                if (filter.getNoFixedDomains() != 0) {
                    preamble.append("\n");
                    preamble.append("Fixed domains:\n");
                    int noDomains = filter.getNoDomains();
                    for (int i = 0; i < noDomains; ++i) {
                        if (filter.isFixedDomain(i)) {
                            preamble.append("    ");
                            preamble.append(filter.getDomain(i).getFriendlyName());
                            preamble.append(" = ");
                            preamble.append(filter.getActualValueLabel(i));
                            preamble.append("\n");
                        }
                    }
                }
                CSVWriter out = null;
                try {
                    FileWriter fw = new FileWriter(FileUtilities.getDecodedPathAsFile(url));
                    out = new CSVWriter(new BufferedWriter(fw));
                    out.println(preamble.toString());

                    // With at most one free domain the model is a plain table and is exported
                    // generically. With two free domains the grid needs explicit row and column
                    // titles, so write2DData is used.
                    if (filter.getNoFreeDomains() <= 1) {
                        TableUtilities.export(m_DataModel, out);
                    } else {
                        write2DData(out);
                    }
                } finally {
                    // The writer is closed whether or not the export succeeded.
                    FileUtilities.close(out);
                }
            } catch (IOException ex) {
                // Any IOException, from opening the file or from writing it, is reported in a
                // dialog instead of being thrown.
                PSEOptionPane.showMessageDialog(TableResultsPanel.this, ex.getMessage(), "Export Table", JOptionPane.ERROR_MESSAGE);
            }
        }

        /** Writes out two-dimensional data including row and column names. */
        private void write2DData(CSVWriter out) throws IOException {
            TrajectoryFilter filter = m_DataModel.getDataFilter();
            // Counts come from the data model, so the grid has noColumns data columns plus one
            // leading column of row headers.
            int noColumns = m_DataModel.getColumnCount();
            int noRows = m_DataModel.getRowCount();
            String dom1Name = filter.getDomain(filter.getFreeDomain1()).getFriendlyName();
            String dom2Name = filter.getDomain(filter.getFreeDomain2()).getFriendlyName();

            //Print the names of the free domains
            out.write(dom1Name);
            // The first row holds both domain names followed by noColumns minus 1 blanks, counting
            // one field per write. With 3 columns that gives 2 names and 2 blanks, or 4 fields,
            // the same width as each data row below.
            out.write(dom2Name);
            for (int col = 1; col != noColumns; ++col) {
                out.write("");
            }
            out.newLine();

            //Print column names
            out.write("");
            for (int col = 0; col != noColumns; ++col) {
                out.write(m_DataModel.getColumnName(col));
            }
            out.newLine();

            //Print row headers and data
            for (int row = 0; row != noRows; ++row) {
                // Each data row begins with the label from the row header model's first column.
                out.write(m_RowHeaderModel.getValueAt(row, 0).toString());
                for (int col = 0; col != noColumns; ++col) {
                    Object value = m_DataModel.getValueAt(row, col);
                    String valueStr = "";
                    // Null cells are written as empty fields; other values are trimmed, so padding
                    // from their string forms is removed.
                    if (value != null) {
                        valueStr = value.toString().trim();
                    }
                    out.write(valueStr);
                }
                out.newLine();
            }
        }
    }

    private class CopyAction extends AbstractResourceInitialisedAction {

        private static final String RESOURCE_KEY = "resultsCopyTable";

        public CopyAction() {
            super(RESOURCE_KEY);
        }

        public void actionPerformed(ActionEvent evt) {
            // Copies from the live table in the format ExcelAdapter produces for spreadsheets; the
            // two flags are passed as they are.
            ExcelAdapter.copy(m_Table, false, true);
        }
    }
}
