/*
 * Holds the four fixed status codes of the FPI linearise exchange as shared constants. create maps
 * a raw code to its single instance, so values from create and values() are identical objects;
 * marshal code casts table values back to this class and reads getInt.
 */
package valviza.gserver;

import valviza.util.ErrorService;

/** Enumeration of status codes used in the FPI linearise method to interact with gPROMS. */
public class FPILineariseStatus {
	private FPILineariseStatus(int status) {
		m_Status = status;
	}

	private int m_Status = 0;

	public static final FPILineariseStatus NOJACOB = new FPILineariseStatus(0);

	public static final FPILineariseStatus SUCCESS = new FPILineariseStatus(1);

	public static final FPILineariseStatus SINGULAR = new FPILineariseStatus(-1);

	public static final FPILineariseStatus FAIL = new FPILineariseStatus(-2);

	private static final FPILineariseStatus[] m_Values = { NOJACOB, SUCCESS, SINGULAR, FAIL };

	/**
	 * Unknown codes reach errorIfFalse(false) and then return null.
	 */
	public static FPILineariseStatus create(int status) {
		switch (status) {
		case 0:
			return NOJACOB;
		case 1:
			return SUCCESS;
		case -1:
			return SINGULAR;
		case -2:
			return FAIL;
		default:
			ErrorService.errorIfFalse(false);
			return null;
		}
	}

	@Override
	public String toString() {
		// Supplies the text shown for the status value in the linearise table.
		switch (m_Status) {
		case 0:
			return "Non-existent Jacobian element";
		case 1:
			return "SUCCESS";
		case -1:
			return "Structurally singular DAE system";
		case -2:
			return "Failure of linear system solver";
		default:
			ErrorService.errorIfFalse(false);
			return null;
		}
	}

	public int getInt() {
		return m_Status;
	}

	/**
	 * Returns the internal array itself, in the order NOJACOB, SUCCESS, SINGULAR, FAIL.
	 */
	static public FPILineariseStatus[] values() {
		return m_Values;
	}

}
