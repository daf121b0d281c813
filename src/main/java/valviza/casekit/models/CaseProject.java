package valviza.casekit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.concurrent.GuardedBy;
import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.FileLocationsPreferences;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.ModelProtectionState;
import valviza.commonkit.models.ProtectableUtilities;
import valviza.commonkit.models.Session;
import valviza.commonkit.models.SimpleGroup;
import valviza.data.DefaultDomain;
import valviza.data.DefaultTimeSource;
import valviza.data.TimeSource;
import valviza.gPROMS.IProject;
import valviza.gmb.print.GmbPrintXMLUtil;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.ActivityType;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.BinaryFileEntity;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.GroupDescriptor;
import valviza.gpromskit.models.InputEntity;
import valviza.gpromskit.models.MajorEntity;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.gpromskit.models.StreamTypeEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.gui.AdornedIcon;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;
import valviza.util.xml.PSEXMLWriter;

public class CaseProject extends AbstractGpromsProject
{
	/**
	 * A mapping between the entity types referenced in the Unit Tree and their entity classes.
	 */
	private static final Map<String, Class<? extends Entity>> 
	  TYPE_ENTITY_MAP = new TreeMap<String, Class<? extends Entity>>(String.CASE_INSENSITIVE_ORDER);

  /**
   * Lookups in this map ignore case.
   */
  static
  {
    TYPE_ENTITY_MAP.put("CONNECTION TYPE", ConnectionTypeEntity.class);
    TYPE_ENTITY_MAP.put("MODEL", ModelEntity.class);
    TYPE_ENTITY_MAP.put("PROCESS", ProcessEntity.class);
    TYPE_ENTITY_MAP.put("STREAM TYPE", StreamTypeEntity.class);
    TYPE_ENTITY_MAP.put("TASK", TaskEntity.class);
    TYPE_ENTITY_MAP.put("VARIABLE TYPE", VariableTypeEntity.class);
  }

  public static final int CASE_VERSION  = 13;
  public static final String GMB_CASE_SCHEMA = "http://www.valviza.com/gCS.xsd";

  public static final int CASE_TEMPORARY_RESULTS_STYLE_VERSION = 3;
  public static final int CASE_OLDER_RESULTS_STYLE_VERSION = 2;

  public static final String RESULTS_ROOT    = "Trajectories";
  public static final String HR_TYPE         = "CASE";
  public static final String ACTIVITY_NAME_ATTR
     = "activityName";

  public static final String ACTIVITY_TYPE_ATTR
    = "activityType";

  public static final ImmutableSet<Class<? extends Grain>> ALLOWED_CHILDREN =
    ImmutableSet.of(
        SimpleGroup.class,
        TrajectorySuperGroup.class,
        TrajectoryGroup.class,
        InputEntity.class,
        GpromsOutputEntity.class);

  public static final String ORIGINAL_ENTITY_NAME = "Original Entities";
  public static final String ORIGINAL_ENTITY_DESC = "Original Entities which produced this case";
  public static final ImmutableSet<Class<? extends Grain>> ORIGINAL_ENTITY_CHILDREN =
    ImmutableSet.of(SimpleGroup.class);

  public static final String RESULTS_GRP_NAME              = "Results";
  public static final String RESULTS_GRP_DESC              = "Results";
  public static final ImmutableSet<Class<? extends Grain>> RESULTS_GRP_CHILDREN =
    ImmutableSet.of(
        SimpleGroup.class,
        MiscFileEntity.class,
        BinaryFileEntity.class,
        SavedVariableSetEntity.class,
        XMLReportEntity.class);


  public static final String EXPERIMENT_PERF_TMPL_NAME     = "Experiment Templates";
  public static final ImmutableSet<Class<? extends Grain>> EXPERIMENT_PERF_TMPL_CHILDREN =
    ImmutableSet.of(ExperimentPerformedEntity.class);

  /**
   * An empty array, so no new entity types can be created in a case.
   */
  private static final Class<? extends Entity>[] NEW_ENTITY_CLASSES = new Class[0];

  private CaseSettings m_Settings = null;

  private String m_ActivityName = null;
  private ActivityType m_ActivityType;

