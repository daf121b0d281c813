package valviza.gpromskit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.SimpleAttributeSet;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.commonkit.models.Difference;
import valviza.commonkit.models.DocumentModifiedListener;
import valviza.commonkit.models.EditorKitRegistry;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainReferenceEvent;
import valviza.commonkit.models.GrainReferenceListener;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabCompatibilitySupport;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.SearchObject;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.flowsheeting.FsPort;
import valviza.flowsheeting.FsPortDirection;
import valviza.flowsheeting.event.FlowsheetContentsEvent;
import valviza.flowsheeting.event.FlowsheetDefaultLayerEvent;
import valviza.flowsheeting.event.FlowsheetLabelEvent;
import valviza.flowsheeting.event.FlowsheetLayerEvent;
import valviza.flowsheeting.event.FlowsheetListener;
import valviza.flowsheeting.event.FlowsheetTitleEvent;
import valviza.flowsheeting.event.FlowsheetWritableEvent;
import valviza.gPROMS.IConstraint;
import valviza.gPROMS.IConstraintPackage.ConstraintKind;
import valviza.gPROMS.IExpression;
import valviza.gPROMS.IExpressionLeafNode;
import valviza.gPROMS.IExpressionLeafNodeHelper;
import valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind;
import valviza.gPROMS.IExpressionReferenceNode;
import valviza.gPROMS.IExpressionReferenceNodeHelper;
import valviza.gPROMS.IForConstraint;
import valviza.gPROMS.IForConstraintHelper;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IModelEntity;
import valviza.gPROMS.IModelEntityHelper;
import valviza.gPROMS.IModelParameter;
import valviza.gPROMS.IModelPort;
import valviza.gPROMS.IModelPortPackage.PortDirectionKind;
import valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind;
import valviza.gPROMS.IModelVariable;
import valviza.gPROMS.IPortParameterSet;
import valviza.gPROMS.ISimpleConstraint;
import valviza.gPROMS.ISimpleConstraintHelper;
import valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind;
import valviza.gPROMS.SPathElement;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsParseError;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.event.UnitSpecificationChangeEvent;
import valviza.gpromskit.flowsheeting.AbstractValueDisplay;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.gpromskit.flowsheeting.ValueTableOrigin;
import valviza.gpromskit.models.manipulator.ModelEntityManipulator;
import valviza.gpromskit.propagation.PropagationGraph;
import valviza.gpromskit.propagation.PropagationGraphBuilder;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.ReadOnlyUmsFactory;
import valviza.gpromskit.unitspec.UMSValidator;
import valviza.gpromskit.unitspec.gen.Logo;
import valviza.gpromskit.unitspec.gen.Report;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.grain.event.GrainRenameEvent;
import valviza.grain.eventbus.event.ConnectionTypeModifiedEvent;
import valviza.grain.eventbus.event.VariableTypeModifiedEvent;
import valviza.undo.UndoableConnectionChangeEdit;
import valviza.undo.UndoableNonFunctionalChangeEdit;
import valviza.undo.UndoablePortEdit;
import valviza.undo.UndoablePortInsertEdit;
import valviza.undo.UndoableUnitChangeEdit;
import valviza.undo.UndoableUnitInsertEdit;
import valviza.undo.UndoableValueTableOriginEdit;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.CollectionUtilities;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.IntegerRange;
import valviza.util.NumberUtils;
import valviza.util.PSEResource;
import valviza.util.Problem;
import valviza.util.ProblemEvent;
import valviza.util.ProblemListener;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.Timeout;
import valviza.util.WriteContext;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.DocumentUtilities;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.PSEXMLWriter;

/**
 * Data structures, parsers, and serialisation for model.
 */
public class ModelEntity extends BaseModelEntity implements Flowsheet, PortListener
{
  // class members are over here ----------------------------------------------

  /**
   * Data flavor for use in transferable support
   */
  public static final DataFlavor MODEL_DATAFLAVOR =
      new DataFlavor("model/x-gproms-entity","Model Data");

  /**
   * Data flavor for use in transferable support
   */
  public static final DataFlavor MODELPATH_DATAFLAVOR =
      new DataFlavor("model/x-gproms-entitypath","Model Path Data");

  /**
   * Message type used when exporting the model
   */
  public static final String KERNEL_MESSAGE_TYPE = "MODEL";


  ////////////////////////////////////////////////////////////////////////////////
  // PROPERTY NAMES
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Property name for model's palette icon
   */
  public static final String PM_ICON_PROPERTY = "PMIcon";

  /**
   * Property name for model's palette icon size
   */
  public static final String PM_ICON_SIZE_PROPERTY = "PMIconSize";


  /**
   * Reference to Enum where appropriate
   */
  public static final MajorEntityKind MEK = MajorEntityKind.MNK_MODEL;

  /**
   * Default palette icon for a model.
   */
  public static final CachedIcon DEFAULT_MODEL_ICON =
      CachedIcon.createFromResource("defaultModelIcon");

  /**
   * Integer digits in unit instance names
   */
  private static final int UNIT_INSTANCE_INT_DIGITS = 3;

  /**
   * The resource keys of all the palette icons.  This is a parallel array that
   * must have entries at the correct offsets that correspond to the offsets into
   * PM_ICON_SIZES.
   *
   */
  public static final String[] PM_ICON_SIZE_RESOURCE_KEYS =
  {
    "unitSizeDefault",
    "unitSizeTiny",       "unitSizeSmall",
    "unitSizeMedium",     "unitSizeLarge",
    "unitSizeHuge"
  };

  /**
   * The default size.  This is a convenience variable.
   */
  public static final String PM_ICON_SIZE_DEFAULT_NAME;

  /**
   * The names of all the palette icons. This is a convenience variable.
   */
  public static final String[] PM_ICON_SIZE_NAMES   = new String[PM_ICON_SIZE_RESOURCE_KEYS.length];

  /**
   * The default size.
   */
  public static final int PM_ICON_SIZE_DEFAULT = -1;

  /**
   * Tiny palette icon size
   */
  public static final int PM_ICON_SIZE_TINY = 16;

  /**
   * Small palette icon size
   */
  public static final int PM_ICON_SIZE_SMALL = 32;

  /**
   * Medium palette icon size
   */
  public static final int PM_ICON_SIZE_MEDIUM = 64;

  /**
   * Large palette icon size
   */
  public static final int PM_ICON_SIZE_LARGE = 128;

  /**
   * Huge palette icon size
   */
  public static final int PM_ICON_SIZE_HUGE = 256;

  /**
   * Minimum size for default palette icon size.
   */
  private static final int MIN_DEFAULT_PM_ICON_SIZE = 16;

  /**
   * Max size for default palette icon size.
   */
  private static final int MAX_DEFAULT_PM_ICON_SIZE = 1024;

  /**
   * The integer values to represent the palette icon sizes. This is a parallel
   * array that must have entries at the correct offsets that correspond to the
   * offsets into PM_ICON_SIZE_RESOURCE_KEYS. A size of -1 means to use the
   * default size so that much larger or smaller icons aren't used.
   */
  public static final int[] PM_ICON_SIZES =
  {
    PM_ICON_SIZE_DEFAULT,
    PM_ICON_SIZE_TINY,    PM_ICON_SIZE_SMALL,
    PM_ICON_SIZE_MEDIUM,  PM_ICON_SIZE_LARGE,
    PM_ICON_SIZE_HUGE
  };

  /**
   *  Constant used to group textual port descriptions. (not model entities)
   */
  public static final String GB_PORTSET = "PortSet";

  /**
   * Static regexes/matchers for parsing
   */
  private static final Pattern TOPOLOGY_PATTERN = Pattern.compile("(?i)TOPOLOGY");

  private static final List<FsElement> EMPTY_ELEM_LIST = Collections.emptyList();

  /**
   * Read once at class load. Only the system property value "true", in any case, enables direction
   * syncing.
   */
  private static final boolean syncPortDirectionality =
    Boolean.getBoolean("gproms.port.direction.sync");

  static {
    // The names array must be filled before use, and index 0 is the default entry because both
    // parallel arrays put it first.
    for (int i = 0; i < PM_ICON_SIZE_RESOURCE_KEYS.length; i++)
    {
      PM_ICON_SIZE_NAMES[i] = PSEResource.getInstance().getString(PM_ICON_SIZE_RESOURCE_KEYS[i]);
    }
    PM_ICON_SIZE_DEFAULT_NAME = PM_ICON_SIZE_NAMES[0];
  }

  //
  // flowsheet members
  //

  /**
   * The position in the flowsheet where a new port will be placed
   */
  private Point m_NewPortPosition = new Point(20, 0);

  /**
   * Is this model displayed in palettes?
   */
  private boolean m_DisplayInPalette = false;

  /**
   * The size of the icon for use on the palette
   */
  private int m_PMIconSize = -1;

  /**
   * Unresolved palette icon for this model.
   */
  private CachedIcon m_PMIcon = DEFAULT_MODEL_ICON;

  private List<PortElement> m_Ports = new ArrayList<PortElement>();

  /**
   * List of GrainReferences to all the ConnectionTypes used in this Model's
   * flowsheet.  Resolution of each GrainReference will result in a call to
   * grainResolved() from m_ConnectionListener.
   */
  private List<GrainReference> m_ConnectionTypeReferences = new ArrayList<GrainReference>();

  /**
   * List of connections between units in this Model.
   */
  private List<UnitConnection> m_UnitConnections = new ArrayList<UnitConnection>();

  /**
   * Non-functional nodes e.g. tables, text boxes, images
   */
  private List<FsNonFunctionalNode> m_NonFunctionals =
      new ArrayList<FsNonFunctionalNode>();

  /**
   * The groups associated with this Flowsheet
   */
  private List<FsGroup> m_GroupNodes = new ArrayList<FsGroup>();

  private boolean m_ZOrderNormalised = false;

  /**
   * Version number of public interface (UMS). It can only be increased.
   */
  private int m_PublicInterfaceVersion = 0;

  //
  // topology members
  //

  /**
   * Lookup by connectionTypeName to connections of that type
   */
  private HashMap<String, List<UnitConnection>> m_CTNameToConnections =
      new HashMap<String, List<UnitConnection>>();

  /**
   * The hash of the valid port sets at the most recent time at which the
   * generated port sets have been updated.
   */
  private int m_ValidPortSetHash = 37;

  /**
   * The document structure that represents this flowsheet's public interface or
   * specification; or more simply, the information that can be seen by the
   * encompassing model during case generation.
   */
  private final Document m_UMS;

  /**
   * The cached UMS.
   */
  private ReadOnlyUms m_CachedUMS = null;

  /**
   * If true, m_CachedUMS is up to date with m_UMS.
   */
  private boolean m_CachedUMSIsUpToDate = false;

  /**
   * UMS problems.
   *
   * <p>The UMS problems of each model are cached. Since the UMS problems are
   * project head specific, we are caching the problems for each project head
   * separately. We use weak keys to avoid memory leaks in case the models are
   * often copied between projects. We keep an extra map with a boolean which
   * indicates whether we need to manually re-calculate the result, since we
   * cannot differentiate between a cache entry that is not yet in the map and
   * a cache entry that has been explicitly set to an indeterminate state.
   */
  private LoadingCache<Project, ImmutableList<Problem>> m_UmsProblems =
      CacheBuilder.newBuilder().weakKeys().build(new CacheLoader<Project, ImmutableList<Problem>>() {
    /**
     * {@inheritDoc}
     * <p>Just to return an immutable empty list, calculation is done somewhere else.
     */
    @Override
    public ImmutableList<Problem> load(Project key) throws Exception {
      return ImmutableList.of();
    }
  });

  /**
   * Map that indicates whether the UMS problems for a specific project head
   * are up to date.
   */
  private WeakHashMap<Project, Boolean> m_UmsProblemsIsUpToDate =
      new WeakHashMap<Project, Boolean>();

  /**
   * The last topology that was found during text sync. This is used to prevent
   * using the more expensive but up-to-date (in case of comments) Operator Tree
   */
  private EnumMap<SyncMethod, String> m_LastTopology =
    new EnumMap<SyncMethod, String>(SyncMethod.class);

  /**
   * Set of tags to filter out. Note that the default is to include all
   */
  private Set<String> m_TagFilters = new HashSet<String>();

  /**
   * The object that controls updating of the text.
   */
  private ModelEntityManipulator m_Manipulator = new ModelEntityManipulator(this);

  /**
   * The object that handles the initialisation procedure specification
   */
  private ModelIPSpecificationHandler m_IPSpecificationHandler =
    new ModelIPSpecificationHandler(this);

  /**
   * Single listener for all ConnectionType Grains to which this Model refers.
   * Handles resolution of the references and colour changes of the
   * ConnectionTypes.
   */
  private ConnectionResolutionListener m_ConnectionListener =
      new ModelEntity.ConnectionResolutionListener();

  /**
   * Default tab for cases
   */
  private GrainTab m_DefaultCaseTab = null;

  /**
   * UserPreferences listener
   */
  private PropertyChangeListener m_PreferencesChangeListener;

  private PropertyChangeListener m_ProjectListener = new PropertyChangeListener()
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // recreate the references for the new project location
      if("URL".equals(evt.getPropertyName()))
      {
        // New references are bound to the project at its new location and take over the listeners
        // of the old ones. ConnectionResolutionListener keeps receiving resolution events without
        // registering again.
        List<GrainReference> refs = new ArrayList<GrainReference>();
        for(GrainReference oldRef : m_ConnectionTypeReferences)
        {
          GrainReference newRef = oldRef.createCopy(getProject());
          refs.add(newRef);
          newRef.takeOverListeners(oldRef);
        }
        m_ConnectionTypeReferences = refs;
      }

