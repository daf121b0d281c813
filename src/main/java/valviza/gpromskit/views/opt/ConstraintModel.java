package valviza.gpromskit.views.opt;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedMap;

import javax.annotation.Nonnull;
import javax.swing.table.AbstractTableModel;

import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.common.Constraint;
import valviza.gpromskit.models.common.Constraint.Type;
import valviza.gpromskit.models.common.ConstraintEvent;
import valviza.gpromskit.models.opt.ControlEvent;
import valviza.gpromskit.models.opt.ControlIntervalEvent;
import valviza.gpromskit.models.opt.GStoreChangeEvent;
import valviza.gpromskit.models.opt.OptimisationEntityListener;
import valviza.gpromskit.models.opt.OptimisationObjectiveEvent;
import valviza.gpromskit.models.opt.OptimisationProcessEvent;
import valviza.gpromskit.models.opt.OptimisationTypeEvent;
import valviza.gpromskit.views.mia.MiaConfiguration;
import valviza.gpromskit.views.mia.MiaValidator;
import valviza.gpromskit.views.mv.MiaValidatorCache;
import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.gui.ValidatingTableModel;

/**
 * Base table model for displaying and editing various types of process constraint in an 
 * {@link OptTable}.
 */
abstract class ConstraintModel extends AbstractTableModel implements OptimisationEntityListener, ValidatingTableModel
{
	/** The process whose data we're displaying. */
	private OptimisationEntity m_Model;

	/** The type of constraint that this table is showing. */
    private Constraint.Type m_Type;
    
    /** Used to validate MIA paths for syntax etc. */
    private final MiaValidatorCache m_CachedMiaValidator;

    /** Guava predicate to determine if a constraint is of the right type. */
    private final Predicate<Constraint> m_TypePredicate = new Predicate<Constraint>()
    {
        @Override
        public boolean apply(@Nonnull Constraint c)
        {
            // Reads m_Type when called, not when created, so the filtered views built from this
            // predicate follow the model's current type.
            return c.getType() == ConstraintModel.this.m_Type;
        }
    };


    /**
     * Create a model to display or update optimisation constraints of the given type on the 
     * given <code>OptimisationEntity</code>.
     * 
     * @param type The type of constraint to display, must be one of {@link Type#EQUALITY},
     * {@link Type#INEQUALITY} or {@link Type#INTERIOR_PT}.
     * @param model The model to display / edit.
     * @param validatorCache Used to validate MIA paths for syntax etc.
     */
	public ConstraintModel(Constraint.Type type, OptimisationEntity model, 
	                       MiaValidatorCache validatorCache)
	{
	    m_Model = model;
	    m_Type = type;
	    // The listener is registered before the seeding below, so this model is already listening
	    // while it is seeded.
	    m_Model.addOptimisationEntityListener(this);

	    m_CachedMiaValidator = validatorCache;

	    // Seed this model with whatever is currently in the process.
	    final Collection<? extends Constraint> constraints = getConstraintMap().values();
	    // Subclass overrides of constraintsAdded(Constraint[]) run here, before the subclass's own
	    // field initialisers. For EQUALITY and INEQUALITY the end-point map holds both types, so
	    // the array includes constraints of the other type and overrides must check the type.
	    constraintsAdded(constraints.toArray(new Constraint[constraints.size()]));
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// Column 0 holds the constraint name. Other columns fall back to Object.class unless a
		// subclass overrides this.
		return columnIndex==0 ? String.class : super.getColumnClass(columnIndex);
	}