  private String m_ActivityIcon = null;

  private String m_SourceProjectName = null;

  private CaseResultsTreeModel m_UnitTree;

  // only relevant when the CaseProject is being loaded
  private UTDataReader m_UTReader = null;

  public String m_IMEVersion;

  private List<TrajectoryGroup> m_NonVisibleTrajectories = null;

  private boolean m_IncludingSpecifications = true;

  private DefaultTimeSource m_TimeSource = null;

  public static final String ORIGINAL_ENTITIES_GROUP_NAME = "Original Entities";
  public static final String ORIGINAL_ENTITIES_GROUP_HR_TYPE = "ORIGINAL ENTITIES GROUP";

  public static final int CASES_PRIORITY = 3000;

  public CaseProject (IProject projectRef, FileType unprotectedFileType)
  {
    super(projectRef, CaseProject.HR_TYPE, ALLOWED_CHILDREN, unprotectedFileType);

    Group origEntityGrp = addGroup(this,
        ORIGINAL_ENTITY_NAME,
        ORIGINAL_ENTITY_DESC,
        ORIGINAL_ENTITY_CHILDREN);

    // A descriptor with a parent relies on that parent's group having been added earlier in
    // GroupDescriptor.values(). The parent is looked up by name directly under the
    // original-entities group, so nesting goes one level deep.
    for(GroupDescriptor group : GroupDescriptor.values())
    {
      if(group.parent == null)
      {
        addGroup(origEntityGrp, group.name, group.desc, group.children);
      }
      else
      {
        Group tmpParent = (Group) origEntityGrp.getChildByName(group.parent.name);
        addGroup(tmpParent, group.name, group.desc, group.children);
      }
    }

    Group resultsGrp = addGroup(this,
        RESULTS_GRP_NAME,
        RESULTS_GRP_DESC,
        RESULTS_GRP_CHILDREN);

    addGroup(resultsGrp, EXPERIMENT_PERF_TMPL_NAME,
        EXPERIMENT_PERF_TMPL_NAME,
        EXPERIMENT_PERF_TMPL_CHILDREN);

    setGrainPriority(CASES_PRIORITY);
    m_IMEVersion = ServiceLocator.get(ProductIdentity.class).getVersionBuildNumAndDate();
    // Empty groups are hidden, so unused descriptor groups do not show in the tree.
    setDisplayEmptyGroups(false);
  }

  public CaseProject (String name)
  {
    // This constructor adds none of the standard groups, so getResultsGroup and
    // getOriginalEntityGroup find nothing.
    super(name, CaseProject.HR_TYPE, FileType.CASE);
    setGrainPriority(CASES_PRIORITY);
    m_IMEVersion = ServiceLocator.get(ProductIdentity.class).getVersionBuildNumAndDate();
    PSESwingUtilities.addEDTUnsafeLock(this);
  }

  @Override
  protected void doDeletion()
  {
    // The time source is disposed first, before the kernel is released and the grain itself is
    // deleted.
    if(m_TimeSource!=null)
    {
      m_TimeSource.dispose();
    }

		// The kernel is released only when the driver reports it can be. Otherwise deletion goes
		// ahead without releasing it.
		if(getExecutionDriver().isReleasable())
		{
			getExecutionDriver().releaseKernel();
		}
    super.doDeletion();
  }

  /**
   *  Returns a boolean to indicate whether the results of the execution should be included in the case or not
   */
  public boolean includeResults()
  {
    // m_Settings is null until setSettings is called. Before then this throws
    // NullPointerException, as does sendResultsToGrms.
    return m_Settings.includeResults();
  }
  /**
   * Tells whether the results should be sent over to GRMS.
   * @return true if the results should be sent to GRMS
   */
  public boolean sendResultsToGrms()
  {
    return m_Settings.sendResultsToGrms();
  }

  public boolean isIncludingSpecifications()
  {
    return m_IncludingSpecifications;
  }

  public void setIncludingSpecifications(boolean include)
  {
    m_IncludingSpecifications = include;
  }

  public String getActivityName()
  {
    return m_ActivityName;
  }

