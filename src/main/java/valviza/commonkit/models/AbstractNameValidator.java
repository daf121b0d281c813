package valviza.commonkit.models;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/** Abstract superclass that implements common messaging logic */
public abstract class AbstractNameValidator implements NameValidator {
	private final String m_TypeName;

	/**
	 * Construct a name validator with the type name substituted
	 * into the message.
	 * @param typeName a human-readable model type
	 */
	public AbstractNameValidator(String typeName) {
		m_TypeName = typeName;
	}

	/**
	 * Generate a message about invalidly renaming the specified model.
	 * @param currentName normally the current name of the model
	 * @param newName the invalid new name
	 * @return the message followed by the naming rules, one per line
	 */
	@Override
	public final String getInvalidRenameMessage(String currentName, String newName) {
		// Callers may ask for a message only for a name that isValidName rejects; otherwise
		// IllegalArgumentException.
		Preconditions.checkArgument(!isValidName(newName));

		List<String> messages = new ArrayList<>();
		messages.add(String.format("Cannot rename '%s' because '%s' is not a valid %s name.",
				currentName, newName, m_TypeName));
		messages.addAll(getHumanReadableRules(newName));
		// The header line comes first, then one rule per line, joined by "\n" with no trailing
		// newline. With no rules, only the header is returned.
		return Joiner.on("\n").join(messages);
	}

	@Override
	public final String getInvalidCreationNameMessage(String name) {
		Preconditions.checkArgument(!isValidName(name));

		List<String> messages = new ArrayList<>();
		messages.add(String.format("Cannot create '%s' because that is not a valid %s name.",
				name, m_TypeName));
		messages.addAll(getHumanReadableRules(name));
		return Joiner.on("\n").join(messages);
	}

	protected abstract List<String> getHumanReadableRules(String name);
}
