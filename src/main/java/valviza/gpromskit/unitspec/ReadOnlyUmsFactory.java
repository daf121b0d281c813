package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import valviza.util.Problem;
import valviza.util.Problems;

public class ReadOnlyUmsFactory
{
	/**
	 * Creates a read-only UMS directly from a mutable UMS, with no problems and an OK state.
	 * @param mutableUms The mutable UMS.
	 * @return A direct conversion.
	 */
	public ReadOnlyUms createFromMutableUms(UnitMetaSpecification mutableUms)
	{
		Preconditions.checkNotNull(mutableUms);
		return createBasicReadOnlyUms(mutableUms, Problems.none(), ReadOnlyUms.State.OK);
	}


	/**
	 * Create an immutable UMS from the given XML, reporting problems with parsing it.
	 *
	 * @param xmlText The XML text. If it is empty or only whitespace, it is treated as there being no UMS document.
	 * @return {@link BasicReadOnlyUms#NO_UMS} for blank text; an empty UMS with a problem description if the XML
	 * could not be parsed; otherwise the parsed UMS with no XML parse errors.
	 */
	public ReadOnlyUms createFromXmlText(String xmlText)
	{
		Preconditions.checkNotNull(xmlText);

		UnitMetaSpecification mutableUms = null;
		ImmutableList<Problem> problems = Problems.none();
		ReadOnlyUms.State state = ReadOnlyUms.State.OK;
		// Checked before parsing, so whitespace-only text never reaches the parser and returns the
		// shared NO_UMS.
		if (xmlText.trim().isEmpty())
			// A blank document means there is no UMS
			return BasicReadOnlyUms.NO_UMS;
		else
			try
			{
				mutableUms = createMutableUmsFromXmlText(xmlText);
				// A null result from non-blank text is treated as a syntax error.
				if (mutableUms == null)
				{
					// The text was not blank but produced no UMS, so it could not be parsed
					problems = Problems.singleError("Invalid XML syntax.");
					state = ReadOnlyUms.State.XML_PARSE_ERRORS;
				}
			}
			catch (UMSCreationException e)
			{
				problems = Problems.singleError(sanitizeUmsCreationExceptionMessage(e));
				state = ReadOnlyUms.State.XML_PARSE_ERRORS;
			}

		// An empty UMS stands in after a failure, so callers always get content alongside the
		// errors.
		return createBasicReadOnlyUms(mutableUms == null ? createEmptyMutableUms() : mutableUms, problems, state);
	}


	private String sanitizeUmsCreationExceptionMessage(UMSCreationException e)
	{
		// The cause's message is used when there is a cause; a null message becomes empty and is
		// handled below.
		String message = Strings.nullToEmpty(e.getCause() == null ? e.getMessage() : e.getCause().getMessage());

		// Turn a multi-line message into a single line
		message = message.replace("\r\n", ", ");
		message = message.replace("\r", ", ");
		message = message.replace("\n", ", ");
		message = message.replace(".,", ".");
		message = message.replace(" :", ":");
		message = message.trim();
		// A trailing newline leaves a trailing comma after trimming, e.g. "Bad tag\n" becomes "Bad
		// tag,", which ends up as "Bad tag.".
		if (message.endsWith(","))
			message = message.substring(0, message.length() - 1) + '.';
		if (message.isEmpty())
			message = "Unknown UMS creation error.";

		return message;
	}

	@VisibleForTesting BasicReadOnlyUms createBasicReadOnlyUms(
		UnitMetaSpecification ums,
		ImmutableList<Problem> problems,
		ReadOnlyUms.State state)
	{
		return new BasicReadOnlyUms(ums, problems, state);
	}


	@VisibleForTesting UnitMetaSpecification createMutableUmsFromXmlText(String xmlText) throws UMSCreationException
	{
		return UnitMetaSpecification.createUMS(xmlText);
	}


	@VisibleForTesting UnitMetaSpecification createEmptyMutableUms()
	{
		return new UnitMetaSpecification();
	}

}
