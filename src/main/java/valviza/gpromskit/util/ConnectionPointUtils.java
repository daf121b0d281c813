/*
 * Builds and runs ArrayDimensionValidator checks on the unit index and port index typed for a
 * connection point. Each validator gets one Boolean per declared dimension, true where
 * PathUtilities finds that dimension to be an ORDERED_SET, and a title naming the unit or port for
 * its error messages. The allowed names are set before getProblems is called, because getProblems
 * runs the whole check at once.
 */
package valviza.gpromskit.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitElement;
import valviza.util.Problem;

public class ConnectionPointUtils
{
   public static Collection<Problem> getUnitIndexProblems(BaseModelEntity flowsheetModel, ConnectionPoint cp, Set<String> allowedNames)
   {
      String unitExpression = cp.getUnitExpression();
      // A null expression is checked as an empty string, because the validator calls startsWith on
      // the text it is given.
      if (unitExpression == null)
      {
         unitExpression = "";
      }
      ArrayDimensionValidator validator = createUnitIndexValidator(flowsheetModel, cp);
      validator.setAllowedNames(allowedNames);
      return validator.getProblems(unitExpression);

   }
   public static Collection<Problem> getPortIndexProblems(BaseModelEntity flowsheetModel, ConnectionPoint cp, Set<String> allowedNames)
   {
      String portExpression = cp.getPortExpression();
      if (portExpression == null)
      {
         portExpression = "";
      }
      ArrayDimensionValidator validator = createPortIndexValidator(flowsheetModel, cp);
      validator.setAllowedNames(allowedNames);
      return validator.getProblems(portExpression);
   }

   public static ArrayDimensionValidator createPortIndexValidator(BaseModelEntity flowsheetModel, ConnectionPoint cp)
   {
      ArrayDimensionValidator validator = new ArrayDimensionValidator(flowsheetModel);
      validator.setRequiredDimensions(getPortDimensionsThatLookLikeOrderedSet(flowsheetModel, cp));
      // An interface port has no unit prefix in the title, so port P gives "Port 'P'", while port
      // P on unit U gives "Port 'U.P'".
      validator.setComponentTitle("Port '" + (cp.isInterfacePort() ? "" : cp.getUnit().getName() + ".") + cp.getPortName() + "'");
      return validator;
   }

   public static ArrayDimensionValidator createUnitIndexValidator(BaseModelEntity flowsheetModel, ConnectionPoint cp)
   {
      ArrayDimensionValidator validator = new ArrayDimensionValidator(flowsheetModel);
      validator.setRequiredDimensions(getUnitDimensionsThatLookLikeOrderedSet(flowsheetModel, cp));
      validator.setComponentTitle("Unit '" + cp.getConnectable().getName() + "'");
      return validator;
   }

   private static List<Boolean> getPortDimensionsThatLookLikeOrderedSet(BaseModelEntity flowsheetModel, ConnectionPoint cp)
   {
      PortElement port = cp.getPortElementIfResolved();
      if (port == null)
      {
         // An unresolved port, or one with no dimensions, gives a non-null empty list, so the
         // validator requires exactly zero index dimensions rather than skipping its count check.
         return Collections.emptyList();
      }
      String[] dimensionsExpressions = port.getDimensions();
      if (dimensionsExpressions.length == 0)
      {
         return Collections.emptyList();
      }
      List<Boolean> result = new ArrayList<Boolean>(dimensionsExpressions.length);
      // A unit's port dimension is looked up as a path under the unit name; for example, dimension
      // N on unit U is checked as "U.N".
      String basePath = cp.isInterfacePort() ? "" : cp.getUnit().getName() + '.';
      for (String dimExpr : dimensionsExpressions)
      {
         result.add(PathUtilities.isOrderedSet(basePath + dimExpr, flowsheetModel));
      }
      return result;
   }

   private static List<Boolean> getUnitDimensionsThatLookLikeOrderedSet(BaseModelEntity flowsheetModel, ConnectionPoint cp)
   {
      ArrayList<Boolean> result = new ArrayList<Boolean>();
      UnitElement unit = cp.getUnit();
      if (unit == null)
      {
         // A null unit gives an empty non-null list, so any non-empty unit index then fails the
         // dimension-count check.
         return result;
      }
      for (String dimName : unit.getDimensions())
      {
         result.add(PathUtilities.isOrderedSet(dimName, flowsheetModel));
      }
      return result;
   }
}
