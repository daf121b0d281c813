package valviza.casekit.views.trajectory;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import valviza.casekit.models.Domain;
import valviza.casekit.models.trajectory.AbstractChartModel;
import valviza.casekit.models.trajectory.DomainEvent;
import valviza.casekit.models.trajectory.DomainListener;
import valviza.casekit.models.trajectory.MultiIterationChartModel;
import valviza.casekit.models.trajectory.MultiSeriesChartModel;
import valviza.casekit.models.trajectory.SurfaceChartModel;
import valviza.casekit.models.trajectory.TimeDomainEvent;
import valviza.casekit.models.trajectory.TrajectoryFilter;
import valviza.commonkit.controllers.ImageExportTool;
import valviza.commonkit.controllers.ProjectPrintAction;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.util.Debug;
import valviza.util.gui.ImageSelection;
import valviza.util.gui.PSEClipboardUtils;
import valviza.util.gui.PSEImageEncoder;

public class GraphResultsPanel extends PopupProviderPanel implements DomainListener
{
   /**
    * Number of pixels per division used to derive the fast draw resolution from the graph width.
    */
   private static final int MIN_PP = 15;

   private Graph m_Graph;
   private JPanel m_Panel;
   
   /**
    * Actions available on these results.
    */
   private Action[] m_Actions;
   
   /**
    * Action used to toggle fast drawing. We keep a reference to it so that its enabled state can be
    * updated when the domains change.
    */
   private FastDrawAction m_FastDrawAction;

   /**
    * Keep a reference to supporting model.
    */
   private final TrajectoryFilter m_TrajectoryFilter;
   
   /**
    * Graph will only be redrawn if it is currently being displayed.
    */
   private boolean m_OnlyRedrawIfShowing = true;

   /**
    * Creates a new <code>GraphResultsPanel</code> to view the results of a particular
    * <code>TrajectoryFilter</code>.
    * 
    * @param tf <code>TrajectoryFilter</code> whose results are to be displayed.
    */
   public GraphResultsPanel(TrajectoryFilter tf)
   {
      super("resultsview", new BorderLayout());
      m_TrajectoryFilter = tf;
      
      JPanel mainSection = new JPanel(new BorderLayout());
      mainSection.add(new DomainConfigPanel(tf, true), BorderLayout.NORTH);
      mainSection.add(createResultsComponent(), BorderLayout.CENTER);
      
      add(new JLabel(tf.getFullyQualifiedName()), BorderLayout.NORTH);
      add(mainSection, BorderLayout.CENTER);
      
      tf.addDomainListener(this);
      
      // Must be created after createResultsComponent, because its constructor reads m_Graph.
      m_FastDrawAction = new FastDrawAction();
      m_Actions = new Action[] { new FormatAction(), new CopyAction(), ProjectPrintAction.getInstance(), 
         new ExportAction(), m_FastDrawAction};
   }
   
   public Graph getGraph()
   {
      return m_Graph;
   }
   
   public void setOnlyRedrawIfShowing(boolean value)
   {
      m_OnlyRedrawIfShowing = value;
   }
   
   public TrajectoryFilter getTrajectoryFilter()
   {
      return m_TrajectoryFilter;
   }
   
   /**
    * Creates a new <code>JPanel</code> to show the graph of the results. The graph is recreated
    * whenever the showing state of the panel changes.
    * 
    * @return The GUI component shown by this panel.
    */
   private JComponent createResultsComponent()
   {
      m_Panel = new JPanel(new BorderLayout());
      m_Panel.setBorder(BorderFactory.createEtchedBorder());
      
      // Placeholder, so recreateGraph has an existing graph and model to build from on the first
      // call.
      m_Graph = new BlankGraph(new BlankGraph.Model(m_TrajectoryFilter));
      initGraph();

      m_Panel.add(m_Graph.getComponent());

      m_Panel.addHierarchyListener(new HierarchyListener()
      {
         @Override
         public void hierarchyChanged(HierarchyEvent e)
         {
            // Rebuilds on both becoming shown and becoming hidden. When hidden with
            // m_OnlyRedrawIfShowing set, the real chart is replaced by a BlankGraph.
            if (0 != (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED))
            { 
                initGraph();
            }
         }
      });
      return m_Panel;
   }

