/*
 * Builds a form for editing a graph's chart model, pre-filled from that model: header, footer and
 * axis titles, a 3D display choice only for surface models, a show-points box only for other
 * models, and an Auto/Fixed value-axis range with minimum and maximum fields. The constructor lays
 * out the fields, then wires the range buttons, whose listener keeps the min/max fields in step
 * with the chosen mode. display() shows the form in an OK/Cancel dialog, and applyChanges() should
 * be called only when it returns true, to write every field back to the model at once.
 */
package valviza.casekit.views.trajectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import valviza.casekit.models.trajectory.AbstractChartModel;
import valviza.casekit.models.trajectory.SurfaceChartModel;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.TableLayoutPanel;
import valviza.util.gui.TwoColumnPanelBuilder;

/**
 * Dialog to look after formatting graphs.
 */
final class GraphFormatDialog extends TableLayoutPanel
{
   /**
    * Layout to use on this panel (preferred size label column, filling field column).
    */
   private static final double[][] FORMAT_DIALOG_LAYOUT = {{-2.0, -1.0},{}};

   /**
    * Graph to modify.
    */
   private final Graph m_Graph;

   /**
    * Selects how surface graphs are displayed.
    */
   private final PSEComboBox m_SurfaceDisplay;
   
   /** Text graph header. */
   private final JTextField m_Header;
   private final JTextField m_Footer;
   private final JTextField m_XAxisTitle;
   private final JTextField m_YAxisTitle;
   private final JCheckBox m_ShowPoints;

   /** Buttons for selecting how to handle ranges of the axes. */
   private JRadioButton m_ZAuto;
   private JRadioButton m_ZFixed;

   /** Text boxes with fixed ranges of axes. */
   private JTextField m_ZMin;
   private JTextField m_ZMax;
   
   /**
    * Creates a new instance.
    * 
    * @param graph The {@link Graph} to modify.
    * @param advanced <code>true</code> if the user has asked for an advanced format dialog or
    * <code>false</code> if a less complex dialog is required.
    */
   public GraphFormatDialog(Graph graph, boolean advanced)
   {
      super(FORMAT_DIALOG_LAYOUT, 6, 4);
      m_Graph = graph;

      TwoColumnPanelBuilder builder = new TwoColumnPanelBuilder(this);

      // Created even for non-surface models so the final field is never null, but only added to
      // the form and read back when the model is a SurfaceChartModel.
      m_SurfaceDisplay = new PSEComboBox(SurfaceChartModel.DisplayModes3D.values());
      AbstractChartModel graphModel = m_Graph.getModel();
      if (graphModel instanceof SurfaceChartModel)
      {
         SurfaceChartModel.DisplayModes3D mode = ((SurfaceChartModel)graphModel).get3DDisplayMode();
         m_SurfaceDisplay.setSelectedItem(mode);
         builder.addField("&3D data display", m_SurfaceDisplay);
      }

      m_Header = builder.addTextField("&Header", graphModel.getHeader());
      m_Footer = builder.addTextField("&Footer", graphModel.getFooter());
      m_XAxisTitle = builder.addTextField("&X-Axis title", graphModel.getXAxisTitle());
      m_YAxisTitle = builder.addTextField("&Y-Axis title", graphModel.getYAxisTitle());

      m_ZAuto = new JRadioButton("Auto");
      m_ZAuto.setMnemonic('A');
      m_ZFixed = new JRadioButton("Fixed");
      m_ZFixed.setMnemonic('i');
      builder.addField("Axis range", createButtonPanel(m_ZAuto, m_ZFixed));

      m_ZMin = builder.addTextField("   Mi&nimum", "");
      m_ZMax = builder.addTextField("   Maxi&mum", "");
      // Stays null for surface models; applyChanges reads it only in its non-surface branch, so
      // both instanceof checks must stay in step.
      m_ShowPoints = (graphModel instanceof SurfaceChartModel) ? null :
         builder.addCheckBox("&Show data points", graphModel.getShowPoints());

      // Must run after m_ZMin and m_ZMax exist, because its doClick fires the listener that writes
      // into them.
      addZAxisBehaviour();

      m_Header.selectAll();
      DialogUtilities.focusWhenFirstShown(m_Header);
   }
   
