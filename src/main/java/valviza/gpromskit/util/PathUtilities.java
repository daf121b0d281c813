package valviza.gpromskit.util;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

import java.io.StringReader;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.expression.Expression;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.expression.GenericPaths;
import valviza.expression.PathReference;
import valviza.expression.StaticError;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.LanguageUtilities;
import valviza.gpromskit.completion.AbstractSymbols;
import valviza.gpromskit.completion.AttributeResultItem;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.Symbols;
import valviza.gpromskit.completion.TypeSymbols;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.path.DomainType;
import valviza.util.Debug;
import valviza.util.IntegerRange;
import valviza.util.StringUtils;
import valviza.util.gui.DocumentUtilities;

public class PathUtilities 
{
	/**
	 * Convenience class to store all domain info required into a data-holder class.
	 */
	@Immutable
	public static final class DomainDescription
	{
		public final Expression expression;
		public final DomainType type;
		
		public DomainDescription(Expression domainBound, DomainType domainType)
		{
			// Both fields are required; null throws NullPointerException.
			expression = Preconditions.checkNotNull(domainBound);
			type = Preconditions.checkNotNull(domainType);
		}
	}
	
	public static boolean isOrderedSet(String expression, BaseModelEntity model, Project project)
	{
		GpromsModelQuery unitQuery = new GpromsModelQuery(model, project);
		return DomainType.ORDERED_SET == resolveDomainType(unitQuery, expression);
	}
	
	public static boolean isOrderedSet(String path, BaseModelEntity model)
	{
		return isOrderedSet(path, model, model.getProject());
	}
	
	/**
	 * Shared zero-length result for scalars, which keeps them distinct from null, meaning the path
	 * did not resolve.
	 */
	public static final DomainDescription[] EMPTY_DIMENSIONS = new DomainDescription[0];
	
	/**
	 * Return the dimension information for a PMA (potentially long) path
	 * 
	 * 
	 * @param path extended PMA path
	 * @param project gproms project
	 * @param model unit model
	 * @return the dimensions of the model attribute specified by the path supplied, {@code null} if not available
	 */
	public static DomainDescription[] getDimensionInfo(String path, Project project, BaseModelEntity model)
	{
		// A null model or empty path gives null. A null path throws, because isEmpty is called on
		// it.
		if (model == null || path.isEmpty())
		{
			return null;
		}
		
		GpromsModelQuery query = new GpromsModelQuery(model, project);
		return getDimensionInfo(path, query);
	}
	
	/**
	 * Return the dimension information for an extended PMA path
	 * 
	 * @param path extended PMA path
	 * @return the dimensions of the model attribute specified by the path supplied, {@code null} if not available
	 */
	public static DomainDescription[] getDimensionInfo(String path, GpromsCompletionQuery query)
	{
		String[] dimensions = getDimensions(path, query);
		
		if (dimensions == null)
		{
			return null;
		}
		
		if (dimensions.length == 0)
		{
			return EMPTY_DIMENSIONS;
		}
		
		DomainDescription[] domains = new DomainDescription[dimensions.length];
		String[] splitPath = StringUtils.splitPaths(path);
		
		for (int i = 0 ; i < domains.length ; i++) 
		{
			// Each dimension expression is scoped relative to the attribute's containing path, so
			// its identifiers resolve from the query root.
			Expression scoped = scopeDomainExpressionIfPossible(query, splitPath, dimensions[i]);
			DomainType domainType = resolveDomainType(query, scoped.formatAsString());
			domains[i] = new DomainDescription(scoped, domainType);
		}
		
		return domains;
	}
	
	private static final String[] NO_DIMENSIONS_FOUND = new String[0];
	
