/*
 * Maps a problem severity to the colour and icon used to show it. Each lookup covers ERROR,
 * WARNING and INFO and throws IllegalArgumentException for any other severity, such as DEBUG.
 */
package valviza.util.gui;

import java.awt.Color;

import javax.swing.Icon;

import valviza.util.Problem;

public final class ProblemSeverityGuiUtils
{
  private ProblemSeverityGuiUtils()
  {
  }

  private static final Color ERROR_COLOR = Color.RED;
  private static final Color WARNING_COLOR = ColourUtilities.BETTER_ORANGE;
  private static final Color INFO_COLOR = Color.BLUE;

  public static Color getColorFor(Problem.Severity severity)
  {
    // A null severity fails with NullPointerException from the switch itself, before any case is
    // tried.
    switch (severity)
    {
      case ERROR:
        return ERROR_COLOR;
      case WARNING:
        return WARNING_COLOR;
      case INFO:
        return INFO_COLOR;
      default:
        throw new IllegalArgumentException();
    }
  }

  public static Icon getIconFor(Problem.Severity severity)
  {
    switch (severity)
    {
      case ERROR:
        return CommonIcons.ERROR_ICON;
      case WARNING:
        return CommonIcons.WARNING_ICON;
      case INFO:
        return CommonIcons.INFO_ICON;
      default:
        throw new IllegalArgumentException();
    }
  }
}