  public ActivityType getActivityType()
  {
    return m_ActivityType;
  }

  public void setActivityName(String name)
  {
    m_ActivityName = name;
  }

  @Override
  public int getCurrentSchemaVersion()
  {
    return CASE_VERSION;
  }

  public String getIMEVersion()
  {
    return m_IMEVersion;
  }

  public void setIMEVersion(String version)
  {
    m_IMEVersion = version;
  }

  public CaseResultsTreeModel getUnitTreeModel()
  {
    return m_UnitTree;
  }

  public void setUnitTreeModel(CaseResultsTreeModel model)
  {
    m_UnitTree = model;
  }

  /**
   * Check if there is at least one trajectory.
   *
   * @return true if there is at least one trajectory, false otherwise
   */
  public boolean hasResults()
  {
    // This is true even when the only results are hidden trajectories.
    return getChildByName(RESULTS_ROOT) != null ||
    (m_NonVisibleTrajectories != null && !m_NonVisibleTrajectories.isEmpty());
  }

  /**
   * Returns the time source for this case project, creating it if necessary.
   * @return the time source for this case project
   */
  public synchronized TimeSource getTimeSource()
  {
    return getTimeSource(true);
  }

  /**
   * Returns the time source for this case project. When created, it uses the time
   * domain of the results, or an empty domain if there are no results.
   * @param createIfNecessary if true, create a timeSource if necessary
   * @return the time source for this case project
   */
  public synchronized TimeSource getTimeSource(boolean createIfNecessary)
  {
    // The time source is created once, from whatever results exist at that moment. Results that
    // arrive later do not change its domain. With createIfNecessary false this may return null.
    if (createIfNecessary && m_TimeSource == null)
    {
      // getResults may wait for the unit-tree reader while this project's lock is held. Callers of
      // getExecutionDriver, which takes the same lock, wait too.
      TrajectoryGroup results = getResults();
      if (results == null)
      {
        m_TimeSource = new DefaultTimeSource(new DefaultDomain());
      }
      else
      {
        m_TimeSource = new DefaultTimeSource(results.getTimeDomain());
      }
    }
    return m_TimeSource;
  }

  /**
   * Returns the (top level) trajectory group, or null if there is no such group.
   * If visualisation is in progress, this method blocks until the UT reader has
   * finished.
   * @return the trajectory group
   */
  public TrajectoryGroup getResults()
  {
    if(m_UnitTree == null)
    {
      return null;
    }
    if (m_UTReader != null)
    {
      try
      {
        // Blocks until the unit-tree reader ends, so the results read below are complete.
        m_UTReader.join();
      }
      catch (InterruptedException e)
      {
        // The interrupt flag is restored, and the method goes on with whatever the tree holds so
        // far.
        Thread.currentThread().interrupt();
      }
    }
    Object result = getChildByName(RESULTS_ROOT);
    if (result == null)
    {
      if (m_NonVisibleTrajectories == null || m_NonVisibleTrajectories.isEmpty())
      {
        return null;
      }
      // With no visible results, the first hidden trajectory stands in as the top-level results.
      result = m_NonVisibleTrajectories.get(0);
    }
    // A RESULTS_ROOT child that is not a TrajectoryGroup gives null. It does not fall back to the
    // hidden list.
    return result instanceof TrajectoryGroup ? (TrajectoryGroup)result : null;
  }

