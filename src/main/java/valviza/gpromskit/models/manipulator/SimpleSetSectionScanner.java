package valviza.gpromskit.models.manipulator;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import valviza.expression.GenericPath;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ASTWithinStack;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.util.IntegerRange;

/**
 * Collects the absolute left-hand-side paths of assignments in a set section.
 */
final class SimpleSetSectionScanner extends ASTWithinStack
{
    private static final IntegerRange INVALID_RANGE = new IntegerRange(-1, -1);
    
    private final GpromsExpressionFactory m_ExprFactory;
    
    private final List<GenericPath> m_Paths = Lists.newArrayList();
    
    // blacklisted range; assignments starting inside it are skipped
    private IntegerRange m_IgnoredRange = INVALID_RANGE;
    
    
    public SimpleSetSectionScanner(final GpromsModelQuery query)
    {
        super(query);
        m_ExprFactory = GpromsExpressionFactory.create(query);
    }
    
    public void setIgnoreRange(final IntegerRange ignoredRange)
    {
        m_IgnoredRange = ignoredRange;
    }
    
    public Collection<GenericPath> scan(final ASTWithOffset setSection)
    {
        // The same list instance is returned on every call and cleared by the next scan, so
        // callers needing the result later must copy it.
        m_Paths.clear();
        // A null section yields an empty result.
        if (null!=setSection)
        {
            walk(setSection.getFirstChild());
        }
        return m_Paths;
    }
    
    /*
     * Invoked for each node in the tree
     */
    @Override
    protected void nodeVisited(final ASTWithOffset node)
    {
        switch (node.getType())
        {
            case GpromsTokenTypes.TX_ASGN:
                enterAssign(node);
                break;
        }
    }
    
    /*
     * Assignment statement A := B
     */
    private void enterAssign(final ASTWithOffset node)
    {
        final ASTWithOffset lhsPathNode = node.getFirstChild();
        
        // ignored range?
        if (m_IgnoredRange.encloses(node.getStartOffset()))
        {
            return;
        }
        
        // LHS in the A object can be indexed or aliased (i.e. partial/full object)
        // for example:
        // - Model.A := True (full object, e.g. boolean variable)
        // - Model.A := 1    (full object, e.g. real variable)
        // - Model.A("AAA") := 1 (partial object, e.g. real variable in dictionary)
        final GenericPath lhsPathUnscoped = m_ExprFactory.parsePathAst(lhsPathNode);
        // Left-hand sides that cannot be parsed into a path are skipped.
        if (null==lhsPathUnscoped)
        {
            return;
        }
        
        // Ignore FOR statements
        if (isInsideFor())
        {
            return;
        }
        
        final GenericPath lhs = makeAbsolutePath(lhsPathUnscoped);
        if (null!=lhs)
        {
            m_Paths.add(lhs);
        }
    }
}
