package valviza.gpromskit.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import valviza.gPROMS.AccessControlKind;
import valviza.gPROMS.ControlValueKind;
import valviza.gPROMS.DistributionIndexKind;
import valviza.gPROMS.ElementKind;
import valviza.gPROMS.EndPointKind;
import valviza.gPROMS.ExperimentKind;
import valviza.gPROMS.IAssignmentPackage.AssignmentKind;
import valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind;
import valviza.gPROMS.IConstraintPackage.ConstraintKind;
import valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind;
import valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind;
import valviza.gPROMS.IEntityElementPackage.EntityElementKind;
import valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind;
import valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind;
import valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKind;
import valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind;
import valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind;
import valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind;
import valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind;
import valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind;
import valviza.gPROMS.IExpressionPackage.ExpressionKind;
import valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKind;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IModelElementPackage.ModelElementKind;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.IMonitorTaskPackage.MonitorTaskKind;
import valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind;
import valviza.gPROMS.IScheduledTaskPackage.ScheduledTaskKind;
import valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind;
import valviza.gPROMS.ISolverParameterPackage.SolverParameterKind;
import valviza.gPROMS.ITaskElementPackage.TaskElementKind;
import valviza.gPROMS.ITaskParameterPackage.TaskParameterKind;
import valviza.gPROMS.ITaskVariablePackage.TaskVariableKind;
import valviza.gPROMS.OutputChannelKind;
import valviza.gPROMS.ParsingProblemKind;
import valviza.gPROMS.SamplingPointKind;
import valviza.gPROMS.SimpleIndexKind;
import valviza.gPROMS.TimeVariationKind;
import valviza.gPROMS.VarianceModelKind;
import valviza.util.Debug;

/**
 * Utility to provide a String representation for CORBA enumeration values
 * of the known gPROMS enumeration types.
 *
 */
public class EnumerationValue
{
   /**
    * Maps each supported enumeration class to the prefix its constant names start with, stored
    * without the trailing underscore. Lookups are by class, so two classes may share a prefix, as
    * TaskVariableKind and TimeVariationKind do with TVK.
    */
   private static HashMap<Class<?>, String> s_CORBAEnumPrefixMap = new HashMap<Class<?>, String>();
   static
   {
      s_CORBAEnumPrefixMap.put(AccessControlKind.class, "ACK");
      s_CORBAEnumPrefixMap.put(ActiveVariableKind.class, "AVK");
      s_CORBAEnumPrefixMap.put(AlgebraicLogicalOperatorKind.class, "ALK");
      s_CORBAEnumPrefixMap.put(AssignmentKind.class, "ASK");
      s_CORBAEnumPrefixMap.put(CompositeTaskKind.class, "CMK");
      s_CORBAEnumPrefixMap.put(ConstraintKind.class, "CNK");
      s_CORBAEnumPrefixMap.put(ContinueTaskKind.class, "CTK");
      s_CORBAEnumPrefixMap.put(DiscretisationMethodKind.class, "DMK");
      s_CORBAEnumPrefixMap.put(DistributionDomainLimitKind.class, "DLK");
      s_CORBAEnumPrefixMap.put(DistributionIndexKind.class, "DIK");
      s_CORBAEnumPrefixMap.put(ElementKind.class, "ENK");
      s_CORBAEnumPrefixMap.put(ElementaryTaskKind.class, "ETK");
      s_CORBAEnumPrefixMap.put(EntityElementKind.class, "EEK");
      s_CORBAEnumPrefixMap.put(ExpressionKind.class, "EXK");
      s_CORBAEnumPrefixMap.put(ExpressionLeafNodeKind.class, "ELK");
      s_CORBAEnumPrefixMap.put(ExpressionOperatorNodeKind.class, "EOK");
      s_CORBAEnumPrefixMap.put(FunctionKind.class, "FNK");
      s_CORBAEnumPrefixMap.put(IntegralOperatorKind.class, "IOK");
      s_CORBAEnumPrefixMap.put(MajorEntityKind.class, "MNK");
      s_CORBAEnumPrefixMap.put(ModelElementKind.class, "MEK");
      s_CORBAEnumPrefixMap.put(ModelParameterKind.class, "MPK");
      s_CORBAEnumPrefixMap.put(MonitorTaskKind.class, "MTK");
      s_CORBAEnumPrefixMap.put(OrderedSetFunctionKind.class, "OFK");
      s_CORBAEnumPrefixMap.put(OutputChannelKind.class, "OCK");
      s_CORBAEnumPrefixMap.put(ParsingProblemKind.class, "PPK");
      s_CORBAEnumPrefixMap.put(RelationalOperatorKind.class, "ROK");
      s_CORBAEnumPrefixMap.put(ScheduledTaskKind.class, "STK");
      s_CORBAEnumPrefixMap.put(SolverParameterKind.class, "SPK");
      s_CORBAEnumPrefixMap.put(TaskElementKind.class, "TEK");
      s_CORBAEnumPrefixMap.put(TaskParameterKind.class, "TPK");
      s_CORBAEnumPrefixMap.put(TaskVariableKind.class, "TVK");
      s_CORBAEnumPrefixMap.put(DesignCriterionKind.class, "EDK");
      s_CORBAEnumPrefixMap.put(ExperimentKind.class, "EMK");
      s_CORBAEnumPrefixMap.put(ControlValueKind.class, "CVK");
      s_CORBAEnumPrefixMap.put(EndPointKind.class, "EPK");
      s_CORBAEnumPrefixMap.put(SamplingPointKind.class, "SLK");
      s_CORBAEnumPrefixMap.put(SimpleIndexKind.class, "SIK");
      s_CORBAEnumPrefixMap.put(TimeVariationKind.class, "TVK");
      s_CORBAEnumPrefixMap.put(VarianceModelKind.class, "VMK");
   }

