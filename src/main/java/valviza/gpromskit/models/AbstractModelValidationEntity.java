package valviza.gpromskit.models;

import java.io.IOException;
import java.io.Writer;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;
import valviza.gPROMS.IMajorEntity;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.gpromskit.models.mv.IgnorableName;
import valviza.gpromskit.models.mv.SensorGroupCache;
import valviza.gpromskit.models.mv.UniqueSensor;
import valviza.util.Debug;
import valviza.util.StringUtils;
import valviza.util.comparators.AlphaNumericComparator;

/**
 * Abstract base class for Model Validation entities in the project.
 *
 * Model Validation entities are MajorEntities (top level file references) that
 * can be added to the project directly, and that will always represent an
 * external file containing Model Validation data.
 */
public abstract class AbstractModelValidationEntity extends AbstractFileMajorEntity implements ActivityEntity {

    /**
     * A soft reference lets the parsed model validation be reclaimed under memory pressure.
     * getModelValidation reloads it from server data whenever the reference is empty, including on
     * first use.
     */
    protected SoftReference<AbstractModelValidation> m_ModelValidationCache = new SoftReference<>(null);

    public AbstractModelValidationEntity(IMajorEntity entityRef) {
        super(entityRef);
    }

    public AbstractModelValidationEntity(String name) {
        super(name);
    }

    /**
     * Convenience method to gracefully handle cleaning up a list of process names
     * (removing from the list any names that are null or empty)
     */
    static final void cleanupNames(Collection<String> names) {
        // Removes entries in place through the iterator, so the collection must support removal.
        Iterator<String> it = names.iterator();
        while (it.hasNext()) {
            String name = it.next();
            if (name == null || name.length() == 0) {
                it.remove();
            }
        }
    }

    public ProcessEntity getActiveProcessNoExceptions() {
        try {
            return getActiveProcess();
        } catch (ProcessNotFoundException ex) {
            return null;
        }
    }

    /**
     * Fails if any included experiment cannot be resolved. Fails if more than one distinct process
     * name remains. When no name remains, the activity's own name is used.
     */
    public ProcessEntity getActiveProcess() throws ProcessNotFoundException {
        // Generate the list of process names
        ArrayList<String> procNames = new ArrayList<String>();
        boolean resolved = resolveExperimentProcesses(procNames);
        if (!resolved) {
            throw new ProcessNotFoundException("Cannot resolve all experiments");
        }

        // Clean up the names, removing null or empty entries
        cleanupNames(procNames);

        // Names are compared ignoring case, so "Reactor" and "reactor" count as one process.
        TreeSet<String> procSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        procSet.addAll(procNames);

        if (procSet.size() > 1) {
            throw new ProcessNotFoundException(procNames);
        }
        // If one process name, is it valid? if the set is empty, use the name
        // of this validation activity
        String singleProcessName = procSet.isEmpty() ? getName() : procSet.first();
        ProcessEntity result = getActiveProcess(singleProcessName);
        if (result == null) {
            throw new ProcessNotFoundException("Process \"" + singleProcessName
                    + "\" not found");
        }
        return result;
    }

    @Override
    public String getProcessName() {
        // Returns the first name in case-sensitive alphanumeric order, or this activity's name
        // when no experiment names a process.
        String[] procNames = getReferentProcessNames();
        return procNames.length > 0 ? procNames[0] : getName();
    }

    public String[] getReferentProcessNames() {
        // Generate the list of process names
        ArrayList<String> procNames = new ArrayList<String>();
        // The resolved flag is ignored here. Unresolved experiments arrive as nulls and are
        // dropped by cleanupNames.
        resolveExperimentProcesses(procNames);

        // Clean up the names, removing null or empty entries
        cleanupNames(procNames);

        // put them in a sorted set
        TreeSet<String> procSet = new TreeSet<String>(AlphaNumericComparator.CASE_MATTERS);
        procSet.addAll(procNames);

        // Return the sorted, unique names as an array
        return procSet.toArray(new String[procSet.size()]);
    }

    // Worker method to resolve one experiment across multiple projects
    public static AbstractExperimentEntity resolveExperiment(Project project, IgnorableName expt) {

        AbstractExperimentEntity resolved;
        // Flag 0 resolves a performed experiment and flag 1 an experiment to design. Any other
        // flag yields null.
        switch (expt.getFlag()) {
            case 0:
                resolved = (AbstractExperimentEntity) GrainReference.resolve(project, expt.getName(),
                        ExperimentPerformedEntity.class);
                break;
            case 1:
                resolved = (AbstractExperimentEntity) GrainReference.resolve(project, expt.getName(),
                        ExperimentToDesignEntity.class);
                break;
            default:
                return null;
        }
        return resolved;
    }