	/**
	 * Returns the dimension text as found in the attribute defintion.
	 * 
	 * @param path
	 *			attribute path
	 * @param query
	 *			to get hold of the definition
	 * @return
	 *			an array of dimensions text as given in the definition or {@code null} if path does not resolve
	 */
	@Nullable
	private static String[] getDimensions(String path, GpromsCompletionQuery query)
	{
		String[] splitPath = StringUtils.splitPaths(path);
		Symbols symTemp = query.getContainingSymbols(splitPath);
		
		// Only AbstractSymbols can report attribute categories; anything else counts as
		// unresolved.
		if (!(symTemp instanceof AbstractSymbols))
		{
			return null;
		}

		AbstractSymbols symbols = (AbstractSymbols) symTemp;
		String identifier = StringUtils.getLastPathElement(splitPath);
		SymbolCategory category = symbols.getAttributeCategoryIfUnique(identifier);

		if (category == SymbolCategory.INVALID)
		{
			return null;
		}

		CompletionResultItem item = symbols.getSymbol(category, identifier);
		return parseDimensions(((AttributeResultItem)item).getInfoText());
	}
	
	/**
	 * Extracts the dimension information, if any, from model attribute defintion
	 * 
	 * @param info
	 *            the definition
	 * 
	 * @return the dimension information higher than scalar (zero dimensions) or
	 *         an empty array, never {@code null}.
	 */
	@VisibleForTesting
	static String[] parseDimensions(String info)
	{
		// For example "ARRAY(3,N) OF REAL" yields "3,N". A null result, meaning not ARRAY or
		// DISTRIBUTION, gives the empty array.
		String range = extractDimensions(info);

		if (range == null)
		{
			return NO_DIMENSIONS_FOUND;
		}

		/*
		 * THIS IS UNFORTUNATELY AN EXPENSIVE PATH
		 */
		if (range.indexOf('(') != -1 || range.indexOf(')') != -1)
		{
			// range could be extracted but there may be parenthesis
			// within that will mess up parsing, so we need to parse
			StringReader reader = new StringReader(info);
			ASTWithOffset ast = ASTUtils.invokeGpromsParse("elementDistributionSpec", reader).getAST();

			if (ast == null)
			{
				return NO_DIMENSIONS_FOUND;
			}

			IntegerRange ir = LanguageUtilities.extractRange(DocumentUtilities.fromString(info), ast, null,
					LanguageUtilities.EndAdjustment.NONE);
			// ir.end is inclusive, hence the +1. Extraction is rerun on just the distribution
			// spec.
			range = info.substring(ir.start, ir.end + 1);
			range = extractDimensions(range);
		}

		if (range == null)
		{
			return NO_DIMENSIONS_FOUND;
		}

		// cleanComments runs only when '{' or '#' is present, to skip the extra work otherwise.
		if (range.contains("{") || range.contains("#"))
		{
			range = LanguageUtilities.cleanComments(range);
		}

		return StringUtils.splitDimensions(range);
	}
	
    @Nullable
    private static String extractDimensions(String info)
    {
        // The text before the first '(' must be ARRAY or DISTRIBUTION, ignoring case. The range
        // runs up to the last ')' in the whole text, which is why callers re-parse when brackets
        // remain inside it.
        int start = info.indexOf('(');

        if (start == -1)
        {
            return null;
        }

        String prefix = info.substring(0, start).trim();

        if (!prefix.equalsIgnoreCase("ARRAY") && !prefix.equalsIgnoreCase("DISTRIBUTION"))
        {
            return null;
        }

        int end = info.lastIndexOf(')');

        if (end == -1)
        {
            return null;
        }

        return info.substring(start + 1, end);
    }
	
