/*
 * Converts gPROMS source text, or an already parsed gPROMS AST, into Expression and GenericPath
 * objects. Text entry points first try a cheap string-only parse (plain numbers, simple dotted
 * paths) and fall back to the gPROMS parser, whose AST is then walked by processExpression,
 * processExpressionList and parsePathAst. Each factory instance holds an immutable list of scope
 * queries. When that list is empty, foreign-object method calls, ordered-set intrinsics and
 * declared-symbol checks are never recognised. Most conversion failures return null. Unsupported
 * features and ordered-set intrinsic argument mismatches return StaticError expressions instead,
 * so callers can report a reason. parsePartialPath briefly rewires sibling links in the caller's
 * AST and restores them before returning.
 */
package valviza.gpromskit.expressionfactory;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.Immutable;

import valviza.commonkit.completion.SymbolCategory;
import valviza.expression.Expression;
import valviza.expression.ExpressionFactory;
import valviza.expression.ExpressionVector;
import valviza.expression.Expressions;
import valviza.expression.FOMethodReference;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.expression.NumericFunction;
import valviza.expression.NumericFunctionOperation;
import valviza.expression.OSCard;
import valviza.expression.OSElement;
import valviza.expression.OSFirst;
import valviza.expression.OSIndex;
import valviza.expression.OSLast;
import valviza.expression.OSScalarFunction;
import valviza.expression.OSSubset;
import valviza.expression.OrderedSetOperator;
import valviza.expression.PathReference;
import valviza.expression.ScalarFunction;
import valviza.expression.ScalarFunctionOperation;
import valviza.expression.ScalarIntValue;
import valviza.expression.ScalarLogicalValue;
import valviza.expression.ScalarOSValue;
import valviza.expression.ScalarRealValue;
import valviza.expression.StaticError;
import valviza.expression.StrValue;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsParser;
import valviza.gpparser.LanguageConstants;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.completion.ModelSymbols;
import valviza.gpromskit.completion.TypeSymbols;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.gpromskit.util.PathUtilities;
import valviza.util.Debug;
import valviza.util.Pair;
import valviza.util.StringUtils;

/**
 * Converts gPROMS expression ASTs to {@link Expression} objects. Currently
 * supports a subset of the gPROMS language, such as ORDERED_SET literals,
 * string literals, and FO methods.
 */
public class GpromsExpressionFactory implements ExpressionFactory
{
    /**
     * Thrown only inside path and domain parsing to abandon the whole path at once. parsePathAst
     * catches it and turns it into a null result, so it never leaves this class.
     */
    private static class ParseException extends Exception
    {
    }

    /**
     * Returned as an Expression value, not thrown, for constructs the converter recognises but
     * does not handle: gaps in array literals and the ORDERED_SET 'contains' intrinsic.
     */
    @Immutable
    public static final class NotYetImplementedError extends StaticError
    {
        public NotYetImplementedError(String message)
        {
            super(message);
        }
    }

    /**
     * Converts a path string (i.e. a string representing the result of
     * rendering a GenericPath via toString) to a GenericPath, without using
     * gPROMS scopes to resolve intrinsic functions.
     * 
     * @param path
     *        string to parse
     * 
     * @return GenericPath object, or null if the given path string was
     *         invalid
     */
    public static GenericPath parsePathRestricted(String path)
    {
        // With an empty scope list, any expressions inside the path's domains are converted
        // without foreign-object, ordered-set intrinsic or declared-symbol resolution.
        return parsePathOptimised(ImmutableList.<GpromsCompletionQuery>of(), path);
    }

    /**
     * Converts a path string (i.e. a string representing the result of
     * rendering a GenericPath via toString) to a GenericPath.
     * 
     * @param query
     *        scope used to resolve intrinsic functions and numeric
     *        expressions
     * 
     * @param path
     *        string to parse
     * 
     * @return GenericPath object, or null if the given path string was
     *         invalid
     */
    public static GenericPath parsePath(GpromsCompletionQuery query, String path)
    {
        return parsePathOptimised(ImmutableList.of(query), path);
    }

    /**
     * Converts a path string (i.e. a string representing the result of
     * rendering a GenericPath via toString) to a GenericPath.
     * 
     * @param path
     *        string to parse
     * 
     * @return GenericPath object, or null if the given path string was
     *         invalid
     */
    public GenericPath parsePath(String path)
    {
        // Uses this instance's scopes, so domain expressions inside the path are resolved the same
        // way as expressions from parseExpression.
        return parsePathOptimised(m_ScopeQueries, path);
    }

    /**
     * Shared by the three parsePath variants: the string-only fast path runs first, and the parser
     * rule "pathNameEx" is invoked only when that returns null.
     */
    private static GenericPath parsePathOptimised(
        ImmutableList<GpromsCompletionQuery> scopeQueries, String path)
    {
        // A null here means "not handled by the fast path", not "invalid", so the parser has the
        // final say.
        GenericPath result = tryQuickParsePath(path);
        if (result != null)
            return result;

        GpromsParser parser = ASTUtils.invokeGpromsParse(
            "pathNameEx",
            new StringReader(path));

        // Any parser error or a missing AST makes the whole path invalid; no partial result is
        // returned.
        if (parser.getErrorCount() != 0 || parser.getAST() == null)
            return null;

        return new GpromsExpressionFactory(scopeQueries).parsePathAst(parser.getAST());
    }

