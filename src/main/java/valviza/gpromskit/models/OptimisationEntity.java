package valviza.gpromskit.models;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainUtilities;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IOptimisationEntity;
import valviza.gPROMS.IOptimisationEntityHelper;
import valviza.gPROMS.IOptimisationEntityPackage.OptimisationType;
import valviza.gpromskit.models.common.Constraint;
import valviza.gpromskit.models.common.ConstraintEvent;
import valviza.gpromskit.models.common.EndPointConstraint;
import valviza.gpromskit.models.common.EqualityConstraint;
import valviza.gpromskit.models.common.EqualityConstraintEvent;
import valviza.gpromskit.models.common.EqualityConstraintListener;
import valviza.gpromskit.models.common.InequalityConstraint;
import valviza.gpromskit.models.common.InequalityConstraintEvent;
import valviza.gpromskit.models.common.InequalityConstraintListener;
import valviza.gpromskit.models.common.InteriorPointConstraint;
import valviza.gpromskit.models.common.InteriorPointConstraintListener;
import valviza.gpromskit.models.common.InteriorPointPointEvent;
import valviza.gpromskit.models.common.InteriorPointVaryingEvent;
import valviza.gpromskit.models.opt.ContinuousTuple;
import valviza.gpromskit.models.opt.ContinuousTupleEvent;
import valviza.gpromskit.models.opt.ContinuousTupleListener;
import valviza.gpromskit.models.opt.Control;
import valviza.gpromskit.models.opt.ControlChangeEvent;
import valviza.gpromskit.models.opt.ControlEvent;
import valviza.gpromskit.models.opt.ControlIntervalEvent;
import valviza.gpromskit.models.opt.ControlListener;
import valviza.gpromskit.models.opt.GStoreChangeEvent;
import valviza.gpromskit.models.opt.OptimisationEntityListener;
import valviza.gpromskit.models.opt.OptimisationObjectiveEvent;
import valviza.gpromskit.models.opt.OptimisationProcessEvent;
import valviza.gpromskit.models.opt.OptimisationTypeEvent;
import valviza.gpromskit.models.opt.PWLinear;
import valviza.gpromskit.models.opt.PiecewiseConstant;
import valviza.gpromskit.models.opt.PiecewiseControl;
import valviza.undo.UndoRedoListener;
import valviza.util.CollectionUtilities;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileType;
import valviza.util.ListenerSupport;
import valviza.util.Problems;
import valviza.util.StringUtils;

/**
 * Representation of the optimisation file.
 */
