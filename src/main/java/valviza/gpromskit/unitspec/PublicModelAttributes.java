package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.metrology.ReferenceUomResolver;
import valviza.commonkit.models.metrology.SymbolOnlyUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.commonkit.models.metrology.exceptions.VariableTypeNotFoundException;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.UomRef;
import valviza.gpromskit.unitspec.gen.types.Alignment;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.UomNameImpl;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class PublicModelAttributes
{
	public final static int DEFAULT_WIDTH = 8;

	public final static Alignment DEFAULT_ALIGNMENT = Alignment.CENTRE;

	final private static String INITIALISATION_PROCEDURE_ICON_KEY = "completionInitialisationProcedureIcon";
	final private static String PARAMETER_ICON_KEY = "completionParameterIcon";
	final private static String SELECTOR_ICON_KEY = "completionSelectorIcon";
	final private static String VARIABLE_ICON_KEY = "completionVariableIcon";
	final private static String UNKNOWN_ICON_KEY = "completionUnknownIcon";


	private PublicModelAttributes()
	{
	}

	/** Creates a PMA with the given ID and default settings. */
	public static PublicModelAttribute newPma(String id)
	{
		return new PublicModelAttributeBuilder(id).build();
	}

	/**
	 * Gets the name, or ID if blank.
	 * @param pma The PMA in question.
	 */
	public static String getNameOrIdIfEmpty(PublicModelAttribute pma)
	{
		String name = pma.getName();
		if (StringUtils.isNullOrEmptyOrWhitespace(name))
			return pma.getID();
		else
			return name;
	}

	/**
	 * Gets the width of the PMA, or the default width if the PMA is null or has no width.
	 * @param pma The PMA in question.
	 */
	public static int getWidthOrDefaultIfNull(PublicModelAttribute pma)
	{
		if (pma == null || !pma.hasWidth())
			return DEFAULT_WIDTH;
		else
			return pma.getWidth();
	}

	public static String stripDerivativeSymbolFromPmaPath(String path)
	{
		// Removes only a leading run of '$' signs, e.g. "$$x.y" becomes "x.y"; a '$' later in the
		// path is kept. A null path throws.
		return path.replaceAll("^\\$+", "");
	}


	@Nullable
	public static String getIconResourceKeyFor(SymbolCategory symbolCategory)
	{
		// A null category throws NullPointerException. Any category other than these five throws
		// IllegalArgumentException, so a new PMA category needs a key here.
		switch (symbolCategory)
		{
			case INITIALISATION_PROCEDURE:
				return INITIALISATION_PROCEDURE_ICON_KEY;
			case PARAMETER:
				return PARAMETER_ICON_KEY;
			case SELECTOR:
				return SELECTOR_ICON_KEY;
			case VARIABLE:
				return VARIABLE_ICON_KEY;
			case INVALID:
				return UNKNOWN_ICON_KEY;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * @param pma The PMA whose UOM is wanted; it must not have both units and a UOM reference.
	 * @return An object describing the UOM, whose kind depends on which of the units or
	 * UOM reference of the PMA is set.
	 */
	public static UomChoice getUomChoice(PublicModelAttribute pma)
	{
		String units = pma.getUnits();
		UomRef uomRef = pma.getUomRef();
		// Units and a UOM reference are mutually exclusive; having both throws
		// IllegalStateException.
		Preconditions.checkState(units == null || uomRef == null);
		if (units != null)
		{
			// Bare symbol
			return UomChoice.createFromSymbol(units);
		}
		else if (uomRef != null)
			// Named UOM
			return createManagedUomChoice(uomRef);
		else
			// No units or references, unspecified
			return UomChoice.createNoUom();
	}

	private static UomChoice createManagedUomChoice(UomRef uomRef)
	{
		// The name is trimmed, so whitespace around a stored reference name is ignored.
		return new UomChoice(UomNameImpl.create(uomRef.getName().trim()));
	}

	/**
	 * Gets the display symbol of the UOM of the given PMA.
	 *
	 * @param pma The PMA in question.
	 * @return The formatted UOM symbol.
	 */
	public static String getUomSymbol(PublicModelAttribute pma)
	{
		UomChoice uomChoice = getUomChoice(pma);
		Metrology metrology = ServiceLocator.get(Metrology.class);
		UomFormatter symbolOnlyUomFormatter = new SymbolOnlyUomFormatter(metrology, false);
		return symbolOnlyUomFormatter.resolveAndFormat(uomChoice);
	}

	/**
	 * Sets the units or UOM reference of the PMA from the given UOM choice.
	 * @param pma The PMA to update
	 * @param uomChoice The UOM choice
	 */
	public static void setUomChoice(PublicModelAttribute pma, UomChoice uomChoice)
	{
		String units = null;
		UomRef uomRef = null;
		if (uomChoice.isPlainText())
		{
			String symbol = uomChoice.getPlainTextUom().getSymbol();
			// An empty symbol is stored as no units, so getUomChoice reads it back as no UOM
			// rather than as an empty symbol.
			units = symbol.isEmpty() ? null : symbol;
		}
		if (uomChoice.isUomName())
		{
			uomRef = new UomRef();
			uomRef.setName(uomChoice.getUomName().asString());
		}
		// Both fields are always overwritten: setting a UOM name clears plain units and vice
		// versa, and a choice that is neither clears both.
		pma.setUnits(units);
		pma.setUomRef(uomRef);
	}


	/**
	 * Gets the UOM symbol to show for results. If the PMA has plain text units or none, they are
	 * formatted directly; otherwise the reference UOM is resolved against the given model.
	 * @param pma The PMA
	 * @param model The model the PMA belongs to
	 * @see #getUomSymbol(PublicModelAttribute)
	 */
	public static String resolveUomSymbolForResults(PublicModelAttribute pma, BaseModelEntity model)
	{
		Metrology metrology = ServiceLocator.get(Metrology.class);
		ReferenceUomResolver referenceUomResolver = createReferenceUomResolver(model);
		UomFormatter uomFormatter = new SymbolOnlyUomFormatter(metrology, false);
		return resolveUomSymbolForResults(pma, referenceUomResolver, uomFormatter);
	}


	private static ReferenceUomResolver createReferenceUomResolver(BaseModelEntity model)
	{
		// A new query is built on every call; nothing is cached between calls.
		GpromsModelQuery modelQuery = new GpromsModelQuery(model);
		PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(modelQuery);
		return new PmaReferenceUomResolver(pmaQuery);
	}


	@VisibleForTesting static String resolveUomSymbolForResults(
		PublicModelAttribute pma,
		ReferenceUomResolver referenceUomResolver,
		UomFormatter uomFormatter)
	{
		UomChoice pmaUom = getUomChoice(pma);
		// Only a UOM reference needs resolving against the model; plain text and no UOM are
		// formatted directly.
		if (pmaUom.isPlainTextOrNoUom())
			return uomFormatter.resolveAndFormat(pmaUom);
		else
			return resolveReferenceUomAndFormat(pma.getID(), referenceUomResolver, uomFormatter);
	}


	private static String resolveReferenceUomAndFormat(
		String pmaId,
		ReferenceUomResolver referenceUomResolver,
		UomFormatter uomFormatter)
	{
		try
		{
			UomChoice referenceUom = referenceUomResolver.resolve(pmaId);
			return uomFormatter.resolveAndFormat(referenceUom);
		}
		catch (ModelSymbolNotFoundException e)
		{
			return "?";
		}
		catch (VariableTypeNotFoundException e)
		{
			return "?";
		}
	}
}
