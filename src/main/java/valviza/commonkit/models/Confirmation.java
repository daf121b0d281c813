package valviza.commonkit.models;

/**
 * Indicates that the implementing class can display confirmation dialogs.
 * For convenience, this declares enums for the dialog options and responses returned.
 */
public interface Confirmation {
	/**
	 * Ask the user for a confirmation
	 * @param message the question to ask
	 * @param title the dialog title
	 * @param options the options the user may choose from
	 * @param style the style of the dialog
	 * @param initial the initially-selected response
	 * @return the choice made
	 */
	public Response requestConfirmation(String message, String title, Options options, Style style, Response initial);

	/**
	 * Set of possible responses to a confirmation.
	 */
	public enum Response {
		/**
		 * CLOSED can be returned for any option set, so callers must handle it as well as the
		 * choices they offered.
		 */
		OK,
		YES,
		CONTINUE,
		YES_TO_ALL,
		NO,
		NO_TO_ALL,
		CANCEL,
		CLOSED		// dialog was closed
	}

	/** Desired set of options that the dialog presents to the user. */
	public enum Options {
		ONLY_OK_OPTION,
		YYNN_OPTION,    // Yes, yes to all, no and no to all
		YYNNC_OPTION,   // Yes, yes to all, no, no to all and cancel
		/**
		 * Yes, yes to all and cancel, with no "no" choice.
		 */
		YES_YESALL_CANCEL_OPTION,
		YES_NO_OPTION,
		YES_NO_CANCEL_OPTION,
		OK_CANCEL_OPTION,
		/**
		 * Expected answers are CONTINUE or CANCEL, plus CLOSED.
		 */
		CONTINUE_CANCEL_OPTION
	}

	/** Style of dialog */
	public enum Style {
		PLAIN,
		QUESTION,
		INFORMATION,
		WARNING,
		ERROR
	}
}
