package valviza.gpromskit.flowsheeting.view;

import java.awt.Rectangle;

import org.jgraph.graph.GraphConstants;

import valviza.flowsheeting.jgraph.DecoratedRendererComponent;
import valviza.flowsheeting.jgraph.DecoratedVertexRenderer;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.RendererManager;
import valviza.flowsheeting.jgraph.view.FsNodeView;

/**
 * The view class for groups.
 */
public class FsGroupView extends FsNodeView {

	/**
	 * Renderer for a group element.
	 */
	public static final class GroupRenderer extends DecoratedRendererComponent {

		/**
		 * Constructs a new renderer component for a group element.
		 */
		public GroupRenderer() {
			super(new DecoratedVertexRenderer());
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, y, width, height);
			// Positioned at 0,0 in this component's own coordinates and given the same size, so
			// the wrapped renderer fills it wherever the group is placed.
			getWrappedRenderer().setBounds(new Rectangle(0, 0, width, height));
		}
	}

	/**
	 * Creates a new FsGroupView for the specified cell.
	 * 
	 * @param cell
	 *            a reference to the cell that this view represents.
	 */
	public FsGroupView(FsNodeCell cell) {
		super(cell);
		// Group cells are made non-editable through their attributes.
		GraphConstants.setEditable(getAllAttributes(), false);
	}

	@Override
	public DecoratedRendererComponent getRenderer() {
		return RendererManager.getRenderer(GroupRenderer.class);
	}

	@Override
	public boolean isToBeAvoidedInLayout() {
		// Groups are not avoided during layout.
		return false;
	}
}
