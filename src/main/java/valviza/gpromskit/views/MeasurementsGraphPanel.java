package valviza.gpromskit.views;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSortedMap;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCHLOCChartFormat;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.valviza.swing.AbstractResourceInitialisedAction;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import valviza.casekit.models.trajectory.MultiIterationChartModel;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEOptionPane;

@SuppressWarnings("serial")
public class MeasurementsGraphPanel extends PopupProviderPanel {

    private static final String CHART_CARD   = "Measurements Plot";
    private static final String PARITY_CARD  = "Parity Plot";
    private static final String TABLE_CARD   = "Table";
    
    /**
     * The order here sets both the view combo order and the card shown first.
     */
    private static final String[] CARD_VIEWS = {
        CHART_CARD,
        PARITY_CARD,
        TABLE_CARD
    };
    
    /**
     * These colours come from MultiIterationChartModel, so both views use the same colours.
     */
    private static final Color MEASURED_POINTS_COLOR    = MultiIterationChartModel.MEASURED_POINTS_COLOR;
    private static final Color MEASURED_STD_DEV_COLOR   = MultiIterationChartModel.MEASURED_CONFIDENCE_COLOR;
    private static final Color PREDICTED_POINTS_COLOR   = MultiIterationChartModel.MAJOR_ITERATION_COLOR;
    private static final Color PREDICTED_STD_DEV_COLOR  = MultiIterationChartModel.MAJOR_CONFIDENCE_COLOR;
    private static final Color PREDICTED_LINE_COLOR     = new Color(255, 160, 160);

    private String  m_SelectedVariable;

    private JPanel          m_CardPanel;

    /**
     * Dataset for each variable: X values, Y values (may be null), Y-Predicted values and standard deviations.
     */
    public static class VariableData extends AbstractTableModel {

        /**
         * All four arrays are parallel and indexed by row. m_Meas is null when there are no
         * measured values.
         */
        double[] m_Time;
        double[] m_Meas;
        double[] m_Pred;
        double[] m_StdDev;

        /**
         * Construct a VariableData based on the arguments.
         * @param time the time points
         * @param meas the optional measured values
         * @param pred the predicted values
         * @param stdDev the standard deviation values
         */
        public VariableData(
            final double[] time, 
            final double[] meas, 
            final double[] pred, 
            final double[] stdDev
            ) {
            m_Time = Preconditions.checkNotNull(time);
            // Only meas may be null. The array lengths are not checked against each other here.
            m_Meas = meas;
            m_Pred = Preconditions.checkNotNull(pred);
            m_StdDev = Preconditions.checkNotNull(stdDev);
        }

        /**
         * Get a data model that can be used with the m_Chart object to represent the measured points.
         * @return the data model that can be used for measured points in a graph of the data
         */
        ChartDataModel  getMeasuredDataModel()
        {
            return new ChartDataModel()
            {
                @Override
                public int getNumSeries() {
                    // Zero series leaves the measured view empty. selectGraph also reads this
                    // count to decide whether measured values exist.
                    if (m_Meas == null) {
                        return 0;
                    }
                    return 1;
                }

                @Override
                public double[] getYSeries(final int series) {
                    // The series index is ignored, and the internal array is returned without a
                    // copy.
                    return m_Meas;
                }

                public double[] getXSeries(final int series) {
                    return m_Time;
                }
            };
        }

        /**
         * Get a data model that can be used with the m_Chart object to represent the predicted values.
         * @return the data model that can be used for predicted values in a graph of the data
         */
        ChartDataModel  getPredictedDataModel() {
            return new ChartDataModel()
            {
                @Override
                public int getNumSeries() {
                    return 1;
                }

                @Override
                public double[] getYSeries(final int series) {
                    return m_Pred;
                }

                public double[] getXSeries(final int series) {
                    return m_Time;
                }
            };
        }