   public void initGraph()
   {
      // Assumes the only child of m_Panel is the current graph's component.
      if (m_Panel.getComponentCount() > 0)
      {
         m_Panel.remove(m_Graph.getComponent());
      }
      m_Graph = recreateGraph();
      // Every rebuilt graph starts with fast draw off.
      m_Graph.getModel().setFastDraw(false);
      m_Panel.add(m_Graph.getComponent());
      m_Panel.validate();

      // Integer division by MIN_PP. For example, a 600-pixel-wide graph gives a resolution of 40,
      // and any width under 15 gives 0.
      m_Graph.getModel().setFastDrawResolution(m_Graph.getComponent().getWidth() / MIN_PP);
      m_Graph.getComponent().addComponentListener(new ComponentAdapter()
      {
         @Override
         public void componentResized(ComponentEvent evt)
         {
            // Reads m_Graph when the event arrives, so it updates whichever graph is current.
            m_Graph.getModel().setFastDrawResolution(m_Graph.getComponent().getWidth() / MIN_PP);
         }
      });
   }

   /**
    * Tidies up the old graph component and creates a new graph suited to the free domains.
    */
   private Graph recreateGraph()
   {
      // Requires an existing graph, because its model is the source for the replacement.
      assert m_Graph != null;

      AbstractChartModel oldModel = m_Graph.getModel();
      // The old model is detached and the old graph deleted before the replacement is built from
      // oldModel.
      oldModel.detachFromAllListeners();

      m_Graph.delete();
      // While hidden, only a BlankGraph is built around the old model, and the real chart waits
      // until the panel is shown again.
      if (!m_Panel.isShowing() && m_OnlyRedrawIfShowing)
      {
         return new BlankGraph(new BlankGraph.Model(oldModel));
      }
      
      // chart type 9 is a bar chart
      Domain d1 = m_TrajectoryFilter.getDomain(m_TrajectoryFilter.getFreeDomain1());
      // One free domain: discrete gives a bar chart, continuous gives Graph2d. Two free domains:
      // both discrete gives a bar chart, continuous then discrete gives a multi-line chart, and
      // any other pair gives a surface. Any other count is unexpected.
      switch (m_TrajectoryFilter.getNoFreeDomains())
      {
         case 1:
         {
            if (d1.isDiscrete())
            {
               MultiSeriesChartModel model = new MultiSeriesChartModel(oldModel);
               model.startListening();
               return new GraphMultiLine(model, 9);
            }
            MultiIterationChartModel multiIterChartModel = new MultiIterationChartModel(oldModel);
            multiIterChartModel.startListening();
            return new Graph2d(multiIterChartModel);
         }
         case 2:
         {
            Domain d2 = m_TrajectoryFilter.getDomain(m_TrajectoryFilter.getFreeDomain2());
            if (d1.isDiscrete())
            {
               if (d2.isDiscrete())
               {
                  MultiSeriesChartModel model = new MultiSeriesChartModel(oldModel);
                  model.startListening();
                  return new GraphMultiLine(model, 9);
               }
            }
            else
            {
               if (d2.isDiscrete())
               {
                  MultiSeriesChartModel model = new MultiSeriesChartModel(oldModel);
                  model.startListening();
                  return new GraphMultiLine(model);
               }
               
            }
            SurfaceChartModel model = new SurfaceChartModel(oldModel);
            model.startListening();
            return new Graph3d(model);
               
         }
      }
      Debug.unexpected();
      return new BlankGraph(new BlankGraph.Model(oldModel));
   }
   
   public Action[] getActions()
   {
      return m_Actions;
   }

