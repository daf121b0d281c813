package valviza.gmb.print;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valviza.commonkit.models.Grain;
import valviza.commonkit.views.ProjectTreeFilter;
import valviza.util.ArrayUtilities;

/**
 * A print selection is one of null, "true", "false", or a comma-separated list of view names such
 * as "Topology,Reports".
 */
public class GmbPrintUtil
{
   // Field that shows the status of printing
   private static PrintStatusField s_PrintStatusField = null;

   /**
    * Set print selection on grain and recursively for its descendants. The semantics of
    * printSelection are below, but briefly, you can think of "true" and "false" as
    * meaning recursively "select all" and recursively "select none".  A list of views will select
    * only those views...  This is not a toggle.
    * @param grain grain -- cannot be null
    * @param value one of "true", "false", or a comma separated list of view names e.g., "Flowsheet,Graph"
    * @param printableNodesOnly if true, restrict setting to only printable nodes
    * @param restrictToValidViews if true, select the list of all views of each grain instead of value
    */
   static void setPrintSelection(Grain grain, String value,
                                       boolean printableNodesOnly, boolean restrictToValidViews)
   {
      // Only views whose model is currently loaded are counted here. A grain with none of them is
      // never changed by the branches below.
      final String[] views = PrintEntityViewMap.getViews(grain);
      
      if (grain.getChildCount() == 0)
      {
         // On a leaf with restrictToValidViews, every view is listed only when there are two or
         // more. A single-view leaf receives value instead.
         if (restrictToValidViews && views.length > 1)
         {
            grain.setPrintSelection(toViewListString(views));
         }
         else if (views.length > 0)
         {
            grain.setPrintSelection(value);
         }
      }
      else
      {
         // A parent grain with no views still receives value when printableNodesOnly is false.
         if (restrictToValidViews && views.length > 0)
         {
            grain.setPrintSelection(toViewListString(views));
         }
         else if (views.length > 0
             || printableNodesOnly == false)
         {
            grain.setPrintSelection(value);
         }
      }

      // Now recurse to set values for all the child grains
      final Grain[] children = grain.getChildren().toArray(new Grain[0]);
      // Every child is visited, not only the printable ones returned by getPrintableChildren.
      for (int i = 0; i < children.length; i++)
      {
         Grain child = children[i];
         setPrintSelection(child, value, printableNodesOnly, restrictToValidViews);
      }
   }

   /**
    * Is this view a valid view for this grain?
    * @param the view to be checked -- may be null
    * @param the grain to be checked -- may be null
    * @return true if view is a valid view for grain; false if either is null
    */
   private static boolean isValidView(String view, Grain grain)
   {
      // do/while(false) is a block that can be left early with break. The loop runs exactly once.
      boolean result = false;

      do
      {
         if (view == null || grain == null)
         {
            break;
         }

         // getAllViews is used here, so a view whose model is not loaded still counts as valid.
         final String[] grainViews = PrintEntityViewMap.getAllViews(grain);
         for (int i = 0; i < grainViews.length; i++)
         {
            final String grainView = grainViews[i];
            if (view.equals(grainView))
            {
               result = true;
               break;
            }
         }
      }
      while (false);

      return (result);
   }

   /**
    * Is printSelection valid for this grain?
    * @param printSelection a printSelection value for a grain -- may be null
    * @param grain a grain to check -- cannot be null
    * @return true if printSelection is legal for the grain; null selection is assumed legal
    */
   public static boolean isValidPrintSelection(String printSelection, Grain grain)
   {
      boolean result = false;

      do
      {
         if (printSelection == null)
         {
            result = true;
            break;
         }

         if (printSelection.equals(Boolean.TRUE.toString()))
         {
            // "true" is accepted on any grain.
            result = true;
            break;
         }

         if (printSelection.equals(Boolean.FALSE.toString()))
         {
            // "false" is accepted on leaves and on any grain with loaded views. It is rejected on
            // a parent that has no views.
            result = grain.getChildCount() == 0
                  || hasViews(grain);
            break;
         }

         // A view list is valid only if every element is a view of the grain. For example,
         // "Topology,Bogus" is rejected.
         if (isValidViewList(printSelection, grain))
         {
            result = true;
            break;
         }
      }
      while (false);

      return (result);
   }