        /**
         * Get a ChartDataModel for the standard deviation bounds (four series: series 0 and 2 upper, 1 and 3 lower)
         * @return a ChartDataModel for the standard deviation bounds using this object's data
         */
        ChartDataModel  getBoundsDataModel() {
            return new ChartDataModel()
            {
                @Override
                public int getNumSeries() {
                    return 4;
                }

                @Override
                public double[] getYSeries(final int series) {
                    // A new array is built on every call, so callers may reorder or keep the
                    // result without affecting this object.
                    final double[] result = new double[m_Time.length];

                    // Series 0 and 2 add one standard deviation and series 1 and 3 subtract it.
                    // For a value of 5.0 with deviation 0.5, series 0 and 2 give 5.5 and series 1
                    // and 3 give 4.5. The fixed series count of four matches the HLOC view set up
                    // in setupChart.
                    int mult = (series == 0 || series == 2) ? 1 : -1;
                    // Bounds:
                    // If no measured values are present (controller design case), use the predicted values:
                    if (m_Meas == null) {
                        for (int n = 0; n < m_Time.length; ++n) {
                            // Every array is indexed up to m_Time.length, so m_Pred, m_StdDev and
                            // m_Meas (when present) must be at least that long, or this throws
                            // ArrayIndexOutOfBoundsException.
                            result[n] = m_Pred[n] + mult * m_StdDev[n];
                        }
                    }
                    // Otherwise, use the measured values (experimental case)
                    else {
                        for (int n = 0; n < m_Time.length; ++n) {
                            result[n] = m_Meas[n] + mult * m_StdDev[n];
                        }
                    }

                    return result;
                }

                public double[] getXSeries(final int series) {
                    return m_Time;
                }
            };
        }

        public ChartDataModel createParityData()
        {
            // With no measured values there is no parity data. selectGraph then passes null as the
            // data source.
            if (m_Meas == null) {
                return null;
            }

            final String[] names = new String[m_Meas.length];
            for (int i = 0; i < m_Meas.length; ++i) {
                names[i] = "(" + m_Meas[i] + ", " + m_Pred[i] + ")" + ", time = " + m_Time[i];
            }
            
            final String seriesLabel    = "Measured vs Predicted";

            return new JCDefaultDataSource(            
                new double[][] { m_Meas },
                new double[][] { m_Pred },
                names,
                new String[] { seriesLabel },
                PARITY_CARD
            );
        }

        public ChartDataModel createParityBaseline()
        {
            if (m_Meas == null) {
                return null;
            }

            // Sorting a copy leaves m_Meas in step with m_Time, which the other models and the
            // table depend on.
            final double[] meas = new double[m_Meas.length];
            System.arraycopy(m_Meas, 0, meas, 0, m_Meas.length);
            Arrays.sort(meas);
            final double[] points = new double[2];
            // With no measurements both points stay 0, so the baseline collapses to a single point
            // at the origin.
            if (meas.length > 0) {
                points[0] = meas[0];
                points[1] = meas[meas.length - 1];
            }

            // Passing the same array as both X and Y draws the line y = x from the smallest to the
            // largest measurement. For measured values {4, 1, 7} the line runs from (1, 1) to (7,
            // 7).
            return new JCDefaultDataSource(
            	new double[][] { points },
                new double[][] { points },
                null,
                null,
                "Parity Baseline"
            );
        }
        
