/*
 * Loads three small severity icons once, at class initialisation, and looks them up through an
 * immutable enum-keyed map. These are separate resources from the CommonIcons severity icons.
 */
package valviza.util.gui;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Icon;

import valviza.util.Problem;

public final class ProblemSeverityIcon
{
  private ProblemSeverityIcon() {}
  
  public static final Icon ERROR = CachedIcon.createFromResource("smallEclipseStyleErrorIcon");
  public static final Icon WARNING = CachedIcon.createFromResource("smallEclipseStyleWarningIcon");
  public static final Icon INFO = CachedIcon.createFromResource("smallEclipseStyleInfoIcon");
  
  private static final Map<Problem.Severity, Icon> ICONS_BY_SEVERITY = 
      Maps.immutableEnumMap(
          new ImmutableMap.Builder<Problem.Severity, Icon>()
            .put(Problem.Severity.ERROR, ERROR)
            .put(Problem.Severity.WARNING, WARNING)
            .put(Problem.Severity.INFO, INFO)
            .build());
  
  /**
   * A severity with no entry, such as DEBUG, gets null back rather than an exception, unlike
   * ProblemSeverityGuiUtils.getIconFor.
   */
  public static Icon forSeverity(Problem.Severity severity) 
  {
    return ICONS_BY_SEVERITY.get(severity);
  }
}
