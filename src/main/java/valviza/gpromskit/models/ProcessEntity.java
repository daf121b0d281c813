package valviza.gpromskit.models;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.text.BadLocationException;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.xml.sax.helpers.AttributesImpl;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.CaseSettings;
import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.commonkit.models.DuplicateExportTargetException;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.gPROMS.IExecutionOptionSpecification;
import valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption;
import valviza.gPROMS.IISInvoke;
import valviza.gPROMS.IInitialConditionSpecification;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IProcessEntity;
import valviza.gPROMS.IProcessEntityHelper;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsParseError;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.event.SubUnitEvent;
import valviza.gpromskit.event.UnitSpecificationChangeEvent;
import valviza.gpromskit.models.manipulator.ProcessEntityManipulator;
import valviza.gpromskit.propagation.PropagationGraph;
import valviza.gpromskit.propagation.PropagationGraphBuilder;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.Timeout;
import valviza.util.WriteContext;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

/**
 * The grain that represents a process entity.
 *
 * @see valviza.gpromskit.models.ActivityEntity
 */
public class ProcessEntity extends BaseModelEntity implements ActivityEntity, ScheduleEntity
{
    public static final String KERNEL_MESSAGE_TYPE = "PROCESS";
    public static final MajorEntityKind MEK = MajorEntityKind.MNK_PROCESS;

    public static final String DEFAULT_TAB_PREFERENCE = "process.defaultTab";

    /**
     * Keys of the guarded blocks holding generated unit specifications; link and unlink always
     * handle all six together.
     */
    public static final String GB_US_SET        = "USSet";
    public static final String GB_US_ASSIGN     = "USAssignment";
    public static final String GB_US_PRESET     = "USPreset";
    public static final String GB_US_SELECTOR   = "USSelector";
    public static final String GB_US_INITIALS   = "USInitials";
    public static final String GB_US_EQUATIONS  = "USEquations";

    @Override
    public MajorEntityKind getMEK()
    {
        return MEK;
    }

    @Override
    public String getDefaultTab()
    {
        // A stored preference is used only if it still names a known tab. An empty or stale key
        // falls back to the language tab.
        String tabKey = UserPreferencesLocator.get().getString(DEFAULT_TAB_PREFERENCE,"");
        if (GrainTab.getTab(tabKey)!= null)
            return tabKey;
        else
            return GrainTab.LANGUAGE.getKey();
    }

    /**
     * Exports the process entity in normal format.
     *
     * @param os the print writer
     */
    @Override
    public void export(PrintWriter os)
    {
        exportNormal(os, KERNEL_MESSAGE_TYPE);
    }

    /**
     * Override from base implementation that if necessary forces some model text manipulations
     * to occur on the text prior to returning (this is transient and does not affect the
     * actual model text).
     *
     * @return the text of the model
     */
    @Override
    public String getStringRepresentation()
    {
        // Overrides set through the override and setOverride methods last for one call only, then
        // are cleared, so the next call returns the plain model text.
        String text = super.getStringRepresentation();

        if ((m_OverrideInitialisationProcedure != null) ||
            (m_OverrideSteadyState)                     ||
            (m_OverrideIgnoreScheduleAndITs)            ||
            (m_OverrideOutputLevelToSilent))
        {
            // Without a manipulator the plain text is returned, but the overrides are still
            // cleared.
            ProcessEntityManipulator peManip = getManipulator();
            if (peManip != null)
            {
                String newText;
                try
                {
                    newText = peManip.override(
                                    m_OverrideInitialisationProcedure,
                                    m_OverrideSteadyState,
                                    m_OverrideIgnoreScheduleAndITs,
                                    m_OverrideOutputLevelToSilent);
                }
                catch (ParseFailedException ex)
                {
                    // A parse failure escapes before the reset below, so the overrides stay set
                    // and also apply to the next call.
                    throw new IllegalStateException(ex);
                }
                // A null result from the manipulator keeps the unmodified text.
                if (newText != null)
                    text = newText;
            }

            // reset all settings (needed for further access to string representation)
            m_OverrideInitialisationProcedure = null;
            m_OverrideSteadyState = false;
            m_OverrideIgnoreScheduleAndITs = false;
            m_OverrideOutputLevelToSilent = false;
        }

        return text;
    }

