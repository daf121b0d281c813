package valviza.flowsheeting.jgraph;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import valviza.util.Debug;

/**
 * Enable caching for the {@link RubberStampRenderer} implementations. This
 * avoids re-creating a rendering component for each cell and that should
 * result in a speed-up when many cells are rendered. To
 * use it, add the following fragment of code to your
 * {@link RubberStampRenderer} implementation:
 * 
 * <pre>
 * PSEOperatorRenderer renderer = RendererManager.getRenderer( PSEOperatorRenderer.class);
 * ... // Do whatever you need here
 * // Once you are done, return the &quot;renderer&quot; instance as the rendering component
 * </pre>
 * 
 * You should further call {@link #clearRenderers} as a first step when
 * the rendered data changes. This allows any renderer that
 * is no longer rendering to be collected by GC.
 * 
 */
public class RendererManager {

	/**
	 * Strong references that keep handed-out renderers alive until clearRenderers. As a set,
	 * repeat requests add nothing.
	 */
	private static Collection<RubberStampRenderer> s_InUse;
	/**
	 * One weakly held instance per class; an entry whose renderer was collected is replaced on the
	 * next request.
	 */
	private static Map<Class<? extends RubberStampRenderer>, WeakReference<RubberStampRenderer>> s_WeakRendererCache;
	
	static {
		s_InUse							=	new HashSet<RubberStampRenderer>();
		s_WeakRendererCache	=	new HashMap<Class<? extends RubberStampRenderer>, WeakReference<RubberStampRenderer>>();
	}
	
	
	/**
	 * Clear the set of in-use renderers. This is to be called at the start of
	 * an update process (e.g. user selected a column). The objective is to
	 * prevent strong references to renderers so that the GC can diligently
	 * get to work.
	 * 
	 */
	public static void clearRenderers() {
		// Afterwards, renderers are held only weakly and may be collected; a later request then
		// creates a new instance.
		s_InUse.clear();
	}
	
	/**
	 * Obtain a reusable instance of a RubberStampRenderer. When the user calls
	 * {@link #clearRenderers} all references to renderers are clear and 
	 * the ones that are no longer used will eventually be cleared by GC.
	 * 
	 * @param c the renderer class
	 * @return an T instance or null
	 */
	public static <T extends RubberStampRenderer> T getRenderer( Class<T> c) {
		// All callers asking for the same class share one instance. The class needs an accessible
		// no-argument constructor; otherwise the failure is logged, null is returned and nothing
		// is cached.
		T	result	=	null;
		
		// get or create a single instance of each renderer
		WeakReference<RubberStampRenderer>	ref	=	s_WeakRendererCache.get( c);
		if (ref != null) {
			RubberStampRenderer	rsr	=	ref.get();
			result	=	c.cast( rsr);
		}
		if (result == null) {
			try {
				result	=	c.newInstance();
			} catch (Exception e) {
				Debug.caught( e);
				return null;
			}
			
			// hold a weak reference to that renderer
			s_WeakRendererCache.put( c, new WeakReference<RubberStampRenderer>( result));
		}
		
		// we have the instance -- mark it as "used"
		// usage list resets on clearRenderers()
		s_InUse.add( result);
		return result;
	}
}
