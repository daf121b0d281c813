/*
 * Models a call to a named predefined TASK, holding its argument name and expression pairs in
 * order and the Swing Document it belongs to. calculateProblems first checks that the edit context
 * can reach a task of that name. It then matches the arguments, ignoring case, against the
 * parameter names the context reports for that task. Warnings go to the front of the problem list,
 * ahead of the problems from the base class.
 */
package valviza.schedule.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Pair;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

public class GstPredefinedTask extends GstAbstractElementaryTask {

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   private static final String DEFAULT_LANGUAGE
           = "";

   //--------------------------------------------------------------------------
   // Members
   //--------------------------------------------------------------------------
   private Document m_Doc;

   /**
    * Compared with the context's reachable task names without regard to case.
    */
   private final String m_TaskName;

   /**
    * Duplicate names are kept as given; validation rejects a repeat because the first match has
    * already removed that name.
    */
   private final List<Pair<String, String>> m_ArgumentList = new ArrayList<>();

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------

   public GstPredefinedTask(Document doc, String stringRepresentation, CommentedRange range, String taskName) {
      super(GstTaskType.PREDEFINED, stringRepresentation, range);
      m_Doc = doc;
      m_TaskName = taskName;
   }

   public GstPredefinedTask() {
      // The default task has an empty document, empty text and an empty task name.
      this(new PlainDocument(), DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), "");
   }

   //--------------------------------------------------------------------------
   // Accessors
   //--------------------------------------------------------------------------
   public void setDocument(Document doc) {
      m_Doc = doc;
   }

   public Document getDocument() {
      return m_Doc;
   }

   public String getTaskName() {
      return m_TaskName;
   }

   public void addArgument(String argName, String expression) {
      m_ArgumentList.add(new Pair<>(argName, expression));
   }

   public int getArgumentCount() {
      return m_ArgumentList.size();
   }

   public Pair<String, String> getArgument(int index) {
      return m_ArgumentList.get(index);
   }

   public List<Pair<String, String>> getArguments() {
      // Returns a new list, so changes to it do not affect this task's arguments.
      List<Pair<String, String>> result = new ArrayList<>();
      result.addAll(m_ArgumentList);
      return result;
   }

   @Override
   protected List<Problem> calculateProblems(ScheduleEditContext context) {
      // Base-class problems come first here, and each warning below is inserted at index 0 so it
      // appears ahead of them.
      List<Problem> result = new ArrayList<>(super.calculateProblems(context));

      // When the task name is unknown, a single warning is added and the arguments are not
      // checked.
      if (!StringUtils.containsIgnoreCase(context.getReachableTasks(), m_TaskName)) {
         result.add(0, Problems.newWarning("TASK '" + m_TaskName + "' not found"));
      } else {
         // The set ignores case, so parameters named Gain and GAIN collapse into one entry.
         TreeSet<String> availableParameterNames
              = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
         availableParameterNames.addAll(getAvailableParameterNames(context));

         for (Pair<String, String> arg : m_ArgumentList) {
            final String argName = arg.first;
            // The first invalid argument ends the check, so later arguments and missing parameters
            // are not reported. Each valid name is removed so that a repeat of it fails.
            if (!StringUtils.containsIgnoreCase(availableParameterNames, argName)) {
               result.add(0, Problems.newWarning("Parameter '" + argName + "' not valid for TASK '" + m_TaskName + "'"));
               return result;
            } else {
               availableParameterNames.remove(argName);
            }
         }

         // Only the first missing parameter in case-insensitive order is named. With parameters A,
         // B and C and only B supplied, the warning names A.
         if (!availableParameterNames.isEmpty()) {
            result.add(0, Problems.newWarning("TASK '" + m_TaskName + "' requires a value to be specified for parameter '" + availableParameterNames.first() + "'."));
         }
      }

      return result;
   }

   private List<String> getAvailableParameterNames(ScheduleEditContext context) {
      List<Pair<String, String>> parameters = context.getTaskParameters(m_TaskName);
      // A task with no parameter list is treated as having no parameters, so any argument given to
      // it is reported as invalid.
      if (parameters == null) {
         return Collections.<String>emptyList();
      }

      List<String> result = new ArrayList<>(parameters.size());
      for (Pair<String, String> parameter : parameters) {
         result.add(parameter.first);
      }
      return result;
   }
}
