package valviza.gpromskit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import valviza.util.Problem;

/**
 * Class which represents a set of default severities to be associated with unit
 * problems.
 * <p>
 * Initially all problem types have severity set to DEBUG.
 * <p>
 * This class is not thread safe.
 */
public class SeverityLevelsForProblemTypes {

  /**
   * Severity initially set for every problem type and subtype.
   */
  @VisibleForTesting
  static final Problem.Severity DEFAULT_SEVERITY = Problem.Severity.DEBUG;

  /**
   * A map which contains severities for each subtype for each type
   */
  private Map<UnitProblemType, Map<UnitProblem.SubType, Problem.Severity>> m_Levels =
      Maps.newEnumMap(UnitProblemType.class);

  /**
   * Fills every type and subtype pair, so the nested lookups in the other methods find a level for
   * any non-null type and subtype.
   */
  public SeverityLevelsForProblemTypes() {
    // initialise the map to a empty map with severity set for each subtype
    for (UnitProblemType type : UnitProblemType.values()) {
      Map<UnitProblem.SubType, Problem.Severity> subtypeLevels =
          Maps.newEnumMap(UnitProblem.SubType.class);
      m_Levels.put(type, subtypeLevels);
      for (UnitProblem.SubType subtype : UnitProblem.SubType.values()) {
        subtypeLevels.put(subtype, DEFAULT_SEVERITY);
      }
    }
  }

  /**
   * Null severities are rejected so the table stays complete. A null type fails in the nested
   * lookup with NullPointerException.
   */
  public void set(UnitProblemType type, UnitProblem.SubType subtype, Problem.Severity severity) {
    Preconditions.checkNotNull(severity);

    m_Levels.get(type).put(subtype, severity);
  }

  /**
   * Returns true if {@code problem} does not have to be filtered out by the
   * severity level
   */
  public boolean allowedBySeverityLevel(UnitProblem problem) {
    // The problem's own severity is compared against the level stored for its type and subtype.
    Problem.Severity allowedLevel =
        m_Levels.get(problem.getType()).get(problem.getSubType());

    return isPrioEqualOrHigher(allowedLevel, problem.getSeverity());
  }

  /**
   * Returns true if a problem with the given type, subtype and severity does
   * not have to be filtered out by the severity level
   */
  public boolean allowedBySeverityLevel(UnitProblemType type,
      UnitProblem.SubType subtype, Problem.Severity severity) {

    Preconditions.checkNotNull(severity);

    Problem.Severity allowedLevel = m_Levels.get(type).get(subtype);
    return isPrioEqualOrHigher(allowedLevel, severity);
  }

  /** Returns the minimum allowed severity for {@code type} and {@code subtype} */
  public Problem.Severity getMinAllowedSeverity(UnitProblemType type,
      UnitProblem.SubType subtype) {
    return m_Levels.get(type).get(subtype);
  }

  /**
   * Returns a set of severities that are at least the minimum severity for type
   * {@code type} and subtype {@code subtype}
   */
  public Set<Problem.Severity> getAllowedSeverities(UnitProblemType type,
      UnitProblem.SubType subtype) {

    // An EnumSet keeps the result in Problem.Severity declaration order.
    Set<Problem.Severity> severities = EnumSet.noneOf(Problem.Severity.class);

    Problem.Severity minAllowed = getMinAllowedSeverity(type, subtype);

    for (Problem.Severity s : Problem.Severity.values()) {
      if (isPrioEqualOrHigher(minAllowed, s)) {
        severities.add(s);
      }
    }
    return severities;
  }

  /**
   * Takes two possible problem severities and returns true if the first
   * severity has priority equal or higher than the second.
   */
  public static boolean isPrioEqualOrHigher(Problem.Severity reference,
      Problem.Severity comparedValue) {
    // Compares by declaration order: true when reference is declared at or after comparedValue. A
    // problem therefore passes when its severity is declared no later than the stored level.
    return reference.compareTo(comparedValue) >= 0;
  }
}
