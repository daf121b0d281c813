package valviza.gpromskit.models;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.eventbus.EventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.omg.CORBA.IntHolder;

import valviza.commonkit.controllers.ParseEntityRunnable;
import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.commonkit.models.Confirmation;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainReferenceEvent;
import valviza.commonkit.models.GrainReferenceListener;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.ParseListener;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.SearchMonitor;
import valviza.commonkit.models.SearchObject;
import valviza.commonkit.models.Session;
import valviza.expression.CalculationException;
import valviza.expression.Reference;
import valviza.expression.ReferenceEvaluator;
import valviza.expression.ScalarValueExpression;
import valviza.expression.ValueExpression;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IModelEntity;
import valviza.gPROMS.IModelEntityHelper;
import valviza.gPROMS.IModelUnit;
import valviza.gPROMS.ISimpleModelEntity;
import valviza.gPROMS.ISimpleModelEntityHelper;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsParseError;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.RemoveStrayWhitespaceOperation;
import valviza.gpromskit.event.SubUnitEvent;
import valviza.gpromskit.event.SubUnitListener;
import valviza.gpromskit.event.UnitElementListener;
import valviza.gpromskit.event.UnitSpecificationChangeEvent;
import valviza.gpromskit.models.manipulator.EntityManipulator;
import valviza.gpromskit.propagation.PropagationGraph;
import valviza.gpromskit.undo.UndoableAddRemoveLayer;
import valviza.gpromskit.undo.UndoableChangeLayer;
import valviza.gpromskit.undo.UndoableSetLayer;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainRenameEvent;
import valviza.undo.UndoableUnitChangeEdit;
import valviza.undo.UndoableUnitInsertEdit;
import valviza.util.CollectionUtilities;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.InvalidSearchException;
import valviza.util.ProfilerLocator;
import valviza.util.Searcher;
import valviza.util.ServiceLocator;
import valviza.util.Timeout;
import valviza.util.gui.BackgroundTaskManager;

/**
 * Class representing a MODEL in gPROMS. 
 * <p>
 * A MODEL defines the structure of the model for a single plant item. An 
 * instance of the model can be created in a SYSTEM element. The text of a 
 * MODEL contains the following:
 * <ul>
 * <li><b>Interface definition</b> The parameters, variables, ports etc. on 
 *     the model. This is essential for connecting models together.</li>
 * <li><b>Equations</b> These detail the mathematical relationships 
 *     between the parameter values of a model. MODEL objects can contain both
 *     differential and algebraic equations.</li>
 * <li><b>Connection definitions</b> Defines how sub-unit models within a 
 *     MODEL can communicate.</li>
 * <li><b>Initial conditions</b> The initial states of the model. This may be
 *     required in order to solve the model.</li>
 * <li><b>LINK objects</b> Defines connection between a model and external
 *     Equipment Behaviour Models.</li>
 * </ul> 
 * <p>
 * Objects of this class may contain additional models. In such cases, submodels
 * are represented by {@link UnitElement} grains.
 */
public abstract class BaseModelEntity extends AbstractMajorEntity
{
    private static final UnitElement[] NO_UNITS = {};
    
    /** Timeout for propagation operations, in milliseconds. */
    private static final int PROPAGATION_TIMEOUT_MS = 3000;
    
    public static final String LAYER_ATTR = "layer";
    public static final String ZORDER_ATTR = "zorder";
    
    private static final String INITIAL_LAYER_NAME = "Layer 1";
    
    /**
     * Identifier for the Initialisation Procedure Specification guarded 
     * text block.
     */
    public static final String GB_IP_SPEC = "InitialisationProcedureSpec";
    
    public static enum CheckNameResult
    {
        Success, ErrorNameExists, ErrorOutOfSync, ErrorUnexpected, ErrorBadName
    }
    
    /**
     * Enum to specify how a guarded text block is synced.
     */
    public enum SyncMethod
    {
        /** Losing a unit. */
        REMOVAL,
        /** Gaining a unit. */
        INSERTION,
    }

    /**
     * The hashcode of the parse state, used to determine if an parse is 
     * necessary.
     */
    private Integer m_ParseHashCode = null;
    
    private final AtomicBoolean m_BackgroundParseScheduled = new AtomicBoolean();
    
    /**
     * True if the unit is in the process of being deleted. Used for preventing
     * events from unnecessarily refreshing units.
     */
    private boolean m_Deleting = false;
    
    /**
     * HashMap of unit models to the set of units which are instantiations
     * of those models.
     */
    private HashMap<String, Set<UnitElement>> m_ModelNameToUnits = 
        new HashMap<String, Set<UnitElement>>();
        
    /**
     * A list of ModelReferences for the sub-unit models of this model. 
     * Renaming and deletion of the unit models must be listened to so the
     * model text can be updated.
     */
    private List<ModelReference> m_ModelReferences =
        new ArrayList<ModelReference>();
        
    /** 
     * Cache of names used for the iterators of the next managed equation.
     * Note: Don't rely on this to be synchronised with the equation text
     * since it is erased when parsing.
     */
    private LinkedList<String> m_IteratorNameCache = new LinkedList<String>();
    
    /**
     * The sub-unit grains in the model.
     */
    private Map<String, UnitElement> m_UnitSubEntities = Maps.newTreeMap();
    
    /** Listener monitoring sub-units of the model. */
    private SubUnitModelListener m_UnitListener = new SubUnitModelListener();
    
    /**
     * Strong reference to the EventBus subscriber, to prevent it from being
     * garbage collected.
     */
    private Object m_EventSubscriber;
    
    /** Layers for shapes, each mapped to the nodes placed on it. */
    private final Map<FsLayer, List<FsNode>> m_Layers = Maps.newTreeMap();
    
    /** The default layer for the model. */
    private FsLayer m_DefaultLayer = new FsLayer(INITIAL_LAYER_NAME, true, true);
    
    /** 
     * Soft reference to the propagation graph. The current soft
     * reference will be cleared if the model is modified, or if it isn't
     * used often enough. 
     */
    private SoftReference<PropagationGraph> m_PropGraph = null;
    