  public TrajectoryGroup getSubResults(String subResultsName)
  {
    if(m_UnitTree == null)
    {
      return null;
    }

    if (m_UTReader != null)
    {
      try
      {
        m_UTReader.join();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }

    Grain rootResults = getChildByName(RESULTS_ROOT);

    if(rootResults instanceof TrajectorySuperGroup)
    {
      for(int n = 0; n < rootResults.getChildCount(); n++)
      {
        TreeNode child = rootResults.getChildAt(n);
        // Every child of the super group must be a TrajectoryGroup, otherwise this cast throws.
        // trajectoryInitialised only adds TrajectoryGroups there.
        TrajectoryGroup exptResultGroup = (TrajectoryGroup)child;

        // Names match ignoring case. A null subResultsName throws here when a super group exists.
        if(subResultsName.equalsIgnoreCase(exptResultGroup.getName()))
        {
          return exptResultGroup;
        }
      }
    }

    // check for results not visible in case tree display

    if (m_NonVisibleTrajectories != null && ! m_NonVisibleTrajectories.isEmpty())
    {
        for (int n = 0; n < m_NonVisibleTrajectories.size(); n++)
        {
          Object child = m_NonVisibleTrajectories.get(n);

          // Entries of any other type in the hidden list are skipped.
          if (child instanceof TrajectoryGroup)
          {
            TrajectoryGroup trajGroup = (TrajectoryGroup) child;

            if (subResultsName.equalsIgnoreCase(trajGroup.getName()))
            {
              return trajGroup;
            }
          }
        }
    }
    else
    {
      return null;
    }

    return null;
  }

  /**
   * Called after a TrajectoryGroup has been initialised; it can then be added
   * to the project.
   *
   * @param traj the (newly initialised) trajectory group
   * @param isSubTrajectory true if this is a sub trajectory (result), false otherwise
   */
  public void trajectoryInitialised(final TrajectoryGroup traj,
                                    final boolean isSubTrajectory)
  {
    // Only a group with no parent is attached, so a repeated call for the same group does not add
    // it twice. The change runs on the Swing event thread, and the call waits until the group is
    // in the tree.
    if (traj.getParent() == null)
    {
      PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
      {
        @Override
        public void run()
        {
          Group topTraj = (Group)getChildByName(RESULTS_ROOT);
          if (isSubTrajectory)
          {
            // The super group is created on the first sub-trajectory. Later ones are added to the
            // same group.
            if (topTraj == null)
            {
              topTraj = new TrajectorySuperGroup(RESULTS_ROOT);
              CaseProject.this.add(topTraj);
            }
            topTraj.add(traj);
          }
          else
          {
            CaseProject.this.add(traj);
          }
        }
      });
    }
    // Once a top-level trajectory is in the tree, the hidden list is dropped. This also lets
    // setNonVisibleTrajectories be called again.
    if (! isSubTrajectory)
    {
      m_NonVisibleTrajectories = null;
    }
  }

  @Override
  public Class<? extends Entity>[] getNewEntityClasses()
  {
    return NEW_ENTITY_CLASSES;
  }

  /**
   * gets the entity from a case project that contains the execution output
   * @return the output produced from the running of this case
   */
  public GpromsOutputEntity getExecutionOutput()
  {
    // The first match in descendant order is used. Any extra output entities are ignored after a
    // warning.
    List<GpromsOutputEntity> entities = getMatchingDescendants(GpromsOutputEntity.class);
    if (entities.isEmpty())
    {
      return null;
    }

    if (entities.size() > 1)
    {
      Debug.warn("CaseProject contains more than one OutputEntity child.");
    }
    return entities.get(0);
  }

  public Group getResultsGroup()
  {
    Group results =  (Group)getChildByName(RESULTS_GRP_NAME);
    ErrorService.errorIfNull(results);
    return results;
  }

  @Override
  public <EntityType extends Entity>
    EntityType addNewEntity(Group group,
                            Class<EntityType> entityClass,
                            String name,
                            String description,
                            boolean templateUse)
  throws GrainCreationException
  {
    // Cases do not accept new entities through this route.
    throw new UnsupportedOperationException();
  }

