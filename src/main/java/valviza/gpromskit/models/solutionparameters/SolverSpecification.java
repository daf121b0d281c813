package valviza.gpromskit.models.solutionparameters;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import valviza.gpromskit.models.common.SolverType;
import valviza.jni.jsolv.IRawParameter;
import valviza.jni.jsolv.RawSolverConfiguration;
import valviza.jni.jsolv.Solver;
import valviza.util.Debug;
import valviza.util.ErrorService;

/**
 * Encapsulates the metadata of all available solvers.
 * <p>
 * Use this class as follows:
 * <ul>
 * <li>Call <tt>initialise()</tt> before accessing any solver metadata (ideally at program start).
 * <li>Call <tt>isReady()</tt> to check whether all solver data has been loaded
 * <li>Solver names in all lists are sorted alphabetically, based on case insensitive comparison.
 * </ul>
 */
public class SolverSpecification {
  /**
   * Suffixes of solver names that mark a likely duplicate of the solver named without the suffix.
   */
  private final static String ignoredFilenameEndings[] = { "d", "p" };

  /**
   * Names are upper-cased before this lookup, so entries must be upper case and matching ignores
   * case. Skipped solvers are logged.
   */
  private final static Collection<String> BLACKLIST = Collections.singleton("CVP_MS");

  /**
   * Matched the same way as BLACKLIST, but skipped without any log line.
   */
  private final static Collection<String> IGNORELIST_SILENT = Collections.singleton("IPHCDC");

  /**
   * Maps solver names to the specification (a list of parameters) of the solver with that name.
   */
  private static Map<String, SolverParameter[]> s_SolverParameterMap = new HashMap<String, SolverParameter[]>();

  /**
   * Maps solver names to the type of solver that it belongs to.
   */
  private static Map<String, SolverType> s_SolverTypeByName = new HashMap<String, SolverType>();

  /**
   * Maps the solver type to the set of names of solvers of that type
   */
  private static Map<SolverType, Set<String>> s_SolverNamesByType = new HashMap<SolverType, Set<String>>();

  /**
   * Solvers that cannot be satisfied with subsolvers that are present in this map.
   */
  private static Set<String> s_UnsatisfiableSolvers = new HashSet<String>();

  /**
   * Makes sure that initialise is only called once.
   */
  private static boolean s_InitialiseCalled = false;

  /**
   * True if all loading has been done, false otherwise.
   */
  private static volatile boolean s_Ready = false;


  /**
   * Prints the specification of a solver, or does nothing if solver specifications are not
   * currently available.
   *
   * @param name the name of the solver whose specs to print
   */
  public static void printSolverSpecification(String name) {
    // The maps are filled by the loader thread without per-entry locking, so they are read only
    // after loading has completed.
    if (!isReady()) {
      System.out.println("Solver parameters not yet read");
      return;
    }

    if (s_SolverParameterMap.containsKey(name)) {
      SolverParameter[] params = s_SolverParameterMap.get(name);
      for (SolverParameter p : params) {
        System.out.println(p);
        System.out.println("------------------------------");
      }
    }
  }


  /**
   * Returns the specification (a list of parameters) for the solver with the given name.
   *
   * @param name the name of the solver whose specification is required
   *
   * @return the specification of the specified solver
   */
  public static SolverParameter[] getSolverSpecification(String name) {
    // Returns null for unknown names and for every name before loading finishes. The stored array
    // itself is returned, so changes to its elements are seen by later callers.
    return s_SolverParameterMap.get(name);
  }


  /**
   * Returns an alphabetically ordered set of names of the solvers of the given type.
   * Any changes to the returned collection of names are safe.
   * <p>
   * The collection will be empty if there are no solvers of the requested type.
   *
   * @param type the type of solver
   * @return a set of all available solvers of that type
   */
  public static SortedSet<String> getSolversOfType(SolverType type) {
    // The copy keeps callers from changing the shared set. Because the order ignores case, names
    // differing only in case collapse into one entry here.
    SortedSet<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    if (s_SolverNamesByType.containsKey(type)) {
      result.addAll(s_SolverNamesByType.get(type));
    }
    return result;
  }


  /**
   * Returns true if solver specifications have been completely read.
   *
   * @return true if ready, or false otherwise
   */
  public static synchronized boolean isReady() {
    return s_Ready;
  }


  /**
   * Keeps the two type maps in step: the name-to-type entry and the type-to-names set are always
   * written together.
   */
  private static void addSolver(SolverType type, String name) {
    s_SolverTypeByName.put(name, type);

    if (!s_SolverNamesByType.containsKey(type)) {
      Set<String> set = new HashSet<String>();
      set.add(name);
      s_SolverNamesByType.put(type, set);

    } else {
      s_SolverNamesByType.get(type).add(name);
    }
  }