    /**
     * Will get the text of this process with the initialisation procedure replaced
     * with the given option.
     *
     * @param ip the setting on modified text
     */
    public void setOverrideInitialisationProcedure(CaseSettings.InitialisationProcedureOption ip)
    {
        // Takes effect on the next getStringRepresentation call only; null means no override.
        m_OverrideInitialisationProcedure = ip;
    }

    /**
     * Will get the text of this process with the steady state option
     * overridden to the given value
     *
     * @param steadyState new steady state setting
     */
    public void overrideSteadyState(boolean steadyState)
    {
        // False on its own causes no rewrite; it only takes effect if another override is set.
        m_OverrideSteadyState = steadyState;
    }

    /**
     * Will get the text of this process with the ignore schedule and ITs option
     * overridden to the given value
     *
     * @param ignore indicates if schedule and ITs should be ignored
     */
    public void overrideIgnoreScheduleAndITs(boolean ignore)
    {
        // False on its own causes no rewrite; it only takes effect if another override is set.
        m_OverrideIgnoreScheduleAndITs = ignore;
    }

    /**
     * Will get the text of this process with the output level option overridden
     * to silent
     *
     * @param silent output level silent or not
     */
    public void overrideOutputLevelToSilent(boolean silent)
    {
        // False on its own causes no rewrite; it only takes effect if another override is set.
        m_OverrideOutputLevelToSilent = silent;
    }

    /**
     * Returns GPROMS file required by this process entity.
     *
     * @return the gPROMS file
     */
    public File getGpromsFile()
    {
        // Relative path, e.g. a process named Plant gives input/Plant followed by the
        // GPROMS_PROBLEM extension.
        return new File(
            new File("input"), getName() + FileType.GPROMS_PROBLEM.getExtension());
    }

    /**
     * Returns an ordered list of file entities required by this process entity.
     *
     * @param activity the activity
     * @return the list of file entities without export target conflicts
     * @throws valviza.commonkit.models.DuplicateExportTargetException if more than one grain with the same export
     *                                                                      target is selected for export
     */
    public List<FileEntity> getFileEntitiesRequired(ActivityType activity)
    throws DuplicateExportTargetException
    {
        Project project = getProject();
        // With no project the result is an empty list.
        List<FileEntity> entityList = (project != null ?
            project.getAllXrefFileEntitiesNoExportTargetConflicts() :
            new ArrayList<FileEntity>());

        Iterator<FileEntity> iter = entityList.iterator();
        while (iter.hasNext())
        {
            FileEntity entity = iter.next();

            // a gproms project file is not wanted
            if (entity instanceof AbstractFileMajorEntity)
            {
                iter.remove();
                continue;
            }

            String entityPath = GrainUtilities.getGrainPath(entity);
            // Only entities that the dependencies mark as required for this activity remain, in
            // the project's order.
            if ( !m_Dependencies.isRequired(entityPath, activity))
            {
                iter.remove();
            }
        }

        return entityList;
    }

    /**
     * Returns a list of paths to the grains this process entity depends on.
     *
     * @return the paths
     */
    public List<String> getDependencyPaths()
    {
        List<String> retval = new ArrayList<String>();
        Project project = getProject();
        // Unlike getFileEntitiesRequired, this neither filters by activity nor uses the
        // conflict-free list.
        List<FileEntity> entities = (project != null ? project .getAllXrefFileEntities() :
            new ArrayList<FileEntity>());
        for (FileEntity entity : entities)
        {
            if ( !(entity instanceof AbstractFileMajorEntity))
                retval.add(GrainUtilities.getGrainPath(entity));
        }

        return retval;
    }

    /**
     * Returns the working directory.
     *
     * @return the working directory
     */
    public File getWorkingDir()
    {
        // Projects that are not GpromsProject get a relative placeholder directory named unknown.
        if (getProject() instanceof GpromsProject)
            return ((GpromsProject)getProject()).getWorkingDir();
        else
            return new File("unknown");
    }

