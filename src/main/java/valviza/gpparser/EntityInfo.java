/*
 * Maps lexer token IDs for model and task sections to their upper-case section names, and lists
 * the known section names as two enums. The class only holds static members and cannot be
 * instantiated.
 */
package valviza.gpparser;

import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.util.Debug;

public final class EntityInfo {

	private EntityInfo() {
		// class is not intended to be instantiated - contains static constants
	}

	/**
	 * Enumeration listing all model section identifiers known to
	 * the {@link GpromsParser}.
	 */
	public static enum ModelSectionNames {
		/**
		 * An enum constant's toString() is its declared name, so getSectionName returns exactly
		 * these spellings.
		 */
		PARAMETER,
		DISTRIBUTION_DOMAIN,
		UNIT,
		PORT,
		PORTSET,
		VARIABLE,
		STREAM,
		SELECTOR,
		SET,
		BOUNDARY,
		TOPOLOGY,
		EQUATION,
		ASSIGN,
		PRESET,
		INITIALSELECTOR,
		INITIAL,
		/**
		 * Both the British and the American spelling are kept as separate sections, each with its
		 * own keyword token.
		 */
		INITIALISATION_PROCEDURE,
		INITIALIZATION_PROCEDURE
	}

	/**
	 * Enumeration listing all task section identifiers known to
	 * the {@link GpromsParser}.
	 */
	public static enum TaskSectionNames {
		PARAMETER,
		VARIABLE,
		SCHEDULE
	}

	/**
	 * Accepts a lexer token and returns the matching section identifier.
	 */
	public static String getSectionName(final int tokenID) {
		// Returns a display string rather than null, so callers always get text back, even for a
		// token that is not a section keyword.
		switch (tokenID) {
		// The TK_ and KW_ tokens for the British spelling both map to the same name.
		case GpromsTokenTypes.TK_INITIALISATION_PROCEDURE:
		case GpromsTokenTypes.KW_initialisation_procedure:
			return ModelSectionNames.INITIALISATION_PROCEDURE.toString();
		case GpromsTokenTypes.KW_unit:
			return ModelSectionNames.UNIT.toString();
		case GpromsTokenTypes.KW_stream:
			return ModelSectionNames.STREAM.toString();
		case GpromsTokenTypes.KW_parameter:
			return ModelSectionNames.PARAMETER.toString();
		case GpromsTokenTypes.KW_distribution_domain:
			return ModelSectionNames.DISTRIBUTION_DOMAIN.toString();
		case GpromsTokenTypes.KW_variable:
			return ModelSectionNames.VARIABLE.toString();
		case GpromsTokenTypes.KW_port:
			return ModelSectionNames.PORT.toString();
		case GpromsTokenTypes.KW_portset:
			return ModelSectionNames.PORTSET.toString();
		case GpromsTokenTypes.KW_selector:
			return ModelSectionNames.SELECTOR.toString();
		case GpromsTokenTypes.KW_set:
			return ModelSectionNames.SET.toString();
		case GpromsTokenTypes.KW_boundary:
			return ModelSectionNames.BOUNDARY.toString();
		case GpromsTokenTypes.KW_topology:
			return ModelSectionNames.TOPOLOGY.toString();
		case GpromsTokenTypes.KW_equation:
			return ModelSectionNames.EQUATION.toString();
		case GpromsTokenTypes.KW_initialization_procedure:
			return ModelSectionNames.INITIALIZATION_PROCEDURE.toString();
		// SCHEDULE comes from TaskSectionNames, so it is written as a literal here, not taken from
		// ModelSectionNames.
		case GpromsTokenTypes.KW_schedule:
			return "SCHEDULE";
		case GpromsTokenTypes.KW_assign:
			return ModelSectionNames.ASSIGN.toString();
		case GpromsTokenTypes.KW_preset:
			return ModelSectionNames.PRESET.toString();
		case GpromsTokenTypes.KW_initialselector:
			return ModelSectionNames.INITIALSELECTOR.toString();
		case GpromsTokenTypes.KW_initial:
			return ModelSectionNames.INITIAL.toString();
		// SOLUTIONPARAMETERS is in neither enum, so it is returned as a literal.
		case GpromsTokenTypes.KW_solutionparameters:
			return "SOLUTIONPARAMETERS";
		// An unknown token logs a warning and embeds its ID in the text, e.g. token 999 gives
		// "unknown section id (999)".
		default:
			Debug.warn("Model section unknown");
			return "unknown section id (" + tokenID + ")";
		}
	}

}