	/**
	 * Scopes the supplied domain expression in the context of the path being
	 * inspected. It is not the responsibility of this function to sort out whether any identifiers within
	 * {@code domainExpr} are valid: if not then no problem, we will propagate the unresolved reference.
	 * 
	 * @param scopeAndIdentifier
	 *            the path, such as something a<1..N>.b.c<3..7>
	 * @param domainExpr
	 *            the original domain expression as found in the model definition,
	 * @param query
	 *            the query to use
	 * @return a syntactically valid representation of the expression if it was passed
	 *         legal text for example "a,b,c" or "3..8".
	 *         <p>
	 *         If it was parsed as "#a,b,c#" this function will not work.
	 *         <p>
	 *         Otherwise the result will be <em>typically</em> an integer literal, such as {@code 3} or a
	 *         path expression like {@code12.dimension}
	 *         <p>
	 *         If we cannot parse correctly then a {@link ParsingError} holding the original text is returned
	 */
	@VisibleForTesting
	static Expression scopeDomainExpressionIfPossible(GpromsCompletionQuery query, String[] scopeAndIdentifier, String domainExpr)
	{
		// A plain identifier replaces the last path element directly, e.g. scope a.b.c with "N"
		// gives a.b.N, without invoking the parser.
		GenericPathElement[] pathElements = scopePathIfTrivial(scopeAndIdentifier, domainExpr);
		
		if (pathElements != null)
		{
			return new PathReference(GenericPath.of(pathElements));
		}
		
		Expression expr = GpromsExpressionFactory.create(query).parseExpression(domainExpr);
		
		if (expr != null)
		{
			// The scope is every element except the last, which is the attribute itself.
			String scope = StringUtils.joinPaths(scopeAndIdentifier, 0, scopeAndIdentifier.length - 1);
			GenericPath scopePath = GpromsExpressionFactory.parsePath(query, scope);
			Expression scopedExpression = GenericPaths.scopeExpression(scopePath, expr);
			
			if (scopedExpression != null)
			{
				return scopedExpression;
			}
		}
		
		Debug.log("Unable to scope expression: " + domainExpr, 4);
		
		//
		// If this result is ever used by incremental rebuilders then it will blow up as the length of the
		// text is incorrect as it is prefixed by scope. Not much we can do about that and at least
		// we will not propagate a corrupted internal state
		return new ParsingError(domainExpr);
	}
	
	/**
	 * Returns null unless the domain expression and every scope element are plain identifiers. The
	 * last element is not checked because it is replaced.
	 */
	private static GenericPathElement[] scopePathIfTrivial(String[] scopeAndId, String domainExpr)
	{
		if (!StringUtils.isValidIdentifier(domainExpr))
		{
			return null;
		}
		
		GenericPathElement[] pathElements = new GenericPathElement[scopeAndId.length];
		
		for (int i = 0 ; i < scopeAndId.length - 1 ; i++)
		{
			String pathElement = scopeAndId[i];
			
			if (!StringUtils.isValidIdentifier(pathElement))
			{
				return null;
			}
			
			pathElements[i] = GenericPathElement.of(pathElement);
		}
		
		pathElements[scopeAndId.length - 1] = GenericPathElement.of(domainExpr);
		return pathElements;
	}
	
	/**
	 * Return the dimension count for an PMA extended path if available
	 * 
	 * @param id extended PMA path
	 * @param project gproms project
	 * @param unitModel unit model
	 * 
	 * @return the number of dimensions -1 if not available
	 */
	public static int getDimensionCountIfPossible(String id, Project project, BaseModelEntity unitModel)
	{
		GpromsModelQuery query = new GpromsModelQuery(unitModel, project);
    	return getDimensionCountIfPossible(id, query);
	}
	
	/**
	 * Return the dimension count for an PMA extended path if available
	 * 
	 * @param id extended PMA path
	 * @param query the query to use
	 * 
	 * @return the number of dimensions -1 if not available
	 */
	public static int getDimensionCountIfPossible(String id, GpromsCompletionQuery query)
	{
		String[] dims = getDimensions(id, query);
		// -1 means the path did not resolve; 0 means a scalar.
		return dims != null ? dims.length : -1;
    }
	
	/**
	 * This is like {@link #getDimensionInfo(String, Project, BaseModelEntity)} but this will return an empty
	 * array rather than null.
	 */
	public static DomainDescription[] getDimensionInfo_NoNull(String id, Project project, BaseModelEntity unitModel)
	{
		DomainDescription[] result = getDimensionInfo(id, project, unitModel);
		return result == null ? EMPTY_DIMENSIONS : result;
	}
    