public class OptimisationEntity extends AbstractFileMajorEntity implements ActivityEntity, ControlListener,
        ContinuousTupleListener, EqualityConstraintListener,
        InequalityConstraintListener, InteriorPointConstraintListener {

    //~Static fields/initializers -----------------------------------------------------------------

    public static final MajorEntityKind MEK = MajorEntityKind.MNK_OPTIMISATION;

    //~Instance fields ----------------------------------------------------------------------------

    /** The type of optimisation being performed. */
    private OptimisationType m_OptimisationType = OptimisationType.OT_UNSPECIFIED;

    /** Restore filenames. */
    private String m_GStoreFileList = null;

    /** Time horizon if dynamic, or null. */
    private ContinuousTuple m_Horizon = null;

    /** Control intervals; empty unless dynamic. */
    private final ArrayList<ContinuousTuple> m_Intervals = Lists.newArrayList();

    /** The control variables that form the input to the optimisation. */
    private final TreeMap<String, Control> m_Controls = Maps.newTreeMap(
            String.CASE_INSENSITIVE_ORDER);

    /** The final value constraints on the optimisation. */
    private final TreeMap<String, Constraint> m_EndConstraints = Maps.newTreeMap(
            String.CASE_INSENSITIVE_ORDER);

    /** The interior point constraints on the optimisation. */
    private final TreeMap<String, InteriorPointConstraint> m_InteriorConstraints = Maps
            .newTreeMap(String.CASE_INSENSITIVE_ORDER);

    /** Whether the objective is to maximise/minimise. */
    private boolean m_Maximise;

    /** The objective expression. */
    private String m_Objective = "";

    /** Forced process name if non-null. */
    private String m_ProcessName = null;

    /** List of uninitialised controls in controls section. */
    private String[] m_UninitialisedControls = new String[0];

    /** Nesting count of adjustments; document updates are suppressed while non-zero. */
    private int m_Adjusting = 0;

    private final ListenerSupport m_ListenerSupport = new ListenerSupport(
            OptimisationEntityListener.class);

    /**
     * Exposes this entity as the scope and the active process as the root. The root is null when
     * the process link does not resolve.
     */
    private final ProcessProvider m_ProcessProvider = new ProcessProvider() {

        @Override
        public Entity getScope() {
            return OptimisationEntity.this;
        }

        @Override
        public ProcessEntity getRootEntity() {
            return getActiveProcess();
        }
    };

    //~Constructors -------------------------------------------------------------------------------

    /**
     * Create using a reference.
     *
     * @param entityRef The entity reference.
     */
    public OptimisationEntity(IMajorEntity entityRef) {
        super(entityRef);
        privateInit();
    }

    /**
     * Create using a name.
     *
     * @param name The name.
     */
    public OptimisationEntity(String name) {
        super(name);
        privateInit();
    }

    private void privateInit() {
        setDefaultTab(GrainTab.GENERAL.getKey());

        // Re-announce the process after undo/redo.
        getUndoManager().addUndoListener(new UndoRedoListener() {
            @Override
            public void undoOrRedoBeginning() {
            }

            @Override
            public void undoOrRedoFinished() {
                // Listeners are told the current link after every undo or redo, whether or not it
                // changed. The value may be null.
                m_ListenerSupport.fireEvent("optimisationProcessChanged",
                        new OptimisationProcessEvent(OptimisationEntity.this, m_ProcessName));
            }
        });
    }

    //~Methods ------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    public String getFileExtension() {
        return FileType.GOPT.getExtension();
    }

    /** {@inheritDoc} */
    @Override
    public Charset getEncodingForExport() {
        return FileType.GOPT.getEncodingCharset();
    }

    /**
     * @return the uninitialisedControls
     */
    public String[] getUninitialisedControls() {
        // The stored array itself is returned, so a caller's writes to it are visible here.
        return m_UninitialisedControls;
    }

    /**
     * Return whether this optimisation is enabled.
     * This corresponds to whether there is a process defined and selected in the environment.
     */
    @Override
    public boolean isEnabled() {
        // Enabled means the process link resolves to a ProcessEntity in the project.
        return getActiveProcess() != null;
    }

    /**
     * @return the process (can be null!).
     */
    public ProcessEntity getActiveProcess() {
        // Returns null when no ProcessEntity with that name exists in the project.
        return GrainReference.resolve(getProject(), getProcessName(), ProcessEntity.class);
    }

    /** {@inheritDoc} */
    @Override
    public String getProcessName() {
        // A null or empty link means the process shares this entity's name.
        if (m_ProcessName == null || m_ProcessName.equals("")) {
            return getName();
        }
        return m_ProcessName;
    }

    /**
     * @param name new name for the process (link) in this optimisation file
     */
    public void setProcessName(String name) {
        // name must not be null. An empty name clears the link, so getProcessName falls back to
        // the entity name. A non-empty name that is not a valid identifier is ignored without any
        // event.
        if (!name.isEmpty() && !StringUtils.isValidIdentifierAfterTrim(name)) {
            return;
        }

        // A change is written and announced only when the name differs, ignoring case, from the
        // stored link, or from the entity name while no link is stored.
        if ((m_ProcessName == null && !getName().equalsIgnoreCase(name))
                || (m_ProcessName != null && !m_ProcessName.equalsIgnoreCase(name))) {
            m_ProcessName = name.trim();
            updateDocument();
            m_ListenerSupport.fireEvent("optimisationProcessChanged",
                    new OptimisationProcessEvent(this, m_ProcessName));
        } else if (m_ProcessName == null) {
            // Update m_ProcessName if going from null to the name.
            m_ProcessName = name.trim();
        }
    }

    /**
     * Change optimisation type to point.
     */
    public void changeToPointType() {
        // The type must be set before setHorizon(null), because setHorizon picks the conversion
        // from the current type.
        setOptimisationType(OptimisationType.OT_POINT);
        setHorizon(null);
        // Point and dynamic types clear the restore list; the steady-state change keeps it.
        setGStoreFileList(null);
        updateDueToTypeChange();
    }

    /**
     * Change optimisation type to steady-state via trajectory refinement.
     */
    public void changeToSSViaTRType() {
        setOptimisationType(OptimisationType.OT_STEADYSTATE);
        setHorizon(null);
        updateDueToTypeChange();
    }

    /**
     * Change optimisation type to dynamic.
     */
    public void changeToDynamicType() {
        // setHorizon adds a default interval only when none exist. The document is then written
        // once, in updateDueToTypeChange.
        setOptimisationType(OptimisationType.OT_DYNAMIC);
        setHorizon(new ContinuousTuple(1.0, 1.0, 1.0));
        setGStoreFileList(null);
        updateDueToTypeChange();
    }

    /**
     * Set horizon.
     */
    private void setHorizon(ContinuousTuple horizon) {
        // Dispose of old horizon if non-null.
        if (m_Horizon != null) {
            // Detach the old horizon so its later edits no longer trigger document updates.
            m_Horizon.removeContinuousTupleListener(this);
        }

        m_Horizon = horizon;
        if (m_Horizon == null) {
            // Setting the horizon to null means the optimisation type is changing
            // (rather than the horizon being deleted).
            if (m_OptimisationType == OptimisationType.OT_STEADYSTATE) {
                // For a dynamic or unspecified type, nothing is converted when the horizon is
                // cleared.
                convertToSteadyState();
            } else if (m_OptimisationType == OptimisationType.OT_POINT) {
                convertToPoint();
            }
        } else {
            // Set the horizon to the new one.
            m_Horizon.addContinuousTupleListener(this);

            // Add a default control interval, as long as there are no Control Intervals defined.
            if (m_Intervals.isEmpty()) {
                // Suppress the document write that addControlIntervals would make. Listeners still
                // receive the interval event.
                m_Adjusting++;
                try {
                    // With no explicit index and an empty list, the default interval goes in at
                    // position 0.
                    addControlIntervals(null, new ContinuousTuple[] { new ContinuousTuple(1.0, 1.0, 1.0) });
                } finally {
                    m_Adjusting--;
                }
            }
        }
    }

    /**
     * @return the horizon, or null
     */
    public ContinuousTuple getHorizon() {
        return m_Horizon;
    }

    /**
     * @return the intervals, which may contain zero or more entries.
     */
    public List<ContinuousTuple> getIntervals() {
        return Collections.unmodifiableList(m_Intervals);
    }

    /**
     * @param indices optional indices at which to insert the new intervals.
     * @param intervals new intervals.
     */
    public void addControlIntervals(int[] indices, ContinuousTuple[] intervals) {
        for (int count = 0; count != intervals.length; count++) {
            // When indices is given, it needs one entry per interval, each no greater than the
            // list size at that step.
            ErrorService.errorIfFalse(indices == null || indices[count] <= m_Intervals.size());
            // Without explicit indices, each interval goes in before the current last one, or at 0
            // when the list is empty. For example, with [A, B] a new C lands at index 1, giving
            // [A, C, B]. Insertions happen one at a time, so each explicit index refers to the
            // list as left by the previous insertion.
            int index = Math.max(0, indices == null ? m_Intervals.size() - 1 : indices[count]);
            m_Intervals.add(index, intervals[count]);
            intervals[count].addContinuousTupleListener(this);
            // Each piecewise control and each varying interior constraint is told about the new
            // slot at the same index. This keeps their per-interval data aligned with m_Intervals.
            for (Control control : m_Controls.values()) {
                if (control.getType() == Control.ControlType.PW_CONSTANT
                        || control.getType() == Control.ControlType.PW_LINEAR) {
                    PiecewiseControl<?> pw = (PiecewiseControl<?>)control;
                    pw.duplicateInterval(pw.isPaired() ? 2 * index : index);
                }
            }
            for (InteriorPointConstraint constraint : m_InteriorConstraints.values()) {
                if (constraint.isVarying()) {
                    constraint.duplicatePoint(index);
                }
            }
        }
        updateDocument();
        fireControlIntervalEvent(true, indices, intervals);
    }

    /**
     * @param indices of interval to remove.
     */
    public void removeControlIntervals(int[] indices) {
        ContinuousTuple[] intervals = new ContinuousTuple[indices.length];

        // Remove these entries in order of highest to lowest index.
        for (int index = indices.length; index != 0; --index) {
            // intervals[k] pairs with indices[k], so the removal event matches each index to the
            // entry it removed.
            intervals[index - 1] = m_Intervals.remove(indices[index - 1]);
            intervals[index - 1].removeContinuousTupleListener(this);
            // The same slot is dropped from piecewise controls and varying interior constraints,
            // keeping them aligned with m_Intervals.
            for (Control control : m_Controls.values()) {
                if (control.getType() == Control.ControlType.PW_CONSTANT
                        || control.getType() == Control.ControlType.PW_LINEAR) {
                    PiecewiseControl<?> pw = (PiecewiseControl<?>)control;
                    pw.removeInterval(pw.isPaired() ? 2 * indices[index - 1] : indices[index - 1]);
                }
            }
            for (InteriorPointConstraint constraint : m_InteriorConstraints.values()) {
                if (constraint.isVarying()) {
                    constraint.removePoint(indices[index - 1]);
                }
            }
        }
        updateDocument();
        fireControlIntervalEvent(false, indices, intervals);
    }

    /**
     * Get list of control variables that form the input to the optimisation.
     * @return the controls.
     */
    public SortedMap<String, Control> getControls() {
        return Collections.unmodifiableSortedMap(m_Controls);
    }

    /**
     * Add a control.
     * @param name name of control.
     * @param ctrl to be added.
     */
    public void addControl(String name, Control ctrl) {
        // Keys are compared ignoring case, so a name that differs only in case replaces the
        // existing entry.
        m_Controls.put(name, ctrl);
        ctrl.addControlListener(this);
        updateDocument();
        fireControlEvent(true, name, ctrl);
    }

    /**
     * Delete the named control.
     * @param name of control to delete.
     * @return the object deleted.
     */
    public Control deleteControl(String name) {
        Control result = m_Controls.remove(name);
        if (result != null) {
            result.removeControlListener(this);
            updateDocument();
            fireControlEvent(false, name, result);
        }
        return result;
    }

    /**
     * Replace the specified control with another.
     * @param var variable (and control variable) to replace.
     * @param newControl to add in its place.
     */
    public void replaceControl(String var, Control newControl) {
        if (m_Controls.containsKey(var)) {
            // The events go out as a removal followed by an addition, and then the document is
            // written. An unknown name only reports an error.
            newControl.addControlListener(this);
            Control oldControl = m_Controls.put(var, newControl);
            oldControl.removeControlListener(this);
            fireControlEvent(false, var, oldControl);
            fireControlEvent(true, var, newControl);
            updateDocument();
        } else {
            ErrorService.error("Request to replace unknown control variable: " + var);
        }
    }

    /**
     * @return the end point constraints.
     */
    public SortedMap<String, ? extends Constraint> getEndPointConstraints() {
        return Collections.unmodifiableSortedMap(m_EndConstraints);
    }

    /**
     * Add an end point constraint.
     * @param variable to constrain.
     * @param constraint instance.
     */
    public void addEndPointConstraint(String variable, Constraint constraint) {
        m_EndConstraints.put(variable, constraint);
        // Any constraint that is not an EqualityConstraint must be an InequalityConstraint, or the
        // cast throws.
        if (constraint instanceof EqualityConstraint) {
            EqualityConstraint equality = (EqualityConstraint)constraint;
            equality.addEqualityConstraintListener(this);
        } else {
            InequalityConstraint inequality = (InequalityConstraint)constraint;
            inequality.addInequalityConstraintListener(this);
        }
        fireConstraintEvent(true, variable, constraint);
        updateDocument();
    }

    /**
     * Delete the specified constraints.
     *
     * @param variables to remove constraint from.
     */
    public void deleteEndPointConstraints(String... variables) {
        boolean change = false;
        Constraint[] constraints = new Constraint[variables.length];
        for (int index = 0; index != variables.length; index++) {
            // A name with no constraint leaves a null slot, and the event still carries every
            // requested name.
            constraints[index] = m_EndConstraints.remove(variables[index]);
            if (constraints[index] != null) {
                if (constraints[index] instanceof EqualityConstraint) {
                    EqualityConstraint equality = (EqualityConstraint)constraints[index];
                    equality.removeEqualityConstraintListener(this);
                } else {
                    InequalityConstraint inequality = (InequalityConstraint)constraints[index];
                    inequality.removeInequalityConstraintListener(this);
                }
                change = true;
            }
        }
        // Nothing is fired or written unless at least one constraint was removed.
        if (change) {
            fireConstraintEvent(false, variables, constraints);
            updateDocument();
        }
    }

    /**
     * Replace an end point constraint with another.
     * @param var variable (and constraint variable) to replace.
     * @param newConstraint to add in its place.
     */
    public void replaceEndPointConstraint(String var, Constraint newConstraint) {
        Constraint old = m_EndConstraints.put(var, newConstraint);
        if (old == null) {
            ErrorService.error("Request to replace unknown constrained variable: " + var);
        } else {
            // The old constraint is detached before the new one is attached. The events follow,
            // removal first.
            if (old instanceof EqualityConstraint) {
                EqualityConstraint equality = (EqualityConstraint)old;
                equality.removeEqualityConstraintListener(this);
            } else {
                InequalityConstraint inequality = (InequalityConstraint)old;
                inequality.removeInequalityConstraintListener(this);
            }
            if (newConstraint instanceof EqualityConstraint) {
                EqualityConstraint equality = (EqualityConstraint)newConstraint;
                equality.addEqualityConstraintListener(this);
            } else {
                InequalityConstraint inequality = (InequalityConstraint)newConstraint;
                inequality.addInequalityConstraintListener(this);
            }
            fireConstraintEvent(false, var, old);
            fireConstraintEvent(true, var, newConstraint);
            updateDocument();
        }
    }

    /**
     * @return the interior point constraints.
     */
    public SortedMap<String, ? extends Constraint> getInteriorPointConstraints() {
        return Collections.unmodifiableSortedMap(m_InteriorConstraints);
    }

    /**
     * Add an interior point constraint.
     * @param var to constrain.
     * @param constraint instance.
     */
    public void addInteriorPointConstraint(String var, InteriorPointConstraint constraint) {
        m_InteriorConstraints.put(var, constraint);
        constraint.addInteriorPointConstraintListener(this);
        fireConstraintEvent(true, var, constraint);
        updateDocument();
    }

    /**
     * Delete the specified interior constraints.
     *
     * @param variables to remove constraint from.
     */
    public void deleteInteriorPointConstraints(String... variables) {
        boolean change = false;
        InteriorPointConstraint[] constraints = new InteriorPointConstraint[variables.length];
        for (int index = 0; index != variables.length; index++) {
            constraints[index] = m_InteriorConstraints.remove(variables[index]);
            if (constraints[index] != null) {
                change = true;
                constraints[index].removeInteriorPointConstraintListener(this);
            }
        }
        if (change) {
            fireConstraintEvent(false, variables, constraints);
            updateDocument();
        }
    }

    /**
     * Replace an interior point constraint with another.
     * @param var variable (and constraint variable) to replace.
     * @param newConstraint to add in its place.
     */
    public void replaceInteriorPointConstraint(String var, InteriorPointConstraint newConstraint) {
        InteriorPointConstraint old = m_InteriorConstraints.put(var, newConstraint);
        if (old == null) {
            ErrorService.error("Request to replace unknown constrained variable: " + var);
        } else {
            old.removeInteriorPointConstraintListener(this);
            newConstraint.addInteriorPointConstraintListener(this);
            fireConstraintEvent(false, var, old);
            fireConstraintEvent(true, var, newConstraint);
            updateDocument();
        }
    }

    /**
     * @return true iff this is a dynamic optimisation.
     */
    public boolean isDynamicOptimisation() {
        return m_OptimisationType == OptimisationType.OT_DYNAMIC;
    }

    /**
     * @return true iff this is a steady-state optimisation.
     */
    public boolean isSteadyStateOptimisation() {
        return m_OptimisationType == OptimisationType.OT_STEADYSTATE;
    }

    /**
     * @return true iff this is a point type of optimisation.
     */
    public boolean isPointOptimisation() {
        return m_OptimisationType == OptimisationType.OT_POINT;
    }

    /**
     * @return true iff the optimisation type is unspecified.
     */
    public boolean isUnspecified() {
        return m_OptimisationType == OptimisationType.OT_UNSPECIFIED;
    }

    /**
     * @return the optimisation type.
     */
    public OptimisationType getOptimisationType() {
        return m_OptimisationType;
    }

    /**
     * Private method as updates to the optimisation type are done via other methods.
     * @param optType optimisation to set
     */
    private void setOptimisationType(OptimisationType optType) {
        m_OptimisationType = optType;
    }

    /**
     * @param gStoreFileList the comma separated list of files to use in the restore statement.
     */
    public void setGStoreFileList(String gStoreFileList) {
        // Guava's Objects.equal treats two nulls as equal, so repeated clears cause no write or
        // event.
        if (!Objects.equal(gStoreFileList, m_GStoreFileList)) {
            m_GStoreFileList = gStoreFileList;
            updateDocument();
            fireGStoreEvent();
        }
    }

    /**
     * @return the gStoreFileList
     */
    public String getGStoreFileList() {
        return m_GStoreFileList;
    }

    /**
     * @return true if maximising.
     */
    public boolean isMaximised() {
        return m_Maximise;
    }

    /**
     * @return the objective expression.
     */
    public String getObjective() {
        return m_Objective;
    }

    /**
     * @param maximise whether to maximise or minimise.
     * @param objective the objective expression.
     */
    public void setObjective(boolean maximise, String objective) {
        boolean changed = false;
        if (m_Maximise != maximise) {
            m_Maximise = maximise;
            changed = true;
        }
        // The objective is compared ignoring case. An invalid name is ignored, while a change of
        // direction still applies.
        if (!m_Objective.equalsIgnoreCase(objective) && checkVariableName(objective)) {
            m_Objective = objective;
            changed = true;
        }
        // One event carries both values, and the document is written only if either one changed.
        if (changed) {
            fireObjectiveEvent(m_Maximise, m_Objective);
            updateDocument();
        }
    }

    /**
     * {@inheritDoc}
     *
     * An error is reported if parse() is called outside the AWT event thread.
     */
    @Override
    public synchronized boolean parse(boolean strict) {
        // Off the event thread, an error is reported but the parse still goes ahead.
        if (!GrainUtilities.isParseOK(this)) {
            ErrorService.error("A parse occurred outside of the AWT event thread");
        }
        // Unchanged text is not parsed again. The result comes from the recorded language
        // problems.
        if (!isModifiedSinceParsed()) {
            return !hasErrors(GrainProblemKind.LANGUAGE);
        }

        // Document writes triggered while the base parse refreshes this model are suppressed. This
        // stops the model from writing the text back during the parse.
        m_Adjusting++;
        boolean status = false;

        try {
            status = super.parse(strict);
        } finally {
            m_Adjusting--;
        }
        // This is reached only when the base parse returns normally; an exception leaves the text
        // marked as modified.
        setModifiedSinceParsed(false);
        return status;
    }

    /**
     * Method for wizards to use to create new controls.
     * @param valueType data type.
     * @param wizardCtrl wizard's control.
     * @return a PiecewiseConstant control with its intervals set up from this optimisation.
     */
    public Control createPiecewiseConstant(Control.ControlValueType valueType, Control wizardCtrl) {
        return PiecewiseConstant.createPiecewiseConstant(valueType, m_Intervals, wizardCtrl);
    }

    /**
     * Method for wizards to use to piecewise linearize controls.
     * @param wizardCtrl wizard's control.
     * @return a PWLinear control with its intervals set up from this optimisation.
     */
    public PWLinear createPiecewiseLinear(Control wizardCtrl) {
        return PWLinear.createPiecewiseLinear(m_Intervals, wizardCtrl);
    }

    /**
     * @param name to check.
     * @return true iff name valid.
     */
    public static boolean checkVariableName(String name) {
        return StringUtils.isValidSimpleSlicedPathNameAfterTrim(name);
    }

    /** {@inheritDoc} */
    @Override
    public void fixedValueChanged(ContinuousTupleEvent evt) {
        updateDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void initialValueChanged(ContinuousTupleEvent evt) {
        updateDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void lowerValueChanged(ContinuousTupleEvent evt) {
        updateDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void upperValueChanged(ContinuousTupleEvent evt) {
        updateDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void controlValueChanged(ControlChangeEvent evt) {
        updateDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void equalityValueChanged(EqualityConstraintEvent evt) {
        updateDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void inequalityLowerBoundChanged(InequalityConstraintEvent evt) {
        updateDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void inequalityUpperBoundChanged(InequalityConstraintEvent evt) {
        updateDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void interiorVaryingChanged(InteriorPointVaryingEvent evt) {
        updateDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void interiorPointAdded(InteriorPointPointEvent evt) {
        updateDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void interiorPointDeleted(InteriorPointPointEvent evt) {
        updateDocument();
    }


    /** {@inheritDoc} */
    @Override
    public void interiorPointChanged(InteriorPointPointEvent evt) {
        updateDocument();
    }

    public void addOptimisationEntityListener(OptimisationEntityListener listener) {
        m_ListenerSupport.addListener(listener);
    }

    public void removeOptimisationEntityListener(OptimisationEntityListener listener) {
        m_ListenerSupport.removeListener(listener);
    }

    public OptimisationEntityListener[] getOptimisationEntityListeners() {
        return (OptimisationEntityListener[])m_ListenerSupport.getListeners();
    }

    /**
     * {@inheritDoc}
     *
     * We avoid updating the document if there are SLI errors present.
     */
    @Override
    public boolean updateDocument() {
        // Off the event thread, the text is left as is and false is returned.
        if (!SwingUtilities.isEventDispatchThread()) {
            return false;
        }
        if (m_Adjusting != 0) {
            // A negative count means increments and decrements are unbalanced.
            ErrorService.errorIfFalse(m_Adjusting > 0);
            return false;
        }
        if (!isWritable()) {
            return false;
        }
        if (hasErrors(GrainProblemKind.LANGUAGE)) {
            return false;
        }
        if (super.updateDocument()) {
            // Update call succeeded, so clear language errors and mark the text
            // as modified since the last parse.
            setLanguageProblems(Problems.none());
            // The text just written must be parsed again, so the next parse must not take the
            // unchanged shortcut.
            setModifiedSinceParsed(true);
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected void updateFromObjectServer() {
        populateDataFromObjectServer();
    }

    /** {@inheritDoc} */
    @Override
    protected void writeText(Writer writer) {
        PrintWriter printer = new PrintWriter(writer);

        // Print process, if any.
        if (m_ProcessName != null && !m_ProcessName.isEmpty()) {
            printer.print("PROCESS ");
            printer.println(m_ProcessName);
            printer.println();
        }

        // Print optimisation type, if any.
        if (m_OptimisationType != OptimisationType.OT_UNSPECIFIED) {
            printer.println("OPTIMISATION_TYPE");
            if (m_OptimisationType == OptimisationType.OT_DYNAMIC) {
                printer.println("DYNAMIC");
            } else if (m_OptimisationType == OptimisationType.OT_STEADYSTATE) {
                printer.println("STEADY_STATE");
            } else { // OT_POINT
                printer.println("POINT");
            }
            printer.println();
        }

        // Print restore statement, if any.
        if (m_GStoreFileList != null && ! m_GStoreFileList.isEmpty()) {
            // Entries are split on commas, trimmed, quoted and joined with ", ", and blank entries
            // are skipped. For example, "a, ,b" prints RESTORE "a", "b".
            printer.print("RESTORE ");
            String sep = "";
            for (String svs : StringUtils.splitOnChar(m_GStoreFileList, ',')) {
                if (!svs.trim().isEmpty()) {
                    printer.print(sep);
                    sep = ", ";
                    printer.print('"');
                    printer.print(svs.trim());
                    printer.print('"');
                }
            }
            printer.println();
            printer.println();
        }

        // Print horizon and intervals, if any.
        if (m_Horizon != null) {
            printer.println("HORIZON");
            printer.println(m_Horizon);
            printer.println();
            printer.println("INTERVALS");
            // The count line comes before one line per interval, in list order.
            printer.println(m_Intervals.size());
            for (Iterator<ContinuousTuple> ii = m_Intervals.iterator(); ii.hasNext();) {
                printer.println(ii.next());
            }
            printer.println();
        }

        // Print controls.
        for (Map.Entry<String, Control> entry : m_Controls.entrySet()) {
            // Controls are written in case-insensitive name order. Interior point constraints are
            // written before end point constraints.
            String name = entry.getKey();
            Control control = entry.getValue();
            printer.println(control.toString(name));
        }

        // Print interior point constraints.
        for (Map.Entry<String, InteriorPointConstraint> entry : m_InteriorConstraints.entrySet()) {
            String variable = entry.getKey();
            Constraint constraint = entry.getValue();
            printer.println(constraint.toString(variable));
        }

        // Print end point constraints
        for (Map.Entry<String, Constraint> entry : m_EndConstraints.entrySet()) {
            String variable = entry.getKey();
            Constraint constraint = entry.getValue();
            printer.println(constraint.toString(variable));
        }

        // Print objective.
        if (m_Objective.length() > 0) {
            // With an empty objective, neither the direction nor the expression is written.
            printer.println(m_Maximise ? "MAXIMISE" : "MINIMISE");
            printer.println(m_Objective);
        }

        // Close writer.
        printer.close();
    }

    /**
     * Fire an event to state that the optimisation type and horizon have changed.
     * @param horizon the current horizon, or null.
     */
    protected void fireTypeChanged(ContinuousTuple horizon) {
        m_ListenerSupport.fireEvent("optimisationTypeChanged",
                new OptimisationTypeEvent(this, getOptimisationType(), horizon));
    }

    /**
     * Fire an event to state that the objective has been changed.
     * @param maximise Whether to maximise or minimise.
     * @param objective The objective.
     */
    protected void fireObjectiveEvent(boolean maximise, String objective) {
        m_ListenerSupport.fireEvent("optimisationObjectiveChanged",
                new OptimisationObjectiveEvent(this, maximise, objective));
    }

    /**
     * Fire an event to state that one or more intervals were added or removed.
     *
     * @param added true for additions or false for removals.
     * @param indices for added/removed intervals.
     * @param intervals added or removed.
     */
    protected void fireControlIntervalEvent(boolean added, int[] indices,
            ContinuousTuple[] intervals) {
        m_ListenerSupport.fireEvent(added ? "controlIntervalsAdded" : "controlIntervalsRemoved",
                new ControlIntervalEvent(this, indices, intervals));
    }

    /**
     * Fire an event to state that a control was added or removed.
     *
     * @param added true for additions or false for removals.
     * @param name of the added/removed control.
     * @param contr control added or removed.
     */
    protected void fireControlEvent(boolean added, String name, Control contr) {
        m_ListenerSupport.fireEvent(added ? "controlAdded" : "controlRemoved",
                new ControlEvent(this, name, contr));
    }

    /**
     * Fire an event to state that a constraint was added or removed.
     *
     * @param add true for additions or false for removals.
     * @param var for added/removed constraint.
     * @param con constraint added or removed.
     */
    protected void fireConstraintEvent(boolean add, String var, Constraint con) {
        // A single constraint is wrapped into one-element arrays for the batch event.
        fireConstraintEvent(add, new String[] { var }, new Constraint[] { con });
    }

    /**
     * Fire an event to state that constraints were added or removed.
     *
     * @param added true for additions or false for removals.
     * @param variables for added/removed constraints.
     * @param constraints added or removed.
     */
    protected void fireConstraintEvent(boolean added, String[] variables, Constraint[] constraints) {
        m_ListenerSupport.fireEvent(added ? "constraintsAdded" : "constraintsRemoved",
                new ConstraintEvent(this, variables, constraints));
    }

    /**
     * Fire an event to state that the gStore file list has changed.
     */
    private void fireGStoreEvent() {
        m_ListenerSupport.fireEvent("gStoreFileListChanged",
                new GStoreChangeEvent(this));
    }

    private void populateDataFromObjectServer() {
        OptimisationData retrievedData = retrieveOptDataFromObjectServer();
        populateFromRetrievedData(retrievedData);
    }

    private OptimisationData retrieveOptDataFromObjectServer() {
        IMajorEntity majorEntity = getServerObject();
        IOptimisationEntity optEntity = IOptimisationEntityHelper.narrow(majorEntity);
        OptimisationData retrievedData = OptimisationData.createFrom(optEntity);
        warnWhenNonDynamicTypeHasControlIntervals(optEntity);
        return retrievedData;
    }

    private void warnWhenNonDynamicTypeHasControlIntervals(IOptimisationEntity optEntity) {
        // If non-dynamic optimisation has control intervals then warn users that they have not been
        // imported into the opt file display.
        if (optEntity.GetControlIntervalCount() > 0) {
            if (optEntity.IsPointOptimisation()) {
                Debug.warn("Optimisation file has control intervals, but is a Point" +
                        " optimisation.  Model Builder does not yet support this.");
            } else if (optEntity.IsSteadyStateOptimisation()) {
                Debug.warn("Optimisation file has control intervals, but is a Steady-state" +
                        " optimisation.  Model Builder does not yet support this.");
            }
        }
    }

    // Updates the document and fires the appropriate GUI events for any parts of the
    // optimisation which changed.
    private void populateFromRetrievedData(OptimisationData retrievedData) {

        // A null process name or restore list in the retrieved data leaves the current value in
        // place.
        if (retrievedData.getProcessName() != null) {
            setProcessName(retrievedData.getProcessName());
        }

        // Type and horizon are set before the intervals, because setting the horizon may add a
        // default interval or clear the list. setIntervals then brings the list to the retrieved
        // one.
        setOptTypeAndHorizon(retrievedData);

        if (retrievedData.getGStoreFileList() != null) {
            setGStoreFileList(retrievedData.getGStoreFileList());
        }

        setIntervals(retrievedData.getIntervals());

        // Controls, constraints and the objective go through the add, delete and replace methods,
        // so listeners get the same events as for interactive edits.
        setControls(retrievedData.getControls());

        setEndConstraints(retrievedData.getEndConstraints());

        setInteriorConstraints(retrievedData.getInteriorConstraints());

        setObjective(retrievedData.isMaximise(), retrievedData.getObjective());

        // As we've updated from the text we couldn't have any errors
        setLanguageProblems(Problems.none());
    }

    private void setOptTypeAndHorizon(OptimisationData retrievedData) {
        boolean optTypeChanged = false;
        // The type is stored before the horizon, so that setHorizon(null) converts for the new
        // type.
        if (m_OptimisationType != retrievedData.getOptimisationType()) {
            optTypeChanged = true;
            setOptimisationType(retrievedData.getOptimisationType());
        }

        ContinuousTuple retrievedHorizon = retrievedData.getHorizon();
        if (horizonChanged(retrievedHorizon)) {
            setHorizon(retrievedHorizon);
        }

        // The type event and the document write happen only on a type change. A new horizon alone
        // fires no type event.
        if (optTypeChanged) {
            updateDueToTypeChange();
        }
    }

    private void updateDueToTypeChange() {
        // The document is written before listeners hear about the new type and horizon.
        updateDocument();
        fireTypeChanged(m_Horizon);
    }

    private boolean horizonChanged(ContinuousTuple retrievedHorizon) {
        // Guava's Objects.equal counts two null horizons as unchanged.
        return !Objects.equal(m_Horizon, retrievedHorizon);
    }

    private void setIntervals(List<ContinuousTuple> intervals) {
        // Ensure existing control intervals match the canonical ones.
        Iterator<ContinuousTuple> iCanon = intervals.iterator();
        // The snapshot keeps the original entries available, so the listener can still be detached
        // from an entry after its slot in m_Intervals has been overwritten.
        Iterator<ContinuousTuple> iExisting = ImmutableList.copyOf(m_Intervals).iterator();
        int index = 0;
        while (iCanon.hasNext() && iExisting.hasNext()) {
            ContinuousTuple canon = iCanon.next();
            ContinuousTuple existing = iExisting.next();
            // A differing entry is swapped in place. Piecewise controls and interior constraints
            // keep their per-interval data because the count is unchanged, and no interval event
            // is fired.
            if (!canon.equals(existing)) {
                m_Intervals.set(index, canon);
                canon.addContinuousTupleListener(this);
                existing.removeContinuousTupleListener(this);
            }
            index++;
        }

        // Remove any existing control intervals that remain.
        if (iExisting.hasNext()) {
            int count = 0;
            while (iExisting.hasNext()) {
                count++;
                iExisting.next();
            }
            int[] indices = new int[count];
            for (int index2 = 0; index2 != count; index2++) {
                // The surplus entries are the tail from the first unmatched position, in ascending
                // order as removeControlIntervals expects. For example, 4 existing and 2 retrieved
                // intervals give indices {2, 3}.
                indices[index2] = index + index2;
            }
            removeControlIntervals(indices);
        } else {
            // Add any remaining control intervals.
            while (iCanon.hasNext()) {
                ContinuousTuple canon = iCanon.next();
                // Extra retrieved intervals are appended directly. Piecewise controls and varying
                // interior constraints are not adjusted, and no interval event is fired.
                m_Intervals.add(canon);
                canon.addContinuousTupleListener(this);
            }
        }
    }

    private void setControls(SortedMap<String, Control> controls) {
        // Names are split into added, removed and unchanged sets. An unchanged name is replaced
        // only when its content differs by equals.
        CollectionUtilities.SetChanges<String> changes = CollectionUtilities.getSetChanges(m_Controls.keySet(),
                controls.keySet());

        // Add controls
        for (String name : changes.added) {
            addControl(name, controls.get(name));
        }

        // Remove controls
        for (String name : changes.removed) {
            deleteControl(name);
        }

        // Replace any controls whose content has changed.
        for (String name : changes.unchanged) {
            Control before = m_Controls.get(name);
            Control after = controls.get(name);
            if (!before.equals(after)) {
                replaceControl(name, after);
            }
        }
    }

    private void setEndConstraints(SortedMap<String, EndPointConstraint> constraints) {
        CollectionUtilities.SetChanges<String> changes = CollectionUtilities.getSetChanges(m_EndConstraints.keySet(),
                constraints.keySet());

        // Add constraints
        for (String name : changes.added) {
            addEndPointConstraint(name, constraints.get(name));
        }

        // Remove constraints
        for (String name : changes.removed) {
            deleteEndPointConstraints(name);
        }

        // Replace any constraints whose content has changed.
        for (String name : changes.unchanged) {
            Constraint before = m_EndConstraints.get(name);
            Constraint after = constraints.get(name);
            if (!before.equals(after)) {
                replaceEndPointConstraint(name, after);
            }
        }
    }

    private void setInteriorConstraints(SortedMap<String, InteriorPointConstraint> constraints) {
        CollectionUtilities.SetChanges<String> changes = CollectionUtilities.getSetChanges(
                m_InteriorConstraints.keySet(), constraints.keySet());

        // Add constraints
        for (String name : changes.added) {
            addInteriorPointConstraint(name, constraints.get(name));
        }

        // Remove constraints
        for (String name : changes.removed) {
            deleteInteriorPointConstraints(name);
        }

        // Replace any constraints whose content has changed.
        for (String name : changes.unchanged) {
            InteriorPointConstraint before = m_InteriorConstraints.get(name);
            InteriorPointConstraint after = constraints.get(name);
            if (!before.equals(after)) {
                replaceInteriorPointConstraint(name, after);
            }
        }
    }

    private void convertToPoint() {
        // Document writes caused by the replacements and removals below are suppressed. Their
        // events are still fired.
        m_Adjusting++;
        try {
            // Iterate a copy, because replaceControl writes to m_Controls inside the loop.
            Map<String, Control> copy = new HashMap<String, Control>(m_Controls);
            for (Map.Entry<String, Control> entry : copy.entrySet()) {
                Control control = entry.getValue();
                // Every control that is not time-invariant is turned into a time-invariant one,
                // since the intervals are cleared below.
                if (control.getType() != Control.ControlType.TIME_INVARIANT) {
                    control = PiecewiseConstant.createTimeInvariant(control.getValueType(), control);
                    replaceControl(entry.getKey(), control);
                }
            }
            // All interior point constraints are removed through the normal path, so listeners get
            // removal events.
            setInteriorConstraints(new TreeMap<String, InteriorPointConstraint>());
            // The intervals are dropped directly, without detaching listeners or firing an
            // interval event.
            m_Intervals.clear();
        } finally {
            m_Adjusting--;
        }
    }

    private void convertToSteadyState() {
        // The steady-state conversion does exactly the same as the point conversion.
        m_Adjusting++;
        try {
            Map<String, Control> copy = new HashMap<String, Control>(m_Controls);
            for (Map.Entry<String, Control> entry : copy.entrySet()) {
                Control control = entry.getValue();
                if (control.getType() != Control.ControlType.TIME_INVARIANT) {
                    control = PiecewiseConstant.createTimeInvariant(control.getValueType(), control);
                    replaceControl(entry.getKey(), control);
                }
            }
            setInteriorConstraints(new TreeMap<String, InteriorPointConstraint>());
            m_Intervals.clear();
        } finally {
            m_Adjusting--;
        }
    }

    /** {@inheritDoc} */
    @Override
    public MajorEntityKind getMEK() {
        return MEK;
    }

    /** {@inheritDoc} */
    @Override
    public int getDocumentVersion() {
        // The version reported for this document format. documentLoaded ignores the version read.
        return 2;
    }

    /** {@inheritDoc} */
    @Override
    public void documentLoaded(int versionRead) { }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.OPTIMISE;
    }

    @Override
    public ProcessEntity getProcessForActivity() {
        return getActiveProcess();
    }

    @Override
    public String[] getDefaultMonitorVariables(ProcessEntity process) {
        // Iterate through all monitorable variables and assemble the appropriate
        // default monitoring, using a TreeSet to keep items in order.
        Set<String> vars = new TreeSet<String>();
        // The TreeSet merges names that appear in several sections and sorts them in natural,
        // case-sensitive order.
        Iterator<String> ii = m_Controls.keySet().iterator();
        while (ii.hasNext()) {
            String name = ii.next();
            vars.add(name);
        }
        ii = m_InteriorConstraints.keySet().iterator();
        while (ii.hasNext()) {
            String name = ii.next();
            vars.add(name);
        }
        ii = m_EndConstraints.keySet().iterator();
        while (ii.hasNext()) {
            String name = ii.next();
            vars.add(name);
        }
        if (! m_Objective.trim().equals("")) {
            // The objective is added as stored, without trimming.
            vars.add(m_Objective);
        }
        return vars.toArray(new String[vars.size()]);
    }

    public ProcessProvider getProcessProvider() {
        return m_ProcessProvider;
    }
}
