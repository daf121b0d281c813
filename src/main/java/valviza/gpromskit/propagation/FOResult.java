/*
 * Holds either the typed values of a foreign-object call or an HtmlCalculationException, never
 * both; both getters rethrow the stored exception, so values reach a caller only on success. A
 * timeout result is just an error result whose message says retrieval is in progress.
 */
package valviza.gpromskit.propagation;

public class FOResult {
	/**
	 * The two %s slots take the init string and then the method name.
	 */
	private static final String FO_CALL_TIMEOUT = "Retrieving values is in progress." +
			"<br/> - Foreign Object: <b>%s</b>" +
			"<br/> - Method: <b>%s</b>" +
			"<br/>";
	private final FOReturnType m_Type;
	private final String[] m_Values;
	private final HtmlCalculationException m_Ex;

	public FOResult(FOReturnType type, String[] values) {
		m_Type = type;
		m_Values = values;
		m_Ex = null;
	}

	private FOResult(HtmlCalculationException ex) {
		m_Type = null;
		m_Values = null;
		m_Ex = ex;
	}

	public FOReturnType getType() throws HtmlCalculationException {
		if (m_Ex != null)
			throw m_Ex;

		return m_Type;
	}

	public String[] getValues() throws HtmlCalculationException {
		if (m_Ex != null)
			throw m_Ex;

		return m_Values;
	}

	public static FOResult createTimeoutResult(String initString, String methodName) {
		String text = String.format(FO_CALL_TIMEOUT, initString, methodName);
		return createErrorResult(text);
	}
	
	public static FOResult createErrorResult(String errorMessage) {
		// The String overload wraps the message in <html> tags, while the Exception overload keeps
		// the exception's message as it is and adds the exception as the cause.
		return new FOResult(new HtmlCalculationException("<html>" + errorMessage + "</html>"));
	}
	
	static FOResult createErrorResult(Exception ex) {
		HtmlCalculationException vux = new HtmlCalculationException(ex.getMessage());
		vux.initCause(ex);
		return new FOResult(vux);
	}
}
