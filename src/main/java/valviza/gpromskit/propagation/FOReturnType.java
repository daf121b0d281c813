package valviza.gpromskit.propagation;

/**
 * Return type of a foreign object method. It is encoded as an integer,
 * and transferred by the FOLoader to the Java application.
 */
public enum FOReturnType {
	GPR_VALUE_TYPE_REAL(1),
	GPR_VALUE_TYPE_INTEGER(2),
	GPR_VALUE_TYPE_LOGICAL(3),
	GPR_VALUE_TYPE_STRING(4),
	;

	private int m_Code;

	private FOReturnType(int code) {
		m_Code = code;
	}

	public int getCode() {
		return m_Code;
	}

	/**
	 * Matches the integer "type" field sent by FOLoader. Unknown codes give null, which
	 * FOInvoker.checkType rejects.
	 */
	public static FOReturnType valueOf(int code) {
		for (FOReturnType value: values()) {
			if (value.getCode() == code)
				return value;
		}
		return null;
	}
}
