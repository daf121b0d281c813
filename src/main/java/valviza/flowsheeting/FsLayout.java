package valviza.flowsheeting;

/** All the layout properties for this flowsheet
 *
 */
public class FsLayout 
{
	public static enum LayoutAlgorithm 
    {
		LINK_ORTHOGONAL_LAYOUT, NODE_TREE_LAYOUT
	}
	
	public LayoutAlgorithm getLayoutAlgorithmType()
	{
		// This is always the orthogonal link layout. NODE_TREE_LAYOUT is never returned here.
		return LayoutAlgorithm.LINK_ORTHOGONAL_LAYOUT;
	}
}