   /** Enumeration value */
   private Object m_Value;
   /** String representation */
   private String m_String;

   /** Cache of created values, stored by the value, not the String. */
   private static HashMap<Object, EnumerationValue> s_Cache = new HashMap<Object, EnumerationValue>();

   /**
    * Constructor from enumeration value.
    *
    * @param value
    * @throws Exception
    */
   private EnumerationValue(Object value) throws Exception
   {
      // Finds the public constant of the value's own class that equals the value, then strips the
      // prefix to get the display text; e.g. a constant TEK_A_B gives 'A B'. Throws if the class
      // has no prefix or no constant matches.
      m_Value = value;

      // Get static fields of same enumeration type as 'value'
      Class<?> c = value.getClass();
      String prefix = getPrefix(c);
      Field[] fields = getEnumerationValues(c);
      for (Field field : fields)
      {
         // The constants are static fields, so no instance is needed to read them.
         if (field.get(null).equals(value))
         {
            // Remove prefix and convert underscores to spaces.
            m_String = field.getName().substring(prefix.length()).replace('_', ' ');
            break;
         }
      }
      if (m_String == null)
      {
         throw new Exception("No string representation for " + value + ".");
      }
   }

   /**
    * Static factory method to create wrapper for given enumeration.
    * @param value enumeration value
    * @return EnumerationValue, or null if an error occurred.
    */
   public static EnumerationValue create(Object value)
   {
      // The cache is keyed by the enumeration value, so each value gets one wrapper. Failures are
      // not cached and are retried on every call.
      EnumerationValue ev = s_Cache.get(value);
      if (ev == null)
      {
         try
         {
            ev = new EnumerationValue(value);     // NB ev will be never be null
            s_Cache.put(value, ev);
         }
         catch (Exception ex)
         {
            // Any failure, including a null value or an unknown enumeration class, is logged and
            // gives null.
            Debug.warn("EnumerationValue#create(" + value + ") failed: ", ex);
         }
      }
      return ev;
   }

   /**
    * Static factory method to create a wrapper for the given enumeration text
    * (e.g. 'INPUT').
    * @param s
    * @param c
    * @return EnumerationValue, or null if s is not a valid value
    */
   public static EnumerationValue create(String s, Class<?> c)
   {
      // Unknown classes and unknown names return null without logging.
      try
      {
         // Instead of searching for the field with the correct text, we
         // prefix the text and try to match against fields anyway.
         String prefix = getPrefix(c);
         Object value = null;
         // This reverses toString: spaces go back to underscores and the prefix is restored, so
         // create(ev.toString(), c) finds the same value. Matching is case-sensitive.
         String fieldName = prefix + s.replace(' ', '_');
         Field[] fields = getEnumerationValues(c);
         for (Field field : fields)
         {
            if (field.getName().equals(fieldName))
            {
               value = field.get(null);
               break;
            }
         }

         if (value == null)
         {
            throw new Exception(fieldName + " is not a member of " + c + ".");
         }
         // Goes through the cached factory so the text and value forms share one instance.
         return create(value);
      }
      catch (Exception ex)
      {
         return null;
      }
   }

   /**
    * Returns the CORBA enumeration object represented by this instance.
    * @return value
    */
   public Object value()
   {
      return m_Value;
   }

   /**
    * Returns GPROMS representation of the value, for display, for example 'INPUT'
    */
   @Override
   public String toString()
   {
      return m_String;
   }

   /**
    * Two instances are equal if they wrap the same enumeration value.
    * @param o
    * @return true if equal.
    */
   @Override
   public boolean equals(Object o)
   {
      // Compares only the wrapped values; the display text follows from the value.
      if (o instanceof EnumerationValue &&
          ((EnumerationValue)o).value().equals(m_Value))
      {
         return true;
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      // Consistent with equals, which also uses only the wrapped value.
      return m_Value.hashCode();
   }

   /**
    * Returns prefix for all members of the given enumeration (e.g. TEK).
    *
    * @param c Enumeration class
    * @return prefix
    * @throws Exception if the enumeration class is not a known enumeration.
    */
   private static String getPrefix(Class<?> c) throws Exception
   {
      String prefix = s_CORBAEnumPrefixMap.get(c);
      if (prefix == null)
      {
         throw new Exception("Unknown enumeration type: " + c);
      }
      // The underscore is part of the prefix so that the substring in the constructor removes the
      // separator too.
      prefix = prefix + "_";
      return prefix;
   }

   /**
    * Returns enumeration types defined  by given enumeration class.
    *
    * @param c Class
    * @return enumeration types
    * @throws Exception
    */
   private static Field[] getEnumerationValues(Class<?> c) throws Exception
   {
      // Get all public fields of the enumeration class which are of the class's
      // own type and begin with its prefix (e.g. "TEK_").
      String prefix = getPrefix(c);
      ArrayList<Field> fieldList = new ArrayList<Field>();
      Field[] fields = c.getFields();
      for (Field field : fields)
      {
         // The type check drops the int constants that the IDL-to-Java mapping generates alongside
         // each enum constant, keeping only the enum objects themselves.
         if (field.getType() == c && field.getName().startsWith(prefix))
         {
            fieldList.add(field);
         }
      }
      return fieldList.toArray(new Field[fieldList.size()]);
   }
}
