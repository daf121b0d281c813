package valviza.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public final class Problems
{

   /**
    * The message is never null; the constructor rejects null.
    */
   private static final class SimpleProblem extends AbstractProblem
   {
      private final String m_Message;


      public SimpleProblem(Problem.Severity severity, String message)
      {
         super(severity);
         m_Message = Preconditions.checkNotNull(message);
      }


      @Override
      public String getMessage()
      {
         return m_Message;
      }
   }


   /**
    * Shared instance, so emptyError always returns the same object.
    */
   private static final SimpleProblem EMPTY_ERROR = new SimpleProblem(Problem.Severity.ERROR, "");

   /**
    * Orders most severe first, because ERROR has the lowest ordinal.
    */
   public static final Comparator<Problem> SEVERITY_SORTER = new Comparator<Problem>()
   {
      @Override
      public int compare(Problem p1, Problem p2)
      {
         return p1.getSeverity().compareTo(p2.getSeverity());
      }
   };


   /**
    * Immutable, so callers cannot add problems to the returned list.
    */
   public static ImmutableList<Problem> none()
   {
      return ImmutableList.of();
   }


   public static Problem emptyError()
   {
      return EMPTY_ERROR;
   }


   /**
    * Builds a problem from its parts: a message and a severity.
    */
   public static Problem newProblem(String message, Problem.Severity severity)
   {
      // Note the argument order is message first, the reverse of SimpleProblem's constructor; a
      // null message throws NullPointerException.
      return new SimpleProblem(severity, message);
   }


   /**
    * Builds an error problem with the given message.
    */
   public static Problem newError(String message)
   {
      return new SimpleProblem(Problem.Severity.ERROR, message);
   }


   /** See {@link #newProblem} */
   public static Problem newWarning(String message)
   {
      return new SimpleProblem(Problem.Severity.WARNING, message);
   }


   /** See {@link #newProblem} */
   public static Problem newInfo(String message)
   {
      return new SimpleProblem(Problem.Severity.INFO, message);
   }


   /** See {@link #newProblem} */
   public static Problem newDebug(String message)
   {
      return new SimpleProblem(Problem.Severity.DEBUG, message);
   }


   /**
    * Convenience method to create an immutablelist containing a single problem.  This is equivalent to caling
    * {@link ImmutableList#of(Object)}, although it is more convenient.
    */
   public static ImmutableList<Problem> singleError(String message)
   {
      return ImmutableList.of(newError(message));
   }


   /** See {@link #singleError} */
   public static ImmutableList<Problem> singleWarning(String message)
   {
      return ImmutableList.of(newWarning(message));
   }


   /** See {@link #singleError} */
   public static ImmutableList<Problem> singleInfo(String message)
   {
      return ImmutableList.of(newInfo(message));
   }


   /** See {@link #singleError} */
   public static ImmutableList<Problem> singleDebug(String message)
   {
      return ImmutableList.of(newDebug(message));
   }


   /** This is a convenience method to create a ProblemException.  See related {@link #newProblem}. */
   public static ProblemException newErrorException(String message)
   {
      return new ProblemException(newError(message));
   }


   /** See {@link #newErrorException} */
   public static ProblemException newWarningException(String message)
   {
      return new ProblemException(newWarning(message));
   }


   /** See {@link #newErrorException} */
   public static ProblemException newInfoException(String message)
   {
      return new ProblemException(newInfo(message));
   }


   /** See {@link #newErrorException} */
   public static ProblemException newDebugException(String message)
   {
      return new ProblemException(newDebug(message));
   }


   /**
    * This converts an iterable representing a collection of <em>error</em> message strings into an error (severity level) problem collection.
    */
   public static ArrayList<Problem> asErrors(Iterable<String> messages)
   {
      // Sized up front when the messages are a Collection; a null message throws
      // NullPointerException.
      ArrayList<Problem> result = newArrayListForIterable(messages);
      for (String m : messages)
      {
         result.add(newError(m));
      }
      return result;
   }


   /** See {@link #asErrors(Iterable)} */
   public static ArrayList<Problem> asErrors(String... messages)
   {
      return asErrors(Arrays.asList(messages));
   }


   /** See {@link #asErrors(Iterable)} */
   public static ArrayList<Problem> asWarnings(Iterable<String> messages)
   {
      ArrayList<Problem> result = newArrayListForIterable(messages);
      for (String m : messages)
      {
         result.add(newWarning(m));
      }
      return result;
   }


   /** See {@link #asErrors(Iterable)} */
   public static ArrayList<Problem> asInfos(Iterable<String> messages)
   {
      ArrayList<Problem> result = newArrayListForIterable(messages);
      for (String m : messages)
      {
         result.add(newInfo(m));
      }
      return result;
   }


   private static <T> ArrayList<T> newArrayListForIterable(Iterable<?> iter)
   {
      return iter instanceof Collection<?> ? Lists.<T>newArrayListWithCapacity(((Collection<?>) iter).size())
         : Lists.<T>newArrayList();
   }


   /**
    * This convenience method returns true if the given list contains one of the given severities.  Note that the given list need not
    * be sorted.
    */
   public static <T extends Problem> boolean containsSeverity(Iterable<T> problems, Problem.Severity... severities)
   {
      // EnumSet.copyOf throws IllegalArgumentException for an empty list, so at least one severity
      // must be given.
      return containsSeverity(problems, EnumSet.copyOf(Arrays.asList(severities)));
   }


   private static <T extends Problem> boolean containsSeverity(Iterable<T> problems, Set<Problem.Severity> severities)
   {
      // Stops at the first matching problem.
      for (T prob : problems)
      {
         if (severities.contains(prob.getSeverity()))
         {
            return true;
         }
      }
      return false;
   }


   /**
    * Counts the given problems by severity.  Severities that do not occur in the input are absent
    * from the returned map.
    */
   public static <T extends Problem> Map<Problem.Severity, Integer> getSeverityCount(Iterable<T> problems)
   {
      EnumMap<Problem.Severity, Integer> result = Maps.newEnumMap(Problem.Severity.class);

      for (Problem problem : problems)
      {
         Integer count = result.get(problem.getSeverity());
         // For ERROR, WARNING, ERROR the map becomes {ERROR=2, WARNING=1}.
         result.put(problem.getSeverity(), Integer.valueOf(count == null ? 1 : count + 1));
      }
      return result;
   }


   /**
    * This filters the given list of problems, returning those with one of the given severities.  This convenience method is equivalent
    * to calling {@link #filter(Iterable, Set)}.
    */
   public static <T extends Problem> ImmutableList<T> filter(Iterable<T> original, Problem.Severity... severities)
   {
      // At least one severity must be given, since EnumSet.copyOf rejects an empty list.
      return filter(original, EnumSet.copyOf(Arrays.asList(severities)));
   }


   /**
    * This filters the given list, returning those problems with one of the given severities.
    */
   public static <T extends Problem> ImmutableList<T> filter(Iterable<T> original, Set<Problem.Severity> severities)
   {
      Preconditions.checkNotNull(severities);
      ImmutableList.Builder<T> builder = ImmutableList.builder();
      // Input order is kept in the result.
      for (T prob : original)
      {
         if (severities.contains(prob.getSeverity()))
         {
            builder.add(prob);
         }
      }
      return builder.build();
   }


   /**
    * Convenience method for combining (without removing any duplicates) several lists of problems (represented as {@link Iterable}s).
    * Null lists are skipped.
    */
   public static <T extends Problem> ImmutableList<T> combine(Iterable<T>... problemsArray)
   {
      ImmutableList.Builder<T> builder = ImmutableList.builder();
      // Null lists are skipped, but a null problem inside a list is rejected by the builder.
      for (Iterable<T> probs : problemsArray)
      {
         if (probs != null)
         {
            builder.addAll(probs);
         }
      }
      return builder.build();
   }


   /**
    * Returns the highest severity among the given problems, or {@code null} if the given problem list is empty.
    */
   @Nullable
   public static <T extends Problem> Problem.Severity getHighestSeverity(Iterable<T> problems)
   {
      // Starts as null so the first problem always wins, since every severity ranks above null.
      Problem.Severity worst = null;
      for (Problem prob : problems)
      {
         Problem.Severity current = prob.getSeverity();
         // Strictly higher only, so among equal severities the first one found is kept.
         if (current.isHigherThan(worst))
         {
            worst = current;
         }
      }
      return worst;
   }


   /**
    * This method returns a list of problems, sorted by the severity returning a new array list.
    */
   public static <T extends Problem> ArrayList<T> sortBySeverity(Iterable<T> problems)
   {
      // Works on a new list, leaving the input untouched; the sort is stable, so equal severities
      // keep their input order.
      ArrayList<T> list = Lists.newArrayList(problems);
      Collections.sort(list, SEVERITY_SORTER);
      return list;
   }


   /**
    * Sorts the given array of problems by severity.
    */
   public static void sortBySeverityInPlace(Problem[] problems)
   {
      // Reorders the caller's array itself; equal severities keep their relative order.
      Arrays.sort(problems, SEVERITY_SORTER);
   }


   /**
    * Extracts the message of each given problem, returning them in a list of the same ordering.
    */
   public static ImmutableList<String> extractMessages(Iterable<? extends Problem> problems)
   {
      ImmutableList.Builder<String> builder = ImmutableList.builder();
      for (Problem p : problems)
      {
         builder.add(p.getMessage());
      }
      return builder.build();
   }


   /**
    * This creates a new problem by prepending the given string to the original message.  The severity is unchanged.
    */
   public static Problem prependMessage(Problem problem, String prepend)
   {
      // No separator is inserted: "Load: " and "file missing" give "Load: file missing".
      String newMessage = prepend + problem.getMessage();
      return newProblem(newMessage, problem.getSeverity());
   }


   /**
    * Adds an error to the existing collection of problems.  The message is formatted with
    * {@link String#format} if any arguments are given.
    */
   public static void addError(Collection<Problem> problems, String message, Object... args)
   {
      String formattedMessage = message;
      // Without arguments the message is used as is, so a literal '%' is not treated as a format
      // specifier.
      if (args.length > 0)
      {
         formattedMessage = String.format(message, args);
      }
      problems.add(newError(formattedMessage));
   }


   /**
    * Adds a warning to the existing collection of problems.  The message is formatted with
    * {@link String#format} if any arguments are given.
    */
   public static void addWarning(Collection<Problem> problems, String message, Object... args)
   {
      // Same rule as addError: formatting happens only when arguments are given.
      String formattedMessage = message;
      if (args.length > 0)
      {
         formattedMessage = String.format(message, args);
      }
      problems.add(newWarning(formattedMessage));
   }
}