    /**
     * Handles only blank strings, plain identifiers, and dotted chains of identifiers whose last
     * element may end in "()". Everything else returns null so the full parser is used. For
     * "A.B()", leftParen is 3 and rightParen is 4, which equals both leftParen + 1 and length - 1,
     * so the path is accepted with a blank domain on B.
     */
    private static GenericPath tryQuickParsePath(String path)
    {
        // Blank or all-whitespace input maps to the empty path without invoking the parser.
        if (path.trim().isEmpty())
            return GenericPath.of();

        // Only a trailing blank domain "()" can be handled here
        int leftParen = path.indexOf('(');
        // For "A(1).B", leftParen is 1 and rightParen is 3, which is not leftParen + 1, so the
        // check below rejects it for the full parser.
        int rightParen = (leftParen == -1) ? -1 : path.lastIndexOf(')');

        // Any parenthesis present must form exactly one "()" that closes the string; domains with
        // contents need the parser.
        if (rightParen != -1 &&
            (rightParen != leftParen + 1 || rightParen != path.length() - 1))
        {
            return null;
        }

        // A plain identifier becomes a single-element generic path
        if (StringUtils.isValidIdentifier(path))
            return GenericPath.of(path);

        // Each piece from splitPaths must be a valid identifier (after dropping a trailing "()" on
        // the last one), or the fast path gives up.
        String[] split = StringUtils.splitPaths(path);
        GenericPathElement[] elements = new GenericPathElement[split.length];

        int i = 0;
        for (String s : split)
        {
            List<List<Expression>> dist;

            // Only the last piece can carry "()" because the check above required the closing
            // parenthesis to be the final character.
            if (rightParen == -1 || i != split.length - 1)
            {
                dist = GenericPathElement.EMPTY_DISTRIBUTION;
            }
            else
            {
                // Handle a special case - a blank domain
                s = s.substring(0, s.indexOf('('));
                // Uses BLANK_DOMAIN, the same value processDomainArgument returns for an empty
                // TK_DISTRIBUTION_INDEX, so "A.B()" has the same shape from either route.
                dist = Collections.singletonList(GenericPathElement.BLANK_DOMAIN);
            }

            if (!StringUtils.isValidIdentifier(s))
                return null;

            elements[i++] = GenericPathElement.of(s, dist);
        }

        return GenericPath.of(elements);
    }

    /**
     * Converts a string representing an gPROMS expression into an
     * {@link Expression} object.
     * 
     * @param expr
     *        string to convert
     * 
     * @param query
     *        Query for the container hierarchy of expression
     * 
     * @return equivalent Expression object, or null if the string couldn't
     *         be converted
     */
    public static Expression parseExpression(String expr, GpromsCompletionQuery query)
    {
        // Builds a throwaway single-scope factory for one conversion.
        return create(query).parseExpression(expr);
    }

    /**
     * Creates a new expression factory that can resolve global and local
     * declared intrinsic functions and numeric expressions used within
     * queries.
     * 
     * @param scopeQueries
     *        queries representing the scope in which expressions created by
     *        this factory will have their functions and numeric expressions
     *        resolved
     * 
     * @return new instance
     * 
     * @see #create(GpromsCompletionQuery)
     * @see #createRestricted()
     */
    public static GpromsExpressionFactory create(
        Collection<GpromsCompletionQuery> scopeQueries)
    {
        // ImmutableList.copyOf copies the collection, so later changes to the caller's collection
        // do not affect this factory.
        return new GpromsExpressionFactory(ImmutableList.copyOf(scopeQueries));
    }

    /**
     * Creates a new expression factory that can resolve global and local
     * symbols used within expressions.
     * 
     * @param query
     *        Query for the container hierarchy of expression
     * 
     * @return new instance
     * 
     * @see #createRestricted()
     * @see #create(Collection)
     */
    public static GpromsExpressionFactory create(GpromsCompletionQuery query)
    {
        return new GpromsExpressionFactory(ImmutableList.of(query));
    }

    /**
     * Creates a new expression factory that doesn't use any queries to
     * resolve intrinsic functions or symbols, and can therefore only parse a
     * restricted subset of intrinsic functions that don't depend on runtime
     * behaviour (e.g. ORDERED_SET.UNION).
     * 
     * @return new instance
     * 
     * @see #create(GpromsCompletionQuery)
     * @see #create(Collection)
     */
    public static GpromsExpressionFactory createRestricted()
    {
        // The empty scope list makes isFOMethodCall and getOrderedSetIntrinsicCall return early,
        // and resolveScope receives no queries to search.
        return new GpromsExpressionFactory(ImmutableList.<GpromsCompletionQuery>of());
    }

    /**
     * Scope queries in caller order. isFOMethodCall and getOrderedSetIntrinsicCall accept a path
     * as soon as any one query classifies it. Empty means a restricted factory.
     */
    private final ImmutableList<GpromsCompletionQuery> m_ScopeQueries;

    /**
     * Private so that instances come only from the create methods and the static parse helpers,
     * which always pass an ImmutableList.
     */
    private GpromsExpressionFactory(ImmutableList<GpromsCompletionQuery> scopeQueries)
    {
        m_ScopeQueries = scopeQueries;
    }

    /**
     * Converts a string representing a gPROMS element value assignment (e.g.
     * paramValuesEx) into an {@link Expression} object.
     * 
     * @param expr
     *        string to convert
     * 
     * @return equivalent Expression object, or null if the string couldn't
     *         be converted
     */
    public Expression parseAssignmentExpression(String expr)
    {
        // Plain numbers skip the parser entirely. tryParseNumeric explains which strings qualify.
        Expression constant = tryParseNumeric(expr);
        if (constant != null)
            return constant;

        // The "paramValuesEx" rule yields an expression-list root. processExpressionList accepts
        // TK_EXPRESSION_LIST or TK_SIC_EXPRESSION_LIST and returns null for a null root.
        GpromsParser parser = ASTUtils.invokeGpromsParse(
            "paramValuesEx",
            new StringReader(expr));

        return (parser.getErrorCount() != 0) ? null
                                            : parseExpressionList(parser.getAST());
    }

