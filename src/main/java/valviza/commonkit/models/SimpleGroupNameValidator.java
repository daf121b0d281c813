/*
 * Group names follow the same validity rules and error messages as file names, because every check
 * is passed unchanged to a FileNameValidator built from the group's type name.
 */
package valviza.commonkit.models;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class SimpleGroupNameValidator implements NameValidator
{
	private final FileNameValidator	m_Validator;

	public SimpleGroupNameValidator(String typeName)
	{
		m_Validator = new FileNameValidator(typeName);
	}

	@Override
	public boolean isValidName(String name)
	{
		return m_Validator.isValidName(name);
	}

	@Override
	public String getInvalidRenameMessage(String currentName, String newName)
	{
		return m_Validator.getInvalidRenameMessage(currentName, newName);
	}

	@Override
	public String getInvalidCreationNameMessage(String name)
	{
		return m_Validator.getInvalidCreationNameMessage(name);
	}
}