   /**
    * Does this grain have views?
    * @param grain grain -- cannot be null
    * @return true if it has at least one view
    */
   static boolean hasViews(Grain grain)
   {
      final String[] views = PrintEntityViewMap.getViews(grain);
      return (views.length > 0);
   }

   /**
    * Does this grain or anything under this node have views?
    * @param grain grain -- cannot be null
    * @return true if it has at least one view
    */
   static boolean containsViewsHereOrBelow(Grain grain)
   {
      boolean result = false;
      final Enumeration<Grain> en = grain.preorderEnumeration();

      while (en.hasMoreElements())
      {
         if (hasViews(en.nextElement()))
         {
            result = true;
            break;
         }
      }

      return (result);
   }

   /**
    * Get the list of views that are selected by printSelection for
    * grain. The result is never null, but may be an array of length zero.  See
    * isValidPrintSelection for details.
    * @param printSelection -- may be null
    * @param grain -- cannot be null
    * @return a list of legal view names (that is, names that actually correspond
    * to views of grain). An array of length zero may be returned.
    */
   static String[] getViewList(String printSelection, Grain grain)
   {
      String[] result = null;
      // The message is built before the checks so both throws report the same selection.
      final String errorMsg = "Bad print selection: [" + printSelection + "].";

      do
      {
         // Throw exception if illegal selection specified
         if (isValidPrintSelection(printSelection, grain) == false)
         {
            throw new IllegalArgumentException(errorMsg);
         }

         // Handle true/false cases
         if (printSelection == null
             || printSelection.equals(Boolean.TRUE.toString())
             || printSelection.equals(Boolean.FALSE.toString()))
         {
            // null, "true" and "false" all give an empty array, not the grain's views.
            result = new String[]{};
            break;
         }

         // Handle view list cases
         final String[] viewList = toViewArray(printSelection);
         if (isValidViewList(viewList, grain) == false)
         {
            // Not a list of legal views -- throw IllegalArgumentException
            throw new IllegalArgumentException(errorMsg);
         }

         result = viewList;
      }
      while (false);

      return (result);
   }

   /**
    * Is printSelection a legal selection in which each included view actually corresponds to a view for grain?
    * @param printSelection -- cannot be null
    * @param grain -- cannot be null
    * @return true if printSelection contains only view names that correspond to views of grain
    */
   public static boolean isValidViewList(String printSelection, Grain grain)
   {
      // An empty string splits to [""], which matches no view name and is therefore invalid.
      return isValidViewList(toViewArray(printSelection), grain);
   }

   /**
    * Return true if each view listed in viewList is a valid view for grain
    * @param viewList -- cannot be null
    * @param grain -- cannot be null
    * @return true if viewList contains only view names in which each is a valid
    * view for grain
    */
   private static boolean isValidViewList(String[] viewList, Grain grain)
   {
      boolean result = true;

      // Make sure each view is valid
      for (int i = 0; i < viewList.length; i++)
      {
         String view = viewList[i];
         if (isValidView(view, grain) == false)
         {
            result = false;
            break;
         }
      }

      return (result);
   }

   /**
    * Convert a comma-separated list of views (e.g., "Graph,Reports")
    * to an array.
    * @param viewListAsString -- cannot be null
    * @return String array of view names
    */
   private static String[] toViewArray(String viewListAsString)
   {
      // A limit of -1 keeps trailing empty strings, so "Graph," gives ["Graph", ""] and fails
      // validation instead of passing as "Graph".
      return viewListAsString.split(",", -1);
   }

   /**
    * Convert a list of strings representing view names to a comma-separated string. If the list is
    * empty, a zero-length string is returned.
    * @param viewList -- cannot be null
    * @return comma-separated list of view names
    */
   static String toViewListString(List<String> viewList)
   {
      // This is the inverse of toViewArray, used to store view lists as a selection string.
      return (toViewListString(viewList.toArray(new String[0])));
   }