        /**
         * Envelope dataset has two series: measured value minus and plus the standard deviation at each
         * data point, ordered by measured value.
         * Code is convoluted because data passed in this object is unsorted
         * 
         */
        public ChartDataModel createParityEnvelope()
        {
            if (m_Meas == null) {
                return null;
            }

            //Put measured values into a List then sort
            final Double[] meas = new Double[m_Meas.length];
            // The values are boxed so that List.indexOf can find each one's original position.
            for (int i = 0; i < m_Meas.length; ++i) {
                meas[i] = m_Meas[i];
            }

            // The copy is sorted so the envelope can be drawn as lines in increasing measured
            // order. The boxed array above keeps the original order for the index lookup.
            final double[] sortedMeas = new double[meas.length];
            System.arraycopy(m_Meas, 0, sortedMeas, 0, m_Meas.length);
            Arrays.sort(sortedMeas);

            //Now figure out the position of sorted values in the unsorted array
            final int[] sorting = new int[meas.length];
            final List<Double> measList = Arrays.asList(meas);
            
            for (int i = 0; i < meas.length; ++i) {
                // indexOf returns the first index whose boxed value equals the sorted value, so
                // repeated measured values all map to their first occurrence. For meas {3, 1, 3}
                // the sorted values are {1, 3, 3} and sorting is {1, 0, 0}, so both points at 3
                // use the bounds of index 0. Double.equals matches NaN with NaN, so a NaN still
                // gets an index.
                sorting[i] = measList.indexOf(sortedMeas[i]);
                
                ErrorService.errorIfFalse(sorting[i] >= 0 && sorting[i] <= meas.length);
            }

            //Convert std.dev into upper and lower bounds using sorting[]
            final ChartDataModel bdm = getBoundsDataModel();
            // Series 0 is the upper bound and series 1 the lower one, both still in the original
            // time order. The loop below reorders them to follow sortedMeas.
            final double[] hiUnsorted = bdm.getYSeries(0);
            final double[] loUnsorted = bdm.getYSeries(1);

            final double[] lo = new double[meas.length];
            final double[] hi = new double[meas.length];
            for (int i = 0; i < meas.length; ++i) {
                lo[i] = loUnsorted[sorting[i]];
                hi[i] = hiUnsorted[sorting[i]];
            }

            return new JCDefaultDataSource(
                new double[][] { lo, hi },
                new double[][] { sortedMeas, sortedMeas },
                null,
                null,
                "Parity Envelope"
            );
        }
        
        protected static final String[] ESTIMATION_COLUMNS = {
        	"Time",
            "Measured values",
            "Predicted values", 
            "Standard Deviation"
        };
        protected static final String[] DESIGN_COLUMNS     = {
        	"Time",
            "Predicted values",
            "Standard Deviation",
        };
        
        @Override
        public int getRowCount()
        {
            return m_Time.length;
        }

        @Override
        public int getColumnCount()
        {
            // Without measured values the table has 3 columns; with them it has 4. getValueAt
            // shifts its columns to match.
            return (m_Meas == null) 
            	? DESIGN_COLUMNS.length 
            	: ESTIMATION_COLUMNS.length;
        }
        
