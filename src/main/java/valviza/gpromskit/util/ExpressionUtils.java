/*
 * Turns gPROMS expression and array-distribution text into server-side expression and distribution
 * objects, checks identifiers in parsed paths, and normalises or simplifies expression strings.
 * The text is parsed with GpromsParser and the AST is walked in post order by one of two
 * stack-based visitors. Leaves push operands, operators pop them and push factory-built nodes, and
 * path names gather identifiers and indices into a reference node through
 * createReferenceNodeOnStack. A third visitor checks the first identifier of each path against
 * cached model symbols. The rest are string-level helpers: discrete-expression standardisation,
 * integer constant folding, path printing, parameter lookup and first-term extraction.
 */
package valviza.gpromskit.util;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.SystemException;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.Expressions;
import valviza.expression.NullReferenceEvaluator;
import valviza.expression.ScalarIntValue;
import valviza.gPROMS.DistributionIndexKind;
import valviza.gPROMS.ElementKind;
import valviza.gPROMS.IExpression;
import valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind;
import valviza.gPROMS.IExpressionFactory;
import valviza.gPROMS.IExpressionHelper;
import valviza.gPROMS.IModelDistribution;
import valviza.gPROMS.IModelDistributionHelper;
import valviza.gPROMS.IModelElement;
import valviza.gPROMS.IModelParameter;
import valviza.gPROMS.IModelParameterHelper;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.ISimpleModelEntity;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.gPROMS.SDistributionIndex;
import valviza.gPROMS.SExpressionRange;
import valviza.gPROMS.SPathElement;
import valviza.gPROMS_implementation.CORBAServerException;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsASTVisitor;
import valviza.gpparser.GpromsParser;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.CachedModelSymbols;
import valviza.gpromskit.completion.ModelSymbols;
import valviza.gpromskit.expressionfactory.GpromsBinaryOperation;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.expressionfactory.GpromsMinusOperation;
import valviza.gpromskit.expressionfactory.GpromsPlusOperation;
import valviza.gpromskit.expressionfactory.GpromsStarOperation;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.util.Debug;
import valviza.util.StringUtils;

public class ExpressionUtils
{
    /**
     * BLOCK_START_TOKENS_SET is the set of tokens that mark the start of a
     * block/statement.
     */
    public static final ImmutableSet<String> BLOCK_START_TOKENS_SET = ImmutableSet.of(
                "FOR", "IF", "CASE", "WHILE", "WITHIN", "SWITCH",
                "REASSIGN", "RESET", "REPLACE", "REINITIAL",
                "SEQUENCE", "PARALLEL",
                "GET", "SEND",
                "LINEARISE", "LINEARIZE");

    /**
     * Shared zero-length array that createPathElement puts in place of null indices, so m_Indices
     * is never null and appendSPathElement can read its length directly.
     */
    private static final SDistributionIndex[] EMPTY_DISTRIB = {};

    private static final String IOP_MARKER = "@@";
    private static final String MOD_REPLACE = "@@MOD@@";
    private static final String DIV_REPLACE = "@@DIV@@";

    /**
     * Post-order visitor that builds one IExpression from an expression AST. Operands are pushed
     * as their nodes are visited, and each operator pops its operands and pushes the combined
     * node. For "a + 2", the reference for a and the constant 2 are pushed, then PLUS pops 2 as
     * rhs and a as lhs.
     */
    public static class ExpressionBuilder implements GpromsASTVisitor
    {

	/**
	 * Holds a mix of identifier Strings, SDistributionIndex values and expression objects. Only
	 * createReferenceNodeOnStack turns the Strings and indices back into expressions.
	 */
	private Stack<Object> m_EqnStack = null;

	private IExpressionFactory m_Entity = null;

	/**
	 * Stays null until the first failure, after which it holds a message for that failure.
	 */
	private String m_ErrorMsg = null;

	public ExpressionBuilder(IExpressionFactory owner)
	{
	    m_Entity = owner;
	    m_EqnStack = new Stack<Object>();
	}

	/**
	 * Call this only after isExprSuccessfullyBuilt returns true. It pops the single remaining
	 * node, so a second call throws EmptyStackException.
	 */
	public IExpression getCompiledExpression()
	{
	    return (IExpression) m_EqnStack.pop();
	}

	public boolean isExprSuccessfullyBuilt()
	{

	    // Exactly one stack item is required, because leftover items mean the AST did not reduce
	    // to a single expression.
	    return ((m_EqnStack.size() == 1) && (m_ErrorMsg == null));
	}
	public String getDistroBuildError()
	{
	    return m_ErrorMsg;
	}
	/**
	 * Empties the stack on any failure and destroys every entry that narrows to an IExpression, so
	 * partly built server nodes do not outlive the failed build. Strings and index structs are
	 * just dropped, and a BAD_PARAM from narrow marks an entry that is not an expression.
	 */
	private void cleanObjectServer()
	{
	    while(!(m_EqnStack.empty()))
	    {
		Object tmpObj = m_EqnStack.pop();
		if(tmpObj instanceof org.omg.CORBA.Object)
		{
		    try
		    {
			IExpression tmpExp = IExpressionHelper.narrow((org.omg.CORBA.Object) tmpObj);
			tmpExp.Destroy();
		    }
		    catch(BAD_PARAM exp) {};
		}
	    }
	}