    public boolean isIncludingSpecifications()
    {
        // An explicit setting, once made, always wins over the file version.
        if (m_IncludingSpecifications != null)
            return m_IncludingSpecifications;

        // if not explicitly set, determine it from the file version (versions
        // 1.x and 2.x do not include unit specifications)
        String version = null;
        if ((getProject() != null) && (getProject() instanceof AbstractGpromsProject))
        {
            version = ((AbstractGpromsProject)getProject()).getFileVersion();
        }

        if (version == null)
            version = "";
        // Example: version "2.4" gives false. Version "3.1" gives true, and so does no version or
        // a non-gPROMS project, because both give the empty string.
        return !version.startsWith("1.") && !version.startsWith("2.");
    }

    /**
     * After any call the flag holds the given value explicitly, so the version-based default no
     * longer applies.
     */
    public void setIncludingSpecifications(boolean include)
    {
        if ((m_IncludingSpecifications == null) ||
            (m_IncludingSpecifications.booleanValue() != include))
        {
            m_IncludingSpecifications = include;
        }
    }

    public void linkUnitSpecifications()
    {
        // Already included: nothing changes and no undo record is created.
        if (isIncludingSpecifications())
            return;

        /* add one edit that encloses the guarded text removal and the link flag
        change. This ensures the undo works both ways */
        startCompoundEdit();
        try
        {
            // The flag change and its undo record share one compound edit, so a single undo
            // reverses both.
            setIncludingSpecifications(true);
            addEdit(new UndoableLinkUSEdit(true));
        }
        finally
        {
            endCompoundEdit();
        }

        // The reparse runs after the compound edit is closed, so it reflects the new setting.
        backgroundParse();
    }

    public void unlinkUnitSpecifications(boolean keepText)
    {
        if ( !isIncludingSpecifications())
            return;

        /* add one edit that encloses the guarded text removal and the link flag
        change. This ensures the undo works both ways */
        startCompoundEdit();
        try
        {
            Map<String, AbstractDocumentEntity.GuardedTextInfo> info =
                new TreeMap<String, AbstractDocumentEntity.GuardedTextInfo>();

            // keepText leaves the generated text in place as editable text and records each
            // block's guarded info, so undo can guard it again.
            if (keepText)
            {
                // unlink by making text unguarded
                info.put(GB_US_SET, removeGuardedTextInfoAndSetTextUnguarded(GB_US_SET));
                info.put(GB_US_ASSIGN, removeGuardedTextInfoAndSetTextUnguarded(GB_US_ASSIGN));
                info.put(GB_US_PRESET, removeGuardedTextInfoAndSetTextUnguarded(GB_US_PRESET));
                info.put(GB_US_SELECTOR, removeGuardedTextInfoAndSetTextUnguarded(GB_US_SELECTOR));
                info.put(GB_US_INITIALS, removeGuardedTextInfoAndSetTextUnguarded(GB_US_INITIALS));
                info.put(GB_US_EQUATIONS, removeGuardedTextInfoAndSetTextUnguarded(GB_US_EQUATIONS));
            }
            else
            {
                // Here the blocks are removed and the recorded map stays empty, so undoing this
                // edit only restores the flag.
                removeGuardedBlock(GB_US_SET);
                removeGuardedBlock(GB_US_ASSIGN);
                removeGuardedBlock(GB_US_PRESET);
                removeGuardedBlock(GB_US_SELECTOR);
                removeGuardedBlock(GB_US_INITIALS);
                removeGuardedBlock(GB_US_EQUATIONS);
            }
            setIncludingSpecifications(false);
            addEdit(new UndoableLinkUSEdit(false, info));
        }
        finally
        {
            endCompoundEdit();
        }

        backgroundParse();
    }

    /**
     * @see BaseModelEntity#initListeners(valviza.gpromskit.event.SubUnitEvent)
     */
    @Override
    protected void initListeners(SubUnitEvent evt)
    {
        // Unit additions and removals in a sub-unit are passed on as this process's own unit
        // change.
        fireUnitsChanged(evt.getUnitsAdded(), evt.getUnitsRemoved());
    }