        @Override
        public String getColumnName(final int column)
        {
            return (m_Meas == null) 
            	? DESIGN_COLUMNS[column] 
            	: ESTIMATION_COLUMNS[column];
        }

        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex)
        {
            switch (columnIndex) {
            case 0: 
            	return m_Time[rowIndex];
            	
            case 1:
            	return (m_Meas == null) 
                	? m_Pred[rowIndex] 
                	: m_Meas[rowIndex];
                	
            case 2:
            	return (m_Meas == null) 
                	? m_StdDev[rowIndex] 
                	: m_Pred[rowIndex];
            	
            // In the design case this column is beyond getColumnCount, so the null branch is never
            // reached through the table.
            case 3:
            	return (m_Meas == null) 
            		? null 
            		: m_StdDev[rowIndex];
            	
            default:
            	return null;
            }
        }
    }

    /**
     * Action for exporting the data of all measured variables to a CSV file.
     */
    private class ExportAction extends AbstractResourceInitialisedAction {

        private static final String RESOURCE_KEY = "xmlResultViewExportMeasurements";

        public ExportAction(){
            super(RESOURCE_KEY);
        }

        @Override
        public void actionPerformed(final ActionEvent evt){
            //  Get PSE file chooser:
            final PSEFileChooser dialog = ServiceLocator.get(PSEFileChooser.class);

            //  Configure and invoke file chooser:
            dialog.reconfigure("Export measured variables", "Export");
            dialog.setFileType(FileType.CSV);
            dialog.setSelectedFile(new File("Measurements"));
            final URL url = dialog.chooseFileToWrite();

            //  Bail if no file selected:
            if(null == url) {
                return;
            }

            PrintWriter out = null;

            try {
                //  Open file:
                out =
                    new PrintWriter(
                        new BufferedWriter(
                            new FileWriter(FileUtilities.getDecodedPath(url))
                        )
                    );

                //  Write header line:
                out.print("Generated by ");
                out.print(ServiceLocator.get(ProductIdentity.class).getNameAndVersion());
                out.println(" on " + new Date());
                out.println();

                boolean printHeader = true;
                // m_Data is sorted with AlphaNumericComparator, so variables are exported in the
                // same order as the variable combo.
                for (final String measuredVariable : m_Data.keySet()) {
                    final VariableData vd = m_Data.get(measuredVariable);

                    // Column labels only need to be printed once, not for every measured variable:
                    if (printHeader) {
                        out.print("Measured Variable,");
                        for (int i = 0; i < vd.getColumnCount(); ++i) {
                            out.print(vd.getColumnName(i) + ",");
                        }
                        out.println();
                        printHeader = false;
                    }

                    for (int i = 0; i < vd.getRowCount(); ++i) {
                        // The variable name appears only on its first row. Every value is written
                        // with a leading comma, so later rows begin with an empty first cell.
                        if (0 == i) {
                            out.print(measuredVariable);
                        }
                        for (int j = 0; j < vd.getColumnCount(); ++j) {
                            out.print("," + vd.getValueAt(i, j));
                        }
                        out.println();
                    }

                    out.println();
                }
            }

            //  Catch, report any errors:
            catch (final IOException ex) {
                PSEOptionPane.showMessageDialog(
                    MeasurementsGraphPanel.this,
                    ex.getMessage(),
                    "Export Table",
                    PSEOptionPane.ERROR_MESSAGE
                );
                return;
            }

            //  Close file:
            finally {
                // The finally block runs even after the return in the catch block, so a file that
                // was opened is always closed.
                if(null != out) {
                    FileUtilities.close(out);
                }
            }
        }
    }
    
    /**
     * The chart that we use.
     */
    private JCChart m_Chart = new JCChart();
    private JCChart m_ParityChart = new JCChart();
    private PSETable m_Table;
    private final SortedMap<String, VariableData> m_Data;

    /**
     * Local Action array.
     */
    private Action[] m_Actions;

    /**
     * Create an instance from the given measured variable data.
     * @param data the data of each measured variable, keyed by variable name
     */
    public MeasurementsGraphPanel(final Map<String, VariableData> data)
    {
        super("xmlResultView", new BorderLayout());

        // The map is an immutable sorted snapshot, so changes to the caller's map are not seen.
        // ImmutableSortedMap rejects null keys and values.
        m_Data = ImmutableSortedMap.copyOf(data, AlphaNumericComparator.CASE_MATTERS);

        m_CardPanel = new JPanel(new CardLayout());
        this.add(m_CardPanel, BorderLayout.CENTER);
        // Construct the chart:
        m_Chart = new JCChart();

        //  Actions:
        m_Actions =
            new Action[] {
                new ExportAction()
            };
        // init reads m_Data and m_Chart, so it must run after both are assigned.
        init();
    }

    /**
     * Returns the measurements chart only, not the parity chart.
     */
    public JCChart getChart() { return m_Chart; }

    private void init()
    {
        // Initialize the contents of the panel:
        // Combo at top:
        final JLabel viewLabel  = new JLabel("View: ");
        final JComboBox viewCombo = new JComboBox<>(CARD_VIEWS);
        final JComboBox variableCombo = new JComboBox( m_Data.keySet().toArray());

        variableCombo.setMinimumSize(new Dimension(180, 4));
        final JPanel controlBar = new JPanel(new FlowLayout(7));

        controlBar.add(viewLabel);
        controlBar.add(viewCombo);
        controlBar.add(Box.createHorizontalStrut(8));
        controlBar.add(new JLabel("Measured Variable:"));
        controlBar.add(variableCombo);
        controlBar.add(Box.createHorizontalStrut(8));

        this.add(controlBar, BorderLayout.NORTH);


        // Basic Chart:
        try {
            // Turn "batched" mode on so that the chart doesn't update on things like the
            //  axes being assigned to data views:
            m_Chart.setBatched(true);
            // setupChart reads data views 0 to 3, so all four must exist first.
            m_Chart.addDataView(0);
            m_Chart.addDataView(1);
            m_Chart.addDataView(2);
            m_Chart.addDataView(3);
            setupChart();
        }
        catch(final Exception e) {
            // A failure is only logged, and the panel is still built with whatever chart setup
            // completed.
            Debug.caught(e);
        }
        finally {
            // Turn "batched" mode off:
            m_Chart.setBatched(false);
        }
        
        //Parity chart
        try {
            // Turn "batched" mode on so that the chart doesn't update on things like the
            //  axes being assigned to data views:
            m_ParityChart.setBatched(true);
            m_ParityChart.addDataView(0);
            m_ParityChart.addDataView(1);
            m_ParityChart.addDataView(2);

            setupParityChart();
        }
        catch(final Exception e) {
            Debug.caught(e);
        }
        finally {
            // Turn "batched" mode off:
            m_ParityChart.setBatched(false);
        }

        // Table view:
        final CardLayout cardLayout = (CardLayout)m_CardPanel.getLayout();
        // The table starts empty; selectGraph sets its model to the selected VariableData.
        m_Table = new PSETable(0, 0);
        m_Table.enableCopyAction();
        m_Table.setRowSelectionAllowed(true);
        m_Table.setColumnSelectionAllowed(true);

        m_CardPanel.add(m_Chart, CHART_CARD);
        m_CardPanel.add(new JScrollPane(m_Table), TABLE_CARD);
        m_CardPanel.add(m_ParityChart, PARITY_CARD);
        m_CardPanel.add(new JScrollPane(m_Table), TABLE_CARD);
        // The first card matches the view combo's initial selection. CARD_VIEWS supplies both the
        // card names and the combo items.
        cardLayout.show(m_CardPanel, CARD_VIEWS[0]);
        this.validate();

        // Register a listener on the view combo that will switch the displayed card:
        final ItemListener viewComboListener = new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
                // The combo items are the card names themselves, so the selected item can be
                // passed straight to show.
                cardLayout.show(m_CardPanel, (String)e.getItem());
            }
        };
        viewCombo.addItemListener(viewComboListener);

        final ItemListener itemListener = new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // A null event marks the initial call from init. Skipping DESELECTED events makes
                // one change of variable call selectGraph only once.
                if (e == null || e.getStateChange() != ItemEvent.DESELECTED) {
                    selectGraph((String)variableCombo.getItemAt(variableCombo.getSelectedIndex()));
                }
            }
        };
        variableCombo.addItemListener(itemListener);

        // Select the first graph:
        if (variableCombo.getItemCount() > 0) {
            // The combo fires no event for its initial selection, so the first variable is loaded
            // by calling the listener directly.
            itemListener.itemStateChanged(null);
        }
    }

    /**
     * Set the chart presentation properties to afford parity plot
     */
    private void setupParityChart()
    {
        //Boiler plate for common components 
        configureCommonChartProperties( m_ParityChart );

        // Envelope
        ChartDataView dataView  = m_ParityChart.getDataView( 0 );
        dataView.setName( "" );
        
        JCChartStyle chartStyle = dataView.getChartStyle( 0 );
        chartStyle.setLinePattern( 1 );
        chartStyle.setLineColor( Color.LIGHT_GRAY );
        chartStyle.setSymbolShape( 0 );

        chartStyle = dataView.getChartStyle( 1 );
        chartStyle.setLinePattern( 1 );
        chartStyle.setLineColor( Color.LIGHT_GRAY );
        chartStyle.setSymbolShape( 0 );

        // Baseline
        dataView = m_ParityChart.getDataView( 1 );
        dataView.setName( "" );
        
        chartStyle = dataView.getChartStyle(0);
        chartStyle.setLinePattern( 1 );
        chartStyle.setLineColor(Color.BLACK);
        chartStyle.setSymbolShape( 0 );

        // Data: mono-color points, no line
        dataView = m_ParityChart.getDataView( 2 );
        dataView.setName( "" );
        
        chartStyle = dataView.getChartStyle(0);
        chartStyle.setLinePattern( 0 );
        chartStyle.setSymbolShape( 2 );
        chartStyle.setSymbolColor( PREDICTED_POINTS_COLOR );
        chartStyle.setSymbolSize( 6 );
    }
    
    /**
     * Set the chart presentation properties for the measurements plot
     */
    private void setupChart()
    {
        //Boiler plate for common components 
        configureCommonChartProperties( m_Chart );
        
        // Standard deviation bounds
        ChartDataView dataView  = m_Chart.getDataView( 0 );
        dataView.setChartType( 6 );
        dataView.setName( "" );

        // This cast only succeeds because the chart type set above gives the view an HLOC format;
        // changing that type makes this throw ClassCastException.
        JCHLOCChartFormat chartFormat =
            ( JCHLOCChartFormat )dataView.getChartFormat();

        chartFormat.setOpenCloseFullWidth( true );
        chartFormat.setShowingOpen( true );
        chartFormat.setShowingClose( true );

        JCChartStyle chartStyle = dataView.getChartStyle( 0 );
        chartStyle.setLineStyle(
            new JCLineStyle( 1, MEASURED_STD_DEV_COLOR, 1 )
        );
        chartStyle.setSymbolShape( 0 );

        // Predicted values trajectory:
        dataView = m_Chart.getDataView( 1 );
        dataView.setName( "" );
        // This line series is hidden from the legend; view 3 carries the "Predicted Values" entry
        // for the same data.
        dataView.setVisibleInLegend( false );
        chartStyle = dataView.getChartStyle( 0 );

        chartStyle.setLineStyle(
            new JCLineStyle( 1, PREDICTED_LINE_COLOR, 0 )
        );
        chartStyle.setSymbolShape( 0 );

        // Measured values
        dataView = m_Chart.getDataView( 2 );
        dataView.setName( "" );

        chartStyle = dataView.getChartStyle( 0 );
        chartStyle.setLinePattern( 0 );
        chartStyle.setSymbolColor( MEASURED_POINTS_COLOR );
        chartStyle.setSymbolShape( 2 );
        chartStyle.setSymbolSize( 6 );

        // Predicted values data points
        dataView = m_Chart.getDataView( 3 );
        dataView.setName( "" );

        chartStyle = dataView.getChartStyle( 0 );
        chartStyle.setLinePattern( 0 );
        chartStyle.setSymbolColor( PREDICTED_POINTS_COLOR );
        chartStyle.setSymbolShape( 2 );
        chartStyle.setSymbolSize( 6 );

        // Turn on the legend
        m_Chart.getLegend().setVisible( true );
        m_Chart.getLegend().setOrientation( 1 );
        m_Chart.getLegend().setAnchor( 33 );
    }
    
    private void configureCommonChartProperties( final JCChart chart ) {
        // Set the chart presentation properties:
        chart.setAllowUserChanges( true );

        // Enable basic interaction triggers:
        chart.addTrigger( 1, 2 );
        chart.addTrigger( 3, 1 );

        // Set the chart background color:
        chart.setBackground( Color.WHITE );

        // Set chart line:
        chart.getDataView( 0 ).getChartStyle( 0 ).setLineWidth( 1 );
        chart.getChartArea().getYAxis( 0 ).getTitle().setRotation( 3 );
    }

    /**
     * Switch to display the graph of the given variable.
     * @param name the name of the variable to graph.
     */
    private void selectGraph(final String name)
    {
        try {
            // Turn "batched" mode on so that the chart doesn't update on things like the axes being assigned
            // to data views:
            m_Chart.setBatched(true);
            m_ParityChart.setBatched(true);

            final JCAxisTitle yAxisTitle0    = new JCAxisTitle(name);
            yAxisTitle0.setRotation( 3 );
            yAxisTitle0.setPlacement( 2 );
            yAxisTitle0.setInsets(new Insets(0, 0, 0, 10));

            //  Set chart axes:
            m_Chart.getDataView( 0 ).getXAxis().setTitle( new JCAxisTitle( "Time" ) );
            m_Chart.getDataView( 0 ).getYAxis().setTitle( yAxisTitle0 );

            //  Load chart data:
            final VariableData vd = m_Data.get(name);

            final boolean includesMeasured = vd.getMeasuredDataModel().getNumSeries() > 0;

            //  Copy data to table:
            m_Table.setModel(vd);

            // Parity plot, first the envelope:
            ChartDataView dataView = m_ParityChart.getDataView(0);
            // When the variable has no measured values, all three parity sources are null.
            dataView.setDataSource( vd.createParityEnvelope() );
            
            JCChartStyle chartStyle = dataView.getChartStyle( 0 );
            
            // Next, the baseline slope:
            dataView = m_ParityChart.getDataView( 1 );
            dataView.setDataSource( vd.createParityBaseline() );
            
            chartStyle = dataView.getChartStyle( 0 );            

            // Then, the data points:
            dataView = m_ParityChart.getDataView(2);
            dataView.setDataSource( vd.createParityData() );

            // Set the X and Y axis labels:
            final JCAxisTitle xAxisTitle = new JCAxisTitle("Experimental");
            final JCAxisTitle yAxisTitle = new JCAxisTitle("Predicted");
            xAxisTitle.setPlacement(32);
            xAxisTitle.setFont(m_ParityChart.getFont().deriveFont(13.0f));
            yAxisTitle.setRotation( 3 );
            yAxisTitle.setPlacement( 2 );
            yAxisTitle.setFont(m_ParityChart.getFont().deriveFont(13.0f));
            // The parity axis titles are set through data view 2's axes.
            dataView.getXAxis().setTitle( xAxisTitle );
            dataView.getYAxis().setTitle( yAxisTitle );

            chartStyle = dataView.getChartStyle( 0 );

            // Measurements plot, first the standard deviation bounds:
            dataView = m_Chart.getDataView(0);
            dataView.setDataSource(vd.getBoundsDataModel());
            dataView.getSeries(0).setLabel("Standard deviation");

            chartStyle = dataView.getChartStyle( 0 );
            chartStyle.setLineColor(includesMeasured ? MEASURED_STD_DEV_COLOR : PREDICTED_STD_DEV_COLOR);
            
            // Next, the predicted trajectory:
            dataView = m_Chart.getDataView(1);
            dataView.setDataSource(vd.getPredictedDataModel());
            dataView.getSeries(0).setLabel(" Predicted Trajectory ");
                        
            // Then, the measured values:
            dataView = m_Chart.getDataView(2);
            dataView.setDataSource(vd.getMeasuredDataModel());
            if(includesMeasured) {
                dataView.getSeries(0).setLabel(" Measured Values ");
            }
            
            // Next, the predicted values:
            dataView = m_Chart.getDataView(3);
            dataView.setDataSource(vd.getPredictedDataModel());
            dataView.getSeries(0).setLabel(" Predicted Values ");
            
            // Only reset the charts when the variable changes; otherwise keep the current viewport.
            if(!name.equals(m_SelectedVariable)) {
                m_Chart.reset();
                m_ParityChart.reset();
            }

            // This is set only after the data has loaded without an exception.
            m_SelectedVariable = name;
        }
        finally {
            // Re-enable updates to the chart:
            m_Chart.setBatched(false);
            m_ParityChart.setBatched(false);
        }

        // If a single point has been sampled, then it will be painted right on the left-border of the plot area.
        //  Move the graph over a half distance left and right to center it in the plot area:
        final VariableData vd = m_Data.get(name);
        // Only measured data is checked, so a design variable with a single time point is not
        // widened. If the axis spans 10 to 12, it becomes 9 to 13.
        if(vd.m_Meas != null && vd.m_Meas.length == 1) {
            final JCAxis xAxis = m_Chart.getDataView(0).getXAxis();
            final double diff = xAxis.getMax() - xAxis.getMin();
            xAxis.setMin(xAxis.getMin() - diff/2);
            xAxis.setMax(xAxis.getMax() + diff/2);
            // If min equals max, diff is 0 and the axis cannot widen, so the maximum falls back to
            // its default.
            if(xAxis.getMax() <= xAxis.getMin()) {
                xAxis.setMaxIsDefault(true);
            }
        }
    }


    /**
     * Returns the internal array itself, not a copy.
     */
    public Action[] getActions(){
        return m_Actions;
    }
}
