/*
 * Holds shared error message strings as public constants for the schedule editors.
 */
package valviza.schedule.editors;

/**
 * GST Problem messages.
 */
public class GSTProblems
{
    public static final String GPROMS_STRING_ERROR = "gPROMS strings may not contain " +
      "both single (') and double (\") quotes";

  public static final String INVALID_FILENAME =
    "Invalid filename";
}
