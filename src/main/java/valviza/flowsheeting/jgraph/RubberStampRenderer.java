package valviza.flowsheeting.jgraph;

/**
 *
 * Tag interface for those that wish to make use of the {@link RendererManager}
 * instead of creating fresh cell renderers for each cell that JGraph must
 * render. Objects implementing this interface are expected to be reused.
 * 
 * @see RendererManager
 */
public interface RubberStampRenderer {
	
}