    /**
     * Converts a string representing an gPROMS expression into an
     * {@link Expression} object.
     * 
     * @param expr
     *        string to convert
     * 
     * @return equivalent Expression object, or null if the string couldn't
     *         be converted
     */
    @Override
    public Expression parseExpression(String expr)
    {
        // Same numeric shortcut as parseAssignmentExpression, before invoking the "expressionEx"
        // rule.
        Expression constant = tryParseNumeric(expr);
        if (constant != null)
            return constant;

        GpromsParser parser = ASTUtils.invokeGpromsParse(
            "expressionEx",
            new StringReader(expr));

        return (parser.getErrorCount() != 0) ? null : parseExpression(parser.getAST());
    }

    /**
     * Integers take priority, so "42" gives ScalarIntValue(42). "1e3" fails Ints.tryParse and
     * gives ScalarRealValue(1000.0). "3000000000" overflows int and so becomes
     * ScalarRealValue(3.0E9). A leading "+" is kept out of Doubles.tryParse, so "+1.5" returns
     * null and goes to the parser, where TK_UNARY_PLUS is unwrapped.
     */
    private Expression tryParseNumeric(String expr)
    {
        Integer intValue = Ints.tryParse(expr);
        if (intValue != null)
            return new ScalarIntValue(intValue);

        if (!expr.startsWith("+"))
        {
            Double doubleValue = Doubles.tryParse(expr);
            if (doubleValue != null)
                return new ScalarRealValue(doubleValue);
        }

        return null;
    }

    /*
     * Process a TK_EXPRESSION_LIST_NOEPS.
     */
    public Expression parseExpressionList(ASTWithOffset expr)
    {
        // Public entry for an already parsed expression-list AST, such as one from the
        // "paramValuesEx" rule.
        return processExpressionList(expr);
    }

    /*
     * Process a TK_EXPRESSION, or anything that may be wrapped in
     * TK_EXPRESSION nodes
     */
    public Expression parseExpression(ASTWithOffset expr)
    {
        // Public entry for an already parsed expression AST. Also used recursively for domain
        // expressions, unary-minus operands and ordered-set intrinsic arguments.
        return processExpression(expr);
    }

    /*
     * Process a TK_PATHNAME
     */
    public PathReference parseReference(ASTWithOffset aPathname)
    {
        // Wraps the parsed path as a reference, propagating null when the path is invalid.
        GenericPath path = parsePathAst(aPathname);
        return (path == null) ? null : new PathReference(path);
    }

    /*
     * Process a TK_PATHNAME
     */
    public GenericPath parsePathAst(ASTWithOffset pathName)
    {
        // Passing any other node type throws IllegalArgumentException rather than returning null.
        Preconditions.checkArgument(pathName.getType() == GpromsTokenTypes.TK_PATHNAME);

        ASTWithOffset firstElem = pathName.getFirstChild();
        // A single element with no children and no siblings needs no domain processing.
        if (firstElem.getFirstChild() == null && firstElem.getNextSibling() == null)
        {
            // Suppose the most common case - just a path with no domain,
            // and just one element. Don't bother with any of the
            // processing below.

            String path = firstElem.getText();
            return StringUtils.isValidIdentifier(path) ? GenericPath.of(path) : null;
        }

        List<GenericPathElement> pathElements;
        try
        {
            // A malformed domain anywhere in the path discards the whole path.
            pathElements = processPathElements(firstElem);
        }
        catch (ParseException ex)
        {
            return null;
        }

        return GenericPath.of(pathElements);
    }

    /**
     * Walks the TK_PATHNAME children in order. Each name node is followed by zero or more
     * TK_DISTRIBUTION_INDEX nodes that form its domain. Children A, DI(1), DI(2), B give element A
     * with two domains [1] and [2], and element B with none. Any non-index sibling is taken as the
     * next element name via getText.
     */
    private List<GenericPathElement> processPathElements(ASTWithOffset firstPathElement)
        throws ParseException
    {
        List<GenericPathElement> result = Lists.<GenericPathElement>newArrayList();
        ASTWithOffset ast = firstPathElement;
        while (ast != null)
        {
            String elementName = ast.getText();
            ast = ast.getNextSibling();

            ArrayList<List<Expression>> slice = Lists.<List<Expression>>newArrayList();
            while (ast != null && ast.getType() == GpromsTokenTypes.TK_DISTRIBUTION_INDEX)
            {
                slice.add(processDomainArgument(ast));
                ast = ast.getNextSibling();
            }

            // Trims unused capacity from the domain list before it is handed to
            // GenericPathElement.of.
            slice.trimToSize();
            result.add(GenericPathElement.of(elementName, slice));
        }

        return result;
    }