	@Override
	public int getRowCount()
	{
	    // Equality and inequality constraints share the end-point map, so only those of this
	    // model's type are counted.
	    if (m_Type == Type.EQUALITY || m_Type == Type.INEQUALITY)
		{
	        int count = 0;
	        for (Constraint constraint: m_Model.getEndPointConstraints().values())
	        {
	            if (constraint.getType() == m_Type) ++count;
	        }
	        
	        return count;
		}
	    else if (m_Type == Type.INTERIOR_PT)
        {
            // Counts every interior-point entry with no type check. getConstraintEntry does filter
            // on the type, so the two agree only while every interior entry has type INTERIOR_PT.
            return m_Model.getInteriorPointConstraints().size();
        }
	    
	    // Shouldn't get here.
	    ErrorService.error("Invalid constraint type: " + m_Type);
        return -1;
	}
	
	/** Returns the model containing the data we are working with. */
	public OptimisationEntity getModel() { return m_Model; }

    /** Get name of the specified constraint. */
    public String getVariable(int row)
    {
        // A row is the position among constraints of this type, in the map's iteration order. An
        // out-of-range row throws IndexOutOfBoundsException.
        return getConstraintEntry(row).getKey();
    }

    /** Get array of constraint names corresponding to given row indices. */
    public String[] getVariables(int[] rows)
    {
        String[] result = new String[rows.length];
        // Resolves all rows in one pass over the map, so rows must be ascending.
        Entry<String, ? extends Constraint>[] entries = getConstraintEntries(rows);
        
        for (int i=0; i!=rows.length; ++i)
            result[i] = entries[i].getKey();
        
        return result;
    }

    /** Get the specified constraint. */
    public Constraint getConstraint(int row)
    {
        return getConstraintEntry(row).getValue();
    }

    /** Get collection of all constraint names of this type currently in the model. */
    public Collection<String> getConstraintNames()
    {
        // A live Guava view, not a copy, so later changes to the constraint map show through it.
        return Maps.filterValues(getConstraintMap(), m_TypePredicate).keySet();
    }

    /**
     * Add a new constraint to the model.
     * 
     * @param name The name of the constraint.
     * 
     * @return The row index of the new constraint.
     */
	public abstract int addConstraint(String name);

	/** Delete all constraints that correspond to the specified row indices. */
    public void deleteConstraints(int[] rows)
    {
        // Names are resolved before anything is deleted, because each deletion shifts the row
        // indices of the constraints after it.
        deleteConstraints(getVariables(rows));
    }

    /** Delete all of the named constraints. */
    public void deleteConstraints(String... variables)
    {
        // Any type other than EQUALITY or INEQUALITY is treated as interior-point.
        if (m_Type == Constraint.Type.EQUALITY || m_Type == Constraint.Type.INEQUALITY)
            m_Model.deleteEndPointConstraints(variables);
        else
            m_Model.deleteInteriorPointConstraints(variables);
    }

	/** How to validate the name of a variable in the first column. */
	@Override
    public Problem isCellValid(Object value, int row, int col)
	{
		// Only the name column is validated. Returning null means no problem.
		if (col==0)
		{
	        ProcessEntity process = m_Model.getProcessProvider().getRootEntity();
	        // With no root process, the name cannot be checked and passes.
	        if (process != null)
	        {
	            MiaValidator miaValidator = m_CachedMiaValidator.get(process);
	            String variable = (String)value;
	            Problem problem = miaValidator.validateMiaPath(variable);
	            if (problem != null)
	                return problem;
	        }
		}
		
		return null;
	}
	
	/** Is the given cell editable? */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Editing the name column also needs direct MIA editing allowed. Every column needs a
		// writable model that parses.
		if ((column==0 && !MiaConfiguration.isDirectEditingAllowed()) ||
			!getModel().isWritable() ||
			!getModel().parse(false))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override public void optimisationProcessChanged(OptimisationProcessEvent evt) {}
	@Override public void optimisationTypeChanged(OptimisationTypeEvent evt) {}
	@Override public void optimisationObjectiveChanged(OptimisationObjectiveEvent evt) {}
	@Override public void controlIntervalsAdded(ControlIntervalEvent evt) {}
	@Override public void controlIntervalsRemoved(ControlIntervalEvent evt) {}
	@Override public void controlAdded(ControlEvent evt) {}
	@Override public void controlRemoved(ControlEvent evt) {}
	@Override public void gStoreFileListChanged(GStoreChangeEvent evt) {} 