	@Override
	public boolean nodeVisited(ASTWithOffset[] matchedNodes)
	{
	    assert (matchedNodes != null && matchedNodes.length > 0);
	    ASTWithOffset ast = matchedNodes[0];
	    assert (ast != null);
	    IExpression lhs = null;
	    IExpression rhs = null;

	    try
	    {
		switch(ast.getType())
		{
		    // Because the walk is post order, the index's child expression is already on top of
		    // the stack, so it is popped and wrapped as a single index. Without a child, nothing
		    // is pushed.
		    case GpromsTokenTypes.TK_DISTRIBUTION_INDEX:
			if (ast.getFirstChild() != null) {
			    // Only a distribution with a child expression becomes a single index.
			    SDistributionIndex single = new SDistributionIndex();
			    single.Single(IExpressionHelper.narrow((org.omg.CORBA.Object) m_EqnStack.pop()));
			    m_EqnStack.push(single);
			}
			return false;
		    // The inner expression's node is already on the stack, so grouping and unary plus need
		    // no action.
		    case GpromsTokenTypes.TK_GROUPED_EXPRESSION:
		    case GpromsTokenTypes.TK_UNARY_PLUS:
		    case GpromsTokenTypes.TX_LPAREN:
		    case GpromsTokenTypes.TX_RPAREN:
			// for all these do nothing
			return false;
		    case GpromsTokenTypes.TK_PATHNAME: {
			createReferenceNodeOnStack(ast, m_Entity, m_EqnStack);
			return false;
		    }
		    case GpromsTokenTypes.TK_UNARY_MINUS:
			rhs = (IExpression)m_EqnStack.pop();
			m_EqnStack.push(m_Entity.CreateUnaryMinusNode(rhs));
			return false;
		    case GpromsTokenTypes.TX_IDENT:
			m_EqnStack.push(ast.getText());
			return false;
		    // Integer.parseInt rejects values beyond int range, for example "3000000000". That
		    // value falls through to a real constant 3.0E9 instead of failing.
		    case GpromsTokenTypes.TX_INTNUM: {

			try // try to make as an integer
			{
			    int i = Integer.parseInt(ast.getText());
			    m_EqnStack.push( m_Entity.CreateIntegerConstantNode(i) );
			    return false;
			}
			catch (NumberFormatException nfx) {
			    // do nothing - attempt to parse it as a real number
			}
			double d = Double.parseDouble(ast.getText());
			m_EqnStack.push( m_Entity.CreateRealConstantNode(d) );

			return false;
		    }
		    case GpromsTokenTypes.TX_REALNUM:
			double d = Double.parseDouble(ast.getText());
			m_EqnStack.push( m_Entity.CreateRealConstantNode(d) );
			return false;

		    // The right operand is popped first because post order pushes the left operand before
		    // the right. For "a - b", lhs is a and rhs is b, and swapping the pops would reverse
		    // non-commutative operators.
		    case GpromsTokenTypes.TX_STAR:
			rhs = (IExpression)m_EqnStack.pop();
			lhs = (IExpression)m_EqnStack.pop();
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_MULTIPLY, lhs, rhs));
			return false;
		    case GpromsTokenTypes.TX_DIVIDE:
			rhs = (IExpression)m_EqnStack.pop();
			lhs = (IExpression)m_EqnStack.pop();
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_REAL_DIVIDE, lhs, rhs));
			return false;
		    case GpromsTokenTypes.KW_mod:
			rhs = (IExpression)m_EqnStack.pop();
			lhs = (IExpression)m_EqnStack.pop();
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_MODULO, lhs, rhs));
			return false;
		    case GpromsTokenTypes.KW_div:
			rhs = (IExpression)m_EqnStack.pop();
			lhs = (IExpression)m_EqnStack.pop();
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_INTEGER_DIVIDE, lhs, rhs));
			return false;
		    case GpromsTokenTypes.TX_PLUS:
			rhs = (IExpression)m_EqnStack.pop();
			lhs = (IExpression)m_EqnStack.pop();
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_PLUS, lhs, rhs));
			return false;
		    case GpromsTokenTypes.TX_MINUS:
			rhs = (IExpression)m_EqnStack.pop();
			lhs = (IExpression)m_EqnStack.pop();
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_MINUS, lhs, rhs));
			return false;
		    case GpromsTokenTypes.KW_true:
			m_EqnStack.push(m_Entity.CreateLogicalConstantNode(true));
			return false;
		    case GpromsTokenTypes.KW_false:
			m_EqnStack.push(m_Entity.CreateLogicalConstantNode(false));
			return false;

		    // Any other token type is unsupported. Emptying the stack also makes
		    // isExprSuccessfullyBuilt fail, because its size is no longer 1.
		    default:
			cleanObjectServer();
			m_ErrorMsg = "Unsupported element within expression.";
			break;
		}
		// Reached only from the default case. Every supported token returns false earlier.
		return true;
	    }
	    catch(InvalidObjectNameException exp)
	    {
		cleanObjectServer();
		m_ErrorMsg = "Invalid object name within expression.";
		return true;
	    }
	    catch(EmptyStackException e)
	    {
		cleanObjectServer();
		m_ErrorMsg = "Unsupported element within expression.";
		Debug.log("ExpressionBuilder: EmptyStackException");
		return false;
	    }
	}

    }

    /**
     * Post-order visitor for the "ARRAY (...) OF" text built by makeDistributions. Dimension
     * expressions are built on a stack as in ExpressionBuilder. When the ARRAY or DISTRIBUTION
     * keyword node is reached, every expression still on the stack becomes a discrete
     * distribution. It returns false for every node, so success is judged only by m_ErrorMsg.
     */
    private static class ArrayDistributionBuilder implements GpromsASTVisitor
    {

	private Stack<Object> m_EqnStack = null;

	private ISimpleModelEntity m_Entity = null;

	/**
	 * Kept in source order: the keyword step pops from the top and inserts at index 0. For "ARRAY
	 * (N, M) OF", popping M gives [M], and then popping N gives [N, M].
	 */
	private ArrayList<IModelDistribution> m_DistrosList = null;

	private String m_ErrorMsg = null;

	public ArrayDistributionBuilder(ISimpleModelEntity owner)
	{
	    m_Entity = owner;
	    m_DistrosList = new ArrayList<IModelDistribution>();
	    m_EqnStack = new Stack<Object>();
	}

	/**
	 * Returns an empty array after any error instead of a partial list.
	 */
	public IModelDistribution[] getCompiledDistributions()
	{
	    if (isDistroSuccessfullyBuilt()) {
		// The typed array passed to toArray gives the result the runtime type
		// IModelDistribution[], which lets the cast back succeed.
		Object[] tmpArray = m_DistrosList.toArray(new IModelDistribution[m_DistrosList.size()]);
		return (IModelDistribution[]) tmpArray;
	    } else {
		return new IModelDistribution[0];
	    }
	}

	/**
	 * Unlike ExpressionBuilder, the stack size is not checked, because the keyword step has
	 * already drained the stack into m_DistrosList.
	 */
	public boolean isDistroSuccessfullyBuilt()
	{
	    return (m_ErrorMsg == null);
	}

	private void cleanObjectServer()
	{
	    while(!(m_EqnStack.empty()))
	    {
		Object tmpObj = m_EqnStack.pop();
		if(tmpObj instanceof org.omg.CORBA.Object)
		{
		    try
		    {
			IExpression tmpExp = IExpressionHelper.narrow((org.omg.CORBA.Object) tmpObj);
			tmpExp.Destroy();
		    }
		    catch(BAD_PARAM exp) {};
		}
	    }
	}

	@Override
	public boolean nodeVisited(ASTWithOffset[] matchedNodes)
	{
	    assert (matchedNodes != null && matchedNodes.length > 0);
	    ASTWithOffset ast = matchedNodes[0];
	    assert (ast != null);
	    IExpression lhs = null;
	    IExpression rhs = null;

	    try
	    {
		switch(ast.getType())
		{
		    case GpromsTokenTypes.TK_DISTRIBUTION_INDEX:
			if (ast.getFirstChild() != null) {
			    // Only a distribution with a child expression becomes a single index.
			    SDistributionIndex single = new SDistributionIndex();
			    single.Single(IExpressionHelper.narrow((org.omg.CORBA.Object) m_EqnStack.pop()));
			    m_EqnStack.push(single);
			}
			break;
		    case GpromsTokenTypes.TK_GROUPED_EXPRESSION:
		    case GpromsTokenTypes.TK_NAME_DISTRIBUTION:
		    case GpromsTokenTypes.TX_LPAREN:
		    case GpromsTokenTypes.TX_RPAREN:
			// for all these do nothing
			break;
		    case GpromsTokenTypes.TK_PATHNAME: {
			 createReferenceNodeOnStack(ast, m_Entity, m_EqnStack);
			 break;
		    }
		    case GpromsTokenTypes.TX_IDENT:
			m_EqnStack.push(ast.getText());
			break;
		    // Each distribution is created with the integer constant 1 as its first argument and
		    // the popped dimension expression as its second.
		    case GpromsTokenTypes.KW_array:
		    case GpromsTokenTypes.KW_distribution:
		        // every expression left on the stack becomes a discrete distribution
		        while (!m_EqnStack.empty())
		        {  
		            m_DistrosList.add(0,
		                    IModelDistributionHelper.narrow(m_Entity.
		                    CreateModelDiscreteDistribution(IExpressionHelper.
		                    narrow(m_Entity.
		                    CreateIntegerConstantNode(1)),
		                    IExpressionHelper.
                            narrow((org.omg.CORBA.Object) m_EqnStack.
                            pop()))));
		        }
			break;
		    // Unlike ExpressionBuilder, no real-number fallback is tried here: a literal outside
		    // int range throws NumberFormatException, which this method does not catch.
		    case GpromsTokenTypes.TX_INTNUM:
			m_EqnStack.push(m_Entity.CreateIntegerConstantNode(Integer.parseInt(ast.getText())));
			break;

		    // As in ExpressionBuilder, rhs is popped before lhs to keep operand order for minus
		    // and divide.
		    case GpromsTokenTypes.TX_STAR:
			rhs = IExpressionHelper.narrow((org.omg.CORBA.Object)m_EqnStack.pop());
			lhs = IExpressionHelper.narrow((org.omg.CORBA.Object)m_EqnStack.pop());
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_MULTIPLY, lhs, rhs));
			break;
		    case GpromsTokenTypes.TX_DIVIDE:
			rhs = IExpressionHelper.narrow((org.omg.CORBA.Object)m_EqnStack.pop());
			lhs = IExpressionHelper.narrow((org.omg.CORBA.Object)m_EqnStack.pop());
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_REAL_DIVIDE, lhs, rhs));
			break;
		    case GpromsTokenTypes.KW_mod:
			rhs = (IExpression)m_EqnStack.pop();
			lhs = (IExpression)m_EqnStack.pop();
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_MODULO, lhs, rhs));
			break;
		    case GpromsTokenTypes.KW_div:
			rhs = (IExpression)m_EqnStack.pop();
			lhs = (IExpression)m_EqnStack.pop();
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_INTEGER_DIVIDE, lhs, rhs));
			break;
		    case GpromsTokenTypes.TX_PLUS:
			rhs = IExpressionHelper.narrow((org.omg.CORBA.Object)m_EqnStack.pop());
			lhs = IExpressionHelper.narrow((org.omg.CORBA.Object)m_EqnStack.pop());
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_PLUS, lhs, rhs));
			break;
		    case GpromsTokenTypes.TX_MINUS:
			rhs = IExpressionHelper.narrow((org.omg.CORBA.Object)m_EqnStack.pop());
			lhs = IExpressionHelper.narrow((org.omg.CORBA.Object)m_EqnStack.pop());
			m_EqnStack.push( m_Entity.CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind.ALK_MINUS, lhs, rhs));
			break;
		    case GpromsTokenTypes.TX_REALNUM:
			m_EqnStack.push(m_Entity.CreateRealConstantNode(Double.parseDouble(ast.getText())));
			break;

		    default:
			cleanObjectServer();
			m_ErrorMsg = "Unsupported element within distribution.";
		}
	    }
	    catch(InvalidObjectNameException exp)
	    {
		cleanObjectServer();
		m_ErrorMsg = "Invalid object name within distribution.";
	    }
	    catch(EmptyStackException e)
	    {
		cleanObjectServer();
		m_ErrorMsg = "Unsupported element within distribution.";
		Debug.log("ArrayDistributionBuilder: EmptyStackException");
	    }
	    return false;
	}

    }

    /**
     * Builds an SPathElement for the given name and array of distributions.
     */
    private static SPathElement createPathElement(
            String name,
            SDistributionIndex[] indices,
            ElementKind kind
    ) {
	// Defaults every null argument, so the returned element never has a null name, index array or
	// kind. A null name becomes the literal "XyZ".
	if (name == null) {
	    name = "XyZ";
	}
	if (indices == null) {
	    indices = EMPTY_DISTRIB;
	}
	if (kind == null) {
	    kind = ElementKind.ENK_UNKNOWN;
	}
        SPathElement pe = new SPathElement();
        pe.m_Kind = kind;
        pe.m_Name = name;
        pe.m_Indices = indices;
        return pe;
    }

    /**
     * Builds an SPathElement for the given name and array of distributions.
     */
    private static SPathElement createPathElement(
			String name,
			SDistributionIndex[] indices) {
	// Same as the three-argument form with the kind fixed to ENK_UNKNOWN.
	return createPathElement(name, indices, ElementKind.ENK_UNKNOWN);
    }
    /**
     * Pops leaf nodes from an exprStack and builds up a path element for use with
     * CreateReferenceNode function.
     */
    private static void createReferenceNodeOnStack(
			ASTWithOffset ast,
			IExpressionFactory exprFactory,
			Stack<Object> exprStack)
		throws InvalidObjectNameException
    {
	assert(ast != null && ast.getType() == GpromsTokenTypes.TK_PATHNAME);
	assert(exprFactory != null && exprStack != null);
        // We are constructing reference nodes of the form
        // pp.p1([1:2]).p2([4:6]).location

        // First we count the number of IDs:
	int idCount = 0;
        for (ast = ast.getFirstChild(); ast != null; ast = ast.getNextSibling()) {
            if (ast.getType() == GpromsTokenTypes.TX_IDENT) {
                idCount++;
            }
        }

        LinkedList<SPathElement> pathList = new LinkedList<SPathElement>();
        // Rebuilds the path from the top of the stack downward. Each element is a run of
        // SDistributionIndex entries sitting above its name String. Once idCount reaches zero the
        // loop stops, which leaves older entries such as a left operand in place. For a stack
        // ending "p1", an index for 1, "p2", the first pass takes "p2" with no indices and the
        // second takes "p1" with one index.
        while (idCount > 0
            && !exprStack.isEmpty() 
            && (   exprStack.peek() instanceof SDistributionIndex 
                || exprStack.peek() instanceof String)) {
            LinkedList<Object> distro = new LinkedList<Object>();
            while (!exprStack.isEmpty()
                    && exprStack.peek() instanceof SDistributionIndex) {
                // Indices are prepended while popping so each element keeps its indices in source
                // order.
                distro.add(0, exprStack.pop());
            }
            String elemName = (String) exprStack.pop();
            idCount--;

	    SPathElement path = createPathElement(
				    elemName, 
				    distro.toArray(new SDistributionIndex[distro.size()]));
	    // Prepended for the same reason, so the first name in the text becomes the first path
	    // element.
	    pathList.add(0, path);
        }

        SPathElement[] pathName = pathList.toArray(new SPathElement[pathList.size()]);
        // The reference node is pushed before CheckPath runs. If the check raises
        // InvalidObjectNameException, the builders' cleanup therefore finds the node on the stack
        // and destroys it.
        exprStack.push(exprFactory.CreateReferenceNode(pathName, false));
	exprFactory.CheckPath(pathName);
    }

    /**
     * Visitor applied to each TK_PATHNAME node. It checks only the path's first identifier against
     * the model symbols in the chosen sections and records at most one error message. With
     * m_SkipCreatableIdentifiers set, an unknown name that forms a whole path is collected for
     * creation instead of being reported.
     */
    private static class CheckIdentifiersInPathVisitor implements GpromsASTVisitor
    {
	private final BaseModelEntity m_Model;
	private final Set<SymbolCategory> m_Sections;
	private String m_Error = null;
	/**
	 * Filled only while no error has been recorded, and it may hold duplicates: "x + x" with x
	 * unknown adds x twice.
	 */
	private ArrayList<String> m_ToCreateList = new ArrayList<String>();

	/**
	 * Compared with each identifier lower-cased, so only lower-case entries can ever match.
	 */
	private final Set<String> m_AllowedNames;

	private final boolean m_SkipCreatableIdentifiers;

	public CheckIdentifiersInPathVisitor(BaseModelEntity model, Set<SymbolCategory> sections,
			Set<String> allowedNames, boolean skipCreatableIdentifiers)
	{
	    m_Model = model;
	    m_AllowedNames = allowedNames;
	    m_Sections = sections;
	    m_SkipCreatableIdentifiers = skipCreatableIdentifiers;
	}

	@Override
	public boolean nodeVisited(ASTWithOffset[] matchedNodes)
	{
	    // The path node's first child is taken as its leading identifier.
	    ASTWithOffset ast = matchedNodes[0].getFirstChild();
	    String id = ast.getText();
	    if (m_AllowedNames.contains(id.toLowerCase()))
		return false;

	    // Symbols are fetched for every visited path, from the cache keyed by model.
	    ModelSymbols symbols = CachedModelSymbols.getSymbolsFor(m_Model);
	    if (!symbols.containsSymbol(m_Sections,id) && m_Error == null) {
	        // A path such as "x" has a single element, while "a.b" does not. With skipping
	        // enabled, "x" unknown is only recorded, but "a.b" with a unknown sets "The identifier
	        // 'a' is not recognised".
	        boolean singleElementInPath = ast.getNextSibling() == null;
	        if ( !m_SkipCreatableIdentifiers || !(singleElementInPath)) { 
	            m_Error = "The identifier '"+id+"' is not recognised";
	        }
		if(singleElementInPath)
			m_ToCreateList.add(id);
	    }
	    return false;
	}

	public String getError()
	{
	    return m_Error;
	}

	public List<String> getLocalIdentifiersToCreate()
	{
	    return m_ToCreateList;
	}
    }

    /**
     * Checks that the first identifier of every path referenced by the expression
     * is a known symbol within the sections of the model that are in scope.
     *
     * @param ast an AST for the expression;
     * @param model seen by the expression;
     * @param allowedNames a list of names to be ignored;
     * @param parametersOnly flag indicates that only parameters are allowed in the expression.
     * @param skipCreatableIdentifiers set true to allow creatable identifiers that the caller intend to create.
     * @return null in case of success, an error message otherwise.
     */
    public static String checkIdentifiersInExpression(
	    ASTWithOffset ast, BaseModelEntity model,
	    Set<String> allowedNames, boolean parametersOnly, boolean skipCreatableIdentifiers)
    {
	// A null AST, as left by a failed parse, is reported as an error instead of being treated as
	// having no identifiers.
	if (ast == null) {
	    return "Parse error";
	}
	// parametersOnly narrows the accepted symbols to ModelSymbols.ARRAY_EXPRESSION_SECTIONS;
	// otherwise DECLARATIVE_SECTIONS are used.
	CheckIdentifiersInPathVisitor visitor = new CheckIdentifiersInPathVisitor(
		model,
		parametersOnly
			? ModelSymbols.ARRAY_EXPRESSION_SECTIONS
			: ModelSymbols.DECLARATIVE_SECTIONS,
		allowedNames, skipCreatableIdentifiers);

	// DEEP search, so path nodes nested anywhere inside the expression are visited, not just
	// top-level ones.
	ASTUtils.find(
		visitor,
		ast,
		new int[] { GpromsTokenTypes.TK_PATHNAME },
		new String[] { null },
		ASTUtils.Depth.DEEP);
	// Null when every leading identifier was allowed or recognised.
	return visitor.getError();
    }

    /**
     * Runs the same check with no allowed names and skipping enabled, and ignores the error. The
     * result is the unknown single-name paths found before the first multi-element path with an
     * unknown head, because after that error nothing more is collected.
     */
    static List<String> findIdentifiersToCreateInExpression(ASTWithOffset ast, BaseModelEntity model, boolean parametersOnly) {
	if (ast == null) {
	    return Collections.emptyList();
	}
	CheckIdentifiersInPathVisitor visitor = new CheckIdentifiersInPathVisitor(
		model,
		parametersOnly
			? ModelSymbols.ARRAY_EXPRESSION_SECTIONS
			: ModelSymbols.DECLARATIVE_SECTIONS,
		Collections.<String>emptySet(), true);

	ASTUtils.find(
		visitor,
		ast,
		new int[] { GpromsTokenTypes.TK_PATHNAME },
		new String[] { null },
		ASTUtils.Depth.DEEP);
	return visitor.getLocalIdentifiersToCreate();
    }

    private static final Pattern IOP_PATTERN = Pattern.compile(IOP_MARKER);
    /**
     * Word boundaries stop matches inside longer identifiers such as "MODE", and
     * case-insensitivity makes "mod" and "Mod" both become the upper-case placeholder.
     */
    private static final Pattern MOD_PATTERN = Pattern.compile("\\bMOD\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern DIV_PATTERN = Pattern.compile("\\bDIV\\b", Pattern.CASE_INSENSITIVE);



    /**
     * Null or empty text returns null instead of throwing. The parser's collected errors, and any
     * ANTLR recognition or token-stream exception, are all reported as ParseFailedException. A
     * build failure is reported only through the generic CORBAServerException message, and the
     * builder's own message is not passed on.
     */
    public static IExpression makeExpression(IExpressionFactory parent, String value)
	    throws ParseFailedException, CORBAServerException
    {
	if (value == null || value.isEmpty()) {
	    return null;
	}
	StringReader reader = new StringReader(value);
	GpromsParser parser = new GpromsParser(reader);
	ASTWithOffset top = null;
	try {
	    parser.expression();
	    if (parser.getErrorCount() > 0) {
		throw new ParseFailedException(parser.getErrors());
	    }
	    top = parser.getAST();
	}
	catch(RecognitionException exc) {
	    throw new ParseFailedException(new ArrayList(), exc.toString());
	}
	catch(TokenStreamException exc) {
	    throw new ParseFailedException(new ArrayList(), exc.toString());
	}

	ExpressionBuilder expBuilder = new ExpressionBuilder(parent);
	ASTUtils.postOrderWalk(expBuilder, top);
	if (expBuilder.isExprSuccessfullyBuilt()) {
	    return expBuilder.getCompiledExpression();
	}
	else {
	    throw new CORBAServerException("An Unknown error occured creating the " +
		    "Server Representation of the Expression.");
	}
    }

    public static IModelDistribution[] makeDistributions(ISimpleModelEntity parent, String value)
	    throws ParseFailedException, CORBAServerException
    {
	if (value == null || value.isEmpty()) {
	    return new IModelDistribution[0];
	}
	// The bare dimension list is wrapped so the parser's arraySpec rule accepts it. For example,
	// "N, 3" becomes "ARRAY (N, 3) OF" and should yield two distributions.
	String arrayDecl = "ARRAY ("+value+") OF";
	StringReader reader = new StringReader(arrayDecl);
	GpromsParser parser = new GpromsParser(reader);
	ASTWithOffset top = null;
	try {
	    parser.arraySpec();
	    if (parser.getErrorCount() > 0) {
		throw new ParseFailedException(parser.getErrors());
	    }
	    top = parser.getAST();
	}
	catch(RecognitionException exc) {
	    throw new ParseFailedException(new ArrayList(), exc.toString());
	}
	catch(TokenStreamException exc) {
	    throw new ParseFailedException(new ArrayList(), exc.toString());
	}
	ArrayDistributionBuilder distroBuilder = new ArrayDistributionBuilder(parent);
	ASTUtils.postOrderWalk(distroBuilder, top);
	if (distroBuilder.isDistroSuccessfullyBuilt()) {
	    return distroBuilder.getCompiledDistributions();
	}
	else {
	    throw new CORBAServerException("An unknown error occured creating the server representation of the distribution.");
	}
    }

    /**
     * Standardises the format of an GPROMS discrete expression 
     * by removing white spaces carefully, setting MOD and DIV to upper case
     * and canonicalizing named indices.
     * 
     * @param str A discrete expression identifier
     * @return The formatted discrete expression identifier
     */
    public static String standardiseDiscreteExpression(String str) {
        // Null and empty strings are returned unchanged.
        if(str == null || str.length() == 0)
            return str;
        // Keywords are protected before whitespace removal. Otherwise "a mod b" could collapse
        // into one run of letters. The "@@" markers are turned into spaces last, after the other
        // steps.
        str = MOD_PATTERN.matcher(str).replaceAll(MOD_REPLACE);
        str = DIV_PATTERN.matcher(str).replaceAll(DIV_REPLACE);
        str = StringUtils.removeWhitespacesCarefully(str);
        str = StringUtils.canonicalizeNamedIndices(str);
        str = IOP_PATTERN.matcher(str).replaceAll(" ");
        return str;
    }

    /**
     * Characters that end the first term at parenthesis depth zero in getFirstTerm.
     */
    private static final String TERM_SYMBOLS = "+-*/^";

    public static String simplifyIntegerExpression(String str) {
        // Strings of two characters or fewer are returned as they are, as is any text the
        // restricted factory cannot parse. "N*1+0" simplifies to "N": the product reduces to N,
        // and then adding zero is dropped.
        if(str == null || str.length() <= 2)
            return str;
        Expression expression = GpromsExpressionFactory.createRestricted().parseExpression(str);
        if(expression == null)
            return str;
        return simplifyRecursive(expression).formatAsString();
    }

    /**
     * Simplify simple zero and one operations in the parsed AST, as well as all-constant leaf operations which
     * have to be calculated.
     *
     * @param expr  AST to be simplified
     * @return      the replacement for the original AST node provided.
     */
    private static Expression simplifyRecursive(final Expression expr) {
        // Leaves cannot be simplified further. Children are simplified first inside foldIntegers,
        // so the trivial rules see already-folded operands.
        if(expr.isLeaf())
            return expr;

        // Operations with all constant leaves need to be calculated and simplified accordingly.
        final Expression intFolded = foldIntegers(expr);

        // If we have *, +, -, apply trivial simplifications.
        return simplifyTrivialIntegerArithmetic(intFolded);
    }


    @VisibleForTesting
    static Expression simplifyTrivialIntegerArithmetic(final Expression expr) {
        // The rules are 1*x and x*1 give x, 0*x and x*0 give 0, x-0 gives x, and 0+x and x+0 give
        // x. 0-x is left alone because it is not equal to x.
        if(!(expr instanceof GpromsBinaryOperation))
            return expr;
        final GpromsBinaryOperation binary = (GpromsBinaryOperation)expr;
        final Expression left = binary.getChild(0);
        final Expression right = binary.getChild(1);
        if(expr instanceof GpromsStarOperation) {
            if(Expressions.ONE.equals(left))
                return right;
            if(Expressions.ONE.equals(right))
                return left;
            if(Expressions.ZERO.equals(left) || Expressions.ZERO.equals(right))
                return Expressions.ZERO;
        }
        if((expr instanceof GpromsMinusOperation) && Expressions.ZERO.equals(right))
            return left;
        if(expr instanceof GpromsPlusOperation) {
            if(Expressions.ZERO.equals(left))
                return right;
            if(Expressions.ZERO.equals(right))
                return left;
        }
        return expr;
    }

    /**
     * Calculates any operations of all constant ints and leaves them with the newly created ints.
     *
     * @param expr  AST to be simplified
     * @return      the replacement for the original AST node provided.
     */
    private static Expression foldIntegers(final Expression expr) {
        // If we have operations with all constant int children then calculate.
        boolean allScalarInteger = true;
        // Tracks whether every simplified child is the same object as before, so an unchanged
        // subtree is returned without copying.
        boolean allIdentical = true;
        final List<Expression> newChildren = Lists.newArrayListWithCapacity(expr.getChildCount());
        for(final Expression child : expr.getChildren()) {
            final Expression newChild = simplifyRecursive(child);
            newChildren.add(newChild);
            // Only when every child folded to an int constant is the node evaluated. "2*3+N" folds
            // the product to 6, but the sum keeps N and is only rebuilt.
            allScalarInteger &= newChild instanceof ScalarIntValue;
            allIdentical &= newChild == child;
        }

        if(allScalarInteger)
            return calculateConstantExpression(expr.copyWithNewChildren(newChildren));

        return allIdentical ? expr : expr.copyWithNewChildren(newChildren);
    }

    /**
     * Calculates the expression provided and returns the resulting expression.
     *
     * @param expr  AST to be simplified
     * @return      the replacement for the original AST node provided.
     */
    protected static Expression calculateConstantExpression(final Expression expr) {
        try {
            // Evaluated with NullReferenceEvaluator at 0. Any CalculationException leaves the
            // expression unevaluated instead of failing the simplification.
            return expr.calculateAt(NullReferenceEvaluator.INSTANCE, 0);
        }
        catch(final CalculationException e) {
            Debug.caught(e);
            return expr;
        }
    }

    /**
     * Writes the name, then any indices inside parentheses separated by ", ". A single index
     * prints its expression and a range prints "lower:upper", so name T with indices 2 and 1..N
     * prints "T(2, 1:N)". Other index kinds print nothing but still get a separator.
     */
    private static void appendSPathElement(StringBuilder sb, SPathElement elem) {
        assert(sb != null);
        sb.append(elem.m_Name);
        if (elem.m_Indices.length > 0)
        {
            sb.append('(');
            for (int i = 0; i < elem.m_Indices.length; ++i)
            {
                if(i != 0) sb.append(", ");
                SDistributionIndex di = elem.m_Indices[i];
                switch (di.discriminator().value()) {
                    case DistributionIndexKind._DIK_SINGLE:
                        {
                            IExpression expr = di.Single();
                            sb.append(expr.GetStringRepresentation());
                            break;
                        }
                    case DistributionIndexKind._DIK_RANGE:
                        {
                            SExpressionRange range = di.Range();
                            sb.append(range.m_Lower.GetStringRepresentation());
                            sb.append(':');
                            sb.append(range.m_Upper.GetStringRepresentation());
                            break;
                        }
                    default:
                        break;
                }
            }
            sb.append(')');
        }
    }

    /**
     * Joins the elements with '.'. An empty path gives an empty string.
     */
    public static final String PrintSPathName(SPathElement[] path) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < path.length; ++i) {
            if (i != 0) sb.append('.');
            appendSPathElement(sb, path[i]);
        }
        return sb.toString();
    }

    public static String getLastElementName(SPathElement[] path) {
        // An empty path yields an empty name instead of an index error.
        if (path.length == 0) return "";
        return path[path.length-1].m_Name;
    }

    /**
     * Null when the path does not resolve to a model parameter.
     */
    public static @Nullable ModelParameterKind getParameterKind(
            String path, BaseModelEntity baseModel, Project project) {
        IModelParameter param = resolveModelParameter(path, baseModel, project);
        if (param == null) {
            return null;
        }
        return param.GetModelParameterKind();
    }

    public static @Nullable String getParameterDefaultValue(
            String path, BaseModelEntity baseModel, Project project) {
        IModelParameter param = resolveModelParameter(path, baseModel, project);
        if (param == null) {
            return null;
        }
        IExpression value = param.GetDefaultValue();
        // A parameter with no default value also gives null.
        return value == null ? null : value.GetStringRepresentation();
    }

    private static @Nullable IModelParameter resolveModelParameter(
            String path, BaseModelEntity baseModel, Project project) {
        IModelElement element = ObjectServerUtils.resolveModelElement(path, baseModel, project);
        IModelParameter modelPar = null;
        // An element that is not a parameter makes narrow throw a SystemException. It is swallowed
        // so callers just see null.
        try {
            modelPar = IModelParameterHelper.narrow(element);
        } catch (SystemException cse) {
            // ignore
        }
        return modelPar;
    }

    public static String LastElementInPath(String path) {
        // Text after the last '.', so "a.b.c" gives "c" and a string with no dot is returned
        // whole.
        int index = path.lastIndexOf('.');
        return index == -1 ? path : path.substring(index+1);
    }

    /**
     * Returns the trimmed text before the first operator at parenthesis depth zero. "a*b + c"
     * gives "a", and "f(a)+b" gives "f(a)" because parentheses after a started term are kept. When
     * the expression opens with a parenthesised group, the group's content is searched instead, so
     * "(x+y)*z" recurses on "x+y" and gives "x". The result is null for a leading operator such as
     * "-a", for unbalanced parentheses, or for blank text.
     */
    static String getFirstTerm(String expression) {
        if (expression == null) {
            return null;
        }
        int parenthesisDepth = 0;
        int blockStart = -1;
        int termStart = -1;
        for (int i = 0; i < expression.length(); ++i) {
            char ch = expression.charAt(i);
            if (ch == '(') {
                // Records where a leading group's content starts, but only if no term has begun
                // yet.
                if (parenthesisDepth == 0 && termStart == -1) {
                    blockStart = i + 1;
                }
                parenthesisDepth++;
            } else if (ch == ')') {
                // Closing the leading group before any term started means the first term lies
                // inside that group.
                if (--parenthesisDepth == 0 && termStart == -1) {
                    return getFirstTerm(expression.substring(blockStart, i));
                }
                if (parenthesisDepth < 0) {
                    return null;
                }
            } else if (parenthesisDepth == 0) {
                if (TERM_SYMBOLS.indexOf(ch) != -1) {
                    if (termStart >= 0) {
                        return expression.substring(termStart, i).trim();
                    } else {
                        return null;
                    }
                }
                // The term starts at the first non-space character outside parentheses.
                if(!Character.isWhitespace(ch) && termStart == -1) {
                    termStart = i;
                }
            }
        }
        // No operator was found, so the whole remaining text is the term. An unclosed '(' leaves a
        // non-zero depth and gives null.
        if (parenthesisDepth == 0 && termStart >= 0) {
            return expression.substring(termStart).trim();
        }
        return null;
    }

    /**
     * Skips grouped expression nodes by descending, for each of them, to the
     * next sibling of its first child.
     *
     * @param expr  ASTWithOffset to be inspected
     * @return      the first node that is not a grouped expression, or null if a grouped
     *              expression has no such child.
     */
    public static ASTWithOffset
    skipGroupedExpressionNodes(ASTWithOffset expr)
    {
	for (ASTWithOffset e = expr; (e != null
                && e.getType() == GpromsTokenTypes.TK_GROUPED_EXPRESSION);)
        {
            // The operand is taken as the child after the first child. A grouped node with fewer
            // than two children therefore ends the loop with null.
            e = e.getFirstChild();
            if(e != null) {
		e = e.getNextSibling();
            }
            if (e == null) {
		Debug.unexpected();
                return null;
            } else {
		// Nested groups such as "((a))" repeat the loop until a non-grouped node is reached. A
		// null or non-grouped input is returned unchanged.
		expr = e;
	    }
	}
        return expr;
    }
}
