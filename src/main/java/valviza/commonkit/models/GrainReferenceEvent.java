package valviza.commonkit.models;

import java.util.EventObject;

/** An object specifying the details of changes to grain references. */
@SuppressWarnings("serial")
public class GrainReferenceEvent extends EventObject
{
  /** The previously and currently resolved grains */
  private Grain m_OldGrain, m_CurrentGrain;

  /**
   * Construct the grain reference event. If the grain reference is unresolved, xG should be set
   * to null.
   * 
   * @param source
   *          A grain reference whose resolution has changed
   * @param xOld
   *          The old grain the grain reference was resolved to, maybe null if it wasn't resolved to
   *          a grain
   * @param xG
   *          The new grain the grain reference is referencing, which maybe null if it isn't
   *          resolvable
   */
  public GrainReferenceEvent(GrainReference source, Grain xOld, Grain xG)
  {
    // The source is the reference whose resolution changed; getSource returns it typed as Object.
    super(source);
    m_OldGrain = xOld;
    m_CurrentGrain = xG;
  }

  /** @return Returns the current grain. May be null if it is unresolved. */
  public Grain getGrain()
  {
    return m_CurrentGrain;
  }

  /** @return Returns the old grain. May be null if it was not resolved. */
  public Grain getOldGrain()
  {
    return m_OldGrain;
  }

  /**
   * @return Returns true if the reference is resolved to the grain returned by getGrain
   */
  public boolean isResolved()
  {
    // False means the reference no longer resolves, although getOldGrain may still return the
    // grain it used to resolve to.
    return m_CurrentGrain != null;
  }
}
