/*
 * Represents the outcome of an FPI call as a pseudo-enum with exactly two shared instances, FAIL
 * for code 0 and SUCCESS for code 1. create turns an integer code into one of them, getInt gives
 * the code back, and toString gives the name.
 */
package valviza.gserver;

import valviza.util.ErrorService;

/**
 * Status returned by an FPI call: either FAIL or SUCCESS.
 *
 */
public class FPIStatus {
    // Status value
    private int m_Status = 0;

    // Possible values assigned to the pseudo-enum
    public static final FPIStatus FAIL = new FPIStatus(0);
    public static final FPIStatus SUCCESS = new FPIStatus(1);

    /**
     * Returns one of the shared instances, so callers can compare results with ==. Any code other
     * than 0 or 1 reaches ErrorService.errorIfFalse(false) and then, if that call returns, yields
     * null.
     */
    public static FPIStatus create(int status) {
        switch (status) {
            case 0:
                return FPIStatus.FAIL;
            case 1:
                return FPIStatus.SUCCESS;
        }
        // Default, but defensive
        ErrorService.errorIfFalse(false);
        return null;
    }

    private FPIStatus(int status) {
        m_Status = status;
    }

    public String toString() {
        switch (m_Status) {
            case 0:
                return "FAIL";
            case 1:
                return "SUCCESS";
        }
        // Default, but defensive
        ErrorService.errorIfFalse(false);
        return null;
    }

    public int getInt() {
        return m_Status;
    }

    // Emulate the Java 1.5 enum extension
    private static final FPIStatus[] m_Values = new FPIStatus[]{FAIL, SUCCESS};

    /**
     * The backing array is declared after FAIL and SUCCESS, so both already exist when static
     * initialisation builds it. Declared before them, it would hold two nulls.
     */
    public static Object[] values() {
        return m_Values;
    }

}
