package valviza.gpromskit.unitspec;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.gpparser.LanguageUtilities;
import valviza.gpromskit.completion.AttributeResultItem;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.ModelSymbols;
import valviza.gpromskit.completion.ParameterOrVariableResultItem;
import valviza.gpromskit.completion.Symbols;
import valviza.gpromskit.completion.TypeSymbols;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

/**
 * Queries a gPROMS model for information about the attributes referred to by Public Model Attributes.
 */
public class PublicModelAttributeQuery
{
	/** The symbol categories a PMA may refer to. */
	final private static ImmutableSet<SymbolCategory> PMA_CATEGORIES = Sets.immutableEnumSet(
		SymbolCategory.VARIABLE,
				SymbolCategory.PARAMETER,
			SymbolCategory.SELECTOR,
				SymbolCategory.INITIALISATION_PROCEDURE);

	/**
	 * Sorted by a case-insensitive comparator, so contains() matches "integer" or "Real" whatever
	 * the case of the type name.
	 */
	final private static ImmutableSet<String> NUMERIC_TYPES = ImmutableSortedSet.orderedBy(String.CASE_INSENSITIVE_ORDER)
		.add(TypeSymbols.ParameterType.INTEGER.name()).add(TypeSymbols.ParameterType.REAL.name()).build();

	/**
	 * Rebuilds dotted sub-paths from the split path elements.
	 */
	final private static Joiner PATH_JOINER = Joiner.on(".");

	final private GpromsModelQuery m_ModelQuery;


	public PublicModelAttributeQuery(GpromsModelQuery modelQuery)
	{
		m_ModelQuery = Preconditions.checkNotNull(modelQuery);
	}

	/**
	 * Gets the category of the model attribute that the given path refers to.
	 * @param path The path to the model attribute.
	 * @return SymbolCategory.INVALID if the path is not to a PMA compatible attribute.
	 */
	public SymbolCategory getModelSymbolCategory(String path)
	{
		// Leading '$' derivative markers are removed first, so "$$a.b" is looked up as "a.b".
		String sanitizedPath = PublicModelAttributes.stripDerivativeSymbolFromPmaPath(path);
		Symbols symbols = m_ModelQuery.getContainingSymbols(sanitizedPath);
		// Only attributes held in a model can be PMAs; any other container, or none, gives
		// INVALID.
		if (!(symbols instanceof ModelSymbols))
			return SymbolCategory.INVALID;

		ModelSymbols modelSymbols = (ModelSymbols) symbols;
		String name = StringUtils.getLastPathElement(sanitizedPath);

		// If the name is in several categories, the first PMA-compatible one in iteration order
		// wins.
		for (SymbolCategory category : modelSymbols.getCategoriesContainingName(name))
			if (PMA_CATEGORIES.contains(category))
				return category;

		return SymbolCategory.INVALID;
	}

	/**
	 * Gets the name of the variable type used or {@code null}.
	 * The ID is resolved as a VARIABLE first, then as a PARAMETER.
	 * @return the name of the variable type associated with the variable or {@code null} if it can't be found
	 * or is a reserved word.
	 */
	@Nullable public String getVariableTypeName(String id)
	{
		ParameterOrVariableResultItem resultItem = resolveParameterOrVariable(id);
		if (resultItem == null)
			return null;
		else
		{
			String typeName = resultItem.getTypeName();
			// Built-in types such as INTEGER and REAL are reserved words, so only user-defined
			// type names are returned.
			return LanguageUtilities.isReservedWord(typeName) ? null : typeName;
		}
	}

	/** Resolves the variable type of the PMA with the given ID, or {@code null} if it can't be found. */
	@Nullable public VariableTypeEntity getVariableType(String id)
	{
		ParameterOrVariableResultItem resultItem = resolveParameterOrVariable(id);
		return resultItem == null ? null : resultItem.resolveVariableType(m_ModelQuery.getResolveHead());
	}


	@Nullable private ParameterOrVariableResultItem resolveParameterOrVariable(String id)
	{
		id = sanitisePmaId(id);

		// VARIABLE is tried before PARAMETER, so a name resolving as both is treated as a
		// variable.
		AttributeResultItem item = m_ModelQuery.resolvePath(id, SymbolCategory.VARIABLE);
		if (item == null)
			item = m_ModelQuery.resolvePath(id, SymbolCategory.PARAMETER);

		if (item == null)
			return null;
		else
			return (ParameterOrVariableResultItem) item;
	}


	private static String sanitisePmaId(String id)
	{
		return PublicModelAttributes.stripDerivativeSymbolFromPmaPath(id);
	}


