package valviza.gmb.print;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResource;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.models.XMLReportEntity;

/**
 * A Map that relates GMB entities and their printable views.
 */
public class PrintEntityViewMap
{
   /**
    * Return a list of views supported by Grain. Views with
    * no model currently loaded are included. Grain cannot be null.
    */
   public static String[] getAllViews(Grain grain)
   {
      if (grain == null)
      {
         // The explicit throw keeps the documented null contract even when assertions are
         // disabled.
         throw new NullPointerException();
      }

      // Protection and loaded state are ignored here. This list is used to decide whether a view
      // name is legal.
      final List<GrainTab> tabList = getPrintableTabsForGrainType(grain);

      return toViewArray(grain, tabList);
   }

   /**
    * Return a list of views supported by currently loaded Grain. Views with
    * no model currently loaded will not be included. Grain cannot be null.
    */
   public static String[] getViews(Grain grain)
   {
      if (grain == null)
      {
         throw new NullPointerException();
      }

      final List<GrainTab> tabList = getPrintableTabsForGrainType(grain);

      // If a model isn't available to show this tab, skip it...
      List<GrainTab> filteredTabList = filterTabListForGrain(grain, tabList);

      return toViewArray(grain, filteredTabList);
   }

   /**
    * Convert tabList to a list of strings for grain.
    */
   private static String[] toViewArray(Grain grain, List<GrainTab> tabList)
   {
      assert grain != null;
      assert tabList != null;

      final List<String> result = GrainTabResourceLocator.get().toTabNameList(grain, tabList);
      return result.toArray(new String[0]);
   }

   /**
    * Return only those entries in tabList that are valid for grain.
    */
   private static List<GrainTab> filterTabListForGrain(Grain grain, List<GrainTab> tabList)
   {
      assert grain != null;
      assert tabList != null;

      List<GrainTab> result;
      // Protected grains never offer printable views.
      if (grain.isProtected())
      {
         result = Collections.emptyList();
      }
      else
      {
         final GrainTabResource gtr = GrainTabResourceLocator.get();

         // A grain without a tab list offers nothing, whatever its type allows.
         if (gtr.hasTabList(grain) == false)
         {
            result = Collections.emptyList();
         }
         else
         {
            // Only process this if I have a defined tab list
            result = new ArrayList<GrainTab>(tabList);
            // The type's tabs are copied and then intersected with the grain's own tabs, keeping
            // the type's order. The copy is needed because Arrays.asList is fixed-size.
            result.retainAll(gtr.getTabList(grain));

            if (grain instanceof ProcessUnit)
            {
               final ProcessUnit processUnit = (ProcessUnit)grain;

               if (!hasPrintableTopology(processUnit))
               {
                  // A process unit lists Topology only when it has a visible topology, and Reports
                  // only when it has reports.
                  result.remove(GrainTab.TOPOLOGY);
               }

               if (!hasPrintableReports(processUnit))
               {
                  result.remove(GrainTab.REPORTS);
               }
            }

            if (grain instanceof ModelEntity)
            {
               final ModelEntity modelEntity = (ModelEntity)grain;

               // A model lists Topology only when it has at least one node.
               if (!hasPrintableTopology(modelEntity))
               {
                  result.remove(GrainTab.TOPOLOGY);
               }
            }

            // Callers get a read-only list.
            result = Collections.unmodifiableList(result);
         }
      }

      return result;
   }

   /**
    * Return the list of printable tabs for the type of Grain. Cannot be null.
    */
   private static List<GrainTab> getPrintableTabsForGrainType(Grain grain)
   {
      assert grain != null;

      // Get views based on types --- order is important: connection types
      // are checked first and have no printable views.
      final List<GrainTab> result;
      if (grain instanceof ConnectionTypeEntity)
      {
         // In this instanceof chain the first match wins, so a grain of several types gets the
         // views of the earliest one.
         result = Collections.emptyList();
      }
      else if (grain instanceof ProcessUnit)
      {
         result = Arrays.asList(new GrainTab[] { GrainTab.TOPOLOGY, GrainTab.REPORTS });
      }
      else if (grain instanceof ModelEntity)
      {
         result = Arrays.asList(new GrainTab[] { GrainTab.TOPOLOGY, GrainTab.LANGUAGE });
      }
      else if (grain instanceof VariableTypeEntity)
      {
         result = Arrays.asList(new GrainTab[] { GrainTab.TYPE_DEFINITIONS });
      }
      else if (grain instanceof VariableResultsEntity)
      {
         result = Arrays.asList(new GrainTab[] { GrainTab.GRAPH });
      }
      else if (grain instanceof XMLReportEntity)
      {
         result = Arrays.asList(new GrainTab[] { GrainTab.REPORT });
      }
      else if (grain instanceof DocumentEntity)
      {
         result = Arrays.asList(new GrainTab[] { GrainTab.LANGUAGE });
      }
      else
      {
         // Unlisted grain types have no printable views.
         result = Collections.emptyList();
      }

      return result;
   }

   /**
    * Does the ProcessUnit have a graphical depiction that can be printed?
    * @param processUnit the process unit to check
    * @return true if the process unit has a visible topology
    */
   public static boolean hasPrintableTopology(ProcessUnit processUnit)
   {
      return processUnit.hasVisibleTopology();
   }

   /**
    * Does the ProcessUnit have a report that can be printed?
    * @param processUnit the process unit to check
    * @return true if the process unit has reports
    */
   public static boolean hasPrintableReports(ProcessUnit processUnit)
   {
      return processUnit.hasReports();
   }

   /**
    * Does the ModelEntity have a graphical depiction that can be printed?
    */
   public static boolean hasPrintableTopology(ModelEntity modelEntity)
   {
      // Return true if nodes exist
      return (modelEntity.getNodes().size() > 0);
   }
}
