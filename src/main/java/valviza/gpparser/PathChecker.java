/*
 * Walks a parsed AST and reports path names that do not resolve against the completion query's
 * symbols. The inherited walk calls nodeVisited for each node, and only TK_PATHNAME nodes are
 * checked. Problems are collected without duplicates. Once ten are stored, an Abort is thrown and
 * caught in scanForInvalidPathnames to stop the walk early. The overloads that take a Document or
 * a String parse with the named rule first and return a single error if parsing fails.
 */
package valviza.gpparser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import valviza.commonkit.completion.SymbolCategory;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.AbstractSymbols;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.completion.Symbols;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DocumentReader;

public final class PathChecker extends ASTWithinStack
{
    /**
     * Is unchecked so it can unwind through the walk without being declared. It is used only to
     * end a scan once enough problems are stored.
     */
    private static final class Abort extends RuntimeException
    {
    }
    
    private static final int MAX_PROBLEMS_TO_REPORT = 10;

    public static List<Problem> scanForInvalidPathnames(final GpromsCompletionQuery query, final ASTWithOffset ast)
    {
        final PathChecker visitor = new PathChecker(query);
        try
        {
            visitor.walk(ast);
        }
        catch (Abort ab)
        {
            // Enough problems collected
        }
        return visitor.getProblems();
    }

    public static List<Problem> scanForInvalidPathnames(final GpromsCompletionQuery query, final Document doc,
            final String parserRule, final String syntaxErrorMessage)
    {
        final GpromsParser parser = ASTUtils.invokeGpromsParse(parserRule, new DocumentReader(doc));

        // Either a missing AST or any parser error skips the path scan entirely and returns only
        // the given message.
        if (parser.getAST() == null || parser.getErrorCount() > 0)
        {
            return Problems.singleError(syntaxErrorMessage);
        }

        return scanForInvalidPathnames(query, parser.getAST());
    }

    public static List<Problem> scanForInvalidPathnames(final GpromsCompletionQuery query, final String text,
            final String parserRule, final String syntaxErrorMessage)
    {
        final GpromsParser parser = ASTUtils.invokeGpromsParse(parserRule, new StringReader(text));

        if (parser.getAST() == null || parser.getErrorCount() > 0)
        {
            return Problems.singleError(syntaxErrorMessage);
        }

        return scanForInvalidPathnames(query, parser.getAST());
    }

    private final List<Problem> m_Problems = new ArrayList<Problem>();

    private PathChecker(final GpromsCompletionQuery query)
    {
        super(query);
    }

    @Override
    protected void nodeVisited(final ASTWithOffset node)
    {
        // Only path nodes are checked
        if (node.getType() != GpromsTokenTypes.TK_PATHNAME)
            return;

        // A path that cannot be parsed from the node is skipped and not reported.
        final GenericPath path = parsePath(node);
        if (path == null)
            return;

        if (checkPath(path))
            return;

        // For example, a path starting with "Sqrt" is treated as a function call, not a model
        // path.
        if (LanguageConstants.FUNCTIONS_CASE_INSENSITIVE.contains(path.getElement(0).getName()))
            return;

        storeUniqueProblem(getProblemForPath(path));
    }

    private void storeUniqueProblem(final Problem problem)
    {
        // Duplicates are detected with Problem equality, so the same message for the same path is
        // stored once.
        if (!m_Problems.contains(problem))
            m_Problems.add(problem);

        // The check runs after every call, so the scan stops as soon as the tenth distinct problem
        // is stored.
        if (m_Problems.size() >= MAX_PROBLEMS_TO_REPORT)
            throw new Abort();
    }

    private Problem getProblemForPath(final GenericPath localPath)
    {
        // Outside a within scope, a first element that does not resolve gives an error. Otherwise,
        // including every path inside a within scope, the result is a warning.
        if (!isInsideWithin())
        {
            GenericPath firstElement = localPath.subpath(0, 1);
            if (!checkAbsolutePath(firstElement))
                return Problems.newError("Path not recognised: " + firstElement);
        }

        return Problems.newWarning("Path not recognised: " + localPath);
    }

    private boolean checkPath(final GenericPath path)
    {
        // See if this is a simple domain iterator
        if (path.length() == 1)
        {
            GenericPathElement element = path.getElement(0);
            if (element.getDomainCount() == 0 && isIterator(element.getName()))
                return true;
        }

        GenericPath absPath = makeAbsolutePath(path);
        // A path that cannot be made absolute counts as unresolved.
        if (absPath == null)
            return false;

        return checkAbsolutePath(absPath);
    }

    private boolean isIterator(final String name)
    {
        for (ScopedFor it : getForIterators())
            if (name.equalsIgnoreCase(it.name))
                return true;

        return false;
    }

    private boolean checkAbsolutePath(final GenericPath path)
    {
        Symbols symbols = getTopQuery().getContainingSymbols(path.getPathNames());
        // Any Symbols that is not an AbstractSymbols counts as unresolved, because the attribute
        // check below needs that type.
        if (!(symbols instanceof AbstractSymbols))
            return false;

        String identifier = path.getElement(path.length() - 1).getName();
        // The last element must name exactly one attribute category. A name that is ambiguous or
        // unknown yields INVALID and fails.
        return ((AbstractSymbols) symbols).getAttributeCategoryIfUnique(identifier) != SymbolCategory.INVALID;
    }

    private List<Problem> getProblems()
    {
        return m_Problems;
    }
}
