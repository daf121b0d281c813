/*
 * Adapts the interior-point constraints of an OptimisationEntity to a five-column table, with one
 * row per named constraint. Column 0 holds the name and column 1 the varying flag, while columns 2
 * to 4 each return a ConstraintValue that pairs the constraint with a display type for the custom
 * cell renderer and editor. The model listens to the entity and, through the constraintsAdded and
 * constraintsDeleted hooks, to each interior-point constraint, and refreshes the whole table on
 * interval, type, constraint and point events. Renaming a constraint deletes its entry and adds
 * the same constraint object under the new key.
 */
package valviza.gpromskit.views.opt;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;

import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.common.Constraint;
import valviza.gpromskit.models.common.ConstraintEvent;
import valviza.gpromskit.models.common.InteriorPointConstraint;
import valviza.gpromskit.models.common.InteriorPointConstraintListener;
import valviza.gpromskit.models.common.InteriorPointPointEvent;
import valviza.gpromskit.models.common.InteriorPointVaryingEvent;
import valviza.gpromskit.models.opt.ControlEvent;
import valviza.gpromskit.models.opt.ControlIntervalEvent;
import valviza.gpromskit.models.opt.OptimisationObjectiveEvent;
import valviza.gpromskit.models.opt.OptimisationProcessEvent;
import valviza.gpromskit.models.opt.OptimisationTypeEvent;
import valviza.gpromskit.views.mv.MiaValidatorCache;
import valviza.util.Bounds;
import valviza.util.ErrorService;

class InteriorConstraintModel extends ConstraintModel implements InteriorPointConstraintListener
{
   /**
    * The ConstraintValue type is the column minus this offset: column 2 gives 0 (TIME), column 3
    * gives 1 (LOWER_BOUND) and column 4 gives 2 (UPPER_BOUND).
    */
   public static final int FIRST_CONSTRAINT_COLUMN = 2;

   //
   // Pass in which column the user clicked to InteriorConstraintTable.IPCValue
   // in order to decide which bound was clicked.
   //
   public static final int TIME = 0;
   public static final int LOWER_BOUND = 1;
   public static final int UPPER_BOUND = 2;

   /**
    * Fixed pairing of a constraint and the part of it a cell shows; getValueAt builds a new one on
    * each call, and the cell reads the constraint's current points when it paints.
    */
   public static class ConstraintValue
   {
      private InteriorPointConstraint m_Constraint;
      private int m_Type;

      public ConstraintValue(final InteriorPointConstraint constraint, final int type)
      {
         m_Constraint = constraint;
         m_Type = type;
      }

      public InteriorPointConstraint getConstraint()
      {
         return m_Constraint;
      }

      public int getType()
      {
         return m_Type;
      }
   }

   private static final String[] COLUMNS = new String[] {"Constrained variable", "Varying?", "At start of interval", "Lower bound", "Upper bound"};

   public InteriorConstraintModel(final OptimisationEntity model, MiaValidatorCache validatorCache)
   {
      super(Constraint.Type.INTERIOR_PT, model, validatorCache);
      model.addOptimisationEntityListener(this);
   }

   public int getColumnCount()
   {
      return COLUMNS.length;
   }

   public String getColumnName(final int column)
   {
      return COLUMNS[column];
   }

   public boolean isCellEditable(int row, int column)
   {
      // The "At start of interval" column only shows interval numbers, so it stays read-only even
      // where the base class would allow editing.
      return column != FIRST_CONSTRAINT_COLUMN && super.isCellEditable(row, column);
   }

   /**
    * Any column outside 0–4 is reported through ErrorService, and the cell gets the text "<ERROR>"
    * instead of a value.
    */
   public Object getValueAt(final int row, final int column)
   {
      Map.Entry<String, ? extends Constraint> entry = getConstraintEntry(row);
      InteriorPointConstraint constraint = (InteriorPointConstraint)entry.getValue();

      if (column == 0)
      {
         return entry.getKey();
      }
      else if (column == 1)
      {
         return constraint.isVarying();
      }
      else if (column == FIRST_CONSTRAINT_COLUMN || column == FIRST_CONSTRAINT_COLUMN + 1 || column == FIRST_CONSTRAINT_COLUMN + 2)
      {
         return new ConstraintValue(constraint, column - FIRST_CONSTRAINT_COLUMN);
      }
      else
      {
         ErrorService.error("Invalid column " + column);
         return "<ERROR>";
      }
   }