  /**
   * Loads all information about the specified solver.
   *
   * @param name the name of the solver to load
   */
  private static void loadSolver(String name) {
    RawSolverConfiguration cfg = null;

    try {
      // A native failure is only logged and then handled like a null result below.
      cfg = Solver.loadSolver(name);
    } catch (Solver.JsolvException ex) {
      Debug.warn("Exception in native code: ", ex);
    }

    if (cfg == null) {
      Debug.warn("Could not load solver: " + name);
      return;
    }

    SolverType type;
    try {
      // Unknown type codes throw here. The solver is then left out of every map, including the
      // parameter map.
      type = SolverType.fromInt(cfg.getSolverType());
    } catch (IllegalArgumentException exc) {
      Debug.warn("Incorrect solver type specified by solver: " + name);
      return;
    }

    addSolver(type, name);
    addSolverParameterMapEntry(name, cfg.getParameters());
  }


  /**
   * Adds an entry mapping a solver name to a list of parameters it requires.
   *
   * @param name the name of the solver
   * @param rawParamList the list of raw parameters required by the solver,
   *          as receieved from the solver
   */
  private static void addSolverParameterMapEntry(String name, IRawParameter[] rawParamList) {
    // One SolverParameter per raw parameter, in the same order. An empty raw list gives an empty
    // array rather than null.
    SolverParameter paramList[] = new SolverParameter[rawParamList.length];
    SolverParameterFactory factory = new SolverParameterFactory();

    for (int ii = 0; ii < rawParamList.length; ii++) {
      paramList[ii] = factory.create(rawParamList[ii]);
    }

    s_SolverParameterMap.put(name, paramList);
  }


  private static void loadAllSolvers() {
    String[] solverNames = Solver.listAllSolvers();
    // Duplicates, blacklisted and silently ignored names are removed before any native load is
    // attempted.
    Collection<String> solversToLoad = getSolversToLoad(solverNames);

    // Loading still continues when the list is empty, leaving all maps empty but the class still
    // becomes ready.
    if (solversToLoad.isEmpty()) {
      Debug.warn("No solver found. SolutionParametersEditor will not be available.");
    }

    for (String name : solversToLoad) {
      Debug.log("Loading solver: " + name, 4);
      loadSolver(name);
    }

    // Must run after every loadSolver call, because it reads both s_SolverParameterMap and
    // s_SolverTypeByName.
    findSatisfiableSolvers();
    Debug.log("Loaded specifications of " + s_SolverParameterMap.size() + " solvers");
  }


  /**
   * Goes through all solvers, finds out which ones can be used,
   * and populates <tt>s_UnsatisfiableSolvers</tt>.
   * All solvers in <tt>s_SolverParameterMap</tt> must have been loaded
   * with <tt>loadSolver</tt> before this is called.
   */
  private static void findSatisfiableSolvers() {
    // Fixed-point search. A solver is satisfiable when the type of each of its sub-solver
    // parameters already has a satisfiable solver. Example: if A needs type T and B (of type T)
    // needs nothing, B is removed first, T is marked satisfiable, and A follows on the next pass.
    Set<SolverType> satisfiableTypes = new HashSet<SolverType>();
    // Starts with every loaded solver assumed unsatisfiable; those with no sub-solver parameters
    // are removed first.
    s_UnsatisfiableSolvers = new HashSet<String>(s_SolverParameterMap.keySet());
    boolean stuck;

    do {
      // The loop stops when a full pass removes nothing. Each pass removes at most one solver, so
      // there are at most n passes over n solvers.
      stuck = true;

      for (String solver : s_UnsatisfiableSolvers) {
        boolean isSatisfiable = true;
        SolverParameter[] solverParams = s_SolverParameterMap.get(solver);
        int paramCount = solverParams.length;

        for (int paramIndex = 0; paramIndex < paramCount; ++paramIndex) {
          SolverParameter param = solverParams[paramIndex];

          if ((param instanceof SolverParameterSolver)) {
            SolverType type = SolverParameterSolver.class.cast(param).getSolverType();

            if (satisfiableTypes.contains(type)) {
              continue;
            }

            isSatisfiable = false;
            break;
          }
        }

        if (isSatisfiable) {
          s_UnsatisfiableSolvers.remove(solver);

          // have to get the solver type, since the parameter may have a more general solver type than the top-level solver
          satisfiableTypes.add(s_SolverTypeByName.get(solver));

          stuck = false;
          // the set has just been modified, so the iteration starts over
          break;
        }
      }
    } while (!stuck && !s_UnsatisfiableSolvers.isEmpty());

    if (!s_UnsatisfiableSolvers.isEmpty()) {
      Debug.log("The following solvers cannot be satisfied with sub-solvers: " + Arrays.toString(s_UnsatisfiableSolvers.toArray()));
    }
  }