  public void open(URL url)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void writeXML(PSEXMLWriter writer, WriteContext context)
    throws IOException
  {
    // Not supported for legacy format.
    if (context.isLegacyVersion())
    {
      throw new IllegalArgumentException();
    }

    final AttributesImpl attrs = new AttributesImpl();
    PSEXMLWriter.addAttr(attrs, "xmlns:gMB", "http://www.valviza.com/gMB");
    PSEXMLWriter.addAttr(attrs, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    PSEXMLWriter.addAttr(attrs, "xsi:schemaLocation", "http://www.valviza.com/gMB " + GMB_CASE_SCHEMA);

    int version = getProjectVersionNumber();
    PSEXMLWriter.addAttr(attrs, "version", version);

    PSEXMLWriter.addAttr(attrs, ACTIVITY_NAME_ATTR, getActivityName());
    // A case with no activity type is written with the type "Unknown".
    String activityType = m_ActivityType == null ? "Unknown" : m_ActivityType.toName();
    PSEXMLWriter.addAttr(attrs, ACTIVITY_TYPE_ATTR, activityType);

    writer.startElement("gMB:CaseProject", attrs);
    writeXMLDescription(writer);
    writeXMLProperties(writer, context);

    Set<CachedIcon> images = new TreeSet<CachedIcon>();
    Enumeration<Grain> imgEnum = children();
    while(imgEnum.hasMoreElements())
    {
      imgEnum.nextElement().getReferencedImages(images);
    }

    writeXMLImageCache(writer);

    // The unit tree is written ahead of the child grains, and the print selection comes last.
    if(m_UnitTree != null)
    {
      m_UnitTree.writeXML(writer);
    }

    Enumeration<Grain> en = children();
    while (en.hasMoreElements())
    {
      en.nextElement().writeXML(writer, context);
    }

    writeXMLPrintSelection(writer, context);
    writer.endElement("gMB:CaseProject");
    ServiceLocator.get(StatusPanel.class).incrementProgress();
  }

  private int getProjectVersionNumber()
  {
    return CASE_VERSION;
  }

  @VisibleForTesting
  void writeXMLPrintSelection(PSEXMLWriter writer, WriteContext context)
    throws IOException
  {
    GmbPrintXMLUtil.writeXMLPrintSelection(writer, this, context.getVersion());
  }

  @Override
  protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList)
  {
    try
    {
      super.getPropertyInfo(propertiesList);
      propertiesList.add(new GrainPropertyDescriptor("Activity",
                                                   getClass(),
                                                   "getActivityName",
                                                   null,
                                                   null,
                                                   true,
                                                   false));

      // The label picks up the product name each time properties are listed.
      propertiesList.add(new GrainPropertyDescriptor
                         ("Created by " + ServiceLocator.get(ProductIdentity.class).getProductName()
                          + " version",
                          getClass(),
                          "getIMEVersion",
                          "setIMEVersion",
                          "ModelBuilderVersion",
                          true,
                          false));

      propertiesList.add(new GrainPropertyDescriptor (
          "Include unit specifications",
          getClass(),
          "isIncludingSpecifications",
          "setIncludingSpecifications",
          "IncludeUnitSpecifications",
          true,
          false));
    }
    catch(IntrospectionException ex)
    {
      Debug.caught(ex);
    }
  }

  /**
   * for CaseProject, we define busy as meaning that the kernel hasn't been
   * released yet
   *
   */
  @Override
  public boolean isBusy()
  {
    // Busy means the driver has neither released the kernel nor is ready to release it.
    return !getExecutionDriver().isReleasedOrReleasable();
  }

  @Override
  public void close()
  {
		// A busy activity is aborted before the project is closed.
		if(isBusy())
		{
			getExecutionDriver().abort();
		}
    super.close();
  }

	@Override
	protected ArrayList<String> getAdornmentIconStrings()
	{
		final ArrayList<String> al = new ArrayList<String>();
		// We add the 'activity type' icon first
		if(m_ActivityIcon != null)
		{
			al.add(0, m_ActivityIcon);
		}

		// The licence icon stays while the driver still holds the kernel.
		if (!getExecutionDriver().isReleased())
		{
		  al.add("holdingLicenseIcon");
		}

		al.addAll(super.getAdornmentIconStrings());
		return al;
	}

  @Override
  public Icon getFolderIcon(boolean expanded)
  {
    if(m_ActivityIcon != null)
    {
      final Icon baseIcon = ImageCache.getIcon("casesClosedFolderIcon");
      final ArrayList<String> adornStrings = getAdornmentIconStrings();
      // The key is built from the base icon and the adornment list, so a change in activity icon
      // or kernel state gives a new cached icon. The expanded flag is ignored on this path.
      final String keyString = generateCacheKey(baseIcon.toString(), adornStrings);
      Icon icon = getCachedIcon(keyString);
      if(icon == null)
      {
        icon = AdornedIcon.buildAdornedIconUsingKeys(baseIcon, adornStrings);
        cacheIcon(keyString, icon);
      }
      return icon;
    }

    return super.getFolderIcon(expanded);
  }

