/*
 * Shows a SurfaceChartModel as a 3D or flat surface chart in a Java2D chart component. The
 * constructor makes the model the elevation source of data view 0 and sets fixed interaction and
 * appearance options. It applies doFormatChange once while batched and only then subscribes to
 * format events. Each formatChanged call re-runs doFormatChange and then forces a redraw.
 * doFormatChange updates the header, footer, axis titles, z range, contour levels and the chart
 * type for the model's display mode. delete removes data view 0 and this object from the model's
 * listeners.
 */
package valviza.casekit.views.trajectory;

import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.JCActionTable;
import com.klg.jclass.chart3d.JCAxis;
import com.klg.jclass.chart3d.JCChart3dArea;
import com.klg.jclass.chart3d.JCChart3dLegend;
import com.klg.jclass.chart3d.JCContourLevels;
import com.klg.jclass.chart3d.j2d.JCChart3dJava2d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JLabel;

import valviza.casekit.models.trajectory.ChartFormatListener;
import valviza.casekit.models.trajectory.SurfaceChartModel;
import valviza.util.Debug;

public class Graph3d implements Graph, ChartFormatListener {
    /**
     * Paints with shape antialiasing on and text antialiasing off, on a copy of the Graphics
     * disposed in finally so the caller's hints stay unchanged.
     */
    private static final class Custom3DChart extends JCChart3dJava2d {
        @Override
        public void paint(final Graphics g) {
            final Graphics2D g2d = (Graphics2D) g.create();
            try {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

                super.paint(g2d);
            } finally {
                g2d.dispose();
            }
        }
        
        @Override
        public void launchPropertyPage(Point point) {
            super.launchPropertyPage(point);
        }
    }

    /**
     * Declared as the library type but always holds the Custom3DChart created in the constructor.
     */
    private JCChart3dJava2d m_Chart;
    private SurfaceChartModel m_Model;

    /**
     * Configures the chart while batched so the setup steps and the first format pass are applied
     * together before the chart is unbatched.
     */
    public Graph3d(final SurfaceChartModel model) {
        //Save the model
        m_Model = model;

        //Configure the graph (start with it batched)
        m_Chart = new Custom3DChart();
        setBatched(true);

        //Attach data sources
        m_Chart.getDataView(0).setElevationDataSource(m_Model);

        //Other configuration
        m_Chart.getChart3dArea().getZAxis().
                setLabelGenerator(LabelGenerator.getLabelGenerator());
        ((JCChart3dLegend) m_Chart.getLegend()).setLabelGenerator(
                LabelGenerator.getLabelGenerator());
        m_Chart.setAllowUserChanges(true);    
        // All default mouse and key actions are installed, then the two default customize bindings
        // are removed; the property page stays reachable through showAdvancedFormatDialog.
        m_Chart.getActionTable().addAllDefaultActions();
        m_Chart.getActionTable().removeAction(JCActionTable.DEFAULT_KEY_CUSTOMIZE_ACTION);
        m_Chart.getActionTable().removeAction(JCActionTable.DEFAULT_MOUSE_CUSTOMIZE_ACTION);

        //Configure back colour
        m_Chart.setBackground(Color.WHITE);

        //Other configuration
        m_Chart.getDataView(0).getElevation().setMeshed(true);
        m_Chart.getDataView(0).getElevation().setShaded(true);
        m_Chart.getDataView(0).getContour().setZoned(true);
        m_Chart.getDataView(0).getContour().setContoured(false);
        m_Chart.getChart3dArea().getSurface().setSolid(false);
        m_Chart.getLegend().setVisible(true);

        // Runs before the listener is added, so the first format pass comes from here rather than
        // from an event.
        doFormatChange();
        
        //Unbatch the graph
        setBatched(false);
        
        //Listen to changes in the model
        m_Model.addChartFormatListener(this);
    }

    @Override
    public SurfaceChartModel getModel() {
        return m_Model;
    }

    @Override
    public JComponent getComponent() {
        return m_Chart;
    }

    public void setBatched(final boolean batched) {
        m_Chart.setBatched(batched);
    }

    @Override
    public void formatChanged(EventObject evt) {
        doFormatChange();
        // Unlike the constructor path, a format event ends with an explicit redraw after the batch
        // is released.
        m_Chart.redraw();
    }

