/*
 * A name is valid only if StringUtils.validateIdentifier returns null, meaning it found no error,
 * and the name is not a reserved word. getHumanReadableRules explains these rules for one
 * particular name.
 */
package valviza.commonkit.models;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.Immutable;

import valviza.gpparser.LanguageUtilities;
import valviza.util.StringUtils;

@Immutable
public class UnreservedIdentifierNameValidator extends AbstractNameValidator
{
	public UnreservedIdentifierNameValidator(String typeName)
	{
		super(typeName);
	}

	@Override
	public boolean isValidName(String name)
	{
		return	StringUtils.validateIdentifier(name) == null &&
				!LanguageUtilities.isReservedWord(name);
	}

	@Override
	protected List<String> getHumanReadableRules(String name)
	{
		final List<String> rules = new ArrayList<String>();
		rules.add("Names must start with a letter and may contain letters, digits and underscores '_'.");

		// At most one specific reason follows the general rule. If the identifier check reports an
		// error, only that error is added, so a name that also matches a reserved word does not
		// get the reserved-word notice.
		final String errInfo = StringUtils.validateIdentifier(name);
		if (errInfo != null)
		{
			rules.add(errInfo);
		}
		else if (LanguageUtilities.isReservedWord(name))
		{
			rules.add("They must not be a reserved word: " + name);
		}

		return rules;
	}
}