   @Override
   public void domainsChanged(DomainEvent evt)
   {
      if (evt.isFreeFixedChanged())
      {
         initGraph();
      }
      // Refreshed on every domain event, not only on free/fixed changes, because usability can
      // change either way.
      m_FastDrawAction.setEnabled(m_Graph.getModel().isFastDrawUseable());
   }

   @Override
   public void pointsAdded(TimeDomainEvent evt)
   {
   }
   
   private class FormatAction extends AbstractResourceInitialisedAction
   {
      /**
       * Key used for localisation of both action name and command key.
       */
      private static final String RESOURCE_KEY = "resultsFormatGraph";

      /**
       * Creates a new <code>FormatAction</code>.
       */
      public FormatAction()
      {
         super(RESOURCE_KEY);
      }

      /**
       * This method formats the graph.
       * 
       * @param evt <code>ActionEvent</code> detailing invocation of this <code>Action</code>.
       */
      @Override
      public void actionPerformed(ActionEvent evt)
      {
         /*
          * Allow advanced mode formatting of 2D graphs.
          */
         // Has user asked for advanced mode?
         boolean advanced = (evt.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK;
         
         // Shift opens the chart's own property page, so the dialog below is always constructed
         // with advanced set to false.
         if (advanced)
         {
            m_Graph.showAdvancedFormatDialog();  
         }
         else
         {
            GraphFormatDialog dialog = new GraphFormatDialog(m_Graph, advanced);
            if (dialog.display())
            {
               // Changes reach the model only when the user confirms. Cancel leaves the graph
               // untouched.
               dialog.applyChanges();
            }
               
         }
      }
   }
   
   /**
    * Provides export functionality.
    */
   private class ExportAction extends AbstractResourceInitialisedAction
   {
      /**
       * Key used for localisation of both action name and command key.
       */
      private static final String RESOURCE_KEY = "resultsExportGraph";


      public ExportAction()
      {
         super(RESOURCE_KEY);
      }

      @Override
      public void actionPerformed(ActionEvent evt)
      {
         // Dots become underscores in the suggested file name. For example, "a.b.c" becomes
         // "a_b_c".
         String defaultName = m_TrajectoryFilter.getFullyQualifiedName().replace('.', '_');
         ImageExportTool.export(m_Graph.getComponent(), defaultName);
      }
   }
   
   
   /**
    * For copying graph to Clipboard.
    */
   private class CopyAction extends AbstractResourceInitialisedAction
   {
      /**
       * Key used for localisation of both action name and command key.
       */
      private static final String RESOURCE_KEY = "resultsCopyGraph";
      
      /**
       * Creates a new <code>CopyAction</code>.
       */
      public CopyAction()
      {
         super(RESOURCE_KEY);
      }

      /**
       * Copies an image of the graph to the system clipboard.
       */
      @Override
      public void actionPerformed(ActionEvent evt)
      {
         ImageSelection s = new ImageSelection(PSEImageEncoder.snapshot(
            m_Graph.getComponent()));
         PSEClipboardUtils.setContents(s);
      }
   }
   
   /**
    * Implements an action for toggling fast draw mode.
    */
   private class FastDrawAction extends AbstractResourceInitialisedAction
   {
      /**
       * Key used for localisation of both action name and command key.
       */
      private static final String RESOURCE_KEY = "resultsFastDraw";

      /**
       * Creates a new <code>FastDrawAction</code>.
       */
      public FastDrawAction()
      {
         super(RESOURCE_KEY);
         AbstractChartModel chartModel = m_Graph.getModel();

         putValue("Selected", chartModel.getFastDraw());
         setEnabled(chartModel.isFastDrawUseable());
      }

      @Override
      public void actionPerformed(ActionEvent evt)
      {
         AbstractChartModel chartModel = m_Graph.getModel();
         chartModel.setFastDraw(!chartModel.getFastDraw());
         // Stores the state read back from the model after toggling, rather than the requested
         // value.
         putValue("Selected", chartModel.getFastDraw());
      }
   }
}

/* EOF */