   /**
    * Convert an array of strings representing view names to a comma-separated string. If the array is
    * empty, a zero-length string is returned.
    * @param viewList -- cannot be null
    * @return comma-separated list of view names
    */
   private static String toViewListString(String[] viewList)
   {
      // ["Graph", "Reports"] gives "Graph,Reports". A single element is written without a comma.
      StringBuilder result = new StringBuilder();

      for (int i = 0; i < viewList.length; i++)
      {
         if (i > 0)
         {
            result.append(',');
         }

         result.append(viewList[i]);
      }

      return result.toString();
   }

   /**
    * Get the printable children of this node. This restricts child grains
    * to those that respect the tree filter and contain views.
    * @param grain -- cannot be null
    * @return the list of children that are allowed to be printed
    */
   static Grain[] getPrintableChildren(Grain grain)
   {
      final List<Grain> result = new ArrayList<Grain>();

      for (int i = 0; i < grain.getChildCount(); i++)
      {
         final Grain child = (Grain)grain.getChildAt(i);
         // A child is kept if the tree filter shows it and it or any descendant has loaded views.
         if (ProjectTreeFilter.isShown(child)
             && containsViewsHereOrBelow(child))
         {
            result.add(child);
         }
      }

      return result.toArray(new Grain[0]);
   }

   /**
    * Is this grain fully selected to print? This is the case if its print selection
    * is null, "true" or lists every view of the grain, and every printable child
    * is fully selected to print.
    */
   static boolean isFullySelectedToPrint(Grain grain)
   {
      boolean result = false;

      do
      {
         final String printSelection = grain.getPrintSelection();

         // null and "true" fall through to the check on the children.
         if (printSelection == null
             || printSelection.equals(Boolean.TRUE.toString()))
         {
            // Nothing more to do
         }
         else if (printSelection.equals(Boolean.FALSE.toString()))
         {
            // short-circuit
            result = false;
            break;
         }
         else
         {
            final String[] views = getViewList(printSelection, grain);
            // Order is ignored. The list must equal the loaded views, so a list that names an
            // unloaded view is not full.
            if (ArrayUtilities.equalsIgnoreOrder(views, PrintEntityViewMap.getViews(grain)) == false)
            {
               // Every view is not printed
               result = false;
               break;
            }
         }

         // Is every printable child printed?
         boolean allChildrenSelected = true;
         final Grain[] children = getPrintableChildren(grain);
         for (int i = 0; i < children.length; i++)
         {
            Grain child = children[i];
            if (isFullySelectedToPrint(child) == false)
            {
               allChildrenSelected = false;
               break;
            }
         }

         result = allChildrenSelected;
         break;
      }
      while (false);

      return (result);
   }

   /**
    * Does this grain or any printable children below this grain have a print selection
    * other than "false"? If no selection was ever made (all selections null), this is
    * also treated as selected.
    */
   static boolean containsSomethingSelectedToPrint(Grain grain)
   {
      boolean result = false;

      final Set<String> set = getAllPrintSelections(grain);
      // A set of only {null} means no selection was ever made, which counts as selected. {null,
      // "false"} counts as nothing selected.
      if (set.size() == 1
          && set.contains(null))
      {
         result = true;
      }
      else
      {
         for (String item : set)
         {
            if (item != null
                    && item.equals(Boolean.FALSE.toString()) == false)
            {
               result = true;
               break;
            }
         }
      }

      return (result);
   }

   /**
    * Get all the currently applied print selections for objects rooted
    * at grain.
    * @param grain root of printable tree
    * @return set of current print selections
    */
   static Set<String> getAllPrintSelections(Grain grain)
   {
      // HashSet keeps a null entry, and callers depend on it to detect grains that were never set.
      // The root is included even if it is not printable.
      Set<String> result = new HashSet<String> ();
      result.add(grain.getPrintSelection());

      // Now recurse the printable children of grain
      final Grain[] children = getPrintableChildren(grain);
      for (int i = 0; i < children.length; i++)
      {
         result.addAll(getAllPrintSelections(children[i]));
      }

      return result;
   }

   /**
    * Specify the field to which the status bar should be set
    * on print.
    */
   public static void setPrintStatusField(PrintStatusField printStatusField)
   {
      // This is a single static field shared by every caller. The last setter wins.
      s_PrintStatusField = printStatusField;
   }

   public static PrintStatusField getPrintStatusField()
   {
      return (s_PrintStatusField);
   }
}
