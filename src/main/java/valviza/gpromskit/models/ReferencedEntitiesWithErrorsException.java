/*
 * Export failure naming the entities (grains) whose definitions have errors; the list must be
 * non-null and non-empty. getMessage builds a header plus one bullet line per entity, capped at
 * MAX_PROBLEMS. getMessageMapping groups each entity's LANGUAGE problems under its own heading.
 */
package valviza.gpromskit.models;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.util.List;

import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainProblemKind;
import valviza.util.Problem;

public class ReferencedEntitiesWithErrorsException extends ExportException implements ExportProblemMessageProvider {

	/**
	 * Trace with 7 entities: 5 bullet lines, then a "* ..." line. With exactly 5 entities the loop
	 * ends before the cap check, so no ellipsis is added.
	 */
	public static final int MAX_PROBLEMS = 5;

	private final List<Grain> m_EntityList;

	public ReferencedEntitiesWithErrorsException(final List<Grain> entityList) {
		m_EntityList = checkNotNull(entityList);
		checkArgument(!entityList.isEmpty());
		m_ProblemType = ExportProblemType.REF_ENTITIES_WITH_ERRORS;
	}

	@Override
	public String getMessage() {

		StringBuilder msg = new StringBuilder(getMessageHeader());
		msg.append(":");

		//Append the first 5, followed by "..." to indicate that there are more
		int counter = 0;
		for (String detail : getMessageDetails()) {
			if (counter == MAX_PROBLEMS) {
				msg.append("\n* ...");
				break;
			} else {
				msg.append("\n* ").append(detail);
				counter++;
			}
		}

		return msg.toString();
	}

	private String getMessageHeader() {
		// One entity gives "The following entity definition contains errors"; two or more give
		// "definitions contain errors".
		final boolean plural = m_EntityList.size() > 1;
		return String.format(MESSAGE_HEADER_FORMAT
				, plural ? "s" : ""
				, plural ? "" : "s");
	}

	private List<String> getMessageDetails() {
		List<String> entitiesWithErrors = Lists.newArrayList();
		for (Grain grain : m_EntityList) {
			// The type is upper-cased with the default locale; for example, type "model" and name
			// "Tank" give MODEL 'Tank'.
			entitiesWithErrors.add(grain.getType().toUpperCase() + " '" + grain.getName() + "'");
		}
		return entitiesWithErrors;
	}

	@Override
	public ListMultimap<String, String> getMessageMapping() {

		final String topMessage = getMessageHeader();
		ListMultimap<String, String> result = ArrayListMultimap.create();
		// The header goes under the literal key "MESSAGE_HEADER_KEY", alongside the per-entity
		// headings.
		result.put("MESSAGE_HEADER_KEY", topMessage);
		for (Grain grain : m_EntityList) {

			// %S upper-cases the type as getMessageDetails does. An entity with no LANGUAGE
			// problems adds no entries, so its heading does not appear in the map.
			String parent = String.format("%S '%s' contains invalid gPROMS language"
					, grain.getType()
					, grain.getName());

			for (Problem problem : grain.getProblems(GrainProblemKind.LANGUAGE)) {
				result.put(parent, problem.getMessage());
			}


		}
		return result;
	}

	private static final String MESSAGE_HEADER_FORMAT = "The following entity definition%s contain%s errors";
}
