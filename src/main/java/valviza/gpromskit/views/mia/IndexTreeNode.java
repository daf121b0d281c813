package valviza.gpromskit.views.mia;

import com.google.common.base.Preconditions;
import com.google.common.collect.Queues;

import java.util.Deque;

import javax.swing.tree.TreeNode;

import valviza.path.DomainRange;
import valviza.path.FixedDomain;
import valviza.path.PathBuilder;

/**
 * One index of a dimension; a chain of index nodes under an MIA node forms a multi-dimensional
 * slice.
 */
public class IndexTreeNode extends PathTreeNode
{
    /** String representing '...' */
    static final String ELLIPSIS = "\u2026";

    /** The 0-based discrete index of this node. */
    private final int m_DiscreteIndex;

    /**
     * Create an instance and add it to the parent
     * 
     * @param parent the parent node, must not be null
     * @param domain the domain, must not be null
     * @param discreteIndex The 0-based discrete index
     * @return the instance
     */
    public static IndexTreeNode create(PathTreeNode parent, FixedDomain domain, int discreteIndex)
    {
        IndexTreeNode node = new IndexTreeNode(domain, discreteIndex);
        // The node is already added to parent, so callers must not add it again.
        parent.add(node);
        return node;
    }

    /**
     * Constructor
     * 
     * @param domain the domain, must not be null
     * @param discreteIndex The 0-based discrete index
     */
    protected IndexTreeNode(FixedDomain domain, int discreteIndex)
    {
        super(Preconditions.checkNotNull(domain));
        m_DiscreteIndex = discreteIndex;
    }

    @Override
    public FixedDomain getUserObject()
    {
        return (FixedDomain) super.getUserObject();
    }

    /**
     * This is the index slice, as used for unit documentation
     * 
     * @return A string
     */
    public final String asDimensionSlice()
    {
        // obtain the index nodes to the root
        Deque<IndexTreeNode> stack = Queues.newArrayDeque();
        // Collects index ancestors up to the first non-index node; the stack reverses them so the
        // outermost dimension prints first.
        for (TreeNode node = this; node instanceof IndexTreeNode; node = node.getParent())
        {
            stack.push((IndexTreeNode) node);
        }

        StringBuilder sb = new StringBuilder();
        String separator = "(";

        while (!stack.isEmpty())
        {
            sb.append(separator).append(stack.pop().getUserObject().formatAsString());
            separator = ",";
        }

        // Follows only the first child down; each deeper index level adds one ellipsis. With index
        // values a and b above one more level this gives "(a,b,…)".
        for (TreeNode node = this; node.getChildCount() > 0
                                   && node.getChildAt(0) instanceof IndexTreeNode; node = node.getChildAt(0))
        {
            sb.append(',').append(ELLIPSIS);
        }
        sb.append(')');
        return sb.toString();
    }

    @Override
    protected void appendPathPiece(PathBuilder builder)
    {
        // Each index node contributes exactly one dimension to the path.
        builder.appendDimensions(new DomainRange[] { getUserObject() });
    }

    @Override
    protected String getDisplayName()
    {
        return asDimensionSlice();
    }

    /**
     * {@return the discrete index}
     */
    public int getDiscreteIndex()
    {
        return m_DiscreteIndex;
    }
}