    // Resolve a single experiment via GrainReferences and cross-referencing
    // of the containing project
    public final AbstractExperimentEntity resolveExperiment(IgnorableName expt) {

        // fail gracefully if this entity was removed from the project
        if (getProject() == null) {
            // Null when this entity is no longer in a project.
            return null;
        }

        return resolveExperiment(getProject(), expt);
    }

    // Convenience method to resolve a single experiment to a
    // ExperimentPerformedEntity
    public final ExperimentPerformedEntity resolvePerformedExperiment(String exptName) {
        // fail gracefully if this entity was removed from the project
        if (getProject() == null) {
            return null;
        }

        return GrainReference.resolve(getProject(),
                exptName, ExperimentPerformedEntity.class);
    }

    // Convenience method to resolve a number of experiment names to the
    // corresponding ExperimentPerformedEntity objects where available
    //
    // Never returns null, or a list containing null entries
    public List<ExperimentPerformedEntity> resolvePerformedExperiments(
            Collection<IgnorableName> expts) {

        ArrayList<ExperimentPerformedEntity> results = new ArrayList<>();
        for (IgnorableName name : expts) {
            // Ignored experiments are skipped and unresolved ones are left out, so the list never
            // holds nulls.
            if (name.isIgnored()) {
                continue;
            }
            ExperimentPerformedEntity expt = this.resolvePerformedExperiment(name.getName());
            if (expt != null) {
                results.add(expt);
            }
        }
        return results;
    }

    /**
     * Resolves our list of experiments into a list of process names. The
     * names are NOT sorted.
     *
     * Any individual, un-resolvable experiments are added to the list of
     * processes as null elements
     *
     * @param procNames populated with one entry per experiment
     * @return true if all included experiments can be resolved to valid
     * process names; false otherwise
     */
    boolean resolveExperimentProcesses(List<String> procNames) {
        // Clearing first keeps one entry per performed experiment, in experiment order.
        procNames.clear();
        return resolvePerformedExperimentProcesses(procNames);
    }

    /**
     * Adds exactly one entry per performed experiment, ignored ones included, so position i
     * matches experiment i. An unresolvable experiment adds null and fails only when included. An
     * invalid process identifier adds null and fails even when ignored. Without a project nothing
     * is added and the result is true.
     */
    final boolean resolvePerformedExperimentProcesses(List<String> procNames) {
        boolean resolved = true;
        AbstractGpromsProject project = (AbstractGpromsProject) getProject();
        if (project != null) {
            List<IgnorableName> expts = this.getModelValidation().getPerformedExperiments();
            for (IgnorableName ign : expts) {
                String exptName = ign.getName();
                boolean include = !ign.isIgnored();
                ExperimentPerformedEntity exptEntity
                        = GrainReference.resolve(project, exptName,
                                ExperimentPerformedEntity.class);
                if (exptEntity != null) {
                    String name = exptEntity.getExperiment().getProcessName();
                    if (name != null && name.length() != 0) {
                        if (StringUtils.isValidIdentifierAfterTrim(name)) {
                            procNames.add(name);
                        } else {
                            procNames.add(null);
                            resolved = false;
                        }
                    } else {
                        // A blank process name defaults to this activity's name, the same default
                        // getActiveProcess uses.
                        procNames.add(getName());
                    }
                } else {
                    procNames.add(null);
                    if (include) {
                        resolved = false;
                    }
                }
            }
        }
        return resolved;
    }

    /**
     * The soft reference may be cleared at any moment, so the value is held in a local and
     * returned from there. Synchronization stops two callers loading at once.
     */
    public synchronized AbstractModelValidation getModelValidation() {
        AbstractModelValidation mv = m_ModelValidationCache.get();
        if (mv == null) {
            mv = getServerData();
            m_ModelValidationCache = new SoftReference<AbstractModelValidation>(mv);
        }
        return mv;
    }

    public synchronized void setModelValidation(AbstractModelValidation mv) {
        AbstractModelValidation oldValue = m_ModelValidationCache.get();
        // Identity comparison: setting the same instance again fires no event.
        if (oldValue != mv) {
            m_ModelValidationCache = new SoftReference<AbstractModelValidation>(mv);
            // The old value may be null if the cache had already been cleared.
            firePropertyChange("modelValidationChanged", oldValue, mv);
        }
    }