    /**
	 * Resolves a domain expression's type where possible, assumed the expression resolves in the query context.
	 * <ul>
	 * <li/>It is not up to this function to sort out whether the path is invalid or not
	 * <li/>If the type cannot be resolve the result will be {@link DomainType#UNKNOWN}
	 * </ul>
	 * 
	 * @param query
	 *            the query to use
	 * @param domainExpr
	 *            the domain expression, where for example a<1..N>.b.c<3..7>.d
	 * @return the sub type of domain, can be UNKNOWN but not NULL.
	 */
	public static DomainType resolveDomainType(GpromsCompletionQuery query, String domainExpr)
	{
		// Only the first term is examined, and the checks run in order: a distribution domain
		// gives CONTINUOUS, then the parameter type is tried, then an integer literal.
		String firstTerm = ExpressionUtils.getFirstTerm(domainExpr);
        
        if (firstTerm == null)
        {
            return DomainType.UNKNOWN;
        }
        
        AttributeResultItem item = query.resolvePath(firstTerm, SymbolCategory.DISTRIBUTION_DOMAIN);
        
        if (item != null)
        {
            return DomainType.CONTINUOUS;
        }
        
        TypeSymbols.ParameterType paramType = resolveParameterType(query, firstTerm);
        
        if (paramType != null)
        {
            if (paramType == TypeSymbols.ParameterType.ORDERED_SET)
            {
                return DomainType.ORDERED_SET;
            }
            else if (paramType == TypeSymbols.ParameterType.INTEGER)
            {
                return DomainType.DISCRETE;
            }
            
            // A parameter of any other type stays UNKNOWN even if its text would parse as an
            // integer.
            return DomainType.UNKNOWN;
        }
        
        // For example "3" gives DISCRETE. "3.5", or an integer beyond int range, gives UNKNOWN.
        if (Ints.tryParse(firstTerm) != null)
        {
            return DomainType.DISCRETE;
        }
        
        return DomainType.UNKNOWN;
	}
	
	/**
	 * Resolves a individual path into its type where possible.
	 * 
	 * @param gp the generic path to use
	 * @param query
	 *            to query an active definition
	 * @return the type, can be {@code null} if a it cannot be resolved
	 */
	public static TypeSymbols.ParameterType resolveParameterType(GpromsCompletionQuery query, GenericPath gp)
	{
		return resolveParameterType(query, gp.toString());
	}
	
	/**
	 * Resolves a individual path into its type where possible.
	 * 
	 * @param path the path to use
	 * @param query
	 *            to query an active definition
	 * @return the type, can be {@code null} if a it cannot be resolved
	 */
	public static TypeSymbols.ParameterType resolveParameterType(GpromsCompletionQuery query, String path)
	{
		// TODO: it would be nice if we could query parameters anywhere
		AttributeResultItem item = query.resolvePath(path, SymbolCategory.PARAMETER);
		
		// Just return null, client code must decide on a course of action.
		if (item == null || item.getTypeName() == null)
		{
			return null;
		}

		return TypeSymbols.ParameterType.fromString(item.getTypeName());
	}
	
	/**
	 * Same lookup as resolveParameterType but returns the full type info; null when unresolved or
	 * when there is no type name.
	 */
	public static TypeSymbols.ParameterTypeInfo resolveParameterTypeEx(GpromsCompletionQuery query, String path)
	{
		// TODO: it would be nice if we could query parameters anywhere
		AttributeResultItem item = query.resolvePath(path, SymbolCategory.PARAMETER);
		
		// Just return null, client code must decide on a course of action.
		if (item == null || item.getTypeName() == null)
		{
			return null;
		}
	
		return new TypeSymbols.ParameterTypeInfo(item.getTypeName());
	}
	
	/**
	 * Used as a placeholder when parsing expression
	 */
	@Immutable
	public static final class ParsingError extends StaticError
	{
		private final String m_InvalidExpression;
		
		public ParsingError(String invalidExpression)
		{
			super("The following expression could not be parsed: " + invalidExpression);
			m_InvalidExpression = invalidExpression;
		}
		
		@Override
		public String formatAsString()
		{
			// Returns the original unparsed text, not the error message, so the expression prints
			// as it was written.
			return m_InvalidExpression;
		}
	}
}
