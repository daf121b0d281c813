/*
 * Names must be plain ASCII: any character above 127 is rejected, and only then are the inherited
 * identifier and reserved-word rules applied.
 */
package valviza.commonkit.models;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class UnreservedAsciiIdentifierNameValidator extends UnreservedIdentifierNameValidator
{
	public UnreservedAsciiIdentifierNameValidator(String typeName)
	{
		super(typeName);
	}

	@Override
	public boolean isValidName(String name)
	{
		for (char ch : name.toCharArray())
		{
			// For example, "café" fails here. An empty name passes this loop, so the parent class
			// decides whether it is valid.
			if (ch > 127)
			{
				return false;
			}
		}
		return super.isValidName(name);
	}

	@Override
	protected List<String> getHumanReadableRules(String name)
	{
		final List<String> rules = new ArrayList<String>();
		// The ASCII rule is listed before the inherited rules.
		rules.add("Names may not contain non-ASCII characters.");
		rules.addAll(super.getHumanReadableRules(name));
		return rules;
	}
}
