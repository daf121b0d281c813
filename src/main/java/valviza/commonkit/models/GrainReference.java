package valviza.commonkit.models;

import com.google.common.collect.ComparisonChain;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.WeakHashMap;

import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ModelReference;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.HashUtils;
import valviza.util.ServiceLocator;
import valviza.util.comparators.AlphaNumericComparator;

/**
 * A class which, when resolved, provides a reference to a specific Grain. A name, a grain class and
 * a source project identify the referenced grain.
 */
public class GrainReference implements Comparable<GrainReference>
{
  /** The name of the grain that is used by this reference. */
  private final String m_Name;

  /** The type of grain that is referenced by this reference. */
  private final Class<? extends Grain> m_Type;
  
  /** The name of the project from which this reference may be resolved */
  private final String m_SourceProjectName;

  /** The hashcode for this */
  private int m_Hash;

  /** Holds the last resolution while listeners are attached. */
  private Grain m_ResolvedGrain = null;

  /** Holds the source project for the reference while it is in use. */
  private Project m_SourceProject = null;

  /** The listeners for this grainreference. Value is the count of user listeners. */
  private LinkedHashMap<GrainReferenceListener,Integer> m_Listeners = null;

  /** Listener that listens for session change events */
  private GrainReferenceSessionHandler m_SessionListener;
  
  /** Listener that is informed of changes in the cross references of the source project */
  private ProjectXReferenceListener m_XReferenceListener = new ProjectXReferenceListener()
  {
    // Registered on the source project only while listeners are attached, so the held project must
    // be set when this fires.
    @Override
    public void xReferenceChange(ProjectXReferenceEvent xEvt)
    {
      synchronized (GrainReference.this)
      {
        ErrorService.errorIfFalse(m_SourceProject != null && hasListeners());
        GrainReference.this.checkResolutionChange();
      }
    }
  };

  /** 
   * Gets the grain reference to grain xG
   */
  public static GrainReference createInstance(Grain xG)
  {
    return createInstance(xG.getProject(),xG.getName(),xG.getClass());
  }
  
  /** 
   * Gets a the grain reference to a grain by the grains source project, name and type.
   */
  public static GrainReference createInstance(Project xSourceProject, String xName, Class<? extends Grain> xType)
  {
    // Nulls are rejected before anything reaches the cache.
    if (xSourceProject == null)
      throw new NullPointerException();
    if (xName == null)
      throw new NullPointerException();
    if (xType == null)
      throw new NullPointerException();
    
    // References to ModelEntity are built by ModelReference instead of here.
    if (xType == ModelEntity.class)
      return ModelReference.createInstance(xSourceProject,xName);
    
    GrainReference newRef = new GrainReference(xSourceProject,xName,xType);
    // Returns the live instance equal to newRef, so equal references share listeners and cached
    // resolution; newRef is then discarded.
    synchronized (GrainReference.class)
    {
      GrainReference existing = getCachedReference(newRef);
      if (existing != null)
        return existing;
      
      // Create a new weak reference and put it into the cache.
      s_ReferenceCache.put(newRef, new WeakReference<>(newRef));
      return newRef;
    }
  }

  /**
   * Resolves to grain based on the project and grain info.
   */
  public static <T extends Grain> T resolve(
      Project xProject,
      String xGrainName,
      Class<T> xGrainClass)
  {
    GrainReference gr = createInstance(xProject, xGrainName, xGrainClass);
    Grain grain = gr.resolveGrain();
    // cast accepts null, so an unresolved reference returns null rather than throwing.
    return xGrainClass.cast(grain);
  }
  
  /**
   * Protected constructor.
   */
  protected GrainReference(Project xSourceProject, String xName, Class<? extends Grain> xType)
  {
    assert xSourceProject != null && xName != null && xType != null;
    m_Name = xName;
    m_Type = xType;
    // Only the project name is kept, so without listeners the reference follows whichever project
    // currently has that name in the session.
    m_SourceProjectName = xSourceProject.getName();
    m_ResolvedGrain = null;
    m_SourceProject = null;
  }

  /** 
   * Creates a reference to the same grain name and type, resolved from the given project.
   */
  public GrainReference createCopy(Project xNewProjectBase)
  {
    return createInstance(xNewProjectBase,m_Name,m_Type);
  }