    /**
     * Converts one TK_DISTRIBUTION_INDEX into a domain entry. No child gives BLANK_DOMAIN. A
     * TX_COLON child gives a two-item range, so "2:5" becomes [2, 5]. Anything else gives a
     * one-item list. A range missing either bound throws ParseException.
     */
    private List<Expression> processDomainArgument(ASTWithOffset distributionIndex)
        throws ParseException
    {
        ASTWithOffset ast = distributionIndex.getFirstChild();
        if (ast == null)
            return GenericPathElement.BLANK_DOMAIN;

        // A range is represented as a colon node whose first two children are the lower and upper
        // bounds.
        boolean isRange = ast.getType() == GpromsTokenTypes.TX_COLON;
        if (isRange)
        {
            ast = ast.getFirstChild();
            if (ast == null)
                throw new ParseException();
        }

        Expression from = parseDomainExpression(ast);
        if (!isRange)
            return Collections.singletonList(from);

        ast = ast.getNextSibling();
        if (ast == null)
            throw new ParseException();

        Expression to = parseDomainExpression(ast);

        return Arrays.asList(from, to);
    }

    /**
     * String literals in a domain become StrValue directly, bypassing processExpression. Other
     * domain expressions must convert, or ParseException aborts the enclosing path.
     */
    private Expression parseDomainExpression(ASTWithOffset ast) throws ParseException
    {
        if (ast != null && ast.getType() == GpromsTokenTypes.TX_STRLITERAL)
            return new StrValue(ast.getText());

        Expression expr = parseExpression(ast);
        if (expr == null)
            throw new ParseException();

        return expr;
    }

    /*
     * Process a TK_EXPRESSION_LIST.
     */
    private Expression processExpressionList(ASTWithOffset ast)
    {
        if (ast == null)
            return null;

        // A root may be followed only by a TX_SEMICOLON; any other sibling is logged as unexpected
        // and rejected.
        ASTWithOffset after = ast.getNextSibling();
        if (after != null && after.getType() != GpromsTokenTypes.TX_SEMICOLON)
        {
            Debug.unexpected();
            return null;
        }

        // Only the first child is converted; any siblings other than those the check below rejects
        // are not examined here.
        if (ast.getType() == GpromsTokenTypes.TK_EXPRESSION_LIST)
        {
            ASTWithOffset child = ast.getFirstChild();
            if (child == null)
                return null;

            // A path name or node of type 9 followed by further siblings
            // isn't supported
            if ((child.getType() == GpromsTokenTypes.TK_PATHNAME ||
                child.getType() == GpromsTokenTypes.TK_GROUPED_EXPRESSION) &&
                child.getNextSibling() != null)
            {
                return null;
            }

            // In assignment context even a lone string literal becomes a one-element
            // ScalarOSValue, whereas processExpression would give a StrValue. A literal followed
            // by further literals becomes a multi-element ordered set.
            if (child.getType() == GpromsTokenTypes.TX_STRLITERAL)
                return processOSValueAssignment(child);

            return processExpression(child);
        }

        // Array-literal form: each child must be a TK_SIC_EXPRESSION wrapping one element
        // expression.
        if (ast.getType() == GpromsTokenTypes.TK_SIC_EXPRESSION_LIST)
        {
            ASTWithOffset child = ast.getFirstChild();
            if (child == null)
                return null;

            // A list whose only entry has no content is read as the empty ordered set, not as a
            // one-element array with a gap.
            if (child.getFirstChild() == null && child.getNextSibling() == null)
                return Expressions.EMPTY_ORDERED_SET;

            ArrayList<Expression> exprs = Lists.newArrayList();

            while (child != null)
            {
                if (child.getType() != GpromsTokenTypes.TK_SIC_EXPRESSION)
                    return null;

                ASTWithOffset grandchild = child.getFirstChild();
                if (grandchild == null)
                {
                    // An empty entry anywhere else returns an error expression, not null, so the
                    // reason reaches the caller.
                    return new NotYetImplementedError("Gaps (empty values) " +
                        "in array literals are not currently supported by live parameter resolver.");
                }

                Expression expr = processExpression(grandchild);
                if (expr == null)
                    return null;

                exprs.add(expr);
                child = child.getNextSibling();
            }

            try
            {
                exprs.trimToSize();
                // ExpressionVector may reject the collected elements with
                // IllegalArgumentException, handled below.
                return new ExpressionVector(exprs);
            }
            catch (IllegalArgumentException ex)
            {
                // Literals that can't form an ExpressionVector are rejected
                return null;
            }
        }

        // Any other root node type is unsupported.
        return null;
    }

    /**
     * The order of the checks matters. Ordered-set constants, paths and string literals are
     * recognised before literal numbers and booleans, and anything left over is treated as an
     * operator node.
     */
    private Expression processExpression(ASTWithOffset expr)
    {
        // The type checks below apply to the node returned by skipGroupedExpressionNodes; a null
        // result means there is nothing to convert.
        expr = ExpressionUtils.skipGroupedExpressionNodes(expr);
        if (expr == null)
            return null;

        if (expr.getType() == GpromsTokenTypes.TK_ORDERED_SET_CONSTANT)
        {
            // Ordered set literal: its children are the string elements
            return processOSValueAssignment(expr.getFirstChild());
        }

        if (expr.getType() == GpromsTokenTypes.TK_PATHNAME)
            return processPathName(expr);

        // A string literal with a following sibling starts a comma-separated ordered set, which
        // processOSValueAssignment collects from that node on.
        if (expr.getType() == GpromsTokenTypes.TX_STRLITERAL)
        {
            if (expr.getNextSibling() != null)
                return processOSValueAssignment(expr);

            // string/symbol value assignment
            return processStringLiteral(expr);
        }

        // Unary plus is dropped, so "+3" converts exactly like "3".
        if (expr.getType() == GpromsTokenTypes.TK_UNARY_PLUS)
            expr = expr.getFirstChild();

        if (expr.getType() == GpromsTokenTypes.TX_INTNUM)
        {
            // Unlike tryParseNumeric, an integer token that overflows int yields null here rather
            // than falling back to a real value.
            Integer i = Ints.tryParse(expr.getText());
            return i == null ? null : new ScalarIntValue(i);
        }

        if (expr.getType() == GpromsTokenTypes.TX_REALNUM)
        {
            Double d = Doubles.tryParse(expr.getText());
            return d == null ? null : new ScalarRealValue(d);
        }

        if (expr.getType() == GpromsTokenTypes.KW_true)
            return ScalarLogicalValue.TRUE;

        if (expr.getType() == GpromsTokenTypes.KW_false)
            return ScalarLogicalValue.FALSE;

        return processOperatorExpression(expr);
    }

