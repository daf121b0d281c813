/*
 * Shows a MultiSeriesChartModel as a JClass line chart (type 0) or bar chart (type 9) on the
 * chart's first data view, with the model as its data source. Every format event from the model
 * runs doFormatChange, which syncs the series list and styles, legend, header, footer, axis titles
 * and fixed or default value-axis range with the model. The constructor runs one format pass
 * before registering as a listener. delete() detaches the data view and this listener from the
 * model.
 */
package valviza.casekit.views.trajectory;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCBarChartFormat;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCFillStyle;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.chart.JCSymbolStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.EventObject;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import valviza.casekit.models.trajectory.AbstractChartModel;
import valviza.casekit.models.trajectory.ChartFormatListener;
import valviza.casekit.models.trajectory.MultiSeriesChartModel;
import valviza.util.ErrorService;

/**
 * Creates a line graph using JClass Chart combining several sequences of (x, y) data.
 */
public class GraphMultiLine implements Graph, ChartFormatListener
{
   /**
    * Paints through a copy of the Graphics with shape antialiasing on and text antialiasing off,
    * disposing the copy in finally so the hints never leak into the caller's Graphics.
    */
   private static final class CustomJCChart extends JCChart
   {
      @Override
      public void paint(Graphics g)
      {
         Graphics2D g2d = (Graphics2D)g.create();
         try
         {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
               RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
               RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            super.paint(g2d);
         }
         finally
         {
            g2d.dispose();
         }
      }
      
      /**
       * Delegates unchanged; showAdvancedFormatDialog calls it to open the property page.
       */
      @Override
      public void launchPropertyPage(Point point)
      {
         super.launchPropertyPage(point);
      }
   }
   
   private CustomJCChart m_Chart;
   private MultiSeriesChartModel m_Model;

   public GraphMultiLine(final MultiSeriesChartModel model)
   {
      // line chart
      this(model, 0);
   }

   /*
    * 0 = line
    * 9 = bar
    */
   public GraphMultiLine(final MultiSeriesChartModel model, int chartType)
   {
      super();
      m_Model = model;
      m_Chart = new CustomJCChart();

      // Batches the setup so the configuration calls below are applied together; batching is
      // switched off only after the first format pass.
      setBatched(true);
      ChartDataView dataView = m_Chart.getDataView(0);
      dataView.setChartType(chartType);
         
      m_Chart.getDataView(0).setDataSource(m_Model);
      m_Chart.getChartArea().getYAxis(0).setLabelGenerator(LabelGenerator.getLabelGenerator());
      m_Chart.setAllowUserChanges(true);
      m_Chart.addTrigger(1, 2);
      m_Chart.addTrigger(3, 1);
      
      m_Chart.setBackground(Color.WHITE);
      m_Chart.getDataView(0).getChartStyle(0).setLineWidth(1);
      m_Chart.getChartArea().getYAxis(0).getTitle().setRotation(3);
      m_Chart.getChartArea().getYAxis(0).getTitle().setPlacementIsDefault(false);
      m_Chart.getChartArea().getYAxis(0).getTitle().setPlacement(2);
      
      // just to force initial draw of data with diff line number of lines
      // (that way formatChanged will never be called with dataview having an invalid legend size)
      doFormatChange();

      setBatched(false);
      // Registered last, so format events only arrive once the data view has been formatted at
      // least once.
      m_Model.addChartFormatListener(this);
      
   }

   @Override
   public AbstractChartModel getModel()
   {
      return m_Model;
   }

   @Override
   public JComponent getComponent()
   {
      return m_Chart;
   }

   public void setBatched(boolean b)
   {
      m_Chart.setBatched(b);
   }

   @Override
   public void formatChanged(EventObject evt)
   {
      doFormatChange();
   }