	@Override
	public boolean isCaseProject()
	{
		return true;
	}

	/**
     * Gets the open folder icon to display for this entity when the tree is expanded
     *
     * @return the icon to display
     */
    @Override
    public Icon getOpenFolderIcon()
    {
        return ImageCache.getIcon("casesOpenFolderIcon");
    }

    /**
     * Gets the closed folder icon to display for this entity when the tree is collapsed
     *
     * @return the icon to display
     */
    @Override
    public Icon getClosedFolderIcon()
    {
        return ImageCache.getIcon("casesClosedFolderIcon");
    }

	/**
	 * Returns the entity grouping which contains copies of the entities directly
	 * used in this activity.
	 *
	 * @return the grouping containing the original entity info, null if not available.
	 */
	public Group getOriginalEntityGroup()
	{
		return (Group)getChildByName(ORIGINAL_ENTITY_NAME);
	}

	/**
	 * Sets a default URL for modified CaseProjects in the session that have no URL yet.
	 * The file is placed in the supplied directory, or in the default directory from the
	 * file location preferences if none is given.
	 *
	 * @param defaultDir the directory to use by default
	 */
	public static void setDefaultURLForCaseProjects(String defaultDir)
	{
		final Session session = ServiceLocator.get(Session.class);
		List<CaseProject> cps = session.getMatchingChildren(CaseProject.class);
		// The preferences are read only when the session holds at least one case project.
		if(!cps.isEmpty())
		{
			if(defaultDir == null)
			{
				FileLocationsPreferences prefs = ServiceLocator.get(FileLocationsPreferences.class);
				defaultDir = prefs.getTransformedDefaultDirectory();
			}
			for(CaseProject cp:cps)
			{
				// Only modified projects without a location get one. Projects already saved keep
				// theirs.
				if(cp.getURL() == null && cp.isModified())
				{
					// The file name is the project name plus its file type's extension, placed in
					// defaultDir.
					final File file = new File(defaultDir, cp.getName()+cp.getFileType().getExtension());
					try
					{
						cp.setURL(FileUtilities.toURL(file));
					}
					catch(MalformedURLException ex)
					{
						// A failure for one project is logged, and the remaining projects are
						// still processed.
						Debug.caught(ex);
					}
					catch(GrainNamingException ex)
					{
						Debug.caught(ex);
					}
				}
			}
		}
	}


	public CaseSettings getSettings()
	{
		return m_Settings;
	}

	public void setSettings(CaseSettings settings)
	{
		m_Settings = settings;
	}

	/**
	 * Returns the name of the source ModelBuilder project.
	 *
	 * @return the name of the source project,
	 * or null if there is no source project.
	 */
	public String getSourceProjectName()
	{
		return m_SourceProjectName;
	}

	/**
	 * Looks up the GpromsProject from which this CaseProject was derived.
	 *
	 * @return the project, or null if does not exist.
	 */
	public GpromsProject lookupSourceProject()
	{
		final Session session = ServiceLocator.get(Session.class);
		final Grain source = session.getChildByName(getSourceProjectName());
		// A missing source, or one of another type, gives null.
		if(!(source instanceof GpromsProject))
		{
			return null;
		}
		else
		{
			return (GpromsProject)source;
		}
	}

  /**
   * Set the small icon showing the type of activity currently running.
   *
   * @param activityType the Activity code currently being performed by the running project.
   */
  private void setActivityIcon(ActivityType activityType)
  {
    // Activity types other than the four below leave m_ActivityIcon as it was.
    if(activityType == null)
    {
      m_ActivityIcon = null;
    }
    else
    {
      if(activityType == ActivityType.SIMULATE)
      {
        m_ActivityIcon = "smallSimulateIcon";
      }
      else if(activityType == ActivityType.ESTIMATE)
      {
        m_ActivityIcon = "smallEstimateIcon";
      }
      else if(activityType == ActivityType.EXPERIMENT_DESIGN)
      {
        m_ActivityIcon = "smallDesignIcon";
      }
      else if(activityType == ActivityType.OPTIMISE)
      {
        m_ActivityIcon = "smallOptimiseIcon";
      }
    }
  }

