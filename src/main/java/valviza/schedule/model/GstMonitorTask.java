package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

/**
 * This class is a representation of the GpL command <b><code>MONITOR</code></b>.<br>
 * The argument is:
 * <pre>
 * &lt;mode>&lt;freq_expression>
 * OFF
 * ON
 * FREQUENCY
 * &lt;(type=identifier)>
 * FREQUENCY &lt;(type=identifier)>
 * </pre>
 */
public class GstMonitorTask extends GstAbstractElementaryTask {

   /**
    * UNSELECTED is given to the default task, whose text "MONITOR " names no mode.
    */
   public static enum MonitorType {

      ON,
      OFF,
      FREQUENCY,
      UNSELECTED
   };

   //--------------------------------------------------------------------------
   // Type specifics
   //--------------------------------------------------------------------------

   private static final String DEFAULT_LANGUAGE = "MONITOR ";

   //--------------------------------------------------------------------------
   // Members
   //--------------------------------------------------------------------------

   private final MonitorType m_MonitorType;
   /**
    * Empty for the default task and may be blank for parsed ones. It is stored as given.
    */
   private final String m_FrequencyExpression;

   //--------------------------------------------------------------------------
   // Construction
   //--------------------------------------------------------------------------

   public GstMonitorTask(String stringRepresentation, CommentedRange range, MonitorType monitorType,
           String frequencyExpression) {
      super(GstTaskType.MONITOR, stringRepresentation, range);
      m_MonitorType = monitorType;
      m_FrequencyExpression = frequencyExpression;
   }

   public GstMonitorTask() {
      // The type and expression must agree with the text. Here a bare keyword means UNSELECTED
      // with no frequency.
      this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), MonitorType.UNSELECTED, "");
   }

   static GstMonitorTask createDefault() {
      return new GstMonitorTask();
   }

   //--------------------------------------------------------------------------
   // Accessors
   //--------------------------------------------------------------------------

   /**
    * @return the 'monitor type' value - one of {ON, OFF, FREQUENCY or UNSELECTED}
    */
   public MonitorType getMonitorType() {
      return m_MonitorType;
   }

   /**
    * @return the frequency expression, which may or may not be blank
    */
   public String getFrequencyExpression() {
      return m_FrequencyExpression;
   }
}
