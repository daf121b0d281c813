package valviza.flowsheeting;

import java.awt.geom.AffineTransform;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.GraphCell;

/**
 * Interface implemented by all graph cells containing elements from the
 * flowsheeting language. The underlying flowsheet can thus be modified by
 * modifying the graph.
 */
public interface FsElementCell extends GraphCell {

	/**
	 * Return the underlying element.
	 * 
	 * @return the element; never <TT>null</TT>.
	 */
	public FsElement getFsElement();

    /**Return the children of this cell as typed cells.
     */
    List<FsElementCell> getChildren();


	/**
	 * Returns nothing, so whatever this produces for the new transform can only reach the caller
	 * through the supplied attributes map.
	 */
	public void getNewChangedTransformAttributes(
			Map attributes, 
			AffineTransform newTransform);
}