    /**
     * Interpretations are tried in a fixed order. First a foreign-object method call, then a
     * symbol declared in the resolved scope, then a function call such as ABS(x), then an
     * ordered-set intrinsic such as LISTA.first. Only if none match is the path kept as a plain
     * reference.
     */
    private Expression processPathName(ASTWithOffset expr)
    {
        GenericPath path = parsePathAst(expr);
        if (path == null)
            return null;

        // Once the parent is a foreign object, the FO interpretation is final: if getFOMethodCall
        // rejects the method's domains, the result is null and no other interpretation is tried.
        if (isFOMethodCall(path))
            return getFOMethodCall(path);

        // The scope is looked up from the parent path's names, and the last element's name is
        // classified within that scope.
        GpromsCompletionQuery scope = GpromsCompletionQuery.resolveScope(
            m_ScopeQueries,
            path.getParentPath().getPathNames());

        if (scope != null)
        {
            SymbolCategory category = scope.resolveAttributeType(
                path.getElement(path.length() - 1).getName());

            // Suppose it's literally a symbol reference
            if (ModelSymbols.DECLARATIVE_SECTIONS.contains(category))
                return new PathReference(path);
        }

        // Next, check for gPROMS function calls with arguments
        Expression fn = processGpromsFunction(expr.getFirstChild());
        if (fn != null)
            return fn;

        // Suppose it's literally an ordered set intrinsic - e.g.
        // 'LISTA.first'
        Pair<GenericPath, ASTWithOffset> call = getOrderedSetIntrinsicCall(expr);
        if (call != null)
            return processOrderedSetIntrinsic(call.first, call.second);

        return new PathReference(path);
    }

    /**
     * Handles unary minus and 'not' first. Every other node must have exactly two operand children
     * and a token type from the switch below; anything else yields null.
     */
    private Expression processOperatorExpression(ASTWithOffset ast)
    {
        if (ast.getType() == GpromsTokenTypes.TK_UNARY_MINUS)
            return processUnaryMinus(ast.getFirstChild());

        if (ast.getType() == GpromsTokenTypes.KW_not)
        {
            Expression operand = processExpression(ast.getFirstChild());
            return operand == null ? null : new GpromsNotOperation(operand);
        }

        // Binary expression
        Pair<Expression, Expression> args = getBinaryChildren(ast);
        if (args == null)
            return null;

        switch (ast.getType())
        {
            case GpromsTokenTypes.KW_and:
                return new GpromsAndOperation(args.first, args.second);
            case GpromsTokenTypes.KW_or:
                return new GpromsOrOperation(args.first, args.second);
            case GpromsTokenTypes.KW_mod:
                return new GpromsModOperation(args.first, args.second);
            case GpromsTokenTypes.TX_EQUALS:
                return new GpromsEqualsOperation(args.first, args.second);
            case GpromsTokenTypes.TX_GREATERTHAN:
                return new GpromsGreaterThanOperation(args.first, args.second);
            case GpromsTokenTypes.TX_GTEQ:
                return new GpromsGreaterThanOrEqualOperation(args.first, args.second);
            case GpromsTokenTypes.TX_LESSTHAN:
                return new GpromsLessThanOperation(args.first, args.second);
            case GpromsTokenTypes.TX_LTEQ:
                return new GpromsLessThanOrEqualOperation(args.first, args.second);
            case GpromsTokenTypes.TX_NOTEQ:
                return new GpromsNotEqualsOperation(args.first, args.second);
            case GpromsTokenTypes.TX_PLUS:
                return new GpromsPlusOperation(args.first, args.second);
            case GpromsTokenTypes.TX_CARET:
                return new GpromsPowerOperation(args.first, args.second);
            case GpromsTokenTypes.TX_MINUS:
                return new GpromsMinusOperation(args.first, args.second);
            case GpromsTokenTypes.TX_STAR:
                return new GpromsStarOperation(args.first, args.second);
            case GpromsTokenTypes.TX_DIVIDE:
                return new GpromsDivideOperation(args.first, args.second);
            case GpromsTokenTypes.KW_div:
                return new GpromsDivOperation(args.first, args.second);
        }

        return null;
    }

    /**
     * Numeric literals are folded into a negative constant: "-7" parses 7 to ScalarIntValue(7) and
     * returns ScalarIntValue(-7). Any other operand becomes ZERO minus the operand.
     */
    private Expression processUnaryMinus(ASTWithOffset ast)
    {
        if (ast == null)
            return null;

        Expression operand = parseExpression(ast);
        if (operand == null)
            return null;

        if (ast.getType() == GpromsTokenTypes.TX_INTNUM)
        {
            // The cast holds because processExpression returns a ScalarIntValue for a TX_INTNUM
            // node.
            int intValue = ((ScalarIntValue) operand).getValue();
            return new ScalarIntValue(-intValue);
        }

        if (ast.getType() == GpromsTokenTypes.TX_REALNUM)
        {
            double realValue = ((ScalarRealValue) operand).getValue();
            return new ScalarRealValue(-realValue);
        }

        return new GpromsMinusOperation(Expressions.ZERO, operand);
    }