    /**
     * Listener class used to monitor changes to sub-units of this model.
     */
    private class SubUnitModelListener extends GrainAdapter implements 
        SubUnitListener, PublicInterfaceListener, PropertyChangeListener,
        GrainReferenceListener, ParseListener
    {
        @Override
        public void subUnitsChanged(SubUnitEvent evt)
        {
            // The set is case-insensitive, so each model type is refreshed once even when several
            // added and removed units share it.
            Set<String> models = 
                Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
            
            for(UnitElement unit : evt.getUnitsAdded())
            {
                models.add(unit.getModelType());
                associateSubUnit(unit);
            }
            
            for(UnitElement unit : evt.getUnitsRemoved())
            {
                models.add(unit.getModelType());
                dissociateSubUnit(unit);
            }
            
            // The refresh runs after association so that newly added units are included.
            for(String model : models)
                refreshUnitsFromModel(model);
            
            backgroundParse();
            
            // Set up listeners on new units' connection points.
            initListeners(evt);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {   
            String name = evt.getPropertyName();
            
            // Only these two properties trigger a refresh. The cast assumes the source is a
            // BaseModelEntity.
            if(name.equals("problems") || name.equals("PMIcon"))
            {	
                // finds sub-unit models which have changed & notifies units.
                BaseModelEntity model = (BaseModelEntity) evt.getSource();
                refreshUnitsFromModel(model.getName());
            }
        }

        @Override
        public void grainRenamed(GrainRenameEvent evt)
        {
            // finds sub-unit models which have been renamed and notify units.
            ModelEntity model = (ModelEntity) evt.getSource();
            refreshUnitsFromModel(model.getName());
        }

        @Override
        public void publicInterfaceChanged(PublicInterfaceChangeEvent evt)
        {
            if(getProject() == null) {
                // In test cases the units are sometimes garbage
                // collected prematurely. Log a warning for now until a better
                // solution is found.
                Debug.warn("Event received by model not in tree. Possible " +
                           "memory leak.");
            }
            if (evt.getSource() instanceof ModelEntity) {
                // finds sub-unit models which have changed and notify units.
                ModelEntity model = (ModelEntity) evt.getSource();
                refreshUnitsFromModel(model.getName());
            }
    		
    		// if there is any port list changed, don't refresh the unit
    		// asynchronously because changing value table requires value elements.
    		// however, value element doesn't exist while editing port list,
    		// so just delay it to parse.
    		if (evt.hasPortModifications())
    		{
                backgroundParse();
    		}
        }

        @Override
        public void grainResolved(GrainReferenceEvent evt)
        {
            // The new model may not contain the correct units, which can result
            // in spurious error messages and deletion of valuetables. The event
            // needs to be received after the grain's listeners to prevent this,
            // but GrainReferenceListeners are not given any special treatment.
            // To prevent this, the events need to be delayed until later.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Check that this object isn't being removed.
                    // If referencedGrainResolved() was called during an 
                    // undo/redo operation then parent != null but m_Manager = 
                    // null. Check the project instead. 
                    if(getProject() == null)
                        return;
                    
                    // If a project's URL is changed (e.g. by an undo/redo edit)
                    // then all the ModelReferences need to be recreated. 
                    // However, this causes ModelReferences to resolve to new 
                    // ModelEntity instances, which can leak listeners. Grain
                    // .propertyChange is called in a way that guarantees all 
                    // the ModelReferences will be rebound before this event 
                    // can be fired, so at this point it is safe to reassociate 
                    // the listeners.
                    ModelReference ref = (ModelReference) evt.getSource();
                    // The old grain may be null; reassociateModelListeners handles that.
                    ModelEntity oldModel = (ModelEntity) evt.getOldGrain();
                    reassociateModelListeners(ref, oldModel);
                                    
                    refreshUnitsFromModel(ref.getName());
                    backgroundParse();
                }
            });
        }

        @Override
        public void entityParsed(ParsableEntity source)
        {
        	subUnitParsed(source);
        }
    }
    
    /**
     * Listener used to keep the ModelReferences up to date.
     */
    private PropertyChangeListener m_ProjectListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // This listener is only registered for "URL", in onAddedToParent.
            assert("URL".equals(evt.getPropertyName()));
            
            List<ModelReference> refs = new ArrayList<ModelReference>();
            
            // Each reference is recreated against the current project and takes over the old one's
            // listeners.
            for(ModelReference oldRef : m_ModelReferences) {
                ModelReference newRef = 
                    (ModelReference) oldRef.createCopy(getProject());
                refs.add(newRef);
                newRef.takeOverListeners(oldRef);
            }
            
            // The list is replaced rather than edited in place, so code already iterating the old
            // list is unaffected.
            m_ModelReferences = refs;
        }
    };
    
    /**
     * Constructor from proxy IMajorEntity.
     * 
     * @param entityRef IMajorEntity server reference
     */
    public BaseModelEntity(IMajorEntity entityRef)
    {
        super(entityRef);
        // Every model starts with its default layer present.
        m_Layers.put(m_DefaultLayer, new ArrayList<FsNode>());
    }
    
    /**
     * Constructor for offline models.
     */
    public BaseModelEntity(String name)
    {
        super(name);
        m_Layers.put(m_DefaultLayer, new ArrayList<FsNode>());
    }

    @Override
    public void onAddedToParent()
    {                
    	super.onAddedToParent();
    	
        Project parentProject = getProject();
        // The model must be attached to a project at this point. The URL listener is removed again
        // in doDeletion.
        ErrorService.errorIfNull(parentProject);
        parentProject.addPropertyChangeListener("URL", 
                                                m_ProjectListener);
        
        // In case sessions, singletons should not be subscribed to an event
        // bus. Subscribe process units to session event buses.
        if(!parentProject.isCaseProject())
            registerEventSubscriber();
    }
    
    /**
     * Creates an object to listen for session events. This is called during
     * {@link #onAddedToParent()} in order to subscribe to the session's
     * event bus.
     */
    protected abstract Object createEventSubscriber();
    
    private void registerEventSubscriber()
    {
        // The subscriber is created at most once and reused across re-adds. A null subscriber, a
        // missing Session or a missing bus means nothing is registered.
        if(m_EventSubscriber == null)
            m_EventSubscriber = createEventSubscriber();
        if(m_EventSubscriber != null && ServiceLocator.get(Session.class) != null)
        {
            EventBus eventBus = 
                ServiceLocator.get(Session.class).getSessionEventBus();
            if(eventBus != null)
                eventBus.register(m_EventSubscriber);
        }
    }
    
    private void unregisterEventSubscriber()
    {
        if(m_EventSubscriber != null && ServiceLocator.get(Session.class) != null)
        {
            EventBus eventBus = 
                ServiceLocator.get(Session.class).getSessionEventBus();
            if(eventBus != null)
                eventBus.unregister(m_EventSubscriber);
        }
    }
    
    @Override
    protected void doDeletion()
    {
        // This is set first so that a queued background parse running during or after deletion
        // skips parsing.
        m_Deleting = true;
        
        if (getProject() != null)
        {
	        getProject().removePropertyChangeListener("URL", 
	                                                  m_ProjectListener);
        }
        
        // The units stay in m_UnitSubEntities; only their listeners are detached.
        for (UnitElement unit : getUnits())
        {
        	dissociateSubUnit(unit);
        }
        
        // Manually remove listeners before the model gets deleted.
        for(ModelReference ref : m_ModelReferences)
            ref.removeGrainReferenceListener(m_UnitListener);
        
        unregisterEventSubscriber();
        
        super.doDeletion();
    }
    
    /**
     * Gets the object for working with the initialisation procedure.
     */
    public abstract IProcedureSpecificationHandler getIPSpecificationHandler();
    
    public boolean isIncludingInitialisationProcedure()
    {
        return getIPSpecificationHandler().isIncludingSpecification();
    }
    
    public void setIncludingInitialisationProcedure(boolean include)
    {
        getIPSpecificationHandler().setIncludingSpecification(include);
    }
    
    /**
     * <p>Schedules a parse at the next available opportunity.
     * Repeated contiguous calls to this method are ignored.</p> 
     * 
     * <p>This method should be used when making {@link Grain} modifications
     * to the model</p>
     *
     * <p>This should be the idiomatic mechanism for invoking a background parse
     * when a Grain is modified</p> 
     */
    public void backgroundParse()
    {
        // Only the caller that flips the flag from false to true queues a task. While the flag
        // stays set, including while the queued parse itself runs, further calls are absorbed.
        // Because parse() counts a set flag as a pending modification, a background parse never
        // takes the early-return path.
        if(!m_BackgroundParseScheduled.getAndSet(true))
        {
            BackgroundTaskManager btm = BackgroundTaskManager.getInstance();
            btm.addLowPriorityTaskForEDT("Background parse of " + getName(),
                new Runnable() {
                public void run() {
                    if(BaseModelEntity.this.m_BackgroundParseScheduled.get())
                    {
                        // Check that this object isn't being removed.
                        // Parsing is not necessary if it is, and could cause the
                        // object to be jettisoned to the GC, removing any event
                        // listeners.
                        if(!m_Deleting && getProject() != null)
                            new ParseEntityRunnable(BaseModelEntity.this, false).run();
                        // The flag is cleared even when the parse was skipped for a deleting or
                        // detached model, so a later call can schedule again. It is cleared only
                        // after the parse, so changes the parse itself triggers do not queue a
                        // second one.
                        BaseModelEntity.this.m_BackgroundParseScheduled.set(false);
                    }
                    }});
        }
    }
    
    @Override
	public boolean parse(boolean strict)
    {
    	// The cached graph is dropped before any text is regenerated.
    	if (isModifiedSinceParsed())
    	{
    		invalidatePropagationGraph();
    	}
    	
        // The problem is reported, but the parse continues.
        if (!GrainUtilities.isParseOK(this))
        {
            ErrorService.error("A parse occurred outside of the AWT event thread");
        }
        
        boolean hadErrors = hasErrors(GrainProblemKind.LANGUAGE);
        // A queued background parse counts as a modification, because the flag is still set while
        // that parse runs.
        boolean wasModified = isModifiedSinceParsed() ||
                              m_BackgroundParseScheduled.get();
        
        // Tentative mode is entered before the try so that the finally block always pairs it with
        // an exit.
        getUndoManager().enterTentativeMode();

        // Disable object modified state for the duration of the parse.
        // This prevents the overhead of having objects get modified
        // and then setModified() being called on their parent.
        enableModified(false);
        try
        {
            // Nothing changed locally and the project hash is unchanged, so the previous
            // language-error state is reported. The finally block still re-enables the modified
            // state and leaves tentative mode.
            if(!wasModified && !isParseHashChanged())
                return !hadErrors;
                    
            // Call grain post parse first to allow concrete classes to handle
            // the interface code.
            boolean parseOK = parseWithoutGuarded(strict);
    
            // After a local edit, text that fails to parse is not used to regenerate managed text
            // or sub-units.
            if (wasModified && !parseOK)
                return parseOK;
    
            boolean managedTextChanged = false;
            
            // This reads as initialised && (wasModified || (parseOK && hash changed)). Managed
            // text is only regenerated against an initialised server object.
            if (isServerObjectInitialised() && 
                 (wasModified || parseOK && isParseHashChanged()))
            {
                // Iterator names are cached per generation. Resetting the cache here makes
                // getNameForManagedIterator choose names against the current model elements.
                m_IteratorNameCache = new LinkedList<String>();
                managedTextChanged = generateText();
            }
    
            // Models with no units don't generate any changes so there's no
            // need to update the timestamp. This saves reparsing later.
            
            if(!(this instanceof ModelEntity) || managedTextChanged) {
                // We haven't synced up with model changes yet.
                setModifiedSinceParsed(true);
            }
                        
            // The reparse picks up any guarded text or units written by generateText. The modified
            // flag is cleared whatever the outcome.
            parseOK = parseText(false, true);
            setModifiedSinceParsed(false);
            
            if(parseOK) {
                // The hash is recorded only on success. After a failure isParseHashChanged stays
                // true, so the next parse cannot return early.
                m_ParseHashCode = generateParseHash();
                // Modified tracking is re-enabled before the parsed event so that changes made by
                // listeners are registered. The finally block enables it again.
                enableModified(true);
                fireParsedEvent();
            }
            
            return parseOK;
        }
        finally
        {
            enableModified(true);
            getUndoManager().exitTentativeMode();
        }
    }
    
    /**
     * Synchronises the generated guarded text and the sub-units with the
     * current model state.
     * 
     * @return true if any text or unit changed.
     */
    private boolean generateText()
    {
        ProfilerLocator.get().startStep("generate text");
        try
        {
            // One timeout covers all four sync steps together. The steps are joined with the
            // non-short-circuit |, so every step runs even after an earlier one reports a change;
            // || would skip the rest. The order is removal text, then units, then insertion text,
            // then initialisation procedure text.
            Timeout timeout = Timeout.millis(PROPAGATION_TIMEOUT_MS);
            
            // syncUnits() is called inbetween the syncGeneratedText() calls
            // because it makes use of the connection algorithms, which assume
            // the structure of the model is already generated (i.e. all the 
            // connection statements are present). This violates the
            // encapsulation of the text generation algorithms, and possibly 
            // should be removed in favour of being called from another location,
            // but that would involve interfering with the order of algorithm 
            // execution, which could be dangerous. If the text generation could
            // somehow be transactionalised so it was only written out at the
            // end of the algorithm, this problem could be avoided and both the
            // removal and insertion generation algorithms could be run
            // together.
            return syncGeneratedText(SyncMethod.REMOVAL, timeout) |
                   syncUnits() |
                   syncGeneratedText(SyncMethod.INSERTION, timeout) |
                   syncIPGeneratedText(timeout);
        }
        catch(ParseFailedException exc)
        {
            logParseFailure(exc);
            // A parse failure during generation is reported as a change, so the caller marks the
            // model modified and reparses.
            return true;
        }
        finally
        {
            ProfilerLocator.get().finishStep("generate text");
        }
    }
    
    /**
     * <p>Invalidates the propagation graph for this BaseModelEntity. 
     * The next attempt to read the propagation graph will cause it 
     * to be recalculated.</p>
     * 
     * <p>This method should be used when making non-Grain modifications 
     * (e.g. parsing, sub-unit modifications) to the model.</p>
     */
    public void invalidatePropagationGraph()
    {
        m_PropGraph = null;
    }
    
    public PropagationGraph getPropagationGraph()
    {
        // The graph is only built and cached on the event dispatch thread.
        Preconditions.checkState(SwingUtilities.isEventDispatchThread());
        
        // The soft reference lets the collector drop the graph under memory pressure. A cleared
        // reference falls through to a rebuild.
        if(m_PropGraph != null)
        {
            // Re-use the existing graph if possible.
            PropagationGraph graph = m_PropGraph.get();
            if(graph != null)
                return graph;
        }
        
        // On a RuntimeException, an empty graph for this model is cached before rethrowing, so
        // later calls reuse it instead of rebuilding. The finally block stores whichever graph is
        // set. If something other than a RuntimeException escapes the build, the reference holds
        // null and the next call rebuilds.
        PropagationGraph graph = null;
        try
        {
            // The propagation graph needs to be calculated.
            graph = buildPropagationGraph();
        }
        catch(RuntimeException e)
        {
            // If an error occurs, cache a fresh propagation graph so that
            // later calls have one to work with, then rethrow.
            graph = new PropagationGraph(this);
            throw e;
        }
        finally
        {
            m_PropGraph = new SoftReference<PropagationGraph>(graph);
        }
        return graph;
    }
    
    /**
     * Instantiates a PropagationGraph for this BaseModelEntity. The created 
     * PropagationGraph must represent the exact state of the model, since it 
     * will also be used to update the model.
     */
    protected abstract PropagationGraph buildPropagationGraph();
    
    /**
     * <p>Returns a ReferenceEvaluator for this model, with a timeout
     * of <code>timeout</code>. The returned ReferenceEvaluator is not
     * thread-safe, and the underlying PropagationGraph may change if a
     * resolution must occur. If the time required to do the resolution
     * exceeds the specified timeout, a CalculationException will be thrown
     * when an evaluator becomes necessary.
     * <p>The returned ReferenceEvaluator will lazily calculate the structure
     * of the evaluation, which can be moderately costly.
     * @param timeout Timeout for constructing evaluator data-structures.
     * @return The ReferenceEvaluator for this model.
     */
    public ReferenceEvaluator getLazyReferenceEvaluator(Timeout timeout)
    {
        return getLazyReferenceEvaluator("", timeout);
    }

    /**
     * <p>Returns a ReferenceEvaluator for the unit at <code>unitPath</code>
     * in this model, with a timeout of <code>timeout</code>. The returned
     * ReferenceEvaluator is not
     * thread-safe, and the underlying PropagationGraph may change if a
     * resolution must occur. If the time required to do the resolution
     * exceeds the specified timeout, a CalculationException will be thrown
     * when an evaluator becomes necessary.
     * <p>The returned ReferenceEvaluator will lazily calculate the structure
     * of the evaluation, which can be moderately costly.
     * @param unitPath Path of the unit to evaluate references in.
     * @param timeout Timeout for constructing evaluator data-structures.
     * @return The ReferenceEvaluator for this model.
     */
    public ReferenceEvaluator getLazyReferenceEvaluator(String unitPath,
	    Timeout timeout)
    {
        return new LazyReferenceEvaluator(
                         Preconditions.checkNotNull(unitPath), 
                         Preconditions.checkNotNull(timeout));
    }

    /**
     * Resolution is deferred until the first evaluation. The resolver obtained then is kept for
     * this evaluator's lifetime, even if the propagation graph is later invalidated. If resolution
     * throws, nothing is cached and the next call retries. The first use must be on the event
     * dispatch thread, because it reads the propagation graph.
     */
    private final class LazyReferenceEvaluator implements ReferenceEvaluator
    {
        private final Timeout m_Timeout;
        private final String  m_UnitPath;

        private ReferenceEvaluator m_Delegate = null;

        public LazyReferenceEvaluator(String unitPath, Timeout timeout)
        {
            this.m_UnitPath = unitPath;
            this.m_Timeout  = timeout;
        }

        @Override
        public ScalarValueExpression<?> evaluateAt(Reference ref, int flatIndex) throws CalculationException
        {
            return getDelegate().evaluateAt(ref, flatIndex);
        }

        @Override
        public ValueExpression<?> evaluate(Reference ref) throws CalculationException
        {
            return getDelegate().evaluate(ref);
        }

        private ReferenceEvaluator getDelegate() throws CalculationException
        {
            if(m_Delegate == null)
                m_Delegate = getPropagationGraph().getResolverForUnit(m_UnitPath, m_Timeout);

            return m_Delegate;
        }
    }
    
    /**
     * Utility method to maintain track of the variable names used to loop over
     * a managed equation. The names are used by the interface code when
     * propagating references through models.
     * 
     * @param nestingLevel The depth of loop to return a variable name for.
     */
    public String getNameForManagedIterator(int nestingLevel)
    {
        if(m_IteratorNameCache.size() > nestingLevel)
            return m_IteratorNameCache.get(nestingLevel);
        
        ISimpleModelEntity model = ISimpleModelEntityHelper.narrow(getServerObject());
        // Names are single letters that continue from the last cached name, starting after "h".
        // Only the first character of s is stepped by char code, and any name the server model
        // already has is skipped. Example: with an empty cache, nestingLevel 1 and an element
        // named "j" in the model, the cache becomes ["i", "k"] and "k" is returned.
        String s = m_IteratorNameCache.isEmpty() ? 
            "h" : m_IteratorNameCache.get(m_IteratorNameCache.size() - 1);
        
        for(int i = m_IteratorNameCache.size(); i <= nestingLevel; ++i)
        {
            // If in future model elements can be added mid-parse, then a 
            // second loop to search for EquationIterator NamedElements should
            // be added.
            do         
            {
                s = "" + (char)(s.charAt(0)+1);
            }
            while(model.FindElementByName(s) != null);
        
            m_IteratorNameCache.add(s);
        }
        
        // Every index up to nestingLevel has been filled, so the last entry is the one for
        // nestingLevel.
        ErrorService.errorIfFalse(m_IteratorNameCache.size() == 
                                                   nestingLevel + 1);
        return m_IteratorNameCache.getLast();
    }

    
    /**
     * Adds a SubUnitListener to this model. 
     * 
     * @param listener the SubUnitListener to add to the model
     */
    public void addSubUnitListener(SubUnitListener listener)
    {
        m_ListenerList.add(SubUnitListener.class, listener);
    }
    
    /**
     * Removes a SubUnitListener to this model. 
     * 
     * @param listener the SubUnitListener to remove from the model
     */
    public void removeSubUnitListener(SubUnitListener listener)
    {
        m_ListenerList.remove(SubUnitListener.class, listener);
    }
    
    /**
     * Returns the unit with the given name. Unit names are case insensitive.
     * The returned unit may not be the actual unit in the model, so care must
     * be taken when modifying its properties.
     *
     * @param name The name of the unit to search for.
     * @return The unit, or null if the model has no unit of that name.
     */
    public UnitElement getUnit(String name)
    {
        // Keys are upper-cased names, so the lookup is case-insensitive. A null name throws.
        return m_UnitSubEntities.get(name.toUpperCase());
    }
    
    /**
     * Returns the number of units in the model.
     */
    public int getUnitCount()
    {
        return m_UnitSubEntities.size();
    }
    
    /**
     * <p>Returns an immutable list of the units in the model. The units returned
     * may not be the actual units in the model, so care must be taken when 
     * modifying their properties.</p>
     * 
     * <p>To facilitate efficient access the units, clients are encouraged to 
     * call this method once, then store the immutable list in a temporary,
     * instead of calling this method each time they need to access the list.
     * A good example of this is when iterating over the list of units: instead
     * of calling {@link #getUnits()} for {@code 0...} {@link #getUnitCount()},
     * the client should call the method once and store the value for
     * reference. Beware of retaining the list for too long, however, since the
     * units returned may become stale.</p>
     */
    public ImmutableList<UnitElement> getUnits()
    {
        // m_UnitSubEntities is a TreeMap on upper-cased names, so units come back in that order.
        // Each call makes a new copy.
        return ImmutableList.copyOf(m_UnitSubEntities.values());
    }
    
    /**
     * Returns an immutable set of names for the data in
     * {@link #m_UnitSubEntities}.
     */
    protected ImmutableSet<String> getUnitNames()
    {
        return ImmutableSet.copyOf(m_UnitSubEntities.keySet());
    }
    
    /**
     * Adds a unit to this model object, and fire the event to notify listeners
     * that the units changed.
     * 
     * @param unit the UnitElement to add to the model
     */
    public void addUnit(UnitElement unit, FsLayer layer)
    {
        // A unit whose name differs only in case from an existing one replaces it in the map. The
        // event is fired last, once the map, listeners and layer are all updated.
        m_UnitSubEntities.put(unit.getName().toUpperCase(), unit);
        associateSubUnit(unit);
        addToLayer(layer, unit);
        fireUnitsChanged(new UnitElement[]{unit}, NO_UNITS);   
    }
    
    /**
     * Remove a unit from the model. 
     * 
     * @param unit UnitElement to remove from the model
     */
    public void removeUnit(UnitElement unit, boolean preserveValueTables)
    {
        // The unit is dissociated while it is still in the map. The event is fired after it has
        // left both the map and the layers.
        dissociateSubUnit(unit);
        m_UnitSubEntities.remove(unit.getName().toUpperCase());
        
        removeFromLayers(unit);
        
        fireUnitsChanged(NO_UNITS, new UnitElement[]{unit});
    }
    
    /**
     * Notify SubUnitListeners of changed sub units in this unit.
     *
     */
    protected void fireUnitsChanged(UnitElement[] added, UnitElement[] removed)
    {
        SubUnitEvent evt = null;
        
        Object[] listeners = m_ListenerList.getListenerList();
        // EventListenerList stores class/listener pairs. Walking from the end notifies later-added
        // listeners first. The event is only built if a SubUnitListener exists.
        for (int i = listeners.length-2; i >= 0; i -= 2) 
        {
            if (listeners[i] == SubUnitListener.class) 
            {
                if (evt == null) 
                {
                    evt = new SubUnitEvent(this, added, removed);
                }
                ((SubUnitListener)listeners[i+1]).subUnitsChanged(evt);
            }
        }
    }
    
    /**
     * Moves connections from one connectable to another. Does nothing by
     * default.
     * @param from the Connectable with the connections
     * @param to the Connectable to receive the connections
     */
    public void moveConnections(Connectable from,
                                Connectable to)
    {
    }
        
    /**
     * Returns an EntityManipulator for the model. This may be cached and kept 
     * for the lifetime of this model, since at present all modifications to 
     * BaseModelEntities are performed using edit operations. If the model 
     * database is directly modified at some point in the future, then the 
     * manipulator may need to be synchronised in that case.
     */
    protected abstract EntityManipulator getManipulator();
    
    /**
     * <p>Called by the implementation of the generateText method, subclasses 
     * need to return true or false depending on whether the guarded text is 
     * in sync with the current model state i.e. whether or not any 
     * correction was required.</p>
     * 
     * <p>This method is invoked for each GuardedText block in the model.</p>
     * 
     * @param mode {@link SyncMethod#INSERTION} if the set of subunits is
     *  expected to have increased, or {@link SyncMethod#REMOVAL} if it's
     *  expected to have decreased.
     * @param timeout The timeout for the operation.
     * @return true if the text required a correction, false if the text was 
     * already in sync.
     */
    protected abstract boolean syncGeneratedText(SyncMethod mode,
                                                 Timeout timeout) 
        throws ParseFailedException;
    
    protected abstract boolean syncIPGeneratedText(Timeout timeout)
        throws ParseFailedException;
    
    protected void logParseFailure(ParseFailedException exc)
    {
        Debug.log("Unexpected parse failure in '" + getName() + "': ", 
                  0);
        
        for(GpromsParseError err : exc.getErrors())
            Debug.log("Error: " + err.toString(), 0);
        
        Debug.caught(exc);
    }
    
    private boolean isParseHashChanged()
    {
        // generateParseHash returns int, so the cached Integer is unboxed and values are compared,
        // not Integer identity. Keep one side primitive. A null cached hash always counts as
        // changed.
        return m_ParseHashCode == null || m_ParseHashCode != generateParseHash();
    }
    
    protected void subUnitParsed(ParsableEntity source)
    {
    	// invalidate propagation graph when sub-models are parsed because
    	// unit might not notify the sub-model.
    	invalidatePropagationGraph();
    }
    
    /**
     * Extracts a mapping of sub-units in the model from the server.
     */
    protected Map<String, UnitElement> getSubUnitsFromServer()
    {
        // Keys are upper-cased identifiers, so identifiers that differ only in case collapse to
        // one entry.
        IModelEntity entity = IModelEntityHelper.narrow(getServerObject());
        
        HashMap<String, UnitElement> units = new HashMap<String, UnitElement>();
        
        for(IModelUnit unit : entity.GetUnits())
            units.put(unit.GetIdentifier().toUpperCase(),
                      new UnitElement(this, unit, null));
        
        return units;
    }
    
    protected abstract void subUnitSpecChanged(UnitSpecificationChangeEvent evt);

    /**
     * Listener used to keep sub-units informed about changes to specifications.
     */
    private final UnitElementListener m_SubUnitListener = 
        new UnitElementListener() {
        public void unitSpecificationChanged(UnitSpecificationChangeEvent evt)
        {
            subUnitSpecChanged(evt);
        }};
    
   /**
    * Associates the given subUnit with its model type, and starts listening
    * to that model if this is the first unit of that type.
    *
    * @param subUnit The unit to associate.
    * @see #dissociateSubUnit(UnitElement)
    */
    protected void associateSubUnit(UnitElement subUnit)
    {
        // Model types are matched case-insensitively. The map entry is created before
        // addModelListeners recurses into the referenced model's own units. A type reached again,
        // including through a cycle, therefore skips this branch instead of recursing again. The
        // nested units are associated into this model's map as well.
        String modelNameUpper = subUnit.getModelType().toUpperCase();
        
        Set<UnitElement> units = m_ModelNameToUnits.get(modelNameUpper);
        
        // If this is the first unit for this type of model, add listeners
        // to the model directly. If it's not then the listeners already exist. 
        if(units == null) 
        {            
            units = new HashSet<UnitElement>();
            m_ModelNameToUnits.put(modelNameUpper, units);
            
            // The ModelReference is registered and listened to once per model type, not once per
            // unit.
            ModelReference ref = subUnit.getModelReference(getProject());
            
            // Only register against ModelReferences once
            if(m_ModelReferences.contains(ref))
            {
                Debug.warn("ModelReferences list out of sync");
            }
            else
            {
                m_ModelReferences.add(ref);
                ref.addGrainReferenceListener(m_UnitListener);
            }
            
            // An unresolved reference can give null, which addModelListeners ignores.
            addModelListeners(ref.resolveModel());
        }
        
        // Per-unit listening is set up on every call, even when the type was already known.
        subUnit.beginListeningOnReference();
        subUnit.addUnitElementListener(m_SubUnitListener);
        
        units.add(subUnit);

    }
    
   /**
    * Dissociates the given unit from the model of its model type.
    * 
    * @param unit The unit to dissociate.
    * @see #associateSubUnit(UnitElement)
    */
    protected void dissociateSubUnit(UnitElement unit)
    {
    	String modelNameUpper = unit.getModelType().toUpperCase();
    	
	    Set<UnitElement> units = m_ModelNameToUnits.get(modelNameUpper);
	
	    // A unit of an unknown type returns here without its per-unit listeners being stopped.
	    if(units == null)
            return;
	    
        if(!units.remove(unit))
        {
            Debug.log("SubUnit '" + 
                     unit.getName() +
                     "' not found. Model-Node map is inconsistent.",
                     4);
        }
        
        ModelReference ref = unit.getModelReference(getProject());
        ref.removePublicInterfaceListener(unit);
        
        // When the last unit of this type goes, the type entry, the reference listener and the
        // model listeners are dropped. Removing the model listeners in turn dissociates that
        // model's units.
        if(units.isEmpty()) 
        {
 		    m_ModelNameToUnits.remove(modelNameUpper);       
 		    
 		    if(m_ModelReferences.remove(ref))
 		    {
 		        ref.removeGrainReferenceListener(m_UnitListener);
 		    }
 		    else
 		    {
 		        Debug.warn("ModelReference listener not found");
 		    }
 		    
            removeModelListeners(ref.resolveModel());
        }
        
        unit.stopListeningOnReference();
        unit.removeUnitElementListener(m_SubUnitListener);
    }
    
    /**
     * Dumps the sub-unit model reference mapping to a string. For debugging
     *  only.
     * 
     * @return debug string
     */
    public String debugModelRefToUnitMap()
    {
    	StringBuilder strBuf = new StringBuilder();
    	
    	for (Map.Entry<String, Set<UnitElement>> entry :
    	                                    m_ModelNameToUnits.entrySet()) 
    	{
    		if (entry.getValue() == null)
    		{
    			strBuf.append("  ERROR: No units!\n");
    		}
    		else
    		{
    			strBuf.append("Model: '" + entry.getKey() +  "'\n");
    			for (UnitElement unit : entry.getValue())
    			{
    				strBuf.append("  " + unit + "\n");
    				
    				for (PortElement port : 
    					unit.getModelReference(getProject()).getPorts())
    		        {
    					strBuf.append("    PortElement: " + port + "\n");
    	            	
    	            	Collection<ConnectionPoint> cps = 
    	                                      unit.getConnectionPoints(port.getName());
    	                
    	            	if (cps.isEmpty())
    	            	{
    	            		strBuf.append("      [no connection points]\n");
    	            	}
    	            	else
    	            	{
    		                for (ConnectionPoint point : cps)
    		                {
    		                    strBuf.append("      " + point + "\n");
    		                }
    	            	}
    		        }
    			}
    		}
    	}

    	strBuf.append("\n");
    	
    	if (m_ModelReferences.size() == m_ModelNameToUnits.size())
    	{
    		strBuf.append("ModelReferences consistent. Count = " + 
    					  m_ModelReferences.size() + "\n");
    	}
    	else
    	{
    		strBuf.append("MODELREFERENCES MISMATCH:" +
		                  "m_ModelReferences = " + m_ModelReferences.size() +
		                  ", m_ModelNameToUnits = " + m_ModelNameToUnits.size() + "\n");
    	}
    	
    	int count = 0;
    	for(ModelReference ref : m_ModelReferences) 
    	{
    	    if(!ref.getGrainReferenceListeners().contains(m_UnitListener))
    	        ++count;
    		strBuf.append("  ref: Project=" + ref + " ID= " + 
		                  System.identityHashCode(ref) + 
		                  " Listeners=" + ref.getGrainReferenceListeners().size() + 
		                  "\n");
	    }
    	
    	if(count > 0)
    	{
    	    strBuf.append("" + count + " ModelReference(s) did not contain a required listener!\n");
    	}
    	
    	count = 0;
    	for(Set<UnitElement> units : m_ModelNameToUnits.values())
    	{
    	    count += units.size();
    	}
    	
    	if (count == getUnitCount())
    	{
    		strBuf.append("Units consistent.  Count = " + count);
    	}
    	else
    	{
    		strBuf.append("UNITS INCONSISTENT: num-connections = " + 
	                  getUnitCount() + "  num-listened-to = " + count);
    	}
		
    	strBuf.append("\n");
    	
    	return strBuf.toString();
    }
    
    /**
     * Inheriting classes can add listeners to any of the units objects in e.g. StreamUnits for 'getConnectionPoints'.
     * <br>Overriding is possible in concrete classes, but the base implementation will always do nothing.
     * @param evt The new <code>SubUnitEvent</code> that cause this methods call.
     */
    protected void initListeners(SubUnitEvent evt)
    {
        
    }
    
    /**
     * Does nothing in this class.
     */
    protected void refreshUnitsLater(Iterable<UnitElement> units)
    {

    }
    
    /**
     * Gets list of sub-units from the code. The two lists are compared
     * and any missing/new units are added to the IDE. These events are
     * added to the undo stack by this process.
     */
    private boolean syncUnits()
    {
        // The server copy is authoritative. Each call builds fresh UnitElements, so the set
        // difference depends on UnitElement equality.
        Map<String, UnitElement> current = getSubUnitsFromServer();
        
        CollectionUtilities.SetChanges<UnitElement> changes =
            CollectionUtilities.getSetChanges(
                new HashSet<UnitElement>(m_UnitSubEntities.values()), 
                new HashSet<UnitElement>(current.values()));
        
        // Match added units against removed units of the same name - this
        // handles a sub-unit being replaced under an existing name, which is
        // recorded as a change instead of a removal and an insertion.
        
        Map<String, UnitElement> removedUnitsByName = new HashMap<String, UnitElement>();
            
        // Pairing uses the exact, case-sensitive getName, unlike the upper-cased map keys. If two
        // removed units share a name, only the last one is kept for pairing.
        for(UnitElement unit : changes.removed)
        {
            removedUnitsByName.put(unit.getName(), unit);
        }
        
        Map<UnitElement, UnitElement> changed = 
            new HashMap<UnitElement, UnitElement>();
        
        // The loop runs over a copy because matched units are removed from changes.added inside
        // it.
        for(UnitElement unit : ImmutableList.copyOf(changes.added))
        {
            String name = unit.getName();
            UnitElement old = removedUnitsByName.get(name);
            
            // If this replaces an existing unit, copy its position, and its
            // specification (if its still of the same model type), to the
            // new unit.
            
            if(old != null)
            {
                // The specification is copied only when the model type strings are exactly equal.
                // The position is taken over in either case.
                if(old.getModelType().equals(unit.getModelType()))
                {
                    UnitSpecification oldSpec = old.getCopyOfSpecification(getProject());
                    
                    if(oldSpec != null)
                        unit.setSpecification(new UnitSpecification(oldSpec));
                }
                
                unit.usePositionalInfo(old);
                
                removedUnitsByName.remove(name);
                changed.put(old, unit);
                
                changes.added.remove(unit);
                changes.removed.remove(old);
            }
        }
        
        // Each replacement gets its own compound edit. Replacements are applied first, then
        // removals, then insertions.
        for(Map.Entry<UnitElement, UnitElement> entry : changed.entrySet())
        {
            startCompoundEdit();
            try
            {
                addEdit(UndoableUnitChangeEdit.doEdit(this,
                                                      entry.getKey(), 
                                                      entry.getValue(),
                                                      false));
            }
            finally
            {
                endCompoundEdit();
            }
        }
        
        for(UnitElement u : changes.removed)
        {
            // The removal records the unit's current layer.
            addEdit(UndoableUnitInsertEdit.doEdit(this, 
                                      getLayer(u),
                                      new UnitElement[] {u},
            		                  UndoableUnitInsertEdit.InsertRemoveActionType.REMOVE,
            		                  false));
        }
        
        for(UnitElement u : changes.added)
        {
            addEdit(UndoableUnitInsertEdit.doEdit(this, 
                                      null,
                                      new UnitElement[] {u},
                                      UndoableUnitInsertEdit.InsertRemoveActionType.INSERT,
                                      false));
        }
        
        // Check units size if maps are in sync as it is expected.
        if (current.size() != m_UnitSubEntities.size())
        {
        	Debug.warn("Units in BaseModelEntity are out of sync");
        }
                
        // True if anything was added, removed or replaced; generateText ORs this result in.
        return !changes.added.isEmpty() ||
               !changes.removed.isEmpty() ||
               !changed.isEmpty();
    }
    
    /**
     * The hash combines the URL and modified date of each GpromsProject on the parent's search
     * list that the session can find, then those of the parent itself. Saving or moving any of
     * them changes the hash and forces a full parse. A parent that is not a GpromsProject always
     * gives 0, so the hash then never changes.
     */
    private int generateParseHash()
    {
    	Project parentProject = getProject();
    	
        if(!(parentProject instanceof GpromsProject))
            return 0;
        
        StringBuilder hashStringBuilder = new StringBuilder();
        
        String [] pSearchList = parentProject.getProjectSearchList();
        for(String name : pSearchList)
        {
            // A non-empty search list requires a Session registered with ServiceLocator.
            Grain project = 
            	ServiceLocator.get(Session.class).
                  getChildByName(name);
            
            if (project instanceof GpromsProject)
            {
            	GpromsProject gProject = (GpromsProject) project;
            	hashStringBuilder.append(gProject.getURL());
            	hashStringBuilder.append(gProject.getModifiedDate());
            }
        }
        
        hashStringBuilder.append(parentProject.getURL());
        hashStringBuilder.append(parentProject.getModifiedDate());

        return hashStringBuilder.toString().hashCode(); 
    }
    
    /**
     * Removes model listeners from the old model and adds them to the new
     * model. The old model may be null.
     */
    private void reassociateModelListeners(ModelReference ref, 
                                           ModelEntity oldModel)
    {
        removeModelListeners(oldModel);
        addModelListeners(ref.resolveModel());
    }
    
    /**
     * Notifies all units associated with the given model of changes to the
     * model.
     */
    private void refreshUnitsFromModel(String type)
    {
        // The type is matched case-insensitively.
        Set<UnitElement> units = m_ModelNameToUnits.get(type.toUpperCase());
        
        if(units == null)
            return;
        
        // Units can transiently exist without being part of the model, e.g.
        // where UnitElements are recreated multiple times. To prevent this
        // from causing problems, the intersection of the units is taken with
        // the units listened to.
        units = Sets.newHashSet(units);

        // Only direct units of this model survive the intersection. Nested units associated
        // through addModelListeners are never refreshed here.
        units.retainAll(Sets.newHashSet(getUnits()));

        if(getProject() == null)
        {
            // In test cases the units are sometimes garbage
            // collected prematurely. Log a warning for now until a better
            // solution is found.
            Debug.warn("Event received by model not in tree. Possible " +
                       "memory leak.");
        }
        
        if(!units.isEmpty())
        {
            // Use refreshUnitsLater, since existing listeners may try to
            // access data in the units while it is being deleted.
            refreshUnitsLater(units);
        }
    }
    
    /**
     * Adds model listeners to the model, including listeners to the models'
     * units.
     */
    private void addModelListeners(ModelEntity model)
    {
        if(model == null)
            return;
    
        // m_UnitListener is registered for five kinds of event; removeModelListeners must remove
        // the same five.
        model.addGrainListener(m_UnitListener);
        model.addSubUnitListener(m_UnitListener);
        model.addParseListener(m_UnitListener);
        model.addPropertyChangeListener(m_UnitListener);
        model.addPublicInterfaceListener(m_UnitListener);
    
        for(UnitElement unit : model.getUnits())
            associateSubUnit(unit);
    }
    
    /**
     * Removes model listeners from the model, including listeners from the 
     * models' units.
     */
    private void removeModelListeners(ModelEntity model)
    {
        if(model == null)
            return;
    
        model.removeGrainListener(m_UnitListener);
        model.removeSubUnitListener(m_UnitListener);
        model.removeParseListener(m_UnitListener);
        model.removePropertyChangeListener(m_UnitListener);
        model.removePublicInterfaceListener(m_UnitListener);
    
        for(UnitElement unit : model.getUnits())
            dissociateSubUnit(unit);
    }
    
    public FsLayer getDefaultLayer()
    {
    	return m_DefaultLayer;
    }
    
    public void setDefaultLayer(FsLayer layer)
    {
    	// The default must already be one of the layers.
    	ErrorService.errorIfFalse(m_Layers.containsKey(layer));
    	if (!m_DefaultLayer.equals(layer))
    	{
    		m_DefaultLayer = layer;
    		setModified();
    	}
    }
    
    public int getLayerCount()
    {
    	return m_Layers.size();
    }
    
    public Set<FsLayer> getLayers()
    {
    	return Collections.unmodifiableSet(m_Layers.keySet());
    }
    
    /**
     * Adds a layer to the diagram.
     * @param layer layer to add
     */
    public boolean addLayer(FsLayer layer)
    {
    	// Duplicate and empty-named layers are rejected. The addition is made through an undoable
    	// edit.
    	if(!m_Layers.containsKey(layer) && !layer.getName().equals(""))
        {
    		addEdit(UndoableAddRemoveLayer.doEdit(this, layer, true));
    		return true;
        }

        return false;
    }
    
    /**
     * Set the valid layers to the given collection.
     * @param defaultLayer The default layer
     * @param layers Set of layers in ascending order
     */
    public void setLayers(FsLayer defaultLayer, Collection<FsLayer> layers)
    {
        // Clearing drops every layer's node list, including the default's. defaultLayer must be
        // among the given layers, or the check in setDefaultLayer fails.
        m_Layers.clear();
        
        for (FsLayer layer : layers)
        	addLayer(layer);
        
        setDefaultLayer(defaultLayer);
    }
    
    /**
     * Removes a layer from the diagram.
     * @param layer layer to remove
     */
    public boolean removeLayer(FsLayer layer)
    {
        List<FsNode> contents = m_Layers.get(layer);
            
        // Only an existing, empty, non-default layer can be removed, so the default layer is
        // always present.
        if(contents != null && contents.isEmpty() && 
           !m_DefaultLayer.equals(layer))
        {
        	addEdit(UndoableAddRemoveLayer.doEdit(this, layer, false));
            return true;
        }

        return false;
    }
    
    /**
     * Changes the name of a layer.
     * @param oldLayer FsLayer
     * @param newLayer FsLayer
     */
    public boolean changeLayer(FsLayer oldLayer, FsLayer newLayer)
    {
        if(m_Layers.containsKey(oldLayer))
        {
        	addEdit(UndoableChangeLayer.doEdit(this, oldLayer, newLayer));
        	return true;
        }
        
        return false;
    }
    
    public void setLayer(FsLayer layer, Collection<FsNode> items)
    {
    	// Only a Flowsheet takes layer assignments; other models ignore this call.
    	if (this instanceof Flowsheet)
    	{
	    	Flowsheet fs = (Flowsheet) this;
	    	addEdit(UndoableSetLayer.doEdit(fs, layer, items));
    	}
    }
    
    /**
     * Returns the first layer that held the node, or null. The model is marked modified only when
     * something was removed.
     */
    protected FsLayer removeFromLayers(FsNode node)
    {
        for (Map.Entry<FsLayer, List<FsNode>> entry : m_Layers.entrySet()) 
        {
            if(entry.getValue().remove(node)) 
            {
            	setModified();
            	return entry.getKey();
            }
        }
        
        return null;
    }
    
    protected void addToLayer(FsLayer layer, FsNode node)
    {
        ErrorService.errorIfNull(node);
        
        // A null layer means the default layer. Any other layer must already be a key; the assert
        // only runs with assertions enabled.
        if (layer == null)
        {
        	layer = m_DefaultLayer;
        }
        
        List<FsNode> nodes = m_Layers.get(layer);
        assert nodes != null;
        
        nodes.add(node);
        setModified();
    }
    
    public FsLayer getLayer(FsNode node)
    {
        for (Map.Entry<FsLayer, List<FsNode>> entry : m_Layers.entrySet()) 
        {
            if (entry.getValue().contains(node))
                return entry.getKey();
        }
        
        return null;
    }
    
    public List<FsNode> getLayerContents(FsLayer layer)
    {
        // The layer must be present, because unmodifiableList rejects null.
        return Collections.unmodifiableList(m_Layers.get(layer));
    }
    
    public void addLayerImpl(FsLayer layer)
    {
        m_Layers.put(layer, new ArrayList<FsNode>());
        setModified();
    }
    
    public void removeLayerImpl(FsLayer layer)
    {
	    // The default layer cannot be removed, and the removed layer must have been empty.
	    ErrorService.errorIfFalse(layer != m_DefaultLayer);
        List<FsNode> contents = m_Layers.remove(layer);
        setModified();
        
        ErrorService.errorIfFalse(contents != null && 
                                           contents.isEmpty());
    }
    
    public void changeLayerImpl(FsLayer oldLayer, FsLayer newLayer)
    {
        // The node list moves under the new key, and the default follows if it was the renamed
        // layer.
        List<FsNode> contents = m_Layers.remove(oldLayer);
        ErrorService.errorIfNull(contents);
        m_Layers.put(newLayer, contents);

        if (m_DefaultLayer.equals(oldLayer))
        {
        	m_DefaultLayer = newLayer;
        }
        
        setModified();
    }
    
    /**
     * Returns settings for the PMA defined using the units in this model.
     * @param timeout Maximum time to take retrieving the values
     * @return PMASettings
     */
    public PMASettings getUnitSettings(Timeout timeout)
    {
        // The settings come from fresh server units, not from m_UnitSubEntities.
        PMASettings settings = new PMASettings(getProject(), this);
    
        IModelEntity model = IModelEntityHelper.narrow(getServerObject());
        
        for(IModelUnit unit : model.GetUnits())
        {
            settings.addUnitSpecification(new UnitElement(this, unit, null), timeout);
        }
        
        return settings;
    }
    
    public void switchUnit(
        UnitElement oldUnit, UnitElement newUnit, boolean preserveValueTables)
    {
    	// The layer is captured before removeUnit takes the node out of every layer. An old unit
    	// with no layer sends the new unit to the default layer.
    	FsLayer layer = getLayer(oldUnit);
    	
        removeUnit(oldUnit, preserveValueTables);
        addUnit(newUnit, layer);
    }
    
    /** 
     * Adds the search option 'searchContents' which causes a Grain to parse its
     * text before executing a search, if a search of the contents the Grain is
     * required.
     */
    @Override
    public Map<Integer, SearchObject[]> searchAndReplace(
        Map<String, Boolean> searchOptions,
        Searcher searcher,
        String replace,
        IntHolder numReplaced,
        SearchMonitor searchMonitor,
        Confirmation confirmationHandler)
    throws InvalidSearchException
    {
        if(Boolean.TRUE.equals(searchOptions.get("searchContents")))
        {
            try
            {                
                // Blocks until the parse has finished on the event dispatch thread, where parse
                // expects to run. Calling this with searchContents set from that thread makes
                // invokeAndWait throw an Error. Failures are logged and the search runs on the
                // current text.
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        parse(false);
                    }
                });
                
            }
            catch(InterruptedException e)
            {
                ErrorService.error(e);
            }
            catch(InvocationTargetException e)
            {
                ErrorService.error(e);
            }
        }
        
        return super.searchAndReplace(searchOptions, searcher, replace, 
                                      numReplaced, searchMonitor,
                                      confirmationHandler);
    }
    
    /**
     * @throws ParseFailedException if the manipulator throws it.
     */
    @Override
    public ASTWithOffset getFullAST() throws ParseFailedException
    {
        return getManipulator().parse();
    }
    
    /**
     * Determines whether or not the model has syntax errors.
     */
    public boolean hasSyntaxErrors()
    {
        try
        {
            // A null AST and a thrown parse failure both count as syntax errors.
            return getFullAST() == null;
        }
        catch(ParseFailedException e)
        {
            // Return true b/c the parse failed.
            return true;
        }
    }
    
    /**
     * Removes the guarded text from the document. This override performs 
     * additional cleanup activity, to remove whitespace where blocks of 
     * text have been removed.
     */
    @Override
    protected void removeGuardedTextFromDocument(Document document, String tag,
                                               AbstractDocumentEntity.GuardedTextInfo info)
    throws BadLocationException
    {
        super.removeGuardedTextFromDocument(document, tag, info);
        
        // The whitespace cleanup runs only for the initialisation procedure block, starting at its
        // offset.
        if(tag.equals(GB_IP_SPEC))
        {
            RemoveStrayWhitespaceOperation.removeAll(getDocument(),
                                                     info.getOffset());
        }
    }
    
    protected boolean isDeleting() {
        return m_Deleting;
    }
}