    // ----------------------------------------------------------- inherited methods
    @Override
    protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList)
    {
        super.getPropertyInfo(propertiesList);

        // Descriptors bind to accessor methods by name through introspection, so renaming those
        // methods breaks the property sheet. An IntrospectionException is only logged, and the
        // descriptors after the failing one are not added.
        try
        {
            // working directory
            propertiesList.add(new GrainPropertyDescriptor(
                "Working directory", getClass(), "getWorkingDir", null, null, true, false));

            // include unit specifications option
            propertiesList.add(new GrainPropertyDescriptor(
                "Include unit specifications", getClass(),
                "isIncludingSpecifications", "setIncludingSpecifications",
                "IncludeUnitSpecifications", true, false));

            // include initialisation Procedure option
            propertiesList.add(new GrainPropertyDescriptor(
                "Include Initialisation Procedure", getClass(),
                "isIncludingInitialisationProcedure", "setIncludingInitialisationProcedure",
                "IncludeInitialisationProcedure", true, false));
        }
        catch (IntrospectionException ex)
        {
            Debug.caught(ex);
        }
    }

    @Override
    public void writeXML(PSEXMLWriter writer, WriteContext context)
    throws IOException
    {
        // make sure the text is parsed before writing
        parseOnAWT();

        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "name", getName());
        PSEXMLWriter.addAttr(attrs, "type", getClass().getName());
        PSEXMLWriter.addAttr(attrs, "version", 1);

        // Children are written in this order: description, properties, Body, guarded blocks (case
        // only), then dependencies.
        writer.startElement(getTagName(), attrs);
        writeXMLDescription(writer);
        writeXMLProperties(writer, context);

        writer.startElement("Body");
        writer.startCDATA();

        // A case keeps the full source, including guarded text, plus the guarded blocks section.
        // Other projects store only the text outside guarded blocks.
        if (getProject() instanceof CaseProject)
        {
            // save complete gPROMS source (including guarded text) if this
            // process is part of a case

            writer.writeString(getText());
        }
        else
        {
            // remove guarded blocks (and port directions for legacy versions) before writing process
            String langText = getTextWithoutGuarded();
            if (context.isLegacyVersion())
                langText = LanguageUtilities.removePortDirectionKeywords(langText);
            writer.writeString(langText);
        }

        writer.endCDATA();
        writer.endElement("Body");

        // write guarded blocks
        if (getProject() instanceof CaseProject)
        {
            // write guarded blocks to XML if this process is part of a case
            writeXMLGuardedBlocks(writer);
        }

        // write dependency info nodes
        m_Dependencies.writeXML(writer, context);

        writer.endElement(getTagName());
    }

    @Override
    public XMLHandlerDelegate getSAXHandler()
    {
        return new ProcessEntityHandler(this);
    }

    /**
     * Returns the gPROMS reporting interval.
     *
     * @return the reporting interval
     */
    public double getReportingInterval()
    {
        IProcessEntity pRef = getProcessServerObject();
        IExecutionOptionSpecification eosRef = pRef.GetExecutionOptions();
        // No execution options means an interval of 0.0.
        if (eosRef == null)
            return 0.0;

        return eosRef.GetReportingInterval();
    }

    /**
     * Returns the gPROMS initialisation procedure usage.
     *
     * @return the initialisation procedure
     */
    public CaseSettings.InitialisationProcedureOption getInitialisationProcedureSolutionParameter()
    {
        IProcessEntity pRef = getProcessServerObject();
        IExecutionOptionSpecification eosRef = pRef.GetExecutionOptions();
        if (eosRef == null)
            return null;

        // Option codes 0, 1 and 2 map to OFF, ON and ONLY; any other code gives null.
        switch (eosRef.GetInitialisationProcedureOption().value())
        {
            case InitialisationProcedureOption._IPO_OFF:
                return CaseSettings.InitialisationProcedureOption.OFF;
            case InitialisationProcedureOption._IPO_ON:
                return CaseSettings.InitialisationProcedureOption.ON;
            case InitialisationProcedureOption._IPO_ONLY:
                return CaseSettings.InitialisationProcedureOption.ONLY;
            default:
                return null;  // unknown
        }
    }

    /**
     * @return true if the process has an initialisation procedure, false otherwise.
     */
    public boolean hasInitialisationProcedure()
    {
        // True only when a server object exists and GetISInvoke returns non-null.
        IProcessEntity pRef = getProcessServerObject();
        if (pRef != null)
        {
            IISInvoke isInvoke = pRef.GetISInvoke();
            if (isInvoke != null)
                return true;
        }
        return false;
    }

    /**
     * Sets the gPROMS reporting interval.
     *
     * @param d the new reporting interval
     */
    public void setReportingInterval(double d)
    {
        try
        {
            IProcessEntity pRef = getProcessServerObject();
            IExecutionOptionSpecification eosRef = pRef.GetExecutionOptions();
            // Execution options are created on demand, so the interval can be set on a process
            // that has none.
            if (eosRef == null)
                eosRef = pRef.SetNewExecutionOptionSpecification();
            eosRef.SetReportingInterval(d);
        }
        catch (ObjectAlreadyExistException ex)
        {
            // If creation reports the options already exist, this is only logged and the interval
            // stays unchanged.
            Debug.caught(ex);
        }
    }

    @Override
    public ActivityType getActivityType()
    {
        return ActivityType.SIMULATE;
    }

    @Override
    public ProcessEntity getProcessForActivity()
    {
        return this;
    }

    @Override
    public String[] getDefaultMonitorVariables(ProcessEntity process)
    {
        return new String[0];
    }

    @Override
    protected ProcessEntityManipulator getManipulator()
    {
        return m_Manipulator;
    }

    @Override
    protected boolean syncGeneratedText(SyncMethod method, Timeout timeout)
    throws ParseFailedException
    {
        // Removal never regenerates text. Otherwise unit specification blocks are synced only
        // while they are included.
        if (method==SyncMethod.REMOVAL)
            return false;

        if (isIncludingSpecifications())
        {
            return syncUnitSpecificationBlocks(timeout);
        }
        else
        {
            return false;
        }
    }

    @Override
    public ProcessIPSpecificationHandler getIPSpecificationHandler()
    {
        return m_IPSpecificationHandler;
    }

    @Override
    protected boolean syncIPGeneratedText(Timeout timeout)
    throws ParseFailedException
    {
        ProcessIPSpecificationHandler ipHandler = getIPSpecificationHandler();
        // IP generated text is synced only while the IP specification is included.
        if (ipHandler.isIncludingSpecification())
        {
            return ipHandler.syncSpecification();
        }
        else
        {
            return false;
        }
    }

    /**
     * Updates the unit specifications blocks from the project's unit settings
     *
     * @param timeout timeout
     * @return true if update was successful, false otherwise
     */
    private boolean syncUnitSpecificationBlocks(final Timeout timeout)
    {
        // Unit settings are read on the calling thread within the timeout. Only the document
        // update runs on the Swing event thread, and the caller waits for it.
        final PMASettings settings = getUnitSettings(timeout);

        final List<UnitSpecificationBlock> blocks = settings.getSpecificationBlocks();
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
        {
            @Override
            public void run()
            {
                // upate unit specifications blocks
                updateUnitSpecificationBlocks(blocks);
            }
        });
        // Returns true even when the update logged and swallowed a parse or procedure error.
        return true;
    }

    /**
     * Updates the unit specifications blocks in the process from the given blocks
     * @param blocks input for the update
     */
    private void updateUnitSpecificationBlocks(List<UnitSpecificationBlock> blocks)
    {
        // if no undos and no redos available, then remove all edits again at the end (otherwise
        // adding a unit would lead to the actions enabled for undo and redo)
        boolean undoManagerWasEmpty = !getUndoManager().canUndo() && !getUndoManager().canRedo();
        // All edits of the update go into one compound edit, so the discard below can drop them
        // together.
        startCompoundEdit();
        try
        {
            ProcessIPSpecificationHandler ipHandler = getIPSpecificationHandler();

            // temporarily make the IP specification in-editable(because of adding swithches in US blocks)
            boolean ipIncluded = ipHandler.isIncludingSpecification();
            // The IP block is unguarded during the update because the unit specification changes
            // add switches to it. It is guarded again afterwards.
            if (ipIncluded)
                ipHandler.setGuardedBlock(false);

            try
            {
                getManipulator().updateUnitSpecifications(blocks);
            }
            finally
            {
                // don't forget to make it editable again
                if (ipIncluded)
                    ipHandler.setGuardedBlock(true);
            }
        }
        catch (ParseFailedException exc)
        {
            // Parse errors are swallowed; details are logged only when debugging.
            if (Debug.isDebugging())
            {
                Debug.caught(exc);
                for (GpromsParseError error : exc.getErrors())
                {
                    Debug.warn(error.toString());
                }
            }
        }
        catch (IProcedureSpecificationHandler.IProcedureException exc)
        {
            // within a US block, switches or activities can be added or removed, or procedures renamed.
            if (Debug.isDebugging())
                Debug.caught(exc);
        }
        finally
        {
            endCompoundEdit();
            if (undoManagerWasEmpty)
                getUndoManager().discardAllEdits();
        }
    }

    /**
     * Creates a process entity for the given corba reference.
     *
     * @param entityRef the corba reference for this entity
     */
    public ProcessEntity(IMajorEntity entityRef)
    {
        super(entityRef);
        init();
    }

    /**
     * Will create a new process entity of given name.
     * @param name name
     */
    public ProcessEntity(String name)
    {
        super(name);
        init();
    }

    private void init()
    {
    }

    @Override
    public boolean parse(boolean strict)
    {
        // A clean process with neither unit nor IP specifications included has nothing to
        // regenerate. Parsing is skipped and reported as successful.
        if (!isDirty() && !isIncludingSpecifications() && !getIPSpecificationHandler().isIncludingSpecification())
            return true;

        return super.parse(strict);
    }

    public XMLHandlerDelegate getDependencyHandler()
    {
        return m_Dependencies.createHandler();
    }

    public ProcessDependencies getDependencies() {
        return m_Dependencies;
    }

    /**
     * @param path path
     * @param activities over what activities
     * @deprecated
     *
     */
    @Deprecated
    public void addDependency(String path, EnumSet<ActivityType> activities)
    {
        m_Dependencies.add(path, activities);
    }

    public void pruneDependencies(ActivityType activity)
    {
        m_Dependencies.prune(activity);
    }

    public void setDependenciesToLocal()
    {
        m_Dependencies.setToLocal();
    }

    public IProcessEntity getProcessServerObject()
    {
        return IProcessEntityHelper.narrow(getServerObject());
    }

    public String[] getMonitoredVariables()
    {
        return getProcessServerObject().GetMonitoredVariables();
    }

    public boolean hasExplicitSteadyStateInitialConditions()
    {
        // False when there is no server object or no initial condition specification.
        IProcessEntity serverObject = getProcessServerObject();
        IInitialConditionSpecification initialConditions = null;
        if (serverObject != null)
        {
            initialConditions = serverObject.GetInitialConditions();
        }
        if (initialConditions == null)
        {
            return false;
        }
        return initialConditions.IsSteadyStateSpecified();
    }

    @Override
    public ImmutableList<UnitElement>
        getUnits()
    {
        // Unit queries reparse first when the text changed since the last parse, so they never
        // read stale units.
        parseIfModified();
        return super.getUnits();
    }

    @Override
    public UnitElement
        getUnit(String name)
    {
        parseIfModified();
        return super.getUnit(name);
    }

    @Override
    public int
        getUnitCount()
    {
        parseIfModified();
        return super.getUnitCount();
    }

    @Override
    protected ImmutableSet<String>
        getUnitNames()
    {
        parseIfModified();
        return super.getUnitNames();
    }

    private void
        parseIfModified()
    {
        // No reparse while the entity is being deleted; otherwise a non-strict parse is used.
        if (!isDeleting() && isModifiedSinceParsed())
            parse(false);
    }

    /**
     * Builds the propagation graph
     * 
     * @return the graph
     */
     @Override
     protected PropagationGraph buildPropagationGraph()
     {
         // The graph is built from freshly parsed text.
         parseIfModified();
         return PropagationGraphBuilder.buildGraph(this);
     }

    @Override
    public ASTWithOffset getScheduleAST() throws ParseFailedException
    {
        return m_Manipulator.parseSchedule();
    }

    @Override
    public int setScheduleText(String newContent) throws ParseFailedException
    {
        return m_Manipulator.setSection(GpromsTokenTypes.KW_schedule, newContent, "edit SCHEDULE");
    }

    @Override
    public boolean isSupportingVariableAssignment()
    {
        // process grain currently does not support assignment of variable types
        return false;
    }

    @Override
    protected Object createEventSubscriber()
    {
        return null;
    }

    /**
     * Reparses the process in the background to reflect a unit specification change.
     * @param evt unit specification change event
     */
    @Override
    protected void subUnitSpecChanged(UnitSpecificationChangeEvent evt)
    {
        backgroundParse();
    }
    
    // ----------------------------------------------------------- member data
    private ProcessDependencies    m_Dependencies = new ProcessDependencies(this);
    /**
     * Null means undecided; isIncludingSpecifications then derives the value from the file
     * version.
     */
    private Boolean                 m_IncludingSpecifications = null; // at first, undecided
    private ProcessEntityManipulator m_Manipulator = new ProcessEntityManipulator(this);

    /**
     * One-shot overrides, consumed and cleared by getStringRepresentation.
     */
    private CaseSettings.InitialisationProcedureOption  m_OverrideInitialisationProcedure = null;
    private boolean                 m_OverrideSteadyState = false;
    private boolean                 m_OverrideIgnoreScheduleAndITs = false;
    private boolean                 m_OverrideOutputLevelToSilent = false;
    private ProcessIPSpecificationHandler m_IPSpecificationHandler = new ProcessIPSpecificationHandler(this);
    

    // ----------------------------------------------------------- engine classes
    private class UndoableLinkUSEdit extends AbstractUndoableEdit
    {
        /**
         * True records a link, false an unlink.
         */
        private boolean                 m_Link;
        /**
         * Stays empty for link edits and for unlinks that removed the text.
         */
        private Map<String, AbstractDocumentEntity.GuardedTextInfo> m_GuardedInfo =
            Collections.emptyMap();

        public UndoableLinkUSEdit(boolean link)
        {
            m_Link = link;
        }

        public UndoableLinkUSEdit(boolean link, Map<String, AbstractDocumentEntity.GuardedTextInfo> info)
        {
            m_Link = link;
            m_GuardedInfo = info;
        }

        @Override
        public void undo()
        throws CannotUndoException
        {
            // super.undo rejects a disallowed undo before any state changes.
            super.undo();
            try
            {
                if (m_Link)
                {
                    setIncludingSpecifications(false);
                }
                else
                {
                    // Text is guarded again before the flag is restored, reversing the unlink
                    // order.
                    setGuarded(true);
                    setIncludingSpecifications(true);
                }
            }
            catch (BadLocationException exc)
            {
                // A stored offset that no longer fits the document makes the whole undo fail.
                throw new CannotUndoException();
            }

            backgroundParse();
        }

        @Override
        public void redo()
        throws CannotRedoException
        {
            super.redo();
            try
            {
                if (m_Link)
                {
                    setIncludingSpecifications(true);
                }
                else
                {
                    // Redo repeats the unlink order: unguard the text first, then clear the flag.
                    setGuarded(false);
                    setIncludingSpecifications(false);
                }
            }
            catch (BadLocationException exc)
            {
                throw new CannotRedoException();
            }

            backgroundParse();
        }

        @Override
        public String getPresentationName()
        {
            // Name shown for this edit in undo and redo menus.
            return m_Link ? "include unit specifications" : "fix unit specifications";
        }

        private void setGuarded(boolean guarded)
        throws BadLocationException
        {
            for (Map.Entry<String, AbstractDocumentEntity.GuardedTextInfo> entry: m_GuardedInfo.entrySet())
            {
                // Blocks recorded with no guarded info are skipped.
                if (entry.getValue() == null)
                    continue;

                   if (guarded)
                       addGuardedTextInfoAndSetTextGuarded(entry.getKey(), entry.getValue().getOffset(),
                           entry.getValue().getLength(), entry.getValue().getNewLineCount());
                   else
                       removeGuardedTextInfoAndSetTextUnguarded(entry.getKey());
            }
        }
    }
}