    /**
     * Collects the given node and all its following siblings as ordered-set elements. Nodes 'a',
     * 'b', 'c' give a three-element ScalarOSValue. A null start gives the empty ordered set, and
     * any non-literal sibling rejects the whole set.
     */
    private Expression processOSValueAssignment(ASTWithOffset ast)
    {
        if (ast == null)
            return Expressions.EMPTY_ORDERED_SET;

        List<String> orderedSetLiteral = Lists.newArrayList();
        for (; ast != null; ast = ast.getNextSibling())
        {
            if (ast.getType() != GpromsTokenTypes.TX_STRLITERAL)
            {
                Debug.log("Expected string literal in ORDERED_SET assignment");
                return null;
            }
            orderedSetLiteral.add(ast.getText());
        }

        return new ScalarOSValue(orderedSetLiteral);
    }

    /**
     * Accepts only a lone string literal; a literal with siblings belongs to an ordered set
     * instead.
     */
    private Expression processStringLiteral(ASTWithOffset ast)
    {
        if (ast.getType() == GpromsTokenTypes.TX_STRLITERAL &&
            ast.getNextSibling() == null)
        {
            return new StrValue(ast.getText());
        }

        return null;
    }

    /**
     * The function name is the first path element, and its arguments are the distribution-index
     * siblings. Matching is case-insensitive and tried in order: UNION and INTERSECTION, then
     * ScalarFunctionOperation names, then NumericFunctionOperation names. Null means "not a
     * supported function call", letting processPathName try other interpretations.
     */
    private Expression processGpromsFunction(ASTWithOffset function)
    {
        ASTWithOffset firstArgument = function.getNextSibling();
        // A bare name with no arguments is never a function call here.
        if (firstArgument == null)
            return null;

        for (ASTWithOffset test = firstArgument; test != null; test = test.getNextSibling())
        {
            if (test.getType() != GpromsTokenTypes.TK_DISTRIBUTION_INDEX)
                return null;
        }

        String name = function.getText().toUpperCase();

        if ("UNION".equals(name))
            return processOrderedSetFunction(firstArgument, OrderedSetOperator.UNION);

        if ("INTERSECTION".equals(name))
            return processOrderedSetFunction(firstArgument, OrderedSetOperator.INTERSECTION);

        for (ScalarFunctionOperation op : ScalarFunctionOperation.values())
        {
            if (op.toString().equals(name))
                return processScalarFunction(firstArgument, op);
        }

        for (NumericFunctionOperation op : NumericFunctionOperation.values())
        {
            if (op.toString().equals(name))
                return processNumericFunction(firstArgument, op);
        }

        // Names listed as gPROMS functions but not handled above are only logged, and only at log
        // level 4 or higher.
        if (Debug.getLogLevel() >= 4 &&
            LanguageConstants.FUNCTIONS_CASE_INSENSITIVE.contains(name))
        {
            Debug.log("Gproms function not currently supported: " +
                function.getText());
        }

        return null;
    }

    private Expression processOrderedSetFunction(
        ASTWithOffset firstArgument,
        OrderedSetOperator operator)
    {
        // Any argument that fails to convert rejects the whole call.
        List<Expression> arguments = getFunctionArguments(firstArgument);
        if (arguments == null)
            return null;

        return new OSScalarFunction(operator, arguments);
    }

    private Expression processScalarFunction(
        ASTWithOffset first, ScalarFunctionOperation op)
    {
        List<Expression> arguments = getFunctionArguments(first);
        if (arguments == null)
            return null;

        return new ScalarFunction(op, arguments);
    }

    private Expression processNumericFunction(
        ASTWithOffset firstArgument, NumericFunctionOperation op)
    {
        // Numeric functions take exactly one argument; see getSingleArgument.
        Expression argument = getSingleArgument(firstArgument);
        if (argument == null)
            return null;

        return new NumericFunction(op, argument);
    }

    /**
     * Two or more argument nodes give null before any of them is converted. A blank argument also
     * gives null, via getFunctionArguments.
     */
    private Expression getSingleArgument(ASTWithOffset firstArgument)
    {
        if (firstArgument.getNextSibling() != null)
            return null;

        List<Expression> args = getFunctionArguments(firstArgument);
        if (args == null || args.size() != 1)
            return null;

        return args.get(0);
    }

    /**
     * Converts the first child of each distribution-index node in order. A blank argument logs an
     * unexpected state and rejects the list. A range argument such as 1:3 reaches
     * processOperatorExpression, which has no case for a colon, so that argument and the call are
     * rejected.
     */
    private List<Expression> getFunctionArguments(ASTWithOffset arg)
    {
        List<Expression> result = Lists.newArrayList();

        for (; arg != null; arg = arg.getNextSibling())
        {
            ASTWithOffset argumentExpression = arg.getFirstChild();
            if (argumentExpression == null ||
                arg.getType() != GpromsTokenTypes.TK_DISTRIBUTION_INDEX)
            {
                Debug.unexpected();
                return null;
            }

            Expression expr = processExpression(argumentExpression);
            if (expr == null)
                return null;

            result.add(expr);
        }

        return result;
    }