	/** Handle notification of a change to the constraint list. */
	@Override
	public void constraintsAdded(ConstraintEvent evt)
	{
	    constraintsAdded(evt.getConstraints());
	    // Subclass state is updated before listeners are told, so the table reads the new data.
	    fireTableDataChanged();
	}

    /** Handle notification of a change to the constraint list. */
	@Override
    public void constraintsRemoved(ConstraintEvent evt)
    {
        constraintsDeleted(evt.getConstraints());
        fireTableDataChanged();
    }

    /**
     * Respond to newly added constraints on our model, so that the right handling of each
     * constraint can be applied.
     */
    protected abstract void constraintsAdded(Constraint[] constraints);

    /**
     * Respond to recently deleted constraints on our model, so that the right handling of each
     * constraint can be applied.
     */
    protected abstract void constraintsDeleted(Constraint[] constraints);

    /** Get a map entry for the constraint corresponding to the specified row index. */
    protected Entry<String, ? extends Constraint> getConstraintEntry(int row)
    {
        for (Entry<String, ? extends Constraint> constraintEntry: getConstraintMap().entrySet())
        {
            Constraint constraint = constraintEntry.getValue();
            // Post-decrement counts down matching entries. For example, row 2 returns the third
            // constraint of this type.
            if (constraint.getType() == m_Type && row-- == 0) return constraintEntry;
        }

        throw new IndexOutOfBoundsException();
    }

    /** Get map entries for the constraints corresponding to the specified row indices. */
    @SuppressWarnings("unchecked")
    protected Entry<String, ? extends Constraint>[] getConstraintEntries(int[] rows)
    {
        // Java cannot create a generic array, hence the raw array and the unchecked suppression.
        Entry<String, ? extends Constraint>[] result = new Entry[rows.length];
        int index = 0, row = 0;
        for (Entry<String, ? extends Constraint> constraintEntry: getConstraintMap().entrySet())
        {
            Constraint constraint = constraintEntry.getValue();
            if (constraint.getType() == m_Type)
            {
                // rows must be strictly ascending with no duplicates. For example, {3, 1} never
                // matches 1 after passing 3 and ends in IndexOutOfBoundsException. rows must also
                // be non-empty whenever a constraint of this type exists, or rows[0] is read out
                // of bounds.
                if (index==rows[row])
                {
                    result[row++] = constraintEntry;
                    if (row == rows.length) return result;
                }
                
                ++index;
            }
        }

        // Reached only when rows is empty and no constraint of this type exists. Any other
        // complete match returns inside the loop.
        if (row == rows.length) return result;

        throw new IndexOutOfBoundsException();
    }
    
    /** Get relevant constraint map for our constraint type. */
    private Map<String, ? extends Constraint> getConstraintMap()
    {
        switch(m_Type)
        {
            case EQUALITY:
            case INEQUALITY:
                return m_Model.getEndPointConstraints();
                
            case INTERIOR_PT:
                return m_Model.getInteriorPointConstraints();
                
            default:
                // Every Type value needs a case here. A new one fails with AssertionError.
                throw new AssertionError();
        }
    }
    
    /** Get row index for the specified constraint. */
    protected static int getConstraintRow(SortedMap<String, ? extends Constraint> constraints,
                                          String variable, Constraint constraint)
    {
        // Rows count only constraints of the same type as the given one. Names match
        // case-insensitively, and -1 means not found.
        int row = 0;
        for (Entry<String, ? extends Constraint> constraintEntry: constraints.entrySet())
        {
            Constraint c = constraintEntry.getValue();
            if (c.getType() != constraint.getType())
                continue;

            if (variable.equalsIgnoreCase(constraintEntry.getKey()))
                return row;
            
            ++row;
        }
        
        return -1;
    }
}