  /**
   * Sets the key of the activity icon directly.
   *
   * @param activityIcon the icon key
   */
  @Deprecated
  void setActivityIcon(String activityIcon)
  {
    m_ActivityIcon = activityIcon;
  }

  /**
   * Sets the activity type and icon from a string.
   *
   * @param activityName the name of the activity type
   */
  public void setActivityTypeFromString(String activityName)
  {
    setActivityType(ActivityType.fromString(activityName));
  }

  /**
   * Retrieves the problem description used in this project.
   * @return the problem description input entity, or null if not found.
   */
  public InputEntity getProblemDescription()
  {
    List<InputEntity> entities = getMatchingDescendants(InputEntity.class);
    if (entities.isEmpty())
    {
      return null;
    }

    // As with the execution output, only the first input entity is used.
    if (entities.size() > 1) Debug.warn("CaseProject contains more than one InputEntity child.");
    return entities.get(0);
  }

  /**
   * get an entity from the source project of this case or, failing that,
   * from the case itself.
   *
   * @param name the name of the entity.
   * @param kernelType the type of entity that was loaded into the units table in the results tree
   * @return the entity for that unit if found in either the source project or the case
   */
  public Grain getEntityByNameAndType(String name, String kernelType)
  {
    // only do this if we know what the entity is.
    final Class<? extends Grain> entityClass = TYPE_ENTITY_MAP.get(kernelType);
    // Kernel types match ignoring case, so "model" and "MODEL" both map to ModelEntity. Unknown
    // types give null without any lookup.
    if (entityClass == null)
    {
      return null;
    }

    GpromsProject project = lookupSourceProject();
    if (project != null)
    {
      // An entity in the source project takes precedence over the copy held in the case.
      Grain g = GrainReference.resolve(project, name, entityClass);
      if (g != null)
      {
        return g;
      }
    }
    return GrainReference.resolve(this, name, entityClass);
  }

  public boolean exportExecutionOutput()
  {
    // generate the output process log file file name
    GpromsOutputEntity executionOutput = getExecutionOutput();
    URL caseUrl = getURL();

    // Without an output entity or a saved location there is nothing to export, or nowhere to put
    // it.
    if (executionOutput == null || caseUrl == null)
    {
      return false;
    }

    // The output file sits beside the case file. For example, a case at dir/Run1.ext exports to
    // dir/Run1_Output.txt.
    String fileName = FileUtilities.trimExtension(caseUrl);
    fileName += "_Output.txt";

    try
    {
      File goFile = new File(fileName);
      executionOutput.exportFile(goFile);
    }
    catch (Exception exc)
    {
      return false;
    }

    return true;
  }

  public void setNonVisibleTrajectories(List<TrajectoryGroup> nonVisibleTrajectories)
  {
    // Set once: a second list is rejected while one is held. Only trajectoryInitialised clears it.
    if (m_NonVisibleTrajectories != null)
    {
      throw new IllegalStateException();
    }
    m_NonVisibleTrajectories = nonVisibleTrajectories;
  }

  public void setUnitTreeReader(UTDataReader unitTreeReader)
  {
    // Set once. The reader is kept after it finishes, so later result lookups still wait on it.
    if (m_UTReader != null)
    {
      throw new IllegalStateException();
    }
    m_UTReader = unitTreeReader;
  }

  public void setSourceProjectName(String name)
  {
    // Set once. A null name leaves it unset, and lookupSourceProject then searches the session
    // with null.
    if (m_SourceProjectName != null)
    {
      throw new IllegalStateException();
    }
    m_SourceProjectName = name;
  }

  public void setActivityType(ActivityType activityType)
  {
    // Set once, but a null type leaves it unset so a later call can still set it. The activity
    // icon follows the type.
    if(m_ActivityType != null)
    {
      throw new IllegalStateException();
    }
    m_ActivityType = activityType;
    setActivityIcon(activityType);
  }