   /**
    * Puts the buttons into one custom panel as a group, so the Auto and Fixed buttons sit in a
    * single form row.
    */
   private JPanel createButtonPanel(AbstractButton... buttons)
   {
      JPanel panel = DialogUtilities.createCustomButtonPanel(0, 0);
      DialogUtilities.insertButtonsAsGroup(panel, buttons);
      return panel;
   }
   
   private void addZAxisBehaviour()
   {
      final AbstractChartModel graphModel = m_Graph.getModel();

      // Shared by both range buttons. The min/max fields are editable only in Fixed mode, and they
      // show the range the chart is drawing when Auto is chosen or the model has no stored range.
      // Example: with a default axis, clicking Fixed fills in the viewed range, say 0 and 50,
      // ready to edit.
      ActionListener listener = new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent ev)
         {

            boolean auto = m_ZAuto.isSelected();
            m_ZMin.setEnabled(!auto);
            m_ZMax.setEnabled(!auto);
            if (auto || graphModel.getAxisIsDefault())
            {
               m_ZMin.setText("" + m_Graph.getViewedValueAxisRangeMin());
               m_ZMax.setText("" + m_Graph.getViewedValueAxisRangeMax());
            }
            else
            {
               m_ZMin.setText("" + graphModel.getAxisMin());
               m_ZMax.setText("" + graphModel.getAxisMax());
            }
         }
      };
      m_ZAuto.addActionListener(listener);
      m_ZFixed.addActionListener(listener);
      
      // The programmatic click both selects the button matching the model and runs the listener
      // once, so the fields start in a consistent state.
      if (graphModel.getAxisIsDefault())
      {
         m_ZAuto.doClick();
      }
      else
      {
         m_ZFixed.doClick();
      }
   }
   
   /**
    * Displays this dialog.
    * 
    * @return <code>true</code> if the user confirmed that the changes should be applied or
    * <code>false</code> if the changes should be discarded.
    */
   public boolean display()
   {
      // Only an explicit OK counts as confirmation; Cancel or closing the window returns false.
      return PSEOptionPane.showConfirmDialog(DialogUtilities.getWindowForComponent(
         m_Graph.getComponent()), this, "Graph Format", JOptionPane.OK_CANCEL_OPTION, 
         JOptionPane.DEFAULT_OPTION) == JOptionPane.OK_OPTION;
   }
   
   /**
    * Applies the selected changes to the graph.
    */
   public void applyChanges()
   {
      AbstractChartModel chartModel = m_Graph.getModel();
      // Format updates are held back while the fields are written, and the finally block
      // re-enables them even if a setter throws.
      chartModel.suppressFormatUpdates(true);
      try
      {
         chartModel.setHeader(m_Header.getText());
         chartModel.setFooter(m_Footer.getText());
         chartModel.setXAxisTitle(m_XAxisTitle.getText());
         chartModel.setYAxisTitle(m_YAxisTitle.getText());
         if (chartModel instanceof SurfaceChartModel)
         {
            SurfaceChartModel surfaceModel = (SurfaceChartModel)chartModel;
            surfaceModel.set3DDisplayMode((SurfaceChartModel.DisplayModes3D)m_SurfaceDisplay.getSelectedItem());
         }
         else
         {
            chartModel.setShowPoints(m_ShowPoints.isSelected());
         }
         
         // Both parses share one handler. If the maximum fails to parse, the minimum has already
         // been set, and setAxisToDefault then replaces it.
         try
         {
            chartModel.setAxisMin(Double.parseDouble(m_ZMin.getText()));
            chartModel.setAxisMax(Double.parseDouble(m_ZMax.getText()));
         }
         catch (NumberFormatException ex)
         {
            chartModel.setAxisToDefault();
         }
         
         // In Auto mode the values just written are overridden, so the model is left with its
         // default axis range.
         if (m_ZAuto.isSelected())
         {
            chartModel.setAxisToDefault();
         }
         
      }
      finally
      {
         chartModel.suppressFormatUpdates(false);
      }


   }
}

/* EOF */
