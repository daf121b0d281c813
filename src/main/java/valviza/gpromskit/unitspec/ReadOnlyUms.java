/*
 * Extends the readable UMS view with the XML parse problems and a three-valued load state.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.ImmutableList;

import valviza.util.Problem;

public interface ReadOnlyUms extends ReadableUms
{
	ImmutableList<Problem> getXmlParseErrors();

	State getState();

	enum State
	{
		NO_UMS,
		XML_PARSE_ERRORS,
		OK
	}
}