   public void setValueAt(final Object value, final int row, final int column)
   {
      Map.Entry<String, ? extends Constraint> entry = getConstraintEntry(row);
      InteriorPointConstraint constraint = (InteriorPointConstraint)entry.getValue();

      if (column == 0)
      {
         // A rename succeeds only when the name passes checkVariableName and either differs from
         // the current key only in letter case or is not already a key.
         String name = (String)value;
         // An invalid or already used name beeps and leaves the constraint under its old name.
         if (!OptimisationEntity.checkVariableName(name)
             || (!name.equalsIgnoreCase(entry.getKey()) && getModel().getInteriorPointConstraints().containsKey(name)))
         {
            Toolkit.getDefaultToolkit().beep();
            return;
         }
         else
         {
            // The same constraint object is added back under the new name, so its bounds and
            // varying points carry over.
            getModel().deleteInteriorPointConstraints(new String[] {entry.getKey()});
            getModel().addInteriorPointConstraint(name, constraint);
            fireTableDataChanged();
         }
      }
      else if (column == 1)
      {
         ErrorService.errorIfFalse(value instanceof Boolean);
         // Switching to varying adds one entry per control interval, each taken from getPoint():
         // with 3 intervals and a point of [0, 1] the list holds three [0, 1] entries. With no
         // intervals the list is empty.
         if (Boolean.TRUE.equals(value) && !constraint.isVarying())
         {
            ArrayList<Bounds> points = new ArrayList<Bounds>();
            int count = getModel().getIntervals().size();
            for (int index = 0; index != count; ++index)
            {
               points.add(constraint.getPoint());
            }

            constraint.setVarying(points);
         }
         else if (Boolean.FALSE.equals(value) && constraint.isVarying())
         {
            // Switching back keeps only the first interval's bounds and drops the rest.
            Bounds bounds = constraint.getPoints().get(0);
            constraint.setNonVarying(bounds);
         }
         // The table refreshes even when the flag already had the requested value.
         fireTableDataChanged();
      }
   }

   /**
    * Process and objective changes do not alter any cell in this table, so nothing is refreshed.
    */
   public void optimisationProcessChanged(final OptimisationProcessEvent evt)
   {
   }

   public void optimisationTypeChanged(final OptimisationTypeEvent evt)
   {
      fireTableDataChanged();
   }

   public void optimisationObjectiveChanged(final OptimisationObjectiveEvent evt)
   {
   }

   /**
    * A change in the interval count changes how many sub-rows a varying constraint paints, so the
    * table refreshes.
    */
   public void controlIntervalsAdded(final ControlIntervalEvent evt)
   {
      fireTableDataChanged();
   }

   public void controlIntervalsRemoved(final ControlIntervalEvent evt)
   {
      fireTableDataChanged();
   }

   /**
    * Controls do not appear in this table, so adding or removing one needs no refresh.
    */
   public void controlAdded(final ControlEvent evt)
   {
   }

   public void controlRemoved(final ControlEvent evt)
   {
   }


   public void constraintAdded(final ConstraintEvent evt)
   {
      fireTableDataChanged();
   }

   public void constraintRemoved(final ConstraintEvent evt)
   {
      fireTableDataChanged();
   }

   public void interiorVaryingChanged(final InteriorPointVaryingEvent evt)
   {
      fireTableDataChanged();
   }

   public void interiorPointAdded(final InteriorPointPointEvent evt)
   {
      fireTableDataChanged();
   }

   public void interiorPointDeleted(final InteriorPointPointEvent evt)
   {
      fireTableDataChanged();
   }

   public void interiorPointChanged(final InteriorPointPointEvent evt)
   {
      fireTableDataChanged();
   }

   /**
    * Subscribes to each interior-point constraint in the batch so that its point and varying
    * events refresh the table; any other constraint type is skipped.
    */
   protected void constraintsAdded(final Constraint[] constraints)
   {
      for (int index = 0; index != constraints.length; ++index)
      {
         if (constraints[index] instanceof InteriorPointConstraint)
         {
            InteriorPointConstraint ip = (InteriorPointConstraint)constraints[index];
            ip.addInteriorPointConstraintListener(this);
         }
      }
   }

   /**
    * Mirror of constraintsAdded: each removed interior-point constraint stops notifying this
    * model.
    */
   protected void constraintsDeleted(final Constraint[] constraints)
   {
      for (int index = 0; index != constraints.length; ++index)
      {
         if (constraints[index] instanceof InteriorPointConstraint)
         {
            InteriorPointConstraint ip = (InteriorPointConstraint)constraints[index];
            ip.removeInteriorPointConstraintListener(this);
         }
      }
   }

   /**
    * Creates a non-varying constraint with bounds [0, 1]. It returns -1 when the exact name is
    * already a key, and otherwise the new row's index as found by getConstraintRow.
    */
   public int addConstraint(final String name)
   {
      InteriorPointConstraint constraint = new InteriorPointConstraint(new Bounds(0.0, 1.0));
      SortedMap<String, ? extends Constraint> constraints = getModel().getInteriorPointConstraints();
      if (constraints.get(name) != null)
      {
         return -1;
      }
      getModel().addInteriorPointConstraint(name, constraint);
      fireTableDataChanged();

      return getConstraintRow(constraints, name, constraint);

   }
}