   /**
    * Remembers the batched state and restores it in finally, so during construction, when batching
    * is already on, the chart stays batched.
    */
   private void doFormatChange()
   {
      boolean wasBatched = m_Chart.isBatched();
      m_Chart.setBatched(true);
      try
      {
         // series formatting
         int seriesCount = m_Model.getNumSeries();
         Object[] seriesNames = m_Model.getSeriesNames();
         Color[] colours = m_Model.getSeriesColours();
         // Names and colours are indexed per series below, so both arrays must be exactly as long
         // as the series count.
         ErrorService.errorIfFalse(seriesNames.length == seriesCount);
         ErrorService.errorIfFalse(colours.length == seriesCount);

         ChartDataView dv = m_Chart.getDataView(0);
         // chart type 9 is a bar chart
         final boolean isBar = dv.getChartType() == 9;

         if (isBar)
         {
            List<String> pointLabels = m_Model.getXAxisLabels();
            dv.setPointLabels(pointLabels);
         }

         // Reuse existing series where possible to prevent wasted objects.
         for (int i = dv.getNumSeries() - 1; i >= seriesCount; i--)
         {
            if (i >= seriesCount)
            {
               dv.removeSeries(i);
            }
         }
         
         // Adds any missing series and rebuilds each series' style on every call. Bars get a black
         // outline with the series colour as fill; lines use the series colour. Symbols depend on
         // the model's show-points flag.
         for (int i = 0; i < seriesCount; i++)
         {
            if (i >= dv.getNumSeries())
            {
               dv.addSeries(i);
            }

            // should be able to do this only once - above
            int symbolStyle = getModel().getShowPoints() ? 2 : 0;
            JCChartStyle sty = new JCChartStyle(new JCLineStyle(1,
               isBar ? Color.BLACK : colours[i], 1), new JCFillStyle(colours[i], 1),
               new JCSymbolStyle(symbolStyle, colours[i], 6));

            ChartDataViewSeries series = dv.getSeries(i);
            series.setName(seriesNames[i].toString());
            series.setLabel(seriesNames[i].toString());
            series.setStyle(sty);
            // The legend lists series 0 plus the last nine. Example: with 15 series, indices 0 and
            // 6 to 14 appear; with 10 or fewer, all appear.
            series.setVisibleInLegend(i == 0 || i > seriesCount - 10);
         }

         String header = getModel().getHeader();
         if (header == null || header.equals(""))
         {
            m_Chart.getHeader().setVisible(false);
         }
         else
         {
            m_Chart.getHeader().setVisible(true);
            ((JLabel)m_Chart.getHeader()).setText(header);
         }

         // A legend is shown only when there is more than one series.
         m_Chart.getLegend().setVisible(seriesCount > 1);
         if (seriesCount > 1)
         {
            m_Chart.getDataView(0).setName("");
            m_Chart.getLegend().setAnchor(33);
            m_Chart.getLegend().setOrientation(1);
         }

         final String footer = getModel().getFooter();
         final boolean noFooter = (footer == null || footer.equals(""));
         // Builds HTML with one centred line per message. Example: footer "F" with usable fast
         // draw gives "F" and the low-resolution notice on separate lines.
         StringBuilder sb = new StringBuilder(noFooter ? "" : footer);
         sb.insert(0, "<html><center>");
         if(getModel().getFastDraw() && getModel().isFastDrawUseable())
         {
            if(!noFooter)
            {
               sb.append("</center><center>");
            }
            sb.append("N.B. Graph shown in LOW RESOLUTION mode");
         }
         sb.append("</center></html>");
         // The footer is hidden only when it is empty and fast draw is off.
         if (noFooter && !getModel().getFastDraw())
         {
            m_Chart.getFooter().setVisible(false);
         }
         else
         {
            m_Chart.getFooter().setVisible(true);
            ((JLabel)m_Chart.getFooter()).setText(sb.toString());
         }
         
         m_Chart.getChartArea().getXAxis(0).getTitle().setText(getModel().getXAxisTitle());
         m_Chart.getChartArea().getYAxis(0).getTitle().setText(getModel().getYAxisTitle());

         if (isBar)
         {
            // Cluster width grows by 5 per series from 20, capped at 90: 3 series give 35, and 14
            // or more give 90.
            m_Chart.getChartArea().getXAxis(0).setAnnotationMethod(3);
            
            // Determine a suitable cluster width for the bar chart, max = 90%
            int width = Math.min(20 + 5 * seriesCount, 90);
            ((JCBarChartFormat)m_Chart.getDataView(0).getChartFormat()).setClusterWidth(width);
         }

         final JCAxis yAxis = m_Chart.getChartArea().getYAxis(0);
         final double yMin = getModel().getAxisMin();
         final double yMax = getModel().getAxisMax();

         // A fixed range is applied only when max is strictly greater than min; equal values, such
         // as both 0, or inverted values fall back to the default axis range.
         if (yMax > yMin)
         {
            yAxis.setMin(yMin);
            yAxis.setMax(yMax);
            yAxis.setMinIsDefault(false);
            yAxis.setMaxIsDefault(false);
         }
         else
         {
            yAxis.setMinIsDefault(true);
            yAxis.setMaxIsDefault(true);
         }
      }
      finally
      {
         m_Chart.setBatched(wasBatched);
      }
   }

   @Override
   public int getNoDimensions()
   {
      return 2;
   }

   @Override
   public double getViewedValueAxisRangeMin()
   {
      // Returns 0 when there is no chart or it has no Y axis.
      if (m_Chart == null || m_Chart.getChartArea().getYAxes().isEmpty())
      {
         return 0;
      }
      return m_Chart.getChartArea().getYAxis(0).getMin();
   }

   @Override
   public double getViewedValueAxisRangeMax()
   {
      if (m_Chart == null || m_Chart.getChartArea().getYAxes().isEmpty())
      {
         return 0;
      }
      return m_Chart.getChartArea().getYAxis(0).getMax();
   }

   @Override
   public void delete()
   {
      // Stops the model feeding data to the chart's data view and stops format events; the chart
      // component itself is not disposed.
      m_Model.getChartDataManager().removeChartDataListener(m_Chart.getDataView(0));
      m_Model.removeChartFormatListener(this);
   }

   @Override
   public void showAdvancedFormatDialog()
   {
      m_Chart.launchPropertyPage(new Point(40, 40));
   }
}

/* EOF */