  //////////////////////////////////////////////////////////////////////////////
  //  BEGIN: Execution Driver Getters/Setters
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Arbitrates access to the execution of the activity, such as holding and
   * releasing the kernel.
   *
   *  -- the member state is guarded by the lock of the project
   *
   */
  @GuardedBy("this")
	private IActivityExecutionDriver m_ExecutionDriver =
		new NullActivityExecutionDriver(this);

  public IActivityExecutionDriver getExecutionDriver()
  {
  	synchronized(this)
  	{
  		return m_ExecutionDriver;
  	}
  }

  public void setExecutionDriver(IActivityExecutionDriver executionDriver)
  {
    // A null driver is rejected before the lock is taken, so the field is never null.
    if (executionDriver == null)
    {
      throw new NullPointerException();
    }
  	synchronized(this)
  	{
		  m_ExecutionDriver = executionDriver;
  	}

  }

  public void releaseExecutionDriver()
  {
    // Release installs a null-object driver, so getExecutionDriver never returns null.
    setExecutionDriver(new NullActivityExecutionDriver(this));
  }

  /**
   * Protects the case project: the parent of every protected grain in the tree
   * is protected without a password.
   *
   */
  public void protect()
  {
    // Protecting twice is rejected. Use protectIfNecessary to skip both this case and the
    // no-content case.
    if (isProtected())
    {
      throw new IllegalStateException("Cannot protect an already protected case.");
    }
		// This walk marks only the direct parent of each protected grain. Protection reaches the
		// project itself only if each grain is visited after its children, so that a newly
		// protected parent in turn protects its own parent.
		final Enumeration<Grain> en = depthFirstEnumeration();
		while(en.hasMoreElements())
		{
      Grain g = en.nextElement();
      if (g.isProtected())
      {
        Grain parentGrain = (Grain) g.getParent();
        if (null != parentGrain)
        {
          parentGrain.setProtectionState(ModelProtectionState.PROTECTED_WITHOUT_PASSWORD);
        }
      }
    }

    // The project becomes protected only through the walk above, so a tree with no protected grain
    // below it ends here with an exception.
    if (!isProtected())
    {
      throw new IllegalStateException("Cannot protect a case with no protected content.");
    }

    // Make sure that our URL now protected:
    updateURLToMatchProtectionState();
  }

  /**
   * Call protect() only if there is some protected content and only if
   * the node is not already protected.
   */
  public void protectIfNecessary()
  {
      if (!isProtected() && ProtectableUtilities.containsProtected(depthFirstEnumeration()))
      {
          protect();
      }
  }

  /**
   * Repairs case projects that were protected with a placeholder password and no
   * feature name, by unprotecting every grain that carries that placeholder.
   */
  public void fixBroken35ProtectedCaseProject()
  {
    final String WHATEVER = "what$ever";
    // Only a project whose own password is the placeholder is repaired. Grains with any other
    // password keep their protection state.
    if (!WHATEVER.equals(getProtectionState().getPassword()))
    {
      return;
    }

		final Enumeration<Grain> en = depthFirstEnumeration();
		while(en.hasMoreElements())
		{
      final Grain g = en.nextElement();
      if (WHATEVER.equals(g.getProtectionState().getPassword()))
      {
        g.setProtectionState(ModelProtectionState.UNPROTECTED_WITHOUT_FEATURE_NAME);
      }
    }
  }

  /**
   * @return true if this project is protected and any of its model or connection type
   * descendants is protected, false otherwise.
   */
  public boolean shouldGeneratedSVSBeEncrypted()
  {
    // Encryption applies only when the project itself is protected, and only protected model or
    // connection type descendants count.
    if (isProtected())
    {
      List<MajorEntity> entities = getMatchingDescendants(
          MajorEntity.class,
          new Predicate<MajorEntity>()
          {
            @Override
            public boolean apply(MajorEntity ame)
            {
              return ame instanceof BaseModelEntity ||
                     ame instanceof ConnectionTypeEntity;
            }
          });
      for (MajorEntity ent : entities)
      {
        if (ent.isProtected())
        {
          // some child is protected, so the bif (results file) should also be protected:
          return true;
        }
      }
    }
    return false;
  }

}