    /**
     * Re-applies all model-driven formatting between saving and restoring the batched state, so
     * the changes land as one update.
     */
    public void doFormatChange() {
        //Store batched
        final boolean wasBatched = m_Chart.isBatched();
        m_Chart.setBatched(true);
        final JCChart3dArea chartArea = m_Chart.getChart3dArea();
        try {
            //Header text
            final String header = getModel().getHeader();
            if (header == null || header.equals("")) {
                m_Chart.getHeader().setVisible(false);
            } else {
                m_Chart.getHeader().setVisible(true);
                ((JLabel) m_Chart.getHeader()).setText(header);
            }

            //Footer text
            String footer = getModel().getFooter();
            final boolean noFooter = footer == null || footer.equals("");
            StringBuilder sb = new StringBuilder(noFooter ? "" : footer);
            sb.insert(0, "<html><center>");
            // A low-resolution note is added only when fast draw is usable and the model says to
            // use it; the wording depends on getFastDraw, and when that is false the note gives
            // the grid point count as the reason.
            if (m_Model.isFastDrawUseable()
                    && m_Model.useFastDraw()) {
                if (!noFooter) {
                    sb.append("</center><center>");
                }
                if(m_Model.getFastDraw())
                {
                    sb.append("N.B. Graph shown in LOW RESOLUTION mode");
                }
                else
                {
                    sb.append("N.B. Graph shown in LOW RESOLUTION <br>due to a high number of grid points");
                }
            }
            sb.append("</center></html>");
            // Visibility follows getFastDraw rather than the note condition above, so a note added
            // while getFastDraw is false shows only if footer text also exists.
            if (noFooter && !getModel().getFastDraw()) {
                m_Chart.getFooter().setVisible(false);
            } else {
                m_Chart.getFooter().setVisible(true);
                // A new JLabel replaces the footer on each pass instead of updating the old
                // label's text.
                m_Chart.setFooter(new JLabel(sb.toString()));
            }

            //Set axis names
            chartArea.getXAxis().
                    setTitle(getModel().getXAxisTitle());
            chartArea.getYAxis().
                    setTitle(getModel().getYAxisTitle());

            //Z axis scaling & legend
            final JCAxis zAxis = chartArea.getZAxis();
            final double zMin = getModel().getAxisMin();
            final double zMax = getModel().getAxisMax();
            // Fixed bounds and custom contour levels apply only when zMax exceeds zMin; otherwise
            // both fall back to defaults.
            if (zMax > zMin) {
                zAxis.setMin(zMin);
                zAxis.setMax(zMax);
                zAxis.setMinIsDefault(false);
                zAxis.setMaxIsDefault(false);
                
                //Configure legend
                JCChart3dLegend legend3D = (JCChart3dLegend) m_Chart.getLegend();
                legend3D.setDistributionRange(1);
                
                //Configure number of contours
                JCContourLevels contourLevels = m_Chart.getDataView(0).
                        getContour().getContourLevels();
                contourLevels.setDefault(false);
                // Ten levels from zMin in steps of a tenth of the range; with zMin 0 and zMax 50
                // they are 0, 5, ..., 45, so zMax itself is not a level.
                double[] vals = new double[10];
                for(int i = 0; i < 10; i++)
                {
                    vals[i] = zMin + (zMax - zMin) * (0.1 * i);
                }
                contourLevels.setLevels(vals);
            } else {
                zAxis.setMinIsDefault(true);
                zAxis.setMaxIsDefault(true);
                
                //Configure number of contours
                JCContourLevels contourLevels = m_Chart.getDataView(0).
                        getContour().getContourLevels();
                contourLevels.setDefault(true);
            }
            
            //Chart type            
            final Chart3dDataView dataView = m_Chart.getDataView(0);
            // Each handled mode sets chart type, shading, meshing, contouring, zone method and
            // preview method together, so no flag carries over from the previous mode; only
            // MESH_3D uses preview method 1 and only SCATTER_3D uses chart type 2.
            switch(getModel().get3DDisplayMode())
            {
                case AVERAGE_CELL_2D:
                    dataView.setChartType(0);
                    dataView.getElevation().setShaded(false);
                    dataView.getElevation().setMeshed(false);
                    dataView.getContour().setContoured(false);
                    dataView.getContour().setZoneMethod(2);
                    chartArea.getViewport().setPreviewMethod(2);
                    break;
                case CONTOUR_2D:
                    dataView.setChartType(0);
                    dataView.getElevation().setShaded(false);
                    dataView.getElevation().setMeshed(false);
                    dataView.getContour().setContoured(true);
                    dataView.getContour().setZoneMethod(1);
                    chartArea.getViewport().setPreviewMethod(2);
                    break;
                case MESH_3D:
                    dataView.setChartType(0);
                    dataView.getElevation().setShaded(true);
                    dataView.getElevation().setMeshed(true);
                    dataView.getContour().setContoured(false);
                    dataView.getContour().setZoneMethod(1);
                    chartArea.getViewport().setPreviewMethod(1);
                    break;
                case SCATTER_3D:
                    dataView.setChartType(2);
                    dataView.getElevation().setShaded(true);
                    dataView.getElevation().setMeshed(true);
                    dataView.getContour().setContoured(false);
                    dataView.getContour().setZoneMethod(1);
                    chartArea.getViewport().setPreviewMethod(2);
                    break;
                default:
                    // Any other mode is reported and leaves the view's earlier settings in place.
                    Debug.unexpected();
            }
        } finally {
            // Restores the saved batched state through setBatched.
            setBatched(wasBatched);
        }
    }

    @Override
    public int getNoDimensions() {
        return 3;
    }

    @Override
    public double getViewedValueAxisRangeMin() {
        // Returns 0 without a chart, otherwise the z axis's current minimum, since z carries the
        // surface values here.
        if (m_Chart == null) {
            return 0;
        }
        final JCAxis ax = 
                m_Chart.getChart3dArea().getZAxis();
        return ax.getMin();
    }

    @Override
    public double getViewedValueAxisRangeMax() {
        if (m_Chart == null) {
            return 0;
        }
        final JCAxis ax = 
                m_Chart.getChart3dArea().getZAxis();
        return ax.getMax();
    }

    /**
     * Detaches data view 0 as a Chart3d data listener and this object from format events.
     */
    @Override
    public void delete() {
        //Remove listeners
        m_Model.removeChart3dDataListener(
                m_Chart.getDataView(0));
        m_Model.removeChartFormatListener(this);
    }

    @Override
    public void showAdvancedFormatDialog() {
        // Opens the chart's property page at offset 40,40.
        m_Chart.launchPropertyPage(new Point(40, 40));
    }
}
