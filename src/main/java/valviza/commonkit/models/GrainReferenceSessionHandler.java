package valviza.commonkit.models;

import java.lang.ref.WeakReference;

import valviza.grain.event.AbstractSessionListener;
import valviza.grain.event.SessionEvent;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;

/**
 * Monitors session events for the grains that occur in an 
 * associated grain reference object.
 * 
 * Clients must be responsible for keeping the grain reference alive whilst the
 * handler is in use.
 * 
 */
class GrainReferenceSessionHandler extends AbstractSessionListener
{

	/**
	 * Held weakly so this listener does not keep the grain reference alive; once the reference is
	 * collected, the next event removes the handler from its session.
	 */
	private WeakReference<GrainReference> m_Ref;

	/**
	 * @param ref  The grain reference from which the grains associated with the session
	 *        should be taken in order to monitor session events.
	 */
	public GrainReferenceSessionHandler( GrainReference ref )
	{
		m_Ref = new WeakReference<GrainReference>( ref );
	}



	@Override
	public void sessionGrainStructureChange( SessionGrainStructureEvent evt )
	{
		GrainReference ref = validate( evt );

		if( ref != null )
		{
			ref.updateXReferenceListener();
			ref.checkResolutionChange();
		}
	}



	@Override
	public void sessionAllGrainStructureChange( SessionGrainStructureEvent evt )
	{
		GrainReference ref = validate( evt );

		if( ref != null )
		{
			ref.updateXReferenceListener();
			ref.checkResolutionChange();
		}
	}



	@Override
	public void sessionGrainRenamed( SessionGrainRenameEvent evt )
	{
		GrainReference ref = validate( evt );

		if( ref != null )
		{
			ref.updateXReferenceListener();
			ref.checkResolutionChange();
		}
	}



	/**
	 * Checks whether the grain reference is still alive and removes this listener from
	 * the session if it is not.
	 * 
	 * @param evt  The event.
	 * 
	 * @return The grain ref if it is still alive, null otherwise.
	 */
	private GrainReference validate( SessionEvent evt )
	{
		// A null result means the reference has been collected. The event source is cast to
		// Session, so only session events may reach this handler. Callers skip all work on null.
		GrainReference ref = m_Ref.get();

		if( ref == null )
		{
			( (Session) evt.getSource() ).removeSessionListener( this );
		}

		return ref;
	}

}
