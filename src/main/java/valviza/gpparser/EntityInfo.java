package valviza.gpparser;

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
		switch (tokenID) {
		// Two token ids map to the same British-spelled section; the American spelling has its own
		// token.
		case 30:
		case 97:
			return ModelSectionNames.INITIALISATION_PROCEDURE.toString();
		case 45:
			return ModelSectionNames.UNIT.toString();
		case 47:
			return ModelSectionNames.STREAM.toString();
		case 55:
			return ModelSectionNames.PARAMETER.toString();
		case 69:
			return ModelSectionNames.DISTRIBUTION_DOMAIN.toString();
		case 73:
			return ModelSectionNames.VARIABLE.toString();
		case 75:
			return ModelSectionNames.PORT.toString();
		case 79:
			return ModelSectionNames.PORTSET.toString();
		case 81:
			return ModelSectionNames.SELECTOR.toString();
		case 82:
			return ModelSectionNames.SET.toString();
		case 94:
			return ModelSectionNames.BOUNDARY.toString();
		case 95:
			return ModelSectionNames.TOPOLOGY.toString();
		case 96:
			return ModelSectionNames.EQUATION.toString();
		case 98:
			return ModelSectionNames.INITIALIZATION_PROCEDURE.toString();
		case 116:
			// Neither this name nor SOLUTIONPARAMETERS below is a ModelSectionNames constant.
			return "SCHEDULE";
		case 126:
			return ModelSectionNames.ASSIGN.toString();
		case 127:
			return ModelSectionNames.PRESET.toString();
		case 129:
			return ModelSectionNames.INITIALSELECTOR.toString();
		case 130:
			return ModelSectionNames.INITIAL.toString();
		case 132:
			return "SOLUTIONPARAMETERS";
		default:
			// An unknown token yields a descriptive string rather than an exception.
			Debug.warn("Model section unknown");
			return "unknown section id (" + tokenID + ")";
		}
	}

}