    /**
     * A path such as F.M counts as a method call when any scope query resolves its parent F as a
     * foreign object. Single-element paths and restricted factories never qualify.
     */
    private boolean isFOMethodCall(GenericPath path)
    {
        if (path.length() < 2 || m_ScopeQueries.isEmpty())
            return false;

        // Check whether the parent path is a foreign object; if so, then
        // the last element is a method call

        for (GpromsCompletionQuery query : m_ScopeQueries)
        {
            if (PathUtilities.resolveParameterType(query, path.getParentPath()) ==
                TypeSymbols.ParameterType.FOREIGN_OBJECT)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts a method element with no domain, or with exactly one domain whose list is empty.
     * Anything else returns null, which processPathName passes on as the final result.
     */
    private FOMethodReference getFOMethodCall(GenericPath path)
    {
        assert path.length() >= 2;

        GenericPathElement methodElement = path.getElement(path.length() - 1);
        String method = methodElement.getName();
        if (methodElement.getDomainCount() < 2 &&
            (methodElement.getDomainCount() != 1 || methodElement.getDomain(0).isEmpty()))
        {
            return new FOMethodReference(path.getParentPath(), method);
        }

        return null;
    }

    /**
     * Checks whether the given expression node represents a call to an
     * ORDERED_SET intrinsic function on a declared symbol (e.g.
     * 'GOODTEMP_OS.first'). If so, returns the path to the declared symbol.
     * 
     * @param expr
     *        the expression node to check
     * 
     * @return a Pair where the first value is the path of the declared
     *         symbol and the second is the identifier of the intrinsic
     *         function; or null if the given node isn't an ordered set
     *         intrinsic function call
     */
    private Pair<GenericPath, ASTWithOffset> getOrderedSetIntrinsicCall(ASTWithOffset expr)
    {
        // Ordered-set typing needs a scope, so restricted factories never recognise intrinsics.
        if (m_ScopeQueries.isEmpty())
            return null;

        // For "LISTA.element(2)", the first element is LISTA and the last identifier is "element".
        // Everything before "element" is parsed as the set path and must resolve as ORDERED_SET in
        // some scope query.
        ASTWithOffset firstPathElement = expr.getFirstChild();
        ASTWithOffset lastPathElement = getLastPathElement(firstPathElement);
        // A one-element path has no set before the candidate function name. This check also
        // guarantees that parsePartialPath finds a preceding sibling.
        if (lastPathElement == firstPathElement)
            return null;

        // Lower-cased before lookup because OS_INTRINSICS keys are lower case, so "FIRST" and
        // "First" also match.
        String function = lastPathElement.getText().toLowerCase();
        if (!OS_INTRINSICS.containsKey(function))
            return null;

        PathReference ref = parsePartialPath(expr, lastPathElement);
        if (ref == null)
            return null;

        GenericPath path = ref.getPath();

        for (GpromsCompletionQuery query : m_ScopeQueries)
        {
            if (TypeSymbols.ParameterType.ORDERED_SET ==
                PathUtilities.resolveParameterType(query, path))
            {
                return Pair.of(path, lastPathElement);
            }
        }

        return null;
    }

    /**
     * Counts only non-blank arguments, so "S.first()" has argCount 0 and yields OSFirst. Arity
     * errors return StaticError expressions describing the expected count. 'contains' is
     * recognised but returns NotYetImplementedError.
     */
    private Expression processOrderedSetIntrinsic(GenericPath orderedSet,
        ASTWithOffset call)
    {
        String functionName = call.getText().toLowerCase();
        // A -1 from countNonBlankArguments fails every arity check below, so malformed argument
        // lists always produce an arity error.
        int argCount = countNonBlankArguments(call);

        // The name is a key of OS_INTRINSICS, since getOrderedSetIntrinsicCall checked it, so the
        // switch never receives null.
        switch (OS_INTRINSICS.get(functionName))
        {
            case FIRST:
            {
                if (argCount != 0)
                    return newOSIntrinsicError(functionName, "zero arguments");
                
                return new OSFirst(orderedSet);
            }
            case LAST:
            {
                if (argCount != 0)
                    return newOSIntrinsicError(functionName, "zero arguments");
                
                return new OSLast(orderedSet);
            }
            case CARD:
            {
                if (argCount != 0)
                    return newOSIntrinsicError(functionName, "zero arguments");
                
                return new OSCard(orderedSet);
            }
            case CONTAINS:
                return new NotYetImplementedError("The ORDERED_SET intrinsic function " +
                    "'contains' is not yet supported by the live parameter resolver");
            case ELEMENT:
            {
                if (argCount != 1)
                    return newOSIntrinsicError(functionName, "one argument");
                
                return parseOSElement(call, orderedSet);
            }
            case INDEX:
            {
                if (argCount != 1)
                    return newOSIntrinsicError(functionName, "one argument");
                
                return parseOSIndex(call, orderedSet);
            }
            case SUBSET:
            {
                if (argCount < 1 || argCount > 2)
                    return newOSIntrinsicError(functionName, "one or two arguments");
                
                return parseOSSubset(call, orderedSet);
            }
        }

        // Reached only if an OrderedSetIntrinsic value has no case above. With assertions
        // disabled, an error expression is returned.
        assert false;
        return new StaticError("Invalid identifier " + functionName +
            " following ORDERED_SET " + orderedSet);
    }

    /**
     * The single argument is the distribution-index node directly after the function name.
     */
    private Expression parseOSElement(ASTWithOffset pathElement, GenericPath ref)
    {
        Expression argument = parseArgument(pathElement.getNextSibling());
        return (argument == null) ? null : new OSElement(ref, argument);
    }

    private Expression parseOSIndex(ASTWithOffset pathElement, GenericPath ref)
    {
        Expression argument = parseArgument(pathElement.getNextSibling());
        return (argument == null) ? null : new OSIndex(ref, argument);
    }

    /**
     * A second argument, when present, is the node immediately after the first. With only one
     * argument the one-bound OSSubset constructor is used.
     */
    private Expression parseOSSubset(ASTWithOffset pathElement, GenericPath ref)
    {
        ASTWithOffset firstArg = pathElement.getNextSibling();
        Expression firstExpr = parseArgument(firstArg);
        if (firstExpr == null)
            return null;

        ASTWithOffset secondArg = firstArg.getNextSibling();
        if (secondArg == null)
            return new OSSubset(ref, firstExpr);

        Expression secondExpr = parseArgument(secondArg);
        if (secondExpr == null)
            return null;

        return new OSSubset(ref, firstExpr, secondExpr);
    }

    /**
     * The asserts here act only when assertions are enabled. Otherwise an empty argument node just
     * yields null.
     */
    private Expression parseArgument(ASTWithOffset argument)
    {
        assert argument.getType() == GpromsTokenTypes.TK_DISTRIBUTION_INDEX;

        ASTWithOffset argChild = argument.getFirstChild();
        if (argChild == null)
        {
            assert false : "Unexpected null child of TK_DISTRIBUTION_INDEX";
            return null;
        }

        return parseExpression(argChild);
    }

    /*
     * Converts the path elements before endElement to a PathReference,
     * temporarily detaching endElement and the nodes after it
     */
    private PathReference parsePartialPath(ASTWithOffset expr, ASTWithOffset endElement)
    {
        assert expr.getType() == GpromsTokenTypes.TK_PATHNAME;
        assert endElement.getType() == GpromsTokenTypes.TX_IDENT;

        ASTWithOffset lastElement = ASTUtils.findPrevSibling(expr.getFirstChild(), endElement);
        lastElement.setNextSibling(null);
        try
        {
            return parseReference(expr);
        }
        finally
        {
            lastElement.setNextSibling(endElement);
        }
    }

    /**
     * Skips distribution-index nodes. For A(1).B.first(2) the result is the "first" node. If no
     * later identifier exists, the given node itself is returned.
     */
    private ASTWithOffset getLastPathElement(ASTWithOffset ident)
    {
        assert ident.getType() == GpromsTokenTypes.TX_IDENT;

        ASTWithOffset result = ident;
        for (ASTWithOffset ast = ident.getNextSibling(); ast != null; ast = ast.getNextSibling())
        {
            if (ast.getType() == GpromsTokenTypes.TX_IDENT)
                result = ast;
        }

        return result;
    }

    /**
     * Counts the distribution-index siblings after the identifier that have a child. Any other
     * sibling type gives -1, which callers treat as an arity mismatch.
     */
    private int countNonBlankArguments(ASTWithOffset ident)
    {
        assert ident.getType() == GpromsTokenTypes.TX_IDENT;

        int i = 0;
        for (ASTWithOffset ast = ident.getNextSibling(); ast != null; ast = ast.getNextSibling())
        {
            if (ast.getType() != GpromsTokenTypes.TK_DISTRIBUTION_INDEX)
            {
                assert false;
                return -1;
            }

            // Blank arguments have no child
            if (ast.getFirstChild() != null)
                i++;
        }

        return i;
    }

    /**
     * For example, ("first", "zero arguments") gives "ORDERED_SET intrinsic function 'first'
     * expects zero arguments".
     */
    private Expression newOSIntrinsicError(String function, String expectedNumArguments)
    {
        return new StaticError("ORDERED_SET intrinsic function '" + function +
            "' expects " + expectedNumArguments);
    }

    /**
     * Requires exactly two children. A string literal on the left is converted directly, because
     * processExpression would see its sibling and collect both operands into an ordered set. The
     * right operand has no sibling, so processExpression already gives a StrValue for it.
     */
    private Pair<Expression, Expression> getBinaryChildren(ASTWithOffset ast)
    {
        ASTWithOffset child_1 = ast.getFirstChild();
        if (child_1 == null)
            return null;

        ASTWithOffset child_2 = child_1.getNextSibling();
        if (child_2 == null || child_2.getNextSibling() != null)
            return null;

        Expression lhs = (child_1.getType() == GpromsTokenTypes.TX_STRLITERAL) ? new StrValue(child_1.getText())
                                                  : processExpression(child_1);
        Expression rhs = processExpression(child_2);
        if (lhs == null || rhs == null)
            return null;

        return Pair.of(lhs, rhs);
    }
    /**
     * One value per key of OS_INTRINSICS; processOrderedSetIntrinsic switches on these values.
     */
    enum OrderedSetIntrinsic
    {
        FIRST, LAST, CARD, ELEMENT, INDEX, CONTAINS, SUBSET
    }

    /**
     * Keys are lower case, and both lookups lower-case the identifier first.
     */
    static final ImmutableMap<String, OrderedSetIntrinsic> OS_INTRINSICS = ImmutableMap
        .<String, OrderedSetIntrinsic>builder()
        .put("first", OrderedSetIntrinsic.FIRST)
        .put("last", OrderedSetIntrinsic.LAST)
        .put("card", OrderedSetIntrinsic.CARD)
        .put("element", OrderedSetIntrinsic.ELEMENT)
        .put("index", OrderedSetIntrinsic.INDEX)
        .put("contains", OrderedSetIntrinsic.CONTAINS)
        .put("subset", OrderedSetIntrinsic.SUBSET)
        .build();
}