    public void modelValidationModified() {
        if (isModifiedSinceParsed()) {
            firePropertyChange("modelValidationModified", null, getModelValidation());
        }
    }

    @Override
    protected synchronized void updateFromObjectServer() {
        setModelValidation(getServerData());
    }

    /**
     * Called by updateFromObjectServer and getModelValidation
     *
     * @return the ModelValidation read from the server data
     */
    protected abstract AbstractModelValidation getServerData();

    @Override
    protected void writeText(Writer writer) throws IOException {
        getModelValidation().writeText(writer);
    }

    /**
     * Checks run in a fixed order: unresolved experiments, all experiments ignored, measurements
     * without a variance model, then a unique process. The first failure found wins. Returns null
     * when every check passes.
     */
    public String getActivityFailureMessage() {
        // was there just no experiment, or can we not resolve at least one
        String unresolvedExpts = getUnresolvedExperimentNames();
        if (unresolvedExpts != null) {
            return "Model Builder cannot find all of the " + "experiments required to run this activity.  "
                    + "Please check the following " + "experiment(s) exist:\n\n      "
                    + unresolvedExpts + "\n\n and can be resolved from Project '" + getProject().getName()
                    + "'.";
        }

        // if all experiments are ignored
        boolean allIgnored = true;
        // An empty experiment list also counts as all ignored.
        for (IgnorableName exptName : getModelValidation().getExperiments()) {
            if (!exptName.isIgnored()) {
                allIgnored = false;
                break;
            }
        }
        if (allIgnored) {
            return "There are no experiments specified in the activity";
        }

        // if some measurement does not have a sensor covariance specified
        HashSet<UniqueSensor> unassigned = new HashSet<>();
        SensorGroupCache sensorGroupCache = new SensorGroupCache(this);
        sensorGroupCache.rebuildCache();
        sensorGroupCache.getStats(unassigned);
        if (!unassigned.isEmpty()) {
            return "Some measurements do not have a variance model specified.\n\n"
                    + "Please edit this activity (or its experiments) to assign a "
                    + "variance model to each measured variable.";
        }

        // can we not resolve a unique process
        if (getActiveProcessNoExceptions() != null) {
            return null;
        }

        String[] procNames = getReferentProcessNames();
        // Exactly one name means that process was not found. Zero or several names both fall
        // through to the conflicting-process message.
        if (procNames.length == 1) {
            return "Model Builder cannot find PROCESS '" + procNames[0] + "' needed to run this activity.\n\n"
                    + "Check that this is located in project '" + getProject().getName()
                    + "' or a cross-referenced project. Alternatively, set the "
                    + "correct PROCESS name in each included experiment.";
        } else {
            return "This activity requires that all experiments to refer to "
                    + "the same PROCESS.\n\n"
                    + "Please set the PROCESS field in each experiment to the same "
                    + "PROCESS name. Alternatively, leave the PROCESS section "
                    + "blank in each experiment, to refer to a PROCESS called "
                    + "'" + getName() + "'.";
        }
    }

    // Return null if the experiments can all be resolved
    private String getUnresolvedExperimentNames() {
        ArrayList<String> procNames = new ArrayList<>();
        if (resolveExperimentProcesses(procNames)) {
            return null;
        } else {
            List<IgnorableName> expts = this.getModelValidation().getExperiments();
            if (expts.size() != procNames.size()) {
                Debug.warn("List of process names should be same size as the list of "
                        + "experiments");
            }
            StringBuilder buf = new StringBuilder();
            int count = 0;
            Iterator<IgnorableName> exptIt = expts.iterator();
            Iterator<String> i = procNames.iterator();
            while (i.hasNext() && exptIt.hasNext()) {
                IgnorableName expt = exptIt.next();
                String s = i.next();
                if (!expt.isIgnored() && s == null) {
                    // Lists at most five names. For seven unresolved experiments the result is "a,
                    // b, c, d, e...".
                    if (count == 5) {
                        buf.append("...");
                        break;
                    }
                    if (count != 0) {
                        buf.append(", ");
                    }
                    buf.append(expt.getName());

                    count++;
                }
            }
            // Resolution failed, but no included experiment lined up with a null entry.
            if (count == 0) {
                return "???";
            } else {
                return buf.toString();
            }
        }
    }
}
