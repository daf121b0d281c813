/*
 * Classifies completion items by kind. toString replaces underscores with spaces, so
 * SELECTOR_VALUE reads "SELECTOR VALUE", while name() still gives the constant.
 */
package valviza.commonkit.completion;

@SuppressWarnings("nls")
public enum SymbolCategory
{
	INVALID, KEYWORD, PARAMETER, DISTRIBUTION_DOMAIN, UNIT, PORT, VARIABLE, STREAM, SELECTOR, SELECTOR_VALUE, INITIALISATION_PROCEDURE, FUNCTION, GRAIN, DISTRIBUTION, PRIMITIVE_TYPE, MODEL_TYPE, CONNECTION_TYPE, VARIABLE_TYPE, STREAM_TYPE, TASK_VARIABLE_TYPE;
	
	@Override
	public String toString()
	{
		return name().replaceAll("_", " ");
	}

}