	/**
	 * Pass in the PMA ID to determine whether it is numeric or not
	 * @param id The id of the PMA
	 * @return true if the PMA is classed as numeric
	 */
	public boolean isNumeric(String id) throws ModelSymbolNotFoundException
	{
		// Selectors and initialisation procedures pass this check but do not resolve as a variable
		// or parameter, so they give false rather than an exception.
		if (getModelSymbolCategory(id) == SymbolCategory.INVALID)
			throw new ModelSymbolNotFoundException(id);

		ParameterOrVariableResultItem resultItem = resolveParameterOrVariable(id);
		if (resultItem == null)
			return false;
		else
		{
			String typeName = resultItem.getTypeName();

			return LanguageUtilities.isReservedWord(typeName)
				?
				// A reserved word, report whether is numeric
				NUMERIC_TYPES.contains(typeName)
				:
				// User defined, treated as numeric
				true;
		}
	}

	/**
	 * Checks the sub-paths of a PMA path for references to MODELs or CONNECTION_TYPEs that cannot be found
	 * in open cross-referenced projects.
	 * @param path Full PMA path.
	 * @param unresolvedPaths Accumulates all unresolved paths
	 * @param problems A problem about this path is added here if one is found
	 * @return true if no unresolved sub-path was found, false otherwise.
	 */
	public boolean checkPathForUnresolvedModelOrConnectionType(
		String path,
		Set<String> unresolvedPaths,
		List<Problem> problems)
	{
		String unresolvedSubPath = null;

		// For a path split into a, b and c, the sub-paths checked are "a" and then "a.b".
		ImmutableList<String> paths = ImmutableList.copyOf(StringUtils.splitPaths(path));
		for(int i = 1; i < paths.size(); i++) // Only proper sub-paths are checked, not the full path
		{
			String shortPath = PATH_JOINER.join(paths.subList(0, i));
			// Returns false without adding a problem, and leaves the remaining sub-paths
			// unchecked.
			if (unresolvedPaths.contains(shortPath))
				// This sub-path is already known to be unresolved
				return false;

			String typeName = m_ModelQuery.resolvePathToUnitTypeNameOrNull(shortPath);
			if (typeName != null)
			{
				// The loop carries on after a failure, so every unresolved sub-path is recorded
				// but only the last message becomes the problem.
				if (!m_ModelQuery.isTypeNameResolvableToModelEntity(typeName))
				{
					unresolvedPaths.add(shortPath);
					unresolvedSubPath = "Path '" + shortPath + "' refers to MODEL " + typeName +
						", which cannot be found in open cross-referenced projects";
				}
			}
			else
			{
				// A port type is only looked for when the sub-path does not resolve to a unit
				// type.
				typeName = m_ModelQuery.resolvePathToPortTypeNameOrNull(shortPath);
				if (typeName != null)
				{
					if (!m_ModelQuery.isTypeNameResolvableToConnectionTypeEntity(typeName))
					{
						unresolvedPaths.add(shortPath);
						unresolvedSubPath = "Path '" + shortPath + "' refers to CONNECTION_TYPE " + typeName +
							", which cannot be found in open cross-referenced projects";
					}
				}
			}
		}

		if (unresolvedSubPath == null)
			return true;

		problems.add(Problems.newError(unresolvedSubPath));
		return false;
	}


	/**
	 * Sees if the given path is to a variable, parameter, selector or initialisation procedure.
	 * @param path The path to the model attribute.
	 * @return true if the path refers to a PMA compatible attribute.
	 */
	public boolean isPathToPmaCompatibleModelAttribute(String path)
	{
		return getModelSymbolCategory(path) != SymbolCategory.INVALID;
	}


	/**
	 * Determines whether a path may be valid for a PMA, even if it cannot be fully resolved now.
	 * @param path The path to check
	 * @return true if the path is to a PMA compatible attribute, or if any of its sub-paths is to a
	 * MODEL or CONNECTION_TYPE that cannot be resolved.
	 */
	public boolean isPotentiallyValidPathForPma(String path)
	{
		if (isPathToPmaCompatibleModelAttribute(path))
			return true;

		ImmutableList<String> paths = ImmutableList.copyOf(StringUtils.splitPaths(path));
		// Stops at the first unresolvable MODEL or CONNECTION_TYPE sub-path, since the full path
		// cannot be judged past it.
		for(int i = 1; i < paths.size(); i++) // Only proper sub-paths are checked, not the full path
		{
			String shortPath = PATH_JOINER.join(paths.subList(0, i));
			if (isPathToUnresolvableUnit(shortPath) || isPathToUnresolvablePort(shortPath))
				return true;
		}

		return false;
	}


	private boolean isPathToUnresolvableUnit(String path)
	{
		String typeName = m_ModelQuery.resolvePathToUnitTypeNameOrNull(path);
		if (typeName == null)
			return false;
		else
			return !m_ModelQuery.isTypeNameResolvableToModelEntity(typeName);
	}

	/*
	Returns true if the path is to a PORT whose CONNECTION_TYPE cannot be resolved.
	Returns false if no PORT type is found at the path.
 	 */
	public boolean isPathToUnresolvablePort(String path)
	{
		String typeName = m_ModelQuery.resolvePathToPortTypeNameOrNull(path);
		if (typeName == null)
			return false;
		else
			return !m_ModelQuery.isTypeNameResolvableToConnectionTypeEntity(typeName);
	}

}