      if("ProjectSearchList".equals(evt.getPropertyName()))
      {
        // Reparsing happens only on the event thread, but sub-units are revalidated on any thread.
        if(SwingUtilities.isEventDispatchThread())
        {
          ModelEntity.this.parse(false);
        }
        ModelEntity.this.revalidateSubUnits();
      }
    }
  };

  private void revalidateSubUnits()
  {
    BaseModelEntityRevalidator validator = new BaseModelEntityRevalidator(getProject());
    RevalidateUmsWorker umsRevalidator = new RevalidateUmsWorker(getProject());
    validator.revalidateSubUnits(this, umsRevalidator);
  }

  /**
   * Listen and delegate method calls from a Set of GrainReferences to update
   * Connections. This class could be per Connection, but listens to changes of
   * all ConnTypes in this flowsheet
   */
  private class ConnectionResolutionListener implements GrainReferenceListener,
      PropertyChangeListener, Runnable
  {
    private boolean m_ConnectionsNeedRefreshing = false;

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // test for CT colour changes
      if(evt.getSource() instanceof ConnectionTypeEntity)
      {
        ConnectionTypeEntity connType = (ConnectionTypeEntity) evt.getSource();

        if(evt.getPropertyName().equals("Link_Colour_Property"))
        {
          refreshConnectionsLater(connType.getName());
        }
      }
    }

    @Override
    public void grainResolved(GrainReferenceEvent evt)
    {
      GrainReference ref = (GrainReference) evt.getSource();
      ConnectionTypeEntity oldConnType = (ConnectionTypeEntity) evt.getOldGrain();

      // reassociate listener
      reassociateConnectionTypeListeners(ref,oldConnType);

      // update graphics
      refreshConnectionsLater(ref.getName());
    }

    protected void refreshConnectionsLater(String type)
    {
      assert SwingUtilities.isEventDispatchThread();

      // Repeated requests before the deferred run are merged into one refresh, whatever the type
      // name.
      if(!m_ConnectionsNeedRefreshing)
      {
        m_ConnectionsNeedRefreshing = true;

        // defer refresh until AWT-EDT is not busy
        BackgroundTaskManager.getInstance().addLowPriorityTaskForEDT("refreshConnections", this);
      }
    }

    @Override
    public void run()
    {
      // update connections part of flowsheet
      m_ConnectionsNeedRefreshing = false;

      // Outside a session, the refresh is dropped and no event is fired.
      if(isInSession())
      {
        fireFlowsheetContentsChange(EMPTY_ELEM_LIST, EMPTY_ELEM_LIST,
            getConnections());
      }
    }
  }

  /**
   * Units that have been deleted or modified should be marked as needing
   * validation. This is thread-safe to allow marking and processing to run on
   * different threads.
   */
  private final Set<UnitElement> m_UnitsNeedingValidaton=Sets.newHashSet();

  /**
   * This task takes note of units that need validation (when changes are made)
   * and validates them when the AWT Event Dispatch Thread (EDT) is not busy.
   */
  private final Runnable m_UnitValidationRunner=new Runnable()
  {
    @Override
    public void run()
    {
      // The set is copied and cleared under its lock, so units marked while this runs start a new
      // scheduled run instead of being lost.
      List<UnitElement> units = getAndClearUnitsNeedingValidation();
      Iterator<UnitElement> it = units.iterator();
      while (it.hasNext())
      {
        UnitElement unit = it.next();
        // Units whose revalidation reports no change are left out of the event. If none remain, no
        // event is fired.
        if (!unit.revalidateUnit())
        {
          it.remove();
        }
      }

      if (!units.isEmpty())
      {
        fireFlowsheetContentsChange(EMPTY_ELEM_LIST, EMPTY_ELEM_LIST, units);
      }
    }

    private List<UnitElement> getAndClearUnitsNeedingValidation()
    {
      List<UnitElement> units;
      // retrieve the pending units and clear the set atomically
      synchronized (m_UnitsNeedingValidaton)
      {
        units = Lists.newArrayListWithCapacity(m_UnitsNeedingValidaton.size());
        for (UnitElement unit : m_UnitsNeedingValidaton)
        {
          // A unit counts only if the topology still holds this exact object under its name. Units
          // that have been replaced or removed are dropped without validation.
          if (isUnitOnTopology(unit))
          {
            units.add(unit);
          }
        }
        m_UnitsNeedingValidaton.clear();
      }
      return units;
    }

    private boolean isUnitOnTopology(UnitElement unit)
    {
      return getUnit(unit.getName()) == unit;
    }
  };

  /**
   * Create a new Model
   *
   * @param entityRef a reference to the physical entity from the server
   */
  public ModelEntity(IMajorEntity entityRef)
  {
    super(entityRef);

    m_UMS = initUmsDocument();
    initTabs();
  }

  /**
   * Create versionless empty Model
   */
  public ModelEntity(String name)
  {
    super(name);

    m_UMS = initUmsDocument();
    initTabs();
  }

  //
  // FLOWSHEET
  //

  /**
   * Plus sets position
   */
  public void addPort(PortElement port, FsLayer layer)
  {
    addPort(port, layer, true);
  }

  /**
   * Adds a port to the flowsheet, optionally setting its initial position
   */
  public void addPort(PortElement port, FsLayer layer, boolean setBounds)
  {
    ErrorService.errorIfNull(port);

    // offset to avoid placing port on top of another
    // preset when pasted
    if(setBounds)
    {
      if(port.getDirection() != FsPortDirection.BIDI)
      {
        port.setInitialPosition(m_NewPortPosition.x,
                                m_NewPortPosition.y,
                                32, 32);
      }
      else // BI-DI port
      {
        // allow for the arrows
        port.setInitialPosition(m_NewPortPosition.x,
                                m_NewPortPosition.y,
                                64, 32);
      }
      // Each port placed with bounds moves the next one down by 60. Starting at (20, 0), the third
      // such port sits at (20, 120). BIDI ports are 64 wide to leave room for both arrows, and
      // others are 32.
      m_NewPortPosition.y += 60;
    }

    // include in list
    m_Ports.add(port);

    // add to top of Z order
    port.setZOrder(getMaxZOrder() + 1);

    // add to layer
    addToLayer(layer, port);

    // associate with listeners
    port.attachToConnectionReference(GrainReference.createInstance(
        getProject(), port.getContents(), ConnectionTypeEntity.class));

    // listen for port property changes
    port.addPortListener(this);

    // notify that port has been added via PublicInterfaceChangeEvent so
    // that we can rebuild UMS
    PublicInterfaceChangeEvent picevt = new PublicInterfaceChangeEvent(this);
    picevt.addAddedPort(port);
    // The public interface event is fired before the contents event, so UMS listeners update
    // before flowsheet views.
    firePublicInterfaceChange(picevt);

    // notify change in flowsheet contents
    fireFlowsheetContentsChange(Collections.singleton((FsElement) port),
                                EMPTY_ELEM_LIST, EMPTY_ELEM_LIST);
  }

  /**
   * Insert an existing port.
   *
   * @param port The port to insert
   * @param layer The layer to place the port on
   */
  public void insertPort(PortElement port, FsLayer layer) throws CreatePortException
  {
    startCompoundEdit();
    try
    {
      getManipulator().createPort(port.getName(), port.getContents(),
                                  port.getDimensionExpressionsAsString(),
                                  port.getDirection());

      // topology edit
      addEdit(UndoablePortInsertEdit.doEdit(this,port,layer,1));

      setModified();
    }
    catch(CreatePortException e)
    {
      cancelCompoundEdit();
      throw e;
    }
    finally
    {
      endCompoundEdit();
    }
  }

  /**
   * Update a port
   *
   * @param oldPort The port to be overwritten
   * @param newPort The port to use to overwrite it
   */
  public void updatePort(PortElement oldPort, PortElement newPort)
      throws CreatePortException
  {
    PortElement existingPort = getPort(oldPort.getName());
    if(existingPort == null)
    {
      Debug.log("The port being replaced seems to have vanished: "
                  + oldPort.toString());
      return;
    }

    startCompoundEdit();
    try
    {
      updatePortInternal(oldPort,newPort);

      getManipulator().updatePort(oldPort,newPort.getName(),
                                  newPort.getContents(),
                                  newPort.getDimensionExpressionsAsString(),
                                  newPort.getDirection());

      addEdit(new UndoablePortEdit(this, oldPort, newPort));
      setModified();
    }
    catch(CreatePortException e)
    {
      cancelCompoundEdit();
      throw e;
    }
    finally
    {
      endCompoundEdit();
    }
  }

  /**
   * Update a port location only
   *
   * @param port The port to move
   * @param x The new position on the X axis, < 0 for no change
   * @param y The new position on the Y axis, < 0 for no change
   */
  public void updatePortLocation(PortElement port, float x, float y)
      throws CreatePortException
  {
    // A negative coordinate keeps the current value, while 0 is a valid new position. The
    // transform is copied again after construction.
    PortElement newPort = new PortElement(port.getName(),
                                          port.getContents(),
                                          port.getSubType(),
                                          port.getDirection(),
                                          x >= 0? x : port.getXOffset(),
                                          y >= 0? y : port.getYOffset(),
                                          port.getTransform(),
                                          port.getDimensions(),
                                          port.getDimensionKind() == FsPort.Dimensionality.DYNAMIC,
                                          port.getPortSet());

    newPort.setTransform(port.getTransform());

    updatePort(port, newPort);
  }

  /**
   * Update port from oldPort to newPort to support undo/redo
   */
  public void updatePortInternal(PortElement oldPort,
                                 PortElement newPort)
  {
    // An equal replacement only fires a change event. It keeps the old port and its listeners.
    if(oldPort.equals(newPort))
    {
      fireFlowsheetElementChange(newPort);
      return;
    }

    //get layer from oldPort
    FsLayer layer = removeFromLayers(oldPort);

    // handle case where port is part of group
    FsNode nodeParent = getParent(oldPort);
    if(nodeParent != null)
    {
      nodeParent.removeChild(oldPort);
      nodeParent.addChild(newPort);
    }

    // rebuild port reference
    oldPort.detachFromConnectionReference();
    oldPort.removePortListener(this);

    // swap out
    m_Ports.remove(oldPort);
    ErrorService.errorIfNull(newPort);
    m_Ports.add(newPort);

    newPort.attachToConnectionReference(GrainReference.createInstance(
        getProject(), newPort.getContents(), ConnectionTypeEntity.class));
    newPort.addPortListener(this);

    // add to layer
    addToLayer(layer, newPort);

    // notify that port has been modified via
    // PublicInterfaceChangeEvent so that we can rebuild UMS
    PublicInterfaceChangeEvent picevt = new PublicInterfaceChangeEvent(this);
    picevt.addPortChange(oldPort, newPort);
    firePublicInterfaceChange(picevt);

    // move connections
    ArrayList<FsElement> deletedElements = new ArrayList<FsElement>();
    ArrayList<FsElement> addedElements = new ArrayList<FsElement>();
    ArrayList<FsElement> changedElements = new ArrayList<FsElement>();
    addedElements.add(newPort);
    // Connections are moved before the old port is invalidated, because moving still reads the old
    // port's connection points.
    moveConnections(addedElements, deletedElements, oldPort, newPort);

    // invalidate old in case any finalisation is needed
    oldPort.invalidate();
    deletedElements.add(oldPort);

    // to handle rotation etc
    if(nodeParent != null)
    {
      // The parent group is reported as changed so that views can redraw it, for example after a
      // rotation.
      changedElements.add(nodeParent);
    }

    // notify flowsheet
    fireFlowsheetContentsChange(addedElements, deletedElements, changedElements);
  }

  /**
   * Delete port via topology manipulator
   */
  public void deletePort(PortElement port) throws ParseFailedException
  {
    if(!m_Ports.contains(port))
    {
      Debug.warn("deletePort - 'port' not found in ModelEntity.m_Ports");
      return;
    }

    startCompoundEdit();
    try
    {
      // topology edit
      getManipulator().deletePort(port);

      // Deleting a port also removes all the connections that this port is a part of,
      // so the topology streams associated with them are removed as well.
      for(UnitConnection con : new ArrayList<UnitConnection>(m_UnitConnections))
      {
        // A connection touches this flowsheet port only when one end has no unit and its resolved
        // port is this exact object. A unit port with the same name does not match.
        if(con.getUnit1() == null && con.getPort1IfResolved() == port ||
            con.getUnit2() == null && con.getPort2IfResolved() == port)
        {
          deleteConnection(con, true);
        }
      }

      // handle case where port is part of group
      removeFromParent(port);

      // flowsheet edit
      addEdit(UndoablePortInsertEdit.doEdit(this, port, getLayer(port), 2));
      setModified();
    }
    catch(ParseFailedException e)
    {
      cancelCompoundEdit();
      throw e;
    }
    finally
    {
      endCompoundEdit();
    }
  }

  /**
   * Delete port from model without triggering model modification
   */
  public void deletePortInternal(PortElement port)
  {
    // remove from layer and report change
    removeFromLayers(port);

    port.detachFromConnectionReference();
    port.removePortListener(this);

    m_Ports.remove(port);

    // notify that port has been removed via PublicInterfaceChangeEvent
    // so that we can rebuild UMS
    PublicInterfaceChangeEvent picevt = new PublicInterfaceChangeEvent(this);
    picevt.addRemovedPort(port);
    firePublicInterfaceChange(picevt);

    fireFlowsheetContentsChange(EMPTY_ELEM_LIST, Collections.singleton((FsElement)port),
        EMPTY_ELEM_LIST);
  }

  /**
   * Use assumption that model is in form valid with respect to sets
   */
  public String[] getPortSet(String set)
  {
    // An empty set name gives an empty array. Matching ignores case, and the result is sorted
    // case-sensitively without duplicates.
    if(set.length() == 0)
    {
      return new String[0];
    }

    Set<String> result = new TreeSet<String>();

    for(PortElement port : m_Ports)
    {
      if(port.getPortSet().equalsIgnoreCase(set))
      {
        result.add(port.getName());
      }
    }
    return result.toArray(new String[result.size()]);
  }

  public String[] getPortSetNames()
  {
    // Names differing only in case collapse into one entry, and the first spelling seen is kept.
    TreeSet<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    for(PortElement port : m_Ports)
    {
      String psName = port.getPortSet();
      if(psName != null && psName.trim().length() != 0)
      {
        result.add(psName);
      }
    }
    return result.toArray(new String[0]);
  }

  public Map<String, Set<PortElement>> getValidPortSets()
  {
    TreeMap<String, Set<PortElement>> portSets =
        new TreeMap<String, Set<PortElement>>(String.CASE_INSENSITIVE_ORDER);

    for(PortElement port : m_Ports)
    {
      // Unnamed ports and ports without a set are skipped. Within a set, ports with names equal
      // except for case count as one.
      if(port == null || port.getName().length() == 0)
      {
        continue;
      }

      String psName = port.getPortSet();
      if(psName == null || psName.trim().length() == 0)
      {
        continue;
      }

      Set<PortElement> ports = portSets.get(psName);
      if(ports == null)
      {
        ports = new TreeSet<PortElement>(PortElement.CASE_INSENSITIVE_NAME_ORDER);
        portSets.put(psName, ports);
      }

      ports.add(port);
    }

    return portSets;
  }

  // FsNode

  /**
   * Plus z-order
   */
  @Override
  public void addUnit(UnitElement unit, FsLayer layer)
  {
    // add unit to top of z-order
    unit.setZOrder(getMaxZOrder() + 1);

    super.addUnit(unit, layer);
    fireFlowsheetContentsChange(Collections.singleton(unit),
                                EMPTY_ELEM_LIST, EMPTY_ELEM_LIST);
  }

  /**
   * Plus graphics model
   */
  @Override
  public void removeUnit(UnitElement unit, boolean preserveValueTables)
  {
    super.removeUnit(unit, preserveValueTables);
    // Value tables are deleted only when not preserved, and the removal event comes after.
    if (!preserveValueTables) {
      deleteValueTablesWithOrigin(unit);
    }
    fireFlowsheetContentsChange(EMPTY_ELEM_LIST, Collections.singleton(unit),
        EMPTY_ELEM_LIST);
  }

  public void insertUnits(final UnitElement[] units, final FsLayer layer)
      throws ParseFailedException
  {
    startCompoundEdit();
    try
    {
      getManipulator().insertUnits(units);

      // graphics edit
      addEdit(UndoableUnitInsertEdit.doEdit(this, layer, units,
                                            UndoableUnitInsertEdit.InsertRemoveActionType.INSERT,
                                            false));

      setModified();
    }
    catch(ParseFailedException ex)
    {
      cancelCompoundEdit();
      throw ex;
    }
    finally
    {
      endCompoundEdit("Insert Units.");
    }
  }

  /**
   * Delete unit via topology manipulator
   */
  public void deleteUnit(UnitElement unit) throws ParseFailedException
  {
    startCompoundEdit();
    try
    {
      // Connections (topology links) of the unit are deleted as well
      for(UnitConnection con : new ArrayList<UnitConnection>(m_UnitConnections))
      {
        if(con.getUnit1() == unit || con.getUnit2() == unit )
        {
          deleteConnection(con, true);
        }
      }

      // topology edit
      getManipulator().deleteUnit(unit);

      // graphics edit
      removeFromParent(unit);
      addEdit(UndoableUnitInsertEdit.doEdit(this, getLayer(unit),
          new UnitElement[] {unit}, UndoableUnitInsertEdit.InsertRemoveActionType.REMOVE, false));

      if(Debug.isDebugging())
      {
        unit.invalidate();
      }

      setModified();
    }
    catch(ParseFailedException ex)
    {
      throw ex;
    }
    finally
    {
      endCompoundEdit();
    }
  }

  /**
   * Unit renaming
   */
  public BaseModelEntity.CheckNameResult renameUnit(UnitElement unit, String newName)
  {
    startCompoundEdit();

    CheckNameResult result = CheckNameResult.ErrorUnexpected;
    try
    {
      result = getManipulator().renameUnit(unit.getName(), newName);
      if(result == CheckNameResult.Success)
      {
        // Value displays are rewritten to the new unit name before the edits are recorded, so they
        // never point at the old path.
        changePathPrefixInValueDisplays(unit.getName(), newName);

        // notification of graphical change
        UnitElement newUnit = UnitElement.createModifiedUnit(unit,
                                             unit.getModelType(), newName);
        addEdit(UndoableUnitChangeEdit.doEdit(this, unit, newUnit, true));
        addEdit(UndoableValueTableOriginEdit.doEdit(this, unit, newUnit));
      }
      else // record nothing
      {
        cancelCompoundEdit();
      }

      setModified();
    }
    finally
    {
      endCompoundEdit("rename unit");
    }

    return result;
  }

  /**
   * Modify all {@link AbstractValueDisplay}s when a unit is renamed
   * so that their paths remain correct.
   */
  public void changePathPrefixInValueDisplays(String oldPrefix, String newPrefix)
  {
    for (AbstractValueDisplay old : getNonFunctionals(AbstractValueDisplay.class)) {
      AbstractValueDisplay neu = old.getCloneIfAnyPrefixRenamed(oldPrefix, newPrefix);
      if (old != neu) {
        UndoableNonFunctionalChangeEdit.performAndRecordEdit(this, old, neu);
      }
    }
  }

  /**
   * Morph a unit to another type
   */
  public void morphUnit(List<UnitElement> units, String type)
      throws ParseFailedException
  {
    // handle the props editor morphing multiple units
    for(UnitElement unit:units)
    {
      // notification of graphical change
      UnitElement newUnit = UnitElement.createModifiedUnit(unit, type,
                                                  unit.getName());

      // edit
      getManipulator().morphUnit(unit, newUnit, type);

      addEdit(UndoableUnitChangeEdit.doEdit(this, unit, newUnit, true));
    }
  }

  /**
   * Change a unit to multiple
   */
  public void changeUnitMultiplicity(UnitElement unit, String[] dims)
      throws ParseFailedException
  {
    // notification of graphical change
    UnitElement newUnit = UnitElement.createModifiedUnit(unit,
        unit.getModelType(), unit.getName(), dims, unit.getIntrinsicTaskSpec());

    undoableReplaceUnit(unit, newUnit, "change unit dimensions", false);
  }

  /**
   * Change the intrinsic task specification of a unit
   */
  public void setIntrinsicTaskSpec(UnitElement unit, IntrinsicTaskSpecKind its)
    throws ParseFailedException
  {
    // Notification of graphical change
    UnitElement newUnit = UnitElement.createModifiedUnit(unit,
        unit.getModelType(), unit.getName(), unit.getDimensions(), its);

    undoableReplaceUnit(unit, newUnit, "change intrinsic task spec", true);
  }

  private void undoableReplaceUnit(UnitElement unit, UnitElement newUnit,
          String undoText, boolean preserveValueTables)
          throws ParseFailedException
  {
    startCompoundEdit();

    try
    {
      // As the unit being deleted is only temporary (about to be reinserted) we
      // should not notify listeners that it is about to be deleted.
      // edit
      int offset = getManipulator().deleteUnit(unit, false);
      getManipulator().insertUnits(new UnitElement[]{newUnit}, offset);

      addEdit(UndoableUnitChangeEdit.doEdit(this, unit, newUnit, preserveValueTables));

      setModified();
    }
    catch(ParseFailedException ex)
    {
      cancelCompoundEdit();
      throw ex;
    }
    finally
    {
      endCompoundEdit(undoText);
    }
  }

  /**
   * Move connections from "from" to "to"
   */
  protected void moveConnections(ArrayList<FsElement> addedConnections,
      ArrayList<FsElement> deletedConnections, Connectable from,
      Connectable to)
  {
    // All replacement connections are built before any old one is removed, and all old ones are
    // removed before any new one is added. This keeps the type map and the no-duplicate assertion
    // in addConnectionInternal consistent.
    List<UnitConnection> oldConns = getConnections(from);
    List<UnitConnection> newConns = new ArrayList<UnitConnection>();
    for(UnitConnection oldConn : oldConns)
    {
      ConnectionPoint cp1 = oldConn.getPoint1();
      ConnectionPoint cp2 = oldConn.getPoint2();

      // Both ends are checked, so a connection from an element to itself has both points moved.
      if(from.equals(cp1.getConnectable()))
      {
        cp1 = ConnectionPoint.createCopy(cp1, to);
      }
      if(from.equals(cp2.getConnectable()))
      {
        cp2 = ConnectionPoint.createCopy(cp2, to);
      }

      UnitConnection newConn = new UnitConnection(oldConn.getName(),
                                       cp1,cp2, oldConn.getIterators(),
                                       oldConn.getSegments(),
                                       oldConn.getCustomThickness(),
                                       oldConn.getCustomColour());
      newConns.add(newConn);
      // Value tables follow the new connection object. This happens outside any undoable edit of
      // its own.
      updateValueTableOrigins(oldConn, newConn);
    }

    for(UnitConnection oldConn : oldConns)
    {
      removeConnectionInternal(oldConn);
    }
    for(UnitConnection newConn : newConns)
    {
      addConnectionInternal(newConn);
    }

    deletedConnections.addAll(oldConns);
    addedConnections.addAll(newConns);
  }

  @Override
  public void moveConnections(Connectable from, Connectable to)
  {
    ArrayList<FsElement> deletedElements = new ArrayList<FsElement>();
    ArrayList<FsElement> addedElements = new ArrayList<FsElement>();
    moveConnections(addedElements, deletedElements, from, to);
    fireFlowsheetContentsChange(addedElements, deletedElements, EMPTY_ELEM_LIST);
  }

  /**
   * Replace an existing connection by another
   */
  @Override
  public void replaceConnection(FsConnection oldCon, FsConnection newCon)
      throws ParseFailedException
  {
    if (!(oldCon instanceof UnitConnection && newCon instanceof UnitConnection)) {
      throw new IllegalArgumentException();
    }

    // Connections are not edited while the text has syntax errors. The exception carries no
    // errors.
    if (hasSyntaxErrors()) {
      throw new ParseFailedException(null);
    }
    editConnection((UnitConnection) oldCon, (UnitConnection) newCon);
  }

  public void editConnection(UnitConnection oldCon, UnitConnection newCon)
      throws ParseFailedException
  {
    startCompoundEdit();
    try {
      getManipulator().editConnection(oldCon, newCon);
      moveValueTableOrigin(oldCon, newCon);
      addEdit(UndoableConnectionChangeEdit.doDelete(this, oldCon));
      addEdit(UndoableConnectionChangeEdit.doInsert(this, newCon));
    } catch (ParseFailedException e) {
      cancelCompoundEdit();
      throw e;
    } finally {
      endCompoundEdit("edit connection");
    }
  }

  private void moveValueTableOrigin(UnitConnection oldCon, UnitConnection newCon) {
    addEdit(UndoableValueTableOriginEdit.doEdit(this, oldCon, newCon));
  }

  /**
   * Change references of value tables to old origin.
   *
   * <p><b>NOTE:</b> These changes do not trigger an undoable edit, so they must
   * be performed as part of another edit.
   */
  public void updateValueTableOrigins(ValueTableOrigin oldOrigin,
      ValueTableOrigin newOrigin) {
    for (ValueTable vt : getNonFunctionals(ValueTable.class)) {
      if (vt.getOrigin() == oldOrigin) {
        vt.setOrigin(newOrigin);
      }
    }
  }

  /**
   * Change an origin of the value table.
   *
   * NOTE: This method doesn't trigger an undoable edit. It marks the model as
   * modified.
   */
  public void reassignValueTableOrigin(ValueTable valueTable, ValueTableOrigin newOrigin) {
    valueTable.setOrigin(newOrigin);
    setModified();
    fireFlowsheetElementChange(valueTable);
  }

  /**
   * Delete connection via topology manipulator
   *
   * @throws ParseFailedException if connection is not found on server model
   */
  public void deleteConnection(UnitConnection con, boolean tidyWS)
      throws ParseFailedException
  {
    startCompoundEdit();
    try
    {
      getManipulator().deleteConnection(con, tidyWS);
      addEdit(UndoableConnectionChangeEdit.doDelete(this, con));
      deleteValueTablesWithOrigin(con);
    }
    catch(ParseFailedException e)
    {
      throw e;
    }
    finally
    {
      endCompoundEdit();
    }
  }

  /**
   * Add connection to topology (via TopologyManipulator)
   */
  @Override
  public void addConnection(FsConnection connection) throws ParseFailedException
  {
    if (!(connection instanceof UnitConnection)) {
      throw new IllegalArgumentException();
    }
    insertConnections(new UnitConnection[] {(UnitConnection)connection});
  }

  /**
   * Insert unchecked connections into topology
   */
  public void insertConnections(UnitConnection[] connections)
      throws ParseFailedException
  {
    insertConnections(connections, -1);
  }

  private void insertConnections(UnitConnection[] connections, int offset)
      throws ParseFailedException
  {
    // An empty array returns before a compound edit is opened, so no empty edit is recorded.
    if (connections.length == 0) {
      return;
    }

    startCompoundEdit();

    try {
      getManipulator().insertConnections(Arrays.asList(connections), offset);
      addEdit(UndoableConnectionChangeEdit.doInsert(this, Arrays.asList(connections)));
    } catch (ParseFailedException e) {
      cancelCompoundEdit();
      throw e;
    } finally {
      endCompoundEdit();
    }
  }

  // FsLayerList

  @Override
  public void setDefaultLayer(FsLayer layer)
  {
    FsLayer oldDefault = getDefaultLayer();
    if(!oldDefault.equals(layer))
    {
      super.setDefaultLayer(layer);

      setModifiedWithoutParse();
      fireFlowsheetDefaultLayerChange(oldDefault, layer);
    }
  }

  @Override
  public void setLayer(FsLayer layer, List<FsNode> items)
  {
    super.setLayer(layer, items);
    fireFlowsheetLayerChange(null, layer, items);
  }

  @Override
  public boolean changeLayer(FsLayer oldLayer, FsLayer newLayer)
  {
    boolean result = super.changeLayer(oldLayer, newLayer);
    if(result)
    {
      setModifiedWithoutParse();
      fireFlowsheetLayerChange(oldLayer, newLayer, null);
    }
    return result;
  }

  @Override
  public boolean addLayer(FsLayer layer)
  {
    boolean result = super.addLayer(layer);
    if(result)
    {
      setModifiedWithoutParse();
      fireFlowsheetLayerChange(layer, true);
    }
    return result;
  }

  @Override
  public FsLayer removeFromLayers(FsNode node)
  {
    return super.removeFromLayers(node);
  }

  @Override
  public void addToLayer(FsLayer layer, FsNode node)
  {
    super.addToLayer(layer, node);
  }

  @Override
  public boolean removeLayer(FsLayer layer)
  {
    boolean result = super.removeLayer(layer);
    if(result)
    {
      setModifiedWithoutParse();
      fireFlowsheetLayerChange(layer, false);
    }
    return result;
  }

  public boolean isInLayer(FsLayer layer, UnitElement unit)
  {
    return getLayerContents(layer).contains(unit);
  }

  public boolean isInLayer(FsLayer layer, PortElement port)
  {
    return getLayerContents(layer).contains(port);
  }

  public boolean isInLayer(FsLayer layer, FsNonFunctionalNode node)
  {
    return getLayerContents(layer).contains(node);
  }

  // FsLabelFilter
  @Override
  public boolean isLabelShowing(String tag)
  {
    // Tags are shown unless filtered, so an unknown tag shows.
    return !m_TagFilters.contains(tag);
  }

  @Override
  public void setLabelShowing(String tag, boolean show)
  {
    boolean change = false;
    if(show) // remove from filter list
    {
      change = m_TagFilters.remove(tag);
    }
    else // add to filter list
    {
      change = m_TagFilters.add(tag);
    }

    // Only a real change marks the model modified and fires an event.
    if(change)
    {
      setModifiedWithoutParse();
      fireFlowsheetLabelChange(tag, show);
    }
  }

  // FS

  @Override
  public List<FsNode> getNodes()
  {
    List<FsNode> result = new ArrayList<FsNode>();
    result.addAll(getUnits());
    result.addAll(m_Ports);
    result.addAll(getNonFunctionals());
    result.addAll(m_GroupNodes);
    return Collections.unmodifiableList(result);
  }

  @Override
  public List<FsElement> getElements()
  {
    List<FsElement> results = new ArrayList<FsElement>();
    results.addAll(getNodes());
    results.addAll(getConnections());
    return Collections.unmodifiableList(results);
  }

  public Collection<FsNode> getRootNodes()
  {
    List<FsNode> allNodes = getNodes();
    Set<FsNode> rootNodes = Sets.newLinkedHashSet(allNodes);

    for (FsNode node : allNodes) {
      // A node is a root when no other node lists it as a child. Order follows getNodes: units,
      // ports, non-functionals, then groups.
      rootNodes.removeAll(node.getChildren());
    }

    return rootNodes;
  }

  public List<FsNonFunctionalNode> getNonFunctionals()
  {
    return ImmutableList.copyOf(m_NonFunctionals);
  }

  private <T extends FsNonFunctionalNode> List<T> getNonFunctionals(Class<T> clazz) {
    return ImmutableList.copyOf(Iterables.filter(m_NonFunctionals, clazz));
  }

  /**
   * Inserts a non-functional node as an undoable edit.
   */
  public void insertNonFunctional(FsNonFunctionalNode node)
  {
    insertNonFunctionals(Collections.singletonList(node));
  }

  public void insertNonFunctionals(Collection<FsNonFunctionalNode> nodes)
  {
    // begin "compound" edit
    startCompoundEdit();

    try
    {
      UndoableNonFunctionalInsert edit = new UndoableNonFunctionalInsert(
          this, getDefaultLayer(), true, nodes);
      edit.doEdit();
      addEdit(edit);
    }
    finally
    {
      endCompoundEdit();
    }
  }

  public void deleteNonFunctionals(List<FsNonFunctionalNode> nodes)
  {
    // begin compound edit
    startCompoundEdit();
    try
    {
      for(FsNonFunctionalNode node : nodes)
      {
        // fire edits here
        deleteNonFunctional(node);
      }
    }
    finally
    {
      endCompoundEdit();
    }
  }

  /**
   * Fires an edit to the undo manager
   */
  public void deleteNonFunctional(FsNonFunctionalNode node)
  {
    // begin compound edit
    startCompoundEdit();
    try
    {
      FsLayer layer = getLayer(node);

      // handle case where non functional item is part of group
      removeFromParent(node);

      UndoableNonFunctionalInsert edit = new UndoableNonFunctionalInsert(this,
          layer, false, Collections.singletonList(node));
      edit.doEdit();
      addEdit(edit);
    }
    finally
    {
      endCompoundEdit();
    }
  }

  /** For undo/redo purposes */
  public void addNonFunctionals(Collection<? extends FsNonFunctionalNode> nodes,
                                FsLayer layer)
  {
    if(nodes.isEmpty())
    {
      return;
    }
    m_NonFunctionals.addAll(nodes);

    ArrayList<FsElement> addedElements = new ArrayList<FsElement>();

    for(FsNonFunctionalNode node : nodes)
    {
      // add element to top of z-order
      node.setZOrder(getMaxZOrder() + 1);
      addedElements.add(node);
      // add to layer and report
      addToLayer(layer, node);
    }

    setModifiedWithoutParse();
    fireFlowsheetContentsChange(addedElements, EMPTY_ELEM_LIST, EMPTY_ELEM_LIST);
  }

  /**
   * For undo/redo purposes
   */
  public void removeNonFunctionals(Collection<FsNonFunctionalNode> nodes)
  {
    // remove from layer(s)
    for(FsNonFunctionalNode node : nodes)
    {
      removeFromLayers(node);
    }
    m_NonFunctionals.removeAll(nodes);

    setModifiedWithoutParse();
    fireFlowsheetContentsChange(EMPTY_ELEM_LIST, nodes, EMPTY_ELEM_LIST);
  }

  @Override
  public synchronized boolean isZOrderNormalised()
  {
    return m_ZOrderNormalised;
  }

  @Override
  public synchronized void setZOrderNormalised()
  {
    m_ZOrderNormalised = true;
  }

  /**
   * Returns the variables of the model as known by the server object.
   */
  public ModelVariable[] getVariables()
  {
    IModelEntity model = IModelEntityHelper.narrow(getServerObject());

    IModelVariable[] osvars = model.GetVariables();

    ModelVariable[] vars = new ModelVariable[osvars.length];
    for (int i = 0; i < vars.length; i++)
    {
      vars[i] = new ModelVariable(osvars[i]);
    }

    return vars;
  }

  /**
   * Set version of public interface.
   */
  public void setPublicInterfaceVersion(int newVersion)
  {
    // The version may stay the same but never goes down. A lower value throws and leaves the
    // version unchanged.
    if(newVersion < m_PublicInterfaceVersion)
    {
      throw new IllegalArgumentException(
          "Interface Version number cannot be decreased.");
    }
    m_PublicInterfaceVersion = newVersion;
  }

  // Grain

  @Override
  public MajorEntityKind getMEK()
  {
    return MEK;
  }

  public CachedIcon getPMIcon()
  {
    return m_PMIcon;
  }

  public void setPMIcon(CachedIcon icon)
  {
    if (icon == null) {
      icon = DEFAULT_MODEL_ICON;
    }
    CachedIcon old = m_PMIcon;
    m_PMIcon = icon;
    // A null icon has already become the default icon, so equals never sees null.
    if(!m_PMIcon.equals(old))
    {
      // an icon change does not require a reparse
      setModifiedWithoutParse();
      firePropertyChange(PM_ICON_PROPERTY, old, m_PMIcon);
    }
  }

  public int getPMIconSize()
  {
    return m_PMIconSize;
  }

  public void setPMIconSize(int size)
  {
    int old = m_PMIconSize;
    m_PMIconSize = size;
    if(m_PMIconSize != old)
    {
      setModifiedWithoutParse();
      firePropertyChange(PM_ICON_SIZE_PROPERTY, old, m_PMIconSize);
    }
  }

  public void setPMIconSize(String name)
  {
    setPMIconSize(getIconSize(name));
  }

  public static int getIconSize(String name)
  {
    // Names are compared case-insensitively against the localised names. An unknown name gives the
    // default size, -1.
    for(int i = 0; i < PM_ICON_SIZE_NAMES.length; i++)
    {
      if(name.equalsIgnoreCase(PM_ICON_SIZE_NAMES[i]))
      {
        return PM_ICON_SIZES[i];
      }
    }
    return PM_ICON_SIZE_DEFAULT;
  }

  public static String getIconSizeName(int iconSize)
  {
    for(int i = 0; i < PM_ICON_SIZES.length; i++)
    {
      if(iconSize == PM_ICON_SIZES[i])
      {
        return PM_ICON_SIZE_NAMES[i];
      }
    }
    // Sizes not in the table are reported under the default name.
    return PM_ICON_SIZE_DEFAULT_NAME;
  }

  public String getIconSizeName()
  {
    return getIconSizeName(m_PMIconSize);
  }

  public int getIconWidth()
  {
    if(m_PMIcon == null)
    {
      Debug.warn("No icon.");
      return PM_ICON_SIZE_TINY;
    }

    int w = m_PMIcon.getIconWidth();
    if(m_PMIconSize == PM_ICON_SIZE_DEFAULT)
    {
      // The default size clamps the icon's own width to 16..1024, so an 8-pixel icon shows at 16
      // and a 2000-pixel icon at 1024.
      return Math.max(MIN_DEFAULT_PM_ICON_SIZE,
                      Math.min(MAX_DEFAULT_PM_ICON_SIZE, w));
    }
    else
    {
      // scale and preserve aspect ratio so that icon is "zoomed" by the
      // right amount
      int h = m_PMIcon.getIconHeight();
      // The longer side takes the chosen size and the shorter side is scaled. A 100x50 icon at
      // size 64 gives width 64 and height 32. A zero other side falls back to 16.
      if(w >= h)
      {
        return m_PMIconSize;
      }
      return h > 0? (int) (m_PMIconSize * ((double) w/h)) : PM_ICON_SIZE_TINY;
    }
  }

  public int getIconHeight()
  {
    if(m_PMIcon == null)
    {
      Debug.warn("No icon.");
      return PM_ICON_SIZE_TINY;
    }

    int h = m_PMIcon.getIconHeight();
    if(m_PMIconSize == PM_ICON_SIZE_DEFAULT)
    {
      return Math.max(MIN_DEFAULT_PM_ICON_SIZE,
                      Math.min(MAX_DEFAULT_PM_ICON_SIZE, h));
    }
    else
    {
      // see notes for get width
      int w = m_PMIcon.getIconWidth();
      if(h >= w)
      {
        return m_PMIconSize;
      }
      return w > 0? (int) (m_PMIconSize * ((double) h/w)) : PM_ICON_SIZE_TINY;
    }
  }

  @Override
  public List<FsConnection> getConnections()
  {
    List<FsConnection> result = new ArrayList<FsConnection>(m_UnitConnections);
    return Collections.unmodifiableList(result);
  }

  public List<UnitConnection> getUnitConnections()
  {
    return Collections.unmodifiableList(m_UnitConnections);
  }

  public List<UnitConnection> getConnections(Connectable connectable)
  {
    List<UnitConnection> connections = new ArrayList<UnitConnection>();
    for(UnitConnection connection : m_UnitConnections)
    {
      if((connectable.equals(connection.getPoint1().getConnectable()))
          || (connectable.equals(connection.getPoint2().getConnectable())))
      {
        connections.add(connection);
      }
    }
    return connections;
  }

  public List<FsPort> getPorts()
  {
    List<FsPort> result = new ArrayList<FsPort>(m_Ports);
    return Collections.unmodifiableList(result);
  }

  public List<PortElement> getPortElements()
  {
    return Collections.unmodifiableList(m_Ports);
  }

  public PortElement getPort(String name)
  {
    for(PortElement port : m_Ports)
    {
      if(port.getName().equalsIgnoreCase(name))
      {
        return port;
      }
    }
    return null;
  }

  @Override
  public void export(PrintWriter out)
  {
    exportNormal(out, KERNEL_MESSAGE_TYPE);
  }

  @Override
  public void writeXML(PSEXMLWriter writer, WriteContext context)
      throws IOException
  {
    new ModelEntityXmlWriter(this).write(writer, context);
  }

  /**
   * computeTextToWriteInGpromsProjectFile.
   *
   * @return java.lang.String
   */
  public String computeTextToWriteInGpromsProjectFile()
  {
    // This takes the IP guarded block out of the document. Every return below that follows a
    // non-null block must restore it first, or the document keeps the block unguarded.
    AbstractDocumentEntity.GuardedTextInfo ipGuardedBlock = removeGuardedTextInfoAndSetTextUnguarded(
        "InitialisationProcedureSpec");
    // when IP is included into PME specification block as a guarded text block,
    // remove guarded block tags so that the generated text which is put into
    // the specification block will be legal.
    if(ipGuardedBlock == null)
    {
      return getTextWithoutGuarded();
    }

    // When only blanks are attached to the default IP, the unguarded text can be returned as it is
    // once the guard is back.
    if(isUserTextAssociatedToDefaultIPBlank(ipGuardedBlock))
    {
      restoreIpGuardedTextInfoAndSetTextGuardedNoException(ipGuardedBlock);
      return getTextWithoutGuarded();
    }
    // save getTextWithoutGuarded which has got the IP tag
    // because ipGuardedBlock is different from the guarded text block related
    // to the IP in getTextWithoutGuarded due to user text possibly attached to
    // the IP (with different length)
    String textWithoutGuardedButWithIpGuardedBlock = getTextWithoutGuarded();
    // put back the guarded text block related to the IP to the AbstractDocumentEntity
    restoreIpGuardedTextInfoAndSetTextGuardedNoException(ipGuardedBlock);
    // remove the IP guarded block from textWithoutGuarded, except the header
    int ipGuardedBlockOffset = textWithoutGuardedButWithIpGuardedBlock.indexOf("INITIALISATION_PROCEDURE default_initialisation_procedure DEFAULT");
    // If the header is not in the text there is nothing to cut. The guard has already been
    // restored at this point.
    if(ipGuardedBlockOffset < 0)
    {
      return textWithoutGuardedButWithIpGuardedBlock;
    }
    // The header is kept together with the one character after it, and the rest of the guarded
    // block is cut. With the header at offset 100 (65 characters) and a block length of 200, the
    // header ends at 166 and the section at 299. Characters 166 to 299 are dropped and the text
    // resumes at 300.
    int endOfIpGuardedTextHeader =
    ipGuardedBlockOffset+"INITIALISATION_PROCEDURE default_initialisation_procedure DEFAULT".length() + 1;
    int endOfIpGuardedTextSection = ipGuardedBlockOffset+ipGuardedBlock.getLength() - 1;
    return textWithoutGuardedButWithIpGuardedBlock.substring(0,
                                               endOfIpGuardedTextHeader) +
                   textWithoutGuardedButWithIpGuardedBlock.substring(
                                               endOfIpGuardedTextSection+1);
  }

  /**
   * isUserTextAssociatedToDefaultIPBlank.
   *
   * @param ipGuardedBlock GuardedTextInfo
   * @return boolean
   */
  private boolean isUserTextAssociatedToDefaultIPBlank(AbstractDocumentEntity.GuardedTextInfo ipGuardedBlock)
  {
    assert(ipGuardedBlock!=null);
    IntegerRange rangeOfTextAssociatedToDefaultIP =
    getManipulator().findTextAssociatedToAutoGeneratedIP(getDocument(),ipGuardedBlock);
    // The range end is exclusive, so its width is end minus start. A range with start equal to end
    // reads an empty string and counts as blank.
    int length = rangeOfTextAssociatedToDefaultIP.end-rangeOfTextAssociatedToDefaultIP.start;
    try
    {
      String customizedIpText =
      getDocument().getText(rangeOfTextAssociatedToDefaultIP.start,length);
      return Strings.nullToEmpty(customizedIpText).trim().isEmpty();
    }
    catch(BadLocationException ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * restoreIpGuardedTextInfoAndSetTextGuardedNoException.
   *
   * @param ipGuardedBlock GuardedTextInfo
   * @throws IllegalStateException when the guarded block cannot be restored
   */
  private void restoreIpGuardedTextInfoAndSetTextGuardedNoException(AbstractDocumentEntity.GuardedTextInfo ipGuardedBlock)
  {
    try
    {
      addGuardedTextInfoAndSetTextGuarded(
      "InitialisationProcedureSpec",
      ipGuardedBlock.getOffset(),
      ipGuardedBlock.getLength(), ipGuardedBlock.getNewLineCount());
    }
    catch(BadLocationException ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  public void setUMSText(String ums)
  {
    if(!SwingUtilities.isEventDispatchThread())
    {
      ErrorService.error("UMS text may only be set on the AWT-event thread");
    }

    // set UMS
    if(!ums.equals(getUMSText()))
    {
      startCompoundEdit();
      try
      {
        // The document is replaced completely inside one compound edit, so undo restores the
        // previous text in a single step.
        m_UMS.remove(0, m_UMS.getLength());
        m_UMS.insertString(0, ums, SimpleAttributeSet.EMPTY);
        revalidateUmsLater(getProject());
      }
      catch(BadLocationException ex)
      {
        // should never happen
        Debug.caught(ex);
      }
      finally
      {
        endCompoundEdit("Public Model Interface change");
      }
    }
  }

  public String getUMSText()
  {
    return DocumentUtilities.getText(m_UMS);
  }

  public Document getUMSDocument()
  {
    return m_UMS;
  }

  public ReadOnlyUms getUnitMetaSpecification()
  {
    // cached access, rebuilt when the UMS document changes
    return m_CachedUMSIsUpToDate? m_CachedUMS : createCachedUms();
  }

  private ReadOnlyUms createCachedUms() {
    ReadOnlyUms ums = new ReadOnlyUmsFactory().createFromXmlText(getUMSText());
    // Parsing the UMS text marks the own project's problems stale, since they were computed from
    // the previous text.
    m_CachedUMSIsUpToDate = true;
    m_CachedUMS = ums;
    setUmsProblemsUpToDate(getProject(), false);
    return ums;
  }

  private void invalidateUMS() {
    // Called on every insert and remove in the UMS document, so a whole-text replace invalidates
    // twice. The next read rebuilds from XML.
    m_CachedUMSIsUpToDate = false;
    m_CachedUMS = null;
    setUmsProblemsUpToDate(getProject(), false);
  }

  // public interface

  public void addPublicInterfaceListener(PublicInterfaceListener listener)
  {
    m_ListenerList.add(PublicInterfaceListener.class, listener);
  }

  public void removePublicInterfaceListener(PublicInterfaceListener listener)
  {
    m_ListenerList.remove(PublicInterfaceListener.class, listener);
  }

  // flowsheet

  /**
   * Add a flowsheet listener to this model.
   * @param listener the flowsheet listener to add.
   */
  @Override
  public void addFlowsheetListener(FlowsheetListener listener)
  {
    m_ListenerList.add(FlowsheetListener.class, listener);
  }

  /**
   * Remove a flowsheet listener from this model.
   * @param listener the flowsheet listener to remove.
   */
  @Override
  public void removeFlowsheetListener(FlowsheetListener listener)
  {
    m_ListenerList.remove(FlowsheetListener.class, listener);
  }

  @Override
  public void getReferencedImages(Set<CachedIcon> images)
  {
    images.add(m_PMIcon);

    // from the contained units and whatever they contain
    for(UnitElement unit:getUnits())
    {
      ModelReference ref = unit.getDefaultModelReference();
      if(ref != null && ref.getPMIcon() != null)
      {
        images.add(ref.getPMIcon());
      }
    }

    // from the public model interface
    ReadOnlyUms ums = getUnitMetaSpecification();
    for(Logo logo : ums.getLogo())
    {
      images.add(CachedIcon.createHashReferenceOnly(logo.getId()));
    }

    // from the non-functional items
    for(FsNonFunctionalNode node : m_NonFunctionals)
    {
      node.getReferencedImages(images);
    }
  }

  @Override
  public void onAddedToParent()
  {
    super.onAddedToParent();

    // Both listeners registered here are removed in doDeletion.
    getProject().addPropertyChangeListener(m_ProjectListener);

    initPreferenceChangeListener();
  }

  @Override
  protected Object createEventSubscriber()
  {
    ModelEntityGrainEventHandler handler = new ModelEntityGrainEventHandler(this,
        new BaseModelEntityRevalidator(getProject()));
    handler.registerWorker(new RevalidateUmsWorker(getProject()),
                           VariableTypeModifiedEvent.class,
                           ConnectionTypeModifiedEvent.class,
                           GrainRenameEvent.class);
    handler.registerWorker(new RefreshValueTablesWorker(this),
                           VariableTypeModifiedEvent.class);
    return handler;
  }

  @VisibleForTesting
  protected void initPreferenceChangeListener()
  {
    m_PreferencesChangeListener = new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        // revalidate the units when the problem preferences change
        refreshUnitsLater(getUnits());
      }
    };

    UserPreferencesLocator.get().addPropertyChangeListener(
        "valviza.flowsheet.problems.reportDefaultPmas",m_PreferencesChangeListener);
    UserPreferencesLocator.get().addPropertyChangeListener(
        "valviza.flowsheet.problems.validateHiddenPmas",m_PreferencesChangeListener);
    UserPreferencesLocator.get().addPropertyChangeListener(
        "valviza.flowsheet.problems.showUmsWarningsInTopology",m_PreferencesChangeListener);
  }

  @Override
  protected void doDeletion() {
    // The project may be null here.
    if (getProject() != null) {
      getProject().removePropertyChangeListener(m_ProjectListener);
    }

    for(PortElement port : m_Ports)
    {
      port.detachFromConnectionReference();
    }

    for (GrainReference ref : m_ConnectionTypeReferences) {
      ref.removeGrainReferenceListener(m_ConnectionListener);
    }

    for (UnitConnection con : m_UnitConnections) {
      dissociateConnection(con);
    }

    removePreferencesPropertyChangeListener();

    super.doDeletion();
  }

  private void removePreferencesPropertyChangeListener()
  {
    UserPreferencesLocator.get().removePropertyChangeListener(
        "valviza.flowsheet.problems.reportDefaultPmas",m_PreferencesChangeListener);
    UserPreferencesLocator.get().removePropertyChangeListener(
        "valviza.flowsheet.problems.validateHiddenPmas",m_PreferencesChangeListener);
    UserPreferencesLocator.get().removePropertyChangeListener(
        "valviza.flowsheet.problems.showUmsWarningsInTopology",m_PreferencesChangeListener);
  }

  public String getGrainPath()
  {
    return GrainUtilities.getGrainPath(this);
  }

  public CachedIcon getCachedPMIcon()
  {
    return m_PMIcon;
  }

  @Override
  protected void getTransferDataFlavors(List<DataFlavor> flavorsList)
  {
    super.getTransferDataFlavors(flavorsList);

    flavorsList.add(MODEL_DATAFLAVOR);
    flavorsList.add(MODELPATH_DATAFLAVOR);
  }

  @Override
  protected Object getTransferDataForFlavor(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException
  {
    if(flavor.equals(MODEL_DATAFLAVOR))
    {
      // The model flavor hands over this object itself, while the path flavor gives the grain
      // path.
      return this;
    }
    else if(flavor.equals(MODELPATH_DATAFLAVOR))
    {
      return super.getTransferDataForFlavor(Grain.GRAINPATH_DATAFLAVOR);
    }
    return super.getTransferDataForFlavor(flavor);
  }

  /**
   * Builds the AST. Triggers UMS revalidation when possible
   */
  @Override
  public boolean parse(boolean strict)
  {
    // UMS revalidation is scheduled only after a successful parse when there is a project.
    boolean parseOK = super.parse(strict);

    Project project = getProject();
    if(parseOK && project != null)
    {
      revalidateUmsLater(project);
    }
    return parseOK;
  }

  /**
   * Re-creates all topology streams based on the connection info.  Overrides
   * method in BaseModelEntity.
   *
   * @param method - Describes the text operation that caused this.
   */
  @Override
  protected boolean syncGeneratedText(SyncMethod method,Timeout timeout)
      throws ParseFailedException {
    // Removal only needs connections dropped. Ports, port sets and dynamic connections are left
    // untouched.
    if(method == BaseModelEntity.SyncMethod.REMOVAL)
    {
      syncConnections(method);
    }
    else
    {
      // use parse info to determine if ports should be synchronised with server
      Map<String,String> portParamSets = getServerPortSets();

      // Ports are synchronised before connections because makeConnPt resolves flowsheet ports by
      // name. A connection to a port not yet added would be lost.
      syncPorts(portParamSets);
      syncConnections(method);
      // Port sets are compared against the same server map as syncPorts, so both steps see one
      // snapshot.
      syncPortSets(true,portParamSets);
      getManipulator().updateDynamicConnections();
    }
    return true;
  }

  @Override
  public void setIncludingInitialisationProcedure(boolean include)
  {
    if(!include)
    {
      // version check required
      // check on project is necessary to prevent NPE in test/build env
      String version = null;
      Project project = getProject();
      if(project != null)
      {
        if(project instanceof CaseProject)
        {
          version = ((CaseProject) project).getIMEVersion();
        }
        else if(project instanceof AbstractGpromsProject)
        {
          version = ((AbstractGpromsProject) project).getFileVersion();
        }
      }

      // For files of this version prefix the IP section is always included, whatever the caller
      // asked.
      if(version != null && version.startsWith("3.3"))
      {
        include = true; // IP section must be included for compatibility
      }
    }
    getIPSpecificationHandler().setIncludingSpecification(include);
  }

  @Override
  public ModelIPSpecificationHandler getIPSpecificationHandler()
  {
    return m_IPSpecificationHandler;
  }

  @Override
  protected boolean syncIPGeneratedText(Timeout timeout)
      throws ParseFailedException
  {
    // if section required we must generate it
    if(getIPSpecificationHandler().isIncludingSpecification())
    {
      return syncUIPSpecificationBlocks(timeout);
    }
    return false;
  }

  /**
   * syncUIPSpecificationBlocks.
   *
   * @return boolean - false if a unit's model cannot be resolved
   */
  private boolean syncUIPSpecificationBlocks(Timeout timeout)
  {
    Project project = getProject();
    for (UnitElement unit : getUnits()) {
      // Nothing is edited if any unit's model cannot be resolved, and false tells the caller.
      if(unit.resolveModel(project) == null)
      {
        return false;
      }
    }

    // retrieve the specification blocks from the resolved model of each unit
    PMASettings settings = new PMASettings(getProject(), this);

    for (UnitElement unit : getUnits()) {
      settings.addUnitIPSpecification(unit, timeout);
    }

    // run this on the AWT-EDT to force safe sync invocation so as to preserve
    // topology edits
    class SpecificationUpdater implements Runnable
    {
      private List<UnitSpecificationBlock> m_Blocks;
      public SpecificationUpdater(PMASettings settings)
      {
        m_Blocks = settings.getSpecificationBlocks();
      }

      @Override
      public void run()
      {
        startCompoundEdit();

        try
        {
          // removes guarded blocks without correcting edits
          ModelEntity.this.removeGuardedBlock("InitialisationProcedureSpec");
          // The guarded block is removed and regenerated on the event thread in one compound edit.
          // Parse failures are only logged while debugging.
          ModelEntity.this.getManipulator().insertUIPSpecifications(m_Blocks);
        }
        catch(ParseFailedException exc)
        {
          if(Debug.isDebugging())
          {
            Debug.caught(exc);
            for(GpromsParseError error : exc.getErrors())
            {
              Debug.warn(error.toString());
            }
          }
        }
        catch (BadLocationException e) {
          e.printStackTrace();
        }
        finally
        {
          ModelEntity.this.endCompoundEdit();
        }
      }
    }

    SpecificationUpdater updater = new SpecificationUpdater(settings);
    PSESwingUtilities.invokeAndWaitNoExceptions(updater);
    return true;
  }

  @Override
  protected void removeGuardedTextFromDocument(Document document, String tag,
      AbstractDocumentEntity.GuardedTextInfo info) throws BadLocationException {
    if (tag.equals("InitialisationProcedureSpec")) {
      // User text attached to the generated IP is stored before its guarded block is removed, so
      // it can be put back later.
      getManipulator().removeAndStoreUserTextAssociatedToAutoGeneratedIP(document, info);
    }
    super.removeGuardedTextFromDocument(document, tag, info);
  }

  /**
   * Return a mapping of port name -> port set name according to the latest
   * serialised state of the OO server object.
   */
  private Map<String,String> getServerPortSets()
  {
    // Keys are compared case-insensitively, so lookups by port name ignore case as getPort does.
    Map<String,String> portParamSets =
        new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    IModelEntity model = IModelEntityHelper.narrow(getServerObject());
    IPortParameterSet[] ppSets = model.GetPortParameterSets();

    for(IPortParameterSet ppSet : ppSets)
    {
      String[] portNames = ppSet.GetPortNames();
      if(portNames.length <= 0)
      {
        continue;
      }
      String ppsName = null;
      String first = portNames[0];
      PortElement port = getPort(first);
      if(port != null)
      {
        // see if we can use existing
        ppsName = port.getPortSet();
      }

      // The set name comes from the flowsheet port of the first name if it has one, else the
      // server set name, else that first port name. All ports in one server set share this name.
      if(ppsName == null || ppsName.length() == 0)
      {
        ppsName = ppSet.GetName();
        if(ppsName == null || ppsName.length() == 0)
        {
          ppsName = first;
        }
      }

      for(String name : portNames)
      {
        portParamSets.put(name, ppsName);
      }
    }
    return portParamSets;
  }

  /**
   * Synchronises the ports in the flowsheet with the ports and port sets of
   * the server model.
   */
  private void syncPorts(Map<String,String> portParamSets)
  {
    // compare existing ports with ports on server version of model
    Set<String> exists = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    startCompoundEdit();
    try
    {
      // find existing ports that match server state
      IModelEntity model = IModelEntityHelper.narrow(getServerObject());
      IModelPort[] ports = model.GetPorts();

      for(IModelPort port : ports)
      {
        // for each port in server object
        String portName = port.GetIdentifier();
        // Server ports without a valid identifier are skipped and not recorded in exists. A
        // flowsheet port of that name is therefore removed below.
        if(!StringUtils.isValidIdentifierAfterTrim(portName))
        {
          Debug.unexpected();
          continue;
        }

        String portType = port.GetConnectionTypeEntityName();
        PortDirectionKind pdk = port.GetPortDirectionKind();

        // remember port existence
        exists.add(portName);
        // check FsElement
        PortElement existing = getPort(portName);

        String portset = portParamSets.get(portName);

        // New ports are placed at 0,0 with no layer, and their set name is "" when the server
        // gives none.
        if(existing == null)
        {
          // synthesise new port in flowsheet data store
          String psName = "";
          if(portset != null)
          {
            psName = portset;
          }
          PortElement newPort = new PortElement(
              portName, portType, getDefaultConnectionSubType(portType),
              ObjectServerUtils.getPortDirection(pdk),
              0, 0,
              ObjectServerUtils.getMultiplicityExpressions(port),
              false, psName);

          addEdit(UndoablePortInsertEdit.doEdit(this, newPort,
              null, 1));
        }
        else
        {
          // check port set/direction
          if(portset == null)
          {
            // have a look at current
            portset = existing.getPortSet();
          }

          // Take the direction from the server model if it is defined (or if
          // direction syncing is enabled and the model is modified); otherwise
          // keep the existing direction, since an undefined direction could be BIDI.
          FsPortDirection existingDir = existing.getDirection();
          FsPortDirection portDir;
          if(syncPortDirectionality && isModified() ||
             !PortDirectionKind.PDK_UNDEFINED.equals(pdk))
          {
            portDir = ObjectServerUtils.getPortDirection(pdk);
          }
          else
          {
            portDir = existingDir;
          }

          PortElement newPort = new PortElement(
              portName,
              portType, existing.getSubType(),
              portDir,
              existing.getXOffset(), existing.getYOffset(),
              existing.getTransform(), null, null,
              ObjectServerUtils.getMultiplicityExpressions(port),
              existing.getDimensionKind() == FsPort.Dimensionality.DYNAMIC,
              portset, 0, existing.getConnectionRules());

          // Only ports that really differ are replaced, which keeps the undo history short on each
          // sync.
          if(!newPort.equals(existing))
          {
            // minimizing undo's
            updatePortInternal(existing, newPort); // flowsheet
            addEdit(new UndoablePortEdit(this, existing, newPort));
          }
          else if(syncPortDirectionality && !isModified() &&
                  // undefined on the server (could be BIDI)
                  PortDirectionKind.PDK_UNDEFINED.equals(pdk) &&
                  !FsPortDirection.BIDI.equals(existingDir))
          {
            // write the existing direction back into the text
            try
            {
             getManipulator().updatePort(existing, portName, portType,
                                          newPort.getDimensionExpressionsAsString(),
                                          existingDir);
            }
            catch(CreatePortException cpe)
            {
              Debug.log("Syncing port '" + portName + "' directionality in model '"
                                  + getName() + "': " + cpe.getMessage());
            }
          }
        }
      }

      // Any flowsheet port whose name, ignoring case, was not seen on the server is dropped here
      // and recorded as an undoable removal.
      Iterator<PortElement> portIter = m_Ports.iterator();
      while(portIter.hasNext())
      {
        PortElement port = portIter.next();

        // remove ports that no longer exist on the server
        if(!exists.contains(port.getName()))
        {
          portIter .remove();

          addEdit(UndoablePortInsertEdit.doEdit(this, port, getLayer(port), 2));
        }
      }
    }
    finally
    {
      endCompoundEdit("syncPorts");
    }
  }

  /**
   * Remove and insert the generated port set texts when the valid port sets
   * have changed.
   */
  public void syncPortSets(boolean checkServer, Map<String,String> portParamSets)
  {
    Map<String,Set<PortElement>> portSets = getValidPortSets();

    // The hash covers set names and member port names in map order, starting at 37, the same value
    // the field starts with. A model with no valid port sets therefore matches from the start and
    // writes no block. The arithmetic may overflow and wrap, which only changes the value
    // compared. Equal hashes are taken to mean no change.
    int hash = 37;
    for(Map.Entry<String,Set<PortElement>> entry : portSets.entrySet())
    {
      hash = hash*37 + entry.getKey().hashCode();
      for(PortElement port : entry.getValue())
      {
        hash = hash*37 + port.getName().hashCode();
      }
    }

    if(hash == m_ValidPortSetHash)
    {
      return; // no change
    }

    // The hash is stored before the text edit runs, so a failed insert below is not tried again
    // until the port sets change.
    m_ValidPortSetHash = hash;

    if(checkServer)
    {
      // compare to the server-object-derived port sets
      if(portParamSets == null)
      {
        portParamSets = getServerPortSets();
      }

      // only need to insert a set for port that aren't in the server-created map
      Iterator<Map.Entry<String,Set<PortElement>>> it =
          portSets.entrySet().iterator();
      // An empty server map means no set can match, so only empty sets are pruned and every other
      // valid set is written to the text.
      boolean bother = !portParamSets.isEmpty();

      while(it.hasNext())
      {
        Map.Entry<String,Set<PortElement>> entry = it.next();
        String portSet = entry.getKey();
        Set<PortElement> values = entry.getValue();
        if(values == null || values.isEmpty())
        {
          it.remove();
          continue;
        }

        if(!bother)
        {
          continue;
        }

        // A set is dropped only if every one of its ports is on the server under the same set
        // name, compared case-insensitively. A single mismatching port keeps the whole set for
        // insertion.
        boolean exists = true;
        for(PortElement mp : values)
        {
          String port = mp.getName();
          if(!portParamSets.containsKey(port) || !portSet.equalsIgnoreCase(
              portParamSets.get(port)))
          {
            exists = false;
            break;
          }
        }
        if(exists)
        {
          it.remove();
        }
      }
    }

    startCompoundEdit();
    try
    {
      // remove the previously generated port set block
      removeGuardedBlock(GB_PORTSET);

      if(!portSets.isEmpty())
      {
        ModelEntityManipulator mmp = new ModelEntityManipulator(this);
        mmp.insertPortSets(portSets);
      }
    }
    catch(ParseFailedException exc)
    {
      cancelCompoundEdit(); // cancel any text edits that have occurred
      return;
    }
    finally
    {
      endCompoundEdit("syncPortSets");
    }
  }

  /*
   * Synchronises the connections with those required by the topology section.
   */
  private void syncConnections(SyncMethod method) {
    String text = getText();
    Matcher m = TOPOLOGY_PATTERN.matcher(text);
    // This is the first case-insensitive occurrence of the word anywhere in the text. Everything
    // from there on, with whitespace reduced, is compared with the previous run for the same sync
    // method.
    int topologyStart = m.find() ? m.start() : -1;

    if (topologyStart < 0) {
      // The cache is cleared so that a later reappearing section is never taken as unchanged. With
      // no section and no connections, nothing needs deleting.
      m_LastTopology.put(method, null);
      text = "";

      if (m_UnitConnections.isEmpty()) {
        return;
      }
    } else {
      text = text.substring(topologyStart);
      text = StringUtils.reduceWhitespace(text);

      // Identical reduced text means the connections already match, so the costly rebuild below is
      // skipped.
      if (text.equals(m_LastTopology.get(method))){
        return;
      }
    }

    m_LastTopology.put(method, text);
    ArrayList<UnitConnection> reqdConnections = new ArrayList<UnitConnection>();
    getRequiredConnections(reqdConnections, method == SyncMethod.INSERTION);

    // Both sides go into TreeSets, so UnitConnection ordering decides which connections count as
    // the same. Insertion applies only the additions and removal applies only the deletions.
    CollectionUtilities.SetChanges<UnitConnection> changes = CollectionUtilities.getSetChanges(
        new TreeSet<UnitConnection>(m_UnitConnections),
        new TreeSet<UnitConnection>(reqdConnections));

    startCompoundEdit();
    try {
      if (method == SyncMethod.INSERTION) {
        addEdit(UndoableConnectionChangeEdit.doInsert(this, changes.added));
      }

      if (method == SyncMethod.REMOVAL) {
        addEdit(UndoableConnectionChangeEdit.doDelete(this, changes.removed));

        // Value tables that point at a removed connection are deleted in the same compound edit,
        // so undo brings them back together with it.
        for (UnitConnection del : changes.removed) {
          deleteValueTablesWithOrigin(del);
        }
      }
    } finally {
      endCompoundEdit("syncConnections");
    }
  }

  /**
   * If the topology only contains simple constraints, we can obtain the
   * expressions using a simpler, faster procedure
   *
   * @return Array of expression strings. Or {} if there is no topology section,
   *         Or null if the topology section contains other constraints.
   */
  private String[] getTopologyConstraintsQuickly()
  {
    List<String> result;
    ASTWithOffset modelEntity;

    try
    {
      modelEntity = getFullAST();
    }
    catch(ParseFailedException exc)
    {
      // A parse failure returns null, which sends the caller to the server-side path instead of
      // reporting every statement as bad.
      return null; // avoid false warnings
    }

    // 95: topology section token
    ASTWithOffset topology = ASTUtils.findSiblingByType(modelEntity.getFirstChild(), GpromsTokenTypes.KW_topology);
    if(topology == null)
    {
      // No topology section gives an empty array. That is a successful quick result with no
      // connections, not a fallback.
      return new String[0];
    }

    result = new ArrayList<String>();
    for(ASTWithOffset topChild = topology.getFirstChild(); topChild != null;)
    {
      // Any child of another node type, or a statement not followed by the expected terminator
      // node, makes the quick path give up with null. The server constraints are then used
      // instead.
      if(topChild.getType() != GpromsTokenTypes.TK_IDENTITY_EQUATION)
      {
        return null;
      }
      ASTWithOffset semicolon = topChild.getNextSibling();
      if(semicolon == null || semicolon.getType() != GpromsTokenTypes.TX_SEMICOLON)
      {
        return null;
      }

      String statement = LanguageUtilities.extractText
                         (getDocument(), topChild.getFirstChild(), semicolon);
      if(statement == null)
      {
        return null;
      }

      // Named indices are canonicalised so the same connection written in different spellings
      // yields the same text for checkSimpleConstraint.
      String cleaned = StringUtils.canonicalizeNamedIndices(statement);
      result.add(cleaned);

      // advance to next constraint
      topChild = semicolon.getNextSibling();
    }

    return result.toArray(new String[result.size()]);
  }

  /**
   * Internal determination of connections listed in the topology section.
   */
  private void getRequiredConnections(Collection<UnitConnection> links,
      boolean warnOnConstraint)
  {
    // use OO to get topology
    IModelEntity entity = IModelEntityHelper.narrow(getServerObject());

    String[] quickConstraints = getTopologyConstraintsQuickly();
    if(quickConstraints != null)
    {
      // The quick result is used only if every statement becomes a connection. One failure
      // discards the whole quick list so no connection is counted twice.
      boolean quickOK = true;
      ArrayList<UnitConnection> quickResult = new ArrayList<UnitConnection>();
      for(String s : quickConstraints)
      {
        UnitConnection newCon = checkSimpleConstraint(s, true);
        if(newCon != null)
        {
          quickResult.add(newCon);
        }
        else
        {
          quickOK = false;
          if(warnOnConstraint)
          {
            Debug.warn("Trouble parsing simple constraint");
          }
        }
      }

      if(quickOK)
      {
        // save recalculation
        links.addAll(quickResult);
        return;
      }
    }

    IConstraint[] topCons = entity.GetTopologyConstraints();

    for(int index = 0; index != topCons.length; index++)
    {
      UnitConnection newCon = null;

      // Constraint kinds other than the two handled cases are ignored and add no connection.
      switch(topCons[index].GetConstraintKind().value())
      {
        case ConstraintKind._CNK_SIMPLE: // simple constraint

          ISimpleConstraint scon = ISimpleConstraintHelper.narrow(topCons[index]);
          newCon = checkSimpleConstraint(scon.GetStringRepresentation(), true);
          break;

        case ConstraintKind._CNK_FOR: // FOR constraint

          ArrayList<ForIterator> iters = new ArrayList<ForIterator>();
          checkForConstraint(IForConstraintHelper.narrow(topCons[index]), links, iters);
          // checkForConstraint pushes and pops its own iterator, so the stack must be empty again
          // after each top-level FOR.
          ErrorService.errorIfFalse(iters.isEmpty());
          break;

        default:
          break;
      }

      if(newCon != null)
      {
        links.add(newCon);
      }
    }
  }

  /**
   * Recursive method of determining connections in FOR loops
   */
  protected void checkForConstraint(IForConstraint fc,
      Collection<UnitConnection> links, List<ForIterator> iters)
  {
    IConstraint[] constraints = fc.GetConstraints();

    if(fc.GetStep() != null)
    {
      // A loop with a step returns before its iterator is pushed, so the final pop below is
      // skipped too and the stack stays balanced. Nothing inside such a loop becomes a connection.
      return; // exclude constraints with loop stride
    }

    String iter = fc.GetIterator();
    String lower = fc.GetLower().GetStringRepresentation();
    String upper = fc.GetUpper().GetStringRepresentation();
    ForIterator newIter = new ForIterator(iter, lower, upper);

    // iters works as a stack of enclosing loops, outermost first. Nested loops push on entry and
    // pop at the end.
    iters.add(newIter);

    // recursive
    for(IConstraint constraint : constraints)
    {
      ConstraintKind kind = constraint.GetConstraintKind();
      if(kind == ConstraintKind.CNK_SIMPLE)
      {
        // get connection, repackage expressions, and add the for loop
        ISimpleConstraint eqn = ISimpleConstraintHelper.narrow(constraint);
        UnitConnection innerCon = checkSimpleConstraint(eqn.GetStringRepresentation(),
                                       false);
        if(innerCon != null)
        {
          // Each inner connection gets a snapshot of all enclosing iterators, so later pops do not
          // change it. It is created with an empty name.
          ForIterator[] newIters = iters.toArray(new ForIterator[iters.size()]);
          links.add(new UnitConnection("", innerCon.getPoint1(),
                                       innerCon.getPoint2(), newIters));
        }
      }
      if(kind == ConstraintKind.CNK_FOR)
      {
        checkForConstraint(IForConstraintHelper.narrow(constraint), links, iters);
      }
    }

    // This pop pairs with the push above. Removing it would leak the iterator into sibling and
    // outer constraints.
    iters.remove(iters.size() - 1);
  }

  /**
   * Routine to determine presence and start/end of a connection defined by
   * a simple equation constraint.
   * @param eqnString A simple equality constraint
   * ASSUMPTION -- the eqnString contains simple paths and optional
   * subscripted paths, not expressions.
   */
  protected UnitConnection checkSimpleConstraint(String eqnString, boolean basic)
  {
    // A split on '=' that does not give exactly two parts is retried on the word IS surrounded by
    // whitespace. For example, "P IS U1.In" becomes "P" and "U1.In".
    String[] expressions = StringUtils.splitOnChar(eqnString, '=');
    if(expressions.length != 2)
    {
      // could be of the form "a IS b"
      expressions = eqnString.split("\\s+IS\\s+");
    }

    if(expressions.length != 2)
    {
      Debug.unexpected();
      return null;
    }
    // After an IS split, a part that still contains '=' means a compound statement such as "a IS b
    // = c". It is rejected rather than read as one connection.
    for (String x : expressions) {
      if (x.contains("=")) {
        return null;
      }
    }

    ConnectionPoint connPoint1 = makeConnPt(expressions[0].trim(),
                                            basic);
    if(connPoint1 == null)
    {
      return null;
    }

    ConnectionPoint connPoint2 = makeConnPt(expressions[1].trim(),
                                            basic);
    if(connPoint2 == null)
    {
      return null;
    }

    return new UnitConnection(connPoint1, connPoint2);
  }

  /**
   * Resolve FS entities to form ConnectionPoint for simple path expressions
   */
  protected ConnectionPoint makeConnPt(String expr, boolean basic)
  {
    // One path segment names a flowsheet port and two name a unit and its port. Any other count
    // gives no connection point.
    String[] paths = StringUtils.splitPaths(expr);

    for (String path : paths) {
      // Only the part before any bracketed dimensions is checked as a path name, so "U(1:3).In"
      // passes on "U".
      if (!StringUtils.isValidSimpleSlicedPathNameAfterTrim(splitElementAndDimension(path)[0])) {
        Debug.warn("Invalid path in makeConnPt: " + path);
        return null;
      }
    }

    if(paths.length == 1)
    {
      // port path
      String[] portAndDimensions = splitElementAndDimension(paths[0]);
      PortElement port = getPort(portAndDimensions[0]);
      if(port == null)
      {
        return null;
      }

      return basic ? ConnectionPoint.createBasic(port, portAndDimensions[1]) : ConnectionPoint.createAdvanced(port, portAndDimensions[1]);
    }
    else if(paths.length == 2)
    {
      String[] unitAndDims = splitElementAndDimension(paths[0]);
      UnitElement unit = getUnit(unitAndDims[0]);
      if(unit == null)
      {
        return null;
      }

      String[] portAndDims = splitElementAndDimension(paths[1]);

      return basic ? ConnectionPoint.createBasic(unit, unitAndDims[1],
                                                 portAndDims[0], portAndDims[1])
                   : ConnectionPoint.createAdvanced(unit, unitAndDims[1],
                                                    portAndDims[0], portAndDims[1]);
    }
    else
    {
      return null;
    }
  }

  private String[] splitElementAndDimension(String s)
  {
    String element = s.trim();
    String dims = null;

    // The check is made on the untrimmed string, so a trailing blank after ')' keeps the whole
    // text as the element with no dimensions.
    if(s.endsWith(")"))
    {
      int start = s.indexOf('(');
      // A '(' at index 0 or no '(' at all leaves the element whole and dims null. "Mix(1:3)" gives
      // "Mix" and "1:3", while "(2)" stays "(2)".
      if(start > 0)
      {
        element = s.substring(0, start).trim();
        dims = s.substring(start + 1, s.length() - 1).trim();
      }
    }

    return new String[] { element, dims };
  }

  /**
   * Checks that the given connection point is something through which streams
   * pass
   */
  @Override
  public boolean isSupportedConnectionPoint(FsConnection.FsPoint point)
  {
    return (point.m_Connectable instanceof UnitElement) ||
        (point.m_Connectable instanceof PortElement);
  }

  /**
   * Add a collection of connections to the topology. The caller is responsible
   * for ensuring the text edits and ParseValid corresponding to this action
   */
  public void addConnectionsToTopology(Collection<UnitConnection> connections)
  {
    for(UnitConnection conn : connections)
    {
      addConnectionInternal(conn);
    }

    setModifiedWithoutParse();
    fireFlowsheetContentsChange(connections, EMPTY_ELEM_LIST, EMPTY_ELEM_LIST);
  }

  /**
   * Delete a collection of connections from the topology
   */
  public void deleteConnectionsFromTopology(Collection<UnitConnection> connections)
  {
    for(UnitConnection conn : connections)
    {
      removeConnectionInternal(conn);
    }

    setModifiedWithoutParse();
    fireFlowsheetContentsChange(EMPTY_ELEM_LIST, connections, EMPTY_ELEM_LIST);
  }

  /**
   * Change a collection of connections that appear in the topology. The
   * elements of "before" and "after" are positionally similar. The caller is
   * responsible for timely ParseValid operations after modifications
   */
  public void changeConnectionsOnTopology(Collection<UnitConnection> before,
      Collection<UnitConnection> after)
  {
    // Both collections are matched by iteration order, so they must be the same size. The event
    // reports after as added and before as removed.
    if(before.size() != after.size())
    {
      throw new IllegalArgumentException();
    }

    Iterator<UnitConnection> afterIter = after.iterator();
    for(UnitConnection old : before)
    {
      UnitConnection neu = afterIter.next();
      changeConnectionInternal(old, neu);
      updateValueTableOrigins(old, neu);
    }

    setModifiedWithoutParse();
    fireFlowsheetContentsChange(after, before, EMPTY_ELEM_LIST);
  }

  @Override
  protected void fireWritable(boolean writable)
  {
    super.fireWritable(writable);

    // writable property for flowsheet
    FlowsheetWritableEvent evt = null;
    // The event is created lazily, so nothing is allocated when there are no flowsheet listeners.
    for(FlowsheetListener listener : m_ListenerList.getListeners(FlowsheetListener.class))
    {
      if(evt == null)
      {
        evt = new FlowsheetWritableEvent(this, writable);
      }
      listener.flowsheetWritableChange(evt);
    }
  }

  private void fireUmsChange(ImmutableList<Problem> umsProblems)
  {
    PublicInterfaceChangeEvent evt = new PublicInterfaceChangeEvent(this);
    evt.setUmsChanged();
    evt.setUmsProblems(umsProblems);
    firePublicInterfaceChange(evt);
  }

  protected void firePublicInterfaceChange(PublicInterfaceChangeEvent evt)
  {
    for(PublicInterfaceListener listener : m_ListenerList.getListeners(PublicInterfaceListener.class))
    {
      listener.publicInterfaceChanged(evt);
    }
  }

  protected void fireFlowsheetTitleChange(String oldTitle, String newTitle)
  {
    FlowsheetTitleEvent evt = new FlowsheetTitleEvent(this, oldTitle, newTitle);
    for(FlowsheetListener listener : m_ListenerList.getListeners(FlowsheetListener.class))
    {
      listener.flowsheetTitleChange(evt);
    }
  }

  protected void fireFlowsheetElementChange(FsElement elem)
  {
    fireFlowsheetContentsChange(EMPTY_ELEM_LIST, EMPTY_ELEM_LIST, Collections.singletonList(elem));
  }

  protected void fireFlowsheetContentsChange(Collection<? extends FsElement> added,
                                             Collection<? extends FsElement> removed,
                                             Collection<? extends FsElement> changed)
  {
    // The propagation graph is rebuilt only when elements are added or removed. Changes alone keep
    // it.
    if (!added.isEmpty() || !removed.isEmpty()) {
      invalidatePropagationGraph();
    }

    FlowsheetContentsEvent evt = new FlowsheetContentsEvent(this, added, removed, changed);
    for(FlowsheetListener listener : m_ListenerList.getListeners(FlowsheetListener.class))
    {
      listener.flowsheetContentsChange(evt);
    }

    // delayed refresh
    refreshUnitsLater(Iterables.filter(added, UnitElement.class));
  }

  protected void fireFlowsheetLayerChange(FsLayer layer, boolean added)
  {
    fireFlowsheetLayerChange(Collections.singletonList(new FlowsheetLayerEvent.LayerChange(
        added? null : layer, added? layer : null, null)));
  }

  protected void fireFlowsheetLayerChange(FsLayer oldLayer, FsLayer newLayer,
                                          List<FsNode> nodes)
  {
    fireFlowsheetLayerChange(Collections.singletonList(new FlowsheetLayerEvent.LayerChange(
        oldLayer, newLayer, nodes)));
  }

  protected void fireFlowsheetLayerChange(Collection<FlowsheetLayerEvent.LayerChange> changes)
  {
    FlowsheetLayerEvent evt = new FlowsheetLayerEvent(this, changes);
    for(FlowsheetListener listener : m_ListenerList.getListeners(FlowsheetListener.class))
    {
      listener.flowsheetLayerChange(evt);
    }
  }

  protected void fireFlowsheetDefaultLayerChange(FsLayer oldDefault, FsLayer newDefault)
  {
    FlowsheetDefaultLayerEvent evt = new FlowsheetDefaultLayerEvent(this, oldDefault, newDefault);
    for(FlowsheetListener listener : m_ListenerList.getListeners(FlowsheetListener.class))
    {
      listener.flowsheetDefaultLayerChange(evt);
    }
  }

  protected void fireFlowsheetLabelChange(String tag, boolean showing)
  {
    FlowsheetLabelEvent evt = new FlowsheetLabelEvent(this, tag, showing);
    for(FlowsheetListener listener : m_ListenerList.getListeners(FlowsheetListener.class))
    {
      listener.flowsheetLabelChange(evt);
    }
  }

  protected void fireProblemEvent(ProblemEvent<? extends Problem> evt)
  {
    for(ProblemListener listener : m_ListenerList.getListeners(ProblemListener.class))
    {
      listener.problemsChanged(evt);
    }
  }

  /**
   * Get port for connections
   */
  protected PortElement getUnitPort(UnitElement unit, String stream)
  {
    // A null unit gives no port, which lets isConnectivityEquation pass getUnit results straight
    // in.
    if(unit == null)
    {
      return null;
    }
    return unit.getModelReference(getProject()).getPort(stream);
  }

  /**
   * Get a name for a unit guaranteed to be unique within the model
   */
  public String getUniqueUnitNameFor(String baseName)
  {
    return getUniqueUnitNameFor(baseName, null);
  }

  /**
   * Get a name for a unit guaranteed to be unique within the model
   */
  public String getUniqueUnitNameFor(String baseName, Collection<String> excluded)
  {
    DecimalFormat zeroPrefixFormat = NumberUtils.createDecimalFormat();
    zeroPrefixFormat.setMinimumIntegerDigits(UNIT_INSTANCE_INT_DIGITS);
    // to speed up each test, we combine unit and port names in a set of
    // uppercase strings
    Set<String> names = combineUnitAndPortNames(excluded);
    long count = 1;
    // The counter is padded to at least three digits, so "Pump" gives "Pump001", then "Pump002"
    // and so on. The candidate is compared upper-cased against units, ports and excluded names.
    String name = baseName + zeroPrefixFormat.format(count);
    while(names.contains(name.toUpperCase()))
    {
      name = baseName + zeroPrefixFormat.format(++count);
    }

    return name;
  }

  private Set<String> combineUnitAndPortNames(Collection<String> additionalNames)
  {
    Set<String> names = new HashSet<String>(getUnitNames());
    for(PortElement port : m_Ports)
    {
      names.add(port.getName().toUpperCase());
    }
    if(additionalNames != null)
    {
      for(String name : additionalNames)
      {
        names.add(name.toUpperCase());
      }
    }
    return names;
  }

  /**
   * Returns the name unchanged if it is not in use, otherwise a unique name
   * built from it with a numeric suffix.
   */
  public String ensureUniqueUnitName(String name, Collection<String> excluded)
  {
    // A name already in use is rebuilt from its text before the numeric suffix, so a fresh counter
    // replaces the old suffix.
    if(combineUnitAndPortNames(excluded).contains(name.toUpperCase()))
    {
      int offset = StringUtils.lastIndexOf(name, "0123456789");
      if(offset == -1)
      {
        return getUniqueUnitNameFor(name, excluded);
      }
      else
      {
        // replace the existing numeric suffix
        return getUniqueUnitNameFor(name.substring(0, offset), excluded);
      }
    }
    return name;
  }

  /**
   * Add to topology links and store map
   */
  private void addConnectionInternal(UnitConnection conn)
  {
    // notify connectables
    conn.getPoint1().getConnectable().addConnectionPoint(conn.getPoint1());
    conn.getPoint2().getConnectable().addConnectionPoint(conn.getPoint2());

    // update graphics
    assert !m_UnitConnections.contains(conn);
    m_UnitConnections.add(conn);

    // update registry
    associateConnection(conn);

    revalidateUnits(conn);
  }

  /**
   * Remove from topology links and store map (consistent with composite
   * insertion)
   */
  private void removeConnectionInternal(UnitConnection conn)
  {
    m_UnitConnections.remove(conn);
    dissociateConnection(conn);

    // notify connectables
    conn.getPoint1().getConnectable().removeConnectionPoint(conn.getPoint1());
    conn.getPoint2().getConnectable().removeConnectionPoint(conn.getPoint2());

    revalidateUnits(conn);
  }

  /**
   * Change in topology links and store map (consistent with composite
   * insertion)
   */
  private void changeConnectionInternal(UnitConnection before, UnitConnection after)
  {
    // Only the same endpoint objects are allowed, which is why the connectables are not notified
    // again here.
    assert(before.getPoint1() == after.getPoint1());
    assert(before.getPoint2() == after.getPoint2());

    // update graphics
    m_UnitConnections.remove(before);
    dissociateConnection(before);
    m_UnitConnections.add(after);

    // update registry
    associateConnection(after);

    revalidateUnits(after);
  }

  /**
   * Register the listeners and keep track of the connection by its connection
   * type name.
   */
  private void associateConnection(UnitConnection conn)
  {
    // The type comes from the first end whose resolved port has a non-empty type, otherwise from
    // the second end. Null means neither end resolved, so the connection is not tracked by type.
    String connTypeNameUpper = getAConnectionType(conn);
    if(connTypeNameUpper == null)
    {
      return; // connection not fully connected
    }
    List<UnitConnection> connections = m_CTNameToConnections.get(connTypeNameUpper);

    // Only the first connection of a type creates the reference and listeners. Later connections
    // of that type are only appended.
    if(connections == null)
    {
      // add to map
      connections = new LinkedList<UnitConnection>();
      m_CTNameToConnections.put(connTypeNameUpper, connections);

      // add reference + listener
      GrainReference ref = GrainReference.createInstance(getProject(), connTypeNameUpper, ConnectionTypeEntity.class);
      // A GrainReference created here is matched by equals against stored ones, so the list must
      // not already hold an equal reference.
      if(!m_ConnectionTypeReferences.contains(ref))
      {
        m_ConnectionTypeReferences.add(ref);
        ref.addGrainReferenceListener(m_ConnectionListener);
      }
      else
      {
        Debug.warn("ConnectionType References list out of sync");
      }

      // add listener for display change feedback
      ConnectionTypeEntity connType = (ConnectionTypeEntity) ref.resolveGrain();
      if(connType != null)
      {
        connType.addPropertyChangeListener(m_ConnectionListener);
      }
    }

    if (Debug.isDebugging() && connections.contains(conn)) {
      Debug.warn("Check code in following stack dump: " + this);
      Thread.dumpStack();
    }

    // add connection to typed list
    connections.add(conn);
  }

  private void dissociateConnection(UnitConnection oldConnection) {
    String connTypeNameUpper = getAConnectionType(oldConnection);

    if (connTypeNameUpper == null) {
      return;
    }

    List<UnitConnection> connections = m_CTNameToConnections.get(connTypeNameUpper);

    if (connections != null && connections.remove(oldConnection)) {
      // When the last connection of a type goes, its reference and colour listener are removed as
      // well, so that type no longer triggers refreshes.
      if (connections.isEmpty()) {
        m_CTNameToConnections.remove(connTypeNameUpper);

        GrainReference ref = GrainReference.createInstance(getProject(), connTypeNameUpper, ConnectionTypeEntity.class);
        int index = m_ConnectionTypeReferences.indexOf(ref);

        if (index >= 0) {
          GrainReference gRef = m_ConnectionTypeReferences.remove(index);
          gRef.removeGrainReferenceListener(m_ConnectionListener);
        } else {
          Debug.warn("ConnectionType listener not found");
        }

        ConnectionTypeEntity ct = (ConnectionTypeEntity) ref.resolveGrain();
        if (ct != null) {
          ct.removePropertyChangeListener(m_ConnectionListener);
        }
      }
    } else {
      Debug.log("Connection not found, Connection Map is inconsistent", 4);
    }
  }

  /**
   * getAConnectionType.
   *
   * Connection should know how to do this
   *
   * @param conn UnitConnection
   * @return String
   */
  private String getAConnectionType(UnitConnection conn)
  {
    PortElement port1 = conn.getPort1IfResolved();
    PortElement port2 = conn.getPort2IfResolved();
    String connTypeNameUpper = null;

    if(port1 != null && port1.getContents() != null && !"".equals(port1.getContents()))
    {
      connTypeNameUpper = port1.getContents().toUpperCase();
    }
    else if(port2 != null)
    {
      connTypeNameUpper = port2.getContents().toUpperCase();
    }
    return connTypeNameUpper;
  }

  /**
   * Reassociate listener to ref.
   *
   * @param ref GrainReference
   * @param oldCT ConnectionTypeEntity
   */
  private void reassociateConnectionTypeListeners(GrainReference ref,
      ConnectionTypeEntity oldCT)
  {

    // remove property change listener from the old CT
    if (oldCT != null) {
      oldCT.removePropertyChangeListener(m_ConnectionListener);
    }

    // add property change listener to the new CT
    ConnectionTypeEntity newCT = (ConnectionTypeEntity) ref.resolveGrain();

    if (newCT != null) {
      newCT.addPropertyChangeListener(m_ConnectionListener);
    }
  }

  /**
   * Evaluates whether the passed equation is a connectivity equation.
   * Only takes account of sliced ports and ignores unit multiplicity
   *
   * @todo number of dimensions not taken account
   */
  public boolean isConnectivityEquation(ISimpleConstraint eqn)
  {
    PortElement port1;
    PortElement port2;
    UnitElement unit1;
    UnitElement unit2;

    boolean connectivityEqn = false;

    // Only an equality between two plain references counts. Two flowsheet ports, or paths longer
    // than two segments, are not connectivity equations.
    if(eqn.GetOperator() == RelationalOperatorKind.ROK_EQUAL)
    {
      IExpression l = eqn.GetLeftHandSide();
      IExpression r = eqn.GetRightHandSide();

      if(!l.IsOperatorNode() && !r.IsOperatorNode())
      {
        IExpressionLeafNode lhs = IExpressionLeafNodeHelper.narrow(l);
        IExpressionLeafNode rhs = IExpressionLeafNodeHelper.narrow(r);

        if((lhs.GetExpressionLeafNodeKind() == ExpressionLeafNodeKind.ELK_REFERENCE)
            && (rhs.GetExpressionLeafNodeKind() == ExpressionLeafNodeKind.ELK_REFERENCE))
        {
          IExpressionReferenceNode lr = IExpressionReferenceNodeHelper.narrow(lhs);
          IExpressionReferenceNode rr = IExpressionReferenceNodeHelper.narrow(rhs);

          SPathElement path1[] = lr.GetReferencePath();
          SPathElement path2[] = rr.GetReferencePath();

          if(path1.length == 2 && path2.length == 2)
          {
            unit1 = getUnit(path1[0].m_Name);
            port1 = getUnitPort(unit1, path1[1].m_Name);

            unit2 = getUnit(path2[0].m_Name);
            port2 = getUnitPort(unit2, path2[1].m_Name);
          }
          else if(path1.length == 1 && path2.length == 2)
          {
            unit1 = null;
            port1 = getPort(path1[0].m_Name);

            unit2 = getUnit(path2[0].m_Name);
            port2 = getUnitPort(unit2, path2[1].m_Name);
          }
          else if(path1.length == 2 && path2.length == 1)
          {
            unit1 = getUnit(path1[0].m_Name);
            port1 = getUnitPort(unit1, path1[1].m_Name);

            unit2 = null;
            port2 = getPort(path2[0].m_Name);
          }
          else
          {
            unit1 = null;
            unit2 = null;
            port1 = null;
            port2 = null;
          }

          if(port1 != null && port2 != null)
          {
            connectivityEqn = true;
          }
        }
      }
    }
    return connectivityEqn;
  }

  /**
   * Returns the first port name of the given connection type, or "" if none.
   */
  public String getDefaultConnectionSubType(String connectionTypeName)
  {
    ConnectionTypeEntity connType = GrainReference.resolve(
        getProject(), connectionTypeName, ConnectionTypeEntity.class);

    // An unresolved type or a type with no ports gives "".
    return connType != null && !connType.getPortNames().isEmpty() ?
                  connType.getPortNames().get(0) :
                  "";
  }

  /**
   * Returns the parameters of the model as known by the server object.
   */
  public ModelParameter[] getParameters()
  {
    IModelEntity model = IModelEntityHelper.narrow(getServerObject());

    IModelParameter[] osparams = model.GetParameters();
    ModelParameter[] params = new ModelParameter[osparams.length];
    for(int i = 0; i < params.length; i++)
    {
      params[i] = new ModelParameter(osparams[i]);
    }

    return params;
  }

  public boolean isDisplayedInPalette()
  {
    return m_DisplayInPalette;
  }

  public void setDisplayedInPalette(boolean palette)
  {
    if(m_DisplayInPalette != palette)
    {
      m_DisplayInPalette = palette;
      setModifiedWithoutParse();

      // notify project panel that it needs to be updated
      firePropertyChange("pse.grain.DisplayInPalette",
          !m_DisplayInPalette, m_DisplayInPalette);
    }
  }

  @Override
  protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList)
  {
    super.getPropertyInfo(propertiesList);

    try
    {
      propertiesList.add(new GrainPropertyDescriptor(
          "Default editor tab", getClass(),
          "getDefaultTab",
          "setDefaultTab", "DefaultTab", true, true));

      propertiesList.add(new GrainPropertyDescriptor(
          "Default case tab", getClass(),
          "getDefaultCaseTab",
          "setDefaultCaseTab", "DefaultCaseTab", true, true));

      propertiesList.add(new GrainPropertyDescriptor(
          "Show in palette", getClass(),
          "isDisplayedInPalette",
          "setDisplayedInPalette", "DisplayedInPalette", true, true));

      propertiesList.add(new GrainPropertyDescriptor(
          "Include Initialisation Procedure", getClass(),
          "isIncludingInitialisationProcedure",
          "setIncludingInitialisationProcedure",
          "IncludeInitialisationProcedure", false, false));
    }
    catch(IntrospectionException ex)
    {
      Debug.caught(ex);
    }
  }

  public boolean moveConnectionsToTopology()
  {
    List<UnitConnection> conns = getAllConnections();

    if(!conns.isEmpty())
    {
      try
      {
        getManipulator().insertConnections(conns);
        for(UnitConnection con : conns)
        {
          getManipulator().deleteConnection(con, GpromsTokenTypes.KW_equation, true);
        }
      }
      catch(ParseFailedException ex)
      {
        logParseFailure(ex);
        return false;
      }
    }

    // The text is reparsed first so that the error check below sees the inserted connections.
    parse(false);

    if(!hasErrors(GrainProblemKind.LANGUAGE))
    { // remove the emptied section
      try
      {
        getManipulator().deleteEmptySection(GpromsTokenTypes.KW_equation);
      }
      catch(ParseFailedException e)
      {
        logParseFailure(e);
        Debug.caught(e);
      }
    }

    return true;
  }

  public String getUnusedIdentifierName(Set<String> disallowedNames)
  {
    char suggestion = 'i';

    IModelEntity model = IModelEntityHelper.narrow(getServerObject());
    while(disallowedNames.contains(suggestion + "")
               || model.FindElementByName(suggestion + "") != null)
    {
      suggestion++;
    }
    return suggestion + "";
  }

  public List<UnitConnection> getAllConnections()
  {
    ArrayList<UnitConnection> al = new ArrayList<UnitConnection>();
    al.addAll(getUnitConnections());
    return al;
  }

  /**
   * setCompoundDeletion.
   *
   * @param enable boolean
   */
  public void setCompoundDeletion(boolean enable)
  {
    getManipulator().setCompoundDeletion(enable);
  }

  /**
   * getDocumentVersion.
   *
   * @return int
   */
  @Override
  public int getDocumentVersion()
  {
    return 8;
  }

  /**
   * getDifferences.
   *
   * @param other Grain
   * @param diffs List - passed in so that several subclasses can share it
   */
  @Override
  public void getDifferences(Grain other, List<Difference> diffs)
  {
    super.getDifferences(other, diffs);

    if(!(other instanceof ModelEntity))
    {
      return;
    }

    final ModelEntity entity = (ModelEntity) other;

    // UMS text is compared only when neither model is protected.
    if(!isProtected() && !other.isProtected())
    {
      if(!getUMSText().equals(entity.getUMSText()))
      {
        diffs.add(new Difference(
            getUmsTabName(),
            new Difference.TextProvider()
              {

                @Override
                public String getTextThis()
                {
                  return ModelEntity.this.getUMSText();
                }

                @Override
                public String getTextOther()
                {
                  return entity.getUMSText();
                }

                @Override
                public String getContentType()
                {
                  return "text/xml";
                }
      }));
      }
    }

    // compare ports of the same name
    for(PortElement port1 : m_Ports)
    {
      for(PortElement port2 : entity.m_Ports)
      {
        // Ports are matched by exact, case-sensitive name. A port present in only one model gives
        // no difference here.
        if(port1.getName().equals(port2.getName()))
        {
          if(port1.getDirection() != port2.getDirection())
          {
            diffs.add(new Difference(
                "Direction of port '" + port1.getName() + "'",
               port1.getDirection().toString(),
               port2.getDirection().toString()));
          }
          if(port1.getXOffset() != port2.getXOffset())
          {
            diffs.add(new Difference(
                "XOffset of port '" + port1.getName() + "'",
               String.valueOf(port1.getXOffset()), String.valueOf(port2.getXOffset())));
          }
          if(port1.getYOffset() != port2.getYOffset())
          {
            diffs.add(new Difference(
                "YOffset of port '" + port1.getName() + "'",
               String.valueOf(port1.getYOffset()), String.valueOf(port2.getYOffset())));
          }
          if(!port1.getPortSet().equals(port2.getPortSet()))
          {
            diffs.add(new Difference(
                "Port set of port '" + port1.getName() + "'",
               String.valueOf(port1.getPortSet()), String.valueOf(port2.getPortSet())));
          }

          if(!port1.getDimensionExpressionsAsString().equals(port2.getDimensionExpressionsAsString()))
          {
            diffs.add(new Difference(
                "Dimension of port '" + port1.getName() + "'",
               port1.getDimensionExpressionsAsString(),
               port2.getDimensionExpressionsAsString()));
          }
          if(!port1.getContents().equals(port2.getContents()))
          {
            diffs.add(new Difference(
                "Connection type of port '" + port1.getName() + "'",
               port1.getContents(), port2.getContents()));
          }
          if(!port1.getSubType().equals(port2.getSubType()))
          {
            diffs.add(new Difference(
                "Port category of port '" + port1.getName() + "'",
               port1.getSubType(), port2.getSubType()));
          }
        }
      }
    }
  }

  private String getUmsTabName()
  {
    return GrainTabResourceLocator.get().getTabName(getClass(),
        GrainTab.SPECIFICATION);
  }

  @Override
  public ModelEntityManipulator getManipulator()
  {
    return m_Manipulator;
  }

  protected Document createUMSDocument()
  {
    EditorKitRegistry kitRegistry =
    ServiceLocator.get(EditorKitRegistry.class);
    EditorKit kit = kitRegistry.createEditorKitForContentType("text/xml");

    if(kit == null)
    {
      Debug.warn("Unable to access editor kit for text/xml, using default kit");
      kit = new DefaultEditorKit();
    }

    Document doc = kit.createDefaultDocument();
    // The shared undo manager is stored on the document, and the model listens for its undoable
    // edits.
    doc.putProperty("undo-manager", getUndoManager());
    doc.addDocumentListener(new DocumentModifiedListener(this));
    // React to undoable edits on the document
    doc.addUndoableEditListener(this);
    return doc;
  }

  /** Refresh all value tables in flowsheet */
  public void refreshValueTables() {
    List<FsNonFunctionalNode> valueTables = Lists.newArrayList();
    for(FsNonFunctionalNode node : getNonFunctionals())
    {
      if(node instanceof ValueTable)
      {
        ((ValueTable) node).refresh();
        valueTables.add(node);
      }
    }
    fireFlowsheetContentsChange(EMPTY_ELEM_LIST, EMPTY_ELEM_LIST, valueTables);
  }

  @Override
  protected void refreshUnitsLater(Iterable<UnitElement> units)
  {
    synchronized(m_UnitsNeedingValidaton)
    {
      // The task is scheduled only when the set goes from empty to non-empty, and the runner
      // clears the set. One run then handles every unit marked before it starts. An empty iterable
      // schedules nothing.
      if (m_UnitsNeedingValidaton.isEmpty() && units.iterator().hasNext()) {
        // schedule the validation task once for all pending units
        BackgroundTaskManager.getInstance().addLowPriorityTaskForEDT("validateUnits", m_UnitValidationRunner);
      }
      Iterables.addAll(m_UnitsNeedingValidaton, units);
    }
  }

  /**
   * Marks the UMS problems as stale and schedules UMS revalidation.
   */
  public void revalidateUmsLater(final Project resolveHead)
  {
    assert SwingUtilities.isEventDispatchThread();

    // mark all as stale
    m_UmsProblemsIsUpToDate.clear();

    // Nothing is scheduled while modification tracking is disabled. The problems stay stale until
    // the next call to validateUms.
    if(isEnableModified())
    {
      BackgroundTaskManager.getInstance().addLowPriorityTaskForEDT("validateUms", new Runnable()
      {
        @Override
          public void run()
        {
          validateUms(resolveHead);
          refreshIcon();
          refreshValueTables();
        }
      });
    }
  }

  public ImmutableList<Problem> validateUms()
  {
    return validateUms(getProject());
  }

  public ImmutableList<Problem> validateUms(Project resolveHead)
  {
    assert SwingUtilities.isEventDispatchThread();

    ReadOnlyUms ums = getUnitMetaSpecification();

    // Problems are computed only when stale and in a session. Otherwise the cached list is
    // returned, which is empty for a head never computed or a null head.
    if(!isUmsProblemsUpToDate(resolveHead) && isInSession())
    {
      ImmutableList<Problem> problems = computeUmsProblems(ums, resolveHead);
      setUmsProblemsUpToDate(resolveHead, true);
      setUmsProblems(resolveHead, problems);
      fireUmsChange(problems);
      return problems;
    }
    else
    {
      return getCachedUmsProblems(resolveHead);
    }
  }

  private ImmutableList<Problem> getCachedUmsProblems(
      Project resolveHead) {
    if (resolveHead == null) {
      return ImmutableList.of();
    }
    return m_UmsProblems.getUnchecked(resolveHead);
  }

  private ImmutableList<Problem> computeUmsProblems(ReadOnlyUms ums, Project resolveHead) {
    ImmutableList<Problem> problems;

    switch(ums.getState())
    {
      case OK:
        UMSValidator val = newUmsValidator(ums, this, resolveHead);
        problems = val.validate();
        break;
      case XML_PARSE_ERRORS:
        problems = ums.getXmlParseErrors();
        break;
      default:
        problems = ImmutableList.of();
        break;
    }
    return problems;
  }

  @VisibleForTesting
  protected UMSValidator newUmsValidator(ReadOnlyUms ums, ModelEntity modelEntity,
      Project resolveHead) {
    return new UMSValidator(ums, modelEntity, resolveHead);
  }

  @VisibleForTesting
  void setUmsProblems(Project resolveHead, List<Problem> problems)
  {
    this.m_UmsProblems.put(resolveHead, ImmutableList.copyOf(problems));
    // Problems for another project head are cached only. Only the model's own project gets them as
    // grain problems.
    if(resolveHead.equals(getProject()))
    {
      setProblems(GrainProblemKind.UMS, problems);
    }
  }

  /**
   * Add the units involved in a change to the flowsheet to a list for later
   * revalidation.
   */
  private void revalidateUnits(UnitConnection conn)
  {
    List<UnitElement> units = Arrays.asList(conn.getPoint1().getUnit(),
        conn.getPoint2().getUnit());
    // Null units, such as flowsheet-port ends, are left out.
    refreshUnitsLater(Iterables.filter(units, Predicates.notNull()));
  }

  private void initTabs()
  {
    setDefaultTab(GrainTab.TOPOLOGY.getKey());
    setDefaultCaseTab(GrainTab.REPORTS.getKey());
  }

  private Document initUmsDocument() {
    Document ums = createUMSDocument();
    ums.addDocumentListener(new DocumentListener() {
      @Override
      public void removeUpdate(DocumentEvent e) {
        invalidateUMS();
      }
      @Override
      public void insertUpdate(DocumentEvent e) {
        invalidateUMS();
      }
      @Override
      public void changedUpdate(DocumentEvent e) {
        // do nothing
      }
    });
    return ums;
  }

  /**
   * Output the contents of the listener list.
   */
  public String debugModelListeners()
  {
    StringBuilder buffer = new StringBuilder();

    buffer.append("Listeners (");
    buffer.append(m_ListenerList.getListenerCount());
    buffer.append("):\n");
    boolean type = true;
    // The listener list alternates a listener class and a listener, so entries are printed in
    // pairs.
    for(Object obj : m_ListenerList.getListenerList())
    {
      if(type)
      {
        buffer.append("  ");
        buffer.append(Class.class.cast(obj).getName());
        type = false;
      }
      else
      {
        buffer.append(": ");
        buffer.append(obj);
        buffer.append("\n");
        type = true;
      }
    }
    return buffer.toString();
  }

  @Override
  public FsGroup group(Collection<? extends FsNode> nodes)
  {
    // handle case where an item is already part of a group
    for(FsNode node : nodes)
    {
      removeFromParent(node);
    }

    UndoableGroupEdit edit = new UndoableGroupEdit(this, nodes);
    addEdit(edit);
    edit.doEdit();
    return edit.getGroup();
  }

  @Override
  public List<FsNode> ungroup(FsGroup group)
  {
    removeFromParent(group);

    UndoableGroupEdit edit = new UndoableGroupEdit(this, group);
    addEdit(edit);
    edit.doEdit();

    return edit.getItems();
  }

  public void addGroup(FsGroup group)
  {
    m_GroupNodes.add(group);
    setModifiedWithoutParse();
    fireFlowsheetContentsChange(Collections.singleton(group), EMPTY_ELEM_LIST, EMPTY_ELEM_LIST);
  }

  void removeGroup(FsGroup group)
  {
    m_GroupNodes.remove(group);
    setModifiedWithoutParse();
    fireFlowsheetContentsChange(EMPTY_ELEM_LIST, Collections.singleton(group), EMPTY_ELEM_LIST);
  }

  private FsNode getParent(FsNode child)
  {
    for(FsNode node : getNodes())
    {
      if(node.getChildren().contains(child))
      {
        return node;
      }
    }
    return null;
  }

  /**
   * Util method to remove an item from its group
   */
  private void removeFromParent(FsNode node)
  {
    FsNode nodeParent = getParent(node);
    if(nodeParent != null)
    {
      // A group with three or more members only loses this node. A smaller group is dissolved
      // entirely.
      if(nodeParent instanceof FsGroup && nodeParent.getChildren().size() > 2)
      {
        UndoableGroupMemberEdit edit = new UndoableGroupMemberEdit(nodeParent,
            node);
        edit.doEdit();
        addEdit(edit);
      }
      else
      {
        ungroup(FsGroup.class.cast(nodeParent));
      }
    }
  }

  @Override
  public void portChanged(PortElement changed)
  {
    fireFlowsheetContentsChange(EMPTY_ELEM_LIST, EMPTY_ELEM_LIST, Collections.singleton((FsElement) changed));
  }

  private int getMaxZOrder()
  {
    int max = Integer.MIN_VALUE;
    for(FsNode node : getNodes())
    {
      max = Math.max(max, node.getZOrder());
    }
    return max;
  }

  @Override
  protected String getTextForSearchType(int type)
  {
    // 2345: search in the UMS document
    if(type == SearchObject.SPEC_TYPE)
    {
      return DocumentUtilities.getText(m_UMS);
    }
    return super.getTextForSearchType(type);
  }

  @Override
  protected Document getDocumentForSearchType(int type)
  {
    if(type == SearchObject.SPEC_TYPE)
    {
      return getUMSDocument();
    }
    return super.getDocumentForSearchType(type);
  }

  @Override
  public void loadFinished() {
    invalidatePropagationGraph();
  }

  @Override
  protected PropagationGraph buildPropagationGraph() {
    Preconditions.checkState(SwingUtilities.isEventDispatchThread());

    // The dynamic connection update runs with modification tracking off, so building the graph
    // does not mark the model modified. The previous setting is restored even on failure.
    if (isDirty()) {
      boolean oldEnableModified = isEnableModified();
      enableModified(false);
      try {
        getManipulator().updateDynamicConnections();
      } finally {
        enableModified(oldEnableModified);
      }
    }
    return PropagationGraphBuilder.buildGraph(this);
  }

  @Override
  public void switchUnit(UnitElement oldUnit, UnitElement newUnit, boolean preserveValueTables)
  {
    // get layer from oldUnit
    FsLayer layer = getLayer(oldUnit);

    // handle case where unit is in group
    FsNode nodeParent = getParent(oldUnit);
    if(nodeParent != null)
    {
      nodeParent.removeChild(oldUnit);
    }

    // remove old unit
    removeUnit(oldUnit, preserveValueTables);

    newUnit.validate();
    oldUnit.validate();

    // add new unit
    addUnit(newUnit, layer);
    // handle case where unit is in group
    if(nodeParent != null)
    {
      nodeParent.addChild(newUnit);
    }

    // move connections before setting old unit to invalid
    moveConnections(oldUnit, newUnit);
    oldUnit.invalidate();
  }

  public List<Report> getReports()
  {
    ReadOnlyUms ums = getUnitMetaSpecification();

    List<Report> reports = Arrays.asList(ums.getReport());

    assert reports != null;

    return reports;
  }

  /**
   * Deletes the topology section if there are no connections.
   */
  public void trimEmptyTopologySection(){
    // Deleting is attempted only when there are no connections. A failure is only logged.
    if(m_UnitConnections.isEmpty())
    {
      try
      {
        getManipulator().deleteEmptySection(GpromsTokenTypes.KW_topology);
      }
      catch(ParseFailedException e)
      {
        // There is not much we can do about it
        Debug.caught(e);
      }
    }
  }

  @Override
  protected void subUnitSpecChanged(UnitSpecificationChangeEvent evt)
  {
    invalidatePropagationGraph();

    // The graph is invalidated for any sub-unit change, but only a unit owned by this model marks
    // it modified and queues revalidation.
    if (evt.getUnitElement().getOwner() == this)
    {
      setModified();
      refreshUnitsLater(ImmutableList.of(evt.getUnitElement()));
    }
  }

  private void deleteValueTablesWithOrigin(ValueTableOrigin origin) {
    List<FsNonFunctionalNode> tablesToDelete = new ArrayList<FsNonFunctionalNode>();

    for (ValueTable vt : getNonFunctionals(ValueTable.class)) {
      if (vt.getOrigin() == origin) {
        tablesToDelete.add(vt);
      }
    }

    deleteNonFunctionals(tablesToDelete);
  }


  /**
   * Returns the key of the default case tab, or null if none is set.
   */
  public String getDefaultCaseTab()
  {
    return m_DefaultCaseTab == null ?
           null : m_DefaultCaseTab.getKey();
  }

  /**
   * Sets the default case tab; accepts pre-3.5 tab names as well as tab keys.
   */
  public void setDefaultCaseTab(String tabKey)
  {
    // Old tab names are tried first, then keys. An unknown key or the current tab changes nothing.
    GrainTab tab = GrainTabCompatibilitySupport.convertPre35TabNameToTabKey(tabKey);
    if(tab == null)
    {
      tab = GrainTab.getTab(tabKey);
    }
    if(tab != null && tab != m_DefaultCaseTab)
    {
      m_DefaultCaseTab = tab;
      setModified();
    }
  }

  @Override
  public void addProblemListener(ProblemListener listener)
  {
    this.m_ListenerList.add(ProblemListener.class, listener);
  }

  @Override
  public void removeProblemListener(ProblemListener listener)
  {
    this.m_ListenerList.remove(ProblemListener.class, listener);
  }

  /**
   * Returns true if there are problem listeners installed.
   *
   * @return true if there are problem listeners installed
   */
  public boolean hasProblemListeners()
  {
    return this.m_ListenerList.getListenerCount(ProblemListener.class) != 0;
  }

  /**
   * Refresh the unit problems.
   */
  public void refreshUnitProblems()
  {
    refreshUnitsLater(getUnits());
  }

  /**
   * Checks whether the UMS problems for this model are up to date.
   *
   * @return {@code true} if the UMS problems are up to date, {@code false}
   *         otherwise
   */
  @VisibleForTesting
  protected boolean isUmsProblemsUpToDate(Project resolveHead)
  {
    Boolean upToDate = this.m_UmsProblemsIsUpToDate.get(resolveHead);
    // A head with no entry counts as stale.
    return upToDate != null ?
        upToDate.booleanValue() :
          false;
  }

  /**
   * Mark the model problems as up to date or not.
   *
   * @param upToDate {code true} if the model problems are up to date,
   *        {@code false} otherwise
   */
  @VisibleForTesting
  protected void setUmsProblemsUpToDate(Project resolveHead, boolean upToDate)
  {
    this.m_UmsProblemsIsUpToDate.put(resolveHead, upToDate);
  }
}