  /**
   * Moves the listeners of another grain reference to this one.
   */
  public synchronized void takeOverListeners(GrainReference xOldRef)
  {
    if (xOldRef.m_Listeners == null)
      return;

    // Make a copy to prevent iterator problems
    GrainReferenceListener[] listeners = xOldRef.m_Listeners.keySet().toArray(new GrainReferenceListener[0]);
    for (int index = 0; index != listeners.length; index++)
    {
      // Removing the last listener detaches the old reference from the session and its project.
      xOldRef.removeGrainReferenceListener(listeners[index]);
      addGrainReferenceListener(listeners[index]);
    }

    // Check the first grain, and generate event if deemed necessary.
    Grain g = resolveGrain();
    Grain og = xOldRef.resolveGrain();
    if (g != og)
      fireGrainReferenceEvent(og, g);
  }

  /** 
   * Returns the name of the grain that this reference references. 
   */
  public final String getName()
  { 
    return m_Name;
  }

  /** 
   * Returns the class of the grain that this reference references. 
   */
  public final Class<? extends Grain> getGrainClass()
  { 
    return m_Type;
  }
  
  /** 
   * Returns the name of the project based on which the reference can be resolved.
   */
  public final String getSourceProjectName()
  { 
    return m_SourceProjectName;
  }

  /**
   * Resolve the grain reference. Returns the grain which this reference references. Returns null
   * if no proper resolution can be created.
   */
  public synchronized Grain resolveGrain()
  {
    Project project = getProject ();
    // No project of that name gives null.
    return ((project == null) ? null : project.resolveGrain(this));
  }

  /**
   * Returns the last stored grain resolution. Resolves the grain if there is no stored resolution.
   */
  protected synchronized Grain getResolvedGrain ()
  {
    // m_ResolvedGrain is set only while listeners are attached; otherwise, or when it is null,
    // each call resolves afresh.
    if (m_ResolvedGrain == null)
      return resolveGrain ();
    else
      return m_ResolvedGrain;
  }

  /**
   * Gets the source project. While listeners are attached the project held by this reference is
   * returned, otherwise it is looked up by name. May return null.
   */
  protected final synchronized Project getProject ()
  {
    testInvariants();
    // With listeners the held project is returned even if the session now maps the name elsewhere;
    // a mismatch is only warned about when debugging.
    if (hasListeners())
    {
      if (Debug.isDebugging() && m_SourceProject != null && getProjectInternal() != m_SourceProject)
        Debug.warn("GrainReference '" + m_Name + ": " + m_Type.getName() + " (" + m_SourceProject +
            ") has inconsistent source project: " +  getProjectInternal(), true);
      return m_SourceProject;
    }
    else
    {
      return getProjectInternal();
    }
  }

  /**
   * Looks up the source project by name in the session. May return null.
   */
  private synchronized Project getProjectInternal()
  {
    // Null when the session has no child of that name.
    return (Project) ServiceLocator.get(Session.class).getChildByName(m_SourceProjectName);
  }

  @Override
  public final int hashCode()
  {
    int h = m_Hash;
    // Zero means not yet computed. The case-insensitive hashes match equals, so "Tank" and "TANK"
    // in the same project hash alike.
    if (h == 0)  // Compute hashcode on first use and cache it for later speed.
    {
      h = m_Type.hashCode();
      h = 31*h + HashUtils.hashIgnoreCase(m_Name);
      h = 31*h + HashUtils.hashIgnoreCase(m_SourceProjectName);
      m_Hash = h;
    }
    return h;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this)
      return true;
    if (!(o instanceof GrainReference))
      return false;