  /**
   * Checks whether the given solver is in the list of unsatisfiable solvers or not.
   *
   * @param solver the possibly satisfiable solver
   * @return true if <tt>solver</tt> is in the list of unsatisfiable solvers,
   *          or false otherwise
   */
  public static boolean isUnsatisfiableSolver(String solver) {
    // False for every name until findSatisfiableSolvers has run.
    return s_UnsatisfiableSolvers.contains(solver);
  }


  /**
   * Checks which solvers should actually be loaded
   * and returns a sorted collection with these solvers.
   * Predefined duplicates will also be eliminated.
   * @param solverNames the list of solvers as listed by <tt>Solver</tt>
   *
   * @return the list of solvers to load
   */
  private static Collection<String> getSolversToLoad(String[] solverNames) {
    Set<String> namesAsSet = new HashSet<String>();
    // Natural, case-sensitive String order, so solvers are loaded in that order.
    Set<String> retval = new TreeSet<String>();
    Collections.addAll(namesAsSet, solverNames);

    for (String name : solverNames) {
      // The duplicate check runs before the list checks, so a suffixed name is skipped as a
      // duplicate even if it would also be blacklisted.
      String nameWithoutEnding = getDuplicate(namesAsSet, name);

      if (nameWithoutEnding != null) {
        Debug.log("Ignoring solver " + name + " as likely duplicate of " + nameWithoutEnding);

      } else if (BLACKLIST.contains(name.toUpperCase())) {
        Debug.log("Ignoring blacklisted solver " + name);

      } else if (!IGNORELIST_SILENT.contains(name.toUpperCase())) {
        retval.add(name);
      }
    }

    return retval;
  }


  /**
   * Checks if the given solver can be loaded legally or should be ignored
   * and may differ from the provided name to eliminate discrepancies in file and internal name.
   * To detect duplicates all solvers must be given prior to calling this method.
   *
   * @param namesAsSet the list of given solver names (called exactly once with each one of them)
   * @param name the name of the solver
   * @return the name of a duplicate of the given name for which this solver should not be loaded,
   *           or null if this solver should be loaded
   */
  private static String getDuplicate(Set<String> namesAsSet, String name) {
    // Example: "ABCd" returns "ABC" only if "ABC" is itself listed. Only one suffix is stripped,
    // and suffix matching is case-sensitive.
    for (String ending : ignoredFilenameEndings) {
      if (name.endsWith(ending)) {
        String nameWithoutEnding = name.substring(0, name.length() - ending.length());

        if (namesAsSet.contains(nameWithoutEnding)) {
          return nameWithoutEnding;
        }
      }
    }
    return null;
  }


  /**
   * <p>Loads solver data as soon as possible.
   *
   * <p>This method must be called only once.
   * Use isReady to check that it has finished executing.
   *
   * @param separateThread if true the data is loaded in a low-priority daemon thread,
   *          otherwise in the calling thread
   */
  public static void initialise(boolean separateThread) {
    // The flag is set under the class lock, so even concurrent second calls return early. The
    // loading itself runs outside the lock.
    synchronized (SolverSpecification.class) {
      if (s_InitialiseCalled) {
        Debug.warn("SolverSpecification.initialise called multiple times");
        return;
      }

      s_InitialiseCalled = true;
    }

    // The same Runnable body is used in both modes, so the ready flag is set the same way in each.
    Thread initialiser = new Thread("Load solver specifications") {
      @Override
      public void run() {
        try {
          loadAllSolvers();
        } catch (Throwable t) {
          ErrorService.error("Problem loading solvers.", t);
        }

        synchronized (SolverSpecification.class) {
          s_Ready = true;
          // Wakes any thread waiting on the class monitor for loading to end.
          SolverSpecification.class.notifyAll();
        }
      }
    };

    if (separateThread) {
      // A daemon thread does not keep the JVM alive if the program exits while loading.
      initialiser.setDaemon(true);
      initialiser.setPriority(Thread.MIN_PRIORITY);
      initialiser.start();

    } else {
      // run() rather than start(): the caller blocks, and isReady() is true on return.
      initialiser.run();
    }
  }

}