    GrainReference other = (GrainReference) o;
    // The class must match exactly, while name and project ignore case.
    return m_Type.equals(other.m_Type) && m_Name.equalsIgnoreCase(other.m_Name)
        && m_SourceProjectName.equalsIgnoreCase(other.m_SourceProjectName);
  }

  @Override
  public int compareTo (GrainReference other)
  {
    // Upper-casing keeps this ordering consistent with the case-insensitive equals.
    return ComparisonChain.start().compare (m_Type.getName(), other.m_Type.getName())
                                  .compare (m_Name.toUpperCase(), other.m_Name.toUpperCase())
                                  .compare (m_SourceProjectName.toUpperCase(), other.m_SourceProjectName.toUpperCase())
                                  .result();
  }

  public synchronized void addGrainReferenceListener (GrainReferenceListener xListener)
  {
    if (m_Listeners == null)
    {
      // Must be created before updateXReferenceListener, which only attaches to the project when
      // hasListeners() is true.
      m_Listeners = new LinkedHashMap<>();
      m_SessionListener = new GrainReferenceSessionHandler(this);
      ServiceLocator.get(Session.class).addSessionListener(m_SessionListener);
      // This call is required to add a listener to source project if relevant.
      updateXReferenceListener ();
      // Stored so later changes can be detected by comparing against it.
      m_ResolvedGrain = resolveGrain();
    }
    
    // Increment count of user listeners
    if (m_Listeners.keySet().contains(xListener))
    {
      // Counts registrations, so a listener added twice must be removed twice.
      int count = m_Listeners.get(xListener) + 1;
      m_Listeners.put(xListener,count);
    }
    else
    {
      m_Listeners.put(xListener,1);
    }
  }

  public synchronized void removeGrainReferenceListener (GrainReferenceListener xListener)
  {
    // A listener that is not registered is ignored.
    if (m_Listeners == null)
      return;
    
    // Decrement count of user listeners
    if (m_Listeners.keySet().contains(xListener))
    {
      int count = m_Listeners.get(xListener) - 1;
      if (count == 0)
        m_Listeners.remove(xListener);
      else
        m_Listeners.put(xListener,count);
    }
    
    // Clearing m_Listeners first makes updateXReferenceListener detach from the project; the
    // resolution is dropped to satisfy testInvariants.
    if (m_Listeners.isEmpty())
    {
      // removed the listeners, must detach and clean up.
      m_Listeners = null;
      ServiceLocator.get(Session.class).removeSessionListener(m_SessionListener);
      m_SessionListener = null;
      updateXReferenceListener();
      m_ResolvedGrain = null;
    }
  }

  public synchronized Collection<GrainReferenceListener> getGrainReferenceListeners()
  {
    // Otherwise a read-only live view; a listener added several times appears once.
    return (m_Listeners == null) ? new LinkedList<GrainReferenceListener>() : 
                                   Collections.unmodifiableSet(m_Listeners.keySet());
  }

  public synchronized boolean hasListeners ()
  {
    return (m_Listeners != null);
  }

  /**
   * @return the readable formatting of this reference.
   */
  @Override
  public String toString()
  {
    // Resolves on every call, so this looks up the session each time.
    Grain g = resolveGrain();
    String type = m_Type.getSimpleName();
    String projectText = "(unresolved)";
    if (g != null && g.getProject() != null)
      projectText = "; foundIn='" + g.getProject().getName() + "'.";
    return "Class=" + type + " Name=" + m_Name + " ResolveBase='" + getSourceProjectName() + "'" + projectText;
  }

  /**
   * Checks if the current resolution has changed and fires an event if it has. Returns true if the
   * resolution changed.
   */
  protected boolean checkResolutionChange()
  {
    Grain oldGrain;
    Grain newGrain;
    // The cached resolution is swapped under the lock; resolutionChanging then runs without it.
    synchronized (this)
    {
      // Update the cached resolution
      oldGrain = m_ResolvedGrain;
      newGrain = resolveGrain();
      m_ResolvedGrain = newGrain;
    }
    
    // Identity comparison: a different grain object with the same name still counts as a change.
    if (newGrain != oldGrain)
    {
      resolutionChanging(oldGrain,newGrain);
      // send out an event that a GrainReference has moved.
      fireGrainReferenceEvent(oldGrain, newGrain);
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Called whenever a resolution changes. Base class does nothing, but derived classes might make
   * use of this information.
   */
  protected void resolutionChanging(Grain xOldGrain, Grain xNewGrain)
  {
    // Empty.
  }

  /**
   * Attaches or detaches the x-reference listener on the source project as required.<br>
   * This callback is used to monitor resolution changes.
   */
  protected synchronized void updateXReferenceListener()
  {
    Project newProj = getProjectInternal();
    // Computed before m_SourceProject changes, from the session's current mapping of the name.
    boolean projectListenerRequired = hasListeners() && getProjectInternal() != null;

    if (m_SourceProject != null) // remove an existing listener?
    {
      // Detach when listeners are gone or the name now maps to a different project.
      if (!projectListenerRequired || newProj != m_SourceProject)
      { // Listener no longer required or project has changed...
        // Only AbstractGpromsProject sources send cross-reference events; other projects are held
        // without a listener.
        if (m_SourceProject instanceof AbstractGpromsProject)
        {
          AbstractGpromsProject agp = (AbstractGpromsProject) m_SourceProject;
          agp.removeXReferenceListener(m_XReferenceListener);
        }
        m_SourceProject = null;
      }
    }

    if (m_SourceProject == null && projectListenerRequired)
    {
      // project is available and not yet listened to.
      if (newProj instanceof AbstractGpromsProject)
      {
        AbstractGpromsProject agp = (AbstractGpromsProject) newProj;
        agp.addXReferenceListener(m_XReferenceListener);
      }
      // Held whatever the project type, so getProject returns it while listeners exist.
      m_SourceProject = newProj;
    }
  }

  /**
   * Notifies the listeners of a change in the resolution.
   */
  protected synchronized void fireGrainReferenceEvent(Grain old, Grain g)
  {
    if (m_Listeners != null)
    {
      GrainReferenceEvent evt = new GrainReferenceEvent(this, old, g);

      // A listener might request its own removal upon the event firing, so iterate
      // over a copy of the listener set, calling the listeners in reverse
      // registration order.
      LinkedList<GrainReferenceListener> listeners = new LinkedList<>();
      for (GrainReferenceListener l : m_Listeners.keySet())
        listeners.addFirst(l);

      // A listener registered several times is called only once.
      for (GrainReferenceListener l : listeners)
        l.grainResolved(evt);
    }
  }
  
  /** Returns debug information about the reference cache */
  public static String debugCache()
  {
    StringBuilder buf = new StringBuilder();
    for (GrainReference ref : s_ReferenceCache.keySet())
    {
      buf.append(ref);
      buf.append(" ID=" + System.identityHashCode(ref) +
          " Listeners=" + ref.getGrainReferenceListeners().size() + "\n");
    }
    return buf.toString();
  }
  
  // Cache utilities
  /** 
   * Gets the grain reference from the cache based on the given example. 
   * Returns null if there is no current entry in the cache.  
   **/
  protected static synchronized GrainReference getCachedReference(GrainReference xExample)
  {
    WeakReference<GrainReference> weak = s_ReferenceCache.get(xExample);
    if (weak != null)
    {
      return weak.get();
    }
    return null;
  }
  
  /**
   * Puts a reference into the cache
   **/
  protected static synchronized void putCachedReference(GrainReference xRef)
  {
    // The value is wrapped weakly because a strong value referring to its own key would keep the
    // WeakHashMap entry alive forever.
    s_ReferenceCache.put(xRef, new WeakReference<>(xRef));
  }
  
  /** Cache of grain references with weak values */
  private static WeakHashMap<GrainReference,WeakReference<GrainReference>> s_ReferenceCache = 
    new WeakHashMap<>();
  
  /** 
   * Creates a comparator which sorts grain reference based on a given order of grain classes. 
   */
  public static Comparator<GrainReference> createComparator(final Class<? extends Grain>[] xOrderedGrainClasses)
  {
    return new Comparator<GrainReference>()
    {
      @Override
      public int compare(GrainReference g1, GrainReference g2)
      {
        if (g1.getGrainClass() == g2.getGrainClass())
          return AlphaNumericComparator.CASE_MATTERS.compare(g1.getName(),g2.getName());
        // Different classes sort by position in the given array, and unlisted classes come after
        // listed ones. With order {A, B}, a B reference sorts before a C reference.
        for (Class<? extends Grain> gc : xOrderedGrainClasses)
        {
          if (g1.getGrainClass().equals(gc))
            return -1;
          if (g2.getGrainClass().equals(gc))
            return 1;
        }
        // Neither class is listed, so they are ordered by the text of the class name.
        return g1.getGrainClass().toString().compareTo(g2.getGrainClass().toString());
      }
    };
  }
  
  /** Test invariants */
  private void testInvariants()
  {
    // Can only operate with a session if listeners are present.
    if (hasListeners())
    {
      // With listeners a session handler must exist; without them no session handler, resolution
      // or held project may remain.
      ErrorService.errorIfNull(m_SessionListener);
    }
    else
    {
      ErrorService.errorIfNotNull(m_SessionListener);
      ErrorService.errorIfNotNull(m_ResolvedGrain);
      ErrorService.errorIfNotNull(m_SourceProject);
    }
  }
}
